package com.fenlenix.impl.dropview.model.determination.structures;

import java.util.Locale;

/**
 * This class represents a value concentration with the corresponding unit.
 */
public class ConcentrationValue {

	private ConcentrationUnits units;
	private double value;

	/**
	 * Constructor
	 *
	 * @param units units used in the value
	 * @param value concentration value
	 */
	public ConcentrationValue(ConcentrationUnits units, double value) {
		this.units = units;
		this.value = value;

	}

	@Override
	public String toString() {
		// Locale.ENGLISH keeps a dot as decimal separator whatever the default locale, with eight
		// decimals, e.g. "2.00000000 mg/L".
		return String.format(Locale.ENGLISH, "%.8f", value) + " " + units.toString();
	}

	/**
	 * Factor conversion.
	 *
	 * @param newUnits new units for value
	 * @return new {@link ConcentrationValue} with the value converted to new unit
	 */
	public ConcentrationValue convertUnits(ConcentrationUnits newUnits) {
		// Divides down to the base unit, then multiplies into the target, e.g. 2 mg/L: 2 / 1000 *
		// 1000000 = 2000 µg/L; mass type is not compared.
		double newValue = value / units.getMultiplier() * newUnits.getMultiplier();
		return new ConcentrationValue(newUnits, newValue);

	}

	public ConcentrationUnits getUnits() {
		return units;
	}

	public double getValue() {
		return value;
	}

}
