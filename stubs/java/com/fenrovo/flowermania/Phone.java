package com.fenrovo.flowermania;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for a phone (not part of the app), run by the README's start command: opens the
 * settings screen as the launcher does and saves a screenshot of it to target/settings.png, then
 * starts the wallpaper service, feeds its engine a surface and frames through the GL stand-in
 * with a tap, and prints what it drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone
{
	@Test
	public void start() throws Exception
	{
		GLActivity screen = Robolectric.buildActivity(GLActivity.class).setup().get();
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/settings.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("settings screen: " + screen.getTitle() + ", screenshot in target/settings.png");
		
		Device device = new Device(true, 480, 800);
		FinalEngine e = device.engine;
		device.frames(60);
		int before = device.glStub.count("glDrawArrays");
		device.touch(MotionEvent.ACTION_DOWN, 240, 400);
		device.touch(MotionEvent.ACTION_UP, 240, 400);
		device.frames(1);
		int active = 0;
		for (BaseParticle p : device.particles()) if (p.active) active++;
		System.out.println("wallpaper: " + e.counter + " frames of " + e.width + "x" + e.height + ", "
				+ new FinalHelper(screen).getParticleStrings()[e.s.particleModels] + " (" + e.particleClass.getSimpleName() + "), "
				+ e.particleCount + " particles, " + e.s.snowFlakeTapCount + " kept for taps, " + active + " active after the tap");
		System.out.println("colour mode " + e.s.colorMode + ", direction " + e.s.particleDirection + ", trail " + e.s.trailLength
				+ (e.frameBufferOES ? " (framebuffer present)" : "") + ", last frame drew " + (device.glStub.count("glDrawArrays") - before) + " quads");
		device.destroy();
	}
}
