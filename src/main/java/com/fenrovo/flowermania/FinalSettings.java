/*
 * Adds the particle, fog, trail, tap and colour-mode options to the flower settings and persists
 * them in shared preferences. loadCustom reads each value with a default and saveCustom writes it
 * back under the same key after the base class does its own. A key changed in only one of the two
 * methods leaves the saved value unread and the default in use. Colours are stored as packed ARGB
 * ints.
 */
package com.fenrovo.flowermania;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.fenrovo.flowers.FlowerSettings;
import com.fenrovo.opengl.App;

public class FinalSettings extends FlowerSettings
{
	public int treeModel;
	public int fogThickness;
	public int snowFlakeDensity;
	public int snowFlakeCount;
	public int particleColorRandomness;
	public int snowFlakeColor;
	public int colorMode;
	public boolean spinScroll;
	public int bgColor1, bgColor2, bgColor3;
	public boolean magnetic;
	public int trailLength;
	public int fogColor;
	public int snowFlakeTapCount, snowFlakeTapEmitCount;
	public boolean changeParticleColor;
	public int particleDirection;
	
	 public FinalSettings(Context context)
	    {
	        super(context);
	    }
	 
	 @Override
	    public void loadCustom(SharedPreferences sh)
	    {
	    	super.loadCustom(sh);
	    	treeModel = sh.getInt("tree_model", 0);
	    	
	    	fogThickness = sh.getInt("fog_thickness", 60);
	    	
	    	snowFlakeDensity = sh.getInt("snowflake_density", 55);
	    	
	    	trailLength = sh.getInt("trail_length", 0);
	    	
	    	// The default particle count comes from an integer resource rather than a literal.
	    	particleCount = sh.getInt("particle_count", App.context.getResources().getInteger(R.integer.ParticleCountDefault));

	    	// Both the tap count and the emit count feed FinalEngine: the tap count sets how many
	    	// particles are held back for touches, and the emit count scales the burst size.
	    	particleDirection = sh.getInt("particle_direction", Const.DIR_TOWARDS);
	    	
	    	snowFlakeCount =  sh.getInt("snowflake_count", 100);
	    	
	    	snowFlakeTapCount =  sh.getInt("snowflake_tap_count", 300);
	    	snowFlakeTapEmitCount =  sh.getInt("snowflake_tap_emit_count", 40);
	    	
			particleColorRandomness = sh.getInt("particle_color_randomness", 40);
			
			// Sky mode is the default; in the other modes the engine animates or uses the stored
			// background colours.
			colorMode = sh.getInt("color_mode", Const.COLORMODE_SKY);
			
			snowFlakeColor = sh.getInt("snow_flake_color", Color.WHITE);
			
			fogColor = sh.getInt("fog_color", -7784418);
			
			bgColor1 = sh.getInt("bg_color_1", -8244224);
			bgColor2 = sh.getInt("bg_color_2", -3618024);
			bgColor3 = sh.getInt("bg_color_3", -7264987);
			
			spinScroll = sh.getBoolean("spin_scroll", true);
			magnetic = sh.getBoolean("magnetic", false);
			changeParticleColor = sh.getBoolean("change_particle_color", false);
	    }
	    
	    /**
	     * Writes the same keys loadCustom reads, after the base class saves its own values.
	     */
	    @Override
	    public void saveCustom(SharedPreferences.Editor e)
	    {
	    	super.saveCustom(e);
	    	
	    	e.putInt("tree_model", treeModel);
	    	e.putInt("fog_thickness", fogThickness);
	    	e.putInt("snowflake_density", snowFlakeDensity);
	    	e.putInt("trail_length", trailLength);
	    	e.putInt("particle_count", particleCount);
	    	e.putInt("particle_direction", particleDirection);
	    	e.putInt("snowflake_count", snowFlakeCount);
	    	
	    	e.putInt("snowflake_tap_count", snowFlakeTapCount);
	    	e.putInt("snowflake_tap_emit_count", snowFlakeTapEmitCount);
	    	e.putInt("particle_color_randomness", particleColorRandomness);
	    	
	    	e.putInt("color_mode", colorMode);
	    	e.putInt("snow_flake_color", snowFlakeColor);
	    	e.putInt("fog_color", fogColor);
	    	e.putInt("bg_color_1", bgColor1);
	    	e.putInt("bg_color_2", bgColor2);
	    	e.putInt("bg_color_3", bgColor3);
	    	
	    	e.putBoolean("spin_scroll", spinScroll);
	    	e.putBoolean("magnetic", magnetic);
	    	e.putBoolean("change_particle_color", changeParticleColor);
	    }
	    
	    
}
