/*
 * Holds one voltage-band check: its verification type, a voltage stored as an integer and shown
 * divided by 1000, a nominal value, a tolerance and a measured value. Unset numbers keep the
 * sentinels Integer.MIN_VALUE and NaN, and testPassed fails when any of the three doubles is NaN.
 * Every string getter applies its own pattern to one static DecimalFormat shared by all instances
 * just before formatting, so the pattern must always be set right before format is called.
 */
package com.fenlenix.impl.dropview.model.verification;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class VoltageBandStruct {

	private EnumVerificationType verificationType = null;
	private int voltage = Integer.MIN_VALUE;
	private double nominalValue = Double.NaN;
	private double tolerance = Double.NaN;
	private double measuredValue = Double.NaN;
	
	 /**
	  * The English-language symbols give a dot as decimal separator, whatever the default locale.
	  */
	 private static final DecimalFormat DECIMAL_FORMAT = (DecimalFormat) NumberFormat.
	            getNumberInstance(new Locale("en", "UK"));
	
	public VoltageBandStruct(EnumVerificationType enumVerificationType, int voltage, double nominalValue, double tolerance) {
		
		this.verificationType = enumVerificationType;
		this.voltage = voltage;
		this.nominalValue = nominalValue;
		this.tolerance = tolerance;
	}

	public VoltageBandStruct() {
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public double getNominalValue() {
		return nominalValue;
	}

	public void setNominalValue(double nominalValue) {
		this.nominalValue = nominalValue;
	}

	public double getTolerance() {
		return tolerance;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public double getMeasuredValue() {
		return measuredValue;
	}

	public void setMeasuredValue(double measuredValue) {
		this.measuredValue = measuredValue;
	}

	public void setRangeType(EnumVerificationType verificationType) {
		this.verificationType = verificationType;
	}

	public EnumVerificationType getVerificationType() {
		return verificationType;
	}

	public String getVoltageString() {
		String ret;
		
		DECIMAL_FORMAT.applyPattern("#.#####");
		// Up to five decimals with trailing zeros dropped, e.g. a voltage of 1250 shows as "1.25".
		ret = DECIMAL_FORMAT.format(((double)this.voltage) / 1000);
		
		return ret;
	}
	
	public String getNominalValueString() {
		String ret;
		
		DECIMAL_FORMAT.applyPattern("#.#####");
		ret = DECIMAL_FORMAT.format(this.nominalValue);
		
		return ret;
	}
	
	public String getToleranceString() {
		String ret;
		
		DECIMAL_FORMAT.applyPattern("#.#####");
		ret = DECIMAL_FORMAT.format(this.tolerance);
		
		return ret;
	}
	
	public String getMeasuredValueString() {
		String ret;
		
		// Always five decimals, e.g. 0.3 shows as "0.30000"; an unset NaN prints as the format's
		// NaN symbol.
		DECIMAL_FORMAT.applyPattern("0.00000");
		ret = DECIMAL_FORMAT.format(this.measuredValue);
		
		return ret;
	}
	
	/**
	 * Each bound gets a pattern with one more decimal than numDecimals finds, e.g. nominal 2.5 and
	 * tolerance 0.25 give bounds 2.25 and 2.75 with two decimals each, so the pattern is "0.000"
	 * and the result is "2.250 µA .. 2.750 µA".
	 */
	public String getAllowedRangeString() {
		double minValue = this.nominalValue - this.tolerance;
		double maxValue = this.nominalValue + this.tolerance;
		String ret;
		String sMinValue;
		String sMaxValue;
		String sPattern;
		
		// Min value
		sPattern = "0.";
		for (int i = 0 ; i < numDecimals(minValue) + 1; i ++) {
			sPattern += "0";
		}
		DECIMAL_FORMAT.applyPattern(sPattern);
		sMinValue = DECIMAL_FORMAT.format(minValue);
		
		// Max value
		sPattern = "0.";
		for (int i = 0 ; i < numDecimals(maxValue) + 1; i ++) {
			sPattern += "0";
		}
		DECIMAL_FORMAT.applyPattern(sPattern);
		sMaxValue = DECIMAL_FORMAT.format(maxValue);
		
		ret = sMinValue + " \u00b5A .. " + sMaxValue + " \u00b5A";
		return ret;
	}
	
	/**
	 * Counts decimal places by scaling by ten until the value is whole. The value is first rounded
	 * to the cap of 10 decimals. A value that never becomes whole returns the cap of 10.
	 */
	private static int numDecimals(double d) {
		int MAX_DECIMALS = 10;
		
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return MAX_DECIMALS;
		}
		// Rounding to ten places first removes binary noise: 0.1 + 0.2 is 0.30000000000000004,
		// rounds to 0.3000000000, is not whole at i = 0, becomes 3.000000000 at i = 1, and the
		// method returns 1.
		BigDecimal bd = BigDecimal.valueOf(d).setScale(MAX_DECIMALS, RoundingMode.HALF_UP);
		for (int i = 0 ; i < MAX_DECIMALS ; i ++) {
			if (bd.remainder(BigDecimal.ONE).signum() == 0) {
				return i;
			}
			bd = bd.movePointRight(1);
		}
		return MAX_DECIMALS;
	}
	

	
	/**
	 * Passes only when all three values are set and the measured value lies in the closed interval
	 * nominal minus tolerance to nominal plus tolerance, e.g. nominal 10 and tolerance 0.5 pass
	 * 10.5 but fail 10.51; voltage and type are not checked.
	 */
	public boolean testPassed() {
		
		if (Double.isNaN(this.nominalValue)) return false;
		if (Double.isNaN(this.tolerance))	return false;
		if (Double.isNaN(this.measuredValue)) return false;
		
		double toleranceLow = this.nominalValue - this.tolerance;
		double toleranceHigh = this.nominalValue + this.tolerance;
		
		if (this.measuredValue < toleranceLow)	return false;
		if (this.measuredValue > toleranceHigh)	return false;
		
		return true;
	}

}
