package app.resources;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Static methods for getting IDs required at runtime.
 */
public abstract class AppIdResolver
{
	/**
	 * Return the value mapped by google_app_id if it exists, or null
	 * if it isn't found.
	 *
	 * @param context The context whose resources are used.
	 *
	 * @param initStatus Unused.
	 *
	 * @param packageName The name of the package whose resources to
	 * use to resolve the app ID; if empty, the package of the app's
	 * resources is used.
	 *
	 * @return The string mapped by R.string.google_app_id, or null if
	 * the string wasn't found.
	 */
	public static String getGoogleAppId(
		final Context context,
		final String initStatus,
		final String packageName
	) {
		// Checked first, so a null context fails here before getResources() is called.
		Preconditions.checkNotNull(context);
		// Null and empty package names both take the fallback, because TextUtils.isEmpty treats
		// null as empty. The returned value can still be null.
		return ResourceLookup.getStringByName(
			"google_app_id", context.getResources(),
			TextUtils.isEmpty(packageName) ?
				ResourceLookup.getResourcePackageName(context) :
				packageName);
	}
}
