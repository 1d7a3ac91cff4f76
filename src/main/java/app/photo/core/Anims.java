/*
 * Holds animation resource IDs as mutable static ints. Fields a through e are fixed literals, and
 * the rest are read from the generated R class when Anims is first initialized.
 */
package app.photo.core;

import com.velradex.rose.photo.frames.R;

public abstract class Anims
{
	/**
	 * These literals stay the same when R is regenerated.
	 */
	public static int a = 2130771980;
	public static int b = 2130771998;
	public static int c = 2130772004;
	public static int d = 2130772023;
	public static int e = 2130772026;
	public static int ad_enter = R.anim.ad_enter;
	public static int button_click = R.anim.button_click;
	public static int click_animation = R.anim.click_animation;
	public static int grid_layout_animation = R.anim.grid_layout_animation;
	/**
	 * This reads the same R entry as click_animation but is a separate field, so reassigning one
	 * leaves the other unchanged.
	 */
	public static int clickAnimation = R.anim.click_animation;
	public static int item_click_animation = R.anim.item_click_animation;
	public static int adAppear = R.anim.ad_appear;
	public static int ITEM_CLICK_ANIMATION = R.anim.item_click_animation;
	public static int LAYOUT_ANIMATION = R.anim.layout_animation;
	public static int adIconAnim = R.anim.ad_icon_anim;
	public static int rateIconAnim = R.anim.rate_icon_anim;
}
