/*
 * Lists a subset of techniques, each with a display name and a curve file extension stored without
 * a leading dot. Its strings match those of the same constants in the all-technique curve enum.
 */
package com.fenlenix.impl.dropview.persistence.multistatextensions;

/**
 * The enum that encapsulates the data file extensions for the MultiSTAT curve files
 */
public enum CurvesFileExtensionMultiStatEnum {
	/**
	 * LSVAD, CVAD, MAD, MPD, PIO, MCD and ECL are absent here, so valueOf with one of those names
	 * throws IllegalArgumentException.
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
	LPR ("Linear Polaritation Resistence",
			"mtlpr"),
	COUL ("Coulometric Detection",
			"mtcou");

	private String longName;
	private String extension;

	CurvesFileExtensionMultiStatEnum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	/**
	 * Returns the stored suffix unchanged, for example "mtlpr" for LPR.
	 */
	public String getFileExtension() {
		return this.extension;
	}
}
