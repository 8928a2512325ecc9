/*
 * Runs a GameView on a GameThread under Robolectric and drives it with touch events. It checks
 * that creating the surface calls init once and starts the frame loop, and that buttons matching
 * the game state highlight and set the command. It also checks that an open window scrolls,
 * selects a line and closes, and that taps, swipes, pinch zoom and panning update the view's
 * fields.
 */
package com.zenmevia.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	GameView v;

	MotionEvent touch(int action, float x, float y) {
		// Each event takes its time from SystemClock, so later() moves the time stamped on the
		// events that follow.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.onTouchEvent(e);
		return e;
	}

	void later(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void gameViewDrivenByGameThread() throws Exception {
		Game g = new Game();
		g.gameState = 1;
		GameThread gt = new GameThread(Robolectric.buildActivity(Activity.class).setup().get(), g);
		AtomicInteger inits = new AtomicInteger(), updates = new AtomicInteger();
		v = new GameView(gt) {
			public void init() { inits.incrementAndGet(); }
			public void update() { updates.incrementAndGet(); }
		};
		gt.view = v;
		v.layout(0, 0, 800, 600);
		v.surfaceCreated(v.getHolder());
		// A second surfaceCreated must not call init again; GameThread.init starts the thread only
		// while it is still new.
		v.surfaceCreated(v.getHolder());
		assertEquals(1, inits.get());
		assertEquals(800, v.vpWidth, 0);
		// Updates run on the frame thread, one per loop followed by a 40 ms sleep, so this polls
		// for up to about a second until two have happened.
		for (int i = 0; i < 100 && updates.get() < 2; i++) Thread.sleep(10);
		// Clearing running ends the loop after its current sleep.
		gt.running = false;
		assertTrue(gt.ready && updates.get() >= 2);
		later(1000);

		ArrayList<Object> drawn = new ArrayList<Object>();
		// The game state is 1 and Other is built with 2 where Go has 1, so only Go is expected to
		// highlight and draw.
		Button go = new Button("Go", 7, 1, 0, 0, 0, 100, 50) { public void draw(Canvas c) { drawn.add(this); super.draw(c); } };
		Button other = new Button("Other", 8, 2, 0, 0, 0, 100, 50) { public void draw(Canvas c) { drawn.add(this); } };
		// 20 lines of height 20 make 400 pixels of content in a window 100 high; draw is
		// overridden, so the null lines are never drawn.
		Window w = new Window(new String[20], 100, 100, 200, 100, 20) { public void draw(Canvas c) { drawn.add(this); } };
		v.components.add(other);
		v.components.add(go);
		v.windows.add(w);
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		assertTrue(go.highlighted && !other.highlighted);
		touch(MotionEvent.ACTION_UP, 50, 25);
		assertEquals(7, v.command);
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		touch(MotionEvent.ACTION_UP, 500, 500);
		assertEquals(0, v.command);
		assertFalse(go.highlighted);

		w.active = true;
		v.canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		v.updateComponents();
		assertEquals(2, drawn.size());
		// The window is drawn after the components.
		assertSame(w, drawn.get(1));
		touch(MotionEvent.ACTION_DOWN, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 150, 110);
		touch(MotionEvent.ACTION_UP, 150, 110);
		// The 40-pixel upward drag leaves scrollY at 40, which differs from pressScrollY, so the
		// release selects nothing.
		assertEquals(40, w.scrollY);
		assertEquals(-1, w.selected);
		touch(MotionEvent.ACTION_DOWN, 150, 110);
		touch(MotionEvent.ACTION_UP, 150, 110);
		// (110 - 100 + 40) / 20 = 2 is the line under the finger.
		assertEquals(2, w.selected);
		// A press outside the open window closes it.
		touch(MotionEvent.ACTION_DOWN, 10, 500);
		assertTrue(v.closedWindow && !w.active);
		later(100);
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		assertTrue(v.exitOnTouch && !go.highlighted);

		later(500);
		touch(MotionEvent.ACTION_DOWN, 400, 400);
		later(100);
		touch(MotionEvent.ACTION_UP, 400, 400);
		assertTrue(v.screenTapped);
		touch(MotionEvent.ACTION_DOWN, 400, 400);
		touch(MotionEvent.ACTION_MOVE, 450, 400);
		assertTrue(v.swipe);

		v.onZoom(pinch(300, 500));
		v.onZoom(pinch(220, 580));
		assertEquals(1.5F, v.zoomFactor, 0.01F);
		assertEquals(800 / 1.5F, v.vpWidth, 0.1F);
		v.onPan(touch(MotionEvent.ACTION_MOVE, 900, 900));
		// Panning is clamped: a far move pins the viewport to the top left, and a move to (0, 0)
		// pins it to the right edge.
		assertEquals(0, v.vpLeft, 0);
		assertEquals(0, v.vpTop, 0);
		v.onPan(touch(MotionEvent.ACTION_MOVE, 0, 0));
		assertEquals(800 - v.vpWidth, v.vpLeft, 0.01F);
		assertEquals(400, v.zx(v.rx(400)), 0.01F);
		assertEquals(300, v.zy(v.ry(300)), 0.01F);
	}

	MotionEvent pinch(float a, float b) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = a;
		// y is 0.75 times x, which keeps both pointers on the diagonal of the 800 x 600 view.
		coords[0].y = a * 0.75F;
		coords[1].x = b;
		coords[1].y = b * 0.75F;
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
