package res;

import com.velradex.rose.photo.frames.R;

/**
 * A resource of this app, whose package names the app's resources.
 */
public abstract class ResourceRefs {
    public static int referenceId = R.string.app_name;
}
