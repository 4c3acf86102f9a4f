/*
 * Shows the Techno genre as a two-column grid of three channels and starts the one tapped. The
 * layout is inflated into the inherited field v in onCreateView; onViewCreated then fills in the
 * header, the images and the names through showRecyclerviewList. The adapter calls addButton with
 * the tapped position, which picks the channel number and statistics label for
 * startRadioWithStats.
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

public class TechnoFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // showRecyclerviewList looks up its views through v, so it must run only after this
        // assignment, as onViewCreated ensures.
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
        tvHeader.setText("Techno");

        // Images and names are parallel: index 1 pairs the rautemusiktechno image with "RauteMusik
        // TECHNO", and addButton relies on the same order.
        int[] imagesArray = {R.drawable.house, R.drawable.rautemusiktechno, R.drawable.harder};
        String[] songs = {"Moon Mission Recordings", "RauteMusik TECHNO", "RauteMusik HARDER"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        // Two columns with three items give two rows, the second holding one item.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // Assigns the static commonAdapter that the activity refreshes on playback changes; the
        // final 2 matches Techno's tab position in RadioFragmentActivity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 2);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Positions 0, 1 and 2 start channels 0, 9 and 8. The labels are statistics names and need
        // not match the shown names.
        switch (itemPosition)
        {
            case 0:
                startRadioWithStats(editor, 0, statisticsHandler, "Moon Mission");
                break;
            case 1:
                startRadioWithStats(editor, 9, statisticsHandler, "RauteMusik TECHNO");
                break;
            case 2:
                startRadioWithStats(editor, 8, statisticsHandler, "harder");
                break;
        }
    }
}
