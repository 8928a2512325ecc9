package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * a window of text lines: dragging scrolls it, a press and release without scrolling selects a line
 */
public class Window {
	public boolean active;		// open
	public String[] lines;
	public int left, top, width, height;
	public int lineHeight;
	public int scrollY;			// content offset
	public int selected = -1;	// line last selected
	private boolean dragging;	// pressed and not released
	private int pressScrollY;	// content offset at the press
	public Paint paint = new Paint();

	public Window(String[] lines, int left, int top, int width, int height, int lineHeight) {
		this.lines = lines;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.lineHeight = lineHeight;
		// integer division: a line height of 20 gives text size 13
		paint.setTextSize(lineHeight * 2 / 3);
	}

	public int getWindowLeft() {
		return left;
	}

	public int getWindowTop() {
		return top;
	}

	public int getWindowWidth() {
		return width;
	}

	public int getWindowHeight() {
		return height;
	}

	/**
	 * moves the content while dragged, kept within the content's height
	 */
	public void scroll(int dy) {
		if (dragging) {
			// upper bound is content height minus window height: 20 lines of 20 in a 100 high
			// window allow 0..300; content shorter than the window makes the bound negative and
			// max keeps 0
			scrollY = Math.max(0, Math.min(scrollY + dy, lines.length * lineHeight - height));
		}
	}

	public void stopScrolling() {
		dragging = false;
	}

	public void onActionDown(float x, float y) {
		dragging = true;
		// kept so onActionUp can tell a tap from a drag
		pressScrollY = scrollY;
	}

	/**
	 * selects the line under the finger unless the content was scrolled since the press
	 */
	public void onActionUp(float x, float y) {
		int line = ((int)y - top + scrollY) / lineHeight;
		// any scroll since the press cancels the selection, unless it came back to the same offset
		if (scrollY == pressScrollY && line >= 0 && line < lines.length) {
			selected = line;
		}
	}

	public void draw(Canvas canvas) {
		// save and restore keep the clip to this window, so later drawing is not cut
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(left, top, left + width, top + height, paint);
		for (int i = 0; i < lines.length; i++) {
			paint.setColor(i == selected ? Color.YELLOW : Color.WHITE);
			// the baseline sits a quarter line above the bottom of each line, moved up by scrollY
			canvas.drawText(lines[i], left + lineHeight / 4, top + (i + 1) * lineHeight - scrollY - lineHeight / 4, paint);
		}
		canvas.restore();
	}
}
