/*
 * Plots potential on x against a signed natural logarithm of net current (I1 minus I2) on y, with
 * ECL third.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Potential Vs Log/Current
 * 
 * 
 */
public class TypeGraphEImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {

		return TypeGraphEnum.E;
	}

	@Override
	public String getXLabel() {
		return Labels.POTENTIALv.getLongName();
	}

	@Override
	public String getYLabel() {
		return Labels.LOG.getLongName();
	}

	@Override
	public float[] getValue(IPoint p) {

		float i1i2 = p.getI1() - p.getI2();

		float logi = 0;

		// Zero maps to 0, and a negative current takes the log of its magnitude with the sign
		// flipped: 100 gives about 4.605 and -100 about -4.605. Below magnitude 1 the log is
		// negative, so 0.5 gives about -0.693.
		if (i1i2 == 0) {
			logi = 0;
		} else if (i1i2 < 0) {
			logi = (float) -Math.log(Math.abs(i1i2));
		} else {
			logi = (float) Math.log(i1i2);
		}

		return new float[] { p.getPotential(), logi, p.getECL() };
	}

	@Override
	public String getDescription() {
		return "Potential vs Log (i)";
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs Log (i)";
	}
}
