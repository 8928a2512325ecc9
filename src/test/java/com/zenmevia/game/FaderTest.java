/*
 * Steps a Fader built on a default Game, whose 40 ms frame delay sets how many ticks a duration
 * takes, and checks its value, percentages and end.
 */
package com.zenmevia.game;

import static org.junit.Assert.*;

import org.junit.Test;

public class FaderTest {
	Fader f = new Fader(new Game());

	/**
	 * Capped at 1000 ticks, so a fade that never ends fails the count instead of hanging.
	 */
	int cycles() {
		int n = 0;
		while (f.fading && n < 1000) {
			f.fade();
			n++;
		}
		return n;
	}

	@Test
	public void fadesByTimeAndTicks() {
		f.rangeStops = new int[] {50, 100};
		f.start(0, 100, 400);
		f.fade();
		f.fade(2);
		// 400 ms at 40 ms per frame is 10 ticks; fade() plus fade(2) make 3, giving 30 of 100, and
		// 30 is 0.6 of the first range, 0 to 50.
		assertEquals(30, f.value);
		assertEquals(0.3F, f.percent, 1e-5F);
		assertEquals(0.7F, f.invertedPercent, 1e-5F);
		assertEquals(0.6F, f.rangePercent(0), 1e-5F);
		assertEquals(1F, f.invertedRangePercent(1), 1e-5F);
		assertEquals(0.5F, f.partPercent(0.2F, 0.4F), 1e-5F);
		assertEquals(0.5F, f.rangePartPercent(0, 0.4F, 0.8F), 1e-5F);
		assertFalse(f.faded());
		f.fade(10);
		assertTrue(f.faded());
		assertEquals(100, f.value);
		f.reset();
		assertFalse(f.faded());
		assertEquals(0, f.value);
	}

	@Test
	public void smallStepEnds() {
		f.start(0, 10, 1000);
		// 1000 / 40 = 25 ticks, whatever the distance.
		assertEquals(25, cycles());
		assertTrue(f.faded());
	}

	@Test
	public void fullRangeTakesItsCycles() {
		f.start(0, 255, 1000);
		assertEquals(25, cycles());
		assertEquals(255, f.value);
	}

	@Test
	public void durationBelowFrameDelay() {
		f.start(0, 10, 20);
		assertEquals(1, cycles());
		assertTrue(f.faded());
	}

	@Test
	public void percentFromStartToStopBothWays() {
		f.start(100, 200, 400);
		f.fade();
		assertEquals(0.1F, f.percent, 1e-5F);
		cycles();
		assertEquals(1F, f.percent, 0);
		f.start(255, 100, 400);
		f.fade(5);
		assertEquals(0.5F, f.percent, 1e-5F);
		cycles();
		assertEquals(1F, f.percent, 0);
		assertEquals(0F, f.invertedPercent, 0);
	}
}
