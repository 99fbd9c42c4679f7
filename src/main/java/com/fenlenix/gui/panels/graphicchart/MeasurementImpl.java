/*
 * Collects the series, annotations and named values produced by one measurement on a curve. The
 * measurement is tagged with the curve id stored as text, so 42 becomes "42". Its letter name is
 * assigned by GraphicCurveImpl.addMeasurement.
 */
package com.fenlenix.gui.panels.graphicchart;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.data.xy.XYSeries;

/**
 * The representation of a measurement for a curve (or the data that is needed
 * to represent it in the model)
 * 
 */
public class MeasurementImpl implements IMeasurement {

	private String name;

	private String curveID;

	private List<XYSeries> xySeries;

	private List<XYAnnotation> annotations;

	private List<MeasurementValue> values;

	public MeasurementImpl(long curveBeanId) {
		this.name = "";
		this.curveID = String.valueOf(curveBeanId);
		this.xySeries = new ArrayList<XYSeries>();
		this.annotations = new ArrayList<XYAnnotation>();
		this.values = new ArrayList<MeasurementValue>();
	}

	public String getName() {
		return name;
	}

	public String getCurveBeanID() {
		return curveID;
	}

	public void addXYSeries(XYSeries xySerie) {
		xySeries.add(xySerie);
	}

	public List<XYSeries> getXYSeries() {
		return xySeries;
	}

	public List<XYAnnotation> getAnnotations() {
		return annotations;
	}

	public void addAnnotation(XYAnnotation annotation) {
		annotations.add(annotation);
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MeasurementValue> getValues() {
		// Returns copies made with the MeasurementValue copy constructor, so callers cannot change
		// the stored values. By contrast, getXYSeries and getAnnotations hand out the live lists.
		List<MeasurementValue> copyList = new ArrayList<MeasurementValue>();
		for (MeasurementValue v : this.values) {
			copyList.add(new MeasurementValue(v));
		}
		return copyList;
	}

	public void addValue(String name, double value, String units) {
		// Values in units "V" are rounded to three decimals by the MeasurementValue constructor,
		// so 1.23456 is stored as 1.235.
		this.values.add(new MeasurementValue(name, value, units));
	}
}
