/*
 * Validates a technique's user parameters against numeric rules chosen by its technique ID, and
 * reports each violation as an ErrorParameter that names the offending parameter. One lazily
 * created shared instance holds a single error list. Each public checkParameters call clears that
 * list, hands the technique to one private check method and returns the same list object. The
 * common overload checks timing, rate and step limits and then runs pretreatment and
 * nscans-consistency helpers, while the channel overload compares per-channel values against
 * channel 0 or checks limit pairs. Several current-controlled checks first turn currents into
 * potentials through a gain table keyed by the largest current magnitude.
 */
package com.fenlenix.impl.dropview.model.node.ustatecl;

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
 * Check the correctness of the parameters values.
 */
public class UserParametersCheckerUStatECLImpl implements IUserParametersChecker {

  /**
   * Created on the first getInstance call, then shared by every caller, together with its error
   * list.
   */
  private static IUserParametersChecker instance = null;

  /**
   * Holds the errors of the current check. Both checkParameters overloads clear it first and
   * return this same object, so a list that a caller kept from an earlier call is emptied and
   * refilled by the next call.
   */
  private List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static IUserParametersChecker getInstance() throws BusinessException {
    if (instance == null) {
      instance = new UserParametersCheckerUStatECLImpl();
    }

    return instance;
  }

  /**
   * Private, so instances come only from getInstance.
   */
  private UserParametersCheckerUStatECLImpl() throws BusinessException {}

  /**
   * Checks common parameters. The result is empty when no rule failed, and also when the technique
   * ID has no case in the switch and falls to default.
   */
  @Override
  public List<ErrorParameter> checkParameters(ITechnic technic) throws BusinessException {

    Register.getLogger().debug("Check parameters");
    // Clearing first stops errors from a previous call of either overload from showing up in this
    // result.
    incorrectParameters.clear();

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
      case MAD:
        checkMAD(technic);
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
      case MPD:
        checkMPD(technic);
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

    // This is the shared field itself, not a copy.
    return incorrectParameters;
  }

