/*
 * Supplies the technique catalogue for one node type and builds a configured technic object for
 * each technique on request. getTechnic dispatches on the requested enum to a private builder.
 * Each builder fills two name-keyed parameter maps, adds a pretreatment map from one of two
 * helpers, picks the allowed graph types and a parameter checker, and hands all of it to
 * TechnicImpl together with the potential window. Builders find their technique identity through
 * getAvailableTechnics, which creates a new map on each call. The only fields are four final
 * bounds, so calls may come in any order and each returns a newly built technic with its own
 * parameter maps.
 */
package com.fenlenix.impl.dropview.model.technic.ustat300;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.ustat300.UserParametersCheckerUStat300Impl;
import com.fenlenix.impl.dropview.model.node.ustatecl.UserParametersCheckerUStatECLImpl;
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
 * This class implements the ITechnicFactory and is responsible for gather
 * technique information and instantiate the technics supported
 * 
 * @see com.fenlenix.dropview.model.technic.ITechnicFactory
 * @see com.fenlenix.impl.dropview.model.technic.TechnicImpl
 */
public class TechnicFactoryUstat300Impl implements ITechnicFactory {

	/*** Attributes ***/
	// min and max values for current limits (parameters L and LI in MAD technique)
	private final int maxCurrent = 3000;

	/**
	 * Lower limit for all ten L and LI current limits in createMADTechnic. With maxCurrent it
	 * gives a window from -3000 to 3000 uA, and each step's defaults of 2000 and -2000 fall inside
	 * it. Both ints widen to float when passed to UserParameterImpl.
	 */
	private final int minCurrent = -3000;

	// min and max values for potential
	private final float maxPotential = 2.048f;

	/**
	 * Lower limit for every potential-type parameter in this class. It is also passed as the last
	 * TechnicImpl argument, so all technics built here share the window from -2.048 V to 2.048 V.
	 */
	private final float minPotential = -2.048f;

	/**
	 * Gets map of simple technics availables
	 * 
	 * @return map Map with available techniques for this node
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {
		// Built anew on each call, along with new TechniqueID objects, so a caller may change the
		// returned map without affecting later calls. Every builder below calls this method again
		// only to read its own entry.
		Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();

		// Each TechniqueID gets a numeric code, the enum itself, a type and a subtype. The map is
		// keyed by the enum alone, so putting the same enum a second time would replace the
		// earlier entry, whatever its code.
		technics.put(TechnicEnum.LSV, new TechniqueID(0, TechnicEnum.LSV,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.CV, new TechniqueID(1, TechnicEnum.CV,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, new TechniqueID(2, TechnicEnum.SWV,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, new TechniqueID(3, TechnicEnum.DPV,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		// AD and PAD, like MAD and COUL further down, take the AMPEROMETRY subtype. LSV, CV, SWV,
		// DPV and NPV take VOLTAMMETRY. All of them share the POTENTIOSTATIC type.
		technics.put(TechnicEnum.AD, new TechniqueID(4, TechnicEnum.AD,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, new TechniqueID(5, TechnicEnum.PAD,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// The codes are passed exactly as written and are not consecutive. NPV takes 11 and MAD
		// takes 20, while the first six entries use 0 through 5.
		technics.put(TechnicEnum.NPV, new TechniqueID(11, TechnicEnum.NPV,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.MAD, new TechniqueID(20, TechnicEnum.MAD,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.COUL, new TechniqueID(4, TechnicEnum.COUL,
				TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));

		// Holds the nine entries put above, one per enum key, in HashMap order rather than
		// insertion order.
		return technics;
	}

	/**
	 * Gets the technic according to technicName parameter
	 * 
	 * @param technicEnum
	 *            Enumerated for technic name of technic to be returned
	 * @return technic
	 * @throws BusinessException
	 *             if technic name does not have valid value
	 */
	@Override
	public ITechnic getTechnic(TechnicEnum technicEnum) throws BusinessException {
		// This check must come before the switch, because a Java switch on a null enum reference
		// throws NullPointerException. The null case therefore surfaces as the BusinessException
		// that callers already handle.
		if (technicEnum == null) {
			throw new BusinessException("Technic enum null");
		}
		ITechnic technic = null;
		// Each case calls a private builder that constructs everything anew. Nothing is cached, so
		// two calls for the same enum return two distinct technic objects with separate parameter
		// maps.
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
			// LPR is the only case whose builder uses the multi-stat checker. It is also the only
			// one that uses the pretreatment set with the equilibrium time held at zero.
			case LPR:
				technic = createLPRTechnic();
				break;
			case AD:
				technic = createADTechnic();
				break;
			case PAD:
				technic = createPADTechnic();
				break;
			case MAD:
				technic = createMADTechnic();
				break;
			case COUL:
				technic = createCOULTechnic();
				break;
			// Any TechnicEnum constant without a case above ends up here. A constant added to the
			// enum but not to this switch therefore makes the method throw rather than return
			// null.
			default:
				throw new BusinessException("The technique name is not valid: "
						+ technicEnum.name());
		}

