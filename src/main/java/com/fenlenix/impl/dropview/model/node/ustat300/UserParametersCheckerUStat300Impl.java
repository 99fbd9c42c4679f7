package com.fenlenix.impl.dropview.model.node.ustat300;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object used for the checking the common user parameters for the different
 * techniques
 */
public class UserParametersCheckerUStat300Impl implements IUserParametersChecker {
	/**
	 * One shared instance per process; its error list is reused by every call to checkParameters.
	 */
	private static IUserParametersChecker instance;
	private List<ErrorParameter> incorrectParameters;

	/**
	 * Get an instance of solution
	 * 
	 * @return the object (sigleton pattern)
	 */
	public static IUserParametersChecker getInstance() throws BusinessException {

		// Lazy creation: the first call to getInstance builds the instance, and later calls return
		// the same object.
		if (instance == null) {
			instance = new UserParametersCheckerUStat300Impl();
		}
		return instance;
	}

	/**
	 * Default constructor
	 */
	private UserParametersCheckerUStat300Impl() throws BusinessException {
		incorrectParameters = new ArrayList<ErrorParameter>();
	}

	/**
	 * @see com.fenlenix.dropview.model.node.IUserParametersChecker#checkParameters(ITechnic)
	 */
	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic) throws BusinessException {

		Register.getLogger().debug("Check parameters");
		// The list is shared across calls, so it is emptied first; otherwise errors from the
		// previous technic would be reported again.
		incorrectParameters.clear();

		// Techniques not listed here, such as LSV and the others, fall to default and produce an
		// empty list. AD and COUL are only checked here, not in the per-channel overload.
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
		case LPR:
			checkLPR(technic);
			break;
		case AD:
			checkAD(technic);
			break;
		case MAD:
			checkMAD(technic);
			break;
		case COUL:
			checkCOUL(technic);
			break;
		default:
			break;
		}

		// This is the instance's own list, not a copy. The next checkParameters call clears and
		// refills it, so callers must copy it if they need to keep the results.
		return incorrectParameters;
	}

	/**
	 * Check the user parameter are ok to launch a measure with normal pulse
	 * voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkNPV(ITechnic technic) throws BusinessException {

		float tmod = technic.getCommonUserParameter(
				UserParameters.TMOD.getName()).getValue();
		float tint = technic.getCommonUserParameter(
				UserParameters.TINT.getName()).getValue();
		// Equal values also fail; tmod must be strictly below tint.
		if (tmod >= tint) {
			incorrectParameters.add(new ErrorParameter((UserParameters.TMOD
					.getName()), "tmod must be < tint"));
		}
		checkNscanDependence(technic);
	}

	/**
	 * Check the channel user parameters are ok to launch a measure with normal
	 * pulse voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkNPV(ITechnic technic, int channel) {
		try {
			// The channel count always comes from node 0, whatever node the technic belongs to.
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			// With a single channel or a single scan, nothing is compared. The channel argument is
			// not used: every channel from 1 up is compared against channel 0.
			if (numChannels > 1 && nscans > 1) {
				// ebegin and end should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EEND.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EEND.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EEND
																.getName(), i)
												.getName(),
										"Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok to launch a measure with amperometric detection
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkAD(ITechnic technic) throws BusinessException {
		float interval = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		// Example: interval 0.5 needs T of at least 1.0; T 0.9 is flagged.
		if (time < 2 * interval) {// time must be at least two times interval
			incorrectParameters.add(new ErrorParameter((UserParameters.T
					.getName()), "T must be at least two times Interval"));
		}
		// Points = floor(T / interval) + 1, e.g. T 10, interval 0.1 gives 101. With interval 0 and
		// positive T, the division gives Infinity, which casts to Integer.MAX_VALUE and is flagged
		// as "Interval too small".
		int max = (int)(time / interval) + 1;
		if (max > 65535) {// number of points must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.INTER
					.getName()), "Interval too small"));
		}
	}

	/**
	 * Check the user parameter are ok to launch a measure with differential pulse
	 * voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkDPV(ITechnic technic) throws BusinessException {
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(
				UserParameters.TPULS.getName()).getValue();
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();

		// Flags srate above estep * 1000, e.g. estep 0.01 allows srate up to 10. The check is not
		// mirrored for negative estep here, unlike LSV and LPR.
		if (srate > estep * 1000) {// sampling rate
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too high"));
		}

		// Samples per step = floor(50000 * estep / srate), e.g. estep 0.01, srate 0.1 gives 5000.
		// An srate of 0 gives Infinity, which casts to Integer.MAX_VALUE and reports "Srate too
		// small".
		int max = (int)(50000 * estep / srate);
		if (max > 130000) {// samples per step must be <= 130000
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too small"));
		} else {
			// In the 65000–130000 band, tpuls must be at least 1300 (1300 * 50 = 65000). Example:
			// estep 0.01, srate 0.005 gives 100000 samples, so tpuls 1000 is flagged.
			if (max > 65000 && tpuls * 50 < 65000) // between 65000 and 130000
			// samples per step, the pulse
			// time must be long enough
			{
				incorrectParameters.add(new ErrorParameter(
						(UserParameters.TPULS.getName()), "tpulse too small"));
			}
		}
		checkNscanDependence(technic);
	}
	
	/**
	 * Check the channel user parameters are ok to launch a measure with differential pulse
	 * voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkDPV(ITechnic technic,int channel) {
		try {
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			if (numChannels > 1 && nscans > 1) {
				// ebegin and end should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EEND.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EEND.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EEND
																.getName(), i)
												.getName(),
										"Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok to launch a measure with swv
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkSWV(ITechnic technic) throws BusinessException {
		// SWV has no common-parameter limits of its own; only the cross-channel rule applies.
		checkNscanDependence(technic);
	}

	/**
	 * Check the channel user parameter are ok to launch a measure with swv
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkSWV(ITechnic technic,int channel) {
		try {
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			if (numChannels > 1 && nscans > 1) {
				// ebegin and end should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EEND.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EEND.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EEND
																.getName(), i)
												.getName(),
										"Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok to launch a measure with cyclic voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkCV(ITechnic technic) throws BusinessException {
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();

		// Same limit as DPV: srate may not exceed estep * 1000.
		if (srate > estep * 1000) {// sampling rate
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too high"));
		}

		int max = (int)(50000 * estep / srate);
		// CV allows at most 65535 samples per step, half the DPV ceiling.
		if (max > 65535) {// samples per step must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too small"));
		}

		// If any vertex or ebegin lookup throws, the range check is skipped silently, but the
		// nscan check below still runs.
		try {
			float evtx1 = technic.getCommonUserParameter(
					UserParameters.EVTX1.getName()).getValue();
			float evtx2 = technic.getCommonUserParameter(
					UserParameters.EVTX2.getName()).getValue();
			float ebegin = technic.getCommonUserParameter(
					UserParameters.EBEGIN.getName()).getValue();

			// The vertices may be given in either order; ebegin must lie in the closed range
			// between them. Ebegin equal to a vertex passes.
			if (evtx1 - evtx2 > 0) {
				if (ebegin > evtx1 || ebegin < evtx2) {
					incorrectParameters.add(new ErrorParameter(
							(UserParameters.EBEGIN.getName()),
							"Ebegin must be between [" + evtx1 + ", " + evtx2
									+ "]"));
				}
			} else {
				if (ebegin < evtx1 || ebegin > evtx2) {
					incorrectParameters.add(new ErrorParameter(
							(UserParameters.EBEGIN.getName()),
							"Ebegin must be between [" + evtx1 + ", " + evtx2
									+ "]"));
				}
			}
		} catch (Exception ex) {
		}
		checkNscanDependence(technic);
	}

	/**
	 * Check the channel user parameters are ok to launch a measure with cyclic voltammetry
	 * 
	 * @param technic
	 *            technic to analyze
	 */
	private void checkCV(ITechnic technic, int channel) {
		try {
			float evtx1 =technic.getChannelUserParameter(
					UserParameters.EVTX1.getName(), channel).getValue();
			float evtx2 =technic.getChannelUserParameter(
					UserParameters.EVTX2.getName(), channel).getValue();
			float ebegin = technic.getChannelUserParameter(
					UserParameters.EBEGIN.getName(), channel).getValue();

			// Same closed-range rule as the common check, written with min/max. The message shows
			// the vertices in the order they were entered, not sorted.
			if (ebegin > Math.max(evtx1, evtx2) || ebegin < Math.min(evtx1, evtx2)) {
				incorrectParameters.add(new ErrorParameter(
						(UserParameters.EBEGIN.getName()), "Ebegin must be between ["
								+ evtx1 + ", " + evtx2 + "]"));
			}
			// The ebegin check above runs for the given channel; the equality checks below always
			// compare channels 1.. against channel 0.
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			// For CV the vertices must also match across channels, not only ebegin. There is no
			// eend comparison here.
			if (numChannels > 1 && nscans > 1) {
				// ebegin and vertices should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EVTX1.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EVTX1.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EVTX1
																.getName(), i)
												.getName(),
										"Evtx1 should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EVTX2.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EVTX2.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EVTX2
																.getName(), i)
												.getName(),
										"Evtx2 should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok to launch a measure with LPR
	 * 
	 * @param technic
	 *            user parameter to compare
	 */
	private void checkLPR(ITechnic technic) throws BusinessException {
		// Taking the absolute value lets a negative step pass the same limits as a positive one.
		// Example: estep -0.01 allows srate up to 10.
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		// srate / 1000 > estep is the same bound as srate > estep * 1000 in the CV and DPV checks.
		if (srate / 1000 > estep) {// sampling rate
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too high"));
		}

		int max = (int)(50000 * estep / srate);
		if (max > 65535) {// samples per step must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too small"));
		}
	}

	/**
	 * Check the channel user parameters are ok to launch a measure with LPR
	 * 
	 * @param technic
	 *            user parameter to compare
	 */
	private void checkLPR(ITechnic technic, int channel) {
		try {
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			if (numChannels > 1 && nscans > 1) {
				// ebegin and end should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EEND.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EEND.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EEND
																.getName(), i)
												.getName(),
										"Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok to launch a measurement with LSV
	 * 
	 * @param technic
	 *            technic object to analyze
	 */
	private void checkLSV(ITechnic technic) throws BusinessException {
		// Same limits as LPR, but LSV also runs the nscan check afterwards.
		float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		if (srate / 1000 > estep) {// sampling rate
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too high"));
		}

		int max = (int)(50000 * estep / srate);
		if (max > 65535) {// samples per step must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.SRATE
					.getName()), "Srate too small"));
		}
		checkNscanDependence(technic);
	}

	/**
	 * Check the channel user parameters are ok to launch a measurement with LSV
	 * 
	 * @param technic
	 *            technic object to analyze
	 */
	private void checkLSV(ITechnic technic, int channel) {
		try {
			int numChannels = new ServicesFactoryImpl().getNodesServices()
					.getNode(0).getNumChannels();

			float nscans = technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue();

			if (numChannels > 1 && nscans > 1) {
				// ebegin and end should be the same for all channels with multiples nscans:
				for (int i = 1; i < numChannels; i++) {
					if (technic.getChannelUserParameter(
							UserParameters.EBEGIN.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EBEGIN.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EBEGIN
																.getName(), i)
												.getName(),
										"Ebegin should be the same for all channels with multiple nscans."));
					}
					if (technic.getChannelUserParameter(
							UserParameters.EEND.getName(), 0).getValue() != technic
							.getChannelUserParameter(
									UserParameters.EEND.getName(), i)
							.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										technic
												.getChannelUserParameter(
														UserParameters.EEND
																.getName(), i)
												.getName(),
										"Eend should be the same for all channels with multiple nscans."));
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Check the user parameter are ok with the total duration and points (2
	 * times)
	 * 
	 * @param technic
	 *            user parameter to compare
	 */
	private void check_total_points(ITechnic technic) throws BusinessException {

		float interval = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		
		float repeat = technic.getCommonUserParameter(
				UserParameters.NPNT.getName()).getValue();
		float t[];
		
		// nsteps comes from channel 0 only and must be between 0 and 9, since vTs holds T1..T9; a
		// larger value throws ArrayIndexOutOfBoundsException.
		int nsteps = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue(); //Read nsteps
		t = new float[nsteps];
		
		// Step duration parameters
		UserParameters vTs[] = {UserParameters.T1,
				UserParameters.T2,UserParameters.T3,UserParameters.T4,UserParameters.T5,UserParameters.T6,UserParameters.T7,
				UserParameters.T8,UserParameters.T9};
		// Total time = (sum of the first nsteps durations) * NPNT. Example: T1 2, T2 3, NPNT 4
		// gives 20; with interval 0.5 that is floor(40) + 1 = 41 points.
		float time = 0;
		
		// Sum the step durations of channel 0
		for(int i=0; i<nsteps; i++){
			t[i] = technic.getChannelUserParameter(vTs[i].getName(), 0).getValue();
			time += t[i];
		}
		time = time*repeat;

		// With nsteps 0 the total is 0, so any positive interval is flagged here. The error is
		// reported against T even though it comes from the step times.
		if (time < 2 * interval) {// time must be at least two times interval
			incorrectParameters.add(new ErrorParameter((UserParameters.T
					.getName()), "T must be at least two times Interval"));
		}

		// Same 65535-point ceiling as AD and COUL, applied to the summed duration.
		if ((int)(time / interval) + 1 > 65535) {// number of points must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.INTER
					.getName()), "Interval too small"));
		}
	}

	/**
	 * Check the user parameters are ok to launch a measure with multi amperometry
	 * 
	 * @param technic
	 *            test to analyze
	 * @throws BusinessException
	 * 
	 */
	private void checkMAD(ITechnic technic) throws BusinessException {

		// MAD reuses the point-count rule on the total of all steps times the repeat count.
		check_total_points(technic);
	}

	/**
	 * Check the channel user parameters are ok to launch a measure with multi amperometry
	 * 
	 * @param technic
	 *            test to analyze
	 * @throws BusinessException
	 * 
	 */
	private void checkMAD(ITechnic technic, int channel) throws BusinessException {

		// Every one of the nine limit pairs is read whether or not those steps are used, so all
		// L1..L9 and LI1..LI9 must exist for the channel.
		float lim1 = technic.getChannelUserParameter(UserParameters.L1.getName(), channel).getValue();
		float lim2 = technic.getChannelUserParameter(UserParameters.L2.getName(), channel).getValue();
		float lim3 = technic.getChannelUserParameter(UserParameters.L3.getName(), channel).getValue();
		float lim4 = technic.getChannelUserParameter(UserParameters.L4.getName(), channel).getValue();
		float lim5 = technic.getChannelUserParameter(UserParameters.L5.getName(), channel).getValue();
		float lim6 = technic.getChannelUserParameter(UserParameters.L6.getName(), channel).getValue();
		float lim7 = technic.getChannelUserParameter(UserParameters.L7.getName(), channel).getValue();
		float lim8 = technic.getChannelUserParameter(UserParameters.L8.getName(), channel).getValue();
		float lim9 = technic.getChannelUserParameter(UserParameters.L9.getName(), channel).getValue();
		float lid1 = technic.getChannelUserParameter(UserParameters.LI1.getName(), channel).getValue();
		float lid2 = technic.getChannelUserParameter(UserParameters.LI2.getName(), channel).getValue();
		float lid3 = technic.getChannelUserParameter(UserParameters.LI3.getName(), channel).getValue();
		float lid4 = technic.getChannelUserParameter(UserParameters.LI4.getName(), channel).getValue();
		float lid5 = technic.getChannelUserParameter(UserParameters.LI5.getName(), channel).getValue();
		float lid6 = technic.getChannelUserParameter(UserParameters.LI6.getName(), channel).getValue();
		float lid7 = technic.getChannelUserParameter(UserParameters.LI7.getName(), channel).getValue();
		float lid8 = technic.getChannelUserParameter(UserParameters.LI8.getName(), channel).getValue();
		float lid9 = technic.getChannelUserParameter(UserParameters.LI9.getName(), channel).getValue();

		// Each L value must be strictly greater than its LI partner; equal values fail. A failing
		// pair adds two errors, one on each parameter, so it can be highlighted from both sides.
		if (lim1 <= lid1) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L1.getName()), "Lim1 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI1.getName()), "Lim1 < too high"));
		}
		if (lim2 <= lid2) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L2.getName()), "Lim2 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI2.getName()), "Lim2 < too high"));
		}
		if (lim3 <= lid3) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L3.getName()), "Lim3 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI3.getName()), "Lim3 < too high"));
		}
		if (lim4 <= lid4) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L4.getName()), "Lim4 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI4.getName()), "Lim4 < too high"));
		}
		if (lim5 <= lid5) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L5.getName()), "Lim5 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI5.getName()), "Lim5 < too high"));
		}
		if (lim6 <= lid6) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L6.getName()), "Lim6 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI6.getName()), "Lim6 < too high"));
		}
		if (lim7 <= lid7) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L7.getName()), "Lim7 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI7.getName()), "Lim7 < too high"));
		}
		if (lim8 <= lid8) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L8.getName()), "Lim8 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI8.getName()), "Lim8 < too high"));
		}
		if (lim9 <= lid9) {
			incorrectParameters.add(new ErrorParameter((UserParameters.L9.getName()), "Lim9 > too low"));
			incorrectParameters.add(new ErrorParameter((UserParameters.LI9.getName()), "Lim9 < too high"));
		}
	}

	/**
	 * this method check the user parameter are ok to launch a measurement with coulometry
	 */
	private void checkCOUL(ITechnic technic) throws BusinessException {
		float interval = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		// Same duration rules as AD: T of at least twice the interval, and at most 65535 points.
		if (time < 2 * interval) {// time must be at least two times interval
			incorrectParameters.add(new ErrorParameter((UserParameters.T
					.getName()), "T must be at least two times Interval"));
		}
		if ((int)(time / interval) + 1 > 65535) {// number of points must be <= 65535
			incorrectParameters.add(new ErrorParameter((UserParameters.INTER
					.getName()), "Interval too small"));
		}
	}

	/**
	 * Check the channel user parameters of the given technic
	 * 
	 * @param technic
	 *            test to analyze
	 * @param channel
	 *            channel to analyze
	 * @throws BusinessException
	 * 
	 */
	@Override
	public List<ErrorParameter> checkParameters(ITechnic technic,int channel) throws BusinessException {

		Register.getLogger().debug("Check parameters");
		// Shares and clears the same list as the common overload, so the two overloads' results
		// cannot be held at the same time without copying.
		incorrectParameters.clear();

		// AD and COUL have no per-channel rules and return an empty list here. MAD is the only
		// case whose BusinessException is not caught inside the check.
		switch (technic.getTechniqueID().getTechnic()) {
		case LSV:
			checkLSV(technic,channel);
			break;
		case CV:
			checkCV(technic,channel);
			break;
		case SWV:
			checkSWV(technic,channel);
			break;
		case DPV:
			checkDPV(technic,channel);
			break;
		case NPV:
			checkNPV(technic,channel);
			break;
		case LPR:
			checkLPR(technic,channel);
			break;
		case MAD:
			checkMAD(technic,channel);
			break;
		default:
			break;
		}
		
		return incorrectParameters;
	}

	// With two channels and several scans, both channels must share the same parameter values
	private void checkNscanDependence(ITechnic technic) throws BusinessException {
		// Applies only when node 0 has exactly two channels. Unlike the per-channel checks, it
		// compares every channel parameter, not just the potentials.
		if (new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels() == 2) {
			if (technic.getCommonUserParameter(
					UserParameters.NSCANS.getName()).getValue() > 1) {
				// Each parameter of channel 0 must be found in channel 1's list by indexOf, which
				// uses IParameter.equals. If it is not found, get(-1) throws, and the exception
				// leaves checkParameters.
				List<IParameter> list1 = technic.getChannelUserParameters(0);
				List<IParameter> list2 = technic.getChannelUserParameters(1);
				Iterator<IParameter> it1 = list1.iterator();
				while (it1.hasNext()) {
					IParameter curParam = it1.next();

					IParameter curParam2 = list2.get(list2
							.indexOf(curParam));
					// One error is added for every differing parameter, so the same NSCANS message
					// can appear several times in the result.
					if (curParam.getValue() != curParam2.getValue()) {
						incorrectParameters
								.add(new ErrorParameter(
										UserParameters.NSCANS.getName(),
										"Nscans can only be 1 if channels have diferent conditions"));
					}
				}
			}
		}
	}
}
