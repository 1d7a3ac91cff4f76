/*
 * Holds int id arrays as public static fields and, for some arrays, int fields whose values are
 * positions into that array, so a reader can write RES_Styleable11[RES_Styleable11_index3] instead
 * of a bare 3. Nothing here computes anything: every value comes from the literals when the class
 * initializes, and each index field without an initializer takes Java's default of 0. Neither the
 * arrays nor the index fields are final, so an assignment anywhere changes what every later reader
 * sees. An index field is only meaningful while its array keeps the order shown. The same id often
 * sits in several arrays at different positions, so an index taken from one array must not be
 * applied to another.
 */
package app.resources2;

// Styled attribute id arrays in declaration order, each followed by the indices of its entries.
public abstract class ResourceIds {

    /**
     * Twenty-nine entries and no index fields, so any position used with this array is a literal
     * held by the caller. The valid range is 0 to 28: RES_Styleable1[0] is 2130968655 and
     * RES_Styleable1[28] is 2130969839. Many of these values reappear in other arrays at other
     * positions. For example, 2130968998 sits at position 12 here and at position 3 in
     * RES_Styleable11.
     */
    public static int[] RES_Styleable1 = {2130968655, 2130968662, 2130968663, 2130968875, 2130968876, 2130968877, 2130968878,
            2130968879, 2130968880, 2130968919, 2130968947, 2130968948, 2130968998, 2130969124, 2130969132, 2130969138,
            2130969139, 2130969143, 2130969163, 2130969189, 2130969313, 2130969442, 2130969513, 2130969532, 2130969533,
            2130969684, 2130969688, 2130969825, 2130969839};
    /**
     * A one-element array, so 0 is its only valid index. Its single value 16842931 is also the
     * first entry of RES_Styleable43, RES_LinearLayoutCompat_Layout and RES_Styleable101, so
     * position 0 selects the same id in all four.
     */
    public static int[] RES_Styleable2 = {16842931};
    /**
     * The single value 16843071 also appears at position 0 of RES_Styleable27 and at position 11
     * of RES_Styleable38. Reading it from this array therefore always uses index 0.
     */
    public static int[] RES_ActionMenuItemView = {16843071};
    /**
     * An empty array of length 0. Any element access throws ArrayIndexOutOfBoundsException, while
     * a loop over it runs zero times. Callers must not assume a first element exists.
     */
    public static int[] RES_ActionMenuView = {};
    /**
     * Five of these six values also appear in RES_Styleable1, but at shifted positions. 2130969124
     * is at position 3 here and at position 13 there, so a position cannot be carried from one
     * array to the other.
     */
    public static int[] RES_Styleable5 = {2130968655, 2130968662, 2130968809, 2130969124, 2130969688, 2130969839};
    public static int[] RES_Styleable6 = {2130969030, 2130969169};
    /**
     * Eight entries with no named positions. 16842994 at position 0 is also the middle entry of
     * RES_ViewStubCompat and of RES_TabItem.
     */
    public static int[] RES_Styleable7 = {16842994, 2130968722, 2130968725, 2130969302, 2130969303, 2130969438, 2130969604,
            2130969612};
    /**
     * Holds exactly the same six values in the same order as RES_Styleable123. Each initializer
     * creates its own array object, so writing an element of one leaves the other unchanged.
     */
    public static int[] RES_Styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 moves between arrays. It is at position 1 here, position 0 in RES_Styleable10, and
     * the only element of RES_Styleable124.
     */
    public static int[] RES_Styleable9 = {16842960, 16843161};
    public static int[] RES_Styleable10 = {16843161, 16843849, 16843850, 16843851};

    /**
     * Nine entries, each with a named position from index0 to index8 below, so every element can
     * be read without a bare number.
     */
    public static int[] RES_Styleable11 = {16842964, 16843919, 16844096, 2130968998, 2130969031, 2130969291, 2130969292, 2130969293,
            2130969674};
    /**
     * No initializer, so Java sets this to 0. RES_Styleable11[RES_Styleable11_index0] therefore
     * yields 16842964.
     */
    public static int RES_Styleable11_index0;
    public static int RES_Styleable11_index1 = 1;
    public static int RES_Styleable11_index2 = 2;
    /**
     * Selects 2130968998 in this array. Applied to RES_Styleable1 instead, position 3 would give
     * 2130968875, which shows why index fields belong only to their own array.
     */
    public static int RES_Styleable11_index3 = 3;
    public static int RES_Styleable11_index4 = 4;
    public static int RES_Styleable11_index5 = 5;
    public static int RES_Styleable11_index6 = 6;
    public static int RES_Styleable11_index7 = 7;
    /**
     * 8 is the last valid position because the array has nine entries; a position of 9 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int RES_Styleable11_index8 = 8;

    /**
     * Four entries, none of which has a named position.
     */
    public static int[] RES_Styleable12 = {2130969665, 2130969666, 2130969670, 2130969671};

    /**
     * Three entries, with named positions for all of them just below.
     */
    public static int[] RES_Styleable13 = {2130969287, 2130969288, 2130969289};
    /**
     * Defaults to 0, so it selects 2130969287.
     */
    public static int RES_Styleable13_index0;
    public static int RES_Styleable13_index1 = 1;
    public static int RES_Styleable13_index2 = 2;

