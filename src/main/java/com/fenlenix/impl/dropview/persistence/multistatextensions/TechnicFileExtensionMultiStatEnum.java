/*
 * Pairs each technique with a display name and a data file extension stored without a leading dot.
 * Its constant set equals that of the curve enum in this package, and each extension is that curve
 * extension minus its leading "m".
 */
package com.fenlenix.impl.dropview.persistence.multistatextensions;

/**
 * The enum that encapsulates the data file extensions for the MultiSTAT technic files
 */
public enum TechnicFileExtensionMultiStatEnum {
	/**
	 * Declaration order sets ordinal() and the order of values(), and it is the same order as in
	 * the curve enum of this package.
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
	POT ("Potentiometric Detection",
			"tpo"),
	ACV ("AC Voltammetry",
			"tac"),
	FA ("Fast Amperometry",
			"tfa"),
	ZCP ("Zero Current Potentiometry",
			"tzc"),
	NPV ("Normal Pulse Voltammetry",
			"tnp"),
	NDPV ("Normal Dif. Pulse Voltammetry",
			"tnd"),
	FP ("Fast Potentiometry",
			"tfp"),
	PSAG ("PSA Galvanostatic",
			"tpa"),
	PSAF ("PSA Faradaic",
			"tpz"),
	CP ("Cyclic Potentiometry",
			"tcp"),
	LSP ("Linear Sweep Potentiometry",
			"tlp"),
	ZRA ("Zero Resistance Amperometry",
			"tzr"),
	LPR ("Linear Polaritation Resistence",
			"tlpr"),
	COUL ("Coulometric Detection",
			"tcou");

	private String longName;
	private String extension;

	TechnicFileExtensionMultiStatEnum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	/**
	 * Returns the suffix alone, for example "tzr" for ZRA.
	 */
	public String getFileExtension() {
		return this.extension;
	}
}
