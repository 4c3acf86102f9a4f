/*
 * Shows the settings screen built from R.xml.preferences and turns twelve "Download" entries into
 * links that open a store page for another app. Each click handler reads MainMenuActivity.appstore
 * to pick the form of the link. A value of 0 starts a view of a market: URI directly, 1 and 2 go
 * through openURL with a store scheme or an http link, and any other value opens nothing. Every
 * handler returns true, so the click counts as handled in every case.
 */
package astral.teffexf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference looks the entry up by its key in the inflated XML, so each key used here
        // must exist in R.xml.preferences.
        Preference customPref13 = (Preference) findPreference("Download13");
        customPref13.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Value 0 builds the ACTION_VIEW intent inline; 1 and 2 get the same kind of
                // intent from openURL.
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=mobilevisuals.hypnosis.crystaltunnel")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/mobilevisuals.hypnosis.crystaltunnel");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=mobilevisuals.hypnosis.crystaltunnel");
                // Returning true tells the framework the click was consumed, even when appstore
                // matched none of the three values.
                return true;
            }
        });

        // The entry keyed "Download" has no number; the numbered keys that follow skip 8, 10 and
        // 11.
        Preference customPref = (Preference) findPreference("Download");
        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Here and in the later handlers, the three branches build different URIs that
                // each name the target app.
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=star.fieldn")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/star.fieldn");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=star.field");
                return true;
            }
        });

        // Same three-way choice on appstore as above, for the entry keyed "Download2".
        Preference customPref2 = (Preference) findPreference("Download2");
        customPref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=magic.spacef")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/magic.spacef");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=magic.space");
                return true;
            }
        });

        // The entry keyed "Download3" follows the same pattern: 0 views a market: URI, 1 a store
        // scheme, 2 an http link.
        Preference customPref3 = (Preference) findPreference("Download3");
        customPref3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=interstellar.flightf")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/interstellar.flightf");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=interstellar.flight");
                return true;
            }
        });

        // For "Download4", appstore values other than 0, 1 or 2 fall through every branch and
        // nothing is launched.
        Preference customPref4 = (Preference) findPreference("Download4");
        customPref4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=star.clustersquadff")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/star.clustersquadff");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=star.clustersquadff");
                return true;
            }
        });

        // The "Download5" handler runs on the UI thread when the entry is tapped; startActivity
        // hands the intent to the system.
        Preference customPref5 = (Preference) findPreference("Download5");
        customPref5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=spiralcl.journeyf")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/spiralcl.journeyf");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=spiralcl.journey");
                return true;
            }
        });

        // "Download6" uses the same branch order, so the appstore value fully decides the link,
        // whatever the entry's position on screen.
        Preference customPref6 = (Preference) findPreference("Download6");
        customPref6.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=tunnel.astralf")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/tunnel.astralf");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=tunnel.astral");
                return true;
            }
        });

        // The "Download7" handler keeps the same structure: it reads the static appstore field at
        // click time, not when the screen is built.
        Preference customPref7 = (Preference) findPreference("Download7");
        customPref7.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=spiral.gelpaf")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/spiral.gelpaf");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=spiral.gelpa");
                return true;
            }
        });

        // "Download9" is handled the same way; because appstore is read when clicked, a change to
        // that field shows on the next tap.
        Preference customPref9 = (Preference) findPreference("Download9");
        customPref9.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=tunnel.dim")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/tunnel.dim");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=tunnel.dim");
                return true;
            }
        });

        // The "Download12" handler has the same three branches and the same true return value.
        Preference customPref12 = (Preference) findPreference("Download12");
        customPref12.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=mobile.visuals.stt")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/mobile.visuals.stt");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=mobile.visuals.stt");
                return true;
            }
        });

        // For "Download14", only the branch whose appstore value matches runs; the others are
        // skipped.
        Preference customPref14 = (Preference) findPreference("Download14");
        customPref14.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=fractal.tunnels")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/fractal.tunnels");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=fractal.tunnels");
                return true;
            }
        });

        // "Download15" is the last entry wired up here; any entry in the XML without a handler
        // here keeps default preference behavior.
        Preference customPref15 = (Preference) findPreference("Download15");
        customPref15.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (MainMenuActivity.appstore==0) startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=mobilevisuals.tunneltothementalplane")));
                else if (MainMenuActivity.appstore==1)
                    openURL("samsungapps://ProductDetail/mobilevisuals.tunneltothementalplane");
                else if (MainMenuActivity.appstore==2)
                    openURL("http://www.amazon.com/gp/mas/dl/android?p=mobilevisuals.tunneltothementalplane");
                return true;
            }
        });
    }

    /**
     * Wraps the string in an ACTION_VIEW intent; if no installed app handles the URI's scheme,
     * startActivity throws ActivityNotFoundException, which is not caught here.
     */
    private void openURL(String urlString) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        startActivity(i);
    }
}
