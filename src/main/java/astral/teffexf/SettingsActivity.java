/*
 * Builds the settings screen from one of two preference XML resources, chosen by the static paid
 * flag on MainMenuActivity. The settings handler is created and given its starting values before
 * the XML is inflated, and later preference changes are forwarded to it. In the unpaid layout the
 * activity also starts loading an interstitial ad and wires ten purchase entries to an
 * InappHandler. Each entry runs the same branch: a simulated purchase when the handler's test flag
 * is set, otherwise a real purchase request.
 */
package astral.teffexf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import astral.teffexf.utilities.RandomLibrary;

/**
 * Simple Global Settings
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Created only in the unpaid branch; it stays null in the paid layout, which is why every
	 * click handler checks it before use.
	 */
	InappHandler inappHandler;
	/**
	 * Purchase entries, each looked up by a "purchaseApp..." key; they are assigned only when the
	 * unpaid layout is inflated.
	 */
	Preference getPrefa2t, getPrefct, getPreft2mp, getPrefcv, getPreflt, getPrefif, getPrefft, getPrefgj, getPref3ds, getPrefmc;
	SettingsHandlerAFX settingshandler;
	
	Random random;
	
	//admob 
	private InterstitialAd interstitial;
	String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Static, so these values are shared by every instance of this activity rather than reset with
	 * each screen.
	 */
	static int adCounter=0, oldAd = -1, randomAd;
	boolean show = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState); 
		random = new Random();
		
		// Created and initialised before any preference XML is added, so valuesOnCreate runs ahead
		// of the inflated preferences.
		settingshandler = new SettingsHandlerAFX(this, this, true);
		settingshandler.valuesOnCreate();
		
		// The paid layout skips both ad loading and purchase wiring.
		if(MainMenuActivity.paid)
			addPreferencesFromResource(R.xml.preferencesettings_paid);      
		else
		{
			addPreferencesFromResource(R.xml.preferencessettings);
			// Ad loading starts only here, so interstitial remains null whenever the paid layout
			// is used.
			admobInit();
		}
		
		if(MainMenuActivity.paid == false)
		{
			inappHandler = new InappHandler(this);
			
			//every purchase entry starts the in app purchase (or a simulated one in test mode)
			getPreft2mp = (Preference)getPreferenceManager().findPreference("purchaseAppt2mp");
			// Returning true reports the click as handled, so no further default handling runs for
			// the entry.
			getPreft2mp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					// The static flag is read again at click time, so once it reads true, clicks
					// on this entry do nothing.
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						// The handler's test flag decides between a simulated purchase and a real
						// request; both receive this activity.
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			// Same purchase flow as the entry above, keyed "purchaseAppct".
			getPrefct = (Preference)getPreferenceManager().findPreference("purchaseAppct");
			getPrefct.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			// Same purchase flow, keyed "purchaseAppa2t"; the remaining entries below repeat it
			// with their own keys.
			getPrefa2t = (Preference)getPreferenceManager().findPreference("purchaseAppa2t");
			getPrefa2t.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPrefgj = (Preference)getPreferenceManager().findPreference("purchaseAppgj");
			getPrefgj.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPrefft = (Preference)getPreferenceManager().findPreference("purchaseAppft");
			getPrefft.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPrefif = (Preference)getPreferenceManager().findPreference("purchaseAppif");
			getPrefif.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else 
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPreflt = (Preference)getPreferenceManager().findPreference("purchaseApplt");
			getPreflt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPrefcv = (Preference)getPreferenceManager().findPreference("purchaseAppcv");
			getPrefcv.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPrefmc = (Preference)getPreferenceManager().findPreference("purchaseAppmc");
			getPrefmc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
			
			getPref3ds = (Preference)getPreferenceManager().findPreference("purchaseApp3ds");
			getPref3ds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(MainMenuActivity.paid == false && inappHandler != null)
					{
						if(inappHandler.test)
							inappHandler.simulatePurchase(SettingsActivity.this);
						else
							inappHandler.purchaseRequest(SettingsActivity.this);
					}
					
					return true;
				}
			});
		}
	}
	
	
	/**
	 * on create admob stuff
	 */
	private void admobInit()
	{
	    // The ad is bound to this activity as its context.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(MY_INTERSTITIAL_UNIT_ID);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Loading starts immediately with a default request; the listener is attached only after
	    // the request is issued.
	    interstitial.loadAd(adRequest);	    
	    
	    interstitial.setAdListener(new AdListener() 
	    {	    	
	      // Empty callback, so a loaded ad is not shown from this listener.
	      @Override
	      public void onAdLoaded() 
	      {
	      }
	    });
	}
	 
	// picks a random ad index in 0..5 that differs from chooserCompare
	private int getAd(int chooserCompare)
	{
		// The raw draw is reduced to a bucket by integer division below, e.g. 37 / 10 gives 3.
		int theChooser = RandomLibrary.Intervall(random, 0, 50);
				
		theChooser /= 10;
		
		// A bucket equal to the excluded value is rejected. For example, with chooserCompare 3, a
		// draw of 34 gives bucket 3 and is rejected, while a later draw of 12 gives bucket 1,
		// which is returned.
		if(theChooser != chooserCompare)
			return theChooser;
		else
		{
			// Retries with a fresh independent draw until the bucket differs. Termination
			// therefore depends on the draw range yielding more than one bucket.
			theChooser = getAd(chooserCompare);
		}
		
		
		return theChooser;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// Every change, whatever its key, is passed on with the whole preference set, so the
		// handler rereads values rather than reacting to one key.
		settingshandler.valuesOnChange(sharedPreferences);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Adds nothing to the default back behaviour; the activity simply finishes.
		super.onBackPressed();
	}
}
