package com.fenlenix.impl.dropview.model.determination.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * The five lists are trimmed together to one length, so an index refers to the same position in
 * each of them.
 */
public class CalibrationParameters {
	private List<Boolean> lValid = new ArrayList<>();
	private List<Boolean> lUsed = new ArrayList<>();
	private List<Double> lPeaks = new ArrayList<>();
	private List<Double> lCadd = new ArrayList<>();
	private List<Double> lVadd = new ArrayList<>();
	double vsmpl;
	double sampleVolume;
	int numBlanks;

	/**
	 * Clears all the members
	 */
	public void clear() {
		lValid.clear();
		lUsed.clear();
		lPeaks.clear();
		lCadd.clear();
		lVadd.clear();
		vsmpl = 0;
		numBlanks = 0;

	}

	/**
	 * Cut lists
	 * 
	 * @param NEW_SIZE
	 *            New length that must not be larger than the current length
	 */
	public void trimVectors(final int NEW_SIZE) {
		// These asserts run only with -ea; otherwise a NEW_SIZE larger than any list makes subList
		// throw IndexOutOfBoundsException, as does a negative one.
		assert (lValid.size() >= NEW_SIZE);
		assert (lUsed.size() >= NEW_SIZE);
		assert (lPeaks.size() >= NEW_SIZE);
		assert (lCadd.size() >= NEW_SIZE);
		assert (lVadd.size() >= NEW_SIZE);

		// subList returns a view backed by the previous list, not a copy, so later clear or add
		// calls on these fields reach that list.
		lValid = lValid.subList(0, NEW_SIZE);
		lUsed = lUsed.subList(0, NEW_SIZE);
		lPeaks = lPeaks.subList(0, NEW_SIZE);
		lCadd = lCadd.subList(0, NEW_SIZE);
		lVadd = lVadd.subList(0, NEW_SIZE);
	}

	/**
	 * Constructor
	 */
	public CalibrationParameters() {
		clear();
	}

	/**
	 * @return the lValid
	 */
	public List<Boolean> getlValid() {
		return lValid;
	}

	/**
	 * @return the lUsed
	 */
	public List<Boolean> getlUsed() {
		return lUsed;
	}

	/**
	 * @return the lPeaks
	 */
	public List<Double> getlPeaks() {
		return lPeaks;
	}

	/**
	 * @return the lCadd
	 */
	public List<Double> getlCadd() {
		return lCadd;
	}

	/**
	 * @return the lVadd
	 */
	public List<Double> getlVadd() {
		return lVadd;
	}

	/**
	 * @return the vsmpl
	 */
	public double getVsmpl() {
		return vsmpl;
	}

	/**
	 * @param vsmpl
	 *            the vsmpl to set
	 */
	public void setVsmpl(double vsmpl) {
		this.vsmpl = vsmpl;
	}

	/**
	 * @return the numBlanks
	 */
	public int getNumBlanks() {
		return numBlanks;
	}

	/**
	 * @param numBlanks the numBlanks to set
	 */
	public void setNumBlanks(int numBlanks) {
		this.numBlanks = numBlanks;
	}
	
	/**
	 * @return the sampleVolume
	 */
	public double getSampleVolume() {
		return sampleVolume;
	}

	/**
	 * @param sampleVolume the sampleVolume to set
	 */
	public void setSampleVolume(double sampleVolume) {
		this.sampleVolume = sampleVolume;
	}
	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CalibrationParameters [lValid=");
		builder.append(lValid);
		builder.append(", lUsed=");
		builder.append(lUsed);
		builder.append(", lPeaks=");
		builder.append(lPeaks);
		builder.append(", lCadd=");
		builder.append(lCadd);
		builder.append(", lVadd=");
		builder.append(lVadd);
		builder.append(", vsmpl=");
		builder.append(vsmpl);
		builder.append(", sampleVolume=");
		builder.append(sampleVolume);
		builder.append(", numBlanks=");
		builder.append(numBlanks);
		builder.append("]");
		return builder.toString();
	}

}
