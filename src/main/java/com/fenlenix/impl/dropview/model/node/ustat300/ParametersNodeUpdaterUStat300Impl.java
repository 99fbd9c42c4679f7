/*
 * Converts the user settings of a technic into the scaled numeric entries of a node's internal
 * parameter map, writing each entry in place through IParameter.setValue. updateParameters, called
 * on the lazily created shared instance, writes NSCN, TECH and COIR, then dispatches on the
 * technic kind to one private per-technic method, and afterwards fills MOPT and VAX5. Each
 * per-technic method reads common, per-channel and pretreatment values from the technic and scales
 * them, mostly potentials by 1000 and times by 50 or 50000. It sizes point counts with redondea,
 * then calls updateCurrent and the pretreatment helpers, which truncate ECOND/EDEP times 1000 into
 * VCON/VDEP and TCOND/TDEP/TEQUIL times 50 into TCON/TDEP/TEQL, and finally stores a point
 * interval on the technic. Every key looked up must already be in the map, because each get is
 * chained straight into setValue and a missing key would throw NullPointerException.
 */
package com.fenlenix.impl.dropview.model.node.ustat300;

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
 * <b>Description:</b> Update parameters SNode with the parameters of a technic
 */
public class ParametersNodeUpdaterUStat300Impl implements
        IParametersNodeUpdater {

    // SINGLETON
    private static IParametersNodeUpdater instance;

    // CONSTRUCTORS
    private ParametersNodeUpdaterUStat300Impl() throws BusinessException {
        // nothing to do here
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call. The constructor is private, so this is how callers obtain the updater; the declared
     * BusinessException comes from the constructor's signature, whose body does nothing.
     */
    public static IParametersNodeUpdater getInstance() throws BusinessException {
        if (instance == null) {
            instance = new ParametersNodeUpdaterUStat300Impl();
        }
        return instance;
    }

    // METHODS

    /**
     * Redondea hacia arriba el valor absoluto, salvo que apenas supere al
     * entero inferior (tolerancia 0.0001)
     */
    private int redondea(double fValue) {
        // Returns the magnitude of fValue rounded up to the next integer, except that a value
        // within 0.0001 above an integer is rounded down to it. This absorbs float quotients that
        // land a hair above a whole count, while ones a hair below are lifted by the ceiling, so
        // both give the intended count. The sign is dropped, so callers get a non-negative count
        // for rising and falling sweeps alike, and must restore a sign themselves where they need
        // one.
        double floatValue = Math.abs(fValue);

        double expectedValue = Math.floor(Math.abs(floatValue));
        // Compared as an absolute difference against the fractional part, not scaled by the size
        // of the value.
        double relativeError = 0.0001d;

        // Examples: 100.00003 gives 100, 99.99998 gives 100 through the ceiling, 3.2 gives 4 and
        // -2.5 gives 3. For NaN the comparison is false, Math.ceil keeps NaN and the int cast
        // yields 0; for an infinite quotient, such as a division by zero upstream, the difference
        // is NaN and the cast saturates at Integer.MAX_VALUE.
        if (floatValue - expectedValue <= relativeError) {
            return (int) expectedValue;
        } else {
            return (int) Math.ceil(floatValue);
        }
    }

    /**
     * @see com.fenlenix.dropview.model.node.IParametersNodeUpdater#updateParameters(INode,
     * int)
     */
    @Override
    public void updateParameters(final INode node, final int ir)
            throws BusinessException {

        // Writes the entries shared by every technic first. NSCN is set to 1 here, and LSV, CV,
        // SWV, DPV, NPV and LPR later overwrite it with the user NSCANS value, so these writes
        // must come before the switch.
        Register.getLogger().debug("Update internal parameters");

        // The technic attached to the node supplies every user value read below; the numeric id of
        // its identifier goes to TECH and its kind drives the switch.
        ITechnic technic = node.getTechnic();

        // The node must be an MNodeUStat300Impl, otherwise this cast throws ClassCastException
        // before any parameter is written.
        MNodeUStat300Impl node300 = (MNodeUStat300Impl) node;
        Map<String, IParameter> internalParameters = node300
                .getInternalParameters();

        // Number of scans
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(1f);

        // Technic
        internalParameters.get(InternalParameters.TECH.getName()).setValue(
                technic.getTechniqueID().getId());

        // IR compensation
        internalParameters.get(InternalParameters.COIR.getName()).setValue(ir);

        // saca los parametros de cada tecnica
        switch (technic.getTechniqueID().getTechnic()) {
        // Each case fills the technic-specific entries and also stores the interval on the technic
        // that is logged at the end of this method; that log line and every per-technic method
        // cast the technic to TechnicImpl, so another ITechnic implementation fails there with
        // ClassCastException.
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
        case LPR:
            updateLPR(technic, internalParameters);
            break;
        case AD:
            updateAD(technic, internalParameters);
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
        // Any other kind returns here without touching MOPT or VAX5 and without logging an
        // interval, so only NSCN, TECH and COIR are updated for it.
        default:
            return;
        }

        // MOPT
        updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()),
                technic);

        // VAX5
        updateVAx5(technic, internalParameters.get(InternalParameters.VAX5
                .getName()));

        // intervalo entre puntos
        Register.getLogger().debug(
                "Interval SNode: "
                        + ((TechnicImpl) technic)
                                .getInterval());
    }

    /**
     * Actualiza el VAX5 con el potencial de stand-by (salvo PAD, MAD y MPD)
     * 
     * @param technic
     * @param iParameter
     * @throws BusinessException
     */
    private void updateVAx5(ITechnic technic, IParameter iParameter)
            throws BusinessException {

        // PAD and MAD write their own VAX5 from the fifth user potential inside their update
        // methods, and this check keeps that value from being replaced by the stand-by potential.
        // It only works because updateParameters calls this after the switch; moving the call
        // earlier would let the per-technic value win for every technic instead.
        if (technic.getTechniqueID().getTechnic() != TechnicEnum.PAD
                && technic.getTechniqueID().getTechnic() != TechnicEnum.MAD
                && technic.getTechniqueID().getTechnic() != TechnicEnum.MPD) {
            // Scales the stand-by potential by 1000 without truncation, e.g. 0.25 becomes 250,
            // whereas PAD and the pretreatment potentials cast their scaled values to int.
            iParameter.setValue(technic.getStandByPotentialValue() * 1000f);
        }
    }

    /**
     * LPR
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateLPR(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // valor absoluto del paso de potencial en voltios
        float estep = Math.abs(technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue());

        // intensidad o velocidad -> mV/s
        float srate = technic.getCommonUserParameter(
                UserParameters.SRATE.getName()).getValue();

        // potencial inicial
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();

        // potencial final
        float eend1 = technic.getChannelUserParameter(
                UserParameters.EEND.getName(), 0).getValue();

        // OCP low limit to abort the technic
        float cutOffOcp = technic.getCommonUserParameter(
                UserParameters.CUTOFFOCP.getName()).getValue();

        // Time (s) to measure OCP before starting the technic
        float tOcp = technic.getCommonUserParameter(
                UserParameters.TOCP.getName()).getValue();

        // Time (s) to precondition the OCP (Open Circuit potential) value
        // measured during TOCP period
        float tPrecondOcp = technic.getCommonUserParameter(
                UserParameters.TOCPPRECOND.getName()).getValue();

        // TAX1
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(
                tOcp * 10f);

        // VAX2
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(
                cutOffOcp < 0f ? -10f : cutOffOcp);

        // TAX3
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(
                tPrecondOcp * 50f);

        // Numero de puntos del voltagrama
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea((eend1 - ebegin1) / estep) + 1);

        // Intervalo entre puntos
        internalParameters.get(InternalParameters.TINT.getName())
                .setValue(
                        (float) Math.abs((int) (50000f * estep / srate)));

        // Paso de potencial en bits
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        (float) (ebegin1 > eend1 ? (int) (-1000f * estep)
                                : (int) (1000f * estep)));

        // VINI Potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                ebegin1 * 1000f);

        // Replaces the NSCN of 1 set by updateParameters with the user scan count. The entries
        // above use the LSV formulas with the absolute ESTEP: EBEGIN -0.5, EEND 0.5, ESTEP 0.01
        // and SRATE 0.1 give NPNT 101 and TINT 5000, and the interval stored at the end is 5000 /
        // 50000 = 0.1. VAX2 replaces any negative OCP cut-off with -10, TAX1 is TOCP times 10 and
        // TAX3 is TOCPPRECOND times 50.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(
                        UserParameters.NSCANS.getName()).getValue());

        // Numero de canales
        if (technic.getNumChannels() == 1) {
            // With one channel the channel 2 entries are neutralised: VOFF 0, VOST 1 and NPN2 0.
            // With two channels VOFF is the start difference times 1000 truncated toward zero,
            // e.g. starts 0.25 and 0.5 give 250.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((ebegin2 - ebegin1) * 1000f));

            // potencial final del WE2
            float eend2 = technic.getChannelUserParameter(
                    UserParameters.EEND.getName(), 1).getValue();

            // VOST ends at 1 when both channels sweep the same way and -1 when they differ: it
            // starts at 1, flips if channel 2 falls, and flips again if channel 0's signed step is
            // negative. Example: channel 0 from 0 to 1 and channel 2 from 1 to 0 give -1.
            float vost = 1f;

            if (ebegin2 > eend2) {
                vost = -1f;
            }

            // Recomputes the signed step that was written to VSTP instead of reading it back from
            // the map; ESTEP is absolute here, so the test is true when channel 0 falls and its
            // step scales to at least 1.
            if ((ebegin1 > eend1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea((eend2 - ebegin2) / estep) + 1);

        } else {
            // A channel count other than 1 or 2 is only logged; VOFF, VOST and NPN2 keep whatever
            // values they held before, and the method still goes on to the current, pretreatment
            // and interval updates.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic)
                .setInterval(internalParameters
                        .get(InternalParameters.TINT.getName()).getValue()
                        / 50000f);

    }

    /**
     * NPV -> Normal Pulse Voltammetry
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateNPV(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // Channel 0's sweep limits are read up front; channel 1's limits are read only inside the
        // two-channel branch.
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();
        float eend1 = technic.getChannelUserParameter(
                UserParameters.EEND.getName(), 0).getValue();
        // Unlike LSV, LPR and SWV, ESTEP is used with its sign here, so a negative user step flips
        // the sign of VSTP and of the recomputed step used for VOST; NPNT and NPN2 are unaffected
        // because redondea drops the sign.
        float estep = technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue();
        // EBASE and TMOD feed VAX1 and TMUX directly, scaled by 1000 and 50 and not truncated.
        float ebase = technic.getCommonUserParameter(
                UserParameters.EBASE.getName()).getValue();
        float tmod = technic.getCommonUserParameter(
                UserParameters.TMOD.getName()).getValue();
        // TINT comes from the user TINT minus TMOD, and the int cast applies to that difference
        // before the multiplication by 50: TINT 2.7 and TMOD 0.2 give 2.5, truncated to 2, so the
        // entry is 100. The interval stored at the end is that entry divided by 50000, here 0.002.
        float tint = technic.getCommonUserParameter(
                UserParameters.TINT.getName()).getValue();

        // User scan count replaces the default NSCN of 1.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(
                        UserParameters.NSCANS.getName()).getValue());

        // Numero de puntos del voltagrama
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea((eend1 - ebegin1) / estep) + 1);

        // Intervalo TINT
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (float) (Math.abs((int) (tint - tmod) * 50)));

        // Paso de potencial en bits
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        (float) (ebegin1 > eend1 ? (int) (-1000f * estep)
                                : (int) (1000f * estep)));

        // VINI Potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                ebegin1 * 1000f);

        // Tiempo de Modulación -> TMux
        internalParameters.get(InternalParameters.TMUX.getName()).setValue(
                tmod * 50f);

        // Potencial base -> VAX1
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(
                ebase * 1000f);

        // Channel handling follows the same pattern as LSV, including VOFF truncated toward zero
        // in the two-channel branch.
        if (technic.getNumChannels() == 1) {
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((ebegin2 - ebegin1) * 1000f));

            // potencial final del WE2
            float eend2 = technic.getChannelUserParameter(
                    UserParameters.EEND.getName(), 1).getValue();

            float vost = 1f;

            if (ebegin2 > eend2) {
                vost = -1f;
            }

            // Because ESTEP keeps its sign here, a negative user step inverts this test, so VOST
            // relates channel 2's direction to the sign of the step rather than to channel 0's
            // direction alone.
            if ((ebegin1 > eend1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea((eend2 - ebegin2) / estep) + 1);

        } else {
            // Unsupported channel counts fall through with only a debug log; the channel 2 entries
            // are left unchanged.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic)
                .setInterval(internalParameters
                        .get(InternalParameters.TINT.getName()).getValue()
                        / 50000f);
    }

    /**
     * PAD
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updatePAD(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // The initial potential is scaled by 1000 and truncated toward zero before being held as a
        // float, e.g. 0.1234 becomes 123. E1 to E5 get the same treatment into VAX1 to VAX5, while
        // T1 to T5 and TI are scaled by 50000 and truncated into TAX1 to TAX5 and TINT.
        float ei1 = (int) (technic.getChannelUserParameter(
                UserParameters.EI.getName(), 0).getValue() * 1000f);

        // E1 -> VAX1
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E1.getName())
                        .getValue() * 1000f));

        // E2 -> VAX2
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E2.getName())
                        .getValue() * 1000f));

        // E3 -> VAX3
        internalParameters.get(InternalParameters.VAX3.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E3.getName())
                        .getValue() * 1000f));

        // E4 -> VAX4
        internalParameters.get(InternalParameters.VAX4.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E4.getName())
                        .getValue() * 1000f));

        // E5 -> VAX5
        internalParameters.get(InternalParameters.VAX5.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.E5.getName())
                        .getValue() * 1000f));

        // potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(ei1);

        // Duracion 1
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T1.getName())
                        .getValue() * 50000f));

        // Duracion 2
        internalParameters.get(InternalParameters.TAX2.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T2.getName())
                        .getValue() * 50000f));

        // Duracion 3
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T3.getName())
                        .getValue() * 50000f));

        // Duracion 4
        internalParameters.get(InternalParameters.TAX4.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T4.getName())
                        .getValue() * 50000f));

        // Duracion 5
        internalParameters.get(InternalParameters.TAX5.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.T5.getName())
                        .getValue() * 50000f));

        // Intervalo
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (int) (technic.getCommonUserParameter(UserParameters.TI.getName())
                        .getValue() * 50000f));

        // Numero de puntos
        float npnt = redondea(technic.getCommonUserParameter(
                UserParameters.T.getName()).getValue()
                / (technic.getCommonUserParameter(UserParameters.T1.getName())
                        .getValue()
                        + technic.getCommonUserParameter(
                                UserParameters.T2.getName()).getValue()
                        + technic.getCommonUserParameter(
                                UserParameters.T3.getName()).getValue()
                        + technic.getCommonUserParameter(
                                UserParameters.T4.getName()).getValue()
                        + technic.getCommonUserParameter(
                                UserParameters.T5.getName()).getValue() + technic
                        .getCommonUserParameter(UserParameters.TI.getName())
                        .getValue())) + 1;
        // NPNT is the total time T divided by one full cycle T1 + T2 + T3 + T4 + T5 + TI, rounded
        // by redondea, plus one: T 10 with each Tn 0.1 and TI 0.5 gives a cycle of 1.0, 10 cycles
        // and 11 points. The same cycle length, not a TINT-derived value, is stored as the technic
        // interval at the end.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

        // Numero de canales
        if (technic.getNumChannels() == 1) {
            // PAD never writes VOST, so it keeps its earlier value for any channel count. With two
            // channels VOFF is the difference of the two already truncated initial potentials and
            // NPN2 copies NPNT.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ei2 = (int) (technic.getChannelUserParameter(
                    UserParameters.EI.getName(), 1).getValue() * 1000f);

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    ei2 - ei1);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    npnt);

        } else {
            // Any other channel count is logged and leaves VOFF and NPN2 unchanged.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        float interval = technic.getCommonUserParameter(
                UserParameters.T1.getName()).getValue()
                + technic.getCommonUserParameter(UserParameters.T2.getName())
                        .getValue()
                + technic.getCommonUserParameter(UserParameters.T3.getName())
                        .getValue()
                + technic.getCommonUserParameter(UserParameters.T4.getName())
                        .getValue()
                + technic.getCommonUserParameter(UserParameters.T5.getName())
                        .getValue()
                + technic.getCommonUserParameter(UserParameters.TI.getName())
                        .getValue();

        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * AD
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateAD(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // Reads channel 0's potential E plus the common sampling interval INTER and total time T;
        // channel 1's E is read only when there are two channels.
        float potential1 = technic.getChannelUserParameter(
                UserParameters.E.getName(), 0).getValue();
        // INTER is used three ways: TINT is INTER times 50 without truncation, NPNT is T / INTER
        // through redondea plus one, and the raw INTER is stored as the technic interval. Example:
        // T 10 and INTER 0.1 give TINT about 5 and NPNT 101.
        float interval = technic.getCommonUserParameter(
                UserParameters.INTER.getName()).getValue();
        float time = technic.getCommonUserParameter(UserParameters.T.getName())
                .getValue();

        // VINI
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                (int) (potential1 * 1000f));

        // interval * 50
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                interval * 50f);

        // numero de nped
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea(time / interval) + 1);

        // ANODICO
        internalParameters.get(InternalParameters.VOST.getName())
                .setValue(1f);

        // Numero de Channels
        if (technic.getNumChannels() == 1) {
            // VOST was forced to 1 just above for every channel count, so only VOFF and NPN2
            // depend on this branch.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // numero de npend2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea(time / interval) + 1);

            // With two channels NPN2 equals NPNT, and VOFF is channel 1's potential minus channel
            // 0's, scaled by 1000 and truncated toward zero, e.g. 0.5 and 0.25 give 250.
            float potential2 = technic.getChannelUserParameter(
                    UserParameters.E.getName(), 1).getValue();
            // VOFF
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((potential2 - potential1) * 1000f));
        } else {
            // Other channel counts are logged only; VOFF and NPN2 keep their previous values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * DPV
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateDPV(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // extremo 1 del voltagrama
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();

        // extremo 2 del voltagrama
        float eend1 = technic.getChannelUserParameter(
                UserParameters.EEND.getName(), 0).getValue();

        // paso de potencial
        float estep = technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue();

        // EPULS sets the pulse height VPUL and TPULS the pulse time TPUL; SRATE with ESTEP gives
        // the time per step, from which the pulse time is subtracted to get TINT.
        float epuls = technic.getCommonUserParameter(
                UserParameters.EPULS.getName()).getValue();

        float tpuls = technic.getCommonUserParameter(
                UserParameters.TPULS.getName()).getValue();

        // TINT example: ESTEP 0.005, SRATE 0.01 and TPULS 0.05 give 50000 × 0.005 / 0.01 = 25000
        // minus 2.5, truncated to 24997; the interval stored at the end is (TINT + TPUL) / 50000,
        // about 0.49995. Math.abs turns a negative difference, where the pulse outlasts the step,
        // into its magnitude.
        float srate = technic.getCommonUserParameter(
                UserParameters.SRATE.getName()).getValue();

        // User scan count overrides the NSCN of 1 written before the switch.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(
                        UserParameters.NSCANS.getName()).getValue());

        // Numero de puntos del voltagrama
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea((eend1 - ebegin1) / estep) + 1);

        // Intervalo TINT
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (float) (Math.abs((int) (50000f * estep / srate - tpuls * 50f))));

        // Paso de potencial en bits
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        (float) (ebegin1 > eend1 ? (int) (-1000f * estep)
                                : (int) (1000f * estep)));

        // VPUL takes its sign from the sweep direction, not from EPULS: EPULS 0.05 becomes -50 for
        // a falling sweep and 50 otherwise, and the value is not truncated.
        if (ebegin1 > eend1) {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue(
                    epuls * 1000f * -1f);
        } else {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue(
                    epuls * 1000f);
        }

        // VINI Potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                ebegin1 * 1000f);

        // TPUL
        internalParameters.get(InternalParameters.TPUL.getName()).setValue(
                tpuls * 50f);

        // Numero de canales
        if (technic.getNumChannels() == 1) {
            // One channel: VOFF 0, VOST 1, NPN2 0.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();

            // potencial final del WE2
            float eend2 = technic.getChannelUserParameter(
                    UserParameters.EEND.getName(), 1).getValue();

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (ebegin2 < ebegin1 ? -1 : 1) * redondea((ebegin2 - ebegin1) * 1000f));

            // VOFF above differs from LSV: redondea works on the magnitude and the sign is put
            // back from the comparison, so the offset is rounded up in size instead of truncated.
            // Starts 0 and 0.1234 give 124 rather than 123, and -124 if channel 1 starts lower; a
            // difference within 0.0001 of a whole value keeps that value.
            float vost = 1f;

            if (ebegin2 > eend2) {
                vost = -1f;
            }

            // ESTEP is signed in DPV, so as in NPV a negative user step inverts this test.
            if ((ebegin1 > eend1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea((eend2 - ebegin2) / estep) + 1);

        } else {
            // Other channel counts only log; channel 2 entries stay as they were.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic).setInterval((internalParameters
                .get(InternalParameters.TINT.getName()).getValue() + internalParameters
                .get(InternalParameters.TPUL.getName()).getValue()) / 50000f);
    }

    /**
     * SWV
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateSWV(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // extremo 1 del voltagrama
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();

        // extremo 2 del voltagrama
        float eend1 = technic.getChannelUserParameter(
                UserParameters.EEND.getName(), 0).getValue();

        // valor absoluto del paso de potencial
        float estep = Math.abs(technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue());

        // EAMP becomes the signed, truncated VPUL; FREQ sets both TPUL and TINT as well as the
        // technic interval.
        float vpulse = technic.getCommonUserParameter(
                UserParameters.EAMP.getName()).getValue();

        float freq = technic.getCommonUserParameter(
                UserParameters.FREQ.getName()).getValue();

        // NSCN takes the user scan count instead of 1.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(
                        UserParameters.NSCANS.getName()).getValue());

        // Numero de puntos del voltagrama
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea((eend1 - ebegin1) / estep) + 1);

        // Unlike LSV, VINI is truncated toward zero here, e.g. 0.1234 becomes 123.
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                (int) (ebegin1 * 1000f));

        // Paso de potencial en bits
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        (float) (ebegin1 > eend1 ? (int) (-1000f * estep)
                                : (int) (1000f * estep)));

        // The pulse amplitude is negated for a falling sweep and truncated toward zero, so EAMP
        // 0.025 gives -25 or 25 whatever its own sign.
        if (ebegin1 > eend1) {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue(
                    (int) (vpulse * 1000f * -1f));
        } else {
            internalParameters.get(InternalParameters.VPUL.getName()).setValue(
                    (int) (vpulse * 1000f));
        }

        // TPUL and TINT each get half a period on the 50000 scale, truncated: FREQ 25 gives 1000
        // for both, and the interval stored at the end is 1 / FREQ = 0.04. A FREQ of 0 makes the
        // quotient infinite and the cast saturates at Integer.MAX_VALUE.
        internalParameters.get(InternalParameters.TPUL.getName()).setValue(
                (int) (50000f / freq / 2f));
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (int) (50000f / freq / 2f));

        // Numero de canales
        if (technic.getNumChannels() == 1) {
            // One channel: channel 2 entries set to neutral values.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();

            // potencial final del WE2
            float eend2 = technic.getChannelUserParameter(
                    UserParameters.EEND.getName(), 1).getValue();

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (ebegin2 < ebegin1 ? -1 : 1) * redondea((ebegin2 - ebegin1) * 1000f));

            // VOFF above uses the same sign-plus-redondea rounding as DPV.
            float vost = 1f;

            if (ebegin2 > eend2) {
                vost = -1f;
            }

            // ESTEP is absolute in SWV, so this step is negative when channel 0 falls and its step
            // scales to at least 1.
            if ((ebegin1 > eend1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea((eend2 - ebegin2) / estep) + 1);

        } else {
            // Other channel counts are logged and leave VOFF, VOST and NPN2 unchanged.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic).setInterval(1f / freq);
    }

    /**
     * CV
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateCV(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // extremo inicial del voltagrama
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();

        // vertice 1 del voltagrama
        float evtx11 = technic.getChannelUserParameter(
                UserParameters.EVTX1.getName(), 0).getValue();

        // vertice 2 del voltagrama
        float evtx21 = technic.getChannelUserParameter(
                UserParameters.EVTX2.getName(), 0).getValue();

        // numero de scans
        float nscans = technic.getCommonUserParameter(
                UserParameters.NSCANS.getName()).getValue();

        // paso de potencial
        float estep = technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue();

        // intensidad o velocidad -> mV/s
        float srate = technic.getCommonUserParameter(
                UserParameters.SRATE.getName()).getValue();

        // calcula el numero de npend 1
        float emax = Math.max(evtx11, evtx21);
        // The vertices are ordered into emax and emin so the point count does not depend on which
        // vertex comes first; VAX1 and VAX2 receive them scaled by 1000.
        float emin = Math.min(evtx11, evtx21);

        // Numero de puntos
        int npnt = (2 * redondea((emax - ebegin1) / estep) + 2 * redondea((ebegin1 - emin)
                / estep)) + 1;

        // NPNT counts the steps from the start up to emax and back plus from the start down to
        // emin and back, plus one: start 0, vertices 0.5 and -0.5 with ESTEP 0.01 give 2 × 50 + 2
        // × 50 + 1 = 201. Because redondea drops the sign, a start outside the vertex range still
        // adds positive counts.
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

        // tint
        float aux2 = 50000f * (emax - emin) / srate / (npnt - 1);
        // TINT spreads the time of one full vertex-to-vertex span over the points: for the example
        // above with SRATE 0.1, aux2 = 50000 × 1.0 / 0.1 / 200 = 2500, TINT = 2 × 2500 = 5000 and
        // the interval is 0.1. The int cast happens before doubling, so a fractional aux2 loses
        // its fraction first. When all three potentials are equal, npnt is 1, aux2 is 0 / 0 = NaN
        // and TINT becomes 0.
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                2 * (int) (aux2));

        // vax1
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(
                1000f * emax);

        // vax2
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(
                1000f * emin);

        // vini
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                1000f * ebegin1);

        // paso
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        evtx11 < ebegin1 ? (int) (-estep * 1000f)
                                : (int) (estep * 1000f));

        // nscans
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                nscans);

        // Numero de Channels
        if (technic.getNumChannels() == 1) {
            // One channel: VOFF 0, VOST 1 and NPN2 0; the channel 2 vertex entries VAX3 and VAX4
            // are left unchanged.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();

            // vertice 1 del voltagrama
            float evtx12 = technic.getChannelUserParameter(
                    UserParameters.EVTX1.getName(), 1).getValue();

            // vertice 2 del voltagrama
            float evtx22 = technic.getChannelUserParameter(
                    UserParameters.EVTX2.getName(), 1).getValue();

            // calculamos el numero de npend 2
            float emax2 = Math.max(evtx12, evtx22);
            // Channel 1's vertices are ordered the same way and written to VAX3 and VAX4. Its NPN2
            // below is 2 × (emax2 - emin2) / ESTEP plus one and ignores its start potential, so
            // vertices 0.5 and -0.5 with ESTEP 0.01 give 201.
            float emin2 = Math.min(evtx12, evtx22);

            // vax3
            internalParameters.get(InternalParameters.VAX3.getName()).setValue(
                    1000f * emax2);

            // vax4
            internalParameters.get(InternalParameters.VAX4.getName()).setValue(
                    1000f * emin2);

            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((ebegin2 - ebegin1) * 1000f));

            float vost = 1f;

            // Channel 1 counts as falling when its start lies above its first vertex, matching the
            // VSTP rule used for channel 0.
            if (ebegin2 > evtx12) {
                vost = -1f;
            }

            // Recomputes VSTP's direction: with a positive ESTEP the step is negative when channel
            // 0's first vertex lies below its start, which is based on EVTX1 rather than on emax
            // or emin.
            if ((evtx11 < ebegin1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);

            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea(2f * (emax2 - emin2) / estep) + 1);

        } else {
            // Other channel counts are logged only; VAX3, VAX4, VOFF, VOST and NPN2 keep their
            // earlier values.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic)
                .setInterval(internalParameters
                        .get(InternalParameters.TINT.getName()).getValue()
                        / 50000f);
    }

    /**
     * LSV
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateLSV(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {
        // valor absoluto del paso de potencial en voltios
        float estep = Math.abs(technic.getCommonUserParameter(
                UserParameters.ESTEP.getName()).getValue());
        // intensidad o velocidad -> mV/s
        float srate = technic.getCommonUserParameter(
                UserParameters.SRATE.getName()).getValue();

        // potencial inicial
        float ebegin1 = technic.getChannelUserParameter(
                UserParameters.EBEGIN.getName(), 0).getValue();
        // potencial final
        float eend1 = technic.getChannelUserParameter(
                UserParameters.EEND.getName(), 0).getValue();
        // Numero de puntos del voltagrama
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea((eend1 - ebegin1) / estep) + 1);
        // Intervalo TINT
        internalParameters.get(InternalParameters.TINT.getName())
                .setValue(
                        (float) Math.abs((int) (50000f * estep / srate)));
        // Paso de potencial en bits
        internalParameters
                .get(InternalParameters.VSTP.getName())
                .setValue(
                        (float) (ebegin1 > eend1 ? (int) (-1000f * estep)
                                : (int) (1000f * estep)));
        // VINI Potencial inicial
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                ebegin1 * 1000);

        // NSCN from the user scan count replaces the 1 written in updateParameters. NPNT, TINT and
        // VSTP above use the absolute ESTEP, so direction comes only from comparing EBEGIN with
        // EEND: EBEGIN 0.5, EEND -0.5 and ESTEP 0.01 give NPNT 101 and a negative VSTP.
        internalParameters.get(InternalParameters.NSCN.getName()).setValue(
                technic.getCommonUserParameter(
                        UserParameters.NSCANS.getName()).getValue());

        // Numero de canales
        if (technic.getNumChannels() == 1) {
            // One channel: neutral channel 2 entries.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    1f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // potencial inicial del WE2
            float ebegin2 = technic.getChannelUserParameter(
                    UserParameters.EBEGIN.getName(), 1).getValue();
            // Voff
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((ebegin2 - ebegin1) * 1000f));
            // potencial final del WE2
            float eend2 = technic.getChannelUserParameter(
                    UserParameters.EEND.getName(), 1).getValue();

            // Same direction rule as LPR: VOST is 1 for channels sweeping the same way and -1 for
            // opposite ways; VOFF above is truncated toward zero.
            float vost = 1f;

            if (ebegin2 > eend2) {
                vost = -1f;
            }
            // With the absolute ESTEP this step is negative exactly when channel 0 falls and the
            // step scales to at least 1.
            if ((ebegin1 > eend1 ? (int) (-1000f * estep)
                    : (int) (1000f * estep)) < 0) {
                vost = vost * -1f;
            }

            // Vost
            internalParameters.get(InternalParameters.VOST.getName()).setValue(
                    vost);
            // Numero de puntos del voltagrama del WE2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea((eend2 - ebegin2) / estep) + 1);

        } else {
            // Other channel counts only log, and the method continues with the shared updates.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }



        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic)
                .setInterval(internalParameters
                        .get(InternalParameters.TINT.getName()).getValue()
                        / 50000f);

    }

    /**
     * MAD
     * 
     * @param technic
     * @param internalParameters
     */
    private void updateMAD(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // Potenciales
        float potentials[] = new float[9];

        // tiempos
        float times[] = new float[9];

        // cell off
        float cellOff[] = new float[9];

        // top limit
        float topLimits[] = new float[9];

        // bottom limit
        float bottomLimits[] = new float[9];

        // The step count and both enable flags come from channel 0 and are truncated to int. The
        // flags are later compared with exactly 1, or 0 for the limits term, so a limits flag of 2
        // neither reads the limits nor adds the 4096 term.
        int steps = (int) technic.getChannelUserParameter(
                UserParameters.NSTEPS.getName(), 0).getValue();
        int activeLimits = (int) technic.getChannelUserParameter(
                UserParameters.ACTIVELIMITS.getName(), 0).getValue();
        int activeCellOff = (int) technic.getChannelUserParameter(
                UserParameters.ACTIVECELLOFF.getName(), 0).getValue();

        // All nine potentials are read from channel 0 whatever NSTEPS holds; MAD has no
        // two-channel branch, and NPN2 later carries NSTEPS instead of a channel 2 point count.
        potentials[0] = technic.getChannelUserParameter(
                UserParameters.E1.getName(), 0).getValue();
        potentials[1] = technic.getChannelUserParameter(
                UserParameters.E2.getName(), 0).getValue();
        potentials[2] = technic.getChannelUserParameter(
                UserParameters.E3.getName(), 0).getValue();
        potentials[3] = technic.getChannelUserParameter(
                UserParameters.E4.getName(), 0).getValue();
        potentials[4] = technic.getChannelUserParameter(
                UserParameters.E5.getName(), 0).getValue();
        potentials[5] = technic.getChannelUserParameter(
                UserParameters.E6.getName(), 0).getValue();
        potentials[6] = technic.getChannelUserParameter(
                UserParameters.E7.getName(), 0).getValue();
        potentials[7] = technic.getChannelUserParameter(
                UserParameters.E8.getName(), 0).getValue();
        potentials[8] = technic.getChannelUserParameter(
                UserParameters.E9.getName(), 0).getValue();

        // Each time is later divided by INTER and rounded with redondea into TAX1 to TAX9, e.g. T1
        // 5 with INTER 0.1 gives 50. TINT is INTER × 1000 / 20, NPNT is copied from the user NPNT,
        // and the raw INTER becomes the technic interval.
        times[0] = technic
                .getChannelUserParameter(UserParameters.T1.getName(), 0)
                .getValue();
        times[1] = technic
                .getChannelUserParameter(UserParameters.T2.getName(), 0)
                .getValue();
        times[2] = technic
                .getChannelUserParameter(UserParameters.T3.getName(), 0)
                .getValue();
        times[3] = technic
                .getChannelUserParameter(UserParameters.T4.getName(), 0)
                .getValue();
        times[4] = technic
                .getChannelUserParameter(UserParameters.T5.getName(), 0)
                .getValue();
        times[5] = technic
                .getChannelUserParameter(UserParameters.T6.getName(), 0)
                .getValue();
        times[6] = technic
                .getChannelUserParameter(UserParameters.T7.getName(), 0)
                .getValue();
        times[7] = technic
                .getChannelUserParameter(UserParameters.T8.getName(), 0)
                .getValue();
        times[8] = technic
                .getChannelUserParameter(UserParameters.T9.getName(), 0)
                .getValue();

        // Cell off
        if (activeCellOff == 1) {

            // updateCell off
            cellOff[0] = technic.getChannelUserParameter(
                    UserParameters.C1.getName(), 0).getValue();
            // Cell-off flags are read only when ACTIVECELLOFF is 1; otherwise the array keeps its
            // zero defaults and is not consulted later.
            cellOff[1] = technic.getChannelUserParameter(
                    UserParameters.C2.getName(), 0).getValue();
            cellOff[2] = technic.getChannelUserParameter(
                    UserParameters.C3.getName(), 0).getValue();
            cellOff[3] = technic.getChannelUserParameter(
                    UserParameters.C4.getName(), 0).getValue();
            cellOff[4] = technic.getChannelUserParameter(
                    UserParameters.C5.getName(), 0).getValue();
            cellOff[5] = technic.getChannelUserParameter(
                    UserParameters.C6.getName(), 0).getValue();
            cellOff[6] = technic.getChannelUserParameter(
                    UserParameters.C7.getName(), 0).getValue();
            cellOff[7] = technic.getChannelUserParameter(
                    UserParameters.C8.getName(), 0).getValue();
            cellOff[8] = technic.getChannelUserParameter(
                    UserParameters.C9.getName(), 0).getValue();

        }

        // Active limits
        if (activeLimits == 1) {
            // highs
            topLimits[0] = technic.getChannelUserParameter(
                    UserParameters.L1.getName(), 0).getValue();
            // Upper and lower limits are read only when ACTIVELIMITS is 1; otherwise both arrays
            // keep their zero defaults, which still reach calculateCurrentRangeForPOTTech when the
            // SOP entries are built.
            topLimits[1] = technic.getChannelUserParameter(
                    UserParameters.L2.getName(), 0).getValue();
            topLimits[2] = technic.getChannelUserParameter(
                    UserParameters.L3.getName(), 0).getValue();
            topLimits[3] = technic.getChannelUserParameter(
                    UserParameters.L4.getName(), 0).getValue();
            topLimits[4] = technic.getChannelUserParameter(
                    UserParameters.L5.getName(), 0).getValue();
            topLimits[5] = technic.getChannelUserParameter(
                    UserParameters.L6.getName(), 0).getValue();
            topLimits[6] = technic.getChannelUserParameter(
                    UserParameters.L7.getName(), 0).getValue();
            topLimits[7] = technic.getChannelUserParameter(
                    UserParameters.L8.getName(), 0).getValue();
            topLimits[8] = technic.getChannelUserParameter(
                    UserParameters.L9.getName(), 0).getValue();

            // lows

            bottomLimits[0] = technic.getChannelUserParameter(
                    UserParameters.LI1.getName(), 0).getValue();
            bottomLimits[1] = technic.getChannelUserParameter(
                    UserParameters.LI2.getName(), 0).getValue();
            bottomLimits[2] = technic.getChannelUserParameter(
                    UserParameters.LI3.getName(), 0).getValue();
            bottomLimits[3] = technic.getChannelUserParameter(
                    UserParameters.LI4.getName(), 0).getValue();
            bottomLimits[4] = technic.getChannelUserParameter(
                    UserParameters.LI5.getName(), 0).getValue();
            bottomLimits[5] = technic.getChannelUserParameter(
                    UserParameters.LI6.getName(), 0).getValue();
            bottomLimits[6] = technic.getChannelUserParameter(
                    UserParameters.LI7.getName(), 0).getValue();
            bottomLimits[7] = technic.getChannelUserParameter(
                    UserParameters.LI8.getName(), 0).getValue();
            bottomLimits[8] = technic.getChannelUserParameter(
                    UserParameters.LI9.getName(), 0).getValue();
        }

        // Interval time
        float interval = technic.getCommonUserParameter(
                UserParameters.INTER.getName()).getValue();

        // Number of points
        float npnt = technic.getCommonUserParameter(
                UserParameters.NPNT.getName()).getValue();

        // update internals parameters
        // NSTEPS
        internalParameters.get(InternalParameters.NSTEPS.getName()).setValue(
                steps);

        // Active cell off
        internalParameters.get(InternalParameters.ACTIVECELLOFF.getName())
                .setValue(activeCellOff);

        // Active limits
        internalParameters.get(InternalParameters.ACTIVELIMITS.getName())
                .setValue(activeLimits);

        // vax1
        internalParameters.get(InternalParameters.VAX1.getName()).setValue(
                potentials[0] * 1000f);

        // vax2
        internalParameters.get(InternalParameters.VAX2.getName()).setValue(
                potentials[1] * 1000f);

        // vax3
        internalParameters.get(InternalParameters.VAX3.getName()).setValue(
                potentials[2] * 1000f);

        // vax4
        internalParameters.get(InternalParameters.VAX4.getName()).setValue(
                potentials[3] * 1000f);

        // vax5
        internalParameters.get(InternalParameters.VAX5.getName()).setValue(
                potentials[4] * 1000f);

        // vax6
        internalParameters.get(InternalParameters.VAX6.getName()).setValue(
                potentials[5] * 1000f);

        // vax7
        internalParameters.get(InternalParameters.VAX7.getName()).setValue(
                potentials[6] * 1000f);

        // vax8
        internalParameters.get(InternalParameters.VAX8.getName()).setValue(
                potentials[7] * 1000f);

        // vax9
        internalParameters.get(InternalParameters.VAX9.getName()).setValue(
                potentials[8] * 1000f);

        // Los limites solo se actualizan si estan activos
        if (activeLimits == 1) {
            // lims
            internalParameters
                    .get(InternalParameters.LIM1.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[0]));

            // LIM1 to LIM9 and LID1 to LID9 are written only while limits are active, so they keep
            // their previous values otherwise. Each passes through calculatePotentialFromCurrent,
            // which keeps the sign, e.g. 150 becomes 1500 and -150 becomes -1500.
            internalParameters
                    .get(InternalParameters.LIM2.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[1]));

            internalParameters
                    .get(InternalParameters.LIM3.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[2]));

            internalParameters
                    .get(InternalParameters.LIM4.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[3]));

            internalParameters
                    .get(InternalParameters.LIM5.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[4]));

            internalParameters
                    .get(InternalParameters.LIM6.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[5]));

            internalParameters
                    .get(InternalParameters.LIM7.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[6]));

            internalParameters
                    .get(InternalParameters.LIM8.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[7]));

            internalParameters
                    .get(InternalParameters.LIM9.getName())
                    .setValue(
                            calculatePotentialFromCurrent(topLimits[8]));

            // lis
            internalParameters
                    .get(InternalParameters.LID1.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[0]));

            internalParameters
                    .get(InternalParameters.LID2.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[1]));

            internalParameters
                    .get(InternalParameters.LID3.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[2]));

            internalParameters
                    .get(InternalParameters.LID4.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[3]));

            internalParameters
                    .get(InternalParameters.LID5.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[4]));

            internalParameters
                    .get(InternalParameters.LID6.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[5]));

            internalParameters
                    .get(InternalParameters.LID7.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[6]));

            internalParameters
                    .get(InternalParameters.LID8.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[7]));

            internalParameters
                    .get(InternalParameters.LID9.getName())
                    .setValue(
                            calculatePotentialFromCurrent(bottomLimits[8]));
        }

        // tax1
        internalParameters.get(InternalParameters.TAX1.getName()).setValue(
                redondea(times[0] / interval));
        // tax2
        internalParameters.get(InternalParameters.TAX2.getName()).setValue(
                redondea(times[1] / interval));
        // tax3
        internalParameters.get(InternalParameters.TAX3.getName()).setValue(
                redondea(times[2] / interval));
        // tax4
        internalParameters.get(InternalParameters.TAX4.getName()).setValue(
                redondea(times[3] / interval));
        // tax5
        internalParameters.get(InternalParameters.TAX5.getName()).setValue(
                redondea(times[4] / interval));
        // tax6
        internalParameters.get(InternalParameters.TAX6.getName()).setValue(
                redondea(times[5] / interval));
        // tax7
        internalParameters.get(InternalParameters.TAX7.getName()).setValue(
                redondea(times[6] / interval));
        // tax8
        internalParameters.get(InternalParameters.TAX8.getName()).setValue(
                redondea(times[7] / interval));
        // tax9
        internalParameters.get(InternalParameters.TAX9.getName()).setValue(
                redondea(times[8] / interval));

        // vini
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                (int) (potentials[0] * 1000f));

        // tint
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                (interval * 1000f) / 20f);

        // npnt
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

        // npn2
        internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                steps);

        // sop1
        float value = 0;
        // Each SOP entry adds three parts: the range code from calculateCurrentRangeForPOTTech for
        // that step's lower and upper limit magnitudes (at most 8 + 8 × 16 = 136), 32768 when
        // cell-off is active and that step's flag is 0, and 4096 when limits are off. With limits
        // off both arrays are zero, both ranges clamp to 8, and SOP is 136 + 4096 = 4232.
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[0]),
                        Math.abs(topLimits[0]));

        // CELL OFF
        if (activeCellOff == 1) {
            // A zero flag at this step, not a non-zero one, is what adds 32768.
            if (cellOff[0] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            // Added in the state where the range part above came from zero limits.
            value = value + 4096f;
        }

        // SOP1
        internalParameters.get(InternalParameters.SOP1.getName()).setValue(
                value);

        // sop2
        value = 0;
        // Steps 2 to 9 repeat the same packing with their own index; value is reset to 0 before
        // each one, so no term carries over from the previous step.
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[1]),
                        Math.abs(topLimits[1]));

        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[1] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP2
        internalParameters.get(InternalParameters.SOP2.getName()).setValue(
                value);

        // sop3
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[2]),
                        Math.abs(topLimits[2]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[2] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP3
        internalParameters.get(InternalParameters.SOP3.getName()).setValue(
                value);

        // sop4
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[3]),
                        Math.abs(topLimits[3]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[3] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP4
        internalParameters.get(InternalParameters.SOP4.getName()).setValue(
                value);

        // sop5
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[4]),
                        Math.abs(topLimits[4]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[4] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP5
        internalParameters.get(InternalParameters.SOP5.getName()).setValue(
                value);

        // sop6
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[5]),
                        Math.abs(topLimits[5]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[5] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP6
        internalParameters.get(InternalParameters.SOP6.getName()).setValue(
                value);

        // sop7
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[6]),
                        Math.abs(topLimits[6]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[6] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }
        // SOP7
        internalParameters.get(InternalParameters.SOP7.getName()).setValue(
                value);

        // sop8
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[7]),
                        Math.abs(topLimits[7]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[7] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }

        // SOP8
        internalParameters.get(InternalParameters.SOP8.getName()).setValue(
                value);

        // sop9
        value = 0;
        value = value
                + calculateCurrentRangeForPOTTech(
                        Math.abs(bottomLimits[8]),
                        Math.abs(topLimits[8]));
        // CELL OFF
        if (activeCellOff == 1) {
            if (cellOff[8] == 0) {
                value = value + 32768f;
            }
        }

        // Active limits
        if (activeLimits == 0) {
            value = value + 4096f;
        }

        // SOP9
        internalParameters.get(InternalParameters.SOP9.getName()).setValue(
                value);

        // Vost
        internalParameters.get(InternalParameters.VOST.getName()).setValue(1f);

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * COUL -> DC Coulometry
     * 
     * @param technic
     * @param internalParameters
     * @throws BusinessException
     */
    private void updateCOUL(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {
        // Computes exactly as updateAD does: VINI from channel 0's E truncated after scaling by
        // 1000, TINT as INTER times 50, NPNT as T / INTER through redondea plus one, VOST fixed at
        // 1 and the raw INTER as the interval.
        float potential1 = technic.getChannelUserParameter(
                UserParameters.E.getName(), 0).getValue();
        float interval = technic.getCommonUserParameter(
                UserParameters.INTER.getName()).getValue();
        float time = technic.getCommonUserParameter(UserParameters.T.getName())
                .getValue();

        // VINI
        internalParameters.get(InternalParameters.VINI.getName()).setValue(
                (int) (potential1 * 1000f));

        // interval * 50
        internalParameters.get(InternalParameters.TINT.getName()).setValue(
                interval * 50f);

        // numero de nped
        internalParameters.get(InternalParameters.NPNT.getName()).setValue(
                redondea(time / interval) + 1);

        // ANODICO
        internalParameters.get(InternalParameters.VOST.getName())
                .setValue(1f);

        // Numero de Channels
        if (technic.getNumChannels() == 1) {
            // One channel: VOFF 0 and NPN2 0; VOST was already set to 1 above.
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    0f);
        } else if (technic.getNumChannels() == 2) {
            // numero de npend2
            internalParameters.get(InternalParameters.NPN2.getName()).setValue(
                    redondea(time / interval) + 1);

            // Two channels: NPN2 repeats NPNT and VOFF is the truncated potential difference times
            // 1000.
            float potential2 = technic.getChannelUserParameter(
                    UserParameters.E.getName(), 1).getValue();
            // VOFF
            internalParameters.get(InternalParameters.VOFF.getName()).setValue(
                    (int) ((potential2 - potential1) * 1000f));
        } else {
            // Other channel counts are logged and leave VOFF and NPN2 unchanged.
            Register.getLogger().debug("Error updating parameters: channels incorrect");
        }

        // Update I Min and I Max values
        updateCurrent(technic, internalParameters);

        // Update galvanostatic pretreatment
        updateGalvanostaticPretreatment(technic, internalParameters);

        // intervalo entre puntos en seg
        ((TechnicImpl) technic).setInterval(interval);
    }

    /**
     * Given a current returns a potential
     * 
     * @param value
     * @return
     */
    private float calculatePotentialFromCurrent(float value) {

        // aux3 holds ten descending thresholds and aux2 the matching divisor for each range index;
        // only indices 0 to 8 of aux2 are read, because of the clamp below.
        float aux3[] = { 2f * 1000000f, 200f * 1000f, 20f * 1000f, 2f * 1000f, //
                200f, 20f, 2f, 0.2f, //
                0.02f, 0.002f };

        float aux2[] = { 1000f, 100f, 10f, 1, //
                0.1f, 0.01f, 0.001f, 0.0001f, //
                0.00001f, 0.000001f };

        int range = 0;

        // Scans from the largest threshold down and keeps the last index whose threshold is at
        // least the magnitude, stopping at the first smaller one. A magnitude above the first
        // threshold stops at j 0 and keeps range 0; one at or below the last threshold lets the
        // loop finish with range 9.
        for (int j = 0; j < aux3.length; j++) {
            if (aux3[j] > Math.abs(value)) {
                range = j;
            } else {
                // lo agregamos por si justo es el limite y no miras el param
                // con > si no con >=
                if (aux3[j] == Math.abs(value)) {
                    range = j;
                }
                break;
            }
        }

        // Caps the index so the smallest magnitudes share range 8 with the next band up.
        if (range > 8) {
            range = 8;
        }

        // Divides value by its range's divisor while keeping its sign: 150 passes the thresholds
        // down to 200 and stops at 20, giving range 4 and 150 / 0.1 = 1500. A value of 0 runs to
        // range 8 and returns 0.
        return (1f / aux2[range] * value);
    }

    /**
     * Given two currents for POT technic (DAC1 and DAC2) returns the range to
     * write in the SOP
     * 
     * @param currentMin
     * @param currentMax
     * @return
     */
    private float calculateCurrentRangeForPOTTech(float currentMin,
            float currentMax) {

        // Same threshold table as calculatePotentialFromCurrent, compared here with >= directly
        // and with no absolute value taken inside; MAD passes magnitudes.
        float aux3[] = { 2f * 1000000f, 200f * 1000f, 20f * 1000f, 2f * 1000f, //
                200f, 20f, 2f, 0.2f, //
                0.02f, 0.002f };

        int range1 = 0;
        int range2 = 0;

        // range1 ends at the last index whose threshold is at least currentMax; a current above
        // 2000000 leaves 0, and one at or below 0.002, including 0, runs through to 9 before the
        // clamp.
        for (int j = 0; j < aux3.length; j++) {
            if (aux3[j] >= currentMax) {
                range1 = j;
            } else {
                break;
            }
        }

        // range2 is found the same way from currentMin.
        for (int j = 0; j < aux3.length; j++) {
            if (aux3[j] >= currentMin) {
                range2 = j;
            } else {
                break;
            }
        }

        if (range1 > 8) {
            range1 = 8;
        }

        if (range2 > 8) {
            range2 = 8;
        }

        // Packs the two indices with the upper limit's range in the low part and the lower limit's
        // range times 16: upper 150 gives range 4, lower 15 gives range 5, and the result is 4 + 5
        // × 16 = 84. Clamping to 8 keeps range1 below 16, so the two parts never overlap.
        return range1 + range2 * 16;
    }

    /**
     * Update galvanostatic pretreatment parameters
     * 
     * @param technic
     * @param internalParameters
     */
    private void updateGalvanostaticPretreatment(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // update pretreatment
        updatePretreatmentTimers(technic, internalParameters);

        // update potentials of pretreatment
        updatePretreatmentPotentials(technic, internalParameters);
    }

    /**
     * Update potentials of pretreatment
     * 
     * @param technic
     * @param internalParameters
     */
    private void updatePretreatmentPotentials(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {
        // VCON
        internalParameters.get(InternalParameters.VCON.getName()).setValue(
                (int) (technic
                        .getPretreatmentParameter(UserParameters.ECOND.getName())
                        .getValue() * 1000f));

        // VDEP
        internalParameters.get(InternalParameters.VDEP.getName()).setValue(
                (int) (technic
                        .getPretreatmentParameter(UserParameters.EDEP.getName())
                        .getValue() * 1000f));
    }

    /**
     * Update pretreatment timers
     * 
     * @param technic
     * @param internalParameters
     */
    private void updatePretreatmentTimers(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {
        // Tcond -> TCON
        internalParameters.get(InternalParameters.TCON.getName()).setValue(
                (int) (technic
                        .getPretreatmentParameter(UserParameters.TCOND.getName())
                        .getValue() * 50f));
        // Tdep -> TDEP
        internalParameters.get(InternalParameters.TDEP.getName()).setValue(
                (int) (technic
                        .getPretreatmentParameter(UserParameters.TDEP.getName())
                        .getValue() * 50f));
        // Tequil -> TEQL
        internalParameters.get(InternalParameters.TEQL.getName()).setValue(
                (int) (technic
                        .getPretreatmentParameter(UserParameters.TEQUIL.getName())
                        .getValue() * 50f));
    }

    /**
     * Update I Min and I Max values to channel parameters: CURRENT of channel 1
     * -> C1MN / C1MX, CURRENT of channel 2 -> C2MN / C2MX
     * 
     * @param technic
     * @param internalParameters
     */
    private void updateCurrent(ITechnic technic,
            Map<String, IParameter> internalParameters) throws BusinessException {

        // Channel 0's CURRENT is truncated to int. Values 0, 1 and 2 select the full span 0 to 8
        // for C1MN and C1MX; any other value pins both to itself capped at 8, so 5 gives 5 and 5,
        // 12 gives 8 and 8, and a negative value is written unchanged.
        int currentValue = (int) technic.getChannelUserParameter(
                UserParameters.CURRENT.getName(), 0).getValue();
        if (currentValue == 0 || currentValue == 1 || currentValue == 2) {
            // Auto mode -> all range
            internalParameters.get(InternalParameters.C1MN.getName()).setValue(
                    0f);
            internalParameters.get(InternalParameters.C1MX.getName()).setValue(
                    8f);
        } else {
            internalParameters.get(InternalParameters.C1MN.getName()).setValue(
                    (float) (currentValue > 8 ? 8 : currentValue));
            internalParameters.get(InternalParameters.C1MX.getName()).setValue(
                    (float) (currentValue > 8 ? 8 : currentValue));
        }

        // Numero de Channels
        if (technic.getNumChannels() == 2) {
            // Channel 1 goes through the same rule into C2MN and C2MX, but only for exactly two
            // channels; with one channel the C2 entries keep their earlier values.
            currentValue = (int) technic.getChannelUserParameter(
                    UserParameters.CURRENT.getName(), 1).getValue();

            if (currentValue == 0 || currentValue == 1 || currentValue == 2) {
                // Auto mode -> all range
                internalParameters.get(InternalParameters.C2MN.getName())
                        .setValue(0f);
                internalParameters.get(InternalParameters.C2MX.getName())
                        .setValue((float) 8);
            } else {
                internalParameters.get(InternalParameters.C2MN.getName())
                        .setValue((float) (currentValue > 8 ? 8 : currentValue));
                internalParameters.get(InternalParameters.C2MX.getName())
                        .setValue((float) (currentValue > 8 ? 8 : currentValue));
            }
        }
    }

    /**
     * Calculate the MOPT parameter from the cell state and number of channels
     * of the technic
     * 
     * @param parameter
     * @param technic
     * @throws BusinessException
     */
    private void updateMOpt(IParameter parameter, ITechnic technic)
            throws BusinessException {
        // Builds MOPT by adding separate bit values: 0x2 when the cell is on, otherwise 0x20 when
        // stand-by potential is enabled, plus 0x1 for two channels.
        int value = 0;

        // Stand-by is consulted only when the cell is off, so 0x2 and 0x20 are never both set:
        // cell on with two channels gives 3, cell off with stand-by and one channel gives 32, and
        // neither with one channel gives 0.
        if (technic.isCellOn()) {
            value = value + 0x2;
        } else if (technic.isStandByPotential()) {
            value = value + 0x20;
        }

        if (technic.getNumChannels() == 2) {
            value = value + 0x1;
        }

        parameter.setValue(value);
    }

}
