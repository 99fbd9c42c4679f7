/*
 * Converts a technique's user parameters into scaled numeric entries of a node's internal
 * parameter map, and keeps the sample interval of the last processed technique. updateParameters
 * writes the technique id and dispatches on the technique kind to one per-kind method. That method
 * fills potential, timing and point-count entries and then calls updateCurrent for the current
 * ranges. After the switch, the mode options and VAX5 are set for every kind. The interval field
 * is shared state: each per-kind method overwrites it, and getInterval reads it back.
 */
package com.fenlenix.impl.dropview.model.node.ustat200;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.Map;

/**
 * Node parameters updater implementation for the ustat200 hardware
 * 
 */
public class ParametersNodeUpdaterUStat200Impl implements IParametersNodeUpdater {

	/**
	 * Lazily created on the first getInstance call and shared by every caller afterwards.
	 */
	private static IParametersNodeUpdater instance;
	/**
	 * Starts at 1.0 and keeps its previous value when updateParameters meets a technique kind with
	 * no case in the switch.
	 */
	private float interval = 1.0f;

	/**
	 * Private so the only instance is the one handed out by getInstance.
	 */
	private ParametersNodeUpdaterUStat200Impl() {
	}

	public static IParametersNodeUpdater getInstance() {

		if (ParametersNodeUpdaterUStat200Impl.instance == null) {
			ParametersNodeUpdaterUStat200Impl.instance = new ParametersNodeUpdaterUStat200Impl();
		}

		return ParametersNodeUpdaterUStat200Impl.instance;
	}

