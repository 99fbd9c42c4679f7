package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.RecalculationParameter;

/**
 * Class that contains the information for a peak in the results tab.
 */
public class ResultsPeakData {

	/** The recalculation parameters. */
	private RecalculationParameter recalcParam;
	
	/** If the data is valid. */
	private boolean _valid;

	/** If the curve is used. */
	private boolean used;

	/** The curve id. */
	private long curveId;

	/** Curve name. */
	private String curveName;
	/** Curve peak. */
	private double peakPotential;
	/** Curve peak height. */
	private double peakHeight;
	/** Curve area. */
	private double peakArea;
	/** Substance name. */
	private String substanceName;

	/**
	 * Instantiates a new results peak data.
	 * 
	 * @param recalcParam
	 *            the recalculation parameters
	 * @param _valid
	 *            if the data is valid
	 * @param used
	 *            curve is used
	 * @param curveId
	 *            the curve id
	 * @param curveName
	 *            the curve name
	 * @param peakPotential
	 *            the curve peak
	 * @param peakHeight
	 *            the peak height
	 * @param peakArea
	 *            the peak area
	 * @param substanceName
	 *            the substance name
	 */
	public ResultsPeakData(RecalculationParameter recalcParam, boolean _valid, boolean used,
			long curveId, String curveName, double peakPotential, double peakHeight,
			double peakArea, String substanceName) {
		// Values are stored as given. recalcParam is kept by reference, so several instances may
		// share one parameter object.
		super();
		this.recalcParam = recalcParam;
		this._valid = _valid;
		this.used = used;
		this.curveId = curveId;
		this.curveName = curveName;
		this.peakPotential = peakPotential;
		this.peakHeight = peakHeight;
		this.peakArea = peakArea;
		this.substanceName = substanceName;
	}

	/**
	 * @return the used
	 */
	public boolean isUsed() {
		// used and _valid are separate flags, and nothing here ties one to the other.
		return used;
	}

	/**
	 * @param used
	 *            the used to set
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * Gets the curve name.
	 * 
	 * @return the curve name
	 */
	public String getCurveName() {
		return curveName;
	}

	/**
	 * Sets the curve name.
	 * 
	 * @param curveName
	 *            the new curve name
	 */
	public void setCurveName(String curveName) {
		this.curveName = curveName;
	}

	/**
	 * Gets the curve peak potential .
	 * 
	 * @return the curve peak potential
	 */
	public double getPeakPotential() {
		return peakPotential;
	}

	/**
	 * Sets the curve peak potential.
	 * 
	 * @param peakPotential
	 *            the new curve peak potential
	 */
	public void setPeakPotential(double peakPotential) {
		this.peakPotential = peakPotential;
	}

	/**
	 * Gets the curve peak height.
	 * 
	 * @return the curve peak height
	 */
	public double getPeakHeight() {
		return peakHeight;
	}

	/**
	 * Sets the curve peak height.
	 * 
	 * @param peakHeight
	 *            the new curve peak height
	 */
	public void setPeakHeight(double peakHeight) {
		this.peakHeight = peakHeight;
	}

	/**
	 * Gets the peak area.
	 * 
	 * @return the peak area
	 */
	public double getPeakArea() {
		return peakArea;
	}

	/**
	 * Sets the peak area.
	 * 
	 * @param peakArea
	 *            the new peak area
	 */
	public void setPeakArea(double peakArea) {
		this.peakArea = peakArea;
	}

	/**
	 * Gets the substance name.
	 * 
	 * @return the substance name
	 */
	public String getSubstanceName() {
		return substanceName;
	}

	/**
	 * Sets the substance name.
	 * 
	 * @param substanceName
	 *            the new substance name
	 */
	public void setSubstanceName(String substanceName) {
		this.substanceName = substanceName;
	}

	/**
	 * Gets if curve data is valid.
	 * 
	 * @return true, if is valid
	 */
	public boolean isValid() {
		return _valid;
	}

	/**
	 * Sets if curve data is valid.
	 * 
	 * @param valid
	 *            the new valid
	 */
	public void setValid(boolean valid) {
		this._valid = valid;
	}

	/**
	 * Gets the curve id.
	 * 
	 * @return the id
	 */
	public long getCurveId() {
		return curveId;
	}

	/**
	 * Sets the curve id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setCurveId(long id) {
		this.curveId = id;
	}

	/**
	 * Gets the recalculation parameters.
	 *
	 * @return the recalculation parameters
	 */
	public RecalculationParameter getRecalcParam() {
		// This returns the held reference, so changes made through it affect every holder of the
		// same parameter object.
		return recalcParam;
	}

	/**
	 * Sets the recalculation parameters.
	 *
	 * @param recalcParam the new recalculation parameters
	 */
	public void setRecalcParam(RecalculationParameter recalcParam) {
		this.recalcParam = recalcParam;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String cad;

		// Invalid entries print only the substance and curve names with an INVALID marker. curveId
		// and recalcParam never appear in either form.
		if (_valid) {
			cad = "ResultsPeakData [" + "_invalid=" + _valid + ", used=" + used + ", curveName=" + curveName
					+ ", peakPotential=" + peakPotential + ", peakHeight=" + peakHeight + ", peakArea="
					+ peakArea + ", substanceName=" + substanceName + "]";
		} else {
			cad = "ResultsPeakData " + "substanceName=" + substanceName + ", curveName="
					+ curveName + " INVALID";
		}

		return cad;
	}
}
