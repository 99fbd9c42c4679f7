/*
 * Maps each measurement technique to a display name and the extension of its curve file, stored
 * without a leading dot. The implicit private constructor stores both strings once per constant,
 * and the two getters only read them back, so the data never changes after class initialization.
 */
package com.fenlenix.impl.dropview.persistence.allextensions;

/**
 * The enum that encapsulates the file extensions for the curves files of every technic in DropView
 */
public enum CurvesFileExtensionEnum {
	/**
	 * Extensions must be matched in full, because "mtp" is a prefix of "mtpo", "mtpa" and "mtpz",
	 * and "mtl" is a prefix of "mtla", "mtlp" and "mtlpr".
	 */
	LSV("Linear Sweep Voltammetry",
			"mtl"),
	CV("Cyclic Voltammetry",
			"mtc"),
	SWV ("Square Wave Voltammetry",
			"mts"),
	DPV ("Differential Pulse Voltammetry",
			"mtd"),
	AD ("Amperometric Detection",
			"mta"),
	PAD ("Pulsed Amperometric Detection",
			"mtp"),
	POT ("Potentiometric Detection",
			"mtpo"),
	ACV ("AC Voltammetry",
			"mtac"),
	FA ("Fast Amperometry",
			"mtfa"),
	ZCP ("Zero Current Potentiometry",
			"mtzc"),
	NPV ("Normal Pulse Voltammetry",
			"mtnp"),
	NDPV ("Normal Dif. Pulse Voltammetry",
			"mtnd"),
	FP ("Fast Potentiometry",
			"mtfp"),
	PSAG ("PSA Galvanostatic",
			"mtpa"),
	PSAF ("PSA Faradaic",
			"mtpz"),
	CP ("Cyclic Potentiometry",
			"mtcp"),
	LSP ("Linear Sweep Potentiometry",
			"mtlp"),
	ZRA ("Zero Resistance Amperometry",
			"mtzr"),
	LSVAD ("LSV + AD",
			"mtla"),
	CVAD ("CV + AD",
			"mtcd"),
	MAD ("Multipulsed Amperometric Detection",
			"mtmad"),
	MPD ("Multipulsed Potentiometric Detection",
			"mtmpd"),
	/**
	 * PIO, MCD and ECL are the only extensions here without the "mt" prefix.
	 */
	PIO ("Peripheral I/O Data",
			"pio"),
	MCD ("Manual Control Data",
			"mcd"),
	ECL ("ECL",
			"ecl"),
	LPR ("Linear Polaritation Resistence",
			"mtlpr"),
	COUL ("Coulometric Detection",
			"mtcou");

	private String longName;
	private String extension;

	CurvesFileExtensionEnum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	public String getFileExtension() {
		return this.extension;
	}
}
