package com.zenmevia.game;

import android.graphics.Color;

import java.util.List;
import java.util.Random;

/**
 * Small numeric and colour helpers.
 */
public class Util {
	
	/**
	 * share of value on the way from start to stop, clamped to 0..1 (start may lie above stop)
	 */
	public static float rangePercent(float value, float start, float stop) {
		// e.g. value 15 from 10 to 30 gives 0.25, from 30 to 10 gives 0.75
		float p = (value - start) / (stop - start);
		if (p < 0) return 0;
		if (p > 1) return 1;
		return p;
	}
	
	public static float invertedRangePercent(float value, float start, float stop) {
		return 1F - rangePercent(value, start, stop);
	}
	
	/**
	 * blends two ARGB colours channel by channel: percent 0 gives from, 1 gives to
	 */
	public static int colorTransition(int from, int to, float percent) {
		// each channel is rounded: from 0 to 255 at 0.5 gives 128
		return Color.argb(Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * percent),
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * percent),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * percent),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * percent));
	}
	
	/**
	 * multiplies two ARGB colours channel by channel, as a light tints a surface
	 */
	public static int colorMultiply(int a, int b) {
		// integer division truncates: 128 * 128 / 255 gives 64; a channel of 255 leaves the other
		// unchanged
		return Color.argb(Color.alpha(a) * Color.alpha(b) / 255, Color.red(a) * Color.red(b) / 255,
				Color.green(a) * Color.green(b) / 255, Color.blue(a) * Color.blue(b) / 255);
	}
	
	/**
	 * an opaque colour with random channels
	 */
	public static int getRandomColor(Random rand) {
		// nextInt covers all 24 colour bits; the or sets alpha to 255
		return 0xFF000000 | rand.nextInt(0x1000000);
	}
	
	public static <T> T getRandom(List<T> list, Random rand) {
		// an empty list makes nextInt throw
		return list.get(rand.nextInt(list.size()));
	}
}
