package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's SharedPreferences; changed turns true when any process part saves
 * them, so a running engine knows to reload.
 */
public abstract class OpenGLSettings implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public Context context;
	public SharedPreferences prefs;
	public boolean changed;
	
	public OpenGLSettings(Context context)
	{
		this.context = context;
		// The settings screen and the wallpaper share this "settings" file.
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Listeners are held weakly by SharedPreferences, so this object must stay referenced for
		// changed to be set.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	public void load()
	{
		// changed is cleared before reading, so a save during the load still marks it.
		changed = false;
		loadCustom(prefs);
	}
	
	public void save()
	{
		SharedPreferences.Editor e = prefs.edit();
		saveCustom(e);
		// commit writes before it returns.
		e.commit();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sh, String key)
	{
		changed = true;
	}
	
	public abstract void loadCustom(SharedPreferences sh);
	
	public abstract void saveCustom(SharedPreferences.Editor e);
}
