/*
 * Starts the wallpaper engine on a Device with settings saved through FinalSettings, runs frames,
 * and checks the engine's fields and the GL calls logged in device.glStub.calls. Each test saves
 * settings with save() and builds the device with start(). It then changes particles, the time
 * zone or the saved settings between frames and expects the engine to pick up the change on the
 * next frame. tearDown restores the default time zone, because setHour changes it globally, and
 * destroys the device.
 */
package com.fenrovo.flowermania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallpaper's jobs, started from its service with the GL stand-in, on settings saved the way
 * the settings screen saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	final TimeZone zone = TimeZone.getDefault();
	Device device;
	
	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
		if (device != null) device.destroy();
	}
	
	static void save(Consumer<FinalSettings> change)
	{
		FinalSettings s = new FinalSettings(RuntimeEnvironment.getApplication());
		s.load();
		// The tap reserve, spin scrolling and direction are first reset to zero, off and down, so
		// each test starts from known motion; the change runs afterwards and can still override
		// them.
		s.snowFlakeTapCount = 0;
		s.spinScroll = false;
		s.particleDirection = Const.DIR_DOWN;
		change.accept(s);
		s.save();
	}
	
	Device start(Consumer<FinalSettings> change)
	{
		save(change);
		// The first argument is true here; the device built with false in the framebuffer test
		// expects frameBufferOES to be off.
		device = new Device(true, 480, 800);
		// One frame is run so that the particles exist before a test reads them.
		device.frames(1);
		return device;
	}
	
	/** Sets the default time zone so that the local hour is the one given. */
	static void setHour(int hour)
	{
		// The offset is the shift from UTC, folded into 0..23 and then mapped to -11..12 below.
		// For example, a wanted hour of 12 at 20:00 UTC gives floorMod(-8, 24) = 16, and since 16
		// > 12 the zone becomes GMT-8.
		int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
	}
	
	@Test
	public void framesMoveFadeFogAndRecycleParticles()
	{
		FinalEngine e = start(s -> { s.particleCount = 1; s.fogThickness = 50; }).engine;
		device.frames(1);
		// Two frames have run, one in start() and one here, at 17 ms each, which gives 34.
		assertEquals(2, e.counter);
		assertEquals(34, e.millis);
		assertEquals(17 / OpenGLEngine.FRAME_MILLIS, e.tf, 1e-4);
		BaseParticle p = device.particles().get(0);
		p.pos.x = 0;
		p.pos.y = 0;
		p.pos.z = -10;
		device.frames(1);
		// The direction was saved as down, so y falls.
		assertTrue(p.pos.y < 0);
		// At depth 10 the particle is expected to be fully opaque, at depth 1 transparent, and at
		// depth 49, near the fog end of 50, about 0.2.
		assertEquals(1, p.plane.alpha, 1e-6);
		p.pos.z = -1;
		device.frames(1);
		assertEquals(0, p.plane.alpha, 1e-6);
		p.pos.z = -49;
		device.frames(1);
		assertEquals(0.2f, p.plane.alpha, 0.01f);
		assertTrue(device.glStub.calls.contains("glFogf[" + GL10.GL_FOG_END + ", 50.0]"));
		
		// A particle one unit below the bottom edge at its depth is expected to reappear above on
		// the next frame; a tap-reserve particle is deactivated instead.
		p.pos.y = e.getY(0, p.pos.z, 0) - 1;
		device.frames(1);
		assertTrue(p.active && p.pos.y > 0);
		p.reservedForTap = true;
		p.pos.y = e.getY(0, p.pos.z, 0) - 1;
		device.frames(1);
		assertFalse(p.active);
	}
	
	@Test
	public void colourModesFollowTheTimeOfDayPaletteOrStoredColours()
	{
		setHour(12);
		FinalEngine e = start(s -> { s.particleCount = 1; s.particleModels = 4; }).engine;
		// At hour 12 the fourth sky colour and white light are expected; at hour 2 the first
		// entries of SKY_LOW and LIGHT are expected.
		assertEquals(FlowerEngine.SKY_LOW[3], e.skyFaderLow.color);
		assertEquals(Color.WHITE, e.fgColor);
		assertEquals(1, device.glStub.count("glColorPointer"));
		// At noon something is translated to depth -400; the hour-2 frame must not draw it.
		assertTrue(device.glStub.calls.stream().anyMatch(c -> c.startsWith("glTranslatef") && c.endsWith("-400.0]")));
		setHour(2);
		device.glStub.calls.clear();
		device.frames(1);
		assertEquals(FlowerEngine.SKY_LOW[0], e.skyFaderLow.color);
		assertEquals(FlowerEngine.LIGHT[0], e.fgColor);
		assertFalse(device.glStub.calls.stream().anyMatch(c -> c.endsWith("-400.0]")));
		Plane plane = device.particles().get(0).plane;
		// Particle planes take the light colour, here its red channel scaled to 0..1.
		assertEquals(Color.red(FlowerEngine.LIGHT[0]) / 255f, plane.r, 1e-6);
		
		save(s -> s.colorMode = Const.COLORMODE_DARK);
		device.frames(1);
		int first = e.s.bgColor1;
		device.frames(300);
		assertNotEquals(first, e.s.bgColor1);
		// In dark mode the background follows getColor of the frame counter, so after 300 frames
		// it has moved on, and the fog uses the same colour.
		assertEquals(e.getColor(e.counter), e.s.bgColor1);
		assertEquals(e.s.bgColor1, e.s.fogColor);
		
		save(s -> { s.colorMode = Const.COLORMODE_CUSTOM; s.bgColor1 = 0xFF336699; s.fogColor = Color.RED; s.changeParticleColor = true; s.particleColorRandomness = 0; s.snowFlakeColor = Color.GREEN; s.particleModels = 0; });
		device.glStub.calls.clear();
		device.frames(1);
		assertEquals(0xFF336699, e.s.bgColor1);
		// 0x33, 0x66 and 0x99 are 51, 102 and 153, which divided by 255 give the 0.2, 0.4 and 0.6
		// the clear colour must carry.
		assertTrue(device.glStub.calls.contains("glClearColor[0.2, 0.4, 0.6, 1.0]"));
		assertTrue(device.glStub.calls.contains("glFogfv[" + GL10.GL_FOG_COLOR + ", [1.0, 0.0, 0.0, 1.0], 0]"));
		// With randomness 0 the particle gets exactly the stored flake colour.
		assertEquals(Color.GREEN, device.particles().get(0).color);
	}
	
	@Test
	public void longTrailsRenderThroughTheFramebuffersWhenTheExtensionIsThere()
	{
		FinalEngine e = start(s -> s.trailLength = 50).engine;
		device.frames(1);
		assertEquals(1024, e.bufferSize);
		// The two frames so far issue four framebuffer binds between them, and the second buffer's
		// texture is attached.
		assertEquals(4, device.glStub.count("glBindFramebufferOES"));
		assertTrue(device.glStub.calls.contains("glFramebufferTexture2DOES[" + 0x8D40 + ", " + 0x8CE0 + ", " + GL10.GL_TEXTURE_2D + ", " + e.buff2.texture.textureId + ", 0]"));
		String old = e.buff1.texture.textureId + ", " + e.buff2.texture.textureId;
		e.onSurfaceChanged(device.glStub.gl, 800, 480);
		// Changing the surface size deletes both old buffer textures in one call, using the ids
		// read before the change.
		assertTrue(device.glStub.calls.contains("glDeleteTextures[2, [" + old + "], 0]"));
		save(s -> s.trailLength = 5);
		device.frames(1);
		// The count stays at 4, so a frame with a trail length of 5 binds no framebuffer.
		assertEquals(4, device.glStub.count("glBindFramebufferOES"));
		
		Device plain = new Device(false, 480, 800);
		plain.frames(1);
		plain.destroy();
		// Without the extension, no framebuffer is bound and the frame still issues more than one
		// glDrawArrays call.
		assertFalse(plain.engine.frameBufferOES);
		assertEquals(0, plain.glStub.count("glBindFramebufferOES"));
		assertTrue(plain.glStub.count("glDrawArrays") > 1);
	}
	
	@Test
	public void tapsEmitFromTheReserveAndMagneticPullsTowardsTheFinger()
	{
		FinalEngine e = start(s -> { s.particleCount = 100; s.snowFlakeTapCount = 90; s.magnetic = true; }).engine;
		// 90 of the 100 particles are held as tap reserve, which leaves 10 active.
		assertEquals(10, device.particles().stream().filter(p -> p.active).count());
		device.touch(MotionEvent.ACTION_DOWN, 240, 400);
		long active = device.particles().stream().filter(p -> p.active).count();
		// A press at the centre of the 480 x 800 screen is expected to activate one to six reserve
		// particles near x 0 and y 0 at depth 15 or more, and to set the tap point there.
		assertTrue(active > 10 && active <= 16);
		assertTrue(device.particles().stream().anyMatch(p -> p.reservedForTap && p.active && Math.abs(p.pos.x) < 0.01 && Math.abs(p.pos.y) < 0.01 && p.pos.z <= -15));
		assertEquals(0, e.tap.x, 1e-6);
		assertEquals(-15, e.tap.z, 1e-6);
		device.frames(20);
		BaseParticle left = device.particles().stream().filter(p -> p.active && p.pos.x < -1).findFirst().get();
		// Magnetic mode steers a particle lying left of the finger towards it, so its dir2 x
		// becomes positive.
		assertTrue(left.dir2.x > 0);
		device.touch(MotionEvent.ACTION_UP, 240, 400);
		// Releasing moves the tap point out to x -1000.
		assertEquals(-1000, e.tap.x, 1e-6);
		
		e.sprites.add(new Flower() {
			@Override
			public void draw(GL10 gl) {}
		});
		// Idling the main looper 500 ms first separates the tap below from the earlier press; a
		// second press 100 ms after that tap is expected to remove every Flower sprite.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		device.touch(MotionEvent.ACTION_DOWN, 100, 100);
		device.touch(MotionEvent.ACTION_UP, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		device.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(e.sprites.stream().anyMatch(s -> s instanceof Flower));
	}
	
	@Test
	public void savedSettingsReachTheRunningWallpaper()
	{
		FinalEngine e = start(s -> s.particleCount = 100).engine;
		List<String> calls = device.glStub.calls;
		float last = -Float.MAX_VALUE;
		for (int i = 1; i < calls.size(); i++)
		{
			// Only a translation that directly follows a push counts as an object's position;
			// these z values must never fall, so drawing runs from the most negative depth to the
			// nearest.
			if (!calls.get(i - 1).equals("glPushMatrix[]") || !calls.get(i).startsWith("glTranslatef")) continue;
			float z = Float.parseFloat(calls.get(i).replaceAll(".*, |]", ""));
			assertTrue(z >= last);
			last = z;
		}
		save(s -> { s.particleModels = 3; s.particleCount = 60; s.particleSize = 100; s.particleDirection = Const.DIR_UP; s.snowFlakeTapCount = 20; });
		device.frames(1);
		assertEquals(FireFlower.class, e.particleClass);
		assertEquals(60, device.particles().size());
		assertTrue(device.particles().stream().allMatch(p -> p instanceof FireFlower && p.dir1.y > 0));
		// Of the 60 particles, the 20 held as tap reserve stay inactive.
		assertEquals(20, device.particles().stream().filter(p -> !p.active).count());
		assertEquals(3, e.drawables.getPlanes(FireFlower.class).size());
		// A size of 100 gives a plane width of 0.675, and a size of 0 gives 0.225.
		assertEquals(0.675f, e.drawables.getPlanes(FireFlower.class).get(0).width, 1e-6);
		save(s -> { s.particleModels = 3; s.particleCount = 80; s.particleSize = 0; });
		device.frames(1);
		assertEquals(80, device.particles().size());
		assertEquals(0.225f, e.drawables.getPlanes(FireFlower.class).get(0).width, 1e-6);
	}
}
