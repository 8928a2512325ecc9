package com.zenmevia.game;

/**
 * an image of the image url list
 */
public class ImageUrl {
	/**
	 * getImageUrl gives only images whose level is among the requested ones
	 */
	public int level;	// resolution level
	public String url;
	public String name;	// contributor

	public ImageUrl(int level, String url, String name) {
		this.level = level;
		this.url = url;
		this.name = name;
	}
}
