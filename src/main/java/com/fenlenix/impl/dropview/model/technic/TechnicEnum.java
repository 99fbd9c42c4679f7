package com.fenlenix.impl.dropview.model.technic;

/**
 * The Enum TechnicEnum.
 * 
 */
public enum TechnicEnum {
    /** Linear Sweep Voltammetry. */
    LSV("Linear Sweep Voltammetry"),
    /** Cyclic Voltammetry. */
    CV("Cyclic Voltammetry"),
    /** Square Wave Voltammetry. */
    SWV("Square Wave Voltammetry"),
    /** Differential Pulse Voltammetry. */
    DPV("Differential Pulse Voltammetry"),
    /** Normal Pulse Voltammetry. */
    NPV("Normal Pulse Voltammetry"),
    /** Normal Dif. Pulse Voltammetry. */
    NDPV("Normal Dif. Pulse Voltammetry"),
    /** AC Voltammetry. */
    ACV("AC Voltammetry"),
    /** Linear Polarization Resistance. */
    LPR("Linear Polarization Resistance"),
    /** LSV + AD. */
    LSVAD("LSV + AD"),
    /** CV + AD. */
    CVAD("CV + AD"),
    /** Amperometric Detection. */
    AD("Amperometric Detection"),
    /** Zero Resistance Amperometry. */
    ZRA("Zero Resistance Amperometry"),
    /** Fast Amperometry. */
    FA("Fast Amperometry"),
    /** Pulsed Amperometric Detection. */
    PAD("Pulsed Amperometric Detection"),
    /** Multipulsed Amperometric Detection. */
    MAD("Multipulsed Amperometric Detection"),
    /** Coulometric Detection. */
    COUL("Coulometric Detection"),
    /** Linear Sweep Potentiometry. */
    LSP("Linear Sweep Potentiometry"),
    /** Cyclic Potentiometry. */
    CP("Cyclic Potentiometry"),
    /** Potentiometric Detection. */
    POT("Potentiometric Detection"),
    /** Zero Current Potentiometry. */
    ZCP("Zero Current Potentiometry"),
    /** Fast Potentiometry. */
    FP("Fast Potentiometry"),
    /** Multipulsed Potentiometric Detection. */
    MPD("Multipulsed Potentiometric Detection"),
    /** PSA Faradaic. */
    PSAF("PSA Faradaic"),
    /** PSA Galvanostatic. */
    PSAG("PSA Galvanostatic"),
    /**
     * This lone semicolon ends the constant list. It is required because a field and a constructor
     * follow.
     */
    ;

    /** The long name. */
    private String longName;

    /**
     * Instantiates a new technic enum.
     * 
     * @param longName
     *            the long name
     */
    private TechnicEnum(String longName) {
        // The long name is display text only. name() and valueOf work on the constant identifier,
        // such as LSVAD, not on this text.
        this.longName = longName;
    }

    /**
     * Gets the long name.
     * 
     * @return the long name
     */
    public String getLongName() {
        // Returns the human-readable label, e.g. "LSV + AD" for LSVAD. Use name() when the
        // constant identifier itself is needed.
        return this.longName;
    }
}
