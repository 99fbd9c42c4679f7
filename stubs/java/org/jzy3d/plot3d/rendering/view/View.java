/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.rendering.view;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractWireframeable;
import org.jzy3d.plot3d.primitives.axes.layout.AxeLayout;
import org.jzy3d.plot3d.primitives.axes.layout.renderers.FixedDecimalTickRenderer;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Graph;

/**
 * Projects the scene on the screen. Each axis of the scene's bounding box is scaled to [-1, 1], so
 * the box is seen as a cube, which is turned by an azimuth about the z axis and seen from an
 * elevation above the x-y plane (an orthographic projection).
 */
public class View {

	private static final double[] TICKS = { -1, -0.5, 0, 0.5, 1 };
	private static final double LABEL_POSITION = 1.3;
	/** Half the screen size of the turned cube, in cube units, with and without room for labels. */
	private static final double EXTENT_MAXIMIZED = 1.5;
	private static final double EXTENT = 1.9;

	private final Graph graph;
	private final AxeLayout axeLayout;
	private final Quality quality;
	private boolean maximized;
	private double azimuth = -Math.PI / 4;
	private double elevation = Math.PI / 6;
	private boolean changed = true;

	/** Set at each render. */
	private BoundingBox3d bounds;
	private double scale;
	private double centreX;
	private double centreY;

	/**
	 * @param graph what is drawn
	 * @param axeLayout the axes' labels and tick writers
	 * @param quality the drawing quality
	 */
	public View(Graph graph, AxeLayout axeLayout, Quality quality) {
		this.graph = graph;
		this.axeLayout = axeLayout;
		this.quality = quality;
	}

	/**
	 * @param maximized whether the plot fills the canvas, leaving less room for the labels
	 */
	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
		changed = true;
	}

	/**
	 * Turns the view point.
	 *
	 * @param dAzimuth added to the azimuth, in radians
	 * @param dElevation added to the elevation, in radians
	 */
	public void rotate(double dAzimuth, double dElevation) {
		azimuth += dAzimuth;
		elevation += dElevation;
		changed = true;
	}

	/**
	 * @return whether the view changed since it was last drawn
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Draws the axes and the scene.
	 *
	 * @param g where to draw
	 * @param width width of the drawing area
	 * @param height height of the drawing area
	 */
	public void render(Graphics2D g, int width, int height) {
		changed = false;
		bounds = graph.getBounds();
		scale = Math.min(width, height) / (2 * (maximized ? EXTENT_MAXIMIZED : EXTENT));
		centreX = width / 2.0;
		centreY = height / 2.0;
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		if (quality.isSmooth()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g.setStroke(new BasicStroke(1));
		g.setColor(java.awt.Color.BLACK);
		drawAxis(g, 0, bounds.getXmin(), bounds.getXmax(), axeLayout.getXAxeLabel(), axeLayout.getXTickRenderer());
		drawAxis(g, 1, bounds.getYmin(), bounds.getYmax(), axeLayout.getYAxeLabel(), axeLayout.getYTickRenderer());
		drawAxis(g, 2, bounds.getZmin(), bounds.getZmax(), axeLayout.getZAxeLabel(), axeLayout.getZTickRenderer());
		for (AbstractWireframeable drawable : graph.getDrawables()) {
			drawable.draw(g, this);
		}
	}

	/**
	 * Projects a point of the scene, using the bounds and size of the render in progress.
	 *
	 * @param c the point
	 * @return screen x, screen y and depth (larger is farther)
	 */
	public double[] project(Coord3d c) {
		return projectNormalized(normalize(c.x, bounds.getXmin(), bounds.getXmax()),
				normalize(c.y, bounds.getYmin(), bounds.getYmax()),
				normalize(c.z, bounds.getZmin(), bounds.getZmax()));
	}

	private double[] projectNormalized(double nx, double ny, double nz) {
		double xr = nx * Math.cos(azimuth) - ny * Math.sin(azimuth);
		double yr = nx * Math.sin(azimuth) + ny * Math.cos(azimuth);
		double up = yr * Math.sin(elevation) + nz * Math.cos(elevation);
		double depth = yr * Math.cos(elevation) - nz * Math.sin(elevation);
		return new double[] { centreX + xr * scale, centreY - up * scale, depth };
	}

	/**
	 * Scales a value of [min, max] to [-1, 1]; a range of one value goes to 0.
	 */
	private static double normalize(double value, double min, double max) {
		return max > min ? 2 * (value - min) / (max - min) - 1 : 0;
	}

	/**
	 * Draws an axis along an edge of the cube, from the corner where all coordinates are lowest,
	 * with its tick values and its label beyond its end.
	 */
	private void drawAxis(Graphics2D g, int axis, double min, double max, String label,
			FixedDecimalTickRenderer renderer) {
		double[] from = onAxis(axis, -1);
		double[] to = onAxis(axis, 1);
		g.drawLine((int) from[0], (int) from[1], (int) to[0], (int) to[1]);
		for (double t : TICKS) {
			double[] p = onAxis(axis, t);
			g.fillOval((int) p[0] - 2, (int) p[1] - 2, 4, 4);
			g.drawString(renderer.format(min + (t + 1) / 2 * (max - min)), (int) p[0] + 4, (int) p[1] + 12);
		}
		double[] p = onAxis(axis, LABEL_POSITION);
		g.drawString(label, (int) p[0], (int) p[1]);
	}

	private double[] onAxis(int axis, double t) {
		double[] n = { -1, -1, -1 };
		n[axis] = t;
		return projectNormalized(n[0], n[1], n[2]);
	}
}
