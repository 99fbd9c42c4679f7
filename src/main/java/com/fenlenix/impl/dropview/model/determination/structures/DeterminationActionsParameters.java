/*
 * Holds the settings for running a determination: replication counts, volumes, stirring times and
 * per-substance standard additions. The constructor builds two default additions per substance,
 * keyed by name, plus a one-entry volume list, but only when DataStore has a current
 * determination. setNumStandardAdditions resizes the volume list, removeSubstance drops a
 * substance from both list and map, and clone rebuilds through the constructor, then replaces the
 * additions with clones of this object's.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.impl.dropview.business.utils.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains the parameters to perform the actions of a determination (replications, volumes, stirring
 * times, standard additions).
 */
public class DeterminationActionsParameters {

	public static final int DEFAULT_BLANK_REPLICATIONS = 1;
	public static final double DEFAULT_SAMPLE_VOLUME = 15;
	//Total volume of sample in the cell
	public static final double DEFAULT_SAMPLE_TOTAL_CELL_VOLUME = 18;
	public static final int DEFAULT_REPLICATIONS = 2;
	public static final double DEFAULT_STIRRING_TIME = 10;	
	public static final double DEFAULT_STANDARD_VOLUME = 0.0001;	

	/**
	 * activation of blank
	 */
	private boolean blankEnabled = false;
	/**
	 * Stored even while blankEnabled is false; getBlankReplications then reports 0, and
	 * getBlankReplicationsRAW returns this value.
	 */
	private int blankReplications = DEFAULT_BLANK_REPLICATIONS;
	private double sampleVolume = DEFAULT_SAMPLE_VOLUME;
	private double sampleTotalCellVolume = DEFAULT_SAMPLE_TOTAL_CELL_VOLUME;
	private int sampleReplications = DEFAULT_REPLICATIONS;
	private int standardReplications = DEFAULT_REPLICATIONS;
	/**
	 * how many std additions
	 */
	private int numStandardAdditions;
	/**
	 * Standard additions by substance name
	 */
	private Map<String, List<StandardAddition>> hashListStandardAdditions;
	/**
	 * substances that are study that are affected by std additions
	 */
	private List<Substance> listSubstances;
	private double stirringTimeBlank=DEFAULT_STIRRING_TIME;
	private double stirringTimeSample=DEFAULT_STIRRING_TIME;
	private double stirringTimeStandard=DEFAULT_STIRRING_TIME;
	
	
	/**
	 * Addition volumes, one per entry; setNumStandardAdditions pads it with 0.01 or trims it from
	 * the end, and it is null when the constructor found no current determination.
	 */
	private List<Double> listVolumes;

	public DeterminationActionsParameters(List<Substance> listSubstances_) {
		
		hashListStandardAdditions = new HashMap<>();
		// With no current determination, construction stops here: numStandardAdditions stays 0 and
		// listSubstances and listVolumes stay null, so removeSubstance and clone then fail with
		// NullPointerException.
		if(DataStore.getInstance().getDetermination() == null){
			return;
		}
		hashListStandardAdditions = new HashMap<>();
		numStandardAdditions = 2;
		// A new list is made so removeSubstance does not alter the caller's list, though the
		// Substance objects themselves are shared.
		listSubstances = new ArrayList<>(listSubstances_);

		for (Substance substance : listSubstances_) {
			List<StandardAddition> lStandardAdditions = new ArrayList<StandardAddition>();
			// Each substance gets numStandardAdditions entries numbered from 1, all starting at
			// standard index 0 and volume 0.0.
			for (int i = 0; i < numStandardAdditions; i++) {
				StandardAddition std = new StandardAddition();
				std.setNumAddition(i + 1);
				std.setStandardIndex(0);
				std.setVolume(0.0);
				std.setSubstance(substance);
				lStandardAdditions.add(std);
			}
			// Keyed by name, so two substances with the same name share one entry and the later
			// one's additions win.
			hashListStandardAdditions.put(substance.getName(), lStandardAdditions);
		}
		listVolumes = new ArrayList<>();
		// The volume list starts with a single default volume; its length is changed later only by
		// setNumStandardAdditions.
		listVolumes.add(DEFAULT_STANDARD_VOLUME);
	}

