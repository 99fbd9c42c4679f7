/*
 * Plots potential on x and, on y, the point's I1 minus I2 unchanged, under the Labels.DER caption;
 * ECL is third.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITypeGraph;

/**Minus current derivative  Potential Vs Derivative Current **/

public class TypeGraphFImpl implements ITypeGraph {

	@Override
	public TypeGraphEnum getTypeGraph() {

		return TypeGraphEnum.F;
	}

	@Override
	public float[] getValue(IPoint p) {

		return new float[] { p.getPotential(), p.getI1() - p.getI2(), p.getECL() };

	}

	@Override
	public String getXLabel() {
		return Labels.POTENTIALv.getLongName();
	}

	@Override
	public String getYLabel() {
		return Labels.DER.getLongName();

	}

	@Override
	public String getDescription() {
		// Built from the localized DER caption, so this text follows the message bundle.
		return "Potential vs "+Labels.DER.getLongName();
	}

	@Override
	public String getECLDescription() {
		return "A.U. vs "+Labels.POTENTIALmv.getLongName();
	}

}
