package preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference file: the default SharedPreferences, which PhotoSettings and the
 * wallpaper read too.
 */
public abstract class PreferenceStore {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
