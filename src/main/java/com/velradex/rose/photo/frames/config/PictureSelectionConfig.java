package com.velradex.rose.photo.frames.config;

import media.MediaLoader;

/**
 * The picker's settings: the loader its grids show images with (set by GalleryConfig).
 */
public abstract class PictureSelectionConfig {
    public static MediaLoader imageLoader;
}
