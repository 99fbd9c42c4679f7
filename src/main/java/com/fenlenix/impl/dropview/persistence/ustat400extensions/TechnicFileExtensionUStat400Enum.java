/*
 * Lists the same 24 constants, in the same order, as the curve enum in this package, each with a
 * display name and a data file extension stored without a leading dot. Its extensions match those
 * of the all-technique data file enum.
 */
package com.fenlenix.impl.dropview.persistence.ustat400extensions;

/**
 * The enum that encapsulates the data file extensions for the uSTAT400 technic files
 */
public enum TechnicFileExtensionUStat400Enum {
	/**
	 * Extensions must be compared whole, since "tl" is a prefix of "tla", "tlp" and "tlpr".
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
	LSVAD ("LSV + AD",
			"tla"),
	CVAD ("CV + AD",
			"tcd"),
	MAD ("Multipulsed Amperometric Detection",
			"tmad"),
	MPD ("Multipulsed Potentiometric Detection",
			"tmpd"),
	LPR ("Linear Polaritation Resistence",
			"tlpr"),
	COUL ("Coulometric Detection",
			"tcou");

	private String longName;
	private String extension;

	/**
	 * The constructor is implicitly private and runs once per constant during class
	 * initialization.
	 */
	TechnicFileExtensionUStat400Enum(String longName, String fileExtension){
		this.longName = longName;
		this.extension = fileExtension;
	}

	public String getLongName(){
		return this.longName;
	}

	/**
	 * Returns the suffix set in the constructor, for example "tcou" for COUL.
	 */
	public String getFileExtension() {
		return this.extension;
	}
}
