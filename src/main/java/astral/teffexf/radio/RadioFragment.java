package astral.teffexf.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.radio.adapter.CommonAdapter;
import astral.teffexf.utilities.StatisticsHandler;

/**
 * Base of the genre pages shown in RadioFragmentActivity's frame_radio. A page inflates its view
 * into v and makes its station grid the shared commonAdapter; a tapped station is started through
 * startRadioWithStats.
 */
public class RadioFragment extends Fragment {

    View v;

    /** The grid of the genre page shown last; RadioFragmentActivity redraws it on player changes. */
    public static CommonAdapter commonAdapter;

    SharedPreferences.Editor editor;
    StatisticsHandler statisticsHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file RadioFragmentActivity reads radio_chosen_in_the_hood from.
        editor = requireActivity().getSharedPreferences("net.sampleowner.android.glwallpaperexample", Context.MODE_PRIVATE).edit();
        statisticsHandler = new StatisticsHandler(requireActivity());
    }

    /**
     * Makes the radio the chosen source, switches the player to the channel through the settings
     * handler (chooseChannel, then MusicHandlerRadio.changeChannel) and logs the station's label.
     */
    public void startRadioWithStats(SharedPreferences.Editor editor, int channel, StatisticsHandler statisticsHandler, String label) {
        RadioFragmentActivity.radioChosen = true;
        RadioFragmentActivity.currentlyPlayingChannel = channel;
        RadioFragmentActivity.currentPlayingFragment = RadioFragmentActivity.viewedFragment;
        editor.putBoolean("radio_chosen_in_the_hood", true);
        editor.apply();

        new SettingsHandlerAFX(requireActivity(), true).setchannel(channel);

        statisticsHandler.statistics(label);
        if (commonAdapter != null)
            commonAdapter.notifyDataSetChanged();
    }
}
