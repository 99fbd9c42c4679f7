/*
 * Builds the parameter sets for each technique this factory offers and returns them as TechnicImpl
 * objects. getTechnic switches on the requested TechnicEnum and calls one private builder. Each
 * builder fills new HashMaps of UserParameterImpl entries, split into a pretreatment group, a
 * common group and a channel group. It then picks the allowed graph types and looks up the
 * technique's TechniqueID in the catalogue that getAvailableTechnics rebuilds on every call. Two
 * shared helpers supply the pretreatment group, one driven by potentials and one by currents. The
 * fields are final and nothing else is stored, so calls may come in any order and each call builds
 * its own maps.
 */
package com.fenlenix.impl.dropview.model.technic.ustat400;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITechnicFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.ustat400.UserParametersCheckerUStat400Impl;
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
 * Implementación de la interfaz para generar las técnicas relacionadas con el Ustat400
 */

public class TechnicFactoryUstat400Impl implements ITechnicFactory {

	/*--- Atributos ---*/
	private final int maxCurrent = 20000;
	/**
	 * Paired with the maximum above to give a ±20000 current range, the same span used as the
	 * limits of the parameters below whose unit is uA.
	 */
	private final int minCurrent = -20000;
	// Ustat400
	private final float maxPotential = 4.095f;
	/**
	 * Paired with the maximum above to give a ±4.095 V window. Every builder passes both fields as
	 * the last two TechnicImpl arguments. The voltage parameters below repeat 4.095 and -4.095 as
	 * literals, so editing these fields does not move those limits.
	 */
	private final float minPotential = -4.095f;

