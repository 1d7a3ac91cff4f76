/*
 * The language codes the app offers, passed as the language argument to
 * LanguageUtils.applyLanguage and stored under its preference key.
 */
package language;

/**
 * The codes of the app's languages, as Locale takes them (Indonesian is "in").
 */
public abstract class LanguageCodes {
    /**
     * What LanguageUtils.getLanguage returns while no language has been stored.
     */
    public static final String ENGLISH = "en";
    public static final String SPANISH = "es";
    public static final String FRENCH = "fr";
    public static final String GERMAN = "de";
    public static final String HINDI = "hi";
    public static final String ITALIAN = "it";
    public static final String PORTUGUESE = "pt";
    public static final String CHINESE = "zh";
    public static final String KOREAN = "ko";
    public static final String INDONESIAN = "in";
    public static final String JAPANESE = "ja";
    public static final String THAI = "th";
    public static final String TURKISH = "tr";
    public static final String VIETNAMESE = "vi";
}
