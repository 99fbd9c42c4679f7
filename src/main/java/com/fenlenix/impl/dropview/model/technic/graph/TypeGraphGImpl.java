/*
 * Tafel plot: magnitude of I1 on x, potential on y and ECL third.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

public class TypeGraphGImpl implements ITypeGraph{

	@Override
	public TypeGraphEnum getTypeGraph() {
		
		return TypeGraphEnum.G;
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

		// Only I1 is used here, not I1 minus I2 as in the other graphs.
		float i = p.getI1();

		// A zero current cannot be drawn on a logarithmic axis
		if (i == 0) {
			i = 1.25e-07F;
		} else if (i < 0) {

			// Negative currents are mirrored to positive, so -3e-6 becomes 3e-6; with the zero
			// case above, every x value stays above zero for the log axis.
			i = Math.abs(i);
		}

		return new float[] { i, p.getPotential(), p.getECL() };
	}

	@Override
	public String getDescription() {
		return "Tafel";
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs "+Labels.DER.getLongName();
	}

}
