package media;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the picker's images into their views, through Glide and the cache it is given.
 */
public class MediaLoader {
    private MediaCache cache = MediaCache.getCache();

    public static MediaLoader getLoader() {
        return new MediaLoader();
    }

    public void setCache(MediaCache cache) {
        this.cache = cache;
    }

    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).diskCacheStrategy(cache.getStrategy()).into(imageView);
    }
}