		// Cannot be null at this point, because each case assigns the result of a constructor call
		// and the default branch throws.
		return technic;
	}

	/**
	 * Creates and return a LPR technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createLPRTechnic() throws BusinessException {

		// Both maps are keyed by parameter name, so a second put under the same name would replace
		// the first. Each UserParameterImpl receives name, description and unit, then a value,
		// then the larger and the smaller bound, a true flag and an integer index. For example,
		// CUTOFFOCP gets 1 with bounds 1000 and -1.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		// In this builder the integer indices run from 0 to 8 across both maps together. EBEGIN
		// and EEND, which go into the channel map, take 3 and 4 between common entries. The other
		// builders restart the count at 0 in each map.
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// cutoff OCP
		commonUserParameters.put(UserParameters.CUTOFFOCP.getName(),
				new UserParameterImpl(UserParameters.CUTOFFOCP.getName(),
						UserParameters.CUTOFFOCP.getDescription(), "uV/s", 1f,
						1000f, -1f, true, 0));
		// time OCP
		commonUserParameters.put(UserParameters.TOCP.getName(),
				new UserParameterImpl(UserParameters.TOCP.getName(),
						UserParameters.TOCP.getDescription(), "s", 120f,
						6550f, 5f, true, 1));

		// Time OCP precond
		commonUserParameters.put(UserParameters.TOCPPRECOND.getName(),
				new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
						UserParameters.TOCPPRECOND.getDescription(), "s", 5f,
						1300f, 0f, true, 2));
		// E initial
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", -0.1f,
						this.maxPotential, this.minPotential, true, 3));
		// E final
		channelUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 4));
		// E step
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.001f,
						0.5f, 0.001f, true, 5));
		// Slope
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(), "V/s", 0.001f,
						500f, 0.001f, true, 6));
		// nScans
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 7));

		// CURRENT uses the unit "-" and accepts values from 0 to 9, with 0 as its value. The same
		// entry appears in every builder except MAD, where it sits among the step parameters.
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 8));

		// Offers five graph types, the same set as CV and LSV. NPV, DPV and SWV leave out G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
				TypeGraphEnum.G };

		// Passes the pretreatment map whose TEQUIL is fixed at 0 s, together with the multi-stat
		// checker. The last two arguments repeat the potential window used for EBEGIN and EEND.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.LPR),
				this.createPretreatmentParametersWithPotentialsWithoutTequil(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerMultiStatImpl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a NPV technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createNPVTechnic() throws BusinessException {
		// Channel entries take indices 0 to 2 and common entries 0 to 4, so each map is numbered
		// on its own. EBASE is bounded by the potential window like the other potentials. TINT and
		// TMOD are in milliseconds, from 1 to 1300 ms.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), "V", 0.5f,
						this.maxPotential, this.minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 2));

		// The upper bound of 1.024 V is exactly half of maxPotential. It is wider than the 0.5 V
		// upper bound on ESTEP in LPR, DPV, SWV, CV and LSV.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.01f,
						1.024f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.EBASE.getName(),
				new UserParameterImpl(UserParameters.EBASE.getName(),
						UserParameters.EBASE.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 1));
		// tint (interval time)
		commonUserParameters.put(UserParameters.TINT.getName(),
				new UserParameterImpl(UserParameters.TINT.getName(),
						UserParameters.TINT.getDescription(), "ms", 50f,
						1300.0f, 1f, true, 2));
		// tmod
		commonUserParameters.put(UserParameters.TMOD.getName(),
				new UserParameterImpl(UserParameters.TMOD.getName(),
						UserParameters.TMOD.getDescription(), "ms", 25f, 1300f,
						1f, true, 3));
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 4));

		// Offers four graph types, without G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Uses the standard pretreatment map, where TEQUIL starts at 3 s, together with the
		// UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.NPV),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a PAD technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createPADTechnic() throws BusinessException {
		// The common map holds five potential and time pairs, E1 to E5 and T1 to T5, with indices
		// 0 to 9. The potentials start at 0.4, -0.2, 0.4, -0.2 and 0.4 V, and each time is bounded
		// from 0 to 1.3 s. TI accepts 0.01 to 1.3 s. T runs from 1 to 85000 s and starts at 90 s.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		// The channel map holds only EI and CURRENT, indices 0 and 1. Every pulse potential and
		// time is therefore shared by all channels, while the resting potential can be set per
		// channel.
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		// Initial potential (potential status)
		channelUserParameters.put(
				UserParameters.EI.getName(),
				new UserParameterImpl(UserParameters.EI.getName(),
						UserParameters.EI.getDescription(), "V", -0.1f,
						this.maxPotential, this.minPotential, true, 0));
		// I current (current status)
		channelUserParameters.put(
				UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0.0f,
						9.0f, 0.0f, true, 1));
		// E1 potential and gate of potential
		commonUserParameters.put(UserParameters.E1.getName(),
				new UserParameterImpl(UserParameters.E1.getName(),
						UserParameters.E1.getDescription(), "V", 0.4f,
						this.maxPotential, this.minPotential, true, 0));
		// T1 potential
		commonUserParameters.put(UserParameters.T1.getName(),
				new UserParameterImpl(UserParameters.T1.getName(),
						UserParameters.T1.getDescription(), "s", 0.1f, 1.3f,
						0.0f, true, 1));
		// E2
		commonUserParameters.put(UserParameters.E2.getName(),
				new UserParameterImpl(UserParameters.E2.getName(),
						UserParameters.E2.getDescription(), "V", -0.2f,
						this.maxPotential, this.minPotential, true, 2));
		// T2
		commonUserParameters.put(UserParameters.T2.getName(),
				new UserParameterImpl(UserParameters.T2.getName(),
						UserParameters.T2.getDescription(), "s", 0.2f, 1.3f,
						0.0f, true, 3));
		// E3
		commonUserParameters.put(UserParameters.E3.getName(),
				new UserParameterImpl(UserParameters.E3.getName(),
						UserParameters.E3.getDescription(), "V", 0.4f,
						this.maxPotential, this.minPotential, true, 4));
		// T3
		commonUserParameters.put(UserParameters.T3.getName(),
				new UserParameterImpl(UserParameters.T3.getName(),
						UserParameters.T3.getDescription(), "s", 0.1f, 1.3f,
						0.0f, true, 5));
		// E4
		commonUserParameters.put(UserParameters.E4.getName(),
				new UserParameterImpl(UserParameters.E4.getName(),
						UserParameters.E4.getDescription(), "V", -0.2f,
						this.maxPotential, this.minPotential, true, 6));
		// T4
		commonUserParameters.put(UserParameters.T4.getName(),
				new UserParameterImpl(UserParameters.T4.getName(),
						UserParameters.T4.getDescription(), "s", 0.2f, 1.3f,
						0.0f, true, 7));
		// E5
		commonUserParameters.put(UserParameters.E5.getName(),
				new UserParameterImpl(UserParameters.E5.getName(),
						UserParameters.E5.getDescription(), "V", 0.4f,
						this.maxPotential, this.minPotential, true, 8));
		// T5
		commonUserParameters.put(UserParameters.T5.getName(),
				new UserParameterImpl(UserParameters.T5.getName(),
						UserParameters.T5.getDescription(), "s", 0.1f, 1.3f,
						0.0f, true, 9));
		// TI
		commonUserParameters.put(UserParameters.TI.getName(),
				new UserParameterImpl(UserParameters.TI.getName(),
						UserParameters.TI.getDescription(), "s", 0.3f, 1.3f,
						0.01f, true, 10));
		// T
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(), "s", 90.0f, 85000f,
						1.0f, true, 11));

		// Only supports D graph
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		// Accepts only graph D. Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.PAD),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a AD technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createADTechnic() throws BusinessException {
		// Has the same layout as createCOULTechnic. E and CURRENT are channel entries with indices
		// 0 and 1. INTER, from 0.1 to 1300 s and starting at 0.5 s, and T are common entries.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		// T here can reach 8.5E07 s. PAD bounds its T at 85000 s, even though both start at 90 s.
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		// E potential and gate of potential
		channelUserParameters.put(UserParameters.E.getName(),
				new UserParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(), "V", -0.1f,
						this.maxPotential, this.minPotential, true, 0));
		// I current
		channelUserParameters.put(
				UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0.0f,
						9.0f, 0.0f, true, 1));
		// INTER interval
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(), "s", 0.5f,
						1300f, 0.1f, true, 0));

		// T
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(), "s", 90.0f, 8.5E07f,
						1.0f, true, 1));

		// Only support d type graph
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		// Accepts only graph D. Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.AD),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a DPV technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createDPVTechnic() throws BusinessException {
		// EBEGIN starts at 0.45 V and EEND at -0.15 V, so the default range runs from the higher
		// potential to the lower one. The pulse settings are EPULS, up to 0.25 V, and TPULS, from
		// 1 to 1300 ms.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		/*** DPV parameters ***/
		// E initial
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", 0.45f,
						this.maxPotential, this.minPotential, true, 0));
		// E final
		channelUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), "V", -0.15f,
						this.maxPotential, this.minPotential, true, 1));
		// I current
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 2));
		// E step
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.004f,
						0.5f, 0.001f, true, 0));
		// E pulse
		commonUserParameters.put(UserParameters.EPULS.getName(),
				new UserParameterImpl(UserParameters.EPULS.getName(),
						UserParameters.EPULS.getDescription(), "V", 0.002f,
						0.25f, 0.001f, true, 1));
		// T pulse
		commonUserParameters.put(UserParameters.TPULS.getName(),
				new UserParameterImpl(UserParameters.TPULS.getName(),
						UserParameters.TPULS.getDescription(), "ms", 10f,
						1300f, 1f, true, 2));
		// Slope
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(), "V/s", 0.04f,
						500f, 0.001f, true, 3));
		// nScans
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 4));

		// Offers four graph types, without G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.DPV),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a SWV technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createSWVTechnic() throws BusinessException {
		// Uses the same start and end defaults as DPV, 0.45 V to -0.15 V. In place of DPV's pulse
		// settings it takes EAMP, from 0.001 to 0.25 V, and FREQ, from 1 to 400 Hz starting at 20
		// Hz. ESTEP starts at 0.005 V.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		/*** SWV parameters ***/
		// E initial
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", 0.45f,
						this.maxPotential, this.minPotential, true, 0));
		// E final
		channelUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), "V", -0.15f,
						this.maxPotential, this.minPotential, true, 1));
		// I current
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 2));
		// E step
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.005f,
						0.5f, 0.001f, true, 0));
		// E amplitude
		commonUserParameters.put(UserParameters.EAMP.getName(),
				new UserParameterImpl(UserParameters.EAMP.getName(),
						UserParameters.EAMP.getDescription(), "V", 0.002f,
						0.25f, 0.001f, true, 1));
		// Frequency
		commonUserParameters.put(UserParameters.FREQ.getName(),
				new UserParameterImpl(UserParameters.FREQ.getName(),
						UserParameters.FREQ.getDescription(), "Hz", 20f, 400f,
						1f, true, 2));
		// nScans
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 3));

		// Offers four graph types, without G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.SWV),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a CV technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createCVTechnic() throws BusinessException {
		// Channel potentials are EBEGIN at 0.1 V, EVTX1 at 0.9 V and EVTX2 at -0.1 V, with indices
		// 0 to 2. With these defaults the range first rises by 0.8 V and then falls by 1.0 V. All
		// three are bounded by the potential window.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		/*** CV parameters ***/
		// E initial
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 0));
		// E Vertex 1
		channelUserParameters.put(UserParameters.EVTX1.getName(),
				new UserParameterImpl(UserParameters.EVTX1.getName(),
						UserParameters.EVTX1.getDescription(), "V", 0.9f,
						this.maxPotential, this.minPotential, true, 1));
		// E Vertex 2
		channelUserParameters.put(UserParameters.EVTX2.getName(),
				new UserParameterImpl(UserParameters.EVTX2.getName(),
						UserParameters.EVTX2.getDescription(), "V", -0.1f,
						this.maxPotential, this.minPotential, true, 2));
		// I current
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 3));
		// E step
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.002f,
						0.5f, 0.001f, true, 0));
		// Slope
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(), "V/s", 0.05f,
						500f, 0.001f, true, 1));
		// nScans
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 2));

		// Offers five graph types, including G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
				TypeGraphEnum.G };

		// Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.CV),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a LSV technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createLSVTechnic() throws BusinessException {

		// The common entries ESTEP, SRATE and NSCANS use the same values and bounds as in
		// createCVTechnic. NSCANS counts from 1 to 65535.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		/** LSV and voltammetry parameters ***/
		commonUserParameters.put(UserParameters.ESTEP.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(),
						UserParameters.ESTEP.getDescription(), "V", 0.002f,
						0.5f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.SRATE.getName(),
				new UserParameterImpl(UserParameters.SRATE.getName(),
						UserParameters.SRATE.getDescription(), "V/s", 0.05f,
						500f, 0.001f, true, 1));
		commonUserParameters.put(UserParameters.NSCANS.getName(),
				new UserParameterImpl(UserParameters.NSCANS.getName(),
						UserParameters.NSCANS.getDescription(), "", 1f,
						65535f, 1f, true, 2));

		// EBEGIN starts at 0.1 V and EEND at 0.9 V, so the default range rises by 0.8 V. At the
		// default ESTEP of 0.002 V that covers 400 steps.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
				new UserParameterImpl(UserParameters.EBEGIN.getName(),
						UserParameters.EBEGIN.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(),
				new UserParameterImpl(UserParameters.EEND.getName(),
						UserParameters.EEND.getDescription(), "V", 0.9f,
						this.maxPotential, this.minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 2));

		// Offers five graph types, including G.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A,
				TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D,
				TypeGraphEnum.G };

		// Uses the standard pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.LSV),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Creates and return a MAD technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createMADTechnic() throws BusinessException {

		// Builds nine steps of five channel entries each. Each step has a switch C, with unit
		// Off/On, value 1 and range 0 to 1, then a potential E, a time T up to 65535 s, and a pair
		// of current limits L and LI bounded by ±3000 uA. Step k uses indices 6(k-1) to 6(k-1)+4,
		// so step 3 uses 12 to 16. Potentials alternate between 0.1 and 0.2 V. T1 starts at 1 s
		// and the other times at 0 s.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		// After the steps come four more channel entries: CURRENT, NSTEPS from 1 to 9 (matching
		// the number of step blocks), ACTIVECELLOFF and ACTIVELIMITS, the last two ranging from 0
		// to 1 and set to 1. The common map holds only INTER, from 0.1 to 1300 s, and NPNT.
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		/*** Channel parameters ***/
		/** Step 1 ***/
		// C1
		channelUserParameters.put(UserParameters.C1.getName(),
				new UserParameterImpl(UserParameters.C1.getName(),
						UserParameters.C1.getDescription(), "Off/On", 1f, 1f,
						0f, true, 0));
		// E1
		channelUserParameters.put(UserParameters.E1.getName(),
				new UserParameterImpl(UserParameters.E1.getName(),
						UserParameters.E1.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 1));
		// T1
		channelUserParameters.put(UserParameters.T1.getName(),
				new UserParameterImpl(UserParameters.T1.getName(),
						UserParameters.T1.getDescription(), "s", 1f, 65535f,
						0f, true, 2));
		// Li+
		channelUserParameters.put(UserParameters.L1.getName(),
				new UserParameterImpl(UserParameters.L1.getName(),
						UserParameters.L1.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 3));
		// Li-
		channelUserParameters.put(UserParameters.LI1.getName(),
				new UserParameterImpl(UserParameters.LI1.getName(),
						UserParameters.LI1.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 4));

		/** Step 2 ***/
		// C2
		channelUserParameters.put(UserParameters.C2.getName(),
				new UserParameterImpl(UserParameters.C2.getName(),
						UserParameters.C2.getDescription(), "Off/On", 1f, 1f,
						0f, true, 6));
		// E2
		channelUserParameters.put(UserParameters.E2.getName(),
				new UserParameterImpl(UserParameters.E2.getName(),
						UserParameters.E2.getDescription(), "V", 0.2f,
						this.maxPotential, this.minPotential, true, 7));
		// T2
		channelUserParameters.put(UserParameters.T2.getName(),
				new UserParameterImpl(UserParameters.T2.getName(),
						UserParameters.T2.getDescription(), "s", 0f, 65535f,
						0f, true, 8));
		// Li+
		channelUserParameters.put(UserParameters.L2.getName(),
				new UserParameterImpl(UserParameters.L2.getName(),
						UserParameters.L2.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 9));
		// Li-
		channelUserParameters.put(UserParameters.LI2.getName(),
				new UserParameterImpl(UserParameters.LI2.getName(),
						UserParameters.LI2.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 10));

		/** Step 3 ***/
		// C3
		channelUserParameters.put(UserParameters.C3.getName(),
				new UserParameterImpl(UserParameters.C3.getName(),
						UserParameters.C3.getDescription(), "Off/On", 1f, 1f,
						0f, true, 12));
		// E3
		channelUserParameters.put(UserParameters.E3.getName(),
				new UserParameterImpl(UserParameters.E3.getName(),
						UserParameters.E3.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 13));
		// T3
		channelUserParameters.put(UserParameters.T3.getName(),
				new UserParameterImpl(UserParameters.T3.getName(),
						UserParameters.T3.getDescription(), "s", 0f, 65535f,
						0f, true, 14));
		// Li+
		channelUserParameters.put(UserParameters.L3.getName(),
				new UserParameterImpl(UserParameters.L3.getName(),
						UserParameters.L3.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 15));
		// Li-
		channelUserParameters.put(UserParameters.LI3.getName(),
				new UserParameterImpl(UserParameters.LI3.getName(),
						UserParameters.LI3.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 16));

		/** Step 4 ***/
		// C4
		channelUserParameters.put(UserParameters.C4.getName(),
				new UserParameterImpl(UserParameters.C4.getName(),
						UserParameters.C4.getDescription(), "Off/On", 1f, 1f,
						0f, true, 18));
		// E4
		channelUserParameters.put(UserParameters.E4.getName(),
				new UserParameterImpl(UserParameters.E4.getName(),
						UserParameters.E4.getDescription(), "V", 0.2f,
						this.maxPotential, this.minPotential, true, 19));
		// T4
		channelUserParameters.put(UserParameters.T4.getName(),
				new UserParameterImpl(UserParameters.T4.getName(),
						UserParameters.T4.getDescription(), "s", 0f, 65535f,
						0f, true, 20));
		// Li+
		channelUserParameters.put(UserParameters.L4.getName(),
				new UserParameterImpl(UserParameters.L4.getName(),
						UserParameters.L4.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 21));
		// Li-
		channelUserParameters.put(UserParameters.LI4.getName(),
				new UserParameterImpl(UserParameters.LI4.getName(),
						UserParameters.LI4.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 22));

		/** Step 5 ***/
		// C5
		channelUserParameters.put(UserParameters.C5.getName(),
				new UserParameterImpl(UserParameters.C5.getName(),
						UserParameters.C5.getDescription(), "Off/On", 1f, 1f,
						0f, true, 24));
		// E5
		channelUserParameters.put(UserParameters.E5.getName(),
				new UserParameterImpl(UserParameters.E5.getName(),
						UserParameters.E5.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 25));
		// T5
		channelUserParameters.put(UserParameters.T5.getName(),
				new UserParameterImpl(UserParameters.T5.getName(),
						UserParameters.T5.getDescription(), "s", 0f, 65535f,
						0f, true, 26));
		// Li+
		channelUserParameters.put(UserParameters.L5.getName(),
				new UserParameterImpl(UserParameters.L5.getName(),
						UserParameters.L5.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 27));
		// Li-
		channelUserParameters.put(UserParameters.LI5.getName(),
				new UserParameterImpl(UserParameters.LI5.getName(),
						UserParameters.LI5.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 28));

		/** Step 6 ***/
		// C6
		channelUserParameters.put(UserParameters.C6.getName(),
				new UserParameterImpl(UserParameters.C6.getName(),
						UserParameters.C6.getDescription(), "Off/On", 1f, 1f,
						0f, true, 30));
		// E6
		channelUserParameters.put(UserParameters.E6.getName(),
				new UserParameterImpl(UserParameters.E6.getName(),
						UserParameters.E6.getDescription(), "V", 0.2f,
						this.maxPotential, this.minPotential, true, 31));
		// T6
		channelUserParameters.put(UserParameters.T6.getName(),
				new UserParameterImpl(UserParameters.T6.getName(),
						UserParameters.T6.getDescription(), "s", 0f, 65535f,
						0f, true, 32));
		// Li+
		channelUserParameters.put(UserParameters.L6.getName(),
				new UserParameterImpl(UserParameters.L6.getName(),
						UserParameters.L6.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 33));
		// Li-
		channelUserParameters.put(UserParameters.LI6.getName(),
				new UserParameterImpl(UserParameters.LI6.getName(),
						UserParameters.LI6.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 34));

		/** Step 7 ***/
		// C7
		channelUserParameters.put(UserParameters.C7.getName(),
				new UserParameterImpl(UserParameters.C7.getName(),
						UserParameters.C7.getDescription(), "Off/On", 1f, 1f,
						0f, true, 36));
		// E7
		channelUserParameters.put(UserParameters.E7.getName(),
				new UserParameterImpl(UserParameters.E7.getName(),
						UserParameters.E7.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 37));
		// T7
		channelUserParameters.put(UserParameters.T7.getName(),
				new UserParameterImpl(UserParameters.T7.getName(),
						UserParameters.T7.getDescription(), "s", 0f, 65535f,
						0f, true, 38));
		// Li+
		channelUserParameters.put(UserParameters.L7.getName(),
				new UserParameterImpl(UserParameters.L7.getName(),
						UserParameters.L7.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 39));
		// Li-
		channelUserParameters.put(UserParameters.LI7.getName(),
				new UserParameterImpl(UserParameters.LI7.getName(),
						UserParameters.LI7.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 40));

		/** Step 8 ***/
		// C8
		channelUserParameters.put(UserParameters.C8.getName(),
				new UserParameterImpl(UserParameters.C8.getName(),
						UserParameters.C8.getDescription(), "Off/On", 1f, 1f,
						0f, true, 42));
		// E8
		channelUserParameters.put(UserParameters.E8.getName(),
				new UserParameterImpl(UserParameters.E8.getName(),
						UserParameters.E8.getDescription(), "V", 0.2f,
						this.maxPotential, this.minPotential, true, 43));
		// T8
		channelUserParameters.put(UserParameters.T8.getName(),
				new UserParameterImpl(UserParameters.T8.getName(),
						UserParameters.T8.getDescription(), "s", 0f, 65535f,
						0f, true, 44));
		// Li+
		channelUserParameters.put(UserParameters.L8.getName(),
				new UserParameterImpl(UserParameters.L8.getName(),
						UserParameters.L8.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 45));
		// Li-
		channelUserParameters.put(UserParameters.LI8.getName(),
				new UserParameterImpl(UserParameters.LI8.getName(),
						UserParameters.LI8.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 46));

		/** Step 9 ***/
		// C9
		channelUserParameters.put(UserParameters.C9.getName(),
				new UserParameterImpl(UserParameters.C9.getName(),
						UserParameters.C9.getDescription(), "Off/On", 1f, 1f,
						0f, true, 48));
		// E9
		channelUserParameters.put(UserParameters.E9.getName(),
				new UserParameterImpl(UserParameters.E9.getName(),
						UserParameters.E9.getDescription(), "V", 0.1f,
						this.maxPotential, this.minPotential, true, 49));
		// T9
		channelUserParameters.put(UserParameters.T9.getName(),
				new UserParameterImpl(UserParameters.T9.getName(),
						UserParameters.T9.getDescription(), "s", 0f, 65535f,
						0f, true, 50));
		// Li+
		channelUserParameters.put(UserParameters.L9.getName(),
				new UserParameterImpl(UserParameters.L9.getName(),
						UserParameters.L9.getDescription(), "uA", 2000f,
						this.maxCurrent, this.minCurrent, true, 51));
		// Li-
		channelUserParameters.put(UserParameters.LI9.getName(),
				new UserParameterImpl(UserParameters.LI9.getName(),
						UserParameters.LI9.getDescription(), "uA", -2000f,
						this.maxCurrent, this.minCurrent, true, 52));

		// I current
		channelUserParameters.put(
				UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
						0f, true, 1));

		// Nsteps
		channelUserParameters.put(
				UserParameters.NSTEPS.getName(),
				new UserParameterImpl(UserParameters.NSTEPS.getName(),
						UserParameters.NSTEPS.getDescription(), "-", 1f, 9.0f,
						1f, true, 1));
		// Active cell off
		channelUserParameters.put(UserParameters.ACTIVECELLOFF.getName(),
				new UserParameterImpl(UserParameters.ACTIVECELLOFF.getName(),
						UserParameters.ACTIVECELLOFF.getDescription(), "-",
						1f, 1.0f, 0f, true, 1));
		// Active limits
		channelUserParameters.put(UserParameters.ACTIVELIMITS.getName(),
				new UserParameterImpl(UserParameters.ACTIVELIMITS.getName(),
						UserParameters.ACTIVELIMITS.getDescription(), "-", 1f,
						1.0f, 0f, true, 1));

		// INTER interval
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(), "s", 0.1f,
						1300f, 0.1f, true, 0));
		// NPNT uses the unit "times" and counts from 1 to 65535.
		commonUserParameters.put(UserParameters.NPNT.getName(),
				new UserParameterImpl(UserParameters.NPNT.getName(),
						UserParameters.NPNT.getDescription(), "times", 1f,
						65535f, 1f, true, 2));

		// Only supports D graph
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		// Uses the UStatECL checker, unlike the other builders. The current limits rely on
		// maxCurrent and minCurrent, but only the potential window is passed on here.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.MAD),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStatECLImpl.getInstance(),
				this.maxPotential, this.minPotential);

		// Returns a technic that accepts graph D only.
		return technic;
	}

	/**
	 * Creates and return a COUL technique
	 * 
	 * @return Technic instance of technique
	 */
	private ITechnic createCOULTechnic() throws BusinessException {
		// Has the same layout, values and bounds as createADTechnic. It differs only in its
		// TechniqueID and its graph types.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		/*** Channel parameters ***/
		// E potential and gate of potential
		channelUserParameters.put(UserParameters.E.getName(),
				new UserParameterImpl(UserParameters.E.getName(),
						UserParameters.E.getDescription(), "V", -0.1f,
						this.maxPotential, this.minPotential, true, 0));
		// I current
		channelUserParameters.put(
				UserParameters.CURRENT.getName(),
				new UserParameterImpl(UserParameters.CURRENT.getName(),
						UserParameters.CURRENT.getDescription(), "-", 0.0f,
						9.0f, 0.0f, true, 1));
		// INTER interval
		commonUserParameters.put(UserParameters.INTER.getName(),
				new UserParameterImpl(UserParameters.INTER.getName(),
						UserParameters.INTER.getDescription(), "s", 0.5f,
						1300f, 0.1f, true, 0));

		// T
		commonUserParameters.put(UserParameters.T.getName(),
				new UserParameterImpl(UserParameters.T.getName(),
						UserParameters.T.getDescription(), "s", 90.0f, 8.5E07f,
						1.0f, true, 1));

		// Supports H and D type graphs
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.H, TypeGraphEnum.D };

		// Accepts graphs H and D, the only builder here that offers H. Uses the standard
		// pretreatment map with the UStat300 checker.
		ITechnic technic = new TechnicImpl(this
				.getAvailableTechnics().get(TechnicEnum.COUL),
				this.createPretreatmentParametersWithPotentials(),
				commonUserParameters, channelUserParameters,
				availableTypeGraphs,
				UserParametersCheckerUStat300Impl.getInstance(),
				this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Create the pretreatment parameters map only with potentials, with the
	 * equilibrium time fixed to zero
	 * 
	 * @return map of pretreatment parameters
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {
		// Holds the same five entries as createPretreatmentParametersWithPotentials, with the same
		// indices 0 to 4. The only difference is TEQUIL, set to 0 with both bounds at 0.
		Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();
		// ECOND and EDEP are potentials bounded by the shared window, and TCOND and TDEP are times
		// from 0 to 1300 s. All four start at 0, so by default no step is set in advance.
		pretreatmentParameters.put(UserParameters.ECOND.getName(),
				new UserParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 0));
		pretreatmentParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(), "s", 0.0f,
						1300f, 0f, true, 1));
		pretreatmentParameters.put(UserParameters.EDEP.getName(),
				new UserParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 2));
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(), "s", 0.0f,
						1300f, 0f, true, 3));
		// Giving 0 as both the larger and the smaller bound leaves zero as the only value inside
		// the range for TEQUIL.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(), "s", 0f, 0f,
						0f, true, 4));

		// A new map with new parameter objects is returned on each call, so the technic built for
		// each request has pretreatment entries of its own.
		return pretreatmentParameters;
	}

	/**
	 * Create the pretreatment parameters map only with potentials
	 * 
	 * @return map of pretreatment parameters
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentials() {
		// Used by every builder except the LPR one. Each call creates a new map and new
		// UserParameterImpl objects, so technics built from separate calls do not share
		// pretreatment parameters.
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();
		pretratamientParameters.put(UserParameters.ECOND.getName(),
				new UserParameterImpl(UserParameters.ECOND.getName(),
						UserParameters.ECOND.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 0));
		pretratamientParameters.put(UserParameters.TCOND.getName(),
				new UserParameterImpl(UserParameters.TCOND.getName(),
						UserParameters.TCOND.getDescription(), "s", 0.0f,
						1300f, 0f, true, 1));
		pretratamientParameters.put(UserParameters.EDEP.getName(),
				new UserParameterImpl(UserParameters.EDEP.getName(),
						UserParameters.EDEP.getDescription(), "V", 0.0f,
						this.maxPotential, this.minPotential, true, 2));
		pretratamientParameters.put(UserParameters.TDEP.getName(),
				new UserParameterImpl(UserParameters.TDEP.getName(),
						UserParameters.TDEP.getDescription(), "s", 0.0f,
						1300f, 0f, true, 3));
		// TEQUIL starts at 3 s and may range from 0 to 1300 s, the same bounds as TCOND and TDEP.
		pretratamientParameters.put(UserParameters.TEQUIL.getName(),
				new UserParameterImpl(UserParameters.TEQUIL.getName(),
						UserParameters.TEQUIL.getDescription(), "s", 3.0f,
						1300f, 0f, true, 4));

		// Returns the five pretreatment entries keyed by name, indexed 0 to 4.
		return pretratamientParameters;
	}

}
