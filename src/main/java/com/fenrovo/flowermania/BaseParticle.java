/*
 * Simulates one drifting particle in an OpenGL scene. init picks a start point from the engine's
 * settings and random source, and initDir gives the particle a base drift (dir1) along the
 * configured direction. Each tick moves it by dir1 plus a pull toward the current tap point
 * (dir2), both scaled by e.tf. draw sends particles that pass the edge for their direction through
 * done, then renders visible ones with a per-type spin and a depth-based alpha, or wraps
 * off-screen ones sideways. registerEngine must run before init or tick, since both read e.
 */
package com.fenrovo.flowermania;

import com.fenrovo.flowers.Particle;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Point3d;
import com.fenrovo.opengl.Vector3d;
import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class BaseParticle extends Particle{
	
	/**
	 * Upper bound for acceleration; adjustDir2 divides by it to get a 0..1 pull fraction.
	 */
	public static int MAX_SPEED = 150;
	
	FinalEngine e;
	public Vector3d still;
	public Point3d pos;
	public Vector3d dir1; // direction of wind, snow falling towards ground
	public Vector3d dir2; // direction due to mouse gravity
	int acceleration; // mouse gravity
	int type;
	int life; // how long has it been since the flake was active
	int color;
	/**
	 * When set, done deactivates the particle instead of re-initializing it.
	 */
	public boolean reservedForTap;
	
	@Override
	public void registerEngine(OpenGLEngine e){
		super.registerEngine(e);
		// The engine must be a FinalEngine, or this cast throws ClassCastException.
		this.e = (FinalEngine)e;
	}	
	
	@Override 
	public void tick()
	{
		// Counts ticks since the last init, which resets it to 0.
		life++;
		// The scroll rotation is applied before movement so this tick's motion starts from the
		// rotated position.
		rotate();
		adjustDir2(); // first perform adjustment based on mouse, etc. stuff
		
		sway = Math.sin((e.millis)*swaySpeed*0.01);
		pos.x += dir1.x*e.tf;
		
		if(e.s.particleDirection == Const.DIR_DOWN || e.s.particleDirection == Const.DIR_UP)
		{
			// Example: a density of 20 gives a factor of 1.2, and a density of 0 gives 0.2.
			pos.y += dir1.y*e.tf*(e.s.snowFlakeDensity/20f + 0.2f); // speed up snow when there's more
		}
		else
			pos.y += dir1.y*e.tf;
		
		if(e.s.particleDirection == Const.DIR_TOWARDS || e.s.particleDirection == Const.DIR_AWAY)
		{
			// Here density is divided by 10, so a density of 10 already gives 1.2.
			pos.z += dir1.z*e.tf*(e.s.snowFlakeDensity/10f + 0.2f); // speed up snow when there's more
		}
		else
			pos.z += dir1.z*e.tf;
		
		pos.x += dir2.x*e.tf;
		pos.y += dir2.y*e.tf;
		pos.z += dir2.z*e.tf;
		
		// Copies depth into the inherited z field.
		z = pos.z;
		
		// A tap x above -1000 counts as an active tap; acceleration climbs by 1 per tick to
		// MAX_SPEED.
		if(e.tap.x > -1000)
		{
			if(acceleration < MAX_SPEED)
			{
				acceleration++;
			}
		}
		else
		{
			if(acceleration > 0)
			{
				// Release drains three times faster than buildup; for example 2 becomes -1, which
				// is clamped to 0.
				acceleration -= 3;
				if(acceleration < 0) acceleration = 0;
			}
		}
		
	}
	
	@Override
	public void offset()
	{
		// adjust the current position based on offsets so it can be instantly redrawn in the place where it should
		if(e.s.particleDirection == Const.DIR_DOWN || e.s.particleDirection == Const.DIR_UP)
		{
			// Vertical modes only re-pick a random height and keep x and z.
			pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
		}
		else{
			// x and y are chosen against the half-depth plane, then z is redrawn anywhere in
			// 0..-maxDistance.
			this.pos.z = -e.s.maxDistance/2f;
			this.pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
			this.pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
			
			this.pos.z = -e.s.maxDistance * e.rand.nextFloat();
		}
	}
	
	public void setColor()
	{
		// need to set the color
		if(e.s.colorMode == Const.COLORMODE_CUSTOM && e.s.changeParticleColor)
		{
			// The randomness percentage becomes a 0..1 blend factor between the custom color and a
			// random one.
			color = Util.colorTransition(e.s.snowFlakeColor, Util.getRandomColor(e.rand),  e.s.particleColorRandomness/100f);
		}
		else if(e.s.colorMode == Const.COLORMODE_RANDOM)
		{
			color = Util.getRandomColor(e.rand);
		}
		else
		{
			setSpecificColor();
		}
	}
	
	@Override
	public void init()
	{
		// The plane is made first because the positioning below reads plane.height.
		generateRandomPlane();
		
		setColor();
		
		active = true;
		still = new Vector3d(0, 0, 0);
		
		pos = new Point3d();
		
		life = 0;
		// Selects one of the four spin patterns in draw (0..3).
		type = e.rand.nextInt(4);
		
		if(e.s.spinScroll)
		{
			// The radius -pos.z in 0..15 and the angle deg place the particle on a circle about
			// x=0, z=-15. For deg=90 and a radius of 10, that gives x=0 and z=-5.
			float deg = e.rand.nextFloat()*360;
			pos.z = e.rand.nextFloat()*-15;
			pos.x = (float)(Math.cos(Math.toRadians(deg))*-pos.z + 0);
			pos.z = (float)(Math.sin(Math.toRadians(deg))*-pos.z + -15);
			pos.y = e.getY(1,  pos.z, 0);
		}
		else
		{
			pos.z = e.rand.nextFloat()*-25 - 5; // between -5 and -30
			pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
			pos.y = e.getY(1, pos.z, plane.height); // start them off above
		}
		
		// If the direction code matches no branch in initDir, these stay zero.
		dir1 = new Vector3d(); // (0,0,0) for special initialization
		dir2 = new Vector3d();
		
		if(e.s.particleDirection != Const.DIR_DOWN)
		{
			if(e.s.particleDirection == Const.DIR_UP)
			{
				pos.y = e.getY(0, pos.z, plane.height) - plane.height; // start them off below
			}
			else if(e.s.particleDirection == Const.DIR_TOWARDS)
			{
				// Towards mode starts at the far plane.
				pos.z = -Math.abs(e.s.maxDistance);
				pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
				pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
			}
			else if(e.s.particleDirection == Const.DIR_AWAY)
			{
				// x and y are spread over the view at depth -20, and then the particle is moved to
				// z=-0.5.
				pos.z = -20;
				pos.y = e.getY(e.rand.nextFloat(), pos.z, 0);
				pos.x = e.getX(e.rand.nextFloat(), pos.z, 0);
				pos.z = -0.5f;
			}
		}
		
		initDir();
		
		// The random offset puts each particle's spin out of phase; swaySpeed falls in [0.1, 0.2).
		swayOffset = e.rand.nextInt(1000000);
		swaySpeed = 0.1d + e.rand.nextDouble()*0.1d;
	}
	
	@Override
	public void initDir()
	{
		if(e.s.particleDirection == Const.DIR_DOWN)
		{
			// Sideways jitter falls in [-0.005, 0.005).
			dir1.x = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.z = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.y = -0.0137f - e.rand.nextFloat()*0.0072f; // speed down ~.0137 units/tick without gravity and velocity
		}
		else if(e.s.particleDirection == Const.DIR_UP)
		{
			dir1.x = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.z = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.y = e.rand.nextFloat()*0.0072f + 0.0137f; // speed up ~.0137 units/tick without gravity and velocity
		}
		else if(e.s.particleDirection == Const.DIR_TOWARDS)
		{
			dir1.x = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.y = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.z = e.rand.nextFloat()*0.0072f + 0.0137f;
		}
		else if(e.s.particleDirection == Const.DIR_AWAY)
		{
			dir1.x = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.y = e.rand.nextFloat()*0.01f - 0.005f;
			dir1.z = -0.0137f - e.rand.nextFloat()*0.0072f;
		}
	}
	
	public void done()
	{
		if(!reservedForTap)
			init();
		else
			active = false;
	}
	
	@Override
	public void draw(GL10 gl) {
		if(active)
		{
			// recycle particles that are outside the drawn area
			if( e.s.particleDirection == Const.DIR_DOWN && pos.y < e.getY(0, pos.z, 0) )
				done();
			if( e.s.particleDirection == Const.DIR_UP && pos.y > e.getY(1, pos.z, 0) )
				done();
			if( e.s.particleDirection == Const.DIR_TOWARDS && pos.z > 0 )
				done();
			if( e.s.particleDirection == Const.DIR_AWAY && pos.z < -Math.abs(e.s.maxDistance) )
				done();
			
			// done may have cleared active, in which case nothing is drawn.
			if(!active) return;
			
			if(e.isVisible(e.realOffsetX + pos.x, pos.y, pos.z, plane.width, plane.height))
			{
				gl.glPushMatrix();
				
				gl.glTranslatef(pos.x, pos.y, pos.z);
				
				if(type == 0)
				{
					// Angle = (millis + swayOffset) * swaySpeed mod 360; for example millis 1000,
					// offset 0 and speed 0.15 give 150 degrees.
					gl.glRotatef((float) (((e.millis+swayOffset)*swaySpeed)%360), 1, 0, 0);
					gl.glTranslatef(0, 0, -0.12f);
					gl.glRotatef((float) (((e.millis+swayOffset)*swaySpeed)%360), 0, 0.5f, 0);
				}
				else if(type == 1)
				{
					gl.glRotatef((float) (((e.millis + swayOffset)*swaySpeed*0.4f)%360), 0, 0, 1);
					
					gl.glTranslatef(-0.22f, 0, -0.12f);
					
					gl.glRotatef((float) (((e.millis+swayOffset)*swaySpeed)%360), 0.5f, 0.5f, 0);
				}
				else if(type == 2)
				{
					gl.glRotatef((float) (((e.millis+swayOffset)*swaySpeed*0.5f)%360), 0, 0, 1);
					
					gl.glTranslatef(-0.12f, 0, -0.22f);
					
					gl.glRotatef((float) (((e.millis + swayOffset)*swaySpeed)%360), 0.7f, 0.4f, 0);
				}
				else if(type == 3)
				{
					gl.glRotatef((float) (((e.millis + swayOffset)*swaySpeed*0.8f)%360), 0, 0, 1);
					
					gl.glTranslatef(-0.17f, -0.05f, -0.02f);
					
					gl.glRotatef((float) (((e.millis+swayOffset)*swaySpeed)%360), 0.2f, 0.92f, 0);
				}
				
				if(e.s.colorMode == Const.COLORMODE_SKY)
				{
					// Sky mode tints the particle color by the engine's foreground color.
					plane.setColor(Util.colorMultiply(color, e.fgColor));
				}
				else
					plane.setColor(color);
				
				// Particles closer than startZ fade by a near-range ramp; the rest fade toward
				// maxDistance.
				if(pos.z > -e.startZ)
				{
					plane.alpha = Util.invertedRangePercent(-pos.z, e.startZ*0.5f, e.startZ*0.3f);
				}
				else
					plane.alpha = Util.invertedRangePercent(-pos.z, e.s.maxDistance - e.startZ, e.s.maxDistance);
				plane.draw(gl);
				
				gl.glPopMatrix();
			}
			else
			{
				if(!e.s.spinScroll && e.s.particleDirection != Const.DIR_AWAY)
				{
					// if this particle is now off screen, need to send it back
					// check which way to send it back (left or right)
					if(pos.x > e.getX(1f, pos.z,0) + plane.width*2)
					{
						pos.x = e.getX(0, pos.z, plane.width) - plane.width*2;
					}
					else if(pos.x < e.getX(0, pos.z, 0) - plane.width*2)
					{
						pos.x = e.getX(1, pos.z, plane.width) + plane.width*2;
					}
				}
			}
		}
	}
	
	private void adjustDir2()
	{
		// Pull strength is acceleration/MAX_SPEED*0.005, so 75 gives 0.0025. Without a tap, dir2
		// eases back to zero faster the lower acceleration is.
		if(e.tap.x > -1000)
			dir2.approach(Vector3d.getVector(pos, e.tap), acceleration/(float)MAX_SPEED*0.005f);
		else
		{
			dir2.approach(still, (MAX_SPEED-acceleration)/(float)MAX_SPEED*0.1f);
		}
	}
	
	private void rotate()
	{
		// Each unit of realOffsetX is 7 degrees; the difference from the yRot stored last tick is
		// this tick's turn.
		double degsEquiv = (e.realOffsetX*7.0 - yRot)%360;
		yRot = (float)(e.realOffsetX*7.0);
		
		if(e.s.spinScroll)
		{
			// rotate around the point (0, -15) in the xz plane
			float x = pos.x;
			float z = pos.z + 15;
			pos.x = (float)(x*Math.cos(Math.toRadians(degsEquiv)) - z*Math.sin(Math.toRadians(degsEquiv)));
			pos.z = (float)(x*Math.sin(Math.toRadians(degsEquiv)) + z*Math.cos(Math.toRadians(degsEquiv)));
			pos.z -= 15;
		}
		else
			pos.x -= degsEquiv*0.12f;
	}

	public void setSpecificColor() {
	}
}
