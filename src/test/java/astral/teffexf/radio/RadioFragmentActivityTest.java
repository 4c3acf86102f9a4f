package astral.teffexf.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import astral.teffexf.R;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.utilities.MyService;

/**
 * The tall 800 by 1400 dp qualifier gives both lists room to lay out the rows the tests click,
 * because findViewHolderForAdapterPosition returns null for a position that is not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1400dp")
public class RadioFragmentActivityTest {

    /**
     * Started fresh for each test on port 0, which takes any free port, so runs never compete for
     * a fixed port.
     */
    private StationStandIn standIn;
    /**
     * Set only by the playback test, and tearDown uses it as the sign that MyService built the
     * shared ExoPlayer, which must then be released.
     */
    private MyService service;
    /**
     * The property's value from before setUp, which tearDown puts back.
     */
    private String setting;

    @Before
    public void setUp() throws Exception {
        standIn = new StationStandIn(0);
        setting = System.getProperty(StationStandIn.PROPERTY);
        System.setProperty(StationStandIn.PROPERTY, "http://127.0.0.1:" + standIn.port());
        // These static fields outlive an activity and carry over between tests in the same JVM.
        // Resetting them to tab 0 and no playing tab (-1) keeps an earlier test's taps from
        // choosing the tab this test opens on.
        RadioFragmentActivity.selectedFragment = 0;
        RadioFragmentActivity.currentPlayingFragment = -1;
        // The handler is static as well, so clearing it makes the playback test install its own.
        MainMenuActivity.musicHandlerRadio = null;
    }

    @After
    public void tearDown() throws Exception {
        if (service != null)
            ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        MainMenuActivity.musicHandlerRadio = null;
        System.setProperty(StationStandIn.PROPERTY, setting);
        standIn.close();
    }

    /**
     * Runs pending main-looper work first, so the effects of earlier clicks (new fragment, rebound
     * adapter) are laid out. It then returns the view holder at that adapter position in the list
     * with the given id.
     */
    private static RecyclerView.ViewHolder item(RadioFragmentActivity activity, int list, int position) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tappedStationPlaysTheStandInStreamAndShowsItsMetadata() throws Exception {
        // What the home screen sets up before the radio screen: the music handler and MyService,
        // which builds the one ExoPlayer.
        RadioFragmentActivity activity = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        MainMenuActivity.musicHandlerRadio = MusicHandlerRadio.getMusicHandlerRadio(activity);
        service = Robolectric.buildService(MyService.class).create().get();
        // Robolectric's AudioTrack takes all data at once, so the player plays all it holds in one
        // step and then waits for more; whether it played is caught when it happens.
        boolean[] played = {false};
        // The listener is attached before any click, so the moment playback starts cannot pass
        // unseen.
        ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The OR keeps a true once it has been seen, even after the player stops again to
                // wait for data.
                played[0] |= isPlaying;
            }
        });

        // Trance tab, "RauteMusik TRANCE"
        item(activity, R.id.rvHeadrs, 3).itemView.performClick();
        // Header 3 opens the Trance tab, and its station at position 2 streams from
        // trance-high.rautemusik.fm, which the URI check below expects under the local server's
        // base.
        item(activity, R.id.rvSongsList, 2).itemView.performClick();

        ExoPlayerHandler handler = ExoPlayerHandler.GetExoplayerhandler();
        TextView title, artist;
        // Polls up to 500 rounds, each about 10 ms of real time plus 10 ms of looper time, until
        // playback was seen and the title text is filled in.
        int waits = 0;
        do {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The sleep gives the server and player threads real time to deliver audio and
            // metadata, which advancing the looper clock alone does not.
            Thread.sleep(10);
            // The row is looked up again each round, because a rebind can put the station in a
            // different view.
            View station = item(activity, R.id.rvSongsList, 2).itemView;
            title = station.findViewById(R.id.tvSongTitle);
            artist = station.findViewById(R.id.tvSongArtist);
        } while (++waits < 500 && !(played[0] && title.length() > 0));

        assertTrue("the player plays", played[0]);
        // The station's host and query string must both survive as the path on the local base
        // address.
        assertEquals("http://127.0.0.1:" + standIn.port() + "/trance-high.rautemusik.fm?ref=mobile-visuals",
                handler.exoPlayerInstance().getCurrentMediaItem().localConfiguration.uri.toString());
        // The server sends StreamTitle 'Stand in - trance-high.rautemusik.fm'. Split at the dash,
        // the part after it, with its leading space, becomes the title, and the part before it
        // becomes the artist "Stand in".
        assertEquals(" trance-high.rautemusik.fm", title.getText().toString());
        assertEquals("Stand in", artist.getText().toString());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // MyService's notification shows the same title as the row, read from its android.title
        // extra.
        assertEquals(" trance-high.rautemusik.fm", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // a station title with no artist before its dash
        MainMenuActivity.musicHandlerRadio.onMediaMetadataChanged(new MediaMetadata.Builder().setTitle("-Intro").build());
        // "-Intro" has nothing before the dash, and the title then shows as "Intro" with no
        // leading space, unlike the station title above.
        assertEquals("Intro", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void eachTabOpensItsGenreAndReopeningShowsThePlayingTab() {
        // The two arrays are matched to the headers by index, so the tab order and both arrays
        // must stay aligned.
        Class<?>[] genres = {AmbientFragment.class, HouseFragment.class, TechnoFragment.class, TranceFragment.class,
                IndianFragment.class, TopFragment.class, RockFragment.class, EightiesFragment.class};
        String[] headers = {"Ambient", "House", "Techno", "Trance", "Indian pop", "Top 40", "Rock", "80s & 90s"};
        RadioFragmentActivity activity = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        for (int tab = 0; tab < genres.length; tab++) {
            item(activity, R.id.rvHeadrs, tab).itemView.performClick();
            // Idling lets the fragment transaction commit before frame_radio is read.
            ShadowLooper.idleMainLooper();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_radio);
            assertSame(genres[tab], shown.getClass());
            assertEquals(headers[tab], ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        }

        // Last tab picked: 80s & 90s; a station tapped in Rock makes Rock the tab a new screen opens.
        item(activity, R.id.rvHeadrs, 6).itemView.performClick();
        item(activity, R.id.rvSongsList, 1).itemView.performClick();
        item(activity, R.id.rvHeadrs, 7).itemView.performClick();
        // The tab this second activity opens on can only come from the static fields the taps left
        // behind, since nothing else is shared with the first activity.
        RadioFragmentActivity again = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertSame(RockFragment.class, again.getSupportFragmentManager().findFragmentById(R.id.frame_radio).getClass());

        // turning the screen recreates it with one station grid, not a second over the restored one
        ActivityController<RadioFragmentActivity> turned = Robolectric.buildActivity(RadioFragmentActivity.class).setup().recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.frame_radio).count());
    }

    @Test
    public void eachStationPointsTheLinkAtItsStream() {
        // tab -> for each grid position, a part of the station's own stream address
        String[][] streams = {
                {"psychill", "nature-sounds", "spa-lounge", "lounge-high.rautemusik", "technolovers.fm/lounge"},
                {"technolovers.fm/house", "future-house", "electro-house"},
                {"uk5.internet-radio.com", "rautemusik.fm/techno", "harder-high.rautemusik"},
                {"radyo1.radyo-dinle.tc", "psyndora", "trance-high.rautemusik", "technolovers.fm/psytrance",
                        "technolovers.fm/trance", "uplifting-trance"},
                {"fastcast4u", "radio-streams.net", "198.15.94.34", "streemlion"},
                {"top40-high", "main-high", "charthits-high"},
                {"144.217.158.59", "guerrilla"},
                {"80s-high", "90s-high", "eurodance"}};
        RadioFragmentActivity activity = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        for (int tab = 0; tab < streams.length; tab++) {
            item(activity, R.id.rvHeadrs, tab).itemView.performClick();
            ShadowLooper.idleMainLooper();
            // The row count is checked first, so an added or removed station fails with a clear
            // count mismatch instead of a missing row or a null holder.
            assertEquals(streams[tab].length, ((RecyclerView) activity.findViewById(R.id.rvSongsList)).getAdapter().getItemCount());
            for (int position = 0; position < streams[tab].length; position++) {
                item(activity, R.id.rvSongsList, position).itemView.performClick();
                // radioLink is read straight after performClick without idling, so the tap must
                // set it synchronously. The link doubles as the failure message and shows the
                // address that came out.
                String link = SettingsHandlerAFX.radioLink;
                assertTrue(link, link.contains(streams[tab][position]));
            }
        }
    }

    @Test
    public void withoutNetworkTheScreenSaysTheRadioNeedsIt() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network makes ConnectivityManager report no connection, so the screen has
        // to show the rnii message as a toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(RadioFragmentActivity.class).setup();
        // Drains tasks the activity posted during setup, since the toast may be shown from one of
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.rnii), ShadowToast.getTextOfLatestToast());
    }
}
