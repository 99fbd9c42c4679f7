package com.fenlenix.gui.panels.graphicchart;

/**
 * The representation of a value for a measurement (or the data that is needed
 * to represent it in the model)
 * 
 */
public class MeasurementValue {
	private String name;
	private double value;
	private String units;

	/**
	 * Constructor method of a Measurement
	 * 
	 * @param name
	 *            the name of the measurement
	 * @param value
	 *            the value inside the measurement
	 * @param units
	 *            the units of the value
	 */
	public MeasurementValue(String name, double value, String units) {
		this.name = name;
		this.value = value;
		this.units = units;

		// Only values in "V" are rounded to 3 decimals, e.g. 1.23456 becomes 1.235; other units
		// are stored as given. A switch on a null String throws NullPointerException, so units
		// must not be null.
		switch (this.units) {
		case "V":
			this.value = doubleSetDecimals(value, 3);
			break;
		}
	}

	/*
	 * Rounds 'd' to 'n' decimals.
	 */
	private static double doubleSetDecimals(double d, int n) {
		// Scale up, round to a whole number, then scale back. Math.round saturates at the long
		// range, so values too large to fit after scaling come back clamped instead of rounded.
		d *= Math.pow(10, n);
		d = Math.round(d);
		d /= Math.pow(10, n);
		return d;
	}

	/**
	 * Constructor of a MeasurementValue. Return a copy of a MeasurementValue
	 * 
	 * @param value
	 *            the MeasurementValue to copy
	 */
	public MeasurementValue(MeasurementValue value) {
		// Copies the already-stored value without rounding it again.
		this.name = value.getName();
		this.value = value.getValue();
		this.units = value.getUnits();
	}

	/**
	 * Get the name of the MeasurementValue
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the value of the {@link MeasurementValue}
	 * 
	 * @return
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Get the units of the value
	 * 
	 * @return
	 */
	public String getUnits() {
		return units;
	}
}
