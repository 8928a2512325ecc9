/*
 * Tests for ImageLoader, with the test itself acting as the loader's ImageLoaderConnection. Each
 * callback stores what it is given in a field, or appends it to calls, so the assertions can check
 * what the loader reported and in which order. A local ImageServer, started before each test and
 * stopped after, serves the list and image files. The calls asserted straight after construction
 * show that the constructor already tries the servers in turn, numbering them from 1.
 */
package com.zenmevia.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenmevia.game.stub.ImageServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest implements ImageLoaderConnection {
	/**
	 * Port 1 on the loopback address is expected to have no listener, so a server or image at this
	 * address fails to connect.
	 */
	static final String CLOSED = "http://127.0.0.1:1/list.txt";
	ImageServer server;
	String[] servers;
	ArrayList<Object> calls = new ArrayList<Object>();
	/**
	 * Volatile because the loader thread writes it while the test thread polls it in a sleep loop.
	 */
	volatile Bitmap image;
	String contributor;
	ImageLoader loader;

	public String[] getImageUrlList() { return servers; }
	public void setImageLoaderTryingServer(int server) { calls.add(server); }
	public void setImageListLoadError() { calls.add("error"); }
	/**
	 * Builds a fresh Robolectric Activity on each call.
	 */
	public Activity getActivity() { return Robolectric.buildActivity(Activity.class).get(); }
	public int getWidth() { return 40; }
	public int getHeight() { return 30; }
	public void setImageLoaded(Bitmap bitmap) { image = bitmap; }
	public void setImageContributor(String name) { contributor = name; }

	/**
	 * The servers are stored before the constructor runs, since getImageUrlList is read during
	 * construction.
	 */
	ImageLoader loader(String... servers) {
		this.servers = servers;
		return loader = new ImageLoader(this);
	}

	@Before
	public void start() throws Exception {
		server = new ImageServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void loadsFromTheFirstServerThatAnswers() throws Exception {
		loader(CLOSED, server.base() + "/list.txt");
		assertEquals("[1, 2]", calls.toString());
		loader.start();
		loader.loadNext(2);
		// Waits at most 200 × 10 ms = 2 s for the loader thread to deliver a bitmap.
		for (int i = 0; i < 200 && image == null; i++) Thread.sleep(10);
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
		assertEquals("Cy Placeholder", contributor);
		assertEquals(server.base() + "/stripe.png", loader.currentUrl.url);
		assertEquals(100, loader.getLoadPercentage());
		// Checked right after the call, so loadResource reports the contributor and image before
		// it returns.
		loader.loadResource(android.R.drawable.star_on, "local");
		assertEquals("local", contributor);
		assertEquals(30, image.getHeight());
		loader.terminate();
		loader.join(1000);
		assertFalse(loader.isAlive());
	}

	@Test
	public void noServerAnswers() throws Exception {
		loader(CLOSED, server.base() + "/missing.txt");
		assertEquals("[1, 2, error]", calls.toString());
	}

	@Test
	public void badUrlQueuesAnotherTry() throws Exception {
		loader(server.base() + "/list.txt").load(new ImageUrl(1, "http://127.0.0.1:1/gone.png", "nobody"));
		assertTrue(loader.loadNextImage);
		assertFalse(loader.loading);
		assertNull(image);
	}

	@Test
	public void abortStopsTheLoad() throws Exception {
		loader(server.base() + "/list.txt");
		// Registered after construction, so only this later load reaches it. abort is called
		// inside the handler, before any body bytes are sent.
		server.server.createContext("/slow.png", ex -> {
			loader.abort();
			ex.sendResponseHeaders(200, 10000);
			ex.getResponseBody().write(new byte[10000]);
			ex.close();
		});
		loader.load(new ImageUrl(1, server.base() + "/slow.png", "nobody"));
		// No bytes are counted, and no retry is queued, unlike a failed connection.
		assertEquals(0, loader.bytes);
		assertFalse(loader.loadNextImage);
		assertNull(image);
	}
}
