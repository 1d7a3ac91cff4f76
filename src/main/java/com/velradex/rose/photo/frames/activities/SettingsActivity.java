/*
 * Shows a settings screen whose rows open the language picker, the consent form, a share sheet,
 * the privacy policy and store listings of other apps. onCreate inflates the layout, restores two
 * flags from the saved state or the launching intent, binds the labels and attaches a click
 * handler to each row. A language pick that returns RESULT_OK sets languageChanged and reloads
 * every label, and both ways of leaving then report RESULT_OK to the caller. The consent row
 * clears a stored ads flag before showing the form, and the dismissal callback sets it again and
 * starts ads when the consent manager allows it. Each store handler tries a market link, then a
 * second link, and shows a toast when no app handles either.
 */
package com.velradex.rose.photo.frames.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.ump.FormError;
import com.velradex.rose.photo.frames.LanguageSelectionActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;

import preference.PreferenceStore;

import base.BaseActivity;

/**
 * Holds no data beyond the view references and two flags; the flags are written to and read back
 * from the saved instance state so a recreated screen keeps them.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Assigned in onCreate, so handlers that read it depend on onCreate having got past that point
     * without an exception.
     */
    private SharedPreferences prefs;
    /**
     * Created once in onCreate and reused by openConsentForm, while onConsentFormDismissed takes a
     * fresh editor before writing.
     */
    private SharedPreferences.Editor prefsEditor;


    private TextView optionLabel12;
    private TextView optionLabel11;
    private TextView optionLabel10;
    private TextView optionLabel9;
    private TextView optionLabel8;
    private TextView optionLabel7;
    private TextView optionLabel6;
    private TextView optionLabel5;
    private TextView optionLabel4;
    private TextView optionLabel3;

    private TextView optionLabel14;
    private TextView optionLabel13;

    private TextView optionLabel16;
    private TextView optionLabel15;

    private TextView optionLabel18;

    private TextView optionLabel17;
    private TextView optionLabel19;

    private TextView optionLabel2;
    private TextView optionLabel1;

    /**
     * Read from the launching intent only on first creation, then carried through
     * onSaveInstanceState; it decides whether the consent row is visible.
     */
    private boolean userConsentShown;
    /**
     * Set only by a RESULT_OK reply to request code 143, and used by both exit paths to decide the
     * result returned to the caller.
     */
    private boolean languageChanged;

    /**
     * Bound to the back button; unlike onBackPressed it always calls finish itself, so the caller
     * gets RESULT_OK after a language change and the default result otherwise.
     */
    private void closeScreen(View v) {
        if (languageChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The fromSplash extra is false so the picker knows it was opened from settings; its reply
     * arrives in onActivityResult under code 143.
     */
    private void openLanguageSelection(View v) {
        Intent intent = new Intent(getApplicationContext(), LanguageSelectionActivity.class);
        intent.putExtra("fromSplash", false);
        // The request code here must match the check in onActivityResult, or a language change
        // would not refresh the labels.
        startActivityForResult(intent, 143);
    }

    /**
     * Opens a store listing in three stages: the market scheme first, and if no activity handles
     * it (ActivityNotFoundException) the web URL below. Any other exception in either attempt
     * returns at once without a toast, so the toast is reached only when both attempts throw
     * ActivityNotFoundException.
     */
    private void openVoiceChangerStore(View v) {
        try {
            Uri u = Uri.parse("market://details?id=com.velradex.funny.voice.changer");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            // Returning here keeps a successful launch from falling through to the web link.
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        // Then the store's web page, before telling the user the store could not be opened
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.velradex.funny.voice.changer");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the form's dismissal; the error argument is not read. Ads start only when the
     * consent manager now allows requests and the stored flag is still false, which
     * openConsentForm guarantees just before showing the form, so a granted consent flips the flag
     * to true and calls initializeAds once.
     */
    private void onConsentFormDismissed(FormError error) {
        if (RosePhotoFrameApplication.getInstance().getConsentManager().canRequestAds()) {
            if (!prefs.getBoolean("can_request_ads", false)) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("can_request_ads", true);
                prefsEditor.apply();
                RosePhotoFrameApplication.getInstance().getAdsManager().initializeAds();
            }
        }
    }

    /**
     * Clears can_request_ads first so that onConsentFormDismissed sees false and re-runs ad
     * start-up if consent allows it; if prefsEditor was never assigned, the exception is caught
     * and only printed.
     */
    private void openConsentForm(View v) {
        try {
            prefsEditor.putBoolean("can_request_ads", false);
            prefsEditor.apply();
            // The method reference passes this activity's dismissal handler as the form callback,
            // so it runs when the user closes the form.
            RosePhotoFrameApplication.getInstance().getConsentManager().showPrivacyOptionsForm(SettingsActivity.this, SettingsActivity.this::onConsentFormDismissed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text through a chooser: the subject comes from a resource, and the body is a
     * blank line, an invitation line, a blank line, then this app's own store link followed by two
     * newlines.
     */
    private void shareApp(View v) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            String invite = "\nTry this application\n\n";
            invite += "https://play.google.com/store/apps/details?id=" + "com.velradex.rose.photo.frames" + "\n\n";

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(ResourceIdTable.shareSubject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, invite);
            // Wrapping in createChooser shows the picker with a resource title rather than using a
            // default share target.
            startActivity(Intent.createChooser(sendIntent, context.getResources().getString(ResourceIdTable.shareChooserTitle)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the clicked view and delegates to openBackgroundEraserApp, which holds the shared
     * market-then-link logic.
     */
    private void rateOtherApp(View v) {
        openBackgroundEraserApp();
    }

    /**
     * The URL comes from string resources, so it follows the current language resources; there is
     * no second link, and a failure is only printed with no toast.
     */
    private void openPrivacyPolicy(View v) {
        try {
            Uri u = Uri.parse(context.getResources().getString(ResourceIdTable.privacyPolicyUrl));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same market-link, web-link, toast sequence as openVoiceChangerStore, with a different
     * package id.
     */
    private void openBirthdayWishesApp(View v) {
        try {
            Uri u = Uri.parse("market://details?id=com.velradex.birthday.wishes.maker");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.velradex.birthday.wishes.maker");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same market-link, web-link, toast sequence as openVoiceChangerStore, with a different
     * package id.
     */
    private void openVoiceDiaryApp(View v) {
        try {
            Uri u = Uri.parse("market://details?id=com.velradex.voicediary");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.velradex.voicediary");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same market-link, web-link, toast sequence as openVoiceChangerStore, with a different
     * package id.
     */
    private void openDiaryApp(View v) {
        try {
            Uri u = Uri.parse("market://details?id=com.velradex.diary");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.velradex.diary");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same market-link, web-link, toast sequence as openVoiceChangerStore, with a different
     * package id.
     */
    private void openRomanticFramesApp(View v) {
        try {
            Uri u = Uri.parse("market://details?id=com.app2game.romantic.photo.frames");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.app2game.romantic.photo.frames");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same market-link, web-link, toast sequence as openVoiceChangerStore, with a different
     * package id.
     */
    private void openFunnyPhotoEditorApp(View v) {
        try {
            Uri u = Uri.parse("market://details?id=bestfreelivewallpapers.funny_photo_editor");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        try {
            Uri u = Uri.parse("https://play.google.com/store/apps/details?id=bestfreelivewallpapers.funny_photo_editor");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes no view so it can be called from rateOtherApp; it follows the same sequence as the
     * other store handlers, except that its second link comes from a string resource.
     */
    private void openBackgroundEraserApp() {
        try {
            Uri u = Uri.parse("market://details?id=com.velradex.backgroundchanger.eraser");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }
        // Fall back to the link stored in the resources
        try {
            Uri u = Uri.parse(context.getResources().getString(ResourceIdTable.eraserAppUrl));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(u);
            startActivity(i);
            return;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.storeNotAvailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-reads every label string through context so the texts match the language chosen in the
     * picker; the pairing of field to resource follows the Ids pairing in onCreate, for example
     * optionLabel12 is bound to appLabel7 and gets appLabelText7. One exception stops the
     * remaining labels, and any label already set keeps its new text.
     */
    private void applyLabelTexts() {
        try {
            optionLabel1.setText(context.getResources().getString(ResourceIdTable.settingsTitle));
            optionLabel2.setText(context.getResources().getString(ResourceIdTable.consentText));
            optionLabel3.setText(context.getResources().getString(ResourceIdTable.languageText));
            optionLabel4.setText(context.getResources().getString(ResourceIdTable.shareText));
            optionLabel5.setText(context.getResources().getString(ResourceIdTable.eraserAppText));
            optionLabel6.setText(context.getResources().getString(ResourceIdTable.privacyPolicyTitle));
            optionLabel7.setText(context.getResources().getString(ResourceIdTable.privacyPolicyText));
            optionLabel8.setText(context.getResources().getString(ResourceIdTable.appLabelText1));
            optionLabel9.setText(context.getResources().getString(ResourceIdTable.appLabelText2));
            optionLabel10.setText(context.getResources().getString(ResourceIdTable.appLabelText3));
            optionLabel11.setText(context.getResources().getString(ResourceIdTable.appLabelText4));
            optionLabel12.setText(context.getResources().getString(ResourceIdTable.appLabelText7));
            optionLabel13.setText(context.getResources().getString(ResourceIdTable.appLabelText8));
            optionLabel14.setText(context.getResources().getString(ResourceIdTable.appLabelText9));
            optionLabel15.setText(context.getResources().getString(ResourceIdTable.appLabelText10));
            optionLabel16.setText(context.getResources().getString(ResourceIdTable.appLabelText11));
            optionLabel17.setText(context.getResources().getString(ResourceIdTable.appLabelText12));
            optionLabel18.setText(context.getResources().getString(ResourceIdTable.appLabelText5));
            optionLabel19.setText(context.getResources().getString(ResourceIdTable.appLabelText6));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the language picker's request code is handled; a reply with any other code, or with
        // a result other than RESULT_OK, leaves the flag and labels unchanged.
        if (requestCode == 143) {
            if (resultCode == RESULT_OK) {
                languageChanged = true;
                applyLabelTexts();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a language change the screen finishes with RESULT_OK so the caller can refresh;
        // otherwise the default back behaviour closes the screen with no explicit result.
        if (languageChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so the window settings are in place when the layout is
        // inflated.
        applyWindowSettings(1);

        try {
            setContentView(Layouts.settingsActivity);

            // A fresh launch reads the consent flag from the intent extras and leaves
            // languageChanged false; a recreated screen restores both flags under the same keys
            // onSaveInstanceState writes.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                // With no extras the consent flag stays false, so the consent row is hidden.
                if (extras != null) {
                    userConsentShown = extras.getBoolean("isUserConsentHadToShow");
                }
            } else {
                languageChanged = savedInstanceState.getBoolean("languageChanged");
                userConsentShown = savedInstanceState.getBoolean("isUserConsentHadToShow");
            }

            prefs = PreferenceStore.getPreferences(getApplicationContext());
            prefsEditor = prefs.edit();

            // GONE rather than INVISIBLE, so a hidden consent row takes no space in the layout.
            LinearLayout consentSection = findViewById(Ids.consentLayout);
            if (userConsentShown) {
                consentSection.setVisibility(View.VISIBLE);
            } else {
                consentSection.setVisibility(View.GONE);
            }

            optionLabel1 = findViewById(Ids.settingsTitle);
            optionLabel2 = findViewById(Ids.consentText);
            optionLabel3 = findViewById(Ids.languageText);
            optionLabel4 = findViewById(Ids.shareText);
            optionLabel5 = findViewById(Ids.eraserAppText);
            optionLabel6 = findViewById(Ids.privacyPolicyTitle);
            optionLabel7 = findViewById(Ids.privacyPolicyText);
            optionLabel8 = findViewById(Ids.appLabel1);
            optionLabel9 = findViewById(Ids.appLabel2);
            optionLabel10 = findViewById(Ids.appLabel3);
            optionLabel11 = findViewById(Ids.appLabel4);
            optionLabel12 = findViewById(Ids.appLabel7);
            optionLabel13 = findViewById(Ids.appLabel8);
            optionLabel14 = findViewById(Ids.appLabel9);
            optionLabel15 = findViewById(Ids.appLabel10);
            optionLabel16 = findViewById(Ids.appLabel11);
            optionLabel17 = findViewById(Ids.appLabel12);
            optionLabel18 = findViewById(Ids.appLabel5);
            optionLabel19 = findViewById(Ids.appLabel6);

            // Each row maps to one handler through a method reference; the consent row is wired
            // last, after its visibility is set.
            findViewById(Ids.backButton).setOnClickListener(this::closeScreen);
            findViewById(Ids.languageLayout).setOnClickListener(this::openLanguageSelection);
            findViewById(Ids.shareLayout).setOnClickListener(this::shareApp);
            findViewById(Ids.eraserAppLayout).setOnClickListener(this::rateOtherApp);
            findViewById(Ids.privacyPolicyLayout).setOnClickListener(this::openPrivacyPolicy);
            findViewById(Ids.birthdayAppLayout).setOnClickListener(this::openBirthdayWishesApp);
            findViewById(Ids.voiceDiaryAppLayout).setOnClickListener(this::openVoiceDiaryApp);
            findViewById(Ids.diaryAppLayout).setOnClickListener(this::openDiaryApp);
            findViewById(Ids.romanticFramesAppLayout).setOnClickListener(this::openRomanticFramesApp);
            findViewById(Ids.funnyEditorAppLayout).setOnClickListener(this::openFunnyPhotoEditorApp);
            findViewById(Ids.voiceChangerAppLayout).setOnClickListener(this::openVoiceChangerStore);

            consentSection.setOnClickListener(this::openConsentForm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores both flags under the keys onCreate reads back, so a language change made before
     * recreation is still reported to the caller when the screen closes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("languageChanged", languageChanged);
            outState.putBoolean("isUserConsentHadToShow", userConsentShown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
