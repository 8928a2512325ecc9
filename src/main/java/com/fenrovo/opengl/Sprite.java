package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something the engine ticks and draws each frame, at x, y, z with its plane.
 */
public abstract class Sprite
{
	/**
	 * The engine must be registered before the sprite reads it.
	 */
	public OpenGLEngine engine;
	public float x, y, z;
	public Plane plane;
	/**
	 * Inactive sprites stay in the list but are neither ticked nor drawn.
	 */
	public boolean active = true;
	
	public void registerEngine(OpenGLEngine e)
	{
		engine = e;
	}
	
	/**
	 * Moves the sprite on by one frame; nothing moves by default.
	 */
	public void tick()
	{
	}
	
	public abstract void draw(GL10 gl);
}
