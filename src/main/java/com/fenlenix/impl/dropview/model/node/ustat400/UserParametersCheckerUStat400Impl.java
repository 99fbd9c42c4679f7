/*
 * Validates the parameters a user entered for a measuring technique and reports each broken limit
 * as an ErrorParameter that names the offending parameter. A single, lazily created instance keeps
 * one error list. Each public checkParameters call clears that list, dispatches on the technique
 * ID to a technique-specific private check that appends errors, and returns the same list. The
 * one-argument entry checks common parameters such as sweep rate against step, and the channel
 * entry checks per-channel settings. Some checks scale currents into potentials with a fixed range
 * table, and some compare channels after asking the node services for node 0's channel count.
 */
package com.fenlenix.impl.dropview.model.node.ustat400;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Class to check the minimum conditions to be accomplished by the parameters
 * introduced by the user to make a valid measure.
 */
public class UserParametersCheckerUStat400Impl implements IUserParametersChecker {

	/**
	 * Created on the first getInstance call and shared after that. It stays null if construction
	 * throws, so the next call tries again.
	 */
	private static IUserParametersChecker instance = null;
	/**
	 * Accumulator shared by every check method; the checks only append to it. Each public
	 * checkParameters clears it first and returns this very object, so a caller that keeps results
	 * across calls must copy them before calling again.
	 */
	private List<ErrorParameter> incorrectParameters;
	/**
	 * Localised message texts, looked up by key in the DPV, CV, LSV and SWV checks. A key absent
	 * from the bundle makes getString throw MissingResourceException.
	 */
	private ResourceBundle messages;

	private UserParametersCheckerUStat400Impl () throws BusinessException {
		super();
		// The bundle is loaded before the list is created; a BusinessException raised here reaches
		// the getInstance caller unchanged.
		this.messages = PersistenceUtils.getInstance().getMessages();
		this.incorrectParameters = new ArrayList<ErrorParameter>();
	}

	/**
	 * Returns a reference to the single instance of the class.
	 * @return A reference to {@link IUserParametersChecker} object
	 * @throws BusinessException if the instance cannot be created
	 */
	public static IUserParametersChecker getInstance () throws BusinessException {
		// Lazy creation: the constructor runs only while no instance is stored.
		if (UserParametersCheckerUStat400Impl.instance == null) {
			UserParametersCheckerUStat400Impl.instance = new UserParametersCheckerUStat400Impl();
		}
		return UserParametersCheckerUStat400Impl.instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.IUserParametersChecker#checkParameters(
	 * com.fenlenix.dropview.model.technic.ITechnic)
	 */
	@Override
	public List<ErrorParameter> checkParameters (final ITechnic ITechnic) throws BusinessException {
		// The list is cleaning for next time usage if not the last time usage
		// is kept
		this.incorrectParameters.clear();
		// Only four techniques have a common-parameter check in this switch. Each of those methods
		// appends to incorrectParameters instead of returning its own errors.
		switch (ITechnic.getTechniqueID().getTechnic()) {
			case LSV:
				// Check the right parameters for voltammetry technique
				this.checkLSV(ITechnic);
				break;

			case CV:
				this.checkCV(ITechnic); // Check the right parameters for
										// voltammetry technique
				break;

			case SWV:
				this.checkSWV(ITechnic); // Check the right parameters for
											// voltammetry technique
				break;

			case DPV:
				this.checkDPV(ITechnic); // Check the right parameters for
											// voltammetry technique
				break;

			// Any other technique adds no error: the exception naming it is caught at once and
			// printed, and the cleared list is returned.
			default:
				try {
					throw new RuntimeException("UserParamtersCheckerUStat400Impl::checkParamters(ITechnic), unexpected technic " + ITechnic.getTechniqueID().getTechnic());
				} catch (final Exception e) {
					e.printStackTrace();
				}
		}
		// The returned object is the shared field; it is empty when every check passed.
		return this.incorrectParameters;
	}

