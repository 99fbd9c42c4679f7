/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.builder;

import java.util.ArrayList;
import java.util.List;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.primitives.Polygon;
import org.jzy3d.plot3d.primitives.Shape;

/**
 * Builds surfaces from points.
 */
public class Builder {

	/**
	 * Builds the surface of triangles that a Delaunay triangulation of the points' (x, y) gives,
	 * each corner at its point's z. Points that repeat an earlier (x, y) are left out.
	 *
	 * @param coords the points
	 * @return the surface
	 */
	public static Shape buildDelaunay(List<Coord3d> coords) {
		int n = coords.size();
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (Coord3d c : coords) {
			minX = Math.min(minX, c.x);
			maxX = Math.max(maxX, c.x);
			minY = Math.min(minY, c.y);
			maxY = Math.max(maxY, c.y);
		}
		double size = Math.max(Math.max(maxX - minX, maxY - minY), 1e-9);
		double midX = (minX + maxX) / 2;
		double midY = (minY + maxY) / 2;
		// Points 0..n-1 are the given ones; n, n+1 and n+2 the corners of a triangle holding them
		// all (Bowyer-Watson).
		double[] xs = new double[n + 3];
		double[] ys = new double[n + 3];
		for (int i = 0; i < n; i++) {
			xs[i] = coords.get(i).x;
			ys[i] = coords.get(i).y;
		}
		xs[n] = midX - 20 * size;
		ys[n] = midY - 10 * size;
		xs[n + 1] = midX;
		ys[n + 1] = midY + 20 * size;
		xs[n + 2] = midX + 20 * size;
		ys[n + 2] = midY - 10 * size;
		List<Triangle> triangles = new ArrayList<Triangle>();
		triangles.add(new Triangle(n, n + 1, n + 2, xs, ys));
		for (int p = 0; p < n; p++) {
			// The triangles whose circumcircle holds the point make a hole; the hole's edges are
			// joined to the point.
			List<Triangle> bad = new ArrayList<Triangle>();
			List<Triangle> kept = new ArrayList<Triangle>();
			for (Triangle t : triangles) {
				if (t.circumcircleHolds(xs[p], ys[p])) {
					bad.add(t);
				} else {
					kept.add(t);
				}
			}
			for (Triangle t : bad) {
				int[][] edges = { { t.a, t.b }, { t.b, t.c }, { t.c, t.a } };
				for (int[] e : edges) {
					if (!sharedEdge(bad, t, e[0], e[1])) {
						kept.add(new Triangle(e[0], e[1], p, xs, ys));
					}
				}
			}
			triangles = kept;
		}
		List<Polygon> polygons = new ArrayList<Polygon>();
		for (Triangle t : triangles) {
			if (t.a < n && t.b < n && t.c < n) {
				Polygon polygon = new Polygon();
				polygon.add(new Point(coords.get(t.a)));
				polygon.add(new Point(coords.get(t.b)));
				polygon.add(new Point(coords.get(t.c)));
				polygons.add(polygon);
			}
		}
		return new Shape(polygons);
	}

	/**
	 * Whether a triangle of the list other than t has the edge (u, v).
	 */
	private static boolean sharedEdge(List<Triangle> triangles, Triangle t, int u, int v) {
		for (Triangle other : triangles) {
			if (other != t && other.hasVertex(u) && other.hasVertex(v)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A triangle of point indices with its circumcircle.
	 */
	private static class Triangle {

		private final int a;
		private final int b;
		private final int c;
		private final double centreX;
		private final double centreY;
		private final double radius2;

		Triangle(int a, int b, int c, double[] xs, double[] ys) {
			this.a = a;
			this.b = b;
			this.c = c;
			double ax = xs[a];
			double ay = ys[a];
			double bx = xs[b];
			double by = ys[b];
			double cx = xs[c];
			double cy = ys[c];
			double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
			double a2 = ax * ax + ay * ay;
			double b2 = bx * bx + by * by;
			double c2 = cx * cx + cy * cy;
			centreX = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
			centreY = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
			radius2 = (ax - centreX) * (ax - centreX) + (ay - centreY) * (ay - centreY);
		}

		boolean circumcircleHolds(double x, double y) {
			return (x - centreX) * (x - centreX) + (y - centreY) * (y - centreY) < radius2;
		}

		boolean hasVertex(int v) {
			return a == v || b == v || c == v;
		}
	}
}
