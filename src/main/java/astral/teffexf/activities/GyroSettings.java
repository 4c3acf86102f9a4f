/*
 * Shows the gyro settings screen: one PrefsFragment built from R.xml.gyrosettings in a container
 * whose id survives recreation, under the same custom toolbar as the other settings screens. Two
 * one-time statistics events, first visit and first change, are sent through StatisticsHandler,
 * each guarded by a boolean in the app's private preferences file. While resumed, every change to
 * the default SharedPreferences goes to SettingsHandlerAFX.valuesOnChange and is logged. In
 * non-full builds, postPreferenceCreation creates the InappHandler and wires the purchase entry.
 */
package astral.teffexf.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import astral.teffexf.utilities.StatisticsHandler;

/**
 * Implements the same three callbacks as the other settings screen, sharing its container id with
 * nested screens.
 */
public class GyroSettings extends InAppActivity
                           implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {

    private int m_fragmentID;
    private SettingsHandlerAFX settingshandler;
    /**
     * settingsreal and editor are set together in onCreate, and both one-time helpers need them.
     */
    private SharedPreferences settingsreal;
    SharedPreferences.Editor editor;
    ImageView ivSettingBack;
    TextView tvSetText;
    private StatisticsHandler statisticsHandler;

    private void loadVideoAds() {
    }

    /**
     * Sends "Has been to gyro" only on the first visit: the flag starts false, is stored true, and
     * every later onCreate skips the event.
     */
    private void sharedPrefGyro() {
        boolean used;

        if (settingsreal != null & editor != null) {
            used = settingsreal.getBoolean("gyro_used", false);

            if (!used) {
                statisticsHandler.statistics("Has been to gyro");
                editor.putBoolean("gyro_used", true);
                editor.apply();
            }
        }
    }

    /**
     * Sends "Has changed gyro" only on the first preference change ever; later changes find
     * gyro_changed true and skip it.
     */
    private void sharedPrefGyroChange() {
        boolean changed;

        if (settingsreal != null & editor != null) {
            changed = settingsreal.getBoolean("gyro_changed", false);

            if (!changed) {
                statisticsHandler.statistics("Has changed gyro");
                editor.putBoolean("gyro_changed", true);
                editor.apply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Raised before super so it is already set while the activity finishes or pops a nested
        // screen; settingsStarted is not touched here.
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
        // super.onCreate runs first here, with no night-mode setup before it.
        super.onCreate(savedInstanceState);

        settingshandler = new SettingsHandlerAFX(this, false);
        settingshandler.valuesOnCreate();

        // Marks the gyro screen in SettingsHandlerAFX right after the handler's valuesOnCreate.
        SettingsHandlerAFX.currentActivity = 9;

        statisticsHandler = new StatisticsHandler(this);

        settingsreal = getSharedPreferences("net.markguerra.android.glwallpaperexample", MODE_PRIVATE);
        editor = settingsreal.edit();

        // Must follow the creation of statisticsHandler and editor, since sharedPrefGyro calls
        // statistics without a null check on the handler.
        sharedPrefGyro();

        // Container that holds the preference fragment
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Example: a null savedInstanceState generates a fresh id; after recreation the saved id
        // is reused so the restored fragment reattaches here.
        layout.setId(m_fragmentID = savedInstanceState != null ? savedInstanceState.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId());

        setContentView(layout);

        ActionBar actionBar = getSupportActionBar();
                  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                  actionBar.setCustomView(R.layout.settings_toolbar);


        // Zeroed insets and padding let the custom toolbar layout fill the bar.
        Toolbar parent =(Toolbar)actionBar.getCustomView().getParent();
                parent.setContentInsetsAbsolute(0,0);
                parent.setPadding(0, 0, 0, 0);
                getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // Applied after setContentView, so the content frame already holds the container.
        EdgeToEdgeUtil.enableEdgeToEdge(this, findViewById(android.R.id.content), true);

        tvSetText = (TextView)findViewById(R.id.tvSetText);
        // The title is the app name rather than a visualizer name.
        tvSetText.setText(R.string.app_name);
        ivSettingBack = (ImageView)findViewById(R.id.ivSettingBack);

        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
           });

        // The single-argument newInstance is used, with only the XML resource and no title.
        getSupportFragmentManager().beginTransaction()
                                    .replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettings))
                                    .commit();

        if (!BuildConfig.FULL_VERSION & MainMenuActivity.freeCountry) {
            loadVideoAds();
        }
    }

    /**
     * inappHandler is created only in postPreferenceCreation, so it can still be null here.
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

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                          sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Nested screens open as new PrefsFragments rooted at the screen's key and go on the back
     * stack, so back returns to the gyro list.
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
        window.getDecorView().setSystemUiVisibility(   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                          sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called by the OS when the SharedPreferences are changed.  Passes the changes to the
     * settings handler and records the gyro statistics.
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each change, whatever its key, updates the handler, logs "Gyro turned on or off", and
        // then runs the one-time change check.
        settingshandler.valuesOnChange(sharedPreferences);
        if (statisticsHandler != null) {
            statisticsHandler.statistics("Gyro turned on or off");
        }
        sharedPrefGyroChange();
    }

    /**
     * Returns early without the current fragment or its PreferenceManager. In non-full builds,
     * each call creates a new InappHandler and replaces the previous field value before wiring the
     * purchase entry.
     */
    @Override
    public void postPreferenceCreation() {
        if (PrefsFragment.m_currentInstance == null)
            return;

        PreferenceManager preferenceManager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (preferenceManager == null)
            return;

        if (!BuildConfig.FULL_VERSION) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

            Preference purchase = (Preference) preferenceManager.findPreference("purchaseApp");
            if (purchase != null) {
                purchase.setOnPreferenceClickListener(preference -> {
                    if (!BuildConfig.FULL_VERSION && inappHandler != null) {
                        inappHandler.purchaseRequest(this);
                        if (statisticsHandler != null) {
                            // Logged only after a purchase request was made through a non-null
                            // handler.
                            statisticsHandler.statistics("$$$ from Gyro");
                        }
                    }

                    return true;
                });
            }
        }
    }
}
