/*
 * Maps each technique to a display name and its data file extension, stored without a leading dot.
 * Every extension here is the curve file extension of the same constant with its leading "m"
 * removed, so LSV's "mtl" becomes "tl".
 */
package com.fenlenix.impl.dropview.persistence.allextensions;

/**
 * The enum that encapsulates the data file extensions for every technic in DropView
 */
public enum TechnicFileExtensionEnum {
	/**
	 * Matching must compare whole extensions, since "tp" is a prefix of "tpo", "tpa" and "tpz".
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
	COUL ("Coulamperometric Detection",
			"tcou");

	private String longName;
	private String extension;

	TechnicFileExtensionEnum(String longName, String fileExtension){
		this.longName = longName;
		extension = fileExtension;
	}

	public String getLongName(){
		return longName;
	}

	/**
	 * Returns the stored suffix with no dot, for example "tcou" for COUL.
	 */
	public String getFileExtension() {
		return extension;
	}
}
