/*
 * Checks the user-entered parameters of a measurement technic and returns the problems it finds as
 * ErrorParameter entries, each naming the offending parameter and carrying a message. A single
 * lazily created instance holds one shared error list. Each public checkParameters call clears
 * that list, runs the checks and returns the same list object. The single-argument variant
 * switches on the technic enum to a per-technic method that reads common or pretreatment values as
 * floats and appends an entry for each broken rule. The channel variant checks one channel's start
 * potential against its vertices and against channel 0.
 */
package com.fenlenix.impl.dropview.model.node.multistat;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.ArrayList;
import java.util.List;

public class UserParametersCheckerMultiStatImpl implements IUserParametersChecker {

	private static IUserParametersChecker instance;
	/**
	 * Shared by every call and returned as-is, so a list a caller got earlier is emptied and
	 * refilled by the next checkParameters call on this instance.
	 */
	private List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();

	private UserParametersCheckerMultiStatImpl() throws BusinessException {

	}

	/**
	 * The instance is created on the first call; every later call returns that same object and so
	 * the same error list.
	 */
	public static IUserParametersChecker getInstance() throws BusinessException {
		if (instance == null) {
			instance = new UserParametersCheckerMultiStatImpl();
		}
		return instance;
	}

	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic)
			throws BusinessException {
		Register.getLogger().debug("Check parameters");
		// Clearing first is needed because every check only appends; without it, errors from the
		// previous technic would be reported again.
		incorrectParameters.clear();

		// Technics that reach the default branch get no checks and an empty list back.
		switch (technic.getTechniqueID().getTechnic()) {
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
			case LPR:
				checkLPR(technic);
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
			default:
				break;
		}
		return incorrectParameters;
	}
	
	
	/**
	 * T and INTER are compared in the same unit. The point count is floor(t/interval)+1 and must
	 * not exceed 65535; for example t=10 and interval=0.0001 give 100001 points, so "Interval too
	 * small" is added. Both errors can be added in one call.
	 */
	private void checkZRA(ITechnic technic)throws BusinessException{
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
		if (time < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t must be at least two times Interval"));
		}
		int points_cha = (int) (time / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		checkGalvanostaticPretreatment(technic);
	}
	

	/**
	 * The largest magnitude among icond, idep, ivtx1 and ivtx2 (ibegin is not included) selects
	 * one scale factor. Every current is then scaled by it, so the sweep limits below compare
	 * values in a single unit.
	 */
	private void checkCP(ITechnic technic) throws BusinessException {

		// icond,idep, ibegin, ivtx1, ivtx2, istep, srate
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float ivtx1 = technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
		float ivtx2 = technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// Calculamos valor convertido a I
		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(idep)), Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));
		
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		float evtx1 = calculatePotentialFromCurrent(ivtx1, maxCurrent);
		float evtx2 = calculatePotentialFromCurrent(ivtx2, maxCurrent);
		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);		

		// The step must lie between diference/4000 and diference/10 and also within [1, 500]. For
		// example, estep=2 with diference=1000 passes both ratio checks, since 8000 ≥ 1000 and 20
		// ≤ 1000.
		float diference = Math.max(Math.abs(evtx1), Math.abs(evtx2));

		if (ebegin > Math.max(evtx1, evtx2) || ebegin < Math.min(evtx1, evtx2)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(), "Ibegin value must be betwen Evtx1 and Evtx2"));
		}
		// srate may be at most 1000 times estep; for example estep=2 with srate=3000 gives 3 > 2
		// and is rejected.
		if ((srate / 1000) > estep) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}
		// The quotient is truncated to int before the comparison; estep=1 with srate=0.5 gives
		// 100000 > 65535, so srate is too small.
		if ((int) ((50000 * estep) / srate) > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}
		if (((4000) * estep) < diference) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (((10) * estep) > diference) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}
		if (estep < 1) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (estep > 500) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);

	}
		
	/**
	 * Both calls end in checkPretreatmentTimers, so the timer check runs twice for this technic.
	 */
	private void checkPSAF(ITechnic technic)throws BusinessException {
		checkPretreatmentTimers(technic);
		checkGalvanostaticPretreatment(technic);			
	}
	
	/**
	 * T is multiplied by 1000 before it is compared with INTER, unlike ZRA/POT/AD/COUL. For
	 * example T=2 and interval=0.01 give 200000 points and "Interval too small"; T=2 and
	 * interval=1500 give 2000 < 3000 and the T error.
	 */
	private void checkFP(ITechnic technic)throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
		// Converting s to ms
		if ((t_run * 1000) < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		int points_cha = (int) ((t_run * 1000) / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		
				
		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
		
	}
	
	/**
	 * The comparison is strict, so tmod=50, tpuls=50 and tint=100 is rejected.
	 */
	private void checkNDPV(ITechnic technic)throws BusinessException {
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
		if (tint <= (tmod + tpuls)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.TINT.getName(), "tint must be > tmod + tpul"));			
		}
		
		checkGalvanostaticPretreatment(technic);		
	}
	
	/**
	 * tmod must be strictly less than tint; equal values are reported.
	 */
	private void checkNPV(ITechnic technic)throws BusinessException {
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
		if (tmod >= tint) {
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmod must be < tint"));			
		}
		
		checkGalvanostaticPretreatment(technic);
	}
	
	/**
	 * Same rules as ZRA, with no unit conversion between T and INTER, followed by the
	 * potentiometric pretreatment check.
	 */
	private void checkZCP(ITechnic technic)throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
		if (t < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t be at least two times Interval"));
		}
		int points_cha = (int) (t / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		
		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}
	
	private void checkPSAG(ITechnic technic)throws BusinessException {
		checkGalvanostaticPretreatment(technic);
	}
	
	/**
	 * Same unit handling as FP: T is scaled by 1000 before both the minimum-length check and the
	 * point count.
	 */
	private void checkFA(ITechnic technic)throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if ((time * 1000) < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}

		int points_cha = (int) ((time * 1000) / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		
		checkGalvanostaticPretreatment(technic);		
	}
	
	/**
	 * Scaling tmod and tint by 50 leaves their comparison unchanged. tpuls_check is 50000/freq, so
	 * the second rule requires tmod ≥ 1000/freq: freq=10 needs tmod ≥ 100, and tmod=50 is
	 * rejected. A freq of 0 makes the float division yield Infinity, so that error is added.
	 */
	private void checkACV(ITechnic technic)throws BusinessException {
		float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
		float tmodul_check = 50 * tmodul;
		float tinterv_check = 50 * tint;
		float tpuls_check = (1 / freq) * 50000;
		if (tmodul_check >= tinterv_check) {
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmodul should be < tinterv"));
		}

		if (tpuls_check > tmodul_check) {
			incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "Modulation time too short for this frequency"));
		}
		
		checkGalvanostaticPretreatment(technic);
		
	}
	
	/**
	 * Uses the same scaling and step rules as CP. Here the scale factor comes from icond, idep,
	 * ibegin and iend, and diference is the larger of |ebegin| and |eend|.
	 */
	private void checkLSP(ITechnic technic)throws BusinessException {
		// icond,idep, ibegin, iend, istep, srate
		float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
		float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
		float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		float iend = technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
		float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// Calculamos valor convertido a I
		float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(iend)), Math.max(Math.abs(idep), Math.abs(ibegin)));
		
		float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
		float eend = calculatePotentialFromCurrent(iend, maxCurrent);
		float estep = calculatePotentialFromCurrent(istep, maxCurrent);
		float srate = calculatePotentialFromCurrent(israte, maxCurrent);		

		float diference = Math.max(Math.abs(ebegin), Math.abs(eend));

		// Both values are scaled by the same factor, so this exact float equality holds exactly
		// when ibegin equals iend.
		if (ebegin == eend) {
			incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(), "Ebegin and Eend must have different values"));
		}
		if ((srate / 1000) > estep) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}
		if ((int) ((50000 * estep) / srate) > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}
		if (((4000) * estep) < diference) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (((10) * estep) > diference) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}
		if (estep < 1) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (estep > 500) {
			incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}
		checkPretreatmentTimers(technic); 
		checkPotentimetricPretreatment(technic);
		
	}

	/**
	 * Same rules as ZRA: T and INTER are compared without conversion, and the point count
	 * floor(T/INTER)+1 must stay within 65535.
	 */
	private void checkPOT(ITechnic technic)throws BusinessException {

		// Time interval ->
		// Intervalo (Interv)
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t_run < (interval * 2)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}

		int points_cha = (int) (t_run / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		checkPretreatmentTimers(technic);
		checkPotentimetricPretreatment(technic);
	}

	/**
	 * Scans ranges from largest to smallest, advancing r1 while the range exceeds maxCurrent. It
	 * stops at the first range not above it, keeping that index only on an exact match. So r1 is
	 * the smallest range still ≥ maxCurrent, capped at 7. Example: maxCurrent=150 stops at 20 with
	 * r1=4, gain 0.1, so value 150 returns 1500. maxCurrent=0 reaches r1=9, which the cap turns
	 * into 7, multiplying by 10000. Above 2000000, r1 stays 0 and the value is divided by 1000.
	 */
	private float calculatePotentialFromCurrent(float value, float maxCurrent) {
		float[] ranges = { 2000000, 200000, 20000, 2000, 200, 20, 2, 0.2f, 0.02f, 0.002f };
		float[] gains = { 1000, 100, 10, 1, 0.1f, 0.01f, 0.001f, 0.0001f, 1e-5f, 1e-6f };
		int r1 = 0;
							
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i]>maxCurrent) {															
				r1=i;							
			} else if(ranges[i]==maxCurrent){
				r1=i;
				break;
			}else{
				break;
			}
		}		
		
		if (r1 > 7) {
			r1 = 7;
		}
					
		return 1f / gains[r1] * value;
	
	}

	private void checkPAD(ITechnic technic)throws BusinessException {
		checkGalvanostaticPretreatment(technic);
	}

	private void checkAD(ITechnic technic)throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (time < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}

		int points_cha = (int) (time / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		
		checkGalvanostaticPretreatment(technic);
		
		
	}

	/**
	 * The ratio 50000*estep/srate is checked in tiers. Above 130000 the rate is rejected outright.
	 * Between 65000 and 130000 it is accepted only if tpuls*50 ≥ 65000, that is tpuls ≥ 1300.
	 * Example: estep=2 and srate=1 give 100000, so tpuls=1000 (50000) adds "tpulse too small".
	 */
	private void checkDPV(ITechnic technic)throws BusinessException {
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if (srate > (estep * 1000)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}

		if ((int) ((50000 * estep) / srate) > 130000) {

			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));

		} else if ((int) ((50000 * estep) / srate) > 65000) {

			if (tpuls * 50 < 65000) {
				incorrectParameters.add(new ErrorParameter(UserParameters.TPULS.getName(), "tpulse too small"));
			}

		}
		checkGalvanostaticPretreatment(technic);
		
	}

	private void checkSWV(ITechnic technic)throws BusinessException {
		checkGalvanostaticPretreatment(technic);
	
	}

	/**
	 * estep is not made absolute here, unlike LSV and LPR. The vertex block accepts either vertex
	 * order, since the first branch handles evtx1 above evtx2 and the else branch the reverse.
	 * Equal vertices force ebegin to equal them.
	 */
	private void checkCV(ITechnic technic)throws BusinessException {
		float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if (srate > (estep * 1000)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}

		if ((int) ((50000 * estep) / srate) > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}

		// Any exception while reading the vertex or start values, such as for a technic without
		// them, skips the range check silently; the srate errors above are kept.
		try {
			float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
			float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
			float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();

			if (evtx1 - evtx2 > 0) {
				if (ebegin > evtx1 || ebegin < evtx2) {
					incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
							"Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
				}
			} else {
				if (ebegin < evtx1 || ebegin > evtx2) {
					incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
							"Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
				}
			}

		} catch (Exception ex) {
			// Without vertex parameters
		}
	}

	/**
	 * The per-channel form uses min/max instead of branching on vertex order, so either order is
	 * accepted. Exceptions are swallowed in the same way as in the common-parameter CV check.
	 */
	private void checkCV(ITechnic technic, int channel) {

		try {
			float evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), channel).getValue();
			float evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), channel).getValue();
			float ebegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channel).getValue();

			if (ebegin > Math.max(evtx1, evtx2) || ebegin < Math.min(evtx1, evtx2)) {
				incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
						"Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
			}

		} catch (Exception ex) {
			// Without vertex parameters
		}

	}

	/**
	 * The step is taken as an absolute value, so a negative step is checked by its magnitude
	 * against srate.
	 */
	private void checkLPR(ITechnic technic)throws BusinessException {
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if ((srate / 1000) > estep) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}

		if ((int) ((50000 * estep) / srate) > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}
	}

	/**
	 * Same two srate rules as LPR, with no pretreatment check afterwards.
	 */
	private void checkLSV(ITechnic technic)throws BusinessException {
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if ((srate / 1000) > estep) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}

		if ((int) ((50000 * estep) / srate) > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}

	}

	/**
	 * Same interval and point-count rules as ZRA and AD, followed by the galvanostatic
	 * pretreatment check.
	 */
	private void checkCOUL(ITechnic technic)throws BusinessException {
		float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (time < (2 * interval)) {
			incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}

		int points_cha = (int) (time / interval);
		if (points_cha + 1 > 65535) {
			incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		
		checkGalvanostaticPretreatment(technic);
	}

	/**
	 * Both pretreatment variants delegate to the same timer check, so the two are interchangeable
	 * for the technics that call them.
	 */
	private void checkGalvanostaticPretreatment(ITechnic technic) throws BusinessException {
		checkPretreatmentTimers(technic);
	}

	private void checkPotentimetricPretreatment(ITechnic technic)throws BusinessException {
		checkPretreatmentTimers(technic);
		
	}

	private void checkPretreatmentTimers(ITechnic technic) throws BusinessException {
	

	}

	/**
	 * Only CV gets a technic-specific check here. The channel-offset rule runs for every technic:
	 * channel and channel-0 EBEGIN are multiplied by 1000 and may differ by at most 2048. For
	 * example, 0.0 and 2.5 give 2500 and are reported. Channel 0 itself always gives 0.
	 */
	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic, int channel) throws BusinessException {

		Register.getLogger().debug("Check parameters");
		incorrectParameters.clear();
		
		//EBEGIN
		switch (technic.getTechniqueID().getTechnic()) {

			case CV:
				checkCV(technic, channel);
				break;		
			default:
				break;
		}

		float ebeginCH = 0;
		float ebeginCH0 = 0;
		// Only a BusinessException while reading the start values is caught and logged, skipping
		// the offset check. Any other exception leaves the method.
		try {
			ebeginCH0 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
			ebeginCH = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channel).getValue();
			if (Math.abs((ebeginCH - ebeginCH0) * 1000) > 2048) {
				incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
						"Potential offset between channels must not be higher than 2.048V"));
			}
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}

		return incorrectParameters;

	}

}
