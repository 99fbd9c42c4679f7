/*
 * Lists the graph kinds, each with a short type string, and turns text back into a constant.
 * parseFromString accepts the letter, the type string or the description texts of the graph
 * classes, and it matches exactly and case-sensitively. Any other text raises BusinessException,
 * and a null argument throws NullPointerException from the string switch.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.impl.dropview.business.BusinessException;

public enum TypeGraphEnum {

	A("A"),
	B("B"),
	C("C"),
	D("D"),
	E("Log"),
	F("Peak"),
	G("Tafel"),
	H("COUL");

	private String type;

	private TypeGraphEnum(String type) {

		this.type = type;
	}

	public String getType() {

		return type;
	}

	public static TypeGraphEnum parseFromString(String type) throws BusinessException {

		// Every constant's getType value is among the cases, so parseFromString(x.getType())
		// returns x for each constant.
		switch (type) {

		case "A":
			return A;

		case "A.U. vs Potential":
			return A;

		case "Current vs Potential":
			return A;

		case "B":
			return B;

		case "Potential vs Current":

			return B;

		case "A.U. vs Current":

			return B;

		case "C":

			return C;

		case "Potential vs Time":

			return C;

		case "A.U. vs Time":

			return C;

		case "D":

			return D;

		case "Current vs Time":

			return D;

		case "E":

			return E;

		case "Log":

			return E;

		case "Potential vs Log (i)":

			return E;

		case "A.U. vs Log (i)":

			return E;

		case "F":

			return F;

		case "Peak":

			return F;

		case "G":

			return G;

		case "Tafel":

			return G;

		case "H":

			return H;

		case "Coulometry":

			return H;

		case "COUL":

			return H;

		case "A.U. vs Coulomb":

			return H;

		default:
			throw new BusinessException("Type '" + type + "' not expected");
		}
	}
}
