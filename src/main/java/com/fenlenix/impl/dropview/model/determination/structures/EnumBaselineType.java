package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Baseline types
 */
public enum EnumBaselineType {
    /** Linear baseline */
    LINEAR(PersistenceUtils.getInstance().getMessages().getString("baselines.linear")),
    /** Exponential baseline */
    EXPONENTIAL(PersistenceUtils.getInstance().getMessages().getString("baselines.exponential")),
    /** Polynomial baseline */
    POLYNOMIAL(PersistenceUtils.getInstance().getMessages().getString("baselines.polynomial")),
    /** Horizontal baseline start */
    HORIZONTAL_START(PersistenceUtils.getInstance().getMessages().getString("baselines.horizontal.start")),
    /** Horizontal baseline end */
    HORIZONTAL_END(PersistenceUtils.getInstance().getMessages().getString("baselines.horizontal.end"));

    /** Name for the baseline to show in the GUI */
    private String name;

    /**
     * Default constructor
     * @param name name to show in the GUI
     */
    private EnumBaselineType(String name) {
        // The name is looked up in the message bundle once, when the enum class is initialised.
        // Changing the locale later does not update it.
        this.name = name;
    }

    private EnumBaselineType() {
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the localised GUI name, so lists and combo boxes show translated text. Use name()
     * for anything that must stay stable across locales.
     */
    @Override
    public String toString() {
        return name;
    }

}
