/*
 * Holds the two fitted lines, the selected points and the chart annotations of a corrosion
 * analysis on one curve. Callers set the anode and catode LineData and the selected points, then
 * getSolution intersects the two lines. clearCorrosionLines resets the lines and annotations but
 * keeps the selected points and name.
 */
package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.gui.tools.Point;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.annotations.XYAnnotation;

/**
 * Class for encapsulating corrosion lines on a curve.
 */
public class CorrosionLinesImpl implements ICorrosionLines {
	private String name;
	private Long curveId;
	private LineData lineDataAnode;
	private LineData lineDataCatode;
	private List<Point> selectedPoints;
	private List<XYAnnotation> annotations;

	/**
	 * Constructor of a CorrosionLinesImpl object
	 * 
	 * @param curveId
	 *            the id of the curve attached to these corrosion lines
	 */

	public CorrosionLinesImpl(Long curveId) {
		this.curveId = curveId;
		lineDataAnode = null;
		lineDataCatode = null;
		this.selectedPoints = null;
		this.annotations = new ArrayList<XYAnnotation>();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Long getCurveId() {
		return curveId;
	}

	@Override
	public LineData getLineDataAnode() {
		return lineDataAnode;
	}

	@Override
	public LineData getLineDataCatode() {
		return lineDataCatode;
	}

	@Override
	public void clearCorrosionLines() {
		this.lineDataAnode = null;
		this.lineDataCatode = null;
		this.annotations.clear();
	}

	@Override
	public boolean hasCorrosionLines() {
		// All three parts must be set. After clearCorrosionLines this is false again because both
		// lines are null, even though the selected points survive.
		if (lineDataAnode == null || lineDataCatode == null || selectedPoints == null) {
			return false;
		}
		return true;
	}

	@Override
	public void setSelectedPoints(List<Point> selectedPoints) {
		this.selectedPoints = selectedPoints;
	}

	@Override
	public List<Point> getSelectedPoints() {
		return selectedPoints;
	}

	@Override
	public void setAnodeLineData(LineData anodeLineData) {
		this.lineDataAnode = anodeLineData;
	}

	@Override
	public void setCatodeLineData(LineData catodeLineData) {
		this.lineDataCatode = catodeLineData;
	}

	@Override
	public double[] getSolution() {
		// Each line has the form y = getConstante + getPendiente * ln(x), so equating them gives
		// ln(x) = (catode getConstante - anode getConstante) / (anode getPendiente - catode
		// getPendiente). For example, anode 1 and 2 with catode 3 and 1 gives ln(x) = 2, so x ≈
		// 7.389 and y = 1 + 2*2 = 5. Both LineData must be set first, and equal getPendiente
		// values divide by zero in double arithmetic.
		double[] solution = new double[2];
		solution[0] = Math.pow(Math.E, ((lineDataCatode.getConstante() - lineDataAnode.getConstante()) / (lineDataAnode
				.getPendiente() - lineDataCatode.getPendiente())));
		solution[1] = lineDataAnode.getConstante() + lineDataAnode.getPendiente() * Math.log(solution[0]);
		return solution;
	}

	@Override
	public List<XYAnnotation> getAnnotations() {
		return annotations;
	}

	@Override
	public void addAnnotation(XYAnnotation annotation) {
		this.annotations.add(annotation);
	}
}
