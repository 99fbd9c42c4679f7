/*
 * Lists 24 techniques, each with a display name and a curve file extension stored without a
 * leading dot. Its constants and strings equal those of the all-technique curve enum minus PIO,
 * MCD and ECL, and its constant set equals that of the all-technique data file enum.
 */
package com.fenlenix.impl.dropview.persistence.ustat400extensions;

/**
 * The enum that encapsulates the file extensions for the curves files of uSTAT400 in DropView
 */
public enum CurvesFileExtensionUStat400Enum {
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
	/**
	 * LSVAD and CVAD are combined entries whose long names refer to two other constants, yet each
	 * carries its own extension, "mtla" and "mtcd".
	 */
	LSVAD ("LSV + AD",
			"mtla"),
	CVAD ("CV + AD",
			"mtcd"),
	MAD ("Multipulsed Amperometric Detection",
			"mtmad"),
	MPD ("Multipulsed Potentiometric Detection",
			"mtmpd"),
	LPR ("Linear Polaritation Resistence",
			"mtlpr"),
	COUL ("Coulometric Detection",
			"mtcou");

	private String longName;
	private String extension;

	CurvesFileExtensionUStat400Enum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	/**
	 * Returns the suffix alone, for example "mtmpd" for MPD.
	 */
	public String getFileExtension() {
		return this.extension;
	}
}
