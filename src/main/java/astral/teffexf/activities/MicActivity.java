/*
 * Runs the microphone settings screen. It builds a full-screen activity whose only content is a
 * generated LinearLayout container and places a PrefsFragment in it. It wires a switch preference
 * that flips the static SettingsHandlerAFX.mic flag and the stored "mic_in_the_hood" key. onResume
 * registers a shared-preference listener and resyncs the switch from the static flag, and onPause
 * unregisters it, so edits reach the settings handler only while the screen is visible.
 * postPreferenceCreation depends on PrefsFragment.m_currentInstance being set, because it finds
 * the switch through that instance.
 */
package astral.teffexf.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.utilities.EdgeToEdgeUtil;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.PrefsFragment;
import astral.teffexf.utilities.StatisticsHandler;

public class MicActivity extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {
    public static boolean adMicChanged;
    ImageView ivSettingBack;
    /**
     * Id of the generated container that every fragment transaction here targets. It is saved in
     * onSaveInstanceState and read back in onCreate.
     */
    private int m_fragmentID;
    private SettingsHandlerAFX settingshandler;
    private StatisticsHandler statisticsHandler;
    /**
     * The cached mic switch stays null until postPreferenceCreation finds it, and correctState
     * accepts null so onResume may run first.
     */
    private SwitchPreference switchPreference;
    TextView tvSetText;

    /**
     * Makes the switch match SettingsHandlerAFX.mic: when mic is true it shows mic3/mic4 and is
     * checked, otherwise mic1/mic2 and unchecked. It does nothing while the switch has not been
     * found.
     */
    private void correctState() {
        if (SettingsHandlerAFX.mic) {
            if (this.switchPreference != null) {
                this.switchPreference.setTitle(R.string.mic3);
                this.switchPreference.setSummary(R.string.mic4);
                this.switchPreference.setChecked(true);
                return;
            }
            return;
        }
        if (this.switchPreference != null) {
            this.switchPreference.setTitle(R.string.mic1);
            if (1 != 0) {
                this.switchPreference.setSummary(R.string.mic2);
            }
            this.switchPreference.setChecked(false);
        }
    }

    private void loadVideoAds() {
    }

    private void showToast() {
        Toast.makeText(this, "Couldn't load ads, check your internet connection.", Toast.LENGTH_LONG).show();
    }

