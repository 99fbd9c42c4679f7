/*
 * Holds a regression line's series and two coefficients. CorrosionLinesImpl.getSolution reads
 * getConstante as the offset and getPendiente as the factor of ln(x) when intersecting two such
 * lines.
 */
package com.fenlenix.gui.panels.graphicchart;

import org.jfree.data.xy.XYSeries;

/**
 * Data of a regression line.
 * 
 */
public class LineData {

	private XYSeries xySerie;
	private double constante;
	private double pendiente;

	public XYSeries getXySerie() {
		return xySerie;
	}

	public void setXySerie(XYSeries xySerie) {
		this.xySerie = xySerie;
	}

	public double getConstante() {
		return constante;
	}

	public void setConstante(double constante) {
		this.constante = constante;
	}

	public double getPendiente() {
		return pendiente;
	}

	public void setPendiente(double pendiente) {
		this.pendiente = pendiente;
	}
}
