package app.photo.core;

import com.velradex.rose.photo.frames.R;

/**
 * 资源 ID 常量表。
 */
public abstract class ResourceIdTable {

    /**
     * All fields are public, static and not final, so any code can overwrite them, and none can
     * serve as a switch case label. There is one shared copy per process, so a change is seen by
     * every reader.
     */
    public static int idUpperA = 2131820675;
    public static int idUpperAAlt = 2131820984;
    public static int idUpperB = 2131820684;
    public static int idUpperBAlt = 2131820986;
    public static int idUpperC = 2131820687;
    public static int idUpperCAlt = 2131820987;
    public static int idUpperD = 2131820690;
    public static int idUpperDAlt = 2131820993;
    public static int idUpperE = 2131820692;
    public static int idUpperEAlt = 2131821004;
    public static int idUpperF = 2131820693;
    public static int idUpperFAlt = 2131821010;
    public static int idUpperG = 2131820694;
    public static int idUpperGAlt = 2131821011;
    public static int idUpperH = 2131820697;
    public static int idUpperHAlt = 2131821012;
    public static int idUpperI = 2131820699;
    public static int idUpperIAlt = 2131821014;
    public static int idUpperJ = 2131820700;
    public static int idUpperJAlt = 2131821017;
    public static int idUpperK = 2131820711;
    public static int idUpperKAlt = 2131821023;
    public static int idUpperL = 2131820718;
    public static int idUpperLAlt = 2131821024;
    public static int idUpperM = 2131820730;
    public static int idUpperMAlt = 2131821027;
    public static int idUpperN = 2131820741;
    public static int idUpperNAlt = 2131821031;
    /**
     * Upper-case O through Z have no Alt field. Code that pairs each letter with an Alt id has
     * nothing to read for these.
     */
    public static int idUpperO = 2131820747;
    public static int idUpperP = 2131820755;
    public static int idUpperQ = 2131820756;
    public static int idUpperR = 2131820757;
    public static int idUpperS = 2131820758;
    public static int idUpperT = 2131820793;
    public static int idUpperU = 2131820794;
    public static int idUpperV = 2131820796;
    public static int idUpperW = 2131820797;
    public static int idUpperX = 2131820798;
    public static int idUpperY = 2131820870;
    public static int idUpperZ = 2131820872;
    /**
     * Every lower-case letter has both a base id and an Alt id. In each of the four runs (upper,
     * upper Alt, lower, lower Alt) the values rise in letter order.
     */
    public static int idLowerA = 2131820544;
    public static int idLowerAAlt = 2131820873;
    public static int idLowerB = 2131820545;
    public static int idLowerBAlt = 2131820876;
    public static int idLowerC = 2131820546;
    public static int idLowerCAlt = 2131820890;
    public static int idLowerD = 2131820547;
    public static int idLowerDAlt = 2131820893;
    public static int idLowerE = 2131820548;
    public static int idLowerEAlt = 2131820894;
    public static int idLowerF = 2131820549;
    public static int idLowerFAlt = 2131820895;
    public static int idLowerG = 2131820550;
    public static int idLowerGAlt = 2131820896;
    public static int idLowerH = 2131820551;
    public static int idLowerHAlt = 2131820897;
    public static int idLowerI = 2131820580;
    public static int idLowerIAlt = 2131820898;
    public static int idLowerJ = 2131820582;
    public static int idLowerJAlt = 2131820899;
    public static int idLowerK = 2131820583;
    public static int idLowerKAlt = 2131820901;
    public static int idLowerL = 2131820584;
    public static int idLowerLAlt = 2131820907;
    public static int idLowerM = 2131820585;
    public static int idLowerMAlt = 2131820910;
    public static int idLowerN = 2131820586;
    public static int idLowerNAlt = 2131820912;
    public static int idLowerO = 2131820587;
    public static int idLowerOAlt = 2131820915;
    public static int idLowerP = 2131820604;
    public static int idLowerPAlt = 2131820919;
    public static int idLowerQ = 2131820605;
    public static int idLowerQAlt = 2131820921;
    public static int idLowerR = 2131820607;
    public static int idLowerRAlt = 2131820926;
    public static int idLowerS = 2131820608;
    public static int idLowerSAlt = 2131820932;
    public static int idLowerT = 2131820615;
    public static int idLowerTAlt = 2131820934;
    public static int idLowerU = 2131820620;
    public static int idLowerUAlt = 2131820938;
    public static int idLowerV = 2131820639;
    public static int idLowerVAlt = 2131820939;
    public static int idLowerW = 2131820643;
    public static int idLowerWAlt = 2131820942;
    public static int idLowerX = 2131820645;
    public static int idLowerXAlt = 2131820944;
    public static int idLowerY = 2131820666;
    public static int idLowerYAlt = 2131820979;
    public static int idLowerZ = 2131820670;
    public static int idLowerZAlt = 2131820980;

