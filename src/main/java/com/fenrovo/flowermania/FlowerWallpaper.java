/*
 * Runs a GL renderer as a live wallpaper. Each engine builds its own renderer and a GLSurfaceView
 * that draws on the wallpaper's surface, then passes the surface callbacks, visibility, scroll
 * offsets and touches on to them. Touches reach the renderer as fractions of its size, and a
 * gesture detector adds double taps.
 */
package com.fenrovo.flowermania;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each wallpaper engine renders a FinalEngine on the wallpaper's surface.
 */
public class FlowerWallpaper extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		// Each engine gets its own renderer and view, so engines share nothing.
		return new GLEngine();
	}
	
	public class GLEngine extends Engine
	{
		public FinalEngine engine;
		public WallpaperGLSurfaceView view;
		private GestureDetector doubleTaps;
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			engine = new FinalEngine();
			// Started before setRenderer, because setRenderer starts the GL thread that calls the
			// renderer.
			engine.start(FlowerWallpaper.this);
			view = new WallpaperGLSurfaceView(FlowerWallpaper.this);
			view.setRenderer(engine);
			doubleTaps = new GestureDetector(FlowerWallpaper.this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e)
				{
					engine.doubleTap(e.getX() / engine.width, e.getY() / engine.height);
					return true;
				}
			});
			setTouchEventsEnabled(true);
		}
		
		/**
		 * Hands the touch to the engine as fractions of the view's width and height.
		 */
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			// The detector sees every event first, and the same events still reach down and up, so
			// a double tap also reports two down/up pairs.
			doubleTaps.onTouchEvent(event);
			float x = event.getX() / engine.width, y = event.getY() / engine.height;
			// Moves and extra pointers are not passed on.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) engine.down(x, y);
			else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) engine.up(x, y);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			// Only the fractions reach the renderer; the steps and pixel offsets are dropped.
			engine.setOffset(xOffset, yOffset);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			// Pausing stops the render thread from drawing while the wallpaper is hidden.
			if (visible) view.onResume();
			else view.onPause();
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			// The view is never attached to a window, so it learns of the surface only through
			// these forwarded callbacks.
			view.surfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			view.surfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			view.surfaceDestroyed(holder);
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			view.onDestroy();
		}
		
		/**
		 * A GLSurfaceView that draws on the wallpaper's surface instead of its own.
		 */
		public class WallpaperGLSurfaceView extends GLSurfaceView
		{
			public WallpaperGLSurfaceView(Context context)
			{
				super(context);
			}
			
			@Override
			public SurfaceHolder getHolder()
			{
				return getSurfaceHolder();
			}
			
			public void onDestroy()
			{
				// A detached GLSurfaceView stops its GL thread; this view is never attached, so
				// the detach is called directly.
				super.onDetachedFromWindow();
			}
		}
	}
}
