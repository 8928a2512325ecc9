/*
 * Runs a particle-only scene on top of the flower engine. Flower and grass planting, ground,
 * clouds and background loading are switched off. Each frame draws either the sky or two drifting
 * coloured light planes, then the particle sprites. Settings are read through the shared `s`
 * reference, and cached copies (particle direction, tap count) are compared against it so changes
 * can be applied. Touches place a tap point and spawn particles by recycling existing ones through
 * findFree. When the OES framebuffer extension works and the trail setting is above 5, sprites are
 * rendered into two textures in turn so that earlier frames fade out as trails.
 */
package com.fenrovo.flowermania;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Point3d;
import com.fenrovo.opengl.Sprite;
import com.zenmevia.game.Util;

import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class FinalEngine extends FlowerEngine
{
	/**
	 * Glow plane reused for both background lights in drawBg.
	 */
	public Plane light;
	public FinalSettings s;
	public Tree tree;
	public int treeModel = -1;
	/**
	 * Direction last applied to the particles; checkChangedSettings re-initialises them when the
	 * setting differs from this value.
	 */
	public int particleDirection = -1;
	
	@Override
	public void start(Context c)
	{
		registerHelper(new FinalHelper(c));
		registerSettings(new FinalSettings(c));
		
		// Helper and settings must be registered before super.start, which loads the settings.
		super.start(c);
	}
	
	@Override
	public void registerSettings(OpenGLSettings s)
	{
		super.registerSettings(s);
		// Typed reference to the registered settings, read throughout the engine.
		this.s = (FinalSettings) s;
		
	}
	
	@Override
	public void initFlowerDraw()
	{
		// Records the direction in effect so checkChangedSettings only reacts to later changes.
		particleDirection = s.particleDirection;
		
		super.initFlowerDraw();
		
		// Outside silhouette mode the flower colour is blended halfway toward white.
		if (!s.silhouette) flowerColor = Util.colorTransition(flowerColor, Color.WHITE, 0.5f);
	}
	
	@Override
	public void init(GL10 gl)
	{
		// Repeated calls return early, so the light plane and framebuffer are created only once.
		if (this.initialized) return;
		super.init(gl);
		
		// The tap point starts far outside the scene until down() places it; up() parks it there
		// again.
		tap = new Point3d(-1000, -1000, 0);
		plantMaxDistance = 100f;
		s.swayLevel = 8;
		grassXDistance = 0.7f;
		horizonLevel = 0;
		horizonLevelType = 2;
		
		Bitmap sunshine = this.loadBitmap(R.drawable.sunshine, -2, Bitmap.Config.ARGB_8888);
		light = new Plane(gl, sunshine, 2f, 2f, true);
		sunshine.recycle();
		
		// Trails need the OES framebuffer extension. Support is read from the extension string and
		// confirmed by generating one framebuffer name; if that throws, trails are turned off.
		frameBufferOES = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_framebuffer_object");
        
        if (frameBufferOES)
        {
        	try
        	{
        		myFBO = IntBuffer.allocate(1);
                ((GL11ExtensionPack) gl).glGenFramebuffersOES( 1, myFBO);
        	}
        	catch (Exception e)
        	{
        		frameBufferOES = false;
        	}
        }
        
        if (!frameBufferOES)
        {
        	if (context instanceof GLActivity)
        	{
	        	((GLActivity) context).handler.post(new Runnable() {
		        	@Override
		        	public void run()
		        	{
		        	}});
        	}
        }
        	
	}
	
	@Override
	public void doubleTap(float x, float y)
	{
		rearrangeFlowers();
	}
	
	@Override
	public void down(float x, float y)
	{
		super.down(x, y);
		
		if (s.magnetic)
		{
			// The tap point is set at depth -15, with the touch converted to world coordinates at
			// that depth; passing 1 - y flips the vertical axis.
			tap.z = -15;
			tap.x = getX(x, tap.z, 0);
			tap.y = getY(1 - y, tap.z, 0);
		}
		
		if (s.snowFlakeTapEmitCount > 0)
		{
			// Example: an emit count of 40 gives 6.8, truncated to 6; anything that works out
			// below 2 is raised to 2.
			int count = (int) (s.snowFlakeTapEmitCount / 100.0f * 17);
			if (count < 2) count = 2;
			
			synchronized(this)
			{
				
				// The burst size is nextInt(count) plus a bonus of at most 3. With count 6 that is
				// 0..5 plus 1, so 1 to 6 particles; with count 2 it is 0 or 1.
				for (int i = 0, j = rand.nextInt(count) + Math.min(count / 5, 3); i < j; i++)
				{
					// findFree can return a particle that is still visible, so a burst may pull an
					// on-screen particle to the touch. It returns null only when no particle of
					// the current class exists.
					BaseParticle bp = findFree();
					
					if (bp != null)
					{
						bp.init();
						// Spawn depth is spread between -15 and -20.
						bp.pos.z = -15 - rand.nextFloat() * 5;
						bp.pos.x = getX(x, bp.pos.z, 0);
						bp.pos.y = getY(1 - y, bp.pos.z, 0);
					}
				}
			}
		}
	}
	
	@Override
	public void up(float x, float y)
	{
		super.up(x, y);
		tap.x = -1000;
		tap.y = -1000;
	}
	
	@Override
	public void draw(GL10 gl)
	{
		// Zeroing these before super.draw leaves the base scene with no flowers or grass rows to
		// draw.
		s.flowerCount = 0;
		s.grassRowCount = 0;
		enableFlowerDraw = false;
		
		
		super.draw(gl);
		
		// Tap reservations are re-applied only once particles exist and the setting has changed
		// since the last pass.
		if (particlesInitialized && snowFlakeTapCount != s.snowFlakeTapCount) setSnowFlakeTapCount();
		
		if (s.colorMode != Const.COLORMODE_SKY)
		{
			gl.glClearColor(Color.red(s.bgColor1) / 255.0f,
	                Color.green(s.bgColor1) / 255.0f,
	                Color.blue(s.bgColor1) / 255.0f, 1);
		}
		else
		{
			gl.glClearColor(0, 0, 0, 1);
		}
		
		
			
		drawInit(gl);
		
		if (s.colorMode == Const.COLORMODE_SKY)
		{
			drawSky(gl);
			drawSun(gl);
			drawClouds(gl);
		}
		else
		{
			drawBg(gl);
		}
		
		// Trail lengths of 5 or less draw sprites straight to the screen.
		if (s.trailLength > 5)
		{
				drawTrails(gl);
		}
		else
		{
				drawSprites(gl);
		}
		
	}
	
	public void drawBg(GL10 gl)
	{
		gl.glDisable(GL10.GL_FOG);
		
		// The random, dark and light modes animate the three background colours from a palette;
		// Customize keeps the stored colours.
		if (s.colorMode == Const.COLORMODE_RANDOM || s.colorMode == Const.COLORMODE_DARK || s.colorMode == Const.COLORMODE_LIGHT)
		{
			if (s.colorMode == Const.COLORMODE_RANDOM)
				Const.currentColors = Const.colorsRandom;
			if (s.colorMode == Const.COLORMODE_DARK)
				Const.currentColors = Const.colorsDark;
			if (s.colorMode == Const.COLORMODE_LIGHT)
				Const.currentColors = Const.colorsLight;
			
			// The three colours read the same palette cycle at different speeds and offsets, so
			// they drift apart instead of matching.
			s.bgColor1 = getColor(counter);
			s.bgColor2 = getColor((int)(counter * 0.9f) + 1234567);
			s.bgColor3 = getColor((int)(counter * 1.1f) + 9876543);
			
			s.fogColor = s.bgColor1;
			s.snowFlakeColor = Color.WHITE;
		}
		
		// The first glow blends between the second and third colours, and its size swings between
		// 170 and 380.
		int color = Util.colorTransition(s.bgColor2, s.bgColor3, (float) Math.abs(Math.sin(counter * 0.01)));
		float size = (float) Math.abs(Math.sin(counter * 0.005)) * 210 + 170;
		
		gl.glPushMatrix();
		gl.glTranslatef((float) Math.sin(counter * 0.001) * 200 * aspect * 0.415f * 2, (float) -Math.cos(counter * 0.005) * 200 * 0.415f * 2, -200);
		light.setSize(size, size);
		light.setColor(color);
		light.alpha = (float) Math.abs(Math.sin(counter * 0.007));
		light.draw(gl);
		gl.glPopMatrix();
		
		// The second glow uses a shifted counter and other frequencies, with a size of 210 to 460,
		// so the two lights move independently.
		long c = counter + 12345678;
		color = Util.colorTransition(s.bgColor3, s.bgColor2, (float) Math.abs(Math.sin(c * 0.004)));
		size = (float) Math.abs(Math.sin(c * 0.0009)) * 250 + 210;
		
		gl.glPushMatrix();
		gl.glTranslatef((float) Math.sin(c * 0.0015) * 200 * aspect * 0.415f * 2, (float) Math.cos(c * 0.0026) * 200 * 0.415f * 2, -200);
		light.setSize(size, size);
		light.setColor(color);
		light.alpha = (float) Math.abs(Math.sin(c * 0.0015));
		light.draw(gl);
		gl.glPopMatrix();
	}
	
	@Override
	public void checkChangedSettings(GL10 gl)
	{
		super.checkChangedSettings(gl);
		
		if (particleDirection != s.particleDirection)
		{
			initParticleDir();

		}
		
	}
	
	/**
	 * Applies the current direction to each particle already in the sprite list.
	 */
	public void initParticleDir()
	{
		particleDirection = s.particleDirection;
		
		 for (Sprite s : sprites)
		    {
		    	if (s instanceof BaseParticle)
		    	{
		    		((BaseParticle) s).initDir();
		    	}
		    }
	}
	
	/**
	 * Scroll offset changes are ignored here.
	 */
	@Override
	public void setOffset(float offsetX, float offsetY)
	{
		
	}
	
	@Override
	public void loadBackground(GL10 gl)
	{
		//not loading anything
	}
	
	@Override
	public void drawClouds(GL10 gl)
	{
		//drawing nothing
	}
	
	@Override
	public void drawGround(GL10 gl)
	{
		//drawing nothing
	}
	
	public int snowFlakeTapCount;
	/**
	 * Marks the first snowFlakeTapCount particles of the current class as reserved and inactive,
	 * and the rest as active. With a tap count of 300 and 500 particles, 300 wait for taps and 200
	 * are active.
	 */
	public void setSnowFlakeTapCount()
	{
		snowFlakeTapCount = s.snowFlakeTapCount;
		
		// Locks on the engine, as down() and the sprite pass in drawTrails do, so reservations
		// don't change while particles are taken or drawn.
		synchronized(this)
		{
			int count = 0;
			
			for (Sprite se : sprites)
			{
				if (se.getClass().isAssignableFrom(particleClass))
				{
					BaseParticle bp = ((BaseParticle)se);
					
					if (count < snowFlakeTapCount)
					{
						bp.reservedForTap = true;
						bp.active = false;
					}
					else
					{
						bp.reservedForTap = false;
						bp.active = true;
					}
					
					count++;
				}
			}
		}
	}
	
	@Override
	public void plantFlowers()
	{
		//not planting any flowers
	}
	
	@Override
	public void setFlowerSize()
	{
		List<Plane> ps = drawables.getPlanes(Flower.class);
		
		for (Plane p : ps)
		{
			// A flowerSize of 0 gives half the original size; 100 gives 1.5 times.
			p.setSize(p.origWidth * 0.5f + p.origWidth * (s.flowerSize / 100.0f),
					p.origHeight * 0.5f + p.origHeight * (s.flowerSize / 100.0f));
		}
	}
	
	@Override
	public void plantGrass()
	{
		//not planting any grass
	}
	
	@Override
	public void setSize(GL10 gl, int width, int height)
	{
		
		super.setSize(gl, width, height);
		
		if (frameBufferOES)
		{
			// Example: 1080x1920 gives 1024 buffers, while 480x320 gives 512.
			int max = Math.max(width, height);
			if (max > 512) bufferSize = 1024;
			else bufferSize = 512;
			// The earlier size's framebuffer textures are replaced, so they are freed.
			if (buff1 != null) gl.glDeleteTextures(2, new int[] {buff1.texture.textureId, buff2.texture.textureId}, 0);
			
			Bitmap bitmap = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
			// Two equal buffers are needed because drawTrails reads one while rendering into the
			// other.
			buff1 = new Plane(gl, bitmap, aspect * 8.3f, 8.3f, 1, 1, false);
			bitmap.recycle();
			
			bitmap = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
			buff2 = new Plane(gl, bitmap, aspect * 8.3f, 8.3f, 1, 1, false);
			 bitmap.recycle();
		}

		
	}
	
	public boolean second;
	public int bufferSize;
	public Plane buff1, buff2;
	
	
	public void drawTrails(GL10 gl)
	{
		// Without the extension, or before setSize has built both buffers, no sprites are drawn
		// this frame.
		if (!frameBufferOES || buff1 == null || buff2 == null) return;
		
		GL11ExtensionPack gl11ep = (GL11ExtensionPack)gl;
		// Bind to the FrameBuffer Object
		gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
		
		// `second` picks the render target; the other buffer still holds the previous frame.
		if (second)
			gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D,
					buff2.texture.textureId, 0);
		else
			gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D,
					buff1.texture.textureId, 0);
	
		// The viewport matches the square texture while drawing off screen and is set back to the
		// screen size afterwards.
		gl.glViewport(0, 0, bufferSize, bufferSize);
		
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); 
		
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, -10.02f);
		
	
		
		// Example: a trail length of 50 gives 0.6 + 0.4 * 0.5 = 0.8. The cap at 93 keeps alpha at
		// or below 0.972, so old frames always fade.
		float alpha = 0.6f + (0.4f * (Math.min(s.trailLength, 93) / 100.0f));
		// Fragments with alpha at or below 0.1 are discarded, so the faintest remnants vanish.
		gl.glAlphaFunc (GL10.GL_GREATER, 0.1f);
		
		
		if (second)
		{
			buff1.setColor(1, 1, 1, alpha);
			buff1.draw(gl);
			
			// Flipping `second` swaps the roles for the next frame.
			second = false;
		}
		else
		{
			buff2.setColor(1, 1, 1, alpha);
			buff2.draw(gl);
			
			second = true;
		}
		
		
		gl.glPopMatrix();
		
		// The alpha test is reset so the sprites and later passes are not clipped.
		gl.glAlphaFunc (GL10.GL_ALWAYS, 0);
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		synchronized(this)
		{
			drawSprites(gl);
		}
		 
		
		
		
		// Bind to the main buffer
		gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
		
		gl.glViewport(0, 0, width, height);
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, -10);
		
		// Because `second` was already flipped, this shows the buffer that was the render target
		// this frame.
		if (second) buff1.draw(gl); 
		else buff2.draw(gl);
		
		gl.glPopMatrix();
		
	}		
	
	
	@Override
	public void drawSprites(GL10 gl)
	{
		if (s.fogThickness > 0)
		{
			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			setFogThickness(gl);

			// In sky mode the fog takes the lower sky fade colour.
			if (s.colorMode != Const.COLORMODE_SKY)
				gl.glFogfv(GL10.GL_FOG_COLOR, new float[] {Color.red(s.fogColor) / 255.0f, Color.green(s.fogColor) / 255.0f, Color.blue(s.fogColor) / 255.0f, 1}, 0);
			else
				gl.glFogfv(GL10.GL_FOG_COLOR, new float[] {skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), 1}, 0);
			
			gl.glEnable(GL10.GL_FOG);
		}
		else
		{
			gl.glDisable(GL10.GL_FOG);
		}
		
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		super.drawSprites(gl);
		
		
		// Fog and blending are restored so later planes use the ONE, ONE_MINUS_SRC_ALPHA blend
		// without fog.
		gl.glDisable(GL10.GL_FOG);
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	
	
	
	public void setFogThickness(GL10 gl)
	{
		gl.glFogf(GL10.GL_FOG_START, startZ);
		// Example: a thickness of 60 puts the fog end 36 units past startZ; at 100 the end equals
		// the start.
		gl.glFogf(GL10.GL_FOG_END, startZ + ((1.0f - (s.fogThickness / 100.0f)) * 90));
	}
	
	@Override
	public void loadParticles(GL10 gl)
	{
		
		// Sprites of the previous class are removed first. A model index outside 0 to 4 keeps the
		// previous class.
		this.removeSprites(particleClass);
		
		if (s.particleModels == 0)
		{
			particleClass = PastelFlower.class;
		}
		else if (s.particleModels == 1)
		{
			particleClass = HollowNeon.class;
		}
		else if (s.particleModels == 2)
		{
			particleClass = PurpleFlower.class;
		}
		else if (s.particleModels == 3)
		{
			particleClass = FireFlower.class;
		}
		else if (s.particleModels == 4)
		{
			particleClass = WhitePetal.class;
		}
		
		super.loadParticles(gl);
	
	}
	
	@Override
	public void emitParticles()
	{
		super.emitParticles();
		
		// Newly emitted particles get their tap reservation straight away.
		setSnowFlakeTapCount();
	}
	
	
	/**
	 * Sprite that sways slightly about its base. Once out of view, it is moved past the view edge:
	 * to the positive-x side when realOffsetX is below offsetX, otherwise to the negative side.
	 */
	public class Tree extends Sprite
	{
		public Tree(FinalEngine engine)
		{
			registerEngine(engine);
		}
		
		@Override
		public void tick()
		{
			super.tick();
			
			if (!FinalEngine.this.isVisible(this))
			{
				if (FinalEngine.this.realOffsetX < FinalEngine.this.offsetX)
				{
					x = FinalEngine.this.realOffsetX + Math.abs(z) * FinalEngine.this.aspect * 0.415f + plane.width * 0.5f;
				}
				else
				{
					x = FinalEngine.this.realOffsetX - Math.abs(z) * FinalEngine.this.aspect * 0.415f - plane.width * 0.5f;
				}
			}
		}
		
		@Override
		public void draw(GL10 gl)
		{
			y = FinalEngine.this.getPlantY(this);
			
			gl.glPushMatrix();
			
				
				// Translating to the base, rotating, then translating up half the height makes the
				// plane pivot on its bottom edge. The sway is ±1 degree on a sine of millis.
				gl.glTranslatef(x - FinalEngine.this.realOffsetX, y - plane.height * 0.5f, z);
				gl.glRotatef((float) Math.sin(FinalEngine.this.millis * 0.001) * 1, 0, 0, 1);
				gl.glTranslatef(0, plane.height * 0.5f, 0);
				
				plane.setColor(FinalEngine.this.flowerColor);
				plane.draw(gl);
				
			gl.glPopMatrix();
		}
	}
	
	 public Point3d tap;
	
	/**
	 * Cycles through the current palette every 3000 counts, blending each colour from the previous
	 * one. Example with five colours: step is 600, so counter 1300 falls in group 2 and blends
	 * colour 1 into colour 2 across 1200..1800.
	 */
	public int getColor(long counter)
	{
		int range = 3000;
		
		int pcounter = (int) (counter % range);
		
		int step = range / Const.currentColors.length;
		int group = pcounter / step;
		
		// When 3000 does not divide evenly, the last counts can overflow the groups. With seven
		// colours, step is 428 and 2999 / 428 = 7, which is clamped to 6.
		if (group >= Const.currentColors.length) group = Const.currentColors.length - 1;
		
		int color2 = Const.currentColors[group];
		int color1;
		// Group 0 blends from the last colour, so the cycle wraps without a jump.
		if (group == 0) color1 = Const.currentColors[Const.currentColors.length - 1];
		else color1 = Const.currentColors[group - 1];
		
		float per = Util.rangePercent(pcounter, step * group, (step * group) + step);
		return Util.colorTransition(color1, color2, per);
	}
	
	/**
	 * Returns the first particle of the current class that is inactive or off screen. Otherwise it
	 * returns the visible one with the highest life, or null if none exist.
	 */
	public BaseParticle findFree()
	{
		BaseParticle free = null;
		
		for (Sprite s : sprites)
		    {
		    	if (s.getClass().isAssignableFrom(particleClass))
		    	{
		    		BaseParticle bp = ((BaseParticle)s);
		    		
		    		if (!bp.active) return bp;
		    		
		    		if (!this.isVisible(bp.pos.x + realOffsetX, bp.pos.y, bp.pos.z, bp.plane.width, bp.plane.height))
		    		{
		    			return bp;
		    		}
		    		else
		    		{
		    			if (free == null) free = bp;
		    			if (bp.life > free.life) free = bp;
		    		}
		    	}
		    }
		
		return free;
	}
}
