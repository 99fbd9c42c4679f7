/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * A line through its points in order, drawn in the wireframe colour at its width. A line has no
 * face apart from the line itself, so it is drawn when either faces or wireframe are shown.
 */
public class LineStrip extends AbstractWireframeable {

	private final List<Point> points = new ArrayList<Point>();
	private float width = 1;

	/**
	 * Adds the next point.
	 *
	 * @param point the point
	 */
	public void add(Point point) {
		points.add(point);
	}

	/**
	 * @param width line width in pixels
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public BoundingBox3d getBounds() {
		BoundingBox3d bounds = new BoundingBox3d();
		for (Point p : points) {
			bounds.add(p.xyz);
		}
		return bounds;
	}

	@Override
	public void draw(Graphics2D g, View view) {
		if (!faceDisplayed && !wireframeDisplayed) {
			return;
		}
		int[] xs = new int[points.size()];
		int[] ys = new int[points.size()];
		for (int i = 0; i < points.size(); i++) {
			double[] p = view.project(points.get(i).xyz);
			xs[i] = (int) Math.round(p[0]);
			ys[i] = (int) Math.round(p[1]);
		}
		g.setStroke(new BasicStroke(width));
		g.setColor(wireframeColor.toAWT());
		g.drawPolyline(xs, ys, xs.length);
	}
}