	/**
	 * The node must be an SNodeUStat200Impl or the cast throws ClassCastException. The map must
	 * hold an entry for every internal name used, or a get returns null and setValue fails.
	 */
	public void updateParameters(final INode node, final int channel) throws BusinessException {

		Register.getLogger().debug("Update internal parameters");

		final ITechnic technic = node.getTechnic();
		final SNodeUStat200Impl node200 = (SNodeUStat200Impl) node;
		final Map<String, IParameter> internalParameters = node200.getInternalParameters();
		// The technique id is written before any other entry, whatever the kind.
		internalParameters.get(InternalParameters.TECH.getName()).setValue(technic.getTechniqueID().getId());

		// Kinds without a case here, such as MAD or MPD, leave the kind-specific entries and the
		// interval untouched.
		switch(technic.getTechniqueID().getTechnic()) {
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
		case AD:
			updateAD(technic, internalParameters);
			break;
		case PAD:
			updatePAD(technic, internalParameters);
			break;
		case COUL:
			updateCOUL(technic, internalParameters);
			break;
		default:
			break;
		}

		// Runs after the switch for every kind, including those that fell to default.
		this.updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()), technic);

		// The order matters for PAD. updatePAD writes E5 into VAX5, and updateVAx5 returns early
		// for PAD, so that value is not overwritten with the stand-by potential.
		this.updateVAx5(technic, internalParameters.get(InternalParameters.VAX5.getName()));

		Register.getLogger().debug("Interval: " + this.interval);
	}

	/**
	 * For every kind except PAD, MAD and MPD, VAX5 gets the stand-by potential scaled by 1000, so
	 * 0.2 becomes 200.
	 */
	private void updateVAx5(final ITechnic technic, final IParameter parameter) throws BusinessException {

		if ((technic.getTechniqueID().getTechnic() == TechnicEnum.PAD) || (technic.getTechniqueID().getTechnic() == TechnicEnum.MAD)
		        || (technic.getTechniqueID().getTechnic() == TechnicEnum.MPD)) {
			return;

		}
		parameter.setValue(technic.getStandByPotentialValue() * 1000);

	}

	/**
	 * Potentials E1–E5 and EI are scaled by 1000 into VAX1–VAX5 and VINI. Durations T1–T5 and TI
	 * are scaled by 50000 into TAX1–TAX5 and TINT, each truncated to int. Example: T1–T5 = 0.25
	 * gives TAX values of 12500.
	 */
	private void updatePAD(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		internalParameters.get(InternalParameters.VAX1.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.E1.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.VAX2.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.E2.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.VAX3.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.E3.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.VAX4.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.E4.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.VAX5.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.E5.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.EI.getName()).getValue() * 1000));

		internalParameters.get(InternalParameters.TAX1.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue() * 50000));

		internalParameters.get(InternalParameters.TAX2.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.T2.getName()).getValue() * 50000));

		internalParameters.get(InternalParameters.TAX3.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.T3.getName()).getValue() * 50000));

		internalParameters.get(InternalParameters.TAX4.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.T4.getName()).getValue() * 50000));

		internalParameters.get(InternalParameters.TAX5.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() * 50000));

		internalParameters.get(InternalParameters.TINT.getName()).setValue((int) (technic.getCommonUserParameter(UserParameters.TI.getName()).getValue() * 50000));

		// NPNT is T divided by the sum of the six durations, truncated. With T1–T5 = 0.25 and TI =
		// 0.75 the sum is 2.0, so T = 20 gives NPNT 10. A zero sum with nonzero T yields Infinity,
		// which the int cast turns into Integer.MAX_VALUE.
		internalParameters
		        .get(InternalParameters.NPNT.getName())
		        .setValue(
		                (int) (technic.getCommonUserParameter(UserParameters.T.getName()).getValue() / (technic.getCommonUserParameter(UserParameters.T1.getName())
		                        .getValue()
		                        + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
		                        + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
		                        + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
		                        + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() + technic.getCommonUserParameter(UserParameters.TI.getName())
		                        .getValue())));

		this.updateCurrent(technic, internalParameters);

		// The interval is the full cycle length, that is the same six-duration sum used for NPNT
		// (2.0 in the example above).
		this.interval = technic.getCommonUserParameter(UserParameters.T1.getName()).getValue() + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
		        + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue() + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
		        + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() + technic.getCommonUserParameter(UserParameters.TI.getName()).getValue();
	}

	/**
	 * Example: E = 0.5, INTER = 0.5 and T = 10 give VINI 500, TINT 25 (INTER times 50) and NPNT
	 * 21.
	 */
	private void updateAD(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float potential = technic.getCommonUserParameter(UserParameters.E.getName()).getValue();
		final float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (potential * 1000));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
		// The +1 counts the sample at time zero as well as the last one. The division is
		// truncated, so T = 10.2 with INTER 0.5 still gives 21.
		internalParameters.get(InternalParameters.NPNT.getName()).setValue((int) (time / interval) + 1);

		this.updateCurrent(technic, internalParameters);

		this.interval = interval;
	}

	/**
	 * Example: EBEGIN −0.5, EEND 0.5, ESTEP 0.25 and SRATE 0.5 give NPNT 5 and TINT |50000 × 1.0 /
	 * 0.5 / 5| = 20000. The same inputs give VSTP 250 and an interval of 0.4.
	 */
	private void updateDPV(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
		final float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
		final float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		final float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
		final float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
		final float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(Math.abs((int) ((eend - ebegin) / estep)) + 1);

		// This reads NPNT back from the map, so NPNT must be set first; otherwise TINT would be
		// computed from a stale point count.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(
		        Math.abs((int) ((50000 * (eend - ebegin) / srate / internalParameters.get(InternalParameters.NPNT.getName()).getValue()))));

		// The step is negated when the scan runs downward, so EBEGIN 0.5 to EEND −0.5 with ESTEP
		// 0.25 gives −250.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);

		internalParameters.get(InternalParameters.VPUL.getName()).setValue(epuls * 1000);

		internalParameters.get(InternalParameters.TPUL.getName()).setValue(tpuls * 50);

		this.updateCurrent(technic, internalParameters);

		// The interval is derived from the already truncated TINT, so it carries that rounding
		// rather than the exact span / rate / points value.
		this.interval = internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000f;
	}

	/**
	 * TPUL and TINT are each half of 50000 / FREQ, so FREQ 25 gives 1000 for both.
	 */
	private void updateSWV(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
		final float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
		final float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		final float vpulse = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
		final float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(Math.abs((int) ((eend - ebegin) / estep)) + 1);

		internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (ebegin * 1000));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (vpulse * 1000));

		internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) ((50000 / freq) / 2));

		internalParameters.get(InternalParameters.TINT.getName()).setValue((int) ((50000 / freq) / 2));

		this.updateCurrent(technic, internalParameters);

		// Unlike LSV and DPV, the interval here comes straight from FREQ (1/25 = 0.04) and not
		// from the truncated TINT.
		this.interval = 1 / freq;
	}

	/**
	 * The vertex order does not matter for the range: emax and emin take the larger and smaller of
	 * EVTX1 and EVTX2.
	 */
	private void updateCV(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
		final float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		final float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
		final float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
		final float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
		final float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

		final float emax = Math.max(evtx1, evtx2);
		final float emin = Math.min(evtx1, evtx2);

		// The factor 2 covers the sweep out and back between the vertices. Vertices 0.5 and −0.5
		// with ESTEP 0.25 give 2 × 1.0 / 0.25 = 8 points.
		final int npnt = (int) (2 * Math.abs(emax - emin) / estep);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

		// The time is split over npnt − 1 steps, truncated, then doubled. With 8 points and SRATE
		// 0.5 this is 2 × (int)(100000 / 7) = 2 × 14285 = 28570, giving an interval of 0.5714.
		internalParameters.get(InternalParameters.TINT.getName()).setValue(2 * (int) (50000 * (emax - emin) / srate / (npnt - 1)));

		internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * emax);

		internalParameters.get(InternalParameters.VAX2.getName()).setValue(1000 * emin);

		internalParameters.get(InternalParameters.VINI.getName()).setValue(1000 * ebegin);

		// The step is negative when the first vertex lies below the starting potential, meaning
		// the sweep starts downward.
		internalParameters.get(InternalParameters.VSTP.getName()).setValue(evtx1 < ebegin ? (int) (-estep * 1000) : (int) (estep * 1000));

		internalParameters.get(InternalParameters.NSCN.getName()).setValue(nscans);

		this.updateCurrent(technic, internalParameters);

		this.interval = internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000f;
	}

	/**
	 * Computes NPNT, TINT, VSTP and VINI exactly as updateDPV does, but writes no pulse entries.
	 */
	private void updateLSV(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
		final float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
		final float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
		final float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

		internalParameters.get(InternalParameters.NPNT.getName()).setValue(Math.abs((int) ((eend - ebegin) / estep)) + 1);

		internalParameters.get(InternalParameters.TINT.getName()).setValue(
		        Math.abs((int) ((50000 * (eend - ebegin) / srate / internalParameters.get(InternalParameters.NPNT.getName()).getValue()))));

		internalParameters.get(InternalParameters.VSTP.getName()).setValue(ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));

		internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);

		this.updateCurrent(technic, internalParameters);

		this.interval = internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000f;
	}

	/**
	 * Computes the same values as updateAD from E, INTER and T. For example, INTER 0.5 and T 10
	 * give TINT 25 and NPNT 21.
	 */
	private void updateCOUL(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		final float potential = technic.getCommonUserParameter(UserParameters.E.getName()).getValue();
		final float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
		final float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

		internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (potential * 1000));
		internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
		internalParameters.get(InternalParameters.NPNT.getName()).setValue((int) (time / interval) + 1);

		this.updateCurrent(technic, internalParameters);

		this.interval = interval;
	}

	/**
	 * Channel 0 is always configured. The C2 entries are written only for a two-channel technique;
	 * otherwise they keep whatever values they held.
	 */
	private void updateCurrent(final ITechnic technic, final Map<String, IParameter> internalParameters) throws BusinessException {

		// The user selection is truncated to int. A selection n other than 0 maps to range index n
		// − 1, so selection 3 sets both minimum and maximum to 2.
		int currentValue = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 0).getValue();

		// 0 selects the full current range, otherwise the range is fixed to the chosen index
		if(currentValue == 0) {
			internalParameters.get(InternalParameters.C1MN.getName()).setValue(0.0f);
			internalParameters.get(InternalParameters.C1MX.getName()).setValue(5.0f);
		} else {
			internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentValue - 1);
			internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentValue - 1);
		}

		// The second channel follows the same mapping from its own CURRENT user parameter.
		if(technic.getNumChannels() == 2) {
			currentValue = (int) technic.getChannelUserParameter(UserParameters.CURRENT.getName(), 1).getValue();
			if(currentValue == 0) {
				internalParameters.get(InternalParameters.C2MN.getName()).setValue(0.0f);
				internalParameters.get(InternalParameters.C2MX.getName()).setValue(5.0f);
			} else {
				internalParameters.get(InternalParameters.C2MN.getName()).setValue(currentValue - 1);
				internalParameters.get(InternalParameters.C2MX.getName()).setValue(currentValue - 1);
			}
		}
	}

	/**
	 * The mode value is a sum of flags: 1 for two channels, plus 2 when the cell is on, or else 32
	 * when the stand-by potential is active. Two channels with the cell off and stand-by set give
	 * 33. One channel with the cell on gives 2 even if stand-by is set.
	 */
	private void updateMOpt(final IParameter parameter, final ITechnic technic) throws BusinessException {

		int mopt = 0;

		if(technic.getNumChannels() == 2) {
			mopt++;
		}

		if(technic.isCellOn()) {
			mopt += 2;
		} else if(technic.isStandByPotential()) {
			mopt += 32;
		}
		parameter.setValue(mopt);
	}

	/**
	 * Returns the interval computed by the most recent updateParameters call. This is 1.0 if no
	 * supported technique has been processed yet.
	 */
	public float getInterval() {

		return this.interval;
	}
}
