/*
 * The transpose of the A graph: net current (I1 minus I2) on x, potential on y and ECL third. Its
 * descriptions parse back to TypeGraphEnum.B.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Current Vs Potential
 * 
 * 
 */
public class TypeGraphBImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {

		return TypeGraphEnum.B;
	}

	@Override
	public String getXLabel() {
		return Labels.CURRENTuA.getLongName();
	}

	@Override
	public String getYLabel() {
		return Labels.POTENTIALv.getLongName();
	}

	@Override
	public float[] getValue(IPoint p) {
		// Slots follow the axis labels: x first, then y, then ECL.
		return new float[] { p.getI1() - p.getI2(), p.getPotential(), p.getECL() };
	}

	@Override
	public String getDescription() {
		return "Potential vs Current";
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs Current";
	}

}
