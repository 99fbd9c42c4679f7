/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jzy3d.colors.ColorMapper;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * A surface made of polygons. Faces are filled with the colour mapper's colour at their centre and
 * drawn from the farthest to the nearest, so nearer faces cover farther ones.
 */
public class Shape extends AbstractWireframeable {

	private final List<Polygon> polygons;
	private ColorMapper colorMapper;

	/**
	 * @param polygons the polygons of the surface
	 */
	public Shape(List<Polygon> polygons) {
		this.polygons = polygons;
	}

	/**
	 * @param mapper gives each face its colour
	 */
	public void setColorMapper(ColorMapper mapper) {
		colorMapper = mapper;
	}

	@Override
	public BoundingBox3d getBounds() {
		BoundingBox3d bounds = new BoundingBox3d();
		for (Polygon polygon : polygons) {
			for (Point p : polygon.getPoints()) {
				bounds.add(p.xyz);
			}
		}
		return bounds;
	}

	@Override
	public void draw(Graphics2D g, View view) {
		List<Face> faces = new ArrayList<Face>();
		for (Polygon polygon : polygons) {
			faces.add(new Face(polygon.getPoints(), view));
		}
		Collections.sort(faces, new Comparator<Face>() {

			@Override
			public int compare(Face f1, Face f2) {
				return Double.compare(f2.depth, f1.depth);
			}
		});
		g.setStroke(new BasicStroke(1));
		for (Face face : faces) {
			if (faceDisplayed) {
				g.setColor(colorMapper.getColor(face.centre).toAWT());
				g.fillPolygon(face.xs, face.ys, face.xs.length);
			}
			if (wireframeDisplayed) {
				g.setColor(wireframeColor.toAWT());
				g.drawPolygon(face.xs, face.ys, face.xs.length);
			}
		}
	}

	/**
	 * A polygon projected on the screen, with its mean depth and its centre in data space.
	 */
	private static class Face {

		private final int[] xs;
		private final int[] ys;
		private double depth;
		private final Coord3d centre;

		Face(List<Point> points, View view) {
			int n = points.size();
			xs = new int[n];
			ys = new int[n];
			double cx = 0;
			double cy = 0;
			double cz = 0;
			for (int i = 0; i < n; i++) {
				Coord3d c = points.get(i).xyz;
				double[] p = view.project(c);
				xs[i] = (int) Math.round(p[0]);
				ys[i] = (int) Math.round(p[1]);
				depth += p[2] / n;
				cx += c.x / n;
				cy += c.y / n;
				cz += c.z / n;
			}
			centre = new Coord3d(cx, cy, cz);
		}
	}
}
