/*
 * Holds shared int arrays and exposes them as public static final fields, with no methods. Three
 * fields point at arrays taken from R.styleable. Eighty attrIdsGroup arrays are built from literal
 * values in one static initializer, which runs once when the class is first initialized. Final
 * fixes only each reference, so an element written through one field is seen by every holder of
 * that array. Each literal array lists its values in ascending order, and several arrays are equal
 * or overlap.
 */
package com.lantarex.viewer.android;

/**
This class contains constants for styleable Android components.
*/
public final class StyleableIds {

    /**
     * The attributes of ui.SummaryRowWidget, ui.SwitchRowWidget and ui.VncSearchView, in the
     * order their readers index them.
     */
    public static final int[] HeaderAttrs = R.styleable.SummaryRowWidget;

    /**
     * This field is assigned by reference, so it and R.styleable.SwitchRowWidget name one array
     * object. The three field initializers run in textual order before the static block.
     */
    public static final int[] SnackbarAttrs = R.styleable.SwitchRowWidget;

    public static final int[] VNC_SEARCH_VIEW = R.styleable.VncSearchView;

    /**
     * This is a blank final, like every attrIdsGroup field: the language requires the static block
     * to assign it exactly once, so dropping or repeating an assignment there stops compilation.
     */
    public static final int[] attrIdsGroup01;

    public static final int[] attrIdsGroup02;

    public static final int[] attrIdsGroup03;

    public static final int[] attrIdsGroup04;

    public static final int[] attrIdsGroup05;

    public static final int[] attrIdsGroup06;

    public static final int[] attrIdsGroup07;

    public static final int[] attrIdsGroup08;

    public static final int[] attrIdsGroup09;

    public static final int[] attrIdsGroup10;

    public static final int[] attrIdsGroup11;

    public static final int[] attrIdsGroup12;

    public static final int[] attrIdsGroup13;

    public static final int[] attrIdsGroup14;

    public static final int[] attrIdsGroup15;

    public static final int[] attrIdsGroup16;

    public static final int[] attrIdsGroup17;

    public static final int[] attrIdsGroup18;

    public static final int[] attrIdsGroup19;

    public static final int[] attrIdsGroup20;

    public static final int[] attrIdsGroup21;

    public static final int[] attrIdsGroup22;

    public static final int[] attrIdsGroup23;

    public static final int[] attrIdsGroup24;

    public static final int[] attrIdsGroup25;

    public static final int[] attrIdsGroup26;

    public static final int[] attrIdsGroup27;

    public static final int[] attrIdsGroup28;

    public static final int[] attrIdsGroup29;

    public static final int[] attrIdsGroup30;

    public static final int[] attrIdsGroup31;

    public static final int[] attrIdsGroup32;

    public static final int[] attrIdsGroup33;

    public static final int[] attrIdsGroup34;

    public static final int[] attrIdsGroup35;

    public static final int[] attrIdsGroup36;

    public static final int[] attrIdsGroup37;

    public static final int[] attrIdsGroup38;

    public static final int[] attrIdsGroup39;

    public static final int[] attrIdsGroup40;

    public static final int[] attrIdsGroup41;

    public static final int[] attrIdsGroup42;

    public static final int[] attrIdsGroup43;

    public static final int[] attrIdsGroup44;

    public static final int[] attrIdsGroup45;

    public static final int[] attrIdsGroup46;

    public static final int[] attrIdsGroup47;

    public static final int[] attrIdsGroup48;

    public static final int[] attrIdsGroup49;

    public static final int[] attrIdsGroup50;

    public static final int[] attrIdsGroup51;

    public static final int[] attrIdsGroup52;

    public static final int[] attrIdsGroup53;

    public static final int[] attrIdsGroup54;

    public static final int[] attrIdsGroup55;

    public static final int[] attrIdsGroup56;

    public static final int[] attrIdsGroup57;

    public static final int[] attrIdsGroup58;

