/*
 * Binds one genre tab's stations to grid tiles and tracks which tile is playing. A tap stores the
 * tile's position in the static playingPosition before calling the fragment, whose
 * startRadioWithStats records the tab and then redraws this adapter. On that rebind, the tile
 * whose tab and position both match is marked, and its title and artist views are handed to
 * MyService.instance. The constructor's write of viewedFragment ties a later start to this tab.
 */
package astral.teffexf.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import astral.teffexf.R;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.MyService;

/**
 * The station grid of one genre tab: image and name per station. A tap is handed to the genre
 * fragment through AddButtonInterface. The station playing from this tab is marked, and its
 * title/artist views are the ones MyService fills with the stream's metadata; the radio screen
 * redraws the grid when the player changes state.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    public interface AddButtonInterface {
        void addButton(View view, int itemPosition, ImageView like);
    }

    /** Grid position of the station last tapped, in the tab RadioFragmentActivity.currentPlayingFragment. */
    private static int playingPosition = -1;

    private final Context context;
    private final AddButtonInterface addButtonInterface;
    private final String[] names;
    private final int[] images;
    private final int tabIndex;

    public CommonAdapter(Context context, AddButtonInterface addButtonInterface, String[] names, int[] images, Activity activity, int tabIndex) {
        this.context = context;
        this.addButtonInterface = addButtonInterface;
        this.names = names;
        this.images = images;
        this.tabIndex = tabIndex;
        // Each newly built adapter claims the viewed tab, so the most recently built grid decides
        // which tab a start is credited to.
        RadioFragmentActivity.viewedFragment = tabIndex;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivStation;
        final ImageView ivPlaying;
        final TextView tvStationName;
        final TextView tvSongTitle;
        final TextView tvSongArtist;

        ViewHolder(View itemView) {
            super(itemView);
            ivStation = (ImageView) itemView.findViewById(R.id.ivStation);
            ivPlaying = (ImageView) itemView.findViewById(R.id.ivPlaying);
            tvStationName = (TextView) itemView.findViewById(R.id.tvStationName);
            tvSongTitle = (TextView) itemView.findViewById(R.id.tvSongTitle);
            tvSongArtist = (TextView) itemView.findViewById(R.id.tvSongArtist);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_station, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ivStation.setImageResource(images[position]);
        holder.tvStationName.setText(names[position]);

        // The stored position is shared by all tabs, so the tab check keeps, for example, position
        // 2 tapped in tab 1 from marking position 2 of tab 0.
        boolean playing = RadioFragmentActivity.radioChosen && tabIndex == RadioFragmentActivity.currentPlayingFragment
                && position == playingPosition;
        holder.ivPlaying.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        if (playing) {
            if (MyService.instance != null)
                MyService.instance.SetTextViews(holder.tvSongTitle, holder.tvSongArtist);
        } else {
            // A recycled holder may still show another row's metadata, so every non-playing tile
            // clears both texts.
            holder.tvSongTitle.setText("");
            holder.tvSongArtist.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the callback so the redraw triggered by the start already sees it;
                // getAdapterPosition returns NO_POSITION (-1) for a holder no longer in the
                // adapter, which matches no tile.
                playingPosition = holder.getAdapterPosition();
                addButtonInterface.addButton(view, playingPosition, holder.ivPlaying);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count comes from names, so images must be at least as long.
        return names.length;
    }
}
