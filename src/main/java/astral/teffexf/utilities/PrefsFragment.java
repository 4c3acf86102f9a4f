package astral.teffexf.utilities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * Preference fragment of the settings screens. newInstance gives it the preference XML (and a
 * title); a fragment made with the plain constructor and only ARG_PREFERENCE_ROOT (a nested
 * screen opened by the host's onPreferenceStartScreen) shows that screen of the XML loaded last.
 * After its preferences are built it is m_currentInstance and the host activity, when it
 * implements OnPreferenceCreated, is told so it can attach its click handlers.
 */
public class PrefsFragment extends PreferenceFragmentCompat {

    public interface OnPreferenceCreated {
        void postPreferenceCreation();
    }

    private static final String ARG_XML = "prefs_xml";
    private static final String ARG_TITLE = "prefs_title";

    public static PrefsFragment m_currentInstance;
    // XML shown last; nested screens are looked up in it
    private static int m_xmlResId;

    public static PrefsFragment newInstance(int xmlResId) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_XML, xmlResId);
        fragment.setArguments(args);
        return fragment;
    }

    public static PrefsFragment newInstance(String title, int xmlResId) {
        PrefsFragment fragment = newInstance(xmlResId);
        fragment.getArguments().putString(ARG_TITLE, title);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_XML))
            m_xmlResId = args.getInt(ARG_XML);

        setPreferencesFromResource(m_xmlResId, rootKey);

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && args != null && args.getString(ARG_TITLE) != null)
            screen.setTitle(args.getString(ARG_TITLE));

        m_currentInstance = this;
        if (getActivity() instanceof OnPreferenceCreated)
            ((OnPreferenceCreated) getActivity()).postPreferenceCreation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_currentInstance == this)
            m_currentInstance = null;
    }
}
