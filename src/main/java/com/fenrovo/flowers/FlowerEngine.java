package com.fenrovo.flowers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenrovo.opengl.ColorFader;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scene of flowers and drifting particles under a sky that follows the time of day. What a
 * scene plants and which background it loads is up to the engine that extends this one.
 */
public abstract class FlowerEngine extends OpenGLEngine
{
	// Hours at which the sky and its light take the colours below: night, dawn, day, dusk, night.
	public static final float[] HOURS = {0, 5, 6.5f, 8, 17, 18.5f, 20, 24};
	/**
	 * Each colour array lines up index by index with HOURS and must be the same length. The
	 * entries at 0 and 24 match, so midnight has no jump.
	 */
	public static final int[] SKY_HIGH = {0xFF03061A, 0xFF03061A, 0xFF3A3F8C, 0xFF2F7FE0, 0xFF2F7FE0, 0xFF3A3070, 0xFF03061A, 0xFF03061A};
	public static final int[] SKY_LOW = {0xFF0D1633, 0xFF0D1633, 0xFFFF9A66, 0xFFBFE3FF, 0xFFBFE3FF, 0xFFFF7A4A, 0xFF0D1633, 0xFF0D1633};
	/**
	 * The light tints the flowers and the sun.
	 */
	public static final int[] LIGHT = {0xFF5A6A9A, 0xFF5A6A9A, 0xFFFFC8A0, Color.WHITE, Color.WHITE, 0xFFFFA070, 0xFF5A6A9A, 0xFF5A6A9A};
	
	public FlowerSettings flowerSettings;
	public FlowerHelper helper;
	public Class<? extends Particle> particleClass;
	public boolean particlesInitialized;
	// While on, the flower colour follows the light every frame.
	public boolean enableFlowerDraw = true;
	public int flowerColor;
	// The scene's light, which tints what it shines on.
	public int fgColor = Color.WHITE;
	public ColorFader skyFaderLow = new ColorFader(), skyFaderHigh = new ColorFader(), lightFader = new ColorFader();
	public float hour;
	// Depth at which the fog starts; particles nearer than this fade out.
	public float startZ = 5;
	// Set by the scene for its plants and ground: how deep plants stand, how far apart grass
	// grows, the fraction of the view's height where the ground meets the sky and its kind.
	public float plantMaxDistance, grassXDistance;
	public float horizonLevel;
	public int horizonLevelType;
	public Plane sun;
	// The settings in force, compared with the stored ones every frame; particleModels starts at
	// -1, so the first frame loads the particles.
	public int particleModels = -1, particleCount, particleSize, flowerSize;
	/**
	 * Direct native-order buffers, as GL reads them: 4 vertices of x, y, z and 4 colours of r, g,
	 * b, a. They are filled anew each frame instead of being allocated.
	 */
	private final FloatBuffer skyVertices = Plane.floatBuffer(12), skyColors = Plane.floatBuffer(16);
	
	@Override
	public void registerSettings(OpenGLSettings s)
	{
		super.registerSettings(s);
		// The settings passed must be FlowerSettings, or this cast throws.
		flowerSettings = (FlowerSettings) s;
	}
	
	public void registerHelper(FlowerHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void init(GL10 gl)
	{
		super.init(gl);
		sun = loadPlane(gl, new Image(R.drawable.sunshine, 40, 40, Bitmap.Config.ARGB_8888, true));
		// fgColor must hold the current hour's light before initFlowerDraw reads it.
		updateDayColors();
		loadBackground(gl);
		plantFlowers();
		plantGrass();
		initFlowerDraw();
	}
	
	/**
	 * Colours the flowers by the scene's light, or black as silhouettes.
	 */
	public void initFlowerDraw()
	{
		flowerColor = flowerSettings.silhouette ? Color.BLACK : fgColor;
	}
	
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
		updateDayColors();
		// super.draw applies changed settings first, which may reload particles before the colours
		// update.
		if (enableFlowerDraw) initFlowerDraw();
	}
	
	/**
	 * Sets the sky's colours and the light by the hour of the day.
	 */
	public void updateDayColors()
	{
		Calendar c = Calendar.getInstance();
		// For example, 14:45 gives 14.75.
		hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0f;
		skyFaderHigh.fade(HOURS, SKY_HIGH, hour);
		skyFaderLow.fade(HOURS, SKY_LOW, hour);
		fgColor = lightFader.fade(HOURS, LIGHT, hour);
	}
	
	@Override
	public void checkChangedSettings(GL10 gl)
	{
		super.checkChangedSettings(gl);
		// Loading a model also emits particles, so a count change made at the same time needs no
		// second emit.
		if (particleModels != flowerSettings.particleModels) loadParticles(gl);
		else if (particleCount != flowerSettings.particleCount) emitParticles();
		// After loadParticles, particleSize already matches the stored value, so the planes are
		// not scaled twice.
		if (particleSize != flowerSettings.particleSize) setParticleSize();
		if (flowerSize != flowerSettings.flowerSize)
		{
			// Recorded first, so the next frame's comparison does not resize again.
			flowerSize = flowerSettings.flowerSize;
			setFlowerSize();
		}
	}
	
