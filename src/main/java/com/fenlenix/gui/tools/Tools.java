package com.fenlenix.gui.tools;

/**
 * Contains the different types a tool can have.
 * If you want a tool to have more types add here.
 */
public enum Tools {
	/**
	 * Tool identifiers; PeakMeasurement3 passes PEAKMEASUREMENT3 to setTool after each finished
	 * measurement.
	 */
	CURSOR,
	
	PEAKMEASUREMENT1,
	PEAKMEASUREMENT2, 
	PEAKMEASUREMENT3,
	
	BASELINE, 
	
	CORROSIONLINES_SLOPE, 
	
	CORROSIONLINES_FITTING;

}
