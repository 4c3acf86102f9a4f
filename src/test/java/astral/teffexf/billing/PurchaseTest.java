/*
 * Checks the ExtraSettings screen on one visual in its unpaid and paid states. setUp fixes the
 * visual and clears both paid flags. One test swaps in a recording listener, taps the purchase
 * preference and checks that nothing was unlocked or stored, even after the activity is recreated.
 * The other sets adCT and expects the purchase entry gone and the texture setting enabled.
 */
package astral.teffexf.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import astral.teffexf.activities.ExtraSettings;
import astral.teffexf.activities.ExtraSettingsTest;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.utilities.PrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void unpaidOnCrystalTunnels() throws Exception {
        ExtraSettingsTest.nightModeAlreadyOn();
        // These selection and paid flags are statics that outlive a test, so each test sets them
        // again before building the screen.
        MainMenuActivity.visualizer = 4;
        MainMenuActivity.adCT = false;
        MainMenuActivity.paid = false;
    }

    @Test
    public void purchaseOnALockedScreenAnswersUnpaidAndTheScreenStaysLocked() {
        ActivityController<ExtraSettings> controller = Robolectric.buildActivity(ExtraSettings.class).setup();
        List<Boolean> answers = new ArrayList<>();
        // The listener is replaced after setup so every answer from the tap is recorded.
        // simulatePurchase would add true, so an answer list of only [false] means the tap ended
        // in onPurchasesUpdated(false).
        controller.get().inappHandler.SetPurchaseListener(new PurchaseListener() {
            @Override public void onPurchasesUpdated(boolean bActivated) { answers.add(bActivated); }
            @Override public void simulatePurchase() { answers.add(true); }
            @Override public void onBillingClientSetupFinished() { }
        });

        PrefsFragment.m_currentInstance.findPreference("purchaseApp").performClick();

        assertEquals(List.of(false), answers);
        assertFalse(MainMenuActivity.paid);
        // Nothing was saved under PREFERENCE_PAID, so a restart would also start unpaid.
        assertFalse(controller.get().getSharedPreferences("MyPrefsFile", 0).contains("PREFERENCE_PAID"));
        // Recreating the activity checks that the locked state does not live only in the old
        // instance: the purchase entry is still shown and texture_CT stays disabled.
        controller.recreate();
        assertNotNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));
        assertFalse(PrefsFragment.m_currentInstance.findPreference("texture_CT").isEnabled());
    }

    @Test
    public void paidVisualOpensItsFullSettings() {
        MainMenuActivity.adCT = true;   // only test code sets the paid state

        Robolectric.buildActivity(ExtraSettings.class).setup();

        // With the visual paid, the purchase entry is removed and its settings can be changed.
        assertNull(PrefsFragment.m_currentInstance.findPreference("purchaseApp"));
        Preference texture = PrefsFragment.m_currentInstance.findPreference("texture_CT");
        assertTrue(texture.isEnabled());
    }
}
