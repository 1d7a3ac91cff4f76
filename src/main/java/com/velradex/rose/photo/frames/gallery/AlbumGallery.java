/*
 * Shows the device's images grouped by album: an album list, a two-column grid of the chosen
 * album's images, and a horizontal strip of selected images. The constructor stores the settings
 * and starts loadAlbums, which runs scanAlbums on an RxJava io thread and then builds every
 * adapter on the main thread in onComplete. Tapping an album reloads the grid through
 * loadAlbumImages. Tapping a thumbnail either reports it to the listener, adds it to the strip, or
 * finishes the activity with a result. The confirm listener passes the strip's URIs on only when
 * exactly two are chosen, and the save methods capture scroll states that the host can pass back
 * into the constructor.
 */
package com.velradex.rose.photo.frames.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velradex.rose.photo.frames.config.PictureSelectionConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import app.photo.core.Drawables;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.Strings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * One instance drives all three lists; the host restores it by passing saved scroll states, the
 * album index and the selection into the constructor, and reads them back through the save and
 * getter methods.
 */
public class AlbumGallery {
    /**
     * Holds the single album-loading subscription made in loadAlbums.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Filled only from the constructor's preselected strings and used once, to seed
     * SelectedAdapter in onComplete; later picks and removals change selectedAdapter.uris, not
     * this list.
     */
    private final ArrayList selectedUris = new ArrayList();
    /**
     * Refilled by ConfirmClickListener on each confirm; the same list object is passed to the
     * listener every time.
     */
    private final ArrayList selectedPaths = new ArrayList();
    /**
     * Assigned from a primitive parameter, so it is never null when unboxed in onItemClick.
     */
    private Boolean singleChoice;
    private boolean singleResult;
    private GalleryActivity activity;
    private ArrayList initialUris;
    private boolean allowMultiple;
    /**
     * Holds a bucket id: scanAlbums compares bucket ids against it, and onAlbumClick stores the
     * tapped album's bucket id here.
     */
    private String selectedAlbum;
    /**
     * Upper limit on strip size, enforced by SelectedAdapter.addUri.
     */
    private int maxCount;
    private SelectedAdapter selectedAdapter;
    private RecyclerView selectedRecycler;
    private TextView emptyText;
    /**
     * Index into albumItems; scanAlbums may overwrite the passed value when selectedAlbum matches
     * a bucket, and loadCurrentAlbum clamps it.
     */
    private int currentAlbum;
    /**
     * Remembers the previously highlighted row so onAlbumClick can redraw both the old and the new
     * row.
     */
    private int lastAlbumIndex;
    private ConstraintLayout rootLayout;
    private Context context;
    private RecyclerView albumRecycler;
    private ArrayList albumItems;
    private RecyclerView gridRecycler;
    /**
     * Content URIs of the current album's images, newest first; onItemClick reads taps from this
     * list, not from the adapter's copy.
     */
    private ArrayList images;
    /**
     * The three saved states are layout-manager snapshots, restored when each list gets its layout
     * manager.
     */
    private Parcelable selectedState;
    private Parcelable albumState;
    private Parcelable gridState;
    private OnSelectListener listener;
    /**
     * Set to true at the start of scanAlbums and not reset in the shown code; album taps are
     * ignored while it is false.
     */
    private boolean loadingAlbums;
    private boolean pickOnly;
    private boolean previewMode;

