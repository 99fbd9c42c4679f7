/*
 * Holds 13 techniques, each with a display name and a curve file extension stored without a
 * leading dot. The strings equal those of the same constants in the all-technique curve enum.
 */
package com.fenlenix.impl.dropview.persistence.multistatpextensions;

/**
 * The enum that encapsulates the data file extensions for the MultiSTAT P curve files
 */
public enum CurvesFileExtensionMultiStatPEnum {
	/**
	 * POT, ZCP, FP, PSAG, PSAF, CP and LSP are among the constants missing here, so valueOf with
	 * those names fails.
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
	ACV ("AC Voltammetry",
			"mtac"),
	FA ("Fast Amperometry",
			"mtfa"),
	NPV ("Normal Pulse Voltammetry",
			"mtnp"),
	NDPV ("Normal Dif. Pulse Voltammetry",
			"mtnd"),
	ZRA ("Zero Resistance Amperometry",
			"mtzr"),
	LPR ("Linear Polaritation Resistence",
			"mtlpr"),
	COUL ("Coulometric Detection",
			"mtcou");

	private String longName;
	private String extension;

	CurvesFileExtensionMultiStatPEnum(String longName, String fileExtension){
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
