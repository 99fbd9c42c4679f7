/*
 * Lists ten techniques, each with a display name and a curve file extension stored without a
 * leading dot. It uses the same strings as the all-technique curve enum.
 */
package com.fenlenix.impl.dropview.persistence.ustat300extensions;

/**
 * The enum that encapsulates the file extensions for the curves files of uSTAT300 in DropView
 */
public enum CurvesFileExtensionUStat300Enum {
	/**
	 * Only LSV through PAD, plus NPV, MAD, LPR and COUL, exist here, so valueOf("ACV") throws
	 * IllegalArgumentException.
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
	NPV ("Normal Pulse Voltammetry",
			"mtnp"),
	MAD ("Multipulsed Amperometric Detection",
			"mtmad"),
	LPR ("Linear Polaritation Resistence",
			"mtlpr"),
	COUL ("Coulometric Detection",
			"mtcou");

	private String longName;
	private String extension;

	CurvesFileExtensionUStat300Enum(String longName, String fileExtension){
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
