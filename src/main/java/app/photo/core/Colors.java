/*
 * Holds color resource IDs as mutable static ints. The first nine are fixed literals, and the rest
 * are read from R when the class initializes.
 */
package app.photo.core;

import com.velradex.rose.photo.frames.R;

public abstract class Colors
{
	/**
	 * CheckedListAdapter passes this literal to setBackgroundResource for every row, so it must
	 * stay a valid resource ID.
	 */
	public static int listItemBackground = 2131099675;
	public static int b = 2131099691;
	public static int c = 2131099721;
	public static int d = 2131099729;
	public static int e = 2131099841;
	public static int f = 2131100370;
	public static int g = 2131100398;
	public static int h = 2131100410;
	public static int i = 2131100411;
	public static int preferenceText = R.color.preference_text;
	public static int ad_background = R.color.ad_background;
	public static int progress_background = R.color.progress_background;
	public static int progress_color = R.color.progress_color;
	public static int progress_dialog_color = R.color.progress_dialog_color;
	public static int progress_bar_color = R.color.progress_bar_color;
	public static int dialogBackground = R.color.dialogBackground;
	public static int hudWindow = R.color.hudWindow;
	/**
	 * This is a separate R entry from ad_background, so the two fields can refer to different
	 * colors.
	 */
	public static int adBackground = R.color.adBackground;
	public static int ACCENT = R.color.ACCENT;
}
