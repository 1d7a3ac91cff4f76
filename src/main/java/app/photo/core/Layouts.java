/*
 * Maps layout resource IDs to static ints that are passed to inflaters, for example
 * checkedListItem in CheckedListAdapter. Fields a through D are fixed literals, and the rest are
 * read from R when the class initializes. Several names share one R entry. None of the fields is
 * final, so none is a constant expression, and none can serve as a switch case label.
 */
package app.photo.core;

import com.velradex.rose.photo.frames.R;

public abstract class Layouts
{
	public static int a = 2131558428;
	public static int b = 2131558430;
	public static int c = 2131558431;
	public static int d = 2131558432;
	public static int e = 2131558433;
	public static int f = 2131558434;
	public static int g = 2131558435;
	public static int h = 2131558436;
	public static int i = 2131558437;
	public static int j = 2131558439;
	public static int k = 2131558443;
	public static int l = 2131558444;
	public static int m = 2131558445;
	public static int n = 2131558446;
	public static int o = 2131558463;
	public static int p = 2131558465;
	public static int q = 2131558466;
	public static int r = 2131558468;
	public static int s = 2131558469;
	public static int t = 2131558470;
	public static int u = 2131558474;
	public static int v = 2131558475;
	/**
	 * CheckedListAdapter inflates every row from this literal. The imageListItem field below names
	 * R.layout.checked_list_item through R instead, and the two are independent fields.
	 */
	public static int checkedListItem = 2131558477;
	public static int x = 2131558553;
	public static int y = 2131558564;
	public static int z = 2131558565;
	public static int A = 2131558566;
	public static int B = 2131558567;
	public static int C = 2131558568;
	public static int D = 2131558570;
	public static int imageListItem = R.layout.checked_list_item;
	public static int albumItem = R.layout.album_item;
	public static int thumbnailItem = R.layout.thumbnail_item;
	public static int selectedItem = R.layout.selected_item;
	public static int activity_gallery = R.layout.activity_gallery;
	public static int item_shape = R.layout.item_shape;
	public static int activity_shape_selection = R.layout.activity_shape_selection;
	public static int settings = R.layout.settings;
	/**
	 * nativeAdLayout, native_ad_layout, ads_view and NATIVE_AD_VIEW all read
	 * R.layout.native_ad_layout. Reassigning one does not update the others.
	 */
	public static int nativeAdLayout = R.layout.native_ad_layout;
	public static int activity_language_selection = R.layout.activity_language_selection;
	public static int activity_double_frames_selection = R.layout.activity_double_frames_selection;
	public static int item_frame = R.layout.item_frame;
	/**
	 * item_native_ad, ad_frame_item and AD_ITEM share one entry. item_frame, recycler_item and
	 * FRAME_ITEM share another.
	 */
	public static int item_native_ad = R.layout.item_native_ad;
	public static int native_ad_layout = R.layout.native_ad_layout;
	public static int activity_launcher = R.layout.activity_launcher;
	public static int frames_list_item = R.layout.frames_list_item;
	public static int dialogLayout = R.layout.dialog_layout;
	public static int shareLayout = R.layout.share_layout;
	public static int dialogTextInput = R.layout.dialog_text_input;
	public static int activityRoseBackgroundSelected = R.layout.activity_rose_background_selected;
	public static int itemFont = R.layout.item_font;
	public static int pickerItem = R.layout.picker_item;
	public static int activity_background_selection = R.layout.activity_background_selection;
	public static int ads_view = R.layout.native_ad_layout;
	public static int ad_frame_item = R.layout.item_native_ad;
	public static int recycler_item = R.layout.item_frame;
	/**
	 * From here on, each field names an R entry not used by an earlier field, except
	 * SINGLE_FRAMES_ACTIVITY, NATIVE_AD_VIEW, AD_ITEM and FRAME_ITEM.
	 */
	public static int settingsActivity = R.layout.settings_activity;
	public static int activityShowCreations = R.layout.activity_show_creations;
	public static int deleteDialog = R.layout.delete_dialog;
	public static int creationItem = R.layout.creation_item;
	/**
	 * This reads R.layout.activity_double_frames_selection, the same entry as
	 * activity_double_frames_selection.
	 */
	public static int SINGLE_FRAMES_ACTIVITY = R.layout.activity_double_frames_selection;
	public static int NATIVE_AD_VIEW = R.layout.native_ad_layout;
	public static int AD_ITEM = R.layout.item_native_ad;
	public static int FRAME_ITEM = R.layout.item_frame;
	public static int splash = R.layout.splash;
	public static int rateDialog = R.layout.rate_dialog;
	public static int activityExit = R.layout.activity_exit;
}
