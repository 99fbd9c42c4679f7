/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon: its points in order round its outline. Shape draws it.
 */
public class Polygon {

	private final List<Point> points = new ArrayList<Point>();

	/**
	 * Adds the next corner.
	 *
	 * @param point the corner
	 */
	public void add(Point point) {
		points.add(point);
	}

	/**
	 * @return the corners in order
	 */
	public List<Point> getPoints() {
		return points;
	}
}
