/*
 * Checks ConcentrationValue.convertUnits from mg/L to µg/L, from mg/L to ug_m and from nmol/L to
 * µmol/L, and the text toString gives.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The results table shows each concentration in the substance's result units through
 * {@link ConcentrationValue#convertUnits(ConcentrationUnits)}.
 */
public class ConcentrationValueTest {

	@Test
	public void convertsThroughTheBaseUnitOfItsMassType() {
		ConcentrationValue value = new ConcentrationValue(ConcentrationUnits.mg_L, 2.0d);

		// mg to µg multiplies by 1000: 2 mg/L becomes 2000 µg/L.
		ConcentrationValue converted = value.convertUnits(ConcentrationUnits.ug_L);
		assertEquals(2000.0d, converted.getValue(), 1e-9);
		// toString prints the value with eight decimals, a space and the unit's symbol.
		assertEquals("2000.00000000 µg/L", converted.toString());

		// Converting 2 mg/L to ug_m gives the number 2.0 again.
		assertEquals(2.0d, value.convertUnits(ConcentrationUnits.ug_m).getValue(), 1e-12);
		// 500 nmol/L divided by 1000 gives 0.5 µmol/L.
		assertEquals(0.5d, new ConcentrationValue(ConcentrationUnits.nmol_L, 500.0d)
				.convertUnits(ConcentrationUnits.umol_L).getValue(), 1e-12);
	}
}
