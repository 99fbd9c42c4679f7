package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Loop types
 */
public enum EnumLoopType {
    /** Blank markers along the sample measures */
    BLANK_REPLICA(PersistenceUtils.getInstance().getMessages().getString("blankreplica")),
    /** Sample replicates */
    SAMPLE_REPLICA(PersistenceUtils.getInstance().getMessages().getString("samplereplica")),
    /** Sample Additions markers along the sample measures */
    ADDITION(PersistenceUtils.getInstance().getMessages().getString("addition")),
    /** Addition replicates */
    ADDITION_REPLICA(PersistenceUtils.getInstance().getMessages().getString("additionreplica")),
    /** No type. */
    NONE(PersistenceUtils.getInstance().getMessages().getString("none"));

    /** Code name. To use in GUI labels */
    private String codeName;

    /**
     * Default constructor
     * @param codeName code name to use in GUI labels
     */
    private EnumLoopType(String codeName) {
        // This holds the localised message text, not an identifier. toString is not overridden, so
        // it still returns the constant name.
        this.codeName = codeName;
    }

    /**
     * @return the codeName
     */
    public String getCodeName() {
        return codeName;
    }
}
