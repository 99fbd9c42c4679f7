/*
 * Defines the selectable concentration units, each with its display label, whether it measures
 * grams or moles, and a scale factor within that family.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

public enum ConcentrationUnits implements Cloneable {
	g_L("g/L", MassType.GRAM, 1.0d), mg_L("mg/L", MassType.GRAM, 1000.0d), ug_L(
			"µg/L", MassType.GRAM, 1000000.0d), ng_L("ng/L", MassType.GRAM,
			1000000000.0d), mg_m("mg/mL", MassType.GRAM, 1.0d), ug_m("µg/mL",
			MassType.GRAM, 1000.0d), ng_mL("ng/mL", MassType.GRAM, 1000000.0d), pg_m(
			"pg/mL", MassType.GRAM, 1000000000.0d), mmol_mL("mmol/mL",
			MassType.MOL, 1.0d), umol_mL("µmol/mL", MassType.MOL, 1000.0d), nmol_mL(
			"nmol/mL", MassType.MOL, 1000000.0d), pmol_mL("pmol/mL",
			MassType.MOL, 1000000000.0d), mol_L("mol/L", MassType.MOL, 1.0d), mmol_L(
			"mmol/L", MassType.MOL, 1000.0d), umol_L("µmol/L", MassType.MOL,
			1000000.0d), nmol_L("nmol/L", MassType.MOL, 1000000000.0d);

	private String name;
	private MassType massType;
	/**
	 * How many of this unit make one g/L for gram units or one mol/L for mol units; for example
	 * mg/L is 1000, while mg/mL is 1, the same as g/L.
	 */
	private double multiplier;

	ConcentrationUnits(String name, MassType massType, double multiplier) {
		this.name = name;
		this.massType = massType;
		this.multiplier = multiplier;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	double getMultiplier() {
		return multiplier;
	}

	public MassType getMassType() {
		return massType;
	}

}