    public void onBackPressed() {
        // Raises the shared MyService.activityChanging flag before the normal back handling
        // finishes this screen.
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the id lets the container view created after recreation carry the same id the
        // restored fragments were attached to.
        outState.putInt("m_fragmentID", this.m_fragmentID);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The settings handler is built before any listener is registered, because
        // onSharedPreferenceChanged forwards to it without a null check.
        this.settingshandler = new SettingsHandlerAFX(this, false);
        this.settingshandler.valuesOnCreate();
        SettingsHandlerAFX.currentActivity = 11;
        this.statisticsHandler = new StatisticsHandler(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On first launch a fresh id comes from View.generateViewId. On recreation the saved id is
        // reused, and generateViewId is only the fallback when the key is missing.
        this.m_fragmentID = bundle != null ? bundle.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId();
        linearLayout.setId(this.m_fragmentID);
        setContentView(linearLayout);
        ActionBar supportActionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM alone swaps the title and home views for the inflated
        // settings_toolbar. Its parent is cast to Toolbar so its insets and padding can be cleared
        // and the custom view fills the bar.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setCustomView(R.layout.settings_toolbar);
        Toolbar toolbar = (Toolbar) supportActionBar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        EdgeToEdgeUtil.enableEdgeToEdge(this, findViewById(android.R.id.content), true);
        this.tvSetText = (TextView) findViewById(R.id.tvSetText);
        this.tvSetText.setText(R.string.app_name);
        this.ivSettingBack = (ImageView) findViewById(R.id.ivSettingBack);
        this.ivSettingBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back arrow goes through onBackPressed, so activityChanging is set exactly as
                // it is for the system back key.
                MicActivity.this.onBackPressed();
            }
        });
        // The free-version screens are disabled in this build
        if (1 != 0 || MainMenuActivity.adMic) {
            // This runs on every onCreate, including after recreation, and replace puts a fresh
            // root PrefsFragment inflated from micsettings into the container.
            getSupportFragmentManager().beginTransaction().replace(this.m_fragmentID, PrefsFragment.newInstance(R.xml.micsettings)).commit();
        } else if (MainMenuActivity.freeCountry) {
            getSupportFragmentManager().beginTransaction().replace(this.m_fragmentID, PrefsFragment.newInstance(R.xml.micfreevideo)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(this.m_fragmentID, PrefsFragment.newInstance(R.xml.micsettingsfree)).commit();
        }
        if (MainMenuActivity.freeCountry & !true) {
            loadVideoAds();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.inappHandler != null & false) {
            this.inappHandler.SetPurchaseListener(null);
        }
    }

    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so preference edits made while the screen is
        // hidden are not forwarded.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens a nested PreferenceScreen by starting a new PrefsFragment rooted at that screen's key,
     * passed under PreferenceFragmentCompat's root argument. Tagging it with the key and adding it
     * to the back stack lets back return to the parent screen.
     */
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        PrefsFragment prefsFragment = new PrefsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        prefsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(this.m_fragmentID, prefsFragment, preferenceScreen.getKey()).addToBackStack(null).commit();
        // Returning true tells the preference framework that the navigation was handled here.
        return true;
    }

    protected void onResume() {
        super.onResume();
        // Immersive flags are applied again on each resume because the system can clear them while
        // the window loses focus.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // Resyncs the switch with the static mic flag, which may have changed while this screen
        // was paused.
        correctState();
    }

    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Every key change, not only the mic switch, reloads the handler's values from the given
        // preferences and logs one "Mic sensitivity" event.
        this.settingshandler.valuesOnChange(sharedPreferences);
        if (this.statisticsHandler != null) {
            this.statisticsHandler.statistics("Mic sensitivity");
        }
    }

    public void postPreferenceCreation() {
        // Returns early while no fragment or preference manager exists, which leaves
        // switchPreference null.
        if (PrefsFragment.m_currentInstance == null) {
            return;
        }
        PreferenceManager preferenceManager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (preferenceManager == null) {
            return;
        }
        if (1 == 0) {
            this.inappHandler = new InappHandler(this);
            this.inappHandler.SetPurchaseListener(this);
            Preference preference = preferenceManager.findPreference("purchaseApp");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        if (inappHandler != null) {
                            inappHandler.purchaseRequest(MicActivity.this);
                            if (statisticsHandler != null) {
                                statisticsHandler.statistics("$$$ from Mic");
                            }
                        }
                        return true;
                    }
                });
            }
            if (MainMenuActivity.freeCountry && 1 == 0) {
                if (!MainMenuActivity.adMic) {
                    Preference preference2 = preferenceManager.findPreference("watchAd");
                    if (preference2 != null) {
                        preference2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(final Preference preference) {
                                Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });
                    }
                }
            }
        }
        // The mic switch is found by the key switch_preference_m1. The editor below is created
        // once and shared by every later toggle.
        this.switchPreference = (SwitchPreference) PrefsFragment.m_currentInstance.findPreference("switch_preference_m1");
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (this.switchPreference != null) {
            this.switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    // The switch state is toggled here by hand, so the change itself is rejected
                    if (preference != null) {
                        SwitchPreference switchPreference = (SwitchPreference) preference;
                        // isChecked still holds the old state because the change has not been
                        // accepted yet. For example, if the switch is unchecked, mic becomes true,
                        // mic_in_the_hood is saved as true, mic3/mic4 are shown and the switch is
                        // checked.
                        if (!switchPreference.isChecked()) {
                            SettingsHandlerAFX.mic = true;
                            edit.putBoolean("mic_in_the_hood", true);
                            // The edit goes to the default preferences this activity listens to,
                            // so each toggle also fires onSharedPreferenceChanged and its "Mic
                            // sensitivity" event.
                            edit.apply();
                            preference.setTitle(R.string.mic3);
                            preference.setSummary(R.string.mic4);
                            switchPreference.setChecked(true);
                            if (statisticsHandler != null) {
                                statisticsHandler.statistics("Turning on mic");
                            }
                            return false;
                        }
                        // Reached when the switch was checked: mic is turned off, false is stored,
                        // and mic1/mic2 are shown.
                        SettingsHandlerAFX.mic = false;
                        edit.putBoolean("mic_in_the_hood", false);
                        edit.apply();
                        preference.setTitle(R.string.mic1);
                        preference.setSummary(R.string.mic2);
                        switchPreference.setChecked(false);
                        if (statisticsHandler != null) {
                            statisticsHandler.statistics("Turning off mic");
                        }
                    }
                    return false;
                }
            });
        }
    }
}
