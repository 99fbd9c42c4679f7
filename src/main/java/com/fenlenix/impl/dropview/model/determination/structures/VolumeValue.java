/*
 * Immutable volume amount with its unit. convertUnits divides by the old unit's multiplier and
 * multiplies by the new one's. Example: 0.5 L to mL gives 0.5 / 1 * 1000 = 500.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import java.util.Locale;

public class VolumeValue {

	private VolumeUnits units;
	private double value;

	public VolumeValue(VolumeUnits units, double value) {
		this.units = units;
		this.value = value; 
	}

	public String toString() {
		// Locale.ENGLISH keeps a decimal point regardless of the system locale. Example:
		// "500.00000000 mL".
		return String.format(Locale.ENGLISH, "%.8f", value) + " " + units.toString();
	}
	
	public VolumeValue convertUnits(VolumeUnits newUnits) {
		return new VolumeValue(newUnits, value/this.units.getMultiplier() * newUnits.getMultiplier()); 
	}
	
	public VolumeUnits getUnits() {
		return units;
	}
	
	public double getValue() {
		return value;
	}
}