	/**
	 * Loads the images of the particle model in force for particleClass, then emits its
	 * particles.
	 */
	public void loadParticles(GL10 gl)
	{
		// Recorded first, so the next frame does not load again.
		particleModels = flowerSettings.particleModels;
		// The class's earlier planes are replaced, so their textures are freed.
		for (Plane p : drawables.getPlanes(particleClass))
		{
			gl.glDeleteTextures(1, new int[] {p.texture.textureId}, 0);
		}
		List<Plane> planes = new ArrayList<Plane>();
		// The helper must be registered before the first frame.
		for (Image i : helper.getParticleImages(particleModels))
		{
			planes.add(loadPlane(gl, i));
		}
		drawables.setPlanes(particleClass, planes);
		// New planes start at their image size, so they are scaled before any particle takes one.
		setParticleSize();
		emitParticles();
	}
	
	/**
	 * A size of 0 gives half the images' size, 100 gives 1.5 times.
	 */
	public void setParticleSize()
	{
		particleSize = flowerSettings.particleSize;
		for (Plane p : drawables.getPlanes(particleClass))
		{
			// For example, 50 gives a factor of 1.0, which is the image's own size.
			p.scale(0.5f + particleSize / 100.0f);
		}
	}
	
	/**
	 * Replaces the particles by exactly particleCount new ones of particleClass, spread over the
	 * view.
	 */
	public void emitParticles()
	{
		particleCount = flowerSettings.particleCount;
		// This is the same lock as drawSprites and removeSprites, so a frame never draws a
		// half-filled list.
		synchronized (this)
		{
			removeSprites(particleClass);
			for (int i = 0; i < particleCount; i++)
			{
				Particle p;
				try
				{
					// particleClass needs a no-argument constructor. Any reflection failure
					// surfaces as an IllegalStateException.
					p = particleClass.getDeclaredConstructor().newInstance();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
				// The engine is registered before init, because choosing a plane reads the
				// engine's drawables.
				p.registerEngine(this);
				p.init();
				p.offset();
				sprites.add(p);
			}
		}
		particlesInitialized = true;
	}
	
	/**
	 * Plants the flowers anew.
	 */
	public void rearrangeFlowers()
	{
		// This also removes sprites of every Flower subclass.
		removeSprites(Flower.class);
		plantFlowers();
	}
	
	/**
	 * The y at which a plant's centre stands on the ground at its depth.
	 */
	public float getPlantY(Sprite s)
	{
		// The centre is raised by half the plane's height, so its bottom edge stands on the ground
		// line.
		return getY(horizonLevel, s.z, 0) + s.plane.height * 0.5f;
	}
	
	/**
	 * Fills the view with the sky, its high colour at the top fading to its low colour below.
	 */
	public void drawSky(GL10 gl)
	{
		// The sky sits at -450, inside the far plane at 500. w and h are the view's half width and
		// height at that depth, for example h ≈ 450 × 0.414 ≈ 186.
		float z = -FAR * 0.9f, w = getX(1, z, 0), h = getY(1, z, 0);
		// Strip order is bottom left, bottom right, top left, top right.
		skyVertices.put(new float[] {-w, -h, z, w, -h, z, -w, h, z, w, h, z}).position(0);
		ColorFader l = skyFaderLow, t = skyFaderHigh;
		// The low colour goes on the two bottom vertices and the high colour on the two top ones.
		// Smooth shading blends between them.
		skyColors.put(new float[] {l.r(), l.g(), l.b(), 1, l.r(), l.g(), l.b(), 1, t.r(), t.g(), t.b(), 1, t.r(), t.g(), t.b(), 1}).position(0);
		// Without a texture, only the vertex colours show.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, skyVertices);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, skyColors);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// The colour array is turned off again because Plane.draw colours with glColor4f.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
	
	/**
	 * Draws the sun in the light's colour on its arc: rising at 6:30 on the left, highest at
	 * 12:30, setting at 18:30 on the right; below the horizon it is not drawn.
	 */
	public void drawSun(GL10 gl)
	{
		// For example, 6.5 h gives 0, 12.5 h gives π/2 and 18.5 h gives π.
		double a = (hour - 6.5) / 12 * Math.PI;
		// sin(a) = -0.1 is about 0.38 h, or 23 min, before rising or after setting, so the sun
		// still shows just below the horizon.
		if (Math.sin(a) < -0.1) return;
		// The depth test is off, so the sun covers the sky only if it is drawn after it.
		float z = -FAR * 0.8f;
		gl.glPushMatrix();
		// x swings from left to right over 80% of the half width. y runs from 0.15 of the height
		// at rise to 0.9 at 12:30.
		gl.glTranslatef((float) -Math.cos(a) * getX(1, z, 0) * 0.8f, getY(0.15f + 0.75f * (float) Math.sin(a), z, 0), z);
		sun.setColor(fgColor);
		sun.draw(gl);
		gl.glPopMatrix();
	}
	
	public abstract void loadBackground(GL10 gl);
	
	public abstract void plantFlowers();
	
	public abstract void plantGrass();
	
	public abstract void setFlowerSize();
	
	public abstract void drawClouds(GL10 gl);
	
	public abstract void drawGround(GL10 gl);
}