    /**
     * Also empty, like RES_ActionMenuView, so any element access fails and iteration does nothing.
     */
    public static int[] RES_Styleable14 = {};
    public static int[] RES_Styleable15 = {16843033, 2130969654, 2130969822, 2130969823};
    public static int[] RES_Styleable16 = {16843074, 2130969818, 2130969819, 2130969820};
    public static int[] RES_Styleable17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Twenty-two entries with no named positions. Its values 2130969101, 2130969110, 2130969737
     * and 2130969792 sit at positions 16, 17, 20 and 21 here, but at 12 to 15 in RES_Styleable130.
     * Using RES_Styleable130_index12 here would return 2130968967 rather than 2130969101.
     */
    public static int[] RES_Styleable18 = {16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968960,
            2130968961, 2130968962, 2130968963, 2130968965, 2130968966, 2130968967, 2130968968, 2130969002, 2130969065,
            2130969101, 2130969110, 2130969216, 2130969295, 2130969737, 2130969792};
    /**
     * The largest array in this group, with no index fields at all. Positions into it exist only
     * as literals in the calling code.
     */
    public static int[] RES_Styleable19 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615,
            2130968622, 2130968623, 2130968624, 2130968625, 2130968646, 2130968694, 2130968714, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968727, 2130968728, 2130968755, 2130968766, 2130968822, 2130968823, 2130968824,
            2130968826, 2130968827, 2130968828, 2130968829, 2130968848, 2130968850, 2130968861, 2130968890, 2130968937,
            2130968942, 2130968943, 2130968950, 2130968955, 2130968972, 2130968973, 2130968994, 2130968995, 2130968997,
            2130969138, 2130969157, 2130969298, 2130969299, 2130969300, 2130969301, 2130969304, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969470, 2130969471, 2130969472,
            2130969512, 2130969514, 2130969540, 2130969542, 2130969543, 2130969544, 2130969570, 2130969575, 2130969577,
            2130969578, 2130969623, 2130969624, 2130969700, 2130969760, 2130969762, 2130969763, 2130969764, 2130969766,
            2130969767, 2130969768, 2130969769, 2130969780, 2130969781, 2130969842, 2130969843, 2130969845, 2130969846,
            2130969884, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907,
            2130969908, 2130969909};
    public static int[] RES_Styleable20 = {2130968656, 2130968666, 2130968667, 2130968669, 2130968670, 2130968671, 2130969140,
            2130969141, 2130969369, 2130969449, 2130969882, 2130969883};
    public static int[] RES_Styleable21 = {16843065, 2130969129, 2130969164, 2130969382, 2130969596, 2130969598, 2130969854,
            2130969857, 2130969862};
    public static int[] RES_Styleable22 = {2130968620, 2130968664, 2130968998, 2130969049, 2130969050, 2130969051, 2130969052,
            2130969053, 2130969054, 2130969055, 2130969133, 2130969377, 2130969441, 2130969463, 2130969465, 2130969466,
            2130969554};
    public static int[] RES_Styleable23 = {16843072, 2130968865, 2130969183};

    /**
     * Twenty-four entries. Positions 14 to 20 hold exactly the seven values of RES_Styleable60 in
     * the same order, so position p in RES_Styleable60 matches position p + 14 here.
     */
    public static int[] RES_Styleable24 = {16843039, 16843040, 16843840, 2130968664, 2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968684, 2130968685, 2130968686, 2130968687, 2130969118, 2130969318, 2130969319, 2130969320,
            2130969463, 2130969465, 2130969466, 2130969469, 2130969582, 2130969590, 2130969595};
    /**
     * Defaults to 0, so it selects 16843039.
     */
    public static int RES_Styleable24_index0;
    public static int RES_Styleable24_index1 = 1;
    public static int RES_Styleable24_index2 = 2;
    public static int RES_Styleable24_index3 = 3;
    public static int RES_Styleable24_index4 = 4;
    public static int RES_Styleable24_index5 = 5;
    public static int RES_Styleable24_index6 = 6;
    public static int RES_Styleable24_index7 = 7;
    public static int RES_Styleable24_index8 = 8;
    public static int RES_Styleable24_index9 = 9;
    public static int RES_Styleable24_index10 = 10;
    public static int RES_Styleable24_index11 = 11;
    public static int RES_Styleable24_index12 = 12;
    public static int RES_Styleable24_index13 = 13;
    /**
     * Selects 2130969318, which is the first element of RES_Styleable60.
     */
    public static int RES_Styleable24_index14 = 14;
    public static int RES_Styleable24_index15 = 15;
    public static int RES_Styleable24_index16 = 16;
    public static int RES_Styleable24_index17 = 17;
    public static int RES_Styleable24_index18 = 18;
    public static int RES_Styleable24_index19 = 19;
    public static int RES_Styleable24_index20 = 20;
    public static int RES_Styleable24_index21 = 21;
    /**
     * 23 is the last position in this 24-entry array and holds 2130969595. No field has the value
     * 22; that position holds 2130969590 and can only be reached with a literal.
     */
    public static int RES_Styleable24_index23 = 23;

    public static int[] RES_Styleable25 = {2130968629};
    public static int[] RES_Styleable26 = {2130969539, 2130969593};
    public static int[] RES_Styleable27 = {16843071, 16843072, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736,
            2130968737, 2130968881, 2130968882, 2130968884, 2130968885, 2130968887};
    public static int[] RES_Styleable28 = {16843016, 2130968752, 2130968753, 2130968754};

    /**
     * Forty-two entries, positions 0 to 41. Named fields cover every position except 2 (16842904)
     * and 38 (2130969590).
     */
    public static int[] RES_Styleable29 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968758,
            2130968759, 2130968763, 2130968764, 2130968767, 2130968768, 2130968769, 2130968771, 2130968772, 2130968773,
            2130968774, 2130968775, 2130968776, 2130968777, 2130968782, 2130968783, 2130968784, 2130968786, 2130968802,
            2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130969016, 2130969130, 2130969144,
            2130969149, 2130969556, 2130969582, 2130969590, 2130969600, 2130969782, 2130969797};
    /**
     * Defaults to 0, so it selects 16842804.
     */
    public static int RES_Styleable29_index0;
    public static int RES_Styleable29_index1 = 1;
    /**
     * Follows index1 directly. Position 2 has no named field.
     */
    public static int RES_Styleable29_index3 = 3;
    public static int RES_Styleable29_index4 = 4;
    public static int RES_Styleable29_index5 = 5;
    public static int RES_Styleable29_index6 = 6;
    public static int RES_Styleable29_index7 = 7;
    public static int RES_Styleable29_index8 = 8;
    public static int RES_Styleable29_index9 = 9;
    public static int RES_Styleable29_index10 = 10;
    public static int RES_Styleable29_index11 = 11;
    public static int RES_Styleable29_index12 = 12;
    public static int RES_Styleable29_index13 = 13;
    public static int RES_Styleable29_index14 = 14;
    public static int RES_Styleable29_index15 = 15;
    public static int RES_Styleable29_index16 = 16;
    public static int RES_Styleable29_index17 = 17;
    public static int RES_Styleable29_index18 = 18;
    public static int RES_Styleable29_index19 = 19;
    public static int RES_Styleable29_index20 = 20;
    public static int RES_Styleable29_index21 = 21;
    public static int RES_Styleable29_index22 = 22;
    public static int RES_Styleable29_index23 = 23;
    public static int RES_Styleable29_index24 = 24;
    public static int RES_Styleable29_index25 = 25;
    public static int RES_Styleable29_index26 = 26;
    public static int RES_Styleable29_index27 = 27;
    public static int RES_Styleable29_index28 = 28;
    public static int RES_Styleable29_index29 = 29;
    public static int RES_Styleable29_index30 = 30;
    public static int RES_Styleable29_index31 = 31;
    public static int RES_Styleable29_index32 = 32;
    public static int RES_Styleable29_index33 = 33;
    public static int RES_Styleable29_index34 = 34;
    public static int RES_Styleable29_index35 = 35;
    public static int RES_Styleable29_index36 = 36;
    /**
     * Selects 2130969582. The next position, 38, holds 2130969590 and has no field, so index39
     * follows here.
     */
    public static int RES_Styleable29_index37 = 37;
    public static int RES_Styleable29_index39 = 39;
    public static int RES_Styleable29_index40 = 40;
    /**
     * The last position, which holds 2130969797.
     */
    public static int RES_Styleable29_index41 = 41;

    /**
     * 2130969579 and 2130969615 sit at positions 4 and 6 here, but at positions 2 and 3 of
     * RES_Styleable75.
     */
    public static int[] RES_Styleable30 = {2130968757, 2130968778, 2130968779, 2130968780, 2130969579, 2130969613, 2130969615};
    public static int[] RES_Styleable31 = {2130969165, 2130969167, 2130969168};

    /**
     * Two entries. Index0 defaults to 0 and selects 2130968798; index1 selects 2130968801.
     */
    public static int[] RES_Styleable32 = {2130968798, 2130968801};
    public static int RES_Styleable32_index0;
    public static int RES_Styleable32_index1 = 1;

    /**
     * Three entries. Position 1 holds 2130969349, which is also the only element of
     * RES_Styleable107, so RES_Styleable33_index1 here and RES_Styleable107_index0 there read the
     * same id.
     */
    public static int[] RES_Styleable33 = {2130968799, 2130969349, 2130969580};
    public static int RES_Styleable33_index0;
    public static int RES_Styleable33_index1 = 1;
    public static int RES_Styleable33_index2 = 2;

    /**
     * Twenty-four entries with no named positions.
     */
    public static int[] RES_Styleable34 = {2130968813, 2130968814, 2130968815, 2130968888, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969048, 2130969112, 2130969372, 2130969563,
            2130969565, 2130969675, 2130969825, 2130969827, 2130969828, 2130969835, 2130969838, 2130969841};
    public static int[] RES_Styleable35 = {2130969225, 2130969226};
    public static int[] RES_Styleable36 = {16843173, 16843551, 16844359, 2130968630, 2130969212};
    public static int[] RES_Styleable37 = {16843015, 2130968719, 2130968729, 2130968730};
    /**
     * RES_Styleable38, RES_Styleable39 and RES_Styleable41 share a long run of values from
     * 2130969227 onward, but each starts that run at a different offset. A position valid for one
     * does not pick the same id in the others.
     */
    public static int[] RES_Styleable38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968634, 2130968637,
            2130968673, 2130968674, 2130968675, 2130968750, 2130968870, 2130968871, 2130968959, 2130969081, 2130969082,
            2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969120, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969285, 2130969290, 2130969432, 2130969433, 2130969478, 2130969504, 2130969510, 2130969534, 2130969535,
            2130969536, 2130969865, 2130969867, 2130969869, 2130969890};
    public static int[] RES_Styleable39 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968673, 2130968674, 2130968675, 2130968750,
            2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968867, 2130968870, 2130968871, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
            2130969091, 2130969092, 2130969093, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969120,
            2130969219, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
            2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969285, 2130969286, 2130969290};
    public static int[] RES_Styleable40 = {2130968873, 2130969509};
    public static int[] RES_Styleable41 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968634, 2130968637, 2130968673, 2130968674, 2130968675, 2130968750, 2130968866, 2130968870, 2130968871,
            2130968936, 2130968959, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087,
            2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969120, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969243, 2130969244, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969285, 2130969290, 2130969432, 2130969433, 2130969478, 2130969504, 2130969510,
            2130969536, 2130969867, 2130969869};
    public static int[] RES_Styleable42 = {2130969211, 2130969673};
    public static int[] RES_Styleable43 = {16842931, 2130969222, 2130969223, 2130969224, 2130969273, 2130969283, 2130969284};
    public static int[] RES_Styleable44 = {2130968644, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
            2130968920, 2130968921, 2130968922, 2130969379};
    public static int[] RES_Styleable45 = {2130968642, 2130968643, 2130968672, 2130968821, 2130968964, 2130969117, 2130969622,
            2130969803};
    /**
     * One element, 2130968998, at position 0. In RES_Styleable47 the same value is at position 1.
     */
    public static int[] RES_Styleable46 = {2130968998};
    public static int[] RES_Styleable47 = {2130968812, 2130968998, 2130969041, 2130969042, 2130969130, 2130969600, 2130969605};

    /**
     * Two entries. 2130968676 at position 0 is also the sole element of RES_Styleable50, so both
     * arrays' index0 fields read it.
     */
    public static int[] RES_Styleable48 = {2130968676, 2130968677};
    public static int RES_Styleable48_index0;
    public static int RES_Styleable48_index1 = 1;

    /**
     * Seventeen entries with no named positions. 2130969582 is at position 13 and 2130969590 at
     * position 14.
     */
    public static int[] RES_Styleable49 = {16842766, 2130968664, 2130968665, 2130968693, 2130968998, 2130969016, 2130969056,
            2130969057, 2130969130, 2130969142, 2130969371, 2130969530, 2130969556, 2130969582, 2130969590, 2130969600,
            2130969877};

    /**
     * Index0 below defaults to 0 and is the only valid position here.
     */
    public static int[] RES_Styleable50 = {2130968676};
    public static int RES_Styleable50_index0;

    public static int[] RES_Styleable51 = {2130969200, 2130969296};
    public static int[] RES_Styleable52 = {2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108};
    public static int[] RES_Styleable53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969100, 2130969109, 2130969110,
            2130969111, 2130969874};

    /**
     * Three entries. Index0 defaults to 0 and selects 16843017; index2 selects 2130969114.
     */
    public static int[] RES_Styleable54 = {16843017, 16843264, 2130969114};
    public static int RES_Styleable54_index0;
    public static int RES_Styleable54_index1 = 1;
    public static int RES_Styleable54_index2 = 2;

    /**
     * Three entries. RES_Styleable56 keeps the first and last of them, so 16842961 is at position
     * 2 here but at position 1 there.
     */
    public static int[] RES_FragmentContainerView = {16842755, 16842960, 16842961};
    public static int[] RES_Styleable56 = {16842755, 16842961};
    public static int[] RES_GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] RES_Styleable58 = {16843173, 16844052};
    public static int[] RES_Styleable59 = {2130968632, 2130968688, 2130968712, 2130968889, 2130968910, 2130969158, 2130969159,
            2130969160, 2130969161, 2130969461, 2130969558, 2130969559, 2130969560, 2130969892};
    /**
     * The same seven values that fill positions 14 to 20 of RES_Styleable24, with no named
     * positions of its own.
     */
    public static int[] RES_Styleable60 = {2130969318, 2130969319, 2130969320, 2130969463, 2130969465, 2130969466, 2130969469};
    public static int[] RES_Styleable61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968912, 2130969116, 2130969432, 2130969434, 2130969865, 2130969867,
            2130969869};
    /**
     * Shares its first 16 positions with RES_Styleable64. The last five entries are offset by one:
     * 2130969894 is at position 16 here and at position 17 there.
     */
    public static int[] RES_Styleable62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968912, 2130969116, 2130969432, 2130969434, 2130969867, 2130969869, 2130969894, 2130969895,
            2130969896, 2130969897, 2130969898};
    public static int[] RES_Styleable63 = {2130968912, 2130968959, 2130969116, 2130969209, 2130969434, 2130969478, 2130969480,
            2130969481, 2130969482, 2130969483, 2130969616, 2130969867};
    public static int[] RES_Styleable64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968912, 2130969116, 2130969432, 2130969434, 2130969867, 2130969869, 2130969893, 2130969894,
            2130969895, 2130969896, 2130969897};
    public static int[] RES_Styleable65 = {2130969116, 2130969434, 2130969435, 2130969436, 2130969451, 2130969453, 2130969454,
            2130969871, 2130969872, 2130969873, 2130969886, 2130969887, 2130969888};
    /**
     * A long array with no named positions. 16842948 at position 0 is also the only element of
     * RES_Styleable141.
     */
    public static int[] RES_Styleable66 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968673, 2130968674, 2130968675, 2130968750, 2130968870, 2130968871, 2130969120, 2130969227, 2130969228,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969274, 2130969275,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969285, 2130969290,
            2130969370, 2130969374, 2130969381, 2130969385};
    public static int[] RES_Styleable67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968948, 2130968953, 2130969375,
            2130969599};
    public static int[] RES_LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
    public static int[] RES_Styleable69 = {2130969162, 2130969166};
    public static int[] RES_ListPopupWindow = {16843436, 16843437};
    public static int[] RES_Styleable71 = {2130968657, 2130968658, 2130968659, 2130968660};
    public static int[] RES_Styleable72 = {2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326};

    /**
     * Six entries with named positions 0 to 5. Index0 defaults to 0 and selects 16843296.
     */
    public static int[] RES_Styleable73 = {16843296, 16843916, 2130969608, 2130969609, 2130969610, 2130969611};
    public static int RES_Styleable73_index0;
    public static int RES_Styleable73_index1 = 1;
    public static int RES_Styleable73_index2 = 2;
    public static int RES_Styleable73_index3 = 3;
    public static int RES_Styleable73_index4 = 4;
    public static int RES_Styleable73_index5 = 5;

    /**
     * Twenty-two entries. Named fields cover positions 0 to 16 and 19 to 21. Positions 17 and 18
     * hold 2130969582 and 2130969590, the two values of RES_Styleable83.
     */
    public static int[] RES_Styleable74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665,
            2130968898, 2130968998, 2130969143, 2130969145, 2130969146, 2130969147, 2130969150, 2130969151, 2130969556,
            2130969582, 2130969590, 2130969676, 2130969677, 2130969840};
    /**
     * Defaults to 0, so it selects 16842964, which is also the first entry of RES_Styleable11 and
     * RES_Styleable140.
     */
    public static int RES_Styleable74_index0;
    public static int RES_Styleable74_index1 = 1;
    public static int RES_Styleable74_index2 = 2;
    public static int RES_Styleable74_index3 = 3;
    public static int RES_Styleable74_index4 = 4;
    public static int RES_Styleable74_index5 = 5;
    public static int RES_Styleable74_index6 = 6;
    public static int RES_Styleable74_index7 = 7;
    public static int RES_Styleable74_index8 = 8;
    public static int RES_Styleable74_index9 = 9;
    public static int RES_Styleable74_index10 = 10;
    public static int RES_Styleable74_index11 = 11;
    public static int RES_Styleable74_index12 = 12;
    public static int RES_Styleable74_index13 = 13;
    public static int RES_Styleable74_index14 = 14;
    public static int RES_Styleable74_index15 = 15;
    public static int RES_Styleable74_index16 = 16;
    /**
     * Follows index16 directly, so positions 17 and 18 can only be reached by literal. Index19
     * selects 2130969676.
     */
    public static int RES_Styleable74_index19 = 19;
    public static int RES_Styleable74_index20 = 20;
    public static int RES_Styleable74_index21 = 21;

    public static int[] RES_Styleable75 = {16842766, 2130968756, 2130969579, 2130969615};
    public static int RES_Styleable75_index0;
    public static int RES_Styleable75_index1 = 1;
    public static int RES_Styleable75_index2 = 2;
    public static int RES_Styleable75_index3 = 3;

    /**
     * Ten entries. Named fields start at index1, and position 5 has none, so 16843277 at position
     * 0 and 2130969448 at position 5 are reachable only by literal.
     */
    public static int[] RES_Styleable76 = {16843277, 2130968923, 2130968924, 2130968925, 2130968926, 2130969448, 2130969541,
            2130969911, 2130969912, 2130969913};
    public static int RES_Styleable76_index1 = 1;
    public static int RES_Styleable76_index2 = 2;
    public static int RES_Styleable76_index3 = 3;
    public static int RES_Styleable76_index4 = 4;
    /**
     * Follows index4 directly. Index6 selects 2130969541.
     */
    public static int RES_Styleable76_index6 = 6;
    public static int RES_Styleable76_index7 = 7;
    public static int RES_Styleable76_index8 = 8;
    public static int RES_Styleable76_index9 = 9;

    /**
     * Ten entries, each with a named position from 0 to 9. Index9 selects the last value,
     * 2130969206.
     */
    public static int[] RES_Styleable77 = {16843191, 16843192, 16843193, 16843194, 2130969181, 2130969193, 2130969194, 2130969201,
            2130969202, 2130969206};
    public static int RES_Styleable77_index0;
    public static int RES_Styleable77_index1 = 1;
    public static int RES_Styleable77_index2 = 2;
    public static int RES_Styleable77_index3 = 3;
    public static int RES_Styleable77_index4 = 4;
    public static int RES_Styleable77_index5 = 5;
    public static int RES_Styleable77_index6 = 6;
    public static int RES_Styleable77_index7 = 7;
    public static int RES_Styleable77_index8 = 8;
    public static int RES_Styleable77_index9 = 9;

    public static int[] RES_Styleable78 = {16843237, 2130968734, 2130968758, 2130968760, 2130968761, 2130968762, 2130968763,
            2130969556, 2130969582, 2130969590, 2130969667, 2130969676, 2130969677};

    /**
     * Eleven entries. Every position except 5 has a named field. Position 5 holds 2130968729,
     * which is also position 0 of RES_Styleable82.
     */
    public static int[] RES_Styleable79 = {16843015, 2130968719, 2130968721, 2130968723, 2130968724, 2130968729, 2130968749,
            2130968765, 2130969020, 2130969027, 2130969879};
    public static int RES_Styleable79_index0;
    public static int RES_Styleable79_index1 = 1;
    public static int RES_Styleable79_index2 = 2;
    public static int RES_Styleable79_index3 = 3;
    public static int RES_Styleable79_index4 = 4;
    /**
     * Follows index4 directly. Index6 selects 2130968749.
     */
    public static int RES_Styleable79_index6 = 6;
    public static int RES_Styleable79_index7 = 7;
    public static int RES_Styleable79_index8 = 8;
    public static int RES_Styleable79_index9 = 9;
    /**
     * Last position, holding 2130969879. That value is also RES_Styleable82[1] and
     * RES_Styleable127[0].
     */
    public static int RES_Styleable79_index10 = 10;

    public static int[] RES_Styleable80 = {2130969668, 2130969669};
    public static int[] RES_Styleable81 = {2130968949, 2130968951, 2130968952, 2130968954, 2130969217};

    /**
     * Both values also appear in RES_Styleable79, at positions 5 and 10. Here they are at
     * positions 0 and 1.
     */
    public static int[] RES_Styleable82 = {2130968729, 2130969879};
    public static int RES_Styleable82_index0;
    public static int RES_Styleable82_index1 = 1;

    /**
     * These two values appear next to each other, in this order, inside RES_Styleable24,
     * RES_Styleable29, RES_Styleable74, RES_Styleable117, RES_Styleable120 and RES_Styleable132.
     * Here they are simply positions 0 and 1.
     */
    public static int[] RES_Styleable83 = {2130969582, 2130969590};
    public static int RES_Styleable83_index0;
    public static int RES_Styleable83_index1 = 1;

    public static int[] RES_Styleable84 = {2130969806, 2130969807, 2130969808, 2130969858, 2130969859, 2130969860};

    /**
     * Differs from RES_Styleable86 only at position 0. Index1 and index2 therefore select the same
     * ids in both arrays, while index0 gives 16843958 here and 16842804 there.
     */
    public static int[] RES_Styleable85 = {16843958, 16844159, 2130969295};
    public static int RES_Styleable85_index0;
    public static int RES_Styleable85_index1 = 1;
    public static int RES_Styleable85_index2 = 2;

    public static int[] RES_Styleable86 = {16842804, 16844159, 2130969295};
    public static int RES_Styleable86_index0;
    public static int RES_Styleable86_index1 = 1;
    public static int RES_Styleable86_index2 = 2;

    public static int[] RES_Styleable87 = {2130968800, 2130969210};

    /**
     * Five entries with named positions 0 to 4. Index4 selects 2130969826.
     */
    public static int[] RES_Styleable88 = {2130969314, 2130969316, 2130969441, 2130969685, 2130969826};
    public static int RES_Styleable88_index0;
    public static int RES_Styleable88_index1 = 1;
    public static int RES_Styleable88_index2 = 2;
    public static int RES_Styleable88_index3 = 3;
    public static int RES_Styleable88_index4 = 4;

    /**
     * Shares five values with RES_Styleable90, each shifted. 16842766 is at position 0 here and 1
     * there, and 16843230 is at 3 here and 5 there.
     */
    public static int[] RES_MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] RES_Styleable90 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968631, 2130968874,
            2130969150, 2130969151, 2130969450, 2130969597, 2130969848};
    public static int[] RES_Styleable91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969529,
            2130969678};
    public static int[] RES_Styleable92 = {2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391};
    public static int[] RES_Styleable93 = {2130968634, 2130968637, 2130968959, 2130969431, 2130969433, 2130969478, 2130969534,
            2130969535, 2130969536, 2130969867};
    public static int[] RES_Styleable94 = {2130969452, 2130969455};
    public static int[] RES_Styleable95 = {2130968640, 2130968911, 2130969219, 2130969392, 2130969432, 2130969601};
    public static int[] RES_Styleable96 = {2130968927, 2130969220};
    public static int[] RES_Styleable97 = {2130969734, 2130969735, 2130969736};
    public static int[] RES_Styleable98 = {16843093, 16843097, 16843173, 2130969317, 2130969582};
    public static int[] RES_Styleable99 = {2130968664, 2130968998, 2130969178, 2130969180, 2130969185, 2130969186, 2130969190,
            2130969191, 2130969192, 2130969204, 2130969205, 2130969206, 2130969215, 2130969376};
    public static int[] RES_Styleable100 = {2130969123, 2130969188, 2130969378, 2130969463, 2130969469};
    public static int[] RES_Styleable101 = {16842931, 16842964, 16842973, 16843039, 2130968696, 2130968951, 2130968952, 2130968970,
            2130968998, 2130969123, 2130969180, 2130969182, 2130969184, 2130969185, 2130969186, 2130969187, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969203, 2130969206,
            2130969207, 2130969376, 2130969582, 2130969590, 2130969679, 2130969680, 2130969681, 2130969682, 2130969849};
    public static int[] RES_Styleable102 = {2130968797, 2130969733};
    public static int[] RES_Styleable103 = {2130968645, 2130968956, 2130968957, 2130968958, 2130969294, 2130969366, 2130969373,
            2130969437, 2130969446, 2130969457, 2130969557, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634,
            2130969850, 2130969851, 2130969852};
    public static int[] RES_Styleable104 = {16843126, 16843465, 2130969460};
    public static int[] RES_Styleable105 = {2130969664};
    public static int[] RES_Styleable106 = {16842972, 16843551, 2130969261, 2130969432, 2130969890};

    /**
     * A single element. Index0 defaults to 0.
     */
    public static int[] RES_Styleable107 = {2130969349};
    public static int RES_Styleable107_index0;

    public static int[] RES_Styleable108 = {2130969383, 2130969881};
    public static int[] RES_Styleable109 = {2130969462, 2130969468};
    public static int[] RES_Styleable110 = {16842948, 16842987, 16842993, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062,
            2130969221, 2130969555, 2130969621, 2130969655};
    public static int[] RES_Styleable111 = {2130969171};

    /**
     * A single element with a default-zero index0 below.
     */
    public static int[] RES_Styleable112 = {2130968683};
    public static int RES_Styleable112_index0;

    public static int[] RES_Styleable113 = {16842804, 16843087, 16843088, 2130968928, 2130968930, 2130968998, 2130969113, 2130969131,
            2130969441, 2130969676, 2130969677, 2130969824};
    public static int[] RES_Styleable114 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968635,
            2130968636, 2130968648, 2130968802, 2130968864, 2130968929, 2130969119, 2130969123, 2130969131, 2130969152,
            2130969218, 2130969537, 2130969538, 2130969567, 2130969568, 2130969569, 2130969683, 2130969692, 2130969878,
            2130969891};

    /**
     * Ten entries with named positions 0 to 9. Index0 defaults to 0 and selects 2130968893.
     */
    public static int[] RES_Styleable115 = {2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968903};
    public static int RES_Styleable115_index0;
    public static int RES_Styleable115_index1 = 1;
    public static int RES_Styleable115_index2 = 2;
    public static int RES_Styleable115_index3 = 3;
    public static int RES_Styleable115_index4 = 4;
    public static int RES_Styleable115_index5 = 5;
    public static int RES_Styleable115_index6 = 6;
    public static int RES_Styleable115_index7 = 7;
    public static int RES_Styleable115_index8 = 8;
    public static int RES_Styleable115_index9 = 9;

    public static int[] RES_Styleable116 = {2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887,
            2130969582, 2130969590, 2130969676, 2130969677};

    /**
     * Eight entries. Named fields exist only for positions 2 to 6: index2 selects 16843840 and
     * index6 selects 2130969582. Positions 0, 1 and 7 are reachable only by literal.
     */
    public static int[] RES_Styleable117 = {16843039, 16843040, 16843840, 2130968664, 2130968678, 2130968892, 2130969582, 2130969590};
    public static int RES_Styleable117_index2 = 2;
    public static int RES_Styleable117_index3 = 3;
    public static int RES_Styleable117_index4 = 4;
    public static int RES_Styleable117_index5 = 5;
    public static int RES_Styleable117_index6 = 6;

    /**
     * Twenty-three entries. Named fields cover position 0 and positions 2 to 22. Position 1 holds
     * 16842788 and has no field.
     */
    public static int[] RES_Styleable118 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969121, 2130969122, 2130969213,
            2130969214, 2130969384, 2130969804, 2130969805, 2130969809, 2130969810, 2130969811, 2130969815, 2130969816,
            2130969817, 2130969821, 2130969854, 2130969855, 2130969856, 2130969861};
    public static int RES_Styleable118_index0;
    /**
     * Follows the default-zero index0, so position 1 is skipped.
     */
    public static int RES_Styleable118_index2 = 2;
    public static int RES_Styleable118_index3 = 3;
    public static int RES_Styleable118_index4 = 4;
    public static int RES_Styleable118_index5 = 5;
    public static int RES_Styleable118_index6 = 6;
    public static int RES_Styleable118_index7 = 7;
    public static int RES_Styleable118_index8 = 8;
    public static int RES_Styleable118_index9 = 9;
    public static int RES_Styleable118_index10 = 10;
    public static int RES_Styleable118_index11 = 11;
    public static int RES_Styleable118_index12 = 12;
    public static int RES_Styleable118_index13 = 13;
    public static int RES_Styleable118_index14 = 14;
    public static int RES_Styleable118_index15 = 15;
    public static int RES_Styleable118_index16 = 16;
    public static int RES_Styleable118_index17 = 17;
    public static int RES_Styleable118_index18 = 18;
    public static int RES_Styleable118_index19 = 19;
    public static int RES_Styleable118_index20 = 20;
    public static int RES_Styleable118_index21 = 21;
    public static int RES_Styleable118_index22 = 22;

    public static int[] RES_Styleable119 = {2130969618, 2130969619, 2130969620};

    /**
     * Ten entries, each named. Index8 and index9 select 2130969582 and 2130969590.
     */
    public static int[] RES_Styleable120 = {16843039, 2130968612, 2130968638, 2130968661, 2130968664, 2130968665, 2130968998,
            2130969367, 2130969582, 2130969590};
    public static int RES_Styleable120_index0;
    public static int RES_Styleable120_index1 = 1;
    public static int RES_Styleable120_index2 = 2;
    public static int RES_Styleable120_index3 = 3;
    public static int RES_Styleable120_index4 = 4;
    public static int RES_Styleable120_index5 = 5;
    public static int RES_Styleable120_index6 = 6;
    public static int RES_Styleable120_index7 = 7;
    public static int RES_Styleable120_index8 = 8;
    public static int RES_Styleable120_index9 = 9;

    public static int[] RES_Styleable121 = {16842930, 16843126, 16843131, 16843362, 2130969513};
    public static int[] RES_Styleable122 = {16842960, 2130968872};
    /**
     * The same contents as RES_Styleable8, but held in a separate array object.
     */
    public static int[] RES_Styleable123 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] RES_Styleable124 = {16843161};
    public static int[] RES_Styleable125 = {2130968931};
    public static int[] RES_Styleable126 = {16843044, 16843045, 16843074, 2130969603, 2130969629, 2130969696, 2130969697, 2130969701,
            2130969812, 2130969813, 2130969814, 2130969853, 2130969863, 2130969864};
    public static int[] RES_Styleable127 = {2130969879};
    public static int[] RES_TabItem = {16842754, 16842994, 16843087};
    public static int[] RES_Styleable129 = {2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710,
            2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719,
            2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969727, 2130969728, 2130969730,
            2130969731, 2130969732};

    /**
     * Sixteen entries. Named fields cover positions 0 to 10, 12 and 14. Positions 11, 13 and 15
     * (16844165, 2130969110, 2130969792) have none.
     */
    public static int[] RES_Styleable130 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969101, 2130969110, 2130969737, 2130969792};
    public static int RES_Styleable130_index0;
    public static int RES_Styleable130_index1 = 1;
    public static int RES_Styleable130_index2 = 2;
    public static int RES_Styleable130_index3 = 3;
    public static int RES_Styleable130_index4 = 4;
    public static int RES_Styleable130_index5 = 5;
    public static int RES_Styleable130_index6 = 6;
    public static int RES_Styleable130_index7 = 7;
    public static int RES_Styleable130_index8 = 8;
    public static int RES_Styleable130_index9 = 9;
    public static int RES_Styleable130_index10 = 10;
    /**
     * Selects 2130969101. That value sits at position 16 in RES_Styleable18.
     */
    public static int RES_Styleable130_index12 = 12;
    public static int RES_Styleable130_index14 = 14;

    /**
     * A single element with a default-zero index0.
     */
    public static int[] RES_Styleable131 = {2130969787};
    public static int RES_Styleable131_index0;

    /**
     * Seventy-two entries, positions 0 to 71. Named fields cover 0 to 59 and 62 to 71. Positions
     * 60 and 61 hold 2130969582 and 2130969590.
     */
    public static int[] RES_Styleable132 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968701,
            2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710,
            2130968711, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130969006, 2130969007,
            2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969021, 2130969022, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969032, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969134, 2130969135, 2130969136, 2130969137, 2130969473, 2130969474, 2130969475, 2130969476,
            2130969477, 2130969506, 2130969507, 2130969508, 2130969526, 2130969527, 2130969528, 2130969582, 2130969590,
            2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969689, 2130969690,
            2130969691};
    public static int RES_Styleable132_index0;
    public static int RES_Styleable132_index1 = 1;
    public static int RES_Styleable132_index2 = 2;
    public static int RES_Styleable132_index3 = 3;
    public static int RES_Styleable132_index4 = 4;
    public static int RES_Styleable132_index5 = 5;
    public static int RES_Styleable132_index6 = 6;
    public static int RES_Styleable132_index7 = 7;
    public static int RES_Styleable132_index8 = 8;
    public static int RES_Styleable132_index9 = 9;
    public static int RES_Styleable132_index10 = 10;
    public static int RES_Styleable132_index11 = 11;
    public static int RES_Styleable132_index12 = 12;
    public static int RES_Styleable132_index13 = 13;
    public static int RES_Styleable132_index14 = 14;
    public static int RES_Styleable132_index15 = 15;
    public static int RES_Styleable132_index16 = 16;
    public static int RES_Styleable132_index17 = 17;
    public static int RES_Styleable132_index18 = 18;
    public static int RES_Styleable132_index19 = 19;
    public static int RES_Styleable132_index20 = 20;
    public static int RES_Styleable132_index21 = 21;
    public static int RES_Styleable132_index22 = 22;
    public static int RES_Styleable132_index23 = 23;
    public static int RES_Styleable132_index24 = 24;
    public static int RES_Styleable132_index25 = 25;
    public static int RES_Styleable132_index26 = 26;
    public static int RES_Styleable132_index27 = 27;
    public static int RES_Styleable132_index28 = 28;
    public static int RES_Styleable132_index29 = 29;
    public static int RES_Styleable132_index30 = 30;
    public static int RES_Styleable132_index31 = 31;
    public static int RES_Styleable132_index32 = 32;
    public static int RES_Styleable132_index33 = 33;
    public static int RES_Styleable132_index34 = 34;
    public static int RES_Styleable132_index35 = 35;
    public static int RES_Styleable132_index36 = 36;
    public static int RES_Styleable132_index37 = 37;
    public static int RES_Styleable132_index38 = 38;
    public static int RES_Styleable132_index39 = 39;
    public static int RES_Styleable132_index40 = 40;
    public static int RES_Styleable132_index41 = 41;
    public static int RES_Styleable132_index42 = 42;
    public static int RES_Styleable132_index43 = 43;
    public static int RES_Styleable132_index44 = 44;
    public static int RES_Styleable132_index45 = 45;
    public static int RES_Styleable132_index46 = 46;
    public static int RES_Styleable132_index47 = 47;
    public static int RES_Styleable132_index48 = 48;
    public static int RES_Styleable132_index49 = 49;
    public static int RES_Styleable132_index50 = 50;
    public static int RES_Styleable132_index51 = 51;
    public static int RES_Styleable132_index52 = 52;
    public static int RES_Styleable132_index53 = 53;
    public static int RES_Styleable132_index54 = 54;
    public static int RES_Styleable132_index55 = 55;
    public static int RES_Styleable132_index56 = 56;
    public static int RES_Styleable132_index57 = 57;
    public static int RES_Styleable132_index58 = 58;
    public static int RES_Styleable132_index59 = 59;
    /**
     * Follows index59 directly and selects 2130969657.
     */
    public static int RES_Styleable132_index62 = 62;
    public static int RES_Styleable132_index63 = 63;
    public static int RES_Styleable132_index64 = 64;
    public static int RES_Styleable132_index65 = 65;
    public static int RES_Styleable132_index66 = 66;
    public static int RES_Styleable132_index67 = 67;
    public static int RES_Styleable132_index68 = 68;
    public static int RES_Styleable132_index69 = 69;
    public static int RES_Styleable132_index70 = 70;
    /**
     * The last valid position, holding 2130969691.
     */
    public static int RES_Styleable132_index71 = 71;

    /**
     * Three entries, all named. Index0 defaults to 0 and selects 16842804.
     */
    public static int[] RES_Styleable133 = {16842804, 2130969014, 2130969015};
    public static int RES_Styleable133_index0;
    public static int RES_Styleable133_index1 = 1;
    public static int RES_Styleable133_index2 = 2;

    public static int[] RES_Styleable134 = {16842927, 16843072, 2130968720, 2130968810, 2130968811, 2130968875, 2130968876,
            2130968877, 2130968878, 2130968879, 2130968880, 2130969313, 2130969315, 2130969368, 2130969376, 2130969439,
            2130969440, 2130969513, 2130969684, 2130969686, 2130969687, 2130969825, 2130969829, 2130969830, 2130969831,
            2130969832, 2130969833, 2130969834, 2130969836, 2130969837};

    /**
     * Eight entries, all named. Index7 selects 2130968664.
     */
    public static int[] RES_Styleable135 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664};
    public static int RES_Styleable135_index0;
    public static int RES_Styleable135_index1 = 1;
    public static int RES_Styleable135_index2 = 2;
    public static int RES_Styleable135_index3 = 3;
    public static int RES_Styleable135_index4 = 4;
    public static int RES_Styleable135_index5 = 5;
    public static int RES_Styleable135_index6 = 6;
    public static int RES_Styleable135_index7 = 7;

    /**
     * Its first eleven values equal positions 1 to 11 of RES_Styleable61, so each position here is
     * one less than in that array.
     */
    public static int[] RES_Styleable136 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969865};
    public static int[] RES_Styleable137 = {16842960, 2130968654, 2130968868, 2130968869, 2130968992, 2130969220, 2130969429,
            2130969478, 2130969656, 2130969866, 2130969868};
    public static int[] RES_Styleable138 = {2130968872, 2130969550, 2130969551, 2130969552, 2130969553};
    public static int[] RES_Styleable139 = {16842752, 16842970, 2130969464, 2130969467, 2130969802};
    public static int[] RES_Styleable140 = {16842964, 2130968664, 2130968665};
    public static int[] RES_Styleable141 = {16842948};
    /**
     * Three entries with no named positions. 16842960 at position 0 is also position 0 of
     * RES_Styleable9 and RES_Styleable122.
     */
    public static int[] RES_ViewStubCompat = {16842960, 16842994, 16842995};
}
