package com.zenmevia.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ImageLoader is a background thread which loads a picture from an ImageUrl
 * and either resizes/scales that picture to fit the game screen, or loads a
 * local resource.
 */
public class ImageLoader extends Thread {
	private UrlFetcher fetcher;
	public int index;
	public int[] levels;
	public ImageUrlList list;
	private URL bgUrl;
	public volatile boolean loading;
	public volatile boolean loadNextImage;
	public ImageLoaderConnection conn;		// instancing object
	
	public volatile boolean running;
	public int length;
	public int bytes;
	public boolean random;
	public ImageUrl currentUrl;
	
	public ImageLoader(ImageLoaderConnection conn) {
		this.conn = conn;
		random = true;
		// fetch the image url list:
		fetcher = new UrlFetcher();
		// Servers are tried in order, stopping at the first one that returns a non-empty list.
		// Setting x to the length ends the loop.
		String[] imageServers = this.conn.getImageUrlList();
		for (int x = 0; x < imageServers.length; x++) {
			// The server number reported is 1-based.
			this.conn.setImageLoaderTryingServer(x + 1);
			list = fetcher.fetch(imageServers[x]);
			if (list.size() > 0) {
				x = imageServers.length;
			}
		}
		// If imageServers is empty, list is still null here and the call throws.
		if (list.size() == 0) {
			this.conn.setImageListLoadError();
		}
		this.loadNextImage = false;
	}
	
	/**
	 * resets the image url list cycle
	 */
	public void resetList() {
		list.reset();
	}
	
	/**
	 * loads next image of specified resolution levels
	 * @param level resolution level the image should be
	 */
	public void loadNext(int level) {
		loadNext(new int[]{level});
	}
	
	/**
	 * loads next image of specified resolution levels
	 * @param levels resolution levels the image should be of
	 */
	public void loadNext(int[] levels) {
		this.levels = levels;
		this.loadNextImage = true;
	}
	
	/**
	 * loads specified image resource file
	 * @param resource ID of the image file to load
	 * @param contributor artist/author information to display alongside image
	 */
	public void loadResource(int resource, String contributor) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.conn.getActivity().getResources(), resource);
		bitmap = ImageEditor.resize(bitmap, this.conn.getWidth(), this.conn.getHeight(), false);
		this.conn.setImageLoaded(bitmap);
		this.conn.setImageContributor(contributor);
	}
	
	/**
	 * gets the loading completion rate
	 * @return percentage of the bytes loaded so far
	 */
	public int percentLoaded() {
		// With length 0 or unknown the percentage is 0, as in getLoadPercentage.
		if (this.length <= 0) return 0;
		return Math.round(((float)this.bytes/this.length)*100); 
	}
	
	/**
	 * aborts current loading process
	 */
	public void abort() {
		this.loading = false;
	}

	/**
	 * loads the image file from the ImageUrl specified
	 * @param url ImageUrl of image to be loaded
	 */
	public void load(ImageUrl url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
        	this.length = 0;
        	this.bytes = 0;
        	this.loading = true;
        	this.bgUrl = new URL(url.url);
        	HttpGet request = null;
        	try {
				request = new HttpGet(this.bgUrl.toURI());
			} catch (Exception e) { e.printStackTrace(); }
        	HttpResponse response = httpClient.execute(request);
        	HttpEntity entity = response.getEntity();
        	// getContentLength returns -1 when the length is unknown, so the percentage stays 0 in
        	// getLoadPercentage.
        	this.length = (int)entity.getContentLength();
        	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        	byte[] chunk = new byte[4096];
			InputStream is = entity.getContent();
			int chunkLen;
			while ((chunkLen = is.read(chunk)) > -1) {
				// abort() clears loading, which stops the read at the next chunk. Counters are
				// zeroed, and nothing is decoded or delivered.
				if (!this.loading) {
					this.length = 0;
		        	this.bytes = 0;
					return;
				} else {
					buffer.write(chunk, 0, chunkLen);
	        		this.bytes += chunkLen;
				}
			}
			
			// The decode uses only the bytes counted, which matches the buffer size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, this.bytes);
			bitmap = ImageEditor.resize(bitmap, this.conn.getWidth(), this.conn.getHeight(), false);
			this.loading = false;
			this.conn.setImageContributor(url.name);
			this.conn.setImageLoaded(bitmap);
		} catch (Exception e) {
			this.loading = false;
			e.printStackTrace();
			Log.e("ImageLoader", "error loading: " + url.url);
			// Any failure queues another attempt, so run() picks the next URL on its following 100
			// ms cycle.
			this.loadNextImage = true;
		} finally {
			// Closes the connection, and with it the response stream, however the load ended.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	public int getLoadPercentage() {
		int percent = 0;
		if (this.length > 0) {
			percent = (int)((float)this.bytes / this.length * 100f);
		}
		return percent;
	}
	
	public void run() {
		this.running = true;
		while (this.running) {
    		try {
    			sleep(100);
            	if (this.loadNextImage) {
            		// The request flag is consumed before the load. A request made while a load is
            		// running is dropped, not queued.
            		this.loadNextImage = false;
            		if (!this.loading) {
            			this.currentUrl = this.list.getImageUrl(this.levels, this.random);
            			load(this.currentUrl);
            		}
            	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
	}
	
	public void terminate() {
		this.running = false;
		this.conn = null;
		this.fetcher = null;
		this.list = null;
	}
	
}
