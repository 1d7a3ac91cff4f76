package config;

import com.velradex.rose.photo.frames.config.PictureSelectionConfig;

import media.MediaCache;
import media.MediaLoader;

/**
 * Sets the image loader, with its cache, that the picker's grids use.
 */
public abstract class GalleryConfig {
    public static void apply(MediaLoader loader, MediaCache cache) {
        loader.setCache(cache);
        PictureSelectionConfig.imageLoader = loader;
    }
}
