/*
 * Pairs one peak result with one baseline result so both can be passed or returned together; the
 * constructor sets both references once and they cannot be replaced afterwards.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.impl.dropview.model.determination.table.ResultsBaselineData;
import com.fenlenix.impl.dropview.model.determination.table.ResultsPeakData;

public class BaseLineAndPeak {

	private final ResultsPeakData peak;
	private final ResultsBaselineData baseline;

	/**
	 * Constructor
	 * 
	 * @param peak
	 * @param baseline
	 */
	public BaseLineAndPeak(ResultsPeakData peak, ResultsBaselineData baseline) {
		this.peak = peak;
		this.baseline = baseline;
	}

	public ResultsPeakData getPeak() {
		return peak;
	}

	public ResultsBaselineData getBaseline() {
		return baseline;
	}

	
}
