/*
 * Validates the user-entered values of a technique and reports each broken rule as an
 * ErrorParameter that names the parameter and gives a message. Callers get the single shared
 * checker from getInstance and call one of the two checkParameters methods. The first reads the
 * technique kind and hands off to a private check method, which fetches common user parameters by
 * name, compares them and appends errors. The second checks the values of one channel and the
 * distance of its Ebegin from channel 0. Both clear and refill one shared error list and return
 * that same list, so its contents hold only until the next check call.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that check if user parameters are correct
 * 
 */
public class UserParametersCheckerMultiStatPImpl implements IUserParametersChecker {

    /**
     * Created lazily by getInstance and then reused, so every caller shares one checker and one
     * error list.
     */
    private static IUserParametersChecker instance = null;

    /**
     * Holds the errors of the current check. Each checkParameters call clears it first and each
     * private check method appends to it, so entries follow the order in which the tests run.
     */
    private List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();

    /**
     * Private so that instances come only from getInstance; the body does no work.
     */
    private UserParametersCheckerMultiStatPImpl() throws BusinessException {

    }

    /**
     * Get Instance of the checker
     * 
     * @return the checker instance
     * @throws BusinessException
     */
    public static IUserParametersChecker getInstance() throws BusinessException {
        // The checker is built on the first call only; later calls return the same object.
        if (instance == null) {
            instance = new UserParametersCheckerMultiStatPImpl();
        }
        return instance;
    }

    /**
     * checks parameters
     * 
     * @param technic
     */
    @Override
    public List<ErrorParameter> checkParameters(ITechnic technic) throws BusinessException {
        Register.getLogger().debug("Check parameters");
        // Clearing here drops the errors of the previous call, which would otherwise be returned
        // again because the same list object is reused.
        incorrectParameters.clear();
        // A technique with no case here adds nothing, so the returned list is empty for it. A null
        // technique from getTechnic() makes this enum switch throw NullPointerException.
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
        }

