/*
 * Holds one GL texture and the vertex and texture-coordinate buffers of a quad. The constructor
 * uploads the bitmap and fills both buffers. setSize and scale rewrite only the vertices, and
 * scale always measures from the size given at construction. draw binds the texture, applies the
 * colour and draws the four vertices as a triangle strip.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A textured quad centred on the origin, drawn in its colour and alpha.
 */
public class Plane
{
	public Texture texture;
	public float width, height;
	public float origWidth, origHeight;
	/**
	 * These tint the texture in draw; the default white, opaque values show it unchanged.
	 */
	public float r = 1, g = 1, b = 1, alpha = 1;
	private final FloatBuffer vertices = floatBuffer(12);
	private final FloatBuffer texCoords = floatBuffer(8);
	
	public Plane(GL10 gl, Bitmap bitmap, float width, float height, boolean mipmap)
	{
		this(gl, bitmap, width, height, 1, 1, mipmap);
	}
	
	/**
	 * repeatX and repeatY tell how many times the texture repeats across the plane.
	 */
	public Plane(GL10 gl, Bitmap bitmap, float width, float height, float repeatX, float repeatY, boolean mipmap)
	{
		texture = new Texture(gl, bitmap, mipmap);
		// The base for scale, kept apart from width and height, which setSize changes.
		origWidth = width;
		origHeight = height;
		// Vertices run bottom-left, bottom-right, top-left, top-right, so t goes from repeatY at
		// the bottom to 0 at the top and the bitmap's first row lands on top; with repeatX 2 the
		// texture shows twice across.
		texCoords.put(new float[] {0, repeatY, repeatX, repeatY, 0, 0, repeatX, 0}).position(0);
		setSize(width, height);
	}
	
	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
		float w = width * 0.5f, h = height * 0.5f;
		// For example, width 4 and height 2 give corners at plus or minus 2 and plus or minus 1.
		// position(0) rewinds the buffer so GL reads from the first vertex.
		vertices.put(new float[] {-w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0}).position(0);
	}
	
	/**
	 * Sets the size to the original size times f.
	 */
	public void scale(float f)
	{
		// For example, scale(1.5f) on a 40 x 40 plane gives 60 x 60, and calling it again still
		// gives 60 x 60, because the result never compounds.
		setSize(origWidth * f, origHeight * f);
	}
	
	/**
	 * Takes the colour's red, green and blue; alpha stays as it is.
	 */
	public void setColor(int color)
	{
		r = Color.red(color) / 255.0f;
		g = Color.green(color) / 255.0f;
		b = Color.blue(color) / 255.0f;
	}
	
	public void setColor(float r, float g, float b, float alpha)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.alpha = alpha;
	}
	
	public void draw(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glColor4f(r, g, b, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// The client states stay enabled afterwards, and later draws by other code rely on or
		// reset them.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public static FloatBuffer floatBuffer(int size)
	{
		// Four bytes per float, in a direct buffer in native byte order so GL can read it;
		// floatBuffer(12) holds four x, y, z vertices.
		return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	/**
	 * A bitmap uploaded as a GL texture.
	 */
	public static class Texture
	{
		public int textureId;
		
		public Texture(GL10 gl, Bitmap bitmap, boolean mipmap)
		{
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			textureId = ids[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mipmap ? GL10.GL_LINEAR_MIPMAP_LINEAR : GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// Set before the upload so the mipmap levels are built from the level 0 image.
			if (mipmap) gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
	}
}
