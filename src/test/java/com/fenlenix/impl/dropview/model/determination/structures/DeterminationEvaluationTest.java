package com.fenlenix.impl.dropview.model.determination.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.PlaySampleScriptAction;
import com.fenlenix.gui.scripts.actions.PlayStandardScriptAction;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;
import com.fenlenix.impl.dropview.model.viva.eval.VivaEvalResult;

/**
 * Evaluates and calibrates curves through {@link Determination} as the running program does
 * (the native evaluation and calibration libraries are loaded by {@link MainFrame}): a measured
 * curve's peak, and the standard-addition result that reprocessing computes from the peaks.
 */
public class DeterminationEvaluationTest {

	/** Sample and total cell volume (mL), standard (g/L) and the volume of each addition (L). */
	private static final double SAMPLE = 10, CELL = 20, STANDARD = 4e-3, ADDITION = 5e-5;
	/** Peak height per concentration in the cell (uA per g/L). */
	private static final double SENSITIVITY = 1e5;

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
		// 20 ug/L in the sample, diluted in the cell; each addition brings STANDARD * ADDITION g
		double amount = 20e-6 * SAMPLE / 1000;
		for (int i = 0; i < 3; i++) {
			double inCell = (amount + i * STANDARD * ADDITION) / (CELL / 1000 + i * ADDITION);
			det.addCurve(curve("curve" + i, i == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD,
					SENSITIVITY * inCell));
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

	/**
	 * A new determination as after "new method": its one substance, Pb, expected at the given
	 * potential, one standard, a sample and two single standard additions, as the method editor
	 * builds them.
	 */
	private static Determination newDetermination(double potential) throws Exception {
		DataStore.getInstance().resetDetermination();
		Determination det = DataStore.getInstance().getDetermination();
		Substance substance = det.getListSubstances().get(0);
		substance.setName("Pb");
		substance.setCharacteristicPotential(potential);
		substance.getListStandardConcentrations().set(0, STANDARD);
		DeterminationActionsParameters actions = det.getDeterminationParameters().getActionsParam();
		actions.setSampleVolume(SAMPLE);
		actions.setSampleTotalCellVolume(CELL);

		det.addAction(loopBegin("sample"));
		det.addAction(new PlaySampleScriptAction(true));
		det.addAction(loopEnd("sample", 1));
		det.addAction(loopBegin("additions"));
		AddStandardScriptAction add = new AddStandardScriptAction(true);
		add.getDeterminationStandardParameters().getlStandardAdditions("Pb").forEach(std -> std.setVolume(ADDITION));
		det.addAction(add);
		det.addAction(loopBegin("replicates"));
		det.addAction(new PlayStandardScriptAction(true));
		det.addAction(loopEnd("replicates", 1));
		det.addAction(loopEnd("additions", 2));
		return det;
	}

	private static LoopBeginScriptAction loopBegin(String name) throws Exception {
		LoopBeginScriptAction loop = new LoopBeginScriptAction(true);
		loop.setName(name);
		return loop;
	}

	private static LoopEndScriptAction loopEnd(String name, int loops) throws Exception {
		LoopEndScriptAction loop = new LoopEndScriptAction(true);
		loop.setName(name);
		loop.setLoops(loops);
		return loop;
	}

	/**
	 * A differential pulse curve from -1 V to 0 V in 5 mV steps: a sloping background with a
	 * little ripple, a peak of the given height (uA) at -0.4 V and, near it, a spike higher than
	 * the peak, which the default pre-treatment (despike once) removes.
	 */
	private static ICurve curve(String name, ActionsEnum playType, double height) throws Exception {
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(),
				new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV), 0);
		curve.setName(name);
		curve.setPlayType(playType);
		for (int i = 0; i <= 200; i++) {
			double e = -1.0 + i * 0.005;
			double current = 0.2 + 0.3 * e + 0.005 * Math.sin(1.7 * i)
					+ height * Math.exp(-Math.pow((e + 0.4) / 0.025, 2) / 2) + (i == 112 ? 5 : 0);
			curve.addPoint(i, (float) e, (float) current, 0f);
		}
		return curve;
	}

	/** Shows the determination as after loading it, then reprocesses it as the menu does. */
	private static void reprocess(Determination det) throws Exception {
		det.rebuildHashRecalculationParameters();
		GuiFixture.edt(() -> {
			det.loadToPanels();
			MainFrame.getInstance().reprocess();
		});
	}
}
