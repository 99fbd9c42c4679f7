/*
 * Builds the native evaluation library's Substance from a Substance. It copies the name and peak
 * parameters and encodes the baseline type together with the automatic or manual choice as one
 * integer code. Manual codes also get a ManualBase holding the start and end base points.
 * fixBaseLine later puts a given manual base onto an existing instance.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import welletec.jni.va.evaluation.ManualBase;

/**
 * Adapts a Substance to the welletec evaluation Substance.
 */
public class SubstanceViva extends welletec.jni.va.evaluation.Substance {


	/**
	 * Codes come in automatic/manual pairs, but the horizontal ones are interleaved: start is 7
	 * and 9, end is 8 and 10.
	 */
	public static final int LINEAR_AUTOMATIC = 1;
	public static final int LINEAR_MANUAL = 2;
	public static final int EXPONENTIAL_AUTOMATIC = 3;
	public static final int EXPONENTIAL_MANUAL = 4;
	public static final int POLYNOMIAL_AUTOMATIC = 5;
	public static final int POLYNOMIAL_MANUAL = 6;
	public static final int HORIZONTAL_START_AUTOMATIC = 7;
	public static final int HORIZONTAL_START_MANUAL = 9;
	public static final int HORIZONTAL_END_AUTOMATIC = 8;
	public static final int HORIZONTAL_END_MANUAL = 10;

	public SubstanceViva(){
		super();
	}

	/**
	 * Characteristic potential becomes the expected peak voltage and minMeasuredQuantity the
	 * minimum peak height. Example: POLYNOMIAL with automatic off gives code 6 and a ManualBase
	 * spanning the start and end base points. A baseline type that matches no case leaves the code
	 * unset. Single-baseline forcing is turned on for every result.
	 */
	public static SubstanceViva parseFromSubstance(Substance s) {
		SubstanceViva sv = new SubstanceViva();
		sv.setName(s.getName());
		sv.setExpectedPeakVoltage(s.getCharacteristicPotential());
		sv.setPeakVoltageTolerance(s.getTolerance());
		sv.setMinPeakWidth(s.getMinWidth());
		sv.setMaxPeakWidth(s.getMaxWidth());
		sv.setMinPeakHeight(s.getMinMeasuredQuantity());

		switch (s.getBaselineType()) {
		case LINEAR:
		{
			if (s.isBasePointAutomatic()) {
				sv.setBaseLineType(LINEAR_AUTOMATIC);
			} else{
				sv.setBaseLineType(LINEAR_MANUAL);
				// A ManualBase is attached only for manual codes; automatic codes leave it unset.
				ManualBase mb = new ManualBase();
				mb.setStart(s.getStartBasePoint());
				mb.setEnd(s.getEndBasePoint());
				sv.setManualBase(mb);
			}
		}
		break;

		case EXPONENTIAL: {
			if (s.isBasePointAutomatic()) {
				sv.setBaseLineType(EXPONENTIAL_AUTOMATIC);
			} else{
				sv.setBaseLineType(EXPONENTIAL_MANUAL);
				ManualBase mb = new ManualBase();
				mb.setStart(s.getStartBasePoint());
				mb.setEnd(s.getEndBasePoint());
				sv.setManualBase(mb);
			}
		}

		break;

		case POLYNOMIAL:
		{
			if (s.isBasePointAutomatic()) {
				sv.setBaseLineType(POLYNOMIAL_AUTOMATIC);
			} else{
				sv.setBaseLineType(POLYNOMIAL_MANUAL);
				ManualBase mb = new ManualBase();
				mb.setStart(s.getStartBasePoint());
				mb.setEnd(s.getEndBasePoint());
				sv.setManualBase(mb);
			}
		}
		break;

		case HORIZONTAL_START:
		{
			if (s.isBasePointAutomatic()) {
				sv.setBaseLineType(HORIZONTAL_START_AUTOMATIC);
			} else{
				sv.setBaseLineType(HORIZONTAL_START_MANUAL);
				ManualBase mb = new ManualBase();
				mb.setStart(s.getStartBasePoint());
				mb.setEnd(s.getEndBasePoint());
				sv.setManualBase(mb);
			}
		}
		break;

		case HORIZONTAL_END:
		{
			if (s.isBasePointAutomatic()) {
				sv.setBaseLineType(HORIZONTAL_END_AUTOMATIC);
			} else{
				sv.setBaseLineType(HORIZONTAL_END_MANUAL);
				ManualBase mb = new ManualBase();
				mb.setStart(s.getStartBasePoint());
				mb.setEnd(s.getEndBasePoint());
				sv.setManualBase(mb);
			}
		}
		break;

		default:
			break;
		}

		sv.setForceSingleBaseLine(true);
		return sv;
	}

	/**
	 * Linear, exponential and polynomial codes, automatic or manual, become their manual code; for
	 * example, 3 becomes 4. Horizontal and other codes keep their value. setManualBase runs after
	 * the switch, so every instance gets the new base either way.
	 */
	public static void fixBaseLine(SubstanceViva sv, double startBasePoint,
			double endBasePoint) {

		ManualBase mb = new ManualBase();
		mb.setStart(startBasePoint);
		mb.setEnd(endBasePoint);

		switch (sv.getBaseLineType()){
		// Raw numbers match the LINEAR_, EXPONENTIAL_ and POLYNOMIAL_ constants above.
		case 1: 
		case 2: 
			sv.setBaseLineType(LINEAR_MANUAL);
			break;
		case 3: 
		case 4: 
			sv.setBaseLineType(EXPONENTIAL_MANUAL);
			break;
		case 5: 
		case 6: 
			sv.setBaseLineType(POLYNOMIAL_MANUAL);
			break;
		default: 
			// nothing to do
			break;
		}

		sv.setManualBase(mb);
	}
}
