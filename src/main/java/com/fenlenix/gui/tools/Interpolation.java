package com.fenlenix.gui.tools;

import org.jfree.data.xy.XYSeries;

/**
 * Linear interpolation over the points of a series.
 */
public class Interpolation {
	
	/**
	 * The current segment ends and myIndex are kept between calls, so each query steps from where
	 * the last one stopped instead of searching from the start.
	 */
	private XYSeries mySeries = null;
	private int myLengthMinus1;
	private int myIndex;
	private double x1;
	private double y1;
	private double x2;
	private double y2;
	
	/**
	 * True when the first X is below the last one. It is set by setNewValues and setNewSeries and
	 * tells f which way to walk.
	 */
	private boolean sentidoCreciente;
	
	/**
	 * empty constructor
	 */
	public Interpolation() {}
	
	/**
	 * Constructor.
	 * 
	 * @param theSeries
	 *		XYSeries that contains the values to be interpolated.
	 */
	public Interpolation(XYSeries theSeries) {
		// A segment needs two samples, so shorter series are rejected.
		if (theSeries.getItemCount()<2){
			throw new IllegalArgumentException("Interpolation(): theSeries length < 2");
		}
		
		mySeries = theSeries;
		sentidoCreciente = mySeries.getX(0).doubleValue() < mySeries.getX(mySeries.getItemCount()-1).doubleValue();
		myLengthMinus1 = mySeries.getItemCount()-1;
		myIndex = 0;
		x1 = mySeries.getX(0).doubleValue();
		y1 = mySeries.getY(0).doubleValue();
		
		x2 = mySeries.getX(1).doubleValue();
		y2 = mySeries.getY(1).doubleValue();
	}

	/**
	 *  sets a new series and values
	 * @param nserie series to be selected
	 */
	public void setNewValues(XYSeries nserie){
		if (nserie.getItemCount()<2){
			throw new IllegalArgumentException("Interpolation(): theSeries length < 2");
		}
		mySeries = nserie; 
		
		if (nserie.getX(0).doubleValue() < nserie.getX(nserie.getItemCount()-1).doubleValue()){
			sentidoCreciente = true;
		} else {
			sentidoCreciente = false;
		}
		
		myLengthMinus1 = mySeries.getItemCount()-1;
		myIndex = 0;
		x1 = mySeries.getX(0).doubleValue();
		y1 = mySeries.getY(0).doubleValue();
		
		x2 = mySeries.getX(1).doubleValue();
		y2 = mySeries.getY(1).doubleValue();
	}
	
	/**
	 *  sets a new series and starts again from its first segment
	 * @param nserie series to be selected
	 */
	public void setNewSeries(XYSeries nserie){
		setNewValues(nserie);
	}
	
	/**
	 * Interpolation function.
	 * 
	 * @param x
	 *			X value used to be calculated the Y interpolation.
	 * @return Value interpolated.
	 */
	public double f(double x) {
		if (sentidoCreciente){
			while (myIndex < myLengthMinus1 - 1 && x >= x2) {
				myIndex++;
				x1 = x2;
				y1 = y2;
				
				x2 = mySeries.getX(myIndex + 1).doubleValue();
				y2 = mySeries.getY(myIndex + 1).doubleValue();
			}
			while (myIndex > 0 && x < x1) {
				myIndex--;
				x2 = x1;
				y2 = y1;
				
				x1 = mySeries.getX(myIndex).doubleValue();
				y1 = mySeries.getY(myIndex).doubleValue();
			}
		} else {
			// For X falling along the series, the comparisons are mirrored.
			while (myIndex < myLengthMinus1 - 1 && x <= x2) {
				myIndex++;
				x1 = x2;
				y1 = y2;
				
				x2 = mySeries.getX(myIndex + 1).doubleValue();
				y2 = mySeries.getY(myIndex + 1).doubleValue();
			}
			while (myIndex > 0 && x > x1) {
				myIndex--;
				x2 = x1;
				y2 = y1;
				
				x1 = mySeries.getX(myIndex).doubleValue();
				y1 = mySeries.getY(myIndex).doubleValue();
			}
		}
		
		// Example: x1=0, y1=10, x2=2, y2=20, x=1 gives dx=0.5 and a result of 15.
		double dx = (x - x1) / (x2 - x1);
		double retorno = (1.0f - dx) * y1 + dx * y2;
		return retorno;
	}

	/**
	 * Inverse interpolation function.
	 * 
	 * @param y
	 *			Y value used to be calculated the X interpolation.
	 * @return X value interpolated.
	 */
	public double fInv(double y) {
		// Walks by Y as if Y rises along the series; no direction check is made here.
		while (myIndex < myLengthMinus1 - 1 && y >= y2) {
			myIndex++;
			x1 = x2;
			y1 = y2;
			
			x2 = mySeries.getX(myIndex + 1).doubleValue();
			y2 = mySeries.getY(myIndex + 1).doubleValue();
		}
		while (myIndex > 0 && y < y1) {
			myIndex--;
			x2 = x1;
			y2 = y1;
			
			x1 = mySeries.getX(myIndex).doubleValue();
			y1 = mySeries.getY(myIndex).doubleValue();
		}
				
		// Example: y1=10, y2=20, x1=0, x2=2, y=15 gives dy=0.5 and a result of 1.
		double dy = (y - y1) / (y2 - y1);
		return (1.0f - dy) * x1 + dy * x2;
	}
}
