/*
 * Volume units L and mL with display names. getMultiplier gives how many of the unit make one
 * litre, which VolumeValue uses to convert.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

public enum VolumeUnits  implements Cloneable{
	L("L"),
	mL("mL");

	private String name; 

	private VolumeUnits(String name) {
		this.name = name;
	}

	double getMultiplier() { 

		switch ( this ){

		case L: return 1;
		case mL: return 1000;

		default:
			throw new RuntimeException("Error ConcentrationUnitsEnum::getMultiplier()");
		}
	}

	public String toString(){

		return name;
	}
}
