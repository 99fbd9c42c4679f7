package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Type of report
 */
public enum EnumReportType {
    /** Generate a short report */
    SHORT(PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.report.type.short")),
    /** Generate an extended report */
    EXTENDED(PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.report.type.extended"));

    /** Long name to show in the GUI */
    String longName;

    /**
     * Default constructor
     * @param sLongName long name to show in the GUI
     */
    private EnumReportType(String sLongName) {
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
     * Returns the localised label. Use name() where a locale-independent value is needed.
     */
    @Override
    public String toString() {
        return longName;
    }

}
