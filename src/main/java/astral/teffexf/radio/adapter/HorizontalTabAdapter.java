/*
 * Binds the genre tab strip. Each tab shows its image and title, with the tab at index selected
 * drawn cyan and the rest white. A tap records the new index and rebinds every tab so the old
 * highlight turns white. Only then is the index reported to ClickInterface.
 */
package astral.teffexf.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import astral.teffexf.R;

import java.util.ArrayList;

/**
 * The genre tab strip of the radio screen: one image and title per tab, the selected tab
 * highlighted. A tap selects the tab and reports its index through ClickInterface.
 */
public class HorizontalTabAdapter extends RecyclerView.Adapter<HorizontalTabAdapter.ViewHolder> {

    public interface ClickInterface {
        void recyclerviewOnClick(int itemPosition);
    }

    private final Context context;
    private final ClickInterface clickInterface;
    private final ArrayList<String> titles;
    private final int[] images;
    /**
     * Index of the highlighted tab; it starts at the constructor's value and changes only on a
     * tap.
     */
    private int selected;

    public HorizontalTabAdapter(Context context, ClickInterface clickInterface, ArrayList<String> titles, int[] images, int selected) {
        this.context = context;
        this.clickInterface = clickInterface;
        this.titles = titles;
        this.images = images;
        this.selected = selected;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivTabImage;
        final TextView tvTabTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivTabImage = (ImageView) itemView.findViewById(R.id.ivTabImage);
            tvTabTitle = (TextView) itemView.findViewById(R.id.tvTabTitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ivTabImage.setImageResource(images[position]);
        holder.tvTabTitle.setText(titles.get(position));
        // The colour is set on every bind, since a recycled holder keeps the colour of its last
        // tab.
        holder.tvTabTitle.setTextColor(position == selected ? Color.CYAN : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full rebind is needed because the previously selected tab, wherever it is,
                // must lose its colour too.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                clickInterface.recyclerviewOnClick(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Titles set the count; images must have an entry for each title.
        return titles.size();
    }
}
