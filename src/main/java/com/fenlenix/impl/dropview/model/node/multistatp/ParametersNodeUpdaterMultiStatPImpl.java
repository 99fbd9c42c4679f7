/*
 * Converts a technique's user parameters into the internal parameter map of a multi-channel node:
 * potentials are multiplied by 1000, times by 50 or 50000, and point counts come from ranges
 * divided by steps and rounded by redondea. updateParameters sets the shared values and calls one
 * technique method. That method fills point count, timing and potential values, then the current
 * range and pretreatment values, and stores an interval on the TechnicImpl. For nodes used in a
 * multi node, values are then copied or derived from node 0, read as it stands at that moment. The
 * npn2Max field lives on the single shared instance and carries a running maximum across calls
 * until resetNPN2 is called.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.Map;

public class ParametersNodeUpdaterMultiStatPImpl implements IParametersNodeUpdater {

	/**
	 * Created lazily by getInstance and then returned to every caller, so all nodes share one
	 * updater and therefore one npn2Max.
	 */
	private static IParametersNodeUpdater instance;
	/**
	 * Only ever raised by updateNPN2, never lowered except by resetNPN2, so a round of updates
	 * over fewer or shorter channels still publishes the older, larger maximum unless a reset
	 * comes first.
	 */
	private float npn2Max = 0; // The max value of the internal parameter NPNT over all channels

	/**
	 * Private so that instances are only made through getInstance.
	 */
	private ParametersNodeUpdaterMultiStatPImpl() throws BusinessException {
		super();
	}

	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static IParametersNodeUpdater getInstance() throws BusinessException {
		if (instance == null)
			instance = new ParametersNodeUpdaterMultiStatPImpl();
		return instance;
	}
	/**
	 * Call this before updating a new set of channels so that node 0's NPN2 is rebuilt from zero
	 * rather than from the previous maximum.
	 */
	public void resetNPN2()
	{
		Register.getLogger().debug("Reset npn2");
		this.npn2Max=0;
	}


	
	/**
	 * Rounds the absolute value of the value received up to the next integer,
	 * unless it is within 0.0001 of the integer below, in which case that
	 * integer is returned.
	 * 
	 * @return the rounded absolute value.
	 */
	private int redondea(double value) {
		// defina el numero de decimales que quiere tener en cuenta

		value = Math.abs(value);
		// value is already non-negative here, so the floor is the integer part of its magnitude.
		double valueQuot = Math.floor(Math.abs(value));

		// Tolerance on the fractional part that absorbs float error in quotients such as range
		// divided by step.
		double errorRelativo = 0.0001;

		// For example, 4.00005 has fraction 0.00005 and returns 4, 4.3 returns 5, and -4.3 is
		// first made 4.3 and also returns 5.
		if (value - valueQuot <= errorRelativo)
			return (int) valueQuot;
		else
			return (int) Math.ceil(value);
	}


	/**
	 * Updates the user parameters to its internal values.
	 * 
	 * @param node
	 */
	@Override
	public void updateParameters(INode node,int ir) throws BusinessException {
		// Each parameter lookup below uses a name from InternalParameters; if the map lacks that
		// key, get returns null and setValue throws a NullPointerException.
		Register.getLogger().debug("Update internal parameters");
		ITechnic technic = node.getTechnic();

		// The cast means only SNodeMultiStatPImpl nodes are accepted; any other INode throws
		// ClassCastException.
		SNodeMultiStatPImpl multiStatNode = (SNodeMultiStatPImpl)node;
		// This map is changed in place; every setValue below writes into the node's own
		// parameters.
		Map<String, IParameter> internalParameters = multiStatNode.getInternalParameters();

		// Common parameters udpater

		// Number of scans
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(1);

		// The technique ID
		internalParameters.get(InternalParameters.TECH.getName()).setValue(technic.getTechniqueID().getId());
		
		// COIR: IR compensation configuration
		internalParameters.get(InternalParameters.COIR.getName()).setValue(ir);

		// Cell technique
		switch (technic.getTechniqueID().getTechnic()) {
			// NSCN is set to 1 before this switch, so updateCV can overwrite it with the user's
			// scan count; moving the NSCN line after the switch would undo that.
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
			case COUL:
				updateCOUL(technic, internalParameters);
				break;
			// Techniques without a case here, such as MAD or MPD, keep only NSCN, TECH and COIR
			// and skip the MOPT, VAx5 and multi-node steps below.
			default:
				return;
		}
		// MOPT parameter
		updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()), technic);
		// Vax5 parameter
		updateVAx5(technic, internalParameters.get(InternalParameters.VAX5.getName()));
		// The logged interval is the one the technique method has just stored on the TechnicImpl.
		Register.getLogger().debug(new StringBuilder("Interval SNode: ").append(((TechnicImpl) technic).getInterval()).toString());

		// The steps in this block read node 0's internal parameters, so node 0 must already hold
		// its values for this round when any other node is updated.
		if (node.isUsedInMultiNode()) {
			// Runs for node 0 too, where it copies node 0's VINI onto itself and changes nothing,
			// except for ZRA, which gets 0.
			updateVINI(multiStatNode, technic);

			// Feeds this node's NPNT, just computed by the technique method, into the shared
			// running maximum.
			updateNPN2(multiStatNode, technic);

			// VOFF, VSTP and VOST change only for nodes with a non-zero ID.
			updateVOFF(multiStatNode, technic);

			updateVSTP(multiStatNode, technic);

			// Must come after the technique method because it flips the sign of the VOST that
			// method wrote.
			updateVOST(multiStatNode, technic);

			// Only CV gets node 0's vertex potentials copied into VAX3 and VAX4.
			if (technic.getTechniqueID().getTechnic()==TechnicEnum.CV)
				updateVertex(multiStatNode, technic);
		}
	}

	/**
	 * VAx5: standby potential, in mV Important: this parameter has different
	 * meaning if the technique is PAD, MAD or MPD.
	 * 
	 * @param technic
	 * @param iParameter
	 * @throws BusinessException
	 */
	private void updateVAx5(ITechnic technic, IParameter iParameter)
			throws BusinessException {
		// PAD writes VAX5 itself from its E5 parameter, so skipping PAD here keeps that value; for
		// all other techniques the standby potential times 1000 replaces it, e.g. 0.2 becomes 200.
		if (technic.getTechniqueID().getTechnic() != TechnicEnum.PAD
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.MAD
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.MPD)
			iParameter.setValue(technic.getStandByPotentialValue() * 1000);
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
		// User parameters for LPR technique
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		// The absolute step is used, so the sign of the sweep comes only from comparing ebegin and
		// eend.
		float estep = Math.abs(technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();

		// Additional parameters for LPR
		float cutoffocp = technic.getCommonUserParameter(
				UserParameters.CUTOFFOCP.getName()).getValue();
		float tocp = technic.getCommonUserParameter(
				UserParameters.TOCP.getName()).getValue();
		float tocpprecond = technic.getCommonUserParameter(
				UserParameters.TOCPPRECOND.getName()).getValue();

		// Internal parameters
		internalParameters.get(InternalParameters.TAX1.getName()).setValue(
				tocp * 10);
		// A negative cutoff is replaced by -10 in every case; zero or a positive cutoff is passed
		// through unchanged.
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(
				cutoffocp < 0 ? -10f : cutoffocp);
		internalParameters.get(InternalParameters.TAX3.getName()).setValue(
				tocpprecond * 50);
		// With ebegin 0, eend 1 and estep 0.25 the quotient is 4, redondea returns 4, and NPNT is
		// 5 points, counting both ends.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// TINT is in 1/50000 units of estep / srate; estep 0.25 with srate 0.5 gives 25000, which
		// the last step turns back into an interval of 0.5.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (estep * 50000f / srate)));

		// VSTP is the step times 1000, made negative for a descending sweep, e.g. 250 or -250 for
		// a step of 0.25.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);

		// VOST is +1 for a rising sweep and -1 for a falling one; updateVOST may flip it again
		// later for multi-node channels.
		float vost = 1;

		if (ebegin > eend)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);

	}

	/**
	 * ZRA
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateZRA(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Common ZRA parameters
		float inter = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		// ZRA sets no applied potential: VINI is fixed at 0 and only the timing comes from the
		// user.
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(0);

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				inter * 50);

		// time / inter gives the number of intervals; e.g. time 10 and inter 0.5 give redondea(20)
		// + 1 = 21 points.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / inter) + 1);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(inter);
	}

	/**
	 * NDPV
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateNDPV(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float ebase = technic.getCommonUserParameter(
				UserParameters.EBASE.getName()).getValue();
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName())
				.getValue();
		float epuls = technic.getCommonUserParameter(
				UserParameters.EPULS.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(
				UserParameters.TPULS.getName()).getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName())
				.getValue();

		float vost = 1;

		// Unlike LSV, estep keeps its sign here, and redondea takes the magnitude, so a negative
		// step still gives a positive point count.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// The difference tint - tmod - tpuls is truncated to an int before it is multiplied by 50,
		// so fractional parts of that difference are lost.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (tint - tmod - tpuls) * 50));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);

		// TMUX, VAX1 and TPUL hold the modulation time, base potential and pulse time scaled as 50
		// per time unit and 1000 per volt.
		internalParameters.get(InternalParameters.TMUX.getName()).setValue(
				tmod * 50);

		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				ebase * 1000);

		internalParameters.get(InternalParameters.TPUL.getName()).setValue(
				tpuls * 50);
		// The pulse amplitude takes the sweep direction: negative when ebegin is above eend.
		if (ebegin > eend)
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (epuls * 1000 * -1f));
		else
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (epuls * 1000));

		if (ebegin > eend)
			vost = -1f;

		// A negative step flips VOST, so a falling sweep with a negative step ends with VOST = +1.
		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);
	}


	/**
	 * NPV
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateNPV(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// NPV common user parameters
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float ebase = technic.getCommonUserParameter(
				UserParameters.EBASE.getName()).getValue();
		float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName())
				.getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName())
				.getValue();

		// Internal parameters
		float vost = 1;
		// Point count is computed the same way as in the other sweep techniques: magnitude of
		// (eend - ebegin) / estep, rounded, plus one.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// The cast applies only to tint - tmod, so that difference is truncated to an int before
		// the multiplication by 50.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (tint - tmod) * 50));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);

		internalParameters.get(InternalParameters.TMUX.getName()).setValue(
				tmod * 50);

		// VAX1 carries the base potential, ebase times 1000.
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				ebase * 1000);

		if (ebegin > eend)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);
	}

	/**
	 * FA
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateFA(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Common FA parameters
		float e = technic.getCommonUserParameter(
				UserParameters.E.getName()).getValue();
		// For FA the interval is divided by 1000 wherever it is used, unlike AD, COUL and ZRA.
		float inter = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		// The fixed potential e becomes VINI in thousandths, truncated, e.g. 0.35 gives 350.
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (e * 1000));

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				inter * 50);

		// Because time is multiplied by 1000, time 1 with inter 100 gives redondea(10) + 1 = 11
		// points, and the stored interval is inter / 1000 = 0.1.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((1000 * time / inter)) + 1);
		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(inter / 1000);
	}

	/**
	 * ACV
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateACV(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// ACV reads a sweep (ebegin, eend, estep) plus an AC amplitude eamp and a frequency freq.
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float eamp = technic.getCommonUserParameter(
				UserParameters.EAMP.getName()).getValue();
		float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName())
				.getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName())
				.getValue();
		float tint = technic.getCommonUserParameter(UserParameters.TINT.getName())
				.getValue();

		// Internal parameters
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// TINT is the time left after the modulation time, times 50 and not truncated here.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				50 * (tint - tmodul));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);

		// The amplitude is multiplied by the square root of two and follows the sweep direction,
		// e.g. eamp 0.01 gives 14 or -14 after truncation.
		if (ebegin > eend)
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (-1 * eamp * 1000 * Math.sqrt(2)));
		else
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (eamp * 1000 * Math.sqrt(2)));

		// TPUL is one period of freq in 1/50000 units, e.g. freq 25 gives 2000.
		internalParameters.get(InternalParameters.TPUL.getName()).setValue(
				(int) (50000f / freq));

		internalParameters.get(InternalParameters.TMUX.getName()).setValue(
				50 * tmodul);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);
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
		// PAD fills five potentials VAX1 to VAX5 from E1 to E5 and an initial potential VINI from
		// EI, each times 1000 and truncated.
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E1.getName())
						.getValue() * 1000));
		internalParameters.get(InternalParameters.VAX2.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E2.getName())
						.getValue() * 1000));
		internalParameters.get(InternalParameters.VAX3.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E3.getName())
						.getValue() * 1000));
		internalParameters.get(InternalParameters.VAX4.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E4.getName())
						.getValue() * 1000));
		internalParameters.get(InternalParameters.VAX5.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.E5.getName())
						.getValue() * 1000));
		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.EI.getName())
						.getValue() * 1000));
		// The times T1 to T5 and TI are scaled by 50000 into TAX1 to TAX5 and TINT.
		internalParameters.get(InternalParameters.TAX1.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T1.getName())
						.getValue() * 50000));
		internalParameters.get(InternalParameters.TAX2.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T2.getName())
						.getValue() * 50000));
		internalParameters.get(InternalParameters.TAX3.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T3.getName())
						.getValue() * 50000));
		internalParameters.get(InternalParameters.TAX4.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T4.getName())
						.getValue() * 50000));
		internalParameters.get(InternalParameters.TAX5.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.T5.getName())
						.getValue() * 50000));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) (technic.getCommonUserParameter(UserParameters.TI.getName())
						.getValue() * 50000));
		// One cycle lasts T1 + T2 + T3 + T4 + T5 + TI; with each Tn equal to 0.1, TI 0.5 and total
		// time T 10, the cycle is 1.0 and NPNT is redondea(10) + 1 = 11.
		internalParameters.get(InternalParameters.NPNT.getName())
				.setValue(
						redondea(technic.getCommonUserParameter(
								UserParameters.T.getName()).getValue()
								/ (technic.getCommonUserParameter(
										UserParameters.T1.getName()).getValue()
										+ technic.getCommonUserParameter(
												UserParameters.T2.getName())
												.getValue()
										+ technic.getCommonUserParameter(
												UserParameters.T3.getName())
												.getValue()
										+ technic.getCommonUserParameter(
												UserParameters.T4.getName())
												.getValue()
										+ technic.getCommonUserParameter(
												UserParameters.T5.getName())
												.getValue() + technic
												.getCommonUserParameter(
														UserParameters.TI
																.getName())
												.getValue())) + 1);
		// The current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Interval saver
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
		// Common parameters
		float e = technic.getCommonUserParameter(
				UserParameters.E.getName()).getValue();
		// AD uses the same formulas as COUL: a fixed potential, TINT = inter * 50 and points =
		// time / inter, rounded, plus one.
		float inter = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (e * 1000));

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				inter * 50);

		// For example, time 10 and inter 0.5 give 21 points, and the interval stored on the
		// technique is inter itself.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / inter) + 1);
		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic interval saver
		((TechnicImpl) technic).setInterval(inter);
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
		// DPV takes a sweep plus a pulse of height epuls and length tpuls, paced by the scan rate
		// srate.
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float epuls = technic.getCommonUserParameter(
				UserParameters.EPULS.getName()).getValue();
		float tpuls = technic.getCommonUserParameter(
				UserParameters.TPULS.getName()).getValue();
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// The time per step, 50000 * estep / srate, has the pulse time removed so that the step
		// and its pulse together keep the scan rate. Example: estep 0.5, srate 0.5 and tpuls 100
		// give 50000 - 5000 = 45000.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (50000.0f * estep / srate - tpuls * 50)));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
		// The pulse height follows the sweep direction, like VSTP; unlike NDPV, it is not
		// truncated to an int.
		if (ebegin > eend)
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					epuls * 1000 * -1.0f);
		else
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					epuls * 1000);

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);

		internalParameters.get(InternalParameters.TPUL.getName()).setValue(
				tpuls * 50);

		float vost = 1;

		// VOST is derived as in the other sweeps: -1 when falling, then flipped again if the step
		// is negative.
		if (ebegin > eend)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// The current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Saves the interval to the technic
		((TechnicImpl) technic).setInterval((internalParameters.get(
				InternalParameters.TINT.getName()).getValue() + internalParameters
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
		// SWV reads the square-wave amplitude from EAMP and its frequency from FREQ.
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		// The step is made non-negative, so direction comes only from ebegin versus eend.
		float estep = Math.abs(technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue());
		float vpulse = technic.getCommonUserParameter(
				UserParameters.EAMP.getName()).getValue();
		float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName())
				.getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (ebegin * 1000));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		if (ebegin > eend)
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (1000 * vpulse * -1f));
		else
			internalParameters.get(InternalParameters.VPUL.getName()).setValue(
					(int) (1000 * vpulse));

		// TPUL and TINT each get half of one period, e.g. freq 25 gives (int)(50000 / 25 / 2) =
		// 1000 for each.
		internalParameters.get(InternalParameters.TPUL.getName()).setValue(
				(int) (50000f / freq / 2));

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				(int) (50000f / freq / 2));

		// VOST starts at +1 and becomes -1 only when ebegin is above eend, because estep was made
		// non-negative above.
		float vost = 1;
		if (ebegin > eend)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// The current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Saves the interval to the technic
		((TechnicImpl) technic).setInterval(1 / freq);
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
		// CV sweeps from ebegin out to both vertices evtx1 and evtx2 and back, repeating nscans
		// times.
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float estep = technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue();
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();
		float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName())
				.getValue();
		float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName())
				.getValue();
		float nscans = technic.getCommonUserParameter(
				UserParameters.NSCANS.getName()).getValue();

		// Sorting the vertices means the order in which the user gave them does not change the
		// range or the point count.
		float emax = Math.max(evtx1, evtx2);
		float emin = Math.min(evtx1, evtx2);

		// Each leg from ebegin to a vertex is counted twice, there and back. Example: ebegin 0,
		// vertices 1 and -1, estep 0.25 gives 2*4 + 2*4 + 1 = 17 points.
		int npnt = 2 * redondea((emax - ebegin) / estep) + 2
				* redondea((ebegin - emin) / estep) + 1;

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

		// The time per point comes from the full range, its points and the scan rate. In the
		// example above, 50000 * 2 / 0.5 / 16 = 12500, which is truncated and then doubled to
		// 25000, giving an interval of 0.5.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				2 * (int) (50000.0f * (emax - emin) / srate / (npnt - 1)));

		// VAX1 and VAX2 hold the upper and lower vertex times 1000; updateVertex later copies node
		// 0's values of these into VAX3 and VAX4 of other channels.
		internalParameters.get(InternalParameters.VAX1.getName()).setValue(
				1000 * emax);

		internalParameters.get(InternalParameters.VAX2.getName()).setValue(
				1000 * emin);

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				1000 * ebegin);

		// Direction comes from the first vertex: a first vertex below ebegin gives a negative
		// VSTP, whatever evtx2 is.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				evtx1 < ebegin ? (int) (-estep * 1000) : (int) (estep * 1000));

		// This overwrites the NSCN of 1 written in updateParameters.
		internalParameters.get(InternalParameters.NSCN.getName()).setValue(
				nscans);

		float vost = 1;
		// VOST uses the same first-vertex test as VSTP, then flips again if estep is negative.
		if (ebegin > evtx1)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);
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

		// LSV is the plain linear sweep; the point count, step and initial potential follow the
		// same formulas as LPR, without the open-circuit values.
		float ebegin = technic.getCommonUserParameter(
				UserParameters.EBEGIN.getName()).getValue();
		float eend = technic.getCommonUserParameter(UserParameters.EEND.getName())
				.getValue();
		// The step magnitude is used, so a negative estep from the user does not change the
		// result.
		float estep = Math.abs(technic.getCommonUserParameter(
				UserParameters.ESTEP.getName()).getValue());
		float srate = technic.getCommonUserParameter(
				UserParameters.SRATE.getName()).getValue();

		float vost = 1;

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea((eend - ebegin) / estep) + 1);

		// With estep 0.25 and srate 0.5 this is 25000, and the interval stored at the end is 25000
		// / 50000 = 0.5.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				Math.abs((int) (50000f * estep / srate)));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(
				ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				ebegin * 1000);


		// VOST is -1 for a falling sweep and +1 otherwise, since estep is non-negative here.
		if (ebegin > eend)
			vost = -1f;

		if (estep < 0)
			vost *= -1;

		internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic internal saving
		((TechnicImpl) technic).setInterval(internalParameters.get(
				InternalParameters.TINT.getName()).getValue() / 50000f);
	}

	/**
	 * COUL
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCOUL(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {

		// Common parameters
		float e = technic.getCommonUserParameter(
				UserParameters.E.getName()).getValue();
		// COUL uses the same fixed-potential timing as AD: TINT is inter * 50, and the stored
		// interval is inter unchanged.
		float inter = technic.getCommonUserParameter(
				UserParameters.INTER.getName()).getValue();
		float time = technic.getCommonUserParameter(
				UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue(
				(int) (e * 1000));

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
				inter * 50);

		// Example: time 5 with inter 0.25 gives redondea(20) + 1 = 21 points.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(
				redondea(time / inter) + 1);
		// current parameter
		updateCurrent(technic, internalParameters);
		// Pretreatment parameters
		updateGalvanostaticPretreatment(technic, internalParameters);

		// Technic interval saver
		((TechnicImpl) technic).setInterval(inter);
	}

	/**
	 * Initializes the galvanostatic pretreatment parameters.
	 * 
	 * @param image
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateGalvanostaticPretreatment(ITechnic image,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Update galvanostatic pretreatment timers
		updatePretreatmentTimers(image, internalParameters);

		// Update galvanostatic pretreatment potentials
		updatePretreatmentPotentials(image, internalParameters);
	}

	/**
	 * Update the pretreatment potential parameters
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePretreatmentPotentials(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Conditioning potential
		internalParameters.get(InternalParameters.VCON.getName()).setValue(
				(int) (technic.getPretreatmentParameter(
						UserParameters.ECOND.getName()).getValue() * 1000));

		// Deposition potential
		internalParameters.get(InternalParameters.VDEP.getName()).setValue(
				(int) (technic.getPretreatmentParameter(
						UserParameters.EDEP.getName()).getValue() * 1000));
	}

	/**
	 * Update the galvanostatic pretreatment timers
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updatePretreatmentTimers(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// Conditioning time
		internalParameters.get(InternalParameters.TCON.getName()).setValue(
				(int) (technic.getPretreatmentParameter(
						UserParameters.TCOND.getName()).getValue() * 50));
		// Deposition time
		internalParameters.get(InternalParameters.TDEP.getName()).setValue(
				(int) (technic.getPretreatmentParameter(
						UserParameters.TDEP.getName()).getValue() * 50));
		// Equilibration time
		internalParameters.get(InternalParameters.TEQL.getName()).setValue(
				(int) (technic.getPretreatmentParameter(
						UserParameters.TEQUIL.getName()).getValue() * 50));

	}

	/**
	 * Update the current parameters
	 * 
	 * @param technic
	 * @param internalParameters
	 * @throws BusinessException
	 */
	private void updateCurrent(ITechnic technic,
			Map<String, IParameter> internalParameters) throws BusinessException {
		// The user value is truncated to an int before it is tested, so 0.9 counts as 0, which
		// means automatic.
		int current = (int) technic.getCommonUserParameter(
				UserParameters.CURRENT.getName()).getValue();
		// The auto parameter has to be treated differently
		if (current == 0) {
			// Then parameters will have to be set to automatic.
			internalParameters.get(InternalParameters.C1MN.getName())
					.setValue(0);
			// Automatic mode lets C1MN and C1MX span the full range 0 to 8.
			internalParameters.get(InternalParameters.C1MX.getName())
					.setValue(8);
		} else {
			// A fixed range sets the minimum and maximum to the same value, with anything above 8
			// capped at 8, e.g. 12 becomes 8.
			internalParameters.get(InternalParameters.C1MN.getName())
					.setValue(current > 8 ? 8 : current);
			internalParameters.get(InternalParameters.C1MX.getName())
					.setValue(current > 8 ? 8 : current);
		}
	}

	/**
	 * Sets MOPT according to the cell-on and stand-by potential settings.
	 * 
	 * @param iParameter
	 * @param technic
	 * @throws BusinessException
	 */
	private void updateMOpt(IParameter iParameter, ITechnic technic)
			throws BusinessException {
		// There are 3 possible values: 0, 2 or 32

		if (technic.isCellOn()) {
			// Activate cell ON
			iParameter.setValue(2);
		}
		else if (technic.isStandByPotential()){
			// Stand-by gives 32 only when the cell is not on, because the cell-on test is checked
			// first.
			iParameter.setValue(32);
		} 
		else
		{ // Set MOpt to 0		
			// Neither cell-on nor stand-by is set, so MOPT is 0.
			iParameter.setValue(0);
		}
	}

	/**
	 * Update VOFF
	 * 
	 *  
	 * @param incluira
	 *            the SNode whose VOFF is updated.
	 * @param technic
	 *            this SNode's technique
	 * @throws BusinessException
	 */
	private void updateVOFF(SNodeMultiStatPImpl incluira,
			ITechnic technic) throws BusinessException {
		// The outer catch only handles failures of the fallback lookup and of reading the E
		// parameters below; any failure there sets VOFF to 0.
		try {
			// Node 0 and nodes outside a multi node keep the VOFF they already have.
			if (incluira.getID() != 0 && incluira.isUsedInMultiNode()) {
				// Both potentials start at 0 and are always overwritten by one of the two lookups
				// before VOFF is set.
				float ebegin = 0;
				float ebegin0 = 0;
				// Channel parameters are read from the technique of the node at the index returned
				// by the device's getNumberNodes.
				INodesServices nm = new ServicesFactoryImpl().getNodesServices();
				try {
					// Tries first the EBEGIN channel parameter.
					ebegin = nm
							.getNode(
									new ServicesFactoryImpl().getDeviceServices()
											.getNumberNodes())
							.getTechnic()
							.getChannelUserParameter(UserParameters.EBEGIN.getName(),
									incluira.getID()).getValue();
					// ebegin0 is channel 0's start potential, the reference that this channel's
					// offset is measured from.
					ebegin0 = nm
							.getNode(
									new ServicesFactoryImpl().getDeviceServices()
											.getNumberNodes())
							.getTechnic()
							.getChannelUserParameter(UserParameters.EBEGIN.getName(),
									0).getValue();
				} catch (BusinessException e) {
					// If getting EBEGIN fails, gets the E user parameter
					// of the channel.
					ebegin = nm
							.getNode(
									new ServicesFactoryImpl().getDeviceServices()
											.getNumberNodes())
							.getTechnic()
							.getChannelUserParameter(UserParameters.E.getName(),
									incluira.getID()).getValue();
					// If the EBEGIN lookup fails, both values are taken from the E parameter, so
					// this channel and channel 0 are always compared on the same parameter.
					ebegin0 = nm
							.getNode(
									new ServicesFactoryImpl().getDeviceServices()
											.getNumberNodes())
							.getTechnic()
							.getChannelUserParameter(UserParameters.E.getName(), 0)
							.getValue();
				}
				// VOFF is this channel's offset from channel 0, in thousandths; e.g. ebegin 0.2
				// and ebegin0 0.1 give 100.
				incluira.getInternalParameters().get(
						InternalParameters.VOFF.getName()).setValue((ebegin - ebegin0) * 1000);

			}
		} catch (BusinessException e) {
			// If the potentials cannot be obtained, VOFF is reset to 0.
			incluira.getInternalParameters().get(
					InternalParameters.VOFF.getName()).setValue(0);
		}
	}

	/**
	 * Update NPN2
	 * 
	 * @param incluira
	 *            the SNode whose NPNT is taken into account.
	 * @param technic
	 *            this SNode's technique
	 * @throws BusinessException
	 */
	private void updateNPN2(SNodeMultiStatPImpl incluira,
			ITechnic technic) throws BusinessException {
		// Running maximum: with NPNT values 101, 51 and 201 arriving in that order, npn2Max ends
		// at 201.
		if (incluira.getInternalParameters().get(
				InternalParameters.NPNT.getName()).getValue() > npn2Max)
			npn2Max = incluira.getInternalParameters().get(
					InternalParameters.NPNT.getName()).getValue();

		// The NPN2 parameter of node 0 holds the maximum NPNT of all
		// channels.
		((SNodeMultiStatPImpl) new ServicesFactoryImpl().getNodesServices().getNode(0))
				.getInternalParameters().get(InternalParameters.NPN2.getName())
				.setValue(npn2Max);
	}

	/**
	 * Copies VAx1 and VAx2 of node 0 into VAx3 and VAx4 of this node.
	 * 
	 * @param incluira
	 * @param technic
	 * @throws BusinessException
	 */
	private void updateVertex(SNodeMultiStatPImpl incluira,
			ITechnic technic) throws BusinessException{
		
		// Node 0's vertex values are read as they stand, so node 0 must have been updated as CV
		// first for these values to belong to this round.
		float emaxModulo1 = ((SNodeMultiStatPImpl) new ServicesFactoryImpl().getNodesServices().getNode(0))
				.getInternalParameters().get(InternalParameters.VAX1.getName())
				.getValue();
		
		float eminModulo1 = ((SNodeMultiStatPImpl) new ServicesFactoryImpl().getNodesServices().getNode(0))
				.getInternalParameters().get(InternalParameters.VAX2.getName())
				.getValue();

		// This channel's own VAX1 and VAX2, set by updateCV, are left as they are; node 0's
		// vertices go into VAX3 and VAX4 instead.
		incluira.getInternalParameters().get(
				InternalParameters.VAX3.getName()).setValue(emaxModulo1);
		incluira.getInternalParameters().get(
				InternalParameters.VAX4.getName()).setValue(eminModulo1);
	}

	/**
	 * Update VINI
	 * 
	 * @param incluira
	 *            the SNode whose VINI is updated.
	 * @param technic
	 *            this SNode's technique
	 * @throws BusinessException
	 */
	private void updateVINI(SNodeMultiStatPImpl incluira,
			ITechnic technic) throws BusinessException {
		// Copies the VINI of node 0, only if the technique is not a ZRA.
		if (!incluira.getTechnic().getTechniqueID().getTechnic().name()
				.equals("ZRA"))
			incluira.getInternalParameters().get(
					InternalParameters.VINI.getName())
					.setValue(((SNodeMultiStatPImpl) new ServicesFactoryImpl()
							.getNodesServices().getNode(0))
							.getInternalParameters().get(
									InternalParameters.VINI.getName())
							.getValue());
		else
			incluira.getInternalParameters().get(
					InternalParameters.VINI.getName()).setValue(0);
	}

	/**
	 * Set the VSTP equal to that of node 0.
	 * 
	 * @param incluira
	 *            the SNode whose VSTP is updated.
	 * @param technic
	 *            this SNode's technique
	 */
	private void updateVSTP(SNodeMultiStatPImpl incluira,
			ITechnic technic) {
		// If node 0 cannot be fetched, the exception is dropped and this node keeps the VSTP its
		// technique method wrote.
		try {
			// Node 0 is the reference and keeps its own VSTP.
			if (incluira.getID() != 0 && incluira.isUsedInMultiNode()) {
				float VSTP;
				INodesServices nm = new ServicesFactoryImpl().getNodesServices();
				// Here node 0 is cast to AbstractNodeMultiStatPImpl, while other methods cast it
				// to SNodeMultiStatPImpl; each cast works only if node 0 is an instance of that
				// type.
				VSTP = ((AbstractNodeMultiStatPImpl) nm
						.getNode(0)).getInternalParameters().get(
								InternalParameters.VSTP.getName()).getValue();
				// Every multi-node channel ends up with node 0's step size and direction.
				incluira.getInternalParameters().get(
						InternalParameters.VSTP.getName()).setValue(VSTP);

			}
		} catch (BusinessException e) {
		}
	}

	/**
	 * Set the VOST.
	 * 
	 * @param include
	 *            the SNode whose VOST is updated.
	 * @param technic
	 *            this SNode's technique
	 */
	private void updateVOST(SNodeMultiStatPImpl include,
			ITechnic technic) {
		// Failures are dropped, leaving this node's VOST as the technique method set it.
		try {
			// Node 0 is never flipped here; only the other channels are adjusted against node 0's
			// direction.
			if (include.getID() != 0 && include.isUsedInMultiNode()) {
				float VSTP;
				float VOST;
				INodesServices nm = new ServicesFactoryImpl().getNodesServices();
				VSTP = ((AbstractNodeMultiStatPImpl) nm
						.getNode(0)).getInternalParameters().get(
								InternalParameters.VSTP.getName()).getValue();
				// This is the VOST that the technique method wrote earlier in the same
				// updateParameters call.
				VOST = include.getInternalParameters().get(
						InternalParameters.VOST.getName()).getValue();
				// A negative VSTP on node 0 means node 0 sweeps downward, so this node's VOST sign
				// is inverted, e.g. +1 becomes -1.
				if (VSTP < 0) // Then swaps the sign.
				{
					VOST *= -1;
				}

				// The possibly inverted value is written back to the same VOST entry.
				include.getInternalParameters().get(
						InternalParameters.VOST.getName()).setValue(VOST);
			}
		} catch (BusinessException e) {
		}
	}

}
