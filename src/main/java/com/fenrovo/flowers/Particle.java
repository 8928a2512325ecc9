package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;
import com.zenmevia.game.Util;

/**
 * A sprite of the particle model in use: it takes one of the planes loaded for its class.
 */
public abstract class Particle extends Sprite
{
	public double sway, swaySpeed;
	public int swayOffset;
	public float yRot;
	
	public void generateRandomPlane()
	{
		// Planes are looked up by the runtime class, which matches particleClass because
		// emitParticles creates exactly that class. The engine must be registered first.
		plane = Util.getRandom(engine.drawables.getPlanes(getClass()), engine.rand);
	}
	
	/**
	 * Starts the particle anew: plane, colour, position and direction.
	 */
	public abstract void init();
	
	/**
	 * Aims the particle in the direction set in force.
	 */
	public abstract void initDir();
	
	/**
	 * Spreads a new particle over the view, so it shows at once instead of entering at an edge.
	 */
	public abstract void offset();
}
