/*
 * Pairs each technique constant with a long display name and a fixed file extension string. Every
 * extension here starts with "mt" and has no leading dot. The private constructor sets both values
 * once, and two getters expose them. There are no setters, so each constant keeps the same pair
 * for the whole run.
 */
package com.fenlenix.impl.dropview.persistence.ustateclextensions;

/**
 * Enum representing the fixed extension for U-STAT ECL  files extensions
 * 
 */
public enum CurvesFileExtensionUStatECLEnum {    
    
    LSV("Linear Sweep Voltammetry", "mtl"), 
    CV("Cyclic Voltammetry", "mtc"),
    SWV("Square Wave Voltammetry", "mts"),
    DPV("Differential Pulse Voltammetry", "mtd"),
    AD("Amperometric Detection", "mta"),
    PAD("Pulsed Amperometric Detection", "mtp"),
    POT("Potentiometric Detection", "mtpo"),
    ACV("AC Voltammetry", "mtac"),
    FA("Fast Amperometry", "mtfa"),
    ZCP("Zero Current Potentiometry", "mtzc"),
    NPV("Normal Pulse Voltammetry", "mtnp"),
    NDPV("Normal Dif. Pulse Voltammetry", "mtnd"),
    FP("Fast Potentiometry", "mtfp"),
    CP("Cyclic Potentiometry", "mtcp"),
    LSP("Linear Sweep Potentiometry", "mtlp"),
    ZRA("Zero Resistance Amperometry", "mtzr"),
    MAD("Multipulsed Amperometric Detection", "mtmad"),
    MPD("Multipulsed Potentiometric Detection", "mtmpd"),
    LPR("Linear Polaritation Resistence", "mtlpr"),
    COUL("Coulometric Detection", "mtcou");
    
    private String longName;
    
    private String extension;
        
    /**
     * This is the only place either field is assigned, so the pair cannot change after enum
     * initialisation even though the fields are not final.
     */
    private CurvesFileExtensionUStatECLEnum(String longName, String fileExtension) {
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
        // Returns the bare suffix, for example "mtc" for CV. A file name built from it needs the
        // dot added separately.
        return extension;
    }   
}
