package app.photo.core;

/**
 * Resource id constants of the XML resources.
 */
public abstract class XmlIds {

    /**
     * Not final, so this is writable at runtime and is not a compile-time constant.
     */
    public static int photoSettings = 2132017156;

}
