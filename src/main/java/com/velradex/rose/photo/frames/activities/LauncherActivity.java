/*
 * Runs the home screen of a photo-frame app. It shows three horizontal strips (single frames,
 * double frames and backgrounds) and cards for settings, saved creations, rating and more apps.
 * Each strip entry is either a file already saved in an app folder under the storage root or a
 * remote image that can be downloaded. At start the screen requests ad consent, builds the three
 * item lists on an io thread, then attaches the adapters on the main thread once the list width is
 * measured. Tapping a remote entry downloads it and rewrites the shared FrameItem in place.
 * Tapping a local entry stores an offset position, shows an ad and opens a picker whose result,
 * back in onActivityResult, opens the editor. Paths that other screens return in
 * "download_item_list" are matched by file name against the lists and mark those entries local.
 */
package com.velradex.rose.photo.frames.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.FormError;
import com.velradex.rose.photo.frames.PhotoSettings;
import com.velradex.rose.photo.frames.activity.SingleDoubleFrameSelectedActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.exitpage_new.ExitActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import ads.AdController;
import app.ads.AdLoadCallback;
import base.BaseActivity;
import base.FrameItem;
import app.consent.ExitAdsLoader;
import utils.NetworkUtils;
import app.permission.PermissionHelper;
import app.photo.core.Colors;
import app.photo.core.DrawableTints;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.StoragePaths;
import app.photo.core.Strings;
import preference.PreferenceStore;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LauncherActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives this activity. It is set to true only
     * in initAds' onAdLoaded and read through areAdsInitialized.
     */
    static boolean adsInitialized;
    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * values, so each must stay distinct from the others and from the literal 40 used for the exit
     * screen.
     */
    private final int REQUEST_SINGLE_FRAMES = 23456;
    private final int REQUEST_DOUBLE_FRAMES = 23458;
    private final int REQUEST_BACKGROUNDS = 23498;
    private final int REQUEST_DOUBLE_SELECTED = 12356;
    private final int REQUEST_SINGLE_SELECTED = 1234;
    private final int REQUEST_DOUBLE_GALLERY = 32067;
    private final int REQUEST_BACKGROUND_SELECTED = 1235;
    /**
     * Raw lists holding FrameItem objects, cast on every read. They are filled on an io thread by
     * the load methods and later read on the main thread by the adapters and the apply methods.
     * Their order follows the URL arrays, so an index here equals the adapter position.
     */
    private final ArrayList backgroundItems = new ArrayList<>();
    private final ArrayList singleFrameItems = new ArrayList<>();
    private final ArrayList doubleFrameItems = new ArrayList<>();
    private final int REQUEST_SETTINGS = 345;
    private final int REQUEST_SINGLE_GALLERY = 23065;
    /**
     * Holds the io subscriptions started by loadRecyclerAdapters and openCreations.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tags stored in pendingAction, not request codes passed to the system.
     * onRequestPermissionsResult switches on whichever tag was stored last.
     */
    private final int PERMISSION_SINGLE_FRAMES = 2200;
    private final int PERMISSION_DOUBLE_FRAMES = 2201;
    private final int PERMISSION_BACKGROUNDS = 2202;
    private final int PERMISSION_SETTINGS = 2203;
    private final int PERMISSION_CREATIONS = 2204;
    /**
     * Set by initFrameDirectories on the io thread and null until then. Used to list local files
     * and, for singles and doubles, passed to editorPosition.
     */
    String singleFramesPath;
    String doubleFramesPath;
    private CardView cardSingleFrames;
    private CardView cardDoubleFrames;
    private CardView cardBackgrounds;
    private CardView cardSettings;
    private CardView cardCreations;
    private CardView cardRate;
    private LinearLayout singleFramesLink;
    private LinearLayout doubleFramesLink;
    private LinearLayout backgroundsLink;
    private ImageView moreAppsImage;
    private TextView singleFramesLabel;
    private TextView settingsLabel;
    private TextView doubleFramesLabel;
    private TextView rateLabel;
    private TextView backgroundsLabel;
    private TextView creationsLabel;
    private RecyclerView singleFramesRecycler;
    private RecyclerView doubleFramesRecycler;
    private RecyclerView backgroundsRecycler;
    private TextView singleFramesCardTitle;
    private TextView doubleFramesCardTitle;
    private TextView backgroundsCardTitle;
    private TextView settingsCardTitle;
    private TextView creationsCardTitle;
    private TextView rateCardTitle;
    private TextView moreAppsCardTitle;
    /**
     * Shown by each download task in onPreExecute and dismissed in onPostExecute. setLabelTexts
     * may replace it with a fresh instance.
     */
    private DownloadProgressDialog downloadDialog;
    private AdController adController;
    private DisplayMetrics displayMetrics;
    /**
     * Defaults to 0, which matches no PERMISSION_ case. A permission result that arrives before
     * any card click therefore only triggers the ads check.
     */
    private int pendingAction;
    private File singleFramesDir;
    private File doubleFramesDir;
    private File backgroundsDir;
    private String backgroundsPath;
    /**
     * Created at the end of each load method. Stays null until loading finishes, or if building
     * its list threw; the download tasks check for null before notifying.
     */
    private SingleFramesAdapter singleFramesAdapter;
    private DoubleFramesAdapter doubleFramesAdapter;
    private BackgroundsAdapter backgroundsAdapter;
    /**
     * Each holds 10 plus the adapter position of the last tapped local entry. Example: tapping
     * position 2 stores 12.
     */
    private int selectedSinglePos;
    private int selectedDoublePos;
    private int selectedBackgroundPos;
    /**
     * Replaced by onNewIntent with the incoming "download_item_list", which may be null.
     */
    private ArrayList selectedPaths = new ArrayList<>();

    /**
     * Set in onConsentUpdated when GDPR applies and privacy options are required. Passed to
     * SettingsActivity as "isUserConsentHadToShow".
     */
    private boolean userConsentShown;
    private AdView bannerAdView;
    private ProgressDialog loadingDialog;
    private FrameLayout adContainer;
    /**
     * Measured width of the single-frames list, read once in onComplete and used by all three
     * adapters to size items. It is 0 until then.
     */
    private int recyclerWidth;

    /**
     * Remote sources for the single-frame strip, in display order. A local file replaces an entry
     * when the file's name is a suffix of the URL's last segment.
     */
    private String[] singleFrameUrls = {
            "https://cdn.example/assets/single/single_frame_31.png",
            "https://cdn.example/assets/single/single_frame_32.png",
            "https://cdn.example/assets/single/single_frame_33.png",
            "https://cdn.example/assets/single/single_frame_34.png",
            "https://cdn.example/assets/single/single_frame_35.png",
            "https://cdn.example/assets/single/single_frame_36.png",
            "https://cdn.example/assets/single/single_frame_37.png",
            "https://cdn.example/assets/single/single_frame_38.png",
            "https://cdn.example/assets/single/single_frame_39.png",
            "https://cdn.example/assets/single/single_frame_40.png",
            "https://cdn.example/assets/single/single_frame_41.png",
            "https://cdn.example/assets/single/single_frame_42.png",
            "https://cdn.example/assets/single/single_frame_43.png",
            "https://cdn.example/assets/single/single_frame_44.png",
            "https://cdn.example/assets/single/single_frame_45.png",
            "https://cdn.example/assets/single/single_frame_46.png",
            "https://cdn.example/assets/single/single_frame_47.png",
            "https://cdn.example/assets/single/single_frame_48.png",
            "https://cdn.example/assets/single/single_frame_49.png",
            "https://cdn.example/assets/single/single_frame_50.png"
    };

    /**
     * The numbers in these names are not in numeric order. Adapter positions follow the order of
     * this array, not those numbers.
     */
    private String[] doubleFrameUrls = {
            "https://cdn.example/assets/double/double_frame_31.png",
            "https://cdn.example/assets/double/double_frame_35.png",
            "https://cdn.example/assets/double/double_frame_40.png",
            "https://cdn.example/assets/double/double_frame_43.png",
            "https://cdn.example/assets/double/double_frame_48.png",
            "https://cdn.example/assets/double/double_frame_50.png",
            "https://cdn.example/assets/double/double_frame_46.png",
            "https://cdn.example/assets/double/double_frame_34.png",
            "https://cdn.example/assets/double/double_frame_36.png",
            "https://cdn.example/assets/double/double_frame_37.png",
            "https://cdn.example/assets/double/double_frame_38.png",
            "https://cdn.example/assets/double/double_frame_39.png",
            "https://cdn.example/assets/double/double_frame_41.png",
            "https://cdn.example/assets/double/double_frame_42.png",
            "https://cdn.example/assets/double/double_frame_44.png",
            "https://cdn.example/assets/double/double_frame_45.png",
            "https://cdn.example/assets/double/double_frame_47.png",
            "https://cdn.example/assets/double/double_frame_49.png",
            "https://cdn.example/assets/double/double_frame_32.png",
            "https://cdn.example/assets/double/double_frame_33.png",
    };

    /**
     * Backgrounds are matched against ".jpg" files in their folder, while both frame lists use
     * ".png".
     */
    private String[] backgroundUrls = {
            "https://cdn.example/assets/backgrounds/rose_background_31.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_32.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_33.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_50.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_35.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_37.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_38.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_39.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_40.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_41.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_42.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_43.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_44.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_45.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_46.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_47.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_48.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_49.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_34.jpg",
            "https://cdn.example/assets/backgrounds/rose_background_36.jpg",
    };

    /**
     * Opens PhotoSettings without waiting for a result. This is the end of the settings card's
     * chain; SettingsActivity, which the settings image opens, is a separate screen.
     */
    private void openPhotoSettings() {
        try {
            Intent intent = new Intent(getApplicationContext(), PhotoSettings.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result returns with REQUEST_SINGLE_FRAMES, and any "download_item_list" it carries is
     * applied to the single-frame list.
     */
    private void openSingleFramesSelection() {
        try {
            Intent intent = new Intent(getApplicationContext(), SingleRoseFramesSelectionActivity.class);
            startActivityForResult(intent, REQUEST_SINGLE_FRAMES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a gallery pick. galleryItem is the "image_uri" string from
     * GalleryActivity, and the position comes from the stored selectedSinglePos offset.
     */
    private void openSingleFrameEditor(String galleryItem) {
        try {
            Intent intent = new Intent(getApplicationContext(), SingleDoubleFrameSelectedActivity.class);
            // editorPosition receives the stored offset together with the URL array and the folder
            // path, so all three must describe the same list.
            intent.putExtra("selected_pos", SingleDoubleFrameSelectedActivity.editorPosition(this.selectedSinglePos, this.singleFrameUrls, this.singleFramesPath));
            intent.putExtra("user_selected_frame_type", "single_frames");
            intent.putExtra("first_gal_path", galleryItem);
            startActivityForResult(intent, REQUEST_SINGLE_SELECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least two photo paths. With fewer, get(1) throws and the catch logs it, so no
     * editor opens; a null list fails the same way.
     */
    private void openDoubleFrameEditor(ArrayList selectedPhotos) {
        try {
            Intent intent = new Intent(getApplicationContext(), SingleDoubleFrameSelectedActivity.class);
            intent.putExtra("selected_pos", SingleDoubleFrameSelectedActivity.editorPosition(this.selectedDoublePos, this.doubleFrameUrls, this.doubleFramesPath));
            intent.putExtra("user_selected_frame_type", "double_frames");
            // Only the first two paths are sent; any further entries are left out of the intent.
            intent.putExtra("first_gal_path", (String) selectedPhotos.get(0));
            intent.putExtra("second_gal_path", (String) selectedPhotos.get(1));
            startActivityForResult(intent, REQUEST_DOUBLE_SELECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address comes from a string resource and opens with ACTION_VIEW. If no app handles it,
     * the exception is logged and nothing else happens.
     */
    private void onMoreAppsClick(View view) {
        try {
            Uri uri = Uri.parse(this.context.getResources().getString(Strings.more_apps_url));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other openers, this one has no try, so a failure to start SettingsActivity
     * propagates out of the click handler.
     */
    private void openSettingsActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.putExtra("isUserConsentHadToShow", this.userConsentShown);
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPermissions runs before the layout is set. configureBannerAd reads the window's
        // display, so it also runs before any view lookup that needs the layout.
        super.onCreate(savedInstanceState);
        PermissionHelper.initPermissions(this, getString(Strings.app_name));
        setContentView(Layouts.activity_launcher);

        // Everything after this point shares one try. An exception part way through leaves the
        // later views unbound and their listeners unset.
        try {
            this.adContainer = findViewById(Ids.adContainer);
            configureBannerAd();

            // Ads load here only when storage permission is already held. Otherwise the
            // permission-result callbacks call initAdsIfOnline later.
            if (PermissionHelper.hasStoragePermission(this)) {
                initAdsIfOnline();
            }

            this.singleFramesLink = findViewById(Ids.singleFramesLink);
            this.doubleFramesLink = findViewById(Ids.doubleFramesLink);
            this.backgroundsLink = findViewById(Ids.backgroundsLink);
            this.moreAppsImage = findViewById(Ids.moreAppsImage);
            this.singleFramesLabel = findViewById(Ids.singleFramesLabel);
            this.settingsLabel = findViewById(Ids.settingsLabel);
            this.doubleFramesLabel = findViewById(Ids.doubleFramesLabel);
            this.rateLabel = findViewById(Ids.rateLabel);
            this.backgroundsLabel = findViewById(Ids.backgroundsLabel);
            this.creationsLabel = findViewById(Ids.creationsLabel);
            this.cardSingleFrames = findViewById(Ids.card_single_frames);
            this.singleFramesRecycler = findViewById(Ids.single_frames_recycler);
            this.doubleFramesRecycler = findViewById(Ids.double_frames_recycler);
            this.backgroundsRecycler = findViewById(Ids.backgrounds_recycler);
            this.singleFramesCardTitle = findViewById(Ids.single_frames_card_title);
            this.doubleFramesCardTitle = findViewById(Ids.double_frames_card_title);
            this.backgroundsCardTitle = findViewById(Ids.backgrounds_card_title);
            this.settingsCardTitle = findViewById(Ids.settings_card_title);
            this.creationsCardTitle = findViewById(Ids.creations_card_title);
            this.rateCardTitle = findViewById(Ids.rate_card_title);
            this.moreAppsCardTitle = findViewById(Ids.more_apps_card_title);
            this.cardDoubleFrames = findViewById(Ids.card_double_frames);
            this.cardBackgrounds = findViewById(Ids.card_backgrounds);
            this.cardSettings = findViewById(Ids.card_settings);
            this.cardCreations = findViewById(Ids.card_creations);
            this.cardRate = findViewById(Ids.card_rate);
            ImageView settingsImage = findViewById(Ids.settingsImage);

            // Shown by loadRecyclerAdapters while the lists load and dismissed in its onComplete.
            // The message is set here, once.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(this.context.getResources().getString(Strings.loading));

            // Each listener only forwards to a private handler with the clicked view.
            this.moreAppsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreAppsClick(v);
                }
            });
            settingsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettingsActivity(v);
                }
            });

            // The three links run the same selection flows as the cards, but they do not record
            // pendingAction.
            this.singleFramesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleFramesLinkClick(v);
                }
            });

            this.doubleFramesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDoubleFramesLinkClick(v);
                }
            });

            this.backgroundsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackgroundsLinkClick(v);
                }
            });

            // setLabelTexts builds an identical dialog again. Each download task shows and
            // dismisses whichever instance this field holds when it runs.
            this.downloadDialog = DownloadProgressDialog.create(this)
                    .setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                    .setColor(ContextCompat.getColor(this, Colors.progress_dialog_color))
                    .setCancelable(false)
                    .setMessage(this.context.getResources().getString(Strings.downloading))
                    .setMax(2);

            // Each card handler first clears every card's animation, then sets pendingAction and
            // enters the permission chain.
            this.cardSingleFrames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleFramesCardClick(v);
                }
            });

            this.cardDoubleFrames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDoubleFramesCardClick(v);
                }
            });

            this.cardBackgrounds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackgroundsCardClick(v);
                }
            });

            this.cardSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSettingsCardClick(v);
                }
            });

            this.cardCreations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreationsCardClick(v);
                }
            });

            this.cardRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRateCardClick(v);
                }
            });

            // The lists are final fields of this instance. Clearing them here ensures the load
            // methods append to empty lists.
            this.singleFrameItems.clear();
            this.doubleFrameItems.clear();
            this.backgroundItems.clear();

            // Consent is requested before the lists load. The two run independently, and the
            // consent callback only toggles the ad container and ad setup.
            requestConsent();

            // Posting to the view's queue defers loading until after the current pass, so the list
            // can be measured first. onComplete later reads its measured width to size the items.
            this.singleFramesRecycler.post(() -> {
                loadAdaptersSafely();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six card fields must already be bound. This runs only from card clicks, which onCreate
     * registers after binding the cards.
     */
    private void clearCardAnimations() {
        CardView[] cards = {cardSingleFrames, cardDoubleFrames, cardBackgrounds, cardSettings, cardCreations, cardRate};
        for (CardView card : cards) {
            card.clearAnimation();
        }
    }

    /**
     * The action is recorded before the request so that, if a system dialog appears,
     * onRequestPermissionsResult can replay it. The lambda is the path taken through
     * PermissionHelper's own callback.
     */
    private void onSingleFramesCardClick(View view) {
        clearCardAnimations();
        pendingAction = PERMISSION_SINGLE_FRAMES;
        PermissionHelper.requestStoragePermission(this, () -> openSingleFramesWithPermission());
    }

    private void onDoubleFramesCardClick(View view) {
        clearCardAnimations();
        pendingAction = PERMISSION_DOUBLE_FRAMES;
        PermissionHelper.requestStoragePermission(this, () -> openDoubleFramesWithPermission());
    }

    private void onBackgroundsCardClick(View view) {
        clearCardAnimations();
        pendingAction = PERMISSION_BACKGROUNDS;
        PermissionHelper.requestStoragePermission(this, () -> openBackgroundsWithPermission());
    }

    private void onSettingsCardClick(View view) {
        clearCardAnimations();
        pendingAction = PERMISSION_SETTINGS;
        PermissionHelper.requestStoragePermission(this, () -> openSettingsWithPermission());
    }

    private void onCreationsCardClick(View view) {
        clearCardAnimations();
        pendingAction = PERMISSION_CREATIONS;
        PermissionHelper.requestStoragePermission(this, () -> openCreationsWithPermission());
    }

    /**
     * Touches neither pendingAction nor permissions.
     */
    private void onRateCardClick(View view) {
        clearCardAnimations();
        try {
            try {
                // First tries the store app's scheme. If no app handles it
                // (ActivityNotFoundException), the web address from resources is tried next. If
                // that also has no handler, a toast is shown.
                Uri uri = Uri.parse("market://details?id=com.example.app");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    Uri uri = Uri.parse(getString(Strings.play_store_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, this.context.getResources().getString(Strings.store_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result returns with REQUEST_DOUBLE_FRAMES and updates the double-frame list.
     */
    private void openDoubleFrameSelection() {
        try {
            Intent intent = new Intent(getApplicationContext(), DoubleRoseFramesSelectionActivity.class);
            startActivityForResult(intent, REQUEST_DOUBLE_FRAMES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result returns with REQUEST_BACKGROUNDS and updates the background list.
     */
    private void openBackgroundSelection() {
        try {
            Intent intent = new Intent(getApplicationContext(), RoseBackgroundSelectionActivity.class);
            startActivityForResult(intent, REQUEST_BACKGROUNDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gallery query runs on an io thread, and its Boolean is delivered on the main thread.
     * onNext opens ShowCreationsActivity for either value. onError is empty, so a failure in the
     * chain opens nothing.
     */
    private void openCreations() {
        try {
            disposables.add(createFrameSource()
                    .map(input -> hasRoseGalleryPhotos(input))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(Boolean t) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), ShowCreationsActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other WithPermission methods, this one acts at once without asking
     * PermissionHelper again.
     */
    private void openCreationsWithPermission() {
        openCreations();
    }

    /**
     * Nested request: the card click already asked for permission, and this asks again before
     * opening the selection. The permission-result switch can therefore call it directly.
     */
    private void openDoubleFramesWithPermission() {
        PermissionHelper.requestStoragePermission(this, () -> openDoubleFrameSelection());
    }

    private void openSettingsWithPermission() {
        PermissionHelper.requestStoragePermission(this, () -> openPhotoSettings());
    }

    /**
     * Link clicks do not set pendingAction. A permission result reached from here replays whatever
     * action the last card click stored, or none.
     */
    private void onSingleFramesLinkClick(View view) {
        PermissionHelper.requestStoragePermission(this, () -> openSingleFramesSafely());
    }

    /**
     * Its try catches anything thrown while chaining into the permission request.
     */
    private void openSingleFramesSafely() {
        try {
            openSingleFramesWithPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDoubleFramesLinkClick(View view) {
        PermissionHelper.requestStoragePermission(this, () -> openDoubleFramesSafely());
    }

    private void openDoubleFramesSafely() {
        try {
            openDoubleFramesWithPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackgroundsLinkClick(View view) {
        PermissionHelper.requestStoragePermission(this, () -> openBackgroundsSafely());
    }

    private void openBackgroundsSafely() {
        try {
            openBackgroundsWithPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBackgroundsWithPermission() {
        PermissionHelper.requestStoragePermission(this, () -> openBackgroundSelection());
    }

    /**
     * Runs on the main thread through post. Any exception while setting up the chain is logged,
     * and the strips stay empty.
     */
    private void loadAdaptersSafely() {
        try {
            loadRecyclerAdapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSingleFramesWithPermission() {
        PermissionHelper.requestStoragePermission(this, () -> openSingleFramesSelection());
    }

    /**
     * Called after SettingsActivity returns RESULT_OK. It rereads every title and label from
     * resources and rebuilds the download dialog, so all visible text reflects the current
     * resource values. The single, double and creations labels share one string.
     */
    private void setLabelTexts() {
        try {
            this.singleFramesCardTitle.setText(this.context.getResources().getString(Strings.single_frames_title));
            this.doubleFramesCardTitle.setText(this.context.getResources().getString(Strings.double_frames_title));
            this.backgroundsCardTitle.setText(this.context.getResources().getString(Strings.backgrounds_title));
            this.settingsCardTitle.setText(this.context.getResources().getString(Strings.settings_title));
            this.creationsCardTitle.setText(this.context.getResources().getString(Strings.creations_title));
            this.rateCardTitle.setText(this.context.getResources().getString(Strings.rate_title));
            this.moreAppsCardTitle.setText(this.context.getResources().getString(Strings.app_name));

            this.singleFramesLabel.setText(this.context.getResources().getString(Strings.link_label));
            this.settingsLabel.setText(this.context.getResources().getString(Strings.settings_label));
            this.rateLabel.setText(this.context.getResources().getString(Strings.rate_label));
            this.backgroundsLabel.setText(this.context.getResources().getString(Strings.backgrounds_label));
            this.doubleFramesLabel.setText(this.context.getResources().getString(Strings.link_label));
            this.creationsLabel.setText(this.context.getResources().getString(Strings.link_label));

            this.downloadDialog = DownloadProgressDialog.create(this)
                    .setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                    .setColor(ContextCompat.getColor(this, Colors.progress_dialog_color))
                    .setCancelable(false)
                    .setMessage(this.context.getResources().getString(Strings.downloading))
                    .setMax(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one FrameItem per URL, in singleFrameUrls order. With no local PNGs, or a folder
     * whose listing returns null, every item is remote. Otherwise each URL is checked against the
     * local names, and the first name that is a suffix of the URL's file name gives a local item
     * with that file's absolute path.
     */
    private void loadSingleFrameItems() {
        try {
            this.singleFramesDir = new File(this.singleFramesPath);
            // The filter keeps only names ending in ".png"; the folder argument is not consulted.
            String[] framesList = this.singleFramesDir.list((file, str) -> isPngFileName(file, str));

            if (framesList == null || framesList.length == 0) {
                // For a remote item the path is the URL itself, which the download task later
                // opens.
                for (String url : this.singleFrameUrls) {
                    FrameItem item = new FrameItem();
                    item.setPath(url);
                    item.setRemote(true);
                    this.singleFrameItems.add(item);
                }
            } else {
                // Reset after each URL in the else branch, so a match for one URL never marks the
                // next one as found.
                boolean foundFlag = false;
                for (String url : this.singleFrameUrls) {
                    for (String fileName : framesList) {
                        // segment 5 of the URL is the file name
                        String[] s = url.split("/");
                        // Split on "/", a URL with a scheme, an empty part, a host and two folders
                        // gives six parts, and index 5 is the last. A URL with fewer parts throws
                        // here; the outer catch logs it, and the list stays partly filled with the
                        // adapter null.
                        if (s[5].endsWith(fileName)) {
                            foundFlag = true;
                            FrameItem item = new FrameItem();
                            // The break keeps only the first matching file for a URL, so each URL
                            // yields exactly one item.
                            item.setPath(this.singleFramesDir.getAbsolutePath() + "/" + fileName);
                            item.setRemote(false);
                            this.singleFrameItems.add(item);
                            break;
                        }
                    }

                    if (!foundFlag) {
                        FrameItem item = new FrameItem();
                        item.setPath(url);
                        item.setRemote(true);
                        this.singleFrameItems.add(item);
                    } else {
                        foundFlag = false;
                    }
                }
            }

            // Created last, so the field stays null if anything above threw.
            this.singleFramesAdapter = new SingleFramesAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as loadSingleFrameItems, applied to doubleFrameUrls and the double folder.
     */
    private void loadDoubleFrameItems() {
        try {
            this.doubleFramesDir = new File(this.doubleFramesPath);
            // Keeps only ".png" names, like the single-frame filter.
            String[] framesList = this.doubleFramesDir.list((file, str) -> isPngFile(file, str));

            if (framesList == null || framesList.length == 0) {
                for (String url : this.doubleFrameUrls) {
                    FrameItem item = new FrameItem();
                    item.setPath(url);
                    item.setRemote(true);
                    this.doubleFrameItems.add(item);
                }
            } else {
                boolean foundFlag = false;
                for (String url : this.doubleFrameUrls) {
                    for (String fileName : framesList) {
                        // segment 5 of the URL is the file name
                        String[] s = url.split("/");
                        if (s[5].endsWith(fileName)) {
                            foundFlag = true;
                            FrameItem item = new FrameItem();
                            item.setPath(this.doubleFramesDir.getAbsolutePath() + "/" + fileName);
                            item.setRemote(false);
                            this.doubleFrameItems.add(item);
                            break;
                        }
                    }
                    if (!foundFlag) {
                        FrameItem item = new FrameItem();
                        item.setPath(url);
                        item.setRemote(true);
                        this.doubleFrameItems.add(item);
                    } else {
                        foundFlag = false;
                    }
                }
            }
            // Created only after the list is complete, so the field stays null if building it
            // threw.
            this.doubleFramesAdapter = new DoubleFramesAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as the frame loaders, but over ".jpg" files with backgroundUrls and the
     * backgrounds folder.
     */
    private void loadBackgroundItems() {
        try {
            this.backgroundsDir = new File(this.backgroundsPath);
            String[] framesList = this.backgroundsDir.list((file, str) -> isJpgFile(file, str));

            if (framesList == null || framesList.length == 0) {
                for (String url : this.backgroundUrls) {
                    FrameItem item = new FrameItem();
                    item.setPath(url);
                    item.setRemote(true);
                    this.backgroundItems.add(item);
                }
            } else {
                boolean foundFlag = false;
                for (String url : this.backgroundUrls) {
                    for (String fileName : framesList) {
                        // segment 5 of the URL is the file name
                        String[] s = url.split("/");
                        if (s[5].endsWith(fileName)) {
                            foundFlag = true;
                            FrameItem item = new FrameItem();
                            item.setPath(this.backgroundsDir.getAbsolutePath() + "/" + fileName);
                            item.setRemote(false);
                            this.backgroundItems.add(item);
                            break;
                        }
                    }
                    if (!foundFlag) {
                        FrameItem item = new FrameItem();
                        item.setPath(url);
                        item.setRemote(true);
                        this.backgroundItems.add(item);
                    } else {
                        foundFlag = false;
                    }
                }
            }
            // Created last, like the other adapters, and left null if anything above threw.
            this.backgroundsAdapter = new BackgroundsAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new AsyncTask. position is the adapter position at click time, and it is
     * the row onPostExecute notifies.
     */
    public void downloadSingleFrame(FrameItem item, int position) {
        new SingleFrameDownloadTask(item, position).execute();
    }

    private void downloadDoubleFrame(FrameItem item, int position) {
        new DoubleFrameDownloadTask(item, position).execute();
    }

    private void downloadBackgroundFrame(FrameItem item, int position) {
        new BackgroundDownloadTask(item, position).execute();
    }

    /**
     * Ad loading starts only with a live connection. When offline, nothing is scheduled; the next
     * call comes from the next permission result.
     */
    private void initAdsIfOnline() {
        if (isNetworkAvailable(getApplicationContext())) {
            initAds();
        }
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive anchored banner. Example: 1080
     * pixels at density 2.75 gives 392 after truncation, and AdSize picks a height for that width
     * in the current orientation.
     */
    private void configureBannerAd() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getApplicationContext(), adWidth);
        // Only stores the size on the application's ads manager; no banner view is created here.
        RosePhotoFrameApplication.getInstance().getAdsManager().setBannerSize(adSize);
    }

    /**
     * Each grant replays pendingAction and then starts ads if online. The replayed actions ask
     * PermissionHelper again, so the replay follows the same callback path as a click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionListener() {
            @Override
            public void onMediaGranted() {
                // onMediaGranted and onStorageGranted run the same switch, so the replayed action
                // does not depend on which of the two was reported.
                switch (pendingAction) {
                    case PERMISSION_SINGLE_FRAMES:
                        openSingleFramesWithPermission();
                        break;
                    case PERMISSION_DOUBLE_FRAMES:
                        openDoubleFramesWithPermission();
                        break;
                    case PERMISSION_BACKGROUNDS:
                        openBackgroundsWithPermission();
                        break;
                    case PERMISSION_SETTINGS:
                        openSettingsWithPermission();
                        break;
                    case PERMISSION_CREATIONS:
                        openCreationsWithPermission();
                        break;
                }
                // Runs after any replayed action. initAdsIfOnline starts a new ExitAdsLoader each
                // time it reaches initAds, so several results can start several loaders.
                initAdsIfOnline();
            }

            @Override
            public void onStorageGranted() {
                switch (pendingAction) {
                    case PERMISSION_SINGLE_FRAMES:
                        openSingleFramesWithPermission();
                        break;
                    case PERMISSION_DOUBLE_FRAMES:
                        openDoubleFramesWithPermission();
                        break;
                    case PERMISSION_BACKGROUNDS:
                        openBackgroundsWithPermission();
                        break;
                    case PERMISSION_SETTINGS:
                        openSettingsWithPermission();
                        break;
                    case PERMISSION_CREATIONS:
                        openCreationsWithPermission();
                        break;
                }
                initAdsIfOnline();
            }

            @Override
            public void onNotificationGranted() {
            }

            @Override
            public void onMicrophoneGranted() {
            }

            @Override
            public void onPermissionResult(PermissionHelper.PermissionType type) {
                // Any other permission result also attempts ad loading, without replaying
                // pendingAction.
                initAdsIfOnline();
            }
        });
    }

    /**
     * Shows the ad container, whose progress bar is tinted here, while the consent update runs.
     * onConsentUpdated hides the container when the callback fires.
     */
    private void requestConsent() {
        try {
            this.adContainer.setVisibility(View.VISIBLE);
            ProgressBar progressBar = findViewById(Ids.progressBar);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            DrawableTints.applyTint(drawable, getColor(Colors.progress_bar_color));
            // formError is forwarded, but onConsentUpdated reads only canRequestAds and the GDPR
            // state.
            RosePhotoFrameApplication.getInstance().getConsentManager().requestConsentUpdate(LauncherActivity.this, formError -> onConsentUpdated(formError));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onConsentUpdated(FormError formError) {
        this.adContainer.setVisibility(View.GONE);

        if (RosePhotoFrameApplication.getInstance().getConsentManager().canRequestAds()) {
            SharedPreferences prefs = PreferenceStore.getPreferences(getApplicationContext());
            // "can_request_ads" is kept in shared preferences across launches. initializeAds
            // therefore runs from here only the first time ads become allowed; later launches with
            // consent already granted skip it.
            boolean canShowAds = prefs.getBoolean("can_request_ads", false);
            if (!canShowAds) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("can_request_ads", true);
                edit.apply();
                RosePhotoFrameApplication.getInstance().getAdsManager().initializeAds();
            }
        }
        if (RosePhotoFrameApplication.getInstance().isGdprApplies()) {
            if (RosePhotoFrameApplication.getInstance().getConsentManager().isPrivacyOptionsRequired()) {
                // Only ever set to true here and never cleared for this activity instance.
                userConsentShown = true;
            }
        }
    }

    /**
     * Adapter over singleFrameItems that shows one FrameItem per row using frames_list_item. The
     * double and background adapters use the same layout and holder shape.
     */
    public class SingleFramesAdapter extends RecyclerView.Adapter {

        SingleFramesAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final CardView container;
            private final ImageView image;
            private final ImageView downloadIcon;
            private final CardView downloadOverlay;
            private final TextView label;

            ViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(Ids.item_container);
                this.image = itemView.findViewById(Ids.item_image);
                this.downloadIcon = itemView.findViewById(Ids.download_icon);
                this.downloadOverlay = itemView.findViewById(Ids.download_overlay);
                this.label = itemView.findViewById(Ids.download_text);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null if inflation fails, after logging the error.
            LayoutInflater inflater = LayoutInflater.from(LauncherActivity.this.getApplicationContext());
            ViewHolder viewHolder = null;
            try {
                View view = inflater.inflate(Layouts.frames_list_item, parent, false);
                viewHolder = new ViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Each item is a quarter of the list width, with a 375:225 height ratio in integer
            // math. Example: recyclerWidth 1080 gives width 270 and height 270*375/225 = 450.
            int width = recyclerWidth / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width,
                    width * 375 / 225
            );
            viewHolder.container.setLayoutParams(layoutParams);
            // position indexes the shared list directly. This works because list order equals URL
            // order and items are never removed.
            FrameItem item = (FrameItem) singleFrameItems.get(position);

            // a path without "/" is a drawable resource id
            if (!item.getPath().contains("/")) {
                Glide.with(getApplicationContext()).load(Integer.parseInt(item.getPath())).into(viewHolder.image);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadOverlay.setVisibility(View.GONE);
            } else {
                Glide.with(getApplicationContext()).load(item.getPath()).into(viewHolder.image);
                // Every branch hides both the icon and the overlay. A pending local item (one just
                // downloaded) also gets the downloaded text on its label.
                if (!item.isRemote()) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    if (item.isPending()) {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                        viewHolder.label.setText(context.getResources().getString(Strings.downloaded_label));
                    } else {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadOverlay.setVisibility(View.GONE);
                }
            }

            // The listener captures the bind-time position and the item. The item is the same
            // object the download task updates, so a later click sees its new state.
            viewHolder.container.setOnClickListener(view -> onItemClick(viewHolder, position, item, view));
        }

        /**
         * Remote items download when online, or show a toast offline. Local items open the gallery
         * after an ad. A pending flag, set by a finished download, is cleared on the next click
         * and the row rebinds.
         */
        private void onItemClick(ViewHolder holder, int position, FrameItem item, View view) {
            holder.container.setContentDescription(context.getResources().getString(Strings.single_frame_description) + " " + position);

            if (item.isRemote()) {
                if (NetworkUtils.isOnline(LauncherActivity.this.getApplicationContext())) {
                    downloadSingleFrame(item, holder.getAdapterPosition());
                } else {
                    Toast.makeText(LauncherActivity.this.getApplicationContext(), context.getResources().getString(Strings.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The adapter position plus 10 is stored; the editor is handed the position it
                // gives that frame's file (editorPosition). getAdapterPosition is read at click
                // time, so it stays correct after rebinding, while the bind-time position is used
                // only for the content description.
                selectedSinglePos = 10 + holder.getAdapterPosition();
                // The gallery opens inside the callback handed to showAdThen, so it follows the ad
                // step.
                RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(() -> {
                    openSingleGallery();
                }, 1);
            }

            // Runs after either branch. Remote items are never pending, so in practice this
            // applies to local items.
            if (item.isPending()) {
                holder.downloadOverlay.setVisibility(View.GONE);
                item.setPending(false);
                notifyItemChanged(holder.getAdapterPosition());
            }
        }

        /**
         * Starts GalleryActivity with "single" true. Its result returns as REQUEST_SINGLE_GALLERY
         * carrying "image_uri", which leads to the single editor.
         */
        private void openSingleGallery() {
            try {
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("single", true);
                startActivityForResult(intent, REQUEST_SINGLE_GALLERY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return singleFrameItems.size();
        }
    }

    /**
     * Same flow as SingleFramesAdapter, but over doubleFrameItems and ending in the two-photo
     * editor.
     */
    public class DoubleFramesAdapter extends RecyclerView.Adapter {

        DoubleFramesAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final CardView container;
            private final ImageView image;
            private final ImageView downloadIcon;
            private final CardView downloadOverlay;
            private final TextView label;

            ViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(Ids.item_container);
                this.image = itemView.findViewById(Ids.item_image);
                this.downloadIcon = itemView.findViewById(Ids.download_icon);
                this.downloadOverlay = itemView.findViewById(Ids.download_overlay);
                this.label = itemView.findViewById(Ids.download_text);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LauncherActivity.this.getApplicationContext());
            ViewHolder viewHolder = null;
            try {
                View view = inflater.inflate(Layouts.frames_list_item, parent, false);
                viewHolder = new ViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            int width = recyclerWidth / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width,
                    width * 375 / 225
            );
            viewHolder.container.setLayoutParams(layoutParams);
            viewHolder.container.setLayoutParams(layoutParams);
            // Indexed by position, in the same order as doubleFrameUrls.
            FrameItem item = (FrameItem) doubleFrameItems.get(position);

            // a path without "/" is a drawable resource id
            if (!item.getPath().contains("/")) {
                Glide.with(getApplicationContext()).load(Integer.parseInt(item.getPath())).into(viewHolder.image);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadOverlay.setVisibility(View.GONE);
            } else {
                Glide.with(getApplicationContext()).load(item.getPath()).into(viewHolder.image);
                if (!item.isRemote()) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    if (item.isPending()) {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                        viewHolder.label.setText(context.getResources().getString(Strings.downloaded_label));
                    } else {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadOverlay.setVisibility(View.GONE);
                }
            }

            viewHolder.container.setOnClickListener(view -> onItemClick(viewHolder, position, item, view));
        }

        /**
         * Same branches as the single adapter: download if remote and online, otherwise store the
         * offset and open the gallery after an ad.
         */
        private void onItemClick(ViewHolder holder, int position, FrameItem item, View view) {
            holder.container.setContentDescription(context.getResources().getString(Strings.double_frame_description) + " " + position);

            if (item.isRemote()) {
                if (NetworkUtils.isOnline(LauncherActivity.this.getApplicationContext())) {
                    downloadDoubleFrame(item, holder.getAdapterPosition());
                } else {
                    Toast.makeText(LauncherActivity.this.getApplicationContext(), context.getResources().getString(Strings.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The same plus-10 offset as for single frames: adapter position 0 is stored as 10
                // and sent as "selected_pos" through editorPosition.
                selectedDoublePos = 10 + holder.getAdapterPosition();
                RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(() -> {
                    openDoubleGallery();
                }, 1);
            }

            // A pending item loses its flag here and rebinds, so the downloaded label shows only
            // until this click.
            if (item.isPending()) {
                holder.downloadOverlay.setVisibility(View.GONE);
                item.setPending(false);
                notifyItemChanged(holder.getAdapterPosition());
            }
        }

        /**
         * With "single" false, the result returns as REQUEST_DOUBLE_GALLERY carrying
         * "selected_photos_list". The first two entries of that list feed openDoubleFrameEditor.
         */
        private void openDoubleGallery() {
            try {
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("single", false);
                startActivityForResult(intent, REQUEST_DOUBLE_GALLERY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return doubleFrameItems.size();
        }
    }

    /**
     * Backgrounds differ from frames in one step: tapping a local entry skips the gallery and
     * opens RoseBackgroundSelectedActivity directly.
     */
    public class BackgroundsAdapter extends RecyclerView.Adapter {

        BackgroundsAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final CardView container;
            private final ImageView image;
            private final ImageView downloadIcon;
            private final CardView downloadOverlay;
            private final TextView label;

            ViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(Ids.item_container);
                this.image = itemView.findViewById(Ids.item_image);
                this.downloadIcon = itemView.findViewById(Ids.download_icon);
                this.downloadOverlay = itemView.findViewById(Ids.download_overlay);
                this.label = itemView.findViewById(Ids.download_text);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LauncherActivity.this.getApplicationContext());
            ViewHolder viewHolder = null;
            try {
                View view = inflater.inflate(Layouts.frames_list_item, parent, false);
                viewHolder = new ViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            int width = recyclerWidth / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width,
                    width * 375 / 225
            );
            viewHolder.container.setLayoutParams(layoutParams);
            FrameItem item = (FrameItem) backgroundItems.get(position);

            // a path without "/" is a drawable resource id
            if (!item.getPath().contains("/")) {
                Glide.with(getApplicationContext()).load(Integer.parseInt(item.getPath())).into(viewHolder.image);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadOverlay.setVisibility(View.GONE);
            } else {
                Glide.with(getApplicationContext()).load(item.getPath()).into(viewHolder.image);
                if (!item.isRemote()) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    if (item.isPending()) {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                        viewHolder.label.setText(context.getResources().getString(Strings.downloaded_label));
                    } else {
                        viewHolder.downloadOverlay.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadOverlay.setVisibility(View.GONE);
                }
            }

            viewHolder.container.setOnClickListener(view -> onItemClick(viewHolder, position, item, view));
        }

        private void onItemClick(ViewHolder holder, int position, FrameItem item, View view) {
            holder.container.setContentDescription(context.getResources().getString(Strings.background_description) + " " + position);

            if (item.isRemote()) {
                if (NetworkUtils.isOnline(LauncherActivity.this.getApplicationContext())) {
                    downloadBackgroundFrame(item, holder.getAdapterPosition());
                } else {
                    Toast.makeText(LauncherActivity.this.getApplicationContext(), context.getResources().getString(Strings.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The offset value is passed on unchanged. Example: position 3 sends 13 as
                // "rose_bg_position".
                selectedBackgroundPos = 10 + holder.getAdapterPosition();
                RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(() -> {
                    openBackgroundGallery();
                }, 1);
            }

            if (item.isPending()) {
                holder.downloadOverlay.setVisibility(View.GONE);
                item.setPending(false);
                notifyItemChanged(holder.getAdapterPosition());
            }
        }

        /**
         * No gallery pick comes first. The result returns as REQUEST_BACKGROUND_SELECTED and its
         * "download_item_list" updates the backgrounds.
         */
        private void openBackgroundGallery() {
            try {
                Intent intent = new Intent(getApplicationContext(), RoseBackgroundSelectedActivity.class);
                intent.putExtra("rose_bg_position", selectedBackgroundPos);
                startActivityForResult(intent, REQUEST_BACKGROUND_SELECTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return backgroundItems.size();
        }
    }

    /**
     * Downloads one remote single frame into the single-frames folder on a background thread,
     * using the URL's last segment as the file name. onPreExecute shows the shared download
     * dialog. onPostExecute dismisses it and, on success, turns the item local.
     */
    private class SingleFrameDownloadTask extends AsyncTask<String, String, String> {

        private final FrameItem item;
        int position;

        SingleFrameDownloadTask(FrameItem item, int position) {
            this.item = item;
            this.position = position;
        }

        public String doInBackground(String... strings) {
            FileOutputStream outputStream;
            try {
                // The item's path is still the URL here, because only remote items start a
                // download.
                URL url = new URL(this.item.getPath());
                // decodeStream returns null for data it cannot decode. compress then throws on
                // null, that is logged in the inner catch, and as after a failed write the file is
                // removed and null is returned.
                InputStream in = url.openStream();
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();
                // The file name is the text after the URL's last "/". singleFramesDir is already
                // set, because items exist only after the loader that sets it has run.
                File file = new File(LauncherActivity.this.singleFramesDir, this.item.getPath().substring(this.item.getPath().lastIndexOf("/") + 1));

                // Any older copy with the same name is deleted before writing.
                if (file.exists()) {
                    file.delete();
                }

                // Starts as null so the finally can tell whether the stream was opened.
                outputStream = null;

                try {
                    outputStream = new FileOutputStream(file);
                    // Writes the decoded bitmap as PNG at quality 100.
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    // On failure the partial file is deleted, and null tells onPostExecute to
                    // leave the item remote. The finally still closes the stream.
                    return null;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // This absolute path becomes the item's new path in onPostExecute.
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Shown only if it is not already showing, so overlapping tasks share one dialog.
                if (LauncherActivity.this.downloadDialog != null && !LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The item is updated only while the dialog is showing. If another task has
                // already dismissed it, this result leaves its item remote even though the file
                // was written; the next load pass then finds that file.
                if (LauncherActivity.this.downloadDialog != null && LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.dismiss();
                    if (result != null && LauncherActivity.this.singleFramesAdapter != null) {
                        this.item.setPending(true);
                        this.item.setRemote(false);
                        this.item.setPath(result);
                        // Rebinding this row loads the local file and, because pending is true,
                        // sets the downloaded label.
                        LauncherActivity.this.singleFramesAdapter.notifyItemChanged(this.position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as SingleFrameDownloadTask, writing into doubleFramesDir and notifying the double
     * adapter.
     */
    private class DoubleFrameDownloadTask extends AsyncTask<String, String, String> {

        FrameItem item;
        int position;

        DoubleFrameDownloadTask(FrameItem item, int position) {
            this.item = item;
            this.position = position;
        }

        protected String doInBackground(String... strings) {
            FileOutputStream outputStream;
            try {
                URL url = new URL(this.item.getPath());
                InputStream in = url.openStream();
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();
                // Named the same way as in the single task; doubleFramesDir is set by the same
                // load pass.
                File file = new File(LauncherActivity.this.doubleFramesDir, this.item.getPath().substring(this.item.getPath().lastIndexOf("/") + 1));

                if (file.exists()) {
                    file.delete();
                }

                outputStream = null;

                try {
                    outputStream = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                if (LauncherActivity.this.downloadDialog != null && !LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (LauncherActivity.this.downloadDialog != null && LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.dismiss();

                    // Same dialog-gated update as the single task, applied to the double list's
                    // row.
                    if (result != null && LauncherActivity.this.doubleFramesAdapter != null) {
                        this.item.setPending(true);
                        this.item.setRemote(false);
                        this.item.setPath(result);
                        LauncherActivity.this.doubleFramesAdapter.notifyItemChanged(this.position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same download steps, writing into backgroundsDir and notifying the background adapter.
     */
    private class BackgroundDownloadTask extends AsyncTask<String, String, String> {

        FrameItem item;
        int position;

        BackgroundDownloadTask(FrameItem item, int position) {
            this.item = item;
            this.position = position;
        }

        protected String doInBackground(String... strings) {
            FileOutputStream outputStream;
            try {
                URL url = new URL(this.item.getPath());
                InputStream in = url.openStream();
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();
                // The file keeps the URL's last segment, including its ".jpg" ending, so the
                // background loader can match it later.
                File file = new File(LauncherActivity.this.backgroundsDir, this.item.getPath().substring(this.item.getPath().lastIndexOf("/") + 1));

                if (file.exists()) {
                    file.delete();
                }

                outputStream = null;

                try {
                    outputStream = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (LauncherActivity.this.downloadDialog != null && !LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (LauncherActivity.this.downloadDialog != null && LauncherActivity.this.downloadDialog.isShowing()) {
                    LauncherActivity.this.downloadDialog.dismiss();
                    // A null result or a missing adapter leaves the item remote, and it can be
                    // tapped again to retry.
                    if (result != null && LauncherActivity.this.backgroundsAdapter != null) {
                        this.item.setPending(true);
                        this.item.setRemote(false);
                        this.item.setPath(result);
                        LauncherActivity.this.backgroundsAdapter.notifyItemChanged(this.position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filename filters for File.list. Only the ending of the name is tested.
     */
    private static boolean isJpgFile(File dir, String name) {
        return name.endsWith(".jpg");
    }

    private static boolean isPngFileName(File dir, String name) {
        return name.endsWith(".png");
    }

    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Counts images in either of two media-store albums. Returns true when the count is above
     * zero, and false when there are none, when the cursor is null or on any exception. The sort
     * order does not affect the count.
     */
    private Boolean hasRoseGalleryPhotos(String input) {
        try {
            String[] albumNames = {"Rose Photo Frames NL", "Rose Photo Frames"};
            // The selection has two placeholders bound in order to the two album names, so an
            // image in either album counts.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME},
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? OR " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? ",
                    albumNames,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
            );
            if (cursor != null) {
                int photoCount = cursor.getCount();
                // Closed right after reading the count, before the method returns.
                cursor.close();
                if (photoCount > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dispatches by request code. 40 is the code onBackPressed uses for ExitActivity, and any
     * return from it finishes this activity whatever the result code. Gallery results open an
     * editor after an ad. Editor and selection results pass "download_item_list" to the matching
     * apply method. Settings refreshes the labels only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40) {
            finish();
        } else {
            try {
                // Without a result intent, nothing opens.
                if (requestCode == REQUEST_SINGLE_GALLERY && data != null) {
                    try {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Only "image_uri" is read; the extras check skips intents that carry
                            // no extras at all.
                            String selectedImagePath = data.getStringExtra("image_uri");
                            RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(() -> {
                                openSingleFrameEditor(selectedImagePath);
                            }, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_SINGLE_SELECTED) {
                    if (data == null) {
                        return;
                    }
                    try {
                        // A missing list reaches applySingleFrameDownloads as null, where the
                        // first comparison throws and its own catch logs it.
                        applySingleFrameDownloads(data.getStringArrayListExtra("download_item_list"));
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    try {
                        if (requestCode == REQUEST_DOUBLE_GALLERY && data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                // Null if the key is absent. openDoubleFrameEditor's get(0) would
                                // then throw inside its own catch.
                                ArrayList photos = extras.getStringArrayList("selected_photos_list");
                                RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(() -> {
                                    openDoubleFrameEditor(photos);
                                }, 1);
                            }
                        } else if (requestCode == REQUEST_DOUBLE_SELECTED) {
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    // This branch reads the list from the extras bundle while the
                                    // others use getStringArrayListExtra. Both read the same key.
                                    applyDoubleFrameDownloads(extras.getStringArrayList("download_item_list"));
                                }
                            }
                        } else if (requestCode == REQUEST_BACKGROUND_SELECTED) {
                            if (data != null) {
                                applyBackgroundDownloads(data.getStringArrayListExtra("download_item_list"));
                            }
                        } else if (requestCode == REQUEST_SINGLE_FRAMES) {
                            if (data != null) {
                                applySingleFrameDownloads(data.getStringArrayListExtra("download_item_list"));
                            }
                        } else if (requestCode == REQUEST_DOUBLE_FRAMES) {
                            if (data != null) {
                                applyDoubleFrameDownloads(data.getStringArrayListExtra("download_item_list"));
                            }
                        } else if (requestCode == REQUEST_BACKGROUNDS) {
                            if (data != null) {
                                applyBackgroundDownloads(data.getStringArrayListExtra("download_item_list"));
                            }
                        } else if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
                            setLabelTexts();
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * Called from onCreate and after each permission result while online, so several loaders may
     * start during the activity's life. onAdFailed does nothing, so a failure leaves any earlier
     * true value in place.
     */
    private void initAds() {
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                adsInitialized = true;
            }

            @Override
            public void onAdFailed() {
            }
        };
        // Ads load through ExitAdsLoader, and only a successful load sets adsInitialized.
        new ExitAdsLoader(getApplicationContext(), callback).start();
    }

    /**
     * A missing service or any exception counts as offline. Otherwise the result is true only for
     * an active network that reports connected.
     */
    private boolean isNetworkAvailable(Context context) {
        NetworkInfo netInfo;
        try {
            netInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            netInfo = null;
        }
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Called when an intent is delivered to this existing instance. It lets another screen send
     * saved paths back without a result code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String userSelectedType = intent.getStringExtra("user_selected_type");
            // The type string picks which list the returned "download_item_list" paths are matched
            // against. Any other value, or none, changes nothing.
            if ("single_frames".equals(userSelectedType)) {
                // May be null if the extra is absent. applySingleFrameDownloads then throws at its
                // first comparison, and its catch logs it.
                this.selectedPaths = intent.getStringArrayListExtra("download_item_list");
                applySingleFrameDownloads(this.selectedPaths);
            } else if ("double_frames".equals(userSelectedType)) {
                this.selectedPaths = intent.getStringArrayListExtra("download_item_list");
                applyDoubleFrameDownloads(this.selectedPaths);
            } else if ("roseBackgrounds".equals(userSelectedType)) {
                this.selectedPaths = intent.getStringArrayListExtra("download_item_list");
                applyBackgroundDownloads(this.selectedPaths);
            }
        }
    }

    /**
     * Static, so other classes can check ad state without an instance.
     */
    public static boolean areAdsInitialized() {
        return adsInitialized;
    }

    /**
     * For each background item, the key is the file name with ".jpg" and any folders removed. A
     * returned path with the same key replaces the item's path and marks the item local. Example:
     * a remote URL and a saved file both ending in rose_background_31.jpg give the key
     * rose_background_31, so the item takes the saved path.
     */
    private void applyBackgroundDownloads(ArrayList selectedPaths) {
        try {
            for (int backgrounds = 0; backgrounds < this.backgroundItems.size(); backgrounds++) {
                if (((FrameItem) this.backgroundItems.get(backgrounds)).getPath() != null) {
                    // split takes a regular expression, so the dot here matches any character, not
                    // only a literal dot.
                    String key = ((FrameItem) this.backgroundItems.get(backgrounds)).getPath().split(".jpg")[0];
                    key = key.substring(key.lastIndexOf("/") + 1);
                    // selectedPaths is not checked for null here. A null list throws at the first
                    // item with a path; the catch logs it and no item changes.
                    for (int selectedIndex = 0; selectedIndex < selectedPaths.size(); selectedIndex++) {
                        String selectedPath = (String) selectedPaths.get(selectedIndex);
                        String selectedKey = selectedPath.split(".jpg")[0];
                        selectedKey = selectedKey.substring(selectedKey.lastIndexOf("/") + 1);
                        if (key.equals(selectedKey)) {
                            ((FrameItem) this.backgroundItems.get(backgrounds)).setPath(selectedPath);
                            ((FrameItem) this.backgroundItems.get(backgrounds)).setRemote(false);
                            // Notifies each changed row. The break means the first matching
                            // returned path wins for an item.
                            this.backgroundsAdapter.notifyItemChanged(backgrounds);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as applyBackgroundDownloads with ".png" over the double list. A null or empty
     * list returns at once.
     */
    private void applyDoubleFrameDownloads(ArrayList selectedPaths) {
        try {
            if (selectedPaths != null && selectedPaths.size() > 0) {
                try {
                    for (int frames = 0; frames < this.doubleFrameItems.size(); frames++) {
                        if (((FrameItem) this.doubleFrameItems.get(frames)).getPath() != null) {
                            String key = ((FrameItem) this.doubleFrameItems.get(frames)).getPath().split(".png")[0];
                            key = key.substring(key.lastIndexOf("/") + 1);
                            for (int selectedIndex = 0; selectedIndex < selectedPaths.size(); selectedIndex++) {
                                String selectedPath = (String) selectedPaths.get(selectedIndex);
                                String selectedKey = selectedPath.split(".png")[0];
                                selectedKey = selectedKey.substring(selectedKey.lastIndexOf("/") + 1);
                                if (key.equals(selectedKey)) {
                                    ((FrameItem) this.doubleFrameItems.get(frames)).setPath(selectedPath);
                                    ((FrameItem) this.doubleFrameItems.get(frames)).setRemote(false);
                                    // A null doubleFramesAdapter makes this throw. The inner catch
                                    // logs it, and items before this one keep their new paths.
                                    this.doubleFramesAdapter.notifyItemChanged(frames);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching over the single list with ".png". A null list is caught and logged, as in the
     * background version.
     */
    private void applySingleFrameDownloads(ArrayList selectedPaths) {
        try {
            for (int frames = 0; frames < this.singleFrameItems.size(); frames++) {
                if (((FrameItem) this.singleFrameItems.get(frames)).getPath() != null) {
                    String key = ((FrameItem) this.singleFrameItems.get(frames)).getPath().split(".png")[0];
                    key = key.substring(key.lastIndexOf("/") + 1);
                    for (int selectedIndex = 0; selectedIndex < selectedPaths.size(); selectedIndex++) {
                        String selectedPath = (String) selectedPaths.get(selectedIndex);
                        String selectedKey = selectedPath.split(".png")[0];
                        selectedKey = selectedKey.substring(selectedKey.lastIndexOf("/") + 1);
                        if (key.equals(selectedKey)) {
                            ((FrameItem) this.singleFrameItems.get(frames)).setPath(selectedPath);
                            ((FrameItem) this.singleFrameItems.get(frames)).setRemote(false);
                            // Rebinding shows the item from its saved path, with no download
                            // needed on its next tap.
                            this.singleFramesAdapter.notifyItemChanged(frames);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable loading dialog, builds the lists on an io thread through
     * initFrameDirectories, then returns to the main thread. There it measures the width,
     * dismisses the dialog and attaches the three adapters with horizontal layouts.
     */
    private void loadRecyclerAdapters() {
        try {
            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.show();
            }

            this.disposables.add(
                    createFrameSource()
                            .map(input -> initFrameDirectories(input))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<String>() {

                                // Errors are dropped here. initFrameDirectories catches its own
                                // exceptions, so the map step does not report one from there.
                                @Override
                                public void onError(Throwable throwable) {
                                }

                                @Override
                                public void onComplete() {
                                    try {
                                        LauncherActivity.this.displayMetrics = new DisplayMetrics();
                                        // Read before any adapter is attached, so onBindViewHolder
                                        // always sees the measured width.
                                        LauncherActivity.this.recyclerWidth = LauncherActivity.this.singleFramesRecycler.getMeasuredWidth();
                                        if (LauncherActivity.this.loadingDialog != null && LauncherActivity.this.loadingDialog.isShowing()) {
                                            LauncherActivity.this.loadingDialog.dismiss();
                                        }

                                        LauncherActivity.this.singleFramesRecycler.setLayoutManager(new LinearLayoutManager(LauncherActivity.this, RecyclerView.HORIZONTAL, false));
                                        // Adapters created on the io thread are attached only
                                        // here, on the main thread. A null adapter field leaves
                                        // that strip empty.
                                        LauncherActivity.this.singleFramesRecycler.setAdapter(LauncherActivity.this.singleFramesAdapter);
                                        LauncherActivity.this.doubleFramesRecycler.setLayoutManager(new LinearLayoutManager(LauncherActivity.this, RecyclerView.HORIZONTAL, false));
                                        LauncherActivity.this.doubleFramesRecycler.setAdapter(LauncherActivity.this.doubleFramesAdapter);
                                        LauncherActivity.this.backgroundsRecycler.setLayoutManager(new LinearLayoutManager(LauncherActivity.this, RecyclerView.HORIZONTAL, false));
                                        LauncherActivity.this.backgroundsRecycler.setAdapter(LauncherActivity.this.backgroundsAdapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onNext(String o) {
                                }
                            })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-item source whose only job is to drive one map step on the io thread.
     */
    private static Observable<String> createFrameSource() {
        return Observable.just("");
    }

    /**
     * Sets the three folder paths under the root from StoragePaths, creates any folder that is
     * missing, then fills the lists. The loaders read these paths, so they must run after. mkdirs
     * results are not checked; a folder that still does not exist lists as null, and its strip
     * becomes all remote.
     */
    private String initFrameDirectories(String input) {
        try {
            this.singleFramesPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Single Frames";
            this.singleFramesDir = new File(this.singleFramesPath);
            if (!this.singleFramesDir.exists()) {
                this.singleFramesDir.mkdirs();
            }

            this.doubleFramesPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Double Frames";
            this.doubleFramesDir = new File(this.doubleFramesPath);
            if (!this.doubleFramesDir.exists()) {
                this.doubleFramesDir.mkdirs();
            }

            this.backgroundsPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Background Frames";
            this.backgroundsDir = new File(this.backgroundsPath);
            if (!this.backgroundsDir.exists()) {
                this.backgroundsDir.mkdirs();
            }
            loadSingleFrameItems();
            loadDoubleFrameItems();
            loadBackgroundItems();
            // The returned string carries no data and only passes through the map.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the controller reference, destroys the banner if one was set, then tears down the
        // shared ads. Any exception here is rethrown as a RuntimeException rather than logged.
        try {
            if (this.adController != null) {
                this.adController = null;
            }
            if (this.bannerAdView != null) {
                this.bannerAdView.destroy();
                this.bannerAdView = null;
            }
            RosePhotoFrameApplication.getInstance().getAdsManager().destroyAds();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Back does not finish the activity directly. ExitActivity opens for result with code 40, and
     * its return finishes this activity in onActivityResult. The exit ad is requested right after
     * ExitActivity starts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivityForResult(intent, 40);
        RosePhotoFrameApplication.getInstance().getAdsManager().showExitAd(true);
    }
}
