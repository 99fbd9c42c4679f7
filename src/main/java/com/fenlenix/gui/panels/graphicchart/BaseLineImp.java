/*
 * Stores the baseline series drawn for one curve, tied to the curve id fixed at construction.
 * Series are appended one at a time with addXYSerie and dropped together by clearBaseLine, and
 * hasBaseLines reports whether any remain.
 */
package com.fenlenix.gui.panels.graphicchart;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * Class for encapsulating baseline on a curve.
 */
public class BaseLineImp implements IBaseLine {
	private String name;
	private Long curveId;
	private List<XYSeries> xySeries;

	public BaseLineImp(Long curveId) {
		this.curveId = curveId;
		xySeries = new ArrayList<XYSeries>();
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
	public List<XYSeries> getXYSeries() {
		return xySeries;
	}

	@Override
	public void addXYSerie(XYSeries xySerie) {
		xySeries.add(xySerie);
	}

	@Override
	public Long getCurveId() {
		return curveId;
	}

	@Override
	public void clearBaseLine() {
		xySeries.clear();
	}

	@Override
	public boolean hasBaseLines() {
		// getXYSeries hands out the live list, so series added or removed through it also change
		// this answer.
		if (xySeries.isEmpty()) {
			return false;
		}
		return true;
	}
}
