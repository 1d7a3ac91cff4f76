package app.ads;

/**
 * Told whether the exit page's promoted apps were loaded.
 */
public interface AdLoadCallback {
    void onAdLoaded();

    void onAdFailed();
}
