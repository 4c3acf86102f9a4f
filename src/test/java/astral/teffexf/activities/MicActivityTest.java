/*
 * Robolectric test for the microphone settings screen. It toggles the mic switch on, sets the
 * sensitivity list, and toggles the switch off again. After each step it checks the static
 * settings fields, the stored preference and the switch's title and summary text.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.utilities.PrefsFragment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicActivityTest {

    @Test
    public void switchTogglesTheMicAndSensitivityIsSet() throws InterruptedException {
        // The static mic flag is cleared so the first click turns the mic on.
        SettingsHandlerAFX.mic = false;
        MicActivity activity = Robolectric.buildActivity(MicActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SwitchPreference mic = PrefsFragment.m_currentInstance.findPreference("switch_preference_m1");
        // Before the click the switch shows the mic-off title.
        assertEquals(activity.getString(R.string.mic1), mic.getTitle().toString());

        mic.performClick();

        assertTrue(SettingsHandlerAFX.mic);
        assertTrue(mic.isChecked());
        assertTrue(prefs.getBoolean("mic_in_the_hood", false));
        assertEquals(activity.getString(R.string.mic3), mic.getTitle().toString());
        // Turning the mic on changes the switch's title and summary as well as the stored
        // "mic_in_the_hood" flag.
        assertEquals(activity.getString(R.string.mic4), mic.getSummary().toString());

        // valuesOnChange drops a call that comes within 100 ms of the previous one; it reads the
        // wall clock, which idleFor does not move
        Thread.sleep(150);
        ((ListPreference) PrefsFragment.m_currentInstance.findPreference("micsens")).setValue("300");
        // The list stores its value as the string "300". The settings handler is expected to hold
        // it as the int 300.
        assertEquals(300, SettingsHandlerAFX.micsens);

        // Runs the main looper's tasks posted within the next 200 ms of its own clock, so work
        // queued by the earlier changes is done before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        mic.performClick();

        assertFalse(SettingsHandlerAFX.mic);
        assertFalse(prefs.getBoolean("mic_in_the_hood", true));
        assertEquals(activity.getString(R.string.mic2), mic.getSummary().toString());
    }
}
