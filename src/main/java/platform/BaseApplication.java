package platform;

import android.app.Application;

/**
 * The application base: the app's Application class extends it.
 */
public class BaseApplication extends Application {
}