    /**
     * Any exception is printed and stops setup at that point, so a failure before loadAlbums
     * leaves the lists empty.
     */
    public AlbumGallery(
            Context context,
            ConstraintLayout rootLayout,
            RecyclerView selectedRecycler,
            ConstraintLayout ignoredLayout,
            int maxCount,
            Parcelable gridState,
            Parcelable albumState,
            int currentAlbum,
            Parcelable selectedState,
            ArrayList preselectedUris,
            boolean allowMultiple,
            ImageView showcase,
            boolean pickOnly,
            boolean previewMode,
            boolean singleResult,
            boolean singleChoice,
            GalleryActivity activity,
            String albumName,
            ArrayList initialUris) {
        try {
            this.singleChoice = singleChoice;
            this.singleResult = singleResult;
            this.activity = activity;
            this.initialUris = initialUris;
            this.allowMultiple = allowMultiple;
            this.selectedAlbum = albumName;
            this.maxCount = maxCount;
            this.rootLayout = rootLayout;
            this.context = context;
            albumRecycler = rootLayout.findViewById(Ids.albumList);
            this.selectedRecycler = selectedRecycler;
            emptyText = rootLayout.findViewById(Ids.emptyText);
            // The layout manager is set here, before any adapter exists, so saveSelectedState
            // works as soon as construction finishes.
            selectedRecycler.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), RecyclerView.HORIZONTAL, false));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dm.heightPixels / 6);
            gridRecycler = rootLayout.findViewById(Ids.imageGrid);
            this.gridState = gridState;
            this.albumState = albumState;
            this.currentAlbum = currentAlbum;
            this.selectedState = selectedState;
            this.pickOnly = pickOnly;
            this.previewMode = previewMode;
            // The showcase view acts as the confirm button for the two-image selection.
            showcase.setOnClickListener(new ConfirmClickListener(this.context));
            // Each element must be a String; any other type throws a ClassCastException, which the
            // catch prints, and loadAlbums is then never reached.
            for (String uriStr : (ArrayList<String>) preselectedUris) {
                selectedUris.add(Uri.parse(uriStr));
            }
            albumItems = new ArrayList();
            // Called last, so the fields read by scanAlbums and onComplete, such as selectedAlbum
            // and the recyclers, are already set.
            loadAlbums(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on onComplete having created selectedAdapter; the grid whose taps lead here is also
     * first built from onComplete.
     */
    private void addSelectedUri(Uri uri) {
        selectedAdapter.addUri(uri);
    }

    /**
     * Runs only from onComplete when albumItems is non-empty, so after the clamp below index 0 at
     * least is valid.
     */
    private void loadCurrentAlbum() {
        // A restored index past the albums now listed, as after an album was removed, falls back
        // to the first album.
        if (currentAlbum >= albumItems.size()) {
            currentAlbum = 0;
        }
        // Without the album list view the grid is not loaded either.
        if (albumRecycler != null) {
            loadAlbumImages(((AlbumItem) albumItems.get(currentAlbum)).bucketId);
        }
    }

    // Adds one entry per album name to albumItems, using the newest image as its cover.
    private ArrayList scanAlbums() {
        ArrayList albumList = new ArrayList();

        try {
            // This is the flag onAlbumClick checks, so album taps start working once a scan has
            // begun.
            loadingAlbums = true;

            String[] projection = new String[]{"_id", "bucket_display_name", "bucket_id"};
            // Sorting by date taken, newest first, makes the first row seen for each bucket its
            // newest image, which becomes the cover; the query runs on the io thread chosen in
            // loadAlbums.
            Cursor cursor = rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    "datetaken DESC ");
            // Keyed by display name, not bucket id, so two buckets with the same name collapse
            // into the first one seen.
            HashSet bucketIds = new HashSet();

            for (int i = 0; i < cursor.getCount(); ++i) {
                AlbumItem item = new AlbumItem();
                // A null cursor makes getCount throw; the outer catch prints it and albumItems
                // keeps whatever was added so far.
                cursor.moveToPosition(i);
                int nameIndex = cursor.getColumnIndex("bucket_display_name");
                int idIndex = cursor.getColumnIndex("bucket_id");
                String bucketName = cursor.getString(nameIndex);
                item.setDisplayName(bucketName);
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                item.setCoverUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) imageId));
                item.bucketId = cursor.getString(idIndex);
                // Example: rows (Camera, A), (Screens, B), (Camera, A) give two entries, and
                // Camera's cover and bucket id come from its first, newest row.
                if (bucketIds.add(bucketName)) {
                    // The index is taken before the add, so it points at the entry being added;
                    // with two albums already listed, a match sets currentAlbum to 2 and overrides
                    // the restored index.
                    if (item.bucketId.equals(selectedAlbum)) {
                        currentAlbum = albumItems.size();
                    }

                    albumItems.add(item);
                }
            }

            // The cursor is closed only when the loop finishes; if an exception escapes earlier,
            // it stays open.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return albumList;
    }

    /**
     * Runs on the calling thread, the main thread from both onComplete and onAlbumClick; it
     * rebuilds images and gives the grid a fresh layout manager and adapter on every call.
     */
    private void loadAlbumImages(String bucketId) {
        try {
            Cursor imageCursor = null;
            // A null bucket id skips the query, so images stays empty and the empty text is shown.
            if (bucketId != null) {
                imageCursor = rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id"},
                        "bucket_id=?",
                        new String[]{bucketId},
                        "datetaken DESC");
            }

            // A new list replaces the old one instead of clearing it, so the previous adapter's
            // copy is left untouched.
            images = new ArrayList();
            if (imageCursor != null) {
                try {
                    for (int i = 0; i < imageCursor.getCount(); ++i) {
                        imageCursor.moveToPosition(i);
                        int imgId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow("_id"));
                        images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) imgId));
                    }

                    // Closed only after a full pass; an error while reading is printed and the
                    // images read so far are kept.
                    imageCursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The grid is shown first and hidden again below if the album has no images.
            emptyText.setVisibility(View.GONE);
            gridRecycler.setVisibility(View.VISIBLE);
            // Two vertical columns; the gap strategy lets items move between columns to close gaps
            // left by uneven heights.
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            gridRecycler.setLayoutManager(gridLayoutManager);
            // gridState changes only in saveGridState, so the same saved scroll position is
            // applied again on every album switch, not only on the first load.
            if (gridState != null) {
                RecyclerView.LayoutManager lm = gridRecycler.getLayoutManager();
                Objects.requireNonNull(lm);
                lm.onRestoreInstanceState(gridState);
            }

            ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(rootLayout.getContext(), images);
            gridRecycler.setAdapter(thumbnailAdapter);
            // images was assigned above and is never null here, so in practice this tests only for
            // an empty album.
            if (images == null || images.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                gridRecycler.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from map on the io scheduler; scanAlbums catches its own errors, so this returns the
     * scanned list.
     */
    private ArrayList fetchAlbums(String albumName) {
        ArrayList albumResult = null;

        try {
            albumResult = new ArrayList();
            albumResult = scanAlbums();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return albumResult;
    }

    /**
     * Emits one item and completes, so the chain runs fetchAlbums exactly once and then calls
     * onComplete.
     */
    private static Observable createAlbumSource() {
        return Observable.just("");
    }

    /**
     * map runs on the io thread; onNext and onComplete run on the main thread, in that order.
     */
    private void loadAlbums(Context context) {
        try {
            disposables.add((Disposable) createAlbumSource()
                    .map((album) -> fetchAlbums((String) album))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        // Appends the emitted list to albumItems, the same list object that
                        // AlbumAdapter later displays.
                        public void addAlbums(ArrayList list) {
                            try {
                                albumItems.addAll(list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                            try {
                                if (!albumItems.isEmpty()) {
                                    loadCurrentAlbum();
                                } else {
                                    // With no albums there is nothing for the grid to show.
                                    gridRecycler.setVisibility(View.INVISIBLE);
                                }

                                AlbumAdapter albumAdapter = new AlbumAdapter(rootLayout.getContext(), albumItems);
                                if (selectedState != null) {
                                    RecyclerView.LayoutManager lm = selectedRecycler.getLayoutManager();
                                    Objects.requireNonNull(lm);
                                    lm.onRestoreInstanceState(selectedState);
                                }

                                // Seeding goes through SelectedAdapter.addUri, so maxCount
                                // applies: with maxCount 2 and three preselected URIs, two are
                                // kept and a toast is shown for the third.
                                selectedAdapter = !selectedUris.isEmpty() ? new SelectedAdapter(context, selectedUris) : new SelectedAdapter(context, new ArrayList());
                                selectedRecycler.setAdapter(selectedAdapter);
                                // The album list gets its layout manager only here, so albumState
                                // can be restored only afterwards.
                                albumRecycler.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), RecyclerView.VERTICAL, false));
                                if (albumState != null) {
                                    RecyclerView.LayoutManager lm = albumRecycler.getLayoutManager();
                                    Objects.requireNonNull(lm);
                                    lm.onRestoreInstanceState(albumState);
                                }

                                albumRecycler.setAdapter(albumAdapter);
                                // Turning off change animations keeps the notifyItemChanged calls
                                // from onAlbumClick from cross-fading the highlighted rows.
                                if (albumRecycler.getItemAnimator() != null) {
                                    ((SimpleItemAnimator) albumRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Receives the value returned by fetchAlbums.
                            this.addAlbums((ArrayList) o);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAlbumPosition() {
        return currentAlbum;
    }

    /**
     * The layout manager is set only in onComplete; before that getLayoutManager returns null and
     * requireNonNull throws.
     */
    public Parcelable saveAlbumState() {
        RecyclerView.LayoutManager lm = albumRecycler.getLayoutManager();
        Objects.requireNonNull(lm);
        albumState = lm.onSaveInstanceState();
        return albumState;
    }

    /**
     * The grid's layout manager comes from loadAlbumImages; before the first load this throws on
     * the null check.
     */
    public Parcelable saveGridState() {
        RecyclerView.LayoutManager lm = gridRecycler.getLayoutManager();
        Objects.requireNonNull(lm);
        gridState = lm.onSaveInstanceState();
        return gridState;
    }

    public String getSelectedAlbumName() {
        return selectedAlbum;
    }

    public Parcelable saveSelectedState() {
        RecyclerView.LayoutManager lm = selectedRecycler.getLayoutManager();
        Objects.requireNonNull(lm);
        selectedState = lm.onSaveInstanceState();
        return selectedState;
    }

    /**
     * Reads the live strip, not selectedUris, and returns an empty list before onComplete has
     * created selectedAdapter.
     */
    public ArrayList getSelectedPathStrings() {
        ArrayList paths = new ArrayList();
        if (selectedAdapter != null && selectedAdapter.uris != null) {
            for (Uri uri : (ArrayList<Uri>) selectedAdapter.uris) {
                paths.add(uri.toString());
            }
        }

        return paths;
    }

    /**
     * Clears only the outer context; the adapters and ConfirmClickListener keep their own context
     * fields.
     */
    public void clearContext() {
        context = null;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onSelectionDone comes from the confirm button and onImageChosen from thumbnail taps; both
     * pass initialUris on as given to the constructor.
     */
    public interface OnSelectListener {
        void onSelectionDone(ArrayList selectedPathStrings, ArrayList initialUris);

        void onImageChosen(String uriString, ArrayList initialUris);
    }

    /**
     * Receives albumItems itself from onComplete, so its row positions match the indexes used by
     * currentAlbum.
     */
    private class AlbumAdapter extends RecyclerView.Adapter {
        Context context;
        LayoutInflater inflater;
        ArrayList albums;

        public AlbumAdapter(Context context, ArrayList albums) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            new ArrayList();
            this.albums = albums;
        }

        /**
         * Example: with row 0 highlighted, tapping row 3 sets lastAlbumIndex to 0 and currentAlbum
         * to 3, rebinds both rows, and reloads the grid with row 3's bucket id.
         */
        private void onAlbumClick(AlbumHolder holder, View v) {
            try {
                if (loadingAlbums) {
                    lastAlbumIndex = currentAlbum;
                    currentAlbum = holder.getAdapterPosition();
                    // albumItems is the same list as albums, so this is the tapped row's bucket
                    // id.
                    selectedAlbum = ((AlbumItem) albumItems.get(currentAlbum)).bucketId;
                    notifyItemChanged(currentAlbum);
                    notifyItemChanged(lastAlbumIndex);
                    loadAlbumImages(selectedAlbum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A row is highlighted when its bind position equals currentAlbum; both branches set the
         * same border and black text and differ only in background.
         */
        public void bindAlbum(AlbumHolder holder, int position) {
            try {
                Uri coverUri = ((AlbumItem) albums.get(holder.getAdapterPosition())).coverUri;
                Glide.with(context).load(coverUri).into(holder.coverView);
                holder.nameView.setText(((AlbumItem) albums.get(holder.getAdapterPosition())).displayName);
                // The listener is set again on every bind because holders are recycled between
                // rows.
                holder.backgroundLayout.setOnClickListener((v) -> onAlbumClick(holder, v));
                try {
                    if (currentAlbum == position) {
                        holder.backgroundLayout.setBackgroundResource(Drawables.albumSelectedBackground);
                        holder.borderLayout.setBackgroundResource(Drawables.albumBorder);
                        holder.nameView.setTextColor(Color.BLACK);
                    } else {
                        holder.backgroundLayout.setBackgroundResource(Drawables.albumBackground);
                        holder.nameView.setTextColor(Color.BLACK);
                        holder.borderLayout.setBackgroundResource(Drawables.albumBorder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(context).inflate(Layouts.albumItem, parent, false);
            return new AlbumHolder(v);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            this.bindAlbum((AlbumHolder) holder, i);
        }

        private class AlbumHolder extends RecyclerView.ViewHolder {
            private final ImageView coverView;
            private final TextView nameView;
            private final LinearLayout backgroundLayout;
            private final LinearLayout borderLayout;

            public AlbumHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(Ids.thumbnailImage);
                nameView = itemView.findViewById(Ids.albumName);
                backgroundLayout = itemView.findViewById(Ids.albumBackground);
                borderLayout = itemView.findViewById(Ids.albumBorder);
            }
        }
    }

    /**
     * One album row; scanAlbums assigns bucketId directly and sets the other two fields through
     * their setters.
     */
    private static class AlbumItem {
        private String displayName;
        private Uri coverUri;
        private String bucketId;

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setCoverUri(Uri coverUri) {
            this.coverUri = coverUri;
        }
    }

    /**
     * Holds its own copy of the album's URIs; each cell is a square a third of the screen wide.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter {
        private final ArrayList uris;
        private Context context;
        private int thumbSize;

        public ThumbnailAdapter(Context context, ArrayList uris) {
            this.uris = new ArrayList();

            try {
                this.context = context;
                this.uris.addAll(uris);
                // Example: a screen 1080 pixels wide gives 360-pixel square cells.
                this.thumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Routes a tap: with allowMultiple or pickOnly the listener receives the URI; otherwise,
         * outside previewMode, the URI goes to the strip, and in previewMode it goes to the
         * listener.
         */
        private void onItemClick(ThumbnailHolder holder, int position, View v) {
            try {
                Uri selectedUri = (Uri) images.get(holder.getAdapterPosition());
                if (allowMultiple || pickOnly) {
                    if (listener != null) {
                        listener.onImageChosen(selectedUri.toString(), initialUris);
                    }
                } else {
                    try {
                        if (!previewMode) {
                            // This fixed cap of two is checked before addUri's maxCount check;
                            // with two images already in the strip the tap only shows a toast and
                            // returns before the finish step below.
                            if (selectedAdapter.uris.size() >= 2) {
                                Toast.makeText(AlbumGallery.this.context, AlbumGallery.this.context.getResources().getString(Strings.maxTwoImages), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Uri imageUri = (Uri) images.get(position);
                            addSelectedUri(imageUri);
                        } else if (listener != null) {
                            listener.onImageChosen(selectedUri.toString(), initialUris);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs after every branch above except the early return at the cap. It finishes
                // with RESULT_OK and the tapped URI under "single_gallery_image", even when
                // that URI was just added to the selection.
                if (singleResult || singleChoice) {
                    Intent resultData = new Intent();
                    resultData.putExtra("single_gallery_image", selectedUri.toString());
                    activity.setResult(Activity.RESULT_OK, resultData);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void bindThumbnail(ThumbnailHolder holder, int position) {
            try {
                // Loaded through the shared PictureSelectionConfig.imageLoader using the outer
                // context.
                Uri uri = (Uri) uris.get(holder.getAdapterPosition());
                PictureSelectionConfig.imageLoader.loadImage(AlbumGallery.this.context, uri, holder.imageView);
                // The listener captures this bind's position, which onItemClick uses when adding
                // to the strip.
                holder.cardView.setOnClickListener((v) -> onItemClick(holder, position, v));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(context).inflate(Layouts.thumbnailItem, parent, false);
            return new ThumbnailHolder(v);
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            this.bindThumbnail((ThumbnailHolder) holder, i);
        }

        /**
         * Each cell is given square layout params of thumbSize on both sides.
         */
        private class ThumbnailHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final CardView cardView;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(Ids.thumbnailImage);
                cardView = itemView.findViewById(Ids.thumbnailCard);

                try {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
                    itemView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Owns the live selection shown in the strip; URIs enter through addUri and leave when their
     * cell is tapped.
     */
    private class SelectedAdapter extends RecyclerView.Adapter {
        private ArrayList uris;
        private Context context;

        /**
         * Each given URI goes through addUri, so the maxCount cap and its toast also apply to the
         * initial list.
         */
        public SelectedAdapter(Context context, ArrayList uris) {
            try {
                this.context = context;
                this.uris = new ArrayList();
                try {
                    if (uris.size() > 0) {
                        for (Uri uri : (ArrayList<Uri>) uris) {
                            this.addUri(uri);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Example: with maxCount 3 and three URIs held, a fourth is refused and the toast reads
         * the start text, then 3, then the end text.
         */
        private void addUri(Uri uri) {
            try {
                if (uris.size() < maxCount) {
                    uris.add(uri);
                    // The new URI is always appended, so its slot is the last index.
                    notifyItemInserted(uris.size() - 1);
                } else {
                    Toast.makeText(AlbumGallery.this.context.getApplicationContext(),
                            AlbumGallery.this.context.getResources().getString(Strings.maxImagesStart) + maxCount
                                    + AlbumGallery.this.context.getResources().getString(Strings.maxImagesEnd),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void onRemoveClick(SelectedHolder holder, View v) {
            removeAt(holder.getAdapterPosition());
        }

        /**
         * Removing shifts the later URIs down one slot, so notifyItemRangeChanged rebinds them
         * from the removed slot onward.
         */
        private void removeAt(int position) {
            try {
                uris.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, uris.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Tapping anywhere on a cell's frame removes that URI from the strip.
         */
        public void bindSelected(SelectedHolder holder, int position) {
            try {
                Uri uri = (Uri) uris.get(position);
                PictureSelectionConfig.imageLoader.loadImage(AlbumGallery.this.context, uri, holder.imageView);
                holder.frameLayout.setOnClickListener((v) -> onRemoveClick(holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public SelectedHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(context).inflate(Layouts.selectedItem, parent, false);
            return new SelectedHolder(v);
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            this.bindSelected((SelectedHolder) holder, i);
        }

        private class SelectedHolder extends RecyclerView.ViewHolder {
            private final FrameLayout frameLayout;
            private final ImageView imageView;

            public SelectedHolder(View itemView) {
                super(itemView);
                frameLayout = itemView.findViewById(Ids.removeFrame);
                imageView = itemView.findViewById(Ids.selectedImage);
            }
        }
    }

    /**
     * Passes the strip on only when it holds exactly two URIs: with none a no-image toast is
     * shown, with one or three the select-two toast, and with two the listener receives their
     * strings.
     */
    class ConfirmClickListener implements View.OnClickListener {
        private final Context context;

        ConfirmClickListener(final Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            try {
                // selectedAdapter exists only after onComplete; a tap before then throws here and
                // the catch prints it.
                int count = AlbumGallery.this.selectedAdapter.uris.size();
                if (count == 0) {
                    Toast.makeText(AlbumGallery.this.context, AlbumGallery.this.context.getResources().getString(Strings.noImageSelected), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (AlbumGallery.this.selectedAdapter.uris.size() != 2) {
                    Toast.makeText(AlbumGallery.this.context, AlbumGallery.this.context.getResources().getString(Strings.selectTwoImages), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cleared first so repeated confirms do not pile up earlier paths.
                selectedPaths.clear();
                for (int i = 0; i < selectedAdapter.uris.size(); ++i) {
                    selectedPaths.add(((Uri) selectedAdapter.uris.get(i)).toString());
                }

                // Requires setListener to have been called; otherwise this throws a
                // NullPointerException, which the catch prints.
                listener.onSelectionDone(selectedPaths, initialUris);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
