package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velradex.rose.photo.frames.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ads.AdLoadCallback;
import app.photo.core.StoragePaths;

/**
 * Loads the exit page's promoted apps: downloads their list (JSON, "exit_ads") and each app's
 * icon, and writes the list, with each icon's local path, to .Visu/scripts/vs_exitAds.txt in the
 * app's folder, then reports loaded or failed on the main thread. Until it has, the exit page shows
 * the apps below.
 */
public class ExitAdsLoader {
    public static final String[] appNames = {"Funny Voice Changer", "Birthday Wishes Maker", "Voice Diary",
            "Diary", "Romantic Photo Frames", "Funny Photo Editor"};
    public static final String[] playStoreLinks = {"market://details?id=com.velradex.funny.voice.changer",
            "market://details?id=com.velradex.birthday.wishes.maker", "market://details?id=com.velradex.voicediary",
            "market://details?id=com.velradex.diary", "market://details?id=com.app2game.romantic.photo.frames",
            "market://details?id=bestfreelivewallpapers.funny_photo_editor"};

    private final Context context;
    private final AdLoadCallback callback;

    public ExitAdsLoader(Context context, AdLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            boolean loaded = load();
            new Handler(Looper.getMainLooper()).post(loaded ? callback::onAdLoaded : callback::onAdFailed);
        }).start();
    }

    private boolean load() {
        try {
            File dir = new File(StoragePaths.getAppDir(context), ".Visu");
            JSONObject root = new JSONObject(new String(download(context.getString(R.string.exit_ads_url)), StandardCharsets.UTF_8));
            JSONArray ads = root.getJSONArray("exit_ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                File icon = new File(dir, "icons/" + i + ".png");
                write(icon, download(ad.getString("app_icon_link")));
                ad.put("local_path_for_app_icon", icon.getAbsolutePath());
            }
            write(new File(dir, "scripts/vs_exitAds.txt"), root.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
