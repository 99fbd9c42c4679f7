package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.impl.dropview.business.utils.DataStore;

import java.util.List;

/**
 * Standard Addition
 */
public class StandardAddition implements Cloneable {

    /** Substance of the addition */
    private Substance substance;
    /** Standard index to be used for the addition */
    private int standardIndex;
    /** Volume of the addition */
    private double volume;
    /**
     * When a determination is edited, the determination can have an addiction already done. Here we have the number of this addiction
     */
    private int numAddition;

    /**
     * Default constructor
     */
    public StandardAddition() {
        // These are the defaults if no substance exists.
        substance = null;
        standardIndex = 0;
        volume = 0;
        // This requires DataStore to already hold a determination with its parameters. Otherwise
        // this line fails before any substance is chosen.
        List<Substance> lSubstances = DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstances();
        // The first substance of the determination is preselected. With an empty list, substance
        // stays null.
        if (lSubstances.size() > 0) {
            substance = lSubstances.get(0);
        }
    }

    /**
     * @return the substance
     */
    public Substance getSubstance() {
        return substance;
    }

    /**
     * @param substance the substance to set
     */
    public void setSubstance(Substance substance) {
        this.substance = substance;
    }

    /**
     * @return the standardIndex
     */
    public int getStandardIndex() {
        return standardIndex;
    }

    /**
     * @param standardIndex the standardIndex to set
     */
    public void setStandardIndex(int standardIndex) {
        this.standardIndex = standardIndex;
    }

    /**
     * @return the volume
     */
    public double getVolume() {
        return volume;
    }

    /**
     * @param volume the volume to set
     */
    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * Constructor with parameters
     * @param substance substance for the addition
     * @param standardIndex standard index for the addition
     * @param volume volume of the addition
     */
    public StandardAddition(Substance substance, int standardIndex, double volume) {
        // Unlike the default constructor, this never touches DataStore. numAddition stays 0.
        this.substance = substance;
        this.standardIndex = standardIndex;
        this.volume = volume;
    }

    /**
     * @return the numAddition
     */
    public int getNumAddition() {
        return numAddition;
    }

    /**
     * @param numAddition the numAddition to set
     */
    public void setNumAddition(int numAddition) {
        // Set only when an existing determination with additions already done is edited. A new
        // addition keeps 0.
        this.numAddition = numAddition;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public StandardAddition clone() {
        // This goes through the default constructor, so cloning also needs a determination in
        // DataStore. The substance that constructor picks is overwritten just below.
        StandardAddition clon = new StandardAddition();
        // The Substance object is shared with the original, not copied. Changes to it show in both
        // additions.
        clon.substance = this.substance;
        clon.standardIndex = this.standardIndex;
        clon.volume = this.volume;
        clon.numAddition = this.numAddition;

        return clon;
    }

    @Override
    public String toString() {
        return new StringBuilder("StandardAddition [substance=").append(substance).append(", standardIndex=").append(standardIndex).append(", volume=")
                .append(volume).append(", numAddition=").append(numAddition).append("]").toString();
    }

}
