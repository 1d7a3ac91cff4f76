/*
 * Shows an exit screen with up to six promoted-app tiles, an alternating banner animation, an exit
 * button and a rate dialog. onCreate pairs the iconIds and titleIds views into ItemHolder tiles.
 * It fills the ads list either from a JSON text file in app storage or from the ExitAdsLoader
 * arrays, binds it, then polls every 2 s until LauncherActivity reports ads are initialized and
 * reloads the file into the same list. The banner's reveal loop runs on delayHandler until a
 * banner tap opens the rate dialog and cancels it. The star rating kept in the rating field
 * decides whether submit opens the store listing or an email feedback chooser, and onDestroy
 * clears the handlers, animators and weak references.
 */
package com.velradex.rose.photo.frames.exitpage_new;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.media.AndroidVersions;
import app.photo.core.Anims;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.StoragePaths;
import app.photo.core.Strings;

import com.velradex.rose.photo.frames.activities.LauncherActivity;
import com.velradex.rose.photo.frames.rating_bar.SimpleRatingBar;

import base.BaseActivity;

import app.consent.ExitAdsLoader;

import model.ExitAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity implements SimpleRatingBar.RatingChangeListener {

    /**
     * Drives the ad-readiness poll started in onCreate; onDestroy removes all of its callbacks.
     */
    private final Handler animHandler = new Handler(Looper.getMainLooper());
    /**
     * Parallel to titleIds: index i of each array names the icon and title view of tile i.
     * onCreate loops over iconIds.length and indexes titleIds with the same i, so both arrays must
     * stay the same length.
     */
    private final int[] iconIds = {Ids.adIcon1, Ids.adIcon2, Ids.adIcon3, Ids.adIcon4, Ids.adIcon5, Ids.adIcon6};
    private final int[] titleIds = {Ids.adTitle1, Ids.adTitle2, Ids.adTitle3, Ids.adTitle4, Ids.adTitle5, Ids.adTitle6};
    /**
     * One ItemHolder per tile in tile order; a raw list, so entries are cast when read.
     */
    private final ArrayList holders = new ArrayList();

    private SimpleRatingBar ratingBar;

    private Animator revealAnimIn;
    private Animator revealAnimOut;
    /**
     * Raw list of ExitAd. After onCreate the poll clears and refills this same object, so the
     * click lambdas from bindAdViews, which captured it, see the new entries.
     */
    private ArrayList ads;
    /**
     * contextRef and listenerRef both point at this activity. showRatingDialog uses the first as
     * the dialog's context and the second as the rating listener, and onDestroy clears both.
     */
    private WeakReference contextRef;
    private String adsJson;
    private Dialog dialog;
    private String adsFilePath;
    private ImageView iconView;
    private TextView ratingText;
    private Animation iconAnimation;
    private WeakReference listenerRef;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Last user-chosen star rating, where 0 means none chosen yet. It is reset to 0 when the
     * dialog opens and when the hint animation starts, and set only by onRatingChanged.
     */
    private float rating;
    private SharedPreferences prefs;
    private RelativeLayout revealLayout;
    private TextView revealText;
    /**
     * Holds the hint animation's delayed 800 ms restart, so hideIcon can drop it with a single
     * call.
     */
    private final Handler dialogHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries the reveal loop's 1.5 s reposts; cancelReveal removes them from here.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the rate dialog and stops further reveal cycles. A reveal already animating still runs
     * to its end.
     */
    private void onBannerClick(View view) {
        try {
            this.showRatingDialog();
            this.cancelReveal();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same handling as a tap on the banner text, because after a reveal either view may be the one
     * on top.
     */
    private void onRootClick(View view) {
        try {
            this.showRatingDialog();
            this.cancelReveal();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onExitClick(View view) {
        this.finish();
    }

    /**
     * Posts the first loop run on the banner layout's queue; later runs reschedule themselves on
     * delayHandler. If the layout was not found, nothing starts.
     */
    private void scheduleReveal() {
        try {
            if (this.revealLayout != null && this.revealRunnable != null) {
                this.revealLayout.post(this.revealRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Alternates a circular reveal between the banner text and the banner layout, repeating every 1.5 s.
    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Visible text means the layout is next to be revealed over it; otherwise the text
                // is revealed over the layout. Each end listener hides the view underneath, so the
                // two branches alternate.
                if (revealText.getVisibility() == View.VISIBLE) {
                    if (revealLayout == null) return;
                    revealLayout.bringToFront();
                    // The layout stays invisible while the animator is built and is shown just
                    // before start, so it appears only through the growing circle.
                    revealLayout.setVisibility(View.INVISIBLE);
                    try {
                        // The circle is centred on the left edge at mid-height, and its end radius
                        // is twice the width. For a 300x80 view it grows from (0,40) to 600, past
                        // the farthest corner at about 303, so the whole view is covered.
                        final int centerX = 0;
                        final int centerY = revealLayout.getHeight() / 2;
                        final int width = revealLayout.getWidth() * 2;
                        revealAnimIn = ViewAnimationUtils.createCircularReveal(
                                revealLayout,
                                centerX,
                                centerY,
                                0,
                                width);
                        revealAnimIn.setDuration(1000);
                        revealLayout.setVisibility(View.VISIBLE);
                        revealAnimIn.start();

                        // Added right after start. It still receives the end, because the
                        // animation finishes on a later frame of the same main thread.
                        revealAnimIn.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    if (revealText.getVisibility() == View.VISIBLE) {
                                        // Once the layout fully covers the text, the text is
                                        // hidden, so the next run takes the else branch.
                                        revealText.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Mirror of the branch above, using the text's own size for the centre and
                    // radius.
                    revealText.bringToFront();
                    revealText.setVisibility(View.INVISIBLE);
                    try {
                        final int centerX = 0;
                        final int centerY = revealText.getHeight() / 2;
                        final int width = revealText.getWidth() * 2;
                        revealAnimOut = ViewAnimationUtils.createCircularReveal(
                                revealText,
                                centerX,
                                centerY,
                                0,
                                width);
                        revealAnimOut.setDuration(1000);
                        revealText.setVisibility(View.VISIBLE);
                        revealAnimOut.start();

                        revealAnimOut.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Hiding the layout makes it the view underneath again, so the
                                // next run reveals the layout.
                                if (revealLayout != null && revealLayout.getVisibility() == View.VISIBLE) {
                                    revealLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // The repost sits in finally, so the loop continues every 1.5 s even after the
                // early return or a thrown exception. With 1 s reveals, each cycle has a 0.5 s
                // pause, and only cancelReveal or onDestroy stops it.
                delayHandler.postDelayed(revealRunnable, 1500);
            }
        }
    };

    /**
     * Opens the tile's link with a browsable VIEW intent, but only after isStoreLink accepts it;
     * any other link is silently ignored. The position is the tile index captured in bindAdViews,
     * so the link is read from the list at click time.
     */
    private void openAdLink(ArrayList adList, int position, View view) {
        try {
            Uri uri = Uri.parse(((ExitAd) adList.get(position)).getPlayStoreLink());
            if (!isStoreLink(uri)) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            this.startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();

            // No app handles the ad's link, so fall back to the web store page.
            try {
                Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + ((ExitAd) adList.get(position)).getPlayStoreLink().split("=")[1]);
                Intent webIntent = new Intent("android.intent.action.VIEW");
                webIntent.setData(webUri);
                this.startActivity(webIntent);
            } catch (ActivityNotFoundException webNotFound) {
                webNotFound.printStackTrace();
                // Reached only when neither the link's own handler nor any browser can open the
                // page.
                Toast.makeText(this.getApplicationContext(), this.context.getResources().getString(Strings.storeNotFound), Toast.LENGTH_SHORT).show();
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts any market: URI, or an http or https URI whose host is exactly play.google.com,
     * comparing case-insensitively. A null URI, other schemes and other hosts, including
     * subdomains such as m.play.google.com, give false.
     */
    private static boolean isStoreLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("market".equalsIgnoreCase(scheme)) {
            return true;
        }
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "play.google.com".equalsIgnoreCase(uri.getHost());
    }

    private void onDialogCloseClick(View view) {
        // Dismissing also fires onDialogDismissed through the listener set in showRatingDialog,
        // which stops the hint loop.
        this.dialog.dismiss();
    }

    /**
     * Plays the hint animation on the dialog icon. Each time it ends with no rating chosen, the
     * star bar animates to 5, the icon hides, and 800 ms later the bar resets to 0 and the icon
     * plays again. The hint therefore loops until hideIcon runs.
     */
    private void startIconAnimation() {
        try {
            this.rating = 0.0F;
            this.iconView.startAnimation(this.iconAnimation);
            this.iconView.setVisibility(View.VISIBLE);
            // The same Animation object is replayed on every cycle, so this one listener serves
            // each replay.
            this.iconAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // A user rating makes this non-zero, so the loop stops at the next end.
                        if (rating == 0.0F) {
                            ratingBar.getAnimationBuilder().setRepeatCount(0).setInterpolator(new LinearInterpolator()).setRatingTarget(5.0F).start();
                            iconView.setVisibility(View.INVISIBLE);
                            // Posted on dialogHandler so that hideIcon can cancel a pending
                            // restart.
                            dialogHandler.postDelayed(() -> {
                                ratingBar.setRating(0.0F);
                                iconView.startAnimation(iconAnimation);
                                iconView.setVisibility(View.VISIBLE);
                            }, 800);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes RateClick=true to the RatePreference file on every submit, then branches on rating. A
     * rating of 0 (none picked) or one of 4 and up opens the store listing and closes the dialog.
     * A rating of 1 to 3 opens an email chooser prefilled with device details, and the dialog
     * stays open.
     */
    private void onRateSubmit(View view) {
        try {
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putBoolean("RateClick", true);
            this.prefsEditor.apply();
            if (this.rating == 0.0F) {
                try {
                    this.openStoreListing();
                    if (this.dialog != null && this.dialog.isShowing()) this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.rating >= 4.0F) {
                try {
                    this.openStoreListing();
                    if (this.dialog != null && this.dialog.isShowing()) this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // On Q and later the activity's display gives real full-screen metrics;
                    // earlier versions read the default display through the window manager. If
                    // getDisplay returns null the metrics stay 0, and the line reads "Screen: 0
                    // X0".
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (AndroidVersions.isQOrLater()) {
                        Display display = this.getDisplay();
                        if (display != null) {
                            display.getRealMetrics(metrics);
                        }
                    } else {
                        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    }
                    int heightPixels = metrics.heightPixels;
                    int widthPixels = metrics.widthPixels;
                    String deviceInfo = "\n Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";
                    deviceInfo = deviceInfo + "\n OS: " + Build.VERSION.RELEASE;
                    deviceInfo = deviceInfo + "\n Device: " + Build.DEVICE;
                    // For example, a 1080x2340 screen adds "Screen: 1080 X2340".
                    deviceInfo = deviceInfo + "\n Screen: " + widthPixels + " X" + heightPixels;
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", new String[] {"help@feedback.example"});
                    intent.putExtra("android.intent.extra.TEXT", deviceInfo);
                    // The chooser lets the user pick a mail app. If none exists, the
                    // ActivityNotFoundException below shows a toast.
                    this.startActivity(Intent.createChooser(intent, "Send feedback..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.getApplicationContext(), this.context.getResources().getString(Strings.noEmailApp), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Runs on every dismissal, whether from the close button, back or submit, so the hint loop
        // never outlives the dialog.
        this.hideIcon();
    }

    /**
     * Opens this app's own listing through a market: URI built from the package name. If no app
     * handles it, the Strings.playStoreUrl address opens in a browser, and if that fails too a
     * toast is shown. Neither URI goes through isStoreLink.
     */
    private void openStoreListing() {
        try {
            try {
                Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(marketUri);
                this.startActivity(marketIntent);
            } catch (ActivityNotFoundException notFound) {
                notFound.printStackTrace();

                try {
                    Uri webUri = Uri.parse(this.getString(Strings.playStoreUrl));
                    Intent webIntent = new Intent("android.intent.action.VIEW");
                    webIntent.setData(webUri);
                    this.startActivity(webIntent);
                } catch (ActivityNotFoundException webNotFound) {
                    webNotFound.printStackTrace();
                    Toast.makeText(this.getApplicationContext(), this.context.getResources().getString(Strings.storeNotFound), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pairs holders with ads by index. Tiles past the end of the list keep their earlier text,
     * icon and click listener, and ads beyond the tiles are ignored. Each click lambda captures
     * the list and its index, not the ad, so it reads whatever the list holds when tapped.
     */
    private void bindAdViews(ArrayList ads) {
        try {

            for (int i = 0; i < holders.size(); i++) {
                try {
                    ItemHolder h = (ItemHolder) holders.get(i);
                    if (i < ads.size()) {
                        ExitAd ad = (ExitAd) ads.get(i);
                        h.title.setText(ad.getName());
                        h.icon.setContentDescription(ad.getName());
                        // Icons load only from an existing local file. A null or missing path
                        // leaves the image the tile already had.
                        if (ad.getIconPath() != null) {
                            try {
                                final File icoFile = new File(ad.getIconPath());
                                if (icoFile.exists()) {
                                    // getUriForFile throws IllegalArgumentException for a file
                                    // outside the provider's configured paths. The catch below
                                    // then logs it and the icon stays unchanged.
                                    Uri lUri = FileProvider.getUriForFile(getApplicationContext(), getString(Strings.fileProviderAuthority), icoFile);
                                    h.icon.setImageURI(lUri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        final int position = i;
                        h.icon.setOnClickListener(v -> openAdLink(ads, position, v));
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
     * Builds a new Dialog on each call from the rate layout, wires the close button, rating bar
     * and submit text, and shows it unless the activity is finishing. Touching outside does not
     * close it, but back does. The first hint start is posted 200 ms later on a separate handler,
     * not on dialogHandler.
     */
    private void showRatingDialog() {
        try {
            this.rating = 0.0F;
            this.dialog = new Dialog((Context) this.contextRef.get());
            // It must be requested before setContentView.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(Layouts.rateDialog);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(true);
            // Copies the window's current attributes and sets wrap-content size. They are applied
            // below once the content view and listeners are in place.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(Objects.requireNonNull(this.dialog.getWindow()).getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.iconView = this.dialog.findViewById(Ids.rateIcon);
            ImageView closeButton = this.dialog.findViewById(Ids.closeButton);
            this.ratingText = this.dialog.findViewById(Ids.rateButton);
            this.ratingBar = this.dialog.findViewById(Ids.ratingBar);
            // listenerRef points at this activity, so rating changes arrive in onRatingChanged.
            this.ratingBar.setOnRatingBarChangeListener((SimpleRatingBar.RatingChangeListener) this.listenerRef.get());
            closeButton.setOnClickListener(this::onDialogCloseClick);
            new Handler(Looper.getMainLooper()).postDelayed(this::startIconAnimation, 200L);
            this.ratingText.setOnClickListener(this::onRateSubmit);
            this.dialog.getWindow().setAttributes(params);
            // Only the layout's own background shows.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setOnDismissListener(this::onDialogDismissed);
            // No show is attempted on a finishing activity or on a dialog that is already showing.
            if (!this.isFinishing() && this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the loop by removing the pending repost from delayHandler. A reveal that is already
     * animating completes and leaves its end state.
     */
    private void cancelReveal() {
        try {
            this.delayHandler.removeCallbacks(this.revealRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every pending task on dialogHandler, which is the 800 ms restart, and stops the
     * icon's current animation, ending the hint loop. It runs on a user rating and on dismissal.
     */
    private void hideIcon() {
        try {
            this.dialogHandler.removeCallbacksAndMessages(null);
            this.iconView.clearAnimation();
            this.iconView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects an object with an "exit_ads" array whose elements carry app_name, app_icon_link,
     * app_play_store_link and an int version_number, plus an optional local_path_for_app_icon. An
     * element missing a required key is skipped. A non-object element stops the loop but keeps the
     * ads parsed so far. Malformed JSON or a missing array yields an empty list, and null is never
     * returned.
     */
    private ArrayList parseAdList(String json) {
        ArrayList list = new ArrayList();

        try {
            JSONObject root = new JSONObject(json);
            if (root != JSONObject.NULL) {
                JSONArray adArray = root.getJSONArray("exit_ads");
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); ++i) {
                        try {
                            JSONObject adObject = adArray.getJSONObject(i);
                            if (adObject != JSONObject.NULL) {
                                try {
                                    ExitAd ad = new ExitAd();
                                    ad.setName(adObject.getString("app_name"));
                                    ad.setIconLink(adObject.getString("app_icon_link"));
                                    // The local icon path is optional.
                                    try {
                                        // getString throws when the key is absent; this inner
                                        // catch absorbs it, so the ad is still added without a
                                        // local path.
                                        String iconPath = adObject.getString("local_path_for_app_icon");
                                        if (iconPath != null) {
                                            ad.setIconPath(iconPath);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ad.setPlayStoreLink(adObject.getString("app_play_store_link"));
                                    ad.setVersionNumber(adObject.getInt("version_number"));
                                    list.add(ad);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Ends parsing at the first element that is not an object. Later
                            // elements are not read, even if valid.
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Only changes with fromUser true are handled. They record the rating, stop the hint loop and
     * relabel the submit text: 3 or fewer shows the feedback text, and anything above 3 shows the
     * rate text.
     */
    @Override
    public void onRatingChanged(SimpleRatingBar bar, float newRating, boolean fromUser) {
        if (fromUser) {
            try {
                this.rating = newRating;
                this.hideIcon();
                if (newRating <= 3.0F) {
                    this.ratingText.setText(this.getString(Strings.sendFeedback));
                } else {
                    this.ratingText.setText(this.getString(Strings.rateNow));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Setup order matters: views are looked up after the content view is set, tiles are built
     * before ads are bound, and the reveal loop starts 1.5 s after creation. An exception anywhere
     * in the outer try is only logged and skips the remaining steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(Layouts.activityExit);

        try {
            this.contextRef = new WeakReference(this);
            this.listenerRef = new WeakReference(this);
            // On Q and later the file sits under StoragePaths.getAppDir; earlier versions use the
            // shared external storage root. The relative path is the same in both cases.
            if (AndroidVersions.isQOrLater()) {
                this.adsFilePath = StoragePaths.getAppDir(this.getApplicationContext()) + "/.Visu/scripts/vs_exitAds.txt";
            } else {
                this.adsFilePath = Environment.getExternalStorageDirectory() + "/.Visu/scripts/vs_exitAds.txt";
            }
            Animation adIconAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), Anims.adIconAnim);
            // All six tile icons share this one Animation instance, so they move in step.
            adIconAnimation.setDuration(1700L);
            this.iconAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), Anims.rateIconAnim);
            this.revealLayout = findViewById(Ids.revealLayout);
            this.revealText = findViewById(Ids.revealText);
            Button exitButton = findViewById(Ids.exitButton);
            // The same preferences file that onRateSubmit writes RateClick into.
            this.prefs = this.getApplicationContext().getSharedPreferences("RatePreference", MODE_PRIVATE);
            this.revealText.setOnClickListener(this::onBannerClick);
            this.revealLayout.setOnClickListener(this::onRootClick);
            exitButton.setOnClickListener(this::onExitClick);

            // If a tile's icon view is missing, startAnimation throws before the add, so that tile
            // is left out of holders and later ads move to earlier tiles.
            for (int i = 0; i < iconIds.length; i++) {
                try {
                    ItemHolder h = new ItemHolder();
                    h.icon = findViewById(iconIds[i]);
                    h.title = findViewById(titleIds[i]);
                    h.icon.startAnimation(adIconAnimation);
                    holders.add(h);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.ads = new ArrayList();

            try {
                this.adsJson = this.readAdsFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // readAdsFile returns "" for a missing or unreadable file, which selects the built-in
            // fallback. A file that parses to nothing gives an empty list, and the tiles keep
            // their layout defaults.
            if (this.adsJson != null && this.adsJson.length() > 0) {
                this.ads = this.parseAdList(this.adsJson);
            } else {
                // Reads indices 0 to 5 of ExitAdsLoader's arrays. Any index out of range is caught
                // and that entry skipped. Fallback ads have no icon path, so their icons stay as
                // laid out.
                for (int i = 0; i < 6; i++) {
                    try {
                        ExitAd ad = new ExitAd();
                        ad.setPlayStoreLink(ExitAdsLoader.playStoreLinks[i]);
                        ad.setName(ExitAdsLoader.appNames[i]);
                        ads.add(ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            bindAdViews(ads);
            // Polls until ads are initialized, then reloads the ad list from the file.
            this.animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LauncherActivity.areAdsInitialized()) {
                            ExitActivity.this.runOnUiThread(() -> {
                                // After readiness it waits a further 500 ms before re-reading the
                                // file.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    String json = null;
                                    try {
                                        json = ExitActivity.this.readAdsFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (json != null && json.length() > 0) {
                                        try {
                                            ArrayList freshAds = ExitActivity.this.parseAdList(json);
                                            // The list is cleared only when the fresh parse
                                            // produced ads, so an empty result keeps the current
                                            // entries. For example, six fallback ads followed by
                                            // four parsed ones leave four entries; tiles 5 and 6
                                            // keep their earlier text.
                                            if (freshAds.size() > 0) {
                                                ads.clear();
                                            }
                                            ads.addAll(freshAds);
                                            ExitActivity.this.bindAdViews(ads);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            });
                        } else {
                            ExitActivity.this.animHandler.postDelayed(this, 2000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0L);

            // The first reveal begins 1.5 s after creation, and the loop then repeats on its own.
            new Handler(Looper.getMainLooper()).postDelayed(this::scheduleReveal, 1500L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the poll, the hint restart and the reveal repost before dropping the views and
     * references. Nulling revealRunnable makes any later scheduleReveal do nothing. The dialog is
     * dismissed only if it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (animHandler != null) {
                animHandler.removeCallbacksAndMessages(null);
            }
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            if (delayHandler != null && revealRunnable != null) {
                delayHandler.removeCallbacks(revealRunnable);
            }
            if (revealRunnable != null) {
                revealRunnable = null;
            }
            revealLayout = null;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (iconView != null) {
                iconView.clearAnimation();
                iconView = null;
            }
            if (iconAnimation != null) {
                iconAnimation.cancel();
                iconAnimation = null;
            }
            if (revealAnimIn != null) {
                // Listeners are removed before cancel because cancel also fires onAnimationEnd,
                // whose handlers would change the views' visibility during teardown.
                revealAnimIn.removeAllListeners();
                revealAnimIn.cancel();
                revealAnimIn = null;
            }
            if (revealAnimOut != null) {
                revealAnimOut.removeAllListeners();
                revealAnimOut.cancel();
                revealAnimOut = null;
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the file's lines with no separator, which keeps JSON valid because newlines there are
     * only whitespace. A missing file returns "", and an IOException mid-read discards the partial
     * text and also returns "", so callers test the length. adsFilePath must already be set by
     * onCreate.
     */
    public String readAdsFile() {
        StringBuilder builder = new StringBuilder();
        File file = new File(this.adsFilePath);
        if (file.exists()) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return builder.toString();
    }

    /**
     * Icon and title views of one tile, filled once in onCreate and reused by every bindAdViews
     * call.
     */
    private static class ItemHolder {
        ImageView icon;
        TextView title;
    }
}
