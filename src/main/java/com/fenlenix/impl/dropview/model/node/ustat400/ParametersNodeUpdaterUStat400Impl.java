/*
 * Converts a technique's user, channel and pretreatment parameters into the scaled numbers held in
 * a node's internal parameter map, and sets the technique's interval from them. updateParameters
 * is reached through the lazily created shared instance. It writes NSCN, TECH and COIR, dispatches
 * on the technique's TechnicEnum to one private per-technique method, then sets MOPT and VAX5.
 * Most per-technique methods derive point counts with redondea, scale potentials by 1000 and times
 * by 50 or 50000, and end by calling the current-range and pretreatment helpers before
 * setInterval. Techniques driven by currents pick a range index with
 * calculateCurrentRangeForPOTTech and turn currents into gain-scaled values with
 * calculatePotentialFromCurrent. Apart from the singleton, all state lives in the node's map and
 * the technique object, and both are changed in place.
 */
package com.fenlenix.impl.dropview.model.node.ustat400;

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
 * This class contains the logic needed for configuring a specific technique of
 * the USTAT400 module.
 * 
 */
public class ParametersNodeUpdaterUStat400Impl implements IParametersNodeUpdater {

    /**
     * Holds the one instance handed out by getInstance. It is null until the first call creates
     * it, and every later call returns this object.
     */
    private static IParametersNodeUpdater instance = null;

    /**
     * Private so that instances come only from getInstance. The body is empty, so the declared
     * BusinessException is never thrown from here.
     */
    private ParametersNodeUpdaterUStat400Impl() throws BusinessException {
    }

    /**
     * Returns the singleton instance.
     * 
     * @return IParametersNodeUpdater
     * @throws BusinessException
     */
    public static IParametersNodeUpdater getInstance() throws BusinessException {

        // Creates the instance on the first call only. Later calls skip this branch and return the
        // object made then.
        if (instance == null) {
            instance = new ParametersNodeUpdaterUStat400Impl();
        }

        return instance;
    }

    /**
     * Rounds the absolute value of fValue up to the next integer, treating
     * values within 0.0001 above an integer as that integer.
     * 
     * @param fValue
     *            Value to round
     * @return Rounded absolute value.
     * 
     */
    private int redondea(double fValue) {

        double fValuetmp = 0;
        double fReturn = 0;

        // The sign is dropped first, so a negative quotient counts like its positive. Callers pass
        // (end - begin) / step, so a descending sweep from 0.5 to -0.5 at step 0.01 gives -100,
        // counted as 100 just like the ascending sweep.
        fValuetmp = Math.abs(fValue);

        // The floor of the magnitude is the result when the fractional part is tiny; otherwise the
        // ceil below replaces it.
        fReturn = Math.floor(Math.abs(fValuetmp));

        // This is for comparing with "zero"
        double margin = 0.0001;

        // A fraction of at most 0.0001 above an integer is treated as floating-point noise and
        // dropped, and anything larger rounds up. For example, 100.00003 gives 100 and 100.3 gives
        // 101. 99.99999 has fraction 0.99999 and also gives 100 through ceil, so results a hair
        // off on either side of an integer both land on it.
        if ((fValuetmp - fReturn) <= margin) {

            fReturn = Math.floor(Math.abs(fValuetmp));

        }
        else {

            // Any fractional part beyond the margin rounds up, so a span that is not a whole
            // number of steps gets one extra step: a span of 1.005 at step 0.01 gives 101.
            fReturn = Math.ceil(Math.abs(fValuetmp));
        }

        fReturn = (int) fReturn;

        // The narrowing cast follows Java's rules. A NaN input, such as 0/0 from a zero span over
        // a zero step, yields 0. An infinite or oversized value yields Integer.MAX_VALUE.
        return (int) fReturn;
    }

    /**
     * Fills the node's internal parameters for its technique and sets the technique's interval.
     * The node must be an MNodeUStat400Impl, or the cast below throws ClassCastException. Every
     * parameter name written must already be a key of the node's map: Map.get gives null for a
     * name with no entry, and the setValue call on that null then throws NullPointerException.
     */
    @Override
    public void updateParameters(INode node, int ir) throws BusinessException {

        Register.getLogger().debug("Update internal parameters");
        ITechnic technic = node.getTechnic();
        // The cast ties this updater to MNodeUStat400Impl, which supplies getInternalParameters;
        // the technique itself is later cast to TechnicImpl for setInterval.
        MNodeUStat400Impl node400 = (MNodeUStat400Impl) node;
        // The map belongs to the node, so every setValue here and in the helpers changes the
        // node's stored values directly. Entries a technique does not write keep whatever they
        // held before this call.
        Map<String, IParameter> internalParameters = node400.getInternalParameters();

        // NSCN starts at 1 for every technique. LSV, CV, SWV, DPV, NPV, NDPV, ACV, LPR, LSVAD,
        // CVAD, CP and LSP overwrite it with their NSCANS value, and the other handled techniques
        // keep 1.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(1);

        // TECH receives the integer id of the technique, while the switch below branches on the
        // TechnicEnum taken from the same technique id object.
        internalParameters.get(InternalParameters.TECH.getName()).setValue(technic.getTechniqueID().getId());

        // COIR stores the ir argument as given; no method in this class reads it back.
        internalParameters.get(InternalParameters.COIR.getName()).setValue(ir);

        // Exactly one per-technique method runs for a handled technique. Each reads its own user
        // parameters and writes its own subset of the map, so a new technique needs both a case
        // here and a method.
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

            case LSVAD:
                updateLSVAD(technic, internalParameters);
                break;
            case CVAD:
                updateCVAD(technic, internalParameters);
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
            default:
                // Techniques without a case return here. This skips MOPT, VAX5 and the interval
                // log, so only NSCN, TECH and COIR have been updated for them.
                return;
        }

