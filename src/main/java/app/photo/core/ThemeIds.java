package app.photo.core;

/**
 * 资源 ID 常量。
 */
public abstract class ThemeIds {

    /**
     * Not final, so this is writable at runtime and is not a compile-time constant.
     */
    public static int themeRes = 2131886407;

}
