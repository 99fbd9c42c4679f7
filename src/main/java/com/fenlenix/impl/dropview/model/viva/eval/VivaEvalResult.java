/*
 * Carries the evaluation of one substance's peak: the baseline start and end voltages, the peak
 * voltage, area and height, the two baseline points and a text log. The full constructor marks the
 * result valid. The name-only constructor marks it invalid and leaves the numbers at 0.0 and the
 * points and log null, so readers check isValid before using them.
 */
package com.fenlenix.impl.dropview.model.viva.eval;

import welletec.jni.va.evaluation.Point;

public class VivaEvalResult {

	/**
	 * Set by the constructors and by setValid only; the other setters leave it unchanged even when
	 * they fill in values.
	 */
	private boolean 	_valid;
	private String 		substanceName;
	private double 		baseStartVoltage;
	private double 		baseEndVoltage;
	private double 		peakVoltage;
	private double 		peakArea;
	private double 		peakHeight;
	private Point 		baseLineBegin;
	private Point 		baseLineEnd;
	private String 		cadLog;
	
	public VivaEvalResult(String substanceName, double baseStartVoltage,
			double baseEndVoltage, double peakVoltage, double peakArea,
			double peakHeight, Point baseLineBegin, Point baseLineEnd,
			String cadLog) {
		
		super();
		this._valid = true;
		this.substanceName 		= substanceName;
		this.baseStartVoltage 	= baseStartVoltage;
		this.baseEndVoltage 	= baseEndVoltage;
		this.peakVoltage 		= peakVoltage;
		this.peakArea 			= peakArea;
		this.peakHeight 		= peakHeight;
		this.baseLineBegin 		= baseLineBegin;
		this.baseLineEnd 		= baseLineEnd;
		this.cadLog 			= cadLog;
	}

	/**
	 * The doubles stay 0.0 here, which cannot be told apart from a real zero reading without
	 * isValid.
	 */
	public VivaEvalResult(String substanceName) {
		this._valid = false;
		this.substanceName = substanceName;
	}

	public String getSubstanceName() {
		return substanceName;
	}

	public void setSubstanceName(String substanceName) {
		this.substanceName = substanceName;
	}

	public double getBaseStartVoltage() {
		return baseStartVoltage;
	}

	public void setBaseStartVoltage(double baseStartVoltage) {
		this.baseStartVoltage = baseStartVoltage;
	}

	public double getBaseEndVoltage() {
		return baseEndVoltage;
	}

	public void setBaseEndVoltage(double baseEndVoltage) {
		this.baseEndVoltage = baseEndVoltage;
	}

	public double getPeakArea() {
		return peakArea;
	}

	public void setPeakArea(double peakArea) {
		this.peakArea = peakArea;
	}

	public double getPeakHeight() {
		return peakHeight;
	}

	public void setPeakHeight(double peakHeight) {
		this.peakHeight = peakHeight;
	}

	public void setCadLog(String cadLog) {
		this.cadLog = cadLog;
	}

	public Point getBaseLineBegin() {
		return baseLineBegin;
	}

	public void setBaseLineBegin(Point baseLineBegin) {
		this.baseLineBegin = baseLineBegin;
	}

	public Point getBaseLineEnd() {
		return baseLineEnd;
	}

	public void setBaseLineEnd(Point baseLineEnd) {
		this.baseLineEnd = baseLineEnd;
	}

	public double getPeakVoltage() {
		return peakVoltage;
	}

	public void setPeakVoltage(double peakVoltage) {
		this.peakVoltage = peakVoltage;
	}

	public String getCadLog() {
		return cadLog;
	}

	public boolean isValid() {
		return _valid;
	}

	public void setValid(boolean _valid) {
		this._valid = _valid;
	}

	@Override
	public String toString() {
		// A valid result prints every field except cadLog; an invalid one prints only the name.
		return this._valid ?
				"VivaEvalResult [_valid=" + _valid + ", substanceName="
				+ substanceName + ", baseStartVoltage=" + baseStartVoltage
				+ ", baseEndVoltage=" + baseEndVoltage + ", peakVoltage="
				+ peakVoltage + ", peakArea=" + peakArea + ", peakHeight="
				+ peakHeight + ", baseLineBegin=" + baseLineBegin
				+ ", baseLineEnd=" + baseLineEnd + "]" :
			"VivaEvalResult, substanceName=" + substanceName + " INVALID";
	}

}
