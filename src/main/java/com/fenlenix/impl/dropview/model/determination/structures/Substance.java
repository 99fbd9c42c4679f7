/*
 * Holds one substance's settings for finding its peak (expected potential, tolerance, width range,
 * minimum measured quantity, baseline type and base points), plus its list of standard
 * concentrations and their units. setNumStandards keeps the list's length equal to numStandards,
 * padding it with 0.0 or trimming it from the end. The list can be written to and read back from
 * comma-separated text. clone gives the copy its own list so it can be edited apart from the
 * original, and equals compares every field including the list.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Substance implements Cloneable{

	/**
	 * Used as minMeasuredQuantity by the no-argument constructor, and as the first list entry by
	 * the full constructor.
	 */
	public static final double CONCENTRATION_VALUE_1ST_SUBSTANCE = 0.001;
	/**
	 * First standard concentration set by the no-argument constructor.
	 */
	private static final double CONCENTRATION_VALUE_1ST = 0;
	/**
	 * Value given to each new standard that setNumStandards appends.
	 */
	private static final double CONCENTRATION_VALUE_REST = 0.0;
	
	// default values for the first time substance is added
	public static final double DEFAULT_START_BASE_POINT=0;
	public static final double DEFAULT_END_BASE_POINT=0;

	private String name= "";
	private boolean active=true;
	private double characteristicPotential=0;
	private double tolerance=0.05;
	private double minWidth=0.05;
	private double maxWidth=0.5;
	private double minMeasuredQuantity;
	private EnumBaselineType baselineType=EnumBaselineType.LINEAR;
	private boolean basePointAutomatic=true;
	private double startBasePoint=DEFAULT_START_BASE_POINT;
	private double endBasePoint=DEFAULT_END_BASE_POINT;
	/**
	 * Set to ug_L only by the no-argument constructor. An instance made with the full constructor
	 * needs setResultsUnits before checkComptibleUnits reads this field.
	 */
	private ConcentrationUnits resultsUnits;
	/**
	 * Number of standards; setNumStandards keeps the list at this length and accepts only values
	 * up to 4, never 0.
	 */
	private int numStandards;


	private ConcentrationUnits concentrationUnits = ConcentrationUnits.mg_L;
	private List<Double> lStandardConcentrations =new ArrayList<Double>();

	/**
	 * Starts with one standard at 0.0, concentrations in mg_L and results in ug_L.
	 */
	public Substance(){
		this.numStandards=1;
		resultsUnits = ConcentrationUnits.ug_L;
		minMeasuredQuantity = CONCENTRATION_VALUE_1ST_SUBSTANCE;
		lStandardConcentrations = new ArrayList<Double> ();
		lStandardConcentrations.add(CONCENTRATION_VALUE_1ST);
	}

	/**
	 * Starts with one standard, whose list entry is 0.001. resultsUnits is left unset here,
	 * unlike in the no-argument constructor.
	 */
	public Substance(String name, boolean active,
			double characteristicPotential, double tolerance, double minWidth,
			double maxWidth, double minMeasuredQuantity, EnumBaselineType baselineType,
			boolean basePointAutomatic, double startBasePoint, double endBasePoint) {
		super();
		this.name = name;
		this.active = active;
		this.characteristicPotential = characteristicPotential;
		this.tolerance = tolerance;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.minMeasuredQuantity = minMeasuredQuantity;
		this.baselineType = baselineType;
		this.basePointAutomatic = basePointAutomatic;
		this.startBasePoint = startBasePoint;
		this.endBasePoint = endBasePoint;
		this.numStandards = 1;
		concentrationUnits = ConcentrationUnits.mg_L;
		lStandardConcentrations = new ArrayList<Double>();
		lStandardConcentrations.add(CONCENTRATION_VALUE_1ST_SUBSTANCE);
	}

	@Override
	public Substance clone() {
		try {
			Substance res = (Substance) super.clone();
			res.lStandardConcentrations = new ArrayList<Double>(this.lStandardConcentrations);
			return res;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public ConcentrationUnits getConcentrationUnits() {
		return concentrationUnits;
	}

	public void setConcentrationUnits(ConcentrationUnits concentrationUnits) {
		this.concentrationUnits = concentrationUnits;
	}

	public EnumBaselineType getBaselineType() {
		return baselineType;
	}

	public void setBaselineType(EnumBaselineType baselineType) {
		this.baselineType = baselineType;
	}

	public boolean isBasePointAutomatic() {
		return basePointAutomatic;
	}

	public void setBasePointAutomatic(boolean basePointAutomatic) {
		this.basePointAutomatic = basePointAutomatic;
	}

	public double getStartBasePoint() {
		return startBasePoint;
	}

	public void setStartBasePoint(double startBasePoint) {
		this.startBasePoint = startBasePoint;
	}

	public double getEndBasePoint() {
		return endBasePoint;
	}

	public void setEndBasePoint(double endBasePoint) {
		this.endBasePoint = endBasePoint;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public double getCharacteristicPotential() {
		return this.characteristicPotential;
	}

	public void setCharacteristicPotential(double characteristicPotential) {
		this.characteristicPotential = characteristicPotential;
	}

	public double getTolerance() {
		return this.tolerance;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public double getMinWidth() {
		return this.minWidth;
	}

	public void setMinWidth(double minWidth) {
		this.minWidth = minWidth;
	}

	public double getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(double maxWidth) {
		this.maxWidth = maxWidth;
	}

	public double getMinMeasuredQuantity() {
		return this.minMeasuredQuantity;
	}

	public void setMinMeasuredQuantity(double minMeasuredQuantity) {
		this.minMeasuredQuantity = minMeasuredQuantity;
	}

	public int getNumStandards() {
		return this.numStandards;
	}

	/**
	 * A value of 0 or over 4 shows a dialog and changes nothing, and the current value returns at
	 * once. Example: from 2 to 4 appends two 0.0 entries; from 3 to 1 drops the last two and keeps
	 * the first.
	 */
	public void setNumStandards(int numStandards) {
		if (numStandards == 0) {
			showError("Substance with 0 standard is not allowed");
			return;
		}

		if (numStandards == this.numStandards) {
			// nothing to do here
			return;
		}else if ( numStandards > 4) {
			showError("Max.additions allowed = 4");
			return;
		}
		
		if (numStandards > this.numStandards){
			// Loops on the list size rather than the old count, so the list ends with exactly
			// numStandards entries.
			while (lStandardConcentrations.size() < numStandards){
				lStandardConcentrations.add(CONCENTRATION_VALUE_REST);
			}
			this.numStandards = numStandards;
		} else{
			while (lStandardConcentrations.size() > numStandards) {
				lStandardConcentrations.remove(lStandardConcentrations.size() -1);
				this.numStandards = numStandards;
			}
			this.numStandards = numStandards;
		}
	}

	public ConcentrationUnits getResultsUnits() {
		return resultsUnits;
	}

	public void setResultsUnits(ConcentrationUnits resultsUnits) {
		this.resultsUnits = resultsUnits;
	}

	public List<Double> getListStandardConcentrations() {
		// Returns the live list, so changes the caller makes act on this substance directly.
		return lStandardConcentrations;
	}

	public void setListStandardConcentrations(List<Double> l){
		lStandardConcentrations = l;
	}

	/**
	 * Joins the values with commas and strips the trailing comma. Example: [0.0, 1.5] gives
	 * "0.0,1.5", and an empty list gives "".
	 */
	public String serializeListStandardConcentrationsAsString() {
		String sList  = "";
		for (Double dValue : getListStandardConcentrations()) {
			sList += dValue + ",";
		}

		if (sList.length()> 0) {
			sList = sList.substring(0, sList.length()-1);
		}
		return sList;
	}

	/**
	 * Reads back the text made by serializeListStandardConcentrationsAsString. Double.parseDouble
	 * throws NumberFormatException on any part that is not a number, including the single empty
	 * part String.split returns for "".
	 */
	public static List<Double> parseListStandardConcentrations(String sList) {

		String[] vec = sList.split(",");
		List<Double> l = new ArrayList<Double>();
		for (String cad:vec){
			l.add(Double.parseDouble(cad));
		}

		return l;
	}


	@Override
	public boolean equals(Object o) {

		if ( !(o instanceof Substance)) {
			return false;
		}

		Substance sub = (Substance) o;
		boolean eval = true;
		eval = eval && name.equals(sub.name);
		eval = eval && active ==  sub.active;
		eval = eval && characteristicPotential == sub.characteristicPotential;
		eval = eval && tolerance == sub.tolerance;
		eval = eval && minWidth == sub.minWidth;
		eval = eval && maxWidth == sub.maxWidth;
		eval = eval && minMeasuredQuantity == sub.minMeasuredQuantity;
		eval = eval && baselineType == sub.baselineType;
		eval = eval && basePointAutomatic == sub.basePointAutomatic;
		eval = eval && startBasePoint == sub.startBasePoint;
		eval = eval && endBasePoint == sub.endBasePoint;
		eval = eval && concentrationUnits == sub.concentrationUnits;
		eval = eval && numStandards == sub.numStandards;
		eval = eval && resultsUnits == sub.resultsUnits;
		eval = eval && lStandardConcentrations.equals(sub.lStandardConcentrations);
		return eval;
	}

	@Override
	public String toString() {

		return name;
	}

	/**
	 * Gives display labels numbered from 1. Example: [0.0, 1.5] gives "1 - 0.0" and "2 - 1.5".
	 */
	public List<String> getListStandardConcentrationsAsString() {

		ArrayList<String> l = new ArrayList<String>();
		int cont = 1;
		for (Double dValue : lStandardConcentrations) {
			l.add(cont + " - " + dValue);
			cont++;
		}
		return l;
	}
	
	/**
	 * Shows a modal message dialog with no parent component.
	 */
	private void showError(String message) {
		JOptionPane.showMessageDialog(null, message);
	}

	/**
	 * True only when concentrationUnits and resultsUnits report the same mass type.
	 */
	public boolean checkComptibleUnits() {

		if (concentrationUnits.getMassType() == resultsUnits.getMassType()) {
			return true; 
		}
		else {
			return false; 
		}

	}
	
}
