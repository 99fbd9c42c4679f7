package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Enum that represents every posible technic for a determination
 */
public enum EnumDeterminationMode {
    /** SWV mode */
    SWV(PersistenceUtils.getInstance().getMessages().getString("modes.swv")),
    /** LSV mode */
    LSV(PersistenceUtils.getInstance().getMessages().getString("modes.lsv")),
    /** DP mode */
    DP(PersistenceUtils.getInstance().getMessages().getString("modes.dp"));

    /** Long name to show in the GUI */
    String longName;

    /**
     * Default constructor
     * @param sLongName long name to show in the GUI
     */
    private EnumDeterminationMode(String sLongName) {
        // Resolved once from the messages bundle during enum initialisation.
        longName = sLongName;
    }

    /**
     * @return long name for use in GUI
     */
    public String getLongName() {
        return longName;
    }

    /**
     * Returns the localised text shown in the GUI. Persistent or comparison code should use name()
     * instead.
     */
    @Override
    public String toString() {
        return longName;
    }
}
