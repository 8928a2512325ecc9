package com.zenmevia.game;

import android.app.Activity;
import android.graphics.Canvas;

/**
 * the game thread: every frame it lets the game view update and draws its components
 */
public class GameThread extends Thread {
	public Activity ga;			// activity the game view belongs to
	public Game g;				// the game-specific object
	public float density;		// display density
	public boolean ready;		// thread initialised
	public boolean loading;		// game still loading (the thread is initialised again)
	public boolean running;		// frame loop running
	public GameView view;		// view updated and drawn each frame (set by the game)

	/**
	 * default constructor
	 * @param ga activity the game view belongs to
	 * @param g a reference to the game-specific object which extends the Game class
	 */
	public GameThread(Activity ga, Game g) {
		this.ga = ga;
		this.g = g;
		// density is read once here, so the thread keeps the value from construction
		density = ga.getResources().getDisplayMetrics().density;
	}

	/**
	 * makes the thread ready and starts its frame loop (only once)
	 */
	public void init() {
		ready = true;
		// a Thread can be started only once, so a repeated init only sets ready again
		if (getState() == State.NEW) {
			running = true;
			start();
		}
	}

	public void run() {
		while (running) {
			// until a view is set and ready, the loop only sleeps
			if (view != null && view.ready) {
				view.update();
				Canvas c = view.holder.lockCanvas();
				// no canvas while the surface is not available: nothing is drawn
				if (c != null) {
					view.canvas = c;
					view.updateComponents();
					view.holder.unlockCanvasAndPost(c);
				}
			}
			try {
				// update and draw time is not subtracted, so a frame lasts at least frameDelay
				sleep(g.frameDelay);
			} catch (InterruptedException e) {
				// an interrupt ends the loop for good: init will not restart it, as the state is
				// no longer NEW
				running = false;
			}
		}
	}
}
