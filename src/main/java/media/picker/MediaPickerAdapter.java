/*
 * Shows picker thumbnails in a RecyclerView in one of two modes, picked by the mode string:
 * "from_frames" binds a list of FrameItem with lock, badge and selection marks, and
 * "from_stickers" binds an Integer array loaded through Glide. The constructors build two
 * LayoutParams objects from the screen width, and bind applies them to every holder. A tap goes
 * through onItemClick to one of three listeners, which are set only by the attach methods.
 * selectedPosition marks the highlighted frame, and notifyItemChanged redraws the old and new
 * rows. Any other mode string gives zero items.
 */
package media.picker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.photo.core.Drawables;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;

import base.FrameItem;

import utils.NetworkUtils;

public class MediaPickerAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Shared by every Glide load in bind; skipMemoryCache(true) keeps these loads out of Glide's
     * in-memory cache.
     */
    RequestOptions requestOptions;
    /**
     * One instance of each params object is shared by all holders; the constructor picks their
     * shape by mode.
     */
    RelativeLayout.LayoutParams frameParams;
    RelativeLayout.LayoutParams stickerParams;

    private OnFrameSelectedListener frameListener;

    private OnPickerChangedListener pickerListener;

    private OnStickerSelectedListener stickerListener;

    /**
     * Both bind and onItemClick overwrite this, so after scrolling it holds the last item touched,
     * which is not always the selected one.
     */
    FrameItem currentItem;

    private final String mode;

    private final int screenWidth;
    private final int screenHeight;

    private ArrayList<FrameItem> items = new ArrayList<>();

    /**
     * Set only by the first constructor.
     */
    private Integer[] stickers;

    /**
     * Set only by the second constructor; bind reads the badge label text from it.
     */
    private Context hostContext;

    /**
     * Adapter position of the highlighted frame; the first constructor leaves it at 0.
     */
    private int selectedPosition;

    /**
     * Used for stickers: items stays the empty list, so in "from_frames" mode this adapter shows
     * nothing.
     */
    public MediaPickerAdapter (
            Context context,
            Integer[] stickers,
            String mode
    ) {

        this.requestOptions = new RequestOptions().skipMemoryCache(true);

        this.context = context;

        this.stickers = stickers;

        this.mode = mode;

        // Get screen dimensions
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (mode.equals("from_frames")) {
            this.frameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            // A 10dp right margin spaces the frames apart along the row.
            this.frameParams.setMargins(
                    0, 0,
                    (int) dpToPx(10, context),
                    0
            );

            int itemWidth = (int) Math.ceil(screenWidth / 6.0F);
            // Cells are one sixth of the screen wide with a 3:5 shape; for a 1080px screen, width
            // = ceil(180) = 180 and height = ceil(180*5/3) = 300.
            int itemHeight = (int) Math.ceil((screenWidth / 6.0F * 5f) / 3f);

            this.stickerParams = new RelativeLayout.LayoutParams(
                    itemWidth,
                    itemHeight
            );

            this.stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {

            this.frameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            // Square cells a quarter of the screen wide; integer division turns 1080 into 270.
            this.stickerParams = new RelativeLayout.LayoutParams(
                    (screenWidth / 4),
                    (screenWidth / 4)
            );

        }

    }

    /**
     * Used for frames, with the starting highlight position; the stickers array stays null here.
     */
    public MediaPickerAdapter (
            Context context,
            ArrayList<FrameItem> items,
            String mode,
            int currentPos,
            Context hostContext
    ) {

        this.requestOptions = new RequestOptions().skipMemoryCache(true);

        this.context = context;

        this.hostContext = hostContext;

        this.items = items;

        this.mode = mode;

        this.selectedPosition = currentPos;

        // Get screen dimensions
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (mode.equals("from_frames")) {

            this.frameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            this.frameParams.setMargins(
                    0, 0,
                    (int) dpToPx(10, context),
                    0
            );

            int itemWidth = (int) Math.ceil(screenWidth / 6.0F);
            int itemHeight = (int) Math.ceil((screenWidth / 6.0F * 5.0F) / 3.0F);

            this.stickerParams = new RelativeLayout.LayoutParams(
                    itemWidth,
                    itemHeight
            );

            this.stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {

            this.frameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            this.stickerParams = new RelativeLayout.LayoutParams(
                    (screenWidth / 4),
                    (screenWidth / 4)
            );

        }

    }

    // Helper: Convert dp to pixels
    private float dpToPx(int dp, Context context) {
        // Scales by densityDpi/160, so 10dp at 480 dpi gives 10 * 3 = 30px; the caller's int cast
        // drops any fraction.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(Layouts.pickerItem, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        bind((ItemViewHolder) holder, position);
    }

    public void bind(
            ItemViewHolder holder,
            int position
    ) {

        // Recycled holders get the shared params again on every bind, so each cell keeps the size
        // set for the mode.
        holder.frameContainer.setLayoutParams(this.frameParams);
        holder.container.setLayoutParams(this.stickerParams);

        if (mode.equals("from_frames")) {

            // FIT_XY stretches each frame to fill its 3:5 box without keeping its own aspect
            // ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // set the current item
            this.currentItem = items.get(position);

            // a source containing "/" is a path, anything else is a resource id
            if (currentItem.getSource().contains("/")) {
                Glide.with(context)
                    .load(currentItem.getSource())
                    .apply(requestOptions)
                    .into(holder.imageView);

                // The lock icon and the badge card never show together: a locked item shows only
                // the lock, and an unlocked one shows the card only when hasBadge is true.
                if (currentItem.isLocked()) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.premiumCard.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);

                    if (currentItem.hasBadge()) {
                        holder.premiumCard.setVisibility(View.VISIBLE);
                        holder.label.setText(hostContext.getResources().getString(ResourceIdTable.badgeLabel));
                    } else {
                        holder.premiumCard.setVisibility(View.GONE);
                    }
                }


            } else {
                // A source with no "/" must parse as an int, or parseInt throws; items backed by a
                // resource never show a lock or a badge.
                Glide.with(context)
                    .load(Integer.parseInt(currentItem.getSource()))
                    .apply(requestOptions)
                    .into(holder.imageView);

                holder.lockIcon.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.GONE);
            }

            // The else branch has to clear the background and the check mark, or a recycled holder
            // would keep an old highlight.
            if (this.selectedPosition == position) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.container.setBackgroundResource(Drawables.selectedBackground);
            } else {
                holder.container.setBackgroundResource(0);
                holder.checkView.setVisibility(View.GONE);
            }
        } else if (mode.equals("from_stickers")) {

            // Sticker cells never show a lock, a badge or a selection, so all three are reset on
            // each bind.
            Glide.with(context)
                    .load(stickers[position])
                    .apply(requestOptions)
                    .into(holder.imageView);

            holder.lockIcon.setVisibility(View.GONE);
            holder.premiumCard.setVisibility(View.GONE);

            holder.container.setBackgroundResource(0);
            holder.checkView.setVisibility(View.GONE);

        }

        // The click listener is set again on each bind so that it captures the position this
        // holder now shows.
        holder.cardView.setOnClickListener(view -> onItemClick(holder, position, view));
    }

    private void onItemClick(ItemViewHolder holder, int position, View view) {

        if (mode.equals("from_frames")) {

            // The content description is set only when the card is tapped, with the position added
            // at the end.
            holder.cardView.setContentDescription(
                    context.getResources().getString(ResourceIdTable.frameDescription) + " " + position
            );

            currentItem = items.get(position);

            // oldPos is kept so the selection can be put back when offline and so both rows can be
            // redrawn.
            int oldPos = selectedPosition;
            // selectedPosition comes from holder.getAdapterPosition(), while items.get and the listeners use the
            // bound position.
            selectedPosition = holder.getAdapterPosition();

            // The picker listener receives both the old and new positions. Offline, only the toast
            // is shown and the selection stays where it was.
            if (currentItem.isLocked()) {
                // This branch calls notifyItemChanged for neither row, so the check mark stays
                // drawn at the old row until something redraws it.
                if (NetworkUtils.isOnline(context)) {
                    if (pickerListener != null) {
                        pickerListener.onPickerChanged(
                                currentItem,
                                oldPos,
                                selectedPosition
                        );
                    }
                } else {
                    selectedPosition = oldPos;
                    Toast.makeText(
                            context,
                            context.getResources().getString(ResourceIdTable.noConnection),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else {

                // update the UI first
                notifyItemChanged(selectedPosition);
                // For example, tapping row 4 while row 1 is selected redraws row 4 with the check
                // mark and row 1 without it.
                notifyItemChanged(oldPos);

                // The frame listener fires only for unlocked items, after notifyItemChanged() has been called for
                // both positions.
                if (frameListener != null) {
                    frameListener.onFrameSelected(position);
                }

                // The first selection of a badged item clears the badge: the card is hidden now,
                // the model flag is set to false so later binds keep it hidden, and the row is
                // redrawn.
                if (currentItem.hasBadge()) {
                    holder.premiumCard.setVisibility(View.GONE);
                    currentItem.setBadge(false);

                    notifyItemChanged(selectedPosition);
                }

            }

        } else if (mode.equals("from_stickers")) {

            holder.cardView.setContentDescription(
                    context.getResources().getString(ResourceIdTable.stickerDescription) + " " + position
            );

            // Stickers keep no selection state; the listener just gets the bound position.
            if(stickerListener != null) {
                stickerListener.onStickerSelected(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // In any mode other than the two known strings, the count is 0.
        return mode.equals("from_frames") ? items.size() : mode.equals("from_stickers") ? stickers.length : 0;
    }

    /**
     * Looks up the child views once for each inflated item view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final ImageView imageView;
        private final RelativeLayout container;
        private final RelativeLayout frameContainer;
        private final ImageView checkView;
        ImageView lockIcon;
        CardView premiumCard;
        TextView label;

        ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(Ids.cardView);
            imageView = itemView.findViewById(Ids.imageView);
            container = itemView.findViewById(Ids.container);
            checkView = itemView.findViewById(Ids.checkView);
            frameContainer = itemView.findViewById(Ids.frameContainer);

            lockIcon = itemView.findViewById(Ids.lockIcon);
            premiumCard = itemView.findViewById(Ids.premiumCard);
            label = itemView.findViewById(Ids.label);
        }
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int position);
    }

    /**
     * The context is cast to the interface, so a context that does not implement it throws
     * ClassCastException here; until this is called, frame taps fire no callback.
     */
    public void attachFrameListener(Context context) {
        frameListener = (OnFrameSelectedListener) context;
    }

    public interface OnPickerChangedListener {
        void onPickerChanged(
                FrameItem item,
                int oldPos,
                int selectedPosition
        );
    }

    /**
     * Same cast rule; until this is called, taps on locked items only change the selection, or
     * show the toast when offline.
     */
    public void attachPickerListener(Context context) {
        pickerListener = (OnPickerChangedListener) context;
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }

    /**
     * Same cast rule; until this is called, sticker taps only set the content description.
     */
    public void attachStickerListener(Context context) {
        stickerListener = (OnStickerSelectedListener) context;
    }

}
