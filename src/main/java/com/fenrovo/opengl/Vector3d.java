package com.fenrovo.opengl;

public class Vector3d extends Point3d
{
	public Vector3d()
	{
	}
	
	public Vector3d(float x, float y, float z)
	{
		super(x, y, z);
	}
	
	/**
	 * Moves each component the fraction f of the way to the target.
	 */
	public void approach(Point3d target, float f)
	{
		// f = 0 leaves the vector as it is, and f = 1 reaches the target. For example, x = 0 with
		// target 10 and f = 0.5 gives 5.
		x += (target.x - x) * f;
		y += (target.y - y) * f;
		z += (target.z - z) * f;
	}
	
	/**
	 * The vector from a to b.
	 */
	public static Vector3d getVector(Point3d a, Point3d b)
	{
		return new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
	}
}
