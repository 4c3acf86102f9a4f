package astral.teffexf.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.List;
import java.util.Random;

public class MainMenuActivity extends AppCompatActivity implements View.OnKeyListener 
{
	
   static final String  APP_FULL ="astral.teffexf";
   static final String  URL_VIDEO = "https://www.youtube.com/user/ExampleChannel/videos";
   
   private Random  rand;
   
   
   // The shared preferences file.
   public static final String      PREFS_NAME = "MyPrefsFile";
   protected static final String   INTENT_EXTRA_CAST_DEVICE = "CastDevice";
   
   // Colors
   final static int colorBlack = 0xFF000000;
   final static int colorWhite = 0xFFFFFFFF;
   
   // Settings
   public static boolean                paid;
   public static boolean                showingFullDialog = false;
   public static boolean                enableMusic = true;
   public static int                    factor = 10;
   public static boolean                ready4Music = false;
   public static boolean                samsung = false;
   boolean                              first = true;
   public static int                    appstore = 0;
   public static boolean                rated = false;

   // Views
   static MainMenuView                  mMainMenuView;   
   public static AudioManager           audiomanager;	
   
   // switch 
   public static boolean                showCommercial = true;
   
   // Medationcounter
   static int mediateCounter = -2;
  
   // switches
   static boolean xendex = false;
   static boolean video = false;
   
   // Adswitches
   static Boolean adAT = false;
   static Boolean adCV = false;
   static Boolean adCT = false;
   static Boolean adFT = false;
   static Boolean adGJ = false;
   static Boolean adIF = false;
   static Boolean adLT = false;
   static Boolean adMC = false;
   static Boolean adSJ = false;
   static Boolean adTM = false;
   
   // video Advertisement
   static RewardedVideoAd mAd;
   static String      videoadID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
      
   // InApp Billing
   InappHandler         inappHandler;
   private InterstitialAd   interstitial;
   
   private List<AdRequest> adRequest;
   
   private int currentFullvAd;
   private int oldFullvAd = 4;
   String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"; 

   
   
   private MediaRouteSelector mMediaRouteSelector;
   private MediaRouter mMediaRouter;
   private CastDevice castDevice;
   
   // Callback for route selection events for Chromecast
   private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() 
   {
       @Override
       public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) 
       {
           // A route with no cast device is ignored. Otherwise the cast screen starts, and
           // finish() removes this menu from the back stack.
           castDevice = CastDevice.getFromBundle(info.getExtras());
           if (castDevice != null) 
           {
               Intent intent = new Intent(MainMenuActivity.this,
               CastRemoteDisplayActivity.class);
               intent.putExtra(INTENT_EXTRA_CAST_DEVICE, castDevice);
               startActivity(intent);
               finish();
           }
       }

