/*
 * Builds the parameter model for each measurement technique the factory offers and returns it as
 * an ITechnic. getTechnic rejects null, then a switch sends each TechnicEnum constant to one
 * private create method; a constant with no case raises BusinessException. Each create method
 * fills new UserParameterImpl maps for common settings and, for most techniques, per-channel
 * settings. It then takes a pretreatment map from one of three helpers, lists its graph types and
 * looks up its TechniqueID through getAvailableTechnics before constructing a TechnicImpl. The
 * only state kept between calls is the four constant window fields, so calls need no particular
 * order.
 */
package com.fenlenix.impl.dropview.model.technic.ustatecl;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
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
 * Factory for the techniques offered on the UStatECL. getTechnic builds a new ITechnic on every
 * call, together with fresh parameter maps, its graph types, a parameter checker and the potential
 * window. A returned technique shares no mutable map with any other.
 */
public class TechnicFactoryUStatECLImpl implements ITechnicFactory {

	/**
	 * The current limits are ints, but every use passes them where UserParameterImpl takes floats,
	 * so Java widens them; 20000 converts exactly. The entries built from these fields carry the
	 * unit "uA": IBEGIN, IEND, IVTX1, IVTX2, ICOND, IDEP, MPD's I1..I9 and MAD's L and LI limits.
	 * In MAD the L entries also start at this value, so raising maxCurrent moves both the upper
	 * bound and the starting value of L1..L9.
	 */
	private final int maxCurrent = 20000;
	/**
	 * Mirror of maxCurrent, giving a symmetric window of -20000..20000 uA. MAD's LI1..LI9 start
	 * here, at their own lower bound, and POT's -5 uA default for IBEGIN only fits because this
	 * bound is negative. Unlike the potential window, these two fields are never passed to
	 * TechnicImpl. They reach it only through the parameter entries built from them.
	 */
	private final int minCurrent = -20000;
	/**
	 * Every TechnicImpl built here receives this potential window. Some places write 4.095f /
	 * -4.095f as literals instead of using these fields: COUL's E, and ECOND and EDEP in both
	 * potential pretreatment maps. Changing the window means changing those literals as well.
	 */
	private final float maxPotential = 4.095f;
	/**
	 * minPotential is the last TechnicImpl constructor argument for every technique, placed right
	 * after maxPotential. It is also the lower bound of every potential entry written with the
	 * fields rather than literals. It is the starting value of MPD's LI1..LI9 as well, so those
	 * limits begin at the bottom of the window.
	 */
	private final float minPotential = -4.095f;

	/**
	 * Builds a new HashMap on each call. Callers may change the returned map without affecting
	 * later calls. Every create method calls this once just to look up its own TechniqueID, so one
	 * getTechnic call builds the whole table.
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {

		// Each entry's key and the TechnicEnum inside its TechniqueID name the same constant. The
		// type and subtype pair is set only here, not in the create methods. Adding a technique
		// takes three changes: a put here, a case in getTechnic, and a create method that looks up
		// the new key. The compiler does not tie these three together.
		Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();

		// The first TechniqueID argument is a number fixed per technique, not a map position. The
		// values are not contiguous (18 and 19 are absent), so they cannot be used as
		// array indices.
		technics.put(TechnicEnum.LSV, new TechniqueID(0, TechnicEnum.LSV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		// The voltammetric entries (LSV, CV, SWV, DPV, NPV, NDPV, ACV) are all POTENTIOSTATIC. The
		// create method of each of them puts EBEGIN and CURRENT in a per-channel map.
		technics.put(TechnicEnum.CV, new TechniqueID(1, TechnicEnum.CV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, new TechniqueID(2, TechnicEnum.SWV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, new TechniqueID(3, TechnicEnum.DPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		// The amperometric entries AD, PAD, FA, ZRA, MAD and COUL all offer graph type D in their
		// create methods. D is their only type, except that COUL also offers H.
		technics.put(TechnicEnum.AD, new TechniqueID(4, TechnicEnum.AD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, new TechniqueID(5, TechnicEnum.PAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// The TechnicTypeEnum set here does not decide which pretreatment map a technique
		// receives. POT, LSP, FP, CP and MPD build the current-based pretreatment. PSAG, PSAF and
		// ZCP are also marked GALVANOSTATIC here, yet build a potential-based one, and ZCP's is
		// the variant without TEQUIL. Changing a type in this table changes nothing in the create
		// methods.
		technics.put(TechnicEnum.POT, new TechniqueID(6, TechnicEnum.POT, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ACV, new TechniqueID(7, TechnicEnum.ACV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.FA, new TechniqueID(8, TechnicEnum.FA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PSAG, new TechniqueID(9, TechnicEnum.PSAG, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ZCP, new TechniqueID(10, TechnicEnum.ZCP, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.NPV, new TechniqueID(11, TechnicEnum.NPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.NDPV, new TechniqueID(12, TechnicEnum.NDPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.LSP, new TechniqueID(13, TechnicEnum.LSP, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.FP, new TechniqueID(14, TechnicEnum.FP, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.PSAF, new TechniqueID(15, TechnicEnum.PSAF, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.CP, new TechniqueID(16, TechnicEnum.CP, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.ZRA, new TechniqueID(17, TechnicEnum.ZRA, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));		
		// MAD is marked potentiostatic and MPD galvanostatic, which matches their channel entries.
		// MAD's numbered values are in V with limits in uA, while MPD's numbered values are in uA
		// with limits in V.
		technics.put(TechnicEnum.MAD, new TechniqueID(20, TechnicEnum.MAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.MPD, new TechniqueID(21, TechnicEnum.MPD, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));

		technics.put(TechnicEnum.COUL, new TechniqueID(4, TechnicEnum.COUL, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));

		// Returned without copying, so the caller holds the only reference to this map.
		return technics;
	}

	/**
	 * The result is never null. Every case assigns the return of a create method, each create
	 * method returns the TechnicImpl it has just constructed, and the default branch throws
	 * instead of falling through. Two calls with the same constant give two distinct objects built
	 * from separate maps and separate parameter entries, so editing one does not show in the
	 * other. Any BusinessException a create method raises passes straight to the caller.
	 */
	public ITechnic getTechnic(TechnicEnum technicEnum) throws BusinessException {

		// A switch on a null enum reference throws NullPointerException. This check turns that
		// case into a BusinessException, the exception callers declare.
		if (technicEnum == null) {
			throw new BusinessException("Technic enum null");
		}

		// Each case overwrites this before its break and the default branch throws, so the initial
		// null never reaches the return.
		ITechnic technic = null;

		// An enum switch matches by constant, so the order of the cases has no effect. Every case
		// ends in break, so there is no fall-through from one technique into another.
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

		case MAD:
			technic = createMADTechnic();
			break;

		// COUL uses AD's layout: one potential entry plus CURRENT in the channel map, and INTER
		// with T in the common map, with the same starting values and bounds. It has its own
		// method mainly for its graph types, H and D.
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

		case MPD:
			technic = createMPDTechnic();
			break;

		case PSAF:
			technic = createPSAFTechnic();
			break;

		case PSAG:
			technic = createPSAGTechnic();
			break;

		// Any TechnicEnum constant not listed above ends here, so adding a constant to the enum
		// without a case makes getTechnic throw for it.
		default:
			// name() is the constant's declared identifier and cannot be overridden, so the
			// message shows the same text whatever toString the enum may define.
			throw new BusinessException("The technique name is not valid: " + technicEnum.name());
		}

