/*
 * Hosts the radio screen, with a horizontal strip of eight genre tabs above a frame that holds one
 * genre fragment at a time. onCreate builds the tabs and opens the genre of the playing channel,
 * or else the last chosen tab. Both values live in static fields that outlive the activity. Tab
 * clicks come back through recyclerviewOnClick, which swaps the fragment. While resumed, the
 * activity listens to the shared ExoPlayer and refreshes the genre list adapter on each playback
 * change; it also logs first use of the radio and warns when no network is connected.
 */
package astral.teffexf.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import astral.teffexf.R;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.radio.adapter.HorizontalTabAdapter;
import astral.teffexf.utilities.EdgeToEdgeUtil;
import astral.teffexf.utilities.IBaseActivity;
import astral.teffexf.utilities.MyService;
import astral.teffexf.utilities.StatisticsHandler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.Listener, HorizontalTabAdapter.ClickInterface {
    private int navAction;

    RecyclerView rvHeadrs;
    private ArrayList<String> headersArray;

    /**
     * Static, so the last tab chosen survives leaving and reopening the activity;
     * showRecyclerviewList falls back to it when no genre is marked as playing.
     */
    public static int selectedFragment = 0;

    TextView tvSetText;
    ImageView ivSettingBack;
    private StatisticsHandler statisticsHandler;

    public static int viewedFragment = 0;
    public static int currentlyPlayingChannel = 0;
    /**
     * -1 means no genre is marked as playing; a value from 0 to 7 makes showRecyclerviewList open
     * that genre instead of selectedFragment.
     */
    public static int currentPlayingFragment = -1;
    /**
     * Read again from preferences on every onResume, and true when the key has never been written.
     */
    public static boolean radioChosen = false;

    /**
     * The fragment last created for the frame; onPlayerStateChanged refreshes the list only once
     * this has been set.
     */
    private RadioFragment currentRadioFragment;
    private SettingsHandlerAFX settingshandler;

    /**
     * Advances the first-time-user queue when its current state is the radio step. It drops the
     * head of statesQueue, then stores the name of the new head under Ftue154 and makes it
     * currentFtueState. If the queue is empty after the removal, nothing is stored and
     * currentFtueState keeps the radio value, although apply still runs on the shared editor.
     */
    private void anotherStep()
    {
        if (MainMenuActivity.currentFtueState != null && MainMenuActivity.currentFtueState.equals (MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name ()))
        {
            MainMenuActivity.FTUEStates headFtueState = MainMenuActivity.statesQueue.peek ();
            MainMenuActivity.statesQueue.remove (headFtueState);

            headFtueState = MainMenuActivity.statesQueue.peek ();

            String recvdNextFtueState = "";

            if (headFtueState != null)
            {
                recvdNextFtueState = headFtueState.name ();
                MainMenuActivity.editor.putString ("Ftue154", recvdNextFtueState);
            }

            MainMenuActivity.editor.apply ();

            if (headFtueState != null)
            {
                MainMenuActivity.currentFtueState = recvdNextFtueState;
            }
        }
    }

    /**
     * Logs the "Has used radio" statistic at most once while the radio_usedzf flag stays stored:
     * the flag reads false by default, and after the first log it is written as true, so later
     * calls skip the log. statisticsHandler must already exist, which is why onCreate calls this
     * last.
     */
    private void sharedprefHasUsedradio() {
        SharedPreferences preferences = getSharedPreferences("net.sampleowner.android.glwallpaperexample", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences != null && editor != null) {
            if (preferences.getBoolean("radio_usedzf", false) == false) {
                statisticsHandler.statistics("Has used radio");
                editor.putBoolean("radio_usedzf", true);
                editor.apply();
            }
        }
    }

    /**
     * Uses replace, so a fragment restored into frame_radio after recreation is removed first. It
     * is called only from showRecyclerviewList in onCreate, and later tab changes go through
     * replaceFragment, so frame_radio holds a single genre fragment.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Reports only whether an active network is connected; onCreate uses the result just to show a
     * toast and opens the radio screen either way.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {

        // Set on every back navigation, including the toolbar back icon, whose click handler calls
        // this method.
        MyService.activityChanging = true;
        final boolean ftueActive = true;

        if (ftueActive == false)
        {
            anotherStep ();
            super.onBackPressed ();
        }
        else
        {
            super.onBackPressed ();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen stuff
        int UI_OPTIONS_RADIO = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS_RADIO);
        setContentView(R.layout.activity_main);
        EdgeToEdgeUtil.enableEdgeToEdge(this, findViewById(android.R.id.content), true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showRecyclerviewList();

        // Must be built before sharedprefHasUsedradio runs at the end of onCreate, since that
        // method logs through it.
        statisticsHandler = new StatisticsHandler(this);

        // Publishes this activity as the shared IBaseActivity reference; its getContext returns
        // the activity itself.
        MainMenuActivity.g_BaseActivity = this;
        settingshandler = new SettingsHandlerAFX(this,true);
        settingshandler.valuesOnCreate();
        SettingsHandlerAFX.currentActivity=3;

        // Setting up custom toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.settings_toolbar);
        // The custom view's parent is the support Toolbar; zeroing its content insets and padding
        // lets the custom layout reach both edges.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        tvSetText = (TextView) findViewById(R.id.tvSetText);
        ivSettingBack = (ImageView) findViewById(R.id.ivSettingBack);
        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (!isNetworkAvailable(this))
            Toast.makeText(this, R.string.rnii, Toast.LENGTH_SHORT).show();

        sharedprefHasUsedradio();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes the listener while paused, pairing with the addListener in onResume. The handler
        // may not hold a player yet, hence the null check in both places.
        ExoPlayerHandler exoplayerhandler = ExoPlayerHandler.GetExoplayerhandler();
        ExoPlayer player = exoplayerhandler.exoPlayerInstance();
        if(player != null) {
            player.removeListener(this);
        }

    }

    /**
     * Called when playWhenReady or the playback state changes while registered. commonAdapter is
     * static in RadioFragment and is reassigned by whichever genre fragment built its list last,
     * so this redraws the list on screen.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (currentRadioFragment != null) {
            if (RadioFragment.commonAdapter != null) {
                RadioFragment.commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        int UI_OPTIONS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);

        ExoPlayerHandler exoplayerhandler = ExoPlayerHandler.GetExoplayerhandler();
        ExoPlayer player = exoplayerhandler.exoPlayerInstance();
        if(player != null) {
            player.addListener(this);
        }

        SharedPreferences prefs = getSharedPreferences("net.sampleowner.android.glwallpaperexample", Context.MODE_PRIVATE);
        radioChosen = prefs.getBoolean("radio_chosen_in_the_hood", true);

    }

    @Override
    public void recyclerviewOnClick(int itemPosition) {
        // Stored first, so a later onCreate reopens this tab when nothing is playing. Positions
        // follow the header order in showRecyclerviewList: 2 opens Techno and 6 opens Rock. A
        // position outside 0 to 7 leaves currentRadioFragment as it was.
        selectedFragment = itemPosition;
        switch (itemPosition){
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;
            case 5:
                currentRadioFragment = new TopFragment();
                break;
            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
        };
        replaceFragment(currentRadioFragment);
    }

    /**
     * commit is asynchronous, so the new fragment's views, and its assignment of commonAdapter,
     * appear only after this method returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    public void showRecyclerviewList()
    {
        // Parallel to headersArray: image i belongs to header i, and both follow the positions
        // used by the switch statements here and in recyclerviewOnClick. A new genre must take the
        // same index in all four places.
        int[] imagesArray = {
                R.drawable.psyndorasky,
                R.drawable.cryst1,
                R.drawable.album_techno,
                R.drawable.b20,
                R.drawable.dreamstime_l_12353973,
                R.drawable.top402,
                R.drawable.album_rock,
                R.drawable.album_eighty_ninty};


        headersArray = new ArrayList<>();
        headersArray.add("Ambient");
        headersArray.add("House");
        headersArray.add("Techno");
        headersArray.add("Trance");
        headersArray.add("Indian pop");
        headersArray.add("Top 40");
        headersArray.add("Rock");
        headersArray.add("80s & 90s");

        rvHeadrs = (RecyclerView) findViewById(R.id.rvHeadrs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvHeadrs.setLayoutManager(layoutManager);


        // Open the tab of the playing channel, otherwise the last selected one
        int initialFragmentIdx = currentPlayingFragment;
        // Example: with currentPlayingFragment 3 and selectedFragment 6, Trance opens; with
        // currentPlayingFragment -1 and selectedFragment 6, Rock opens.
        if (currentPlayingFragment < 0)
        {
            initialFragmentIdx = selectedFragment;
        }

        switch (initialFragmentIdx)
        {
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;
            case 5:
                currentRadioFragment = new TopFragment();
                break;
            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
        };

        addFragment(currentRadioFragment);

        // The adapter gets the same index as the fragment just added, so the strip and the frame
        // start on one genre; clicks come back through recyclerviewOnClick on this activity.
        HorizontalTabAdapter adapter = new HorizontalTabAdapter(this, this, headersArray, imagesArray, initialFragmentIdx);
        rvHeadrs.setAdapter(adapter);
    }
}
