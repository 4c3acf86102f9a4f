/*
 * Feeds a RecyclerView with ItemData rows, each showing a picture and a title image, and reports
 * taps back to a ClickInterface. Taps on a row's play area pass the row's adapter position to the
 * listener. swapItemToFirstPosition changes the order of the shared itemList in place and sends
 * the matching move and change notifications.
 */
package astral.teffexf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import astral.teffexf.R;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.utilities.ItemData;

import java.util.List;

public class HomeItemListAdapter extends RecyclerView.Adapter<HomeItemListAdapter.ViewHolder>{

    private ClickInterface listener;
    /**
     * The caller's list is used as is, not copied, so outside changes must be followed by a notify
     * call.
     */
    public List<ItemData> itemList;
    MainMenuActivity mainMenuActivity;
    /**
     * Starts at -1 to mean that no position is set.
     */
    private int currentPosition=-1;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public HomeItemListAdapter(MainMenuActivity mainMenuActivity, ClickInterface listener, List<ItemData> itemList) {
        this.mainMenuActivity=mainMenuActivity;
        this.listener = listener;
        this.itemList = itemList;
    }

    /**
     * Caches the three child views of item_home_list; textTitle is an ImageView because titles are
     * shown as drawables, not text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView textTitle;
        RelativeLayout itemPlay;

        public ViewHolder(View itemView){
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            textTitle=itemView.findViewById(R.id.textTitle);
            itemPlay = (RelativeLayout) itemView.findViewById((R.id.itemPlay));
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(HomeItemListAdapter.ViewHolder holder, int position) {
        // Both views take drawable resource ids from the ItemData at this position.
        holder.img.setImageResource(itemList.get(position).getImageResourceId());
        holder.textTitle.setImageResource(itemList.get(position).getTitleImage());
        holder.itemPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right after moves; it can be RecyclerView.NO_POSITION (-1) if the
                    // holder is being removed.
                    listener.recyclerviewOnClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public HomeItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_list,parent, false);
        return new HomeItemListAdapter.ViewHolder(view);
    }
    /**
     * Implemented by the screen that owns the list; it receives the adapter position of the tapped
     * row.
     */
    public interface ClickInterface { // item click listener
        void recyclerviewOnClick(int position);
    }

    /**
     * Moves the item at position to the front; position 0 and out-of-range values are ignored.
     * Example: [A,B,C] with position 2 becomes [C,A,B]. Both changed slots are rebound; a click
     * reports the holder's current position, so the shifted items need no rebinding.
     */
    public void swapItemToFirstPosition(int position) {
        if (position > 0 && position < itemList.size()) {
            ItemData item = itemList.remove(position);
            itemList.add(0, item);
            notifyItemMoved(position, 0);   // move the item from `position` to `0`
            notifyItemChanged(0);   // refresh the view at `0`
            notifyItemChanged(position);    // refresh the view at `position`
        }
    }

}
