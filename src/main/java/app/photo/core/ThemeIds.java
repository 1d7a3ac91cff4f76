package app.photo.core;

/**
 * Resource id constants of the themes.
 */
public abstract class ThemeIds {

    /**
     * Not final, so this is writable at runtime and is not a compile-time constant.
     */
    public static int themeRes = 2131886407;

}
