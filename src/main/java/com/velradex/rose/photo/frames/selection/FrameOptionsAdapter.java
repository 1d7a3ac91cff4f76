/*
 * Shows a row of drawable resources as square image cells and turns a tap into a call on the host
 * activity. The kind string decides which call is made. "from_stickers" sends the tapped position
 * to FrameSelectionListener; any other kind moves the highlight to that cell and calls
 * ChangeListener. The activity is cast at tap time, so it must implement the interface for the
 * kind in use.
 */
package com.velradex.rose.photo.frames.selection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editors' strips of drawables: frames ("from_frames", the chosen one marked) or stickers
 * ("from_stickers"). A tap goes to the activity, which listens for its kind.
 */
public class FrameOptionsAdapter extends RecyclerView.Adapter<FrameOptionsAdapter.Holder> {
    private final Activity activity;
    private final List<Integer> drawables;
    private final String kind;
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;

    public FrameOptionsAdapter(Activity activity, Integer[] drawables, String kind) {
        // The array is copied into a new ArrayList; the other constructor keeps the list it is
        // given.
        this(activity, new ArrayList<>(Arrays.asList(drawables)), kind, -1);
    }

    public FrameOptionsAdapter(Activity activity, ArrayList<Integer> drawables, String kind, int selectedPosition) {
        this.activity = activity;
        this.drawables = drawables;
        this.kind = kind;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Nothing is redrawn here; the highlight moves when cells are next bound.
        selectedPosition = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // This padding is in raw pixels, unlike the 72 dp cell size.
        image.setPadding(6, 6, 6, 6);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(drawables.get(position));
        // 0 gives unselected cells a fully transparent background.
        image.setBackgroundColor(position == selectedPosition ? 0xFFC2185B : 0);
        image.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // The clicked view is a direct child of the RecyclerView. Its holder, and from it the
        // current adapter position, is found at click time rather than using the position captured
        // when bound.
        RecyclerView.ViewHolder holder = ((RecyclerView) view.getParent()).getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        if ("from_stickers".equals(kind)) {
            ((FrameSelectionListener) activity).onStickerChosen(position);
        } else {
            int previous = selectedPosition;
            selectedPosition = position;
            // Both the old and the new cell are rebound so the highlight moves from one to the
            // other.
            notifyItemChanged(previous);
            notifyItemChanged(position);
            ((ChangeListener) activity).onFrameChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface ChangeListener {
        void onFrameChanged(int position);
    }

    public interface FrameSelectionListener {
        void onStickerChosen(int position);
    }
}
