package com.fenlenix.impl.dropview.model.determination.structures;

import static com.fenlenix.gui.GuiFixture.leadDetermination;
import static com.fenlenix.gui.GuiFixture.leadPeakHeight;
import static com.fenlenix.gui.GuiFixture.measuredCurve;
import static com.fenlenix.gui.GuiFixture.reprocess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.model.viva.eval.VivaEvalResult;

/**
 * Evaluates and calibrates curves through {@link Determination} as the running program does
 * (the native evaluation and calibration libraries are loaded by {@link MainFrame}): a measured
 * curve's peak, and the standard-addition result that reprocessing computes from the peaks.
 */
public class DeterminationEvaluationTest {

	/** Total cell volume (mL). */
	private static final double CELL = 20;

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void evaluatesThePeakOfAMeasuredCurve() throws Exception {
		Determination det = newDetermination(-0.4);
		ICurve curve = curve("sample", ActionsEnum.PLAYSAMPLE, 1.5);
		det.addCurve(curve);
		det.rebuildHashRecalculationParameters();

		VivaEvalResult peak = det.do_eval_get_peak_voltage(curve).get("Pb");

		assertTrue(peak.isValid());
		assertEquals(-0.4, peak.getPeakVoltage(), 0.006);
		assertEquals(1.5, peak.getPeakHeight(), 0.03);
		assertTrue(peak.getBaseStartVoltage() < -0.45 && peak.getBaseEndVoltage() > -0.35);
		assertEquals(curve.getListPoints().size(), curve.getEvalResult().getSmoothedData().length);
	}

	@Test
	public void reprocessCalibratesTheSampleByStandardAddition() throws Exception {
		Determination det = newDetermination(-0.4);
		// 20 ug/L in the sample, diluted in the cell
		for (int i = 0; i < 3; i++) {
			det.addCurve(curve("curve" + i, i == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD, leadPeakHeight(i, CELL)));
		}

		reprocess(det);

		String concentration = det.getConcentrationData(det.findSubstance("Pb")).getConcentration();
		assertTrue(concentration, concentration.endsWith("µg/L"));
		assertEquals(20.0, Double.parseDouble(concentration.split(" ")[0].replace(',', '.')), 0.4);
	}

	@Test
	public void aCurveWithoutPeakInTheWindowLeavesTheSubstanceInvalid() throws Exception {
		Determination det = newDetermination(-0.7);
		for (int i = 0; i < 3; i++) {
			det.addCurve(curve("curve" + i, i == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD, 1.0 + i));
		}

		reprocess(det);

		SubstanceData pb = det.getCalculatesOfSustancesMap().get("Pb");
		assertEquals(3, pb.getBaselinesAndPeaksOfCurvesMap().size());
		for (BaseLineAndPeak peak : pb.getBaselinesAndPeaksOfCurvesMap().values()) {
			assertFalse(peak.getPeak().isValid());
		}
		assertEquals("n/a", det.getConcentrationData(det.findSubstance("Pb")).getConcentration());
	}

	/** A new lead determination, Pb expected at the potential, in a cell of {@link #CELL} mL. */
	private static Determination newDetermination(double potential) throws Exception {
		Determination det = leadDetermination(potential);
		det.getDeterminationParameters().getActionsParam().setSampleTotalCellVolume(CELL);
		return det;
	}

	/**
	 * A measured curve with a peak of the given height (uA) at -0.4 V, a little ripple and, near the
	 * peak, a spike higher than the peak, which the default pre-treatment (despike once) removes.
	 */
	private static ICurve curve(String name, ActionsEnum playType, double height) throws Exception {
		return measuredCurve(name, playType, -0.4, height, i -> 0.005 * Math.sin(1.7 * i) + (i == 112 ? 5 : 0));
	}
}