		return technic;
	}

	/**
	 * LPR's sweep stays close to zero. The defaults run from EBEGIN -0.1 V to EEND 0.1 V, a span
	 * of 0.2 V. With ESTEP at 0.001 V that is 200 steps, and at SRATE 0.001 V/s each step lasts 1
	 * s, so one sweep takes 200 s. Its pretreatment comes from the helper that pins TEQUIL at
	 * 0..0.
	 */
	private ITechnic createLPRTechnic() throws BusinessException {

		// HashMap keeps no insertion order, so the order of the put calls below carries no meaning
		// once the map is built. Only the trailing int differs per entry.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// Every UserParameterImpl here takes name, description and unit, then three floats. The
		// floats are the starting value, the upper bound and the lower bound; maxPotential and
		// minPotential always sit in the last two places. A boolean and an int follow. Each
		// technique sets them independently.
		commonUserParameters.put(UserParameters.CUTOFFOCP.getName(), new UserParameterImpl(UserParameters.CUTOFFOCP.getName(), UserParameters.CUTOFFOCP.getDescription(), "uV/s",
				1f, 1000f, -1f, true, 0));
		// TOCP defaults to 120 s within 5..6550 s. TOCPPRECOND is a separate 0..1300 s time with a
		// 5 s default.
		commonUserParameters.put(UserParameters.TOCP.getName(), new UserParameterImpl(UserParameters.TOCP.getName(), UserParameters.TOCP.getDescription(), "s", 120f, 6550f, 5f,
				true, 1));
		commonUserParameters.put(UserParameters.TOCPPRECOND.getName(), new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
				UserParameters.TOCPPRECOND.getDescription(), "s", 5f, 1300f, 0f, true, 2));

		// Begin and end potentials go in the per-channel map, while step and scan rate go in the
		// common map. Both potentials must stay within minPotential..maxPotential.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.1f,
				maxPotential, minPotential, true, 3));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 4));
		// ESTEP and SRATE both start at their lower bound of 0.001, so a user can only raise them.
		// Their upper bounds, 0.500 V and 500 V/s, match those of LSV and CV, which start higher
		// at 0.002 V and 0.050 V/s.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.001f, 0.500f,
				0.001f, true, 5));
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.001f,
				500f, 0.001f, true, 6));
		// CURRENT starts at 0 within 0..9 and has "-" as its unit. Its trailing int 0 repeats the
		// one given to CUTOFFOCP, but the two entries sit in different maps.
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f,
				0f, true, 0));

		// G appears only here and in LSV and CV. The other voltammetric techniques offer A to D
		// without it.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };

		// Validation here goes through UserParametersCheckerMultiStatImpl; every other technique
		// in this factory passes UserParametersCheckerUStatECLImpl.
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LPR), createPretreatmentParametersWithPotentialsWithoutTequil(), commonUserParameters,
				channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * ZRA has no potential entry of its own. Its common map holds only INTER and T, both in
	 * seconds, and its channel map comes from the shared helper that holds only CURRENT. Its
	 * pretreatment is still the potential map, with TEQUIL defaulting to 3 s.
	 */
	private ITechnic createZRATechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Lower bound is 0.05 s, below the 0.1 s that AD, ZCP, POT and COUL allow for INTER.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 300f,
				0.05f, true, 1));
		// At 85000000 a float has a spacing of 8 between neighbouring values, since 2^26 <=
		// 85000000 < 2^27. Durations near the upper bound are therefore held only to the nearest 8
		// s. 85000000 itself is exact because it divides by 8.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60f, 85000000f, 1f, true, 2));

		// D is the only graph type here, the same single choice that AD, FA, PAD and MAD offer.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		// ZRA gets only the CURRENT channel entry from createChannelUserParameters, and has no
		// per-channel potential.
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ZRA), createPretreatmentParametersWithPotentials(), commonUserParameters,
				createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * CP sweeps current rather than potential. IBEGIN (0.5 uA), IVTX1 (1 uA) and IVTX2 (0 uA) all
	 * go in the common map, because CP has no channel map. The default ISTEP of 0.01 uA and SRATE
	 * of 0.1 uA/s give 0.01 / 0.1 = 0.1 s per step. The three currents are bounded only by the int
	 * current window, widened to float.
	 */
	private ITechnic createCPTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0.5f,
				maxCurrent, minCurrent, true, 0));
		commonUserParameters.put(UserParameters.IVTX1.getName(), new UserParameterImpl(UserParameters.IVTX1.getName(), UserParameters.IVTX1.getDescription(), "uA", 1f, maxCurrent,
				minCurrent, true, 1));
		commonUserParameters.put(UserParameters.IVTX2.getName(), new UserParameterImpl(UserParameters.IVTX2.getName(), UserParameters.IVTX2.getDescription(), "uA", 0f, maxCurrent,
				minCurrent, true, 2));
		// ISTEP's upper bound of 10000 uA is half of maxCurrent, but it is written as a literal,
		// so it stays at 10000 if the current window changes. LSP uses the same literal bound.
		commonUserParameters.put(UserParameters.ISTEP.getName(), new UserParameterImpl(UserParameters.ISTEP.getName(), UserParameters.ISTEP.getDescription(), "uA", 0.01f, 10000f,
				0.001f, true, 3));
		// Scan rate is in uA/s here, as currents are swept. The potential sweeps use V/s under the
		// same SRATE name.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "uA/s", 0.1f, 500000f,
				0.001f, true, 4));
		// CP allows at most 100 scans, while the other scanning techniques allow up to 65535.
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 100f, 1f,
				true, 5));

		// CP and LSP are the only techniques here that list B before A. They offer the same four
		// types as the potential sweeps, only in a different order.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D };

		// Galvanostatic techniques here take no per-channel parameters, so an empty map is passed.
		// CP, LSP, FP, POT, ZCP, PSAF and PSAG all do this, each with its own new instance.
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CP), createPretreatmentParametersWithCurrents(), commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * PSAF takes a potential limit ELIM, 1 V by default within the full window, and TMAX from 0.3
	 * s to 1300 s with a 10 s default. Its channel map is empty. Its pretreatment is the potential
	 * map, with TDEP and TEQUIL replaced below.
	 */
	private ITechnic createPSAFTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.ELIM.getName(), new UserParameterImpl(UserParameters.ELIM.getName(), UserParameters.ELIM.getDescription(), "V", 1f, maxPotential,
				minPotential, true, 0));
		commonUserParameters.put(UserParameters.TMAX.getName(), new UserParameterImpl(UserParameters.TMAX.getName(), UserParameters.TMAX.getDescription(), "s", 10f, 1300f, 0.3f,
				true, 1));

		// C is the only graph type here, as for FP, ZCP, POT, PSAG and MPD.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		// createPretreatmentParametersWithPotentials already holds TDEP and TEQUIL under these
		// same names. Map.put replaces those entries, so PSAF ends up with TDEP limited to 1..1300
		// s and TEQUIL defaulting to 0 s. The shared defaults of 0 s and 3 s do not apply here.
		// Each call returns a new map, so this change reaches no other technique.
		Map<String, IParameter> preTreatmentUserParameters = createPretreatmentParametersWithPotentials();
		// The replacement keeps trailing int 3, the value the replaced TDEP had, and the TEQUIL
		// below keeps 4, so only the three floats change. The new TDEP has the same value, 1 s, as
		// its starting value and its lower bound.
		preTreatmentUserParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 1f, 1300f, 1f,
				true, 3));
		preTreatmentUserParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0f,
				1300f, 0f, true, 4));

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PSAF), preTreatmentUserParameters, commonUserParameters, new HashMap<String, IParameter>(),
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * FP's only current setting is IBEGIN, 0 uA by default within the full current window. Its
	 * other two settings are INTER in ms and T in s. Like CP, LSP and POT, it takes the current
	 * pretreatment map and a new empty channel map.
	 */
	private ITechnic createFPTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0f,
				maxCurrent, minCurrent, true, 0));
		// INTER is in ms for FP, while ZRA, ZCP, POT, AD, COUL, MAD and MPD use s. The same
		// parameter name carries different units depending on the technique.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "ms", 10f, 1300f, 1f,
				true, 1));
		// T's lower bound of 0.1 s is the smallest of any T entry here. FA, ZRA, ZCP, POT, AD,
		// COUL and PAD all set it to 1 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 5f, 1300f, 0.1f, true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.FP), createPretreatmentParametersWithCurrents(), commonUserParameters, new HashMap<String, IParameter>(),
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * NDPV's default sweep runs from EBEGIN 0 V to EEND 0.5 V with ESTEP at 0.005 V, which is 0.5
	 * / 0.005 = 100 steps. EBASE (0 V) and EPULS (0.01 V) sit in the common map, so every channel
	 * shares them, while the begin and end potentials are set per channel.
	 */
	private ITechnic createNDPVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0f, maxPotential,
				minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.5f, maxPotential,
				minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 2));

		// The upper bound of 2.0475 V equals maxPotential / 2 (4.095 / 2). It is written as a
		// literal, so it does not follow a change to maxPotential.
		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.005f, 2.0475f,
				0.001f, true, 0));
		// TINT defaults to 50 ms and TPULS to 10 ms. Both are in ms with a 1 ms lower bound.
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 50f, 1300f, 1f,
				true, 1));
		commonUserParameters.put(UserParameters.EBASE.getName(), new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", 0f, maxPotential,
				minPotential, true, 2));
		// The same half-window literal bounds the pulse height, so the bound on EPULS stays at
		// 2.0475 V even if maxPotential is changed.
		commonUserParameters.put(UserParameters.EPULS.getName(), new UserParameterImpl(UserParameters.EPULS.getName(), UserParameters.EPULS.getDescription(), "V", 0.01f, 2.0475f,
				0.001f, true, 3));
		commonUserParameters.put(UserParameters.TPULS.getName(), new UserParameterImpl(UserParameters.TPULS.getName(), UserParameters.TPULS.getDescription(), "ms", 10f, 1300f, 1f,
				true, 4));
		// TMOD's upper bound here is 1200 ms; every other TMOD and TINT in this factory goes up to
		// 1300 ms.
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 10f, 1200f, 1f,
				true, 5));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 6));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NDPV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * NPV uses NDPV's channel layout and the same begin and end defaults, but has no EPULS or
	 * TPULS. Its ESTEP of 0.01 V gives 0.5 / 0.01 = 50 steps from 0 V to 0.5 V. ESTEP's upper
	 * bound reuses the 2.0475 V literal seen in NDPV.
	 */
	private ITechnic createNPVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0f, maxPotential,
				minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.5f, maxPotential,
				minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 2));

		commonUserParameters.put(UserParameters.ESTEP
				.getName(),
				new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.01f, 2.0475f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.EBASE.getName(),
				new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", 0f, maxPotential, minPotential, true, 1));
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 50f, 1300f, 1f,
				true, 2));
		// TMOD starts at 25 ms here, against NDPV's 10 ms, and its upper bound is 1300 ms rather
		// than NDPV's 1200. TINT keeps the 50 ms default that both techniques share.
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 25f, 1300f, 1f,
				true, 3));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 4));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.NPV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * ZCP has the same INTER and T entries as POT, with the same 0.5 s and 60 s defaults and the
	 * same bounds, but it has no IBEGIN. Its pretreatment is the potential helper that fixes
	 * TEQUIL at zero, whereas POT's is the current map.
	 */
	private ITechnic createZCPTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300f, 0.1f,
				true, 0));
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60f, 85000000f, 1f, true, 1));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ZCP), createPretreatmentParametersWithPotentialsWithoutTequil(), commonUserParameters,
				new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * PSAG builds PSAF's entries plus SCUR in uA. SCUR takes trailing int 1, which moves TMAX to
	 * 2. PSAG repeats PSAF's TDEP and TEQUIL replacement, and after construction it also sets both
	 * values on the built technique.
	 */
	private ITechnic createPSAGTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.ELIM.getName(), new UserParameterImpl(UserParameters.ELIM.getName(), UserParameters.ELIM.getDescription(), "V", 1f, maxPotential,
				minPotential, true, 0));
		// SCUR starts at 10 uA with a lower bound of 0, so unlike IBEGIN it takes no negative
		// value. Its upper bound is a literal rather than maxCurrent.
		commonUserParameters.put(UserParameters.SCUR.getName(), new UserParameterImpl(UserParameters.SCUR.getName(), UserParameters.SCUR.getDescription(), "uA", 10f, 40949.996f,
				0f, true, 1));
		commonUserParameters.put(UserParameters.TMAX.getName(), new UserParameterImpl(UserParameters.TMAX.getName(), UserParameters.TMAX.getDescription(), "s", 10f, 1300f, 0.3f,
				true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		// As in PSAF, the TDEP and TEQUIL entries put below replace the ones from the shared
		// pretreatment map. They change TDEP's lower bound to 1 s and TEQUIL's default to 0 s.
		Map<String, IParameter> preTreatmentUserParameters = createPretreatmentParametersWithPotentials();
		preTreatmentUserParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 1f, 1300f, 1f,
				true, 3));
		preTreatmentUserParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0f,
				1300f, 0f, true, 4));

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PSAG), preTreatmentUserParameters, commonUserParameters, new HashMap<String, IParameter>(),
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);
		
		((TechnicImpl)technic).setPretreatmentUserParameter(UserParameters.TDEP.getName(), 1f);
		((TechnicImpl)technic).setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), 0f);

		// The two setPretreatmentUserParameter calls above act on the constructed object, which is
		// why they cast to TechnicImpl; the cast holds because the object was created as one on
		// the line before. They set TDEP to 1 and TEQUIL to 0, the same numbers the replacement
		// entries start with. PSAF makes no such calls.
		return technic;
	}

	/**
	 * FA sets one potential, E, per channel (0 V by default). It keeps INTER in ms and T in s in
	 * the common map, and uses the standard potential pretreatment.
	 */
	private ITechnic createFATechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", 0f, maxPotential, minPotential,
				true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 1));

		// INTER is in ms here (10..1300) and T in s, so a value of 10 means 10 ms, not 10 s.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "ms", 10f, 1300f, 1f,
				true, 1));
		// T is capped at 1300 s here, far below the 85000000 s allowed by AD, ZRA, ZCP, POT and
		// COUL.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 5f, 1300f, 1f, true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.FA), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * ACV's common map starts its trailing ints at 2, after EBEGIN's 0 and EEND's 1 in the channel
	 * map. TMOD and FREQ both carry 4, and CURRENT repeats EBEGIN's 0.
	 */
	private ITechnic createACVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.008f, 0.500f,
				0.001f, true, 2));
		// EAMP is in Vrms here, while SWV gives its EAMP in V. ACV's default of 0.1 is fifty times
		// SWV's 0.002.
		commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(), UserParameters.EAMP.getDescription(), "Vrms", 0.1f, 0.250f,
				0.001f, true, 3));
		commonUserParameters.put(UserParameters.TMOD.getName(), new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 160f, 1300f, 1f,
				true, 4));
		// FREQ may only be 50..250 Hz here, narrower than SWV's 20..400 Hz. Its lower bound is 2
		// Hz while the starting value is 50.
		commonUserParameters.put(UserParameters.FREQ.getName(), new UserParameterImpl(UserParameters.FREQ.getName(), UserParameters.FREQ.getDescription(), "Hz", 50f, 250f, 2f,
				true, 4));

		// TINT defaults to 560 ms, and TMOD, above, to 160 ms.
		commonUserParameters.put(UserParameters.TINT.getName(), new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 560f, 1300f, 0.1f,
				true, 5));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 6));

		// ACV's default sweep runs from -0.9 V to -0.2 V, 0.7 V in all. At ESTEP 0.008 V that is
		// 87.5 steps, so the last step does not land exactly on EEND.
		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.9f,
				maxPotential, minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", -0.2f,
				maxPotential, minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 0));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.ACV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * LSP sweeps current from IBEGIN 0 uA to IEND 0.5 uA. With ISTEP at 0.005 uA that is 100
	 * steps, and at SRATE 0.2 uA/s each step lasts 0.005 / 0.2 = 0.025 s, so the sweep takes 2.5
	 * s.
	 */
	private ITechnic createLSPTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0f,
				maxCurrent, minCurrent, true, 0));
		commonUserParameters.put(UserParameters.IEND.getName(), new UserParameterImpl(UserParameters.IEND.getName(), UserParameters.IEND.getDescription(), "uA", 0.5f, maxCurrent,
				minCurrent, true, 1));
		commonUserParameters.put(UserParameters.ISTEP.getName(), new UserParameterImpl(UserParameters.ISTEP.getName(), UserParameters.ISTEP.getDescription(), "uA", 0.005f, 10000f,
				0.001f, true, 2));
		// Same uA/s unit as CP. The upper bound is 5000000 uA/s, ten times CP's.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "uA/s", 0.200f, 5000000f,
				0.001f, true, 3));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 4));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSP), createPretreatmentParametersWithCurrents(), commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * POT has a single current setting, IBEGIN, plus INTER and T in seconds. It uses the current
	 * pretreatment and an empty channel map.
	 */
	private ITechnic createPOTTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// The starting current defaults to -5 uA. Negative currents are allowed down to
		// minCurrent.
		commonUserParameters.put(UserParameters.IBEGIN.getName(), new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", -5.0f,
				maxCurrent, minCurrent, true, 0));
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300f, 0.1f,
				true, 1));
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60f, 85000000f, 1f, true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.POT), createPretreatmentParametersWithCurrents(), commonUserParameters, new HashMap<String, IParameter>(),
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * PAD keeps one channel entry EI (V) and puts five pairs, E1/T1 .. E5/T5 in V and s, in the
	 * common map. MAD does the reverse and puts its numbered entries in the channel map, under the
	 * same key names.
	 */
	private ITechnic createPADTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EI.getName(), new UserParameterImpl(UserParameters.EI.getName(), UserParameters.EI.getDescription(), "V", -0.1f, maxPotential,
				minPotential, true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 1));

		commonUserParameters.put(UserParameters.E1.getName(), new UserParameterImpl(UserParameters.E1.getName(), UserParameters.E1.getDescription(), "V", 0.4f, maxPotential,
				minPotential, true, 0));
		// Each of T1..T5 may be 0 up to 1.3 s. TI alone has a non-zero lower bound of 0.01 s.
		commonUserParameters.put(UserParameters.T1.getName(), new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 0.1f, 1.3f, 0f, true, 1));
		commonUserParameters.put(UserParameters.E2.getName(), new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", -0.2f, maxPotential,
				minPotential, true, 2));
		// The defaults alternate between 0.4 V and -0.2 V for E1..E5, and between 0.1 s and 0.2 s
		// for T1..T5. The five times therefore add up to 0.7 s, and at their 1.3 s maximum they
		// add up to 6.5 s.
		commonUserParameters.put(UserParameters.T2.getName(), new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0.2f, 1.3f, 0f, true, 3));
		commonUserParameters.put(UserParameters.E3.getName(), new UserParameterImpl(UserParameters.E3.getName(), UserParameters.E3.getDescription(), "V", 0.4f, maxPotential,
				minPotential, true, 4));
		commonUserParameters.put(UserParameters.T3.getName(), new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0.1f, 1.3f, 0f, true, 5));
		commonUserParameters.put(UserParameters.E4.getName(), new UserParameterImpl(UserParameters.E4.getName(), UserParameters.E4.getDescription(), "V", -0.2f, maxPotential,
				minPotential, true, 6));
		commonUserParameters.put(UserParameters.T4.getName(), new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0.2f, 1.3f, 0f, true, 7));
		commonUserParameters.put(UserParameters.E5.getName(), new UserParameterImpl(UserParameters.E5.getName(), UserParameters.E5.getDescription(), "V", 0.4f, maxPotential,
				minPotential, true, 8));
		commonUserParameters.put(UserParameters.T5.getName(), new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0.1f, 1.3f, 0f, true, 9));
		commonUserParameters.put(UserParameters.TI.getName(), new UserParameterImpl(UserParameters.TI.getName(), UserParameters.TI.getDescription(), "s", 0.3f, 1.3f, 0.01f, true, 10));
		// PAD's total time tops out at 85000 s, while AD, ZRA, ZCP, POT and COUL allow 85000000 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90f, 85000f, 1f, true, 11));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.PAD), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * AD has COUL's layout and the same starting values. The differences are COUL's literal
	 * potential bounds and its graph types.
	 */
	private ITechnic createADTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", -0.1f, maxPotential,
				minPotential, true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 1));

		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300f, 0.1f,
				true, 0));
		// The 90 s default for T matches COUL's and PAD's, while ZRA, ZCP and POT start T at 60 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90f, 85000000f, 1f, true, 1));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.AD), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * DPV sweeps downward by default, from EBEGIN 0.45 V to EEND -0.15 V. The 0.6 V span at an
	 * ESTEP of 0.004 V is 150 steps, and at the 0.1 s per step worked out below, the sweep takes
	 * 15 s.
	 */
	private ITechnic createDPVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.450f,
				maxPotential, minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", -0.150f,
				maxPotential, minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 2));

		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.004f, 0.500f,
				0.001f, true, 0));
		// EPULS starts at 0.002 V and may reach 0.250 V, which is half of ESTEP's 0.500 V upper
		// bound.
		commonUserParameters.put(UserParameters.EPULS.getName(), new UserParameterImpl(UserParameters.EPULS.getName(), UserParameters.EPULS.getDescription(), "V", 0.002f, 0.250f,
				0.001f, true, 1));
		commonUserParameters.put(UserParameters.TPULS.getName(), new UserParameterImpl(UserParameters.TPULS.getName(), UserParameters.TPULS.getDescription(), "ms", 10f, 1300f, 1f,
				true, 2));
		// With the defaults, ESTEP / SRATE = 0.004 V / 0.04 V/s = 0.1 s per step. Within that
		// period the 10 ms TPULS pulse is applied.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.04f, 500f,
				0.001f, true, 3));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 4));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.DPV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * SWV has DPV's default potentials, 0.45 V down to -0.15 V, but steps by 0.005 V, so the sweep
	 * is 0.6 / 0.005 = 120 steps. It offers the same graph types as DPV.
	 */
	private ITechnic createSWVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.450f,
				maxPotential, minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", -0.150f,
				maxPotential, minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 2));

		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.005f, 0.500f,
				0.001f, true, 0));
		// EAMP here is in V with a 0.002 V default and a range of 0.001 V to 0.250 V. ACV's EAMP
		// uses Vrms instead.
		commonUserParameters.put(UserParameters.EAMP.getName(), new UserParameterImpl(UserParameters.EAMP.getName(), UserParameters.EAMP.getDescription(), "V", 0.002f, 0.250f,
				0.001f, true, 1));
		// The default 20 Hz gives a 50 ms period. The upper bound of 400 Hz shortens it to 2.5 ms.
		commonUserParameters.put(UserParameters.FREQ.getName(), new UserParameterImpl(UserParameters.FREQ.getName(), UserParameters.FREQ.getDescription(), "Hz", 20f, 400f, 1f,
				true, 2));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 3));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.SWV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * CV puts two vertex potentials in the channel map, so each channel has its own EBEGIN, EVTX1
	 * and EVTX2, while ESTEP, SRATE and NSCANS are shared. At 36 s per default scan, the NSCANS
	 * maximum of 65535 amounts to 2359260 s.
	 */
	private ITechnic createCVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 0));
		channelUserParameters.put(UserParameters.EVTX1.getName(), new UserParameterImpl(UserParameters.EVTX1.getName(), UserParameters.EVTX1.getDescription(), "V", 0.9f, maxPotential,
				minPotential, true, 1));
		channelUserParameters.put(UserParameters.EVTX2.getName(), new UserParameterImpl(UserParameters.EVTX2.getName(), UserParameters.EVTX2.getDescription(), "V", -0.1f, maxPotential,
				minPotential, true, 2));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 3));

		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.002f, 0.500f,
				0.001f, true, 0));
		// CV uses the same ESTEP and SRATE defaults as LSV, so one step lasts 0.04 s. The default
		// path 0.1 -> 0.9 -> -0.1 V covers 0.8 + 1.0 = 1.8 V, which is 36 s per scan.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.050f, 500f,
				0.001f, true, 1));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 2));

		// CV offers the same five graph types as LSV and LPR, G included.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.CV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * LSV is the simplest potential sweep. Its channel map holds only EBEGIN, EEND and CURRENT,
	 * and its common map only ESTEP, SRATE and NSCANS.
	 */
	private ITechnic createLSVTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.ESTEP.getName(), new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.002f, 0.500f,
				0.001f, true, 0));
		// At the defaults one potential step lasts ESTEP / SRATE = 0.002 V / 0.050 V/s = 0.04 s.
		// Scanning from EBEGIN 0.1 V to EEND 0.9 V then takes 0.8 / 0.05 = 16 s, which is 400
		// steps.
		commonUserParameters.put(UserParameters.SRATE.getName(), new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.050f, 500f,
				0.001f, true, 1));
		commonUserParameters.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1f, 65535f, 1f,
				true, 2));

		channelUserParameters.put(UserParameters.EBEGIN.getName(), new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.100f,
				maxPotential, minPotential, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.900f,
				maxPotential, minPotential, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.LSV), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	/**
	 * MAD builds 45 numbered channel entries, five for each of nine blocks, plus CURRENT, NSTEPS,
	 * ACTIVECELLOFF and ACTIVELIMITS. Its common map holds only INTER and NPNT.
	 */
	private ITechnic createMADTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// MAD defines nine step blocks, 1 to 9. Each block has an on/off flag C, a potential E, a
		// duration T, an upper limit L and a lower limit LI. The trailing int runs up by 6 per
		// block while five entries are added, so 5, 11, 17 ... 53 are never used here.
		channelUserParameters.put(UserParameters.C1.getName(), new UserParameterImpl(UserParameters.C1.getName(), UserParameters.C1.getDescription(), "Off/On", 1f, 1f, 0f, true,
				0));
		// The E defaults alternate between 0.1 V in odd-numbered blocks and 0.2 V in even-numbered
		// ones. Every E accepts the full potential window.
		channelUserParameters.put(UserParameters.E1.getName(), new UserParameterImpl(UserParameters.E1.getName(), UserParameters.E1.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 1));
		// Only T1 has a lower bound of 1 s. T2..T9 may be 0.
		channelUserParameters.put(UserParameters.T1.getName(), new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 1f, 65535f, 0, true, 2));
		// Each L starts at maxCurrent and each LI at minCurrent. A block's limits therefore start
		// at the full -20000..20000 uA window.
		channelUserParameters.put(UserParameters.L1.getName(), new UserParameterImpl(UserParameters.L1.getName(), UserParameters.L1.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 3));
		channelUserParameters.put(UserParameters.LI1.getName(), new UserParameterImpl(UserParameters.LI1.getName(), UserParameters.LI1.getDescription(), "uA", minCurrent, maxCurrent,
				minCurrent, true, 4));

		// Every C entry starts at 1 within 0..1 under the "Off/On" unit, so all nine blocks start
		// at 1, while NSTEPS starts at 1 as well.
		channelUserParameters.put(UserParameters.C2.getName(), new UserParameterImpl(UserParameters.C2.getName(), UserParameters.C2.getDescription(), "Off/On", 1f, 1f, 0f, true,
				6));
		channelUserParameters.put(UserParameters.E2.getName(), new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", 0.2f, maxPotential,
				minPotential, true, 7));
		// T2..T9 start at 0 s and may stay there, since their lower bound is also 0. That 0 is an
		// int literal, widened to float.
		channelUserParameters.put(UserParameters.T2.getName(), new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0f, 65535f, 0, true, 8));
		channelUserParameters.put(UserParameters.L2.getName(), new UserParameterImpl(UserParameters.L2.getName(), UserParameters.L2.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 9));
		channelUserParameters.put(UserParameters.LI2.getName(), new UserParameterImpl(UserParameters.LI2.getName(), UserParameters.LI2.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 10));

		channelUserParameters.put(UserParameters.C3.getName(), new UserParameterImpl(UserParameters.C3.getName(), UserParameters.C3.getDescription(), "Off/On", 1f, 1f, 0f, true,
				12));
		channelUserParameters.put(UserParameters.E3.getName(), new UserParameterImpl(UserParameters.E3.getName(), UserParameters.E3.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 13));
		channelUserParameters.put(UserParameters.T3.getName(), new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0f, 65535f, 0, true, 14));
		channelUserParameters.put(UserParameters.L3.getName(), new UserParameterImpl(UserParameters.L3.getName(), UserParameters.L3.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 15));
		channelUserParameters.put(UserParameters.LI3.getName(), new UserParameterImpl(UserParameters.LI3.getName(), UserParameters.LI3.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 16));

		channelUserParameters.put(UserParameters.C4.getName(), new UserParameterImpl(UserParameters.C4.getName(), UserParameters.C4.getDescription(), "Off/On", 1f, 1f, 0f, true,
				18));
		channelUserParameters.put(UserParameters.E4.getName(), new UserParameterImpl(UserParameters.E4.getName(), UserParameters.E4.getDescription(), "V", 0.2f, maxPotential,
				minPotential, true, 19));
		channelUserParameters.put(UserParameters.T4.getName(), new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0f, 65535f, 0, true, 20));
		channelUserParameters.put(UserParameters.L4.getName(), new UserParameterImpl(UserParameters.L4.getName(), UserParameters.L4.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 21));
		channelUserParameters.put(UserParameters.LI4.getName(), new UserParameterImpl(UserParameters.LI4.getName(), UserParameters.LI4.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 22));

		channelUserParameters.put(UserParameters.C5.getName(), new UserParameterImpl(UserParameters.C5.getName(), UserParameters.C5.getDescription(), "Off/On", 1f, 1f, 0f, true,
				24));
		channelUserParameters.put(UserParameters.E5.getName(), new UserParameterImpl(UserParameters.E5.getName(), UserParameters.E5.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 25));
		channelUserParameters.put(UserParameters.T5.getName(), new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0f, 65535f, 0, true, 26));
		channelUserParameters.put(UserParameters.L5.getName(), new UserParameterImpl(UserParameters.L5.getName(), UserParameters.L5.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 27));
		channelUserParameters.put(UserParameters.LI5.getName(), new UserParameterImpl(UserParameters.LI5.getName(), UserParameters.LI5.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 28));

		channelUserParameters.put(UserParameters.C6.getName(), new UserParameterImpl(UserParameters.C6.getName(), UserParameters.C6.getDescription(), "Off/On", 1f, 1f, 0f, true,
				30));
		channelUserParameters.put(UserParameters.E6.getName(), new UserParameterImpl(UserParameters.E6.getName(), UserParameters.E6.getDescription(), "V", 0.2f, maxPotential,
				minPotential, true, 31));
		channelUserParameters.put(UserParameters.T6.getName(), new UserParameterImpl(UserParameters.T6.getName(), UserParameters.T6.getDescription(), "s", 0f, 65535f, 0, true, 32));
		channelUserParameters.put(UserParameters.L6.getName(), new UserParameterImpl(UserParameters.L6.getName(), UserParameters.L6.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 33));
		channelUserParameters.put(UserParameters.LI6.getName(), new UserParameterImpl(UserParameters.LI6.getName(), UserParameters.LI6.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 34));

		channelUserParameters.put(UserParameters.C7.getName(), new UserParameterImpl(UserParameters.C7.getName(), UserParameters.C7.getDescription(), "Off/On", 1f, 1f, 0f, true,
				36));
		channelUserParameters.put(UserParameters.E7.getName(), new UserParameterImpl(UserParameters.E7.getName(), UserParameters.E7.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 37));
		channelUserParameters.put(UserParameters.T7.getName(), new UserParameterImpl(UserParameters.T7.getName(), UserParameters.T7.getDescription(), "s", 0f, 65535f, 0, true, 38));
		channelUserParameters.put(UserParameters.L7.getName(), new UserParameterImpl(UserParameters.L7.getName(), UserParameters.L7.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 39));
		channelUserParameters.put(UserParameters.LI7.getName(), new UserParameterImpl(UserParameters.LI7.getName(), UserParameters.LI7.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 40));

		channelUserParameters.put(UserParameters.C8.getName(), new UserParameterImpl(UserParameters.C8.getName(), UserParameters.C8.getDescription(), "Off/On", 1f, 1f, 0f, true,
				42));
		channelUserParameters.put(UserParameters.E8.getName(), new UserParameterImpl(UserParameters.E8.getName(), UserParameters.E8.getDescription(), "V", 0.2f, maxPotential,
				minPotential, true, 43));
		channelUserParameters.put(UserParameters.T8.getName(), new UserParameterImpl(UserParameters.T8.getName(), UserParameters.T8.getDescription(), "s", 0f, 65535f, 0, true, 44));
		channelUserParameters.put(UserParameters.L8.getName(), new UserParameterImpl(UserParameters.L8.getName(), UserParameters.L8.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 45));
		channelUserParameters.put(UserParameters.LI8.getName(), new UserParameterImpl(UserParameters.LI8.getName(), UserParameters.LI8.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 46));

		channelUserParameters.put(UserParameters.C9.getName(), new UserParameterImpl(UserParameters.C9.getName(), UserParameters.C9.getDescription(), "Off/On", 1f, 1f, 0f, true,
				48));
		channelUserParameters.put(UserParameters.E9.getName(), new UserParameterImpl(UserParameters.E9.getName(), UserParameters.E9.getDescription(), "V", 0.1f, maxPotential,
				minPotential, true, 49));
		channelUserParameters.put(UserParameters.T9.getName(), new UserParameterImpl(UserParameters.T9.getName(), UserParameters.T9.getDescription(), "s", 0f, 65535f, 0, true, 50));
		channelUserParameters.put(UserParameters.L9.getName(), new UserParameterImpl(UserParameters.L9.getName(), UserParameters.L9.getDescription(), "uA", maxCurrent, maxCurrent,
				minCurrent, true, 51));
		channelUserParameters.put(UserParameters.LI9.getName(), new UserParameterImpl(UserParameters.LI9.getName(), UserParameters.LI9.getDescription(), "uA", minCurrent,
				maxCurrent, minCurrent, true, 52));

		// These four share the trailing int 1 with E1. NSTEPS ranges 1..9, matching the nine step
		// blocks above.
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 1));
		channelUserParameters.put(UserParameters.NSTEPS.getName(), new UserParameterImpl(UserParameters.NSTEPS.getName(), UserParameters.NSTEPS.getDescription(), "-", 1f, 9f, 1f,
				true, 1));
		channelUserParameters.put(UserParameters.ACTIVECELLOFF.getName(), new UserParameterImpl(UserParameters.ACTIVECELLOFF.getName(),
				UserParameters.ACTIVECELLOFF.getDescription(), "-", 1f, 1f, 0f, true, 1));
		channelUserParameters.put(UserParameters.ACTIVELIMITS.getName(), new UserParameterImpl(UserParameters.ACTIVELIMITS.getName(),
				UserParameters.ACTIVELIMITS.getDescription(), "-", 1f, 1f, 0f, true, 1));

		// INTER starts at its own lower bound of 0.1 s. The other INTER entries in seconds, apart
		// from MPD's, default to 0.5 s.
		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.1f, 1300f, 0.1f,
				true, 0));
		// NPNT takes trailing int 2 and INTER has 0, so no entry in this common map uses 1.
		commonUserParameters.put(UserParameters.NPNT.getName(), new UserParameterImpl(UserParameters.NPNT.getName(), UserParameters.NPNT.getDescription(), "times", 1f, 65535f, 1f,
				true, 2));

		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.MAD), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	private ITechnic createMPDTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.C1.getName(), new UserParameterImpl(UserParameters.C1.getName(), UserParameters.C1.getDescription(), "Off/On", 1f, 1f, 0f, true,
				0));
		// MPD mirrors MAD, but it applies currents I1..I9 in uA and limits L/LI in V. Each L
		// starts at maxPotential and each LI at minPotential.
		channelUserParameters.put(UserParameters.I1.getName(), new UserParameterImpl(UserParameters.I1.getName(), UserParameters.I1.getDescription(), "uA", 100f, maxCurrent,
				minCurrent, true, 1));
		channelUserParameters.put(UserParameters.T1.getName(), new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 1f, 65535f, 0, true, 2));
		channelUserParameters.put(UserParameters.L1.getName(), new UserParameterImpl(UserParameters.L1.getName(), UserParameters.L1.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 3));
		channelUserParameters.put(UserParameters.LI1.getName(), new UserParameterImpl(UserParameters.LI1.getName(), UserParameters.LI1.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 4));

		channelUserParameters.put(UserParameters.C2.getName(), new UserParameterImpl(UserParameters.C2.getName(), UserParameters.C2.getDescription(), "Off/On", 1f, 1f, 0f, true,
				6));
		channelUserParameters.put(UserParameters.I2.getName(), new UserParameterImpl(UserParameters.I2.getName(), UserParameters.I2.getDescription(), "uA", 200f, maxCurrent,
				minCurrent, true, 7));
		channelUserParameters.put(UserParameters.T2.getName(), new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0f, 65535f, 0, true, 8));
		channelUserParameters.put(UserParameters.L2.getName(), new UserParameterImpl(UserParameters.L2.getName(), UserParameters.L2.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 9));
		channelUserParameters.put(UserParameters.LI2.getName(), new UserParameterImpl(UserParameters.LI2.getName(), UserParameters.LI2.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 10));

		channelUserParameters.put(UserParameters.C3.getName(), new UserParameterImpl(UserParameters.C3.getName(), UserParameters.C3.getDescription(), "Off/On", 1f, 1f, 0f, true,
				12));
		channelUserParameters.put(UserParameters.I3.getName(), new UserParameterImpl(UserParameters.I3.getName(), UserParameters.I3.getDescription(), "uA", 100f, maxCurrent,
				minCurrent, true, 13));
		channelUserParameters.put(UserParameters.T3.getName(), new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0f, 65535f, 0, true, 14));
		channelUserParameters.put(UserParameters.L3.getName(), new UserParameterImpl(UserParameters.L3.getName(), UserParameters.L3.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 15));
		channelUserParameters.put(UserParameters.LI3.getName(), new UserParameterImpl(UserParameters.LI3.getName(), UserParameters.LI3.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 16));

		channelUserParameters.put(UserParameters.C4.getName(), new UserParameterImpl(UserParameters.C4.getName(), UserParameters.C4.getDescription(), "Off/On", 1f, 1f, 0f, true,
				18));
		channelUserParameters.put(UserParameters.I4.getName(), new UserParameterImpl(UserParameters.I4.getName(), UserParameters.I4.getDescription(), "uA", 200f, maxCurrent,
				minCurrent, true, 19));
		channelUserParameters.put(UserParameters.T4.getName(), new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0f, 65535f, 0, true, 20));
		channelUserParameters.put(UserParameters.L4.getName(), new UserParameterImpl(UserParameters.L4.getName(), UserParameters.L4.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 21));
		channelUserParameters.put(UserParameters.LI4.getName(), new UserParameterImpl(UserParameters.LI4.getName(), UserParameters.LI4.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 22));

		channelUserParameters.put(UserParameters.C5.getName(), new UserParameterImpl(UserParameters.C5.getName(), UserParameters.C5.getDescription(), "Off/On", 1f, 1f, 0f, true,
				24));
		channelUserParameters.put(UserParameters.I5.getName(), new UserParameterImpl(UserParameters.I5.getName(), UserParameters.I5.getDescription(), "uA", 100f, maxCurrent,
				minCurrent, true, 25));
		channelUserParameters.put(UserParameters.T5.getName(), new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0f, 65535f, 0, true, 26));
		channelUserParameters.put(UserParameters.L5.getName(), new UserParameterImpl(UserParameters.L5.getName(), UserParameters.L5.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 27));
		channelUserParameters.put(UserParameters.LI5.getName(), new UserParameterImpl(UserParameters.LI5.getName(), UserParameters.LI5.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 28));

		channelUserParameters.put(UserParameters.C6.getName(), new UserParameterImpl(UserParameters.C6.getName(), UserParameters.C6.getDescription(), "Off/On", 1f, 1f, 0f, true,
				30));
		channelUserParameters.put(UserParameters.I6.getName(), new UserParameterImpl(UserParameters.I6.getName(), UserParameters.I6.getDescription(), "uA", 200f, maxCurrent,
				minCurrent, true, 31));
		channelUserParameters.put(UserParameters.T6.getName(), new UserParameterImpl(UserParameters.T6.getName(), UserParameters.T6.getDescription(), "s", 0f, 65535f, 0, true, 32));
		channelUserParameters.put(UserParameters.L6.getName(), new UserParameterImpl(UserParameters.L6.getName(), UserParameters.L6.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 33));
		channelUserParameters.put(UserParameters.LI6.getName(), new UserParameterImpl(UserParameters.LI6.getName(), UserParameters.LI6.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 34));

		channelUserParameters.put(UserParameters.C7.getName(), new UserParameterImpl(UserParameters.C7.getName(), UserParameters.C7.getDescription(), "Off/On", 1f, 1f, 0f, true,
				36));
		channelUserParameters.put(UserParameters.I7.getName(), new UserParameterImpl(UserParameters.I7.getName(), UserParameters.I7.getDescription(), "uA", 100f, maxCurrent,
				minCurrent, true, 37));
		channelUserParameters.put(UserParameters.T7.getName(), new UserParameterImpl(UserParameters.T7.getName(), UserParameters.T7.getDescription(), "s", 0f, 65535f, 0, true, 38));
		channelUserParameters.put(UserParameters.L7.getName(), new UserParameterImpl(UserParameters.L7.getName(), UserParameters.L7.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 39));
		channelUserParameters.put(UserParameters.LI7.getName(), new UserParameterImpl(UserParameters.LI7.getName(), UserParameters.LI7.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 40));

		channelUserParameters.put(UserParameters.C8.getName(), new UserParameterImpl(UserParameters.C8.getName(), UserParameters.C8.getDescription(), "Off/On", 1f, 1f, 0f, true,
				42));
		channelUserParameters.put(UserParameters.I8.getName(), new UserParameterImpl(UserParameters.I8.getName(), UserParameters.I8.getDescription(), "uA", 200f, maxCurrent,
				minCurrent, true, 43));
		channelUserParameters.put(UserParameters.T8.getName(), new UserParameterImpl(UserParameters.T8.getName(), UserParameters.T8.getDescription(), "s", 0f, 65535f, 0, true, 44));
		channelUserParameters.put(UserParameters.L8.getName(), new UserParameterImpl(UserParameters.L8.getName(), UserParameters.L8.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 45));
		channelUserParameters.put(UserParameters.LI8.getName(), new UserParameterImpl(UserParameters.LI8.getName(), UserParameters.LI8.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 46));

		channelUserParameters.put(UserParameters.C9.getName(), new UserParameterImpl(UserParameters.C9.getName(), UserParameters.C9.getDescription(), "Off/On", 1f, 1f, 0f, true,
				48));
		channelUserParameters.put(UserParameters.I9.getName(), new UserParameterImpl(UserParameters.I9.getName(), UserParameters.I9.getDescription(), "uA", 100f, maxCurrent,
				minCurrent, true, 49));
		channelUserParameters.put(UserParameters.T9.getName(), new UserParameterImpl(UserParameters.T9.getName(), UserParameters.T9.getDescription(), "s", 0f, 65535f, 0, true, 50));
		channelUserParameters.put(UserParameters.L9.getName(), new UserParameterImpl(UserParameters.L9.getName(), UserParameters.L9.getDescription(), "V", maxPotential, maxPotential,
				minPotential, true, 51));
		channelUserParameters.put(UserParameters.LI9.getName(), new UserParameterImpl(UserParameters.LI9.getName(), UserParameters.LI9.getDescription(), "V", minPotential, maxPotential,
				minPotential, true, 52));

		// NSTEPS, ACTIVECELLOFF and ACTIVELIMITS copy MAD's ranges and starting values. All three
		// carry trailing int 1, which I1 also uses.
		channelUserParameters.put(UserParameters.NSTEPS.getName(), new UserParameterImpl(UserParameters.NSTEPS.getName(), UserParameters.NSTEPS.getDescription(), "-", 1f, 9f, 1f,
				true, 1));
		channelUserParameters.put(UserParameters.ACTIVECELLOFF.getName(), new UserParameterImpl(UserParameters.ACTIVECELLOFF.getName(),
				UserParameters.ACTIVECELLOFF.getDescription(), "-", 1f, 1f, 0f, true, 1));
		channelUserParameters.put(UserParameters.ACTIVELIMITS.getName(), new UserParameterImpl(UserParameters.ACTIVELIMITS.getName(),
				UserParameters.ACTIVELIMITS.getDescription(), "-", 1f, 1f, 0f, true, 1));

		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.1f, 1300f, 0.1f,
				true, 0));
		commonUserParameters.put(UserParameters.NPNT.getName(), new UserParameterImpl(UserParameters.NPNT.getName(), UserParameters.NPNT.getDescription(), "times", 1f, 65535f, 1f,
				true, 2));

		// Among the two step-block techniques, MPD offers only C and MAD offers only D.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.C };

		// Because MPD drives currents, its pretreatment uses the current map (ICOND, IDEP) rather
		// than the potential one.
		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.MPD), createPretreatmentParametersWithCurrents(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;

	}

	private ITechnic createCOULTechnic() throws BusinessException {

		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// These literal bounds equal maxPotential/minPotential but do not follow the fields if
		// they change.
		channelUserParameters.put(UserParameters.E.getName(), new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", -0.1f, 4.095f, -4.095f,
				true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 1));

		commonUserParameters.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300f, 0.1f,
				true, 0));
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90f, 85000000f, 1f, true, 1));

		// COUL is the only technique offering graph type H. It is listed before D.
		TypeGraphEnum[] availableTypeGraphs = { TypeGraphEnum.H, TypeGraphEnum.D };

		ITechnic technic = new TechnicImpl(getAvailableTechnics().get(TechnicEnum.COUL), createPretreatmentParametersWithPotentials(), commonUserParameters, channelUserParameters,
				availableTypeGraphs, UserParametersCheckerUStatECLImpl.getInstance(), maxPotential, minPotential);

		return technic;
	}

	/**
	 * Returns a new map holding only CURRENT, range 0..9 and starting value 0. ZRA is its only
	 * caller.
	 */
	private Map<String, IParameter> createChannelUserParameters() {

		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.CURRENT.getName(), new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0f, 9f, 0f,
				true, 0));

		return channelUserParameters;

	}

	/**
	 * Pretreatment for techniques that drive current. ICOND and IDEP are in uA within the field
	 * current window. TCOND and TDEP default to 0 s, and TEQUIL to 3 s.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithCurrents() {

		// Each call builds a new map of five new entries, so no two techniques share a
		// pretreatment entry. The trailing ints run from 0 to 4 in the same key order in all three
		// pretreatment helpers.
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();

		// ICOND and IDEP start at 0 uA and accept the full -20000..20000 uA window taken from the
		// int fields.
		pretratamientParameters.put(UserParameters.ICOND.getName(), new UserParameterImpl(UserParameters.ICOND.getName(), UserParameters.ICOND.getDescription(), "uA", 0.000f,
				maxCurrent, minCurrent, true, 0));
		pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.000f, 1300f,
				0f, true, 1));
		pretratamientParameters.put(UserParameters.IDEP.getName(), new UserParameterImpl(UserParameters.IDEP.getName(), UserParameters.IDEP.getDescription(), "uA", 0.000f,
				maxCurrent, minCurrent, true, 2));
		pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0f, 1300f, 0f,
				true, 3));
		pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 3f, 1300f, 0f,
				true, 4));

		return pretratamientParameters;

	}

	/**
	 * Pretreatment for potential-driven techniques. ECOND and EDEP are in V, bounded by literal
	 * ±4.095 rather than the fields. Times follow the same 0 / 0 / 3 s defaults as the current
	 * variant.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentials() {

		// PSAF and PSAG are the only callers that overwrite entries of this map after it is
		// returned. Every other caller passes it to TechnicImpl as built.
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();

		pretratamientParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(), UserParameters.ECOND.getDescription(), "V", 0.000f,
				4.095f, -4.095f, true, 0));
		pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.000f, 1300f,
				0f, true, 1));
		pretratamientParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(), UserParameters.EDEP.getDescription(), "V", 0.000f, 4.095f,
				-4.095f, true, 2));
		pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0f, 1300f, 0f,
				true, 3));
		// This 3 s TEQUIL default is what LSV, CV, DPV and the other callers of this helper start
		// with. PSAF and PSAG reset it to 0, and the WithoutTequil helper pins it at 0.
		pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 3f, 1300f, 0f,
				true, 4));

		return pretratamientParameters;
	}

	/**
	 * Same entries as createPretreatmentParametersWithPotentials, except TEQUIL's range is 0..0.
	 * Used by LPR and ZCP.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {
		// ECOND, TCOND, EDEP and TDEP are repeated here with the same values and trailing ints as
		// in the potential helper, so a change to any of them must be made in both helpers.
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();

		pretratamientParameters.put(UserParameters.ECOND.getName(), new UserParameterImpl(UserParameters.ECOND.getName(), UserParameters.ECOND.getDescription(), "V", 0.000f,
				4.095f, -4.095f, true, 0));
		pretratamientParameters.put(UserParameters.TCOND.getName(), new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.000f, 1300f,
				0f, true, 1));
		pretratamientParameters.put(UserParameters.EDEP.getName(), new UserParameterImpl(UserParameters.EDEP.getName(), UserParameters.EDEP.getDescription(), "V", 0.000f, 4.095f,
				-4.095f, true, 2));
		pretratamientParameters.put(UserParameters.TDEP.getName(), new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0f, 1300f, 0f,
				true, 3));
		// equilibration time is fixed at zero
		pretratamientParameters.put(UserParameters.TEQUIL.getName(), new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0f, 0f, 0f,
				true, 4));

		return pretratamientParameters;
	}

}
