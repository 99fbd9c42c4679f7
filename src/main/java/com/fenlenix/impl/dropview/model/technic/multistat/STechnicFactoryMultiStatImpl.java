/*
 * Builds the catalogue of measurement techniques this multi-channel implementation offers and, on
 * request, a fully parameterised ITechnic for any one of them. getAvailableTechnics returns a
 * fresh map from each TechnicEnum to its TechniqueID (numeric id, name, type, subtype). getTechnic
 * dispatches on the enum to one private create method. That method fills a map of common user
 * parameters with starting values and bounds, takes a pretreatment set from one of four shared
 * builders and an empty channel map, and wraps them in a TechnicImpl. The TechnicImpl also gets
 * the allowed graph types, the checker from UserParametersCheckerMultiStatImpl.getInstance() and
 * the potential limits held in the class fields. The factory keeps no mutable state, so calls may
 * come in any order and each one yields new objects.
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
 * Holds no state except four final limit fields. maxCurrent and minCurrent are int microamp
 * values, widened to float wherever they are passed as parameter bounds. maxPotential and
 * minPotential are float volt values that bound potential parameters and are also handed to every
 * TechnicImpl built here, including the galvanostatic ones.
 */
public class STechnicFactoryMultiStatImpl implements ITechnicFactory {

	/**
	 * maximum value of current [uA]
	 */
	private final int maxCurrent = 80000;
	/**
	 * minimum value of current [uA]
	 */
	private final int minCurrent = -80000;
	/**
	 * maximum value of potential [V]
	 */
	private final float maxPotential = 4.095f;
	/**
	 * minimum value of potential [V]
	 */
	private final float minPotential = -4.095f;

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {
		// A new HashMap is built on every call, so a caller may change the returned map without
		// affecting later calls. Each create method calls this again only to look up its own
		// TechniqueID with get, so the map contents must stay in step with the cases of
		// getTechnic.
		final Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();
		//															 id ,  name																		 type 								 										     subtype
		technics.put(TechnicEnum.LSV, 	new TechniqueID(0,  TechnicEnum.LSV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		// Each entry follows the column layout of the header comment: numeric id, the enum
		// constant itself as name, type, then subtype. Keys are enum constants, so a second put of
		// the same constant would replace the first entry. Each constant appears once here, twenty
		// in all, and these are the same twenty constants getTechnic switches on.
		technics.put(TechnicEnum.CV, 	new TechniqueID(1,  TechnicEnum.CV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, 	new TechniqueID(2,  TechnicEnum.SWV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, 	new TechniqueID(3,  TechnicEnum.DPV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.AD, 	new TechniqueID(4,  TechnicEnum.AD, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, 	new TechniqueID(5,  TechnicEnum.PAD, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// The galvanostatic entries (POT, PSAG, ZCP, LSP, FP, PSAF and CP) all carry the
		// POTENTIOMETRY subtype. The potentiostatic entries carry VOLTAMMETRY or AMPEROMETRY, so
		// any grouping by type and subtype sees exactly these pairings.
		technics.put(TechnicEnum.POT, 	new TechniqueID(6,  TechnicEnum.POT, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ACV, 	new TechniqueID(7,  TechnicEnum.ACV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.FA, 	new TechniqueID(8,  TechnicEnum.FA, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PSAG, 	new TechniqueID(9,  TechnicEnum.PSAG, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ZCP, 	new TechniqueID(10, TechnicEnum.ZCP, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.NPV, 	new TechniqueID(11, TechnicEnum.NPV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.NDPV, 	new TechniqueID(12, TechnicEnum.NDPV, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.LSP, 	new TechniqueID(13, TechnicEnum.LSP, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.FP, 	new TechniqueID(14, TechnicEnum.FP, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.PSAF, 	new TechniqueID(15, TechnicEnum.PSAF, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.CP, 	new TechniqueID(16, TechnicEnum.CP, 	TechnicTypeEnum.GALVANOSTATIC, 	TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ZRA, 	new TechniqueID(17, TechnicEnum.ZRA, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// The numeric id is written out, not derived from position, so LPR gets 22 although it is
		// the nineteenth put. HashMap also keeps no insertion order, so the order of these lines
		// carries no meaning for anyone iterating the result.
		technics.put(TechnicEnum.LPR, 	new TechniqueID(22,  TechnicEnum.LPR, 	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.COUL, 	new TechniqueID(4,  TechnicEnum.COUL,  	TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		return technics;
	}

	@Override
	public ITechnic getTechnic(final TechnicEnum technicEnum) 
	throws BusinessException {

		// The null test has to come before the switch, because switching on a null enum reference
		// throws NullPointerException in Java. Testing first turns that case into the checked
		// BusinessException that the method declares.
		if (technicEnum == null) {
			throw new BusinessException("Technic enum null");
		}

		ITechnic technic  = null;
		// Each case calls a create method that allocates new parameter maps and a new TechnicImpl,
		// so two calls with the same enum return distinct technics whose parameter objects are not
		// shared. Every case here has a matching key in getAvailableTechnics, so the TechniqueID
		// lookup inside each create method finds an entry.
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
		case NPV:
			technic = createNPVTechnic();
			break;

		case NDPV:
			technic = createNDPVTechnic();
			break;
		case ACV:
			technic = createACVTechnic();
			break;
		case LPR:
			technic = createLPRTechnic();
			break;
		case AD:
			technic = createADTechnic();
			break;
		case ZRA:
			technic = createZRATechnic();
			break;
		case FA:
			technic = createFATechnic();
			break;
		case PAD:
			technic = createPADTechnic();
			break;
		case COUL:
			technic = createCOULTechnic();
			break;
		case LSP:
			technic = createLSPTechnic();
			break;
		case CP:
			technic = createCPTechnic();
			break;
		case POT:
			technic = createPOTTechnic();
			break;
		case ZCP:
			technic = createZCPTechnic();
			break;
		case FP:
			technic = createFPTechnic();
			break;
		case PSAF:
			technic = createPSAFTechnic();
			break;
		case PSAG:
			technic = createPSAGTechnic();
			break;
		// Reached only for TechnicEnum constants not listed above. Adding a constant to the enum
		// without a case here makes getTechnic throw for it rather than return null.
		default:
			throw new BusinessException("The technique name is not valid: " + technicEnum.name()); 
		}
		return technic;
	}

	/**
	 * Private method for creating ZRA technic 
	 * @return technic ZRA
	 * @throws BusinessException
	 */
	private ITechnic createZRATechnic()throws BusinessException{
		// Each UserParameterImpl below follows the pattern used throughout this class: name and
		// description from UserParameters, a unit string, a starting value, then upper and lower
		// bounds, a flag and an order index. The bounds sit in the slots where potential
		// parameters pass maxPotential and minPotential. ZRA gets three common parameters, with
		// order indices 1, 2 and 7.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();	
		// INTER is labelled in seconds here, starting at 0.5 s within 0.1..1300. FA and FP reuse
		// the same numeric ceiling of 1300 for INTER but label it ms, so equal numbers carry
		// different units from one technique to the next.
		commonUserParameters.put(UserParameters.INTER.getName(),	   
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s", 
						0.5f, 
						1300f, 
						0.1f, 
						true,
						1));

		// T starts at 60 s and may range from 1 s up to 8.5E7 s, that is 85,000,000 seconds. ZCP
		// and POT use the same 8.5E7 ceiling, while FA and FP cap T at 1300 s.
		commonUserParameters.put(UserParameters.T.getName(),	   
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 
						60f, 
						8.5E7f, 
						1f, 
						true,
						2));
		// CURRENT has the unit "-", a starting value of 0 and bounds 0..9, identical in every
		// technique that offers it. Most techniques give it order index 7, whatever the indices of
		// their other parameters.
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		//We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.D};
		// ZRA takes the potential-based pretreatment set (ECOND, TCOND, EDEP, TDEP, TEQUIL), an
		// empty channel map from createChannelUserParameters and graph type D only. Its
		// TechniqueID comes from a fresh getAvailableTechnics map keyed by TechnicEnum.ZRA.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ZRA),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating CP technic 
	 * @return technic CP
	 * @throws BusinessException
	 */
	private ITechnic createCPTechnic()
	throws BusinessException {
		// Every current bound in CP is written as the literals 80000 and -80000. These match
		// maxCurrent and minCurrent numerically but are not read from those fields, so editing the
		// fields changes FP, LSP, POT and the current pretreatment set while leaving the CP common
		// parameters as they are.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		// IBEGIN starts at 0.5 uA, IVTX1 at 1.0 uA and IVTX2 at 0 uA, all three allowed from
		// -80000 to 80000 uA. Their order indices 0, 1 and 2 put them ahead of the step, rate and
		// scan count.
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
				new UserParameterImpl(UserParameters.IBEGIN.getName(),
						UserParameters.IBEGIN.getDescription(),
						"uA", 
						0.5f, 
						80000f, 
						-80000f, 
						true,
						0));

		commonUserParameters.put(UserParameters.IVTX1.getName(),
				new UserParameterImpl(UserParameters.IVTX1.getName(),
						UserParameters.IVTX1.getDescription(),
						"uA",
						1.0f,
						80000f,
						-80000f,
						true,
						1));
		commonUserParameters.put(UserParameters.IVTX2.getName(),
				new UserParameterImpl(UserParameters.IVTX2.getName(),
						UserParameters.IVTX2.getDescription(),
						"uA",
						0f,
						80000f,
						-80000f,
						true,
						2));
		// ISTEP starts at 0.01 uA within 0.001..10000 uA, and SRATE starts at 0.1 uA/s within
		// 0.001..5,000,000 uA/s. These are the only two CP parameters whose bounds are not the
		// ±80000 current range.
		commonUserParameters.put(UserParameters.ISTEP.getName(),
				new UserParameterImpl(UserParameters.ISTEP.getName(),
						UserParameters.ISTEP.getDescription(),
						"uA",
						0.01f,
						10000f,
						0.001f,
						true,
						3)); 		
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"uA/s",
						0.1f,
						5000000f,
						0.001f,
						true,
						4));
		// NSCANS has an empty unit string and runs from 1 to 100 here, starting at 1. CV and LPR
		// allow up to 65535 for the same parameter name.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(),
						"",
						1f,
						100f,
						1f,
						true,
						5));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.B,TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D};
		// CP uses the current-based pretreatment set (ICOND, TCOND, IDEP, TDEP, TEQUIL), yet still
		// passes the potential limits to TechnicImpl. Its graph array lists B first, then A, C and
		// D, and that array order is what TechnicImpl receives.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CP),
				createPretreatmentParametersWithCurrents(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;
	}

	/**
	 * Private method for creating PSAF technic		
	 * @return technic PSAF
	 * @throws BusinessException 
	 */
	private ITechnic createPSAFTechnic() 
	throws BusinessException {
		// PSAF has just two common parameters. ELIM is a potential within the class limits
		// starting at 1.0 V, and TMAX is a time starting at 10 s with bounds 0.3..1300 s. Neither
		// a current setting nor CURRENT is offered.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.ELIM.getName(),
				new UserParameterImpl(UserParameters.ELIM.getName(),
						UserParameters.ELIM.getDescription(),
						"V",
						1.0f,
						maxPotential,
						minPotential,
						true,
						0));

		commonUserParameters.put(UserParameters.TMAX.getName(),
				new UserParameterImpl(UserParameters.TMAX.getName(),
						UserParameters.TMAX.getDescription(),
						"s",
						10.0f,
						1300f,
						0.3f,
						true,
						1));

		//We set available type of graph		
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.C,TypeGraphEnum.F };
		// PSAF takes the PSA pretreatment set, where TDEP starts at 1 s and its lower bound is
		// also 1 s, unlike the other pretreatment builders whose TDEP floor is 0. Graph types are
		// C and F.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PSAF),
				createPretreatmentParametersForPSATechniques(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);			

		return technic;
	}	

	/**
	 * Private method for creating FP  technic
	 * @return technic FP 
	 */
	private ITechnic createFPTechnic()
	throws BusinessException {
		// FP starts IBEGIN at 0 uA, bounded by maxCurrent and minCurrent. Those are int fields, so
		// Java widens 80000 and -80000 to float for the constructor without loss.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();	

		commonUserParameters.put(UserParameters.IBEGIN.getName(),
				new UserParameterImpl(UserParameters.IBEGIN.getName(),
						UserParameters.IBEGIN.getDescription(),
						"uA",
						0.0f,
						maxCurrent,
						minCurrent,
						true,
						0));
		// INTER is labelled ms here, starting at 10 with bounds 0.1..1300, whereas POT, ZRA and
		// ZCP label the same parameter in seconds.
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"ms",
						10f,
						1300f,
						0.1f,
						true,
						1));
		// T starts at 5 s within 0.1..1300 s, a far lower ceiling than the 8.5E7 s that POT, ZCP,
		// ZRA, AD and COUL allow.
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s",
						5f,
						1300f,
						0.1f,
						true,
						2));

		// We set available type of graph
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.C};
		// FP gets the current-based pretreatment set and a single graph type, C.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.FP),
				createPretreatmentParametersWithCurrents(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;		
	}

	/**
	 * Private method for creating NDPV technic
	 * @return technic NDPV 
	 */
	private ITechnic createNDPVTechnic() 
	throws BusinessException {
		// NDPV has nine common parameters with order indices 0 through 8. The default EBEGIN of
		// 0.45 V and EEND of -0.15 V are 0.6 V apart, a gap the default ESTEP of 0.005 V divides
		// into 120 equal parts.
		final Map<String, IParameter> commonUserParameters		 =  new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						0.45f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						-0.15f,
						maxPotential,
						minPotential,
						true,
						1));
		// ESTEP runs from 0.001 to 0.5 V, the same bounds used by every technique here that has
		// ESTEP. Only the starting value changes between techniques: 0.001, 0.002, 0.004, 0.005 or
		// 0.008 V.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.005f,
						0.5f,
						0.001f,
						true,
						2));
		// TINT starts at 50 ms with bounds 1..1300 ms. EBASE, next, is a potential within the
		// class limits starting at 0 V.
		commonUserParameters.put(UserParameters.TINT.getName(),
				new UserParameterImpl(UserParameters.TINT.getName(),
						UserParameters.TINT.getDescription(),
						"ms",
						50f,
						1300f,
						1f,
						true,
						3));
		commonUserParameters.put(UserParameters.EBASE.getName(),
				new UserParameterImpl(UserParameters.EBASE.getName(),
						UserParameters.EBASE.getDescription(),
						"V",
						0.0f,
						maxPotential,
						minPotential,
						true,
						4));
		// EPULS starts at 0.003 V within 0.001..0.25 V. DPV uses the same bounds for EPULS but
		// starts at 0.002 V.
		commonUserParameters.put(UserParameters.EPULS.getName(),
				new UserParameterImpl(UserParameters.EPULS.getName(),
						UserParameters.EPULS.getDescription(),
						"V",
						0.003f,
						0.25f,
						0.001f,
						true,
						5));
		// TPULS and TMOD both start at 10 ms within 1..1300 ms, taking order indices 6 and 7.
		commonUserParameters.put(UserParameters.TPULS.getName(),
				new UserParameterImpl(UserParameters.TPULS.getName(),
						UserParameters.TPULS.getDescription(),
						"ms",
						10f,
						1300f,
						1f,
						true,
						6));
		commonUserParameters.put(UserParameters.TMOD.getName(),
				new UserParameterImpl(UserParameters.TMOD.getName(),
						UserParameters.TMOD.getDescription(),
						"ms",
						10f,
						1300f,
						1f,
						true,
						7));
		// Since TMOD already holds index 7 here, CURRENT takes order index 8 in NDPV instead of
		// the 7 it has in most other techniques.
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						8));

		// The graph types are A, B, C and D, and the potential-based pretreatment set is used, as
		// for the other pulse voltammetry builders DPV, NPV, SWV and ACV.
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A,TypeGraphEnum.B,TypeGraphEnum.C,TypeGraphEnum.D};
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NDPV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}
	/**
	 * Private method for creating NPV technic
	 * @return technic NPV 
	 */
	private ITechnic createNPVTechnic() 
	throws BusinessException {
		// NPV has seven common parameters. Order indices run 0 to 5 and then jump to 7 for
		// CURRENT, leaving 6 unused. The default sweep runs from EBEGIN -0.9 V to EEND -0.2 V, a
		// 0.7 V gap that the 0.005 V ESTEP divides into 140 parts.
		final Map<String, IParameter> commonUserParameters	 		 =  new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						-0.9f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						-0.2f,
						maxPotential,
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.005f,
						0.5f,
						0.001f,
						true,
						2));
		// EBASE starts at -1.0 V, below both ends of the default -0.9..-0.2 V sweep, within the
		// class potential limits.
		commonUserParameters.put(UserParameters.EBASE.getName(),
				new UserParameterImpl(UserParameters.EBASE.getName(),
						UserParameters.EBASE.getDescription(),
						"V",
						-1.0f,
						maxPotential,
						minPotential,
						true,
						3));
		// TINT starts at 100 ms and TMOD at 25 ms, both within 1..1300 ms.
		commonUserParameters.put(UserParameters.TINT.getName(),
				new UserParameterImpl(UserParameters.TINT.getName(),
						UserParameters.TINT.getDescription(),
						"ms",
						100f,
						1300f,
						1f,
						true,
						4));
		commonUserParameters.put(UserParameters.TMOD.getName(),
				new UserParameterImpl(UserParameters.TMOD.getName(),
						UserParameters.TMOD.getDescription(),
						"ms",
						25f,
						1300f,
						1f,
						true,
						5));

		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A,TypeGraphEnum.B,TypeGraphEnum.C,TypeGraphEnum.D};
		// NPV gets the potential-based pretreatment set and graph types A, B, C and D.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NPV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;
	}

	/**
	 * Private method for creating ZCP technic
	 * @return technic ZCP
	 */
	private ITechnic createZCPTechnic()
	throws BusinessException {
		// ZCP holds only time settings: INTER starting at 0.5 s within 0.1..1300 s, and T starting
		// at 60 s within 1..8.5E7 s. There is no potential or current set point and no CURRENT
		// parameter, and order indices start at 0 here.
		final Map<String, IParameter> commonUserParameters	= new HashMap<String, IParameter>();		
		commonUserParameters.put(UserParameters.INTER.getName(),	   
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(), 
						"s", 
						0.5f, 
						1300f, 
						0.1f, 
						true,
						0));		

		commonUserParameters.put(UserParameters.T.getName(),	   
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 
						60f, 
						8.5E7f, 
						1f, 
						true,
						1));
		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.C};
		// ZCP uses the pretreatment set whose TEQUIL has value and both bounds at 0, the same set
		// LPR uses. The only graph type is C.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ZCP),
				createPretreatmentParametersWithPotentialsWithoutTequil(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating PSAG technic 
	 * @return technic PSAG 
	 */
	private ITechnic createPSAGTechnic() 
	throws BusinessException {
		// ELIM starts at -0.2 V within the class potential limits. PSAF uses the same name but
		// starts at 1.0 V.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.ELIM.getName(),
				new UserParameterImpl(UserParameters.ELIM.getName(),
						UserParameters.ELIM.getDescription(),
						"V",
						-0.2f,
						maxPotential,
						minPotential,
						true,
						0));
		// SCUR starts at 25 uA with a lower bound of 0 and an upper bound of 40949.996 uA. That
		// ceiling is written as a literal rather than taken from maxCurrent, and it is lower than
		// it.
		commonUserParameters.put(UserParameters.SCUR.getName(),
				new UserParameterImpl(UserParameters.SCUR.getName(),
						UserParameters.SCUR.getDescription(),
						"uA",
						25f,
						40949.996f,
						0f,
						true,
						1));
		// TMAX starts at 1 s here, against 10 s in PSAF, with the same 0.3..1300 s bounds.
		commonUserParameters.put(UserParameters.TMAX.getName(),
				new UserParameterImpl(UserParameters.TMAX.getName(),
						UserParameters.TMAX.getDescription(),
						"s",
						1f,
						1300f,
						0.3f,
						true,
						2));
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.C, TypeGraphEnum.F};
		// After construction the technic is cast back to TechnicImpl, which holds because it was
		// built as one in the statement just before. The cast lets setPretreatmentUserParameter
		// set TDEP to 1 s. That value equals both the starting value and the lower bound that
		// createPretreatmentParametersForPSATechniques already gives TDEP.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PSAG),
				createPretreatmentParametersForPSATechniques(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		((TechnicImpl) technic).setPretreatmentUserParameter(UserParameters.TDEP.getName(), 1f);

		return technic;
	}

	/**
	 * Private method for creating FA technic
	 * @return technic FA
	 */
	private ITechnic createFATechnic()
	throws BusinessException {
		// FA has four common parameters. E is a potential starting at -0.1 V within the class
		// limits. INTER is labelled ms, starting at 10 with a lower bound of 1 rather than the 0.1
		// used elsewhere. T starts at 20 s and is capped at 1300 s.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.E.getName(),
				new UserParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(),
						"V",
						-0.1f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"ms",
						10f,
						1300f,
						1f,
						true,
						1));
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s",
						20f,
						1300f,
						1f,
						true,
						2));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.D};
		// FA gets the potential-based pretreatment set and graph type D only, the same single type
		// as AD, PAD and ZRA.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.FA),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating ACV technic
	 * @return technic ACV
	 */
	private ITechnic createACVTechnic()
	throws BusinessException {
		// ACV sweeps by default from EBEGIN -0.9 V to EEND -0.2 V with an ESTEP starting at 0.008
		// V, the largest ESTEP default in this class.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						-0.9f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						-0.2f,
						maxPotential,
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.008f,
						0.5f,
						0.001f,
						true,
						2));
		// EAMP is labelled Vrms here, starting at 0.1 within 0.001..0.25. SWV also has EAMP, with
		// the same bounds but the unit V and a starting value of 0.002.
		commonUserParameters.put(UserParameters.EAMP.getName(),
				new UserParameterImpl(UserParameters.EAMP.getName(),
						UserParameters.EAMP.getDescription(),
						"Vrms",
						0.1f,
						0.25f,
						0.001f,
						true,
						3));
		commonUserParameters.put(UserParameters.TMOD.getName(),
				new UserParameterImpl(UserParameters.TMOD.getName(),
						UserParameters.TMOD.getDescription(),
						"ms",
						160f,
						1300f,
						1f,
						true,
						4));
		// FREQ starts at 50 Hz within 2..250 Hz. SWV uses 20 Hz within 1..400 Hz for the same
		// parameter name.
		commonUserParameters.put(UserParameters.FREQ.getName(),
				new UserParameterImpl(UserParameters.FREQ.getName(),
						UserParameters.FREQ.getDescription(),
						"Hz",
						50f,
						250f,
						2f,
						true,
						4));
		// TINT starts at 560 ms with a lower bound of 0.1 ms, against 1 ms for TINT in NPV and
		// NDPV.
		commonUserParameters.put(UserParameters.TINT.getName(),
				new UserParameterImpl(UserParameters.TINT.getName(),
						UserParameters.TINT.getDescription(),
						"ms",
						560f,
						1300f,
						0.1f,
						true,
						5));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};
		// ACV gets the potential-based pretreatment set and graph types A, B, C and D.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ACV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating LSP technic 
	 * @return technic LSP 
	 */
	private ITechnic createLSPTechnic() 
	throws BusinessException {
		// LSP is a current sweep from IBEGIN 0 uA to IEND 0.5 uA, both bounded by maxCurrent and
		// minCurrent. At the default SRATE of 0.2 uA/s, that 0.5 uA gap corresponds to 2.5 s.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
				new UserParameterImpl(UserParameters.IBEGIN.getName(),
						UserParameters.IBEGIN.getDescription(), 
						"uA",
						0f,
						maxCurrent,
						minCurrent,
						true,
						0));
		commonUserParameters.put(UserParameters.IEND.getName(),
				new UserParameterImpl(UserParameters.IEND.getName(),
						UserParameters.IEND.getDescription(),
						"uA",
						0.5f,
						maxCurrent,
						minCurrent,
						true,
						1));
		// ISTEP starts at 0.005 uA and SRATE at 0.2 uA/s. Both keep the same bounds CP uses:
		// 0.001..10000 uA and 0.001..5,000,000 uA/s.
		commonUserParameters.put(UserParameters.ISTEP.getName(),
				new UserParameterImpl(UserParameters.ISTEP.getName(),
						UserParameters.ISTEP.getDescription(),
						"uA",
						0.005f,
						10000f,
						0.001f,
						true,
						2));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"uA/s",
						0.2f,
						5000000f,
						0.001f,
						true,
						3));
		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.B,TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D};
		// LSP gets the current-based pretreatment set and graph types in the order B, A, C, D,
		// like CP. It has no NSCANS or CURRENT parameter.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSP),
				createPretreatmentParametersWithCurrents(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;
	}

	/**
	 * Private method for creating POT technic	
	 * @return technic POT 
	 */
	private ITechnic createPOTTechnic() 
	throws BusinessException {
		// POT holds a current set point IBEGIN starting at -5 uA within maxCurrent and minCurrent,
		// plus INTER (0.5 s, 0.1..1300 s) and T (60 s, 1..8.5E7 s).
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
				new UserParameterImpl(UserParameters.IBEGIN.getName(),
						UserParameters.IBEGIN.getDescription(),
						"uA",
						-5f,
						maxCurrent,
						minCurrent,
						true,
						0));
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s",
						0.5f,
						1300f,
						0.1f,
						true,
						1));
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s",
						60f,
						8.5E7f,
						1f,
						true,
						2));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.C};
		// POT gets the current-based pretreatment set and the single graph type C.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.POT),
				createPretreatmentParametersWithCurrents(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;
	}

	/**
	 * Private method for creating PAD technic
	 * @return technic PAD
	 */
	private ITechnic createPADTechnic()
	throws BusinessException {
		// PAD defines five potentials E1..E5 plus EI, and matching times T1..T5 plus TI. Order
		// indices interleave each potential with its time: E1 0, T1 1, E2 2, T2 3, E3 4, T3 5, E4
		// 6, T4 7, E5 8, T5 9, EI 10, TI 11. T then takes 12.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		// The potentials alternate between 0.4 V and -0.2 V for E1 to E5, all within the class
		// limits. EI starts at -0.1 V.
		commonUserParameters.put(UserParameters.E1.getName(),
				new UserParameterImpl(UserParameters.E1.getName(),
						UserParameters.E1.getDescription(),
						"V",
						0.4f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.E2.getName(),
				new UserParameterImpl(UserParameters.E2.getName(),
						UserParameters.E2.getDescription(),
						"V",
						-0.2f,
						maxPotential,
						minPotential,
						true,
						2));
		commonUserParameters.put(UserParameters.E3.getName(),
				new UserParameterImpl(UserParameters.E3.getName(),
						UserParameters.E3.getDescription(),
						"V",
						0.4f,
						maxPotential,
						minPotential,
						true,
						4));
		commonUserParameters.put(UserParameters.E4.getName(),
				new UserParameterImpl(UserParameters.E4.getName(),
						UserParameters.E4.getDescription(),
						"V",
						-0.2f,
						maxPotential,
						minPotential,
						true,
						6));
		commonUserParameters.put(UserParameters.E5.getName(),
				new UserParameterImpl(UserParameters.E5.getName(),
						UserParameters.E5.getDescription(),
						"V",
						0.4f,
						maxPotential,
						minPotential,
						true,
						8));
		commonUserParameters.put(UserParameters.EI.getName(),
				new UserParameterImpl(UserParameters.EI.getName(),
						UserParameters.EI.getDescription(),
						"V",
						-0.1f,
						maxPotential,
						minPotential,
						true,
						10));
		// T1 to T5 are capped at 1.3 s with a lower bound of 0. Starting values alternate 0.1 s
		// and 0.2 s, giving 0.7 s for the five together.
		commonUserParameters.put(UserParameters.T1.getName(),
				new UserParameterImpl(UserParameters.T1.getName(),
						UserParameters.T1.getDescription(),
						"s",
						0.1f,
						1.3f,
						0.0f,
						true,
						1));
		commonUserParameters.put(UserParameters.T2.getName(),
				new UserParameterImpl(UserParameters.T2.getName(),
						UserParameters.T2.getDescription(),
						"s",
						0.2f,
						1.3f,
						0.0f,
						true,
						3));
		commonUserParameters.put(UserParameters.T3.getName(),
				new UserParameterImpl(UserParameters.T3.getName(),
						UserParameters.T3.getDescription(),
						"s",
						0.1f,
						1.3f,
						0.0f,
						true,
						5));
		commonUserParameters.put(UserParameters.T4.getName(),
				new UserParameterImpl(UserParameters.T4.getName(),
						UserParameters.T4.getDescription(),
						"s",
						0.2f,
						1.3f,
						0.0f,
						true,
						7));
		commonUserParameters.put(UserParameters.T5.getName(),
				new UserParameterImpl(UserParameters.T5.getName(),
						UserParameters.T5.getDescription(),
						"s",
						0.1f,
						1.3f,
						0.0f,
						true,
						9));
		// TI starts at 0.3 s within 0.01..1.3 s, a higher floor than the 0 used for T1 to T5.
		commonUserParameters.put(UserParameters.TI.getName(),
				new UserParameterImpl(UserParameters.TI.getName(),
						UserParameters.TI.getDescription(),
						"s",
						0.3f,
						1.3f,
						0.01f,
						true,
						11));

		// T starts at 90 s with an upper bound of 8.5E4 s, 85,000 seconds, whereas AD and COUL
		// allow 8.5E7 s for T.
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s",
						90f,
						8.5E4f,
						1f,
						true,
						12));

		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));
		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.D};
		// PAD gets the potential-based pretreatment set and graph type D only.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PAD),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating AD technic
	 * @return technic AD 
	 */
	private ITechnic createADTechnic()  
	throws BusinessException {
		// AD holds four common parameters. E starts at -0.1 V within the class limits, INTER at
		// 0.5 s within 0.1..1300 s, T at 90 s within 1..8.5E7 s, and CURRENT covers 0..9.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.E.getName(),
				new UserParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(),
						"V",
						-0.1f,
						maxPotential,
						minPotential,
						true,
						0));

		commonUserParameters.put(UserParameters.INTER.getName(),	   
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s", 
						0.5f, 
						1300f, 
						0.1f, 
						true,
						1));

		commonUserParameters.put(UserParameters.T.getName(),	   
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s", 
						90f, 
						8.5E7f, 
						1f, 
						true,
						2));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.D};
		// AD gets the potential-based pretreatment set and graph type D only.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.AD),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating Coul  technic
	 * @return technic COUL 
	 *
	 */
	private ITechnic createCOULTechnic() 
	throws BusinessException {
		// COUL's common parameters match AD's in names, units, starting values, bounds and order
		// indices. The COUL technic differs only in its TechniqueID and in offering graph type H
		// before D.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.E.getName(),
				new UserParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(),
						"V",
						-0.1f,
						maxPotential, 
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.INTER.getName(),	   
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(),
						"s",
						0.5f,
						1300f,
						0.1f,
						true,
						1));
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(),
						"s",
						90f,
						8.5E7f,
						1f,
						true,
						2));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs= {TypeGraphEnum.H,TypeGraphEnum.D};
		// COUL uses the same potential-based pretreatment set as AD, so an edit to one of these
		// two common parameter lists needs the same edit in the other to keep them alike.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.COUL),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating DPV technic
	 * @return technic DPV 
	 */
	private ITechnic createDPVTechnic()
	throws BusinessException {
		// DPV sweeps by default from EBEGIN 0.45 V to EEND -0.15 V, like NDPV and SWV. With the
		// ESTEP default of 0.004 V the 0.6 V gap divides into 150 parts.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						0.45f,
						maxPotential,
						minPotential,
						true,
						0));

		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						-0.15f,
						maxPotential,
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.004f,
						0.5f,
						0.001f,
						true,
						2));
		// EPULS starts at 0.002 V within 0.001..0.25 V, and TPULS starts at 10 ms within 1..1300
		// ms.
		commonUserParameters.put(UserParameters.EPULS.getName(),
				new UserParameterImpl(UserParameters.EPULS.getName(),
						UserParameters.EPULS.getDescription(),
						"V",
						0.002f,
						0.25f,
						0.001f,
						true,
						3));
		commonUserParameters.put(UserParameters.TPULS.getName(),
				new UserParameterImpl(UserParameters.TPULS.getName(),
						UserParameters.TPULS.getDescription(),
						"ms",
						10f,
						1300f,
						1f,
						true,
						4));
		// SRATE is in V/s here, starting at 0.04 within 0.001..500, like CV, LSV and LPR. CP and
		// LSP use the same parameter name in uA/s with a 5,000,000 ceiling, so the unit string
		// decides how the number reads.
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s",
						0.04f,
						500f,
						0.001f,
						true,
						5));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,  
						9f, 
						0f,
						true,
						7));


		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};
		// DPV gets the potential-based pretreatment set and graph types A, B, C and D.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.DPV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating SWV technic
	 * @return technic SWV 
	 */
	private ITechnic createSWVTechnic()
	throws BusinessException {
		// SWV sweeps by default from 0.45 V to -0.15 V with ESTEP 0.005 V, so its 0.6 V gap
		// divides into 120 parts, as for NDPV.
		final Map<String, IParameter> commonUserParameters	 = new HashMap<String, IParameter>();
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						0.45f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						-0.15f,
						maxPotential, 
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.005f,
						0.5f,
						0.001f,
						true,
						2));
		// EAMP starts at 0.002 V within 0.001..0.25 V, and FREQ at 20 Hz within 1..400 Hz, using
		// order indices 3 and 4.
		commonUserParameters.put(UserParameters.EAMP.getName(),
				new UserParameterImpl(UserParameters.EAMP.getName(),
						UserParameters.EAMP.getDescription(),
						"V",
						0.002f,
						0.25f,
						0.001f,
						true,
						3));		
		commonUserParameters.put(UserParameters.FREQ.getName(),
				new UserParameterImpl(UserParameters.FREQ.getName(),
						UserParameters.FREQ.getDescription(),
						"Hz", 
						20f,
						400f,
						1f,
						true,
						4)); 
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));
		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D};
		// SWV gets the potential-based pretreatment set and graph types A, B, C and D.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.SWV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating CV technic
	 * @return technic CV 
	 */
	private ITechnic createCVTechnic() 
	throws BusinessException {
		// CV has a starting potential EBEGIN of 0.1 V and two vertex potentials, EVTX1 at 0.9 V
		// and EVTX2 at -0.1 V, all within the class limits. At the default rate of 0.05 V/s, the
		// 0.8 V from 0.1 to 0.9 V corresponds to 16 s.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();	
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						0.1f,
						maxPotential, 
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EVTX1.getName(),
				new UserParameterImpl(UserParameters.EVTX1.getName(),
						UserParameters.EVTX1.getDescription(),
						"V",
						0.9f,
						maxPotential, 
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.EVTX2.getName(),
				new UserParameterImpl(UserParameters.EVTX2.getName(),
						UserParameters.EVTX2.getDescription(),
						"V",
						-0.1f,
						maxPotential,
						minPotential,
						true,
						2));
		// ESTEP starts at 0.002 V, and SRATE starts at 0.05 V/s within 0.001..500 V/s.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.002f,
						0.5f,
						0.001f,
						true,
						3));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s",
						0.05f,
						500f,
						0.001f,
						true,
						4));
		// NSCANS passes the int literal 1 for both its starting value and its lower bound, which
		// Java widens to 1.0f. The upper bound is 65535.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(),
						"",
						1,
						65535f,
						1,
						true,
						5));
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));  

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G};
		// CV gets the potential-based pretreatment set and graph types A, B, C, D and G.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);
		return technic;
	}

	/**
	 * Private method for creating LSV technic
	 * @return technic LSV 
	 */
	private ITechnic createLSVTechnic() 
	throws BusinessException {
		// LSV sweeps by default from EBEGIN 0.1 V up to EEND 0.9 V. The ESTEP default of 0.002 V
		// divides that 0.8 V gap into 400 parts, and at the SRATE default of 0.05 V/s it
		// corresponds to 16 s.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();	
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						0.1f,
						maxPotential,
						minPotential,
						true,
						0));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), 
						"V",
						0.9f,
						maxPotential,
						minPotential,
						true,
						1));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.002f,
						0.5f,
						0.001f,
						true,
						2));		
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s",
						0.05f,
						500f,
						0.001f,
						true,
						3));		
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						7));

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.E, TypeGraphEnum.G};
		// LSV offers six graph types, more than any other technique here, and is the only one
		// whose list includes E. It also uses the potential-based pretreatment set.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSV),
				createPretreatmentParametersWithPotentials(),
				commonUserParameters,
				createChannelUserParameters(),
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);

		return technic;
	}

	/**
	 * Private method for creating LPR technic
	 * @return technic LPR 
	 */
	private ITechnic createLPRTechnic()
	throws BusinessException {
		// LPR builds its own empty channel map instead of calling createChannelUserParameters.
		// Both give a new empty HashMap, so the technic ends up with an empty channel parameter
		// map either way.
		final Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		final Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		// CUTOFFOCP is in uV/s, starting at 1 within -1..1000. It is followed by TOCP, starting at
		// 120 s within 5..6550 s, and TOCPPRECOND, starting at 5 s within 0..1300 s, which take
		// order indices 0 to 2.
		commonUserParameters.put(UserParameters.CUTOFFOCP.getName(),
				new UserParameterImpl(UserParameters.CUTOFFOCP.getName(),
						UserParameters.CUTOFFOCP.getDescription(), 
						"uV/s",
						1f,
						1000f,
						-1f,
						true,
						0));		
		commonUserParameters.put(UserParameters.TOCP.getName(),
				new UserParameterImpl(UserParameters.TOCP.getName(),
						UserParameters.TOCP.getDescription(),
						"s",
						120f,
						6550f,
						5f,
						true,
						1));
		commonUserParameters.put(UserParameters.TOCPPRECOND.getName(),
				new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
						UserParameters.TOCPPRECOND.getDescription(),
						"s",
						5f,
						1300f,
						0f,
						true,
						2));
		// The sweep runs from EBEGIN -0.1 V to EEND 0.1 V. With ESTEP 0.001 V that 0.2 V gap
		// divides into 200 parts, and at the SRATE default of 0.001 V/s it corresponds to 200 s.
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(),
						"V",
						-0.1f,
						maxPotential,
						minPotential,
						true,
						3));
		commonUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(),
						"V",
						0.1f,
						maxPotential,
						minPotential,
						true,
						4));
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(),
						"V",
						0.001f,
						0.5f,
						0.001f,
						true,
						5));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(),
						"V/s",
						0.001f,
						500f,
						0.001f,
						true,
						6));
		// NSCANS matches CV: the int literal 1 for starting value and lower bound, and 65535 as
		// the upper bound.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(),
						"",
						1,
						65535f,
						1,
						true,
						7)); 

		// CURRENT takes order index 8 here because NSCANS holds 7. The nine common parameters are
		// numbered 0 through 8 without gaps.
		commonUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(),
						"-",
						0f,
						9f,
						0f,
						true,
						8));  

		// We set available type of graphs
		final TypeGraphEnum [] availableTypeGraphs = {TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G};
		// LPR uses the pretreatment set with TEQUIL fixed at 0, passes its own empty channel map
		// and offers graph types A, B, C, D and G.
		final ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LPR),
				createPretreatmentParametersWithPotentialsWithoutTequil(),
				commonUserParameters,
				channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				maxPotential,
				minPotential);		


		return technic;
	}

	/**
	 * Private method for creating channel user parameters
	 * @return list of channel user parameters
	 */
	private Map<String, IParameter> createChannelUserParameters() {
		// A new empty map is returned on each call, so no two technics receive the same channel
		// map from here, and entries added to one do not appear in another. No technic built in
		// this class has channel parameters at creation.
		final Map<String, IParameter>  channelUserParameters =  new HashMap<String, IParameter>();
		return channelUserParameters;
	}

	/**
	 * Private method for pretreatment parameters with currents
	 * @return list of pretreatment parameters
	 */
	private Map<String, IParameter> createPretreatmentParametersWithCurrents() {
		// Builds five pretreatment entries with order indices 0 to 4. ICOND and IDEP are currents
		// starting at 0 uA within maxCurrent and minCurrent; TCOND and TDEP are times starting at
		// 0 s within 0..1300 s. Used by CP, FP, LSP and POT.
		final Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
		pretreatmentParameters.put(UserParameters.ICOND.getName(),
				new UserParameterImpl(UserParameters.ICOND.getName(),
						UserParameters.ICOND.getDescription(),
						"uA",
						0f,
						maxCurrent,
						minCurrent,
						true,
						0));
		pretreatmentParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(),
						"s",
						0f,
						1300f,
						0f,
						true,
						1));

		pretreatmentParameters.put(UserParameters.IDEP.getName(),
				new UserParameterImpl(UserParameters.IDEP.getName(),
						UserParameters.IDEP.getDescription(),
						"uA", 
						0f,
						maxCurrent,
						minCurrent,
						true,
						2));		
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(),
						"s",
						0f,
						1300f,
						0f,
						true,
						3));
		// TEQUIL starts at 3 s within 0..1300 s, matching
		// createPretreatmentParametersWithPotentials. The other two potential-based builders start
		// it at 0 s instead.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(),
						"s",
						3f,
						1300f,
						0f,
						true,
						4));
		return pretreatmentParameters;	
	}

	/**
	 * Private method for pretreatment parameters with potentials
	 * @return list of pretreatment parameters
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentials() {

		// Same five-entry layout as the current-based set, with ECOND and EDEP as potentials
		// starting at 0 V within maxPotential and minPotential. Used by each potentiostatic
		// technique except LPR.
		final Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
		pretreatmentParameters.put(UserParameters.ECOND.getName(),
				new UserParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(), 
						"V", 
						0f, 
						maxPotential, 
						minPotential, 
						true,
						0));

		pretreatmentParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(),
						"s", 
						0f,
						1300f, 
						0f, 
						true,
						1));
		pretreatmentParameters.put(UserParameters.EDEP.getName(),
				new UserParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(),
						"V",
						0f,
						maxPotential,
						minPotential,
						true,
						2));		
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(),
						"s",
						0f,
						1300f,
						0f,
						true,
						3));
		// TEQUIL starts at 3 s here, so every technique using this set begins with a non-zero
		// equilibration time unless the caller changes it.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(),
						"s",
						3f,
						1300f,
						0f,
						true,
						4));
		return pretreatmentParameters;
	}

	/**
	 * Private method for pretreatment parameters with potentials and a fixed
	 * zero equilibration time
	 * @return list of pretreatment parameters
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {

		// Matches createPretreatmentParametersWithPotentials entry for entry except TEQUIL. Used
		// by ZCP and LPR.
		final Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
		pretreatmentParameters.put(UserParameters.ECOND.getName(),
				new UserParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(), 
						"V", 
						0f, 
						maxPotential, 
						minPotential, 
						true,
						0));

		pretreatmentParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(),
						"s", 
						0f,
						1300f, 
						0f, 
						true,
						1));
		pretreatmentParameters.put(UserParameters.EDEP.getName(),
				new UserParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(),
						"V",
						0f,
						maxPotential,
						minPotential,
						true,
						2));		
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(),
						"s",
						0f,
						1300f,
						0f,
						true,
						3));
		// The starting value and both bounds of TEQUIL are 0, so 0 is the only value lying between
		// its bounds.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(),
						"s",
						0f,
						0f,
						0f,
						true,
						4));
		return pretreatmentParameters;
	}	

	/**
	  * Private method for pretreatment parameters for PSAF and PSAG
	  * @return list of pretreatment parameters
	  */
	private Map<String, IParameter> createPretreatmentParametersForPSATechniques() {
		// Shared by PSAF and PSAG. ECOND, TCOND and EDEP are as in the potential-based set, while
		// TDEP and TEQUIL differ from it.
		final Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();	
		pretreatmentParameters.put(UserParameters.ECOND.getName(),
				new UserParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(),
						"V", 
						0f,
						maxPotential, 
						minPotential,
						true,
						0));

		pretreatmentParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(),
						"s",
						0f,
						1300f,
						0f, 
						true,
						1));
		pretreatmentParameters.put(UserParameters.EDEP.getName(),
				new UserParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(),
						"V",
						0f,
						maxPotential,
						minPotential,
						true,
						2));

		// TDEP starts at 1 s with a lower bound of 1 s, so this set asks for at least one second
		// where the other builders allow 0. PSAG also sets TDEP to 1 after building its technic.
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(),
						"s",
						1f,
						1300f,
						1f,
						true,
						3));
		// TEQUIL starts at 0 s but keeps the 0..1300 s range, unlike the pinned 0..0 range in
		// createPretreatmentParametersWithPotentialsWithoutTequil.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(),
						"s",
						0f,
						1300f,
						0f,
						true,
						4));
		return pretreatmentParameters;
	}
	
}
