/*
 * Lists the saved images from a folder named after the app on external storage in a two-column
 * grid, and opens a share screen for the image tapped. onCreate sets up the grid and waits for the
 * first layout pass, so the grid's width is known before loadCreations fills the shared files list
 * and attaches the adapter. Each card is then sized from that width. Tapping a card records its
 * position in selectedIndex and starts the share screen with request code 2345. An OK result for
 * that code removes that entry from the list and from the grid.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.helper.AdActionHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import android.net.Uri;
import com.velradex.rose.photo.frames.media.Media;
import java.util.Collections;
import com.velradex.rose.photo.frames.activities.ShareActivity;

public class CreationDisplay extends AppCompatActivity {
    /**
     * Grid width in pixels, read once after the first layout; until then it is 0, which would give
     * 0 by 0 cards.
     */
    private int containerWidth = 0;
    private ImageView noImagesView;
    private RecyclerView recyclerView;
    private ArrayList<File> files;
    private CreationDisplay.CreationAdapter adapter;
    private RelativeLayout recyclerContainer;
    /**
     * Position of the last tapped card; onActivityResult removes the entry at this position, so it
     * must still point at the same file when the share screen returns.
     */
    private int selectedIndex;

    public void loadCreations() {
        // The folder is created when missing so that listFiles below has a directory to read.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The match on the ending is case-sensitive, so a file named photo.JPG is not listed.
        FileFilter fileFilter = f -> {
            String name = f.getName();
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
        };
        File[] files = dir.listFiles(fileFilter);
        // listFiles returns null when the path is not a readable directory, and then neither
        // view's visibility is changed.
        if (files != null) {
            if (files.length > 0) {
                recyclerContainer.setVisibility(View.VISIBLE);
                noImagesView.setVisibility(View.GONE);
                // Adds into the activity's list, which the adapter below keeps by reference, so
                // later removals in onActivityResult change what the adapter shows.
                Collections.addAll(this.files, files);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_view_item_anim);
                adapter = new CreationAdapter(this.files);
                // The layout animation and adapter are attached 150 ms later through this thread's
                // message queue instead of at once.
                new Handler().postDelayed(() -> {
                    recyclerView.setLayoutAnimation(controller);
                    recyclerView.setAdapter(adapter);
                }, 150);
            } else {
                recyclerContainer.setVisibility(View.GONE);
                noImagesView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2345, the code the card click uses, removes an entry;
        // a cancelled share screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 2345 && files != null) {
            try {
                // Removal runs 250 ms later; the rows from selectedIndex on are rebound so their
                // positions match the shorter list, and the placeholder image appears once the
                // last file is gone.
                new Handler().postDelayed(() -> {
                    files.remove(selectedIndex);
                    adapter.notifyItemRemoved(selectedIndex);
                    adapter.notifyItemRangeChanged(selectedIndex, files.size());
                    if (files.size() == 0) {
                        noImagesView.setVisibility(View.VISIBLE);
                    }
                }, 250);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.creation_display);
        files = new ArrayList<>();
        files.clear();
        if (savedInstanceState != null) {
            // Read back from the key written in onSaveInstanceState; without a saved state it
            // stays 0.
            selectedIndex = savedInstanceState.getInt("selectedIndex");
        }
        noImagesView = findViewById(R.id.no_images);
        recyclerView = findViewById(R.id.creation_recycle);
        recyclerContainer = findViewById(R.id.creation_recycle_rel);
        FrameLayout backFrame = findViewById(R.id.creation_back_frame_lay);
        // Back closes the screen after a 250 ms delay.
        backFrame.setOnClickListener(v -> new Handler().postDelayed(() -> finish(), 250));
        // Two columns with vertical scrolling, which matches onBindViewHolder sizing each card to
        // half the grid width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        // Runs once: the listener removes itself first, then records the measured width, and only
        // then loads, because card sizes depend on containerWidth. Below Jelly Bean the older
        // method name is used, because the newer one does not exist there.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                containerWidth = recyclerView.getWidth();
                loadCreations();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a share screen's result after a recreation drops the tapped entry.
        outState.putInt("selectedIndex", selectedIndex);
    }

    /**
     * Binds the activity's files list to cards; it holds the same list object the activity edits.
     */
    private class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
        private ArrayList<File> files;

        CreationAdapter(ArrayList<File> list) {
            files = list;
        }

        @NonNull
        @Override
        public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View layoutView = LayoutInflater.from(CreationDisplay.this)
                    .inflate(R.layout.creations_view1, viewGroup, false);
            return new CreationViewHolder(layoutView);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CreationViewHolder creationViewHolder, int index) {
            // Each card is half the grid wide and five thirds of that tall, using integer
            // division; for example, a 1080 px grid gives 540 by 900 px cards.
            int half = containerWidth / 2;
            int height = (half * 5) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(half, height);
            creationViewHolder.cardView.setLayoutParams(params);
            RequestOptions options = new RequestOptions();
            // Glide's memory cache is skipped, so each bind loads the image from the file again.
            options.skipMemoryCache(true);
            RequestBuilder<Drawable> requestBuilder = Glide.with(CreationDisplay.this).load(files.get(index));
            requestBuilder.apply(options);
            requestBuilder.into(creationViewHolder.image);
            // The click keeps the position from this bind and reads the file path before
            // AdActionHelper.runAction is called, so the action uses the path taken at tap time.
            creationViewHolder.cardView.setOnClickListener(view -> {
                selectedIndex = index;
                String filePath = CreationDisplay.this.files.get(index).getAbsolutePath();
                AdActionHelper.runAction(CreationDisplay.this, () -> {
                    Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                    ArrayList<Media> sharePaths = new ArrayList<>();
                    Media media = new Media();
                    media.setPath(Uri.fromFile(new File(filePath)).toString());
                    sharePaths.add(media);
                    // The share screen gets a one-item list holding the file's URI string, and its
                    // result comes back with request code 2345.
                    i.putParcelableArrayListExtra("share_path_list", sharePaths);
                    i.putExtra("imagePosition", 1);
                    i.putExtra("user_selected_type", "none");
                    i.putExtra("isFrom", true);
                    startActivityForResult(i, 2345);
                }, 4);
            });
        }

        class CreationViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private CardView cardView;

            CreationViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                cardView = itemView.findViewById(R.id.creation_card_view);
            }
        }
    }
}
