package com.fenlenix.impl.dropview.model.curve;

import com.fenlenix.dropview.model.curve.IPoint;

/**
 * A point of a curve: time, potential, the two current components, the electrochemical
 * luminescence and the charge passed from the first point of its curve up to this one. A point is
 * never changed once built, so the thread that records a run and the Swing thread that draws it can
 * share it.
 * 
 * @see CurveImpl
 */
public class PointImpl implements IPoint {

	private final float time;

	private final float potential;

	private final float i1;

	private final float i2;

	private final float ecl;

	private final float charge;

	/**
	 * Creates a point that stands alone, outside the point stream of a curve, so it carries no
	 * charge (0).
	 * 
	 * @param time the time of the point
	 * @param potential the potential of the point
	 * @param i1 the current of the point, first component
	 * @param i2 the current of the point, second component
	 * @param ecl the electrochemical luminescence
	 */
	public PointImpl(float time, float potential, float i1, float i2, float ecl) {
		this(time, potential, i1, i2, ecl, 0);
	}

	/**
	 * Creates a point of a curve, with the charge the curve has integrated up to it.
	 */
	PointImpl(float time, float potential, float i1, float i2, float ecl, float charge) {
		this.time = time;
		this.potential = potential;
		this.i1 = i1;
		this.i2 = i2;
		this.ecl = ecl;
		this.charge = charge;
	}

	@Override
	public float getTime() {
		return time;
	}

	@Override
	public float getPotential() {
		return potential;
	}

	@Override
	public float getI1() {
		return i1;
	}

	@Override
	public float getI2() {
		return i2;
	}

	@Override
	public float getI1minusI2() {
		return i1 - i2;
	}

	@Override
	public float getECL() {
		return ecl;
	}

	@Override
	public float getCharge() {
		return charge;
	}

}
