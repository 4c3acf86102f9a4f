/*
 * Robolectric test for a preferences screen whose download entries open a store page and fall back
 * to the home screen when nothing can open the link.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import astral.teffexf.utilities.PrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void entryOpensItsStoreLinkOrFallsBackToTheMenu() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // With no activity checking, the start is recorded even though no app handles the link, so
        // its action and data can be read.
        PrefsFragment.m_currentInstance.findPreference("Download13").performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.crystaltunnel", store.getDataString());

        // no app on the device handles market:// links
        shadowOf(activity.getApplication()).checkActivities(true);
        PrefsFragment.m_currentInstance.findPreference("Download14").performClick();
        // The failed store start is expected to leave the home screen as the next started
        // activity.
        assertEquals(MainMenuActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
