/*
 * Plots the point's time on x against potential on y, with ECL third; both description strings
 * parse back to TypeGraphEnum.C.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Potential Vs Time
 * 
 * 
 */
public class TypeGraphCImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {

		return TypeGraphEnum.C;
	}

	@Override
	public String getXLabel() {
		return Labels.TIMEs.getLongName();
	}

	@Override
	public String getYLabel() {
		return Labels.POTENTIALv.getLongName();
	}

	@Override
	public float[] getValue(IPoint p) {
		// Time is passed through as stored, with no offset or scaling.
		return new float[] { p.getTime(), p.getPotential(), p.getECL() };
	}

	@Override
	public String getDescription() {
		return "Potential vs Time";
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs Time";
	}

}
