package com.fenrovo.opengl;

import android.graphics.Color;

import com.zenmevia.game.Util;

/**
 * A colour that follows a list of colours at stops along a value, such as the hour of the day.
 */
public class ColorFader
{
	public int color;
	
	/**
	 * Sets color to the blend of the two colours whose stops enclose value and returns it.
	 */
	public int fade(float[] stops, int[] colors, float value)
	{
		// The search stops at the first stop at or above value, and never goes past the last pair.
		// For example, hour 7 blends the colours at 6.5 and 8.
		int i = 1;
		while (i < stops.length - 1 && value > stops[i]) i++;
		color = Util.colorTransition(colors[i - 1], colors[i], Util.rangePercent(value, stops[i - 1], stops[i]));
		return color;
	}
	
	public float r()
	{
		return Color.red(color) / 255.0f;
	}
	
	public float g()
	{
		return Color.green(color) / 255.0f;
	}
	
	public float b()
	{
		return Color.blue(color) / 255.0f;
	}
}
