/*
 * Builds complete technique definitions on demand. getTechnic maps a TechnicEnum to one private
 * create method. That method fills new name-keyed HashMaps of UserParameterImpl entries, takes a
 * pretreatment map from one of two helpers, and picks an array of graph types and a checker
 * singleton. It then passes them, with the potential limits and a TechniqueID, to a new
 * TechnicImpl. The TechniqueID is looked up in the map that getAvailableTechnics rebuilds on every
 * call. The only state is the two final potential fields, so the methods need no call order and
 * the maps in one result never come from an earlier call.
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
 * Builds the technique definitions offered by this factory. Each create method combines
 * pretreatment, common and channel parameter maps, the graph types offered and a parameter checker
 * into a TechnicImpl. All potentials are bounded by the plus or minus 4.095 V window.
 */
public class MTechnicFactoryMultiStatPImpl implements ITechnicFactory {
	
	/**
	 * Every potential entry here uses this as its upper limit and minPotential as its lower one,
	 * giving a symmetric window of plus or minus 4.095 V, 8.19 V wide. The 2.0475 V step and pulse
	 * limits in NPV and NDPV are exactly half of this value.
	 */
	private final float maxPotential = 4.095f;
	/**
	 * Nearly every potential entry reads this field, and every TechnicImpl constructor call passes
	 * it as the final argument, right after maxPotential; NDPV's EBASE entry is the one potential
	 * that writes the literal instead.
	 */
	private final float minPotential = -4.095f;

	/**
	 * Builds a new map on every call, keyed by enum, so each technique appears at most once.
	 * Callers may change the returned map without affecting later calls. Each create method calls
	 * this again only to fetch its own TechniqueID.
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {
		// HashMap keeps no insertion order, so code that lists these techniques must sort them
		// itself rather than expect the order of the puts below.
		Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();
		//MultistatP
		technics.put(TechnicEnum.LSV, new TechniqueID((short) 0, TechnicEnum.LSV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		// The short codes given here are not contiguous: the set is 0 to 5, then 8, 11, 12 and 17.
		// A code cannot be used as a position in a dense list without a lookup.
		technics.put(TechnicEnum.CV, new TechniqueID((short) 1, TechnicEnum.CV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, new TechniqueID((short) 2, TechnicEnum.SWV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, new TechniqueID((short) 3, TechnicEnum.DPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));		
		// Five entries are filed under AMPEROMETRY (AD, PAD, FA, ZRA and COUL) and six under
		// VOLTAMMETRY; all eleven share the POTENTIOSTATIC type.
		technics.put(TechnicEnum.AD, new TechniqueID((short) 4, TechnicEnum.AD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, new TechniqueID((short) 5, TechnicEnum.PAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.FA, new TechniqueID((short) 8, TechnicEnum.FA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.NPV, new TechniqueID((short) 11, TechnicEnum.NPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.NDPV, new TechniqueID((short) 12, TechnicEnum.NDPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));		
		
		technics.put(TechnicEnum.ZRA, new TechniqueID((short) 17, TechnicEnum.ZRA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.COUL, new TechniqueID((short) 4, TechnicEnum.COUL, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// Each key is put once; a second put with the same enum would replace the earlier
		// TechniqueID rather than add a second one.
		return technics;
	}

	/**
	 * Returns a newly built technic on every call, with parameter maps of its own. Only the
	 * checker instances obtained through getInstance() can be shared between returned technics.
	 */
	@Override
	public ITechnic getTechnic(final TechnicEnum technicEnum) throws BusinessException {		
		
		// Checked before the switch because switching on a null enum throws NullPointerException
		// instead of a BusinessException.
		if (technicEnum == null)
			throw new BusinessException("Technic enum null");
		
		// Each case below stores the result of a create method, and each of those returns a newly
		// constructed TechnicImpl; the default throws. So this initial null is never what the
		// method returns.
		ITechnic technic = null;
		
		// The cases only delegate; a BusinessException raised inside a create method reaches the
		// caller unchanged.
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
			// Any TechnicEnum constant without a case here is rejected, so adding a technique
			// needs both a case and a create method.
			default: throw new BusinessException("The technique name is not valid: " + technicEnum.name());
		}
		
