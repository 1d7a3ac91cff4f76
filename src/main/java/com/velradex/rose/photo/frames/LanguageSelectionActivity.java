/*
 * Shows a screen of fourteen language radio buttons, marks the one matching the current language,
 * and lets the user pick another before leaving through an on-screen back image. onCreate reads
 * the "fromSplash" extra, loads the shared preferences and the current language code, checks the
 * matching button, and gives each button a click listener that calls its own select method. Each
 * select method unchecks the other thirteen buttons and writes its code into selectedLanguage, the
 * one piece of state the handlers share. saveLanguageAndFinish reads that field, records that a
 * choice was made, applies the language, and then either opens LauncherActivity or returns
 * RESULT_OK to the caller. onCreate must run first, because it assigns the preferences that the
 * save step uses.
 */
package com.velradex.rose.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velradex.rose.photo.frames.activities.LauncherActivity;

import app.photo.core.Layouts;
import app.photo.core.Ids;

import preference.PreferenceStore;

import base.BaseActivity;

import language.LanguageCodes;
import language.LanguageUtils;

/**
 * Keeps one button checked by hand: a click checks the tapped button, and the matching select
 * method clears the rest. To add a language, add a button lookup, a case in the onCreate switch
 * and a new select method, and also add the new button to the parameter list and listener call of
 * all thirteen existing handlers. If any handler misses it, that button stays checked next to the
 * new choice.
 */
public class LanguageSelectionActivity extends BaseActivity {

    // Languages
    private String selectedLanguage;

    // SharedPreferences
    private SharedPreferences preferences;
    /**
     * Created in onCreate and replaced with a fresh editor in saveLanguageAndFinish. That later
     * editor is the only one that ever writes.
     */
    private SharedPreferences.Editor preferencesEditor;

    private TextView titleView;
    /**
     * Stays false when the intent has no extras or no "fromSplash" key, because Bundle.getBoolean
     * defaults to false. It decides where both back paths go: to LauncherActivity when true, back
     * to the caller when false.
     */
    private boolean launchedFromSplash;

