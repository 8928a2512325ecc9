package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * a text component which issues its command when pressed and released
 */
public class Button {
	public String text;
	public int command;			// command issued when the button is released
	public int gameState;		// game state the button shows in (0 = any)
	public int runState;		// run state the button shows in (0 = any)
	public int left, top, width, height;
	public boolean active = true;
	public boolean highlighted;	// pressed
	public Paint paint = new Paint();

	public Button(String text, int command, int gameState, int runState, int left, int top, int width, int height) {
		this.text = text;
		this.command = command;
		this.gameState = gameState;
		this.runState = runState;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		// The text is half the button's height; integer division, so 25 gives 12.
		paint.setTextSize(height / 2);
	}

	public boolean isActive() {
		return active;
	}

	public int getGameState() {
		return gameState;
	}

	public int getCommand() {
		return command;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * returns whether the button is active, shows in the given states and holds the point
	 */
	public boolean active(int x, int y, int gameState, int runState) {
		// Bounds are strict, so a point on an edge is outside. A state of 0 matches any state.
		return active && (this.gameState == 0 || this.gameState == gameState) && (this.runState == 0 || this.runState == runState)
				&& x > left && y > top && x < left + width && y < top + height;
	}

	/**
	 * draws the box and the text (inverted while highlighted)
	 */
	public void draw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		// Filled while highlighted, outlined otherwise; the text is then black on white.
		paint.setStyle(highlighted ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRect(left, top, left + width, top + height, paint);
		paint.setColor(highlighted ? Color.BLACK : Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		// Integer arithmetic: height 30 puts the text 7 from the left and its baseline 20 below
		// the top.
		canvas.drawText(text, left + height / 4, top + height * 2 / 3, paint);
	}
}