	/**
	 * Sampling rule: t must cover at least two intervals, and the sample count, t / inter plus
	 * one, must fit in 65535. The galvanostatic pretreatment check follows.
	 */
	private void checkZRA (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t < 2 * inter) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t must be at least two times Interval"));
		}
		// Example: t = 100 with inter = 0.001 gives 100001 samples, so INTER is flagged as too
		// small.
		if (((int) (t / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * Works in potential terms: every current is scaled by one factor, picked from the largest
	 * magnitude among ICOND, IDEP, IVTX1 and IVTX2. The scaled begin, vertices, step and rate then
	 * go through the same limits as a potential sweep.
	 */
	private void checkCP (final ITechnic ITechnic) throws BusinessException {
		final float icond = (ITechnic.getPretreatmentParameter(UserParameters.ICOND.getName())).getValue();
		final float idep = (ITechnic.getPretreatmentParameter(UserParameters.IDEP.getName())).getValue();
		final float ibegin = ITechnic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		final float ivtx1 = ITechnic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
		final float ivtx2 = ITechnic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
		final float istep = ITechnic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		final float israte = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		// IBEGIN is not part of the range choice, so a begin current larger than every vertex and
		// pretreatment current is still scaled by their factor.
		final float maxcurr = Math.max(Math.max(Math.abs(icond), Math.abs(idep)), Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));
		final float ebegin = this.calculatePotentialFromCurrent(ibegin, maxcurr);
		final float evtx1 = this.calculatePotentialFromCurrent(ivtx1, maxcurr);
		final float evtx2 = this.calculatePotentialFromCurrent(ivtx2, maxcurr);
		final float estep = this.calculatePotentialFromCurrent(istep, maxcurr);
		final float srate = this.calculatePotentialFromCurrent(israte, maxcurr);

		// difference is the distance from zero to the farther vertex, the value the step-size
		// limits are measured against.
		final float difference = Math.max(Math.abs(evtx1), Math.abs(evtx2));

		// Begin must lie inside the closed range between the two vertices, whatever their order.
		if ((ebegin > Math.max(evtx1, evtx2)) || (ebegin < Math.min(evtx1, evtx2))) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(), "Ibegin value must be betwen Evtx1 and Evtx2"));
		}

		// A rate above 1000 times the step is too high; step 2 with rate 3000 gives 3 > 2 and is
		// flagged.
		if ((srate / 1000) > estep) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}
		// 50000 * step / rate must fit in 65535. Step 10 with rate 5 gives 100000 and is flagged.
		// A zero rate with a positive step gives infinity, which the int cast turns into
		// Integer.MAX_VALUE, so it is flagged too.
		if (((int) (50000 * estep / srate)) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}
		// With the next three checks, the step must satisfy difference / 4000 <= step <=
		// difference / 10 and 1 <= step <= 500. With difference 1000 that leaves 1 to 100. One
		// step value can add two ISTEP errors at once.
		if ((4000 * estep) < difference) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if ((10 * estep) > difference) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}
		if (estep < 1) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (estep > 500) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}

		// The timer, potentiometric pretreatment and two-channel nscan checks run after the sweep
		// limits and append to the same list.
		this.checkPretreatmentTimers(ITechnic);
		this.checkPotentimetricPretreatment(ITechnic);
		this.checkNscanDependence(ITechnic);
	}

	/**
	 * Only pretreatment checks apply: the timer check runs once directly and once more through
	 * checkGalvanostaticPretreatment.
	 */
	private void checkPSAF (final ITechnic ITechnic) throws BusinessException {
		this.checkPretreatmentTimers(ITechnic);
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	private void checkFP (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		// t is multiplied by 1000 before the comparison, so t = 1 with inter = 600 fails because
		// 1000 < 1200.
		if ((t * 1000) < (2 * inter)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		// The sample count here is t * 1000 / inter + 1. For example, t = 100 with inter = 1 gives
		// 100001 and flags INTER.
		if (((int) (t * 1000 / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkPretreatmentTimers(ITechnic);
		this.checkPotentimetricPretreatment(ITechnic);
	}

	/**
	 * The interval time must strictly exceed modulation plus pulse time. With tmod 50 and tpuls
	 * 20, tint must be above 70, and tint 70 itself is flagged.
	 */
	private void checkNDPV (final ITechnic ITechnic) throws BusinessException {
		final float tmod = ITechnic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		final float tpuls = ITechnic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		final float tint = ITechnic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		if (tint <= (tmod + tpuls)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.TINT.getName(), "tint must be > tmod + tpul"));
		}

		// Pretreatment is checked before the two-channel nscan comparison; both only append.
		this.checkGalvanostaticPretreatment(ITechnic);

		this.checkNscanDependence(ITechnic);
	}

	/**
	 * Channel variant: when node 0 reports several channels and NSCANS exceeds 1, every channel
	 * from 1 on must share channel 0's EBEGIN and EEND. Each mismatch is reported under that
	 * channel parameter's own name.
	 */
	private void checkNDPV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			// A fresh ServicesFactoryImpl is built on each call to read node 0's channel count.
			nchannels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				// Channel 0 is the reference, so the comparison starts at channel 1.
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception nsex) {
			// Any exception, such as a failing node or parameter lookup, ends the check silently
			// and keeps the errors already added.
			return;
		}
	}

	/**
	 * Modulation time must be strictly below interval time, so equal values are flagged.
	 */
	private void checkNPV (final ITechnic ITechnic) throws BusinessException {
		final float tmod = ITechnic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		final float tint = ITechnic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		if (tmod >= tint) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmod must be < tint"));
		}

		this.checkGalvanostaticPretreatment(ITechnic);

		this.checkNscanDependence(ITechnic);
	}

	/**
	 * Same EBEGIN and EEND channel-agreement check as the NDPV channel variant; an exception ends
	 * it silently.
	 */
	private void checkNPV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			// The channel count comes from node 0 through a new factory on every call, just as in
			// the other channel variants.
			nchannels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception nsex) {
			return;
		}
	}

	/**
	 * Same t versus interval rule as checkZRA, but followed by the timer and potentiometric
	 * pretreatment checks instead of the galvanostatic one.
	 */
	private void checkZCP (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t < 2 * inter) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t be at least two times Interval"));
		}
		if (((int) (t / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkPretreatmentTimers(ITechnic);
		this.checkPotentimetricPretreatment(ITechnic);
	}

	/*
	 * PSAG Potentiostatic Sampling Amperometry - Galvanostatic Sampling
	 * Coulometry PSAF Potentiometric Sampling Coulometry - Fixed Current
	 */
	private void checkPSAG (final ITechnic ITechnic) throws BusinessException {
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * As in checkFP, t is scaled by 1000 before it is compared with inter, but the follow-up
	 * pretreatment check is the galvanostatic one.
	 */
	private void checkFA (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if ((t * 1000) < (2 * inter)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		if (((int) ((t * 1000) / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * Times are compared after scaling by 50, and one period, 1 / freq, is scaled by 50000. The
	 * second test is therefore tmod < 1000 / freq.
	 */
	private void checkACV (final ITechnic ITechnic) throws BusinessException {
		final float tmodul = ITechnic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
		final float freq = ITechnic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
		final float tinterv = ITechnic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

		final float tmodul_check = tmodul * 50;
		final float tinterv_check = tinterv * 50;
		// Example: freq 10 gives 5000, so tmod 50 (2500) is flagged and tmod 100 (5000) passes
		// because the comparison is strict. A zero frequency gives infinity, which raises the
		// error for any finite tmod.
		final float tpuls_check = (1 / freq) * 50000;

		// Equal modulation and interval times are flagged as well.
		if (tmodul_check >= tinterv_check) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmodul should be < tinterv"));
		}
		if (tpuls_check > tmodul_check) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "Modulation time too short for this frequency"));
		}

		this.checkGalvanostaticPretreatment(ITechnic);

		this.checkNscanDependence(ITechnic);
	}

	/**
	 * Same EBEGIN and EEND channel-agreement check as the NDPV channel variant; an exception ends
	 * it silently.
	 */
	private void checkACV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			nchannels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();

			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			// Runs only when node 0 has more than one channel and more than one scan is requested.
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception nsex) {
			return;
		}
	}

	/**
	 * Current-sweep counterpart of checkCP: the scaling factor comes from the largest magnitude
	 * among ICOND, IEND, IDEP and IBEGIN, and begin and end take the place of the two vertices.
	 */
	private void checkLSP (final ITechnic ITechnic) throws BusinessException {
		final float icond = (ITechnic.getPretreatmentParameter(UserParameters.ICOND.getName())).getValue();
		final float idep = (ITechnic.getPretreatmentParameter(UserParameters.IDEP.getName())).getValue();
		final float ibegin = ITechnic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
		final float iend = ITechnic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
		final float istep = ITechnic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
		final float israte = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		final float maxcurr = Math.max(Math.max(Math.abs(icond), Math.abs(iend)), Math.max(Math.abs(idep), Math.abs(ibegin)));
		final float ebegin = this.calculatePotentialFromCurrent(ibegin, maxcurr);
		final float eend = this.calculatePotentialFromCurrent(iend, maxcurr);
		final float estep = this.calculatePotentialFromCurrent(istep, maxcurr);
		final float srate = this.calculatePotentialFromCurrent(israte, maxcurr);

		// difference is the larger distance of either end from zero.
		final float difference = Math.max(Math.abs(ebegin), Math.abs(eend));

		// Both ends are scaled by the same factor, so equal begin and end currents are caught
		// here; the error is reported on EBEGIN.
		if (ebegin == eend) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin and Eend must have different values"));
		}

		// The rate and step limits match those of checkCP and are applied to the scaled values.
		if ((srate / 1000) > estep) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}
		if (((int) (50000 * estep / srate)) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}

		if ((4000 * estep) < difference) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if ((10 * estep) > difference) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}
		if (estep < 1) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
		}
		if (estep > 500) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
		}

		// The follow-up checks append after the sweep errors.
		this.checkPretreatmentTimers(ITechnic);
		this.checkPotentimetricPretreatment(ITechnic);
		this.checkNscanDependence(ITechnic);
	}

	/**
	 * The t_run versus interval rule, with no 1000 factor: t_run 10 with inter 6 fails because 10
	 * < 12.
	 */
	private void checkPOT (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t_run = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t_run < (inter * 2)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		if (((int) (t_run / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkPretreatmentTimers(ITechnic);
		this.checkPotentimetricPretreatment(ITechnic);
	}

	/**
	 * Scales currentValue by 1 / gain. The gain is chosen from the smallest entry of baseCur that
	 * still exceeds current, or from the entry equal to it; only current picks the range.
	 */
	private float calculatePotentialFromCurrent (final float currentValue, final float current) {
		float myExternalRe;
		int positionCurrent = 0;
		final float gains[] = new float[] { 1000, 100, 10, 1, (float) 0.1, (float) 0.01,
				(float) 0.001, (float) 0.0001, (float) 0.00001, (float) 0.000001 };
		final float baseCur[] = new float[] { 2000000, 200000, 20000, 2000, 200, 20, 2, (float) 0.2,
				(float) 0.02, (float) 0.002 };

		// Example: current 5 passes the entries down to 20 at index 5 and stops at 2, giving gain
		// 0.01 and a factor of about 100. Current 200 stops on the equal entry at index 4, giving
		// a factor of 10.
		for (int i = 0; i < baseCur.length; i++) {
			// Save the position of the smallest reference current range
			// higher than the current parameter introduced
			if (baseCur[i] > current) {
				positionCurrent = i;
			}
			// If values are equal the range is the one of the parameter
			// introduced
			else if (baseCur[i] == current) {
				positionCurrent = i;
				break;
			}
			// baseCur is ordered from major to minor value. The remaining
			// values are lower
			else {
				break;
			}
		}
		// Ranges below 0.2 share index 7: current 0 reaches index 9 and is clamped, giving a
		// factor of about 10000. A current above 2000000 breaks on the first entry and keeps index
		// 0, giving a factor of 0.001.
		if (positionCurrent > 7) {
			positionCurrent = 7;
		}
		// gains and baseCur line up by index, and only indices 0 to 7 can reach this line.
		myExternalRe = 1 / gains[positionCurrent];
		return myExternalRe * currentValue;
	}

	/**
	 * Only pretreatment checking applies to this technique.
	 */
	private void checkPAD (final ITechnic ITechnic) throws BusinessException {
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * Same t versus interval rule and galvanostatic follow-up as checkZRA and checkCOUL; t 5 with
	 * inter 3 is flagged because 5 < 6.
	 */
	private void checkAD (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t < 2 * inter) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		if (((int) (t / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkGalvanostaticPretreatment(ITechnic);
	}

	private void checkDPV (final ITechnic ITechnic) throws BusinessException {
		// All checks sit inside one try. An exception, including MissingResourceException for an
		// absent key, skips the remaining checks, is printed, and leaves the earlier errors in the
		// list.
		try {
			final float estep = ITechnic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
			final float tpuls = ITechnic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
			final float srate = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

			// The rate may be at most 1000 times the step, so step 5 allows rates up to 5000.
			if (srate > estep * 1000) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("error.srate.too.high")));
			}

			// The step count 50000 * step / rate has two thresholds. Above 130000 the rate is too
			// small. Between 65000 and 130000, tpuls * 50 must reach 65000, that is tpuls 1300.
			// Step 5 with rate 2 gives 125000, so tpuls 1000 is flagged and tpuls 1300 passes.
			if ((int) (50000 * estep / srate) > 130000) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("error.srate.too.small")));
			} else if (((int) (50000 * estep / srate) > 65000) && ((tpuls * 50) < 65000)) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.TPULS.getName(), this.messages.getString("error.tpulse.too.small")));
			}

			this.checkGalvanostaticPretreatment(ITechnic);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Channel variant for DPV; an exception while reading NSCANS is printed, and the method
	 * returns normally.
	 */
	private void checkDPV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			nchannels = 1;
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception nsex) {
			nsex.printStackTrace();
		}
	}

	private void checkSWV (final ITechnic ITechnic) throws BusinessException {
		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * Channel variant for SWV. Its mismatch texts come from the bundle, and exceptions are printed
	 * rather than thrown.
	 */
	private void checkSWV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {

			nchannels = 1;
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), this.messages.getString("error.ebegin.same.all.channels")));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), this.messages.getString("error.eend.same.all.channels")));
					}
				}
			}
		} catch (final Exception nsex) {
			nsex.printStackTrace();
		}
	}

	/**
	 * The rate limits run outside the try, so a missing key or parameter there leaves this method
	 * and checkParameters by exception. Failures in the begin-range check below are only printed
	 * and logged.
	 */
	private void checkCV (final ITechnic ITechnic) throws BusinessException {
		final float estep = ITechnic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		final float srate = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// Same bounds as DPV's first check: the rate may be at most 1000 times the step. The next
		// test needs 50000 * step / rate at most 65535, so step 1 with rate 0.5 gives 100000 and
		// is flagged as too small.
		if (srate > estep * 1000) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("errorsweepratehigh")));
		}
		if ((int) (50000 * estep / srate) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("errorsweepratesmall")));
		}

		try {
			// The begin range is checked on channel 0 only.
			final float evtx1 = ((ITechnic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0)).getValue());
			final float evtx2 = ((ITechnic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0)).getValue());
			final float ebegin = ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
			// The branch picks which vertex is the upper bound. evtx1 10 with evtx2 -5 accepts
			// begin in [-5, 10]. Equal vertices take the else branch, where only a begin equal to
			// them passes.
			if ((evtx1 - evtx2) > 0) {
				if ((ebegin > evtx1) || (ebegin < evtx2)) {
					// The message lists the vertices in input order, not sorted.
					this.incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), this.messages.getString("error.ebegin.between") + " [" + evtx1 + " ... " + evtx2 + "]"));
				}
			} else {
				if ((ebegin < evtx1) || (ebegin > evtx2)) {
					this.incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), this.messages.getString("error.ebegin.between") + " [" + evtx1 + " ... " + evtx2 + "]"));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Register.getLogger().debug("UserParametersCheckerUStat400Impl::checkCV() Exception: " + e.getMessage());
			Register.getLogger().debug("");
		}
	}

	/**
	 * The per-channel begin range uses min and max, so vertex order does not matter. The error is
	 * filed under the plain EBEGIN name, not the channel parameter's own name.
	 */
	private void checkCV (final ITechnic ITechnic, final int i) {
		try {
			final float evtx1 = (ITechnic.getChannelUserParameter(UserParameters.EVTX1.getName(), i)).getValue();
			final float evtx2 = (ITechnic.getChannelUserParameter(UserParameters.EVTX2.getName(), i)).getValue();
			final float ebegin = (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i)).getValue();

			if ((ebegin > Math.max(evtx1, evtx2)) || (ebegin < Math.min(evtx1, evtx2))) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
			}
			int nchannels;
			nchannels = 1;
			final float nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EVTX1.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EVTX1.getName(), j).getName(), "Evtx1 should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EVTX2.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EVTX2.getName(), j).getName(), "Evtx2 should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception e) {
			// Exceptions are printed and swallowed, keeping any errors already added.
			e.printStackTrace();
		}
	}

	/**
	 * The step is taken as an absolute value, so a negative step gets the same rate limits as its
	 * magnitude. A rate above 1000 times the step, or a step count above 65535, is flagged.
	 */
	private void checkLPR (final ITechnic ITechnic) throws BusinessException {
		final float estep = Math.abs(ITechnic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		final float srate = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if ((srate / 1000) > estep) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
		}
		if (((int) (50000 * estep / srate)) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
		}
	}

	/**
	 * Same limits as checkLPR, with localised messages. Any exception, including a missing key, is
	 * printed and ends the method without error.
	 */
	private void checkLSV (final ITechnic ITechnic) throws BusinessException {
		try {
			final float estep = Math.abs(ITechnic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
			final float srate = ITechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

			if ((srate / 1000) > estep) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("error.srate.too.high")));
			}
			if (((int) (50000 * estep / srate)) > 65535) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), this.messages.getString("error.srate.too.small")));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same EBEGIN and EEND channel-agreement check as the NDPV channel variant; an exception ends
	 * it silently.
	 */
	private void checkLPR (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			nchannels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception nsex) {
			return;
		}
	}

	/**
	 * Channel variant for LSV; exceptions are printed, not thrown.
	 */
	private void checkLSV (final ITechnic ITechnic, final int i) {
		int nchannels;
		float nscans;

		try {
			nchannels = 1;
			nscans = ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

			if ((nchannels > 1) && (nscans > 1)) {
				for (int j = 1; j < nchannels; j++) {
					if (ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EBEGIN.getName(), j).getName(), "Ebegin should be the same for all channels with multiple nscans."));
					}
					if (ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getValue()) {
						this.incorrectParameters.add(new ErrorParameter(ITechnic.getChannelUserParameter(UserParameters.EEND.getName(), j).getName(), "Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The total run time is the sum of the first NSTEPS step durations from channel 0, multiplied
	 * by the common NPNT value. It is then held to the same rules as a single t: at least two
	 * intervals and at most 65535 samples.
	 */
	private void check_total_points (final ITechnic ITechnic) throws BusinessException {
		final UserParameters[] vTs = { UserParameters.T1, UserParameters.T2, UserParameters.T3, UserParameters.T4, UserParameters.T5, UserParameters.T6, UserParameters.T7, UserParameters.T8, UserParameters.T9 };
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float nscans = ITechnic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();
		// NSTEPS must lie between 0 and 9. Larger values index past vTs and throw
		// ArrayIndexOutOfBoundsException, and negative ones make the allocation throw
		// NegativeArraySizeException. Zero gives a total of 0, which is flagged whenever inter is
		// positive.
		final int nsteps = (int) ITechnic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
		final float[] t = new float[nsteps];
		float sum_time = 0;

		for (int i = 0; i < nsteps; i++) {
			t[i] = (ITechnic.getChannelUserParameter(vTs[i].getName(), 0)).getValue();
			sum_time += t[i];
		}

		// Example: steps 1 and 2 with NPNT 3 give 9, and inter 0.5 passes both checks with 19
		// samples.
		sum_time *= nscans;
		if (sum_time < (2 * inter)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		if (((int) (sum_time / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * The MAD and MPD common checks are both this total-points check.
	 */
	private void checkMAD (final ITechnic ITechnic) throws BusinessException {
		this.check_total_points(ITechnic);
	}

	private void checkMPD (final ITechnic ITechnic) throws BusinessException {
		this.check_total_points(ITechnic);
	}

	/**
	 * For each of the nine pairs on channel i, the L value must be strictly above its LI
	 * counterpart. A pair that is equal or inverted adds two errors, one on each member, so up to
	 * eighteen errors can result.
	 */
	private void checkMAD (final ITechnic ITechnic, final int i) throws BusinessException {
		final float limit1 = (ITechnic.getChannelUserParameter(UserParameters.L1.getName(), i)).getValue();
		final float limit2 = (ITechnic.getChannelUserParameter(UserParameters.L2.getName(), i)).getValue();
		final float limit3 = (ITechnic.getChannelUserParameter(UserParameters.L3.getName(), i)).getValue();
		final float limit4 = (ITechnic.getChannelUserParameter(UserParameters.L4.getName(), i)).getValue();
		final float limit5 = (ITechnic.getChannelUserParameter(UserParameters.L5.getName(), i)).getValue();
		final float limit6 = (ITechnic.getChannelUserParameter(UserParameters.L6.getName(), i)).getValue();
		final float limit7 = (ITechnic.getChannelUserParameter(UserParameters.L7.getName(), i)).getValue();
		final float limit8 = (ITechnic.getChannelUserParameter(UserParameters.L8.getName(), i)).getValue();
		final float limit9 = (ITechnic.getChannelUserParameter(UserParameters.L9.getName(), i)).getValue();

		final float invlimit1 = (ITechnic.getChannelUserParameter(UserParameters.LI1.getName(), i)).getValue();
		final float invlimit2 = (ITechnic.getChannelUserParameter(UserParameters.LI2.getName(), i)).getValue();
		final float invlimit3 = (ITechnic.getChannelUserParameter(UserParameters.LI3.getName(), i)).getValue();
		final float invlimit4 = (ITechnic.getChannelUserParameter(UserParameters.LI4.getName(), i)).getValue();
		final float invlimit5 = (ITechnic.getChannelUserParameter(UserParameters.LI5.getName(), i)).getValue();
		final float invlimit6 = (ITechnic.getChannelUserParameter(UserParameters.LI6.getName(), i)).getValue();
		final float invlimit7 = (ITechnic.getChannelUserParameter(UserParameters.LI7.getName(), i)).getValue();
		final float invlimit8 = (ITechnic.getChannelUserParameter(UserParameters.LI8.getName(), i)).getValue();
		final float invlimit9 = (ITechnic.getChannelUserParameter(UserParameters.LI9.getName(), i)).getValue();

		// Equality counts as a violation, so L1 = LI1 = 0.5 is flagged.
		if ((limit1 <= invlimit1)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L1.getName(), "Lim1 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI1.getName(), "Lim1 < too high"));
		}
		if ((limit2 <= invlimit2)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L2.getName(), "Lim2 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI2.getName(), "Lim2 < too high"));
		}
		if ((limit3 <= invlimit3)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L3.getName(), "Lim3 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI3.getName(), "Lim3 < too high"));
		}
		if ((limit4 <= invlimit4)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L4.getName(), "Lim4 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI4.getName(), "Lim4 < too high"));
		}
		if ((limit5 <= invlimit5)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L5.getName(), "Lim5 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI5.getName(), "Lim5 < too high"));
		}
		if ((limit6 <= invlimit6)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L6.getName(), "Lim6 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI6.getName(), "Lim6 < too high"));
		}
		if ((limit7 <= invlimit7)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L7.getName(), "Lim7 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI7.getName(), "Lim7 < too high"));
		}
		if ((limit8 <= invlimit8)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L8.getName(), "Lim8 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI8.getName(), "Lim8 < too high"));
		}
		if ((limit9 <= invlimit9)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L9.getName(), "Lim9 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI9.getName(), "Lim9 < too high"));
		}

	}

	/**
	 * Same rule as the MAD channel check: each Lk must exceed LIk on channel i, or both members
	 * get an error. With no try here, lookup failures reach the caller.
	 */
	private void checkMPD (final ITechnic ITechnic, final int i) throws BusinessException {
		final float limit1 = ITechnic.getChannelUserParameter(UserParameters.L1.getName(), i).getValue();
		final float limit2 = ITechnic.getChannelUserParameter(UserParameters.L2.getName(), i).getValue();
		final float limit3 = ITechnic.getChannelUserParameter(UserParameters.L3.getName(), i).getValue();
		final float limit4 = ITechnic.getChannelUserParameter(UserParameters.L4.getName(), i).getValue();
		final float limit5 = ITechnic.getChannelUserParameter(UserParameters.L5.getName(), i).getValue();
		final float limit6 = ITechnic.getChannelUserParameter(UserParameters.L6.getName(), i).getValue();
		final float limit7 = ITechnic.getChannelUserParameter(UserParameters.L7.getName(), i).getValue();
		final float limit8 = ITechnic.getChannelUserParameter(UserParameters.L8.getName(), i).getValue();
		final float limit9 = ITechnic.getChannelUserParameter(UserParameters.L9.getName(), i).getValue();

		final float invlimit1 = ITechnic.getChannelUserParameter(UserParameters.LI1.getName(), i).getValue();
		final float invlimit2 = ITechnic.getChannelUserParameter(UserParameters.LI2.getName(), i).getValue();
		final float invlimit3 = ITechnic.getChannelUserParameter(UserParameters.LI3.getName(), i).getValue();
		final float invlimit4 = ITechnic.getChannelUserParameter(UserParameters.LI4.getName(), i).getValue();
		final float invlimit5 = ITechnic.getChannelUserParameter(UserParameters.LI5.getName(), i).getValue();
		final float invlimit6 = ITechnic.getChannelUserParameter(UserParameters.LI6.getName(), i).getValue();
		final float invlimit7 = ITechnic.getChannelUserParameter(UserParameters.LI7.getName(), i).getValue();
		final float invlimit8 = ITechnic.getChannelUserParameter(UserParameters.LI8.getName(), i).getValue();
		final float invlimit9 = ITechnic.getChannelUserParameter(UserParameters.LI9.getName(), i).getValue();

		if ((limit1 <= invlimit1)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L1.getName(), "Lim1 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI1.getName(), "Lim1 < too high"));
		}
		if ((limit2 <= invlimit2)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L2.getName(), "Lim2 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI2.getName(), "Lim2 < too high"));
		}
		if ((limit3 <= invlimit3)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L3.getName(), "Lim3 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI3.getName(), "Lim3 < too high"));
		}
		if ((limit4 <= invlimit4)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L4.getName(), "Lim4 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI4.getName(), "Lim4 < too high"));
		}
		if ((limit5 <= invlimit5)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L5.getName(), "Lim5 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI5.getName(), "Lim5 < too high"));
		}
		if ((limit6 <= invlimit6)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L6.getName(), "Lim6 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI6.getName(), "Lim6 < too high"));
		}
		if ((limit7 <= invlimit7)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L7.getName(), "Lim7 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI7.getName(), "Lim7 < too high"));
		}
		if ((limit8 <= invlimit8)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L8.getName(), "Lim8 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI8.getName(), "Lim8 < too high"));
		}
		if ((limit9 <= invlimit9)) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.L9.getName(), "Lim9 > too low"));
			this.incorrectParameters.add(new ErrorParameter(UserParameters.LI9.getName(), "Lim9 < too high"));
		}
	}

	/**
	 * t versus interval rule: t 5 with inter 3 fails because 5 < 6, and the sample count t / inter
	 * + 1 must stay within 65535.
	 */
	private void checkCOUL (final ITechnic ITechnic) throws BusinessException {
		final float inter = ITechnic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float t = ITechnic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		if (t < 2 * inter) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
		}
		if (((int) (t / inter) + 1) > 65535) {
			this.incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
		}

		this.checkGalvanostaticPretreatment(ITechnic);
	}

	/**
	 * Delegates to checkPretreatmentTimers. checkPotentimetricPretreatment does the same, so both
	 * kinds of pretreatment share the timer rules.
	 */
	private void checkGalvanostaticPretreatment (final ITechnic ITechnic) throws BusinessException {
		this.checkPretreatmentTimers(ITechnic);
	}

	private void checkPotentimetricPretreatment (final ITechnic ITechnic) throws BusinessException {
		this.checkPretreatmentTimers(ITechnic);
	}

	private void checkPretreatmentTimers (final ITechnic ITechnic) throws BusinessException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.IUserParametersChecker#checkParameters(
	 * com.fenlenix.dropview.model.technic.ITechnic, int)
	 */
	@Override
	public List<ErrorParameter> checkParameters (final ITechnic ITechnic, final int Channel) throws BusinessException {
		// Channel entry point: it clears the shared list, passes Channel on to the channel
		// variants of ten techniques, and returns the empty list for any other technique.
		Register.getLogger().debug("Check parameters");
		// The list is cleaning for next time usage if not the last time usage
		// is kept
		this.incorrectParameters.clear();

		switch (ITechnic.getTechniqueID().getTechnic()) {
			case LSV:
				// Check the right parameters for voltammetry technique
				this.checkLSV(ITechnic, Channel);
				break;

			case CV:
				this.checkCV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case SWV:
				this.checkSWV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case DPV:
				this.checkDPV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case NPV:
				this.checkNPV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case NDPV:
				this.checkNDPV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case ACV:
				this.checkACV(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			case LPR:
				this.checkLPR(ITechnic, Channel); // Check the right parameters
													// for voltammetry
													// technique
				break;

			// Unlike the voltammetry variants, the MAD and MPD channel checks have no try, so
			// lookup failures reach this method's caller.
			case MAD:
				this.checkMAD(ITechnic, Channel); // Check the right parameters
													// for amperometry
													// technique
				break;

			case MPD:
				this.checkMPD(ITechnic, Channel); // Check the right parameters
													// for amperometry
													// technique
				break;

			default:
				break;
		}

		return this.incorrectParameters;
	}

	/**
	 * With two channels and more than one scan, every channel-0 parameter must equal its match in
	 * channel 1. Each differing pair adds an NSCANS error, so several differences give several
	 * identical entries.
	 */
	private void checkNscanDependence (final ITechnic ITechnic) throws BusinessException {
		List<IParameter> ChannelParameters;
		List<IParameter> ChannelSubparameters;
		IParameter ITechnicSubparameter;
		IParameter ITechnicParameter;

		// There is this restriction only for 2 channels equipment
		if (((new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels() != 2) || !(ITechnic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue() > 1)) {
			return;
		}

		ChannelParameters = ITechnic.getChannelUserParameters(0);
		ChannelSubparameters = ITechnic.getChannelUserParameters(1);
		for (final Iterator<IParameter> it = ChannelParameters.iterator(); it.hasNext();) {
			ITechnicParameter = it.next();
			// The match is found through indexOf, which uses the parameters' equals. A channel-0
			// parameter with no match gives index -1, and get then throws
			// IndexOutOfBoundsException.
			ITechnicSubparameter = ChannelSubparameters.get(ChannelSubparameters.indexOf(ITechnicParameter));
			if (ITechnicParameter.getValue() != ITechnicSubparameter.getValue()) {
				this.incorrectParameters.add(new ErrorParameter(UserParameters.NSCANS.getName(), "Nscans can only be 1 if channels have diferent conditions"));
			}
		}
	}

}
