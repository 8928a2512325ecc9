package com.zenmevia.game;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * implemented by the game-specific object which uses an ImageLoader
 */
public interface ImageLoaderConnection {
	/** image list URLs of the servers, tried in order */
	String[] getImageUrlList();
	/** the server (1-based) whose list is being fetched */
	void setImageLoaderTryingServer(int server);
	/** no server gave a list */
	void setImageListLoadError();
	Activity getActivity();
	/** width images are resized to */
	int getWidth();
	/** height images are resized to */
	int getHeight();
	void setImageLoaded(Bitmap bitmap);
	void setImageContributor(String contributor);
}
