package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	protected int command;				// global command issued
	protected int action;				// latest touch interaction of user with screen
	protected int deltaX;				// x-value change of recent touch action
	protected int deltaY;				// y-value change of recent touch action
	protected int lastX;				// last x-value initiating action from user (touch screen)
	protected int lastY;				// last y-value initiating action from user (touch screen)
	public long lastTouchTime;			// timestamp of recent action
	public long lastWindowCloseTime;	// timestamp of when a window was closed (to prevent "bounce" through from windows closing)
	public boolean exitOnTouch;			// if user touch should skip any further operations
	public boolean closedWindow;		// if user touch action closed a window
	public boolean screenTapped;		// simple detection of whether user tapped the screen
	public int width;					// width of view
	public int height;					// height of view
	
	public float zoomFactor = 1;		// current level of zoom (used to scale everything) - 1 = 100%
	public float vpLeft;				// view port left edge when zoomed in
	public float vpTop;					// view port top edge when zoomed in
	public float vpWidth;				// view port width when zoomed in
	public float vpHeight;				// view port height when zoomed in
	public float currentPinchDistance;	// current (latest) pinch distance (relative size of pinch action with fingers on screen)
	public float lastPinchDistance;		// last registered pinch distance
	public boolean swipe;
	
	public Paint paint = new Paint();			// used for drawing images
	
	public boolean zoom;		// if view is zoomed in or out
	protected Canvas canvas;	// main canvas renderer of game
	protected GameThread gt;	// game thread
	public boolean ready;		// ready to draw
	protected ArrayList<Button> components;	// text components
	public Button lastTouchedText; 	// text that was last touched by user
	protected ArrayList<Window> windows;	// window components
	public Window activeWindow;
	public Window lastTouchedWindow;
	protected SurfaceHolder holder;
	
	/**
	 * default constructor
	 * 
	 * @param gt  main game thread object
	 */
	public GameView(GameThread gt) {
		super(gt.ga);
		this.gt = gt;
		ready = false;
		lastTouchedText = null;
		holder = getHolder();
		holder.addCallback(this);
		components = new ArrayList<Button>();
		windows = new ArrayList<Window>();
	}
	
	/**
	 * method must be implemented by an object which extends this class (ie: {@link GameView} instances)
	 */
	public void init() {
		
	}
	
	/**
	 * method must be implemented by an object which extends this class (ie: {@link GameView} instances)
	 */
	public void update() {
		
	}
	
	public void updateComponents() {
		// running through text components...
		for (Button button : components) {
			if (button.isActive()) {
				// A game state or run state of 0 on a button acts as a wildcard that matches any
				// current state.
				if (button.getGameState() == 0 || button.getGameState() == gt.g.gameState) {
					if (button.runState == 0 || button.runState == gt.g.runState) {			
						button.draw(canvas);
					}
				}
			}
		}
		// Windows are drawn after buttons, so they appear on top of them.
		for (Window w : windows) {
			if (w.active) {
				w.draw(canvas);
			}
		}
	}
	
	/**
	 * Maps a screen-space coordinate into zoomed view space. rx and ry below go the other way,
	 * from a raw touch position into view-port coordinates.
	 */
	public float zx(float percent) {
		return (percent - vpLeft) * zoomFactor;
	}
	
	public float zy(float percent) {
		return (percent - vpTop) * zoomFactor;
	}
	
	public float rx(float raw) {
		// For example with width 1000, vpLeft 250 and vpWidth 500, a touch at x 500 maps to 250 +
		// 0.5 * 500 = 500.
		return vpLeft + (raw / width) * vpWidth;
	}
	
	public float ry(float raw) {
		return vpTop + (raw / height) * vpHeight;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against repeat surface creation, so init() and the view-port reset run only once
		// per ready cycle. surfaceDestroyed clears the flag.
		if (!ready) {
			ready = true;
			width = this.getWidth();
			height = this.getHeight();
			vpLeft = 0;
			vpTop = 0;
			vpWidth = width;
			vpHeight = height;
			init();
		}
		// The thread is initialised again whenever it is not ready or is still loading, not only
		// on the first surface creation.
		if (!gt.ready || gt.loading) {
			gt.init();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		ready = false;
	}
	
	public void onZoom(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				// Both pointers must lie strictly inside the view, with neither coordinate at the
				// edge. The distance on each axis must also exceed 10 density-scaled pixels, so
				// nearly aligned fingers are ignored.
				if (event.getX(0) > 1 && event.getX(1) > 1 && event.getY(0) > 1 && event.getY(1) > 1) {
					if (event.getX(0) < width && event.getX(1) < width && event.getY(0) < height && event.getY(1) < height) {
						if (event.getX(0) != event.getX(1) && event.getY(0) != event.getY(1)) {
							float xd = event.getX(0) - event.getX(1);
							float yd = event.getY(0) - event.getY(1);
							if (Math.abs(xd) > (gt.density * 10) && Math.abs(yd) > (gt.density * 10)) {
								currentPinchDistance = (float)Math.sqrt((xd * xd) + (yd * yd));
								// The first qualifying move only records a baseline.
								// lastPinchDistance is reset to 0 on ACTION_UP, so every pinch
								// starts fresh.
								if (lastPinchDistance > 0.1F) {
									zoom = true;
									// A change in finger distance equal to half the view width
									// changes the zoom by 1.0. For example with width 800,
									// spreading the fingers by 400 px takes the zoom from 1 to 2.
									zoomFactor += ((currentPinchDistance - lastPinchDistance) / (width / 2F));
									if (zoomFactor < 1F) {
										zoomFactor = 1F;
										vpLeft = 0F;
										vpTop = 0F;
										vpWidth = width;
										vpHeight = height;
									} else {
										// Shifts the origin by half the shrink in viewport size,
										// so zooming stays centred on the current viewport centre.
										// It must run before vpWidth and vpHeight are overwritten
										// below.
										vpLeft += (vpWidth - (width / zoomFactor)) / 2F;
										vpTop += (vpHeight - (height / zoomFactor)) / 2F;
										vpWidth = width / zoomFactor;
										vpHeight = height / zoomFactor;
										// Clamping keeps the viewport inside the view bounds,
										// since vpWidth is at most width while zoomFactor is 1 or
										// more.
										if (vpLeft < 0) vpLeft = 0;
										if (vpLeft > width - vpWidth) vpLeft = width - vpWidth;
										if (vpTop < 0) vpTop = 0;
										if (vpTop > height - vpHeight) vpTop = height - vpHeight;
										exitOnTouch = true;	// prevents bounce...
									}
								}
								lastPinchDistance = currentPinchDistance;
							}
						}
					}
				}
			}
		}
	}
	
	public void onPan(MotionEvent event) {
		if (action == MotionEvent.ACTION_MOVE) {
			if (lastTouchedWindow != null) {
				lastTouchedWindow.scroll(-deltaY);
			} else {
				// The drag delta is divided by the zoom, so panning follows the finger in
				// view-port units.
				vpLeft -= deltaX / zoomFactor;
				vpTop -= deltaY / zoomFactor;
				if (vpLeft < 0) vpLeft = 0;
				if (vpLeft > width - vpWidth) vpLeft = width - vpWidth;
				if (vpTop < 0) vpTop = 0;
				if (vpTop > height - vpHeight) vpTop = height - vpHeight;
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (ready) {
			exitOnTouch = false;
			closedWindow = false;
			swipe = false;
			zoom = false;
			screenTapped = false;
			command = 0;
			action = event.getAction();
			// Touches within 500 ms of a window closing are swallowed, and the per-event flags reset
			// above stay reset; a swallowed release still ends its press, with no command.
			if (lastWindowCloseTime > SystemClock.uptimeMillis() - 500) {
				Log.d("bouncetd", "no action due to recent windows closed");
				exitOnTouch = true; // we just closed a window, so don't open a new one on the same touch event!
				if (action == MotionEvent.ACTION_UP) {
					for (Button t : components) t.setHighlighted(false);
					lastPinchDistance = 0F;
					lastX = -1;
					lastY = -1;
				}
				return true;
			}
			// Cleared after the grace period, so the check above does not run against a stale
			// timestamp.
			lastWindowCloseTime = 0;
			if (action == MotionEvent.ACTION_UP) {
				// --- RELEASE --------------------------------------------------------------
				lastPinchDistance = 0F;
				zoom = false;
				if (lastTouchedWindow != null) {
					lastTouchedWindow.stopScrolling();
					lastTouchedWindow.onActionUp(event.getX(), event.getY());
					lastTouchedWindow = null;
					exitOnTouch = true;
					return true;
				}
				// close any open windows
				for (Window w : windows) {
					if (w.active) {
						lastWindowCloseTime = SystemClock.uptimeMillis();
						w.active = false;
					}
				}
				if (lastTouchedText != null) {
					for (Button t : components) {
						t.setHighlighted(false);
						// A command fires only if the release lands on the same button that was
						// pressed. Highlights on every button are cleared along the way.
						if (t.active((int)event.getX(), (int)event.getY(), gt.g.gameState, gt.g.runState)) {
							if (lastTouchedText == t) {
								command = t.getCommand();
								return true;
							}
						}
					}
					exitOnTouch = true;
				}
				// trap simple tapping of screen:
				if (SystemClock.uptimeMillis() - lastTouchTime < 200) {
					screenTapped = true;
				}
				// The value -1 marks that no press is in progress, so the next MOVE does not
				// compute a delta from a stale point.
				lastX = -1;
				lastY = -1;
			} else if (action == MotionEvent.ACTION_DOWN) {
				// --- PRESS ----------------------------------------------------------------
				lastTouchTime = SystemClock.uptimeMillis();
				lastX = (int)event.getX();
				lastY = (int)event.getY();
				// running through all open windows...
				lastTouchedWindow = null;
				for (Window w : windows) {
					if (w.active) {
						if (lastX > w.getWindowLeft() && lastY > w.getWindowTop()) {
							if (lastX < w.getWindowLeft() + w.getWindowWidth() && lastY < w.getWindowTop() + w.getWindowHeight()) {
								w.onActionDown(event.getX(), event.getY());
								lastTouchedWindow = w;
								exitOnTouch = true;
								return true;
							}
						}
						// An active window that the press misses is closed, and the flags are set
						// so that this touch does nothing else.
						w.active = false;
						lastWindowCloseTime = SystemClock.uptimeMillis();
						closedWindow = true;
						exitOnTouch = true;
					}
				}
				// running through text components...
				for (Button t : components) {
					if (t.active(lastX, lastY, gt.g.gameState, gt.g.runState)) {
						t.setHighlighted(true);
						lastTouchedText = t;
						exitOnTouch = true;
						return true;
					}
				}
				lastTouchedText = null;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// --- MOVE ---------------------------------------------------------------
				int moveX = (int)event.getX();
				int moveY = (int)event.getY();
				if (lastX != -1 && lastY != -1) {
					deltaX = moveX-lastX;
					deltaY = moveY-lastY;
					// The swipe threshold is 10 density-scaled pixels on either axis, measured
					// between consecutive MOVE events rather than from the press.
					if (Math.abs(deltaX) > (gt.density * 10) || Math.abs(deltaY) > (gt.density * 10)) {
						swipe = true;
					}
					if (lastTouchedWindow != null) {
						lastTouchedWindow.scroll(-deltaY);
						exitOnTouch = true;
					}
				}
				lastX = moveX;
				lastY = moveY;
			}
		}
        return true;
    }
	
}
