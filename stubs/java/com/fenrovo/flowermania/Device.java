package com.fenrovo.flowermania;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.stub.GLStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's part (not part of the app): creates the wallpaper service's engine as
 * Android does, then hands its renderer the GL stand-in's surface and frames, and touches.
 */
public class Device
{
	public final GLStub glStub;
	public final FlowerWallpaper.GLEngine wallpaper;
	public final FinalEngine engine;
	
	public Device(boolean frameBuffer, int width, int height)
	{
		FlowerWallpaper service = Robolectric.setupService(FlowerWallpaper.class);
		wallpaper = (FlowerWallpaper.GLEngine) service.onCreateEngine();
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		wallpaper.onVisibilityChanged(true);
		engine = wallpaper.engine;
		glStub = new GLStub(frameBuffer);
		// The EGLConfig is null here, unlike Android, which passes the chosen config.
		engine.onSurfaceCreated(glStub.gl, null);
		engine.onSurfaceChanged(glStub.gl, width, height);
	}
	
	/**
	 * Draws n frames, a nominal frame's length apart.
	 */
	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			engine.onDrawFrame(glStub.gl);
		}
	}
	
	/**
	 * Touches the wallpaper at x, y in pixels.
	 */
	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		wallpaper.onTouchEvent(e);
		e.recycle();
	}
	
	/**
	 * The wallpaper's particles, reserved ones included.
	 */
	public List<BaseParticle> particles()
	{
		List<BaseParticle> list = new ArrayList<BaseParticle>();
		for (Sprite s : engine.sprites)
		{
			if (s instanceof BaseParticle) list.add((BaseParticle) s);
		}
		return list;
	}
	
	public void destroy()
	{
		wallpaper.onDestroy();
	}
}
