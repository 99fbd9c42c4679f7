/*
 * Builds the catalogue of potentiostatic measurement techniques for this instrument family, and on
 * request assembles a new ITechnic object for one of them. getTechnic switches on a TechnicEnum
 * and calls one private create method. That method fills a name-keyed map of UserParameterImpl
 * entries, picks the graph types the technique allows, and passes both to TechnicImpl. It also
 * passes a pretreatment map, an empty per-channel map, a checker singleton and the two potential
 * limit fields. The TechniqueID for each technique comes from getAvailableTechnics, which rebuilds
 * its map on every call, so nothing is cached and the two final fields are the only state the
 * methods share.
 */
package com.fenlenix.impl.dropview.model.technic.multistatp;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistatp.UserParametersCheckerMultiStatPImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicSubTypeEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicTypeEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.UserParameterImpl;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no constructor logic; an instance holds only the two final potential limits, so separate
 * instances behave the same and can be created freely.
 */
public class STechnicFactoryMultiStatPImpl implements ITechnicFactory {

    /**
     * Upper potential limit, passed as the second-to-last TechnicImpl argument by every create
     * method; it has the same value as the 4.095f literal written into each V-unit parameter
     * below, but those literals are separate, so changing this field does not move them.
     */
    private final float maxPotential = 4.095F;
    /**
     * Lower counterpart of maxPotential, symmetric about zero and passed last to every
     * TechnicImpl; the -4.095f literals repeated in the parameter tables are likewise independent
     * of it.
     */
    private final float minPotential = -4.095F;

