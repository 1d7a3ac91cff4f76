/*
 * Holds shared integer constants as public static fields: named index values and int arrays of
 * resource ids. The class is abstract and has no methods, so it is only read through its fields.
 * None of the fields are final, so any code can reassign one, and every later reader then sees the
 * new value.
 */
package app.photo.core;

/**
 * Table of attribute indices.
 */
public abstract class AttrIndexTable {

    /**
     * styleIndexA and styleIndexB hold 16 and 17, the same values as styleIndexT and styleIndexU
     * further down.
     */
    public static int styleIndexA = 16;
    public static int styleIndexB = 17;
    /**
     * A field with no initializer takes Java's default of 0, so each such field starts a new run:
     * styleIndexD through styleIndexV count 0 to 18, which is nineteen values.
     */
    public static int styleIndexD;
    public static int styleIndexE = 1;
    public static int styleIndexF = 2;
    public static int styleIndexG = 3;
    public static int styleIndexH = 4;
    public static int styleIndexI = 5;
    public static int styleIndexJ = 6;
    public static int styleIndexK = 7;
    public static int styleIndexL = 8;
    public static int styleIndexM = 9;
    public static int styleIndexN = 10;
    public static int styleIndexO = 11;
    public static int styleIndexP = 12;
    public static int styleIndexQ = 13;
    public static int styleIndexR = 14;
    public static int styleIndexS = 15;
    public static int styleIndexT = 16;
    public static int styleIndexU = 17;
    public static int styleIndexV = 18;
    /**
     * styleIndexX through styleIndexZ run 0 to 2, and styleIndexLowerD through styleIndexLowerI
     * run 0 to 5.
     */
    public static int styleIndexX;
    public static int styleIndexY = 1;
    public static int styleIndexZ = 2;
    public static int styleIndexLowerD;
    public static int styleIndexLowerE = 1;
    public static int styleIndexLowerF = 2;
    public static int styleIndexLowerG = 3;
    public static int styleIndexLowerH = 4;
    public static int styleIndexLowerI = 5;
    /**
     * styleIndexLowerK through styleIndexLowerZ run 0 to 15.
     */
    public static int styleIndexLowerK;
    public static int styleIndexLowerL = 1;
    public static int styleIndexLowerM = 2;
    public static int styleIndexLowerN = 3;
    public static int styleIndexLowerO = 4;
    public static int styleIndexLowerP = 5;
    public static int styleIndexLowerQ = 6;
    public static int styleIndexLowerR = 7;
    public static int styleIndexLowerS = 8;
    public static int styleIndexLowerT = 9;
    public static int styleIndexLowerU = 10;
    public static int styleIndexLowerV = 11;
    public static int styleIndexLowerW = 12;
    public static int styleIndexLowerX = 13;
    public static int styleIndexLowerY = 14;
    public static int styleIndexLowerZ = 15;

    /**
     * The arrays have lengths 1, 17, 6, 18, 19, 3 and 1 in declaration order. Reading an index
     * above length minus one throws ArrayIndexOutOfBoundsException, and writing an element changes
     * it for every holder of the array.
     */
    public static int[] imageListPreference = new int[]{2130969018};
    public static int[] attrGroupTwo = new int[]{2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991};
    public static int[] attrGroupThree = new int[]{2130968647, 2130969172, 2130969179, 2130969566, 2130969889, 2130969910};
    public static int[] attrGroupFour = new int[]{2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503};
    public static int[] attrGroupFive = new int[]{2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653};
    public static int[] attrGroupSix = new int[]{2130968689, 2130968690, 2130968713};
    public static int[] attrGroupSeven = new int[]{2130968946};
}
