/*
 * Shows the settings for the cast visual selected in FirstScreenPresentation.choosenVisual,
 * hosting a PrefsFragment inside a LinearLayout built in code and titling the screen after that
 * visual. onCreate picks one of thirteen preference XML resources, either the full one or a grey
 * variant chosen by flags in MainMenuActivity, and commits it into that container. Nested
 * preference screens are then pushed onto the back stack by onPreferenceStartScreen. While the
 * activity is resumed, each change to the default shared preferences is routed to the
 * SettingsHandlerAFX method for the chosen visual. After PrefsFragment builds its preferences,
 * postPreferenceCreation wires the purchase and ad buttons, and the inherited inappHandler is used
 * only when inappPurchasePossible is false.
 */
package astral.teffexf.chromecast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import astral.teffexf.R;
import astral.teffexf.activities.InAppActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.PrefsFragment;

/**
 * Serves as its own preference-change listener, nested-screen callback and PrefsFragment creation
 * hook, so each of those events reaches the methods below.
 */
public class SettingsActivityCast extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {

    //region Variables
    private Bundle bundle;
    /**
     * View id of the fragment container, used by every replace call in this class; it is kept
     * across recreation through onSaveInstanceState so fragments restored by the FragmentManager
     * find a container with the same id.
     */
    private int m_fragmentID;
    //endregion

    //region purchase and ads logic values
    private static final boolean inappPurchasePossible = true;
    /**
     * Static flag shared across the app: set to true in onCreate and back to false only in
     * onBackPressed, so leaving by any other route leaves it true.
     */
    static boolean settingsStarted = false;

    //endregion
    private SettingsHandlerAFX settingshandler;

    //region Purchase and ad logic setup
    private void sharedprefHasUsedVideoads() {
        // Writes to a named preferences file, not the default preferences that this activity
        // listens to, so this write does not reach onSharedPreferenceChanged.
        SharedPreferences sharedPref = this.getSharedPreferences(
                "net.example.android.glwallpaperexample", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();


        // Writes the flag only if it is not already true, so repeat calls leave the file unchanged
        // after the first.
        if (sharedPref != null && editor != null && !sharedPref.getBoolean("videoads_in_the_hood", false)) {
            editor.putBoolean("videoads_in_the_hood", true);
            editor.apply();
            return;
        }
    }

    private void loadVideoAds() {
    }
    //endregion

    //region Purchase and ad calls
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With inappPurchasePossible constant true this condition is false, so results are only
        // handled by the superclass.
        if ( !inappPurchasePossible && inappHandler != null ) {
            inappHandler.onActivityResult(requestCode, resultCode, data);
        }

    }
    //endregion

    //region Back button etc.
    @Override
    public void onBackPressed() {
        // MyService.activityChanging is set before super.onBackPressed, so it is already true
        // while the back navigation runs.
        MyService.activityChanging = true;
        super.onBackPressed();
        settingsStarted = false;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Mirrors the registration in onCreate: the listener is cleared only under the same flag
        // condition that set it.
        if (inappHandler != null && !inappPurchasePossible) inappHandler.SetPurchaseListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the generated container id so onCreate can reuse it; without it a recreated
        // activity would get a new id and restored fragments would not match their container.
        outState.putInt("m_fragmentID", m_fragmentID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so preference edits trigger
        // onSharedPreferenceChanged only while this activity is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // A nested screen opens in a fresh PrefsFragment whose root is the tapped screen's key,
        // instead of expanding inside the caller.
        PrefsFragment prefsfragment = new PrefsFragment();
        Bundle bundle = new Bundle();
        // ARG_PREFERENCE_ROOT tells the new fragment to inflate only the subtree under that key.
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        prefsfragment.setArguments(bundle);
        // Replacing into the same container and adding to the back stack means the back button
        // pops to the parent screen before the activity itself handles back; the key doubles as
        // the fragment tag.
        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, prefsfragment, pref.getKey())
                .addToBackStack(null)
                .commit();
        // Returning true tells the preference library that the navigation has been handled here.
        return true;
    }
    //endregion

