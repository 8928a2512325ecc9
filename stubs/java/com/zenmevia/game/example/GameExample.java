package com.zenmevia.game.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenmevia.game.Button;
import com.zenmevia.game.Game;
import com.zenmevia.game.GameThread;
import com.zenmevia.game.GameView;
import com.zenmevia.game.ImageLoader;
import com.zenmevia.game.ImageLoaderConnection;
import com.zenmevia.game.Window;
import com.zenmevia.game.stub.ImageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * README example: a few lines of a game using com.zenmevia.game, run under Robolectric against the
 * stand-in image server (stubs/java/com/zenmevia/game/stub/ImageServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	static final int PLAY = 1;

	static class MyGame extends Game implements ImageLoaderConnection {
		Activity activity;
		String[] servers;
		volatile Bitmap image;
		String contributor;
		public String[] getImageUrlList() { return servers; }
		public void setImageLoaderTryingServer(int server) { System.out.println("trying image server " + server); }
		public void setImageListLoadError() { System.out.println("no image server answered"); }
		public Activity getActivity() { return activity; }
		public int getWidth() { return 320; }
		public int getHeight() { return 240; }
		public void setImageLoaded(Bitmap bitmap) { image = bitmap; }
		public void setImageContributor(String name) { contributor = name; }
	}

	static class MyView extends GameView {
		Window menu = new Window(new String[] {"Easy", "Hard"}, 60, 60, 200, 80, 40);
		MyView(GameThread gt) { super(gt); }
		public void init() {
			components.add(new Button("Play", PLAY, 0, 0, 10, 10, 100, 40));
			windows.add(menu);
		}
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			if (command == PLAY) {
				System.out.println("button command: " + command);
				menu.active = true;
			}
			return true;
		}
	}

	@Test
	public void play() throws Exception {
		ImageServer server = new ImageServer();
		MyGame game = new MyGame();
		game.activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 1 should refuse connections, so the loader falls back to the second server.
		game.servers = new String[] {"http://127.0.0.1:1/list.txt", server.base() + "/list.txt"};
		GameThread gt = new GameThread(game.activity, game);
		MyView view = new MyView(gt);
		gt.view = view;
		view.layout(0, 0, 320, 240);
		view.surfaceCreated(view.getHolder());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));	// Robolectric's clock starts near 0
		tap(view, 50, 30);				// the Play button opens the menu
		tap(view, 100, 110);			// second line of the menu
		System.out.println("window selection: " + view.menu.lines[view.menu.selected]);
		ImageLoader loader = new ImageLoader(game);
		loader.start();
		loader.loadNext(1);
		// Polls for at most 2 s; image is volatile because the loader thread sets it.
		for (int i = 0; i < 100 && game.image == null; i++) Thread.sleep(20);
		System.out.println("image loaded: by " + game.contributor + ", " + game.image.getWidth() + "x" + game.image.getHeight());
		loader.terminate();
		gt.running = false;
		server.stop();
	}

	static void tap(GameView view, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}
}
