/*
 * Lists the same ten constants as the curve enum in this package, each with a display name and a
 * data file extension stored without a leading dot.
 */
package com.fenlenix.impl.dropview.persistence.ustat300extensions;

/**
 * The enum that encapsulates the data file extensions for the uSTAT300 technic files
 */
public enum TechnicFileExtensionUStat300Enum {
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
	NPV ("Normal Pulse Voltammetry",
			"tnp"),
	/**
	 * As with every extension here, "tmad" is the curve extension of the same constant with its
	 * leading "m" dropped.
	 */
	MAD ("Multipulsed Amperometric Detection",
			"tmad"),
	LPR ("Linear Polaritation Resistence",
			"tlpr"),
	COUL ("Coulometric Detection",
			"tcou");

	private String longName;
	private String extension;

	TechnicFileExtensionUStat300Enum(String longName, String fileExtension){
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
