package app.media;

import android.os.Build;

/**
 * Platform version checks.
 */
public abstract class AndroidVersions {
    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAtLeastTiramisu() {
        return isTiramisuOrLater();
    }

    public static boolean isUpsideDownCakeOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