    /**
     * Returns a new HashMap on every call, keyed by TechnicEnum, in which each listed technique
     * gets a TechniqueID holding an integer code, its enum constant, the POTENTIOSTATIC type and
     * either VOLTAMMETRY or AMPEROMETRY as subtype. Because the map is rebuilt each time, a caller
     * may change the returned map without affecting later calls or the create methods, which each
     * call this again.
     */
    @Override
    public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {
        // HashMap keeps no insertion order, so code iterating the returned entries must not rely
        // on the order of the put calls below.
        Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();

        // The first constructor argument is a per-technique integer code; the values used below
        // are not a contiguous sequence, so they cannot be derived from an entry's position.
        technics.put(TechnicEnum.LSV, new TechniqueID(0, TechnicEnum.LSV,
                TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.CV, new TechniqueID(1, TechnicEnum.CV,
                TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.SWV, new TechniqueID(2, TechnicEnum.SWV,
                TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.DPV, new TechniqueID(3, TechnicEnum.DPV,
                TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        // AD, PAD, FA, ZRA and COUL are classed as amperometry; LSV, CV, SWV, DPV, ACV, NPV and
        // NDPV are voltammetry.
        technics.put(TechnicEnum.AD, new TechniqueID(4, TechnicEnum.AD,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.PAD, new TechniqueID(5, TechnicEnum.PAD,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.ACV, new TechniqueID(7, TechnicEnum.ACV,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.FA, new TechniqueID(8, TechnicEnum.FA,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.NPV, new TechniqueID(11, TechnicEnum.NPV,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.NDPV, new TechniqueID(12, TechnicEnum.NDPV,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.ZRA, new TechniqueID(17, TechnicEnum.ZRA,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.AMPEROMETRY));

        technics.put(TechnicEnum.COUL, new TechniqueID(4, TechnicEnum.COUL,
                TechnicTypeEnum.POTENTIOSTATIC,
                TechnicSubTypeEnum.AMPEROMETRY));

        // Keys are enum constants, so each put above adds its own entry.
        return technics;
    }

    /**
     * Creates a new ITechnic for the given technique by calling the matching private create
     * method. Two calls with the same enum yield distinct objects built from newly created
     * parameter maps and UserParameterImpl instances. Throws BusinessException for a null argument
     * and for any enum constant that has no case below.
     */
    @Override
    public ITechnic getTechnic(TechnicEnum technicEnum) throws BusinessException {
        // Checked before the switch because switching on a null enum reference throws
        // NullPointerException; this check turns that case into a BusinessException with its own
        // message.
        if (technicEnum == null) {
            throw new BusinessException("Technic enum null");
        }
        // Every case below assigns this variable and the default branch throws, so the value
        // returned is always the one built by the chosen create method.
        ITechnic technic = null;
        switch (technicEnum) {
            case LSV: {
                technic = createLSVTechnic();
                break;
            }
            case CV: {
                technic = createCVTechnic();
                break;
            }
            case SWV: {
                technic = createSWVTechnic();
                break;
            }
            case DPV: {
                technic = createDPVTechnic();
                break;
            }
            case NPV: {
                technic = createNPVTechnic();
                break;
            }
            case NDPV: {
                technic = createNDPVTechnic();
                break;
            }
            case ACV: {
                technic = createACVTechnic();
                break;
            }
            // LPR differs from the other cases in its checker and pretreatment set; see
            // createLPRTechnic.
            case LPR: {
                technic = createLPRTechnic();
                break;
            }
            case AD: {
                technic = createADTechnic();
                break;
            }
            case ZRA: {
                technic = createZRATechnic();
                break;
            }
            case FA: {
                technic = createFATechnic();
                break;
            }
            case PAD: {
                technic = createPADTechnic();
                break;
            }
            case COUL: {
                technic = createCOULTechnic();
                break;
            }
            // Reached by any TechnicEnum constant not named in a case above; the constant's name()
            // is appended to the fixed message so the caller can see which value was rejected.
            default: {
                throw new BusinessException((new StringBuilder("The technique name is not valid: ")).append(technicEnum.name()).toString());
            }
        }
        return technic;
    }

    /**
     * Builds the LPR technique. It is the only one here that uses
     * UserParametersCheckerMultiStatImpl rather than the MultiStatP checker, and the only one
     * given the pretreatment variant whose TEQUIL entry is all zeros. It creates its empty channel
     * map inline instead of calling createChannelUserParameters. Its common parameters put
     * CUTOFFOCP, TOCP and TOCPPRECOND ahead of the scan settings, at positions 0 to 8.
     */
    private ITechnic createLPRTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        // Each UserParameterImpl takes its name and description from the UserParameters constant,
        // then a unit string, three floats, a flag that is true throughout this class, and an
        // integer position. In every entry here the first float lies between the third and the
        // second; for CUTOFFOCP that is 1.0 within -1.0 to 1000.0 uV/s.
        commonUserParameters.put(UserParameters.CUTOFFOCP.getName(),
                new UserParameterImpl(UserParameters.CUTOFFOCP.getName(),
                                      UserParameters.CUTOFFOCP.getDescription(),
                                      "uV/s", 1.0f, 1000.0f, -1.0f, true, 0));
        // TOCP starts at 120 s within 5 to 6550 s, while TOCPPRECOND below starts at 5 s within 0
        // to 1300 s.
        commonUserParameters.put(UserParameters.TOCP.getName(),
                new UserParameterImpl(UserParameters.TOCP.getName(),
                                      UserParameters.TOCP.getDescription(), "s",
                                      120.0f, 6550.0f, 5.0f, true, 1));
        commonUserParameters.put(UserParameters.TOCPPRECOND.getName(),
                new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
                                      UserParameters.TOCPPRECOND.getDescription(),
                                      "s", 5.0f, 1300.0f, 0.0f, true, 2));
        // EBEGIN and EEND use the range -4.095 to 4.095, the same limits as the two fields; their
        // first values put the begin at -0.1 and the end at 0.1.
        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", -0.1f, 4.095f, -4.095f, true, 3));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      0.1f, 4.095f, -4.095f, true, 4));
        // ESTEP and SRATE both have 0.001 as their third value; ESTEP stops at 0.5 V and SRATE at
        // 500 V/s.
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.001f, 0.5f, 0.001f, true, 5));
        commonUserParameters.put(UserParameters.SRATE.getName(),
                new UserParameterImpl(UserParameters.SRATE.getName(),
                                      UserParameters.SRATE.getDescription(),
                                      "V/s", 0.001f, 500.0f, 0.001f, true, 6));
        // NSCANS has an empty unit string and runs from 1 to 65535, starting at 1.
        commonUserParameters.put(UserParameters.NSCANS.getName(),
                new UserParameterImpl(UserParameters.NSCANS.getName(),
                                      UserParameters.NSCANS.getDescription(),
                                      "", 1.0f, 65535.0f, 1.0f, true, 7));
        // CURRENT, with unit "-" and range 0 to 9 starting at 0, is present in every technique in
        // this class; it takes position 8 here and in NDPV and position 7 in all the others.
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 8));

        // LPR offers graph types A to D and G.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
                TypeGraphEnum.G};

        // Arguments follow the order used by every create method: TechniqueID, pretreatment map,
        // common map, channel map, graph types, checker singleton, then maxPotential and
        // minPotential.
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LPR),
                createPretreatmentParametersWithPotentialsWithoutTequil(),
                commonUserParameters,
                channelUserParameters, availableTypeGraphs,
                UserParametersCheckerMultiStatImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds ZRA with three common parameters and no potential entry: INTER in seconds (0.1 to
     * 1300, first value 0.5), T in seconds (1 to 85000000, first value 60) and CURRENT. Positions
     * start at 1 here rather than 0.
     */
    private ITechnic createZRATechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.INTER.getName(),
                new UserParameterImpl(UserParameters.INTER.getName(),
                                      UserParameters.INTER.getDescription(),
                                      "s", 0.5f, 1300.0f, 0.1f, true, 1));
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(),
                                      UserParameters.T.getDescription(), "s",
                                      60.0f, 85000000.0f, 1.0f, true, 2));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // Only graph type D is offered, as for FA, PAD and AD.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.D};

        // Although no common parameter sets a potential, the pretreatment map passed here still
        // carries ECOND and EDEP within -4.095 to 4.095.
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ZRA),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds NDPV. Its sweep starts with EBEGIN 0.45 above EEND -0.15, as in DPV and SWV. Beyond
     * the sweep settings it adds TINT, EBASE, EPULS, TPULS and TMOD, giving positions 0 to 8 with
     * CURRENT last.
     */
    private ITechnic createNDPVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", 0.45f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      -0.15f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.005f, 0.5f, 0.001f, true, 2));
        // TINT, TPULS and TMOD are in milliseconds with an upper value of 1300 and a lower value
        // of 1; TINT starts at 50, the other two at 10.
        commonUserParameters.put(UserParameters.TINT.getName(),
                new UserParameterImpl(UserParameters.TINT.getName(),
                                      UserParameters.TINT.getDescription(),
                                      "ms", 50.0f, 1300.0f, 1.0f, true, 3));
        // EBASE starts at 0 within the same -4.095 to 4.095 range as the sweep potentials.
        commonUserParameters.put(UserParameters.EBASE.getName(),
                new UserParameterImpl(UserParameters.EBASE.getName(),
                                      UserParameters.EBASE.getDescription(),
                                      "V", 0.0f, 4.095f, -4.095f, true, 4));
        // EPULS runs from 0.001 to 0.25 V with first value 0.003, half the upper value of ESTEP's
        // 0.5.
        commonUserParameters.put(UserParameters.EPULS.getName(),
                new UserParameterImpl(UserParameters.EPULS.getName(),
                                      UserParameters.EPULS.getDescription(),
                                      "V", 0.003f, 0.25f, 0.001f, true, 5));
        commonUserParameters.put(UserParameters.TPULS.getName(),
                new UserParameterImpl(UserParameters.TPULS.getName(),
                                      UserParameters.TPULS.getDescription(),
                                      "ms", 10.0f, 1300.0f, 1.0f, true, 6));
        commonUserParameters.put(UserParameters.TMOD.getName(),
                new UserParameterImpl(UserParameters.TMOD.getName(),
                                      UserParameters.TMOD.getDescription(),
                                      "ms", 10.0f, 1300.0f, 1.0f, true, 7));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 8));

        // NDPV offers graph types A to D, the same set as NPV, DPV, SWV and ACV.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NDPV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds NPV with a sweep from EBEGIN -0.9 to EEND -0.2, ESTEP 0.005, a base potential EBASE
     * and two millisecond timings, TINT and TMOD.
     */
    private ITechnic createNPVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", -0.9f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      -0.2f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.005f, 0.5f, 0.001f, true, 2));
        // EBASE starts at -1.0, below both sweep ends, within the -4.095 to 4.095 range.
        commonUserParameters.put(UserParameters.EBASE.getName(),
                new UserParameterImpl(UserParameters.EBASE.getName(),
                                      UserParameters.EBASE.getDescription(),
                                      "V", -1.0f, 4.095f, -4.095f, true, 3));

        // TINT starts at 100 ms and TMOD at 25 ms, both within 1 to 1300 ms.
        commonUserParameters.put(UserParameters.TINT.getName(),
                new UserParameterImpl(UserParameters.TINT.getName(),
                                      UserParameters.TINT.getDescription(),
                                      "ms", 100.0f, 1300.0f, 1.0f, true, 4));
        commonUserParameters.put(UserParameters.TMOD.getName(),
                new UserParameterImpl(UserParameters.TMOD.getName(),
                                      UserParameters.TMOD.getDescription(),
                                      "ms", 25.0f, 1300.0f, 1.0f, true, 5));

        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // Same A to D graph set as the other pulse and sweep techniques except CV, LSV and LPR.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NPV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds FA with a fixed potential E and two timings. Unlike AD, ZRA and COUL, FA gives INTER
     * in milliseconds (1 to 1300, first value 10) and caps T at 1300 s, starting at 20. Each
     * create method builds its own entries, so changing INTER or T here leaves the other
     * techniques untouched.
     */
    private ITechnic createFATechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(),
                                      UserParameters.E.getDescription(), "V",
                                      -0.1f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.INTER.getName(),
                new UserParameterImpl(UserParameters.INTER.getName(),
                                      UserParameters.INTER.getDescription(),
                                      "ms", 10.0f, 1300.0f, 1.0f, true, 1));
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(),
                                      UserParameters.T.getDescription(), "s",
                                      20.0f, 1300.0f, 1.0f, true, 2));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));
        // FA offers only graph type D.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.D};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.FA),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds ACV with a sweep from EBEGIN -0.9 to EEND -0.2 and ESTEP 0.008. It adds an amplitude
     * EAMP in Vrms, a frequency FREQ and two millisecond timings, TMOD and TINT.
     */
    private ITechnic createACVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", -0.9f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      -0.2f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.008f, 0.5f, 0.001f, true, 2));
        // EAMP here uses the unit "Vrms" with first value 0.1, whereas SWV's EAMP uses "V" and
        // starts at 0.002; both span 0.001 to 0.25.
        commonUserParameters.put(UserParameters.EAMP.getName(),
                new UserParameterImpl(UserParameters.EAMP.getName(),
                                      UserParameters.EAMP.getDescription(),
                                      "Vrms", 0.1f, 0.25f, 0.001f, true, 3));
        commonUserParameters.put(UserParameters.TMOD.getName(),
                new UserParameterImpl(UserParameters.TMOD.getName(),
                                      UserParameters.TMOD.getDescription(),
                                      "ms", 160.0f, 1300.0f, 1.0f, true, 4));
        // FREQ runs from 2 to 250 Hz, starting at 50; SWV's FREQ spans 1 to 400 Hz instead.
        commonUserParameters.put(UserParameters.FREQ.getName(),
                new UserParameterImpl(UserParameters.FREQ.getName(),
                                      UserParameters.FREQ.getDescription(),
                                      "Hz", 50.0f, 250.0f, 2.0f, true, 4));

        // TINT starts at 560 ms with a lower value of 0.1, where NPV and NDPV use a lower value of
        // 1.
        commonUserParameters.put(UserParameters.TINT.getName(),
                new UserParameterImpl(UserParameters.TINT.getName(),
                                      UserParameters.TINT.getDescription(),
                                      "ms", 560.0f, 1300.0f, 0.1f, true, 5));

        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // ACV offers graph types A to D.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ACV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds PAD from five potentials E1 to E5, five times T1 to T5, a further pair EI and TI, and
     * a total time T. The integer positions interleave potentials and times: E1 at 0, T1 at 1, E2
     * at 2, and so on up to T5 at 9, then EI at 10, TI at 11 and T at 12. The potential first
     * values alternate between 0.4 and -0.2, ending with EI at -0.1.
     */
    private ITechnic createPADTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.E1.getName(),
                new UserParameterImpl(UserParameters.E1.getName(),
                                      UserParameters.E1.getDescription(), "V",
                                      0.4f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.E2.getName(),
                new UserParameterImpl(UserParameters.E2.getName(),
                                      UserParameters.E2.getDescription(), "V",
                                      -0.2f, 4.095f, -4.095f, true, 2));
        commonUserParameters.put(UserParameters.E3.getName(),
                new UserParameterImpl(UserParameters.E3.getName(),
                                      UserParameters.E3.getDescription(), "V",
                                      0.4f, 4.095f, -4.095f, true, 4));
        commonUserParameters.put(UserParameters.E4.getName(),
                new UserParameterImpl(UserParameters.E4.getName(),
                                      UserParameters.E4.getDescription(), "V",
                                      -0.2f, 4.095f, -4.095f, true, 6));
        commonUserParameters.put(UserParameters.E5.getName(),
                new UserParameterImpl(UserParameters.E5.getName(),
                                      UserParameters.E5.getDescription(), "V",
                                      0.4f, 4.095f, -4.095f, true, 8));
        commonUserParameters.put(UserParameters.EI.getName(),
                new UserParameterImpl(UserParameters.EI.getName(),
                                      UserParameters.EI.getDescription(), "V",
                                      -0.1f, 4.095f, -4.095f, true, 10));

        // T1 to T5 are in seconds between 0 and 1.3, with first values alternating 0.1 and 0.2.
        commonUserParameters.put(UserParameters.T1.getName(),
                new UserParameterImpl(UserParameters.T1.getName(),
                                      UserParameters.T1.getDescription(), "s",
                                      0.1f, 1.3f, 0.0f, true, 1));
        commonUserParameters.put(UserParameters.T2.getName(),
                new UserParameterImpl(UserParameters.T2.getName(),
                                      UserParameters.T2.getDescription(), "s",
                                      0.2f, 1.3f, 0.0f, true, 3));
        commonUserParameters.put(UserParameters.T3.getName(),
                new UserParameterImpl(UserParameters.T3.getName(),
                                      UserParameters.T3.getDescription(), "s",
                                      0.1f, 1.3f, 0.0f, true, 5));
        commonUserParameters.put(UserParameters.T4.getName(),
                new UserParameterImpl(UserParameters.T4.getName(),
                                      UserParameters.T4.getDescription(), "s",
                                      0.2f, 1.3f, 0.0f, true, 7));
        commonUserParameters.put(UserParameters.T5.getName(),
                new UserParameterImpl(UserParameters.T5.getName(),
                                      UserParameters.T5.getDescription(), "s",
                                      0.1f, 1.3f, 0.0f, true, 9));
        // TI starts at 0.3 s with a lower value of 0.01 rather than the 0 used by T1 to T5.
        commonUserParameters.put(UserParameters.TI.getName(),
                new UserParameterImpl(UserParameters.TI.getName(),
                                      UserParameters.TI.getDescription(), "s",
                                      0.3f, 1.3f, 0.01f, true, 11));
        // PAD's total time T runs from 1 to 85000 s starting at 90, a lower cap than the 85000000
        // s that AD, ZRA and COUL allow.
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(),
                                      UserParameters.T.getDescription(), "s",
                                      90.0f, 85000.0f, 1.0f, true, 12));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));
        // PAD offers only graph type D.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.D};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PAD),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds AD with a fixed potential E at -0.1 V, INTER from 0.1 to 1300 s starting at 0.5, T
     * from 1 to 85000000 s starting at 90, and CURRENT. These entries match createCOULTechnic
     * value for value; the two differ only in the TechnicEnum looked up and the graph types
     * offered.
     */
    private ITechnic createADTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(),
                                      UserParameters.E.getDescription(), "V",
                                      -0.1f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.INTER.getName(),
                new UserParameterImpl(UserParameters.INTER.getName(),
                                      UserParameters.INTER.getDescription(),
                                      "s", 0.5f, 1300.0f, 0.1f, true, 1));
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(),
                                      UserParameters.T.getDescription(), "s",
                                      90.0f, 85000000.0f, 1.0f, true, 2));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // Only graph type D; COUL adds H to the same parameter set.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.D};
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.AD),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(),
                availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds DPV with a sweep from EBEGIN 0.45 to EEND -0.15, ESTEP 0.004, pulse settings EPULS
     * (first value 0.002 V) and TPULS (10 ms), and a scan rate SRATE starting at 0.04 V/s.
     * Compared with NDPV it has SRATE and lacks TINT, EBASE and TMOD.
     */
    private ITechnic createDPVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", 0.45f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      -0.15f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.004f, 0.5f, 0.001f, true, 2));
        commonUserParameters.put(UserParameters.EPULS.getName(),
                new UserParameterImpl(UserParameters.EPULS.getName(),
                                      UserParameters.EPULS.getDescription(),
                                      "V", 0.002f, 0.25f, 0.001f, true, 3));
        commonUserParameters.put(UserParameters.TPULS.getName(),
                new UserParameterImpl(UserParameters.TPULS.getName(),
                                      UserParameters.TPULS.getDescription(),
                                      "ms", 10.0f, 1300.0f, 1.0f, true, 4));
        // SRATE starts at 0.04 V/s here, below the 0.05 V/s used by CV and LSV; all three share
        // the 0.001 to 500 V/s range.
        commonUserParameters.put(UserParameters.SRATE.getName(),
                new UserParameterImpl(UserParameters.SRATE.getName(),
                                      UserParameters.SRATE.getDescription(),
                                      "V/s", 0.04f, 500.0f, 0.001f, true, 5));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));
        // DPV offers graph types A to D.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.DPV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds SWV with the same EBEGIN 0.45 and EEND -0.15 first values as DPV and NDPV. It uses
     * ESTEP 0.005, an amplitude EAMP in volts and a frequency FREQ, and has no timing or scan-rate
     * entry.
     */
    private ITechnic createSWVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", 0.45f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      -0.15f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.005f, 0.5f, 0.001f, true, 2));
        commonUserParameters.put(UserParameters.EAMP.getName(),
                new UserParameterImpl(UserParameters.EAMP.getName(),
                                      UserParameters.EAMP.getDescription(),
                                      "V", 0.002f, 0.25f, 0.001f, true, 3));
        // FREQ spans 1 to 400 Hz with first value 20.
        commonUserParameters.put(UserParameters.FREQ.getName(),
                new UserParameterImpl(UserParameters.FREQ.getName(),
                                      UserParameters.FREQ.getDescription(),
                                      "Hz", 20.0f, 400.0f, 1.0f, true, 4));

        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // SWV offers graph types A to D.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.SWV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds CV with a start potential EBEGIN 0.1 and two vertex potentials, EVTX1 0.9 and EVTX2
     * -0.1, all within -4.095 to 4.095. It adds ESTEP 0.002, SRATE 0.05 V/s and NSCANS starting at
     * 1, then CURRENT at position 7.
     */
    private ITechnic createCVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", 0.1f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EVTX1.getName(),
                new UserParameterImpl(UserParameters.EVTX1.getName(),
                                      UserParameters.EVTX1.getDescription(),
                                      "V", 0.9f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.EVTX2.getName(),
                new UserParameterImpl(UserParameters.EVTX2.getName(),
                                      UserParameters.EVTX2.getDescription(),
                                      "V", -0.1f, 4.095f, -4.095f, true, 2));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.002f, 0.5f, 0.001f, true, 3));
        commonUserParameters.put(UserParameters.SRATE.getName(),
                new UserParameterImpl(UserParameters.SRATE.getName(),
                                      UserParameters.SRATE.getDescription(),
                                      "V/s", 0.05f, 500.0f, 0.001f, true, 4));
        // NSCANS appears only here and in LPR, with the same empty unit and 1 to 65535 range in
        // both.
        commonUserParameters.put(UserParameters.NSCANS.getName(),
                new UserParameterImpl(UserParameters.NSCANS.getName(),
                                      UserParameters.NSCANS.getDescription(),
                                      "", 1.0f, 65535.0f, 1.0f, true, 5));

        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // Along with LSV and LPR, CV is one of only three techniques in this class offering graph
        // type G.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
                TypeGraphEnum.G};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds LSV with a single sweep from EBEGIN 0.1 to EEND 0.9, ESTEP 0.002 and SRATE 0.05 V/s,
     * plus CURRENT. Its graph set, A to E and G, is the widest in this class, and it is the only
     * technique offering E.
     */
    private ITechnic createLSVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.EBEGIN.getName(),
                new UserParameterImpl(UserParameters.EBEGIN.getName(),
                                      UserParameters.EBEGIN.getDescription(),
                                      "V", 0.1f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(),
                                      UserParameters.EEND.getDescription(), "V",
                                      0.9f, 4.095f, -4.095f, true, 1));
        commonUserParameters.put(UserParameters.ESTEP.getName(),
                new UserParameterImpl(UserParameters.ESTEP.getName(),
                                      UserParameters.ESTEP.getDescription(),
                                      "V", 0.002f, 0.5f, 0.001f, true, 2));
        commonUserParameters.put(UserParameters.SRATE.getName(),
                new UserParameterImpl(UserParameters.SRATE.getName(),
                                      UserParameters.SRATE.getDescription(),
                                      "V/s", 0.05f, 500.0f, 0.001f, true, 3));

        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // Six graph types, one more than CV or LPR.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.A,
                TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
                TypeGraphEnum.E, TypeGraphEnum.G};

        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSV),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Builds COUL with the same E, INTER, T and CURRENT entries as AD. It offers graph types H and
     * D, and H is given to no other technique here.
     */
    private ITechnic createCOULTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(),
                                      UserParameters.E.getDescription(), "V",
                                      -0.1f, 4.095f, -4.095f, true, 0));
        commonUserParameters.put(UserParameters.INTER.getName(),
                new UserParameterImpl(UserParameters.INTER.getName(),
                                      UserParameters.INTER.getDescription(),
                                      "s", 0.5f, 1300.0f, 0.1f, true, 1));
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(),
                                      UserParameters.T.getDescription(), "s",
                                      90.0f, 85000000.0f, 1.0f, true, 2));
        commonUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(),
                                      UserParameters.CURRENT.getDescription(),
                                      "-", 0.0f, 9.0f, 0.0f, true, 7));

        // H is listed before D; the array order is passed to TechnicImpl unchanged.
        TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.H, TypeGraphEnum.D};
        ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.COUL),
                createPretreatmentParametersWithPotentials(), commonUserParameters,
                createChannelUserParameters(), availableTypeGraphs,
                UserParametersCheckerMultiStatPImpl.getInstance(),
                maxPotential, minPotential);
        return technic;
    }

    /**
     * Returns a new empty map on every call, so no two techniques share a channel map object.
     * Nothing in this class puts entries into a channel map.
     */
    private Map<String, IParameter> createChannelUserParameters() {
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
        return channelUserParameters;
    }

    /**
     * Builds the pretreatment set used by every technique except LPR, creating a new map and new
     * parameter objects on each call. ECOND and EDEP are potentials within -4.095 to 4.095
     * starting at 0. TCOND and TDEP are times from 0 to 1300 s, also starting at 0.
     */
    private Map<String, IParameter> createPretreatmentParametersWithPotentials() {
        Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
        pretreatmentParameters.put(UserParameters.ECOND.getName(),
                new UserParameterImpl(UserParameters.ECOND.getName(),
                                      UserParameters.ECOND.getDescription(),
                                      "V", 0.0f, 4.095f, -4.095f, true, 0));
        pretreatmentParameters.put(UserParameters.TCOND.getName(),
                new UserParameterImpl(UserParameters.TCOND.getName(),
                                      UserParameters.TCOND.getDescription(),
                                      "s", 0.0f, 1300.0f, 0.0f, true, 1));
        pretreatmentParameters.put(UserParameters.EDEP.getName(),
                new UserParameterImpl(UserParameters.EDEP.getName(),
                                      UserParameters.EDEP.getDescription(),
                                      "V", 0.0f, 4.095f, -4.095f, true, 2));
        pretreatmentParameters.put(UserParameters.TDEP.getName(),
                new UserParameterImpl(UserParameters.TDEP.getName(),
                                      UserParameters.TDEP.getDescription(),
                                      "s", 0.0f, 1300.0f, 0.0f, true, 3));
        // TEQUIL is the only entry here with a non-zero first value, 3 s within 0 to 1300 s. Its
        // floats are the only thing that separates this map from the variant below.
        pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
                new UserParameterImpl(UserParameters.TEQUIL.getName(),
                                      UserParameters.TEQUIL.getDescription(),
                                      "s", 3.0f, 1300.0f, 0.0f, true, 4));
        return pretreatmentParameters;
    }

    /**
     * Same ECOND, TCOND, EDEP and TDEP entries as createPretreatmentParametersWithPotentials, at
     * the same positions 0 to 3. TEQUIL is given 0 for all three floats; only createLPRTechnic
     * uses this variant.
     */
    private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {
        Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
        pretreatmentParameters.put(UserParameters.ECOND.getName(),
                new UserParameterImpl(UserParameters.ECOND.getName(),
                                      UserParameters.ECOND.getDescription(),
                                      "V", 0.0f, 4.095f, -4.095f, true, 0));
        pretreatmentParameters.put(UserParameters.TCOND.getName(),
                new UserParameterImpl(UserParameters.TCOND.getName(),
                                      UserParameters.TCOND.getDescription(),
                                      "s", 0.0f, 1300.0f, 0.0f, true, 1));
        pretreatmentParameters.put(UserParameters.EDEP.getName(),
                new UserParameterImpl(UserParameters.EDEP.getName(),
                                      UserParameters.EDEP.getDescription(),
                                      "V", 0.0f, 4.095f, -4.095f, true, 2));
        pretreatmentParameters.put(UserParameters.TDEP.getName(),
                new UserParameterImpl(UserParameters.TDEP.getName(),
                                      UserParameters.TDEP.getDescription(),
                                      "s", 0.0f, 1300.0f, 0.0f, true, 3));
        // TEQUIL stays in the map rather than being left out, so a lookup by its name still finds
        // an entry, whose floats are all 0.
        pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
                new UserParameterImpl(UserParameters.TEQUIL.getName(),
                                      UserParameters.TEQUIL.getDescription(),
                                      "s", 0.0f, 0.0f, 0.0f, true, 4));
        return pretreatmentParameters;
    }
}
