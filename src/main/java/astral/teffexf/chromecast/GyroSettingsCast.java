/*
 * Shows the gyroscope preference screen from R.xml.gyrosettings inside a PrefsFragment and passes
 * each preference change to SettingsHandlerAFX. The fragment container gets a generated view id
 * that is saved and restored. Nested preference screens are pushed on the back stack, and the
 * change listener is registered only between onResume and onPause.
 */
package astral.teffexf.chromecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import astral.teffexf.R;
import astral.teffexf.activities.InAppActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.utilities.IBaseActivity;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.PrefsFragment;

public class GyroSettingsCast extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IBaseActivity, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {
    private int m_fragmentID;
    private SettingsHandlerAFX settingshandler;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Flags an in-app activity switch for MyService before the default Back handling closes
        // this screen.
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("m_fragmentID", m_fragmentID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this the shared base activity, whose context other classes use, such as the cast
        // presentation's overlay.
        MainMenuActivity.g_BaseActivity = this;
        SettingsHandlerAFX.currentActivity = 10;

        settingshandler = new SettingsHandlerAFX(this, false);
        settingshandler.valuesOnCreate();

        LinearLayout mainContainer = new LinearLayout(this);
        mainContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reusing the saved id lets the fragment restored by FragmentManager find its container
        // after recreation; a fresh id is generated only when none was saved.
        m_fragmentID = savedInstanceState != null ? savedInstanceState.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId();
        mainContainer.setId(m_fragmentID);
        setContentView(mainContainer);
        int prefXMLId = R.xml.gyrosettings;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace rather than add, so a recreated activity swaps out the restored fragment instead
        // of stacking a second one on it.
        fragmentManager.beginTransaction()
                .replace(m_fragmentID, PrefsFragment.newInstance(prefXMLId))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean inited = true;
        if (!inited && inappHandler != null) {
            inappHandler.SetPurchaseListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        // ARG_PREFERENCE_ROOT makes the new fragment show only the subtree under the tapped
        // screen's key; addToBackStack lets Back return to the parent screen.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(m_fragmentID, fragment, pref.getKey()).addToBackStack(null).commit();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered only while resumed, matching the unregister in onPause, so settingshandler
        // receives changes only while this screen is in front.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingshandler.valuesOnChange(sharedPreferences);
    }

    @Override
    public void postPreferenceCreation() {
        Bundle params = new Bundle();
        String preferenceID = "Gyro";
        params.putString("content_type", preferenceID);
    }
}
