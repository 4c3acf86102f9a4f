/*
 * Builds the Indian pop genre page. A two-column grid of four stations is filled from parallel
 * name and image arrays. Each tapped position is mapped to a radio channel and started through
 * startRadioWithStats, which records the channel and tab, persists the radio choice and logs the
 * label. The layout is inflated into the inherited v first, and showRecyclerviewList reads from it
 * afterwards.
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
 * Indian pop genre page showing 4 stations in a two-column grid. Taps come back through addButton.
 */
public class IndianFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Stored in v, since showRecyclerviewList finds the header and list through that field.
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
        tvHeader.setText("Indian pop");

        // Paired by index with songs; reordering one array without the other would put the wrong
        // image on a station.
        int[] imagesArray = {
                R.drawable.indianpop1,
                R.drawable.indianpop2,
                R.drawable.indianpop3,
                R.drawable.indianpop4};

        String[] songs = {"Indian pop 1",
                "Indian pop 2",
                "Indian pop 3",
                "Indian pop 4"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        // With two columns, the four stations fill two full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // 4 is the Indian pop tab index in RadioFragmentActivity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 4);
        // The adapter's constructor has set viewedFragment to 4, so a station started from this
        // page is credited to the Indian pop tab.
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Grid positions in order start channels 1, 2, 3, 5.
        switch (itemPosition)
        {
            // Any position other than 0 to 3 matches no case and starts nothing; the label given
            // is the one the statistics log.
            case 0:
                startRadioWithStats(editor, 1, statisticsHandler, "Indian pop 1");
                break;
            case 1:
                startRadioWithStats(editor, 2, statisticsHandler, "Indian pop 2");
                break;
            case 2:
                startRadioWithStats(editor, 3, statisticsHandler, "Indian pop 3");
                break;
            case 3:
                startRadioWithStats(editor, 5, statisticsHandler, "Indian pop 4");
                break;
        }
    }
}
