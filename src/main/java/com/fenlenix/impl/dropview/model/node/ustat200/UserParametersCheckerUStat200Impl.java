/*
 * Validates the user parameters of an electrochemical technique and reports each rule that fails
 * as an ErrorParameter naming the offending parameter. checkParameters clears one shared error
 * list, dispatches on the technique enum to a per-technique check that appends to that list, and
 * returns the list itself. Current-controlled checks first turn currents into potential-scale
 * values through calculatePotentialFromCurrent, and most checks end in the pretreatment timer
 * check. The checker is a lazily created singleton, so every caller receives the same list object,
 * refilled on the next call.
 */
package com.fenlenix.impl.dropview.model.node.ustat200;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.ArrayList;
import java.util.List;

public class UserParametersCheckerUStat200Impl implements IUserParametersChecker
{
	/**
	 * Single shared checker, created by the first getInstance call and returned by every later
	 * one.
	 */
	private static IUserParametersChecker instance;
	/**
	 * Every check method appends here. The list is cleared at the start of each checkParameters
	 * call and returned as is, so a caller who keeps a result sees it replaced by the next check.
	 */
	private List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();

	/**
	 * Private so that instances come only from getInstance.
	 */
	private UserParametersCheckerUStat200Impl() throws BusinessException
	{

	}

