/*
 * Runs the app's start flow as a test and as a program: main runs this class with JUnit, prints
 * each failure's trace and exits with 0 on success, else 1. start adds two camera images and
 * builds the splash with a launcher intent. It then hops from screen to screen with follow, which
 * polls the previous screen's started intents and builds the activity named there. On the language
 * screen it taps English and the confirm button. show idles the main looper, prints a running
 * number, the activity's simple name and its visible texts gathered depth-first by collect. Under
 * native graphics it also draws the window to a PNG named with the same number.
 */
package com.velradex.rose.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velradex.rose.photo.frames.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.photo.core.Ids;

/**
 * Starts the app under Robolectric as a user does: the manifest's Application, then the launcher
 * SplashActivity, then each screen the app itself opens. Prints each screen (activity and its
 * texts) and, where native graphics run (x86_64), saves a PNG of it. The only taps are the ones
 * reaching the home screen needs: a language, then its confirm button.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Output folder for the pictures: the start.screens system property, or target/app-screens
     * relative to the working directory.
     */
    private static final File SCREENS = new File(System.getProperty("start.screens", "target/app-screens"));
    /**
     * Counts shown screens; it is incremented before printing, so the first screen is 1 and its
     * picture is named like 1-SplashActivity.png.
     */
    private int shown;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The process exit code reports the run: 0 when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandIns.install();
        StandIns.addImage("Camera", "garden.png", Color.rgb(76, 175, 80));
        StandIns.addImage("Camera", "sky.png", Color.rgb(33, 150, 243));

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(splash);
        Activity language = follow(splash);
        show(language);
        // The only taps the flow makes: English, then the back button, which confirms the choice
        // and lets the language screen open the next one.
        language.findViewById(Ids.rb_english).performClick();
        language.findViewById(Ids.back_button).performClick();
        Activity home = follow(language);
        show(home);
    }

    /** Waits (the splash times itself in seconds) for the screen this one opens, and opens it. */
    private static Activity follow(Activity from) throws Exception {
        // Up to 200 polls with a 50 ms sleep each, about ten seconds of wall time. Each poll runs
        // the main-looper tasks that are due, so delayed starts can happen. When nothing is
        // started in time, it fails with the screen's name.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                // The intent names the activity by class name; it is loaded by reflection and
                // built with that same intent, so its extras reach the new screen.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, next).setup().get();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private void show(Activity activity) throws Exception {
        // Runs pending main-looper work first so layout and text updates posted during creation
        // show in the texts and picture.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + (++shown) + ": " + activity.getClass().getSimpleName() + " " + texts);
        // Pictures are drawn only when robolectric.graphicsMode is NATIVE; otherwise only the text
        // line is printed.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            SCREENS.mkdirs();
            File png = new File(SCREENS, shown + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getAbsolutePath());
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are kept, in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
