package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * What a plane is loaded from: a drawable, the plane's size in scene units, the bitmap config
 * and whether the texture is mipmapped.
 */
public class Image
{
	public int resource;
	public float width, height;
	public Bitmap.Config config;
	public boolean mipmap;
	
	/**
	 * width and height are in scene units. The bitmap decodes at its own pixel size.
	 */
	public Image(int resource, float width, float height, Bitmap.Config config, boolean mipmap)
	{
		this.resource = resource;
		this.width = width;
		this.height = height;
		this.config = config;
		this.mipmap = mipmap;
	}
}