		// Reached only after a case branch has stored a new technic.
		return technic;
	}

	
	
	/**
	 * Unlike the other techniques, LPR takes open-circuit settings in its common map (CUTOFFOCP,
	 * TOCP, TOCPPRECOND) alongside the sweep parameters.
	 */
	private ITechnic createLPRTechnic() throws BusinessException {		
	
		// Entries are keyed by the parameter's name, so putting the same UserParameters twice in
		// one map keeps only the last. In every entry in this class the first float lies between
		// the third and the second. Potential entries pass maxPotential second and minPotential
		// third, so a new default should stay inside that range.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		// Only EBEGIN, EEND and CURRENT go in this channel map. LPR's trailing integers run 0 to 8
		// as one sequence across both maps: common 0 to 2, channel 3 and 4, common 5 to 7, channel
		// 8. The other create methods number each map on its own.
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// Defaults to 1 uV/s within -1 to 1000 uV/s. Outside the potential entries, its -1 is the
		// only negative lower bound in the class; every other rate, time and count entry starts at
		// 0 or above.
		commonUserParameters.put(UserParameters.CUTOFFOCP.getName(), new UserParameterImpl(UserParameters.CUTOFFOCP.getName(),
                        UserParameters.CUTOFFOCP.getDescription(),
                        "uV/s",
                        1f,
                        1000f,
                        -1f,
                        true, 0));		
		
		// Defaults to 120 s within 5 to 6550 s. The ceiling is about 109 minutes (6550 / 60 =
		// 109.2), roughly five times the 1300 s ceiling of the pretreatment times.
		commonUserParameters.put(UserParameters.TOCP.getName(), new UserParameterImpl(UserParameters.TOCP.getName(),
				UserParameters.TOCP.getDescription(),
                        "s",
                        120f,
                        6550f,
                        5f,
                        true, 1));
		
		// Defaults to 5 s and shares the 0 to 1300 s range of the pretreatment times TCOND and
		// TDEP.
		commonUserParameters.put(UserParameters.TOCPPRECOND.getName(), new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
                        UserParameters.TOCPPRECOND.getDescription(),
                        "s",
                        5f,
                        1300f,
                        0f,
                        true, 2));
		
		// -0.1 is a double literal, and a double argument does not convert implicitly to a float
		// parameter, so the cast is required. Apart from EEND just below, every other entry writes
		// a float literal with an f or F suffix.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                (float)-0.1,
                this.maxPotential,
                this.minPotential,
                true, 3));		
		
		// The default sweep runs from -0.1 V to 0.1 V, 0.2 V in all. With the ESTEP default of
		// 0.001 V and the SRATE default of 0.001 V/s below, that is 0.2 / 0.001 = 200 steps and
		// 200 s.
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
                UserParameters.EEND.getDescription(),
                "V",
                (float)0.1,
                this.maxPotential,
                this.minPotential,
                true, 4));
		
		// The default equals the lower bound, so LPR starts at the finest step allowed; the 0.5 V
		// ceiling is 500 times that step.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.001f,
                0.5f,
                0.001f,
                true, 5));
		
		// Also defaults to its lower bound, 0.001 V/s, the slowest rate any technique here allows.
		// LSV and CV default to 0.05 V/s and DPV to 0.04 V/s, all over the same 0.001 to 500 V/s
		// range.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(),
                "V/s",
                0.001f,
                500f,
                0.001f,
                true, 6));	
		
		// The upper limit 65535 equals 2^16 - 1.
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(),
                UserParameters.NSCANS.getDescription(),
                "",
                1f,
                65535f,
                1f,
                true, 7));
		
		// Every technique in this class carries this same CURRENT entry in its channel map: unit
		// "-", default 0, range 0 to 9. Only the trailing integer changes from one technique to
		// another.
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 8));
		
		// LPR, LSV and CV are the only techniques offered graph type G in addition to A to D.
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[5];
		// Slots are filled one by one, so the array length must match the number of assignments.
		// An unassigned slot would stay null inside the array handed to TechnicImpl.
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		availableTypeGraphs[4] = TypeGraphEnum.G;
		
		// LPR alone pairs the MultiStat checker, not the MultiStatP one, with the pretreatment set
		// whose TEQUIL is fixed at zero. Every other technique here uses
		// UserParametersCheckerMultiStatPImpl and createPretreatmentParametersWithPotentials.
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LPR),
				this.createPretreatmentParametersWithPotentialsWithoutTequil(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	
	/**
	 * Same entries and limits as createPretreatmentParametersWithPotentials, except for TEQUIL.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {

        // Built anew on each call, so LPR never shares a pretreatment map or entry object with
        // another technic.
        final Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
        
        pretreatmentParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(),
                        UserParameters.ECOND.getDescription(),
                        "V",
                        0f,
                        this.maxPotential,
                        this.minPotential,
                        true, 0));
        
        // TCOND and TDEP default to 0 s within 0 to 1300 s in both pretreatment helpers, so their
        // default durations are zero until a value is set.
        pretreatmentParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(),
                        UserParameters.TCOND.getDescription(),
                        "s",
                        0f,
                        1300f,
                        0f,
                        true, 1));


        pretreatmentParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(),
                        UserParameters.EDEP.getDescription(),
                        "V",
                        0f,
                        this.maxPotential,
                        this.minPotential,
                        true, 2));

        pretreatmentParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(),
                        UserParameters.TDEP.getDescription(),
                        "s",
                        0f,
                        1300f,
                        0f,
                        true, 3));
        
        // With the first float and both bounds all 0, the equilibration time is pinned to zero. In
        // the shared pretreatment set it instead defaults to 3 s within 0 to 1300 s. Only LPR uses
        // this variant.
        pretreatmentParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(),
                        UserParameters.TEQUIL.getDescription(),
                        "s",
                        0f,
                        0f,
                        0f,
                        true, 4));
        
        return pretreatmentParameters;
    }
	
	/**
	 * Builds ZRA from a two-entry common map, the current-only channel map from
	 * createChannelUserParameters, the standard pretreatment set and graph type D alone. It is the
	 * only technique here with no potential in its common or channel map; its only potentials come
	 * from the pretreatment set.
	 */
	private ITechnic createZRATechnic() throws BusinessException {		
	
		// With the defaults below, T of 60 s is 120 times INTER of 0.5 s. At the extremes the
		// ratio can reach 8.5E07 / 0.05 = 1.7E09.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		
		// ZRA's INTER runs from 0.05 s to 300 s, a lower ceiling than the 1300 s allowed for AD
		// and COUL.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
				UserParameters.INTER.getDescription(),
                        "s",                        
                        0.5f,
                        300f,
                        0.05f,
                         true, 1));
		
		// For ZRA, AD and COUL, T reaches 8.5E07 s, about 984 days. PAD caps it at 85000 s, about
		// 23.6 h, and FA caps it at 1300 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
				UserParameters.T.getDescription(),
                        "s",
                        60f, 	
                        8.5E07f,
                        1f,
                        true, 2));
		
		
		// A one-element array holding D. LSV, CV, SWV, DPV, NPV, NDPV, ACV and LPR each get four
		// or five types.
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[1];
		availableTypeGraphs[0] = TypeGraphEnum.D;
		
		// The map from getAvailableTechnics is rebuilt on each call, so every ZRA technic receives
		// its own TechniqueID object carrying code 17.
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ZRA),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	

	
	/**
	 * Builds NDPV with EBEGIN, EEND and CURRENT per channel and its step, timing, base and pulse
	 * settings in the common map. It shares NPV's channel entries and defaults but adds EPULS and
	 * TPULS and lowers the TMOD ceiling. Graph types A to D, the standard pretreatment set and the
	 * MultiStatP checker complete it.
	 */
	private ITechnic createNDPVTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// The default sweep rises from 0 V to 0.5 V. At the 0.005 V ESTEP default that is 0.5 /
		// 0.005 = 100 steps, twice NPV's 50.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.0f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        0.5f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0.0f,
                9.0f,
                0.0f,
                true, 2));
		
		// NDPV and NPV allow steps up to 2.0475 V, half of maxPotential. LSV, CV, DPV, SWV, ACV
		// and LPR stop at 0.5 V.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.005f,
                2.0475f,
                0.001f,
                true, 0));
		
		
		
		// TINT defaults to 50 ms within 1 to 1300 ms, as in NPV; against TMOD's 10 ms default,
		// TINT is five times TMOD.
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
				UserParameters.TINT.getDescription(),
                        "ms",
                        50f,
                        1300f,
                        1f,
                        true, 1));
		
		// These limits are literals equal to maxPotential and minPotential rather than reads of
		// the fields, so editing the fields leaves this entry's range unchanged.
		commonUserParameters.put(UserParameters.EBASE.getName(), new UserParameterImpl(UserParameters.EBASE.getName(),
                UserParameters.EBASE.getDescription(),
                "V",
                0f,
                4.095f,
                -4.095f,
                true, 2));
		
		// EPULS defaults to 0.01 V, twice the 0.005 V ESTEP default, and shares ESTEP's 0.001 to
		// 2.0475 V range.
		commonUserParameters.put(UserParameters.EPULS.getName(), new UserParameterImpl(UserParameters.EPULS.getName(),
				UserParameters.EPULS.getDescription(),
                        "V",
                        0.01f,
                        2.0475f,
                        0.001f,
                        true, 3));
		
				// TPULS matches DPV's entry: a 10 ms default within 1 to 1300 ms.
				commonUserParameters.put(UserParameters.TPULS.getName(), new UserParameterImpl(UserParameters.TPULS.getName(),
				UserParameters.TPULS.getDescription(),
                        "ms",
                        10f,
                        1300f,
                        1f,
                        true, 4));
				
				
		// NDPV caps TMOD at 1200 ms, below the 1300 ms ceiling of its other times.
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(),
                        UserParameters.TMOD.getDescription(),
                        "ms",
                        10f,
                        1200f,
                        1f,
                        true, 5));	
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NDPV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	
	/**
	 * Builds NPV with the same channel entries and defaults as NDPV. Its common map has no EPULS
	 * or TPULS, its ESTEP defaults to 0.01 V, and its TMOD defaults to 25 ms with a 1300 ms
	 * ceiling.
	 */
	private ITechnic createNPVTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// With the 0.01 V ESTEP default, the 0 V to 0.5 V default sweep takes 0.5 / 0.01 = 50
		// steps.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.0f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        0.5f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 2));
		
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.01f,
                2.0475f,
                0.001f,
                true, 0));
		
		// EBASE reads maxPotential and minPotential here, so unlike NDPV's entry it follows any
		// change to those fields.
		commonUserParameters.put(UserParameters.EBASE.getName(), new UserParameterImpl(UserParameters.EBASE.getName(),
                UserParameters.EBASE.getDescription(),
                "V",
                0f,
                this.maxPotential,
                this.minPotential,
                true, 1));
		
		// The 50 ms TINT default is twice the 25 ms TMOD default below.
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
				UserParameters.TINT.getDescription(),
                        "ms",
                        50f,
                        1300f,
                        1f,
                        true, 2));
		
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(),
                        UserParameters.TMOD.getDescription(),
                        "ms",
                        25f,
                        1300f,
                        1f,
                        true, 3));
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NPV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	
	/**
	 * Builds FA from one channel potential E and the current range, with INTER and T in the common
	 * map. It offers graph type D only and uses the standard pretreatment set and the MultiStatP
	 * checker.
	 */
	private ITechnic createFATechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// E defaults to 0 V here, whereas AD and COUL default their E to -0.1 V within the same
		// window.
		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(),
                UserParameters.E.getDescription(),
                "V",
                0f,
                this.maxPotential,
                this.minPotential,
                true, 0));	
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 1));
		
		// Here INTER is in milliseconds, 1 to 1300 ms, whereas AD, ZRA and COUL give it in
		// seconds. Compare limits across techniques only after checking the unit.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
				UserParameters.INTER.getDescription(),
                        "ms",
                        10f,
                        1300f,
                        1f,
                        true, 1));
		
		// T defaults to 5 s. Against the 10 ms INTER default that is 5 / 0.010 = 500, so convert
		// INTER to seconds before comparing the two.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(),
                "s",
                5f, 	
                1300f,
                1f,
                true, 2));
		
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[1];
		availableTypeGraphs[0] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.FA),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}


	/**
	 * Builds ACV with every setting, potentials included, in the common map, and only CURRENT per
	 * channel, taken from createChannelUserParameters. Graph types A to D, the standard
	 * pretreatment set and the MultiStatP checker complete it.
	 */
	private ITechnic createACVTechnic() throws BusinessException {		
	
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// The default sweep runs from -0.9 V to -0.2 V, 0.7 V in all. At the 0.008 V step default
		// that is 0.7 / 0.008 = 87.5, so the default span is not a whole number of steps.
		commonUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                -0.9f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		commonUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        -0.2f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.008f,
                0.5f,
                0.001f,
                true, 2));
		
		// EAMP here is given in Vrms, while SWV's EAMP is in V over the same 0.001 to 0.25 range.
		commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(),
                UserParameters.EAMP.getDescription(),
                "Vrms",
                0.1f,
                0.25f,
                0.001f,
                true, 3));
		
		// The 160 ms default is the highest TMOD default in the class, against NPV's 25 ms and
		// NDPV's 10 ms; the range is 1 to 1300 ms.
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(),
                UserParameters.TMOD.getDescription(),
                "ms",
                160f,
                1300f,
                1f,
                true, 4));
		
		// At the 50 Hz default one period is 20 ms, so the 160 ms TMOD default spans 8 periods.
		// FREQ is limited to 2 to 250 Hz.
		commonUserParameters.put(UserParameters.FREQ.getName(), new UserParameterImpl(UserParameters.FREQ.getName(),
                UserParameters.FREQ.getDescription(),
                "Hz",
                50f,
                250f,
                2f,
                true, 4));
		
		
		// TINT defaults to 560 ms, 3.5 times the 160 ms TMOD default and 28 periods at 50 Hz (560
		// / 20). Its 0.1 ms floor is the only fractional TINT lower bound here; NPV and NDPV stop
		// at 1 ms.
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(),
                UserParameters.TINT.getDescription(),
                "ms",
                560f,
                1300f,
                0.1f,
                true, 5));
		
	
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ACV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	
	
	/**
	 * Builds PAD from one channel potential EI and the current range. The common map holds five
	 * potential and duration pairs, E1/T1 to E5/T5, plus TI and T: twelve entries numbered 0 to
	 * 11. Only graph type D is offered.
	 */
	private ITechnic createPADTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// EI defaults to -0.1 V, apart from the 0.4 V and -0.2 V defaults of E1 to E5, and it is
		// the only potential in PAD's channel map.
		channelUserParameters.put(UserParameters.EI.getName(), new UserParameterImpl(UserParameters.EI.getName(),
                UserParameters.EI.getDescription(),
                "V",
                -0.1f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 1));
		
		// With defaults, the five step durations T1 to T5 add up to 0.1 + 0.2 + 0.1 + 0.2 + 0.1 =
		// 0.7 s, and each is limited to 0 to 1.3 s. The default potentials alternate between 0.4 V
		// and -0.2 V.
		commonUserParameters.put(UserParameters.E1.getName(), new UserParameterImpl(UserParameters.E1.getName(),
                UserParameters.E1.getDescription(),
                "V",
                0.4f,
                this.maxPotential,
                this.minPotential,
                true, 0));
		
		// Each of T1 to T5 has a lower bound of 0, so any single step may be set to 0 s.
		commonUserParameters.put(UserParameters.T1.getName(), new UserParameterImpl(UserParameters.T1.getName(),
                UserParameters.T1.getDescription(),
                "s",
                0.1f,
                1.3f,
                0f,
                true, 1));
		
		// E2 and E4 default to -0.2 V and E1, E3 and E5 to 0.4 V, a 0.6 V difference between
		// neighbouring steps.
		commonUserParameters.put(UserParameters.E2.getName(), new UserParameterImpl(UserParameters.E2.getName(),
                UserParameters.E2.getDescription(),
                "V",
                -0.2f,
                this.maxPotential,
                this.minPotential,
                true, 2));
		
		// T2 and T4 default to 0.2 s, twice the 0.1 s default of T1, T3 and T5.
		commonUserParameters.put(UserParameters.T2.getName(), new UserParameterImpl(UserParameters.T2.getName(),
                UserParameters.T2.getDescription(),
                "s",
                0.2f,
                1.3f,
                0f,
                true, 3));
		
		commonUserParameters.put(UserParameters.E3.getName(), new UserParameterImpl(UserParameters.E3.getName(),
                UserParameters.E3.getDescription(),
                "V",
                0.4f,
                this.maxPotential,
                this.minPotential,
                true, 4));
		
		commonUserParameters.put(UserParameters.T3.getName(), new UserParameterImpl(UserParameters.T3.getName(),
                UserParameters.T3.getDescription(),
                "s",
                0.1f,
                1.3f,
                0f,
                true, 5));
		
		commonUserParameters.put(UserParameters.E4.getName(), new UserParameterImpl(UserParameters.E4.getName(),
                UserParameters.E4.getDescription(),
                "V",
                -0.2f,
                this.maxPotential,
                this.minPotential,
                true, 6));
		
		commonUserParameters.put(UserParameters.T4.getName(), new UserParameterImpl(UserParameters.T4.getName(),
                UserParameters.T4.getDescription(),
                "s",
                0.2f,
                1.3f,
                0f,
                true, 7));
		
		commonUserParameters.put(UserParameters.E5.getName(), new UserParameterImpl(UserParameters.E5.getName(),
                UserParameters.E5.getDescription(),
                "V",
                0.4f,
                this.maxPotential,
                this.minPotential,
                true, 8));
		
		// With all five durations at their 1.3 s maximum their sum reaches 5 × 1.3 = 6.5 s,
		// against 0.7 s with the defaults.
		commonUserParameters.put(UserParameters.T5.getName(), new UserParameterImpl(UserParameters.T5.getName(),
                UserParameters.T5.getDescription(),
                "s",
                0.1f,
                1.3f,
                0f,
                true, 9));
		
		// TI has a lower bound of 0.01 s, whereas T1 to T5 may go down to 0.
		commonUserParameters.put(UserParameters.TI.getName(), new UserParameterImpl(UserParameters.TI.getName(),
                UserParameters.TI.getDescription(),
                "s",
                0.3f,
                1.3f,
                0.01f,
                true, 10));
		
		// The 90 s default matches the T default of AD and COUL.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
                UserParameters.T.getDescription(),
                "s",
                90f,
                85000f,
                1f,
                true, 11));
		
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[1];
		availableTypeGraphs[0] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PAD),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}

	
	/**
	 * Builds AD from one channel potential E and the current range, with INTER and T in the common
	 * map, both in seconds. It offers graph type D only and uses the standard pretreatment set and
	 * the MultiStatP checker.
	 */
	private ITechnic createADTechnic() throws BusinessException {
	
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(),
                UserParameters.E.getDescription(),
                "V",
                -0.1f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 1));
		
		
		// INTER runs from 0.1 s to 1300 s with a 0.5 s default; with T at its 90 s default, T is
		// 180 times INTER.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
				UserParameters.INTER.getDescription(),
                        "s",
                        0.5f,
                        1300f,
                        0.1f,
                        true, 0));
		
		// 1F is the same float literal as 1f; the case of the suffix makes no difference.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
				UserParameters.T.getDescription(),
                        "s",
                        90f, 	
                        8.5E07f,
                        1F,
                        true, 1));
		
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[1];
		availableTypeGraphs[0] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.AD),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	
	}
	
	/**
	 * Builds DPV with a channel sweep from EBEGIN to EEND and common step, pulse and rate
	 * settings. Graph types A to D, the standard pretreatment set and the MultiStatP checker
	 * complete it.
	 */
	private ITechnic createDPVTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// DPV shares SWV's default sweep but uses 0.004 V steps: 0.6 / 0.004 = 150 steps.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.45f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		// EEND defaults below EBEGIN, so with default values the sweep heads toward more negative
		// potentials; nothing in this factory requires either order.
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        -0.15f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 2));
		
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
				UserParameters.ESTEP.getDescription(),
                        "V",
                        0.004f,
                        0.5f,
                        0.001f,
                        true, 0));
		
		// EPULS defaults to 0.002 V within 0.001 to 0.25 V, a far lower ceiling than NDPV's 2.0475
		// V. TPULS below matches NDPV's 10 ms default and 1 to 1300 ms range.
		commonUserParameters.put(UserParameters.EPULS.getName(), new UserParameterImpl(UserParameters.EPULS.getName(),
                UserParameters.EPULS.getDescription(),
                "V",
                0.002f,
                0.25f,
                0.001f,
                true, 1));
		
		commonUserParameters.put(UserParameters.TPULS.getName(), new UserParameterImpl(UserParameters.TPULS.getName(),
                UserParameters.TPULS.getDescription(),
                "ms",
                10f,
                1300f,
                1f,
                true, 2));
		
		// With the 0.04 V/s default, the 0.6 V default sweep takes 0.6 / 0.04 = 15 s, and at 0.004
		// V per step that is 10 steps per second.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
                UserParameters.SRATE.getDescription(),
                "V/s",
                0.04f,	
                500f,
                0.001f,
                true, 3));
		
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.DPV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}

	/**
	 * Builds SWV with a channel sweep from EBEGIN to EEND and common ESTEP, EAMP and FREQ
	 * settings; unlike DPV it has no SRATE entry. Graph types A to D, the standard pretreatment
	 * set and the MultiStatP checker complete it.
	 */
	private ITechnic createSWVTechnic() throws BusinessException {		
	
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
					
		// The default sweep runs from 0.45 V down to -0.15 V, a 0.6 V span. In 0.005 V steps that
		// gives 0.6 / 0.005 = 120 steps. The 20 Hz default frequency gives a 50 ms period.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.45f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        -0.15f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 2));
		
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.005f,
                0.5f,
                0.001f,
                true, 0));
		
		// EAMP defaults to 0.002 V, the same value as DPV's EPULS default, within the same 0.001
		// to 0.25 V range.
		commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(),
				UserParameters.EAMP.getDescription(),
                        "V",
                        0.002f,
                        0.25f,
                        0.001f,
                        true, 1));
		
		// SWV's frequency range of 1 to 400 Hz is wider than ACV's 2 to 250 Hz.
		commonUserParameters.put(UserParameters.FREQ.getName(), new UserParameterImpl(UserParameters.FREQ.getName(),
                        UserParameters.FREQ.getDescription(),
                        "Hz",
                        20f,
                        400f,
                        1f,
                        true, 4));
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.SWV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;

	}

	
	/**
	 * Builds CV with three channel potentials, EBEGIN, EVTX1 and EVTX2, and common ESTEP, SRATE
	 * and NSCANS. Like LSV and LPR it offers graph types A to D plus G.
	 */
	private ITechnic createCVTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// The defaults differ by 0.8 V from EBEGIN to EVTX1 and by 1.0 V from EVTX1 to EVTX2. At
		// the default 0.05 V/s those legs take 16 s and 20 s.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.1f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		// EVTX1 defaults above EBEGIN and EVTX2 below it: 0.9 V and -0.1 V against 0.1 V.
		channelUserParameters.put(UserParameters.EVTX1.getName(), new UserParameterImpl(UserParameters.EVTX1.getName(),
				UserParameters.EVTX1.getDescription(),
                        "V",
                        0.9f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.EVTX2.getName(), new UserParameterImpl(UserParameters.EVTX2.getName(),
				UserParameters.EVTX2.getDescription(),
                        "V",
                        -0.1f,
                        this.maxPotential,
                        this.minPotential,
                        true, 2));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 3));
		
		// At 0.002 V per step, the default legs of 0.8 V and 1.0 V take 400 and 500 steps.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.002f,
                0.5f,
                0.001f,
                true, 0));
		
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
				UserParameters.SRATE.getDescription(),
                        "V/s",
                        0.05f,
                        500f,
                        0.001f,
                        true, 1));
		
		// One scan by default, within the same 1 to 65535 range as LPR's NSCANS.
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(),
                UserParameters.NSCANS.getDescription(),
                "",
                1f,
                65535f,
                1f,
                true, 2));
		

		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[5];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		availableTypeGraphs[4] = TypeGraphEnum.G;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;

	}

	
	/**
	 * Builds LSV from EBEGIN, EEND and CURRENT per channel and common ESTEP and SRATE entries
	 * identical to CV's. Graph types A to D plus G, the standard pretreatment set and the
	 * MultiStatP checker complete it.
	 */
	private ITechnic createLSVTechnic() throws BusinessException {		
		
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		// The common map is filled before the channel map here. The two are separate HashMaps, so
		// the order of the puts changes neither.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(),
                UserParameters.ESTEP.getDescription(),
                "V",
                0.002f,
                0.5f,
                0.001f,
                true, 0));
		
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(),
				UserParameters.SRATE.getDescription(),
                        "V/s",
                        0.05f,
                        500f,
                        0.001f,
                        true, 1));
		
		// The default sweep from 0.1 V to 0.9 V covers 0.8 V. At 0.05 V/s that takes 16 s, and at
		// 0.002 V per step it spans 0.8 / 0.002 = 400 steps.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(),
                UserParameters.EBEGIN.getDescription(),
                "V",
                0.1f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(),
				UserParameters.EEND.getDescription(),
                        "V",
                        0.9f,
                        this.maxPotential,
                        this.minPotential,
                        true, 1));
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 2));
		
		
		final TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[5];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		availableTypeGraphs[4] = TypeGraphEnum.G;
		
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSV),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}
	
	
	/**
	 * COUL's parameters match AD's entry for entry. The two differ only in the graph types
	 * offered: H and D here, D alone for AD.
	 */
	private ITechnic createCOULTechnic() throws BusinessException {		
		
		// Built from scratch rather than from AD's maps, so a change to an AD entry has to be
		// repeated here to keep the two identical.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		
		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(),
                UserParameters.E.getDescription(),
                "V",
                -0.1f,
                this.maxPotential,
                this.minPotential,
                true, 0));		
		
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(),
                UserParameters.CURRENT.getDescription(),
                "-",
                0f,
                9f,
                0f,
                true, 1));
		
		
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(),
				UserParameters.INTER.getDescription(),
                "s",
                0.5f,
                1300f,
                0.1f,
                true, 0));
		
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(),
				UserParameters.T.getDescription(),
                        "s",
                        90f, 	
                        8.5E07f,
                        1F,
                        true, 1));
		
		
		// COUL is the only technique offered graph type H. The amperometric techniques AD, FA, PAD
		// and ZRA get D alone.
		final TypeGraphEnum[] availableTypeGraphs = {TypeGraphEnum.H, TypeGraphEnum.D};
		
		// H is listed before D; every other graph array in the class starts at A or holds D alone.
		final ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.COUL),
				this.createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatPImpl.getInstance(), maxPotential, minPotential);
        
        return technic;
	}



	// Channel user parameters holding only the current range
	private Map<String, IParameter> createChannelUserParameters() {
	    // ZRA and ACV take this map, so their channels carry no potential entries. ACV keeps its
	    // begin and end potentials in the common map instead.
	    final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

	    // Same default, range and unit as the CURRENT entries the other create methods write
	    // inline.
	    channelUserParameters.put(UserParameters.CURRENT.getName(), 
	                                      new UserParameterImpl(UserParameters.CURRENT.getName(),
                                                                UserParameters.CURRENT.getDescription(),
                                                                "-",
                                                                0f,
                                                                9f,
                                                                0f,
                                                                true, 0));
	    
	    // A new map on each call, so ZRA and ACV never receive the same channel map or entry
	    // object.
	    return channelUserParameters;
	  }
	
	  /**
	   * This is the pretreatment set for every technique except LPR. Conditioning and deposition
	   * potentials default to 0 V within the full window. Their times default to 0 s within 0 to
	   * 1300 s, and the equilibration time defaults to 3 s.
	   */
	  private Map<String, IParameter> createPretreatmentParametersWithPotentials() {

      // A new map with new entries on each call, so no two technics receive the same pretreatment
      // map or entry objects.
      final Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();
      
      pretratamientParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(),
                      UserParameters.ECOND.getDescription(),
                      "V",
                      0f,
                      this.maxPotential,
                      this.minPotential,
                      true, 0));
      
      pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(),
                      UserParameters.TCOND.getDescription(),
                      "s",
                      0f,
                      1300f,
                      0f,
                      true, 1));
           

      pretratamientParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(),
                      UserParameters.EDEP.getDescription(),
                      "V",
                      0f,
                      this.maxPotential,
                      this.minPotential,
                      true, 2));

      pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(),
                      UserParameters.TDEP.getDescription(),
                      "s",
                      0f,
                      1300f,
                      0f,
                      true, 3));
      
      pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(),
                      UserParameters.TEQUIL.getDescription(),
                      "s",
                      3f,
                      1300f,
                      0f,
                      true, 4));
      
      return pretratamientParameters;
  }



}
