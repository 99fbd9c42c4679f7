/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives.axes.layout;

import org.jzy3d.plot3d.primitives.axes.layout.renderers.FixedDecimalTickRenderer;

/**
 * Labels and tick writers of the three axes. Both are set before the chart is first drawn.
 */
public class AxeLayout {

	private String xAxeLabel;
	private String yAxeLabel;
	private String zAxeLabel;
	private FixedDecimalTickRenderer xTickRenderer;
	private FixedDecimalTickRenderer yTickRenderer;
	private FixedDecimalTickRenderer zTickRenderer;

	/** @param label label of the x axis */
	public void setXAxeLabel(String label) {
		xAxeLabel = label;
	}

	/** @param label label of the y axis */
	public void setYAxeLabel(String label) {
		yAxeLabel = label;
	}

	/** @param label label of the z axis */
	public void setZAxeLabel(String label) {
		zAxeLabel = label;
	}

	/** @param renderer writes the x tick values */
	public void setXTickRenderer(FixedDecimalTickRenderer renderer) {
		xTickRenderer = renderer;
	}

	/** @param renderer writes the y tick values */
	public void setYTickRenderer(FixedDecimalTickRenderer renderer) {
		yTickRenderer = renderer;
	}

	/** @param renderer writes the z tick values */
	public void setZTickRenderer(FixedDecimalTickRenderer renderer) {
		zTickRenderer = renderer;
	}

	/** @return label of the x axis */
	public String getXAxeLabel() {
		return xAxeLabel;
	}

	/** @return label of the y axis */
	public String getYAxeLabel() {
		return yAxeLabel;
	}

	/** @return label of the z axis */
	public String getZAxeLabel() {
		return zAxeLabel;
	}

	/** @return writes the x tick values */
	public FixedDecimalTickRenderer getXTickRenderer() {
		return xTickRenderer;
	}

	/** @return writes the y tick values */
	public FixedDecimalTickRenderer getYTickRenderer() {
		return yTickRenderer;
	}

	/** @return writes the z tick values */
	public FixedDecimalTickRenderer getZTickRenderer() {
		return zTickRenderer;
	}
}
