/*
 * Robolectric test that opens the gyroscope settings screen, finds its gyroscope switch through
 * the fragment's current instance, and checks that one click sets both the static gyroscope flag
 * on the GL activity and the boolean stored in default preferences.
 */
package astral.teffexf.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import astral.teffexf.utilities.PrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class GyroSettingsTest {

    @Test
    public void switchTurnsTheGyroscopeOn() {
        // The flag is static and outlives a single activity, so it is cleared first to give the
        // unchecked start state.
        GLActivity.enableGyroscope = false;
        GyroSettings activity = Robolectric.buildActivity(GyroSettings.class).setup().get();
        TwoStatePreference gyroscope = PrefsFragment.m_currentInstance.findPreference("gyroscope");
        assertFalse(gyroscope.isChecked());

        gyroscope.performClick();

        assertTrue(GLActivity.enableGyroscope);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("gyroscope", false));
    }
}
