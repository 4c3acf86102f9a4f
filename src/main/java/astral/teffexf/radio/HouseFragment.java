/*
 * Builds the House genre page. Three stations from parallel name and image arrays fill a
 * two-column grid. Each tapped position is turned into a radio channel and started through the
 * inherited startRadioWithStats, which also logs the given label. showRecyclerviewList reads the
 * inherited v, so it works only after onCreateView has inflated the layout.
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
 * House genre page showing 3 stations in a two-column grid. Taps come back through addButton.
 */
public class HouseFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The base class's field v holds this view for the later lookups in showRecyclerviewList.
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
        tvHeader.setText("House");

        // Same order as songs: the tile at position i shows images[i] and songs[i].
        int[] imagesArray = {
                R.drawable.technolovershouse,
                R.drawable.technoloversfuturehouse,
                R.drawable.technoloverselectrohouse};

        String[] songs = {"Technolovers - HOUSE",
                "Technolovers - FUTURE HOUSE",
                "Technolovers - ELECTRO HOUSE"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        // Two columns, so the three stations take two rows, with one tile in the second.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // 1 is the House tab index in RadioFragmentActivity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 1);
        // Tab 1 is stored as viewedFragment by the adapter constructor; a start from this page
        // then marks House as the playing tab.
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Grid positions in order start channels 29, 27, 28.
        switch (itemPosition)
        {
            // Tapped positions other than 0, 1 and 2 fall through and start nothing.
            case 0:
                startRadioWithStats(editor, 29, statisticsHandler, "Technolovers HOUSE");
                break;
            case 1:
                startRadioWithStats(editor, 27, statisticsHandler, "Technolovers FUTURE HOUSE");
                break;
            case 2:
                startRadioWithStats(editor, 28, statisticsHandler, "Technolovers ELECTRO HOUSE");
                break;
        }
    }
}
