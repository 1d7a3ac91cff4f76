package base;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * One item of a frame or background list: a bundled drawable (its id as text) or a file path, or a
 * URL not yet downloaded; or a native-ad row. A newly downloaded item is marked until it is used.
 * The lists read the same state under their own names.
 */
public class FrameItem {
    private String path;
    private boolean downloadRequired;
    private boolean newlyDownloaded;
    private boolean loading;
    private NativeAd nativeAd;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource() {
        return getPath();
    }

    public boolean isDownloadRequired() {
        return downloadRequired;
    }

    public void setDownloadRequired(boolean downloadRequired) {
        this.downloadRequired = downloadRequired;
    }

    public boolean isNeedsDownload() {
        return isDownloadRequired();
    }

    public void setNeedsDownload(boolean needsDownload) {
        setDownloadRequired(needsDownload);
    }

    public boolean isRemote() {
        return isDownloadRequired();
    }

    public void setRemote(boolean remote) {
        setDownloadRequired(remote);
    }

    public boolean isLocked() {
        return isDownloadRequired();
    }

    public boolean isNewlyDownloaded() {
        return newlyDownloaded;
    }

    public void setNewlyDownloaded(boolean newlyDownloaded) {
        this.newlyDownloaded = newlyDownloaded;
    }

    public boolean isNew() {
        return isNewlyDownloaded();
    }

    public void setNew(boolean isNew) {
        setNewlyDownloaded(isNew);
    }

    public boolean isPending() {
        return isNewlyDownloaded();
    }

    public void setPending(boolean pending) {
        setNewlyDownloaded(pending);
    }

    public boolean hasBadge() {
        return isNewlyDownloaded();
    }

    public void setBadge(boolean badge) {
        setNewlyDownloaded(badge);
    }

    public void setDownloaded(boolean downloaded) {
        setNewlyDownloaded(downloaded);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
