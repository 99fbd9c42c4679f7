package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * The Class DeterminationSampleParameters.
 *
 */
public class DeterminationSampleParameters {
	
	/**
	 * Never assigned in this class, so it stays null and toString shows "null".
	 */
	private String sampleName;
	
	private double sampleVolume;
	
	private double sampleCellVolume;
	
	/**
	 * Instantiates a new determination sample parameters.
	 */
	public DeterminationSampleParameters() {
		// These are the Java defaults anyway; the explicit zeros make "no volume entered" visible.
		sampleVolume = 0;
		sampleCellVolume = 0;
	}

	/**
	 * Gets the sample volume.
	 *
	 * @return the sample volume
	 */
	public double getSampleVolume() {
		return sampleVolume;
	}

	/**
	 * Sets the sample volume.
	 *
	 * @param sampleVolume the new sample volume
	 */
	public void setSampleVolume(double sampleVolume) {
		this.sampleVolume = sampleVolume;
	}

	/**
	 * Gets the sample cell volume.
	 *
	 * @return the sample cell volume
	 */
	public double getSampleCellVolume() {
		return sampleCellVolume;
	}

	/**
	 * Sets the sample cell volume.
	 *
	 * @param sampleCellVolume the new sample cell volume
	 */
	public void setSampleCellVolume(double sampleCellVolume) {
		this.sampleCellVolume = sampleCellVolume;
	}

	@Override
	public String toString() {
		return "DeterminationSampleParameters [sampleName=" + sampleName + ", sampleVolume=" + sampleVolume
				+ ", sampleCellVolume=" + sampleCellVolume + "]";
	}
	
}
