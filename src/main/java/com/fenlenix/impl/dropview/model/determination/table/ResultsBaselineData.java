package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.RecalculationParameter;

/**
 * Class that contains the information for a baseline in the results tab.
 */
public class ResultsBaselineData  {
	
	/** The recalculation parameter. */
	private RecalculationParameter recalcParam;
	
	/** If the data is valid. */
	private boolean _valid;

	/** Curve name. */
	private String curveName;	
	/** Start base point. */
	private double startBasePoint;
	/** End base point. */
	private double endBasePoint;
	/** Substance name. */
	private String substanceName;
	
	/** Indicates if a custom base line has been calculated. */
	private boolean customBaseLine;
	/** Start base point (custom). */
	private double customStartBasePoint;
	/** End base point (custom). */
	private double customEndBasePoint;
	
	/**
	 * Instantiates a new results baseline data.
	 *
	 * @param _valid if the data is valid
	 * @param curveName the curve name
	 * @param startBasePoint the start base point
	 * @param endBasePoint the end base point
	 * @param substanceName the substance name
	 * @param customBaseLine indicates if a custom base line has been calculated
	 * @param customStartBasePoint the start base point (custom)
	 * @param customEndBasePoint the end base point (custom)
	 * @param recalcParam the recalculation parameter
	 */
	public ResultsBaselineData(boolean _valid, String curveName, double startBasePoint,
            					double endBasePoint, String substanceName, boolean customBaseLine,
            					double customStartBasePoint, double customEndBasePoint, RecalculationParameter recalcParam) {
				// Values are stored as given. recalcParam is kept by reference, so later changes
				// made through the caller's object show here.
				this._valid = _valid;
				this.curveName = curveName;			
				this.startBasePoint = startBasePoint;
				this.endBasePoint = endBasePoint;
				this.substanceName = substanceName;
				this.customBaseLine = customBaseLine;
				this.customStartBasePoint = customStartBasePoint;
				this.customEndBasePoint = customEndBasePoint;
				this.recalcParam = recalcParam;	
	}

	/**
	 * Instantiates an empty results baseline data.
	 */
	public ResultsBaselineData() {
		// The empty instance starts valid, with an empty curve name but a null substance name and
		// a null recalcParam. recalcParam must be set before clone() is called, because clone()
		// calls recalcParam.clone().
		_valid = true;
		curveName = "";			
		startBasePoint = 0.0d;
		endBasePoint = 0.0d;
		substanceName = null;
		customBaseLine = false;
		customStartBasePoint = 0.0d;
		customEndBasePoint = 0.0d;
	} 
	
	@Override
	public ResultsBaselineData clone() {
		// This starts from the empty instance and then overwrites every field, including _valid.
		ResultsBaselineData data=new ResultsBaselineData();
		// recalcParam goes through its own clone(). The other fields are primitives or immutable
		// Strings, so plain assignment keeps them independent of this object.
		data.recalcParam = recalcParam.clone();
		data._valid = this._valid;
		data.curveName = this.curveName;			
		data.startBasePoint = this.startBasePoint;
		data.endBasePoint = this.endBasePoint;
		data.substanceName = this.substanceName;
		data.customBaseLine = this.customBaseLine;
		data.customStartBasePoint = this.customStartBasePoint;
		data.customEndBasePoint = this.customEndBasePoint;
		
		return data;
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
	 * @param curveName the new curve name
	 */
	public void setCurveName(String curveName) {
		this.curveName = curveName;
	}

	/**
	 * Gets the start base point.
	 *
	 * @return the start base point
	 */
	public double getStartBasePoint() {
		return startBasePoint;
	}

	/**
	 * Sets the start base point.
	 *
	 * @param startBasePoint the new start base point
	 */
	public void setStartBasePoint(double startBasePoint) {
		this.startBasePoint = startBasePoint;
	}
	
	/**
	 * Gets the end base point.
	 *
	 * @return the end base point
	 */
	public double getEndBasePoint() {
		return endBasePoint;
	}

	/**
	 * Sets the end base point.
	 *
	 * @param endBasePoint the new end base point
	 */
	public void setEndBasePoint(double endBasePoint) {
		this.endBasePoint = endBasePoint;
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
	 * @param _valid the new valid
	 */
	public void setValid(boolean _valid) {
		this._valid = _valid;
	}

	/**
	 * Checks if a custom base line has been calculated.
	 *
	 * @return true, if a custom base line has been calculated
	 */
	public boolean isCustomBaseLine() {
		return customBaseLine;
	}

	/**
	 * Sets if a custom base line has been calculated.
	 *
	 * @param customBaseLine indicates if a custom base line has been calculated
	 */
	public void setCustomBaseLine(boolean customBaseLine) {
		this.customBaseLine = customBaseLine;
	}

	/**
	 * Gets the start base point (custom).
	 *
	 * @return the start base point (custom)
	 */
	public double getCustomStartBasePoint() {
		return customStartBasePoint;
	}

	/**
	 * Sets the start base point (custom).
	 *
	 * @param customStartBasePoint the new start base point (custom)
	 */
	public void setCustomStartBasePoint(double customStartBasePoint) {
		this.customStartBasePoint = customStartBasePoint;
	}

	/**
	 * Gets the end base point (custom).
	 *
	 * @return the end base point (custom)
	 */
	public double getCustomEndBasePoint() {
		return customEndBasePoint;
	}

	/**
	 * Sets the end base point (custom).
	 *
	 * @param customEndBasePoint the new end base point (custom)
	 */
	public void setCustomEndBasePoint(double customEndBasePoint) {
		this.customEndBasePoint = customEndBasePoint;
	}

	/**
	 * Gets the recalculation parameter.
	 *
	 * @return the recalculation parameter
	 */
	public  RecalculationParameter getRecalcParam() {
		// This returns the held reference, so changes made through it affect this object and
		// anything sharing the same parameter.
		return recalcParam;
	}

	/**
	 * Sets the recalculation parameter.
	 *
	 * @param recalcParam the new recalculation parameter
	 */
	public void setRecalcParam(RecalculationParameter recalcParam) {
		// A null here makes any later clone() call fail on recalcParam.clone().
		this.recalcParam = recalcParam;
	}
	

	@Override
	public String toString() {
		
		// recalcParam is not part of this text, so two instances printing the same may still
		// differ in their parameters.
		String cad =  "ResultsBaselineData ["
			+ "_valid=" + _valid
			+ ", curveName=" + curveName
			+ ", startBasePoint=" + startBasePoint
			+ ", endBasePoint=" + endBasePoint
			+ ", substanceName=" + substanceName
			+ ", customBaseLine=" + customBaseLine
			+ ", customStartBasePoint=" + customStartBasePoint
			+ ", customEndBasePoint=" + customEndBasePoint
			+ "]";
		
		return cad;
	}
	
	
}
