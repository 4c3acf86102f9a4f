/*
 * Builds the Ambient genre page. The inflated view feeds a two-column grid of five stations, whose
 * name and image arrays share indices. A tapped grid position is mapped to a radio channel and
 * started through the base class's startRadioWithStats. onCreateView must run before
 * onViewCreated, since showRecyclerviewList reads the view from the inherited field v.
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

/**
 * Ambient genre page showing 5 stations in a two-column grid. Taps come back through addButton.
 */
public class AmbientFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept in the inherited v because showRecyclerviewList looks up its views there, not in
        // the view passed to onViewCreated.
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
        tvHeader.setText("Ambient");

        // Index i of this array and of songs describe the same station, so both must keep the same
        // order and length; the adapter counts its items from songs.
        int[] imagesArray = {
                R.drawable.psychill,
                R.drawable.naturesounds,
                R.drawable.spalounge,
                R.drawable.rautelounge,
                R.drawable.technoloverslounge};

        String[] songs = {"Psychill Radio",
                "Epic Lounge - NATURE SOUNDS",
                "Epic Lounge - SPA LOUNGE",
                "RauteMusik LOUNGE",
                "Technolovers - LOUNGE"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // 0 is the Ambient tab index in RadioFragmentActivity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 0);
        // The adapter constructor has already recorded tab 0 as the viewed tab, which
        // startRadioWithStats copies as the playing tab when a station here starts.
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Grid positions in order start channels 21, 22, 23, 25, 26.
        switch (itemPosition)
        {
            // Positions outside 0 to 4 start nothing; the label passed along is what the
            // statistics record, not the name shown in the grid.
            case 0:
                startRadioWithStats(editor, 21, statisticsHandler, "Psychill");
                break;
            case 1:
                startRadioWithStats(editor, 22, statisticsHandler, "Nature sounds");
                break;
            case 2:
                startRadioWithStats(editor, 23, statisticsHandler, "Spa lounge");
                break;
            case 3:
                startRadioWithStats(editor, 25, statisticsHandler, "RauteMusik LOUNGE");
                break;
            case 4:
                startRadioWithStats(editor, 26, statisticsHandler, "Technolovers LOUNGE");
                break;
        }
    }
}
