/*
 * Builds parameter sets for measurement techniques. getTechnic maps a TechnicEnum to one private
 * create method, which fills new name-keyed maps of UserParameterImpl entries for common,
 * per-channel and pretreatment settings, picks the allowed graph types, and wraps it all in a new
 * TechnicImpl together with the checker from UserParametersCheckerMultiStatImpl.getInstance().
 * Each technique's TechniqueID is read from the map that getAvailableTechnics rebuilds on every
 * call. Potential entries are limited by maxPotential and minPotential, and most current entries
 * by maxCurrent and minCurrent. No field changes after construction, so calls need no particular
 * order and each returns an independent object.
 */
package com.fenlenix.impl.dropview.model.technic.multistat;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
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
 * The Class MTechnicFactoryMultiStatImpl. 
 */
public class MTechnicFactoryMultiStatImpl implements ITechnicFactory {

    /**
     * The max current. Unit: uA
     */
    private final int maxCurrent = 20000;

    /**
     * The min current. Unit: uA
     */
    private final int minCurrent = -20000;
    /**
     * The max Potential. Unit: V
     */
    private final float maxPotential = (float) 4.095;
    /**
     * The min Potential. Unit: V
     */
    private final float minPotential = (float) -4.095;
    
    

    /**
     * Rebuilds the map on each call. A caller may change the returned map without affecting later
     * calls, and each create method below calls this again only to pull out its own TechniqueID.
     * It holds eleven entries, all POTENTIOSTATIC, split into VOLTAMMETRY and AMPEROMETRY
     * subtypes. Of the twenty techniques getTechnic can build, nine have no key here: ACV, LPR,
     * LSP, CP, POT, ZCP, FP, PSAF and PSAG. For those, get returns null, and that null is what
     * their TechnicImpl is given.
     */
    @Override
    public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {

        // A HashMap iterates in hash order, not in the order of the put calls below. A caller that
        // must list these techniques in a fixed order has to sort them, for example by the enum or
        // by the short id.
        Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();

        // Each TechniqueID repeats its own map key as the second argument and starts with a short
        // id. The ids used here are 0 to 5, 8, 11, 12 and 17, so they are not consecutive and
        // cannot serve as positions in a list of this map's values.
        technics.put(TechnicEnum.LSV, new TechniqueID((short) 0, TechnicEnum.LSV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.CV, new TechniqueID((short) 1, TechnicEnum.CV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.SWV, new TechniqueID((short) 2, TechnicEnum.SWV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.DPV, new TechniqueID((short) 3, TechnicEnum.DPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.AD, new TechniqueID((short) 4, TechnicEnum.AD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.PAD, new TechniqueID((short) 5, TechnicEnum.PAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.FA, new TechniqueID((short) 8, TechnicEnum.FA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
        technics.put(TechnicEnum.NPV, new TechniqueID((short) 11, TechnicEnum.NPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.NDPV, new TechniqueID((short) 12, TechnicEnum.NDPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
        technics.put(TechnicEnum.ZRA, new TechniqueID((short) 17, TechnicEnum.ZRA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
        // COUL reuses the short 4 already given to AD. Looking a technique up by this short alone
        // therefore finds two candidates, and only the map key and the TechnicEnum inside each
        // TechniqueID tell them apart.
        technics.put(TechnicEnum.COUL, new TechniqueID((short) 4, TechnicEnum.COUL, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));

        // Returned as a mutable HashMap; nothing in this class keeps a reference to it.
        return technics;

    }

    /**
     * Returns a newly built ITechnic for the requested technique. Nothing is cached, so two calls
     * with the same enum give separate objects whose parameter maps can be edited independently.
     * Twenty enum values have a case, and any other value ends in the default branch.
     * BusinessException is thrown for null and for unhandled values, and any BusinessException
     * raised while a create method builds its TechnicImpl passes through to the caller unchanged.
     */
    @Override
    public ITechnic getTechnic(TechnicEnum technicEnum) throws BusinessException {
        // The null check must come before the switch. Switching on a null enum reference throws
        // NullPointerException, so this check turns that case into a BusinessException with a
        // readable message.
        if (technicEnum == null){
            throw new BusinessException("Technic enum null");
        }
        // Every case below assigns this from a create method and the default throws, so the null
        // start value never reaches the return.
        ITechnic technic = null;
        // Each case maps one constant to the create method of the same name. A new TechnicEnum
        // value needs both a case here and its own create method, otherwise the default branch
        // rejects it.
        switch (technicEnum) {
            case LSV:
                technic = this.createLSVTechnic();
                break;
            case CV:
                technic = this.createCVTechnic();
                break;
            case SWV:
                technic = this.createSWVTechnic();
                break;
            case DPV:
                technic = this.createDPVTechnic();
                break;
            case NPV:
                technic = this.createNPVTechnic();
                break;
            case NDPV:
                technic = this.createNDPVTechnic();
                break;
            case ACV:
                technic = this.createACVTechnic();
                break;
            case LPR:
                technic = this.createLPRTechnic();
                break;
            case AD:
                technic = this.createADTechnic();
                break;
            case ZRA:
                technic = this.createZRATechnic();
                break;
            case FA:
                technic = this.createFATechnic();
                break;
            case PAD:
                technic = this.createPADTechnic();
                 break;
            case COUL:
                 technic = this.createCOULTechnic();
                 break;	
            case LSP:
                 technic = this.createLSPTechnic();
                 break;
            case CP:
                 technic = this.createCPTechnic();
                 break;
            case POT:
                 technic = this.createPOTTechnic();
                 break;
            case ZCP:
                 technic = this.createZCPTechnic();
                 break;
            case FP:
                 technic = this.createFPTechnic();
                 break;
            case PSAF:
                 technic = this.createPSAFTechnic();
                 break;
            case PSAG:
                 technic = this.createPSAGTechnic();
                 break;
            // Reached for any TechnicEnum constant without a case above. The message appends the
            // constant's name, so a constant named X produces "The technique name is not valid:
            // X".
            default:
                throw new BusinessException("The technique name is not valid: " + technicEnum.name());

        }

        // Always a fresh TechnicImpl at this point, since every non-throwing path assigns one.
        return technic;
    }

    /**
     * Builds ZRA from two common entries in seconds, the five potential pretreatment entries, the
     * CURRENT-only channel map and graph D alone. Each UserParameterImpl here, as across this
     * class, takes name, description and unit, then three floats. The second and third floats sit
     * where potential entries pass maxPotential and minPotential, so they act as upper and lower
     * limits, and the first lies between them: INTER's 0.5 lies between 0.05 and 300. The trailing
     * ints here are 1 and 2.
     */
    private ITechnic createZRATechnic() throws BusinessException {

        // This map is created anew for each call, so changing entries on one returned ZRA
        // technique never alters a ZRA built later.
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        // Adquisition interval
        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(),
                "s", (float) 0.5, (float) 300, (float) 0.05, true, 1));

        // Total aquisition time.
        commonUserParameters.put(UserParameters.T.getName(),
                new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", (float) 60, (float) 85000000, 1, true, 2));

        // ZRA offers a single graph type, as AD, FA and PAD do with the same D.
        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

        // The TechniqueID comes from a map freshly built by getAvailableTechnics, where ZRA
        // carries the short 17. Like every create method here, this one passes maxPotential and
        // minPotential last. The current-controlled techniques therefore also receive the ±4.095 V
        // pair, not the current limits.
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ZRA), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, this.createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds CP around current values in uA: a start value, two vertex currents, a step, a rate in
     * uA/s and a scan count, with trailing ints 0 to 5. Pretreatment comes from the current-based
     * builder, so it holds ICOND and IDEP instead of ECOND and EDEP. The channel argument is null
     * here, as in FP and ZCP. PSAF and PSAG pass an empty map instead, and ZRA, ACV, LSP and POT
     * pass the CURRENT-only map.
     */
    private ITechnic createCPTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        // maxCurrent and minCurrent are ints cast to float. ±20000 is exactly representable as a
        // float, so the cast leaves the limits unchanged. IBEGIN starts at 0.5 uA within them.
        commonUserParameters.put(UserParameters.IBEGIN.getName(),new UserParameterImpl(UserParameters.IBEGIN.getName(),
                UserParameters.IBEGIN.getDescription(), "uA", (float) 0.5, (float) maxCurrent, (float) minCurrent, true, 0));

        commonUserParameters.put(UserParameters.IVTX1.getName(),
                new UserParameterImpl(UserParameters.IVTX1.getName(), UserParameters.IVTX1.getDescription(), "uA", (float) 1, (float) maxCurrent, (float) minCurrent, true, 1));

        commonUserParameters.put(UserParameters.IVTX2.getName(),
                new UserParameterImpl(UserParameters.IVTX2.getName(), UserParameters.IVTX2.getDescription(), "uA", (float) 0, (float) maxCurrent, (float) minCurrent, true, 2));

        // ISTEP starts at 0.01 uA with limits 0.001 and 10000. LSP uses the same limits for this
        // key but starts at 0.005.
        commonUserParameters.put(UserParameters.ISTEP.getName(), new UserParameterImpl(UserParameters.ISTEP.getName(),
                UserParameters.ISTEP.getDescription(), "uA",(float) 0.01, (float) 10000, (float) 0.001, true, 3));

        // The rate is in uA/s with an upper limit of 500000, a tenth of the 5000000 that LSP
        // allows for the same key.
        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "uA/s",(float) 0.1, (float) 500000, (float) 0.001, true, 4));

        // Scan count runs from 1 to 100 here, while CV and LPR allow up to 65535. The unit string
        // is empty.
        commonUserParameters.put(UserParameters.NSCANS.getName(),
                new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", (float) 1, (float) 100, (float) 1, true, 5));

        // Lists B before A, as LSP does, while the other four-graph techniques list A first. Any
        // code that relies on array position sees a different first entry for CP.
        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C,TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CP), this.createPretreatmentParametersWithCurrents(),
                commonUserParameters, null, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }
    /**
     * Builds PSAF from two common entries: ELIM in volts within the potential limits, and TMAX
     * starting at 10 s within 0.3 to 1300. It adds the potential pretreatment, an empty channel
     * map and graph C only. After construction its TDEP is raised from the builder's 0.0 to 1.0.
     * Among techniques built from the potential pretreatment, only PSAF and PSAG start with a
     * non-zero TDEP.
     */
    private ITechnic createPSAFTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.ELIM.getName(), new UserParameterImpl(UserParameters.ELIM.getName(),
                UserParameters.ELIM.getDescription(), "V", (float) 1.0, maxPotential, minPotential, true, 0));

        commonUserParameters.put(UserParameters.TMAX.getName(),new UserParameterImpl(UserParameters.TMAX.getName(),
                UserParameters.TMAX.getDescription(), "s", (float) 10, (float) 1300, (float) 0.3, true, 1));

        // A single graph type, C, as in FP, ZCP, PSAG and POT.
        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] {TypeGraphEnum.C };

        // The statement after this one casts technic to TechnicImpl to reach
        // setPretreatmentUserParameter. The cast cannot fail because the object was just created
        // as a TechnicImpl. The new value 1.0 s lies inside TDEP's 0 to 1300 range from the
        // pretreatment builder.
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PSAF), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);
        ((TechnicImpl)technic).setPretreatmentUserParameter(UserParameters.TDEP.getName(), (float) 1.0);

        return technic;

    }

    /**
     * Builds FP with IBEGIN at 0 uA within ±20000, INTER in milliseconds (10, limits 1 and 1300)
     * and T in seconds (5, limits 0.1 and 1300). It adds the current pretreatment, a null channel
     * argument and graph C. ZRA, ZCP, POT, AD and COUL give INTER in seconds, while FP and FA give
     * it in ms, so values for this key are not comparable across techniques without the unit.
     */
    private ITechnic createFPTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.IBEGIN.getName(),new UserParameterImpl(UserParameters.IBEGIN.getName(),
                UserParameters.IBEGIN.getDescription(), "uA", (float) 0.0, (float) maxCurrent, (float) minCurrent, true, 0));

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "ms", (float) 10.0, (float) 1300, (float) 1, true, 1));

        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 5.0, (float) 1300, (float) 0.1, true, 2));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] {TypeGraphEnum.C };

        // Current pretreatment, as CP, LSP and POT also use, while the potentials passed last are
        // still the ±4.095 V pair.
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.FP), this.createPretreatmentParametersWithCurrents(),
                commonUserParameters, null, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }
    /**
     * Builds NDPV. Per-channel EBEGIN, EEND and CURRENT go into the channel map, and six step,
     * potential and timing entries go into the common map, with potential pretreatment and graphs
     * A to D. ESTEP and EPULS share an upper limit of 2.0475 V, exactly half of maxPotential
     * (4.095 / 2 = 2.0475). EBASE spans the full ±4.095 V.
     */
    private ITechnic createNDPVTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        // The defaults run from 0.0 V to 0.5 V. Both keys go into the channel map rather than the
        // common one, unlike ACV, which keeps EBEGIN and EEND common.
        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) 0.5, maxPotential, minPotential, true, 1));

        // CURRENT always has unit "-", value 0 and limits 0 and 9. It is the one key present in
        // every non-empty channel map built in this class.
        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 2));

        // ESTEP starts at 0.005 V, half of NPV's 0.01, with the same 0.001 to 2.0475 range.
        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.005, (float) 2.0475, (float) 0.001, true, 0));

        // TINT starts at 50 ms within 1 to 1300, the same as in NPV.
        commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
                UserParameters.TINT.getDescription(), "ms", (float) 50.0, (float) 1300.0, (float) 1.0, true, 1));

        commonUserParameters.put(UserParameters.EBASE.getName(),
                new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 2));

        commonUserParameters.put(UserParameters.EPULS.getName(),
                new UserParameterImpl(UserParameters.EPULS.getName(), UserParameters.EPULS.getDescription(), "V", (float) 0.01, (float) 2.0475, (float) 0.001, true, 3));

        commonUserParameters.put(UserParameters.TPULS.getName(),
                new UserParameterImpl(UserParameters.TPULS.getName(), UserParameters.TPULS.getDescription(), "ms", (float) 10.0, (float) 1300.0, (float) 1.0, true, 4));

        // TMOD's upper limit is 1200 ms here, against 1300 in NPV and ACV, and it starts at 10 ms.
        commonUserParameters.put(UserParameters.TMOD.getName(),
                new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", (float) 10.0, (float) 1200.0, (float) 1.0, true, 5));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NDPV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds NPV like NDPV but without EPULS and TPULS. It keeps the same channel defaults of 0.0
     * V to 0.5 V. ESTEP starts at 0.01 V with the same 2.0475 V limit, and TMOD starts at 25 ms
     * with a 1300 ms limit. The common trailing ints run 0 to 3 in put order.
     */
    private ITechnic createNPVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) 0.5, maxPotential, minPotential, true, 1));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 2));

        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.01, (float) 2.0475, (float) 0.001, true, 0));

        commonUserParameters.put(UserParameters.EBASE.getName(),
                new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 1));

        commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
                UserParameters.TINT.getDescription(), "ms", (float) 50.0, (float) 1300.0, (float) 1.0, true, 2));

        commonUserParameters.put(UserParameters.TMOD.getName(),
                new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", (float) 25.0, (float) 1300.0, (float) 1.0, true, 3));

        // Four graph types, A to D in that order, as in NDPV, DPV, SWV and ACV.
        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NPV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);
        return technic;

    }

    /**
     * Builds ZCP with INTER at 0.5 s (0.1 to 1300) and T at 60 s (1 to 85000000), a null channel
     * argument and graph C. Its pretreatment comes from the builder that pins TEQUIL at 0. ZCP and
     * LPR are the only techniques whose TEQUIL cannot take the 3 s default used elsewhere.
     */
    private ITechnic createZCPTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "s", (float) 0.5, (float) 1300, (float) 0.1, true, 0));

        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 60, (float) 85000000, (float) 1, true, 1));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ZCP), this.createPretreatmentParametersWithPotentialsWithoutTequil(),
                commonUserParameters, null, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }
    /**
     * Builds PSAG as PSAF plus SCUR in uA, starting at 10 with limits 0 and 40949.995 and placed
     * between ELIM and TMAX in trailing-int order. SCUR's upper limit is not taken from
     * maxCurrent, so its range is not the ±20000 uA used by the other current entries. The TDEP
     * override to 1.0 that follows the construction matches PSAF's.
     */
    private ITechnic createPSAGTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        commonUserParameters.put(UserParameters.ELIM.getName(), new UserParameterImpl(UserParameters.ELIM.getName(),
                UserParameters.ELIM.getDescription(), "V", (float) 1.0, maxPotential, minPotential, true, 0));
        commonUserParameters.put(UserParameters.SCUR.getName(), new UserParameterImpl(UserParameters.SCUR.getName(),
                UserParameters.SCUR.getDescription(), "uA", (float) 10.0, (float) 40949.995, (float) 0.0, true, 1));
        commonUserParameters.put(UserParameters.TMAX.getName(), new UserParameterImpl(UserParameters.TMAX.getName(),
                UserParameters.TMAX.getDescription(), "s", (float) 10, (float) 1300, (float) 0.3, true, 2));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] {TypeGraphEnum.C };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PSAG), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);
        ((TechnicImpl)technic).setPretreatmentUserParameter(UserParameters.TDEP.getName(), (float) 1.0);

        return technic;

    }

    /**
     * Builds FA with a per-channel E (0.0 V within ±4.095) and CURRENT, and a common INTER in ms
     * and T in s. It adds potential pretreatment and graph D. The channel map's trailing ints
     * start at 0, while the common map's start at 1.
     */
    private ITechnic createFATechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 1));

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "ms", (float) 10.0, (float) 1300, (float) 1, true, 1));

        // T's lower limit here is 1 s, while FP gives the same key 0.1 s. Both start at 5 s and
        // stop at 1300.
        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 5.0, (float) 1300, (float) 1, true, 2));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] {TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.FA), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds ACV with every setting in the common map, including EBEGIN at -0.9 V and EEND at -0.2
     * V. Only CURRENT is kept per channel, via createChannelUserParameters. EAMP has the unit
     * "Vrms" and starts at 0.1 within 0.001 and 0.25. FREQ starts at 50 Hz within 2 and 250, and
     * TINT starts at 560 ms with a 0.1 ms lower limit.
     */
    private ITechnic createACVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) -0.9, maxPotential, minPotential, true, 0));

        commonUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
                UserParameters.EEND.getDescription(), "V", (float) -0.2, maxPotential, minPotential, true, 1));

        // ESTEP starts at 0.008 V within 0.001 and 0.5, the same limits DPV, SWV, CV and LSV use.
        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.008, (float) 0.5, (float) 0.001, true, 2));

        commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(),
                UserParameters.EAMP.getDescription(), "Vrms", (float) 0.1, (float) 0.25, (float) 0.001, true, 3));

        commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(),
                UserParameters.TMOD.getDescription(), "ms", (float) 160.0, (float) 1300, (float) 1, true, 4));

        commonUserParameters.put(UserParameters.FREQ.getName(), new UserParameterImpl(UserParameters.FREQ.getName(),
                UserParameters.FREQ.getDescription(), "Hz", (float) 50, (float) 250, (float) 2, true, 4));

        commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
                UserParameters.TINT.getDescription(), "ms", (float) 560.0, (float) 1300, (float) 0.1, true, 5));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ACV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, this.createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds LSP from current values: IBEGIN at 0 uA and IEND at 0.5 uA within ±20000, ISTEP at
     * 0.005 uA up to 10000, and SRATE at 0.2 uA/s up to 5000000. It adds the current pretreatment,
     * the CURRENT-only channel map and graphs B, A, C, D. Its SRATE ceiling is ten times CP's
     * 500000 uA/s.
     */
    private ITechnic createLSPTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(),
                UserParameters.IBEGIN.getDescription(), "uA", (float) 0.0, (float) maxCurrent, (float) minCurrent, true, 0));

        commonUserParameters.put(UserParameters.IEND.getName(),
                new UserParameterImpl(UserParameters.IEND.getName(), UserParameters.IEND.getDescription(), "uA", (float) 0.5, (float) maxCurrent,(float) minCurrent,  true, 1));

        commonUserParameters.put(UserParameters.ISTEP.getName(), new UserParameterImpl(UserParameters.ISTEP.getName(),
                UserParameters.ISTEP.getDescription(), "uA", (float) 0.005, (float) 10000, (float) 0.001, true, 2));

        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "uA/s", (float) 0.2, (float) 5000000, (float) 0.001, true, 3));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C,TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSP), this.createPretreatmentParametersWithCurrents(),
                commonUserParameters, this.createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }
    /**
     * Builds POT with IBEGIN starting at -5 uA within ±20000, INTER at 0.5 s and T at 60 s. It
     * adds the current pretreatment, the CURRENT-only channel map and graph C alone. Its INTER and
     * T entries match ZCP's values and limits exactly; POT differs in IBEGIN, pretreatment and
     * channel map.
     */
    private ITechnic createPOTTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(),
                UserParameters.IBEGIN.getDescription(), "uA", (float) -5.0, (float) maxCurrent, (float) minCurrent, true, 0));

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "s", (float) 0.5, (float) 1300, (float) 0.1, true, 1));

        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 60, (float) 85000000, (float) 1, true, 2));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.POT), this.createPretreatmentParametersWithCurrents(),
                commonUserParameters, this.createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds PAD from a per-channel EI (-0.1 V) and CURRENT, plus a common run of five potential
     * and duration pairs, E1/T1 to E5/T5, with trailing ints 0 to 9. TI (index 10) and T (index
     * 11) follow. The pairs default to alternating 0.4, -0.2, 0.4, -0.2, 0.4 V with 0.1, 0.2, 0.1,
     * 0.2, 0.1 s, and each duration is limited to 0 to 1.3 s. The channel map's ints restart at 0.
     */
    private ITechnic createPADTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.EI.getName(), new UserParameterImpl(UserParameters.EI.getName(),
                UserParameters.EI.getDescription(), "V", (float) -0.1, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 1));

        commonUserParameters.put(UserParameters.E1.getName(), new UserParameterImpl(UserParameters.E1.getName(),
                UserParameters.E1.getDescription(), "V", (float) 0.4, maxPotential, minPotential, true, 0));

        commonUserParameters.put(UserParameters.T1.getName(), new UserParameterImpl(UserParameters.T1.getName(),
                UserParameters.T1.getDescription(), "s", (float) 0.1, (float) 1.3, (float) 0.0, true, 1));

        commonUserParameters.put(UserParameters.E2.getName(), new UserParameterImpl(UserParameters.E2.getName(),
                UserParameters.E2.getDescription(), "V", (float) -0.2, maxPotential, minPotential, true, 2));

        commonUserParameters.put(UserParameters.T2.getName(), new UserParameterImpl(UserParameters.T2.getName(),
                UserParameters.T2.getDescription(), "s", (float) 0.2, (float) 1.3, (float) 0.0, true, 3));

        commonUserParameters.put(UserParameters.E3.getName(), new UserParameterImpl(UserParameters.E3.getName(),
                UserParameters.E3.getDescription(), "V", (float) 0.4, maxPotential, minPotential, true, 4));

        commonUserParameters.put(UserParameters.T3.getName(), new UserParameterImpl(UserParameters.T3.getName(),
                UserParameters.T3.getDescription(), "s", (float) 0.1, (float) 1.3, (float) 0.0, true, 5));

        commonUserParameters.put(UserParameters.E4.getName(), new UserParameterImpl(UserParameters.E4.getName(),
                UserParameters.E4.getDescription(), "V", (float) -0.2, maxPotential, minPotential, true, 6));

        commonUserParameters.put(UserParameters.T4.getName(), new UserParameterImpl(UserParameters.T4.getName(),
                UserParameters.T4.getDescription(), "s", (float) 0.2, (float) 1.3, (float) 0.0, true, 7));

        commonUserParameters.put(UserParameters.E5.getName(), new UserParameterImpl(UserParameters.E5.getName(),
                UserParameters.E5.getDescription(), "V", (float) 0.4, maxPotential, minPotential, true, 8));

        commonUserParameters.put(UserParameters.T5.getName(), new UserParameterImpl(UserParameters.T5.getName(),
                UserParameters.T5.getDescription(), "s", (float) 0.1, (float) 1.3, (float) 0.0, true, 9));

        // TI starts at 0.3 s, and its lower limit is 0.01 s rather than the 0 used by T1 to T5.
        commonUserParameters.put(UserParameters.TI.getName(),
                new UserParameterImpl(UserParameters.TI.getName(), UserParameters.TI.getDescription(), "s", (float) 0.3, (float) 1.3, (float) 0.01, true, 10));

        // T is capped at 85000 s here, whereas AD, COUL, ZRA, ZCP and POT allow 85000000 for the
        // same key.
        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 90, (float) 85000, (float) 1, true, 11));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PAD), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds AD with a per-channel E starting at -0.1 V and CURRENT, a common INTER of 0.5 s (0.1
     * to 1300) and T of 90 s (1 to 85000000). It adds potential pretreatment and graph D. COUL
     * builds the same two maps with identical values and differs only in its graph list and the
     * enum key it looks up.
     */
    private ITechnic createADTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", (float) -0.1, maxPotential,minPotential, true, 0));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 1));

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "s", (float) 0.5, (float) 1300, (float) 0.1, true, 0));

        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 90, (float) 85000000, (float) 1, true, 1));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.AD), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;
    }

    /**
     * Builds DPV with per-channel EBEGIN at 0.45 V and EEND at -0.15 V, so the default end is 0.6
     * V below the default start. The common map holds ESTEP, EPULS, TPULS and SRATE. ESTEP and
     * EPULS are capped at 0.5 and 0.25 V rather than NDPV's 2.0475 V. SRATE is in V/s, starting at
     * 0.04 with limits 0.001 and 500.
     */
    private ITechnic createDPVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.45, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) -0.15, maxPotential,minPotential, true, 1));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 2));

        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.004, (float) 0.5, (float) 0.001, true, 0));

        commonUserParameters.put(UserParameters.EPULS.getName(), new UserParameterImpl(UserParameters.EPULS.getName(),
                UserParameters.EPULS.getDescription(), "V", (float) 0.002, (float) 0.25, (float) 0.001, true, 1));

        commonUserParameters.put(UserParameters.TPULS.getName(), new UserParameterImpl(UserParameters.TPULS.getName(),
                UserParameters.TPULS.getDescription(), "ms", (float) 10.0, (float) 1300, (float) 1, true, 2));

        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "V/s", (float) 0.04, (float) 500, (float) 0.001, true, 3));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.DPV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;
    }

    /**
     * Builds SWV with the same channel defaults as DPV (0.45 V and -0.15 V) and common ESTEP at
     * 0.005 V, EAMP at 0.002 V and FREQ at 20 Hz within 1 and 400. EAMP's unit is "V" here, while
     * ACV gives the same key "Vrms" with the same limits but a starting value of 0.1.
     */
    private ITechnic createSWVTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.45, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) -0.15, maxPotential, minPotential, true, 1));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 2));

        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.005, (float) 0.5, (float) 0.001, true, 0));

        commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(),
                UserParameters.EAMP.getDescription(), "V", (float) 0.002, (float) 0.25, (float) 0.001, true, 1));

        commonUserParameters.put(UserParameters.FREQ.getName(),
                new UserParameterImpl(UserParameters.FREQ.getName(), UserParameters.FREQ.getDescription(), "Hz", (float) 20, (float) 400, (float) 1, true, 4));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.SWV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;
    }

    /**
     * Builds CV with per-channel EBEGIN at 0.1 V and two vertices, EVTX1 at 0.9 V and EVTX2 at
     * -0.1 V. EVTX1 is 0.8 V above EBEGIN, and EVTX2 is 1.0 V below EVTX1. The common map holds
     * ESTEP at 0.002 V, SRATE at 0.05 V/s and NSCANS from 1 up to 65535.
     */
    private ITechnic createCVTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.1, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EVTX1.getName(),
                new UserParameterImpl(UserParameters.EVTX1.getName(), UserParameters.EVTX1.getDescription(), "V", (float) 0.9, maxPotential, minPotential, true, 1));

        channelUserParameters.put(UserParameters.EVTX2.getName(),
                new UserParameterImpl(UserParameters.EVTX2.getName(), UserParameters.EVTX2.getDescription(), "V", (float) -0.1, maxPotential,minPotential, true, 2));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 3));

        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.002, (float) 0.5, (float) 0.001, true, 0));

        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "V/s", (float) 0.05, (float) 500, (float) 0.001, true, 1));

        commonUserParameters.put(UserParameters.NSCANS.getName(),
                new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", (float) 1, (float) 65535, (float) 1, true, 2));

        // Five graph types, A to D plus G, as LSV and LPR also offer.
        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CV), this.createPretreatmentParametersWithPotentials(), commonUserParameters,
                channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);
        return technic;

    }

    /**
     * Builds LPR. CUTOFFOCP (1 uV/s, limits -1 and 1000), TOCP (120 s, 5 to 6550) and TOCPPRECOND
     * (5 s, 0 to 1300) go into the common map, and EBEGIN at -0.1 V and EEND at 0.1 V go per
     * channel. ESTEP, SRATE and NSCANS follow as common entries, and CURRENT as a channel entry.
     * Its trailing ints run 0 to 8 across both maps in put order instead of restarting per map.
     * Pretreatment pins TEQUIL at 0.
     */
    private ITechnic createLPRTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.CUTOFFOCP.getName(), new UserParameterImpl(UserParameters.CUTOFFOCP.getName(),
                UserParameters.CUTOFFOCP.getDescription(), "uV/s",(float)  1, (float) 1000, (float) -1, true, 0));

        commonUserParameters.put(UserParameters.TOCP.getName(),
                new UserParameterImpl(UserParameters.TOCP.getName(), UserParameters.TOCP.getDescription(), "s", (float) 120, (float) 6550, (float) 5, true, 1));

        // The third number is the int 0 rather than a float cast. Java widens it to 0.0f, as it
        // does with ZRA's T.
        commonUserParameters.put(UserParameters.TOCPPRECOND.getName(), new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
                UserParameters.TOCPPRECOND.getDescription(), "s",(float)  5,(float)  1300, 0, true, 2));

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) -0.1, maxPotential, minPotential, true, 3));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) 0.1, maxPotential, minPotential, true, 4));

        // ESTEP and SRATE here both start at their lower limit of 0.001, the smallest value either
        // allows.
        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.001, (float) 0.5, (float) 0.001, true, 5));

        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "V/s", (float) 0.001, (float) 500, (float) 0.001, true, 6));

        commonUserParameters.put(UserParameters.NSCANS.getName(),
                new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", (float) 1, (float) 65535, (float) 1, true, 7));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 8));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LPR), this.createPretreatmentParametersWithPotentialsWithoutTequil(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;

    }

    /**
     * Builds LSV with common ESTEP at 0.002 V and SRATE at 0.05 V/s, and per-channel EBEGIN at 0.1
     * V, EEND at 0.9 V and CURRENT. The common and channel trailing ints each restart at 0. These
     * ESTEP and SRATE entries match CV's values and limits, and the graph list is the five-entry
     * one shared with CV and LPR.
     */
    private ITechnic createLSVTechnic() throws BusinessException {

        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(), "V", (float) 0.002, (float) 0.5, (float) 0.001, true, 0));

        commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(), "V/s", (float) 0.05, (float) 500, (float) 0.001, true, 1));

        channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(), "V", (float) 0.1, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.EEND.getName(),
                new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", (float) 0.9, maxPotential, minPotential, true, 1));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 2));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };
        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSV), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;
    }

    /**
     * Builds COUL with the same channel and common entries as AD, and graphs H and D; H appears in
     * no other technique here. Its TechniqueID, found under the COUL key, carries the short 4 that
     * AD's also has.
     */
    private ITechnic createCOULTechnic() throws BusinessException {
        Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.E.getName(),
                new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", (float) -0.1, maxPotential, minPotential, true, 0));

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0,  (float) 9, (float) 0.0, true, 1));

        commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
                UserParameters.INTER.getDescription(), "s", (float) 0.5, (float) 1300, (float) 0.1, true, 0));

        commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(), "s", (float) 90, (float) 85000000, (float) 1, true, 1));

        TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.H, TypeGraphEnum.D };

        ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.COUL), this.createPretreatmentParametersWithPotentials(),
                commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

        return technic;
    }

    /**
     * Returns a new map on every call, holding only CURRENT with unit "-", value 0 within 0 and 9,
     * and trailing int 0. ZRA, ACV, LSP and POT use it as their channel map. Building it fresh
     * each time keeps those techniques from sharing one map instance.
     */
    private Map<String, IParameter> createChannelUserParameters() {
        Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

        channelUserParameters.put(UserParameters.CURRENT.getName(),
                new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", (float) 0.0, (float) 9, (float) 0.0, true, 0));
        return channelUserParameters;
    }

    /**
     * Pretreatment for CP, FP, LSP and POT. ICOND and IDEP are in uA within ±20000, TCOND and TDEP
     * start at 0 within 0 and 1300 s, and TEQUIL starts at 3 s. The TCOND, TDEP and TEQUIL entries
     * match the potential version exactly; only the two current keys differ from ECOND and EDEP.
     */
    private Map<String, IParameter> createPretreatmentParametersWithCurrents() {

        Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();
        pretratamientParameters.put(UserParameters.ICOND.getName(), new UserParameterImpl(UserParameters.ICOND.getName(),
            UserParameters.ICOND.getDescription(), "uA", (float) 0.0, (float) maxCurrent, (float) minCurrent, true, 0));
        pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(),
                UserParameters.TCOND.getDescription(), "s", (float) 0.0, (float) 1300, (float) 0.0, true, 1));
        pretratamientParameters.put(UserParameters.IDEP.getName(), new UserParameterImpl(UserParameters.IDEP.getName(),
                UserParameters.IDEP.getDescription(), "uA", (float) 0.0, (float) maxCurrent, (float) minCurrent, true, 2));
        pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(),
                UserParameters.TDEP.getDescription(), "s", (float) 0.0, (float) 1300, (float) 0.0, true, 3));
        pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(),
                UserParameters.TEQUIL.getDescription(), "s", (float) 3.0, (float) 1300, (float) 0.0, true, 4));
        return pretratamientParameters;
    }
    
    /**
     * Pretreatment used by fourteen techniques. ECOND and EDEP are in volts within ±4.095, TCOND
     * and TDEP start at 0 within 0 and 1300 s, and TEQUIL starts at 3 s. PSAF and PSAG later set
     * TDEP to 1.0 on their TechnicImpl. A new map is returned on each call, so these changes touch
     * no other technique.
     */
    private Map<String, IParameter> createPretreatmentParametersWithPotentials() {

        Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();
        pretratamientParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(),
                UserParameters.ECOND.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 0));
        pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(),
                UserParameters.TCOND.getDescription(), "s", (float) 0.0, (float) 1300, (float) 0.0, true, 1));
        pretratamientParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(),
                UserParameters.EDEP.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 2));
        pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(),
                UserParameters.TDEP.getDescription(), "s", (float) 0.0,(float) 1300, (float) 0.0, true, 3));
        pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(),
                UserParameters.TEQUIL.getDescription(), "s", (float) 3.0, (float) 1300, (float) 0.0, true, 4));
        return pretratamientParameters;
    }
    /**
     * Has the same five keys and values as the potential version except TEQUIL. TEQUIL's value and
     * both limits are 0, so 0 is the only value its range admits. The key is kept rather than left
     * out, so a lookup of TEQUIL by name still finds an entry. Used by ZCP and LPR.
     */
    private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {

        Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
        pretreatmentParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(),
                UserParameters.ECOND.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 0));
        pretreatmentParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(),
                UserParameters.TCOND.getDescription(), "s", (float) 0.0, (float) 1300, (float) 0.0, true, 1));
        pretreatmentParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(),
                UserParameters.EDEP.getDescription(), "V", (float) 0.0, maxPotential, minPotential, true, 2));
        pretreatmentParameters.put(UserParameters.TDEP.getName(),new UserParameterImpl(UserParameters.TDEP.getName(),
                UserParameters.TDEP.getDescription(), "s", (float) 0.0, (float) 1300, (float) 0.0, true, 3));
        // All three floats are 0, collapsing the range to a single point, where the other two
        // builders give TEQUIL 3 within 0 and 1300.
        pretreatmentParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(),
                UserParameters.TEQUIL.getDescription(), "s", (float) 0.0, (float) 0.0, (float) 0.0, true, 4));
        return pretreatmentParameters;
    }
}