        // The caller receives the shared field itself, not a copy, and the next check on this
        // instance clears and refills it.
        return incorrectParameters;
    }

    /**
     * Check parameters of technic ZRA
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkZRA(ITechnic technic) throws BusinessException {
        float interv_par = 0.0f;
        float timeramd_par = 0.0f;
        interv_par = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        timeramd_par = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
        // Both values are compared in the same unit here; for example, an interval of 0.1 needs a
        // t of at least 0.2.
        if (timeramd_par < (2 * interv_par)) {
            incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "t must be at least two times Interval"));
        }
        // The point count is t divided by the interval, truncated, plus one. For example, t = 10
        // with an interval of 0.0001 gives 100000 + 1, which is above 65535, so the interval is
        // flagged.
        if ((int) ((timeramd_par) / interv_par) + 1 > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of technic NDPV
     * 
     * @param technic
     * @throws BusinessException
     */

    private void checkNDPV(ITechnic technic) throws BusinessException {
        float tmod_par = 0.0f;
        float tpulse_par = 0.0f;
        float tint_par = 0.0f;

        tmod_par = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        tpulse_par = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
        tint_par = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
        // The interval time must be strictly greater than the modulation and pulse times added
        // together. For example, tmod 10, tpulse 20 and tint 30 fail, because 30 is not greater
        // than 30.
        if (tint_par <= tmod_par + tpulse_par) {
            incorrectParameters.add(new ErrorParameter(UserParameters.TINT.getName(), "tint must be > tmod + tpul"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Checks parameters of NPV technic
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkNPV(ITechnic technic) throws BusinessException {

        float tmod_par = 0.0f;
        float tint_par = 0.0f;

        tmod_par = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        tint_par = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
        // Equal tmod and tint are rejected too, since the test uses >=.
        if (tmod_par >= tint_par) {
            incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmod must be < tint"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of technic FA
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkFA(ITechnic technic) throws BusinessException {
        float intervFA = 0.0f;
        float timeFA = 0.0f;
        intervFA = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        timeFA = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
        // Unlike AD, ZRA and COUL, T is scaled by 1000 before it is compared with the interval.
        // For example, T = 1 with an interval of 10 compares 1000 against 20 and passes.
        if ((1000 * timeFA) < (2 * intervFA)) {
            incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
        }
        // With T = 1 and an interval of 10 the count is 1000 / 10 + 1 = 101. An interval of 0.01
        // with the same T gives 100001, which is above 65535 and is flagged.
        if ((int) ((1000 * timeFA) / intervFA) + 1 > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of technic ACV
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkACV(ITechnic technic) throws BusinessException {
        float tmodul_par = 0.0f;
        float tinterv_par = 0.0f;
        float freq_par = 0.0f;
        float tmodul_check = 0.0f;
        float tinterv_check = 0.0f;
        float tpuls_check = 0.0f;

        tmodul_par = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        freq_par = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
        tinterv_par = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

        // Both times are scaled by the same factor of 50, so the comparison below gives the same
        // result as comparing the raw values.
        tmodul_check = 50 * tmodul_par;
        tinterv_check = 50 * tinterv_par;
        // The pulse value is 50000 divided by the frequency; for example, a frequency of 100 gives
        // 500.
        tpuls_check = (1 / freq_par) * 50000;

        // This rule and the frequency rule below both report against TMOD, so one bad TMOD can
        // produce two entries.
        if (tmodul_check >= tinterv_check) {
            incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "tmodul should be < tinterv"));
        }

        // With a frequency of 100 the pulse value is 500. A modulation time of 5 (scaled to 250)
        // is flagged, while 10 (scaled to 500) passes because the test is strictly greater. A zero
        // frequency gives an infinite pulse value, which is flagged for any finite modulation
        // time.
        if (tpuls_check > tmodul_check) {
            incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(), "Modulation time too short for this frequency"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of technic PAD
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkPAD(ITechnic technic) throws BusinessException {
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of technic AD
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkAD(ITechnic technic) throws BusinessException {
        float intervAD = 0.0f;
        float timeAD = 0.0f;
        intervAD = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        timeAD = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
        // AD applies the same two rules as ZRA, with T and the interval in the same unit. For
        // example, T = 5 with an interval of 2 compares 5 against 4 and passes, and 5 / 2
        // truncated to 2, plus 1, gives 3 points.
        if (timeAD < (2 * intervAD)) {
            incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
        }
        if ((int) ((timeAD) / intervAD) + 1 > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of DPV technic
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkDPV(ITechnic technic) throws BusinessException {
        float estep_par = 0.0f;
        float tpulse_par = 0.0f;
        float srate_par = 0.0f;
        estep_par = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
        tpulse_par = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
        srate_par = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        // The scan rate may not exceed the step times 1000; for example, a step of 0.005 allows a
        // rate of up to 5.
        if (srate_par > estep_par * 1000) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
        }
        // The ratio step * 50000 / rate is truncated to an int; for a step of 0.005 and a rate of
        // 5 it is 50. Above 130000 the rate is flagged outright. From 65001 to 130000 the pulse
        // time is checked instead: tpulse * 50 must reach 65000, so a tpulse of 1300 or more
        // passes.
        if ((int) ((estep_par * 50000) / srate_par) > 130000) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
        }
        else if ((int) ((estep_par * 50000) / srate_par) > 65000) {
            if (tpulse_par * 50 < 65000) {
                incorrectParameters.add(new ErrorParameter(UserParameters.TPULS.getName(), "tpulse too small"));
            }
        }
        checkGalvanostaticPretreatment(technic);

    }

    /**
     * Check parameters of SWV technic
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkSWV(ITechnic technic) throws BusinessException {
        checkGalvanostaticPretreatment(technic);
    }

    /**
     * Check parameters of CV technic
     * 
     * @param technic
     * @throws BusinessException
     */
    private void checkCV(ITechnic technic) throws BusinessException {
        // The step keeps its sign here, unlike LSV and LPR, where its absolute value is taken.
        float estep_par = 0.0f, srate_par = 0.0f, ebegin_par = 0.0f, evtx1_par = 0.0f, evtx2_par = 0.0f;
        estep_par = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();

        srate_par = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        if (srate_par > estep_par * 1000) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
        }
        // The limit here is the single value 65535, not the two-tier 65000/130000 scheme that DPV
        // uses.
        if ((int) ((estep_par * 50000) / srate_par) > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
        }
        // The rate errors found above are already in the list, so they stay there even when
        // reading the vertices fails.
        try {
            evtx1_par = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
            evtx2_par = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
            ebegin_par = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
            // The allowed Ebegin range runs from the lower vertex to the higher one, whichever
            // vertex is given first. For example, with vertices 0.5 and -0.5, an Ebegin of 0.6 is
            // flagged and 0.2 passes.
            if (evtx1_par - evtx2_par > 0) {
                if (ebegin_par > evtx1_par || ebegin_par < evtx2_par) {
                    incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
                            "Ebegin must be between [" + evtx1_par + ", " + evtx2_par + "]"));

                }
            } else {
                // When the two vertices are equal this branch applies, and Ebegin must equal them
                // exactly. In both branches the message lists the vertices in the order they were
                // given.
                if (ebegin_par < evtx1_par || ebegin_par > evtx2_par) {
                    incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
                            "Ebegin must be between [" + evtx1_par + ", " + evtx2_par + "]"));

                }
            }
        } catch (Exception e) {
            // vertex parameters unavailable: skip the Ebegin range check
        }
    }

    /**
     * Check parameters of technic CV
     * 
     * @param technic
     * @param channelId
     */
    private void checkCV(ITechnic technic, int channelId) {
        float evtx1_par = 0.0f;
        float evtx2_par = 0.0f;
        float ebegin_par = 0.0f;
        // Values are read per channel rather than as common parameters. Any exception while
        // reading or comparing is swallowed, so a channel that lacks these parameters reports no
        // Ebegin error.
        try {
            evtx1_par = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), channelId).getValue();
            evtx2_par = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), channelId).getValue();
            ebegin_par = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channelId).getValue();

            // Using max and min gives, in a single test, the same range as the two branches of the
            // common CV check.
            if (ebegin_par > Math.max(evtx1_par, evtx2_par) || ebegin_par < Math.min(evtx1_par, evtx2_par)) {
                incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Ebegin must be between [" + evtx1_par
                        + ", " + evtx2_par + "]"));
            }
        } catch (Exception e) {
            // vertex parameters unavailable: skip the Ebegin range check
        }

    }

    /**
     * Check parameters of LPR technic
     * 
     * @param technic
     * @throws BusinessException
     */

    private void checkLPR(ITechnic technic) throws BusinessException {
        float estep_par = 0.0f;
        float srate_par = 0.0f;
        // Taking the absolute value holds a negative step to the same limits as a positive one.
        estep_par = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        srate_par = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

        // Dividing the rate by 1000 gives the same limit as rate > step * 1000 in CV and DPV. For
        // example, a step of 0.002 with a rate of 3 gives 0.003 > 0.002 and is flagged.
        if (srate_par / 1000 > estep_par) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
        }
        // For a step of 0.002 and a rate of 3 the ratio is 100 / 3, truncated to 33, far below
        // 65535. A rate of 0.001 would give 100000 and be flagged.
        if ((int) ((estep_par * 50000) / srate_par) > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));

        }
    }

    /**
     * checks parameters of LSV technic
     * 
     * @param technic
     */
    private void checkLSV(ITechnic technic) throws BusinessException {
        float estep_par = 0.0f;
        float srate_par = 0.0f;
        // LSV applies the same two rate rules as LPR, with the step also taken as an absolute
        // value.
        estep_par = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        srate_par = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        if (srate_par / 1000 > estep_par) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
        }
        if ((int) ((estep_par * 50000) / srate_par) > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
        }
    }

    /**
     * Check parameters of COUL technic
     * 
     * @param technic
     * @throws BusinessException
     */

    private void checkCOUL(ITechnic technic) throws BusinessException {
        float intervAD = 0.0f;
        float timeAD = 0.0f;
        intervAD = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        timeAD = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
        // COUL applies the same two rules as AD, in the same units: T must be at least twice the
        // interval, and T / interval + 1 must not exceed 65535.
        if (timeAD < (2 * intervAD)) {
            incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(), "T must be at least two times Interval"));
        }
        if ((int) ((timeAD) / intervAD) + 1 > 65535) {
            incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(), "Interval too small"));
        }
        checkGalvanostaticPretreatment(technic);
    }

    private void checkGalvanostaticPretreatment(ITechnic technic) throws BusinessException {
    }

    /**
     * Check parameters between channels
     * 
     * @param technic
     * @param channelId
     * 
     * @throws BusinessException
     */

    @Override
    public List<ErrorParameter> checkParameters(ITechnic technic, int channelId) throws BusinessException {
        Register.getLogger().debug("Check parameters");

        // This also clears the shared list, so errors from an earlier single-technique check are
        // not carried into this result.
        incorrectParameters.clear();

        // Only CV has per-channel checks; for any other technique only the offset test below runs.
        switch (technic.getTechniqueID().getTechnic()) {
            case CV:
                checkCV(technic, channelId);
                break;
        }

        // This test runs for every technique. If reading Ebegin fails with a BusinessException,
        // the failure is logged and the test is skipped; other exceptions propagate to the caller.
        try {
            float offset = 0, ebegin_ch0, ebegin_chi;
            ebegin_ch0 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();

            ebegin_chi = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channelId).getValue();
            // The difference is multiplied by 1000 so it can be compared against 2048, matching
            // the 2.048 in the message. For example, Ebegin 0 on channel 0 and 2.1 on this channel
            // gives 2100, which is flagged. A channelId of 0 compares the channel with itself and
            // gives 0.
            offset = Math.abs((ebegin_chi - ebegin_ch0) * 1000);

            if (offset > 2048) {
                incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(), "Potential offset between channels must not be higher than 2.048V"));
            }

        } catch (BusinessException e) {
            Register.getLogger().debug(e.getMessage());
        }
        // This is the same shared list returned by the other checkParameters, and its contents
        // hold only until the next call.
        return incorrectParameters;
    }
}
