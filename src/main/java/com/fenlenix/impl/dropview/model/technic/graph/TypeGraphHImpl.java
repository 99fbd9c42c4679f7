/*
 * Coulometry plot: time on x against the point's charge on y, labeled in microcoulombs, with ECL
 * third; both description strings parse back to TypeGraphEnum.H.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**
 * Coulometry
 *
 */
public class TypeGraphHImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {
		
		return TypeGraphEnum.H;
	}

	@Override
	public String getXLabel() {

		return Labels.TIMEs.getLongName();
	}

	@Override
	public String getYLabel() {

		return Labels.CHARGEuC.getLongName();
	}

	@Override
	public float[] getValue(IPoint p) {

		// Charge comes straight from the point; nothing is integrated here.
		return new float[] { p.getTime(), p.getCharge(), p.getECL() };
	}

	@Override
	public String getDescription() {

		return "Coulometry";
	}
	
	@Override
	public String getECLDescription() {
		return "A.U. vs Coulomb";
	}

}