    //region onCreate etc.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These static values are set before super.onCreate, so they are already set while the
        // superclass runs.
        SettingsHandlerAFX.currentActivity = 8;
        settingsStarted = true;
        // Fresh per instance; it collects item_name and content_type values in
        // onSharedPreferenceChanged and in the purchase click handler.
        bundle = new Bundle();
        super.onCreate(savedInstanceState);
        // The handler is built before any fragment is committed, because onSharedPreferenceChanged
        // calls into it once preference edits start.
        settingshandler = new SettingsHandlerAFX(this, false);
        settingshandler.valuesOnCreate();

        // Skipped while inappPurchasePossible is true, in which case inappHandler is not created
        // here.
        if ( !inappPurchasePossible ) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }


        //region Ad + Ui building
        LinearLayout linear = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParamsLinear = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(layoutParamsLinear);
        // On first launch a new unique id is generated; on recreation the saved one is reused, and
        // the fallback argument only applies if the key is absent from the saved state.
        m_fragmentID = savedInstanceState != null ? savedInstanceState.getInt("m_fragmentID", View.generateViewId()) : View.generateViewId();
        linear.setId(m_fragmentID);

        setContentView(linear);



        // Each case from 0 to 12 picks one visual's XML resource and title; any other value
        // commits no fragment and sets no title, leaving an empty layout.
        switch (FirstScreenPresentation.choosenVisual) {
            case 0: {
                // Because inappPurchasePossible is true the full resource is always chosen; the
                // grey resource would be used only if the flag were false and this visual's
                // MainMenuActivity flag were also false.
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adTM)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the mental plane", R.xml.settunneltomentalplane))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the mental plane", R.xml.settunneltomentalplane_grey))
                            .commit();
                }
                setTitle("Tunnel to the mental plane");
                break;
            }
            case 1: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adGJ)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Galaxy Journey", R.xml.setgalaxyjourney))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Galaxy Journey", R.xml.setgalaxyjourney_grey))
                            .commit();
                }
                setTitle("Galaxy Journey");
                break;
            }
            case 2: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adCT)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Tunnels", R.xml.setcrystaltunnels))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Tunnels", R.xml.setcrystaltunnels_grey))
                            .commit();
                }
                setTitle("Crystal Tunnels");
                break;
            }
            case 3: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adCM)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Morph", R.xml.setcrystalmorph))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Crystal Morph", R.xml.setcrystalmorph_grey))
                            .commit();
                }
                setTitle("Crystal Morph");
                break;
            }
            case 4: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adFT)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Fractal Tunnels", R.xml.setfractaltunnels))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Fractal Tunnels", R.xml.setfractaltunnels_grey))
                            .commit();
                }
                setTitle("Fractal Tunnels");
                break;
            }
            case 5: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adIF)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Interstellar flight", R.xml.setinterstellarfligt))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Interstellar flight", R.xml.setinterstellarfligt_grey))
                            .commit();
                }
                setTitle("Interstellar flight");
                break;
            }
            case 6: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adLT)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Lotus Tunnels", R.xml.setlotustunnels))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Lotus Tunnels", R.xml.setlotustunnels_grey))
                            .commit();
                }
                setTitle("Lotus Tunnels");
                break;
            }
            case 7: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adCV)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cosmic voyage", R.xml.setcosmicvoyage))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cosmic voyage", R.xml.setcosmicvoyage_grey))
                            .commit();
                }
                setTitle("Cosmic voyage");
                break;
            }
            case 8: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adNEBU)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Nebula Tunnel", R.xml.setnebulatunnels))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Nebula Tunnel", R.xml.setnebulatunnels_grey))
                            .commit();
                }
                setTitle("Nebula Tunnel");
                break;
            }
            case 9: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adMC)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Magic constellations", R.xml.setmagicconstellations))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Magic constellations", R.xml.setmagicconstellations_grey))
                            .commit();
                }
                setTitle("Magic constellations");
                break;
            }
            case 10: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adT2AP)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the astral plane", R.xml.settunneltoastralplane))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Tunnel to the astral plane", R.xml.settunneltoastralplane_grey))
                            .commit();
                }
                setTitle("Tunnel to the astral plane");
                break;
            }
            case 11: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adCY)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cyborg Morph", R.xml.setcyborgmorph))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("Cyborg Morph", R.xml.setcyborgmorph_grey))
                            .commit();
                }
                setTitle("Cyborg Morph");
                break;
            }
            case 12: {
                if ( inappPurchasePossible || (!inappPurchasePossible && MainMenuActivity.adSJ)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("3D Stars Journey", R.xml.setstarsjourney))
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(m_fragmentID, PrefsFragment.newInstance("3D Stars Journey", R.xml.setstarsjourney_grey))
                            .commit();
                }
                setTitle("3D Stars Journey");
                break;
            }
        }

        if ( !inappPurchasePossible )
            loadVideoAds();


        //endregion
    }
    //endregion

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Dispatch uses the selected visual rather than the changed key, so the whole
            // SharedPreferences is passed on and each handler method reads what it needs; for
            // example, with choosenVisual 3 any key change calls onChangeCM. Values outside 0 to
            // 12 reach no handler.
            switch (FirstScreenPresentation.choosenVisual) {
                case 0:
                    settingshandler.onChangeT2MP(sharedPreferences);
                    break;
                case 1:
                    settingshandler.onChangeGj(sharedPreferences);
                    break;
                case 2:
                    settingshandler.onChangeCT(sharedPreferences);
                    break;
                case 3:
                    settingshandler.onChangeCM(sharedPreferences);
                    break;
                case 4:
                    settingshandler.onChangeFT(sharedPreferences);
                    break;
                case 5:
                    settingshandler.onChangeIf(sharedPreferences);
                    break;
                case 6:
                    settingshandler.onChangeLotust(sharedPreferences);
                    break;
                case 7:
                    settingshandler.onChangeCV(sharedPreferences);
                    break;
                case 8:
                    settingshandler.onChangeNT(sharedPreferences);
                    break;
                case 9:
                    settingshandler.onChangeMC(sharedPreferences);
                    break;
                case 10:
                    settingshandler.onChangeT2AP(sharedPreferences);
                    break;
                case 11:
                    settingshandler.onChangeCY(sharedPreferences);
                    break;
                case 12:
                    settingshandler.onChange3ds(sharedPreferences);
                    break;
            }

        // Records the visual number as a string, for example "3", together with a fixed content
        // type; later changes overwrite the same two entries.
        if (bundle!=null) {
            bundle.putString("item_name", FirstScreenPresentation.choosenVisual + "");
            bundle.putString("content_type", "Changing settings cast");
        }
    }

    @Override
    public void postPreferenceCreation() {
        // Relies on the static instance that PrefsFragment keeps; returns early if no fragment has
        // been created yet or its preference manager is missing.
        if (PrefsFragment.m_currentInstance == null)
            return;
        PreferenceManager pref = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (pref == null) return;

        // The purchase button is wired only when in-app purchase is not possible; its click starts
        // a purchase through inappHandler and records the visual in the bundle, and returns true
        // whether or not a handler exists.
        if (!inappPurchasePossible) {
            Preference buttonInapp = pref.findPreference("purchaseApp");
            if (null != buttonInapp) {
                buttonInapp.setOnPreferenceClickListener(preference -> {
                    if (inappHandler != null) {
                        inappHandler.purchaseRequest(SettingsActivityCast.this);
                        if (bundle!=null) {
                            bundle.putString("item_name",  FirstScreenPresentation.choosenVisual + "");
                            bundle.putString("content_type", "$$$ Settings Cast");
                        }
                    }
                    return true;
                });
            }
        }

        // With inappPurchasePossible true, the ad button gets its listener when any of the
        // fourteen MainMenuActivity flags is false; if all fourteen are true the button is left
        // without a click handler.
        if ( !inappPurchasePossible || (inappPurchasePossible && (!MainMenuActivity.adCV || !MainMenuActivity.adLT || !MainMenuActivity.adAT || !MainMenuActivity.adCT || !MainMenuActivity.adFT || !MainMenuActivity.adSJ || !MainMenuActivity.adIF || !MainMenuActivity.adGJ || !MainMenuActivity.adTM || !MainMenuActivity.adMC || !MainMenuActivity.adCY || !MainMenuActivity.adT2AP || !MainMenuActivity.adNEBU || !MainMenuActivity.adCM))) {
            Preference buttonAd = pref.findPreference("watchAd");
            if (null != buttonAd) {
                buttonAd.setOnPreferenceClickListener(preference -> {
                    // The click only shows a short toast with the claggc string resource and
                    // consumes the event by returning true.
                    Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                    return true;
                });
            }
        }
    }
}
