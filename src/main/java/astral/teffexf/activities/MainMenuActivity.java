/*
 * Runs the home screen. It lists the visual cards, and a tapped card sets the static visualizer
 * index through carouselVisualizer before GLActivity opens for result 357. It decides paid or free
 * first, and that flag gates the in-app handler, radio preparation, promoter ads and which menu is
 * inflated. First-run hints form a queue that is stored under "Ftue154" and advanced by scrolling
 * and by the settings and radio menu items. Selecting a Cast route hands the device to
 * CastRemoteDisplayActivity and closes this screen. Static fields such as g_BaseActivity,
 * musicHandlerRadio and visualizer are shared with the other screens.
 */
package astral.teffexf.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import astral.teffexf.BuildConfig;
import astral.teffexf.Promoter;
import astral.teffexf.R;
import astral.teffexf.adapter.HomeItemListAdapter;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.chromecast.CastRemoteDisplayActivity;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.IBaseActivity;
import astral.teffexf.utilities.ItemData;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.RandomLibrary;
import astral.teffexf.utilities.SocialHandler;
import astral.teffexf.utilities.StatisticsHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class MainMenuActivity extends InAppActivity implements View.OnKeyListener, HomeItemListAdapter.ClickInterface
{
	
   /**
    * Package id used in the store "details" URI opened by the rate menu item.
    */
   static final String  APP_FULL ="astral.teffexf";
   static final String  URL_VIDEO = "https://www.youtube.com/user/ExampleChannel/videos";
   
   /**
    * Seeded with the current time in onCreate and used only by getChooser.
    */
   private Random  rand;
   
   
   // The shared preferences file.
   public static final String      PREFS_NAME = "MyPrefsFile";
   /**
    * Extra key under which onRouteSelected passes the CastDevice to CastRemoteDisplayActivity.
    */
   protected static final String   INTENT_EXTRA_CAST_DEVICE = "CastDevice";
   
   // Colors
   final static int colorBlack = 0xFF000000;
   final static int colorWhite = 0xFFFFFFFF;
   
   // Settings
   public static boolean                paid;
   /**
    * Set for unpaid runs and when a promoter is shown, and cleared when a visual is opened.
    */
   public static boolean                showingFullDialog = false;
   public static boolean                enableMusic = true;
   public static int                    factor = 10;
   public static boolean                ready4Music = false;
   public static boolean                samsung = false;
   boolean                              first = true;
   public static int                    appstore = 0;
   public static boolean                rated = false;
   public static boolean                freeCountry = false;
   public static boolean                screenshot = false;
   /**
    * Read in onPause: while false, leaving this screen pauses playing music.
    */
   public static boolean                visualStarted = false;

   // The screen that hosts the player; the home screen until another screen takes over
   public static IBaseActivity          g_BaseActivity;
   public static MusicHandlerRadio      musicHandlerRadio;

   // The chosen visual: its VisualizerFactory index and its card's carousel index
   public static int                    visualizer = 0;
   /**
    * Set from the tapped card's ItemData. For example, carousel index 3 maps through
    * carouselVisualizer to visualizer 10.
    */
   public static int                    mCurrentCaroueselIndex = 0;

   // VisualizerFactory index of each carousel index (the order the cast screens map)
   static final int[] carouselVisualizer = {12, 3, 6, 10, 8, 4, 0, 1, 7, 5, 9, 2, 11};

   // First-run hints, in the order they are shown; "Ftue154" stores the current one
   public enum FTUEStates { SWIPE_UP, SETTINGS, RADIO_ACTIVITY }
   /**
    * Static, so loadFtueStates clears it before refilling it on each onCreate.
    */
   public static Queue<FTUEStates>      statesQueue = new LinkedList<FTUEStates>();
   /**
    * Name of the hint on screen, or null once all hints are done. Set only from enum names or
    * null, so FTUEStates.valueOf in showFtue always gets a valid name.
    */
   public static String                 currentFtueState;
   /**
    * Static editor on the default preferences, assigned in onCreate before any ftueStep can store
    * progress.
    */
   public static SharedPreferences.Editor editor;

   // Views
   public static AudioManager           audiomanager;	
   RecyclerView                         rvHome;
   TextView                             tvFtue;
   HomeItemListAdapter                  homeItemListAdapter;
   
   // switch 
   public static boolean                showCommercial = true;
   
   // Medationcounter
   static int mediateCounter = -2;
  
   // switches
   static boolean xendex = false;
   static boolean video = false;
   
   // Adswitches
   public static boolean adAT = false;
   public static boolean adCV = false;
   public static boolean adCT = false;
   public static boolean adFT = false;
   public static boolean adGJ = false;
   public static boolean adIF = false;
   public static boolean adLT = false;
   public static boolean adMC = false;
   public static boolean adSJ = false;
   public static boolean adTM = false;
   public static boolean adCM = false;
   public static boolean adCY = false;
   public static boolean adNEBU = false;
   public static boolean adT2AP = false;
   public static boolean adMic = false;
      
   StatisticsHandler    statisticsHandler;
   SocialHandler        mSocialHandler;
   
   private int currentFullvAd;
   /**
    * Starting at 4 means the first promoter excludes ad index 4.
    */
   private int oldFullvAd = 4;

   
   
   private MediaRouteSelector mMediaRouteSelector;
   private MediaRouter mMediaRouter;
   private CastDevice castDevice;
   
   // Callback for route selection events for Chromecast
   private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() 
   {
       @Override
       public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) 
       {
           // Routes without a CastDevice in their extras are ignored.
           castDevice = CastDevice.getFromBundle(info.getExtras());
           if (castDevice != null) 
           {
               Intent intent = new Intent(MainMenuActivity.this,
               CastRemoteDisplayActivity.class);
               intent.putExtra(INTENT_EXTRA_CAST_DEVICE, castDevice);
               startActivity(intent);
               // Finishing removes the home screen from the back stack once the Cast screen is
               // started.
               finish();
           }
       }

       @Override
       public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) 
       {
           castDevice = null;
           // Clearing the device and stopping the remote display service undo what route selection
           // started.
           CastRemoteDisplayLocalService.stopService();
       }
   };
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
	  super.onCreate(savedInstanceState);
	  
	  // Runs first because paid decides below whether the in-app handler is built and the radio is
	  // prepared.
	  paidOrFreeVersion();

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      
      // reset cast state
      SettingsHandlerAFX.cast = false;
      
      // choose channel
      int _channel = Integer.parseInt(prefs.getString("channel", "100")); // default 100
      // The channel is stored as a string, so a non-numeric stored value would throw
      // NumberFormatException here.
      SettingsHandlerAFX.chooseChannel(_channel);
     
      // Initialize InApp Handler only if not yet paid
      if(!paid)
    	  inappHandler = new InappHandler(MainMenuActivity.this);

      audiomanager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      
      // Other screens reach the player host through this static field, and onResume sets it again.
      g_BaseActivity = this;
      statisticsHandler = new StatisticsHandler(this);
      mSocialHandler = new SocialHandler(this);

      setContentView(R.layout.home_layout);
      
      rvHome = (RecyclerView) findViewById(R.id.rvHome);
      rvHome.setLayoutManager(new LinearLayoutManager(this));
      // The activity is passed both as the context and as the click interface that receives
      // recyclerviewOnClick.
      homeItemListAdapter = new HomeItemListAdapter(this, this, createItemList());
      rvHome.setAdapter(homeItemListAdapter);
      rvHome.setOnKeyListener(this);
      // Swiping through the list completes the SWIPE_UP hint
      rvHome.addOnScrollListener(new RecyclerView.OnScrollListener()
      {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy)
         {
            // Any vertical scroll counts, but ftueStep ignores it unless SWIPE_UP is the current
            // hint.
            if (dy != 0)
               ftueStep(FTUEStates.SWIPE_UP);
         }
      });
      findViewById(R.id.btnMenu).setOnClickListener(v -> showMenuDialog());
      // Must be found before loadFtueStates, because showFtue sets this view's text and
      // visibility.
      tvFtue = (TextView) findViewById(R.id.tvFtue);
      
      // Assigned before the menu can call ftueStep, which writes through this editor.
      editor = prefs.edit();
      loadFtueStates(prefs);
      
      // create random class
      rand = new Random(System.currentTimeMillis());
      
      // the player of radio and songs; the radio is prepared only in the free version
      musicHandlerRadio = MusicHandlerRadio.getMusicHandlerRadio(this);
      startService(new Intent(this, MyService.class));
      // the service is created later, so the one player is built here, before the radio is prepared on it
      if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() == null)
         ExoPlayerHandler.GetExoplayerhandler().initializeExoPlayer();
      if(!paid)
      {
         musicHandlerRadio.initializeFromMain();
      }
     
      // The gyroscope defaults to off and music visualizing defaults to on when no preference is
      // stored.
      GLActivity.enableGyroscope = prefs.getBoolean("gyroscope", false); 
      enableMusic = prefs.getBoolean("visualize", true);
      
      mMediaRouter = MediaRouter.getInstance(getApplicationContext());

      // The selector matches Cast devices for the default receiver. onStart and
      // onCreateOptionsMenu both use it, so it must exist before either runs.
      mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)).build();
   }
   
   /**
    * A missing PREFERENCE_PAID entry counts as paid only in the full build, and xendex always
    * forces paid. Unpaid runs start with showingFullDialog set.
    */
   private void paidOrFreeVersion()
   {
	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
       paid = settings.getBoolean("PREFERENCE_PAID", BuildConfig.FULL_VERSION);
       SharedPreferences.Editor editor = settings.edit();
       editor.commit();
	   
       if(xendex)
    	   paid = true;
       
       if(!paid)
    	   showingFullDialog = true;
   }
   
   /**
    * The 13 visual cards in carousel order.
    */
   private List<ItemData> createItemList()
   {
      List<ItemData> itemList = new ArrayList<ItemData>();
      // The third argument is the carousel index that selects an entry of carouselVisualizer, not
      // the visualizer index itself.
      itemList.add(new ItemData(R.drawable.card_astral_plane, R.drawable.title_astral_plane, 0));
      itemList.add(new ItemData(R.drawable.card_cosmic_voyage, R.drawable.title_cosmic_voyage, 1));
      itemList.add(new ItemData(R.drawable.card_cyborg_morph, R.drawable.title_cyborg_morph, 2));
      itemList.add(new ItemData(R.drawable.card_lotus_tunnels, R.drawable.title_lotus_tunnels, 3));
      itemList.add(new ItemData(R.drawable.card_interstellar_flight, R.drawable.title_interstellar_flight, 4));
      itemList.add(new ItemData(R.drawable.card_crystal_tunnels, R.drawable.title_crystal_tunnels, 5));
      itemList.add(new ItemData(R.drawable.card_fractal_tunnels, R.drawable.title_fractal_tunnels, 6));
      itemList.add(new ItemData(R.drawable.card_magic_constellations, R.drawable.title_magic_constellations, 7));
      itemList.add(new ItemData(R.drawable.card_mental_plane, R.drawable.title_mental_plane, 8));
      itemList.add(new ItemData(R.drawable.card_galaxy_journey, R.drawable.title_galaxy_journey, 9));
      itemList.add(new ItemData(R.drawable.card_nebula_tunnel, R.drawable.title_nebula_tunnel, 10));
      itemList.add(new ItemData(R.drawable.card_crystal_morph, R.drawable.title_crystal_morph, 11));
      itemList.add(new ItemData(R.drawable.card_stars_journey, R.drawable.title_stars_journey, 12));
      return itemList;
   }
   
   /**
    * A tapped card becomes the chosen visual and moves to the front of the list.
    */
   @Override
   public void recyclerviewOnClick(int position)
   {
      // The visual comes from the tapped item's stored carousel index rather than from the adapter
      // position, and it is read before the list is reordered.
      mCurrentCaroueselIndex = homeItemListAdapter.itemList.get(position).getCarouselIndex();
      visualizer = carouselVisualizer[mCurrentCaroueselIndex];
      homeItemListAdapter.swapItemToFirstPosition(position);
      choosingVisual();
   }
   
   /**
    * Opens the player on the chosen visual.
    */
   public void choosingVisual()
   {
      showingFullDialog = false;
      Intent i = new Intent(this, GLActivity.class);
      // Request code 357 comes back through onActivityResult, which forwards it to the in-app
      // handler when unpaid.
      startActivityForResult(i, 357);
   }
   
   /**
    * The queue holds the stored hint and those after it; a stored value that names no hint ("")
    * means the hints are done.
    */
   private void loadFtueStates(SharedPreferences prefs)
   {
      statesQueue.clear();
      // With no stored value the hints start at SWIPE_UP, so all three are queued.
      currentFtueState = prefs.getString("Ftue154", FTUEStates.SWIPE_UP.name());
      for (FTUEStates state : FTUEStates.values())
         if (!statesQueue.isEmpty() || state.name().equals(currentFtueState))
            statesQueue.add(state);
      if (statesQueue.isEmpty())
         currentFtueState = null;
      showFtue();
   }
   
   /**
    * Completes the given hint if it is the current one: the next one becomes current and is stored.
    */
   void ftueStep(FTUEStates state)
   {
      // Hints complete only in order. Opening the radio while SWIPE_UP is current changes nothing.
      if (currentFtueState != null && currentFtueState.equals(state.name()))
      {
         statesQueue.remove(state);
         FTUEStates headFtueState = statesQueue.peek();
         currentFtueState = (headFtueState != null) ? headFtueState.name() : null;
         // After the last hint an empty string is stored, so the next loadFtueStates finds no
         // match and hides the hint.
         editor.putString("Ftue154", (headFtueState != null) ? headFtueState.name() : "");
         editor.apply();
         showFtue();
      }
   }
   
   private void showFtue()
   {
      // With no current hint the text view is hidden rather than left showing old text.
      if (currentFtueState == null)
      {
         tvFtue.setVisibility(View.GONE);
         return;
      }
      tvFtue.setVisibility(View.VISIBLE);
      switch (FTUEStates.valueOf(currentFtueState))
      {
         case RADIO_ACTIVITY: tvFtue.setText(R.string.ftue_radio); break;
         case SWIPE_UP:       tvFtue.setText(R.string.ftue_swipe_up); break;
         case SETTINGS:       tvFtue.setText(R.string.ftue_settings); break;
      }
   }
   
   /**
    * The menu dialog; each row's listener closes it.
    */
   void showMenuDialog()
   {
      final Dialog dialog = new Dialog(this);
      dialog.setContentView(R.layout.home_menu_dialog);
      dialog.findViewById(R.id.menuMoreApps).setOnClickListener(new MainMenuActivity$10(this, dialog));
      dialog.findViewById(R.id.menuBuy).setOnClickListener(new MainMenuActivity$11(this, dialog));
      dialog.findViewById(R.id.menuPrivacy).setOnClickListener(new MainMenuActivity$12(this, dialog));
      dialog.findViewById(R.id.menuRate).setOnClickListener(new MainMenuActivity$13(this, dialog));
      dialog.findViewById(R.id.menuEmail).setOnClickListener(new MainMenuActivity$14(this, dialog));
      dialog.findViewById(R.id.menuHelp).setOnClickListener(new MainMenuActivity$15(this, dialog));
      dialog.findViewById(R.id.menuFacebook).setOnClickListener(new MainMenuActivity$16(this, dialog));
      dialog.findViewById(R.id.menuWebsite).setOnClickListener(new MainMenuActivity$17(this, dialog));
      dialog.findViewById(R.id.menuYoutube).setOnClickListener(new MainMenuActivity$18(this, dialog));
      // The cancel listener covers closing the dialog without choosing a row.
      dialog.setOnCancelListener(new MainMenuActivity$19(this));
      dialog.show();
   }
   
   void email_Click(View v)
   {
      mSocialHandler.email_Click();
   }
   
   /**
    * mediateCounter starts at -2, and Java's % keeps the sign, so -2 and -1 show nothing. At 3, 8,
    * 13 the promoter shows. Other counts only advance. The counter is static, so the cycle carries
    * across activity instances.
    */
   private void mediate()
   {
      // Insert Medaition
      
      if(mediateCounter%5 == 3)
      {
           showFullvAd();
      }
      // The check reads the count before this increment, so counts -2 to 3 mean the first promoter
      // comes on the sixth unpaid onStart.
      mediateCounter++;
   }
   
   public void showFullvAd()
   {
     // getChooser excludes the previous index, so the same ad is never picked twice in a row.
     currentFullvAd = getChooser(oldFullvAd);
     
     Promoter newFragment = new Promoter();
    
     
     newFragment.setCurrentAd(currentFullvAd);
     newFragment.setActivity(this);
     // The Promoter fragment gets the chosen ad index and this activity, and it is shown under the
     // tag "promoter".
     newFragment.show(getSupportFragmentManager(), "promoter");
     
     // Remembered so the next showFullvAd picks a different index.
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
        // Route discovery runs only while the screen is started, and onStop removes the same
        // callback.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        
         //Load Commercial
        if (!paid & showCommercial) 
        {
            // The promoter cycle only advances on starts of unpaid runs with showCommercial set.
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
     // The integer division groups draws into tens, so 37 gives 3. On a match with chooserCompare,
     // a new draw is made by recursion.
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
      // back from another screen, the home screen hosts the player again
      g_BaseActivity = this;
      // Reapplies hint visibility from the static hint state when returning from another screen.
      showFtue();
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
         // The purchase runs only for unpaid runs, which are the only runs where onCreate builds
         // inappHandler.
         if((!paid) && (inappHandler != null))
         {
            // The handler's test flag chooses a simulated purchase over a real purchase request.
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
          // Opens the store listing for APP_FULL through a market URI.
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
          // The SETTINGS hint is completed before the settings screen opens.
          ftueStep(FTUEStates.SETTINGS);
          startActivity(new Intent(getBaseContext(), ExtraSettings.class));
          itemSelected = true;
          break;     
            
       case R.id.menu_gyro:
          startActivity(new Intent(getBaseContext(), GyroSettings.class));
          itemSelected = true;
          break;
          
       case R.id.menu_radio:
          // Completes the RADIO_ACTIVITY hint, which takes effect only when that hint is current.
          ftueStep(FTUEStates.RADIO_ACTIVITY);
          startActivity(new Intent(getBaseContext(), RadioFragmentActivity.class));
          itemSelected = true;
          break;  

       case R.id.media_route_menu_item:
          
         // Route choice is handled by the action provider and the router callback, so the click is
         // only consumed here.
         itemSelected = true;
         break;  
               
       default:    
         itemSelected =  super.onOptionsItemSelected(item);
         break;
       }
       
       return itemSelected;
   }
   
   
   
   /**
    * Only choices 0 and 2 set a title and message. Any other value shows a dialog with just the
    * button.
    */
   void launchDialog(int textChoice)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      // choose text
      switch(textChoice)
      {
         case 0:
         
           
            builder.setTitle(this.getResources().getString(R.string.menu_Instruc));
            // The paid and free runs get different help text.
            if(paid)
               builder.setMessage(this.getResources().getString(R.string.helppaid));
            else
               builder.setMessage(this.getResources().getString(R.string.help));
            
           break;
              
           case 2:  // launch TV Message
              
              builder.setTitle(this.getResources().getString(R.string.menu_TV));        
              builder.setMessage(this.getResources().getString(R.string.TV));
              break;    

         default:
            break;
      }

      builder.setPositiveButton(this.getResources().getString(R.string.perm4), new MainMenuActivity$8(this));
            
      AlertDialog alertDialog = builder.create();
      // The show listener receives the dialog itself, so it can reach the dialog's views once
      // shown.
      alertDialog.setOnShowListener(new MainMenuActivity$9(this, alertDialog));
      alertDialog.show();
   }
   
   private void shareIntent()
   {
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      // Shares plain text through the system chooser, so the user picks the target app.
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Astral 3d FX Music Visualizer-3D Eye Candy");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=astral.teffexf");
      startActivity(Intent.createChooser(sharingIntent, "Share via"));
   }
   
  
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Three menu resources are possible: the two paid variants differ by xendex, and unpaid runs
      // get flowmenu.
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
         // This relies on the inflated menu holding media_route_menu_item with a
         // MediaRouteActionProvider, and the provider uses the selector built in onCreate.
         MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
         mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

      
      
      return true;
   }
   
   @Override
   public void onDestroy() 
   {
	  // Cleared first so other screens stop treating music as ready while the player is released.
	  ready4Music = false;
      
      if(musicHandlerRadio != null)
      {    
    	  // After release the shared player's state goes back to IDLE and restartMusic is cleared.
    	  musicHandlerRadio.releasePlayer();
          GLActivity.restartMusic = false;
          MusicHandlerRadio.state = MusicHandlerRadio.IDLE;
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
	   if(!visualStarted)
       {
    	   // Only PLAYING is paused, and it moves to PAUSED. Other states are left as they are.
    	   if((ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null) && (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING))
    	   {
    		   ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
    		   MusicHandlerRadio.state = MusicHandlerRadio.PAUSED;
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
     
      // Returning false leaves every key event to the default handling.
      return false;
   }
   
 
   
 
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   {
      super.onActivityResult(requestCode, resultCode, data);
      // Only unpaid runs have a handler to receive purchase results, including those that arrive
      // under request code 357.
      if(!paid  && (inappHandler != null))
         inappHandler.onActivityResult(requestCode, resultCode, data);
   }
      
}
