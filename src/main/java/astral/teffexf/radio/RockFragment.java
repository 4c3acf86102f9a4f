/*
 * Shows the Rock genre as a two-column grid of two channels and starts the tapped one.
 * onCreateView inflates the shared song-list layout into the inherited view field v. onViewCreated
 * then fills in the header, images and names. The adapter reports taps back through addButton.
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

public class RockFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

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
        tvHeader.setText("Rock");

        int[] imagesArray = {
                R.drawable.classicr,
                R.drawable.guerrilla};

        String[] songs = {"Classic Rock Florida",
                "Guerrilla radio - alternative rock"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        // Two columns, so both channels sit side by side in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // Assigns the static commonAdapter that RadioFragmentActivity refreshes on playback
        // changes; the final 6 matches Rock's tab position in that activity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 6);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Position 0 starts channel 6 and position 1 starts channel 30. Positions follow the order
        // of songs and imagesArray, and any other position does nothing.
        switch (itemPosition)
        {
            case 0:
                startRadioWithStats(editor, 6, statisticsHandler, "Classic rock");
                break;
            case 1:
                startRadioWithStats(editor, 30, statisticsHandler, "Guerilla");
                break;
        }
    }
}