  /**
   * T must span at least two intervals, and the point count (T divided by Interval, truncated,
   * plus one) must fit in 65535. Example: T 100 with Interval 0.001 gives 100001 points and an
   * Interval error, while Interval 1 gives 101 points. Example: T 10 with Interval 3 truncates to
   * 4 points.
   */
  private void checkZRA(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (time < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "t must be at least two times Interval"));
    }

    if (((int) (time / interval)) + 1 > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkGalvanostaticPretreatment(technic);
  }

  /**
   * Converts every current to a potential, using the gain chosen from the largest of |Icond|,
   * |Idep|, |Ivtx1| and |Ivtx2|, then applies start, rate and step limits to the converted values.
   * Ibegin is converted but does not take part in choosing the gain.
   */
  private void checkCP(ITechnic technic) throws BusinessException {
    float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
    float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
    float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
    float ivtx1 = technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
    float ivtx2 = technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
    float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
    float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
    
    // Example: Icond 5, Idep 0, Ivtx1 150 and Ivtx2 -80 give maxCurrent 150. That selects gain
    // 0.1, so each converted value is ten times the current.
    float maxCurrent =
        Math.max(Math.max(Math.abs(icond), Math.abs(idep)),
            Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));

    float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
    float evtx1 = calculatePotentialFromCurrent(ivtx1, maxCurrent);
    float evtx2 = calculatePotentialFromCurrent(ivtx2, maxCurrent);
    float estep = calculatePotentialFromCurrent(istep, maxCurrent);
    float srate = calculatePotentialFromCurrent(israte, maxCurrent);
    // The larger vertex magnitude sets the scale that the step must fit.
    float diference = Math.max(Math.abs(evtx1), Math.abs(evtx2));

    // Ibegin's potential must lie in the closed range between the two vertices, whichever one is
    // larger.
    if ((ebegin > Math.max(evtx1, evtx2)) || (ebegin < Math.min(evtx1, evtx2))) {
      incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(),
          "Ibegin value must be betwen Evtx1 and Evtx2"));
    }

    // The rate divided by 1000 may not exceed the step. Example: estep 2 allows srate up to 2000.
    if (srate / 1000 > estep) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    // The truncated value of 5e4 times estep over srate must fit in 65535. Example: estep 2 with
    // srate 1 gives 100000 and Srate too small, while srate 10 gives 10000.
    if (((int) (5 * 1e4f * estep / srate)) > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    }

    // Together with the next test, estep must lie between diference/4000 and diference/10.
    // Example: diference 1000 allows 0.25 to 100.
    if (estep * 4000 < diference)
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
    if (10 * estep > diference)
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

    // The fixed 1 to 500 bounds apply as well, so one step can collect two entries with the same
    // message. Example: estep 0.5 with diference 5000 fails both this test and the 4000 test.
    if (estep < 1) {
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
    }
    if (estep > 500) {
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
    }

    // The helpers append to the same list after the value checks.
    checkPretreatmentTimers(technic);
    checkPotentimetricPretreatment(technic);
    checkNscanDependence(technic);

  }

  /**
   * Only pretreatment checks apply. checkPretreatmentTimers runs twice here: once directly and
   * once through checkGalvanostaticPretreatment.
   */
  private void checkPSAF(ITechnic technic) throws BusinessException {
    checkPretreatmentTimers(technic);
    checkGalvanostaticPretreatment(technic);
  }

  /**
   * Unlike ZRA, ZCP, POT, AD and COUL, T is multiplied by 1000 before it is compared with or
   * divided by Interval.
   */
  private void checkFP(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
    if (t_run * 1000 < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }
    // Example: T 1 with Interval 10 gives 1000 against 20 and 101 points, so no error is added.
    int nPoints = (((int) (1000 * t_run / interval)) + 1);
    if (nPoints > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }
    checkPretreatmentTimers(technic);
    checkPotentimetricPretreatment(technic);
  }

  /**
   * TINT must be strictly greater than TMOD plus TPULS. Example: TMOD 50 and TPULS 20 reject TINT
   * 70 and accept 71.
   */
  private void checkNDPV(ITechnic technic) throws BusinessException {
    float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
    float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
    float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

    if (tint <= (tmod + tpuls))
      incorrectParameters.add(new ErrorParameter(UserParameters.TINT.getName(),
          "tint must be > tmod + tpul"));

    checkGalvanostaticPretreatment(technic);
    checkNscanDependence(technic);
  }

  /**
   * The channel argument is not read. When node 0 has more than one channel and NSCANS exceeds 1,
   * the EBEGIN and EEND of channels 1 to n-1 must equal channel 0's, and each mismatch names that
   * channel's parameter. Any exception, including one from the node lookup, ends the check without
   * an entry but keeps errors already added.
   */
  private void checkNDPV(ITechnic technic, int channel) {

    try {
      // The channel count always comes from node 0.
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();

      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          // This is an exact float comparison, so values that differ only by rounding still count
          // as a mismatch.
          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}
  }

  /**
   * TMOD must be strictly less than TINT. An equal pair is reported on TMOD.
   */
  private void checkNPV(ITechnic technic) throws BusinessException {

    float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
    float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

    if (tmod >= tint)
      incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(),
          "tmod must be < tint"));

    checkGalvanostaticPretreatment(technic);
    checkNscanDependence(technic);

  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload. The channel
   * argument is unused and exceptions are swallowed.
   */
  private void checkNPV(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}

  }

  /**
   * Same T and point-count rule as ZRA, with T and Interval compared unscaled. It finishes with
   * the potentiometric pretreatment helper rather than the galvanostatic one.
   */
  private void checkZCP(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (t < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "t be at least two times Interval"));
    }

    if (((int) (t / interval)) + 1 > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkPretreatmentTimers(technic);
    checkPotentimetricPretreatment(technic);
  }

  /**
   * Only the pretreatment check applies.
   */
  private void checkPSAG(ITechnic technic) throws BusinessException {
    checkGalvanostaticPretreatment(technic);
  }

  /**
   * As in FP, T is scaled by 1000 against Interval. Example: T 0.01 with Interval 6 gives 10
   * against 12 and a T error.
   */
  private void checkFA(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (time * 1000 < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }

    if ((((int) (1000 * time / interval)) + 1) > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkGalvanostaticPretreatment(technic);
  }

  /**
   * Both timing rules scale by 50, so the first reduces to TMOD < TINT and the second to 1000 /
   * FREQ ≤ TMOD. Example: FREQ 10 gives 5000; TMOD 80 (4000) fails and TMOD 100 (5000) passes.
   * Both errors are reported on TMOD.
   */
  private void checkACV(ITechnic technic) throws BusinessException {
    float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();

    float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
    float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

    float tmodul_check = tmodul * 50;
    float tinterv_check = tint * 50;

    float tpuls_check = (1 / freq) * 50000;

    if (tmodul_check >= tinterv_check)
      incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(),
          "tmodul should be < tinterv"));
    if (tpuls_check > tmodul_check)
      incorrectParameters.add(new ErrorParameter(UserParameters.TMOD.getName(),
          "Modulation time too short for this frequency"));

    checkGalvanostaticPretreatment(technic);
    checkNscanDependence(technic);
  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload.
   */
  private void checkACV(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}

  }

  /**
   * Converts Ibegin, Iend, Istep and Srate using the gain chosen from the largest of |Icond|,
   * |Iend|, |Idep| and |Ibegin|. It then applies the CP rate and step limits, taking the larger of
   * |ebegin| and |eend| as the scale.
   */
  private void checkLSP(ITechnic technic) throws BusinessException {

    float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
    float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
    float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
    float iend = technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
    float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
    float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
    
    float maxCurrent =
        Math.max(Math.max(Math.abs(icond), Math.abs(iend)),
            Math.max(Math.abs(idep), Math.abs(ibegin)));

    float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
    float eend = calculatePotentialFromCurrent(iend, maxCurrent);
    float estep = calculatePotentialFromCurrent(istep, maxCurrent);
    float srate = calculatePotentialFromCurrent(israte, maxCurrent);
    float diference = Math.max(Math.abs(ebegin), Math.abs(eend));

    // Equal start and end potentials are reported once, on IBEGIN only.
    if (ebegin == eend) {
      incorrectParameters.add(new ErrorParameter(UserParameters.IBEGIN.getName(),
          "Ebegin and Eend must have different values"));
    }

    if (srate / 1000 > estep) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    // Example: estep 10 with srate 100 gives 5000, while srate 5 gives 100000 and Srate too small.
    int srate_check = (int) (5 * 1e4f * estep / srate);
    if (srate_check > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    }

    // Same window as CP: diference/4000 to diference/10, alongside the fixed 1 to 500 bounds
    // below.
    if (estep * 4000 < diference)
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
    if (10 * estep > diference)
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));

    if (estep < 1) {
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too small"));
    }
    if (estep > 500) {
      incorrectParameters.add(new ErrorParameter(UserParameters.ISTEP.getName(), "Istep too high"));
    }

    checkPretreatmentTimers(technic);
    checkPotentimetricPretreatment(technic);
    checkNscanDependence(technic);

  }

  /**
   * Same T and point-count rule as ZRA, without the 1000 scaling that FP uses.
   */
  private void checkPOT(ITechnic technic) throws BusinessException {

    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (t_run < interval * 2) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }

    int nPoints = (((int) (t_run / interval)) + 1);
    if (nPoints > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkPretreatmentTimers(technic);
    checkPotentimetricPretreatment(technic);
  }

  /**
   * Scans the descending ranges, moving r to each range still above maxCurrent and stopping at an
   * exact match or before the first smaller range. So r ends at the smallest range not below
   * maxCurrent, and value is divided by the paired gain. Example: maxCurrent 150 stops at r 4
   * (gain 0.1), so 3 becomes 30. Example: maxCurrent 2000 matches index 3, where the gain is 1.
   */
  private float calculatePotentialFromCurrent(float value, float maxCurrent) {
    int r = 0;
    float[] ranges =
        new float[] {2000000, 200000, 20000, 2000, 200, 20, 2, 0.2f, 0.02f, 0.002f};
    float[] gains = new float[] {1000, 100, 10, 1, 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f,
        0.000001f};

    for (int i = 0; i < ranges.length; i++) {
      // A maxCurrent above 2000000 breaks at i 0, leaving r 0 and gain 1000, so values shrink a
      // thousandfold.
      if (ranges[i] > maxCurrent) {
        r = i;
      } else if (ranges[i] == maxCurrent) {
        r = i;
        break;
      } else {
        break;
      }
    }

    // Caps r at index 7 (gain 0.0001). Any maxCurrent of 0.2 or less, zero included, therefore
    // multiplies by 10000.
    if (r > 7) {
      r = 7;
    }
    return 1f / gains[r] * value;

  }

  /**
   * Only the pretreatment check applies.
   */
  private void checkPAD(ITechnic technic) throws BusinessException {
    checkGalvanostaticPretreatment(technic);
  }

  /**
   * Same T and point-count rule as ZRA, reported on T and INTER.
   */
  private void checkAD(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (time < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }

    if (((int) ((time / interval)) + 1) > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkGalvanostaticPretreatment(technic);
  }

  /**
   * srate may not exceed estep times 1000. The truncated count 5e4*estep/srate is then graded:
   * above 130000 is Srate too small. From 65001 to 130000 it passes only when TPULS*50 reaches
   * 65000, that is TPULS of at least 1300. Example: estep 5 with srate 3 gives 83333, so TPULS
   * 1000 gives tpulse too small while TPULS 1300 passes.
   */
  private void checkDPV(ITechnic technic) throws BusinessException {
    float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
    float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
    float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

    if (srate > estep * 1000) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    int srate_check = (int) (5 * 1e4f * estep / srate);
    if (srate_check > 65 * 2000) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    } else if ((srate_check > 65 * 1000) && (tpuls * 50 < 65 * 1000)) {
      incorrectParameters.add(new ErrorParameter(UserParameters.TPULS.getName(), "tpulse too small"));
    }

    checkGalvanostaticPretreatment(technic);
    checkNscanDependence(technic);
  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload.
   */
  private void checkDPV(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}

  }

  /**
   * Has no value limits of its own; only pretreatment and the two-channel nscans check run.
   */
  private void checkSWV(ITechnic technic) throws BusinessException {
    checkGalvanostaticPretreatment(technic);
    checkNscanDependence(technic);
  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload.
   */
  private void checkSWV(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}

  }

  /**
   * Applies the rate rules to the raw ESTEP and SRATE. Example: estep 2 with srate 3000 exceeds
   * 2000 and is too high, while srate 1 gives 100000 and is too small.
   */
  private void checkCV(ITechnic technic) throws BusinessException {
    float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
    float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

    if (srate > estep * 1000) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    int srate_check = (int) (5 * 1e4f * estep / srate);
    if (srate_check > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    }

    // If reading any of the three values throws, the range check is skipped without an entry and
    // checkNscanDependence still runs.
    try {

      float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
      float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();

      // The vertex order decides which one is the upper bound. Equal vertices take the else
      // branch, which accepts only an ebegin equal to them. Example: EVTX1 -200, EVTX2 500, EBEGIN
      // 600 fails there. The message always lists EVTX1 first.
      if ((evtx1 - evtx2) > 0) {
        if ((ebegin > evtx1) || (ebegin < evtx2)) {
          incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
              "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
        }
      } else {
        if ((ebegin < evtx1) || (ebegin > evtx2)) {
          incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
              "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
        }
      }
    } catch (Exception e) {}

    checkNscanDependence(technic);

  }

  /**
   * Unlike the other channel overloads, this one first checks that this channel's EBEGIN lies
   * between its own vertices. Then, under the node-0 multi-channel and NSCANS condition, it
   * compares EBEGIN, EVTX1 and EVTX2 of channels 1 onward with channel 0. An exception stops the
   * remaining checks but keeps entries already added.
   */
  private void checkCV(ITechnic technic, int channel) {

    try {

      float evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), channel).getValue();
      float evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), channel).getValue();
      float ebegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), channel).getValue();

      // The range error uses the shared EBEGIN name, while the mismatch errors below use the
      // channel parameter's own name.
      if ((ebegin > Math.max(evtx1, evtx2)) || (ebegin < Math.min(evtx1, evtx2))) {
        incorrectParameters.add(new ErrorParameter(UserParameters.EBEGIN.getName(),
            "Ebegin must be between [" + evtx1 + ", " + evtx2 + "]"));
      }

      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EVTX1.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EVTX1.getName(), i).getName(),
                "Evtx1 should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EVTX2.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EVTX2.getName(), i).getName(),
                "Evtx2 should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}

  }

  /**
   * Uses |ESTEP|, so a negative step is judged by its size, while SRATE is used as given. No
   * nscans or pretreatment check follows.
   */
  private void checkLPR(ITechnic technic) throws BusinessException {
    float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
    float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

    if (srate / 1000 > estep) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    // Example: estep -4 becomes 4; with srate 2 that gives 100000 and Srate too small.
    int srate_check = (int) (5 * 1e4f * estep / srate);
    if (srate_check > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    }

  }

  /**
   * Same |ESTEP| rate rules as LPR, followed by the two-channel nscans check.
   */
  private void checkLSV(ITechnic technic) throws BusinessException {
    float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
    float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

    if (srate / 1000 > estep) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too high"));
    }
    int srate_check = (int) (5 * 1e4f * estep / srate);
    if (srate_check > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.SRATE.getName(), "Srate too small"));
    }

    checkNscanDependence(technic);

  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload.
   */
  private void checkLPR(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}
  }

  /**
   * Same channel-0 comparison of EBEGIN and EEND as the NDPV channel overload.
   */
  private void checkLSV(ITechnic technic, int channel) {

    try {
      int numChannels =
          new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      if (numChannels > 1 && nscans > 1) {
        for (int i = 1; i < numChannels; i++) {

          if (technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getName(),
                "Ebegin should be the same for all channels with multiple nscans."));
          }

          if (technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue() != technic
              .getChannelUserParameter(UserParameters.EEND.getName(), i).getValue()) {
            incorrectParameters.add(new ErrorParameter(technic
                .getChannelUserParameter(UserParameters.EEND.getName(), i).getName(),
                "Eend should be the same for all channels with multiple nscans."));
          }
        }

      }
    } catch (Exception e) {}
  }

  /**
   * Total time is the sum of T1 to Tn from channel 0, multiplied by NPNT. It then goes through the
   * same T and point-count rule as ZRA. Example: step times 2 and 3, NSTEPS 2, NPNT 4 and Interval
   * 1 give time 20 and 21 points.
   */
  private void check_total_points(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float repeat = technic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();
    // NSTEPS is truncated to int and must be 0 to 9. More than 9 runs past vTs with
    // ArrayIndexOutOfBoundsException, and a negative count throws NegativeArraySizeException when
    // t is allocated. With 0 steps, time stays 0, so any positive Interval gives a T error.
    int nsteps = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
    float[] t = new float[nsteps];

    UserParameters[] vTs =
        new UserParameters[] {UserParameters.T1, UserParameters.T2, UserParameters.T3,
            UserParameters.T4, UserParameters.T5, UserParameters.T6, UserParameters.T7, UserParameters.T8,
            UserParameters.T9};

    float time = 0;

    for (int i = 0; i < nsteps; i++) {
      t[i] = technic.getChannelUserParameter(vTs[i].getName(), 0).getValue();
      time += t[i];
    }

    // NPNT scales the summed step time.
    time *= repeat;

    if (time < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }

    if (((int) (time / interval)) + 1 > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkGalvanostaticPretreatment(technic);
  }

  /**
   * MAD and MPD share the same total-time rule.
   */
  private void checkMAD(ITechnic technic) throws BusinessException {
    check_total_points(technic);
  }

  private void checkMPD(ITechnic technic) throws BusinessException {
    check_total_points(technic);
  }

  /**
   * For each of the nine pairs on the given channel, L must be strictly greater than its LI. A
   * failing pair adds two entries, one under each name. Example: L1 5 with LI1 5 fails, while L1 6
   * passes. All eighteen values are read before any comparison.
   */
  private void checkMAD(ITechnic technic, int channel) throws BusinessException {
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

    if (lim1 <= lid1) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L1.getName(), "Lim1 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI1.getName(), "Lim1 < too high"));
    }

    if (lim2 <= lid2) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L2.getName(), "Lim2 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI2.getName(), "Lim2 < too high"));
    }

    if (lim3 <= lid3) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L3.getName(), "Lim3 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI3.getName(), "Lim3 < too high"));
    }

    if (lim4 <= lid4) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L4.getName(), "Lim4 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI4.getName(), "Lim4 < too high"));
    }

    if (lim5 <= lid5) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L5.getName(), "Lim5 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI5.getName(), "Lim5 < too high"));
    }

    if (lim6 <= lid6) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L6.getName(), "Lim6 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI6.getName(), "Lim6 < too high"));
    }

    if (lim7 <= lid7) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L7.getName(), "Lim7 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI7.getName(), "Lim7 < too high"));
    }

    if (lim8 <= lid8) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L8.getName(), "Lim8 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI8.getName(), "Lim8 < too high"));
    }

    if (lim9 <= lid9) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L9.getName(), "Lim9 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI9.getName(), "Lim9 < too high"));
    }

  }

  /**
   * Same nine-pair rule as the MAD channel check.
   */
  private void checkMPD(ITechnic technic, int channel) throws BusinessException {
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

    if (lim1 <= lid1) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L1.getName(), "Lim1 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI1.getName(), "Lim1 < too high"));
    }

    if (lim2 <= lid2) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L2.getName(), "Lim2 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI2.getName(), "Lim2 < too high"));
    }

    if (lim3 <= lid3) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L3.getName(), "Lim3 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI3.getName(), "Lim3 < too high"));
    }

    if (lim4 <= lid4) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L4.getName(), "Lim4 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI4.getName(), "Lim4 < too high"));
    }

    if (lim5 <= lid5) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L5.getName(), "Lim5 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI5.getName(), "Lim5 < too high"));
    }

    if (lim6 <= lid6) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L6.getName(), "Lim6 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI6.getName(), "Lim6 < too high"));
    }

    if (lim7 <= lid7) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L7.getName(), "Lim7 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI7.getName(), "Lim7 < too high"));
    }

    if (lim8 <= lid8) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L8.getName(), "Lim8 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI8.getName(), "Lim8 < too high"));
    }

    if (lim9 <= lid9) {
      incorrectParameters.add(new ErrorParameter(UserParameters.L9.getName(), "Lim9 > too low"));
      incorrectParameters.add(new ErrorParameter(UserParameters.LI9.getName(), "Lim9 < too high"));
    }

  }

  /**
   * Same T and point-count rule as ZRA.
   */
  private void checkCOUL(ITechnic technic) throws BusinessException {
    float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
    float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

    if (time < 2 * interval) {
      incorrectParameters.add(new ErrorParameter(UserParameters.T.getName(),
          "T must be at least two times Interval"));
    }

    if (((int) (time / interval)) + 1 > 65535) {
      incorrectParameters.add(new ErrorParameter(UserParameters.INTER.getName(),
          "Interval too small"));
    }

    checkGalvanostaticPretreatment(technic);
  }

  /**
   * The galvanostatic and potentiometric helpers both delegate to checkPretreatmentTimers, whose
   * body is empty, so these calls add no entries.
   */
  private void checkGalvanostaticPretreatment(ITechnic technic) throws BusinessException {
    checkPretreatmentTimers(technic);
  }

  private void checkPotentimetricPretreatment(ITechnic technic) throws BusinessException {
    checkPretreatmentTimers(technic);
  }

  private void checkPretreatmentTimers(ITechnic technic) throws BusinessException {}

  /**
   * Channel-level entry point. It clears the shared list and sends only LSV, CV, SWV, DPV, NPV,
   * NDPV, ACV, LPR, MAD and MPD to their channel overloads. Any other technique gets an empty
   * list.
   */
  @Override
  public List<ErrorParameter> checkParameters(ITechnic technic, int channel) throws BusinessException {
    Register.getLogger().debug("Check parameters");
    incorrectParameters.clear();

    switch (technic.getTechniqueID().getTechnic()) {

      case LSV:
        checkLSV(technic, channel);
        break;
      case CV:
        checkCV(technic, channel);
        break;
      case SWV:
        checkSWV(technic, channel);
        break;
      case DPV:
        checkDPV(technic, channel);
        break;
      case NPV:
        checkNPV(technic, channel);
        break;
      case NDPV:
        checkNDPV(technic, channel);
        break;
      case ACV:
        checkACV(technic, channel);
        break;
      case LPR:
        checkLPR(technic, channel);
        break;

      case MAD:
        checkMAD(technic, channel);
        break;
      case MPD:
        checkMPD(technic, channel);
        break;
      default:
        break;
    }

    return incorrectParameters;
  }

  /**
   * Applies only when node 0 has exactly two channels and NSCANS exceeds 1. Each channel-0
   * parameter is matched, through indexOf and so IParameter.equals, to the channel-1 element equal
   * to it. Each pair whose values differ adds its own NSCANS entry, so the same message can appear
   * several times.
   */
  private void checkNscanDependence(ITechnic technic) throws BusinessException {

    if (new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels() == 2) {
      if (technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue() > 1) {

        List<IParameter> chan1 = technic.getChannelUserParameters(0);
        List<IParameter> chan2 = technic.getChannelUserParameters(1);

        Iterator<IParameter> itP = chan1.iterator();
        IParameter p1, p2;

        while (itP.hasNext()) {
          p1 = itP.next();
          p2 = chan2.get(chan2.indexOf(p1));
          if (p1.getValue() != p2.getValue()) {
            incorrectParameters.add(new ErrorParameter(UserParameters.NSCANS.getName(),
                "Nscans can only be 1 if channels have diferent conditions"));
          }
        }
      }
    }
  }
}