    public static final int[] attrIdsGroup59;

    public static final int[] attrIdsGroup60;

    public static final int[] attrIdsGroup61;

    public static final int[] attrIdsGroup62;

    public static final int[] attrIdsGroup63;

    public static final int[] attrIdsGroup64;

    public static final int[] attrIdsGroup65;

    public static final int[] attrIdsGroup66;

    public static final int[] attrIdsGroup67;

    public static final int[] attrIdsGroup68;

    public static final int[] attrIdsGroup69;

    public static final int[] attrIdsGroup70;

    public static final int[] attrIdsGroup71;

    public static final int[] attrIdsGroup72;

    public static final int[] attrIdsGroup73;

    public static final int[] attrIdsGroup74;

    public static final int[] attrIdsGroup75;

    public static final int[] attrIdsGroup76;

    public static final int[] attrIdsGroup77;

    public static final int[] attrIdsGroup78;

    public static final int[] attrIdsGroup79;

    public static final int[] attrIdsGroup80;

    static {
        // Java ignores the trailing comma in each initializer, so an array's length is the count
        // of listed values. This one has 29, at indices 0 to 28, with 2130968635 at index 0.
        // Values stay in ascending order, and inserting one shifts the index of every later entry,
        // so code that reads by position would then get a different value at the same index.
        attrIdsGroup01 = new int[]{
            2130968635, 2130968637, 2130968638, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968698, 2130968711, 2130968723, 2130968724, 2130968740, 2130968779, 2130968780, 2130968784,
            2130968785, 2130968786, 2130968792, 2130968800, 2130968852, 2130968866, 2130968886, 2130968905, 2130968906,
            2130968953, 2130968956, 2130969013, 2130969023,
        };
        // Holds one value, at index 0; the same value also opens group29 and group42.
        attrIdsGroup02 = new int[]{
            16842931,
        };
        attrIdsGroup03 = new int[]{
            16843071,
        };
        // Empty: its length is 0, so any index into it throws ArrayIndexOutOfBoundsException.
        attrIdsGroup04 = new int[]{
        };
        // Five of these six values (2130968635, 2130968637, 2130968779, 2130968956 and 2130969023)
        // also appear in group01; only 2130968675 does not.
        attrIdsGroup05 = new int[]{
            2130968635, 2130968637, 2130968675, 2130968779, 2130968956, 2130969023,
        };
        attrIdsGroup06 = new int[]{
            2130968746, 2130968793,
        };
        attrIdsGroup07 = new int[]{
            2130968611, 2130968612, 2130968613,
        };
        attrIdsGroup08 = new int[]{
            16842994, 2130968658, 2130968659, 2130968843, 2130968844, 2130968863, 2130968936,
            2130968937,
        };
        // Shares 16842964 and 2130968740 with group49, and 16842964 also opens group78.
        attrIdsGroup09 = new int[]{
            16842964, 16843919, 16844096, 2130968740, 2130968747,
        };
        attrIdsGroup10 = new int[]{
            2130968947, 2130968948,
        };
        attrIdsGroup11 = new int[]{
            2130968832, 2130968833,
        };
        attrIdsGroup12 = new int[]{
            16843033, 2130968944, 2130969011, 2130969012,
        };
        // Like group12, it opens with one value below 2130968576 and then has three above. Its
        // 16843074 also appears in group67, at index 2 there.
        attrIdsGroup13 = new int[]{
            16843074, 2130969008, 2130969009, 2130969010,
        };
        // Begins with the same value, 16842804, as group15.
        attrIdsGroup14 = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667,
        };
        // Ends with 2130968765 and 2130968991, the same last pair as group73.
        attrIdsGroup15 = new int[]{
            16842804, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968765,
            2130968991,
        };
        // The largest array here, with 120 values. Two values below 2130968577 sit at indices 0
        // and 1, then 118 values run from 2130968577 up to 2130969046 at index 119.
        attrIdsGroup16 = new int[]{
            16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968610, 2130968615,
            2130968616, 2130968617, 2130968618, 2130968629, 2130968649, 2130968652, 2130968653, 2130968654, 2130968655,
            2130968656, 2130968660, 2130968661, 2130968672, 2130968673, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968705, 2130968719, 2130968720,
            2130968728, 2130968730, 2130968733, 2130968734, 2130968736, 2130968737, 2130968739, 2130968784, 2130968791,
            2130968841, 2130968842, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851,
            2130968876, 2130968877, 2130968878, 2130968885, 2130968887, 2130968909, 2130968910, 2130968911, 2130968912,
            2130968921, 2130968924, 2130968926, 2130968927, 2130968941, 2130968942, 2130968970, 2130968992, 2130968993,
            2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969002, 2130969025,
            2130969026, 2130969027, 2130969028, 2130969034, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041,
            2130969042, 2130969043, 2130969044, 2130969045, 2130969046,
        };
        // 2130968926, at index 1 here, also appears in group16.
        attrIdsGroup17 = new int[]{
            16843534, 2130968926,
        };
        attrIdsGroup18 = new int[]{
            2130968647, 2130968854,
        };
        // All five values reappear in group49, which adds five more, so positions differ:
        // 2130968740 sits at index 0 here but at index 3 there.
        attrIdsGroup19 = new int[]{
            2130968740, 2130968798, 2130968799, 2130968802, 2130968861,
        };
        attrIdsGroup20 = new int[]{
            2130968643, 2130968645, 2130968646,
        };
        attrIdsGroup21 = new int[]{
            2130968624,
        };
        // Holds 13 values and opens with 16843071, the single value of group03.
        attrIdsGroup22 = new int[]{
            16843071, 16843072, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668,
            2130968669, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703,
        };
        // Its six values are a subset of group68, again at other positions: 2130968722 is at index
        // 3 here and at index 5 in group68.
        attrIdsGroup23 = new int[]{
            16843247, 16843248, 16843249, 2130968722, 2130968959, 2130968960,
        };
        // Holds 16 values. 2130969013, at index 13, also appears in group01, group52 and group76.
        attrIdsGroup24 = new int[]{
            2130968678, 2130968679, 2130968704, 2130968748, 2130968749, 2130968750, 2130968751,
            2130968752, 2130968753, 2130968754, 2130968916, 2130968917, 2130968950, 2130969013, 2130969014, 2130969024,
        };
        attrIdsGroup25 = new int[]{
            2130968813, 2130968814,
        };
        attrIdsGroup26 = new int[]{
            16843173, 16843551, 2130968625,
        };
        attrIdsGroup27 = new int[]{
            16843015, 2130968662, 2130968663,
        };
        attrIdsGroup28 = new int[]{
            2130968805, 2130968949,
        };
        // Among this array, group25 and group34, each value from 2130968809 to 2130968824 appears
        // exactly once. 2130968810 to 2130968812, 2130968815, 2130968819 and 2130968820 are here,
        // 2130968813 and 2130968814 are in group25, and the rest are in group34.
        attrIdsGroup29 = new int[]{
            16842931, 2130968810, 2130968811, 2130968812, 2130968815, 2130968819, 2130968820,
        };
        attrIdsGroup30 = new int[]{
            2130968650, 2130968651, 2130969001,
        };
        // Holds 12 values: the six consecutive values 16843250 to 16843255 at indices 0 to 5, then
        // six larger ones.
        attrIdsGroup31 = new int[]{
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968715, 2130968716,
            2130968717, 2130968721, 2130968867, 2130968888,
        };
        attrIdsGroup32 = new int[]{
            2130968627, 2130968628, 2130968641, 2130968680, 2130968731, 2130968776, 2130968940,
            2130969004,
        };
        attrIdsGroup33 = new int[]{
            2130968619, 2130968620, 2130968725, 2130968726, 2130968727, 2130968762, 2130968763,
            2130968803, 2130968858, 2130968930, 2130968931, 2130968932,
        };
        attrIdsGroup34 = new int[]{
            2130968809, 2130968816, 2130968817, 2130968818, 2130968821, 2130968822, 2130968823,
            2130968824, 2130968831, 2130968840,
        };
        // Holds 9 values. 2130968740, at index 3, is also in group01, group09, group19, group49
        // and group64, more arrays than hold any other value here.
        attrIdsGroup35 = new int[]{
            2130968639, 2130968640, 2130968648, 2130968740, 2130968755, 2130968756, 2130968904,
            2130968915, 2130969033,
        };
        attrIdsGroup36 = new int[]{
            2130968642,
        };
        attrIdsGroup37 = new int[]{
            2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771,
        };
        attrIdsGroup38 = new int[]{
            16844082, 16844083, 16844095, 2130968764, 2130968772, 2130968773,
        };
        attrIdsGroup39 = new int[]{
            16843017, 16843264, 2130968774,
        };
        // Holds 12 values: 2130968825 to 2130968830 and 2130968834 to 2130968839. The skipped
        // values 2130968831, 2130968832 and 2130968833 sit in group34 and group11.
        attrIdsGroup40 = new int[]{
            2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968834,
            2130968835, 2130968836, 2130968837, 2130968838, 2130968839,
        };
        attrIdsGroup41 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968724, 2130968729, 2130968860,
            2130968933,
        };
        attrIdsGroup42 = new int[]{
            16842931, 16842996, 16842997, 16843137,
        };
        attrIdsGroup43 = new int[]{
            16843436, 16843437,
        };
        // Holds the same four values as group48, but as a separate array object, so writing an
        // element of one leaves the other unchanged. Group53 and group54, and group68 and group69,
        // pair up the same way.
        attrIdsGroup44 = new int[]{
            16842930, 16843256, 2130968742, 2130968743,
        };
        attrIdsGroup45 = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
        };
        // Holds 23 values. Five of group45's six values are here too, but group45's 16843232 is
        // not; 16843233 follows 16843231 instead, at index 7.
        attrIdsGroup46 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968609, 2130968626,
            2130968692, 2130968788, 2130968789, 2130968868, 2130968929, 2130969029,
        };
        attrIdsGroup47 = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968903,
            2130968951,
        };
        attrIdsGroup48 = new int[]{
            16842930, 16843256, 2130968742, 2130968743,
        };
        attrIdsGroup49 = new int[]{
            16842964, 16842973, 16843039, 2130968740, 2130968778, 2130968798, 2130968799,
            2130968801, 2130968802, 2130968861,
        };
        attrIdsGroup50 = new int[]{
            16843126, 16843465, 2130968871,
        };
        attrIdsGroup51 = new int[]{
            2130968946,
        };
        // Holds 34 values, the second largest array here after group16.
        attrIdsGroup52 = new int[]{
            16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
            16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968621, 2130968623,
            2130968713, 2130968714, 2130968741, 2130968775, 2130968786, 2130968787, 2130968804, 2130968807, 2130968869,
            2130968884, 2130968925, 2130968928, 2130968938, 2130968958, 2130969013, 2130969036,
        };
        attrIdsGroup53 = new int[]{
            16842994, 16843049, 16843050, 2130968622,
        };
        attrIdsGroup54 = new int[]{
            16842994, 16843049, 16843050, 2130968622,
        };
        attrIdsGroup55 = new int[]{
            16843239, 2130968794, 2130968870,
        };
        attrIdsGroup56 = new int[]{
            16843039, 16843040, 2130968857, 2130968859,
        };
        attrIdsGroup57 = new int[]{
            2130968671, 2130968718, 2130968735, 2130968738, 2130968889, 2130968890, 2130968891,
            2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968914, 2130968923, 2130968967, 2130968968, 2130969047,
        };
        attrIdsGroup58 = new int[]{
            2130968872, 2130968875,
        };
        attrIdsGroup59 = new int[]{
            16842948, 16842993, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761,
            2130968808, 2130968913, 2130968939, 2130968945,
        };
        attrIdsGroup60 = new int[]{
            2130968795,
        };
        attrIdsGroup61 = new int[]{
            2130968644,
        };
        // Holds 17 values. 16843039, at index 1, is shared with group49, group56 and group64.
        attrIdsGroup62 = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130968674, 2130968691, 2130968712,
            2130968777, 2130968790, 2130968807, 2130968907, 2130968908, 2130968919, 2130968920, 2130968952, 2130968957,
            2130969035,
        };
        attrIdsGroup63 = new int[]{
            16842994, 16843062, 2130968614, 2130968862, 2130968922, 2130968934,
        };
        attrIdsGroup64 = new int[]{
            16843039, 2130968740, 2130968855,
        };
        attrIdsGroup65 = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130968886,
        };
        attrIdsGroup66 = new int[]{
            16842930, 2130968806,
        };
        // Holds 14 values, three below 2130968576 at indices 0 to 2 and eleven above.
        attrIdsGroup67 = new int[]{
            16843044, 16843045, 16843074, 2130968935, 2130968943, 2130968965, 2130968966,
            2130968971, 2130969005, 2130969006, 2130969007, 2130969030, 2130969031, 2130969032,
        };
        attrIdsGroup68 = new int[]{
            16843247, 16843248, 16843249, 16843627, 16843628, 2130968722, 2130968959,
            2130968960, 2130968972, 2130968973,
        };
        attrIdsGroup69 = new int[]{
            16843247, 16843248, 16843249, 16843627, 16843628, 2130968722, 2130968959,
            2130968960, 2130968972, 2130968973,
        };
        attrIdsGroup70 = new int[]{
            2130968961, 2130968962, 2130968963, 2130968964, 2130968969, 2130968974,
        };
        attrIdsGroup71 = new int[]{
            16842754, 16842994, 16843087,
        };
        // Sixteen consecutive values, so the entry at index i equals 2130968975 + i; index 15, for
        // example, gives 2130968990, the last one.
        attrIdsGroup72 = new int[]{
            2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981,
            2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990,
        };
        attrIdsGroup73 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 2130968765, 2130968991,
        };
        attrIdsGroup74 = new int[]{
            16842906, 16843088, 2130968707, 2130968708, 2130968709, 2130968710, 2130968744,
            2130968745, 2130968781, 2130968782, 2130968783, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883,
        };
        attrIdsGroup75 = new int[]{
            2130968796,
        };
        // Holds 29 values. It shares with group01 the run 2130968693 to 2130968698 plus
        // 2130968852, 2130968886, 2130968953 and 2130969013.
        attrIdsGroup76 = new int[]{
            16842927, 16843072, 2130968657, 2130968676, 2130968677, 2130968693, 2130968694,
            2130968695, 2130968696, 2130968697, 2130968698, 2130968852, 2130968853, 2130968856, 2130968864, 2130968865,
            2130968886, 2130968953, 2130968954, 2130968955, 2130969013, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969020, 2130969021, 2130969022,
        };
        attrIdsGroup77 = new int[]{
            16842752, 16842970, 2130968873, 2130968874, 2130969003,
        };
        // Repeats 2130968639 and 2130968640, the first two values of group35, but at indices 1 and
        // 2 because 16842964 comes first.
        attrIdsGroup78 = new int[]{
            16842964, 2130968639, 2130968640,
        };
        attrIdsGroup79 = new int[]{
            16842960, 16842994, 16842995,
        };
        // This is the last assignment in the block; once it completes, all eighty attrIdsGroup
        // fields are set and class initialization can finish.
        attrIdsGroup80 = new int[]{
            2130968576, 2130968636, 2130968918,
        };
    }

}