	/**
	 * Matches by name with equals; only the first substance with that name leaves the list, while
	 * the map entry for that name goes as a whole, and an unknown name changes nothing.
	 */
	public void removeSubstance(String substanceName) {
		Substance substanceFound = null;

		for (Substance substance : listSubstances) {
			if (substance.getName().equals(substanceName)) {
				substanceFound = substance;
				break;
			}

		}
		if (substanceFound == null)
			return;

		listSubstances.remove(substanceFound);
		hashListStandardAdditions.remove(substanceName);

	}
	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeterminationActionsParameters [blankEnabled=");
		builder.append(blankEnabled);
		builder.append(", blankReplications=");
		builder.append(blankReplications);
		builder.append(", sampleVolume=");
		builder.append(sampleVolume);
		builder.append(", sampleTotalCellVolume=");
		builder.append(sampleTotalCellVolume);
		builder.append(", sampleReplications=");
		builder.append(sampleReplications);
		builder.append(", standardReplications=");
		builder.append(standardReplications);
		builder.append(", numStandardAdditions=");
		builder.append(numStandardAdditions);
		builder.append(", hashListStandardAdditions=");
		builder.append(hashListStandardAdditions);
		builder.append(", listSubstances=");
		builder.append(listSubstances);
		builder.append(", stirringTimeBlank=");
		builder.append(stirringTimeBlank);
		builder.append(", stirringTimeSample=");
		builder.append(stirringTimeSample);
		builder.append(", stirringTimeStandard=");
		builder.append(stirringTimeStandard);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public DeterminationActionsParameters clone() {
		return clone(listSubstances);
	}

	/**
	 * Builds the copy through the constructor, so it gets fresh default additions for the given
	 * substances and the same DataStore check; the assignments below then overwrite the defaults.
	 */
	public DeterminationActionsParameters clone(List<Substance> listSubstances_) {
		DeterminationActionsParameters clon = new DeterminationActionsParameters(listSubstances_);

		clon.blankEnabled = blankEnabled;
		clon.blankReplications = blankReplications;
		clon.sampleTotalCellVolume = sampleTotalCellVolume;
		clon.sampleVolume = sampleVolume;
		clon.sampleReplications = sampleReplications;
		clon.standardReplications = standardReplications;
		clon.numStandardAdditions = numStandardAdditions;
		clon.stirringTimeBlank = stirringTimeBlank;
		clon.stirringTimeSample = stirringTimeSample;
		clon.stirringTimeStandard = stirringTimeStandard;
		
		// Copied into a new list so resizing the copy's volumes leaves this object's list alone.
		clon.listVolumes = new ArrayList<Double>(listVolumes);
		

		// Each of this object's substance names must be among the passed substances, or l2 is null
		// and clear throws NullPointerException; substances only in the passed list keep their two
		// default additions.
		for (String key : hashListStandardAdditions.keySet()) {
			List<StandardAddition> l1 = hashListStandardAdditions.get(key);
			List<StandardAddition> l2 = clon.hashListStandardAdditions.get(key);
			l2.clear();
			for (StandardAddition std : l1) {
				l2.add(std.clone());
			}
		}

		return clon;
	}

	/**
	 * @return the blankEnabled
	 */
	public boolean isBlankEnabled() {
		return blankEnabled;
	}

	/**
	 * @param blankEnabled
	 *            the blankEnabled to set
	 */
	public void setBlankEnabled(boolean blankEnabled) {
		this.blankEnabled = blankEnabled;
	}

	/**
	 * @return the blankReplications
	 */
	public int getBlankReplications() {
		// Reports 0 whenever blanks are disabled; with the defaults (disabled, 1 stored) it
		// returns 0.
		return blankEnabled ? blankReplications : 0;
	}

	/**
	 * @return the blankReplications (RAW value)
	 */
	public int getBlankReplicationsRAW() {
		return blankReplications;
	}

	/**
	 * @param blankReplications
	 *            the blankReplications to set
	 */
	public void setBlankReplications(int blankReplications) {
		this.blankReplications = blankReplications;
	}

	/**
	 * @return the sampleVolume
	 */
	public double getSampleVolume() {
		return sampleVolume;
	}

	/**
	 * @param sampleVolume
	 *            the sampleVolume to set
	 */
	public void setSampleVolume(double sampleVolume) {
		this.sampleVolume = sampleVolume;
	}

	/**
	 * @return the sampleTotalCellVolume
	 */
	public double getSampleTotalCellVolume() {
		return sampleTotalCellVolume;
	}

	/**
	 * @param sampleTotalCellVolume the sampleTotalCellVolume to set
	 */
	public void setSampleTotalCellVolume(double sampleTotalCellVolume) {
		this.sampleTotalCellVolume = sampleTotalCellVolume;
	}

	/**
	 * @return the sampleReplications
	 */
	public int getSampleReplications() {
		return sampleReplications;
	}

	/**
	 * @param sampleReplications
	 *            the sampleReplications to set
	 */
	public void setSampleReplications(int sampleReplications) {
		this.sampleReplications = sampleReplications;
	}

	/**
	 * @return the standardReplications
	 */
	public int getStandardReplications() {
		return standardReplications;
	}

	/**
	 * @param standardReplications
	 *            the standardReplications to set
	 */
	public void setStandardReplications(int standardReplications) {
		this.standardReplications = standardReplications;
	}

	/**
	 * @return the numStandardAdditions
	 */
	public int getNumStandardAdditions() {
		return numStandardAdditions;
	}

	/**
	 * @param numStandardAdditions
	 *            the numStandardAdditions to set
	 */
	public void setNumStandardAdditions(int numStandardAdditions) {
		// An equal count returns at once, leaving listVolumes as it is even if its length differs
		// from the count.
		if (numStandardAdditions == this.numStandardAdditions)
			return;

		// Only listVolumes is resized here; the StandardAddition lists in the map keep their
		// length. From the constructor's state (count 2, volumes [0.0001]), a count of 3 appends
		// 0.01 twice, giving [0.0001, 0.01, 0.01].
		if (numStandardAdditions > this.numStandardAdditions) {// increment
			while (listVolumes.size() < numStandardAdditions) {
				listVolumes.add(0.01);
			}
			this.numStandardAdditions = numStandardAdditions;
		} else if (numStandardAdditions < this.numStandardAdditions) {// reduce
			// Removes from the end until the length equals the count; a count of 0 empties the
			// list, and a negative count empties it and then throws IndexOutOfBoundsException on
			// remove(-1).
			while (listVolumes.size() > numStandardAdditions) {
				listVolumes.remove(listVolumes.size() - 1);
			}
			this.numStandardAdditions = numStandardAdditions;
		}
	}

	/**
	 * @return the hashListStandardAdditions
	 */
	public Map<String, List<StandardAddition>> getHashListStandardAdditions() {
		return hashListStandardAdditions;
	}

	/**
	 * @param hashListStandardAdditions
	 *            the hashListStandardAdditions to set
	 */
	public void setHashListStandardAdditions(Map<String, List<StandardAddition>> hashListStandardAdditions) {
		// Stores the caller's map itself, so later changes on either side are shared;
		// removeSubstance and clone then work on this map.
		this.hashListStandardAdditions = hashListStandardAdditions;
	}

	/**
	 * @return the listSubstances
	 */
	public List<Substance> getListSubstances() {
		return listSubstances;
	}

	/**
	 * @param listSubstances
	 *            the listSubstances to set
	 */
	public void setListSubstances(List<Substance> listSubstances) {
		// Stores the list itself and does not touch the additions map, so names in the two can
		// differ afterwards.
		this.listSubstances = listSubstances;
	}

	/**
	 * @return the stirringTimeBlank
	 */
	public double getStirringTimeBlank() {
		return stirringTimeBlank;
	}

	/**
	 * @param stirringTimeBlank
	 *            the stirringTimeBlank to set
	 */
	public void setStirringTimeBlank(double stirringTimeBlank) {
		this.stirringTimeBlank = stirringTimeBlank;
	}

	/**
	 * @return the stirringTimeSample
	 */
	public double getStirringTimeSample() {
		return stirringTimeSample;
	}

	/**
	 * @param stirringTimeSample
	 *            the stirringTimeSample to set
	 */
	public void setStirringTimeSample(double stirringTimeSample) {
		this.stirringTimeSample = stirringTimeSample;
	}

	/**
	 * @return the stirringTimeStandard
	 */
	public double getStirringTimeStandard() {
		return stirringTimeStandard;
	}

	/**
	 * @param stirringTimeStandard
	 *            the stirringTimeStandard to set
	 */
	public void setStirringTimeStandard(double stirringTimeStandard) {
		this.stirringTimeStandard = stirringTimeStandard;
	}

	/**
	 * @return the listVolumes
	 */
	public List<Double> getListVolumes() {
		return listVolumes;
	}

	/**
	 * @param listVolumes the listVolumes to set
	 */
	public void setListVolumes(List<Double> listVolumes) {
		this.listVolumes = listVolumes;
	}

}
