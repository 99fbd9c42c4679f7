package com.fenlenix.impl.dropview.model.node.ustatecl;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.Map;

/**
 * Converts a technic's user parameters into the node's internal parameter map and sets the
 * technic's interval. Each technique has its own update method, and MOpt and VAX5 are written
 * afterwards.
 */
public class ParametersNodeUpdaterUStatECLImpl implements IParametersNodeUpdater {

	private static IParametersNodeUpdater instance;

	private ParametersNodeUpdaterUStatECLImpl() throws BusinessException {
	}

	/**
	 * Created lazily on first call. The class has no instance fields, so a single instance serves
	 * every node.
	 */
	public static IParametersNodeUpdater getInstance() throws BusinessException {
		if (instance == null) {
			instance = new ParametersNodeUpdaterUStatECLImpl();
		}
		return instance;
	}

	/**
	 * Rounds the absolute value of a number up to the next int. Values that exceed an int by
	 * at most 1e-4 are rounded down to that int.
	 * 
	 * @param fValue
	 *            a double number
	 * @return the rounded absolute value
	 */
	private int redondea(double fValue) {
		double floatValue = Math.abs(fValue);
		double expectedValue = Math.floor(Math.abs(floatValue));
		double relativeError = 1.e-4;

		// Only the fractional part is tested, so float noise just above an integer is absorbed.
		// Examples: 2.00005 gives 2, 2.3 gives 3, -2.3 gives 3 and 0 gives 0. Point counts built
		// as redondea(span / step) + 1 therefore gain no extra point from a quotient that lands a
		// hair above a whole number. Because of Math.abs, a descending span counts the same as an
		// ascending one.
		if ((floatValue - expectedValue) <= relativeError) {
			return (int) expectedValue;
		} else {
			return (int) Math.ceil(floatValue);
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.node.IParametersNodeUpdater#updateParameters(com.fenlenix.dropview.model.node.INode,
	 *      int)
	 */
	@Override
	public void updateParameters(INode node, int ir) throws BusinessException {
		// Step order matters. The fixed values are written first (NSCN = 1 scan, technique id,
		// COIR). The technique method may then overwrite NSCN with the user's NSCANS (LSV, LPR,
		// CV, CP, DPV, NPV, NDPV, ACV, SWV, LSP). MOpt and VAX5 are written last.
		Register.getLogger().debug("Update internal parameters");

		// Obtain the reference to the technic from the node.
		ITechnic technic = node.getTechnic();
		// The node must be an MNodeUStatECLImpl and every technic must be a TechnicImpl, otherwise
		// the casts here and in each update method throw ClassCastException.
		MNodeUStatECLImpl nodeEcl = ((MNodeUStatECLImpl) node);
		// Every InternalParameters key written by this class must already be in this map. A
		// missing key makes get return null and the following setValue throws
		// NullPointerException.
		Map<String, IParameter> internalParameters = nodeEcl.getInternalParameters();

		// update fixed parameters
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(1); // Hardcoded: 1 scan
		internalParameters.get(InternalParameters.TECH.getName()).setValue(technic.getTechniqueID().getId());
		internalParameters.get(InternalParameters.COIR.getName()).setValue(ir);

		// Select the appropiate method for each technique.
		switch (technic.getTechniqueID().getTechnic()) {
		case LSV:
			updateLSV(technic, internalParameters);
			break;
		case CV:
			updateCV(technic, internalParameters);
			break;
		case SWV:
			updateSWV(technic, internalParameters);
			break;
		case DPV:
			updateDPV(technic, internalParameters);
			break;
		case NPV:
			updateNPV(technic, internalParameters);
			break;
		case NDPV:
			updateNDPV(technic, internalParameters);
			break;
		case ACV:
			updateACV(technic, internalParameters);
			break;
		case LPR:
			updateLPR(technic, internalParameters);
			break;
		case AD:
			updateAD(technic, internalParameters);
			break;
		case ZRA:
			updateZRA(technic, internalParameters);
			break;
		case FA:
			updateFA(technic, internalParameters);
			break;
		case PAD:
			updatePAD(technic, internalParameters);
			break;
		case MAD:
			updateMAD(technic, internalParameters);
			break;
		case COUL:
			updateCOUL(technic, internalParameters);
			break;
		case LSP:
			updateLSP(technic, internalParameters);
			break;
		case CP:
			updateCP(technic, internalParameters);
			break;
		case POT:
			updatePOT(technic, internalParameters);
			break;
		case ZCP:
			updateZCP(technic, internalParameters);
			break;
		case FP:
			updateFP(technic, internalParameters);
			break;
		case MPD:
			updateMPD(technic, internalParameters);
			break;
		case PSAF:
			updatePSAF(technic, internalParameters);
			break;
		case PSAG:
			updatePSAG(technic, internalParameters);
			break;
		// An unknown technique returns here, so MOpt and VAX5 are not written and no interval is
		// set on the technic.
		default:
			return;
		}

		// update common parameters for all the techniques
		updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()), technic);
		// This must run after the switch. PAD and MAD write VAX5 from their own E5 or step-5
		// potential, and updateVAx5 leaves those two untouched so their value survives. Moving
		// this call before the switch would let those methods overwrite the standby potential for
		// every technique.
		updateVAx5(technic, internalParameters.get(InternalParameters.VAX5.getName()));

		// We use ((TechnicImpl)technic).getInterval()
		// and NOT (internalParameters.get(InternalParameters.TINT.getName()).getValue()) / 50000.0f

