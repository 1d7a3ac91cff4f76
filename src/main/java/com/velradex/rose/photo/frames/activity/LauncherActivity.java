/*
 * Home screen that sets up ads and sends six buttons to the app's screens after a bounce
 * animation. Five of the buttons first store a click code in pendingClick and pass their animate
 * method to ActivityHelper.runWithPermissions. When onRequestPermissionsResult reports a grant,
 * pendingClick picks which animate method runs again. Every animate method, and the rate button,
 * sets animationTarget and starts the one shared bounceAnimation, whose single listener opens the
 * matching screen when the animation ends. Back opens an exit screen, and the launcher finishes
 * when that screen returns.
 */
package com.velradex.rose.photo.frames.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velradex.rose.photo.frames.PhotoSettings;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.exitpage_new.ExitActivity;
import app.consent.ExitAdsLoader;
import app.ads.AdLoadCallback;
import com.velradex.rose.photo.frames.helper.AdActionHelper;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.util.ActivityHelper;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Set to true only by the callback in loadAd and never reset in this class, so once a load
     * succeeds it stays true while the class stays loaded.
     */
    static boolean adLoaded = false;
    private Animation bounceAnimation;
    private ImageButton singleFramesButton;
    private ImageButton doubleFramesButton;
    private ImageButton bgFramesButton;
    private ImageButton settingsButton;
    private ImageButton creationsButton;
    private ImageButton rateUsButton;
    /**
     * Chooses which screen onAnimationEnd opens: each value from 2100 to 2105 has one case there,
     * and any other value opens nothing.
     */
    private int animationTarget;
    /**
     * Click code from 2200 to 2204, saved before the permission step so that onGranted can replay
     * the same button; it starts at 0, which matches no case.
     */
    private int pendingClick;

    /**
     * Loads the exit ad only while a network is connected; with no network nothing is tried.
     */
    private void showAdIfOnline() {
        if (isNetworkAvailable(getApplicationContext())) {
            loadAd();
        }
    }

    private void clearButtonAnimations() {
        // Every button shares bounceAnimation, so all six are cleared before a new bounce starts
        // on one of them.
        View[] buttons = {singleFramesButton, doubleFramesButton, bgFramesButton,
                settingsButton, creationsButton, rateUsButton};
        for (View button : buttons) {
            button.clearAnimation();
        }
    }

    public static boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Returns false when there is no active network, when that network is not connected, or when
     * the lookup throws.
     */
    private boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    private void loadAd() {
        // A failed load leaves adLoaded as it was.
        AdLoadCallback listener = new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdFailed() {
            }
        };
        new ExitAdsLoader(getApplicationContext(), listener).start();
    }

    private void animateBgFrames() {
        // Each animate method pairs one target code with its button; the code is set before the
        // animation starts, because the shared listener reads it only when the animation ends.
        animationTarget = 2102;
        bgFramesButton.startAnimation(bounceAnimation);
    }

    private void animateCreations() {
        animationTarget = 2104;
        creationsButton.startAnimation(bounceAnimation);
    }

    private void animateDoubleFrames() {
        animationTarget = 2101;
        doubleFramesButton.startAnimation(bounceAnimation);
    }

    private void animateSettings() {
        animationTarget = 2103;
        settingsButton.startAnimation(bounceAnimation);
    }

    private void animateSingleFrames() {
        animationTarget = 2100;
        singleFramesButton.startAnimation(bounceAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for code 40, the exit screen's request, closes the launcher, whatever
        // resultCode it carries.
        if (requestCode == 40) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the launcher itself; onActivityResult does that once the exit screen
        // returns.
        startActivityForResult(new Intent(getApplicationContext(), ExitActivity.class), 40);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up here, before any click can reach runAction, and released in onDestroy.
        AdActionHelper.initialize(this);
        ActivityHelper.setup(this, getString(R.string.app_name));
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_launcher);
        // If any step in this block throws, the error is logged and the rest of the button setup
        // is skipped.
        try {
            RosePhotoFrameApplication.getInstance().getAdsManager().initializeAds();
            // Users who are ad-free skip the exit-ad load.
            if (!ActivityHelper.isAdFree(this)) {
                showAdIfOnline();
            }
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            singleFramesButton = findViewById(R.id.img_btn_single_frames);
            doubleFramesButton = findViewById(R.id.img_btn_double_frames);
            bgFramesButton = findViewById(R.id.img_btn_bg_frames);
            settingsButton = findViewById(R.id.img_btn_settings);
            creationsButton = findViewById(R.id.img_btn_creations);
            rateUsButton = findViewById(R.id.img_btn_rateus);
            // Each click stops the other bounces, stores its click code, and then hands its
            // animate method to the permission helper.
            singleFramesButton.setOnClickListener(v -> {
                clearButtonAnimations();
                pendingClick = 2200;
                ActivityHelper.runWithPermissions(this, this::animateSingleFrames);
            });
            doubleFramesButton.setOnClickListener(v -> {
                clearButtonAnimations();
                pendingClick = 2201;
                ActivityHelper.runWithPermissions(this, this::animateDoubleFrames);
            });
            bgFramesButton.setOnClickListener(v -> {
                clearButtonAnimations();
                pendingClick = 2202;
                ActivityHelper.runWithPermissions(this, this::animateBgFrames);
            });
            settingsButton.setOnClickListener(v -> {
                clearButtonAnimations();
                pendingClick = 2203;
                ActivityHelper.runWithPermissions(this, this::animateSettings);
            });
            creationsButton.setOnClickListener(v -> {
                clearButtonAnimations();
                pendingClick = 2204;
                ActivityHelper.runWithPermissions(this, this::animateCreations);
            });
            // The rate button skips the permission step and animates at once.
            rateUsButton.setOnClickListener(v -> {
                clearButtonAnimations();
                animationTarget = 2105;
                rateUsButton.startAnimation(bounceAnimation);
            });
            // One listener serves every button because they all share this animation;
            // animationTarget tells it which button's bounce has ended.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    switch (animationTarget) {
                        case 2100:
                            // Opening the screen goes through runWithPermissions once more and
                            // then through AdActionHelper.runAction, whose last argument differs
                            // for each screen, from 0 to 4.
                            ActivityHelper.runWithPermissions(LauncherActivity.this, () -> AdActionHelper.runAction(LauncherActivity.this, () -> {
                                Intent intent = new Intent(LauncherActivity.this, SingleRoseFramesSelectionActivity.class);
                                startActivity(intent);
                            }, 0));
                            break;
                        case 2101:
                            ActivityHelper.runWithPermissions(LauncherActivity.this, () -> AdActionHelper.runAction(LauncherActivity.this, () -> {
                                Intent intent = new Intent(LauncherActivity.this, DoubleRoseFramesSelectionActivity.class);
                                startActivity(intent);
                            }, 1));
                            break;
                        case 2102:
                            ActivityHelper.runWithPermissions(LauncherActivity.this, () -> AdActionHelper.runAction(LauncherActivity.this, () -> {
                                Intent intent = new Intent(LauncherActivity.this, RoseBackgroundSelectionActivity.class);
                                startActivity(intent);
                            }, 2));
                            break;
                        case 2103:
                            ActivityHelper.runWithPermissions(LauncherActivity.this, () -> AdActionHelper.runAction(LauncherActivity.this, () -> {
                                Intent intent = new Intent(LauncherActivity.this, PhotoSettings.class);
                                startActivity(intent);
                            }, 3));
                            break;
                        case 2104:
                            ActivityHelper.runWithPermissions(LauncherActivity.this, () -> AdActionHelper.runAction(LauncherActivity.this, () -> {
                                Intent intent = new Intent(LauncherActivity.this, CreationDisplay.class);
                                startActivity(intent);
                            }, 4));
                            break;
                        case 2105:
                            // Open the store page, falling back to the web link
                            try {
                                Uri uri = Uri.parse("market://details?id=com.velradex.rose.photo.frames");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    Uri uri = Uri.parse(getString(R.string.app_url));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                    Toast.makeText(LauncherActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        default:
                            break;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Paired with initialize in onCreate; a failure here is only logged.
            AdActionHelper.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports the outcome through this callback, and both branches try the ad load
        // for users who are not ad-free.
        ActivityHelper.onPermissionsResult(this, requestCode, permissions, grantResults, new ActivityHelper.PermissionCallback() {
            @Override
            public void onDenied(ActivityHelper.PermissionResult result) {
                // A denial opens no screen but still attempts the ad load, as onCreate does for
                // users who are not ad-free.
                if (!ActivityHelper.isAdFree(LauncherActivity.this)) {
                    showAdIfOnline();
                }
            }

            @Override
            public void onGranted() {
                // Replays the button that asked for permission, which restarts its bounce and so
                // opens its screen when the animation ends; the last case has no break, but
                // nothing follows it.
                switch (pendingClick) {
                    case 2200:
                        animateSingleFrames();
                        break;
                    case 2201:
                        animateDoubleFrames();
                        break;
                    case 2202:
                        animateBgFrames();
                        break;
                    case 2203:
                        animateSettings();
                        break;
                    case 2204:
                        animateCreations();
                }
                if (!ActivityHelper.isAdFree(LauncherActivity.this)) {
                    showAdIfOnline();
                }
            }
        });
    }
}
