/*
 * A preference screen that loads the full or free radio preference list depending on whether the
 * app is paid, forwards each preference change to SettingsHandlerAFX, and makes sure a shared
 * MusicHandler exists. On API 23 and above music is started only after request code 201 returns
 * both permissions granted; on older devices it starts straight from onCreate.
 */
package astral.teffexf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.Random;

public class RadioList extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_UNIT_ID";
    Random random;
    boolean show;
    SettingsHandlerAFX settingshandler;
    PermissionHandlerSettings permissionHandlerSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        show = false;
        random = new Random();
        permissionHandlerSettings = new PermissionHandlerSettings(this, true);

		settingshandler = new SettingsHandlerAFX(this, this, true);
        settingshandler.valuesOnCreate();

        if(MainMenuActivity.paid == true){
		    addPreferencesFromResource(R.xml.radiolist);
		}else{
		    addPreferencesFromResource(R.xml.radiolistfree);
		}
        if(Build.VERSION.SDK_INT>=23) {
            permissionHandlerSettings.checkPermissions();
        }else{
            initializeMusic();
        }
	}

    void initializeMusic(){
        // The shared handler is reused unless a purchase has just happened; recentlyPaid forces a
        // fresh MusicHandler and is cleared so later calls reuse it.
        if(GLActivity.musicHandler != null && GLActivity.recentlyPaid == false){
            // Relinks the existing handler to MusicHandler.mPlayer only while
            // MainMenuActivity.ready4Music is false.
            if(MainMenuActivity.ready4Music == false){
                GLActivity.musicHandler.link(MusicHandler.mPlayer);
            }
        }else{
            GLActivity.musicHandler = new MusicHandler(this);
            GLActivity.recentlyPaid = false;
        }
    }


    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				
		settingshandler.valuesOnChange(sharedPreferences);

    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is ignored.
        switch(requestCode) {
            case 201: {
                boolean generalPhone   = false;
                boolean manageCalls    = false;
                // An interrupted request delivers empty results
                if(grantResults.length < 2) {
                    break;
                }
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generalPhone = true;
                }
                if(grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    manageCalls = true;
                }
                // Both results must be granted: granted first and denied second leaves music
                // uninitialized.
                if(generalPhone && manageCalls){
                    initializeMusic();
                }
            }
            break;
        }
    }
}
