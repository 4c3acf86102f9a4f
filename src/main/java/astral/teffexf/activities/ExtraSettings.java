/*
 * Shows the settings screen for the visualizer whose index MainMenuActivity.visualizer holds,
 * inside one LinearLayout container whose generated id survives recreation. onCreate records this
 * activity in SettingsHandlerAFX, builds a custom action bar with a back icon, and loads a
 * PrefsFragment from that visualizer's XML. In non-full builds, a visualizer whose
 * MainMenuActivity flag is false gets the "_grey" XML instead. While resumed, the activity listens
 * to the default SharedPreferences and passes each change to the SettingsHandlerAFX method for the
 * same index. Nested preference screens replace the fragment on the back stack, and
 * postPreferenceCreation wires the purchase and watch-ad entries of
 * PrefsFragment.m_currentInstance.
 */
package astral.teffexf.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import astral.teffexf.BuildConfig;
import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.utilities.EdgeToEdgeUtil;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.PrefsFragment;

/**
 * Acts as its own preference-change listener, nested-screen navigator and PrefsFragment creation
 * callback, so all three paths share the container id and the settings handler held here.
 */
public class ExtraSettings extends InAppActivity
                           implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {

    /**
     * Id of the container view and target of every fragment replace. It is saved in
     * onSaveInstanceState, so a restored FragmentManager finds a view with the same id to reattach
     * its fragments into.
     */
    private int m_fragmentID;
    /**
     * Built in onCreate and used by onSharedPreferenceChanged; the listener is registered only in
     * onResume, so the handler always exists before any change reaches it.
     */
    private SettingsHandlerAFX settingshandler;
    /**
     * A new Bundle on every onCreate; sharedprefHasUsedVideoads writes into it only when it is
     * non-null.
     */
    private Bundle bundle;
    /**
     * Static, so the value outlives this instance and is shared with the rest of the package.
     * onCreate sets it in non-full builds and onBackPressed clears it.
     */
    static boolean settingsStarted;
    ImageView ivSettingBack;
    TextView tvSetText;

    private void loadVideoAds() {
    }

    /**
     * Records once, in the app's private preferences file, that video ads have been used. The
     * first call finds the flag false, tags the bundle's content_type and stores true; every later
     * call sees true and does nothing.
     */
    private void sharedprefHasUsedVideoads() {
        SharedPreferences temp = getSharedPreferences("net.markguerra.android.glwallpaperexample", MODE_PRIVATE);
        SharedPreferences.Editor tempEditor = temp.edit();

        if (temp != null & tempEditor != null) {

            // This flag check makes the block one-shot across launches, because the stored value
            // persists.
            if (!temp.getBoolean("videoads_in_the_hood", false)) {
                String parameterName = "content_type";
                if (bundle != null) {
                    bundle.putString(parameterName, "Has used video ads");
                }

                if (bundle != null) {
                }

                tempEditor.putBoolean("videoads_in_the_hood", true);
                // apply writes to disk asynchronously but updates the in-memory value at once, so
                // a second call in the same process already reads true.
                tempEditor.apply();
            }
        }
    }

    /**
     * super runs first so the activity's own result handling happens, then billing results go to
     * inappHandler, which exists only in non-full builds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (!BuildConfig.FULL_VERSION && inappHandler != null)
            {
                inappHandler.onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    public void onBackPressed()
    {
        // Set before super so the flag is already raised when the activity finishes or pops its
        // back stack.
        MyService.activityChanging = true;
        super.onBackPressed();
        // Cleared even when super only pops a nested preference screen rather than finishing the
        // activity.
        settingsStarted = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back to restore the container id.
        outState.putInt("m_fragmentID", m_fragmentID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before anything else so the settingsStarted decision below uses the main menu's
        // current first-run state.
        String ft = MainMenuActivity.currentFtueState;
        // Assigned before the SettingsHandlerAFX is constructed below; GyroSettings uses 9 for its
        // own screen.
        SettingsHandlerAFX.currentActivity = 6 ;

        // Non-full builds only. For example, ft "SETTINGS" or "SWIPE_UP" sets true, null also sets
        // true, and any other value leaves the previous static value unchanged.
        if (!BuildConfig.FULL_VERSION) {

            if (ft != null) {
                if (ft.equals(MainMenuActivity.FTUEStates.SETTINGS.name()) || ft.equals(MainMenuActivity.FTUEStates.SWIPE_UP.name())) {
                    settingsStarted = true;
                }
            } else {
                settingsStarted = true;
            }
        }

        bundle = new Bundle();

        // Applies app-wide, not just here, and is set before super.onCreate so the delegate
        // creates this activity already in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate on the window's content frame. FLAG_FULLSCREEN then hides the
        // status bar until onResume applies the immersive flags.
        EdgeToEdgeUtil.enableEdgeToEdge(this, findViewById(android.R.id.content), true);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // valuesOnCreate runs here, once per creation, before any change callback can be
        // delivered.
        settingshandler = new SettingsHandlerAFX(this, false);
        settingshandler.valuesOnCreate();

        // The in-app handler is created only in non-full builds; every later use checks
        // FULL_VERSION or null before touching it.
        if (!BuildConfig.FULL_VERSION) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

        }

        // Container that holds the preference fragment
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                          ViewGroup.LayoutParams.MATCH_PARENT));

        // Example: on first launch savedInstanceState is null and a new id, say 5, is generated.
        // After a rotation the saved 5 is reused, so the restored PrefsFragment lands back in this
        // container. The generated default is used only if the key is missing.
        layout.setId(m_fragmentID = savedInstanceState != null ? savedInstanceState.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId());

        setContentView(layout);

        // Needs a theme that supplies an action bar, because the result is used without a null
        // check.
        ActionBar actionBar = getSupportActionBar();
                  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                  actionBar.setCustomView(R.layout.settings_toolbar);

        // The custom view sits inside a Toolbar; zeroing its content insets and padding lets
        // settings_toolbar span the full width.
        Toolbar parent =(Toolbar)actionBar.getCustomView().getParent();
                parent.setContentInsetsAbsolute(0,0);
                parent.setPadding(0, 0, 0, 0);
                getWindow().getDecorView().setBackgroundColor(Color.BLACK);

                // Both views come from settings_toolbar, so they can only be found after
                // setCustomView has inflated it.
                tvSetText = (TextView)findViewById(R.id.tvSetText);
                ivSettingBack = (ImageView)findViewById(R.id.ivSettingBack);

                ivSettingBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The back icon goes through onBackPressed so it raises the same flags as
                        // the system back button.
                        onBackPressed();
                    }
        });

        // A negative index falls back to 0 (Fractal Tunnels). An index above 12 matches no case
        // below, so no fragment is added and the title keeps its layout default.
        if (MainMenuActivity.visualizer < 0)
            MainMenuActivity.visualizer = 0;

        // Each case follows one rule. In a non-full build whose MainMenuActivity flag for that
        // visualizer is false, the "_grey" XML loads; otherwise the normal XML loads. Example:
        // index 3, non-full build, adCV false gives setcosmicvoyage_grey; in a full build it gives
        // setcosmicvoyage whatever adCV holds.
        switch(MainMenuActivity.visualizer) {
            case 0:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adFT)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Fractal Tunnels", R.xml.setfractaltunnels_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Fractal Tunnels", R.xml.setfractaltunnels))
                            .commit();
                // The toolbar title is set directly, independent of which XML variant was chosen.
                tvSetText.setText("Fractal Tunnels");
                break;
            case 1:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adMC)
                    getSupportFragmentManager().beginTransaction()
                                    .replace(m_fragmentID, PrefsFragment.newInstance("Magic constellations", R.xml.setmagicconstellations_grey))
                                    .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Magic constellations", R.xml.setmagicconstellations))
                            .commit();
                tvSetText.setText("Magic constellations");
                break;
            case 2:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adCM)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Morph", R.xml.setcrystalmorph_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Morph", R.xml.setcrystalmorph))
                            .commit();
                tvSetText.setText("Crystal Morph");
                break;
            case 3:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adCV)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Cosmic voyage", R.xml.setcosmicvoyage_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cosmic voyage", R.xml.setcosmicvoyage))
                            .commit();
                tvSetText.setText("Cosmic voyage");
                break;
            case 4:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adCT)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Tunnels", R.xml.setcrystaltunnels_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Tunnels", R.xml.setcrystaltunnels))
                            .commit();
                tvSetText.setText("Crystal Tunnels");
                break;
            case 5:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adGJ)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Galaxy Journey", R.xml.setgalaxyjourney_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Galaxy Journey", R.xml.setgalaxyjourney))
                            .commit();
                tvSetText.setText("Galaxy Journey");
                break;
            case 6:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adCY)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Cyborg Morph", R.xml.setcyborgmorph_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cyborg Morph", R.xml.setcyborgmorph))
                            .commit();
                tvSetText.setText("Cyborg Morph");
                break;
            case 7:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adTM)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the mental plane", R.xml.settunneltomentalplane_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Settings -> Tunnel to the mental plane", R.xml.settunneltomentalplane))
                            .commit();
                tvSetText.setText("Tunnel to the mental plane");
                break;
            case 8:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adIF)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Interstellar flight", R.xml.setinterstellarfligt_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Interstellar flight", R.xml.setinterstellarfligt))
                            .commit();
                tvSetText.setText("Interstellar flight");
                break;
            case 9:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adNEBU)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Nebula Tunnel", R.xml.setnebulatunnels_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Nebula Tunnel", R.xml.setnebulatunnels))
                            .commit();
                tvSetText.setText("Nebula Tunnel");
                break;
            case 10:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adLT)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Lotus Tunnels", R.xml.setlotustunnels_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Lotus Tunnels", R.xml.setlotustunnels))
                            .commit();
                tvSetText.setText("Lotus Tunnels");
                break;
            case 11:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adSJ)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("3D Stars Journey", R.xml.setstarsjourney_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("3D Stars Journey", R.xml.setstarsjourney))
                            .commit();
                tvSetText.setText("3D Stars Journey");
                break;
            case 12:
                if (!BuildConfig.FULL_VERSION && !MainMenuActivity.adT2AP)
                    getSupportFragmentManager().beginTransaction()
                                .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the astral plane", R.xml.settunneltoastralplane_grey))
                                .commit();
                else
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the astral plane", R.xml.settunneltoastralplane))
                            .commit();
                tvSetText.setText("Tunnel to the astral plane");
                break;
        }

        if (!BuildConfig.FULL_VERSION) {
            loadVideoAds();
        }
    }

    /**
     * Drops this activity as the purchase listener so the billing handler stops calling back into
     * a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!BuildConfig.FULL_VERSION && inappHandler != null)
            inappHandler.SetPurchaseListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so changes made while this screen is paused are
        // not forwarded to the settings handler.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                          sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens a nested PreferenceScreen as its own PrefsFragment, rooted at that screen through
     * ARG_PREFERENCE_ROOT and tagged with its key. It is added to the back stack so back returns
     * to the parent list, and returning true tells PreferenceFragmentCompat the navigation is
     * handled.
     */
    @Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
		// instantiate the new Fragment
		PrefsFragment frag = new PrefsFragment();
		Bundle args        = new Bundle();
			   args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
			   frag.setArguments(args);

		getSupportFragmentManager().beginTransaction()
		                          .replace(m_fragmentID, frag, pref.getKey())
		                          .addToBackStack(null)
		                          .commit();
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume();

        Window window = getWindow();
               // Reapplied on every resume because the system can clear these flags while the
               // activity is in the background.
               window.getDecorView().setSystemUiVisibility(   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Registered here and removed in onPause, so only a visible screen reacts to preference
        // edits.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                          sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called by the OS when the SharedPreferences are changed.  Passes the changes to the
     * settings handler of the selected visualizer.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The handler is chosen by the current static visualizer index when the change arrives,
        // using the same 0..12 mapping as onCreate; any other index ignores the change. The key is
        // not used, so the whole preference set goes to the handler.
        switch (MainMenuActivity.visualizer) {
            case 0:
                settingshandler.onChangeFT(sharedPreferences);
                break;
            case 1:
                settingshandler.onChangeMC(sharedPreferences);
                break;
            case 2:
                settingshandler.onChangeCM(sharedPreferences);
                break;
            case 3:
                settingshandler.onChangeCV(sharedPreferences);
                break;
            case 4:
                settingshandler.onChangeCT(sharedPreferences);
                break;
            case 5:
                settingshandler.onChangeGj(sharedPreferences);
                break;
            case 6:
                settingshandler.onChangeCY(sharedPreferences);
                break;
            case 7:
                settingshandler.onChangeT2MP(sharedPreferences);
                break;
            case 8:
                settingshandler.onChangeIf(sharedPreferences);
                break;
            case 9:
                settingshandler.onChangeNT(sharedPreferences);
                break;
            case 10:
                settingshandler.onChangeLotust(sharedPreferences);
                break;
            case 11:
                settingshandler.onChange3ds(sharedPreferences);
                break;
            case 12:
                settingshandler.onChangeT2AP(sharedPreferences);
                break;
            }

        if (sharedPreferences != null && bundle != null) {
        }
    }

    /**
     * Reads the static PrefsFragment.m_currentInstance and returns without changes if it or its
     * PreferenceManager is null. In non-full builds it wires the purchase entry; it then wires the
     * watch-ad entry unless the build is full and every ad flag is set.
     */
    @Override
    public void postPreferenceCreation() {
        if (PrefsFragment.m_currentInstance == null)
            return;

        PreferenceManager preferenceManager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (preferenceManager == null)
            return;

        if (!BuildConfig.FULL_VERSION) {
            // findPreference returns null when the loaded XML has no "purchaseApp" entry, so that
            // case is skipped.
            Preference purchase = (Preference) preferenceManager.findPreference("purchaseApp");

            if (purchase != null) {
                // The lambda checks the build flag and handler again at click time, because
                // inappHandler is a field that can still be null.
                purchase.setOnPreferenceClickListener(preference -> {
                    if (!BuildConfig.FULL_VERSION && inappHandler != null) {
                        inappHandler.purchaseRequest(this);
                    }

                    // Returning true marks the click as handled, so the preference's default click
                    // action does not run.
                    return true;
                });
            }
        }

        // Example: a full build with all fourteen flags true, adAT included, takes the empty
        // branch. Any single false flag, or any non-full build, goes to the else branch.
        if (BuildConfig.FULL_VERSION &&
            (     MainMenuActivity.adCV
                  && MainMenuActivity.adLT
                  && MainMenuActivity.adAT
                  && MainMenuActivity.adCT
                  && MainMenuActivity.adFT
                  && MainMenuActivity.adSJ
                  && MainMenuActivity.adIF
                  && MainMenuActivity.adGJ
                  && MainMenuActivity.adTM
            && MainMenuActivity.adMC
                  && MainMenuActivity.adCY
                  && MainMenuActivity.adT2AP
                  && MainMenuActivity.adNEBU
                  && MainMenuActivity.adCM) )
        {
            // when the ad is removed
        } else {
            // Clicking watchAd shows only a short toast with R.string.claggc.
            Preference watchad = preferenceManager.findPreference("watchAd");
            if (watchad != null) {
                watchad.setOnPreferenceClickListener(preference -> {

                    Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();

                    return true;
                });
            }
        }

    }
}
