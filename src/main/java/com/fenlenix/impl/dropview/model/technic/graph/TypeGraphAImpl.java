/*
 * Plots potential on x against net current (I1 minus I2) on y, with the ECL reading as a third
 * value; both description strings parse back to TypeGraphEnum.A.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Potential Vs Current
 * 
 * 
 */
public class TypeGraphAImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {
		return TypeGraphEnum.A;
	}

	@Override
	public float[] getValue(IPoint p) {
		// Array order is x, y, ECL; I1 = 5 and I2 = 2 give y = 3.
		return new float[] { p.getPotential(), p.getI1() - p.getI2(), p.getECL() };
	}

	@Override
	public String getXLabel() {
		return Labels.POTENTIALv.getLongName();
	}

	@Override
	public String getYLabel() {

		return Labels.CURRENTuA.getLongName();
	}

	@Override
	public String getDescription() {
		return "Current vs Potential";
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs Potential";
	}

}
