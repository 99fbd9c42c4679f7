package com.fenlenix.dropview.model.curve;

/**
 * Defines a point inside a Curve, the basic element of a curve
 * 
 * @see ICurve
 */
public interface IPoint
{

	/**
	 * Returns the time of the point
	 * 
	 * @return the time of the point
	 */
	public float getTime();

	/**
	 * Returns the potential of the point
	 * 
	 * @return the potential of the point
	 */
	public float getPotential();

	/**
	 * Returns current of the point, first component
	 * 
	 * @return the current of the point, first component (i1)
	 */
	public float getI1();

	/**
	 * Returns current of the point, second component
	 * 
	 * @return the current of the point, second component (i2)
	 */
	public float getI2();

	/**
	 * Returns currents difference
	 * 
	 * @return currents difference
	 */
	public float getI1minusI2();

	/**
	 * Returns the electrochemical luminiscence
	 * 
	 * @return the ECL
	 */
	public float getECL();

	/**
	 * Returns the charge
	 * 
	 * @return the charge
	 */
	public float getCharge();

}
