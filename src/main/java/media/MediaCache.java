package media;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How the picker's thumbnails are cached: their decoded, resized form is kept on disk.
 */
public class MediaCache {
    private static final MediaCache CACHE = new MediaCache(DiskCacheStrategy.RESOURCE);
    private final DiskCacheStrategy strategy;

    private MediaCache(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public static MediaCache getCache() {
        return CACHE;
    }

    public DiskCacheStrategy getStrategy() {
        return strategy;
    }
}
