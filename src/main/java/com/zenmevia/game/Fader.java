package com.zenmevia.game;

import java.io.Serializable;

/**
 * the Fader class is a tool for creating fade effects in the game.
 * It can be used to fade volume, image color intensity, transparency,
 * or anything that has an integer-based "on/off" percentage.
 */
public class Fader implements Serializable {
	private static final long serialVersionUID = 1L;

	Game g;
	public static int FADEMODE_MILLIS = 1;
	public static int FADEMODE_TICKS = 2;
	
	public int mode;			// current mode in which the fader is operating (either FADEMODE_MILLIS or FADEMODE_TICKS)
	public int startValue;		// value to start from
	public boolean fading;		// currently fading
	public int value;			// current value (integer)
	public int stopValue;		// value to fade to
	public int[] rangeStops;	// value breaks in a specific range (from startValue to stopValue)
	public float percent;		// percentage complete from startValue to stopValue
	public float invertedPercent;
	private float realValue; 	// current value as float (needed for exact accounting on sub-integer steps)
	private float fadeStep;		// amount added to real value per cycle
	private float cyclesLeft;	// cycles until the fade ends
	private boolean started;
	
	/**
	 * default constructor
	 * @param g a reference to the game-specific object which extends the Game class
	 */
	public Fader(Game g) {
		this.g = g;
		this.mode = FADEMODE_MILLIS;
	}
	
	/**
	 * start a new fade calculation
	 * @param startValue value to start fading from
	 * @param stopValue value to stop fading at
	 * @param duration time in milliseconds the fading should take
	 */
	public void start(int startValue, int stopValue, int duration) {
		this.startValue = startValue;
		realValue = startValue;
		value = startValue;
		this.stopValue= stopValue;
		// The step is the float share per cycle. For example 0 to 255 over 1000 ms at frameDelay
		// 40 gives 255 / 25 = 10.2, and the fade ends after its 25 cycles even when the float sum
		// falls just short of stopValue.
		cyclesLeft = (float)duration / g.frameDelay;
		fadeStep = (stopValue - startValue) / cyclesLeft;
		percent = 0;
		invertedPercent = 1;
		fading = true;
		started = true;
	}
	
	/**
	 * resets the current fade calculation (sets fading to false and value to zero)
	 */
	public void reset() {
		value = 0;
		fading = false;
		started = false;
	}
	
	/**
	 * processes one cycle of fading
	 */
	public void fade(float pieces) {
		if (fading) {
			realValue += fadeStep * pieces;
			cyclesLeft -= pieces;
			// The fade ends when its cycles are done or the value reaches stopValue.
			if (cyclesLeft <= 0 || (fadeStep > 0 && realValue >= stopValue) || (fadeStep < 0 && realValue <= stopValue)) {
				// Snapping to stopValue keeps an overshoot from the last step out of value and
				// percent, so faded() can match exactly.
				realValue = stopValue;
				value = stopValue;
				fading = false;
			} else {
				// The cast truncates toward zero, so value lags realValue by up to one unit until
				// the final snap.
				value = (int)realValue;
			}
			// Percent runs from 0 at startValue to 1 at stopValue, fading up or down.
			if (stopValue < startValue) {
				// fade down
				percent = (startValue - realValue) / (startValue - stopValue);
			} else {
				// fade up
				percent = (realValue - startValue) / (stopValue - startValue);
			}
			invertedPercent = 1F -  percent;
		}
	}
	
	/**
	 * processes one cycle of fading
	 */
	public void fade() {
		fade(1);
	}
	
	/**
	 * returns whether a fade calculation was started and if it is complete (if the current value equals the end value)
	 */
	public boolean faded() {
		// Compares the integer value, so faded() is true as soon as the truncated value reaches
		// stopValue, which can happen one cycle before fading turns false.
		return (started && value == stopValue);
	}
	
	/**
	 * calculates and returns percentage of current value in a specific range (from startValue to stopValue)
	 * @param range position/nth range to calculate percentage for
	 * @return float percentage value of current value between the start and end value of the specified range
	 */
	public float rangePercent(int range) {
		// Range 0 is bounded below by 0, not by startValue. rangeStops must be set and hold at
		// least range + 1 entries, or this throws.
		if (range <= 0) {
			if (realValue > 0 && realValue < rangeStops[range]) {
				return realValue / rangeStops[range];
			} else {
				if (realValue <= 0) {
					return 0;
				} else {
					return 1;
				}
			}
		} else {
			// Range n runs between stops n-1 and n. For example with stops {100, 200} and
			// realValue 150, range 1 gives 0.5. Equal adjacent stops never enter this branch, so
			// there is no division by zero.
			if (realValue > rangeStops[range - 1] && realValue < rangeStops[range]) {
				return (realValue - rangeStops[range - 1]) / (rangeStops[range] - rangeStops[range - 1]);
			} else {
				if (realValue <= rangeStops[range - 1]) {
					return 0;
				} else {
					return 1;
				}
			}
		}
	}
	
	/**
	 * calculates and returns inverse percentage of current value in a specific range (from startValue to stopValue)
	 * @param range position/nth range to calculate percentage for
	 * @return float inverse percentage value of current value between the start and end value of the specified range
	 */
	public float invertedRangePercent(int range) {
		return (1F - rangePercent(range));
	}
	
	/**
	 * calculates and returns percentage of current value in a specified range
	 * @param range range to check
	 * @param start percentage of range to start at
	 * @param stop percentage of range to stop at
	 * @return float percentage between start and stop in specified range
	 */
	public float rangePartPercent(int range, float start, float stop) {
		float fp = rangePercent(range);
		// Outside the open interval the result clamps to 0 or 1. The stop must be greater than the
		// start, or the result is always 0 or 1.
		if (fp > start && fp < stop) {
			return (fp - start) / (stop - start);
		} else {
			if (fp <= start) {
				return 0F;
			} else {
				return 1F;
			}
		}
	}
	
	/**
	 * calculates and returns inverse percentage of current value in a specific range (from startValue to stopValue)
	 * @param range position/nth range to calculate percentage for
	 * @param start percentage of range to start at
	 * @param stop percentage of range to stop at
	 * @return float inverse percentage value of current value between the start and end value of the specified range
	 */
	public float invertedRangePartPercent(int range, float start, float stop) {
		return (1F - rangePartPercent(range, start, stop));
	}
	
	/**
	 * calculates and returns percentage of current fade in a specified range
	 * @param start percentage of range to start at (0%-100%)
	 * @param stop percentage of range to stop at (0%-100%)
	 * @return float percentage between start and stop
	 */
	public float partPercent(float start, float stop) {
		if (percent > start && percent < stop) {
			return (percent - start) / (stop - start);
		} else {
			if (percent <= start) {
				return 0F;
			} else {
				return 1F;
			}
		}
	}
	
	/**
	 * calculates and returns inverse percentage of current fade in a specified range
	 * @param start percentage of range to start at (0%-100%)
	 * @param stop percentage of range to stop at (0%-100%)
	 * @return float inverse percentage between start and stop
	 */
	public float invertedPartPercent(float start, float stop) {
		return (1F - partPercent(start, stop));
	}
}
