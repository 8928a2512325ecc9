package com.fenrovo.flowers;

import android.content.Context;

import com.fenrovo.opengl.Image;

/**
 * Supplies the particle models: their names for the settings screen and their images for the
 * engine.
 */
public abstract class FlowerHelper
{
	public Context context;
	
	public FlowerHelper(Context c)
	{
		context = c;
	}
	
	public abstract String[] getParticleStrings();
	
	/**
	 * type is an index into getParticleStrings, as stored in particleModels.
	 */
	public abstract Image[] getParticleImages(int type);
}
