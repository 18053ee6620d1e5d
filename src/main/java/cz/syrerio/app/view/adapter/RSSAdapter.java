/*
 * Binds a list of RSS items to RecyclerView rows, one inflated item layout per row.
 * onCreateViewHolder inflates the row and wraps it in a ViewHolder that caches its child views and
 * forwards row taps, with the row's position, to the listener given to the adapter.
 * onBindViewHolder then fills those views from the item at that position, hiding each part whose
 * data is missing and coloring text from the theme.
 */
package cz.syrerio.app.view.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.rss.RSSItem;
import cz.syrerio.app.utils.ColorUtils;

import java.util.ArrayList;

public class RSSAdapter extends RecyclerView.Adapter<RSSAdapter.ViewHolder> {

    /**
     * Backing list, read directly by position and size; the adapter keeps the caller's list rather
     * than a copy, so changes to it show only once the caller notifies the adapter.
     */
    private final ArrayList<RSSItem> mRSSItems;

    private final Theme mTheme;

    /**
     * Handed to each ViewHolder when it is created, so assigning a new value here would not reach
     * holders already made.
     */
    private RecyclerViewClickListener mListener;

    public RSSAdapter(final ArrayList<RSSItem> rssItems, final Theme theme, RecyclerViewClickListener listener) {
        mRSSItems = rssItems;
        mTheme = theme;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Create new view
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rss, parent, false);

        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RSSAdapter.ViewHolder holder, final int position) {
        final RSSItem rssItem = mRSSItems.get(position);
        // Computed once per bind and shared by the title and the description.
        final int contentTextColor = ColorUtils.parseColor(mTheme.getContentTextColor());

        // Visibility of image based of if item has image.
        if (rssItem.image != null && rssItem.image.url != null && !rssItem.image.url.equals("")) {
            holder.cardImage.setVisibility(View.VISIBLE);
            Picasso.get().load(rssItem.image.url).into(holder.image);
        } else {
            holder.cardImage.setVisibility(View.GONE);
        }


        // Set title
        if (rssItem.title != null && !rssItem.title.equals("")) {
            holder.title.setVisibility(View.VISIBLE);

            holder.title.setText(rssItem.title);
            holder.title.setTextColor(contentTextColor);

        } else {
            holder.title.setVisibility(View.GONE);
        }

        //Set description
        if (rssItem.description != null && !rssItem.description.equals("")) {
            holder.description.setVisibility(View.VISIBLE);
            // Parsed twice: the first pass turns escaped markup such as &lt;b&gt; into literal
            // tags, and the second renders those tags, so feeds that escape their HTML still show
            // formatted text.
            holder.description.setText(Html.fromHtml(Html.fromHtml(rssItem.description).toString()));
            holder.description.setTextColor(contentTextColor);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mRSSItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardImage;

        ImageView image;

        TextView title;

        TextView description;

        private RecyclerViewClickListener mListener;

        ViewHolder(final View itemView, RecyclerViewClickListener listener) {
            super(itemView);

            cardImage = itemView.findViewById(R.id.item_rss_card_image);
            image = itemView.findViewById(R.id.item_rss_image);
            title = itemView.findViewById(R.id.item_rss_title);
            description = itemView.findViewById(R.id.item_rss_description);

            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which is
            // RecyclerView.NO_POSITION (-1) if the item was removed before the tap was handled.
            mListener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * Callback for row taps; it receives the tapped row view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        void onClick(View v, int position);
    }
}
