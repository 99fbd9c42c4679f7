package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * Mass type. Gram or mol
 */
public enum MassType {
    /** Gram */
    GRAM, /** Mol */
    /**
     * No display names here, unlike the other enums. toString gives GRAM or MOL.
     */
    MOL
}