    public static int settingsHintText = R.string.settings_hint_text;
    public static int banner_ad_unit_id = R.string.banner_ad_unit_id;
    public static int shape_1 = R.drawable.shape_1;
    public static int shape_2 = R.drawable.shape_2;
    public static int shape_3 = R.drawable.shape_3;
    public static int shape_4 = R.drawable.shape_4;
    public static int shape_5 = R.drawable.shape_5;
    public static int shape_6 = R.drawable.shape_6;
    public static int shape_7 = R.drawable.shape_7;
    public static int shape_8 = R.drawable.shape_8;
    public static int shape_9 = R.drawable.shape_9;
    public static int shape_10 = R.drawable.shape_10;
    public static int shape_11 = R.drawable.shape_11;
    public static int shape_12 = R.drawable.shape_12;
    public static int shape_13 = R.drawable.shape_13;
    public static int shape_14 = R.drawable.shape_14;
    public static int shape_15 = R.drawable.shape_15;
    public static int shape_16 = R.drawable.shape_16;
    public static int shape_17 = R.drawable.shape_17;
    public static int shape_18 = R.drawable.shape_18;
    public static int shape_19 = R.drawable.shape_19;
    public static int shape_20 = R.drawable.shape_20;
    public static int shape_21 = R.drawable.shape_21;
    public static int shape_22 = R.drawable.shape_22;
    public static int shape_23 = R.drawable.shape_23;
    public static int shape_24 = R.drawable.shape_24;
    public static int shape_25 = R.drawable.shape_25;
    public static int shape_26 = R.drawable.shape_26;
    public static int shape_27 = R.drawable.shape_27;
    public static int shape_28 = R.drawable.shape_28;
    public static int shape_29 = R.drawable.shape_29;
    public static int shape_30 = R.drawable.shape_30;
    public static int shape_1_mask = R.drawable.shape_1_mask;
    public static int shape_2_mask = R.drawable.shape_2_mask;
    public static int shape_3_mask = R.drawable.shape_3_mask;
    public static int shape_4_mask = R.drawable.shape_4_mask;
    public static int shape_5_mask = R.drawable.shape_5_mask;
    public static int shape_6_mask = R.drawable.shape_6_mask;
    public static int shape_7_mask = R.drawable.shape_7_mask;
    public static int shape_8_mask = R.drawable.shape_8_mask;
    public static int shape_9_mask = R.drawable.shape_9_mask;
    public static int shape_10_mask = R.drawable.shape_10_mask;
    public static int shape_11_mask = R.drawable.shape_11_mask;
    public static int shape_12_mask = R.drawable.shape_12_mask;
    public static int shape_13_mask = R.drawable.shape_13_mask;
    public static int shape_14_mask = R.drawable.shape_14_mask;
    public static int shape_15_mask = R.drawable.shape_15_mask;
    public static int shape_16_mask = R.drawable.shape_16_mask;
    public static int shape_17_mask = R.drawable.shape_17_mask;
    public static int shape_18_mask = R.drawable.shape_18_mask;
    public static int shape_19_mask = R.drawable.shape_19_mask;
    public static int shape_20_mask = R.drawable.shape_20_mask;
    public static int shape_21_mask = R.drawable.shape_21_mask;
    public static int shape_22_mask = R.drawable.shape_22_mask;
    public static int shape_23_mask = R.drawable.shape_23_mask;
    public static int shape_24_mask = R.drawable.shape_24_mask;
    public static int shape_25_mask = R.drawable.shape_25_mask;
    public static int shape_26_mask = R.drawable.shape_26_mask;
    public static int shape_27_mask = R.drawable.shape_27_mask;
    public static int shape_28_mask = R.drawable.shape_28_mask;
    public static int shape_29_mask = R.drawable.shape_29_mask;
    public static int shape_30_mask = R.drawable.shape_30_mask;
}
