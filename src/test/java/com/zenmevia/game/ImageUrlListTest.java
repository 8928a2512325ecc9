/*
 * Tests for ImageUrlList: the order in which getImageUrl hands out URLs filtered by level, repeats
 * within a cycle, and reset.
 */
package com.zenmevia.game;

import static org.junit.Assert.*;

import java.util.HashSet;

import org.junit.Test;

public class ImageUrlListTest {
	ImageUrlList list = new ImageUrlList();

	void add(String... urls) {
		// Takes the level from the first digit, so "2b" gets level '2' − '0' = 2.
		for (String url : urls) list.add(new ImageUrl(url.charAt(0) - '0', url, ""));
	}

	String next(boolean random, int... levels) {
		return list.getImageUrl(levels, random).url;
	}

	@Test
	public void inOrderByLevelsThenCycleAgain() {
		add("1a", "2b", "1c", "3d");
		assertEquals("1a", next(false, 1));
		assertEquals("1c", next(false, 1));
		assertEquals("1a", next(false, 1));
		assertEquals("2b", next(false, 2, 3));
		assertEquals("3d", next(false, 2, 3));
	}

	@Test
	public void randomWithoutRepeatsInACycle() {
		add("1a", "1b", "1c", "1d", "1e", "2f");
		HashSet<String> cycle = new HashSet<String>();
		for (int i = 0; i < 5; i++) cycle.add(next(true, 1));
		assertEquals(5, cycle.size());
		// There are only five level-1 URLs, so this sixth draw starts a new cycle and must repeat
		// one of them, never "2f".
		assertTrue(cycle.contains(next(true, 1)));
	}

	@Test
	public void resetStartsTheCycleAgain() {
		add("1a", "1b", "1c");
		next(false, 1);
		next(false, 1);
		list.reset();
		assertEquals("1a", next(false, 1));
	}
}
