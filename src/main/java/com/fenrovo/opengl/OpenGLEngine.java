package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a scene of sprites with a 45 degree perspective: a GLSurfaceView hands it the surface
 * and the frames.
 */
public abstract class OpenGLEngine implements GLSurfaceView.Renderer
{
	// tan(22.5 degrees): half the view's height at depth 1
	public static final float TAN_HALF_FOV = 0.41421357f;
	/**
	 * Anything nearer than 0.1 or farther than 500 is clipped.
	 */
	public static final float NEAR = 0.1f, FAR = 500;
	// length of the nominal frame in ms; tf is each frame's length against it
	public static final float FRAME_MILLIS = 1000 / 60.0f;
	
	public Context context;
	public OpenGLSettings settings;
	public Random rand = new Random();
	public List<Sprite> sprites = new ArrayList<Sprite>();
	// The sprites in drawing order; the list itself keeps its order.
	private final List<Sprite> drawOrder = new ArrayList<Sprite>();
	public Drawables drawables = new Drawables();
	public boolean initialized;
	public int width, height;
	public float aspect = 1;
	public long startTime, lastFrameTime, millis, counter;
	public float tf = 1;
	public float offsetX, realOffsetX;
	public boolean frameBufferOES;
	public IntBuffer myFBO;
	
	/**
	 * Ascending z puts the most negative, farthest sprites first. With the depth test off, this
	 * order decides what covers what.
	 */
	private static final Comparator<Sprite> FARTHEST_FIRST = new Comparator<Sprite>() {
		@Override
		public int compare(Sprite a, Sprite b)
		{
			return Float.compare(a.z, b.z);
		}
	};
	
	public void registerSettings(OpenGLSettings s)
	{
		settings = s;
	}
	
	public void start(Context c)
	{
		context = c;
		settings.load();
		// Both times start together, so the first frame's tf is measured from start.
		startTime = lastFrameTime = SystemClock.uptimeMillis();
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		init(gl);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		setSize(gl, width, height);
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		draw(gl);
	}
	
	public void init(GL10 gl)
	{
		initialized = true;
		gl.glEnable(GL10.GL_BLEND);
		// This blend expects colours premultiplied by alpha, as Android bitmaps are. With the
		// depth test off, overlap follows drawing order.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
	
	public void setSize(GL10 gl, int width, int height)
	{
		this.width = width;
		this.height = height;
		// For example, 1080 × 1920 gives 0.5625.
		aspect = width / (float) height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45, aspect, NEAR, FAR);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	/**
	 * Advances the frame: time since start, this frame's length against the nominal one, the
	 * frame counter, the scroll offset; then applies changed settings.
	 */
	public void draw(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		millis = now - startTime;
		// For example, a 33 ms frame gives tf ≈ 2.0.
		tf = (now - lastFrameTime) / FRAME_MILLIS;
		lastFrameTime = now;
		counter++;
		// The view eases 10% of the gap per nominal frame, so tf 2 moves it 20%. The cap at 1
		// keeps long frames from overshooting.
		realOffsetX += (offsetX - realOffsetX) * Math.min(1, 0.1f * tf);
		checkChangedSettings(gl);
	}
	
	public void drawInit(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	/**
	 * Ticks the active sprites, then draws them farthest first.
	 */
	public synchronized void drawSprites(GL10 gl)
	{
		for (Sprite s : sprites)
		{
			// Sprites are ticked before sorting, so the order uses this frame's positions.
			if (s.active) s.tick();
		}
		drawOrder.clear();
		drawOrder.addAll(sprites);
		// The sort is stable, so sprites at equal z keep their list order.
		Collections.sort(drawOrder, FARTHEST_FIRST);
		for (Sprite s : drawOrder)
		{
			if (s.active) s.draw(gl);
		}
	}
	
	/**
	 * Reloads the settings when they were saved since the last frame.
	 */
	public void checkChangedSettings(GL10 gl)
	{
		// load clears changed again.
		if (settings.changed) settings.load();
	}
	
	/**
	 * Removes the sprites of that class and its subclasses; null removes none.
	 */
	public synchronized void removeSprites(Class<?> cls)
	{
		// The loop walks backwards, so a removal does not skip the next sprite.
		for (int i = sprites.size() - 1; i >= 0; i--)
		{
			if (cls != null && cls.isInstance(sprites.get(i))) sprites.remove(i);
		}
	}
	
	/**
	 * Decodes a drawable; a size above 0 scales it to size x size pixels.
	 */
	public Bitmap loadBitmap(int resource, int size, Bitmap.Config config)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;
		// The drawable decodes at its pixel size, with no density scaling.
		o.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resource, o);
		if (size <= 0) return b;
		Bitmap scaled = Bitmap.createScaledBitmap(b, size, size, true);
		b.recycle();
		return scaled;
	}
	
	public Plane loadPlane(GL10 gl, Image image)
	{
		Bitmap b = loadBitmap(image.resource, -1, image.config);
		Plane p = new Plane(gl, b, image.width, image.height, image.mipmap);
		// Once uploaded, the texture is held by GL, so the bitmap can be freed.
		b.recycle();
		return p;
	}
	
	/**
	 * x at the fraction p of the view's width at depth z, the span widened by w/2 on each side.
	 */
	public float getX(float p, float z, float w)
	{
		// For example, z = -10, aspect 0.5625 and w = 0 give half ≈ 2.33, so p = 0 gives -2.33 and
		// p = 0.5 gives 0.
		float half = Math.abs(z) * TAN_HALF_FOV * aspect + w * 0.5f;
		return -half + p * 2 * half;
	}
	
	/**
	 * y at the fraction p of the view's height (0 bottom, 1 top) at depth z, widened by h/2.
	 */
	public float getY(float p, float z, float h)
	{
		float half = Math.abs(z) * TAN_HALF_FOV + h * 0.5f;
		return -half + p * 2 * half;
	}
	
	/**
	 * Whether a w x h plane at x, y, z lies in front of the camera and overlaps the view, whose
	 * centre is at realOffsetX.
	 */
	public boolean isVisible(float x, float y, float z, float w, float h)
	{
		// z ≥ 0 is at or behind the camera.
		if (z >= 0) return false;
		return Math.abs(x - realOffsetX) < getX(1, z, w) && Math.abs(y) < getY(1, z, h);
	}
	
	public boolean isVisible(Sprite s)
	{
		return isVisible(s.x, s.y, s.z, s.plane.width, s.plane.height);
	}
	
	/**
	 * A finger touches the view at x, y, fractions of its width and height from the top left.
	 */
	public void down(float x, float y)
	{
	}
	
	public void up(float x, float y)
	{
	}
	
	/**
	 * By default this does nothing; a scene overrides it.
	 */
	public void doubleTap(float x, float y)
	{
	}
	
	/**
	 * The home screen's scroll offset; the view follows it smoothly through realOffsetX.
	 */
	public void setOffset(float offsetX, float offsetY)
	{
		this.offsetX = offsetX;
	}
}
