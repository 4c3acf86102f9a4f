/*
 * Builds the 80s & 90s genre page: a two-column grid of three stations from parallel name and
 * image arrays. Each tapped position is mapped to a radio channel and started through
 * startRadioWithStats. The view inflated in onCreateView is kept in v and used by
 * showRecyclerviewList, so onViewCreated depends on it having run first.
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
 * 80s & 90s genre page showing 3 stations in a two-column grid. Taps come back through addButton.
 */
public class EightiesFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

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
        // Runs after onCreateView, so v is already set when the views are looked up.
        showRecyclerviewList();
    }

    public void showRecyclerviewList()
    {
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText("80s & 90s");

        // Must stay aligned with songs index by index; the grid shows songs.length items, so
        // images[position] needs an entry for each of them.
        int[] imagesArray = {
                R.drawable.raute80s,
                R.drawable.raute90s,
                R.drawable.technoloverseurodance};

        String[] songs = {"RauteMusik 80s",
                "RauteMusik 90s",
                "Technolovers - EURODANCE"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // 7 is the 80s & 90s tab index in RadioFragmentActivity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 7);
        // Constructing the adapter set viewedFragment to 7, the tab recorded as playing once a
        // station here starts.
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Grid positions in order start channels 20, 19, 18.
        switch (itemPosition)
        {
            // Only positions 0 to 2 start a channel; after the start, the shared adapter is
            // redrawn so this tile gets its playing mark.
            case 0:
                startRadioWithStats(editor, 20, statisticsHandler, "RauteMusik 80s");
                break;
            case 1:
                startRadioWithStats(editor, 19, statisticsHandler, "RauteMusik 90s");
                break;
            case 2:
                startRadioWithStats(editor, 18, statisticsHandler, "Technolovers EURODANCE");
                break;
        }
    }
}
