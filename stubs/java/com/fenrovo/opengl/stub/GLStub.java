package com.fenrovo.opengl.stub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Stand-in for the device's OpenGL ES, which these machines lack (not a renderer): a GL10, GL11
 * and GL11ExtensionPack that records each call with its arguments, answers
 * glGetString(GL_EXTENSIONS) with or without GL_OES_framebuffer_object, hands out ids for
 * glGen* and returns defaults otherwise.
 */
public class GLStub implements InvocationHandler
{
	public final List<String> calls = new ArrayList<String>();
	public final GL10 gl;
	private final boolean frameBuffer;
	private int nextId = 1;
	
	public GLStub(boolean frameBuffer)
	{
		this.frameBuffer = frameBuffer;
		gl = (GL10) Proxy.newProxyInstance(GLStub.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, this);
	}
	
	@Override
	public Object invoke(Object proxy, Method m, Object[] args)
	{
		String name = m.getName();
		calls.add(name + (args == null ? "[]" : Arrays.deepToString(args)));
		if (name.equals("glGetString"))
		{
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? (frameBuffer ? "GL_OES_framebuffer_object " : "") + "GL_OES_matrix_palette" : "stub";
		}
		if (name.startsWith("glGen"))
		{
			for (int i = 0; i < (Integer) args[0]; i++)
			{
				if (args[1] instanceof IntBuffer) ((IntBuffer) args[1]).put(i, nextId++);
				else ((int[]) args[1])[(Integer) args[2] + i] = nextId++;
			}
		}
		// Apart from glGen* ids, calls store nothing, and queries answer false, 0 or null whatever
		// was set, unlike OpenGL ES.
		Class<?> t = m.getReturnType();
		if (t == boolean.class) return false;
		if (t == int.class) return 0;
		if (t == float.class) return 0f;
		return null;
	}
	
	/**
	 * How many calls of that name were recorded.
	 */
	public int count(String name)
	{
		int n = 0;
		for (String c : calls)
		{
			if (c.startsWith(name + "[")) n++;
		}
		return n;
	}
}
