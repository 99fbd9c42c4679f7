/*
 * Pairs each technique constant with a long display name and a fixed file extension string; every
 * extension here starts with "t" and has no leading dot. For constants that also appear in the
 * curves enum, the part after "t" equals the part after "mt" there, as with CV giving "tc" here
 * and "mtc" there. The private constructor sets both values once, and two getters read them.
 */
package com.fenlenix.impl.dropview.persistence.ustateclextensions;

/**
 * Enum representing the fixed extension for U-STAT ECL  files extensions
 * 
 */
public enum TechnicFileExtensionUStatECLEnum {    
    
    LSV("Linear Sweep Voltammetry", "tl"), 
    CV("Cyclic Voltammetry", "tc"),
    SWV("Square Wave Voltammetry", "ts"),
    DPV("Differential Pulse Voltammetry", "td"),
    AD("Amperometric Detection", "ta"),
    PAD("Pulsed Amperometric Detection", "tp"),
    POT("Potentiometric Detection", "tpo"),
    ACV("AC Voltammetry", "tac"),
    FA("Fast Amperometry", "tfa"),
    ZCP("Zero Current Potentiometry", "tzc"),
    NPV("Normal Pulse Voltammetry", "tnp"),
    NDPV("Normal Dif. Pulse Voltammetry", "tnd"),
    FP("Fast Potentiometry", "tfp"),
    /**
     * PSAG, PSAF, LSVAD and CVAD have no counterpart in the curves enum. Looking up one of these
     * names there with valueOf throws IllegalArgumentException.
     */
    PSAG("PSA Galvanostatic", "tpa"),
    PSAF("PSA Faradaic", "tpz"),
    CP("Cyclic Potentiometry", "tcp"),
    LSP("Linear Sweep Potentiometry", "tlp"),
    ZRA("Zero Resistance Amperometry", "tzr"),
    LSVAD("LSV + AD", "tla"),
    CVAD("CV + AD", "tcd"),
    MAD("Multipulsed Amperometric Detection", "tmad"),
    MPD("Multipulsed Potentiometric Detection", "tmpd"),
    LPR("Linear Polaritation Resistence", "tlpr"),
    COUL("Coulometric Detection", "tcou");
    
    private String longName;
    
    private String extension;
        
    private TechnicFileExtensionUStatECLEnum(String longName, String fileExtension) {
    	this.longName = longName;
        this.extension = fileExtension;        
    }
        
    /**
     * @return the longName
     */
    public String getLongName() {
        return longName;
    }

    /**
     * @return the fileExtension
     */
    public String getFileExtension() {
        // Returns the bare suffix, for example "tla" for LSVAD, with no dot.
        return extension;
    }   
}