        // Reached for every handled technique. MOPT depends only on the cell-on, stand-by and
        // channel-count flags of the technique, not on anything the switch wrote.
        updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()), technic);

        // VAX5 gets the stand-by potential except for the techniques that updateVAx5 excludes.
        // PAD, MAD and MPD write their own VAX5 in their methods and are among those excluded, so
        // their step value survives this call.
        updateVAx5(technic, internalParameters.get(InternalParameters.VAX5.getName()));

        // Logs the interval the chosen method has just set; like each per-technique method, the
        // cast assumes the technique is a TechnicImpl.
        Register.getLogger().debug("Interval SNode: " + ((TechnicImpl) technic).getInterval());

    }

    /**
     * Writes VAX5 as the stand-by potential times 1000 (0.25 gives 250) for every technique except
     * PAD, LSP, CP, POT, FP, MAD and MPD. For those seven the empty branch leaves VAX5 as it is.
     * The value is written whether or not stand-by is enabled, since isStandByPotential is not
     * consulted here.
     */
    private void updateVAx5(ITechnic technic, IParameter parameter) throws BusinessException {

        if (technic.getTechniqueID().getTechnic() == TechnicEnum.PAD ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.LSP ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.CP ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.POT ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.FP ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.MAD ||
                        technic.getTechniqueID().getTechnic() == TechnicEnum.MPD) {
        }
        else {

            // The product is passed as computed, without truncation to an integer.
            parameter.setValue(technic.getStandByPotentialValue() * 1000);
        }

    }

    /**
     * LPR: a sweep from EBEGIN to EEND on channel 0, with an optional second channel, preceded by
     * TAX1, VAX2 and TAX3, which are built from CUTOFFOCP, TOCP and TOCPPRECOND. Step count,
     * sample time, step size and start follow the same rules as updateLSV. The interval set at the
     * end is TINT / 50000.
     */
    private void updateLPR(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // The step's sign is dropped, so the direction comes only from comparing eBegin and eEnd
        // in the VSTP expression below.
        float eStep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        float sRate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        // Begin and end come from channel 0; channel 1's begin and end are read only in the
        // two-channel branch.
        float eBegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float eEnd = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        float cutOfOCP = technic.getCommonUserParameter(UserParameters.CUTOFFOCP.getName()).getValue();
        float toOCP = technic.getCommonUserParameter(UserParameters.TOCP.getName()).getValue();
        float toOCPPrecond = technic.getCommonUserParameter(UserParameters.TOCPPRECOND.getName()).getValue();

        // TOCP and TOCPPRECOND use different scale factors: TOCP 60 gives TAX1 600, and
        // TOCPPRECOND 10 gives TAX3 500.
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(toOCP * 10);
        // Any negative CUTOFFOCP is written as -10. Zero and positive values pass through
        // unscaled, unlike the potentials below, which are multiplied by 1000.
        internalParameters.get(InternalParameters.VAX2.getName()).setValue((cutOfOCP < 0) ? -10 : cutOfOCP);
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(toOCPPrecond * 50);

        // Points are steps plus one: eBegin -0.5, eEnd 0.5 and eStep 0.01 give redondea(100) + 1 =
        // 101. The reversed sweep also gives 101 because redondea drops the sign.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eEnd - eBegin) / eStep) + 1);

        // TINT is 50000 times the time per step, truncated: eStep 0.01 at sRate 0.1 gives 5000,
        // which the last statement turns back into an interval of 0.1. Math.abs is applied after
        // the cast, so a negative rate still yields a positive count.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) ((50000 * eStep) / sRate)));

        // VSTP is the step times 1000 with the sign of the sweep, truncated toward zero: 0.01
        // gives 10 going up and -10 going down.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(eBegin > eEnd ? (int) (-1000 * eStep) : (int) (1000 * eStep));

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue(eBegin * 1000);

        // Replaces the NSCN of 1 that updateParameters wrote before the dispatch.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and no second point count.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {
            // VOFF is channel 1's start relative to channel 0's start, times 1000 and truncated:
            // 0.5 against 0.25 gives 250.
            float E2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2 - eBegin) * 1000));
            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();
            // VOST starts as the direction of channel 1 (-1 when it descends) and is flipped when
            // channel 0's step is negative. It therefore ends at +1 when both channels sweep the
            // same way and -1 when they oppose. For example, channel 0 from 0.5 to -0.5 and
            // channel 1 from 0.2 to -0.8 both descend, so -1 is flipped to +1.
            float signoVOST = 1;
            if (E2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            // This repeats the VSTP expression instead of reading VSTP back from the map, so both
            // places must change together if the direction rule changes.
            if ((eBegin > eEnd ? (int) (-1000 * eStep) : (int) (1000 * eStep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // Channel 1's count follows the same rule as NPNT with channel 0's step, so the two
            // channels may have different lengths.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2) / eStep) + 1);

        }
        else {

            // Channel counts other than 1 and 2 are only logged at debug level. VOFF, VOST and
            // NPN2 then keep their earlier values, and the method carries on.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Sets C1MN and C1MX, plus C2MN and C2MX when there are two channels, from the CURRENT
        // channel parameters.
        updateCurrent(technic, internalParameters);

        // Writes the pretreatment times and the VCON and VDEP potentials from ECOND and EDEP.
        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * CVAD: a cyclic sweep read entirely from common parameters, starting at EBEGIN and turning at
     * the vertices EVTX1 and EVTX2. There is no channel branch: VOFF comes from the separate E2
     * parameter, and NPN2 repeats NPNT. The interval is TINT / 50000, as in updateCV.
     */
    private void updateCVAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // All inputs are common parameters, so no channel index is involved, unlike updateCV,
        // which reads channel 0.
        float Ei = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
        float E1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
        float E2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
        float nScans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
        float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

        // Sorting the vertices lets the point count and VAX1/VAX2 ignore which vertex was entered
        // first; only the VSTP sign below still depends on E1.
        float Emax = Math.max(E1, E2);
        float Emin = Math.min(E1, E2);

        // Each leg between the start and a vertex is walked twice: Ei 0, vertices 0.5 and -0.5,
        // and step 0.01 give 50*2 + 50*2 + 1 = 201 points. If the start and both vertices
        // coincide, nPnt is 1 and the TINT expression divides 0 by 0, which the int cast turns
        // into 0.
        int nPnt = (redondea((Emax - Ei) / estep) * 2) + (redondea((Ei - Emin) / estep) * 2) + 1;

        // TINT is twice the truncated time per point, taking the full vertex span over the nPnt - 1
        // steps. Span 1.0, srate 0.1 and 201 points give 2 * (int) 2500 = 5000.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);
        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue(2 * (int) ((50000 * (Emax - Emin)) / srate / (nPnt - 1)));

        // VAX1 and VAX2 hold the upper and lower vertex times 1000, so 0.5 and -0.5 become 500 and
        // -500, whichever was entered as EVTX1.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * Emax);

        internalParameters.get(InternalParameters.VAX2.getName()).setValue(1000 * Emin);

        internalParameters.get(InternalParameters.VINI.getName()).setValue(1000 * Ei);

        // The first step heads toward E1: if E1 lies below the start, the step is negative,
        // otherwise positive.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 < Ei ? (int) (-estep * 1000) : (int) (estep * 1000));

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(nScans);

        // This E2 is a separate common parameter, not the EVTX2 vertex. VOFF is its distance from
        // the start, times 1000 and truncated.
        float e2 = technic.getCommonUserParameter(UserParameters.E2.getName()).getValue();
        internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((e2 - Ei) * 1000));

        // NPN2 repeats channel 0's count instead of being derived from a second channel's
        // vertices.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(nPnt);

        // Sets C1MN and C1MX from channel 0's CURRENT value, and C2MN and C2MX if the technique
        // reports two channels.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * LSVAD: the linear sweep of updateLSV, built from common parameters instead of channel 0's,
     * with no channel branch. VOST is fixed at 1, VOFF comes from the E2 parameter, and NPN2
     * repeats the NPNT count.
     */
    private void updateLSVAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // The sign is dropped, so VSTP's sign comes from comparing eBegin and eEnd.
        float eStep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        float sRate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        float eBegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
        float eEnd = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();

        // eBegin 0, eEnd 1 and eStep 0.005 give redondea(200) + 1 = 201 points.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eEnd - eBegin) / eStep) + 1);

        // TINT is 50000 × step / rate, truncated, and the abs guards against a negative rate. A
        // step of 0.005 at a rate of 0.05 gives 5000, an interval of 0.1.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (50000 * eStep / sRate)));

        // The step times 1000, signed by direction and truncated: 0.005 becomes 5 or -5.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue((eBegin > eEnd ? (int) (-1000 * eStep) : (int) (1000 * eStep)));

        internalParameters.get(InternalParameters.VINI.getName()).setValue(eBegin * 1000);

        float E2 = technic.getCommonUserParameter(UserParameters.E2.getName()).getValue();
        // VOFF is E2 relative to eBegin times 1000, truncated: E2 0.25 with eBegin 0 gives 250.
        internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2 - eBegin) * 1000));

        // VOST is constant here, unlike the two-channel sweeps, which derive it from both
        // channels' directions.
        float signoVOST = 1;
        internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

        // This is the same expression as NPNT above, so NPN2 equals NPNT for this technique.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((eEnd - eBegin) / eStep) + 1);

        // Overwrites the default NSCN of 1.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                        technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Sets the current ranges from the channel CURRENT values, as in the other sweeps.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * ZRA: a timed acquisition with VINI fixed at 0. TINT is the interval times 50, and the point
     * count is the total time T over the interval, both read unscaled. The interval is passed to
     * setInterval as entered.
     */
    private void updateZRA(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        // T and INTER are divided directly, so here they share one time unit. FA, by contrast,
        // scales T by 1000 first.
        float T = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(0);

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // Cálculo del número de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(T / interval) + 1);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // NPN2 is 0 for a single channel.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        }

        // If the technique has two channels
        else {

            // This branch covers every channel count other than 1, not just 2, and copies the
            // channel 0 count: T 10 and interval 0.1 give 101.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea(T / interval) + 1);
        }

        // ZRA sets no potentials, but updateCurrent still sets the current-range limits from the
        // CURRENT channel parameters.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * CP: a cyclic sweep of current instead of potential. The start, vertices, step and rate are
     * currents. The largest pretreatment or vertex current picks one range index, every current is
     * divided by that range's gain, and the scaled values are then used as updateCV uses
     * potentials. The range is fixed in C1MN/C1MX, and VCON/VDEP come from the pretreatment
     * currents instead of ECOND/EDEP.
     */
    private void updateCP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // Configuro el preacondionamiento

        float iCond = (technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue());
        // ICOND and IDEP are pretreatment currents; they enter both the range choice and, at the
        // end, VCON and VDEP.
        float iDep = (technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue());

        float Ei = (technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue());
        float E1 = (technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue());
        float E2 = (technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue());
        float estep = (technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue());
        float srate = (technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue());
        float nScans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

        // Only the two pretreatment currents and the two vertices form the maximum; the start
        // current and the step are not part of it.
        float iMaxInPotenciostatMode = Math.max(Math.max(Math.abs(iCond), Math.abs(iDep)), Math.max(Math.abs(E2), Math.abs(E1)));

        // The returned float holds an index from 0 to 8 into the range table.
        float currentRange = calculateCurrentRangeForPOTTech(iMaxInPotenciostatMode);

        // Min and max are set to the same index, so no span is left between them. updateCurrent is
        // not called for CP, so nothing later overwrites them.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        // All currents share the one gain chosen from iMaxInPotenciostatMode. With a maximum of 5
        // the index is 5 and the gain 1e-2, so a vertex of 5 becomes 500 and a start of -2 becomes
        // -200.
        Ei = calculatePotentialFromCurrent(Ei, iMaxInPotenciostatMode);
        E1 = calculatePotentialFromCurrent(E1, iMaxInPotenciostatMode);
        E2 = calculatePotentialFromCurrent(E2, iMaxInPotenciostatMode);

        estep = calculatePotentialFromCurrent(estep, iMaxInPotenciostatMode);
        // The rate is scaled by the same factor as the step, so the ratio estep/srate used for
        // TINT stays unchanged unless the clamp below raises estep.
        srate = calculatePotentialFromCurrent(srate, iMaxInPotenciostatMode);

        // A scaled step below 1 is raised to 1. With the gain above, a step of 0.004 scales to 0.4
        // and becomes 1, which also makes TINT 2.5 times longer.
        if (estep < 1) {
            estep = 1;
        }

        float Emax = Math.max(E1, E2);
        float Emin = Math.min(E1, E2);

        // Same count as updateCV, in scaled units: start 0, vertices 500 and -500, and step 1 give
        // 500*2 + 500*2 + 1 = 2001.
        int nPnt = (redondea((Emax - Ei) / estep) * 2) + (redondea((Ei - Emin) / estep) * 2) + 1;

        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);
        // CP writes no second-channel data, so NPN2 is 0 for any channel count.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((int) (50000 * (estep / srate)));

        // VAX1, VAX2 and VINI take the gain-scaled currents directly, with none of the factor of
        // 1000 that the potential techniques apply.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(Emax);

        internalParameters.get(InternalParameters.VAX2.getName()).setValue(Emin);

        internalParameters.get(InternalParameters.VINI.getName()).setValue(Ei);

        // Math.rint rounds to the nearest integer with halves to even, so a scaled step of 2.5
        // gives 2 and 3.5 gives 4. The sign follows whether E1 lies below the start.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 < Ei ? (-(new Float(Math.rint(estep)).floatValue())) : (new Float(
                        Math.rint(estep)).floatValue()));

        // Replaces the default NSCN of 1 with NSCANS.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(nScans);

        // Writes TCON, TDEP and TEQL. updatePotentimetricPretreatment below writes them again,
        // with the same values, before setting VCON and VDEP.
        updatePretreatmentTimers(technic, internalParameters);

        // VCON and VDEP are ICOND and IDEP divided by the same gain as the sweep currents.
        updatePotentimetricPretreatment(technic, internalParameters, iMaxInPotenciostatMode, iCond, iDep);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * PSAF: a run whose length TMAX also sets the interval, instead of the interval being entered.
     * C1MN and C1MX get the full span 0 to 8, VAX1 holds ELIM times 1000, and the pretreatment
     * uses potentials. The interval passed to setInterval is the derived value divided by 1000.
     */
    private void updatePSAF(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // Only TMAX and ELIM are read among the common parameters; there is no entered interval.
        float Tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
        float Elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

        // 0 and 8 are the same bounds updateCurrent writes for codes 0 and 1. PSAF does not call
        // updateCurrent, so these stay.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(0);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(8);

        // Up to a Tmax of 6 the interval is Tmax * 1000 / 750, so NPNT below always works out to
        // 750: Tmax 3 gives interval 4, and 3 / 4 * 1000 = 750. For Tmax above 6 and up to
        // 524 the interval is 8; above 524 it is 20.
        float interval = 1000 / (750 / Tmax);
        // The branches join the formula at 6, where 6 * 1000 / 750 = 8, and TMAX exactly 524 still
        // gives 8.
        if (Tmax > 524) {
            interval = 20;
        }
        else if (Tmax > 6 && Tmax <= 524) {
            interval = 8;
        }

        // VINI is 0 whatever the inputs.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(0);

        // TINT is the interval times 50, floored, plus 1: interval 8 gives 401, and interval 4
        // gives 201.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((int) Math.floor(interval * 50) + 1);

        // NPNT is TMAX over the interval, times 1000: TMAX 100 with interval 8 gives 12500, and
        // TMAX 600 with interval 20 gives 30000. A TMAX of 0 makes 750 / 0 infinite, the interval
        // 0 and this quotient NaN, which redondea turns into 0.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(Tmax / interval * 1000));

        // PSAF has no second-channel count.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // ELIM is stored times 1000: 1.5 gives 1500.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * Elimit);

        // The timers are written here and again, with the same values, inside
        // updateGalvanostaticPretreatment, which also writes VCON and VDEP from ECOND and EDEP.
        updatePretreatmentTimers(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval((interval / 1000));
    }

    /**
     * FP: holds a start current IBEGIN for time T, sampling every INTER. As in updatePOT, the
     * largest of the start and pretreatment currents fixes the range in C1MN/C1MX, and VINI is the
     * start current divided by that range's gain. Unlike updatePOT, T is multiplied by 1000 for
     * the point count and INTER is divided by 1000 for the interval.
     */
    private void updateFP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // INTER is treated as 1000 times finer than T throughout this method.
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        float iCond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
        float iDep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();

        float iBegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();

        // The maximum covers the start current and both pretreatment currents, so all three are
        // scaled with one gain.
        float iMaxInPotenciostatMode = Math.max(Math.abs(iCond), Math.max(Math.abs(iDep), Math.abs(iBegin)));

        // The index 0 to 8 of the smallest range at or above that maximum.
        float currentRange = calculateCurrentRangeForPOTTech(iMaxInPotenciostatMode);

        // Min and max are the same index, and no later call in this method overwrites them.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        // With iBegin 0.5 and no larger pretreatment current, the index is 6 (range 2, gain 1e-3),
        // so VINI is 500.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                calculatePotentialFromCurrent(iBegin, iMaxInPotenciostatMode));

        // TINT is the entered interval times 50: INTER 100 gives 5000.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // T 10 with INTER 100 gives 10 * 1000 / 100 + 1 = 101 points, and the interval at the end
        // becomes 100 / 1000 = 0.1.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((t_run * 1000) / interval) + 1);

        // FP has no second-channel count.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // The timers are written again, with identical values, inside
        // updatePotentimetricPretreatment.
        updatePretreatmentTimers(technic, internalParameters);

        // VCON and VDEP are ICOND and IDEP divided by the same gain as VINI.
        updatePotentimetricPretreatment(technic, internalParameters, iMaxInPotenciostatMode, iCond, iDep);

        ((TechnicImpl) technic).setInterval(interval / 1000);

    }

    /**
     * NDPV: a stepped sweep from EBEGIN to EEND with base potential EBASE, TMOD, and pulse height
     * and width EPULS and TPULS, plus an optional second channel handled as in updateLSV. The user
     * TINT is a total time per point. The internal TINT keeps what remains after TMOD and TPULS,
     * and the interval is that remainder over 50000.
     */
    private void updateNDPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
        float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
        float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
        float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
        // This user TINT is separate from the internal TINT written below.
        float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // The step is not made positive here, but redondea drops the quotient's sign, so 0 to 1 at
        // step 0.01 gives 101 points in either direction.
        float nPnt = redondea((E2 - E1) / estep) + 1;
        // Calculo del numero de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // The int cast binds to the difference before the multiplication by 50, so the remaining
        // time is truncated to a whole number first: a difference of 2.7 gives 2, then 100.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (tint - tmod - tpuls) * 50));

        // The step times 1000, signed by the sweep direction: 0.01 gives 10 upward and -10
        // downward.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep));

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue(E1 * 1000);

        // TMUX is TMOD times 50, VAX1 is EBASE times 1000, and TPUL is TPULS times 50, none of
        // them truncated.
        internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50);

        internalParameters.get(InternalParameters.VAX1.getName()).setValue(ebase * 1000);

        internalParameters.get(InternalParameters.TPUL.getName()).setValue(50 * tpuls);

        // The pulse follows the sweep direction: EPULS 0.05 gives VPUL 50 upward and -50 downward,
        // truncated to an integer.
        if (E1 > E2) {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) ((1000 * epuls) * -1));
        }
        else {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (1000 * epuls));

        }

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {
            // The second channel's offset, VOST and count follow the same rules as in updateLSV,
            // with channel 0's start as reference.
            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2Canal2 - E1) * 1000));

            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();
            float signoVOST = 1;
            if (E2Canal2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            if ((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // The second channel's count comes from its own begin and end at channel 0's step.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2Canal2) / estep) + 1);
        }

        else {

            // Other channel counts are only logged, and the method continues with VOFF, VOST and
            // NPN2 unchanged.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Sets the current ranges and then the potential pretreatment, as the other sweeps do.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * NPV: the stepped sweep and channel handling of updateNDPV, without the pulse. VPUL and TPUL
     * are not written, and the internal TINT keeps only the user TINT less TMOD. The interval is
     * TINT / 50000.
     */
    private void updateNPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
        float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
        float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        // The user TINT is the total time per point from which TMOD is taken away.
        float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Same count rule as NDPV: redondea drops the sign of the quotient.
        float nPnt = redondea((E2 - E1) / estep) + 1;
        // Calculo del numero de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // As in NDPV, the cast truncates the difference before the factor 50: a user TINT of 3.5
        // less TMOD 0.5 gives 3, then 150.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (tint - tmod) * 50));

        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep));

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue(E1 * 1000);

        // TMUX is TMOD times 50, and VAX1 below is EBASE times 1000.
        internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50);

        internalParameters.get(InternalParameters.VAX1.getName()).setValue(ebase * 1000);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {
            // The second channel's offset, VOST and count match the rules set out in updateLSV.
            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2Canal2 - E1) * 1000));

            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();
            float signoVOST = 1;
            if (E2Canal2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            if ((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2Canal2) / estep) + 1);
        }

        else {

            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges and potential pretreatment, as in the other sweeps.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * ZCP: a timed acquisition at a current range fixed from zero. VINI is 0, and the points come
     * from T over INTER, both unscaled. NPN2 is 0 whatever the channel count, and the interval is
     * INTER as entered.
     */
    private void updateZCP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        // For 0 every table entry is greater, so the search reaches index 9, and the clamp makes
        // it 8.
        float currentRange = calculateCurrentRangeForPOTTech(0);

        // C1MN and C1MX are both 8, and updateCurrent is not called afterwards to change them.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(0);

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // Cálculo del número de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(t / interval) + 1);

        // No second-channel count is written for ZCP, even with two channels.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // The pretreatment here uses the ECOND/EDEP potentials, not currents.
        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * PSAG: like updatePSAF, with the interval derived from TMAX and VAX1 from ELIM, but with a
     * set current SCUR. SCUR's range index is fixed in C1MN/C1MX, and VINI is SCUR divided by that
     * range's gain, with SCUR's sign restored.
     */
    private void updatePSAG(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // SCUR is the only current; PSAG reads no pretreatment currents.
        float SCur = technic.getCommonUserParameter(UserParameters.SCUR.getName()).getValue();
        float Tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
        float Elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

        // SCUR alone picks the range: 5 gives index 5.
        float currentRange = calculateCurrentRangeForPOTTech(SCur);

        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        // Same piecewise interval as updatePSAF: up to 6 it is TMAX*1000/750, above 6 and up to
        // 524 it is 8, and above that it is 20.
        float interval = 1000 / (750 / Tmax);
        if (Tmax > 524) {
            interval = 20;
        }
        else if (Tmax > 6 && Tmax <= 524) {
            interval = 8;
        }

        // Both arguments are the magnitude, so the value is |SCUR| over the gain of its own range:
        // SCUR 5 gives index 5, gain 1e-2, and 500.
        float value = calculatePotentialFromCurrent(Math.abs(SCur), Math.abs(SCur));

        // The sign is reapplied: SCUR -5 gives -500. For 0 the else branch applies and multiplies
        // 0 by -1.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(Math.signum(SCur) > 0 ? value : value * -1);

        // TINT and NPNT use the same formulas as updatePSAF: TMAX 3 gives interval 4, TINT 201 and
        // 750 points.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((int) Math.floor(interval * 50) + 1);

        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(Tmax / interval * 1000));

        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // ELIM times 1000, as in PSAF.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * Elimit);

        // The timers are written only once here, inside updateGalvanostaticPretreatment, which
        // also writes VCON and VDEP from ECOND and EDEP.
        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval((interval / 1000));

    }

    /**
     * FA: sets VINI from potential E on channel 0, and VOFF from channel 1's E when there are two
     * channels, for time T, sampling every INTER. As in updateFP, T is multiplied by 1000 for the
     * point count and INTER is divided by 1000 for the interval.
     */
    private void updateFA(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // E of channel 0 is truncated to an integer after scaling: 0.25 gives 250.
        float E = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float T = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (E * 1000));

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // Cálculo del número de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((T * 1000) / interval) + 1);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset and no second count.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // Channel 1 uses its own E for the offset only; its count equals channel 0's.
            float E2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();

            // VOFF is channel 1's E relative to channel 0's, times 1000 and truncated: 0.5 against
            // 0.25 gives 250.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2 - E) * 1000));

            // Cálculo del número de puntos
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((T * 1000) / interval) + 1);

        }
        else {

            // Other channel counts are only logged; VOFF and NPN2 keep their earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges from the CURRENT channel parameters, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval / 1000);

    }

    /**
     * ACV: a stepped sweep from EBEGIN to EEND on channel 0 only, with amplitude EAMP at frequency
     * FREQ. The internal TINT is the user TINT less TMOD, times 50, and TMUX is TMOD times 50.
     * TPUL is 50000 / FREQ truncated, so FREQ 100 gives 500. NPN2 is 0 whatever the channel count,
     * and the interval is TINT / 50000.
     */
    private void updateACV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
        float eamp = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
        float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
        float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
        // The user TINT is the total time per point; TMOD is subtracted from it before scaling,
        // without truncation.
        float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Calculo del numero de puntos
        float nPnt = redondea((E2 - E1) / estep) + 1;
        // redondea drops the sign, so up and down sweeps over the same span give the same count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // ACV has no second-channel count.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // Calculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue(50 * (tint - tmodul));

        // Calculo del paso de potencial
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep));

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(E1 * 1000);

        // Cálculo del potencial de pulso
        if (E1 > E2) {
            // The amplitude times 1000 times √2, truncated, with the sweep's sign: EAMP 0.01 gives
            // -14 downward.
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) ((-1 * eamp * 1000 * Math.sqrt(2))));
        }
        else {
            // The same magnitude upward: EAMP 0.01 gives 14.
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) ((eamp * 1000 * Math.sqrt(2))));
        }

        // Cálculo del tiempo de pulso
        internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) (50000.0f / freq));

        // Cálculo del tiempo de toma de muestra
        internalParameters.get(InternalParameters.TMUX.getName()).setValue(50 * tmodul);

        // Current ranges from the CURRENT channel parameters, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * LSP: a one-way sweep of current from IBEGIN to IEND. As in updateCP, the largest magnitude
     * among the start, end and both pretreatment currents picks one range index, which is fixed in
     * C1MN/C1MX. Every current, the step and the rate are divided by that range's gain, and VINI,
     * VSTP and the pretreatment currents use the scaled values.
     */
    private void updateLSP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // Configuro el preacondicionamiento
        float iCond = (technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue());
        float iDep = (technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue());
        // Configuro el barrido

        float Ei = (technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue());
        // IEND is the end current; with IBEGIN it sets both the direction and the count.
        float Ef = (technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue());
        float estep = (technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue());
        float srate = (technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue());

        // Number of voltammetric scans to perform
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Signal generator parameters (potential)
        float iMaxInPotenciostatMode = Math.max(Math.max(Math.abs(iCond), Math.abs(Ef)), Math.max(Math.abs(iDep), Math.abs(Ei)));

        // The index 0 to 8, returned as a float.
        float currentRange = calculateCurrentRangeForPOTTech(iMaxInPotenciostatMode);

        // Min and max are the same index; LSP does not call updateCurrent afterwards.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        // With start 0 and end 10, the maximum 10 picks index 5 (range 20, gain 1e-2), so they
        // scale to 0 and 1000.
        Ei = calculatePotentialFromCurrent(Ei, iMaxInPotenciostatMode);
        Ef = calculatePotentialFromCurrent(Ef, iMaxInPotenciostatMode);

        // The step is scaled by the same gain: 0.1 becomes 10.
        estep = calculatePotentialFromCurrent(estep, iMaxInPotenciostatMode);

        // The rate is scaled by the same gain as the step, so their ratio is kept.
        srate = calculatePotentialFromCurrent(srate, iMaxInPotenciostatMode);

        // Only an exact zero is replaced by 1; CP instead raises any step below 1.
        if (estep == 0) {

            estep = 1;
        }

        // The step takes the sweep's sign so that (Ef - Ei) / estep is positive, and VSTP below
        // inherits that sign.
        if (Ei > Ef) {
            estep = -estep;
        }

        // Calculo del numero de puntos
        int nPnt = redondea((Ef - Ei) / estep) + 1;

        // With Ef 1000, Ei 0, rate 100 and 101 points, 50000 * 1000 / 100 / 100 = 5000 (interval
        // 0.1).
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (50000 * (Ef - Ei) / srate / (nPnt - 1))));

        // VINI = potential number
        internalParameters.get(InternalParameters.VINI.getName()).setValue(Ei);
        // In the example above, step 10 gives 1000 / 10 + 1 = 101 points. When Ef equals Ei, nPnt
        // is 1 and the TINT expression is 0/0, which the int cast turns into 0.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);
        // the LSP technique is one way
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        // rint rounds the signed scaled step to the nearest integer with halves to even: -10 stays
        // -10, and 2.5 becomes 2.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(new Float(Math.rint(estep)));

        // The timers are written here and again inside updatePotentimetricPretreatment, with the
        // same values.
        updatePretreatmentTimers(technic, internalParameters);

        // VCON and VDEP are ICOND and IDEP divided by the sweep's gain.
        updatePotentimetricPretreatment(technic, internalParameters, iMaxInPotenciostatMode, iCond, iDep);

        // The interval is TINT / 50000: 5000 gives 0.1.
        float interval = ((internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f));

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * POT: holds a start current IBEGIN for time T, sampling every INTER. The range index comes
     * from the largest of the start and pretreatment currents and is fixed in C1MN/C1MX, and VINI
     * is the start current over that range's gain. T and INTER are divided directly, and INTER
     * goes to setInterval as entered, unlike updateFP, which scales by 1000.
     */
    private void updatePOT(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        float iCond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
        float iDep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();

        float iBegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();

        // The maximum covers the start current and both pretreatment currents, so all three share
        // one gain.
        float iMaxInPotenciostatMode = Math.max(Math.abs(iCond), Math.max(Math.abs(iDep), Math.abs(iBegin)));

        // The index 0 to 8, fixed below as both limits.
        float currentRange = calculateCurrentRangeForPOTTech(iMaxInPotenciostatMode);

        internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                calculatePotentialFromCurrent(iBegin, iMaxInPotenciostatMode));

        // TINT is INTER times 50: 0.1 gives 5.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // T 10 at INTER 0.1 gives 101 points.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(t_run / interval) + 1);

        // VOFF, VOST and NPN2 are all zeroed whatever the channel count.
        internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
        // VOST is 0 for this technique, whereas the sweeps write 1 or a computed sign.
        internalParameters.get(InternalParameters.VOST.getName()).setValue(0);
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        // The timers are written here and again inside updatePotentimetricPretreatment.
        updatePretreatmentTimers(technic, internalParameters);

        updatePotentimetricPretreatment(technic, internalParameters, iMaxInPotenciostatMode, iCond, iDep);

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * Divides a current by the gain of the range chosen for currentRange, which callers pass as a
     * current magnitude, usually the technique's largest. The range chosen is the smallest table
     * entry at or above currentRange, clamped to index 8. Each range equals 2000 times its gain,
     * so a current equal to the chosen range maps to 2000: value 5 with maximum 5 picks 20 at gain
     * 1e-2 and gives 500. currentRange is compared without Math.abs, so a negative one passes
     * every comparison and ends at index 8.
     */
    private float calculatePotentialFromCurrent(float iMaxPot, float currentRange) {

        // The ranges descend by factors of 10 from 2e6 to 2e-3. The same table appears in the
        // three other range helpers, and index i here pairs with gain i below.
        float[] potentialCurrentRanges = { 2e6f, 200e3f, 20e3f, 2e3f, 200f, 20f, 2f, 200e-3f, 20e-3f, 2e-3f };

        // Range / gain is 2000 at every index, which is why a full-range current always maps to
        // 2000.
        float[] potentialCurrentGains = { 1e3f, 1e2f, 1e1f, 1e0f, 1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f };

        // The index stays 0 when even the first range is below currentRange, so any value above
        // 2e6 uses gain 1e3.
        int currentRangeSelection = 0;

        // Check current range
        for (int i = 0; i < potentialCurrentRanges.length; i++) {

            // While the range still exceeds the value, the index advances. The loop stops at the
            // first range that is equal, taking it, or smaller, keeping the previous, larger one.
            if (potentialCurrentRanges[i] > currentRange) {
                currentRangeSelection = i;

            }
            else if (potentialCurrentRanges[i] == currentRange) {
                // An exact match is taken and the search ends: 20 gives index 5.
                currentRangeSelection = i;
                break;
            }
            else {
                // Stops at the first smaller range, leaving the index of the previous one.
                break;
            }
        }

        // Index 9, range 2e-3, is reached for values at or below 2e-3 but is clamped to 8, so gain
        // 1e-6 is never used.
        if (currentRangeSelection > 8) {
            currentRangeSelection = 8;
        }

        // A current of 0.5 with a maximum of 0.5 picks range 2 at gain 1e-3 and returns 500.
        return (iMaxPot * (1.0f / potentialCurrentGains[currentRangeSelection]));
    }

    /**
     * Performs the same conversion as the two-argument form, but chooses the range from the
     * magnitude of the value itself, so each value gets its own gain. It is used where values are
     * not tied to one shared range: the limits in updateMAD, and the steps after the first plus
     * VINI in updateMPD. A value of -3 picks range 20 at gain 1e-2 and returns -300.
     */
    private float calculatePotentialFromCurrent(float iMaxPot) {

        float[] potentialCurrentRanges = { 2e6f, 200e3f, 20e3f, 2e3f, 200f, 20f, 2f, 200e-3f, 20e-3f, 2e-3f };

        float[] potentialCurrentGains = { 1e3f, 1e2f, 1e1f, 1e0f, 1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f };

        int currentRangeSelection = 0;

        // Check current range
        for (int i = 0; i < potentialCurrentRanges.length; i++) {

            // Math.abs here lets a negative value pick its range by magnitude, while the result
            // below keeps the sign.
            if (potentialCurrentRanges[i] > Math.abs(iMaxPot)) {
                currentRangeSelection = i;

            }
            else if (potentialCurrentRanges[i] == Math.abs(iMaxPot)) {
                currentRangeSelection = i;
                break;
            }
            else {
                break;
            }
        }

        // The same clamp as in the two-argument form: values at or below 2e-3 use index 8.
        if (currentRangeSelection > 8) {
            currentRangeSelection = 8;
        }

        return (iMaxPot * (1.0f / potentialCurrentGains[currentRangeSelection]));
    }

    /**
     * Returns, as a float, the index 0 to 8 of the smallest range at or above the magnitude of
     * iMaxPot, using the same search as calculatePotentialFromCurrent. For example, 5 gives 5
     * (range 20), 20 gives 5 through the equality branch, 0 and anything up to 20e-3 give 8, and
     * anything above 2e6 gives 0.
     */
    private float calculateCurrentRangeForPOTTech(float iMaxPot) {

        float[] potentialCurrentRanges = { 2e6f, 200e3f, 20e3f, 2e3f, 200f, 20f, 2f, 200e-3f, 20e-3f, 2e-3f };

        int currentRangeSelection = 0;

        // Check current range
        for (int i = 0; i < potentialCurrentRanges.length; i++) {

            // The index advances while the range is strictly greater than the magnitude.
            if (potentialCurrentRanges[i] > Math.abs(iMaxPot)) {
                currentRangeSelection = i;

            }
            else if (potentialCurrentRanges[i] == Math.abs(iMaxPot)) {
                currentRangeSelection = i;
                break;
            }
            else {
                // Stops at the first smaller range, keeping the index of the previous one.
                break;
            }
        }

        if (currentRangeSelection > 8) {
            currentRangeSelection = 8;
        }

        // The caller receives the index as a float; updateMAD and updateMPD add flag values to it.
        return currentRangeSelection;

    }

    /**
     * Encodes the current ranges for the given minimum and maximum limits.
     * 
     * @param valueMin
     * @param valueMax
     * @return
     */
    private float calculateCurrentRangeForPOTTech(float valueMin, float valueMax) {

        // The same range table as the other helpers.
        float[] potentialCurrentRanges = { 2e6f, 200e3f, 20e3f, 2e3f, 200f, 20f, 2f, 200e-3f, 20e-3f, 2e-3f };
        int currentRangeSelectionMax = 0;
        int currentRangeSelectionMin = 0;

        // Finds the last range that is at least valueMax; with >=, an exact match stays selected.
        // No Math.abs is applied, and updateMAD, the only caller, passes magnitudes.
        for (int i = 0; i < potentialCurrentRanges.length; i++) {

            // The index keeps advancing while ranges are still large enough; the first smaller one
            // ends the loop.
            if (potentialCurrentRanges[i] >= valueMax) {
                currentRangeSelectionMax = i;
            }
            else {
                break;
            }
        }
        // The same search for valueMin, independent of the first.
        for (int i = 0; i < potentialCurrentRanges.length; i++) {

            if (potentialCurrentRanges[i] >= valueMin) {
                currentRangeSelectionMin = i;

            }
            else {
                break;
            }
        }

        // Both indexes are clamped to 8, so each fits in four bits. Limits of 0, which updateMAD
        // passes when limits are off, reach 9 and come back as 8.
        if (currentRangeSelectionMax > 8) {
            currentRangeSelectionMax = 8;
        }
        if (currentRangeSelectionMin > 8) {
            currentRangeSelectionMin = 8;
        }

        // Minimum range in the high nibble, maximum range in the low nibble
        int switch1 = currentRangeSelectionMin;
        // For example, valueMin 0.5 gives 6 and valueMax 50 gives 4, so 6 * 16 + 4 = 100; both 0
        // give 8 * 16 + 8 = 136.
        switch1 = switch1 * 16;
        switch1 = switch1 + currentRangeSelectionMax;

        // Returned as a float because the caller stores it through setValue together with added
        // flags.
        return (float) switch1;

    }

    /**
     * PAD: a repeated cycle of five potentials E1 to E5 with durations T1 to T5, followed by a
     * time TI, starting from potential EI. Potentials are multiplied by 1000 and durations by
     * 50000, each truncated. The number of cycles that fit in T gives NPNT, and the cycle length
     * itself becomes the interval.
     */
    private void updatePAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // configure useful variables with adquired parameters
        float Ei1 = (int) (technic.getChannelUserParameter(UserParameters.EI.getName(), 0).getValue() * 1000);
        // VAX1 to VAX4 are the step potentials times 1000, truncated: 0.25 gives 250.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E1.getName()).getValue() * 1000));
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E2.getName()).getValue() * 1000));
        internalParameters.get(InternalParameters.VAX3.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E3.getName()).getValue() * 1000));
        internalParameters.get(InternalParameters.VAX4.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E4.getName()).getValue() * 1000));
        // VAX5 written here survives, because updateVAx5 skips PAD.
        internalParameters.get(InternalParameters.VAX5.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E5.getName()).getValue() * 1000));
        // Ei1 was truncated to an integer above but is held as a float, and VINI gets it as is.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(Ei1);
        // Durations use 50000 per unit, the same factor that the TINT-based intervals divide by:
        // T1 0.1 gives 5000.
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue() * 50000));
        internalParameters.get(InternalParameters.TAX2.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T2.getName()).getValue() * 50000));
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T3.getName()).getValue() * 50000));
        internalParameters.get(InternalParameters.TAX4.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T4.getName()).getValue() * 50000));
        internalParameters.get(InternalParameters.TAX5.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() * 50000));
        // TI is the last part of the cycle and is stored in TINT on the same scale.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.TI.getName()).getValue() * 50000));

        // NPNT is the number of cycles in T, rounded up, plus 1: T 10 with a cycle of 0.5 gives
        // redondea(20) + 1 = 21.
        float nTrials = redondea(technic.getCommonUserParameter(UserParameters.T.getName()).getValue()
                        / (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
                                        + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
                                        + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
                                        + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() + technic.getCommonUserParameter(UserParameters.TI.getName()).getValue()))
                        + 1;

        // The cycle count is stored as the point count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nTrials);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {
            // Single channel: no offset and no second count.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }
        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {
            // Channel 1's start is truncated in the same way, so VOFF is a difference of two
            // integers: EI 0.25 and 0.5 give 250.
            float Ei2 = (int) (technic.getChannelUserParameter(UserParameters.EI.getName(), 1).getValue() * 1000);

            internalParameters.get(InternalParameters.VOFF.getName()).setValue(Ei2 - Ei1);

            // Both channels run the same number of cycles.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(nTrials);
        }

        else {

            // Other channel counts are only logged; VOFF and NPN2 keep their earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges from the CURRENT channel parameters; the interval set afterwards is the
        // full cycle length, 0.5 in the example above.
        updateCurrent(technic, internalParameters);
        updateGalvanostaticPretreatment(technic, internalParameters);

        // update interval
        float interval = technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue()
                        + technic.getCommonUserParameter(UserParameters.TI.getName()).getValue();

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * AD: sets VINI from potential E on channel 0 for time T, sampling every INTER, with channel
     * 1's E giving VOFF when there are two channels. T and INTER are divided unscaled, and INTER
     * goes to setInterval as entered. updateCOUL performs the same steps.
     */
    private void updateAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float T = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (E * 1000));

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // T 10 with INTER 0.1 gives 101 points; with two channels NPN2 gets the same count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(T / interval) + 1);

        // VOST is 1 for any channel count.
        internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // Cálculo del numero de puntos
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea(T / interval) + 1);

            // Channel 1's E is read only in this branch.
            float E2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();

            // Channel 1's E relative to channel 0's, times 1000 and truncated.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2 - E) * 1000));

        }

        else {

            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * DPV: a stepped sweep from EBEGIN to EEND with pulse height EPULS and width TPULS at scan
     * rate SRATE, plus an optional second channel. The time per step, 50000 × ESTEP / SRATE, is
     * split into TPUL for the pulse and TINT for the rest, and the interval is their sum over
     * 50000.
     */
    private void updateDPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();

        float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
        float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
        // SRATE and ESTEP together give the time per step; TPULS is taken out of it below.
        float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Calculo del numero de puntos

        float nPnt = redondea((E2 - E1) / estep) + 1;
        // redondea drops the quotient's sign, so the direction does not change the count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // ESTEP 0.005 at SRATE 0.01 gives 25000 per step, of which TPULS 0.1 takes 5, leaving a
        // TINT of 24995. The abs keeps TINT positive.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) ((50000 * estep / srate) - (tpuls * 50))));

        // The step times 1000, truncated, with the sweep's sign.
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep));

        // VPUL is EPULS times 1000 with the sweep's sign and, unlike SWV, is not cast to an
        // integer.
        if (E1 > E2) {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((epuls * 1000) * -1);
        }
        else {

            internalParameters.get(InternalParameters.VPUL.getName()).setValue(epuls * 1000);
        }

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(E1 * 1000);

        // TPUL is TPULS times 50 without truncation. The last statement adds it back to TINT, so
        // the interval in the example is (24995 + 5) / 50000 = 0.5, the time per step.
        internalParameters.get(InternalParameters.TPUL.getName()).setValue(tpuls * 50);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // For the offset below, the magnitude times 1000 goes through redondea and the sign is
            // put back, so 0.2 gives 200 even if the float product is a hair above or below.
            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();
            // Cálculo del offset de potencial
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(Math.signum(E2Canal2 - E1) * redondea((E2Canal2 - E1) * 1000));

            // Same VOST rule as updateLSV: +1 when both channels sweep the same way, -1 otherwise.
            float signoVOST = 1;
            if (E2Canal2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            if ((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            // Stored after both sign checks.
            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // Cálculo del numero de puntos
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2Canal2) / estep) + 1);

        }

        else {

            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval((internalParameters.get(InternalParameters.TINT.getName()).getValue() + internalParameters
                        .get(InternalParameters.TPUL.getName()).getValue())
                        / 50000.0f);

    }

    /**
     * SWV: a stepped sweep from EBEGIN to EEND with pulse height EAMP at frequency FREQ, plus an
     * optional second channel. Each period is split evenly into TPUL and TINT, each 50000 / FREQ /
     * 2 truncated, and the interval is set directly to 1 / FREQ. For example, FREQ 25 gives 1000
     * for both and an interval of 0.04.
     */
    private void updateSWV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
        // The sign is dropped; the direction comes from E1 versus E2.
        float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        float Vpulse = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
        // FREQ sets TPUL, TINT and the interval, and none of them involve a scan rate.
        float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // Calculo del numero de puntos
        float nPnt = redondea((E2 - E1) / estep) + 1;
        // E1 -0.2, E2 0.6 and step 0.004 give redondea(200) + 1 = 201 points.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // Calculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (E1 * 1000));

        // Calculo del paso de potencial
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep));

        // Calculo del potencial de pulso
        if (E1 > E2) {
            // EAMP times 1000, truncated, with the sweep's sign: 0.025 gives -25 downward and 25
            // upward.
            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) ((Vpulse * 1000) * -1));
        }
        else {

            internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (Vpulse * 1000));
        }

        // Calculo del tiempo de pulso
        internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) (50000.0f / freq / 2.0f));

        // Calculo del tiempo de muestra
        internalParameters.get(InternalParameters.TINT.getName()).setValue((int) (50000.0f / freq / 2.0f));

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // The second channel's offset rounding and VOST follow updateDPV.
            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();
            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();

            // Cálculo del offset de potencial
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(Math.signum(E2Canal2 - E1) * redondea((E2Canal2 - E1) * 1000));

            float signoVOST = 1;
            if (E2Canal2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            if ((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // The second channel's count from its own begin and end at the shared step.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2Canal2) / estep) + 1);

        }

        else {

            // Other channel counts are only logged; VOFF, VOST and NPN2 keep their earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(1.0f / freq);

    }

    /**
     * CV: a cyclic sweep starting at EBEGIN and turning at the vertices EVTX1 and EVTX2 of channel
     * 0, with an optional second channel whose own vertices go to VAX3 and VAX4. Both legs between
     * the start and the vertices are counted twice. TINT spreads the full vertex-to-vertex span
     * over the points and is then doubled, and the interval is TINT / 50000.
     */
    private void updateCV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // Configure useful variables with adquired parameters

        float Ei = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();

        // The two vertices are sorted below, so their order matters only for the direction of the
        // first step.
        float E1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue();

        // NSCANS replaces the default NSCN of 1.
        float nScans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

        float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();

        float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

        // Emax and Emin set VAX1 and VAX2 and the span used for TINT.
        float Emax = Math.max(E1, E2);
        float Emin = Math.min(E1, E2);

        // With vertices 1 and 0, start 0, step 0.01 and rate 0.25, nPnt is 100*2 + 0*2 + 1 = 201,
        // and TINT is 2 * (int) (50000 / 0.25 / 200) = 2000, an interval of 0.04.
        int nPnt = (redondea((Emax - Ei) / estep) * 2) + (redondea((Ei - Emin) / estep) * 2) + 1;

        // Channel 0's count; channel 1's count is derived differently below.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(nPnt);

        // Calculate measure time
        internalParameters.get(InternalParameters.TINT.getName()).setValue(2 * (int) ((50000 * (Emax - Emin)) / srate / (nPnt - 1)));

        // VAX1 and VAX2 are the upper and lower vertices times 1000, not truncated.
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * Emax);

        internalParameters.get(InternalParameters.VAX2.getName()).setValue(1000 * Emin);

        // VINI is the start times 1000, not truncated.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(1000 * Ei);

        // Step sign and potential measure
        internalParameters.get(InternalParameters.VSTP.getName()).setValue(E1 < Ei ? (int) (-estep * 1000) : (int) (estep * 1000));

        // nScans

        internalParameters.get(InternalParameters.NSCN.getName()).setValue(nScans);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {
            // Single channel: no offset, VOST 1, and NPN2 0; VAX3 and VAX4 keep their earlier
            // values.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);

            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }
        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // Channel 1's start and vertices are read only here.
            float E1Channel2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();

            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 1).getValue();

            float E3Canal2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 1).getValue();

            // Channel 1's vertices are sorted in the same way and go to VAX3 (upper) and VAX4
            // (lower), each times 1000.
            float Emax2 = Math.max(E2Canal2, E3Canal2);
            float Emin2 = Math.min(E2Canal2, E3Canal2);

            internalParameters.get(InternalParameters.VAX3.getName()).setValue(1000 * Emax2);

            internalParameters.get(InternalParameters.VAX4.getName()).setValue(1000 * Emin2);

            // The offset between the two starts, times 1000 and truncated.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E1Channel2 - Ei) * 1000));

            // Channel 1's direction is judged by whether its start lies above its first vertex. It
            // is flipped when channel 0's first step is negative, so VOST is +1 when both channels
            // head the same way first.
            float signoVOST = 1;
            if (E1Channel2 > E2Canal2) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            // This repeats the VSTP sign test, E1 against Ei, instead of reading VSTP back.
            if ((E1 < Ei ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // Channel 1's count is one full round trip between its vertices, whatever its start:
            // vertices 0.5 and -0.5 at step 0.01 give redondea(200) + 1 = 201.
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((2 * (Emax2 - Emin2)) / estep) + 1);

        }
        else {

            // Other channel counts are only logged; VOFF, VOST and NPN2 keep their earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);

    }

    /**
     * LSV: a one-way sweep from EBEGIN to EEND on channel 0 at step ESTEP and rate SRATE, with an
     * optional second channel that shares the step. TINT is the time per step at 50000 per unit,
     * and the interval is TINT / 50000. For example, 0 to 1 at step 0.01 and rate 0.05 gives 101
     * points and a TINT of about 10000.
     */
    private void updateLSV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // The sign is dropped, so the direction comes from E1 versus E2 alone.
        float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
        float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
        float E1 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();

        // Calculo del numero de puntos
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((E2 - E1) / estep) + 1);

        // Calculo del tiempo de muestra
        internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (50000 * estep / srate)));

        // Step sign and potential measure
        internalParameters.get(InternalParameters.VSTP.getName()).setValue((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)));

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(E1 * 1000);

        // Specific parameter
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue());

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            // Single channel: no offset, VOST 1, and NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);

        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // Channel 1 shares channel 0's step; its own begin and end set the offset, the
            // direction sign and the count.
            float E2Canal2 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 1).getValue();

            // The offset between the two begin potentials, times 1000 and truncated.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2Canal2 - E1) * 1000));

            float E3 = technic.getChannelUserParameter(UserParameters.EEND.getName(), 1).getValue();
            float signoVOST = 1;
            if (E2Canal2 > E3) {
                signoVOST = -1;
            }
            else {
                signoVOST = 1;
            }
            if ((E1 > E2 ? (int) (-1000 * estep) : (int) (1000 * estep)) < 0) {
                signoVOST = -1 * signoVOST;
            }

            // VOST is +1 when both channels sweep the same way and -1 when they oppose.
            internalParameters.get(InternalParameters.VOST.getName()).setValue(signoVOST);

            // Cálculo del numero de puntos
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea((E3 - E2Canal2) / estep) + 1);

        }

        else {

            // Other channel counts are only logged; VOFF, VOST and NPN2 keep their earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");

        }

        // Current ranges, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000.0f);
    }

    /**
     * MAD: up to nine steps read from channel 0, each a potential E1..E9 held for T1..T9.
     * Potentials are multiplied by 1000, durations become interval counts, and each step's SOP
     * word packs the current-range indexes of its limits with flags for cell off and disabled
     * limits. C1MN and C1MX come from updateCurrent, and the interval is INTER as entered.
     */
    private void updateMAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // All arrays start at 0. LIM, LID and cellOFFVector stay 0 unless their flag is 1, and the
        // SOP encoding below relies on that.
        float[] vax = new float[9];
        float[] td = new float[9];
        float[] cellOFFVector = new float[9];

        float[] LIM = new float[9];
        float[] LID = new float[9];

        // NSTEPS is copied to both NSTEPS and NPN2; all nine slots are written regardless of it.
        int numeroPuntos = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
        // Only the value 1 makes the limits and cell-off values get read, while the SOP flag for
        // limits is added only on exactly 0.
        int activeLimits = (int) technic.getChannelUserParameter(UserParameters.ACTIVELIMITS.getName(), 0).getValue();
        int activeCellOff = (int) technic.getChannelUserParameter(UserParameters.ACTIVECELLOFF.getName(), 0).getValue();

        float E1 = technic.getChannelUserParameter(UserParameters.E1.getName(), 0).getValue();
        float E2 = technic.getChannelUserParameter(UserParameters.E2.getName(), 0).getValue();
        float E3 = technic.getChannelUserParameter(UserParameters.E3.getName(), 0).getValue();
        float E4 = technic.getChannelUserParameter(UserParameters.E4.getName(), 0).getValue();
        float E5 = technic.getChannelUserParameter(UserParameters.E5.getName(), 0).getValue();
        float E6 = technic.getChannelUserParameter(UserParameters.E6.getName(), 0).getValue();
        float E7 = technic.getChannelUserParameter(UserParameters.E7.getName(), 0).getValue();
        float E8 = technic.getChannelUserParameter(UserParameters.E8.getName(), 0).getValue();
        float E9 = technic.getChannelUserParameter(UserParameters.E9.getName(), 0).getValue();

        // Slot i holds the potential of step i + 1.
        vax[0] = E1;
        vax[1] = E2;
        vax[2] = E3;
        vax[3] = E4;
        vax[4] = E5;
        vax[5] = E6;
        vax[6] = E7;
        vax[7] = E8;
        vax[8] = E9;

        // Step durations, later divided by INTER.
        float T1 = technic.getChannelUserParameter(UserParameters.T1.getName(), 0).getValue();
        float T2 = technic.getChannelUserParameter(UserParameters.T2.getName(), 0).getValue();
        float T3 = technic.getChannelUserParameter(UserParameters.T3.getName(), 0).getValue();
        float T4 = technic.getChannelUserParameter(UserParameters.T4.getName(), 0).getValue();
        float T5 = technic.getChannelUserParameter(UserParameters.T5.getName(), 0).getValue();
        float T6 = technic.getChannelUserParameter(UserParameters.T6.getName(), 0).getValue();
        float T7 = technic.getChannelUserParameter(UserParameters.T7.getName(), 0).getValue();
        float T8 = technic.getChannelUserParameter(UserParameters.T8.getName(), 0).getValue();
        float T9 = technic.getChannelUserParameter(UserParameters.T9.getName(), 0).getValue();

        td[0] = T1;
        td[1] = T2;
        td[2] = T3;
        td[3] = T4;
        td[4] = T5;
        td[5] = T6;
        td[6] = T7;
        td[7] = T8;
        td[8] = T9;

        // C1..C9 are read only when cell off is enabled; a step whose value is exactly 0 gets
        // 32768 added to its SOP.
        if (activeCellOff == 1) {
            float CellOFF1 = technic.getChannelUserParameter(UserParameters.C1.getName(), 0).getValue();
            float CellOFF2 = technic.getChannelUserParameter(UserParameters.C2.getName(), 0).getValue();
            float CellOFF3 = technic.getChannelUserParameter(UserParameters.C3.getName(), 0).getValue();
            float CellOFF4 = technic.getChannelUserParameter(UserParameters.C4.getName(), 0).getValue();
            float CellOFF5 = technic.getChannelUserParameter(UserParameters.C5.getName(), 0).getValue();
            float CellOFF6 = technic.getChannelUserParameter(UserParameters.C6.getName(), 0).getValue();
            float CellOFF7 = technic.getChannelUserParameter(UserParameters.C7.getName(), 0).getValue();
            float CellOFF8 = technic.getChannelUserParameter(UserParameters.C8.getName(), 0).getValue();
            float CellOFF9 = technic.getChannelUserParameter(UserParameters.C9.getName(), 0).getValue();

            cellOFFVector[0] = CellOFF1;
            cellOFFVector[1] = CellOFF2;
            cellOFFVector[2] = CellOFF3;
            cellOFFVector[3] = CellOFF4;
            cellOFFVector[4] = CellOFF5;
            cellOFFVector[5] = CellOFF6;
            cellOFFVector[6] = CellOFF7;
            cellOFFVector[7] = CellOFF8;
            cellOFFVector[8] = CellOFF9;
        }

        // L1..L9 go to LIM and LI1..LI9 to LID; both feed the LIM/LID parameters and the range
        // indexes of the SOP words.
        if (activeLimits == 1) {

            float LIM1 = technic.getChannelUserParameter(UserParameters.L1.getName(), 0).getValue();
            float LIM2 = technic.getChannelUserParameter(UserParameters.L2.getName(), 0).getValue();
            float LIM3 = technic.getChannelUserParameter(UserParameters.L3.getName(), 0).getValue();
            float LIM4 = technic.getChannelUserParameter(UserParameters.L4.getName(), 0).getValue();
            float LIM5 = technic.getChannelUserParameter(UserParameters.L5.getName(), 0).getValue();
            float LIM6 = technic.getChannelUserParameter(UserParameters.L6.getName(), 0).getValue();
            float LIM7 = technic.getChannelUserParameter(UserParameters.L7.getName(), 0).getValue();
            float LIM8 = technic.getChannelUserParameter(UserParameters.L8.getName(), 0).getValue();
            float LIM9 = technic.getChannelUserParameter(UserParameters.L9.getName(), 0).getValue();

            LIM[0] = LIM1;
            LIM[1] = LIM2;
            LIM[2] = LIM3;
            LIM[3] = LIM4;
            LIM[4] = LIM5;
            LIM[5] = LIM6;
            LIM[6] = LIM7;
            LIM[7] = LIM8;
            LIM[8] = LIM9;

            // LID values are the second member of each pair passed to the two-limit range helper.
            float LID1 = technic.getChannelUserParameter(UserParameters.LI1.getName(), 0).getValue();
            float LID2 = technic.getChannelUserParameter(UserParameters.LI2.getName(), 0).getValue();
            float LID3 = technic.getChannelUserParameter(UserParameters.LI3.getName(), 0).getValue();
            float LID4 = technic.getChannelUserParameter(UserParameters.LI4.getName(), 0).getValue();
            float LID5 = technic.getChannelUserParameter(UserParameters.LI5.getName(), 0).getValue();
            float LID6 = technic.getChannelUserParameter(UserParameters.LI6.getName(), 0).getValue();
            float LID7 = technic.getChannelUserParameter(UserParameters.LI7.getName(), 0).getValue();
            float LID8 = technic.getChannelUserParameter(UserParameters.LI8.getName(), 0).getValue();
            float LID9 = technic.getChannelUserParameter(UserParameters.LI9.getName(), 0).getValue();

            LID[0] = LID1;
            LID[1] = LID2;
            LID[2] = LID3;
            LID[3] = LID4;
            LID[4] = LID5;
            LID[5] = LID6;
            LID[6] = LID7;
            LID[7] = LID8;
            LID[8] = LID9;

        }

        // INTER is the unit for step durations and for TINT.
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        // NPNT is taken as entered rather than computed.
        float npnt = technic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();

        // Number of steps
        internalParameters.get(InternalParameters.NSTEPS.getName()).setValue(numeroPuntos);

        // Both flags are stored unchanged.
        internalParameters.get(InternalParameters.ACTIVECELLOFF.getName()).setValue(activeCellOff);
        internalParameters.get(InternalParameters.ACTIVELIMITS.getName()).setValue(activeLimits);

        // parametros de cada vax
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(vax[0] * 1000);

        // VAX1..VAX9 are the step potentials times 1000 without truncation: 0.25 gives 250.
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(vax[1] * 1000);

        internalParameters.get(InternalParameters.VAX3.getName()).setValue(vax[2] * 1000);

        internalParameters.get(InternalParameters.VAX4.getName()).setValue(vax[3] * 1000);

        internalParameters.get(InternalParameters.VAX5.getName()).setValue(vax[4] * 1000);

        internalParameters.get(InternalParameters.VAX6.getName()).setValue(vax[5] * 1000);

        internalParameters.get(InternalParameters.VAX7.getName()).setValue(vax[6] * 1000);

        internalParameters.get(InternalParameters.VAX8.getName()).setValue(vax[7] * 1000);

        internalParameters.get(InternalParameters.VAX9.getName()).setValue(vax[8] * 1000);

        if (activeLimits == 1) {
            // Envio de los limites

            internalParameters.get(InternalParameters.LIM1.getName()).setValue(calculatePotentialFromCurrent(LIM[0]));

            // Each limit gets a gain from its own magnitude: a limit of 5 picks range 20 at gain
            // 1e-2 and becomes 500.
            internalParameters.get(InternalParameters.LIM2.getName()).setValue(calculatePotentialFromCurrent(LIM[1]));

            internalParameters.get(InternalParameters.LIM3.getName()).setValue(calculatePotentialFromCurrent(LIM[2]));

            internalParameters.get(InternalParameters.LIM4.getName()).setValue(calculatePotentialFromCurrent(LIM[3]));

            internalParameters.get(InternalParameters.LIM5.getName()).setValue(calculatePotentialFromCurrent(LIM[4]));

            internalParameters.get(InternalParameters.LIM6.getName()).setValue(calculatePotentialFromCurrent(LIM[5]));

            internalParameters.get(InternalParameters.LIM7.getName()).setValue(calculatePotentialFromCurrent(LIM[6]));

            internalParameters.get(InternalParameters.LIM8.getName()).setValue(calculatePotentialFromCurrent(LIM[7]));

            internalParameters.get(InternalParameters.LIM9.getName()).setValue(calculatePotentialFromCurrent(LIM[8]));

            internalParameters.get(InternalParameters.LID1.getName()).setValue(calculatePotentialFromCurrent(LID[0]));

            internalParameters.get(InternalParameters.LID2.getName()).setValue(calculatePotentialFromCurrent(LID[1]));

            internalParameters.get(InternalParameters.LID3.getName()).setValue(calculatePotentialFromCurrent(LID[2]));

            internalParameters.get(InternalParameters.LID4.getName()).setValue(calculatePotentialFromCurrent(LID[3]));

            internalParameters.get(InternalParameters.LID5.getName()).setValue(calculatePotentialFromCurrent(LID[4]));

            internalParameters.get(InternalParameters.LID6.getName()).setValue(calculatePotentialFromCurrent(LID[5]));

            internalParameters.get(InternalParameters.LID7.getName()).setValue(calculatePotentialFromCurrent(LID[6]));

            internalParameters.get(InternalParameters.LID8.getName()).setValue(calculatePotentialFromCurrent(LID[7]));

            internalParameters.get(InternalParameters.LID9.getName()).setValue(calculatePotentialFromCurrent(LID[8]));
        }

        // parametros de cada tax
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(redondea(td[0] / interval));

        // Durations are counted in intervals and rounded up: T 1 with INTER 0.1 gives 10, with the
        // float quotient's tiny shortfall absorbed by redondea's ceil.
        internalParameters.get(InternalParameters.TAX2.getName()).setValue(redondea(td[1] / interval));

        internalParameters.get(InternalParameters.TAX3.getName()).setValue(redondea(td[2] / interval));

        internalParameters.get(InternalParameters.TAX4.getName()).setValue(redondea(td[3] / interval));

        internalParameters.get(InternalParameters.TAX5.getName()).setValue(redondea(td[4] / interval));

        internalParameters.get(InternalParameters.TAX6.getName()).setValue(redondea(td[5] / interval));

        internalParameters.get(InternalParameters.TAX7.getName()).setValue(redondea(td[6] / interval));

        internalParameters.get(InternalParameters.TAX8.getName()).setValue(redondea(td[7] / interval));

        internalParameters.get(InternalParameters.TAX9.getName()).setValue(redondea(td[8] / interval));

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (vax[0] * 1000));

        // TINT is INTER times 50: 0.1 gives 5.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 1000) / 20);

        // The entered point count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

        // NPN2 carries the number of steps, not a second channel's count.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(numeroPuntos);

        // Each SOP word puts the upper-limit range index in the low four bits and the lower-limit
        // one in the next four. 4096 is added when limits are disabled, and 32768 when cell off is
        // enabled and the step's C value is 0. For example, limits on with LI1 0.5 and L1 50, plus
        // cell off on with C1 0, give 100 + 32768 = 32868. With limits off, both ranges fall to
        // index 8, giving 136 + 4096 = 4232.
        float sopn1 = 0;

        // Current range parcial 1
        sopn1 = (float) (int) calculateCurrentRangeForPOTTech(Math.abs(LID[0]), Math.abs(LIM[0]));

        // parcial 3
        if (activeCellOff == 1) {
            // The flag is added only when cell off is enabled and this step's value is exactly 0.
            if (cellOFFVector[0] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        // Added only on exactly 0, so an activeLimits value other than 0 or 1 adds nothing.
        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        // SOP1 is stored; the following blocks repeat for each later step.
        internalParameters.get(InternalParameters.SOP1.getName()).setValue(sopn1);

        // After the reset, the same three-part encoding repeats for steps 2 to 9, with their own
        // LID, LIM and C values, into SOP2..SOP9.
        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[1]), Math.abs(LIM[1]));

        if (activeCellOff == 1) {
            if (cellOFFVector[1] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        // SOP2; steps 3 to 9 follow the same pattern.
        internalParameters.get(InternalParameters.SOP2.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[2]), Math.abs(LIM[2]));

        if (activeCellOff == 1) {
            if (cellOFFVector[2] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP3.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[3]), Math.abs(LIM[3]));

        if (activeCellOff == 1) {
            if (cellOFFVector[3] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP4.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[4]), Math.abs(LIM[4]));

        if (activeCellOff == 1) {
            if (cellOFFVector[4] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP5.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[5]), Math.abs(LIM[5]));

        if (activeCellOff == 1) {
            if (cellOFFVector[5] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP6.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[6]), Math.abs(LIM[6]));

        if (activeCellOff == 1) {
            if (cellOFFVector[6] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP7.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[7]), Math.abs(LIM[7]));

        if (activeCellOff == 1) {
            if (cellOFFVector[7] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP8.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = calculateCurrentRangeForPOTTech(Math.abs(LID[8]), Math.abs(LIM[8]));

        if (activeCellOff == 1) {
            if (cellOFFVector[8] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP9.getName()).setValue(sopn1);

        // VOST is fixed at 1.
        internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

        // Overwrites C1MN and C1MX from the CURRENT channel parameter; the SOP words carry the
        // per-step ranges separately.
        updateCurrent(technic, internalParameters);

        // The pretreatment uses potentials for MAD.
        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * MPD: up to nine steps read from channel 0, each a current I1..I9 held for T1..T9. The first
     * step and the pretreatment currents share one range chosen from their largest magnitude,
     * which is also fixed in C1MN/C1MX. Steps 2 to 9 each get a range from their own current.
     * Limits are stored times 1000 here, the reverse of updateMAD, where potentials are multiplied
     * by 1000 and limits are gain-scaled.
     */
    private void updateMPD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {
        // Configuro el preacondicionamiento

        float iCond = (technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue());
        // ICOND and IDEP join the first step in choosing the shared range.
        float iDep = (technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue());

        // Configuro los escalones
        float[] cellOFFVector = new float[9];
        // ITI holds the step currents and TI the step durations; the other arrays match
        // updateMAD's.
        float[] ITI = new float[9];
        float[] TI = new float[9];
        float[] LIM = new float[9];
        float[] LID = new float[9];

        // NSTEPS is copied to both NSTEPS and NPN2.
        int numeroPuntos = (int) technic.getChannelUserParameter(UserParameters.NSTEPS.getName(), 0).getValue();
        int activeLimits = (int) technic.getChannelUserParameter(UserParameters.ACTIVELIMITS.getName(), 0).getValue();
        int activeCellOff = (int) technic.getChannelUserParameter(UserParameters.ACTIVECELLOFF.getName(), 0).getValue();

        // Step currents, before any scaling.
        float I1 = technic.getChannelUserParameter(UserParameters.I1.getName(), 0).getValue();
        float I2 = technic.getChannelUserParameter(UserParameters.I2.getName(), 0).getValue();
        float I3 = technic.getChannelUserParameter(UserParameters.I3.getName(), 0).getValue();
        float I4 = technic.getChannelUserParameter(UserParameters.I4.getName(), 0).getValue();
        float I5 = technic.getChannelUserParameter(UserParameters.I5.getName(), 0).getValue();
        float I6 = technic.getChannelUserParameter(UserParameters.I6.getName(), 0).getValue();
        float I7 = technic.getChannelUserParameter(UserParameters.I7.getName(), 0).getValue();
        float I8 = technic.getChannelUserParameter(UserParameters.I8.getName(), 0).getValue();
        float I9 = technic.getChannelUserParameter(UserParameters.I9.getName(), 0).getValue();

        ITI[0] = I1;
        ITI[1] = I2;
        ITI[2] = I3;
        ITI[3] = I4;
        ITI[4] = I5;
        ITI[5] = I6;
        ITI[6] = I7;
        ITI[7] = I8;
        ITI[8] = I9;

        float T1 = technic.getChannelUserParameter(UserParameters.T1.getName(), 0).getValue();
        float T2 = technic.getChannelUserParameter(UserParameters.T2.getName(), 0).getValue();
        float T3 = technic.getChannelUserParameter(UserParameters.T3.getName(), 0).getValue();
        float T4 = technic.getChannelUserParameter(UserParameters.T4.getName(), 0).getValue();
        float T5 = technic.getChannelUserParameter(UserParameters.T5.getName(), 0).getValue();
        float T6 = technic.getChannelUserParameter(UserParameters.T6.getName(), 0).getValue();
        float T7 = technic.getChannelUserParameter(UserParameters.T7.getName(), 0).getValue();
        float T8 = technic.getChannelUserParameter(UserParameters.T8.getName(), 0).getValue();
        float T9 = technic.getChannelUserParameter(UserParameters.T9.getName(), 0).getValue();

        TI[0] = T1;
        TI[1] = T2;
        TI[2] = T3;
        TI[3] = T4;
        TI[4] = T5;
        TI[5] = T6;
        TI[6] = T7;
        TI[7] = T8;
        TI[8] = T9;

        // C1..C9 are read only when cell off is enabled.
        if (activeCellOff == 1) {
            float CellOFF1 = technic.getChannelUserParameter(UserParameters.C1.getName(), 0).getValue();
            float CellOFF2 = technic.getChannelUserParameter(UserParameters.C2.getName(), 0).getValue();
            float CellOFF3 = technic.getChannelUserParameter(UserParameters.C3.getName(), 0).getValue();
            float CellOFF4 = technic.getChannelUserParameter(UserParameters.C4.getName(), 0).getValue();
            float CellOFF5 = technic.getChannelUserParameter(UserParameters.C5.getName(), 0).getValue();
            float CellOFF6 = technic.getChannelUserParameter(UserParameters.C6.getName(), 0).getValue();
            float CellOFF7 = technic.getChannelUserParameter(UserParameters.C7.getName(), 0).getValue();
            float CellOFF8 = technic.getChannelUserParameter(UserParameters.C8.getName(), 0).getValue();
            float CellOFF9 = technic.getChannelUserParameter(UserParameters.C9.getName(), 0).getValue();

            cellOFFVector[0] = CellOFF1;
            cellOFFVector[1] = CellOFF2;
            cellOFFVector[2] = CellOFF3;
            cellOFFVector[3] = CellOFF4;
            cellOFFVector[4] = CellOFF5;
            cellOFFVector[5] = CellOFF6;
            cellOFFVector[6] = CellOFF7;
            cellOFFVector[7] = CellOFF8;
            cellOFFVector[8] = CellOFF9;
        }

        // Limits are read only when enabled; otherwise LIM and LID stay 0.
        if (activeLimits == 1) {

            float LIM1 = technic.getChannelUserParameter(UserParameters.L1.getName(), 0).getValue();
            float LIM2 = technic.getChannelUserParameter(UserParameters.L2.getName(), 0).getValue();
            float LIM3 = technic.getChannelUserParameter(UserParameters.L3.getName(), 0).getValue();
            float LIM4 = technic.getChannelUserParameter(UserParameters.L4.getName(), 0).getValue();
            float LIM5 = technic.getChannelUserParameter(UserParameters.L5.getName(), 0).getValue();
            float LIM6 = technic.getChannelUserParameter(UserParameters.L6.getName(), 0).getValue();
            float LIM7 = technic.getChannelUserParameter(UserParameters.L7.getName(), 0).getValue();
            float LIM8 = technic.getChannelUserParameter(UserParameters.L8.getName(), 0).getValue();
            float LIM9 = technic.getChannelUserParameter(UserParameters.L9.getName(), 0).getValue();

            LIM[0] = LIM1;
            LIM[1] = LIM2;
            LIM[2] = LIM3;
            LIM[3] = LIM4;
            LIM[4] = LIM5;
            LIM[5] = LIM6;
            LIM[6] = LIM7;
            LIM[7] = LIM8;
            LIM[8] = LIM9;

            float LID1 = technic.getChannelUserParameter(UserParameters.LI1.getName(), 0).getValue();
            float LID2 = technic.getChannelUserParameter(UserParameters.LI2.getName(), 0).getValue();
            float LID3 = technic.getChannelUserParameter(UserParameters.LI3.getName(), 0).getValue();
            float LID4 = technic.getChannelUserParameter(UserParameters.LI4.getName(), 0).getValue();
            float LID5 = technic.getChannelUserParameter(UserParameters.LI5.getName(), 0).getValue();
            float LID6 = technic.getChannelUserParameter(UserParameters.LI6.getName(), 0).getValue();
            float LID7 = technic.getChannelUserParameter(UserParameters.LI7.getName(), 0).getValue();
            float LID8 = technic.getChannelUserParameter(UserParameters.LI8.getName(), 0).getValue();
            float LID9 = technic.getChannelUserParameter(UserParameters.LI9.getName(), 0).getValue();

            LID[0] = LID1;
            LID[1] = LID2;
            LID[2] = LID3;
            LID[3] = LID4;
            LID[4] = LID5;
            LID[5] = LID6;
            LID[6] = LID7;
            LID[7] = LID8;
            LID[8] = LID9;

        }

        // INTER sets the step duration counts and TINT; NPNT is taken as entered.
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float npnt = technic.getCommonUserParameter(UserParameters.NPNT.getName()).getValue();

        // maxCurrent covers only the first step and the pretreatment currents; I2..I9 do not enter
        // it.
        float maxCurrent = Math.abs(ITI[0]);

        maxCurrent = Math.max(Math.abs(maxCurrent), Math.abs(iCond));

        maxCurrent = Math.max(Math.abs(maxCurrent), Math.abs(iDep));

        // Number of steps
        internalParameters.get(InternalParameters.NSTEPS.getName()).setValue(numeroPuntos);
        // Both flags are stored unchanged.
        internalParameters.get(InternalParameters.ACTIVECELLOFF.getName()).setValue(activeCellOff);
        internalParameters.get(InternalParameters.ACTIVELIMITS.getName()).setValue(activeLimits);
        // parametros de cada vax

        internalParameters.get(InternalParameters.VAX1.getName()).setValue(calculatePotentialFromCurrent(ITI[0], maxCurrent));
        // Steps 2 to 9 are each divided by the gain of their own range, so a step of -3 becomes
        // -300 whatever maxCurrent is.
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(calculatePotentialFromCurrent(ITI[1]));
        internalParameters.get(InternalParameters.VAX3.getName()).setValue(calculatePotentialFromCurrent(ITI[2]));
        internalParameters.get(InternalParameters.VAX4.getName()).setValue(calculatePotentialFromCurrent(ITI[3]));
        internalParameters.get(InternalParameters.VAX5.getName()).setValue(calculatePotentialFromCurrent(ITI[4]));
        internalParameters.get(InternalParameters.VAX6.getName()).setValue(calculatePotentialFromCurrent(ITI[5]));
        internalParameters.get(InternalParameters.VAX7.getName()).setValue(calculatePotentialFromCurrent(ITI[6]));
        internalParameters.get(InternalParameters.VAX8.getName()).setValue(calculatePotentialFromCurrent(ITI[7]));
        internalParameters.get(InternalParameters.VAX9.getName()).setValue(calculatePotentialFromCurrent(ITI[8]));

        // LIM and LID are written only when limits are enabled; otherwise those parameters keep
        // their previous values.
        if (activeLimits == 1) {

            // Envio de los limites
            internalParameters.get(InternalParameters.LIM1.getName()).setValue(LIM[0] * 1000);
            // Limits are stored times 1000 without truncation.
            internalParameters.get(InternalParameters.LIM2.getName()).setValue(LIM[1] * 1000);
            internalParameters.get(InternalParameters.LIM3.getName()).setValue(LIM[2] * 1000);
            internalParameters.get(InternalParameters.LIM4.getName()).setValue(LIM[3] * 1000);
            internalParameters.get(InternalParameters.LIM5.getName()).setValue(LIM[4] * 1000);
            internalParameters.get(InternalParameters.LIM6.getName()).setValue(LIM[5] * 1000);
            internalParameters.get(InternalParameters.LIM7.getName()).setValue(LIM[6] * 1000);
            internalParameters.get(InternalParameters.LIM8.getName()).setValue(LIM[7] * 1000);
            internalParameters.get(InternalParameters.LIM9.getName()).setValue(LIM[8] * 1000);
            internalParameters.get(InternalParameters.LID1.getName()).setValue(LID[0] * 1000);
            internalParameters.get(InternalParameters.LID2.getName()).setValue(LID[1] * 1000);
            internalParameters.get(InternalParameters.LID3.getName()).setValue(LID[2] * 1000);
            internalParameters.get(InternalParameters.LID4.getName()).setValue(LID[3] * 1000);
            internalParameters.get(InternalParameters.LID5.getName()).setValue(LID[4] * 1000);
            internalParameters.get(InternalParameters.LID6.getName()).setValue(LID[5] * 1000);
            internalParameters.get(InternalParameters.LID7.getName()).setValue(LID[6] * 1000);
            internalParameters.get(InternalParameters.LID8.getName()).setValue(LID[7] * 1000);
            internalParameters.get(InternalParameters.LID9.getName()).setValue(LID[8] * 1000);
        }

        // parametros de cada tax
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(redondea(TI[0] / interval));
        // Same duration counts as updateMAD: T over INTER, rounded up by redondea.
        internalParameters.get(InternalParameters.TAX2.getName()).setValue(redondea(TI[1] / interval));
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(redondea(TI[2] / interval));
        internalParameters.get(InternalParameters.TAX4.getName()).setValue(redondea(TI[3] / interval));
        internalParameters.get(InternalParameters.TAX5.getName()).setValue(redondea(TI[4] / interval));
        internalParameters.get(InternalParameters.TAX6.getName()).setValue(redondea(TI[5] / interval));
        internalParameters.get(InternalParameters.TAX7.getName()).setValue(redondea(TI[6] / interval));
        internalParameters.get(InternalParameters.TAX8.getName()).setValue(redondea(TI[7] / interval));
        internalParameters.get(InternalParameters.TAX9.getName()).setValue(redondea(TI[8] / interval));

        // Cálculo del potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(calculatePotentialFromCurrent(ITI[0]));

        // TINT is INTER times 50.
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 1000) / 20);

        // The entered point count.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

        // NPN2 carries the number of steps.
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(numeroPuntos);

        // SOP1's range part is the index for maxCurrent, which matches VAX1 and C1MN; the 32768
        // and 4096 flags follow the rules of updateMAD. MPD packs one index, not a min/max pair:
        // I1 5 with no larger pretreatment current gives 5, or 32773 with cell off enabled and C1
        // 0.
        float sopn1 = 0;

        // Current range parcial 1
        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(maxCurrent);

        // parcial 3
        if (activeCellOff == 1) {
            // The flag is added only with cell off enabled and this step's value exactly 0.
            if (cellOFFVector[0] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        // Added only on exactly 0.
        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP1.getName()).setValue(sopn1);

        sopn1 = 0;

        // Each later SOP takes the range index of its own step current, the same range used for
        // its VAX: I2 -3 gives 5.
        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[1]);

        if (activeCellOff == 1) {
            if (cellOFFVector[1] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        // SOP2; steps 3 to 9 repeat the pattern.
        internalParameters.get(InternalParameters.SOP2.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[2]);

        if (activeCellOff == 1) {
            if (cellOFFVector[2] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP3.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[3]);

        if (activeCellOff == 1) {
            if (cellOFFVector[3] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP4.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[4]);

        if (activeCellOff == 1) {
            if (cellOFFVector[4] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP5.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[5]);

        if (activeCellOff == 1) {
            if (cellOFFVector[5] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP6.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[6]);

        if (activeCellOff == 1) {
            if (cellOFFVector[6] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP7.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[7]);

        if (activeCellOff == 1) {
            if (cellOFFVector[7] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP8.getName()).setValue(sopn1);

        sopn1 = 0;

        sopn1 = sopn1 + calculateCurrentRangeForPOTTech(ITI[8]);

        if (activeCellOff == 1) {
            if (cellOFFVector[8] == 0) {
                sopn1 = sopn1 + 32768;
            }
        }

        if (activeLimits == 0) {
            sopn1 = sopn1 + 4096;
        }

        internalParameters.get(InternalParameters.SOP9.getName()).setValue(sopn1);

        // VOST is fixed at 1.
        internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

        // C1MN and C1MX take maxCurrent's range, the one VAX1, SOP1 and the pretreatment currents
        // are scaled for. updateCurrent is not called, so these values stay.
        internalParameters.get(InternalParameters.C1MN.getName()).setValue(calculateCurrentRangeForPOTTech(maxCurrent));
        internalParameters.get(InternalParameters.C1MX.getName()).setValue(calculateCurrentRangeForPOTTech(maxCurrent));

        // VCON and VDEP are ICOND and IDEP divided by maxCurrent's gain, the same gain as VAX1.
        updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, iCond, iDep);

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * COUL: the same steps as updateAD. VINI comes from E, TINT is INTER times 50, and the points
     * are T over INTER plus one, with VOST 1. With two channels, the second channel's count and
     * offset are written. INTER is set as the interval.
     */
    private void updateCOUL(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        float E = technic.getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
        float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
        float T = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

        // conver potential to number
        internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (E * 1000));

        // Cálculo del tiempo de medida
        internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));

        // T 5 at INTER 0.05 gives redondea(100) + 1 = 101 points.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(T / interval) + 1);

        // VOST is 1 for any channel count.
        internalParameters.get(InternalParameters.VOST.getName()).setValue(1);

        // If the technique has one channel
        if (technic.getNumChannels() == 1) {

            internalParameters.get(InternalParameters.VOFF.getName()).setValue(0);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(0);
        }

        // If the technique has two channels
        else if (technic.getNumChannels() == 2) {

            // Cálculo del numero de puntos
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(redondea(T / interval) + 1);

            // Channel 1's E is read only in this branch.
            float E2 = technic.getChannelUserParameter(UserParameters.E.getName(), 1).getValue();

            // The offset times 1000, truncated.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue((int) ((E2 - E) * 1000));

        }

        else {

            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Current ranges, then the potential pretreatment.
        updateCurrent(technic, internalParameters);

        updateGalvanostaticPretreatment(technic, internalParameters);

        ((TechnicImpl) technic).setInterval(interval);

    }

    /**
     * Pretreatment for techniques that apply potentials: timers from TCOND, TDEP and TEQUIL, then
     * VCON and VDEP from ECOND and EDEP times 1000.
     */
    private void updateGalvanostaticPretreatment(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        // The timers come first; the order does not matter for the result, since the two calls
        // write different keys.
        updatePretreatmentTimers(technic, internalParameters);
        updatePretreatmentPotentials(technic, internalParameters);

    }

    /**
     * Pretreatment for techniques driven by currents: the same timers, then VCON and VDEP as ICOND
     * and IDEP divided by the gain chosen from maxCurrent, so they share the technique's range.
     */
    private void updatePotentimetricPretreatment(ITechnic technic, Map<String, IParameter> internalParameters, float maxCurrent, float iCond,
                    float iDep)
                    throws BusinessException {

        updatePretreatmentTimers(technic, internalParameters);
        // Writes the same keys as updatePretreatmentPotentials, so each technique calls only one
        // of the two pretreatment helpers.
        updatePretreatmentCurrents(internalParameters, maxCurrent, iCond, iDep);

    }

    /**
     * ECOND and EDEP times 1000, truncated: -0.25 gives -250.
     */
    private void updatePretreatmentPotentials(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {
        // Set pretreatment parameters
        internalParameters.get(InternalParameters.VCON.getName()).setValue(
                (int) (technic.getPretreatmentParameter(UserParameters.ECOND.getName()).getValue() * 1000));

        internalParameters.get(InternalParameters.VDEP.getName()).setValue(
                (int) (technic.getPretreatmentParameter(UserParameters.EDEP.getName()).getValue() * 1000));

    }

    /**
     * With maxCurrent 5, ICOND 5 gives 500 and IDEP -1 gives -100.
     */
    private void updatePretreatmentCurrents(Map<String, IParameter> internalParameters, float maxCurrent, float iCond, float iDep) throws BusinessException {
        // Set pretreatment parameters

        internalParameters.get(InternalParameters.VCON.getName()).setValue(calculatePotentialFromCurrent(iCond, maxCurrent));

        internalParameters.get(InternalParameters.VDEP.getName()).setValue(calculatePotentialFromCurrent(iDep, maxCurrent));

    }

    /**
     * Each time is multiplied by 50 and truncated: TCOND 60 gives 3000, while 0.01 gives 0.5 and
     * is truncated to 0.
     */
    private void updatePretreatmentTimers(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {
        // Set pretreatment parameters
        internalParameters.get(InternalParameters.TCON.getName()).setValue(
                (int) (technic.getPretreatmentParameter(UserParameters.TCOND.getName()).getValue() * 50));

        internalParameters.get(InternalParameters.TDEP.getName()).setValue(
                (int) (technic.getPretreatmentParameter(UserParameters.TDEP.getName()).getValue() * 50));

        internalParameters.get(InternalParameters.TEQL.getName()).setValue(
                (int) (technic.getPretreatmentParameter(UserParameters.TEQUIL.getName()).getValue() * 50));

    }

    /**
     * Sets the current-range limits for one or two channels from each channel's CURRENT value.
     * Codes 0 and 1 both select the full span 0 to 8. Any other value sets min and max to the same
     * index, with values above 8 becoming 8; only the upper bound is clamped.
     */
    private void updateCurrent(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException {

        int autoRange = 0, auto = 1;

        // The channel value is truncated to an int before comparison, so 3.7 selects 3.
        int currentRange = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 0).getValue();

        if (currentRange == autoRange || currentRange == auto) {
            // autoranging selected
            internalParameters.get(InternalParameters.C1MN.getName()).setValue(0);
            internalParameters.get(InternalParameters.C1MX.getName()).setValue(8);
        }
        else {
            // A code of 12 gives 8 for both limits, and 5 gives 5 for both.
            internalParameters.get(InternalParameters.C1MN.getName()).setValue((currentRange > 8) ? 8 : (currentRange));
            internalParameters.get(InternalParameters.C1MX.getName()).setValue((currentRange > 8) ? 8 : (currentRange));
        }

        // Channel 1 is handled only when there are exactly two channels; otherwise C2MN and C2MX
        // keep their earlier values.
        if (technic.getNumChannels() == 2) {
            // Channel 1 follows the same rules as channel 0.
            currentRange = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 1).getValue();

            if (currentRange == autoRange || currentRange == auto) {
                // autoranging selected
                internalParameters.get(InternalParameters.C2MN.getName()).setValue(0);
                internalParameters.get(InternalParameters.C2MX.getName()).setValue(8);

            }
            else {
                internalParameters.get(InternalParameters.C2MN.getName()).setValue((currentRange > 8) ? 8 : (currentRange));
                internalParameters.get(InternalParameters.C2MX.getName()).setValue((currentRange > 8) ? 8 : (currentRange));
            }
        }
    }

    /**
     * Builds MOPT by adding 2 when the cell is on, otherwise 32 when stand-by is enabled, and 1
     * for two channels. For example, cell on with two channels gives 3, stand-by with one channel
     * gives 32, and neither with one channel gives 0.
     */
    private void updateMOpt(IParameter parameter, ITechnic technic) throws BusinessException {

        int mOpt = 0;

        // The stand-by 32 is added only when the cell is not on, so 2 and 32 never combine.
        if (technic.isCellOn()) {
            mOpt += 2;

        }
        else if (technic.isStandByPotential()) {

            mOpt += 32;
        }

        // Only a count of exactly 2 adds 1.
        if (technic.getNumChannels() == 2) {

            mOpt += 1;
        }

        parameter.setValue(mOpt);
    }

}
