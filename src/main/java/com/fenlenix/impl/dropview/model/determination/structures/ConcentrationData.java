package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * Holds concentration, ASD and RSD as strings plus two flags; the strings start null and the flags
 * start false until a setter runs.
 */
public class ConcentrationData {
	private String concentration = null, ASD = null, RSD = null;
	private boolean noSamplePeaksEvaluated = false;
	private boolean negativeConcentration = false;

	/**
	 * @return the concentration
	 */
	public String getConcentration() {
		return concentration;
	}

	/**
	 * @param concentration
	 *            the concentration to set
	 */
	public void setConcentration(String concentration) {
		this.concentration = concentration;
	}

	/**
	 * @return the aSD
	 */
	public String getASD() {
		return ASD;
	}

	/**
	 * @param aSD
	 *            the aSD to set
	 */
	public void setASD(String aSD) {
		ASD = aSD;
	}

	/**
	 * @return the rSD
	 */
	public String getRSD() {
		return RSD;
	}

	/**
	 * @param rSD
	 *            the rSD to set
	 */
	public void setRSD(String rSD) {
		RSD = rSD;
	}

	/**
	 * @return the noSamplePeaksEvaluated
	 */
	public boolean isNoSamplePeaksEvaluated() {
		return noSamplePeaksEvaluated;
	}

	/**
	 * @param noSamplePeaksEvaluated
	 *            the noSamplePeaksEvaluated to set
	 */
	public void setNoSamplePeaksEvaluated(boolean noSamplePeaksEvaluated) {
		this.noSamplePeaksEvaluated = noSamplePeaksEvaluated;
	}

	/**
	 * @return the negativeConcentration
	 */
	public boolean isNegativeConcentration() {
		return negativeConcentration;
	}

	/**
	 * @param negativeConcentration
	 *            the negativeConcentration to set
	 */
	public void setNegativeConcentration(boolean negativeConcentration) {
		this.negativeConcentration = negativeConcentration;
	}

	/**
	 * Unset strings are appended as the text "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ConcentrationData [concentration=");
		builder.append(concentration);
		builder.append(", ASD=");
		builder.append(ASD);
		builder.append(", RSD=");
		builder.append(RSD);
		builder.append(", noSamplePeaksEvaluated=");
		builder.append(noSamplePeaksEvaluated);
		builder.append(", negativeConcentration=");
		builder.append(negativeConcentration);
		builder.append("]");
		return builder.toString();
	}
}
