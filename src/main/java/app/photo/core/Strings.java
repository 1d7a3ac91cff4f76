/*
 * Holds string resource IDs as mutable static ints. Fields a through o0 are fixed literals, and
 * the remaining fields are read from the generated R class, in textual order, when Strings is
 * first used. Every R reference is fully qualified because one field of this class is itself named
 * R.
 */
package app.photo.core;

/**
 * The class is abstract and has only static members, so it cannot be instantiated itself. Callers
 * read its fields directly.
 */
public abstract class Strings
{
	/**
	 * These literals do not follow a regenerated R. Looking one up through Resources after its
	 * resource is gone throws Resources.NotFoundException.
	 */
	public static int a = 2131689472;
	public static int b = 2131689473;
	public static int c = 2131689474;
	public static int d = 2131689483;
	public static int e = 2131689484;
	public static int f = 2131689485;
	public static int g = 2131689486;
	public static int h = 2131689487;
	public static int i = 2131689488;
	public static int j = 2131689489;
	public static int k = 2131689490;
	public static int l = 2131689491;
	public static int m = 2131689492;
	public static int n = 2131689493;
	public static int o = 2131689494;
	public static int p = 2131689495;
	public static int q = 2131689496;
	public static int r = 2131689497;
	public static int s = 2131689498;
	public static int t = 2131689499;
	public static int u = 2131689500;
	public static int v = 2131689501;
	public static int w = 2131689502;
	public static int x = 2131689503;
	public static int y = 2131689504;
	public static int z = 2131689505;
	public static int A = 2131689506;
	public static int B = 2131689507;
	public static int C = 2131689508;
	public static int D = 2131689510;
	public static int E = 2131689511;
	public static int F = 2131689512;
	public static int G = 2131689513;
	public static int H = 2131689514;
	public static int I = 2131689515;
	public static int J = 2131689516;
	public static int K = 2131689517;
	public static int L = 2131689518;
	public static int M = 2131689520;
	public static int N = 2131689521;
	public static int O = 2131689522;
	public static int P = 2131689524;
	public static int Q = 2131689525;
	/**
	 * Inside Strings, this int field shadows the R class: in an expression, the simple name R
	 * resolves to this variable first, so R.string.x would not compile here. The fields below
	 * spell out the full package for that reason.
	 */
	public static int R = 2131689526;
	public static int S = 2131689527;
	public static int T = 2131689528;
	public static int U = 2131689529;
	public static int V = 2131689530;
	public static int W = 2131689531;
	public static int X = 2131689532;
	public static int Y = 2131689533;
	public static int Z = 2131689534;
	/**
	 * The two-character names a0 through o0 continue the literal block after the single letters
	 * run out.
	 */
	public static int a0 = 2131689542;
	public static int b0 = 2131689543;
	public static int c0 = 2131689544;
	public static int d0 = 2131689545;
	public static int e0 = 2131689546;
	public static int f0 = 2131689547;
	public static int g0 = 2131689548;
	public static int h0 = 2131689549;
	public static int i0 = 2131689550;
	public static int j0 = 2131689551;
	public static int k0 = 2131689552;
	public static int l0 = 2131689553;
	public static int m0 = 2131689554;
	public static int n0 = 2131689557;
	public static int o0 = 2131689558;
	/**
	 * Each field from here holds only an ID. Callers must pass it to Resources.getString or a
	 * similar call to get the text.
	 */
	public static int maxTwoImages = com.velradex.rose.photo.frames.R.string.maxTwoImages;
	/**
	 * maxImagesStart and maxImagesEnd are distinct R entries, and this code does not join them.
	 */
	public static int maxImagesStart = com.velradex.rose.photo.frames.R.string.maxImagesStart;
	public static int maxImagesEnd = com.velradex.rose.photo.frames.R.string.maxImagesEnd;
	public static int noImageSelected = com.velradex.rose.photo.frames.R.string.noImageSelected;
	/**
	 * selectTwoImages and maxTwoImages name separate resources, so editing one string leaves the
	 * other unchanged.
	 */
	public static int selectTwoImages = com.velradex.rose.photo.frames.R.string.selectTwoImages;
	public static int image_save_failed = com.velradex.rose.photo.frames.R.string.image_save_failed;
	public static int progress_label = com.velradex.rose.photo.frames.R.string.progress_label;
	public static int app1Title = com.velradex.rose.photo.frames.R.string.app1Title;
	public static int app2Title = com.velradex.rose.photo.frames.R.string.app2Title;
	/**
	 * nativeAdId and native_ad_unit_id are distinct R entries. Changing one resource string does
	 * not change the text behind the other field.
	 */
	public static int nativeAdId = com.velradex.rose.photo.frames.R.string.nativeAdId;
	public static int shareSubject = com.velradex.rose.photo.frames.R.string.shareSubject;
	public static int shareText = com.velradex.rose.photo.frames.R.string.shareText;
	public static int shareLink = com.velradex.rose.photo.frames.R.string.shareLink;
	/**
	 * sparks0 through sparks5 are six independent fields, each with its own R entry. No array
	 * holds them, so code that needs one by number must map the index itself.
	 */
	public static int sparks0 = com.velradex.rose.photo.frames.R.string.sparks0;
	public static int sparks1 = com.velradex.rose.photo.frames.R.string.sparks1;
	public static int sparks2 = com.velradex.rose.photo.frames.R.string.sparks2;
	public static int sparks3 = com.velradex.rose.photo.frames.R.string.sparks3;
	public static int sparks4 = com.velradex.rose.photo.frames.R.string.sparks4;
	public static int sparks5 = com.velradex.rose.photo.frames.R.string.sparks5;
	/**
	 * sparksDefault and sparksLabel are separate from the six numbered sparks fields.
	 */
	public static int sparksDefault = com.velradex.rose.photo.frames.R.string.sparksDefault;
	public static int sparksLabel = com.velradex.rose.photo.frames.R.string.sparksLabel;
	public static int double_frames_title = com.velradex.rose.photo.frames.R.string.double_frames_title;
	public static int downloading_message = com.velradex.rose.photo.frames.R.string.downloading_message;
	public static int ad_label = com.velradex.rose.photo.frames.R.string.ad_label;
	public static int new_label = com.velradex.rose.photo.frames.R.string.new_label;
	public static int frame_description = com.velradex.rose.photo.frames.R.string.frame_description;
	public static int native_ad_unit_id = com.velradex.rose.photo.frames.R.string.native_ad_unit_id;
	public static int no_internet_message = com.velradex.rose.photo.frames.R.string.no_internet_message;
	/**
	 * more_apps_url, play_store_url, playStoreUrl and shareLink hold string IDs, not the URLs. The
	 * text has to be read from resources before it can be parsed.
	 */
	public static int more_apps_url = com.velradex.rose.photo.frames.R.string.more_apps_url;
	public static int app_name = com.velradex.rose.photo.frames.R.string.app_name;
	public static int loading = com.velradex.rose.photo.frames.R.string.loading;
	public static int downloading = com.velradex.rose.photo.frames.R.string.downloading;
	public static int play_store_url = com.velradex.rose.photo.frames.R.string.play_store_url;
	/**
	 * store_not_found and storeNotFound are distinct entries, as are play_store_url and
	 * playStoreUrl, so a wording change must be made in each resource.
	 */
	public static int store_not_found = com.velradex.rose.photo.frames.R.string.store_not_found;
	public static int single_frames_title = com.velradex.rose.photo.frames.R.string.single_frames_title;
	public static int backgrounds_title = com.velradex.rose.photo.frames.R.string.backgrounds_title;
	public static int settings_title = com.velradex.rose.photo.frames.R.string.settings_title;
	public static int creations_title = com.velradex.rose.photo.frames.R.string.creations_title;
	public static int rate_title = com.velradex.rose.photo.frames.R.string.rate_title;
	public static int link_label = com.velradex.rose.photo.frames.R.string.link_label;
	public static int settings_label = com.velradex.rose.photo.frames.R.string.settings_label;
	public static int rate_label = com.velradex.rose.photo.frames.R.string.rate_label;
	public static int backgrounds_label = com.velradex.rose.photo.frames.R.string.backgrounds_label;
	public static int downloaded_label = com.velradex.rose.photo.frames.R.string.downloaded_label;
	public static int single_frame_description = com.velradex.rose.photo.frames.R.string.single_frame_description;
	/**
	 * no_internet and no_internet_message also name two different strings.
	 */
	public static int no_internet = com.velradex.rose.photo.frames.R.string.no_internet;
	public static int double_frame_description = com.velradex.rose.photo.frames.R.string.double_frame_description;
	public static int background_description = com.velradex.rose.photo.frames.R.string.background_description;
	public static int storeNotFound = com.velradex.rose.photo.frames.R.string.storeNotFound;
	public static int noEmailApp = com.velradex.rose.photo.frames.R.string.noEmailApp;
	public static int playStoreUrl = com.velradex.rose.photo.frames.R.string.playStoreUrl;
	/**
	 * This holds only the resource ID. The authority string itself has to be read from resources
	 * at runtime before it is used.
	 */
	public static int fileProviderAuthority = com.velradex.rose.photo.frames.R.string.fileProviderAuthority;
	public static int sendFeedback = com.velradex.rose.photo.frames.R.string.sendFeedback;
	/**
	 * This is the last field, so it is the last one assigned during static initialization.
	 */
	public static int rateNow = com.velradex.rose.photo.frames.R.string.rateNow;
}
