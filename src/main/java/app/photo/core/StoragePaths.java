package app.photo.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.media.AndroidVersions;

/**
 * Where the app keeps its files. init sets the root that the frame folders are made under.
 */
public abstract class StoragePaths {
	private static String rootPath;

	public static void init(Context context) {
		rootPath = AndroidVersions.isQOrLater()
			? getAppDir(context)
			: Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getRootPath(Context context) {
		return rootPath;
	}

	/**
	 * The app's own folder on shared storage, which needs no storage permission.
	 */
	public static String getAppDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}
}
