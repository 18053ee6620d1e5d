/*
 * Binds the program entries to a RecyclerView, choosing a layout from each entry's type string. A
 * "detail" entry gets a full card with a favorite star, a "break" entry gets a short card, and
 * anything else gets an empty view. Card and text colors come from the entry and fall back to the
 * theme. Favorite ids are read from SharedPreferencesManager at construction and replaced by the
 * set it returns after each star toggle; the toggle also shows a toast and calls the optional like
 * listener. Day and default room labels come from setDay and setRoom and apply to every detail
 * card.
 */
package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.ProgramDetail;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Set;

/**
 * Adapter for program page
 */
public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int TYPE_DETAIL = 1;
    private static int TYPE_BREAK = 2;
    private static int TYPE_EMPTY = 3;

    private final ArrayList<ProgramDetail> mProgramDetails;
    private final Theme mTheme;
    private CharSequence mDay;
    private CharSequence mRoom;
    /**
     * Program ids stored as strings; membership decides whether a detail card's star starts out
     * liked.
     */
    private Set<String> mFavoriteProgramIds;

    public static class DetailViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        CardView card;
        TextView day;
        TextView time;
        TextView title;
        TextView room;
        TextView info;
        LikeButton star;

        private RecyclerViewClickListener mListener;

        DetailViewHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);
            card = itemView.findViewById(R.id.program_detail_card);
            day = itemView.findViewById(R.id.program_detail_day);
            time = itemView.findViewById(R.id.program_detail_time);
            title = itemView.findViewById(R.id.program_detail_title);
            room = itemView.findViewById(R.id.program_detail_room);
            info = itemView.findViewById(R.id.program_detail_info);
            star = itemView.findViewById(R.id.program_detail_star);

            mListener = listener;
            // The whole card is clickable and reports its adapter position to the listener passed
            // in.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it reflects any moves since binding.
            mListener.onClick(view, getAdapterPosition());
        }
    }

    public static class BreakViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title;
        TextView time;

        BreakViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.program_break_card);
            title = itemView.findViewById(R.id.program_break_title);
            time = itemView.findViewById(R.id.program_break_time);
        }
    }

    /**
     * Placeholder ViewHolder for items of unknown type
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerViewClickListener mListener;
    private OnItemLikeListener mOnItemLikeListener;

    public ProgramAdapter(Context ctx, ArrayList<ProgramDetail> programDetails, Theme theme, RecyclerViewClickListener listener) {
        mProgramDetails = programDetails;
        mTheme = theme;
        mListener = listener;
        // Read once here; afterwards the set changes only through the star callbacks below.
        mFavoriteProgramIds = SharedPreferencesManager.getInstance(ctx).getFavoriteProgramIds();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView;

        if (viewType == TYPE_DETAIL) {
            rowView = inflater.inflate(R.layout.program_detail, parent, false);
            return new DetailViewHolder(rowView, mListener);
        } else if (viewType == TYPE_BREAK) {
            rowView = inflater.inflate(R.layout.program_break, parent, false);
            return new BreakViewHolder(rowView);
        } else {
            // Item does not need a layout, so create it from code
            rowView = new View(parent.getContext());
            // The bare View has no children, and onBindViewHolder binds nothing for this type.
            return new EmptyViewHolder(rowView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get program detail based on position
        final ProgramDetail programDetail = mProgramDetails.get(position);
        // Set color
        final int colorGroup = programDetail.getColor() != null ? ColorUtils.parseColor(programDetail.getColor()) : ColorUtils.parseColor(mTheme.getContentColor());
        // A null entry color or text color falls back to the theme's content color or content text
        // color. Both are computed before the type check, even for empty items.
        final int colorText = programDetail.getTextColor() != null ? ColorUtils.parseColor(programDetail.getTextColor()) : ColorUtils.parseColor(mTheme.getContentTextColor());
        // Set layout depending on view type
        if (getItemViewType(position) == TYPE_DETAIL) {
            // The cast matches the holder that onCreateViewHolder built for this same type code.
            setProgramDetailHolder((DetailViewHolder) holder, position, programDetail, colorGroup, colorText);
        } else if (getItemViewType(position) == TYPE_BREAK) {
            setProgramBreakHolder((BreakViewHolder) holder, position, programDetail, colorGroup, colorText);
        }
    }

    @Override
    public int getItemCount() {
        return mProgramDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        ProgramDetail item = mProgramDetails.get(position);
        // Type strings are compared case-sensitively; any value other than "detail" or "break"
        // maps to TYPE_EMPTY.
        if (item.getType().equals("detail")) {
            return TYPE_DETAIL;
        } else if (item.getType().equals("break")) {
            return TYPE_BREAK;
        } else {
            return TYPE_EMPTY;
        }
    }

    /**
     * Neither setter notifies the adapter, so rows already bound keep their old day or room until
     * they are bound again.
     */
    public void setDay(CharSequence day) {
        mDay = day;
    }

    public void setRoom(CharSequence room) {
        mRoom = room;
    }

    private void setProgramDetailHolder(DetailViewHolder holder, final int position, final ProgramDetail programDetail, int colorGroup, int colorText) {
        final Context context = holder.itemView.getContext();

        holder.card.setCardBackgroundColor(colorGroup);
        holder.day.setTextColor(colorText);
        holder.time.setTextColor(colorText);
        holder.title.setTextColor(colorText);
        holder.room.setTextColor(colorText);
        holder.info.setTextColor(colorText);

        // Every detail card shows the same day label, set through setDay.
        holder.day.setText(mDay);
        holder.time.setText(programDetail.getTime());
        holder.title.setText(programDetail.getTitle());
        // If there is concrete room available, show it, otherwise show the default room
        if (programDetail.getRoom() != null) {
            holder.room.setText(programDetail.getRoom());
        } else {
            // Entries without their own room show the default room from setRoom.
            holder.room.setText(mRoom);
        }
        holder.info.setText(programDetail.getInfo());

        // Create star with custom color
        final int colorStarOn = ContextCompat.getColor(context, R.color.program_detail_star_on);
        holder.star.setIcon(IconType.Star);
        holder.star.setExplodingDotColorsInt(colorStarOn, colorStarOn);

        // The icon is looked up inside the LikeButton so its star can be tinted directly; the tint
        // is reapplied on each bind and each toggle.
        final ImageView ivStar = holder.star.findViewById(R.id.icon);

        // Ids are compared as strings; for example, id 42 matches a stored "42".
        if (mFavoriteProgramIds.contains(String.valueOf(programDetail.getId()))) {
            holder.star.setLiked(true);
            ivStar.setColorFilter(colorStarOn);
        } else {
            holder.star.setLiked(false);
            ivStar.setColorFilter(colorText);
        }

        // Each bind replaces the previous listener, so the callbacks use this item's id and title
        // and the position it was bound at.
        holder.star.setOnLikeListener(new OnLikeListener() {
            // Liking tints the star, stores the id and keeps the returned set as the local
            // favorites, so later binds show the change.
            @Override
            public void liked(LikeButton likeButton) {
                // Make star fill
                ivStar.setColorFilter(colorStarOn);
                // Add item to SharedPreference and fetch updated Set<String>
                mFavoriteProgramIds = SharedPreferencesManager.getInstance(context)
                        .addFavoriteProgramId(programDetail.getId());
                // Provide callback
                if (mOnItemLikeListener != null) {
                    // The position passed here is the one captured at bind time.
                    mOnItemLikeListener.onLike(programDetail.getId(), position, true);
                }
                // Show toasty to user
                Toasty.info(context,
                        context.getString(R.string.program_detail_add_to_fav, programDetail.getTitle()),
                        Toast.LENGTH_SHORT).show();
            }

            // Unliking mirrors the liked callback: the star returns to the text color, the id is
            // removed and the returned set is kept.
            @Override
            public void unLiked(LikeButton likeButton) {
                // Reset star to text color
                ivStar.setColorFilter(colorText);
                // Remove item from SharedPreference and fetch updated Set<String>
                mFavoriteProgramIds = SharedPreferencesManager.getInstance(context)
                        .removeFavoriteProgramId(programDetail.getId());
                // Provide callback
                if (mOnItemLikeListener != null) {
                    mOnItemLikeListener.onLike(programDetail.getId(), position, false);
                }
                // Show toasty to user
                Toasty.info(context,
                        context.getString(R.string.program_detail_remove_from_fav, programDetail.getTitle()),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Break cards have no star and no click listener; only the title and time are shown, and
     * position is unused.
     */
    private void setProgramBreakHolder(BreakViewHolder holder, int position, ProgramDetail programDetail, int colorGroup, int colorText) {
        holder.card.setCardBackgroundColor(colorGroup);
        holder.title.setTextColor(colorText);
        holder.time.setTextColor(colorText);
        holder.title.setText(programDetail.getTitle());
        holder.time.setText(programDetail.getTime());
    }

    public interface RecyclerViewClickListener {

        void onClick(View v, int position);
    }

    public interface OnItemLikeListener {

        /**
         * active is true after a like and false after an unlike.
         */
        void onLike(int programId, int position, boolean active);
    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        mOnItemLikeListener = onItemLikeListener;
    }
}
