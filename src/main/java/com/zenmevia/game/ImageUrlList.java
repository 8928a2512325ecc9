package com.zenmevia.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * the image url list: gives each image of the requested levels once per cycle
 */
public class ImageUrlList {
	private ArrayList<ImageUrl> urls = new ArrayList<ImageUrl>();
	private ArrayList<ImageUrl> shown = new ArrayList<ImageUrl>();	// images given in this cycle
	private Random random = new Random();

	public void add(ImageUrl url) {
		urls.add(url);
	}

	public int size() {
		return urls.size();
	}

	/**
	 * starts the cycle again
	 */
	public void reset() {
		shown.clear();
	}

	/**
	 * returns the next image of the levels not yet shown in this cycle (null when the list has none of them);
	 * when all of them are shown the cycle starts again for them
	 * @param random at random or in list order
	 */
	public ImageUrl getImageUrl(int[] levels, boolean random) {
		ArrayList<ImageUrl> left = new ArrayList<ImageUrl>();
		ArrayList<ImageUrl> ofLevels = new ArrayList<ImageUrl>();
		for (ImageUrl url : urls) {
			for (int level : levels) {
				if (url.level == level) {
					ofLevels.add(url);
					// a level repeated in levels adds the image once per match, making it likelier
					// in a random pick
					if (!shown.contains(url)) left.add(url);
				}
			}
		}
		// no levels or no image of them: nothing is given and shown stays as it was
		if (ofLevels.isEmpty()) return null;
		if (left.isEmpty()) {
			// only the requested levels restart; images of other levels given in this cycle stay
			// marked
			shown.removeAll(ofLevels);
			left = ofLevels;
		}
		// in list order images A, B, C are given as A, B, C, then A again
		ImageUrl url = left.get(random ? this.random.nextInt(left.size()) : 0);
		shown.add(url);
		return url;
	}
}
