/*
 * Holds the same 13 constants as the curve enum in this package, each with a display name and a
 * data file extension stored without a leading dot.
 */
package com.fenlenix.impl.dropview.persistence.multistatpextensions;

/**
 * The enum that encapsulates the data file extensions for the MultiSTAT P technic files
 */
public enum TechnicFileExtensionMultiStatPEnum {
	/**
	 * Each extension is the curve extension of the same constant minus its leading "m", so NDPV's
	 * "mtnd" becomes "tnd".
	 */
	LSV("Linear Sweep Voltammetry",
			"tl"),
	CV("Cyclic Voltammetry",
			"tc"),
	SWV ("Square Wave Voltammetry",
			"ts"),
	DPV ("Differential Pulse Voltammetry",
			"td"),
	AD ("Amperometric Detection",
			"ta"),
	PAD ("Pulsed Amperometric Detection",
			"tp"),
	ACV ("AC Voltammetry",
			"tac"),
	FA ("Fast Amperometry",
			"tfa"),
	NPV ("Normal Pulse Voltammetry",
			"tnp"),
	NDPV ("Normal Dif. Pulse Voltammetry",
			"tnd"),
	ZRA ("Zero Resistance Amperometry",
			"tzr"),
	LPR ("Linear Polaritation Resistence",
			"tlpr"),
	COUL ("Coulometric Detection",
			"tcou");

	private String longName;
	private String extension;

	TechnicFileExtensionMultiStatPEnum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	/**
	 * Returns a non-null suffix, because every constant passes a string literal.
	 */
	public String getFileExtension() {
		return this.extension;
	}
}
