/*
 * Checks OpenGLEngine's projection against a GLStub: the frustum set for a 480 x 800 view, the
 * view edges that getX and getY give at a depth, and isVisible. It then checks the Vector3d
 * helpers and ColorFader's colour stops.
 */
package com.fenrovo.opengl;

import static org.junit.Assert.*;

import com.fenrovo.flowermania.FinalEngine;
import com.fenrovo.opengl.stub.GLStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectionTest
{
	@Test
	public void viewSpanAndVisibilityFollowTheFortyFiveDegreeFrustum()
	{
		GLStub stub = new GLStub(false);
		OpenGLEngine e = new FinalEngine();
		e.setSize(stub.gl, 480, 800);
		assertEquals(0.6f, e.aspect, 1e-6);
		String frustum = stub.calls.stream().filter(c -> c.startsWith("glFrustumf")).findFirst().get();
		// substring(11) drops "glFrustumf[" and the closing bracket, leaving six comma-separated
		// arguments.
		String[] f = frustum.substring(11, frustum.length() - 1).split(", ");
		// 0.41421357 is tan 22.5°, half the 45° field of view, so the top is 0.1 times that and
		// the right is 0.6 of the top.
		assertEquals(0.1f * 0.41421357f, Float.parseFloat(f[3]), 1e-7);
		assertEquals(0.6f * Float.parseFloat(f[3]), Float.parseFloat(f[1]), 1e-7);
		assertEquals(500, Float.parseFloat(f[5]), 1e-6);
		// At depth 10 the half-height is 10 × 0.41421357 ≈ 4.14 and the half-width is 0.6 of that,
		// about 2.49.
		float half = 10 * 0.41421357f;
		assertEquals(-half * 0.6f, e.getX(0, -10, 0), 1e-5);
		assertEquals(half * 0.6f + 1, e.getX(1, -10, 2), 1e-5);
		assertEquals(0, e.getY(0.5f, -10, 4), 1e-5);
		assertEquals(half + 0.5f, e.getY(1, -10, 1), 1e-5);
		assertEquals(-half, e.getY(0, 10, 0), 1e-5);
		
		assertTrue(e.isVisible(0, 0, -10, 1, 1));
		// A unit square centred 0.4 past the right edge still overlaps the view, one centred 0.6
		// past it does not, and a point at z 1 lies behind the camera.
		assertTrue(e.isVisible(half * 0.6f + 0.4f, 0, -10, 1, 1));
		assertFalse(e.isVisible(half * 0.6f + 0.6f, 0, -10, 1, 1));
		assertFalse(e.isVisible(0, half + 0.6f, -10, 1, 1));
		assertFalse(e.isVisible(0, 0, 1, 1, 1));
		e.realOffsetX = 5;
		assertTrue(e.isVisible(5 + half * 0.6f, 0, -10, 1, 1));
		assertFalse(e.isVisible(0, 0, -10, 1, 1));
	}
	
	@Test
	public void vectorsAndColourStops()
	{
		Vector3d v = new Vector3d(0, 10, -4);
		v.approach(new Point3d(10, 0, -4), 0.25f);
		assertEquals(2.5f, v.x, 1e-6);
		assertEquals(7.5f, v.y, 1e-6);
		assertEquals(-4, v.z, 1e-6);
		Vector3d d = Vector3d.getVector(new Point3d(1, 2, 3), new Point3d(4, 0, 3));
		assertEquals(3, d.x, 1e-6);
		assertEquals(-2, d.y, 1e-6);
		assertEquals(0, d.z, 1e-6);
		
		ColorFader f = new ColorFader();
		float[] stops = {0, 10, 20};
		int[] colors = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000};
		// 5 lies halfway from black to white, so each channel is 127.5, rounded to 0x80; 15 lies
		// halfway from white to red, which gives 0xFFFF8080; 24 is past the last stop and stays
		// red.
		assertEquals(0xFF808080, f.fade(stops, colors, 5));
		assertEquals(0xFFFF8080, f.fade(stops, colors, 15));
		assertEquals(1f, f.r(), 1e-6);
		assertEquals(0xFFFF0000, f.fade(stops, colors, 24));
	}
}
