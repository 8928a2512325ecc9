/*
 * Holds the integer codes for color and direction modes that BaseParticle compares against its
 * settings with ==, plus fixed ARGB palettes. The codes in each group must stay distinct.
 */
package com.fenrovo.flowermania;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

public class Const {
	
	// color modes
	public static final int COLORMODE_SKY = 0;
	public static final int COLORMODE_RANDOM = 1;
	public static final int COLORMODE_DARK = 2;
	public static final int COLORMODE_LIGHT = 3;
	public static final int COLORMODE_CUSTOM = 4;
	
	// direction modes
	public static final int DIR_DOWN = 0;
	public static final int DIR_UP = 1;
	public static final int DIR_TOWARDS = 2;
	public static final int DIR_AWAY = 3;
	
	/**
	 * Not final and not assigned in this class, so it stays null until set elsewhere.
	 */
	public static int[] currentColors;
	
	/**
	 * Colors are ARGB ints with alpha 0xFF, so every entry is fully opaque.
	 */
	public static final int[] colorsRandom = {Color.RED, 0xFF009900, Color.BLUE, 0xFFAA0044, 0xFF00AABB, 0xFF9900FF};
	public static final int[] colorsDark = {0xFF220000, 0xFF003300, 0xFF000033, 0xFF220011, 0xFF001122, 0xFF990033,};
	public static final int[] colorsLight = {Color.WHITE, 0xFFFF99FF, 0xFFAAFFFF, 0xFFAAFFFF, 0xFFAACCFF, 0xFFEEAAFF,};
	
	/**
	 * Arrays.asList gives fixed-size lists; add or remove throws UnsupportedOperationException.
	 */
	public static final List<Integer> pastelColors = Arrays.asList(0xFFFF9999, 0xFF99FF99, 0xFF9999FF, 0xFFFFFF99, 0xFF99FFFF, 0xFFFF99FF);
	public static final List<Integer> neonColors = Arrays.asList(0xFFFF0022, 0xFF00FF44, 0xFF0044FF, 0xFFFF00FF, 0xFFFFAA00, 0xFF22FFAA);
	public static final List<Integer> purpleColors = Arrays.asList(0xFFFF33FF, 0xFF9933FF, 0xFFFF3344, 0xFFFF11AA, 0xFFAA22FF);
	public static final List<Integer> fireColors = Arrays.asList(0xFFFF0000, 0xFFFFEE00, 0xFFFF3300, 0xFFFF0011, 0xFFFF9900);
	
	public static final List<Integer> colors1 = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);
	
}
