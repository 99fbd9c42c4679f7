/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives;

import org.jzy3d.maths.Coord3d;

/**
 * A point of a line or polygon.
 */
public class Point {

	/** Where the point is. */
	public final Coord3d xyz;

	/**
	 * @param xyz where the point is
	 */
	public Point(Coord3d xyz) {
		this.xyz = xyz;
	}
}
