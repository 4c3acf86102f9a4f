/*
 * Preference screen loaded from R.xml.gyrosettings. onCreate makes a SettingsHandlerAFX with this
 * activity as listener and runs valuesOnCreate before the preferences are added. Each change this
 * listener receives goes to that handler's valuesOnChange.
 */
package astral.teffexf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class GyroSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    SettingsHandlerAFX settingshandler;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingshandler = new SettingsHandlerAFX(this,this,false);
        settingshandler.valuesOnCreate();
        addPreferencesFromResource(R.xml.gyrosettings);

    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingshandler.valuesOnChange(sharedPreferences);

    }
}
