/*
 * Builds the technique descriptions this factory offers. getAvailableTechnics lists seven
 * technique enums, each paired with a TechniqueID. getTechnic dispatches on the enum to one
 * private builder per technique. Each builder fills its own map of ParameterImpl entries keyed by
 * UserParameters names and picks an array of graph types. It then hands these to TechnicImpl with
 * the ID, a fresh pretreatment map, a fresh channel map and the potential limits. No mutable state
 * is shared, so every call returns new, independent maps and objects.
 */
package com.fenlenix.impl.dropview.model.technic.ustat200;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicSubTypeEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicTypeEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.HashMap;
import java.util.Map;

public class TechnicFactoryUstat200Impl implements ITechnicFactory {
	
	/**
	 * Upper potential limit, passed to every TechnicImpl and used as the upper bound of several
	 * potential parameters. Some parameters use the literal 2.048f in that slot instead of this
	 * field, so editing the field does not change those entries.
	 */
	private final float maxPotential = 2.048f;
	/**
	 * Lower potential limit, symmetric with maxPotential. Besides being passed to TechnicImpl, it
	 * is the lower bound of every potential parameter that can go negative, including those whose
	 * upper bound is the literal 2.048f.
	 */
	private final float minPotential = -2.048f; 
	
	@Override
	public Map<TechnicEnum,TechniqueID> getAvailableTechnics() {
		// A new map is built on every call, so a caller may change it without affecting anyone
		// else. Each private builder calls this once just to look up its own ID, so building one
		// technic builds the whole table.
		Map<TechnicEnum,TechniqueID> technics = new HashMap<TechnicEnum,TechniqueID>();
		technics.put(TechnicEnum.LSV, new TechniqueID(0,TechnicEnum.LSV,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.CV, new TechniqueID(1,TechnicEnum.CV,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, new TechniqueID(2,TechnicEnum.SWV,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, new TechniqueID(3,TechnicEnum.DPV,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.AD, new TechniqueID(4,TechnicEnum.AD,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, new TechniqueID(5,TechnicEnum.PAD,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.COUL, new TechniqueID(4,TechnicEnum.COUL,TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		return technics;
	}

	/**
	 * Returns a newly built technic per call, never a cached one. Two calls with the same enum
	 * yield objects whose parameter maps are independent.
	 */
	@Override
	public ITechnic getTechnic(TechnicEnum technicEnum)
			throws BusinessException {
		
		// Checked first because switching on a null enum reference would throw a
		// NullPointerException rather than the BusinessException callers expect.
		if(technicEnum == null)
			throw new BusinessException("Technic enum null");
		
		ITechnic technic = null;
			 
		 switch (technicEnum) {
		 		case LSV:
		 			technic = createLSVTechnic();
		 			break;
		 		case CV:
		 			technic = createCVTechnic();
		 			break;
		 		case SWV:
		 			technic = createSWVTechnic();
		 			break;
		 		case DPV:
		 			technic = createDPVTechnic();
		 			break;
		 		case AD:
		 			technic = createADTechnic();
		 			break;
		 		case PAD:
		 			technic = createPADTechnic();
		 			break;
		 		case COUL:
		 			technic = createCOULechnic();
		 			break;
		 		// Reached for any enum constant without a case above. A constant added to
		 		// getAvailableTechnics but not here would fail at this point.
		 		default:
		 			throw new BusinessException("The technique name is not valid: "+ technicEnum.name());
		 }
		 
		 return technic;
	}
	
	/**
	 * Thirteen common parameters: six potentials (E1–E5 and EI) share the full ±2.048 range and
	 * start at 0. Seven durations follow, with ordering indices 0 through 12.
	 */
	private ITechnic createPADTechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();
		// Across the file, ParameterImpl takes name, description and unit. It then takes a
		// starting value and the two limits in the positions that receive maxPotential and
		// minPotential here, then a flag and an ordering index. The index counts up from 0 within
		// each map.
		commonUserParameters.put(UserParameters.E1.getName(),
				new ParameterImpl(UserParameters.E1.getName(),
						UserParameters.E1.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,0));
		commonUserParameters.put(UserParameters.E2.getName(),
				new ParameterImpl(UserParameters.E2.getName(),
						UserParameters.E2.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,1));
		commonUserParameters.put(UserParameters.E3.getName(),
				new ParameterImpl(UserParameters.E3.getName(),
						UserParameters.E3.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,2));
		commonUserParameters.put(UserParameters.E4.getName(),
				new ParameterImpl(UserParameters.E4.getName(),
						UserParameters.E4.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,3));
		commonUserParameters.put(UserParameters.E5.getName(),
				new ParameterImpl(UserParameters.E5.getName(),
						UserParameters.E5.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,4));
		commonUserParameters.put(UserParameters.EI.getName(),
				new ParameterImpl(UserParameters.EI.getName(),
						UserParameters.EI.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,5));
		// T1–T5 accept 0 to 1.3 s and start at 0. TI is the only step time with a non-zero floor,
		// 0.01 s, and it starts at 0.5.
		commonUserParameters.put(UserParameters.T1.getName(),
				new ParameterImpl(UserParameters.T1.getName(),
						UserParameters.T1.getDescription(),
						"s", 0.0f, 1.3f,0.0f, true,6));
		commonUserParameters.put(UserParameters.T2.getName(),
				new ParameterImpl(UserParameters.T2.getName(),
						UserParameters.T2.getDescription(),
						"s", 0.0f, 1.3f,0.0f, true,7));
		commonUserParameters.put(UserParameters.T3.getName(),
				new ParameterImpl(UserParameters.T3.getName(),
						UserParameters.T3.getDescription(),
						"s", 0.0f, 1.3f,0.0f, true,8));
		commonUserParameters.put(UserParameters.T4.getName(),
				new ParameterImpl(UserParameters.T4.getName(),
						UserParameters.T4.getDescription(),
						"s", 0.0f, 1.3f,0.0f, true,9));
		commonUserParameters.put(UserParameters.T5.getName(),
				new ParameterImpl(UserParameters.T5.getName(),
						UserParameters.T5.getDescription(),
						"s", 0.0f, 1.3f,0.0f, true,10));
		commonUserParameters.put(UserParameters.TI.getName(),
				new ParameterImpl(UserParameters.TI.getName(),
						UserParameters.TI.getDescription(),
						"s", 0.5f, 1.3f,0.01f, true,11));
		// Total duration for this technique: 0.1 to 1300 s, starting at 60. AD and COUL allow up
		// to 7200 s with a 0.2 s floor instead.
		commonUserParameters.put(UserParameters.T.getName(),
				new ParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 60f, 1300f,0.1f, true,12));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		// Same four graph types as AD, DPV and SWV. Only CV and LSV add G, and COUL uses a
		// different pair.
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;	
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PAD),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}

	/**
	 * Holds a single potential E, an interval INTER (0.05 to 300 s, starting at 0.5) and a
	 * duration T (0.2 to 7200 s, starting at 60). COUL builds the same three entries and differs
	 * only in its graph list.
	 */
	private ITechnic createADTechnic() throws BusinessException {
		
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();		
		commonUserParameters.put(UserParameters.E.getName(),
				new ParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(),
						"V", 0.0f, maxPotential,minPotential, true,0));
		commonUserParameters.put(UserParameters.INTER.getName(),
				new ParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s", 0.5f, 300f,0.05f, true,1));
		commonUserParameters.put(UserParameters.T.getName(),
				new ParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 60f, 7200f,0.2f, true,2));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.AD),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}

	/**
	 * EBEGIN starts at 0 and EEND at 0.5, both bounded by 2.048 above and minPotential below. The
	 * step and pulse heights are capped at 1.024 V, half the potential limit, with a 1 mV floor.
	 */
	private ITechnic createDPVTechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new ParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V", 0.0f, 2.048f,minPotential, true,0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new ParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V", 0.5f, 2.048f,minPotential, true,1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new ParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V", 0.005f, 1.024f,0.001f, true,2));
		commonUserParameters.put(UserParameters.EPULS.getName(),
				new ParameterImpl(UserParameters.EPULS.getName(),
						UserParameters.EPULS.getDescription(),
						"V", 0.01f, 1.024f,0.001f, true,3));
		// This is the only time parameter in the file measured in milliseconds. It accepts 1 to
		// 1300 ms and starts at 10, so the number 1300 means a different duration here than in the
		// second-based parameters.
		commonUserParameters.put(UserParameters.TPULS.getName(),
				new ParameterImpl(UserParameters.TPULS.getName(),
						UserParameters.TPULS.getDescription(),
						"ms", 10f, 1300f,1f, true,4));
		// Scan rate from 0.001 to 5 V/s, starting at 0.2. CV uses the same limits, while LSV
		// starts at 0.1.
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new ParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s", 0.2f, 5f,0.001f, true,5));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.DPV),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}

	/**
	 * Unlike DPV, both EBEGIN and EEND start at 0.5 here. The sweep is described by a step, an
	 * amplitude and a frequency rather than a pulse time and scan rate.
	 */
	private ITechnic createSWVTechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();	
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new ParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V", 0.5f, 2.048f,minPotential, true,0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new ParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V", 0.5f, 2.048f,minPotential, true,1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new ParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V", 0.005f, 1.024f,0.001f, true,2));
		// The amplitude may reach the full 2.048 V. ESTEP stays capped at 1.024 V, as in the other
		// sweep techniques.
		commonUserParameters.put(UserParameters.EAMP.getName(),
				new ParameterImpl(UserParameters.EAMP.getName(),
						UserParameters.EAMP.getDescription(),
						"V", 0.01f, 2.048f,0.001f, true,3));
		// Frequency from 0.1 to 400 Hz, starting at 10.
		commonUserParameters.put(UserParameters.FREQ.getName(),
				new ParameterImpl(UserParameters.FREQ.getName(),
						UserParameters.FREQ.getDescription(),
						"Hz", 10f, 400f,0.1f, true,4));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[4];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.SWV),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}

	/**
	 * Uses two vertex potentials, EVTX1 starting at 1.0 and EVTX2 starting at 0.0, instead of an
	 * end potential. It adds a scan count, so this map has six entries indexed 0–5.
	 */
	private ITechnic createCVTechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new ParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V", 0.5f, 2.048f,minPotential, true,0));
		commonUserParameters.put(UserParameters.EVTX1.getName(),
				new ParameterImpl(UserParameters.EVTX1.getName(),
						UserParameters.EVTX1.getDescription(),
						"V", 1.0f, 2.048f,minPotential, true,1));
		commonUserParameters.put(UserParameters.EVTX2.getName(),
				new ParameterImpl(UserParameters.EVTX2.getName(),
						UserParameters.EVTX2.getDescription(),
						"V", 0.0f, 2.048f,minPotential, true,2));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new ParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V", 0.005f, 1.024f,0.001f, true,3));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new ParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s", 0.2f, 5f,0.001f, true,4));
		// Whole numbers are passed here instead of float literals: 1 to 100 scans, starting at 1.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new ParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(),
						"", 1, 100,1, true,5));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[5];
		// Five graph types. G is offered only by CV and LSV.
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		availableTypeGraphs[4] = TypeGraphEnum.G;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CV),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;		
	}

	/**
	 * This map has four entries. EBEGIN starts at 0 and EEND at 1.0, and the scan rate begins at
	 * 0.1 V/s rather than the 0.2 used by DPV and CV.
	 */
	private ITechnic createLSVTechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new ParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V", 0.0f, 2.048f,minPotential, true,0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new ParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V", 1.0f, 2.048f,minPotential, true,1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new ParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V", 0.005f, 1.024f,0.001f, true,2));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new ParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s", 0.1f, 5.0f,0.001f, true,3));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[5];
		availableTypeGraphs[0] = TypeGraphEnum.A;
		availableTypeGraphs[1] = TypeGraphEnum.B;
		availableTypeGraphs[2] = TypeGraphEnum.C;
		availableTypeGraphs[3] = TypeGraphEnum.D;
		availableTypeGraphs[4] = TypeGraphEnum.G;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSV),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}
	
	/**
	 * The common parameters and their limits are identical to AD's: E over ±2.048, INTER 0.05–300
	 * s, T 0.2–7200 s.
	 */
	private ITechnic createCOULechnic() throws BusinessException {
		// Common user parameters for this technique
		Map<String,IParameter> commonUserParameters = new HashMap<String,IParameter>();		
		commonUserParameters.put(UserParameters.E.getName(),
				new ParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(),
						"V", 0.0f, maxPotential, minPotential, true,0));
		commonUserParameters.put(UserParameters.INTER.getName(),
				new ParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s", 0.5f, 300f,0.05f, true,1));
		commonUserParameters.put(UserParameters.T.getName(),
				new ParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 60f, 7200f,0.2f, true,2));
		
		// Available graphs for this technique
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[2];
		// Only two graph types, and the first is H, which no other technique in this factory uses.
		availableTypeGraphs[0] = TypeGraphEnum.H;
		availableTypeGraphs[1] = TypeGraphEnum.D;
		
		// Create the technic
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.COUL),
				this.createPretratamientParameters(), commonUserParameters, createChannelUserParameters(),
				availableTypeGraphs,null,maxPotential,minPotential);
		return technic;
	}

	// Some channels can accept user parameters
	private Map<String,IParameter> createChannelUserParameters() {
		// A fresh map per call, so every technic gets its own channel parameter instance.
		Map<String,IParameter> channelUserParameters = new HashMap<String,IParameter>();
		// One channel-level setting, CURRENT. Its range is 0 to 6, it starts at 0, and its unit is
		// given as "-".
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new ParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-", 0.0f, 6.0f, 0f, true,0));
		return channelUserParameters;
	}
	
	// User parameters for pretreatment
	private Map<String, IParameter> createPretratamientParameters() {
		// Built anew for every technic, like the channel map, so changes to one technic's
		// pretreatment values do not leak into another's.
		Map<String,IParameter> pretratamientParameters = new HashMap<String,IParameter>();
		// Two pretreatment potentials, ECOND and EDEP, span minPotential to 2.048 and start at 0.
		// Their unit is written in lowercase "v", unlike the common parameters.
		pretratamientParameters.put(UserParameters.ECOND.getName(),
				new ParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(),
						"v",0.0f,2.048f,minPotential,true,0));
		pretratamientParameters.put(UserParameters.TCOND.getName(),
				new ParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(),
						"s",0.0f,1300f,0.0f,true,1));
		pretratamientParameters.put(UserParameters.EDEP.getName(),
				new ParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(),
						"v",0f,maxPotential,minPotential,true,2));
		pretratamientParameters.put(UserParameters.TDEP.getName(),
				new ParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(),
						"s",0f,1300f,0f,true,3));
		// All three pretreatment times (TCOND, TDEP, TEQUIL) accept 0 to 1300 s and start at 0.
		// Their ordering indices 1, 3 and 4 interleave with the potentials at 0 and 2.
		pretratamientParameters.put(UserParameters.TEQUIL.getName(),
				new ParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(),
						"s",0f,1300f,0f,true,4));
		return pretratamientParameters;
	}
	
}
