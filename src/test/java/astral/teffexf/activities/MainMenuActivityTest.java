/*
 * Robolectric tests for the home screen. They drive its card list, its menu dialog, its first-run
 * hints and its cast route callback, then check the intents it starts and the static fields it
 * leaves behind. The shared helpers do the clicking and idle the main looper after each click, so
 * queued layout and dialog work has run before anything is asserted. Started activities are read
 * from the activity's shadow. Each read removes the intent it returns, so consecutive checks see
 * only the newest start.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.images.WebImage;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import astral.teffexf.R;
import astral.teffexf.adapter.HomeItemListAdapter;
import astral.teffexf.chromecast.CastRemoteDisplayActivity;
import astral.teffexf.radio.RadioFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /**
     * These statics survive from one test to the next, so they are reset to the first card with no
     * radio handler.
     */
    @Before
    public void setUp() {
        MainMenuActivity.visualizer = 0;
        MainMenuActivity.mCurrentCaroueselIndex = 0;
        MainMenuActivity.musicHandlerRadio = null;
    }

    /**
     * Creates, starts and resumes a fresh home activity. The static fields it sets are the ones
     * the tests inspect.
     */
    private static MainMenuActivity home() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /**
     * Clicks the play button of the card at an adapter position, as a user would.
     */
    private static void clickCard(MainMenuActivity home, int position) {
        RecyclerView cards = home.findViewById(R.id.rvHome);
        // A view holder exists only for a laid-out row, so the list is scrolled there and the
        // looper is idled before the holder is looked up. Otherwise the lookup could return null.
        cards.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemPlay).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosingAVisualOpensThePlayerOnIt() {
        MainMenuActivity home = home();
        // The home list shows one card for each of the thirteen visuals.
        assertEquals(13, ((RecyclerView) home.findViewById(R.id.rvHome)).getAdapter().getItemCount());

        clickCard(home, 1);   // Cosmic Voyage
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GLActivity.class.getName(), intent.getComponent().getClassName());
        // Card position 1 is expected to select carousel index 1, which the activity maps to
        // visualizer 3.
        assertEquals(1, MainMenuActivity.mCurrentCaroueselIndex);
        assertEquals(3, MainMenuActivity.visualizer);
    }

    @Test
    public void theChosenCardMovesToTheFrontAndStillOpensItsOwnVisual() {
        MainMenuActivity home = home();
        clickCard(home, 2);   // Cyborg Morph
        HomeItemListAdapter adapter = (HomeItemListAdapter) ((RecyclerView) home.findViewById(R.id.rvHome)).getAdapter();
        // Clicking position 2 moved carousel 2 to the front and pushed the old first card,
        // carousel 0, down to position 1.
        assertEquals(2, adapter.itemList.get(0).getCarouselIndex());
        assertEquals(0, adapter.itemList.get(1).getCarouselIndex());

        // Position 0 now holds carousel 2, which is expected to map to visualizer 6.
        clickCard(home, 0);
        assertEquals(2, MainMenuActivity.mCurrentCaroueselIndex);
        assertEquals(6, MainMenuActivity.visualizer);
        clickCard(home, 1);   // the former first card, shifted down by the move
        assertEquals(0, MainMenuActivity.mCurrentCaroueselIndex);
        // Carousel 0 is expected to map to visualizer 12, not 0, so carousel index and visualizer
        // number are separate values.
        assertEquals(12, MainMenuActivity.visualizer);
    }

    /** Opens the menu dialog, clicks one row and returns the activity the row started (or null). */
    private static Intent clickMenuRow(MainMenuActivity home, int rowId) {
        home.findViewById(R.id.btnMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(rowId).performClick();
        // Idles so any work posted by the click runs before the dialog's state and the started
        // activity are read.
        ShadowLooper.idleMainLooper();
        assertFalse("every row closes the menu", menu.isShowing());
        // Returns null when the row started nothing, as the buy and help rows are expected to do.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks that an intent is a plain view action on exactly the given data string.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void menuRowsOpenTheirLinks() {
        MainMenuActivity home = home();
        assertView("market://search?q=pub:Example+Studio", clickMenuRow(home, R.id.menuMoreApps));
        assertView("http://www.studio.example/privacypolicybothw.htm", clickMenuRow(home, R.id.menuPrivacy));
        assertView("market://details?id=astral.teffexf", clickMenuRow(home, R.id.menuRate));
        assertView("https://www.facebook.com/pages/Example-Studio/000000000000000", clickMenuRow(home, R.id.menuFacebook));
        assertView("http://www.example-studio.example/", clickMenuRow(home, R.id.menuWebsite));
        assertView("https://www.youtube.com/user/example-channel/videos", clickMenuRow(home, R.id.menuYoutube));

        // The email row wraps its send intent in a chooser. The inner intent is read from
        // EXTRA_INTENT and checked for an email MIME type and the first recipient.
        Intent chooser = clickMenuRow(home, R.id.menuEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@example-studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void buyRowOnlyClosesTheMenuAndTheFreeInstallStaysUnpaid() {
        MainMenuActivity home = home();
        // The paid flag is static. It is checked before and after the click, so the row cannot
        // have flipped it.
        assertFalse(MainMenuActivity.paid);
        assertNull(clickMenuRow(home, R.id.menuBuy));
        assertFalse(MainMenuActivity.paid);
    }

    @Test
    public void withoutAStoreAppMoreAppsFallsBackToTheRadio() {
        // With activity checking on, Robolectric fails a start whose intent no registered activity
        // resolves. No store app is registered, so the store link fails and the radio screen is
        // expected instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainMenuActivity home = home();
        Intent intent = clickMenuRow(home, R.id.menuMoreApps);
        assertEquals(RadioFragmentActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void helpRowShowsTheHelpDialogWithABlueOkThatClosesIt() {
        MainMenuActivity home = home();
        assertNull(clickMenuRow(home, R.id.menuHelp));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(home.getString(R.string.menu_Instruc), shadowOf(help).getTitle().toString());
        assertEquals(home.getString(R.string.help), shadowOf(help).getMessage().toString());
        // The OK button's text colour is compared as a resolved colour int, not as a resource id.
        assertEquals(ContextCompat.getColor(home, R.color.color_blue),
                help.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(help.isShowing());
    }

    @Test
    public void firstRunHintsAdvanceInOrderAndAreStored() {
        Context context = RuntimeEnvironment.getApplication();
        MainMenuActivity home = home();
        TextView hint = home.findViewById(R.id.tvFtue);
        assertEquals(MainMenuActivity.FTUEStates.SWIPE_UP.name(), MainMenuActivity.currentFtueState);
        assertEquals(home.getString(R.string.ftue_swipe_up), hint.getText().toString());

        // Opening the radio is not the current hint, so nothing advances
        shadowOf(home).clickMenuItem(R.id.menu_radio);
        assertEquals(MainMenuActivity.FTUEStates.SWIPE_UP.name(), MainMenuActivity.currentFtueState);

        ((RecyclerView) home.findViewById(R.id.rvHome)).scrollBy(0, 300);
        assertEquals(MainMenuActivity.FTUEStates.SETTINGS.name(), MainMenuActivity.currentFtueState);
        assertEquals(home.getString(R.string.ftue_settings), hint.getText().toString());
        assertEquals("SETTINGS", PreferenceManager.getDefaultSharedPreferences(context).getString("Ftue154", null));

        // A new start resumes at the stored hint
        home = home();
        // A new activity reloads the stored SETTINGS state, and the queue is expected to hold two
        // entries at that point.
        assertEquals(2, MainMenuActivity.statesQueue.size());
        shadowOf(home).clickMenuItem(R.id.menu_Setting);
        assertEquals(ExtraSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening settings moves to the radio-screen hint and also starts the extra settings
        // screen.
        assertEquals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name(), MainMenuActivity.currentFtueState);

        shadowOf(home).clickMenuItem(R.id.menu_radio);
        assertNull(MainMenuActivity.currentFtueState);
        assertEquals(View.GONE, home.findViewById(R.id.tvFtue).getVisibility());
        // After the last hint the hint view is gone, the state is null and the stored value is the
        // empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("Ftue154", null));

        home();
        assertNull(MainMenuActivity.currentFtueState);
        // A start after completion reads the empty string and builds no hints.
        assertTrue(MainMenuActivity.statesQueue.isEmpty());
    }

    /**
     * Builds a cast route reflectively. Its extras bundle holds the given device, or stays empty
     * when the device is null, which is how the home screen reads the device back.
     */
    private static MediaRouter.RouteInfo route(CastDevice device) {
        MediaRouter.RouteInfo route = ReflectionHelpers.callConstructor(MediaRouter.RouteInfo.class,
                ClassParameter.from(MediaRouter.ProviderInfo.class, null),
                ClassParameter.from(String.class, "tv"), ClassParameter.from(String.class, "tv"));
        android.os.Bundle extras = new android.os.Bundle();
        if (device != null)
            device.putInBundle(extras);
        ReflectionHelpers.setField(route, "mExtras", extras);
        return route;
    }

    @Test
    public void selectingACastRouteOpensTheCastScreenWithItsDevice() {
        MainMenuActivity home = home();
        // Uses the activity's private route callback directly, so no real discovery is needed.
        MediaRouter.Callback callback = ReflectionHelpers.getField(home, "mMediaRouterCallback");
        MediaRouter router = MediaRouter.getInstance(home);

        // A route whose extras hold no device must start nothing.
        callback.onRouteSelected(router, route(null));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Builds a device reflectively with id "tv-1". Only that id is checked after the cast
        // screen starts.
        CastDevice tv = ReflectionHelpers.callConstructor(CastDevice.class,
                ClassParameter.from(String.class, "tv-1"), ClassParameter.from(String.class, "127.0.0.1"),
                ClassParameter.from(String.class, "Living room"), ClassParameter.from(String.class, "Chromecast"),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(int.class, 8009),
                ClassParameter.from(java.util.List.class, new ArrayList<WebImage>()), ClassParameter.from(int.class, 4),
                ClassParameter.from(int.class, -1), ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null), ClassParameter.from(byte[].class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(boolean.class, false));
        callback.onRouteSelected(router, route(tv));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CastRemoteDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tv-1", ((CastDevice) intent.getParcelableExtra("CastDevice")).getDeviceId());
        // Opening the cast screen also finishes the home activity.
        assertTrue(home.isFinishing());
    }
}