	public static IUserParametersChecker getInstance() throws BusinessException
	{
		if (instance == null)
			instance = new UserParametersCheckerUStat200Impl();
		return instance;
	}

	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic) throws BusinessException
	{
		Register.getLogger().debug("Check parameters");
		// Clearing first keeps errors from a previous technique out of this result.
		incorrectParameters.clear();

		// The technique kind comes from the technic's ID. A kind with no case below adds no errors
		// and gets the empty cleared list back.
		switch (technic.getTechniqueID().getTechnic())
		{
		case LSV:
			checkLSV(technic);
			break;
		case CV:
			checkCV(technic);
			break;
		case SWV:
			checkSWV(technic);
			break;
		case DPV:
			checkDPV(technic);
			break;
		case NPV:
			checkNPV(technic);
			break;
		case NDPV:
			checkNDPV(technic);
			break;
		case ACV:
			checkACV(technic);
			break;
		case AD:
			checkAD(technic);
			break;
		case ZRA:
			checkZRA(technic);
			break;
		case FA:
			checkFA(technic);
			break;
		case PAD:
			checkPAD(technic);
			break;
		case COUL:
			checkCOUL(technic);
			break;
		case LSP:
			checkLSP(technic);
			break;
		case CP:
			checkCP(technic);
			break;
		case POT:
			checkPOT(technic);
			break;
		case ZCP:
			checkZCP(technic);
			break;
		case FP:
			checkFP(technic);
			break;
		case PSAF:
			checkPSAF(technic);
			break;
		case PSAG:
			checkPSAG(technic);
			break;
		}
		return incorrectParameters;
	}

	/**
	 * ZRA compares time with interval directly, without the x1000 scaling used by FA and FP.
	 */
	private void checkZRA(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (time < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t must be at least two times Interval"));

		// The point count is time/interval truncated plus one and must fit 65535, e.g. time 10
		// with interval 0.0001 gives 100001 and is rejected.
		if (((int) (time / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkGalvanostaticPretreatment(technic);
	}

	/**
	 * Current-controlled cyclic check: the currents are mapped to potential-scale values with one
	 * shared range factor, then the same rate and step rules as LSP apply, plus a
	 * start-between-vertices rule.
	 */
	private void checkCP(ITechnic technic) throws BusinessException
	{
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();

		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float ivtx1 = technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
		float ivtx2 = technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// The range is chosen from the conditioning, deposition and vertex currents; unlike LSP,
		// the begin current is not part of the maximum.
		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(idep)), Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		float evtx1 = calculatePotentialFromCurrent(ivtx1, maxCurrent);
		float evtx2 = calculatePotentialFromCurrent(ivtx2, maxCurrent);

		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);
		// This is the larger vertex magnitude, not the distance between the vertices.
		float diference = Math.max(Math.abs(evtx1), Math.abs(evtx2));

		if (ebegin > Math.max(evtx1, evtx2) || ebegin < Math.min(evtx1, evtx2))
			incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(), "Ebegin value must be betwen Evtx1 and Evtx2"));

		if ((srate / 1000) > estep)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));

		// The truncated quotient 50000*estep/srate must fit 65535, e.g. estep 1 with srate 0.5
		// gives 100000 and is rejected.
		if (((int) (50000 * estep / srate)) > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));

		// Together with the next rule, diference/estep must lie between 10 and 4000, e.g.
		// diference 1000 with estep 0.2 gives 800 < 1000 and fails here.
		if (((4000 * estep)) < diference)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));

		if (((10 * estep)) > diference)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

		// Independent of the ratio rules, so one bad step can add two "Istep too small" entries.
		if (estep < 1)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));

		if (estep > 500)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

		// For CP the timer check adds nothing, because only PSAG and PSAF get timer rules.
		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	/**
	 * PSAF has no rules of its own; its equilibration and deposition rules live in
	 * checkPretreatmentTimers.
	 */
	private void checkPSAF(ITechnic technic) throws BusinessException
	{
		checkPretreatmentTimers(technic);
		checkGalvanostaticPretreatment(technic);
	}

	private void checkFP(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// T is multiplied by 1000 before the comparison, e.g. T 2 with interval 1000 gives 2000 ≥
		// 2000 and passes.
		if (t_run * 1000 < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));

		// The same example gives 2000/1000 + 1 = 3 points, well under 65535.
		if (((int) (t_run * 1000 / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	private void checkNDPV(ITechnic technic) throws BusinessException
	{
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		// Strictly greater is required, e.g. tmod 0.05, tpuls 0.05 and tint 0.1 is rejected.
		if (tint <= (tmod + tpuls))
			incorrectParameters.add(new ErrorParameter(UserParameters.TINT.getName(), "tint must be > tmod + tpul"));

		checkGalvanostaticPretreatment(technic);
	}

	private void checkNPV(ITechnic technic) throws BusinessException
	{
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		// Equal values are rejected as well.
		if (tmod >= tint)
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmod must be < tint"));

		checkGalvanostaticPretreatment(technic);
	}

	private void checkZCP(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Same interval rules as ZRA, followed by the potentiometric pretreatment check.
		if (t < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t be at least two times Interval"));

		if (((int) (t / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	/**
	 * PSAG's only rules are the timer rules applied in checkPretreatmentTimers.
	 */
	private void checkPSAG(ITechnic technic) throws BusinessException
	{
		checkGalvanostaticPretreatment(technic);
	}

	private void checkFA(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Scaled by 1000 like FP before comparing with the interval.
		if ((time * 1000) < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));

		if (((int) ((time * 1000) / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkGalvanostaticPretreatment(technic);
	}

	private void checkACV(ITechnic technic) throws BusinessException
	{
		float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		// Both times are scaled by 50 and the period 1/freq by 50000. The second rule therefore
		// reduces to tmod ≥ 1000/freq, e.g. freq 100 needs tmod of at least 10.
		float tmodul_check = tmodul * 50;
		float tinterv_check = tint * 50;
		float tpuls_check = (1 / freq) * 50000;

		if (tmodul_check >= tinterv_check)
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmodul should be < tinterv"));
		if (tpuls_check > tmodul_check)
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "Modulation time too short for this frequency"));

		checkGalvanostaticPretreatment(technic);
	}

	/**
	 * Current-controlled linear sweep. Here the range is chosen from the conditioning, deposition,
	 * begin and end currents, and diference is the larger magnitude of the converted begin and
	 * end.
	 */
	private void checkLSP(ITechnic technic) throws BusinessException
	{
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float iend = technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(iend)), Math.max(Math.abs(idep), Math.abs(ibegin)));
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		float eend = calculatePotentialFromCurrent(iend, maxCurrent);

		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);
		float diference = Math.max(Math.abs(ebegin), Math.abs(eend));

		// Both values use the same factor, so equal begin and end currents always compare equal
		// here.
		if (ebegin == eend)
			incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(), "Ebegin and Eend must have different values"));

		if ((srate / 1000) > estep)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));

		if (((int) (50000 * estep / srate)) > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));

		if (((4000 * estep)) < diference)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));

		if (((10 * estep)) > diference)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

		if (estep < 1)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));

		if (estep > 500)
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	private void checkPOT(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Unscaled interval rules, as in ZRA, AD and COUL.
		if (t_run < 2 * interval)
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));

		if (((int) (t_run / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	/**
	 * Picks the smallest current range that still covers maxCurrent (capped at
	 * index 7) and converts the value with that range's gain.
	 */
	private float calculatePotentialFromCurrent(float value, float maxCurrent)
	{
		float[] ranges = new float[] { 2000000, 200000, 20000, 2000, 200, 20, 2, 0.2f, 0.02f, 0.002f };
		float[] gains = new float[] { 1000, 100, 10, 1, 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.000001f };
		// Starting at 0 means a maxCurrent above the largest range keeps index 0 and divides the
		// value by 1000.
		int r1 = 0;
		// The ranges descend, and the loop keeps the last index whose range exceeds maxCurrent. It
		// stops on an exact match, which it takes, or on the first smaller range. E.g. maxCurrent
		// 150 stops at 20 with index 4, gain 0.1.
		for (int i = 0; i < ranges.length; i++)
		{
			if (ranges[i] > maxCurrent)
				r1 = i;
			else if (ranges[i] == maxCurrent)
			{
				r1 = i;
				break;
			}
			else
				break;
		}
		// E.g. maxCurrent 0 or 0.001 runs to index 9 and is capped to 7, gain 0.0001.
		if (r1 > 7)
			r1 = 7;
		// Divides by the gain, so the 150 example returns value*10 and the capped case returns
		// value*10000.
		return (1 / gains[r1]) * value;
	}

	private void checkPAD(ITechnic technic) throws BusinessException
	{
		// PAD adds no rules beyond the timer check.
		checkGalvanostaticPretreatment(technic);
	}

	private void checkAD(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Same time and interval rules as COUL.
		if (time < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));

		if (((int) (time / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkGalvanostaticPretreatment(technic);
	}

	private void checkDPV(ITechnic technic) throws BusinessException
	{
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// Equivalent to srate/1000 > estep, the form used by LSV.
		if (srate > (estep * 1000))
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));

		// Above 130000 the rate is rejected outright. Between 65000 and 130000 the pulse time must
		// satisfy tpuls*50 ≥ 65000, i.e. tpuls ≥ 1300. E.g. estep 5 with srate 3 gives 83333 and
		// only a shorter tpuls is flagged.
		if (((int) (50000 * estep / srate)) > 130000)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		else if (((int) (50000 * estep / srate)) > 65000 && tpuls * 50 < 65000)
			incorrectParameters.add(new ErrorParameter(UserParameters.TPULS.getName(), "tpulse too small"));

		checkGalvanostaticPretreatment(technic);
	}

	private void checkSWV(ITechnic technic) throws BusinessException
	{
		// SWV has only the timer check.
		checkGalvanostaticPretreatment(technic);
	}

	private void checkCV(ITechnic technic) throws BusinessException
	{
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if (srate > (estep * 1000))
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));

		if (((int) (50000 * estep / srate)) > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));

		// Any exception while reading or comparing the vertex parameters is caught and ignored, so
		// only the rate errors above remain. CV runs no pretreatment check.
		try
		{
			float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
			float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
			float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();

			// The allowed interval follows the vertex order: [evtx2, evtx1] when evtx1 is larger,
			// otherwise [evtx1, evtx2]. The message always lists evtx1 first.
			if (evtx1 - evtx2 > 0)
			{
				if (ebegin > evtx1 || ebegin < evtx2)
					incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
			}
			else
			{
				if (ebegin < evtx1 || ebegin > evtx2)
					incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Per-channel variant reading channel parameters. It bounds ebegin with max/min, so vertex
	 * order does not matter, ignores any exception, and declares none.
	 */
	private void checkCV(ITechnic technic, int channel)
	{
		try
		{
			float evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), channel).getValue();
			float evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), channel).getValue();
			float ebegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channel).getValue();
			if (ebegin > Math.max(evtx1, evtx2) || ebegin < Math.min(evtx1, evtx2))
				incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
		}
		catch (Exception e)
		{
		}
	}

	private void checkLSV(ITechnic technic) throws BusinessException
	{
		// The absolute value lets a negative step pass the rate rules, while srate is used as
		// given. LSV runs no pretreatment check.
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if ((srate / 1000) > estep)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));

		// E.g. estep 2 with srate 1 gives 100000 and is rejected.
		if (((int) (50000 * estep / srate)) > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
	}

	private void checkCOUL(ITechnic technic) throws BusinessException
	{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Same time and interval rules as AD.
		if (time < (2 * interval))
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));

		if (((int) (time / interval)) + 1 > 65535)
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));

		checkGalvanostaticPretreatment(technic);
	}

	/**
	 * The galvanostatic and potentiometric variants both run only the shared timer check.
	 */
	private void checkGalvanostaticPretreatment(ITechnic technic) throws BusinessException
	{
		checkPretreatmentTimers(technic);
	}

	private void checkPotentimetricPretreatment(ITechnic technic) throws BusinessException
	{
		checkPretreatmentTimers(technic);
	}

	/**
	 * Converts the pretreatment times to ticks (x50) and, for PSAG and PSAF,
	 * requires no equilibration and a non-zero deposition time.
	 */
	private void checkPretreatmentTimers(ITechnic technic) throws BusinessException
	{
		// Times are scaled by 50 and truncated, e.g. 0.01 becomes 0 and counts as no
		// equilibration.
		float teql = (int) (technic.getPretreatmentParameter(UserParameters.TEQUIL.getName()).getValue() * 50);
		float tdepo = (int) (technic.getPretreatmentParameter(UserParameters.TDEP.getName()).getValue() * 50);

		// Only PSAG and PSAF get rules. For other techniques the parameters are read but nothing
		// is added.
		if (technic.getTechniqueID().getTechnic() == TechnicEnum.PSAG || technic.getTechniqueID().getTechnic() == TechnicEnum.PSAF)
		{
			if (teql != 0)
				incorrectParameters.add(new ErrorParameter(UserParameters.TEQUIL.getName(), "Equilibration time must be 0"));

			// A deposition time whose scaled value is under 50 fails, e.g. 0.99 becomes 49 and is
			// rejected.
			if (tdepo < 50)
				incorrectParameters.add(new ErrorParameter(UserParameters.TDEP.getName(), "Deposition time can not be 0"));
		}
	}

	/**
	 * Channel variant: only CV has per-channel rules, so every other technique gets the cleared,
	 * empty shared list back.
	 */
	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic, int channel) throws BusinessException
	{
		Register.getLogger().debug("Check parameters");
		incorrectParameters.clear();

		switch (technic.getTechniqueID().getTechnic())
		{
		case CV:
			checkCV(technic, channel);
			break;
		}
		return incorrectParameters;
	}

}
