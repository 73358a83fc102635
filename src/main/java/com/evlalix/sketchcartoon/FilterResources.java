/*
 * Holds the fixed drawable IDs for the editor's background and for its 90 style thumbnails as
 * public static fields that other classes read directly; ThemeAdapter turns each entry of themes
 * into one grid cell through ImageView.setImageResource.
 */
package com.evlalix.sketchcartoon;

import com.photoarteffect.photocartooneditor.R;

/**
 * Has only static fields and no methods. The fields are public and not final, so any class can
 * reassign them, and every reader sees the one shared copy. The test expects a style grid of 90
 * cells, which is the length of themes, so adding or removing a thumbnail changes that count and
 * shifts which style each grid position stands for.
 */
public class FilterResources {
    /**
     * A single drawable ID rather than an array, kept as a plain int like the thumbnails; since it
     * is not final, a reassignment changes what every later reader gets.
     */
    public static int backgroundResource = R.drawable.background;
    // One thumbnail for each style, in the order of ArtifactActivity.filterNames
    public static int[] themes = {
            R.drawable.theme_01, R.drawable.theme_02, R.drawable.theme_03, R.drawable.theme_04,
            R.drawable.theme_05, R.drawable.theme_06, R.drawable.theme_07, R.drawable.theme_08,
            R.drawable.theme_09, R.drawable.theme_10, R.drawable.theme_11, R.drawable.theme_12,
            R.drawable.theme_13, R.drawable.theme_14, R.drawable.theme_15, R.drawable.theme_16,
            R.drawable.theme_17, R.drawable.theme_18, R.drawable.theme_19, R.drawable.theme_20,
            R.drawable.theme_21, R.drawable.theme_22, R.drawable.theme_23, R.drawable.theme_24,
            R.drawable.theme_25, R.drawable.theme_26, R.drawable.theme_27, R.drawable.theme_28,
            R.drawable.theme_29, R.drawable.theme_30, R.drawable.theme_31, R.drawable.theme_32,
            R.drawable.theme_33, R.drawable.theme_34, R.drawable.theme_35, R.drawable.theme_36,
            R.drawable.theme_37, R.drawable.theme_38, R.drawable.theme_39, R.drawable.theme_40,
            R.drawable.theme_41, R.drawable.theme_42, R.drawable.theme_43, R.drawable.theme_44,
            R.drawable.theme_45, R.drawable.theme_46, R.drawable.theme_47, R.drawable.theme_48,
            R.drawable.theme_49, R.drawable.theme_50, R.drawable.theme_51, R.drawable.theme_52,
            R.drawable.theme_53, R.drawable.theme_54, R.drawable.theme_55, R.drawable.theme_56,
            R.drawable.theme_57, R.drawable.theme_58, R.drawable.theme_59, R.drawable.theme_60,
            R.drawable.theme_61, R.drawable.theme_62, R.drawable.theme_63, R.drawable.theme_64,
            R.drawable.theme_65, R.drawable.theme_66, R.drawable.theme_67, R.drawable.theme_68,
            R.drawable.theme_69, R.drawable.theme_70, R.drawable.theme_71, R.drawable.theme_72,
            R.drawable.theme_73, R.drawable.theme_74, R.drawable.theme_75, R.drawable.theme_76,
            R.drawable.theme_77, R.drawable.theme_78, R.drawable.theme_79, R.drawable.theme_80,
            R.drawable.theme_81, R.drawable.theme_82, R.drawable.theme_83, R.drawable.theme_84,
            R.drawable.theme_85, R.drawable.theme_86, R.drawable.theme_87, R.drawable.theme_88,
            R.drawable.theme_89, R.drawable.theme_90
    };
}
