/*
 * Maps each sprite class to the planes loaded for it.
 */
package com.fenrovo.opengl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The planes loaded for each sprite class.
 */
public class Drawables
{
	private final HashMap<Class<?>, List<Plane>> planes = new HashMap<Class<?>, List<Plane>>();
	
	public List<Plane> getPlanes(Class<?> cls)
	{
		List<Plane> list = planes.get(cls);
		// An unknown class gets a new empty list that is not stored, so adding to it changes
		// nothing.
		return list == null ? new ArrayList<Plane>() : list;
	}
	
	public void setPlanes(Class<?> cls, List<Plane> list)
	{
		planes.put(cls, list);
	}
}
