/*
 * Shows the Trance genre as a two-column grid of six channels and starts the one tapped.
 * onCreateView inflates the shared song-list layout into the inherited field v. onViewCreated then
 * calls showRecyclerviewList, which fills the header and hands the images and names to a
 * CommonAdapter. Taps return through addButton, which maps each position to a channel number and a
 * statistics label.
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

public class TranceFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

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
        tvHeader.setText("Trance");

        // Six images, parallel to the six names below; index 3 pairs technoloverspsy with
        // "Technolovers - PSYTRANCE", and addButton follows the same order.
        int[] imagesArray = { R.drawable.loops,
                R.drawable.psyndoratrance,
                R.drawable.rautetrance,
                R.drawable.technoloverspsy,
                R.drawable.technoloverstrance,
                R.drawable.technoloversupltrance};


        String[] songs = {"Loops Radio", "Psyndora Psytrance",
                "RauteMusik TRANCE",
                "Technolovers - PSYTRANCE",
                "Technolovers TRANCE",
                "Technolovers - UPLIFTING TRANCE"};

        rvSongsList = (RecyclerView) v.findViewById(R.id.rvSongsList);

        // Two columns with six items give three full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(),2);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(decoration);

        rvSongsList.setLayoutManager(layoutManager);

        // Assigns the static commonAdapter that RadioFragmentActivity refreshes on playback
        // changes; the final 3 matches Trance's tab position there.
        commonAdapter = new CommonAdapter(requireActivity(), this, songs, imagesArray, requireActivity(), 3);
        rvSongsList.setAdapter(commonAdapter);

    }

    @Override
    public void addButton(View view, int itemPosition, ImageView like) {

        // Positions 0 to 5 start channels 4, 24, 7, 14, 12 and 13, so channel numbers do not
        // follow list order. Labels such as "loops" and "raute" are statistics names, not the
        // shown names, and any other position does nothing.
        switch (itemPosition)
        {
            case 0:
                startRadioWithStats(editor, 4, statisticsHandler, "loops");
                break;
            case 1:
                startRadioWithStats(editor, 24, statisticsHandler, "psynd trance");
                break;
            case 2:
                startRadioWithStats(editor, 7, statisticsHandler, "raute");
                break;
            case 3:
                startRadioWithStats(editor, 14, statisticsHandler, "Technolovers psy");
                break;
            case 4:
                startRadioWithStats(editor, 12, statisticsHandler, "Technolovers TRANCE");
                break;
            case 5:
                startRadioWithStats(editor, 13, statisticsHandler, "Technolovers - UPLIFTING TRANCE");
                break;
        }
    }
}