    /**
     * Indonesian click handler. The Indonesian listener passes the other thirteen buttons, and
     * every one of them ends up unchecked.
     */
    private void selectIndonesian(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                     View selectedLanguageViewIn) {// Indonesian

        // The isChecked guard skips buttons that are already off. In practice at most one of the
        // thirteen is checked, the one chosen before this click, so at most one setChecked(false)
        // call does anything.
        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }
        // Only this field changes here; nothing is saved or applied until the on-screen back image
        // runs saveLanguageAndFinish.
        selectedLanguage = LanguageCodes.INDONESIAN;

    }

    /**
     * Japanese click handler. The listener passes the Indonesian button in the ninth slot, where
     * other handlers take Japanese. Every slot is treated the same way, so each button just has to
     * appear once.
     */
    private void selectJapanese(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                      View selectedLanguageViewIn) {// Japanese

        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // Overwrites any earlier pick. For example, tapping Korean and then Japanese leaves the
        // Japanese code here and only the Japanese button checked.
        selectedLanguage = LanguageCodes.JAPANESE;

    }

    /**
     * English click handler. The English listener passes the thirteen other buttons, Spanish first
     * and Vietnamese last.
     */
    private void selectEnglish(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
            View selectedLanguageViewIn) { // English
        // Unlike the Indonesian, Japanese, Thai, Turkish, Hindi, Vietnamese, Chinese and Korean
        // handlers, this one catches exceptions. If one is thrown, the buttons after the failing
        // one stay as they were and selectedLanguage keeps its old value.
        try {

            if (spanishButton.isChecked()) {
                spanishButton.setChecked(false);
            }

            if (frenchButton.isChecked()) {
                frenchButton.setChecked(false);
            }

            if (germanButton.isChecked()) {
                germanButton.setChecked(false);
            }

            if (italianButton.isChecked()) {
                italianButton.setChecked(false);
            }

            if (portugueseButton.isChecked()) {
                portugueseButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }


            // This is the value saveLanguageAndFinish later passes to LanguageUtils.applyLanguage.
            selectedLanguage = LanguageCodes.ENGLISH;

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Spanish click handler. English comes first in its parameters, and the Spanish listener in
     * onCreate passes engRB in that slot.
     */
    private void selectSpanish(
            RadioButton englishButton,
            RadioButton frenchButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton, View selectedLanguageViewIn) { // Spanish
        try {

            if (englishButton.isChecked()) {
                englishButton.setChecked(false);
            }

            if (frenchButton.isChecked()) {
                frenchButton.setChecked(false);
            }

            if (germanButton.isChecked()) {
                germanButton.setChecked(false);
            }

            if (italianButton.isChecked()) {
                italianButton.setChecked(false);
            }

            if (portugueseButton.isChecked()) {
                portugueseButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }


            // Runs only when all thirteen unchecks finish without throwing, so a failed handler
            // leaves the previous code in place.
            selectedLanguage = LanguageCodes.SPANISH;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thai click handler. The Thai listener passes the Japanese button before the Indonesian one.
     * All thirteen are unchecked alike, so the order has no effect.
     */
    private void selectThai(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton japaneseButton,
            RadioButton indonesianButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                     View selectedLanguageViewIn) {// Thai
        // The same uncheck pass as the other handlers. The only difference is the slot order of
        // japaneseButton and indonesianButton, and the listener in onCreate matches that order.
        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // Written with no try block, so an exception here reaches the click dispatch and the field
        // is left unchanged.
        selectedLanguage = LanguageCodes.THAI;
    }

    /**
     * Turkish click handler. The Turkish button is not among its arguments.
     */
    private void selectTurkish(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton indonesianButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton, View selectedLanguageViewIn) {// Turkish

        // In this handler and the Hindi and Vietnamese ones, Indonesian sits in the eleventh slot
        // after Thai. The onCreate listeners pass indonesianRB in that position.
        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // The Turkish code is stored here. onCreate's switch compares against the literal "tr", so
        // the two must agree for a reopened screen to check this button again.
        selectedLanguage = LanguageCodes.TURKISH;

    }

    /**
     * Hindi click handler. The Hindi button itself is not passed.
     */
    private void selectHindi(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton indonesianButton,
            RadioButton turkishButton,
            RadioButton vietnameseButton, View selectedLanguageViewIn) {// Hindi

        // The Hindi listener passes turkishRB in the twelfth slot and vietnameseRB last. If a
        // button is left out of this list it stays checked alongside Hindi.
        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // The onCreate switch checks hindiRB for the literal "hi". It sits between the German and
        // Italian cases, but order there has no effect because each case breaks.
        selectedLanguage = LanguageCodes.HINDI;

    }

    /**
     * Vietnamese click handler. There is no Vietnamese parameter; the listener fills the thirteen
     * slots with the other buttons.
     */
    private void selectVietnamese(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton indonesianButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
                                   View selectedLanguageViewIn) {// Vietnamese

        // Clears the other thirteen buttons. The tapped Vietnamese button is already checked by
        // the click itself, since a RadioButton toggles on before its click listener runs.
        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }


        // After this, the thirteen other buttons are off and the Vietnamese code is ready for the
        // save step.
        selectedLanguage = LanguageCodes.VIETNAMESE;

    }

    /**
     * Click handler for the back image. It marks that a language was chosen, applies
     * selectedLanguage, and leaves the screen. The system back key goes through onBackPressed
     * instead and skips all of this.
     */
    private void saveLanguageAndFinish(View v) {
        try {
            // Throws NullPointerException if onCreate failed before assigning preferences. The
            // catch below then swallows it and the activity does not finish.
            preferencesEditor = preferences.edit();

            if (preferencesEditor != null) {
                // Only a true flag under "language_selection" is written here; the chosen code
                // itself is not put into this editor.
                preferencesEditor.putBoolean("language_selection", true);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the flag is visible to the next activity without waiting.
                preferencesEditor.apply();
            }
            // Replaces the context field, which this class does not declare, with whatever
            // LanguageUtils.applyLanguage returns for the chosen code. If nothing was tapped, the
            // code is the one read in onCreate.
            context = LanguageUtils.applyLanguage(context, selectedLanguage);

            // When the screen came from the splash flow there is no caller to return to, so the
            // launcher is started instead of setting a result.
            if (launchedFromSplash) {
                Intent i = new Intent(getApplicationContext(),
                        LauncherActivity.class);
                // Marks the launch with "none" under "user_selected_type". The launch from
                // onBackPressed does not add this extra.
                i.putExtra("user_selected_type", "none");
                startActivity(i);

            } else {
                // Lets a caller that started this screen for a result know a language was
                // confirmed. The system back path returns no OK result.
                setResult(Activity.RESULT_OK);

            }

            // Runs on both branches, so this activity never stays on the back stack after a
            // confirmed choice.
            finish();
        } catch (Exception e) {
            // An exception from the editor, applyLanguage or startActivity stops here before
            // finish(), so the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * French click handler. English comes first, then Spanish, and onCreate's French listener
     * passes engRB and spanishRB in that order.
     */
    private void selectFrench(
            RadioButton englishButton,
            RadioButton spanishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton, View selectedLanguageViewIn) {// French

        // Catches any exception from the unchecks, so a failure leaves selectedLanguage at its
        // previous value instead of French.
        try {

            if (englishButton.isChecked()) {
                englishButton.setChecked(false);
            }

            if (spanishButton.isChecked()) {
                spanishButton.setChecked(false);
            }

            if (germanButton.isChecked()) {
                germanButton.setChecked(false);
            }

            if (italianButton.isChecked()) {
                italianButton.setChecked(false);
            }

            if (portugueseButton.isChecked()) {
                portugueseButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }


            // The onCreate switch checks frenchRB for the literal "fr". This constant has to
            // produce that same code for a reopened screen to show French.
            selectedLanguage = LanguageCodes.FRENCH;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * German click handler. English is the third parameter here, which is why its listener passes
     * spanishRB, frenchRB, engRB in that order.
     */
    private void selectGerman(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                     View selectedLanguageViewIn) { // German

        try {

            if (spanishButton.isChecked()) {
                spanishButton.setChecked(false);
            }

            if (frenchButton.isChecked()) {
                frenchButton.setChecked(false);
            }

            if (englishButton.isChecked()) {
                englishButton.setChecked(false);
            }

            if (italianButton.isChecked()) {
                italianButton.setChecked(false);
            }

            if (portugueseButton.isChecked()) {
                portugueseButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }

            // This is reached only if every earlier uncheck succeeded. For example, starting from
            // Spanish, a tap on German clears spanishButton and then stores the German code.
            selectedLanguage = LanguageCodes.GERMAN;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Italian click handler. It has the same slot layout as the German one, with germanButton
     * standing where italianButton would be.
     */
    private void selectItalian(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                    View selectedLanguageViewIn) {// Italian

        try {

            if (spanishButton.isChecked()) {
                spanishButton.setChecked(false);
            }

            if (frenchButton.isChecked()) {
                frenchButton.setChecked(false);
            }

            if (englishButton.isChecked()) {
                englishButton.setChecked(false);
            }

            if (germanButton.isChecked()) {
                germanButton.setChecked(false);
            }

            if (portugueseButton.isChecked()) {
                portugueseButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }

            // Stored only in memory. If the activity is recreated, onCreate reads the language
            // again from LanguageUtils and this pick is lost.
            selectedLanguage = LanguageCodes.ITALIAN;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portuguese click handler. The thirteen parameters skip Portuguese, and the onCreate listener
     * fills them in this exact order.
     */
    private void selectPortuguese(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton chineseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                    View selectedLanguageViewIn) { // Portuguese

        try {

            if (spanishButton.isChecked()) {
                spanishButton.setChecked(false);
            }

            if (frenchButton.isChecked()) {
                frenchButton.setChecked(false);
            }

            if (englishButton.isChecked()) {
                englishButton.setChecked(false);
            }

            if (germanButton.isChecked()) {
                germanButton.setChecked(false);
            }

            if (italianButton.isChecked()) {
                italianButton.setChecked(false);
            }

            if (chineseButton.isChecked()) {
                chineseButton.setChecked(false);
            }

            if (koreanButton.isChecked()) {
                koreanButton.setChecked(false);
            }

            if (indonesianButton.isChecked()) {
                indonesianButton.setChecked(false);
            }

            if (japaneseButton.isChecked()) {
                japaneseButton.setChecked(false);
            }

            if (thaiButton.isChecked()) {
                thaiButton.setChecked(false);
            }

            if (turkishButton.isChecked()) {
                turkishButton.setChecked(false);
            }

            if (hindiButton.isChecked()) {
                hindiButton.setChecked(false);
            }

            if (vietnameseButton.isChecked()) {
                vietnameseButton.setChecked(false);
            }

            // The onCreate switch checks portugueseRB for the literal "pt", which this constant
            // has to match.
            selectedLanguage = LanguageCodes.PORTUGUESE;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chinese click handler. It has no try block, so an exception from any uncheck goes to the
     * caller.
     */
    private void selectChinese(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton koreanButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                      View selectedLanguageViewIn) {// Chinese

        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (koreanButton.isChecked()) {
            koreanButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // The onCreate switch checks chineseRB for the literal "zh".
        selectedLanguage = LanguageCodes.CHINESE;
    }

    /**
     * Korean click handler. Chinese is in the seventh slot, where the Chinese handler puts Korean.
     */
    private void selectKorean(
            RadioButton spanishButton,
            RadioButton frenchButton,
            RadioButton englishButton,
            RadioButton germanButton,
            RadioButton italianButton,
            RadioButton portugueseButton,
            RadioButton chineseButton,
            RadioButton indonesianButton,
            RadioButton japaneseButton,
            RadioButton thaiButton,
            RadioButton turkishButton,
            RadioButton hindiButton,
            RadioButton vietnameseButton,
                                     View selectedLanguageViewIn) {// Korean

        if (spanishButton.isChecked()) {
            spanishButton.setChecked(false);
        }

        if (frenchButton.isChecked()) {
            frenchButton.setChecked(false);
        }

        if (englishButton.isChecked()) {
            englishButton.setChecked(false);
        }

        if (germanButton.isChecked()) {
            germanButton.setChecked(false);
        }

        if (italianButton.isChecked()) {
            italianButton.setChecked(false);
        }

        if (portugueseButton.isChecked()) {
            portugueseButton.setChecked(false);
        }

        if (chineseButton.isChecked()) {
            chineseButton.setChecked(false);
        }

        if (indonesianButton.isChecked()) {
            indonesianButton.setChecked(false);
        }

        if (japaneseButton.isChecked()) {
            japaneseButton.setChecked(false);
        }

        if (thaiButton.isChecked()) {
            thaiButton.setChecked(false);
        }

        if (turkishButton.isChecked()) {
            turkishButton.setChecked(false);
        }

        if (hindiButton.isChecked()) {
            hindiButton.setChecked(false);
        }

        if (vietnameseButton.isChecked()) {
            vietnameseButton.setChecked(false);
        }


        // The onCreate switch checks koreanRB for the literal "ko".
        selectedLanguage = LanguageCodes.KOREAN;

    }

    /**
     * System back key. It never saves the selection or applies the language; only the on-screen
     * back image does that.
     */
    @Override
    public void onBackPressed() {
        if (launchedFromSplash) {
            Intent intent = new Intent(getApplicationContext(),
                    LauncherActivity.class);
            // This launch carries no extras, unlike the one in saveLanguageAndFinish, which adds
            // "user_selected_type".
            startActivity(intent);
            // Finishing after the launch keeps this screen from sitting below the launcher.
            finish();
        } else {
            // Outside the splash flow this is the normal back behaviour, so the caller gets the
            // default result rather than RESULT_OK.
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setScreenMode is inherited from BaseActivity and is called before the layout is set.
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        // Any exception from here to the end of the block is only printed. Listeners set after the
        // failing line are never attached, so a failure early on leaves buttons with no handler.
        try {
            setContentView(Layouts.activity_language_selection);

            Bundle data = getIntent().getExtras();
            // getExtras() returns null when the intent has no extras, and this check keeps the
            // default of false in that case.
            if (data != null) {
                launchedFromSplash = data.getBoolean(
                        "fromSplash");
            }

            // ---------------------------------------- SharedPreferences
            preferences = PreferenceStore
                    .getPreferences(getApplicationContext());
            // This editor is never used to write. saveLanguageAndFinish takes a new one from the
            // same preferences.
            preferencesEditor = preferences.edit();

            // ---------------------------------------- Languages
            selectedLanguage = LanguageUtils.getLanguage(getApplicationContext());

            titleView = findViewById(Ids.title_text);

            RadioButton engRB = findViewById(Ids.rb_english);
            RadioButton spanishRB = findViewById(Ids.rb_spanish);
            RadioButton frenchRB = findViewById(Ids.rb_french);
            RadioButton germanRB = findViewById(Ids.rb_german);
            RadioButton italianRB = findViewById(Ids.rb_italian);
            RadioButton portugueseRB = findViewById(Ids.rb_portuguese);
            RadioButton chineseRB = findViewById(Ids.rb_chinese);
            RadioButton koreanRB = findViewById(Ids.rb_korean);
            RadioButton indonesianRB = findViewById(Ids.rb_indonesian);
            RadioButton japaneseRB = findViewById(Ids.rb_japanese);
            RadioButton thaiRB = findViewById(Ids.rb_thai);
            RadioButton turkishRB = findViewById(Ids.rb_turkish);
            RadioButton hindiRB = findViewById(Ids.rb_hindi);
            RadioButton vietnameseRB = findViewById(Ids.rb_vietnamese);

            // Clearing English first means that a code matching no case leaves every button off,
            // even if the layout starts English as checked.
            engRB.setChecked(false);

            // A string switch throws NullPointerException on null. If getLanguage returned null,
            // the catch below would end onCreate before any listener is attached.
            switch (selectedLanguage) {
                case "en":
                    engRB.setChecked(true);
                    break;
                case "es":
                    spanishRB.setChecked(true);
                    break;
                case "fr":
                    frenchRB.setChecked(true);
                    break;
                case "de":
                    germanRB.setChecked(true);
                    break;
                case "hi":
                    hindiRB.setChecked(true);
                    break;
                case "it":
                    italianRB.setChecked(true);
                    break;
                case "pt":
                    portugueseRB.setChecked(true);
                    break;
                case "zh":
                    chineseRB.setChecked(true);
                    break;
                case "ko":
                    koreanRB.setChecked(true);
                    break;
                // Indonesian is matched as "in", not "id". A stored "id" falls through every case
                // and leaves all fourteen buttons unchecked.
                case "in":
                    indonesianRB.setChecked(true);
                    break;
                case "ja":
                    japaneseRB.setChecked(true);
                    break;
                case "th":
                    thaiRB.setChecked(true);
                    break;
                case "tr":
                    turkishRB.setChecked(true);
                    break;
                case "vi":
                    vietnameseRB.setChecked(true);
                    break;
            }


            // Every listener passes the other thirteen buttons in the order its handler declares.
            // All parameters are RadioButton, so the compiler will not catch a swap or a
            // duplicate. Swapping two is harmless, but a duplicate takes the place of a button,
            // which then never gets unchecked.
            engRB.setOnClickListener(view -> selectEnglish(spanishRB, frenchRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            spanishRB.setOnClickListener(view -> selectSpanish(engRB, frenchRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            frenchRB.setOnClickListener(view -> selectFrench(engRB, spanishRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            germanRB.setOnClickListener(view -> selectGerman(spanishRB, frenchRB, engRB, italianRB, portugueseRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            italianRB.setOnClickListener(view -> selectItalian(spanishRB, frenchRB, engRB, germanRB, portugueseRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            portugueseRB.setOnClickListener(view -> selectPortuguese(spanishRB, frenchRB, engRB, germanRB, italianRB, chineseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            chineseRB.setOnClickListener(view -> selectChinese(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, koreanRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            koreanRB.setOnClickListener(view -> selectKorean(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, indonesianRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            // From here down, each listener passes spanishRB, frenchRB, engRB first, which matches
            // the Indonesian through Vietnamese handlers. The English, Spanish and French
            // listeners above use their own orders.
            indonesianRB.setOnClickListener(view -> selectIndonesian(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, japaneseRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            japaneseRB.setOnClickListener(view -> selectJapanese(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, indonesianRB, thaiRB, turkishRB, hindiRB, vietnameseRB, view));

            // Passes japaneseRB before indonesianRB, which matches selectThai's parameter order.
            thaiRB.setOnClickListener(view -> selectThai(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, japaneseRB, indonesianRB, turkishRB, hindiRB, vietnameseRB, view));

            turkishRB.setOnClickListener(view -> selectTurkish(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, japaneseRB, thaiRB, indonesianRB, hindiRB, vietnameseRB, view));

            hindiRB.setOnClickListener(view -> selectHindi(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, japaneseRB, thaiRB, indonesianRB, turkishRB, vietnameseRB, view));

            // Passes the other thirteen with no vietnameseRB, ending with hindiRB in the
            // thirteenth slot as selectVietnamese expects.
            vietnameseRB.setOnClickListener(view -> selectVietnamese(spanishRB, frenchRB, engRB, germanRB, italianRB, portugueseRB, chineseRB, koreanRB, japaneseRB, thaiRB, indonesianRB, turkishRB, hindiRB, view));

            // ---------------------------------------- Back Button
            ImageView appBackIB = findViewById(Ids.back_button);

            // The back image is the only path that saves. A worked case: the stored code is "fr",
            // so French starts checked; tapping German unchecks French and stores the German code;
            // tapping this image then writes the flag and applies German.
            appBackIB.setOnClickListener(this::saveLanguageAndFinish);

        } catch (Exception e) {
            // Only printed, so the screen can stay up without a layout or without listeners.
            e.printStackTrace();
        }
    }
}
