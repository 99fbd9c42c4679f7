/*
 * Plots time on x against net current (I1 minus I2) on y, with ECL third, reusing the time and
 * current captions from Labels.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Current Vs Time
 * 
 * 
 */
public class TypeGraphDImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {

		return TypeGraphEnum.D;
	}

	@Override
	public String getXLabel() {
		return Labels.TIMEs.getLongName();
	}

	@Override
	public String getYLabel() {
		return Labels.CURRENTuA.getLongName();
	}

	@Override
	public float[] getValue(IPoint p) {
		return new float[] { p.getTime(), p.getI1() - p.getI2(), p.getECL() };
	}

	@Override
	public String getDescription() {
		return "Current vs Time";
	}

	@Override
	public String getECLDescription() {
		// This text equals the C graph's, so parseFromString maps it to C; only "Current vs Time"
		// maps back to D.
		return "A.U. vs Time";
	}
}
