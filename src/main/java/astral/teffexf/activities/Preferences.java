/*
 * Hosts the app's preference screens in a full-screen activity with a custom action bar, and wires
 * several preference entries to store pages. onCreate builds a bare LinearLayout whose id is kept
 * across recreation, then places a PrefsFragment built from R.xml.preferences in it. Tapping a
 * nested PreferenceScreen calls onPreferenceStartScreen, which swaps in a fragment rooted at that
 * screen and puts it on the back stack. Once PrefsFragment has built its preferences it calls
 * postPreferenceCreation, which finds the download entries through the static
 * PrefsFragment.m_currentInstance and gives each a click listener.
 */
package astral.teffexf.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.utilities.PrefsFragment;

public class Preferences extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        PrefsFragment.OnPreferenceCreated
{
    /**
     * Title text inside the custom action bar layout, set once in onCreate.
     */
    TextView tvSetText;
    /**
     * Back arrow inside the custom action bar layout; it goes back the same way as the system back
     * key.
     */
    ImageView ivSettingBack;
    public static final int appstore = 0;
    //id of the root view that hosts the preferences fragment
    private int m_fragmentID;

    /**
     * Opens url through an ACTION_VIEW intent, so whichever installed app handles that URI scheme
     * receives it.
     */
    private void openURL(String url)
    {
        Intent marketLink = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url));

        startActivity(marketLink);
    }

    /**
     * The id is saved because the fragment manager restores its fragments into the container with
     * the same id; a freshly generated id would leave them with no view to attach to.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("m_fragmentID", m_fragmentID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Hides the navigation bar in sticky immersive mode; onResume applies the same flags again
        // so they are back in force each time the activity returns to the front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        SettingsHandlerAFX.currentActivity=5;
        //create the root view as a LinearLayout
        LinearLayout root = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);
        // A new process gets a fresh id from generateViewId; after recreation the saved id is
        // reused, and the default only applies if the key is absent.
        m_fragmentID = savedInstanceState != null ? savedInstanceState.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId();
        root.setId(m_fragmentID);
        setContentView(root);

        // Needs a theme that supplies an action bar; its content is replaced by the custom toolbar
        // layout alone, without the default title or home icon.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.live_wallpaper_toolbar);
        // The custom view sits inside a Toolbar; clearing its content insets and padding lets the
        // custom layout span the full bar width.
        Toolbar parent = (Toolbar)actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // Found from the activity because the action bar layout is part of the window's view tree,
        // not of the root LinearLayout.
        tvSetText = findViewById(R.id.tvSetText);
        tvSetText.setText(R.string.download_wallpaper);

        ivSettingBack = findViewById(R.id.ivSettingBack);

        // onBackPressed first pops any nested screen pushed by onPreferenceStartScreen, and only
        // closes the activity once the back stack is empty.
        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //apply the settings fragment to lay on top of the root view
        getSupportFragmentManager().beginTransaction().replace(m_fragmentID,

                PrefsFragment.newInstance(R.xml.preferences)).commit();
    }

    /**
     * Runs when the user taps a nested PreferenceScreen. The new fragment receives the screen's
     * key under PreferenceFragmentCompat's root-key argument, so it shows only that subtree. The
     * fragment replaces the current one in the same container, is tagged with the key, and is
     * added to the back stack so back returns to the parent screen. Returning true tells the
     * library the navigation was handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref)
    {
        PrefsFragment prefFragment = new PrefsFragment();
        Bundle args=new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT",pref.getKey());
        prefFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, prefFragment, pref.getKey()).addToBackStack(null).commit();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Called back by PrefsFragment once its preference tree exists. It is a no-op while no
     * fragment instance is registered. Each of the six keys is looked up separately and skipped if
     * the XML lacks it, so a missing entry never throws.
     */
    @Override
    public void postPreferenceCreation()
    {
        if (PrefsFragment.m_currentInstance == null) return;
        Preference download13PrefObj = PrefsFragment.m_currentInstance.findPreference("Download13");
        if (download13PrefObj != null)
        {
            // Tries to open the store listing via a market: URI. If no installed app handles that
            // scheme, startActivity throws ActivityNotFoundException, and the handler opens
            // MainMenuActivity instead.
            download13PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.crystaltunnel"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                // Returning true marks the click as consumed, so the preference does no default
                // handling of its own.
                return true;
            });
        }

        // Same pattern as Download13, pointing at a different store listing.
        Preference download2PrefObj = PrefsFragment.m_currentInstance.findPreference("Download2");
        if (download2PrefObj != null)
        {
            download2PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=magic.space"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                return true;
            });
        }

        // Same pattern; the extra parentheses around the key have no effect.
        Preference download4PrefObj = PrefsFragment.m_currentInstance.findPreference(("Download4"));
        if (download4PrefObj != null)
        {
            download4PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=star.clustersquad"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                return true;
            });
        }

        // Same pattern as the entries above, with its own listing id.
        Preference download6PrefObj = PrefsFragment.m_currentInstance.findPreference(("Download6"));
        if (download6PrefObj != null)
        {
            download6PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=tunnel.astral"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                return true;
            });
        }

        // Same pattern as the entries above, with its own listing id.
        Preference download9PrefObj = PrefsFragment.m_currentInstance.findPreference("Download9");
        if (download9PrefObj != null)
        {
            download9PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=tunnel.dimf"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                return true;
            });
        }

        // Last entry wired here; like the others, it goes to the main menu when no market handler
        // exists.
        Preference download14PrefObj = PrefsFragment.m_currentInstance.findPreference("Download14");
        if (download14PrefObj != null)
        {
            download14PrefObj.setOnPreferenceClickListener(v -> {
                Intent marketLink;

                //try to open the page using the market app
                try
                {
                    marketLink = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=fractal.tunnels"));

                    startActivity(marketLink);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();

                    //fall back to the main menu
                    startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
                }

                return true;
            });
        }

    }
}
