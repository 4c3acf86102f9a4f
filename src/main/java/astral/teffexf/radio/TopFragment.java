/*
 * Shows the Top 40 genre as a two-column grid of three channels and starts the one tapped.
 * onCreateView inflates the shared song-list layout into the inherited field v. onViewCreated then
 * calls showRecyclerviewList to fill the header, images and names. The adapter reports taps to
 * addButton, which maps each position to a channel number and a statistics label.
 */
package astral.teffexf.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import astral.teffexf.R;
import astral.teffexf.radio.adapter.CommonAdapter;
import astral.teffexf.utilities.SpacesItemDecoration;

public class TopFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return v;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }

    public void showRecyclerviewList()
    {
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText("Top 40");

        // Parallel to songs: image i belongs to name i, and addButton follows the same order.
        int[] imagesArray = {
                R.drawable.rautetop40,
                R.drawable.rautemain,
                R.drawable.chart};


        String[] songs = {"RauteMusik TOP40", "RauteMusik MAIN", "ChartHits.FM"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // Assigns the static commonAdapter that RadioFragmentActivity refreshes on playback
        // changes; the final 5 matches Top 40's tab position there.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 5);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Position 0 starts channel 16, position 1 starts channel 17 and position 2 starts channel
        // 15. Here each label equals the shown name, and any other position does nothing.
        switch (itemPosition)
        {
            case 0:
                startRadioWithStats(editor, 16, statisticsHandler, "RauteMusik TOP40");
                break;
            case 1:
                startRadioWithStats(editor, 17, statisticsHandler, "RauteMusik MAIN");
                break;
            case 2:
                startRadioWithStats(editor, 15, statisticsHandler, "ChartHits.FM");
                break;
        }
    }
}