		Register.getLogger().debug(
				"Interval SNode: " + ((TechnicImpl) technic).getInterval());
	}

	/**
	 * Update [Vax5] internal parameter with the stand by potential
	 * 
	 * @param technic
	 * @param iParameter
	 * @throws BusinessException
	 */
	private void updateVAx5(ITechnic technic, IParameter iParameter) throws BusinessException {

		// Standby potential goes to VAX5 only for techniques outside this list. PAD and MAD use
		// VAX5 for their fifth potential. LSP, CP, POT, FP and MPD are the current-driven
		// techniques, whose potentials come from calculatePotentialFromCurrent.
		if ((technic.getTechniqueID().getTechnic() != TechnicEnum.PAD)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.LSP)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.CP)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.POT)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.FP)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.MAD)
				&& (technic.getTechniqueID().getTechnic() != TechnicEnum.MPD)) {

			// The standby potential is sent scaled by 1000. Example: 0.2 gives 200.
			iParameter.setValue((technic.getStandByPotentialValue() * 1000.0f));
		}
	}

	/**
	 * Update internal parameters for LPR technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateLPR(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName())
				.getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		float cutOffOcp = technic.getCommonUserParameter(UserParameters.CUTOFFOCP.getName()).getValue();
		float tOcp = technic.getCommonUserParameter(UserParameters.TOCP.getName()).getValue();
		float tPrecondOcp = technic.getCommonUserParameter(UserParameters.TOCPPRECOND.getName()).getValue();

		internalParameters.get(InternalParameters.TAX1.getName()).setValue((tOcp * 10.0f));
		// Any negative cutoff is replaced by -10. Zero and positive values pass through unchanged.
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(((cutOffOcp < 0.0f) ? -10.0f : cutOffOcp));
		internalParameters.get(InternalParameters.TAX3.getName()).setValue((tPrecondOcp * 50.0f));

		// Example: Ebegin -0.5, Eend 0.5, estep 0.01 give redondea(100) + 1 = 101 points. Equal
		// begin and end give 1 point.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend1 - ebegin1) / estep) + 1);
		// TINT counts ticks of 1/50000 s, and setInterval divides by 50000 to get seconds back.
		// Example: estep 0.01 and srate 0.1 give 5000 ticks, an interval of 0.1 s.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (estep * 50000.0f / srate)));
		// The step sign carries the scan direction because estep was made non-negative above.
		// Equal begin and end count as ascending. Example: estep 0.01 gives 10, or -10 when
		// descending.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin1 * 1000.0f);
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Any channel count other than 1 or 2 only logs here. VOFF, VOST and NPN2 keep whatever
        // values they held before.
        if (technic.getNumChannels() == 1) {
			// Only a channel is used
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// All two channels are used
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			// Channel 2's start is sent as an offset from channel 1's start, scaled by 1000 and
			// truncated toward zero. Example: Ebegin1 0.2 and Ebegin2 0.3 give 100.
			internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((ebegin2 - ebegin1) * 1000.0f));

			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			// VOST ends at +1 when both channels scan in the same direction and at -1 when they
			// scan in opposite directions. It flips once if channel 2 descends and again if
			// channel 1's step is negative.
			float vost = 1.0f;

			// Channel 1
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			// Channel 2
			if (((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea((eend2 - ebegin2) / estep) + 1);

		} else {
			// There isn't any channel or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// The galvanostatic techniques take C1MN/C1MX (and C2MN/C2MX for two channels) from the
		// user's CURRENT setting here. The potentiometric ones instead compute the range from
		// their currents.
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for ZRA technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateZRA(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(0.0f);
		// NPNT is the run time divided by the interval, plus the start point. Example: T 60 and
		// interval 0.5 give 121.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / interval) + 1);

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else {
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea(time / interval) + 1);
		}

		// Update others parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for CP
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCP(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float ivtx1 = technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
		float ivtx2 = technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(idep)),
				Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));
		// The range is chosen from the largest magnitude among the pretreatment currents and both
		// vertices, and used for both C1MN and C1MX. This fixes the range for the whole run.
		float currentRange = calculateCurrentRangeForPOTTech(maxCurrent);
		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		// Calculate parameters in current
		// Calculate potential
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		// Every potential here is scaled with the gain of maxCurrent's range. For example,
		// maxCurrent 150 gives gain 0.1, so all values are multiplied by 10.
		float evtx1 = calculatePotentialFromCurrent(ivtx1, maxCurrent);
		float evtx2 = calculatePotentialFromCurrent(ivtx2, maxCurrent);
		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);

		// A converted step below 1, including zero or a negative one, becomes 1. This keeps the
		// NPNT division finite; the direction comes only from VSTP's sign below.
		if (estep < 1.0f) {
			estep = 1.0f;
		}

		// Example: converted Ebegin 0, vertices 500 and -500, step 10 give NPNT = 2 * 50 + 2 * 50
		// + 1 = 201.
		float emax = Math.max(evtx1, evtx2);
		float emin = Math.min(evtx1, evtx2);

		// Calculate [NPNT]
		int npnt = 2 * (redondea((emax - ebegin) / estep))
				+ 2 * (redondea((ebegin - emin) / estep)) + 1;

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

		// Calculate [NPN2]
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);

		// Calculate [TINT]
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) (50000.0f * (estep / srate)));

		// Calculate [VAx1] y [VAx2]
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(emax);
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(emin);

		// Calculate [VINI]
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin);

		// Calculate [VSTP]
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(evtx1 < ebegin) ? -(new Float(Math.rint(estep))) : (new Float(Math.rint(estep))));

		// Set [NSCN]
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(nscans);

		// pretreatment parameters
		// Update timers potential current
		updatePretreatmentTimers(technic, internalParameters);
		// VCON and VDEP are converted with the same maxCurrent gain as the scan, so pretreatment
		// and scan share one range.
		updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for PSAF technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePSAF(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
		float elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

		// Setting the limits of the techniques
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(0.0f);
		// A fixed span from 0 to 8 lets the range vary over every index, the same as updateCurrent
		// with CURRENT 0.
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(8.0f);

		// Setting the interval
		float interval = 1000.0f / (750.0f / tmax);

		// Optimisation of interval
		if (tmax > 524.0f) {
			// Above 524 the interval is 20. Between 6 and 524 it is 8. At or below 6 the formula
			// gives tmax * 4 / 3, for example tmax 3 gives 4.
			interval = 20.0f;
		} else if (tmax > 6.0f && tmax < 524.0f) {
			interval = 8.0f;
		}

		// Setting the parameters of the technique.
		internalParameters.get(InternalParameters.VINI.getName()).setValue(0.0f);
		// Example: interval 4 gives floor(200) + 1 = 201 ticks, interval 8 gives 401, interval 20
		// gives 1001.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) Math.floor(50.0f * interval) + 1);
		// tmax is multiplied by 1000 to match the interval. Examples: tmax 3 gives 750 points, 100
		// gives 12500 and 1000 gives 50000.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((tmax / interval) * 1000.0f));
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		// The limit potential is sent scaled by 1000. Example: 1.5 gives 1500.
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000.0f * elimit);

		// Update others parameters
		updatePretreatmentTimers(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval / 1000.0f);
	}

	/**
	 * Update internal parameters for FP technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateFP(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {

		// get user parameters
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		// The range covers the pretreatment currents and the applied current, so all three are
		// sent with one gain.
		float maxCurrent = Math.max(Math.abs(icond), Math.max(Math.abs(idep), Math.abs(ibegin)));
		float currentRange = calculateCurrentRangeForPOTTech(maxCurrent);
		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				calculatePotentialFromCurrent(ibegin, maxCurrent));
		// With 50000 ticks per second, interval * 50 treats the interval as milliseconds. That
		// matches the interval / 1000 passed to setInterval below.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
		// The run time is multiplied by 1000 to match the millisecond interval. Example: t_run 10
		// and interval 100 give 101 points.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((t_run * 1000) / interval) + 1);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f); // 1 channel

		// Update pretreatment parameters, we have to recalculate them.
		updatePretreatmentTimers(technic, internalParameters);
		updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval / 1000.0f);
	}

	/**
	 * Update internal parameters for NDPV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateNDPV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		// The modulation and pulse times are taken out of the user's interval time before scaling.
		// Example: tint 500, tmod 50, tpuls 100 give 350 * 50 = 17500 ticks, an interval of 0.35
		// s.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (tint - tmod - tpuls) * 50));
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin1 * 1000.0f);
		internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50.0f);
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(ebase * 1000.0f);
		internalParameters.get(InternalParameters.TPUL.getName()).setValue(tpuls * 50.0f);

		// The pulse follows the scan direction, so a descending scan pulses negative.
		if (ebegin1 > eend1) {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (epuls * 1000.0f * -1.0f));
		} else {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (epuls * 1000.0f));
		}

		if (technic.getNumChannels() == 1) {
			// Only 1st channel is used
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// All two channels are used
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((ebegin2 - ebegin1) * 1000.0f));

			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			// Same rule as the other voltammetric techniques: +1 for equal scan directions, -1 for
			// opposite ones.
			float vost = 1.0f;

			// Channel 1
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			// Channel 2
			if (((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea((eend2 - ebegin2) / estep) + 1);

		} else {
			// There isn't any channel selected or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for NPV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateNPV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		// The modulation time is taken out of the interval time. Example: tint 100 and tmod 40
		// give 3000 ticks.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (tint - tmod) * 50));
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin1 * 1000.0f);
		internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50.0f);
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(ebase * 1000.0f);

		if (technic.getNumChannels() == 1) {
			// Only 1st channel is used
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// All two channels are used
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((ebegin2 - ebegin1) * 1000.0f));

			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			// +1 when the two channels scan the same way, -1 otherwise.
			float vost = 1.0f;

			// Channel 1
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			// Channel 2
			if (((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea((eend2 - ebegin2) / estep) + 1);

		} else {
			// There isn't any channel or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for ZCP technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateZCP(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		// get user parameters
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// calculate parameters
		float currentRange = calculateCurrentRangeForPOTTech(0.0f);

		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		// Passing zero selects range index 8: every table entry exceeds 0 and the index is capped
		// at 8.
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		// set parameters
		internalParameters.get(InternalParameters.VINI.getName()).setValue(0.0f); // always 0
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(t / interval) + 1);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f); // 1 channel

		// Update others parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for PSAG technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePSAG(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		// get parameters
		float scurrent = technic.getCommonUserParameter(UserParameters.SCUR.getName()).getValue();
		float tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
		float elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

		// calculate parameters
		float currentRange = calculateCurrentRangeForPOTTech(scurrent);

		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		// The range follows the magnitude of the set current; for example 150 gives index 4.
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		// Select the interval from the maximum time
		float interval = 1000.0f / (750.0f / tmax);

		if (tmax > 524.0f) {
			interval = 20.0f;
		} else if (tmax > 6.0f && tmax < 524.0f) {
			interval = 8.0f;
		}

		// Calculate [VINI] with the sign of the current
		float value = calculatePotentialFromCurrent(Math.abs(scurrent), Math.abs(scurrent));
		// The gain comes from |scurrent| and the sign is applied afterwards. Example: -150 gives
		// index 4, gain 0.1, VINI -1500.
		internalParameters.get(InternalParameters.VINI.getName())
				.setValue((Math.signum(scurrent) > 0.0f) ? value : value * (-1.0f));

		// Calculate [TINT]
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) Math.floor(interval * 50.0f) + 1);

		// Calculate [NPNT]
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((tmax / interval) * 1000.0f));

		// Calculate [NPN2]
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);

		// Calculate [VAx1]
		internalParameters.get(InternalParameters.VAX1.getName()).setValue((1000.0f * elimit));

		// Update others parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval / 1000.0f);
	}

	/**
	 * Update internal parameters for FA technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateFA(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float potential1 = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// Scaled by 1000 and truncated toward zero. Example: 0.2509 gives 250.
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (potential1 * 1000.0f));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		// The time is multiplied by 1000 to match the millisecond interval. Example: time 10 and
		// interval 100 give 101 points.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(1000.0f * time / interval) + 1);

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// All two channels are used
			float potential2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName())
					.setValue((int) ((potential2 - potential1) * 1000.0f));
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea(1000.0f * time / interval) + 1);
		} else {
			// There isn't any channel selected or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// Update pretreatment parameters, we have to recalculate them.
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval / 1000.0f);
	}

	/**
	 * Update internal parameters for ACV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateACV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float eamp = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
		float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		// There is no int cast here, so a fractional tick count survives into TINT and into the
		// interval read back below. Example: tint 100 and tmodul 40 give 3000.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(50.0f * (tint - tmodul));
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin1 * 1000.0f);

		// Setting the parameter VPUL with a value with the correct sign
		if (ebegin1 > eend1) {
			// The amplitude is scaled by 1000 and by √2, then truncated, with the sign following
			// the scan direction. Example: 0.01 gives 14.
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (-1f * eamp * 1000.0f * Math.sqrt(2)));
		} else {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (eamp * 1000.0f * Math.sqrt(2)));
		}

		// Calculating the period
		internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) (50000.0f / freq));

		// Calculating the modulation time
		internalParameters.get(InternalParameters.TMUX.getName()).setValue(50.0f * tmodul);

		// Update others parameters
		updateCurrent(technic, internalParameters);
		// TPUL holds a full period in ticks. Example: freq 50 gives 1000.
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT
				.getName()).getValue() / 50000.0f);

	}

	/**
	 * Update internal parameters for LSP technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateLSP(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float iend = technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// get max current parameter
		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(iend)),
				Math.max(Math.abs(idep), Math.abs(ibegin)));
		// The range covers all four currents, so begin, end, step and scan rate share one gain.
		float currentRange = calculateCurrentRangeForPOTTech(maxCurrent);

		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

		// Calculate parameters in currents
		// Calculate potential
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		float eend = calculatePotentialFromCurrent(iend, maxCurrent);
		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);

		// A zero potential step is replaced by the minimum step
		if (estep == 0.0f)
			estep = 1.0f;

		// Inversely estep
		if (ebegin > eend) {
			// The step takes the scan direction so that NPNT's quotient and VSTP agree. NPNT below
			// is computed after this flip.
			estep = -estep;
		}

		// Calculate of NPNT, must be after estep workaround
		int npnt = redondea((eend - ebegin) / estep) + 1;

		// Calculate of TINT
		int tint = Math.abs((int) ((50000.0f * (eend - ebegin) / srate) / (npnt - 1)));

		// Setting parameters of Java format

		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin);
		// Example: converted begin 0, end 1000, step 10, rate 100 give npnt 101 and TINT = 50000 *
		// 1000 / 100 / 100, which gives 5000.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(tint);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f); // 1 channel
		// VSTP is the signed step rounded to the nearest whole number.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(new Float(Math.rint(estep)));

		// Update pretreatment parameters, we have to recalculate them.
		updatePretreatmentTimers(technic, internalParameters);
		updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

		// Setting the technic interval.
		float interval = tint / 50000.0f;
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for POT technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePOT(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {

		// get user parameters
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float maxCurrent = Math.max(Math.abs(icond), Math.max(Math.abs(idep), Math.abs(ibegin)));
		// The range covers the pretreatment currents and the applied current.
		float currentRange = calculateCurrentRangeForPOTTech(maxCurrent);
		// set [C1MN] and [C1MX]
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

		// Set internal parameters
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				calculatePotentialFromCurrent(ibegin, maxCurrent));
		// Example: interval 0.5 gives TINT 25 and NPNT = redondea(t_run / 0.5) + 1.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(t_run / (interval)) + 1);
		internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f); // 1 channel
		internalParameters.get(InternalParameters.VOST.getName()).setValue(0.0f); // 1 channel
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f); // 1 channel

		// Set internal pretreatment parameters, we have to recalculate them.
		updatePretreatmentTimers(technic, internalParameters);
		updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * This method calculates the potential to be applied for a current value
	 * 
	 * @param value
	 *            is the current value configured by the user
	 * @param maxCurrent the current used to select the range
	 * @return the potential calculated
	 */
	private float calculatePotentialFromCurrent(float value, float maxCurrent) {
		float[] maxCurrents = { 2E06f, 200000.0f, 20000.0f, 2000.0f, 200.0f, 20.0f, 2.0f, 0.2f, 0.02f, 0.002f };

		// gains are associated with max currents
		float[] gains = { 1000.0f, 100.0f, 10.0f, 1.0f, 0.1f, 0.01f, 0.001f, 0.0001f, 1e-05f, 1e-06f };

		// We obtain the smallest range that still holds the current
		// The default value is 0 (highest current)
		int currentRange = 0;
		// The table is in descending order. The loop keeps the last index whose entry is still
		// above maxCurrent, or stops at an exact match. Examples: maxCurrent 150 passes 2E06
		// through 200 and stops at 20, giving index 4; maxCurrent 200 also gives index 4. Anything
		// at or above 2E06 gives 0. maxCurrent 0 runs through all ten entries and reaches index 9.
		for (int i = 0; i < maxCurrents.length; i++) {
			if (maxCurrents[i] > maxCurrent) {
				currentRange = i;
			} else if (maxCurrents[i] == maxCurrent) {
				currentRange = i;
				break;
			} else {
				break;
			}
		}

		// The range index is limited to 8
		if (currentRange > 8) {
			currentRange = 8;
		}

		// The potential is value divided by the gain of maxCurrent's range. With maxCurrent 150
		// the gain is 0.1, so a value of 150 gives 1500 and a value of 20 gives 200. Callers pass
		// one maxCurrent for several values so they all share one scale.
		return (1.0f / gains[currentRange]) * value;
	}

	/**
	 * This method calculates the potential to be applied for a current value
	 * 
	 * @param value
	 *            is the current value configured by the user
	 * @return the potential calculated
	 */
	private float calculatePotentialFromCurrent(float value) {
		float[] maxCurrents = { 2E06f, 200000.0f, 20000.0f, 2000.0f, 200.0f, 20.0f, 2.0f, 0.2f, 0.02f, 0.002f };

		// gains are associated with max currents
		float[] gains = { 1000.0f, 100.0f, 10.0f, 1.0f, 0.1f, 0.01f, 0.001f, 0.0001f, 1e-05f, 1e-06f };

		// We obtain the smallest range that still holds the current
		// The default value is 0 (highest current)
		int currentRange = 0;
		for (int i = 0; i < maxCurrents.length; i++) {
			// Here the range comes from the magnitude of value itself, while the sign of value is
			// kept in the result. Example: -150 gives index 4, gain 0.1, result -1500.
			if (maxCurrents[i] > Math.abs(value)) {
				currentRange = i;
			} else if (maxCurrents[i] == Math.abs(value)) {
				currentRange = i;
				break;
			} else {
				break;
			}
		}

		// The range index is limited to 8
		if (currentRange > 8) {
			currentRange = 8;
		}

		return (1.0f / gains[currentRange]) * value;
	}

	/**
	 * This method calculates the current range for the techniques of potentiometric measure. The technic POT, CP, ZCP, FP
	 * 
	 * @param current
	 *            is the current value configured by the user
	 * @return the value of the range calculated
	 */
	private float calculateCurrentRangeForPOTTech(float current) {
		float[] maxCurrents = { 2E06f, 200000.0f, 20000.0f, 2000.0f, 200.0f, 20.0f, 2.0f, 0.2f, 0.02f, 0.002f };

		// We obtain the smallest range that still holds the current
		int selectedCurrent = 0;
		for (int i = 0; i < maxCurrents.length; i++) {
			// The same table walk and the same cap at 8 as calculatePotentialFromCurrent. The
			// result is the range index itself, returned as a float, not a current. Examples: 150
			// gives 4, 0 gives 8, and 2E06 or more gives 0.
			if (maxCurrents[i] > Math.abs(current)) {
				selectedCurrent = i;
			} else if (maxCurrents[i] == Math.abs(current)) {
				selectedCurrent = i;
				break;
			} else {
				break;
			}
		}

		// The range index is limited to 8
		if (selectedCurrent > 8) {
			selectedCurrent = 8;
		}

		return selectedCurrent;
	}

	/**
	 * This method calculates the current range for the techniques of potentiometric measure. The technic POT, CP, ZCP, FP
	 * 
	 * @param minCurrent
	 *            current minimum
	 * @param maxCurrent
	 *            current maximum
	 * @return the encoded range (minimum range * 16 + maximum range)
	 */
	private float calculateCurrentRangeForPOTTech(float minCurrent, float maxCurrent) {
		float[] maxCurrents = { 2E06f, 200000.0f, 20000.0f, 2000.0f, 200.0f, 20.0f, 2.0f, 0.2f, 0.02f, 0.002f };

		// We obtain the smallest ranges that still hold the currents
		int currentMin = 0;
		int currentMax = 0;

		// This variant compares with >= and takes no absolute value, so callers pass magnitudes.
		// Each bound gets its own index, and the two are packed as min * 16 + max. Example: min
		// 0.5 and max 150 give 6 * 16 + 4 = 100. Two zero bounds both reach the cap, giving 8 * 16
		// + 8 = 136.
		for (int i = 0; i < maxCurrents.length; i++) {
			if (maxCurrents[i] >= maxCurrent) {
				currentMax = i;
			} else {
				break;
			}
		}

		for (int i = 0; i < maxCurrents.length; i++) {
			if (maxCurrents[i] >= minCurrent) {
				currentMin = i;
			} else {
				break;
			}
		}

		// The range indexes are limited to 8
		if (currentMax > 8) {
			currentMax = 8;
		}

		if (currentMin > 8) {
			currentMin = 8;
		}

		// Setting the current of the parameter
		return currentMin * 0x10 + currentMax;
	}

	/**
	 * Update internal parameters for PAD technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePAD(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {

		// Scaled by 1000 and truncated toward zero before being kept as a float. Channel 2's VOFF
		// is the difference of two such truncated values.
		float ei1 = (int) (technic.getChannelUserParameter(UserParameters.EI.getName(), 0).getValue() * 1000.0f);

		// update the parameters that configure the forms of the PAD
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E1.getName()).getValue() * 1000.0f));
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E2.getName()).getValue() * 1000.0f));
		internalParameters.get(InternalParameters.VAX3.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E3.getName()).getValue() * 1000.0f));
		internalParameters.get(InternalParameters.VAX4.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E4.getName()).getValue() * 1000.0f));
		internalParameters.get(InternalParameters.VAX5.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E5.getName()).getValue() * 1000.0f));

		// Set VINI, the first potential to be applied
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ei1);

		// Setting the times for each serie
		internalParameters.get(InternalParameters.TAX1.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue() * 50000.0f));
		internalParameters.get(InternalParameters.TAX2.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T2.getName()).getValue() * 50000.0f));
		internalParameters.get(InternalParameters.TAX3.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T3.getName()).getValue() * 50000.0f));
		internalParameters.get(InternalParameters.TAX4.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T4.getName()).getValue() * 50000.0f));
		internalParameters.get(InternalParameters.TAX5.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() * 50000.0f));

		// Setting the integration time of the current
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.TI.getName()).getValue() * 50000.0f));

		// Calculate the number of steps, approximately
		float npnt = (redondea(technic.getCommonUserParameter(UserParameters.T.getName()).getValue()
				/ (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
						+ technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
						+ technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
						+ technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
						+ technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() + technic
						.getCommonUserParameter(UserParameters.TI.getName()).getValue())) + 1);

		// The point count is the run time over one full cycle, where a cycle is T1 to T5 plus TI.
		// Example: T 60 with a cycle of 0.5 gives 121. The same cycle sum becomes the technic
		// interval.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0f);
		} else if (technic.getNumChannels() == 2) {
			float ei2 = (int) (technic.getChannelUserParameter(UserParameters.EI.getName(), 1).getValue() * 1000.0f);
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(ei2 - ei1);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(npnt);
		} else {
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		float interval = technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
				+ technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
				+ technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
				+ technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
				+ technic.getCommonUserParameter(UserParameters.T5.getName()).getValue()
				+ technic.getCommonUserParameter(UserParameters.TI.getName()).getValue();

		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for AD technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateAD(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float potential1 = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (potential1 * 1000.0f));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / (interval)) + 1);
		internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea(time / (interval)) + 1);

			float potential2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName())
					.setValue((int) ((potential2 - potential1) * 1000.0f));
		} else {
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for DPV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateDPV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		// The pulse time is removed from the step period. Example: estep 0.005, srate 0.01, tpuls
		// 100 give |25000 - 5000| = 20000 ticks.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) ((50000.0f * estep / srate) - (tpuls * 50.0f))));
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));

		if (ebegin1 > eend1) {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(epuls * 1000.0f * -1.0f));
		} else {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(epuls * 1000.0f);
		}

		// Initial potential and pulse time
		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin1 * 1000.0f);
		// TPUL is read back below, where the interval is computed as (TINT + TPUL) / 50000.
		internalParameters.get(InternalParameters.TPUL.getName()).setValue(tpuls * 50.0f);

		if (technic.getNumChannels() == 1) {
			// Configuration of the parameters for the simple mode
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// Configuration of the parameters for the differential mode
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			// Config VOFF
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(
					Math.signum(ebegin2 - ebegin1) * redondea((ebegin2 - ebegin1) * 1000));

			// +1 when the two channels scan the same way, -1 otherwise.
			float vost = 1.0f;

			// Configuration VOST
			// Channel 1
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			if (((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea((eend2 - ebegin2) / estep) + 1);
		} else {
			// There isn't any channel selected or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// Update pretreatment parameter
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval((internalParameters
				.get(InternalParameters.TINT.getName()).getValue() + internalParameters
				.get(InternalParameters.TPUL.getName()).getValue()) / 50000.0f);
	}

	/**
	 * Update internal parameters for SWV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateSWV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
		// The step is taken as non-negative, so the scan direction comes only from VSTP's sign and
		// VPUL's sign.
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float vpulse = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();

		// Parameters which are independent of the execution method
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (ebegin1 * 1000));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));

		if (ebegin1 > eend1) {
			internalParameters.get(InternalParameters.VPUL.getName())
					.setValue((int) (vpulse * 1000.0f * -1.0f));
		} else {
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (vpulse * 1000.0f));
		}

		// TPUL and TINT are each half a period. Example: freq 25 gives 1000 ticks each, and the
		// interval is 1 / freq = 0.04 s.
		internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) (50000.0f / freq / 2.0f));
		internalParameters.get(InternalParameters.TINT.getName()).setValue((int) (50000.0f / freq / 2.0f));

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			internalParameters.get(InternalParameters.VOFF.getName()).setValue(
					Math.signum(ebegin2 - ebegin1) * redondea((ebegin2 - ebegin1) * 1000));

			// +1 when the two channels scan the same way, -1 otherwise. estep is non-negative
			// here, so only the begin/end order decides channel 1's direction.
			float vost = 1.0f;

			// Channel 1
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			// Channel 2
			if (((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea((eend2 - ebegin2) / estep) + 1);
		} else {
			// There isn't any channel selected or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(1.0f / freq);
	}

	/**
	 * Update internal parameters for CV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float evtx11 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue();
		float evtx21 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue();
		float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// Obtain the values of greatest and smallest potential of CV
		float emax = Math.max(evtx11, evtx21);
		// NPNT counts the legs from the start up to the high vertex and down to the low vertex,
		// each traversed twice, plus the start point. Example: Ebegin 0, vertices 0.5 and -0.5,
		// estep 0.01 give 2 * 50 + 2 * 50 + 1 = 201.
		float emin = Math.min(evtx11, evtx21);

		// Calculate [NPNT], number of data points
		int npnt = 2 * (redondea((emax - ebegin1) / estep)) + 2
				* (redondea((ebegin1 - emin) / estep)) + 1;
		// The TINT that follows is truncated before it is doubled, so an odd half-step is dropped.
		// Example: span 1.0, srate 0.1 and npnt 201 give 2 * (int)(500000 / 200) = 5000, an
		// interval of 0.1 s. If all three potentials are equal, npnt is 1 and the division is 0/0;
		// the int cast turns that NaN into 0.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

		// Calculate [TINT], equivalent to srate (integration time)
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				2 * ((int) (50000.0f * (emax - emin) / srate / (npnt - 1))));

		// Set [VAx1] and [VAx2], maximum of potential and minimum of potential
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000.0f * emax);
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(1000.0f * emin);

		// Set [VINI], the potential start (Ebegin1)
		internalParameters.get(InternalParameters.VINI.getName()).setValue(1000.0f * ebegin1);

		// Set [VSTP], estep
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(evtx11 < ebegin1) ? (int) (-estep * 1000.0f) : (int) (estep * 1000.0f));

		// Set [NSCN], number of scans
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(nscans);

		if (technic.getNumChannels() == 1) {
			// Only 1st channel is used
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			// All two channels are used
			// Obtain the 2nd channel parameters
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			float evtx12 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 1).getValue();
			float evtx22 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 1).getValue();

			// Obtain the values of greatest and smallest potential of CV
			float emax2 = Math.max(evtx12, evtx22);
			float emin2 = Math.min(evtx12, evtx22);

			// Set [VAx3] and [VAx4], maximum of potential and minimum of potential for the 2nd channel
			internalParameters.get(InternalParameters.VAX3.getName()).setValue(1000.0f * emax2);
			internalParameters.get(InternalParameters.VAX4.getName()).setValue(1000.0f * emin2);

			// Obtaining the step potential, the offset of the Ebegin2 and not Ebegin1
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(
					(int) ((ebegin2 - ebegin1) * 1000));

			// For CV the direction of each channel is judged by its first vertex against its begin
			// potential, not by an end potential. The result is +1 when both start the same way
			// and -1 otherwise.
			float vost = 1.0f;

			// Scanning feasibility
			if (ebegin2 > evtx12) {
				vost = -1.0f;
			}

			if (((evtx11 < ebegin1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			// Channel 2's point count covers twice the full vertex span and ignores where Ebegin2
			// sits. Example: vertices 0.5 and -0.5 with estep 0.01 give redondea(200) + 1 = 201.
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea(2.0f * (emax2 - emin2) / estep) + 1);
		} else {
			// There isn't any channel or the channels selected are incorrect
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for LSV technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateLSV(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		// The step is non-negative, so direction is carried only by VSTP.
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName())
				.getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		float ebegin1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
		float eend1 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend1 - ebegin1) / estep) + 1);
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (estep * 50000.0f / srate)));
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				(ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep));
		internalParameters.get(InternalParameters.VINI.getName())
				.setValue((ebegin1 * 1000.0f));
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			float ebegin2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) (1000.0f * (ebegin2 - ebegin1)));

			float eend2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

			// +1 when the two channels scan the same way, -1 otherwise.
			float vost = 1.0f;

			// Channel
			if (ebegin2 > eend2) {
				vost = -1.0f;
			}

			// IF CHANNEL 2
			if ( ((ebegin1 > eend1) ? (int) (-1000.0f * estep) : (int) (1000.0f * estep)) < 0) {
				vost *= -1.0f;
			}

			internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((eend2 - ebegin2) / estep) + 1);
		} else {
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval
		((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName())
				.getValue() / 50000.0f);
	}

	/**
	 * Update internal parameters for MAD technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateMAD(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float potentials[] = new float[9];
		float times[] = new float[9];
		float cellOff[] = new float[9];
		float topLimits[] = new float[9];
		float bottomLimits[] = new float[9];

		// Caching the parameter values
		int steps = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
		// Limits and cell-off are enabled only when the flag equals exactly 1. When it does not,
		// the related arrays stay zero-filled and are still used below.
		int activeLimits = (int) technic.getChannelUserParameter(UserParameters.ACTIVELIMITS.getName(), 0).getValue();
		int activeCellOff = (int) technic.getChannelUserParameter(UserParameters.ACTIVECELLOFF.getName(), 0).getValue();
		potentials[0] = technic.getChannelUserParameter(UserParameters.E1.getName(), 0).getValue();
		potentials[1] = technic.getChannelUserParameter(UserParameters.E2.getName(), 0).getValue();
		potentials[2] = technic.getChannelUserParameter(UserParameters.E3.getName(), 0).getValue();
		potentials[3] = technic.getChannelUserParameter(UserParameters.E4.getName(), 0).getValue();
		potentials[4] = technic.getChannelUserParameter(UserParameters.E5.getName(), 0).getValue();
		potentials[5] = technic.getChannelUserParameter(UserParameters.E6.getName(), 0).getValue();
		potentials[6] = technic.getChannelUserParameter(UserParameters.E7.getName(), 0).getValue();
		potentials[7] = technic.getChannelUserParameter(UserParameters.E8.getName(), 0).getValue();
		potentials[8] = technic.getChannelUserParameter(UserParameters.E9.getName(), 0).getValue();

		times[0] = technic.getChannelUserParameter(UserParameters.T1.getName(), 0).getValue();
		times[1] = technic.getChannelUserParameter(UserParameters.T2.getName(), 0).getValue();
		times[2] = technic.getChannelUserParameter(UserParameters.T3.getName(), 0).getValue();
		times[3] = technic.getChannelUserParameter(UserParameters.T4.getName(), 0).getValue();
		times[4] = technic.getChannelUserParameter(UserParameters.T5.getName(), 0).getValue();
		times[5] = technic.getChannelUserParameter(UserParameters.T6.getName(), 0).getValue();
		times[6] = technic.getChannelUserParameter(UserParameters.T7.getName(), 0).getValue();
		times[7] = technic.getChannelUserParameter(UserParameters.T8.getName(), 0).getValue();
		times[8] = technic.getChannelUserParameter(UserParameters.T9.getName(), 0).getValue();

		// Caching active cell off if is checked.
		if (activeCellOff == 1) {
			// These values are read only when cell-off is enabled. Otherwise every entry stays 0,
			// and the SOP bit 15 test checks activeCellOff first.
			cellOff[0] = technic.getChannelUserParameter(UserParameters.C1.getName(), 0).getValue();
			cellOff[1] = technic.getChannelUserParameter(UserParameters.C2.getName(), 0).getValue();
			cellOff[2] = technic.getChannelUserParameter(UserParameters.C3.getName(), 0).getValue();
			cellOff[3] = technic.getChannelUserParameter(UserParameters.C4.getName(), 0).getValue();
			cellOff[4] = technic.getChannelUserParameter(UserParameters.C5.getName(), 0).getValue();
			cellOff[5] = technic.getChannelUserParameter(UserParameters.C6.getName(), 0).getValue();
			cellOff[6] = technic.getChannelUserParameter(UserParameters.C7.getName(), 0).getValue();
			cellOff[7] = technic.getChannelUserParameter(UserParameters.C8.getName(), 0).getValue();
			cellOff[8] = technic.getChannelUserParameter(UserParameters.C9.getName(), 0).getValue();
		}

		// Caching active limits if is checked.
		if (activeLimits == 1) {
			// Higher limits
			topLimits[0] = technic.getChannelUserParameter(UserParameters.L1.getName(), 0).getValue();
			topLimits[1] = technic.getChannelUserParameter(UserParameters.L2.getName(), 0).getValue();
			topLimits[2] = technic.getChannelUserParameter(UserParameters.L3.getName(), 0).getValue();
			topLimits[3] = technic.getChannelUserParameter(UserParameters.L4.getName(), 0).getValue();
			topLimits[4] = technic.getChannelUserParameter(UserParameters.L5.getName(), 0).getValue();
			topLimits[5] = technic.getChannelUserParameter(UserParameters.L6.getName(), 0).getValue();
			topLimits[6] = technic.getChannelUserParameter(UserParameters.L7.getName(), 0).getValue();
			topLimits[7] = technic.getChannelUserParameter(UserParameters.L8.getName(), 0).getValue();
			topLimits[8] = technic.getChannelUserParameter(UserParameters.L9.getName(), 0).getValue();

			// Lowest limits
			bottomLimits[0] = technic.getChannelUserParameter(UserParameters.LI1.getName(), 0).getValue();
			bottomLimits[1] = technic.getChannelUserParameter(UserParameters.LI2.getName(), 0).getValue();
			bottomLimits[2] = technic.getChannelUserParameter(UserParameters.LI3.getName(), 0).getValue();
			bottomLimits[3] = technic.getChannelUserParameter(UserParameters.LI4.getName(), 0).getValue();
			bottomLimits[4] = technic.getChannelUserParameter(UserParameters.LI5.getName(), 0).getValue();
			bottomLimits[5] = technic.getChannelUserParameter(UserParameters.LI6.getName(), 0).getValue();
			bottomLimits[6] = technic.getChannelUserParameter(UserParameters.LI7.getName(), 0).getValue();
			bottomLimits[7] = technic.getChannelUserParameter(UserParameters.LI8.getName(), 0).getValue();
			bottomLimits[8] = technic.getChannelUserParameter(UserParameters.LI9.getName(), 0).getValue();
		}

		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float npnt = technic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();

		internalParameters.get(InternalParameters.NSTEPS.getName()).setValue(steps);
		internalParameters.get(InternalParameters.ACTIVECELLOFF.getName()).setValue(activeCellOff);
		internalParameters.get(InternalParameters.ACTIVELIMITS.getName()).setValue(activeLimits);
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(potentials[0] * 1000.0f);
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(potentials[1] * 1000.0f);
		internalParameters.get(InternalParameters.VAX3.getName()).setValue(potentials[2] * 1000.0f);
		internalParameters.get(InternalParameters.VAX4.getName()).setValue(potentials[3] * 1000.0f);
		internalParameters.get(InternalParameters.VAX5.getName()).setValue(potentials[4] * 1000.0f);
		internalParameters.get(InternalParameters.VAX6.getName()).setValue(potentials[5] * 1000.0f);
		internalParameters.get(InternalParameters.VAX7.getName()).setValue(potentials[6] * 1000.0f);
		internalParameters.get(InternalParameters.VAX8.getName()).setValue(potentials[7] * 1000.0f);
		internalParameters.get(InternalParameters.VAX9.getName()).setValue(potentials[8] * 1000.0f);

		if (activeLimits == 1) {
			// Setting Potential limits if is neccessary
			internalParameters.get(InternalParameters.LIM1.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[0]));
			internalParameters.get(InternalParameters.LIM2.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[1]));
			internalParameters.get(InternalParameters.LIM3.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[2]));
			internalParameters.get(InternalParameters.LIM4.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[3]));
			internalParameters.get(InternalParameters.LIM5.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[4]));
			internalParameters.get(InternalParameters.LIM6.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[5]));
			internalParameters.get(InternalParameters.LIM7.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[6]));
			internalParameters.get(InternalParameters.LIM8.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[7]));
			internalParameters.get(InternalParameters.LIM9.getName()).setValue(
					calculatePotentialFromCurrent(topLimits[8]));

			internalParameters.get(InternalParameters.LID1.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[0]));
			internalParameters.get(InternalParameters.LID2.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[1]));
			internalParameters.get(InternalParameters.LID3.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[2]));
			internalParameters.get(InternalParameters.LID4.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[3]));
			internalParameters.get(InternalParameters.LID5.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[4]));
			internalParameters.get(InternalParameters.LID6.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[5]));
			internalParameters.get(InternalParameters.LID7.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[6]));
			internalParameters.get(InternalParameters.LID8.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[7]));
			internalParameters.get(InternalParameters.LID9.getName()).setValue(
					calculatePotentialFromCurrent(bottomLimits[8]));
		}

		// Each step time is expressed in intervals through redondea, which takes the magnitude and
		// rounds up. Example: 1.25 / 0.5 gives 3.
		internalParameters.get(InternalParameters.TAX1.getName()).setValue(
				redondea(times[0] / interval));
		internalParameters.get(InternalParameters.TAX2.getName()).setValue(
				redondea(times[1] / interval));
		internalParameters.get(InternalParameters.TAX3.getName()).setValue(
				redondea(times[2] / interval));
		internalParameters.get(InternalParameters.TAX4.getName()).setValue(
				redondea(times[3] / interval));
		internalParameters.get(InternalParameters.TAX5.getName()).setValue(
				redondea(times[4] / interval));
		internalParameters.get(InternalParameters.TAX6.getName()).setValue(
				redondea(times[5] / interval));
		internalParameters.get(InternalParameters.TAX7.getName()).setValue(
				redondea(times[6] / interval));
		internalParameters.get(InternalParameters.TAX8.getName()).setValue(
				redondea(times[7] / interval));
		internalParameters.get(InternalParameters.TAX9.getName()).setValue(
				redondea(times[8] / interval));

		// Initial potential, interval time and the number of samples
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (potentials[0] * 1000.0f));
		// TINT is interval * 50 ticks. Example: interval 0.1 gives 5.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				interval * 1000.0f / 20.0f);
		// The point count is the user's NPNT as given. NPN2 carries the number of steps.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(steps);

		// Calculate the value for the parameter [Sop1]
		// Bits 0-3
		float value = 0.0f;
		// The low byte holds the packed limit ranges from calculateCurrentRangeForPOTTech. When
		// limits are inactive both limit arrays are still zero, so this is 136. The int cast
		// leaves the value unchanged because the packed result is always a whole number.
		value += (float) ((int) calculateCurrentRangeForPOTTech((Math.abs(bottomLimits[0])),
				(Math.abs(topLimits[0]))));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[0] == 0) {
			// Bit 15 is set only when cell-off is enabled and this step's cell-off value is
			// exactly 0. The cellOff array is zero-filled when cell-off is disabled, so the
			// activeCellOff test is what keeps the bit clear in that case.
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			// Bit 12 marks limits as disabled. With limits off and cell-off on for a zero step,
			// the total is 136 + 0x8000 + 0x1000 = 37000, still exact in a float.
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP1.getName()).setValue(value);

		// Calculate the value for the parameter [Sop2]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[1]),
				(Math.abs(topLimits[1])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[1] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP2.getName()).setValue(value);

		// Calculate the value for the parameter [Sop3]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[2]),
				(Math.abs(topLimits[2])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[2] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP3.getName()).setValue(value);

		// Calculate the value for the parameter [Sop4]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[3]),
				(Math.abs(topLimits[3])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[3] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP4.getName()).setValue(value);

		// Calculate the value for the parameter [Sop5]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[4]),
				(Math.abs(topLimits[4])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[4] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP5.getName()).setValue(value);

		// Calculate the value for the parameter [Sop6]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[5]),
				(Math.abs(topLimits[5])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[5] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP6.getName()).setValue(value);

		// Calculate the value for the parameter [Sop7]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[6]),
				(Math.abs(topLimits[6])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[6] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP7.getName()).setValue(value);

		// Calculate the value for the parameter [Sop8]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[7]),
				(Math.abs(topLimits[7])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[7] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP8.getName()).setValue(value);

		// Calculate the value for the parameter [Sop9]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(Math.abs(bottomLimits[8]),
				(Math.abs(topLimits[8])));

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[8] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP9.getName()).setValue(value);

		// Factor -1.0, this value can be used to change the direction of the potential scanning
		internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for MPD technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateMPD(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();

		float cellOff[] = new float[9];
		float currents[] = new float[9];
		float times[] = new float[9];
		float topLimits[] = new float[9];
		float bottomLimits[] = new float[9];

		// Caching the parameters [NSteps], [ActiveLimits] and [ActiveCellOff]
		int steps = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
		int activeLimits = (int) technic.getChannelUserParameter(UserParameters.ACTIVELIMITS.getName(), 0).getValue();
		int activeCellOff = (int) technic.getChannelUserParameter(UserParameters.ACTIVECELLOFF.getName(), 0).getValue();

		// Caching the currents of each step
		currents[0] = technic.getChannelUserParameter(UserParameters.I1.getName(), 0).getValue();
		currents[1] = technic.getChannelUserParameter(UserParameters.I2.getName(), 0).getValue();
		currents[2] = technic.getChannelUserParameter(UserParameters.I3.getName(), 0).getValue();
		currents[3] = technic.getChannelUserParameter(UserParameters.I4.getName(), 0).getValue();
		currents[4] = technic.getChannelUserParameter(UserParameters.I5.getName(), 0).getValue();
		currents[5] = technic.getChannelUserParameter(UserParameters.I6.getName(), 0).getValue();
		currents[6] = technic.getChannelUserParameter(UserParameters.I7.getName(), 0).getValue();
		currents[7] = technic.getChannelUserParameter(UserParameters.I8.getName(), 0).getValue();
		currents[8] = technic.getChannelUserParameter(UserParameters.I9.getName(), 0).getValue();

		// Caching all the interval times of this technic
		times[0] = technic.getChannelUserParameter(UserParameters.T1.getName(), 0).getValue();
		times[1] = technic.getChannelUserParameter(UserParameters.T2.getName(), 0).getValue();
		times[2] = technic.getChannelUserParameter(UserParameters.T3.getName(), 0).getValue();
		times[3] = technic.getChannelUserParameter(UserParameters.T4.getName(), 0).getValue();
		times[4] = technic.getChannelUserParameter(UserParameters.T5.getName(), 0).getValue();
		times[5] = technic.getChannelUserParameter(UserParameters.T6.getName(), 0).getValue();
		times[6] = technic.getChannelUserParameter(UserParameters.T7.getName(), 0).getValue();
		times[7] = technic.getChannelUserParameter(UserParameters.T8.getName(), 0).getValue();
		times[8] = technic.getChannelUserParameter(UserParameters.T9.getName(), 0).getValue();

		// Caching active cell off if is checked.
		if (activeCellOff == 1) {
			cellOff[0] = technic.getChannelUserParameter(UserParameters.C1.getName(), 0).getValue();
			cellOff[1] = technic.getChannelUserParameter(UserParameters.C2.getName(), 0).getValue();
			cellOff[2] = technic.getChannelUserParameter(UserParameters.C3.getName(), 0).getValue();
			cellOff[3] = technic.getChannelUserParameter(UserParameters.C4.getName(), 0).getValue();
			cellOff[4] = technic.getChannelUserParameter(UserParameters.C5.getName(), 0).getValue();
			cellOff[5] = technic.getChannelUserParameter(UserParameters.C6.getName(), 0).getValue();
			cellOff[6] = technic.getChannelUserParameter(UserParameters.C7.getName(), 0).getValue();
			cellOff[7] = technic.getChannelUserParameter(UserParameters.C8.getName(), 0).getValue();
			cellOff[8] = technic.getChannelUserParameter(UserParameters.C9.getName(), 0).getValue();
		}

		// Caching active limits if is checked.
		if (activeLimits == 1) {
			// Higher limits
			topLimits[0] = technic.getChannelUserParameter(UserParameters.L1.getName(), 0).getValue();
			topLimits[1] = technic.getChannelUserParameter(UserParameters.L2.getName(), 0).getValue();
			topLimits[2] = technic.getChannelUserParameter(UserParameters.L3.getName(), 0).getValue();
			topLimits[3] = technic.getChannelUserParameter(UserParameters.L4.getName(), 0).getValue();
			topLimits[4] = technic.getChannelUserParameter(UserParameters.L5.getName(), 0).getValue();
			topLimits[5] = technic.getChannelUserParameter(UserParameters.L6.getName(), 0).getValue();
			topLimits[6] = technic.getChannelUserParameter(UserParameters.L7.getName(), 0).getValue();
			topLimits[7] = technic.getChannelUserParameter(UserParameters.L8.getName(), 0).getValue();
			topLimits[8] = technic.getChannelUserParameter(UserParameters.L9.getName(), 0).getValue();

			// Lowest limits
			bottomLimits[0] = technic.getChannelUserParameter(UserParameters.LI1.getName(), 0).getValue();
			bottomLimits[1] = technic.getChannelUserParameter(UserParameters.LI2.getName(), 0).getValue();
			bottomLimits[2] = technic.getChannelUserParameter(UserParameters.LI3.getName(), 0).getValue();
			bottomLimits[3] = technic.getChannelUserParameter(UserParameters.LI4.getName(), 0).getValue();
			bottomLimits[4] = technic.getChannelUserParameter(UserParameters.LI5.getName(), 0).getValue();
			bottomLimits[5] = technic.getChannelUserParameter(UserParameters.LI6.getName(), 0).getValue();
			bottomLimits[6] = technic.getChannelUserParameter(UserParameters.LI7.getName(), 0).getValue();
			bottomLimits[7] = technic.getChannelUserParameter(UserParameters.LI8.getName(), 0).getValue();
			bottomLimits[8] = technic.getChannelUserParameter(UserParameters.LI9.getName(), 0).getValue();
		}

		// Caching the parameter [Interval] and [NPNT]
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float npnt = technic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();

		// Getting the max current of this technic to configure the current range
		// Se verifica con el cond y dep, para saber cual es el rango
		float maxCurrent = Math.max(Math.abs(currents[0]), Math.abs(icond));
		// maxCurrent covers step 1 and both pretreatment currents. VAX1, SOP1, VCON and VDEP are
		// therefore all scaled with one shared gain.
		maxCurrent = Math.max(Math.abs(maxCurrent), Math.abs(idep));

		// Setting the parameter [Nsteps], [ActiveCellOff] and [ActiveLimits]
		internalParameters.get(InternalParameters.NSTEPS.getName()).setValue(steps);
		internalParameters.get(InternalParameters.ACTIVECELLOFF.getName()).setValue(activeCellOff);
		internalParameters.get(InternalParameters.ACTIVELIMITS.getName()).setValue(activeLimits);

		// Setting potential parameters
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				calculatePotentialFromCurrent(currents[0], maxCurrent));
		// Steps 2 to 9 each pick their gain from their own current magnitude through the
		// one-argument overload. Step 1 instead uses the shared maxCurrent range.
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(
				calculatePotentialFromCurrent(currents[1]));
		internalParameters.get(InternalParameters.VAX3.getName()).setValue(
				calculatePotentialFromCurrent(currents[2]));
		internalParameters.get(InternalParameters.VAX4.getName()).setValue(
				calculatePotentialFromCurrent(currents[3]));
		internalParameters.get(InternalParameters.VAX5.getName()).setValue(
				calculatePotentialFromCurrent(currents[4]));
		internalParameters.get(InternalParameters.VAX6.getName()).setValue(
				calculatePotentialFromCurrent(currents[5]));
		internalParameters.get(InternalParameters.VAX7.getName()).setValue(
				calculatePotentialFromCurrent(currents[6]));
		internalParameters.get(InternalParameters.VAX8.getName()).setValue(
				calculatePotentialFromCurrent(currents[7]));
		internalParameters.get(InternalParameters.VAX9.getName()).setValue(
				calculatePotentialFromCurrent(currents[8]));

		// If the limits are activated, we have to set the parameters
		if (activeLimits == 1) {
			// Setting Potential limits if is neccessary
			internalParameters.get(InternalParameters.LIM1.getName()).setValue(topLimits[0] * 1000.0f);
			internalParameters.get(InternalParameters.LIM2.getName()).setValue(topLimits[1] * 1000.0f);
			internalParameters.get(InternalParameters.LIM3.getName()).setValue(topLimits[2] * 1000.0f);
			internalParameters.get(InternalParameters.LIM4.getName()).setValue(topLimits[3] * 1000.0f);
			internalParameters.get(InternalParameters.LIM5.getName()).setValue(topLimits[4] * 1000.0f);
			internalParameters.get(InternalParameters.LIM6.getName()).setValue(topLimits[5] * 1000.0f);
			internalParameters.get(InternalParameters.LIM7.getName()).setValue(topLimits[6] * 1000.0f);
			internalParameters.get(InternalParameters.LIM8.getName()).setValue(topLimits[7] * 1000.0f);
			internalParameters.get(InternalParameters.LIM9.getName()).setValue(topLimits[8] * 1000.0f);

			internalParameters.get(InternalParameters.LID1.getName()).setValue(bottomLimits[0] * 1000.0f);
			internalParameters.get(InternalParameters.LID2.getName()).setValue(bottomLimits[1] * 1000.0f);
			internalParameters.get(InternalParameters.LID3.getName()).setValue(bottomLimits[2] * 1000.0f);
			internalParameters.get(InternalParameters.LID4.getName()).setValue(bottomLimits[3] * 1000.0f);
			internalParameters.get(InternalParameters.LID5.getName()).setValue(bottomLimits[4] * 1000.0f);
			internalParameters.get(InternalParameters.LID6.getName()).setValue(bottomLimits[5] * 1000.0f);
			internalParameters.get(InternalParameters.LID7.getName()).setValue(bottomLimits[6] * 1000.0f);
			internalParameters.get(InternalParameters.LID8.getName()).setValue(bottomLimits[7] * 1000.0f);
			internalParameters.get(InternalParameters.LID9.getName()).setValue(bottomLimits[8] * 1000.0f);
		}

		// Calculate and set the times for each phase of the technique
		internalParameters.get(InternalParameters.TAX1.getName()).setValue(
				redondea(times[0] / interval));
		internalParameters.get(InternalParameters.TAX2.getName()).setValue(
				redondea(times[1] / interval));
		internalParameters.get(InternalParameters.TAX3.getName()).setValue(
				redondea(times[2] / interval));
		internalParameters.get(InternalParameters.TAX4.getName()).setValue(
				redondea(times[3] / interval));
		internalParameters.get(InternalParameters.TAX5.getName()).setValue(
				redondea(times[4] / interval));
		internalParameters.get(InternalParameters.TAX6.getName()).setValue(
				redondea(times[5] / interval));
		internalParameters.get(InternalParameters.TAX7.getName()).setValue(
				redondea(times[6] / interval));
		internalParameters.get(InternalParameters.TAX8.getName()).setValue(
				redondea(times[7] / interval));
		internalParameters.get(InternalParameters.TAX9.getName()).setValue(
				redondea(times[8] / interval));

		// Initial potential, interval time and the number of samples
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				calculatePotentialFromCurrent(currents[0]));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(interval * 1000.0f) / 20.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);
		internalParameters.get(InternalParameters.NPN2.getName()).setValue(steps);

		// Calculate the value for the parameter [Sop1]
		// Bits 0-3
		float value = 0.0f;
		// SOP1 takes its range from the shared maxCurrent, matching the gain used for VAX1. SOP2
		// to SOP9 take their ranges from their own step currents.
		value += calculateCurrentRangeForPOTTech(maxCurrent);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[0] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP1.getName()).setValue(value);

		// Calculate the value for the parameter [Sop2]
		// Bits 0-3
		value = 0;
		value += calculateCurrentRangeForPOTTech(currents[1]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[1] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP2.getName()).setValue(value);

		// Calculate the value for the parameter [Sop3]
		// Bits 0-3
		value = 0f;
		value += calculateCurrentRangeForPOTTech(currents[2]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[2] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP3.getName()).setValue(value);

		// Calculate the value for the parameter [Sop4]
		// Bits 0-3
		value = 0;
		value += calculateCurrentRangeForPOTTech(currents[3]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[3] == 0) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP4.getName()).setValue(value);

		// Calculate the value for the parameter [Sop5]
		// Bits 0-3
		value = 0f;
		value += calculateCurrentRangeForPOTTech(currents[4]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[4] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP5.getName()).setValue(value);

		// Calculate the value for the parameter [Sop6]
		// Bits 0-3
		value = 0f;
		value += calculateCurrentRangeForPOTTech(currents[5]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[5] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP6.getName()).setValue(value);

		// Calculate the value for the parameter [Sop7]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(currents[6]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[6] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP7.getName()).setValue(value);

		// Calculate the value for the parameter [Sop8]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(currents[7]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[7] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP8.getName()).setValue(value);

		// Calculate the value for the parameter [Sop9]
		// Bits 0-3
		value = 0.0f;
		value += calculateCurrentRangeForPOTTech(currents[8]);

		// Bit 15
		// If the cell off is active and the value for it is 0
		if (activeCellOff == 1 && cellOff[8] == 0.0f) {
			value += 0x8000;
		}

		// Bit 12
		// If the limits is not active
		if (activeLimits == 0) {
			value += 0x1000;
		}

		internalParameters.get(InternalParameters.SOP9.getName()).setValue(value);

		// Factor -1.0, this value can be used to change the direction of the current scanning
		internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);

		// Set the range parameters
		internalParameters.get(InternalParameters.C1MN.getName()).setValue(
				calculateCurrentRangeForPOTTech(currents[0]));
		internalParameters.get(InternalParameters.C1MX.getName()).setValue(
				calculateCurrentRangeForPOTTech(currents[0]));

		// Configured pretreatment parameters
		updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal parameters for COUL technique
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCOUL(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		float potential1 = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (potential1 * 1000.0f));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50.0f);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / (interval)) + 1);
		internalParameters.get(InternalParameters.VOST.getName()).setValue(1.0f);

		if (technic.getNumChannels() == 1) {
			internalParameters.get(InternalParameters.VOFF.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(0.0f);
		} else if (technic.getNumChannels() == 2) {
			internalParameters.get(InternalParameters.NPN2.getName()).setValue(
					redondea(time / (interval)) + 1);

			float potential2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();
			internalParameters.get(InternalParameters.VOFF.getName())
					.setValue((int) ((potential2 - potential1) * 1000.0f));
		} else {
			Register.getLogger().debug("Error updating parameters: channels incorrect");
		}

		// update pretreatment parameters
		updateCurrent(technic, internalParameters);
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Setting the technic interval.
		((TechnicImpl) technic).setInterval(interval);
	}

	/**
	 * Update internal pretreatment parameters in a galvanostatic mode
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateGalvanostaticPretreatment(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// update pretreatment timers and potentials
		updatePretreatmentTimers(technic, internalParameters);
		updatePretreatmentPotentials(technic, internalParameters);
	}

	/**
	 * Update internal pretreatment parameters in a potentiometric mode
	 * 
	 * @param technic
	 * @param internalParameters
	 * @param maxCurrent
	 *            max parameter current of the techniques calculated previously
	 * @param icond
	 *            current start of the pretreatment
	 * @param idep
	 *            current deposit of the pretreatment
	 * @throws BusinessException
	 */
	private void updatePotentimetricPretreatment(ITechnic technic,
			Map<String, IParameter> internalParameters, float maxCurrent, float icond, float idep)
			throws BusinessException {
		// update pretreatment timers and currents
		updatePretreatmentTimers(technic, internalParameters);
		updatePretreatmentCurrents(internalParameters, maxCurrent, icond, idep);
	}

	/**
	 * Update internal pretreatment parameters (potential) for a galvanostatic mode
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePretreatmentPotentials(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Pretreatment potentials are scaled by 1000 and truncated toward zero. Example: -0.8
		// gives -800.
		internalParameters.get(InternalParameters.VCON.getName()).setValue(
				(int) (technic.getPretreatmentParameter(UserParameters.ECOND.getName()).getValue() * 1000));
		internalParameters.get(InternalParameters.VDEP.getName()).setValue(
				(int) (technic.getPretreatmentParameter(UserParameters.EDEP.getName()).getValue() * 1000));
	}

	/**
	 * Update internal pretreatment parameters (current) for a potentiometric mode
	 * 
	 * @param internalParameters
	 * @param maxCurrent
	 *            max parameter current of the techniques calculated previously
	 * @param icond
	 *            current start of the pretreatment
	 * @param idep
	 *            current deposit of the pretreatment
	 * @throws BusinessException
	 */
	private void updatePretreatmentCurrents(Map<String, IParameter> internalParameters,
			float maxCurrent, float icond, float idep) throws BusinessException {
		// Both pretreatment currents use the technique's maxCurrent gain, not a gain from their
		// own magnitude.
		internalParameters.get(InternalParameters.VCON.getName()).setValue(
				calculatePotentialFromCurrent(icond, maxCurrent));
		internalParameters.get(InternalParameters.VDEP.getName()).setValue(
				calculatePotentialFromCurrent(idep, maxCurrent));
	}

	/**
	 * Update internal pretreatment parameters (time) for a galvanostatic or potentiometric mode
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePretreatmentTimers(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Each time is multiplied by 50 and truncated. Example: 12.3 gives 615.
		internalParameters.get(InternalParameters.TCON.getName()).setValue(
				(int) (technic.getPretreatmentParameter(UserParameters.TCOND.getName()).getValue() * 50));
		internalParameters.get(InternalParameters.TDEP.getName()).setValue(
				(int) (technic.getPretreatmentParameter(UserParameters.TDEP.getName()).getValue() * 50));
		internalParameters.get(InternalParameters.TEQL.getName()).setValue(
				(int) (technic.getPretreatmentParameter(UserParameters.TEQUIL.getName()).getValue() * 50));
	}

	/**
	 * Update internal current value
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCurrent(ITechnic technic, Map<String, IParameter> internalParameters)
			throws BusinessException {
		// Channel 0 is required, always!
		int currentValue = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 0).getValue();

		// CURRENT 0 leaves the range free from index 0 to 8. Any other value fixes both bounds to
		// it, with values above 8 capped at 8.
		if (currentValue == 0) {
			internalParameters.get(InternalParameters.C1MN.getName()).setValue(0);
			internalParameters.get(InternalParameters.C1MX.getName()).setValue(8);
		} else {
			// Fixed range, limited to 8
			internalParameters.get(InternalParameters.C1MN.getName()).setValue(
					(currentValue > 8) ? 8 : currentValue);
			internalParameters.get(InternalParameters.C1MX.getName()).setValue(
					(currentValue > 8) ? 8 : currentValue);
		}

		// If the node has two channels, then we have to set the rest of the channel parameters
		if (technic.getNumChannels() == 2) {
			// Channel 2's range is read and written only when the technic has two channels.
			// Otherwise C2MN and C2MX keep their previous values.
			currentValue = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 1).getValue();
			if (currentValue == 0) {
				internalParameters.get(InternalParameters.C2MN.getName()).setValue(0);
				internalParameters.get(InternalParameters.C2MX.getName()).setValue(8);
			} else {
				// Fixed range, limited to 8
				internalParameters.get(InternalParameters.C2MN.getName()).setValue(
						(currentValue > 8) ? 8 : currentValue);
				internalParameters.get(InternalParameters.C2MX.getName()).setValue(
						(currentValue > 8) ? 8 : currentValue);
			}
		}
	}

	/**
	 * Update [MOpt] internal parameter of the technic
	 * 
	 * @param parameter
	 * @throws BusinessException
	 */
	private void updateMOpt(IParameter parameter, ITechnic technic) throws BusinessException {
		// Bit 1 is cell on. Bit 5 is standby, set only when cell on is false, so the two never
		// appear together. Bit 0 selects two channels. Example: cell on with two channels gives 3.
		int value = 0;
		// Set to bit 1 if the technique selected is cellON
		if (technic.isCellOn()) {
			value += 2;
		} else if (technic.isStandByPotential()) {
			// Set to bit 5 if the technique is standby potential
			value += 32;
		}

		// If the technic has 2 channels ...
		if (technic.getNumChannels() == 2) {
			// Increment 1 to select the two channels
			value += 1;
		}

		// Set the final value of the parameter.
		parameter.setValue(value);
	}
}
