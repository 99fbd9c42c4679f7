/*
 * Holds one substance's evaluation results for display: its name, concentration, RSD and ASD text,
 * the fitted function, the R² coefficient, a map of baselines and peaks per curve, a regression
 * image and status flags. The concentration, RSD and ASD getters and setters pass through to the
 * ConcentrationData held in the object. Replacing that object with setConcentrationData therefore
 * changes what those getters return. Every value is stored as given, with no checks.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class SubstanceData {

	/**
	 * True until setValid says otherwise.
	 */
	private boolean valid = true;

	private ConcentrationData concentrationData = new ConcentrationData();
	private String name;
	private String function;
	private String R2Coefficient;
	/**
	 * Keyed by a string per curve. The getter returns this live map and the setter swaps in the
	 * caller's map.
	 */
	private Map<String, BaseLineAndPeak> baselinesAndPeaksOfCurvesMap  = new HashMap<String, BaseLineAndPeak> ();
	private BufferedImage regressionBufferedImage;
	private String averageBlankValues;

	private boolean samplePeaks;
	private boolean concentrationNegative;

	public void setSamplePeaks(boolean value) {
		samplePeaks = value;
	}

	public boolean getSamplePeaks() {
		return samplePeaks;
	}

	public void setConcentrationNegative(boolean value) {
		this.concentrationNegative = value;
	}

	public boolean getConcentrationNegative() {
		return concentrationNegative;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setConcentration (String concentration) {
		this.concentrationData.setConcentration(concentration);
	}
	public void setRSD (String rsd) {
		this.concentrationData.setRSD(rsd);
	}
	public void setASD (String asd) {
		this.concentrationData.setASD(asd);
	}
	public void setFunction (String function) {
		this.function = function;
	}
	public void setR2Coefficient (String coefficient) {
		R2Coefficient = coefficient;
	}
	public String getName() {
		return name;
	}
	public String getConcentration() {
		return concentrationData.getConcentration();
	}
	public String getRSD() {
		return concentrationData.getRSD();
	}
	public String getASD() {
		return concentrationData.getASD();
	}
	public String getFunction() {
		return function;
	}
	public String getR2Coefficient() {
		return R2Coefficient;
	}
	public Map<String, BaseLineAndPeak> getBaselinesAndPeaksOfCurvesMap() {
		return baselinesAndPeaksOfCurvesMap;
	}
	public void setBaselinesAndPeaksOfCurvesMap(
			Map<String, BaseLineAndPeak> baselinesAndPeaksOfCurvesMap) {
		this.baselinesAndPeaksOfCurvesMap = baselinesAndPeaksOfCurvesMap;
	}

	/**
	 * Only the image is kept; the scale argument is not stored.
	 */
	public void setRegressionImage(BufferedImage bufferedImage, float scale) {
		this.regressionBufferedImage = bufferedImage;
	}

	public BufferedImage getRegressionBufferedImage() {
		return this.regressionBufferedImage;
	}

	public void setAverageBlankValues(String value) {
		averageBlankValues = value;
	}

	public String getAverageBlankValues() {
		return averageBlankValues;
	}

	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setConcentrationData(ConcentrationData concentrationData) {
		this.concentrationData  = concentrationData;
	}

	@Override
	public String toString() {
		return "SubstanceData '"+ name + " valid="+ valid+", samplePeaks="+samplePeaks;
	}
}
