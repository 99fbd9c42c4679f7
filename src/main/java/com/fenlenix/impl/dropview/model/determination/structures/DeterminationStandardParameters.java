package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.impl.dropview.business.utils.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class DeterminationStandardParameters, which contains information about
 * standard additions Hash map: Key: substance name, Value: List of standards This is useful when applying methods based on standard addition, in samples with
 * more than one substance
 *
 */
public class DeterminationStandardParameters implements Cloneable {
	
	/** Data structure to define standards associated to each substance. */
	private Map<String, List<StandardAddition>> hashListStandardAdditions;

	/**
	 * Changing this count through the setter does not resize the lists already stored in the map.
	 */
	private int numStandardAdditions;
	
	/** The default num standards. */
	public final static int DEFAULT_NUM_STANDARDS = 2;

	/**
	 * Instantiates a new determination standard parameters.
	 */
	public DeterminationStandardParameters() {
		// Reads the substances of the determination currently held by DataStore, so one must
		// already exist there. Entries are keyed by name, so a later substance with a duplicate
		// name overwrites an earlier one.
		hashListStandardAdditions = new HashMap<>();
		numStandardAdditions = DEFAULT_NUM_STANDARDS;

		for (Substance substance : DataStore.getInstance().getDetermination().getListSubstances()) {
			List<StandardAddition> lStandardAdditions = new ArrayList<>();

			// With the default of 2, each substance gets additions numbered 1 and 2, each with
			// standard index 0 and volume 0.0.
			for (int i = 0; i < numStandardAdditions; i++) {
				StandardAddition std = new StandardAddition();
				std.setNumAddition(i + 1);
				std.setStandardIndex(0);
				std.setVolume(0.0);
				std.setSubstance(substance);
				lStandardAdditions.add(std);
			}

			hashListStandardAdditions.put(substance.getName(), lStandardAdditions);

		}

	}

	/**
	 * Sets the standards based on action parameters.
	 *
	 * @param determinationActionParameters the new from action parameters
	 */
	public void setFromActionParameters(DeterminationActionsParameters determinationActionParameters) {
		numStandardAdditions = determinationActionParameters.getNumStandardAdditions();
		// Clears the map first, so substances absent from the action parameters drop out, and the
		// stored count follows theirs rather than DEFAULT_NUM_STANDARDS.
		hashListStandardAdditions.clear();

		for (Substance substance : determinationActionParameters.getListSubstances()) {
			List<StandardAddition> lStd = determinationActionParameters.getHashListStandardAdditions().get(substance.getName());
			hashListStandardAdditions.put(substance.getName(), lStd);
		}

	}

	@Override
	public String toString() {
		return "DeterminationStandardParameters [hashListStandardAdditions=" + hashListStandardAdditions + ", numStandardAdditions=" + numStandardAdditions
				+ "]";
	}

	/**
	 * Gets the num standard additions.
	 *
	 * @return the numStandardAdditions
	 */
	public int getNumStandardAdditions() {
		return numStandardAdditions;
	}

	/**
	 * Sets the num standard additions.
	 *
	 * @param numStandardAdditions            the numStandardAdditions to set
	 */
	public void setNumStandardAdditions(int numStandardAdditions) {
		this.numStandardAdditions = numStandardAdditions;

	}

	/**
	 * Gets the list of standard additions associated to a substance.
	 *
	 * @param substanceName            the substance name
	 * @return the list StandardAddition
	 */
	public List<StandardAddition> getlStandardAdditions(String substanceName) {
		return hashListStandardAdditions.get(substanceName);
	}

	/**
	 * Stores the standard additions of a substance, replacing any it had.
	 *
	 * @param substanceName the substance name
	 * @param lStd the l std
	 */
	public void setlStandardAdditions(String substanceName, List<StandardAddition> lStd) {
		hashListStandardAdditions.put(substanceName, lStd);
	}

	/**
	 * Clone.
	 *
	 * @return the determination standard parameters
	 */
	@Override
	public DeterminationStandardParameters clone() {
		// The new instance is filled from DataStore's current substances. Every key of this map
		// gets a new list below; a substance only in DataStore keeps its default additions.
		DeterminationStandardParameters clon = new DeterminationStandardParameters();

		clon.numStandardAdditions = this.numStandardAdditions;
		for (String substanceName : hashListStandardAdditions.keySet()) {

			List<StandardAddition> l1 = hashListStandardAdditions.get(substanceName);
			List<StandardAddition> l2 = new ArrayList<>();
			clon.hashListStandardAdditions.put(substanceName, l2);

			// Each list starts empty, so the clone holds only clones of this object's
			// additions, in the same order, in place of the defaults the constructor created.
			for (StandardAddition std : l1) {
				l2.add(std.clone());
			}
		}

		return clon;
	}

}
