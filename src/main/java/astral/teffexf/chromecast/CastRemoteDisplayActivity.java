/*
 * Hosts the phone-side menu while visuals are cast to a TV through a Cast remote display. On
 * create it builds a route selector for the default receiver and takes the cast device either from
 * the selected route of a service that is already running or from the launching intent. When no
 * service runs yet, it starts PresentationService. Once the session starts, the service is
 * attached to the static MainMenuView so that menu input reaches the presentation. Losing the
 * route stops the service and returns to the main menu, while a session error finishes the
 * activity. Losing the route or pressing back also pauses radio playback through shared static
 * state.
 */
package astral.teffexf.chromecast;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.common.api.Status;

import astral.teffexf.PermissionHandler;
import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.InAppActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.billing.InappHandler;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.MyService;

public class CastRemoteDisplayActivity extends InAppActivity {
    /** Whether the TV shows the artist/title overlay (FirstScreenPresentation.artistChange). */
    public static boolean showArtist = true;
    private final String TAG = "CastRDisplayActivity";
    /**
     * Static so that DestroyActivity and the service callbacks can reach it from any instance;
     * each onCreate replaces it with the newest activity's view.
     */
    static MainMenuView mMainMenuView;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    /**
     * Set from the selected route or from the intent extra; cleared when the route is lost or the
     * session fails.
     */
    private CastDevice mCastDevice;

