/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.maths;

/**
 * A point in 3D.
 */
public class Coord3d {

	/** The coordinates. */
	public final double x;
	public final double y;
	public final double z;

	/**
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 * @param z the z-coordinate
	 */
	public Coord3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
