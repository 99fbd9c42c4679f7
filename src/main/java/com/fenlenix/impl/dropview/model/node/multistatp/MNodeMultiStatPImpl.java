/*
 * Multi-channel node that drives a list of channel nodes. Its technic's channel count decides how
 * many of those nodes, from the front of the list, are flagged as used and enabled. It pushes its
 * technic type and user parameters down to each used channel. Parameter setters update the node's
 * own technic first and then copy the value to the channel nodes. setTechnic must run before
 * setNumChannels, setEnable(true) or any parameter setter, since each of these throws while the
 * technic is null. Disabling unlinks the used channels and removes this node's curves.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ParameterComparator;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.multistatp.MTechnicFactoryMultiStatPImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MNodeMultiStatPImpl extends AbstractNodeMultiStatPImpl {

	private Set<IParameter> currentsRange;
	private IParametersNodeUpdater parametersUpdater;
	private List<INode> channels;
	private boolean enable;

	public MNodeMultiStatPImpl(int id, String name, int maxChannels,
			List<INode> listNodes, Set<IParameter> currentsRange,
			IParametersNodeUpdater parametersUpdater) throws BusinessException {
		super(id, name, maxChannels);

		if (currentsRange == null || parametersUpdater == null) {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException(
					"Error when creating the node id: " + id);
		}

		this.technic = null;
		this.currentsRange = currentsRange;
		this.parametersUpdater = parametersUpdater;
		// The list is copied, so later changes to the caller's list do not alter the channels.
		this.channels = new ArrayList<INode>(listNodes);
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	@Override
	public void setNumChannels(int channels) throws BusinessException {
		// Accepts 1 through maxChannels, e.g. with maxChannels 4 a request for 5 throws.
		if (channels < 1 || channels > super.getMaxChannels()) {
			throw new BusinessException(
					"The number of channels must be between 0 and "
							+ super.getMaxChannels());
		}
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique.");
		}

		((TechnicImpl) this.technic).setNumChannels(channels);
		// The technic count is set first, then the channels are flagged, then the technic is
		// replicated. Replication only reaches flagged channels, so this order lets newly used
		// channels receive the technic.
		setChannelsToMultiNode(channels);
		setTechnicForChannels();
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	private void setChannelsToMultiNode(int newNumChannels)
			throws BusinessException {
		for (int i = 0; i < this.channels.size(); i++) {
			// With newNumChannels 2 and four channels, indices 0 and 1 are used and enabled, and 2
			// and 3 are disabled only if they were used before. Unused channels stay untouched.
			if (i < newNumChannels) {
				channels.get(i).setUseInMultiNode(true);
				((AbstractNodeMultiStatPImpl) channels.get(i)).setEnable(true);
			} else {
				if (channels.get(i).isUsedInMultiNode()) {
					channels.get(i).setUseInMultiNode(false);
					((AbstractNodeMultiStatPImpl) channels.get(i))
							.setEnable(false);
				}
			}
		}
	}

	@Override
	void setTechnicNode(TechnicEnum technicEnum) throws BusinessException {
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		}

		// Carries the previous technic's channel count over to the new one. With no technic yet,
		// the access throws NullPointerException and the count falls back to 1.
		int numChannels;
		try {
			numChannels = this.technic.getNumChannels();
		} catch (NullPointerException e) {
			numChannels = 1;
		}
		this.technic = new MTechnicFactoryMultiStatPImpl()
				.getTechnic(technicEnum);
		((TechnicImpl) this.technic).setNumChannels(numChannels);
		// Channels get the new technic before updateParameters reads their IR and technic
		// interval.
		setTechnicForChannels();
		updateParameters();
	}

	private void setTechnicForChannels() throws BusinessException {
		for (int i = 0; i < this.channels.size(); i++) {
			// Each used channel gets its own technic of the same type, then this node's parameter
			// values.
			if (channels.get(i).isUsedInMultiNode()) {
				((AbstractNodeMultiStatPImpl) channels.get(i)).setTechnic(this.technic
						.getTechniqueID().getTechnic());
				replicateTechnicInChannel(i);
			}
		}
	}

	private void replicateTechnicInChannel(int channel)
			throws BusinessException {
		for (IParameter p : this.technic.getPretreatmentUserParameters()) {
			channels.get(channel).setPretreatmentUserParameter(p.getName(),
					p.getValue());
		}

		for (IParameter p : this.technic.getCommonUserParameters()) {
			channels.get(channel).setCommonUserParameter(p.getName(),
					p.getValue());
		}

		// Values for this channel index are written to the channel node as common parameters.
		if (this.technic.getNumChannels() > 0) {
			for (IParameter p : this.technic.getChannelUserParameters(channel)) {
				channels.get(channel).setCommonUserParameter(p.getName(),
						p.getValue());
			}
		}
	}

	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// Returns new ParameterImpl objects built from the stored set and sorted with
		// ParameterComparator.
		List<IParameter> copy = new ArrayList<IParameter>(
				this.currentsRange.size());
		for (IParameter p : this.currentsRange) {
			copy.add(new ParameterImpl(p));
		}

		Collections.sort(copy, new ParameterComparator());
		return copy;
	}

	@Override
	public void updateParameters() throws BusinessException {
		((ParametersNodeUpdaterMultiStatPImpl) this.parametersUpdater)
				.resetNPN2();
		// After the updater reset, each used channel is passed to the updater with its IR. A used
		// channel that is not an SNodeMultiStatPImpl throws. Afterwards the interval is copied
		// from the technic of the first list entry.
		for (INode node : this.channels) {
			if (node.isUsedInMultiNode()) {
				Register.getLogger().debug(
						"Update the parameters of node " + node.getID());
				if (node instanceof SNodeMultiStatPImpl) {
					this.parametersUpdater.updateParameters(
							(SNodeMultiStatPImpl) node, node.getIR());
				} else {
					throw new BusinessException(
							"The node is not instance of SNodeImpl");
				}
			}
		}
		((TechnicImpl) this.technic)
				.setInterval(((TechnicImpl) this.channels.get(0).getTechnic())
						.getInterval());
	}

	@Override
	public String toString() {
		return "NodeMImpl [enable=" + enable + ", id=" + super.getID()
				+ ", maxChannels=" + super.getMaxChannels() + ", name="
				+ super.getName() + ", technic="
				+ (technic == null ? "null" : technic.toString()) + "]";
	}

	@Override
	public void setChannelUserParameter(String name, float value, int channel)
			throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) this.technic).setChannelUserParameter(name, value,
				channel);
		// The channel argument is also a list index, and the value is stored there as a common
		// parameter.
		channels.get(channel).setCommonUserParameter(name, value);
	}

	@Override
	public void setCommonUserParameter(String name, float value)
			throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}

		((TechnicImpl) this.technic).setCommonUserParameter(name, value);
		// Only the first getNumChannels channel nodes are updated, which are the ones
		// setChannelsToMultiNode flagged.
		for (int i = 0; i < this.technic.getNumChannels(); i++) {
			channels.get(i).setCommonUserParameter(name, value);
		}
	}

	@Override
	public void setPretreatmentUserParameter(String name, float value)
			throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}

		((TechnicImpl) this.technic).setPretreatmentUserParameter(name, value);
		for (int i = 0; i < this.technic.getNumChannels(); i++) {
			channels.get(i).setPretreatmentUserParameter(name, value);
		}
	}

	/**
	 * A multi node never serves as a channel, so this does nothing and isUsedInMultiNode is always
	 * false.
	 */
	@Override
	public void setUseInMultiNode(boolean use) {
	}

	@Override
	public boolean isUsedInMultiNode() {
		return false;
	}

	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		return null;
	}

	@Override
	public void setEnable(boolean enable) throws BusinessException {
		this.enable = enable;
		// Enabling resets the node to one channel, which throws if no technic is set.
		if (enable) {
			setNumChannels(1);
		} else {
			unLinkNodes();
			// Curves for this node id are removed after the channels are unlinked.
			new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(super.getID());
		}
		
	}

	private void unLinkNodes() throws BusinessException {
		for (int i = 0; i < this.channels.size(); i++) {
			// Only channels currently in use are unflagged and disabled.
			if (channels.get(i).isUsedInMultiNode()) {
				channels.get(i).setUseInMultiNode(false);
				((AbstractNodeMultiStatPImpl) channels.get(i)).setEnable(false);
			}
		}
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
		
	}

	@Override
	public boolean isEnable() {
		return this.enable;
	}

	@Override
	public int getNumChannels() {
		// Reads the count from the technic, so a technic must already be set.
		return this.technic.getNumChannels();
	}

	@Override
	public TypeNode getTypeNode() {
		return TypeNode.MNode;
	}

	@Override
	protected Map<String, IParameter> getInternalParameters()
			throws BusinessException {
		return null;
	}

	/**
	 * IR is not tracked here, and getIR always returns 0.
	 */
	@Override
	public void setIR(int offset) {
	}

	@Override
	public int getIR() {
		return 0;
	}

	@Override
	public void setState(boolean status) {
	}
}
