/*
 * Shows the splash screen and decides when, and to which screen, the app moves on. On creation it
 * closes a duplicate launcher start, shows an interstitial if consent is ready and one is loaded,
 * and starts a one-second repeating timer. Each tick raises a shared counter on the timer thread
 * and posts checkLaunchConditions to the UI thread. That check cancels the timer, sets it to null
 * and moves on once consent, network and ad state allow it. Pausing cancels the timer, and
 * resuming builds a new one.
 */
package com.velradex.rose.photo.frames.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velradex.rose.photo.frames.LanguageSelectionActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import java.util.Timer;
import java.util.TimerTask;

import app.photo.core.Layouts;

import preference.PreferenceStore;

import base.BaseActivity;

import utils.NetworkUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Set to null once the splash moves on. Every later null check relies on this so that moving
     * on happens only once.
     */
    private Timer timer = new Timer();
    private boolean paused;
    /**
     * Counts ticks since creation. It is not reset on resume, so counting carries on from where
     * the pause left it.
     */
    private int retryCount = 0;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenMode(1);

        // When this activity is not the task root, an existing task is already open. A launcher
        // MAIN intent then means the app icon was tapped again, and finishing returns the user to
        // the screen already open instead of restarting the flow.
        if (!isTaskRoot()) {
            try {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (RosePhotoFrameApplication.getInstance().getConsentManager().isConsentReady()) {
            try {
                RosePhotoFrameApplication.getInstance().getAdsManager().loadAd();
                if (RosePhotoFrameApplication.getInstance().getAdsManager().isInterstitialReady()) {
                    RosePhotoFrameApplication.getInstance().getAdsManager().showInterstitial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(Layouts.splash);
        preferences = PreferenceStore.getPreferences(getApplicationContext());
        try {
            // The first tick runs at once and makes retryCount 1. The two-tick rules below are
            // therefore met about one second after start, and the six-tick rule about five seconds
            // after start.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            }, 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Set before cancelling so that onResume knows the timer has to be restarted.
            paused = true;
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            try {
                // A cancelled java.util.Timer cannot be scheduled again, so a new one is built.
                // This happens only while the field is non-null, meaning the splash has not moved
                // on yet.
                if (timer != null)
                    timer = new Timer();
                if (timer != null)
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            onTimerTick();
                        }
                    }, 0L, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkLaunchConditions() {
        // Without consent, no ad is waited for. The splash moves on at the second tick.
        if (!RosePhotoFrameApplication.getInstance().getConsentManager().isConsentReady()) {
            try {
                if (retryCount >= 2) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    startNextActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // When an ad is ready, the timer is cancelled right after the ad is requested so that
            // no later tick can start the next screen a second time.
            if (RosePhotoFrameApplication.getInstance().getAdsManager().isAdReady()) {
                // The next screen opens once the ad is closed.
                RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(SplashActivity.this::startNextActivity, 0);
                try {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (retryCount >= 6 && timer != null) {
                // Stop waiting for the ad and move on once it is done. Two ticks can pass 6
                // before their checks run, and only the first check with the timer still set
                // moves on.
                try {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    RosePhotoFrameApplication.getInstance().getAdsManager().showAdThen(SplashActivity.this::startNextActivity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without network, the same two-tick rule applies as without consent.
            try {
                if (retryCount >= 2) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    startNextActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startNextActivity() {
        try {
            Intent intent;
            // The flag defaults to false. On a first run the language screen opens, marked with
            // fromSplash; once the flag is set, LauncherActivity opens instead.
            boolean isLanguagePreferenceSelected = preferences.getBoolean("language_selection", false);

            if (!isLanguagePreferenceSelected) {
                intent = new Intent(getApplicationContext(), LanguageSelectionActivity.class);
                intent.putExtra("fromSplash", true);
            } else {
                intent = new Intent(getApplicationContext(), LauncherActivity.class);
            }

            intent.putExtra("user_selected_type", "none");
            startActivity(intent);
            // The splash is finished two seconds after starting the next screen rather than at
            // once.
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTimerTick() {
        try {
            // Runs on the Timer's own thread. The check is posted to the UI thread because it
            // shows ads and starts activities.
            retryCount++;

            runOnUiThread(SplashActivity.this::checkLaunchConditions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
