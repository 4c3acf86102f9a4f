/*
 * Shows the settings screen for the visual selected in the main menu. It picks between a full
 * layout and a _grey layout using the static paid flag and a per-visual reward flag in
 * MainMenuActivity. Preference changes go to the matching SettingsHandlerAFX method by the same
 * runtime type test on MainMenuView.currentTVisual. The purchaseApp entry starts an in-app
 * purchase, and the watchAd entry shows the shared rewarded video MainMenuActivity.mAd, whose
 * callbacks this activity receives. A granted reward sets that visual's flag and recreates the
 * activity, so onCreate then loads the full layout.
 */
package astral.teffexf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ExtraSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,RewardedVideoAdListener {

    Preference getPref;
    Preference getVideo;
    SettingsHandlerAFX settingshandler;
    String visual;
    Boolean watched = true;
    InappHandler inappHandler;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	// The listener is attached to the shared static ad object before anything else. Reward
    	// callbacks therefore reach this activity, and it replaces whichever listener was set
    	// before.
    	MainMenuActivity.mAd.setRewardedVideoAdListener(this);

    	super.onCreate(savedInstanceState);

        // The handler is built and its values prepared before any preference XML is inflated.
        settingshandler = new SettingsHandlerAFX(this, this, false);
        settingshandler.valuesOnCreate();
        
        // The purchase helper exists only for unpaid users, so inappHandler stays null once paid
        // is true.
        if(!MainMenuActivity.paid){
        	inappHandler = new InappHandler(this);
        }

        
        // Picks the preference layout from the runtime class of the current visual. If no branch
        // matches, no preferences are added and both later findPreference lookups can return null.
        if(MainMenuView.currentTVisual instanceof TunnelVisualizer){		
        	
        	// The _grey variant is used only when the app is unpaid and no reward has been earned
        	// for this visual. For example, paid=false and adTM=false gives the grey tunnel
        	// layout, while adTM=true gives the full one.
        	if(!MainMenuActivity.paid && !MainMenuActivity.adTM)
        		addPreferencesFromResource(R.xml.settunneltomentalplane_grey);
        	else
        		addPreferencesFromResource(R.xml.settunneltomentalplane);
        	
        }else if(MainMenuView.currentTVisual instanceof GalaxyJourneyBGVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adGJ)
        		addPreferencesFromResource(R.xml.setgalaxyjourney_grey);
        	else
        		addPreferencesFromResource(R.xml.setgalaxyjourney);
        	
        }else if(MainMenuView.currentTVisual instanceof InterstellarVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adIF)
        		addPreferencesFromResource(R.xml.setinterstellarfligt_grey);
        	else
        		addPreferencesFromResource(R.xml.setinterstellarfligt);
        	
        }else if(MainMenuView.currentTVisual instanceof StarsJourneyVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adSJ)
        		addPreferencesFromResource(R.xml.setstarsjourney_grey);
        	else
        		addPreferencesFromResource(R.xml.setstarsjourney);
        	
        }else if(MainMenuView.currentTVisual instanceof FSTVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adFT)
        		addPreferencesFromResource(R.xml.setfractaltunnels_grey);
        	else
        		addPreferencesFromResource(R.xml.setfractaltunnels);
        	
        }else if(MainMenuView.currentTVisual instanceof CrystalTunnelVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adCT)
        		addPreferencesFromResource(R.xml.setcrystaltunnels_grey);
        	else
        		addPreferencesFromResource(R.xml.setcrystaltunnels);
        	
        }else if(MainMenuView.currentTVisual instanceof AscentVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adAT)
        		addPreferencesFromResource(R.xml.setascenttranscendence_grey);
        	else
        		addPreferencesFromResource(R.xml.setascenttranscendence);
        	
        }else if(MainMenuView.currentTVisual instanceof CosmosVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adCV)
        		addPreferencesFromResource(R.xml.setcosmicvoyage_grey);
        	else
        		addPreferencesFromResource(R.xml.setcosmicvoyage);
        	
        }else if(MainMenuView.currentTVisual instanceof LotusTunnelVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adLT)
        		addPreferencesFromResource(R.xml.setlotustunnels_grey);
        	else
        		addPreferencesFromResource(R.xml.setlotustunnels);
        	
        }else if(MainMenuView.currentTVisual instanceof ConstellationsVisualizer){
        	
        	if(!MainMenuActivity.paid && !MainMenuActivity.adMC)
        		addPreferencesFromResource(R.xml.setmagicconstellations_grey);
        	else
        		addPreferencesFromResource(R.xml.setmagicconstellations);
        }
     
        
        // Only unpaid users get a click handler on purchaseApp.
        if(!MainMenuActivity.paid){
        	getPref = (Preference)getPreferenceManager()
        			.findPreference("purchaseApp");

            // The layout in use may have no purchaseApp entry, so wiring is skipped when the
            // lookup fails.
            if (getPref != null) {
            	
        	getPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Paid is checked again at click time because it may have changed since the screen
				// was built.
				if(!MainMenuActivity.paid){

					if(inappHandler != null){

						// The test flag selects a simulated purchase instead of a real purchase
						// request.
						if(inappHandler.test)
							inappHandler.simulatePurchase(ExtraSettings.this);
						else
							inappHandler.purchaseRequest(ExtraSettings.this);
					}
				}
				// Returning true tells the preference framework the click was handled.
				return true;
			}
        	});	
        	}
            
        }
        
        // The watchAd handler is wired when the app is unpaid or any one of the ten per-visual
        // reward flags is still false.
        if(!MainMenuActivity.paid || !MainMenuActivity.adCV || !MainMenuActivity.adLT || !MainMenuActivity.adAT || !MainMenuActivity.adCT || !MainMenuActivity.adFT || !MainMenuActivity.adSJ || !MainMenuActivity.adIF || !MainMenuActivity.adGJ || !MainMenuActivity.adTM || !MainMenuActivity.adMC){
        	getVideo = (Preference)getPreferenceManager()
        			.findPreference("watchAd");
        	
        	if (getVideo != null) {
        	getVideo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		
			@Override
			public boolean onPreferenceClick(Preference preference) {
				 // A loaded ad is shown at once. Otherwise a load is started and the user is told
				 // it failed, so a later tap can show the ad once loading finishes.
				 if (MainMenuActivity.mAd.isLoaded()) {
					 MainMenuActivity.mAd.show();
				  } 
				 else {
					 MainMenuActivity.mAd.loadAd(MainMenuActivity.videoadID, new AdRequest.Builder().build());
					 showToast();
			      }
				return true;
			}
        	});	
        }    
        }
        
    }

    /**
     * Reports a failed ad load with a fixed long-duration message.
     */
    public void showToast(){
    	  Toast.makeText(this, "Couldn't load ads, check your internet connection.", Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards each change to the SettingsHandlerAFX method for the current visual, passing the
     * whole preference set. The changed key is ignored. If no visual type matches, nothing
     * happens.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    	
    	if(MainMenuView.currentTVisual instanceof TunnelVisualizer){
    		settingshandler.onChangeT2MP(preferences);
    	}else if(MainMenuView.currentTVisual instanceof GalaxyJourneyBGVisualizer){
    		settingshandler.onChangeGj(preferences);
    	}else if(MainMenuView.currentTVisual instanceof InterstellarVisualizer){
    		settingshandler.onChangeIf(preferences);
    	}else if(MainMenuView.currentTVisual instanceof StarsJourneyVisualizer){
    		settingshandler.onChange3ds(preferences);
    	}else if(MainMenuView.currentTVisual instanceof FSTVisualizer){
    		settingshandler.onChangeFT(preferences);
    	}else if(MainMenuView.currentTVisual instanceof CrystalTunnelVisualizer){
    		settingshandler.onChangeCT(preferences);
    	}else if(MainMenuView.currentTVisual instanceof AscentVisualizer){
    		settingshandler.onChangeA2t(preferences);
    	}else if(MainMenuView.currentTVisual instanceof CosmosVisualizer){
    		settingshandler.onChangeCV(preferences);
    	}else if(MainMenuView.currentTVisual instanceof LotusTunnelVisualizer){
    		settingshandler.onChangeLotust(preferences);
    	}else if(MainMenuView.currentTVisual instanceof ConstellationsVisualizer){
    		settingshandler.onChangeMC(preferences);
    	}
    }


	@Override
	public void onRewardedVideoAdLoaded() {
		
	}

	@Override
	public void onRewardedVideoAdOpened() {
		
	}

	/**
	 * A new ad load starts as soon as playback begins, so another video can be ready for the next
	 * tap.
	 */
	@Override
	public void onRewardedVideoStarted() {
		MainMenuActivity.mAd.loadAd(MainMenuActivity.videoadID, new AdRequest.Builder().build());
		
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// After the ad is closed, another ad is requested so watchAd can show one again.
		MainMenuActivity.mAd.loadAd(MainMenuActivity.videoadID, new AdRequest.Builder().build());	
	}

	/**
	 * Unlocks only the visual that is current when the reward arrives, by setting its static flag
	 * in MainMenuActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onRewarded(RewardItem reward) {
		
		if(MainMenuView.currentTVisual instanceof TunnelVisualizer){
			MainMenuActivity.adTM = true;
	    }else if(MainMenuView.currentTVisual instanceof GalaxyJourneyBGVisualizer){
	    	MainMenuActivity.adGJ = true;
	    }else if(MainMenuView.currentTVisual instanceof InterstellarVisualizer){
	    	MainMenuActivity.adIF = true;
	    }else if(MainMenuView.currentTVisual instanceof StarsJourneyVisualizer){
	    	MainMenuActivity.adSJ = true;
	    }else if(MainMenuView.currentTVisual instanceof FSTVisualizer){
	    	MainMenuActivity.adFT = true;
	    }else if(MainMenuView.currentTVisual instanceof CrystalTunnelVisualizer){
	    	MainMenuActivity.adCT = true;
	    }else if(MainMenuView.currentTVisual instanceof AscentVisualizer){
	    	MainMenuActivity.adAT = true;
	    }else if(MainMenuView.currentTVisual instanceof CosmosVisualizer){
	    	MainMenuActivity.adCV = true;
	    }else if(MainMenuView.currentTVisual instanceof LotusTunnelVisualizer){
	    	MainMenuActivity.adLT = true;
	    }else if(MainMenuView.currentTVisual instanceof ConstellationsVisualizer){
	    	MainMenuActivity.adMC = true;
	    }
		
		// Recreating reruns onCreate, which now sees the flag set and inflates the full layout
		// instead of the grey one.
		recreate();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		// Leaving the app through the ad also triggers a fresh load.
		MainMenuActivity.mAd.loadAd(MainMenuActivity.videoadID, new AdRequest.Builder().build());
		
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		// A failed load immediately requests another with the same ad unit and a fresh request.
		MainMenuActivity.mAd.loadAd(MainMenuActivity.videoadID, new AdRequest.Builder().build());
		
	}
	
}
