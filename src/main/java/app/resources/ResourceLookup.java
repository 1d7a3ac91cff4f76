package app.resources;

import android.content.Context;
import android.content.res.Resources;

import res.ResourceRefs;

/**
 * Fields are not final, so each read takes the value assigned at run time rather than one copied
 * in at compile time.
 */
public abstract class ResourceLookup
{
	/**
	 * Get the package name of the app's resources, falling back to the
	 * context's package name if the resource is not found.
	 */
	public static String getResourcePackageName(
		final Context context
	) {
		String packageName;

		// Looks up the package of a fixed reference ID. If this context's resources lack that ID,
		// the context's own package name is returned instead.
		try
		{
			packageName = context.getResources().getResourcePackageName(
				ResourceRefs.referenceId
			);
		}
		catch (Resources.NotFoundException ignored)
		{
			packageName = context.getPackageName();
		}

		return packageName;
	}

	/**
	 * Return the value of the string resource with the given name;
	 * null if the resource string is missing.
	 */
	public static final String getStringByName(
		final String name,
		final Resources resources,
		final String packageName
	) {
		final int resId = resources.getIdentifier(
			name, "string", packageName
		);

		String retval = null;

		// getIdentifier returns 0 for an unknown name. A missing string therefore gives null
		// rather than an exception.
		if (resId != 0)
		{
			try
			{
				retval = resources.getString(resId);
			}
			catch (Resources.NotFoundException ignored) { }
		}

		return retval;
	}
}