	/*--- Métodos públicos ---*/
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics() {
		// A new map is built on every call, so a caller may change the result without affecting
		// later calls. The cost is that each builder below rebuilds all entries just to look up
		// its own TechniqueID.
		Map<TechnicEnum, TechniqueID> technics = new HashMap<TechnicEnum, TechniqueID>();

		// Each TechniqueID takes a numeric id, the enum it belongs to, a control type and a
		// subtype. The ids 0 to 22 follow the order of these puts. The enum is also the map key,
		// so lookups go by TechnicEnum, not by id.
		technics.put(TechnicEnum.LSV, new TechniqueID(0, TechnicEnum.LSV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.CV, new TechniqueID(1, TechnicEnum.CV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.SWV, new TechniqueID(2, TechnicEnum.SWV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.DPV, new TechniqueID(3, TechnicEnum.DPV, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.AD, new TechniqueID(4, TechnicEnum.AD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.PAD, new TechniqueID(5, TechnicEnum.PAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// POT is the first galvanostatic entry. Every galvanostatic entry in this catalogue
		// carries the potentiometry subtype, while the potentiostatic ones are split between
		// voltammetry and amperometry.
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
		technics.put(TechnicEnum.LSVAD, new TechniqueID(18, TechnicEnum.LSVAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.CVAD, new TechniqueID(19, TechnicEnum.CVAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));
		technics.put(TechnicEnum.MAD, new TechniqueID(20, TechnicEnum.MAD, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		technics.put(TechnicEnum.MPD, new TechniqueID(21, TechnicEnum.MPD, TechnicTypeEnum.GALVANOSTATIC, TechnicSubTypeEnum.POTENTIOMETRY));
		technics.put(TechnicEnum.LPR, new TechniqueID(22, TechnicEnum.LPR, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.VOLTAMMETRY));

		// Mismo id que AD
		technics.put(TechnicEnum.COUL, new TechniqueID(4, TechnicEnum.COUL, TechnicTypeEnum.POTENTIOSTATIC, TechnicSubTypeEnum.AMPEROMETRY));
		// The map holds 24 entries: ids 0 to 22 plus COUL, which reuses id 4 alongside AD with the
		// same type and subtype. The numeric id alone therefore does not tell those two apart;
		// only the enum key does.
		return technics;
	}

	/**
	 * Returns a newly built technic for the requested enum. Each call runs the matching builder
	 * from scratch, so two calls for the same technique give two objects built from separate
	 * parameter maps.
	 */
	@Override
	public ITechnic getTechnic(TechnicEnum technicEnum) throws BusinessException {

		// Checked before the switch because switching on a null enum reference throws
		// NullPointerException. This check turns that case into a BusinessException, matching the
		// unknown-technique case below.
		if (technicEnum == null)
			throw new BusinessException("Technic enum null");

		ITechnic technic = null;

		// The 24 cases match the 24 keys put in getAvailableTechnics. A technique added in one
		// place needs adding in the other as well: each builder looks up its TechniqueID there,
		// and HashMap.get returns null for a missing key.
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
			case LSVAD:
				technic = this.createLSVADTechnic();
				break;
			case CVAD:
				technic = this.createCVADTechnic();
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
			case MAD:
				technic = this.createMADTechnic();
				break;
			// The builder for COUL is named createCOULechnic. It defines the same parameters as
			// AD's builder but offers different graphs.
			case COUL:
				technic = this.createCOULechnic();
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
			case MPD:
				technic = this.createMPDTechnic();
				break;
			case PSAF:
				technic = this.createPSAFTechnic();
				break;
			case PSAG:
				technic = this.createPSAGTechnic();
				break;

			// Reached by any TechnicEnum constant that has no case above. The message carries the
			// constant's name, which cannot be null here because of the check at the top.
			default:
				throw new BusinessException("The technique name is not valid: " + technicEnum.name());
		}

		// Not null at this point: every case assigns the result of a builder that returns a new
		// TechnicImpl, and the default throws.
		return technic;
	}

	/**
	 * Builds LPR. It is the only technique here validated by UserParametersCheckerMultiStatImpl
	 * instead of the Ustat400 checker. It is also one of two builders, with ZCP, whose
	 * pretreatment fixes TEQUIL at zero.
	 */
	private ITechnic createLPRTechnic() throws BusinessException {
		// The common map and the channel map reach TechnicImpl as separate arguments. Moving an
		// entry from one map to the other therefore changes the group it belongs to, not just its
		// position.
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// Common user parameters

		commonUserParameters.put(UserParameters.CUTOFFOCP.getName(),
			new UserParameterImpl(UserParameters.CUTOFFOCP.getName(), UserParameters.CUTOFFOCP.getDescription(), "uV/s", 1.0f, 1000.0f, -1.0f, true, 0));
		// After the unit come three floats, a boolean and an int. In every entry of this class the
		// first float lies between the other two, so they read as default, upper bound and lower
		// bound. Here TOCP starts at 120 s within 5 to 6550 s. The trailing int in this builder
		// runs 0 to 8 across both maps.
		commonUserParameters.put(UserParameters.TOCP.getName(),
			new UserParameterImpl(UserParameters.TOCP.getName(), UserParameters.TOCP.getDescription(), "s", 120.0f, 6550.0f, 5.0f, true, 1));
		// TOCPPRECOND defaults to 5 s and may range from 0 to 1300 s, the same ceiling as the
		// pretreatment times.
		commonUserParameters.put(UserParameters.TOCPPRECOND.getName(), new UserParameterImpl(UserParameters.TOCPPRECOND.getName(),
			UserParameters.TOCPPRECOND.getDescription(), "s", 5.0f, 1300.0f, 0.0f, true, 2));

		// EBEGIN and EEND go in the channel map, while the step, rate and scan settings below go
		// in the common one. Their defaults, -0.1 V and 0.1 V, span 0.2 V inside the ±4.095 V
		// window.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 3));
		channelUserParameters.put(UserParameters.EEND.getName(),
			new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 4));

		// ESTEP defaults to its own lower bound of 0.001 V, so the default cannot be lowered, only
		// raised up to 0.5 V.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.001f, 0.5f, 0.001f, true, 5));
		// SRATE also defaults to its lower bound, 0.001 V/s, with a ceiling of 500 V/s.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.001f, 500.0f, 0.001f, true, 6));

		// NSCANS may range from 1 to 65535 with a default of 1, the same span used by most
		// builders here.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 7));

		// CURRENT takes index 8, the last one, although it sits in the channel map with EBEGIN and
		// EEND at 3 and 4.
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 8));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.E,
				TypeGraphEnum.G };
		// Differs from the other builders in two arguments: the pretreatment set whose TEQUIL is
		// fixed at 0, and the MultiStat checker. Its graph list adds E to A to D and G.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LPR), this.createPretreatmentParametersWithPotentialsWithoutTequil(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerMultiStatImpl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds CVAD. Unlike CV, the potentials EBEGIN, EVTX1, EVTX2 and E2 go in the common map,
	 * leaving only CURRENT in the channel map.
	 */
	private ITechnic createCVADTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		// Common user parameters
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 0));

		// EVTX1 defaults to 0.9 V and EVTX2 to -0.1 V, both within the ±4.095 V window like EBEGIN
		// at 0.1 V.
		commonUserParameters.put(UserParameters.EVTX1.getName(),
			new UserParameterImpl(UserParameters.EVTX1.getName(), UserParameters.EVTX1.getDescription(), "V", 0.9f, 4.095f, -4.095f, true, 1));
		commonUserParameters.put(UserParameters.EVTX2.getName(),
			new UserParameterImpl(UserParameters.EVTX2.getName(), UserParameters.EVTX2.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 2));

		// E2 defaults to 0.1 V, the same value as EBEGIN.
		commonUserParameters.put(UserParameters.E2.getName(),
			new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 3));
		// NSCANS is put again a few lines below under the same name. HashMap.put replaces this
		// entry with that one, so TechnicImpl receives the later index 6; the values are otherwise
		// equal. ESTEP, put between them, also carries index 4.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 4));
		// CV A/D 400
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.002f, 0.5f, 0.001f, true, 4));
		// The ESTEP default of 0.002 V and this SRATE default of 0.05 V/s sit below CV's 0.01 V
		// and 1 V/s, while the upper and lower bounds match CV's.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.05f, 500.0f, 0.001f, true, 5));
		// This put replaces the NSCANS entry made above, so index 6 is the one that survives.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 6));

		// Channel user parameters
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 0));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D only, without the G that CV also lists. The checker and potential
		// window are the same as in the other Ustat400 builders.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CVAD), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds LSVAD with the same split as CVAD: potentials in the common map and CURRENT alone in
	 * the channel map. The step and rate are put first but carry indexes 3 and 4, after EBEGIN,
	 * EEND and E2 at 0 to 2, so put order does not set the index.
	 */
	private ITechnic createLSVADTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.002f, 0.5f, 0.001f, true, 3));
		// SRATE defaults to 0.05 V/s and ESTEP above to 0.002 V, the same defaults as CVAD.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.05f, 500.0f, 0.001f, true, 4));

		// EBEGIN defaults to 0.1 V, EEND to 0.9 V and E2 to 1.0 V, all inside the ±4.095 V window.
		commonUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 0));
		commonUserParameters.put(UserParameters.EEND.getName(),
			new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.9f, 4.095f, -4.095f, true, 1));
		commonUserParameters.put(UserParameters.E2.getName(),
			new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", 1.0f, 4.095f, -4.095f, true, 2));
		// NSCANS takes index 5, after the step and rate at 3 and 4.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 5));

		// Channel user parameters
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 0));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Same graphs, checker and pretreatment set as CVAD.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSVAD), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds ZRA with two common parameters and the shared channel helper, which supplies CURRENT
	 * alone. Its common indexes start at 1, not 0.
	 */
	private ITechnic createZRATechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.INTER.getName(),
			new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 300.0f, 0.05f, true, 1));
		// T defaults to 60 s, may range from 1 s to 85,000,000 s, and is paired with an INTER of
		// 0.5 s within 0.05 to 300 s.
		commonUserParameters.put(UserParameters.T.getName(),
			new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60.0f, 85000000.0f, 1.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

		// Uses createChannelUserParameters instead of an inline channel map and offers only graph
		// D.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ZRA), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, this.createChannelUserParameters(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(),
			this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Builds CP from currents rather than potentials: IBEGIN, IVTX1 and IVTX2 in uA within ±20000,
	 * current-based pretreatment, and an empty channel map.
	 */
	private ITechnic createCPTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
			new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0.5f, 20000.0f, -20000.0f, true, 0));
		// IVTX1 defaults to 1 uA and IVTX2 below to 0 uA, after IBEGIN at 0.5 uA.
		commonUserParameters.put(UserParameters.IVTX1.getName(),
			new UserParameterImpl(UserParameters.IVTX1.getName(), UserParameters.IVTX1.getDescription(), "uA", 1.0f, 20000.0f, -20000.0f, true, 1));
		commonUserParameters.put(UserParameters.IVTX2.getName(),
			new UserParameterImpl(UserParameters.IVTX2.getName(), UserParameters.IVTX2.getDescription(), "uA", 0.0f, 20000.0f, -20000.0f, true, 2));
		// ISTEP defaults to 0.01 uA and may range from 0.001 to 10000 uA.
		commonUserParameters.put(UserParameters.ISTEP.getName(),
			new UserParameterImpl(UserParameters.ISTEP.getName(), UserParameters.ISTEP.getDescription(), "uA", 0.01f, 10000.0f, 0.001f, true, 3));
		// SRATE is given in uA/s, defaulting to 0.1 with a ceiling of 500000.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "uA/s", 0.1f, 500000.0f, 0.001f, true, 4));

		// NSCANS is capped at 100 here, instead of the 65535 used by the potential sweeps.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 100.0f, 1.0f, true, 5));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D };

		// Lists graph B before A, an order also used by LSP. An empty HashMap is passed as the
		// channel map, so CP has no channel parameters. The potential window is passed as in every
		// builder, even though the inputs here are currents.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CP), this.createPretreatmentParametersWithCurrents(),
			commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds PSAF from ELIM and TMAX. Its pretreatment set comes from the potential helper, after
	 * which TDEP and TEQUIL are redefined.
	 */
	private ITechnic createPSAFTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.ELIM.getName(),
			new UserParameterImpl(UserParameters.ELIM.getName(), UserParameters.ELIM.getDescription(), "V", 1.0f, 4.095f, -4.095f, true, 0));
		// TMAX defaults to 10 s within 0.3 to 1300 s. ELIM above defaults to 1.0 V within the
		// window.
		commonUserParameters.put(UserParameters.TMAX.getName(),
			new UserParameterImpl(UserParameters.TMAX.getName(), UserParameters.TMAX.getDescription(), "s", 10.0f, 1300.0f, 0.3f, true, 1));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// The helper returns a new map on each call, so the two puts below change only this
		// technic's pretreatment and not that of any other builder.
		Map<String, IParameter> pretreatmentParameters = this.createPretreatmentParametersWithPotentials();

		// Replacing TDEP raises its default and lower bound from the helper's 0 s to 1 s. A
		// deposition time of 0 s is therefore outside PSAF's range.
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
			new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 1.0f, 1300.0f, 1.0f, true, 3));
		// TEQUIL's default drops from the helper's 5 s to 0 s, with the same 0 to 1300 s range.
		// Both replacements keep the helper's indexes 3 and 4.
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
			new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 4));

		// Offers graph C only and passes an empty channel map.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PSAF), pretreatmentParameters, commonUserParameters,
			new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Builds FP from a starting current, an interval and a total time, with current-based
	 * pretreatment and no channel parameters.
	 */
	private ITechnic createFPTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
			new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0.0f, 20000.0f, -20000.0f, true, 0));
		// INTER is given in ms here, defaulting to 10 ms within 1 to 1300 ms, whereas POT, ZCP and
		// AD give it in seconds.
		commonUserParameters
				.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "ms", 10.0f,
					1300.0f, 1.0f, true, 1));
		// T defaults to 5 s, with a floor of 0.1 s and a ceiling of 1300 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 5.0f,
			1300.0f, 0.1f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// Offers graph C only and passes an empty channel map.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.FP), this.createPretreatmentParametersWithCurrents(),
			commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds NDPV. Its set is NPV's plus EPULS and TPULS, with a smaller ESTEP default (0.005 V
	 * instead of 0.01 V) and a TMOD of 10 ms capped at 1200 ms instead of 25 ms capped at 1300 ms.
	 */
	private ITechnic createNDPVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// EBEGIN defaults to 0 V and EEND to 0.5 V, both kept per channel together with CURRENT at
		// index 2.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 0));
		channelUserParameters
				.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.5f,
					4.095f, -4.095f, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 2));

		// The ESTEP ceiling of 2.0475 V is exactly half of the 4.095 V window bound.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.005f, 2.0475f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.TINT.getName(),
			new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 50.0f, 1300.0f, 1.0f, true, 1));
		// EBASE defaults to 0 V and may use the full ±4.095 V window.
		commonUserParameters.put(UserParameters.EBASE.getName(),
			new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 2));
		// EPULS shares ESTEP's 2.0475 V ceiling and defaults to 0.01 V.
		commonUserParameters.put(UserParameters.EPULS.getName(),
			new UserParameterImpl(UserParameters.EPULS.getName(), UserParameters.EPULS.getDescription(), "V", 0.01f, 2.0475f, 0.001f, true, 3));
		// TPULS defaults to 10 ms within 1 to 1300 ms.
		commonUserParameters.put(UserParameters.TPULS.getName(),
			new UserParameterImpl(UserParameters.TPULS.getName(), UserParameters.TPULS.getDescription(), "ms", 10.0f, 1300.0f, 1.0f, true, 4));
		// TMOD's ceiling is 1200 ms here, 100 ms lower than the 1300 ms used for the other
		// timings.
		commonUserParameters.put(UserParameters.TMOD.getName(),
			new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 10.0f, 1200.0f, 1.0f, true, 5));
		// NSCANS takes index 6, the last of the common indexes 0 to 6.
		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f,
					65535.0f, 1.0f, true, 6));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NDPV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds NPV with the sweep limits and CURRENT in the channel map, and the step, base
	 * potential and timings in the common map.
	 */
	private ITechnic createNPVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// EBEGIN defaults to 0 V and EEND to 0.5 V, as in NDPV.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 0));
		channelUserParameters
				.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.5f,
					4.095f, -4.095f, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 2));

		// ESTEP defaults to 0.01 V with the same 2.0475 V ceiling as NDPV.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.01f, 2.0475f, 0.001f, true, 0));
		// EBASE takes index 1 and TINT below index 2, the reverse of their order in NDPV.
		commonUserParameters.put(UserParameters.EBASE.getName(),
			new UserParameterImpl(UserParameters.EBASE.getName(), UserParameters.EBASE.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 1));
		// TINT defaults to 50 ms within 1 to 1300 ms.
		commonUserParameters.put(UserParameters.TINT.getName(),
			new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 50.0f, 1300.0f, 1.0f, true, 2));
		// TMOD defaults to 25 ms here, against NDPV's 10 ms.
		commonUserParameters.put(UserParameters.TMOD.getName(),
			new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 25.0f, 1300.0f, 1.0f, true, 3));

		// NSCANS takes index 4, the last common index.
		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f,
					65535.0f, 1.0f, true, 4));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.NPV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds ZCP with the pretreatment set whose TEQUIL is fixed at 0, shared with LPR, plus only
	 * a sampling interval and a total time.
	 */
	private ITechnic createZCPTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.INTER.getName(),
			new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300.0f, 0.1f, true, 0));
		// T uses the same 60 s default and 85,000,000 s ceiling as ZRA and POT, while INTER above
		// defaults to 0.5 s within 0.1 to 1300 s.
		commonUserParameters.put(UserParameters.T.getName(),
			new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60.0f, 85000000.0f, 1.0f, true, 1));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// Offers graph C only with an empty channel map.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ZCP), this.createPretreatmentParametersWithPotentialsWithoutTequil(),
			commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(),
			this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Builds PSAG like PSAF, adding SCUR, and then also sets the two pretreatment values on the
	 * finished technic.
	 */
	private ITechnic createPSAGTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.ELIM.getName(),
			new UserParameterImpl(UserParameters.ELIM.getName(), UserParameters.ELIM.getDescription(), "V", 1.0f, 4.095f, -4.095f, true, 0));
		// SCUR defaults to 10 uA and has a lower bound of 0, so unlike the other currents here it
		// cannot be negative.
		commonUserParameters.put(UserParameters.SCUR.getName(),
			new UserParameterImpl(UserParameters.SCUR.getName(), UserParameters.SCUR.getDescription(), "uA", 10.0f, 20000.0f, 0.0f, true, 1));

		// TMAX takes index 2 here, against index 1 in PSAF, because SCUR takes index 1.
		commonUserParameters.put(UserParameters.TMAX.getName(),
			new UserParameterImpl(UserParameters.TMAX.getName(), UserParameters.TMAX.getDescription(), "s", 10.0f, 1300.0f, 0.3f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// A new map comes back from the helper, so redefining TDEP and TEQUIL below affects only
		// this technic.
		Map<String, IParameter> pretreatmentParameters = this.createPretreatmentParametersWithPotentials();

		// As in PSAF, TDEP gets a 1 s default and a 1 s lower bound, and TEQUIL a 0 s default.
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
			new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 1.0f, 1300.0f, 1.0f, true, 3));
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
			new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 4));

		// The two setPretreatmentUserParameter calls that follow must come after construction,
		// because they act on the built object. The cast holds because technic was just created as
		// a TechnicImpl. The values written, 1.0 and 0.0, equal the defaults given in the two puts
		// above.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PSAG), pretreatmentParameters, commonUserParameters,
			new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential, this.minPotential);

		((TechnicImpl) technic).setPretreatmentUserParameter(UserParameters.TDEP.getName(), 1.0f);
		((TechnicImpl) technic).setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), 0.0f);

		return technic;
	}

	/**
	 * Builds FA: a fixed potential E and CURRENT in the channel map, with INTER in ms and a total
	 * time T in the common map.
	 */
	private ITechnic createFATechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// Channel user parameters
		channelUserParameters.put(UserParameters.E.getName(),
			new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 0));
		// CURRENT follows E at index 1, using the 0 to 9 range and default 0 shared by every
		// CURRENT entry here.
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 1));

		// INTER defaults to 10 ms within 1 to 1300 ms, as in FP.
		commonUserParameters
				.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "ms", 10.0f,
					1300.0f, 1.0f, true, 1));
		// T defaults to 5 s with a 1300 s ceiling, far below AD's 85,000,000 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 5.0f,
			1300.0f, 1.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

		// Offers graph D only with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.FA), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds ACV. Its common indexes run from 2 to 6, with TMOD and FREQ both at 4, and its
	 * channel entries EBEGIN and CURRENT share index 0.
	 */
	private ITechnic createACVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		// Common user parameters
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.008f, 0.5f, 0.001f, true, 2));
		// EAMP is given in Vrms, defaulting to 0.1 with a 0.25 ceiling. SWV's EAMP uses plain V.
		commonUserParameters.put(UserParameters.EAMP.getName(),
			new UserParameterImpl(UserParameters.EAMP.getName(), UserParameters.EAMP.getDescription(), "Vrms", 0.1f, 0.25f, 0.001f, true, 3));
		// TMOD defaults to 160 ms, well above the 10 ms and 25 ms used in the pulse builders.
		commonUserParameters.put(UserParameters.TMOD.getName(),
			new UserParameterImpl(UserParameters.TMOD.getName(), UserParameters.TMOD.getDescription(), "ms", 160.0f, 1300.0f, 1.0f, true, 4));
		// FREQ defaults to 50 Hz within 2 to 250 Hz, a narrower range than SWV's 1 to 400 Hz.
		commonUserParameters.put(UserParameters.FREQ.getName(),
			new UserParameterImpl(UserParameters.FREQ.getName(), UserParameters.FREQ.getDescription(), "Hz", 50.0f, 250.0f, 2.0f, true, 4));
		// TINT defaults to 560 ms, with a floor of 0.1 ms.
		commonUserParameters.put(UserParameters.TINT.getName(),
			new UserParameterImpl(UserParameters.TINT.getName(), UserParameters.TINT.getDescription(), "ms", 560.0f, 1300.0f, 0.1f, true, 5));
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 6));

		// EBEGIN defaults to -0.9 V and EEND to -0.2 V, so by default both ends lie below zero.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.9f, 4.095f, -4.095f, true, 0));
		channelUserParameters.put(UserParameters.EEND.getName(),
			new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 0));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.ACV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds LSP, a current ramp set by IBEGIN, IEND, ISTEP and SRATE in uA units, with
	 * current-based pretreatment and no channel parameters.
	 */
	private ITechnic createLSPTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
			new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", 0.0f, 20000.0f, -20000.0f, true, 0));
		// IEND defaults to 0.5 uA, after IBEGIN at 0 uA.
		commonUserParameters.put(UserParameters.IEND.getName(),
			new UserParameterImpl(UserParameters.IEND.getName(), UserParameters.IEND.getDescription(), "uA", 0.5f, 20000.0f, -20000.0f, true, 1));
		// ISTEP defaults to 0.005 uA, half of CP's 0.01 uA, with the same 0.001 to 10000 uA range.
		commonUserParameters.put(UserParameters.ISTEP.getName(),
			new UserParameterImpl(UserParameters.ISTEP.getName(), UserParameters.ISTEP.getDescription(), "uA", 0.005f, 10000.0f, 0.001f, true, 2));
		// SRATE reaches 5,000,000 uA/s here, ten times CP's ceiling, and defaults to 0.2 uA/s.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "uA/s", 0.2f, 5000000.0f, 0.001f, true, 3));

		// NSCANS keeps the 65535 ceiling, unlike CP's 100.
		commonUserParameters.put(UserParameters.NSCANS.getName(),
			new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f, 65535.0f, 1.0f, true, 4));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.B, TypeGraphEnum.A, TypeGraphEnum.C, TypeGraphEnum.D };

		// Lists graph B before A, like CP.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSP), this.createPretreatmentParametersWithCurrents(),
			commonUserParameters, new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds POT from IBEGIN, INTER and T with current-based pretreatment. Its single graph is C.
	 */
	private ITechnic createPOTTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();

		// Common user parameters
		commonUserParameters.put(UserParameters.IBEGIN.getName(),
			new UserParameterImpl(UserParameters.IBEGIN.getName(), UserParameters.IBEGIN.getDescription(), "uA", -5.0f, 20000.0f, -20000.0f, true, 0));
		// IBEGIN above defaults to -5 uA, the only negative current default in this class. INTER
		// here defaults to 0.5 s within 0.1 to 1300 s.
		commonUserParameters.put(UserParameters.INTER.getName(),
			new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f, 1300.0f, 0.1f, true, 1));
		// T uses the 60 s default and 85,000,000 s ceiling also found in ZRA and ZCP.
		commonUserParameters.put(UserParameters.T.getName(),
			new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 60.0f, 85000000.0f, 1.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// Passes an empty channel map.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.POT), this.createPretreatmentParametersWithCurrents(), commonUserParameters,
			new HashMap<String, IParameter>(), availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Builds PAD from EI and CURRENT in the channel map plus five potential and time pairs, E1 to
	 * E5 and T1 to T5, in the common map. The pairs are indexed 0 to 9 so each E is followed by
	 * its T, then TI takes 10 and T takes 11.
	 */
	private ITechnic createPADTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// Channel user parameters
		channelUserParameters.put(UserParameters.EI.getName(),
			new UserParameterImpl(UserParameters.EI.getName(), UserParameters.EI.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 0));
		// CURRENT takes index 1 after EI, which defaults to -0.1 V.
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 1));

		// Common user parameters
		commonUserParameters.put(UserParameters.E1.getName(),
			new UserParameterImpl(UserParameters.E1.getName(), UserParameters.E1.getDescription(), "V", 0.4f, 4.095f, -4.095f, true, 0));
		// Each of T1 to T5 is capped at 1.3 s with a floor of 0. Their defaults alternate 0.1 s
		// and 0.2 s, summing to 0.7 s over the five.
		commonUserParameters.put(UserParameters.T1.getName(),
			new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 0.1f, 1.3f, 0.0f, true, 1));
		// The potential defaults alternate 0.4 V for odd pairs and -0.2 V for even pairs.
		commonUserParameters.put(UserParameters.E2.getName(),
			new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 2));
		commonUserParameters.put(UserParameters.T2.getName(),
			new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0.2f, 1.3f, 0.0f, true, 3));
		commonUserParameters.put(UserParameters.E3.getName(),
			new UserParameterImpl(UserParameters.E3.getName(), UserParameters.E3.getDescription(), "V", 0.4f, 4.095f, -4.095f, true, 4));
		commonUserParameters.put(UserParameters.T3.getName(),
			new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0.1f, 1.3f, 0.0f, true, 5));
		commonUserParameters.put(UserParameters.E4.getName(),
			new UserParameterImpl(UserParameters.E4.getName(), UserParameters.E4.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 6));
		commonUserParameters.put(UserParameters.T4.getName(),
			new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0.2f, 1.3f, 0.0f, true, 7));
		commonUserParameters.put(UserParameters.E5.getName(),
			new UserParameterImpl(UserParameters.E5.getName(), UserParameters.E5.getDescription(), "V", 0.4f, 4.095f, -4.095f, true, 8));
		commonUserParameters.put(UserParameters.T5.getName(),
			new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0.1f, 1.3f, 0.0f, true, 9));
		// TI defaults to 0.3 s within 0.01 to 1.3 s, the same ceiling as the pair times.
		commonUserParameters.put(UserParameters.TI.getName(),
			new UserParameterImpl(UserParameters.TI.getName(), UserParameters.TI.getDescription(), "s", 0.3f, 1.3f, 0.01f, true, 10));
		// T defaults to 90 s with an 85,000 s ceiling, one thousandth of AD's 85,000,000 s.
		commonUserParameters.put(UserParameters.T.getName(),
			new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90.0f, 85000.0f, 1.0f, true, 11));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

		// Offers graph D only with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.PAD), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds AD. COUL's builder defines the same four parameters with the same values, so the two
	 * differ only in their TechniqueID and their graphs.
	 */
	private ITechnic createADTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// E defaults to -0.1 V within the window and sits in the channel map with CURRENT.
		channelUserParameters.put(UserParameters.E.getName(),
			new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 1));

		// INTER defaults to 0.5 s within 0.1 to 1300 s.
		commonUserParameters
				.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f,
					1300.0f, 0.1f, true, 0));
		// T defaults to 90 s and may reach 85,000,000 s.
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90.0f,
			85000000.0f, 1.0f, true, 1));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

		// Offers graph D only with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.AD), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds DPV with the sweep limits and CURRENT in the channel map, and the step, pulse height,
	 * pulse time and scan rate in the common map.
	 */
	private ITechnic createDPVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// EBEGIN defaults to -0.2 V and EEND to 0.1 V, the same defaults as SWV, CV and LSV use
		// for their start.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 0));
		channelUserParameters
				.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.1f,
					4.095f, -4.095f, true, 1));

		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 2));

		// ESTEP defaults to 0.006 V within 0.001 to 0.5 V.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.006f, 0.5f, 0.001f, true, 0));
		// EPULS defaults to 0.05 V and is capped at 0.25 V, far below NDPV's 2.0475 V ceiling.
		commonUserParameters.put(UserParameters.EPULS.getName(),
			new UserParameterImpl(UserParameters.EPULS.getName(), UserParameters.EPULS.getDescription(), "V", 0.05f, 0.25f, 0.001f, true, 1));
		// TPULS defaults to 40 ms within 1 to 1300 ms.
		commonUserParameters.put(UserParameters.TPULS.getName(),
			new UserParameterImpl(UserParameters.TPULS.getName(), UserParameters.TPULS.getDescription(), "ms", 40.0f, 1300.0f, 1.0f, true, 2));
		// SRATE defaults to 0.03 V/s here, against 1 V/s in CV and LSV.
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 0.03f, 500.0f, 0.001f, true, 3));

		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f,
					65535.0f, 1.0f, true, 4));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.DPV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds SWV with DPV's channel defaults of -0.2 V to 0.1 V, and a step, amplitude and
	 * frequency in the common map.
	 */
	private ITechnic createSWVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 0));
		channelUserParameters
				.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.1f,
					4.095f, -4.095f, true, 1));

		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 2));

		// ESTEP defaults to 0.01 V within 0.001 to 0.5 V.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.01f, 0.5f, 0.001f, true, 0));
		// EAMP is given in V here, defaulting to 0.02 with a 0.25 ceiling.
		commonUserParameters.put(UserParameters.EAMP.getName(),
			new UserParameterImpl(UserParameters.EAMP.getName(), UserParameters.EAMP.getDescription(), "V", 0.02f, 0.25f, 0.001f, true, 1));
		// FREQ defaults to 80 Hz within 1 to 400 Hz.
		commonUserParameters.put(UserParameters.FREQ.getName(),
			new UserParameterImpl(UserParameters.FREQ.getName(), UserParameters.FREQ.getDescription(), "Hz", 80.0f, 400.0f, 1.0f, true, 2));

		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f,
					65535.0f, 1.0f, true, 3));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D };

		// Offers graphs A to D with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.SWV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds CV with three potentials in the channel map, EBEGIN, EVTX1 and EVTX2, defaulting to
	 * -0.2 V, 0.1 V and -0.1 V, followed by CURRENT at index 3.
	 */
	private ITechnic createCVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 0));
		channelUserParameters.put(UserParameters.EVTX1.getName(),
			new UserParameterImpl(UserParameters.EVTX1.getName(), UserParameters.EVTX1.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 1));
		channelUserParameters.put(UserParameters.EVTX2.getName(),
			new UserParameterImpl(UserParameters.EVTX2.getName(), UserParameters.EVTX2.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 2));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 3));

		// ESTEP defaults to 0.01 V and SRATE below to 1 V/s, the same as LSV.
		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.01f, 0.5f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 1.0f, 500.0f, 0.001f, true, 1));
		// This is the only NSCANS in the class with a lower bound of 0 and a default above 1: it
		// defaults to 5.
		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 5.0f,
					65535.0f, 0.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };

		// Lists graph G after A to D, as LSV does.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.CV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds LSV with the same step, rate and scan settings as CV, but only EBEGIN and EEND in the
	 * channel map. Its NSCANS defaults to 1 with a lower bound of 1.
	 */
	private ITechnic createLSVTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		commonUserParameters.put(UserParameters.ESTEP.getName(),
			new UserParameterImpl(UserParameters.ESTEP.getName(), UserParameters.ESTEP.getDescription(), "V", 0.01f, 0.5f, 0.001f, true, 0));
		commonUserParameters.put(UserParameters.SRATE.getName(),
			new UserParameterImpl(UserParameters.SRATE.getName(), UserParameters.SRATE.getDescription(), "V/s", 1.0f, 500.0f, 0.001f, true, 1));
		commonUserParameters
				.put(UserParameters.NSCANS.getName(), new UserParameterImpl(UserParameters.NSCANS.getName(), UserParameters.NSCANS.getDescription(), "", 1.0f,
					65535.0f, 1.0f, true, 2));

		// EBEGIN defaults to -0.2 V and EEND to 0.1 V, followed by CURRENT at index 2.
		channelUserParameters.put(UserParameters.EBEGIN.getName(),
			new UserParameterImpl(UserParameters.EBEGIN.getName(), UserParameters.EBEGIN.getDescription(), "V", -0.2f, 4.095f, -4.095f, true, 0));
		channelUserParameters
				.put(UserParameters.EEND.getName(), new UserParameterImpl(UserParameters.EEND.getName(), UserParameters.EEND.getDescription(), "V", 0.1f,
					4.095f, -4.095f, true, 1));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.A, TypeGraphEnum.B, TypeGraphEnum.C, TypeGraphEnum.D, TypeGraphEnum.G };

		// Offers graphs A to D and G with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.LSV), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	/**
	 * Builds MAD from nine numbered steps, all in the channel map. Each step has an Off/On switch
	 * C, a potential E, a time T and two current limits L and LI. Step-count and switch parameters
	 * are also in the channel map, and two timing settings are in the common map.
	 */
	private ITechnic createMADTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		// C1 defaults to 1 on a 0 to 1 range. The other eight switches match it.
		channelUserParameters.put(UserParameters.C1.getName(),
			new UserParameterImpl(UserParameters.C1.getName(), UserParameters.C1.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 0));
		// The E defaults alternate: 0.1 V for odd steps and 0.2 V for even steps.
		channelUserParameters.put(UserParameters.E1.getName(),
			new UserParameterImpl(UserParameters.E1.getName(), UserParameters.E1.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 1));
		// T1 defaults to 1 s, while T2 to T9 default to 0 s. All are capped at 65535 s.
		channelUserParameters.put(UserParameters.T1.getName(),
			new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 1.0f, 65535.0f, 0.0f, true, 2));
		// L defaults to its own upper bound of 20000 uA and LI below to its lower bound of -20000
		// uA, so each step's limits start at the extremes of the range.
		channelUserParameters.put(UserParameters.L1.getName(),
			new UserParameterImpl(UserParameters.L1.getName(), UserParameters.L1.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 3));
		channelUserParameters.put(UserParameters.LI1.getName(),
			new UserParameterImpl(UserParameters.LI1.getName(), UserParameters.LI1.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 4));

		// Indexes advance by six per step: step n uses 6(n-1) to 6(n-1)+4. Step 2 therefore takes
		// 6 to 10, and step 9 takes 48 to 52. The values 5, 11, 17 and so on up to 47 are not
		// used.
		channelUserParameters.put(UserParameters.C2.getName(),
			new UserParameterImpl(UserParameters.C2.getName(), UserParameters.C2.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 6));
		channelUserParameters.put(UserParameters.E2.getName(),
			new UserParameterImpl(UserParameters.E2.getName(), UserParameters.E2.getDescription(), "V", 0.2f, 4.095f, -4.095f, true, 7));
		channelUserParameters.put(UserParameters.T2.getName(),
			new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 8));
		channelUserParameters.put(UserParameters.L2.getName(),
			new UserParameterImpl(UserParameters.L2.getName(), UserParameters.L2.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 9));
		channelUserParameters.put(UserParameters.LI2.getName(),
			new UserParameterImpl(UserParameters.LI2.getName(), UserParameters.LI2.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 10));

		channelUserParameters.put(UserParameters.C3.getName(),
			new UserParameterImpl(UserParameters.C3.getName(), UserParameters.C3.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 12));
		channelUserParameters.put(UserParameters.E3.getName(),
			new UserParameterImpl(UserParameters.E3.getName(), UserParameters.E3.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 13));
		channelUserParameters.put(UserParameters.T3.getName(),
			new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 14));
		channelUserParameters.put(UserParameters.L3.getName(),
			new UserParameterImpl(UserParameters.L3.getName(), UserParameters.L3.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 15));
		channelUserParameters.put(UserParameters.LI3.getName(),
			new UserParameterImpl(UserParameters.LI3.getName(), UserParameters.LI3.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 16));

		channelUserParameters.put(UserParameters.C4.getName(),
			new UserParameterImpl(UserParameters.C4.getName(), UserParameters.C4.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 18));
		channelUserParameters.put(UserParameters.E4.getName(),
			new UserParameterImpl(UserParameters.E4.getName(), UserParameters.E4.getDescription(), "V", 0.2f, 4.095f, -4.095f, true, 19));
		channelUserParameters.put(UserParameters.T4.getName(),
			new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 20));
		channelUserParameters.put(UserParameters.L4.getName(),
			new UserParameterImpl(UserParameters.L4.getName(), UserParameters.L4.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 21));
		channelUserParameters.put(UserParameters.LI4.getName(),
			new UserParameterImpl(UserParameters.LI4.getName(), UserParameters.LI4.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 22));

		channelUserParameters.put(UserParameters.C5.getName(),
			new UserParameterImpl(UserParameters.C5.getName(), UserParameters.C5.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 24));
		channelUserParameters.put(UserParameters.E5.getName(),
			new UserParameterImpl(UserParameters.E5.getName(), UserParameters.E5.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 25));
		channelUserParameters.put(UserParameters.T5.getName(),
			new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 26));
		channelUserParameters.put(UserParameters.L5.getName(),
			new UserParameterImpl(UserParameters.L5.getName(), UserParameters.L5.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 27));
		channelUserParameters.put(UserParameters.LI5.getName(),
			new UserParameterImpl(UserParameters.LI5.getName(), UserParameters.LI5.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 28));

		channelUserParameters.put(UserParameters.C6.getName(),
			new UserParameterImpl(UserParameters.C6.getName(), UserParameters.C6.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 30));
		channelUserParameters.put(UserParameters.E6.getName(),
			new UserParameterImpl(UserParameters.E6.getName(), UserParameters.E6.getDescription(), "V", 0.2f, 4.095f, -4.095f, true, 31));
		channelUserParameters.put(UserParameters.T6.getName(),
			new UserParameterImpl(UserParameters.T6.getName(), UserParameters.T6.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 32));
		channelUserParameters.put(UserParameters.L6.getName(),
			new UserParameterImpl(UserParameters.L6.getName(), UserParameters.L6.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 33));
		channelUserParameters.put(UserParameters.LI6.getName(),
			new UserParameterImpl(UserParameters.LI6.getName(), UserParameters.LI6.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 34));

		channelUserParameters.put(UserParameters.C7.getName(),
			new UserParameterImpl(UserParameters.C7.getName(), UserParameters.C7.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 36));
		channelUserParameters.put(UserParameters.E7.getName(),
			new UserParameterImpl(UserParameters.E7.getName(), UserParameters.E7.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 37));
		channelUserParameters.put(UserParameters.T7.getName(),
			new UserParameterImpl(UserParameters.T7.getName(), UserParameters.T7.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 38));
		channelUserParameters.put(UserParameters.L7.getName(),
			new UserParameterImpl(UserParameters.L7.getName(), UserParameters.L7.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 39));
		channelUserParameters.put(UserParameters.LI7.getName(),
			new UserParameterImpl(UserParameters.LI7.getName(), UserParameters.LI7.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 40));
		channelUserParameters.put(UserParameters.C8.getName(),
			new UserParameterImpl(UserParameters.C8.getName(), UserParameters.C8.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 42));
		channelUserParameters.put(UserParameters.E8.getName(),
			new UserParameterImpl(UserParameters.E8.getName(), UserParameters.E8.getDescription(), "V", 0.2f, 4.095f, -4.095f, true, 43));
		channelUserParameters.put(UserParameters.T8.getName(),
			new UserParameterImpl(UserParameters.T8.getName(), UserParameters.T8.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 44));
		channelUserParameters.put(UserParameters.L8.getName(),
			new UserParameterImpl(UserParameters.L8.getName(), UserParameters.L8.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 45));
		channelUserParameters.put(UserParameters.LI8.getName(),
			new UserParameterImpl(UserParameters.LI8.getName(), UserParameters.LI8.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 46));

		channelUserParameters.put(UserParameters.C9.getName(),
			new UserParameterImpl(UserParameters.C9.getName(), UserParameters.C9.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 48));
		channelUserParameters.put(UserParameters.E9.getName(),
			new UserParameterImpl(UserParameters.E9.getName(), UserParameters.E9.getDescription(), "V", 0.1f, 4.095f, -4.095f, true, 49));
		channelUserParameters.put(UserParameters.T9.getName(),
			new UserParameterImpl(UserParameters.T9.getName(), UserParameters.T9.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 50));
		channelUserParameters.put(UserParameters.L9.getName(),
			new UserParameterImpl(UserParameters.L9.getName(), UserParameters.L9.getDescription(), "uA", 20000.0f, 20000.0f, -20000.0f, true, 51));
		channelUserParameters.put(UserParameters.LI9.getName(),
			new UserParameterImpl(UserParameters.LI9.getName(), UserParameters.LI9.getDescription(), "uA", -20000.0f, 20000.0f, -20000.0f, true, 52));

		// CURRENT, NSTEPS, ACTIVECELLOFF and ACTIVELIMITS all take index 1, the same index as E1.
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 1));

		// NSTEPS defaults to 1 within 1 to 9, matching the nine steps defined above.
		channelUserParameters.put(UserParameters.NSTEPS.getName(),
			new UserParameterImpl(UserParameters.NSTEPS.getName(), UserParameters.NSTEPS.getDescription(), "-", 1.0f, 9.0f, 1.0f, true, 1));
		// ACTIVECELLOFF and ACTIVELIMITS below both default to 1 on a 0 to 1 range, like the step
		// switches.
		channelUserParameters.put(UserParameters.ACTIVECELLOFF.getName(), new UserParameterImpl(UserParameters.ACTIVECELLOFF.getName(),
			UserParameters.ACTIVECELLOFF.getDescription(), "-", 1.0f, 1.0f, 0.0f, true, 1));

		channelUserParameters.put(UserParameters.ACTIVELIMITS.getName(), new UserParameterImpl(UserParameters.ACTIVELIMITS.getName(),
			UserParameters.ACTIVELIMITS.getDescription(), "-", 1.0f, 1.0f, 0.0f, true, 1));

		// INTER defaults to its own lower bound of 0.1 s. NPNT below, in "times", ranges from 1 to
		// 65535.
		commonUserParameters.put(UserParameters.INTER.getName(),
			new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.1f, 1300.0f, 0.1f, true, 0));
		commonUserParameters.put(UserParameters.NPNT.getName(),
			new UserParameterImpl(UserParameters.NPNT.getName(), UserParameters.NPNT.getDescription(), "times", 1.0f, 65535.0f, 1.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.D };

		// Offers graph D only with potential-based pretreatment.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.MAD), this.createPretreatmentParametersWithPotentials(),
			commonUserParameters, channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential,
			this.minPotential);

		return technic;
	}

	private ITechnic createMPDTechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.C1.getName(),
			new UserParameterImpl(UserParameters.C1.getName(), UserParameters.C1.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 0));
		channelUserParameters.put(UserParameters.I1.getName(),
			new UserParameterImpl(UserParameters.I1.getName(), UserParameters.I1.getDescription(), "uA", 100.0f, 20000.0f, -20000.0f, true, 1));
		// T1 defaults to 1 s and the later step times to 0 s, as in MAD.
		channelUserParameters.put(UserParameters.T1.getName(),
			new UserParameterImpl(UserParameters.T1.getName(), UserParameters.T1.getDescription(), "s", 1.0f, 65535.0f, 0.0f, true, 2));
		// L defaults to 4.095 V and LI below to -4.095 V, each equal to the window bound it cannot
		// exceed.
		channelUserParameters.put(UserParameters.L1.getName(),
			new UserParameterImpl(UserParameters.L1.getName(), UserParameters.L1.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 3));
		channelUserParameters.put(UserParameters.LI1.getName(),
			new UserParameterImpl(UserParameters.LI1.getName(), UserParameters.LI1.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 4));

		channelUserParameters.put(UserParameters.C2.getName(),
			new UserParameterImpl(UserParameters.C2.getName(), UserParameters.C2.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 6));
		// Step 2 takes indexes 6 to 10, following the same six-per-step spacing as MAD.
		channelUserParameters.put(UserParameters.I2.getName(),
			new UserParameterImpl(UserParameters.I2.getName(), UserParameters.I2.getDescription(), "uA", 200.0f, 20000.0f, -20000.0f, true, 7));
		channelUserParameters.put(UserParameters.T2.getName(),
			new UserParameterImpl(UserParameters.T2.getName(), UserParameters.T2.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 8));
		channelUserParameters.put(UserParameters.L2.getName(),
			new UserParameterImpl(UserParameters.L2.getName(), UserParameters.L2.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 9));
		channelUserParameters.put(UserParameters.LI2.getName(),
			new UserParameterImpl(UserParameters.LI2.getName(), UserParameters.LI2.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 10));

		channelUserParameters.put(UserParameters.C3.getName(),
			new UserParameterImpl(UserParameters.C3.getName(), UserParameters.C3.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 12));
		channelUserParameters.put(UserParameters.I3.getName(),
			new UserParameterImpl(UserParameters.I3.getName(), UserParameters.I3.getDescription(), "uA", 100.0f, 20000.0f, -20000.0f, true, 13));
		channelUserParameters.put(UserParameters.T3.getName(),
			new UserParameterImpl(UserParameters.T3.getName(), UserParameters.T3.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 14));
		channelUserParameters.put(UserParameters.L3.getName(),
			new UserParameterImpl(UserParameters.L3.getName(), UserParameters.L3.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 15));
		channelUserParameters.put(UserParameters.LI3.getName(),
			new UserParameterImpl(UserParameters.LI3.getName(), UserParameters.LI3.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 16));

		channelUserParameters.put(UserParameters.C4.getName(),
			new UserParameterImpl(UserParameters.C4.getName(), UserParameters.C4.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 18));
		channelUserParameters.put(UserParameters.I4.getName(),
			new UserParameterImpl(UserParameters.I4.getName(), UserParameters.I4.getDescription(), "uA", 200.0f, 20000.0f, -20000.0f, true, 19));
		channelUserParameters.put(UserParameters.T4.getName(),
			new UserParameterImpl(UserParameters.T4.getName(), UserParameters.T4.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 20));
		channelUserParameters.put(UserParameters.L4.getName(),
			new UserParameterImpl(UserParameters.L4.getName(), UserParameters.L4.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 21));
		channelUserParameters.put(UserParameters.LI4.getName(),
			new UserParameterImpl(UserParameters.LI4.getName(), UserParameters.LI4.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 22));

		channelUserParameters.put(UserParameters.C5.getName(),
			new UserParameterImpl(UserParameters.C5.getName(), UserParameters.C5.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 24));
		channelUserParameters.put(UserParameters.I5.getName(),
			new UserParameterImpl(UserParameters.I5.getName(), UserParameters.I5.getDescription(), "uA", 100.0f, 20000.0f, -20000.0f, true, 25));
		channelUserParameters.put(UserParameters.T5.getName(),
			new UserParameterImpl(UserParameters.T5.getName(), UserParameters.T5.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 26));
		channelUserParameters.put(UserParameters.L5.getName(),
			new UserParameterImpl(UserParameters.L5.getName(), UserParameters.L5.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 27));
		channelUserParameters.put(UserParameters.LI5.getName(),
			new UserParameterImpl(UserParameters.LI5.getName(), UserParameters.LI5.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 28));

		channelUserParameters.put(UserParameters.C6.getName(),
			new UserParameterImpl(UserParameters.C6.getName(), UserParameters.C6.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 30));
		channelUserParameters.put(UserParameters.I6.getName(),
			new UserParameterImpl(UserParameters.I6.getName(), UserParameters.I6.getDescription(), "uA", 200.0f, 20000.0f, -20000.0f, true, 31));
		channelUserParameters.put(UserParameters.T6.getName(),
			new UserParameterImpl(UserParameters.T6.getName(), UserParameters.T6.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 32));
		channelUserParameters.put(UserParameters.L6.getName(),
			new UserParameterImpl(UserParameters.L6.getName(), UserParameters.L6.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 33));
		channelUserParameters.put(UserParameters.LI6.getName(),
			new UserParameterImpl(UserParameters.LI6.getName(), UserParameters.LI6.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 34));

		channelUserParameters.put(UserParameters.C7.getName(),
			new UserParameterImpl(UserParameters.C7.getName(), UserParameters.C7.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 36));
		channelUserParameters.put(UserParameters.I7.getName(),
			new UserParameterImpl(UserParameters.I7.getName(), UserParameters.I7.getDescription(), "uA", 100.0f, 20000.0f, -20000.0f, true, 37));
		channelUserParameters.put(UserParameters.T7.getName(),
			new UserParameterImpl(UserParameters.T7.getName(), UserParameters.T7.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 38));
		channelUserParameters.put(UserParameters.L7.getName(),
			new UserParameterImpl(UserParameters.L7.getName(), UserParameters.L7.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 39));
		channelUserParameters.put(UserParameters.LI7.getName(),
			new UserParameterImpl(UserParameters.LI7.getName(), UserParameters.LI7.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 40));

		channelUserParameters.put(UserParameters.C8.getName(),
			new UserParameterImpl(UserParameters.C8.getName(), UserParameters.C8.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 42));
		channelUserParameters.put(UserParameters.I8.getName(),
			new UserParameterImpl(UserParameters.I8.getName(), UserParameters.I8.getDescription(), "uA", 200.0f, 20000.0f, -20000.0f, true, 43));
		channelUserParameters.put(UserParameters.T8.getName(),
			new UserParameterImpl(UserParameters.T8.getName(), UserParameters.T8.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 44));
		channelUserParameters.put(UserParameters.L8.getName(),
			new UserParameterImpl(UserParameters.L8.getName(), UserParameters.L8.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 45));
		channelUserParameters.put(UserParameters.LI8.getName(),
			new UserParameterImpl(UserParameters.LI8.getName(), UserParameters.LI8.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 46));

		channelUserParameters.put(UserParameters.C9.getName(),
			new UserParameterImpl(UserParameters.C9.getName(), UserParameters.C9.getDescription(), "Off/On", 1.0f, 1.0f, 0.0f, true, 48));
		channelUserParameters.put(UserParameters.I9.getName(),
			new UserParameterImpl(UserParameters.I9.getName(), UserParameters.I9.getDescription(), "uA", 100.0f, 20000.0f, -20000.0f, true, 49));
		channelUserParameters.put(UserParameters.T9.getName(),
			new UserParameterImpl(UserParameters.T9.getName(), UserParameters.T9.getDescription(), "s", 0.0f, 65535.0f, 0.0f, true, 50));
		channelUserParameters.put(UserParameters.L9.getName(),
			new UserParameterImpl(UserParameters.L9.getName(), UserParameters.L9.getDescription(), "V", 4.095f, 4.095f, -4.095f, true, 51));
		channelUserParameters.put(UserParameters.LI9.getName(),
			new UserParameterImpl(UserParameters.LI9.getName(), UserParameters.LI9.getDescription(), "V", -4.095f, 4.095f, -4.095f, true, 52));

		// NSTEPS, ACTIVECELLOFF and ACTIVELIMITS take index 1 with the same ranges as in MAD.
		channelUserParameters.put(UserParameters.NSTEPS.getName(),
			new UserParameterImpl(UserParameters.NSTEPS.getName(), UserParameters.NSTEPS.getDescription(), "-", 1.0f, 9.0f, 1.0f, true, 1));
		channelUserParameters.put(UserParameters.ACTIVECELLOFF.getName(), new UserParameterImpl(UserParameters.ACTIVECELLOFF.getName(),
			UserParameters.ACTIVECELLOFF.getDescription(), "-", 1.0f, 1.0f, 0.0f, true, 1));

		channelUserParameters.put(UserParameters.ACTIVELIMITS.getName(), new UserParameterImpl(UserParameters.ACTIVELIMITS.getName(),
			UserParameters.ACTIVELIMITS.getDescription(), "-", 1.0f, 1.0f, 0.0f, true, 1));

		// INTER and NPNT repeat MAD's common settings exactly.
		commonUserParameters.put(UserParameters.INTER.getName(),
			new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.1f, 1300.0f, 0.1f, true, 0));
		commonUserParameters.put(UserParameters.NPNT.getName(),
			new UserParameterImpl(UserParameters.NPNT.getName(), UserParameters.NPNT.getDescription(), "times", 1.0f, 65535.0f, 1.0f, true, 2));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.C };

		// Uses the current-driven pretreatment and graph C, where MAD uses the potential
		// pretreatment and graph D.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.MPD), this.createPretreatmentParametersWithCurrents(), commonUserParameters,
			channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Builds COUL with exactly the parameters of AD. It differs only in offering graphs H and D,
	 * and its TechniqueID carries the same id 4 as AD's.
	 */
	private ITechnic createCOULechnic() throws BusinessException {
		Map<String, IParameter> commonUserParameters = new HashMap<String, IParameter>();
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();

		channelUserParameters.put(UserParameters.E.getName(),
			new UserParameterImpl(UserParameters.E.getName(), UserParameters.E.getDescription(), "V", -0.1f, 4.095f, -4.095f, true, 0));
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 1));

		commonUserParameters
				.put(UserParameters.INTER.getName(), new UserParameterImpl(UserParameters.INTER.getName(), UserParameters.INTER.getDescription(), "s", 0.5f,
					1300.0f, 0.1f, true, 0));
		commonUserParameters.put(UserParameters.T.getName(), new UserParameterImpl(UserParameters.T.getName(), UserParameters.T.getDescription(), "s", 90.0f,
			85000000.0f, 1.0f, true, 1));

		// Available graphics
		TypeGraphEnum[] availableTypeGraphs = new TypeGraphEnum[] { TypeGraphEnum.H, TypeGraphEnum.D };

		// Lists H before D, so H comes first in this technic's graph list.
		ITechnic technic = new TechnicImpl(this.getAvailableTechnics().get(TechnicEnum.COUL), this.createPretreatmentParametersWithPotentials(), commonUserParameters,
			channelUserParameters, availableTypeGraphs, UserParametersCheckerUStat400Impl.getInstance(), this.maxPotential, this.minPotential);

		return technic;
	}

	/**
	 * Returns a new map holding only CURRENT, with default 0, range 0 to 9 and index 0. ZRA is the
	 * builder shown calling it; the others write the same entry inline.
	 */
	private Map<String, IParameter> createChannelUserParameters() {
		Map<String, IParameter> channelUserParameters = new HashMap<String, IParameter>();
		channelUserParameters.put(UserParameters.CURRENT.getName(),
			new UserParameterImpl(UserParameters.CURRENT.getName(), UserParameters.CURRENT.getDescription(), "-", 0.0f, 9.0f, 0.0f, true, 0));
		return channelUserParameters;
	}

	/**
	 * Builds the pretreatment set used by CP, FP, LSP, POT and MPD: ICOND, TCOND, IDEP, TDEP and
	 * TEQUIL at indexes 0 to 4. Currents span ±20000 uA with a default of 0, and times span 0 to
	 * 1300 s. TEQUIL defaults to 3 s here, against 5 s in the potential version. A new map is
	 * returned on each call.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithCurrents() {
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();

		// Corriente de acondicionamiento (CONDitioning)
		pretratamientParameters.put(UserParameters.ICOND.getName(),
			new UserParameterImpl(UserParameters.ICOND.getName(), UserParameters.ICOND.getDescription(), "uA", 0.0f, 20000.0f, -20000.0f, true, 0));
		// Tiempo de acondicionamiento (CONDitioning)
		pretratamientParameters.put(UserParameters.TCOND.getName(),
			new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 1));
		// Corriente de deposición (DEPosition)
		pretratamientParameters.put(UserParameters.IDEP.getName(),
			new UserParameterImpl(UserParameters.IDEP.getName(), UserParameters.IDEP.getDescription(), "uA", 0.0f, 20000.0f, -20000.0f, true, 2));
		// Tiempo de deposición (DEPosition)
		pretratamientParameters.put(UserParameters.TDEP.getName(),
			new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 3));
		// Tiempo de reposo (EQUILibrium TIME)
		pretratamientParameters.put(UserParameters.TEQUIL.getName(),
			new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 3.0f, 1300.0f, 0.0f, true, 4));

		return pretratamientParameters;
	}

	/**
	 * Builds the potential version of the pretreatment set: ECOND and EDEP span the ±4.095 V
	 * window in place of ICOND and IDEP, with the same times and indexes, and TEQUIL defaults to 5
	 * s. PSAF and PSAG overwrite TDEP and TEQUIL in the map it returns, which stays local because
	 * each call builds a new map.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentials() {
		Map<String, IParameter> pretratamientParameters = new HashMap<String, IParameter>();

		// Potencial de acondicionamiento (CONDitioning)
		pretratamientParameters.put(UserParameters.ECOND.getName(),
			new UserParameterImpl(UserParameters.ECOND.getName(), UserParameters.ECOND.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 0));
		// Tiempo de acondicionamiento (CONDitioning)
		pretratamientParameters.put(UserParameters.TCOND.getName(),
			new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 1));
		// Potencial de deposición (DEPosition)
		pretratamientParameters.put(UserParameters.EDEP.getName(),
			new UserParameterImpl(UserParameters.EDEP.getName(), UserParameters.EDEP.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 2));
		// Tiempo de deposición (DEPosition)
		pretratamientParameters.put(UserParameters.TDEP.getName(),
			new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 3));
		// Tiempo de reposo (EQUILibrium TIME)
		pretratamientParameters.put(UserParameters.TEQUIL.getName(),
			new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 5.0f, 1300.0f, 0.0f, true, 4));

		return pretratamientParameters;
	}

	/**
	 * Holds the same entries as createPretreatmentParametersWithPotentials except TEQUIL, whose
	 * default, upper bound and lower bound are all 0 s. Any TEQUIL other than 0 therefore falls
	 * outside its range. LPR and ZCP are the builders that use this set.
	 */
	private Map<String, IParameter> createPretreatmentParametersWithPotentialsWithoutTequil() {
		Map<String, IParameter> pretreatmentParameters = new HashMap<String, IParameter>();

		// Potencial de acondicionamiento (CONDitioning)
		pretreatmentParameters.put(UserParameters.ECOND.getName(),
			new UserParameterImpl(UserParameters.ECOND.getName(), UserParameters.ECOND.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 0));
		// Tiempo de acondicionamiento (CONDitioning)
		pretreatmentParameters.put(UserParameters.TCOND.getName(),
			new UserParameterImpl(UserParameters.TCOND.getName(), UserParameters.TCOND.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 1));
		// Potencial de deposición (DEPosition)
		pretreatmentParameters.put(UserParameters.EDEP.getName(),
			new UserParameterImpl(UserParameters.EDEP.getName(), UserParameters.EDEP.getDescription(), "V", 0.0f, 4.095f, -4.095f, true, 2));
		// Tiempo de deposición (DEPosition)
		pretreatmentParameters.put(UserParameters.TDEP.getName(),
			new UserParameterImpl(UserParameters.TDEP.getName(), UserParameters.TDEP.getDescription(), "s", 0.0f, 1300.0f, 0.0f, true, 3));
		// Tiempo de reposo (EQUILibrium TIME)
		pretreatmentParameters.put(UserParameters.TEQUIL.getName(),
			new UserParameterImpl(UserParameters.TEQUIL.getName(), UserParameters.TEQUIL.getDescription(), "s", 0.0f, 0.0f, 0.0f, true, 4));

		return pretreatmentParameters;
	}
}
