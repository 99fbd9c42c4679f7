/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.maths;

/**
 * The smallest box holding the points added to it. An empty box has its minima at +infinity and
 * its maxima at -infinity.
 */
public class BoundingBox3d {

	private double xmin = Double.POSITIVE_INFINITY;
	private double xmax = Double.NEGATIVE_INFINITY;
	private double ymin = Double.POSITIVE_INFINITY;
	private double ymax = Double.NEGATIVE_INFINITY;
	private double zmin = Double.POSITIVE_INFINITY;
	private double zmax = Double.NEGATIVE_INFINITY;

	/**
	 * Grows the box to hold a point.
	 *
	 * @param c the point
	 */
	public void add(Coord3d c) {
		xmin = Math.min(xmin, c.x);
		xmax = Math.max(xmax, c.x);
		ymin = Math.min(ymin, c.y);
		ymax = Math.max(ymax, c.y);
		zmin = Math.min(zmin, c.z);
		zmax = Math.max(zmax, c.z);
	}

	/**
	 * Grows the box to hold another box.
	 *
	 * @param b the other box
	 */
	public void add(BoundingBox3d b) {
		xmin = Math.min(xmin, b.xmin);
		xmax = Math.max(xmax, b.xmax);
		ymin = Math.min(ymin, b.ymin);
		ymax = Math.max(ymax, b.ymax);
		zmin = Math.min(zmin, b.zmin);
		zmax = Math.max(zmax, b.zmax);
	}

	/** @return the lowest x */
	public double getXmin() {
		return xmin;
	}

	/** @return the highest x */
	public double getXmax() {
		return xmax;
	}

	/** @return the lowest y */
	public double getYmin() {
		return ymin;
	}

	/** @return the highest y */
	public double getYmax() {
		return ymax;
	}

	/** @return the lowest z */
	public double getZmin() {
		return zmin;
	}

	/** @return the highest z */
	public double getZmax() {
		return zmax;
	}
}
