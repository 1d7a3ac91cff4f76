package language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import preference.PreferenceStore;

/**
 * The app's language: stored in the preferences ("language", English until one is chosen) and
 * applied to the app's resources.
 */
public abstract class LanguageUtils {
    private static final String KEY = "language";

    public static String getLanguage(Context context) {
        return PreferenceStore.getPreferences(context).getString(KEY, LanguageCodes.ENGLISH);
    }

    /**
     * Stores the language, makes it the default locale and returns a context whose resources
     * speak it.
     */
    public static Context applyLanguage(Context context, String language) {
        PreferenceStore.getPreferences(context).edit().putString(KEY, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
