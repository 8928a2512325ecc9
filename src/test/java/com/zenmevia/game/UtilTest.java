/*
 * Checks the Util helpers: clamped range fractions in both directions, per-channel colour blending
 * and multiplying, and random picks.
 */
package com.zenmevia.game;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	@Test
	public void rangePercentIsClampedAndWorksBothWays()
	{
		assertEquals(0.25f, Util.rangePercent(15, 10, 30), 1e-6);
		assertEquals(0, Util.rangePercent(5, 10, 30), 1e-6);
		assertEquals(1, Util.rangePercent(35, 10, 30), 1e-6);
		// With a reversed range from 2.5 to 1.5, the value 2 lies halfway, giving 0.5, while 1
		// lies past the end and is clamped to 1.
		assertEquals(0.5f, Util.rangePercent(2, 2.5f, 1.5f), 1e-6);
		assertEquals(1, Util.rangePercent(1, 2.5f, 1.5f), 1e-6);
		assertEquals(0.75f, Util.invertedRangePercent(15, 10, 30), 1e-6);
	}
	
	@Test
	public void coloursBlendAndMultiplyPerChannel()
	{
		assertEquals(0xFF102030, Util.colorTransition(0xFF102030, 0x00FFFFFF, 0));
		// Each channel moves halfway: alpha from FF to 00 gives 80, and the colour channels from
		// 00 towards FF, 80 and 40 give 80, 40 and 20.
		assertEquals(0x80804020, Util.colorTransition(0xFF000000, 0x00FF8040, 0.5f));
		// The product matches channel × channel / 255: FF × 7F gives 7F, 80 × 7F is about 63.7 and
		// gives 3F, and 00 stays 00.
		assertEquals(0xFF7F3F00, Util.colorMultiply(0xFFFF8000, 0xFF7F7F7F));
		Random rand = new Random(1);
		// A seeded Random makes the draws repeatable. Every random colour must be fully opaque.
		for (int i = 0; i < 20; i++) assertEquals(0xFF, Util.getRandomColor(rand) >>> 24);
		List<Integer> list = Arrays.asList(1, 2, 3);
		for (int i = 0; i < 20; i++) assertTrue(list.contains(Util.getRandom(list, rand)));
	}
}