       @Override
       public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) 
       {
           castDevice = null;
           // Deselecting the route also stops the remote display service.
           CastRemoteDisplayLocalService.stopService();
       }
   };
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
	  super.onCreate(savedInstanceState);
	  
	  // Must run before anything below that tests paid, such as creating the in-app handler.
	  paidOrFreeVersion();

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      
      // reset cast state
      SettingsHandlerAFX.cast = false;
      
      // choose channel
      int _channel = Integer.parseInt(prefs.getString("channel", "100")); // default 100
      SettingsHandlerAFX.chooseChannel(_channel);
     
      // Initialize InApp Handler only if not yet paid
      if(!paid)
    	  inappHandler = new InappHandler(MainMenuActivity.this);

      audiomanager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      
      setContentView(R.layout.lunar_layout);
      
      mMainMenuView = (MainMenuView) findViewById(R.id.lunar);
      
      mMainMenuView.setCast(false, this);
      mMainMenuView.setAE(MainMenuActivity.this);
      mMainMenuView.setOnKeyListener(this);
      
      
    
      admobInit();
      
      // create random class
      rand = new Random(System.currentTimeMillis());
      
      if(!paid)
      {
         MusicHandler.prepareRadio();
      }
      else
    	  SettingsHandlerAFX.enableRadio = false;
     
      GLActivity.enableGyroscope = prefs.getBoolean("gyroscope", false); 
      enableMusic = prefs.getBoolean("visualize", true);
      SettingsHandlerAFX.enableRadio = prefs.getBoolean("enableRadio", true);
 
      MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
      mAd = MobileAds.getRewardedVideoAdInstance(this);
      mAd.loadAd(videoadID, new AdRequest.Builder().build());
      
      
      mMediaRouter = MediaRouter.getInstance(getApplicationContext());

      mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID")).build();
   }
   
   /**
    * A missing PREFERENCE_PAID entry counts as paid, and xendex always forces paid. Unpaid runs
    * start with showingFullDialog set.
    */
   private void paidOrFreeVersion()
   {
	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
       paid = settings.getBoolean("PREFERENCE_PAID", true);
       SharedPreferences.Editor editor = settings.edit();
       editor.commit();
	   
       if(xendex)
    	   paid = true;
       
       if(!paid)
    	   showingFullDialog = true;
   }
   

   
   private void admobInit()
   {
	   AppBrain.init(this);
	   
	   // The rating prompt is skipped when xendex or video is set.
	   if((!xendex) && (!video))
	   {
		   AppRaterTime.app_launched(MainMenuActivity.this);
	   }
	   
	   
	    
	   interstitial = new InterstitialAd(this);
	   interstitial.setAdUnitId(MY_INTERSTITIAL_UNIT_ID);
	   AdRequest adRequest = new AdRequest.Builder().build();
	   interstitial.loadAd(adRequest);

	   interstitial.setAdListener(new AdListener() 
	   {
	      @Override
	      public void onAdLoaded() 
	      {
	         
	      }
	   });
   }
   
   /**
    * mediateCounter starts at -2, and Java's % keeps the sign, so -2 and -1 show nothing. At 1, 6,
    * 11 the interstitial shows, or AppBrain's when AdMob has none loaded. At 3, 8, 13 the promoter
    * shows. Other counts only advance. The counter is static, so the cycle carries across activity
    * instances.
    */
   private void mediate()
   {
      // Insert Medaition
      
      if(mediateCounter%5 == 1)
      {
         if(this.interstitial.isLoaded())
         {
            this.interstitial.show();
         }
         else
         {
           AppBrain.getAds().showInterstitial(this);
         }
      }
      
      else if(mediateCounter%5 == 3)
      {
           showFullvAd();
      }
      mediateCounter++;
   }
   
   /**
    * Stores the shown index so the next pick differs, and sets showingFullDialog.
    */
   public void showFullvAd()
   {
     currentFullvAd = getChooser(oldFullvAd);
     
     Promoter newFragment = new Promoter();
    
     
     newFragment.setCurrentAd(currentFullvAd);
     newFragment.setActivity(this);
     newFragment.show(getSupportFragmentManager(), "promoter");
     
     oldFullvAd = currentFullvAd;
     
     showingFullDialog = true;
      
   }
      
   
   @Override
   protected void onRestart() 
   {
      super.onRestart();
   }
   
    @Override
    protected void onStart() 
    {
        super.onStart();
        // Discovery runs only between onStart and onStop. onStop removes this same callback.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        
         //Load Commercial
        if (!paid & showCommercial) 
        {
            mediate();
        }
        
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }
   
   // picks a random ad index that differs from the given one
   private int  getChooser(int chooserCompare)
   {
     int chooser;
     // Integer division by 10 turns the draw into an ad index. An index equal to chooserCompare is
     // redrawn by recursion, so the same index never shows twice in a row. oldFullvAd starts at 4,
     // so the first pick is never 4.
     int chooserX = RandomLibrary.Intervall(rand, 0, 50)/10;
            
     if(chooserX != chooserCompare)
        chooser = chooserX;
     else
        chooser = getChooser(chooserCompare);
            
     return chooser;
            
   }
   
   @Override
   protected void onResume() 
   {
      mMainMenuView.Resume();
      super.onResume();
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) 
   {
       boolean itemSelected;
       
       Intent i;
       
       switch (item.getItemId()) 
       {
      
       // inforamtion about fullversion
       case R.id.menu_FullVers:     
         // If inappHandler.test is set, the purchase is simulated instead of requested. With no
         // handler the item does nothing.
         if((!paid) && (inappHandler != null))
         {
            if(inappHandler.test)
            {
               inappHandler.simulatePurchase(MainMenuActivity.this);
            }
            else
            {
               inappHandler.purchaseRequest(MainMenuActivity.this);
            }
         }
         itemSelected = true;
         break;
            
       case R.id.menu_Instruction:
         // launch a dialog box to inform the features of the app
         launchDialog(0);
         itemSelected = true;
         break;
       
       case R.id.menu_menu_TV:	
          // launch a dialog box with the TV message
          launchDialog(2);
          itemSelected = true;
          break;
            
       case R.id.menu_rate:
          i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + APP_FULL));
          startActivity(i);
          itemSelected = true;
          break;
            
       case R.id.menu_vidoes:
          i = new Intent("android.intent.action.VIEW", Uri.parse(URL_VIDEO));
          startActivity(i);
          itemSelected = true;
          break;
            
       case R.id.menu_share:
          shareIntent();
          itemSelected = true;
          break;     
               
       case R.id.menu_moreWallpaper:
          i = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example+Publisher"));
          startActivity(i);
          itemSelected = true;
          break;
            
       case R.id.menu_Setting:
          startActivity(new Intent(getBaseContext(), SettingsActivity.class));
          itemSelected = true;
          break;     
            
       case R.id.menu_gyro:
          startActivity(new Intent(getBaseContext(), GyroSettings.class));
          itemSelected = true;
          break;
          
       case R.id.menu_radio:
          startActivity(new Intent(getBaseContext(), RadioList.class));
          itemSelected = true;
          break;  

       // The action provider handles the cast button itself, so this only consumes the click.
       case R.id.media_route_menu_item:
          
         itemSelected = true;
         break;  
               
       default:    
         itemSelected =  super.onOptionsItemSelected(item);
         break;
       }
       
       return itemSelected;
   }
   
   
   
   /**
    * Only 0 (instructions, with the text chosen by paid) and 2 (TV) set a title and text. Any
    * other value shows just the button.
    */
   private void launchDialog(int textChoice)
   {
      final Dialog dialog = new Dialog(this);
      TextView dialogText;
      LinearLayout layout = new LinearLayout(this);
      Button buttonYES;
      layout.setOrientation(LinearLayout.VERTICAL); 
      layout.setBackgroundColor(colorBlack);

      dialogText = new TextView(this);
      dialogText.setTextColor(colorWhite);
      dialogText.setBackgroundColor(colorBlack);
      dialogText.setPadding(4, 0, 4, 10);

      // choose text
      switch(textChoice)
      {
         case 0:
         
           
            dialog.setTitle(this.getResources().getString(R.string.menu_Instruc));
            if(paid)
               dialogText.setText(this.getResources().getString(R.string.helppaid));
            else
               dialogText.setText(this.getResources().getString(R.string.help));
            
           break;
              
           case 2:  // launch TV Message
              
              dialog.setTitle(this.getResources().getString(R.string.menu_TV));        
              dialogText.setText(this.getResources().getString(R.string.TV));
              break;    

         default:
            break;
      }

      layout.addView(dialogText);
      buttonYES = new Button(this);
      buttonYES.setTextColor(colorBlack);
      
      buttonYES.setText(this.getResources().getString(R.string.perm4));
      buttonYES.setOnClickListener(new View.OnClickListener() 
      {
         @Override
         public void onClick(View v) 
         {
            dialog.dismiss();
         }
      });
            
      layout.addView(buttonYES);
            
      dialog.setContentView(layout);
      dialog.show();
   }
   
   private void shareIntent()
   {
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Astral 3d FX Music Visualizer-3D Eye Candy");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=astral.teffexf");
      startActivity(Intent.createChooser(sharingIntent, "Share via"));
   }
   
  
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // The menu follows paid and xendex. All three menus must contain media_route_menu_item,
      // whose action provider gets the cast selector below.
      if(paid)
      {
    	 if(xendex)
    	 {
    		 getMenuInflater().inflate(R.menu.flowmenupaidx, menu);
    	 }
    	 else
    	 {
    		 getMenuInflater().inflate(R.menu.flowmenupaid, menu);
    	 }
      }
      else
      {
         getMenuInflater().inflate(R.menu.flowmenu, menu);
      }
    	 
         MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
         MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
         mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

      
      
      return true;
   }
   
   @Override
   public void onDestroy() 
   {
	  ready4Music = false;
      
      if(MusicHandler.mPlayer != null)
      {    
    	  // After release the shared player's state goes back to 0 and restartMusic is cleared.
    	  MusicHandler.mPlayer.release();
          GLActivity.restartMusic = false;
          MusicHandler.state = 0;
      }
      
      if(inappHandler  != null)
         inappHandler.cleanUp();
      
       super.onDestroy();
   }
   
   @Override
   protected void onPause() 
   {
	   super.onPause();
	   
	   // pause the music only while no visual is running
	   if(!ThreeDVisual.anyVisualStarted)
       {
    	   // Only state 2 is paused, and it moves to state 1. Other states are left as they are.
    	   if((MusicHandler.mPlayer != null) && (MusicHandler.state == 2))
    	   {
    		   MusicHandler.mPlayer.pause();
    		   MusicHandler.state = 1;
    	   }    	   
       }
   }
   
   @Override
   protected void onPostResume() 
   {
	   super.onPostResume();
   } 
   
   @Override
   protected void onSaveInstanceState(Bundle outState) 
   {
       super.onSaveInstanceState(outState);
   }  
   
   
   
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) 
   {
     
      return false;
   }
   
 
   
 
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   {
      super.onActivityResult(requestCode, resultCode, data);
      // Billing results reach the handler only when unpaid and when the handler was created in
      // onCreate.
      if(!paid  && (inappHandler != null))
         inappHandler.onActivityResult(requestCode, resultCode, data);
   }
      
}
