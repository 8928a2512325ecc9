package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.opengl.OpenGLSettings;

/**
 * Settings of a flower scene. Only the particle model and size are edited on the settings screen
 * and stored here; the scene fields are set by the engine.
 */
public class FlowerSettings extends OpenGLSettings
{
	public int particleCount;
	public int particleModels;
	public int particleSize;
	/**
	 * From here on, the scene fields are not stored by loadCustom or saveCustom.
	 */
	public float maxDistance = 50;
	public int swayLevel;
	public boolean silhouette;
	public int flowerCount;
	public int grassRowCount;
	public int flowerSize = 50;
	// The full version's purchase gate: nothing here or in the preferences sets it.
	public boolean unlockSettings;
	
	public FlowerSettings(Context context)
	{
		super(context);
	}
	
	@Override
	public void loadCustom(SharedPreferences sh)
	{
		// When nothing has been saved, this gives the first model and size 50, which is the
		// image's own size.
		particleModels = sh.getInt("particle_models", 0);
		particleSize = sh.getInt("particle_size", 50);
	}
	
	@Override
	public void saveCustom(SharedPreferences.Editor e)
	{
		// The keys must match the ones read in loadCustom.
		e.putInt("particle_models", particleModels);
		e.putInt("particle_size", particleSize);
	}
}