    /**
     * Compared with M to decide whether storage permissions are requested at runtime.
     */
    final int installedAndroid = Build.VERSION.SDK_INT;
    PermissionHandler permissionHandler;
    static final int colorBlack = Color.BLACK;
    static final int colorWhite = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lunar_layout);
        mMainMenuView = (MainMenuView) findViewById(R.id.lunar);
        mMainMenuView.setCast(true, this);

        permissionHandler = new PermissionHandler(this, true);

        // The in-app handler exists only for unpaid users, so every later use checks for null.
        if (!MainMenuActivity.paid) {
            inappHandler = new InappHandler(this);
        }
        if (MainMenuActivity.paid){
            // From M on, music starts only after the permission result reaches
            // onRequestPermissionsResult; on older versions it starts at once.
            if (installedAndroid >= Build.VERSION_CODES.M) {
                permissionHandler.checkPermissions();
            }else {
                initializeMusic();
            }
        }
        //Chromcast stuff
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        // Matches only routes that can run the library's default media receiver; the same selector
        // feeds the cast button and the router callback.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build();

        // A live service instance means a session is already running, so its device is read from
        // the selected route instead of the intent.
        if (isRemoteDisplaying()) {
            mCastDevice = CastDevice.getFromBundle(mMediaRouter
                    .getSelectedRoute().getExtras());
            // The menu steers the presentation of the service that is already running.
            mMainMenuView.presentationService = (PresentationService) CastRemoteDisplayLocalService.getInstance();
        } else {
            // Without extras the device stays null, and the start check below then skips starting
            // a service.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                mCastDevice = bundle.getParcelable("CastDevice");
            }
        }
        // The discovery flag makes the router scan for matching routes while this callback is
        // registered; onDestroy removes it.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        // Checked again so that a running session is not started a second time.
        if (!isRemoteDisplaying() && mCastDevice != null) {
            startCastService(mCastDevice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presentation takes its context from g_BaseActivity and loads the settings of the TV's
        // visual under code 2; the cast settings screens change both while they are open.
        MainMenuActivity.g_BaseActivity = this;
        SettingsHandlerAFX.currentActivity = 2;
    }

    /**
     * Called directly before M, or after both storage permissions are granted.
     */
    public void initializeMusic(){
        // The handler made on the home screen is reused; one is made here only when none exists.
        if (MainMenuActivity.musicHandlerRadio == null) {
            MainMenuActivity.musicHandlerRadio = MusicHandlerRadio.getMusicHandlerRadio(this);
        }
    }

    /**
     * Ends the cast screen from outside (back on the TV): finishes the activity that hosts the
     * menu, whose onDestroy stops the remote display service. Works on the static menu view, so it
     * may be called on any instance.
     */
    public void DestroyActivity() {
        if (mMainMenuView != null) {
            ((Activity) mMainMenuView.getContext()).finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (MainMenuActivity.paid) {
            getMenuInflater().inflate(R.menu.flowmenupaid, menu);
        } else {
            getMenuInflater().inflate(R.menu.flowmenu, menu);
        }
        // The cast button gets the same selector, so it lists the routes the router callback
        // watches.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed first, so route events no longer reach this finished activity.
        mMediaRouter.removeCallback(mMediaRouterCallback);
        // The service is stopped only while an instance exists; a null instance means there is
        // nothing to stop.
        if (isRemoteDisplaying()) {
            CastRemoteDisplayLocalService.stopService();
        }
        if (inappHandler != null) {
            inappHandler.cleanUp();
        }
    }

    private boolean isRemoteDisplaying() {
        // Treats any non-null service instance as an active remote display.
        return (CastRemoteDisplayLocalService.getInstance() == null) ? false : true;

    }

    private void initError() {
        Toast toast = Toast.makeText(getApplicationContext(), "init error", Toast.LENGTH_SHORT);
        // Falls back to the router's default route, dropping the cast route that failed.
        mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
        toast.show();
    }

    /**
     * Only unselection acts; selection is left to the route button and onCreate.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            // Pauses radio playback the same way onBackPressed does: stops the player, marks pause
            // as pressed, sets state to PAUSED and resets the play button if the GL screen created
            // one.
            if (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING && MyService.instance != null) {
                MyService.instance.StopExoplayer();
                GLActivity.pressedPause = true;
                MusicHandlerRadio.state = MusicHandlerRadio.PAUSED;
                if (GLActivity.imgBtnPlay != null) {
                    GLActivity.imgBtnPlay.setImageResource(R.drawable.btn_play);
                }
            }
            if (isRemoteDisplaying()) {
                CastRemoteDisplayLocalService.stopService();
            }
            // Forgets the device, closes this screen and opens the main menu in its place.
            mCastDevice = null;
            finish();
            startActivity(new Intent(getBaseContext(), MainMenuActivity.class));
        }
    };

    private void startCastService(CastDevice castDevice) {
        Intent notificationIntent = new Intent(this, CastRemoteDisplayActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity forward from the
        // notification instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        CastRemoteDisplayLocalService.NotificationSettings settings =
                new CastRemoteDisplayLocalService.NotificationSettings.Builder()
                        .setNotificationPendingIntent(notificationPendingIntent).build();

        // The library's default receiver id, as on the home screen.
        String applicationId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
        // Only the session-start and error callbacks change state; the others just log.
        CastRemoteDisplayLocalService.Callbacks callbacks = new CastRemoteDisplayLocalService.Callbacks() {
            @Override
            public void onServiceCreated(
                    CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
                Log.d(TAG, "onServiceCreated");
            }

            @Override
            public void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service) {
                Log.d(TAG, "onServiceStarted");
                // Joins the menu to the service, so row taps and arrows reach its presentation.
                mMainMenuView.presentationService = (PresentationService) service;
            }

            @Override
            public void onRemoteDisplaySessionEnded(CastRemoteDisplayLocalService service) {
                Log.d(TAG, "onServiceEnded");
            }

            @Override
            public void onRemoteDisplayMuteStateChanged(boolean muted) {
            }

            @Override
            public void onRemoteDisplaySessionError(Status errorReason) {
                int code = errorReason.getStatusCode();
                Log.d(TAG, "onServiceError: " + code);

                // The error path drops back to the default route, forgets the device and finishes,
                // and onDestroy then stops the service if an instance remains.
                initError();
                mCastDevice = null;
                finish();
            }

        };

        // Starts PresentationService for the chosen device; the callbacks above report the
        // session's progress later.
        CastRemoteDisplayLocalService.startService(
                this,
                PresentationService.class,
                applicationId,
                castDevice,
                settings,
                callbacks
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        int itemId = item.getItemId();
        // Left empty on purpose: the action provider handles the route button, and the method
        // still returns true.
        if (itemId == R.id.media_route_menu_item) {
        } else if (itemId == R.id.menu_Setting) {
            startActivity(new Intent(getBaseContext(), SettingsActivityCast.class));
        } else if (itemId == R.id.menu_moreWallpaper) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
        } else if (itemId == R.id.menu_Instruction) {
            // show dialog screen with instructions!
            launchDialog(0);
        } else if (itemId == R.id.menu_vidoes) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/ExampleChannel/videos")));
        } else if (itemId == R.id.menu_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=astral.teffexf")));
        } else if (itemId == R.id.menu_FullVers) {
            // Purchases are offered only while unpaid and when a handler exists; the handler's
            // test flag switches to a simulated purchase.
            if (!MainMenuActivity.paid && (inappHandler != null)) {
                if (inappHandler.test) {
                    inappHandler.simulatePurchase(CastRemoteDisplayActivity.this);
                } else {
                    inappHandler.purchaseRequest(CastRemoteDisplayActivity.this);
                }
            }
        } else if (itemId == R.id.menu_radio) {
            startActivity(new Intent(getBaseContext(), RadioFragmentActivity.class));
        } else if (itemId == R.id.menu_share) {
            shareIntent();
        } else if (itemId == R.id.menu_menu_TV) {
            launchDialog(2);
        } else if (itemId == R.id.menu_gyro) {
            startActivity(new Intent(getBaseContext(), GyroSettingsCast.class));
        } else{
            // Ids not handled here go to the superclass, whose result is returned.
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Choice 0 shows the instructions, whose text depends on the paid flag, and choice 2 shows the
     * TV text; any other value shows an empty, untitled text with only the dismiss button.
     */
    private void launchDialog(int textChoice){
        final Dialog dialog = new Dialog(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(colorBlack);
        TextView dialogText = new TextView(this);
        dialogText.setTextColor(colorWhite);
        dialogText.setBackgroundColor(colorBlack);
        dialogText.setPadding(4,0,4,10);
        switch (textChoice){
            case 0:
                String title = getResources().getString(R.string.menu_Instruc);
                dialog.setTitle(title);
                if (MainMenuActivity.paid){
                    dialogText.setText(getResources().getString(R.string.helpcastpaid));
                }else{
                    dialogText.setText(getResources().getString(R.string.helpcast));
                }
                break;
            case 2:
                String title2 = getResources().getString(R.string.menu_TV);
                String text2 = getResources().getString(R.string.TV);
                dialog.setTitle(title2);
                dialogText.setText(text2);
                break;
            default:
                break;
        }
        layout.addView(dialogText);
        Button buttonYES = new Button(this);
        buttonYES.setTextColor(colorBlack);
        buttonYES.setText(getResources().getString(R.string.perm4));
        buttonYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(buttonYES);
        dialog.setContentView(layout);
        dialog.show();
    }

    private void shareIntent(){
        // Offers plain-text subject and link through a chooser, so the user picks the app that
        // shares it.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Astral 3d FX Music Visualizer-3D Eye Candy");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=astral.teffexf");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase results go to the handler only while unpaid; a paid user has no handler to
        // receive them.
        if (!MainMenuActivity.paid && (inappHandler != null)) {
            inappHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // A cancelled request delivers empty result arrays
                if (grantResults.length < 2) {
                    break;
                }
                // Music starts only if both of the first two results are granted; with either one
                // denied, nothing happens.
                boolean readExternalAccepted = false;
                boolean writeExternalAccepted = false;
                readExternalAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                writeExternalAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readExternalAccepted && writeExternalAccepted) {
                    initializeMusic();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses radio playback before leaving, with the same steps as on route loss, and only
        // when it is playing and the service exists.
        if (MusicHandlerRadio.state == MusicHandlerRadio.PLAYING && MyService.instance != null) {
            MyService.instance.StopExoplayer();
            GLActivity.pressedPause = true;
            MusicHandlerRadio.state = MusicHandlerRadio.PAUSED;
            if (GLActivity.imgBtnPlay != null) {
                GLActivity.imgBtnPlay.setImageResource(R.drawable.btn_play);
            }
        }
        super.onBackPressed();
    }
}
