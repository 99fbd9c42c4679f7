package com.fenlenix.impl.dropview.model.node.multistat;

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
import com.fenlenix.impl.dropview.model.technic.multistat.MTechnicFactoryMultiStatImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mutable implementation of a Node.
 * 
 */

public class MNodeMultiStatImpl extends AbstractNodeMultiStatImpl {

	// Range current for the multinode, is a minimum and a maximum
	// of all base nodes.
	private Set<IParameter> currentsRange;
	// Updater of the parameters of the linked nodes.
	private IParametersNodeUpdater parametersUpdater;
	// The list of single nodes.
	private List<INode> channels;
	// Whether the multinode is enabled.
	private boolean enable;

	/**
	 * Constructor.
	 * @param id
	 *            identifier of the node.
	 * @param name
	 *            name of the node.
	 * @param maxChannels
	 *            maximum number of Channels of the node.
	 * @param channels
	 *            list of channels of the multinode.
	 * @param currentsRange
	 *            maximums and minimums of the current range.
	 * @param parametersUpdater
	 *            parameter updater of the MultiNode.
	 * @throws BusinessException
	 *             Exception constructor.
	 */
	public MNodeMultiStatImpl(final int id, final String name,
			final int maxChannels, final List<INode> channels,
			final Set<IParameter> currentsRange,
			IParametersNodeUpdater parametersUpdater) throws BusinessException {
		// The superclass rejects maxChannels below 1 before the null checks here run.
		super(id, name, maxChannels);
		// channels is not checked here. A null list fails in the ArrayList copy with a
		// NullPointerException.
		if ((currentsRange == null) || (parametersUpdater == null)) {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: "
					+ id);
		}
		super.technic = null;
		this.currentsRange = currentsRange;
		this.parametersUpdater = parametersUpdater;
		// The list itself is copied, so the caller's list can change without altering membership.
		// The INode objects are shared with the caller.
		this.channels = new ArrayList<INode>(channels);
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	@Override
	public void setNumChannels(final int value) throws BusinessException {
		// Valid range is 1 to maxChannels inclusive.
		if ((value < 1) || (value > super.getMaxChannels())) {
			String message = "The number of channels must "
					+ "be between 0 and " + super.getMaxChannels();
			throw new BusinessException(message);
		}
		if (technic == null) {
			throw new BusinessException("This node hasn't technique.");
		}
		((TechnicImpl) technic).setNumChannels(value);
		// Order matters here. setTechnicForChannels only reaches base nodes already marked as
		// used, so linking must come first.
		setChannelsToMultiNode(value);
		setTechnicForChannels();
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	/**
	 * Check the number of channels for link to the nodes.
	 * @param value
	 *            of channels
	 * @throws BusinessException
	 *             throw an exception.
	 */
	private void setChannelsToMultiNode(int value) throws BusinessException {
		// With 4 base nodes and value 2, nodes 0 and 1 are linked and enabled. Nodes 2 and 3 are
		// unlinked and disabled only if they were linked, so idle nodes are left untouched.
		for (int i = 0; i < channels.size(); i++) {
			if (i < value) {
				channels.get(i).setUseInMultiNode(true);
				((AbstractNodeMultiStatImpl) channels.get(i)).setEnable(true);
			} else {
				if (channels.get(i).isUsedInMultiNode()) {
					channels.get(i).setUseInMultiNode(false);
					((AbstractNodeMultiStatImpl) channels.get(i))
							.setEnable(false);
				}
			}
		}
	}

	// Documentation in Superclass.
	@Override
	void setTechnicNode(final TechnicEnum technicEnum)
			throws BusinessException {
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		}
		// The current channel count carries over to the new technic. The first technic starts with
		// 1 channel.
		int numChannels;
		if (technic != null) {
			numChannels = technic.getNumChannels();
		} else {
			numChannels = 1;
		}
		this.technic = new MTechnicFactoryMultiStatImpl().getTechnic(technicEnum);
		((TechnicImpl) technic).setNumChannels(numChannels);
		setTechnicForChannels();
		// Runs after the base nodes have received their technic, because the updater works on the
		// linked base nodes.
		updateParameters();
	}

	/**
	 * Set the technic to the linked nodes.
	 * @throws BusinessException
	 *             exception throwed.
	 */
	private void setTechnicForChannels() throws BusinessException {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).isUsedInMultiNode()) {
				((AbstractNodeMultiStatImpl) channels.get(i)).setTechnic(technic
						.getTechniqueID().getTechnic());
				replicateTechnicInChannel(i);
			}
		}
	}

	/**
	 * Replicate the same parameters that the one stored in multinodes to the
	 * base nodes.
	 * @param channel
	 *            channel number
	 * @throws BusinessException
	 */
	private void replicateTechnicInChannel(final int channel)
			throws BusinessException {
		for (IParameter p : technic.getPretreatmentUserParameters()) {
			channels.get(channel).setPretreatmentUserParameter(p.getName(),
					p.getValue());
		}
		for (IParameter p : technic.getCommonUserParameters()) {
			channels.get(channel).setCommonUserParameter(p.getName(),
					p.getValue());
		}
		if (technic.getNumChannels() > 0) {
			// Per-channel values are stored on the base node as common parameters, addressed by
			// the same index as the channels list.
			for (IParameter p : technic.getChannelUserParameters(channel)) {
				channels.get(channel).setCommonUserParameter(p.getName(),
						p.getValue());
			}
		}
	}

	// Documentation in Superclass.
	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// Returns copies sorted by ParameterComparator, so edits by the caller do not change the
		// stored range.
		List<IParameter> copy = new ArrayList<IParameter>(
				currentsRange.size());
		for (IParameter p : currentsRange) {
			copy.add(new ParameterImpl(p));
		}
		Collections.sort(copy, new ParameterComparator());
		return copy;
	}

	// Documentation in SuperClass.
	@Override
	public void updateParameters() throws BusinessException {
		// Reset NPN2 before updating the linked nodes.
		((ParametersNodeUpdaterMultiStatImpl) parametersUpdater).resetNPN2();

		// Only linked nodes are updated. A linked node that is not an SNodeMultiStatImpl throws
		// after earlier nodes were already updated. Afterwards the interval is taken from the
		// technic of channels.get(0), which must therefore have one.
		for (INode node : channels) {
			if (node.isUsedInMultiNode()) {
				Register.getLogger().debug(
						"Update the parameters of node " + node.getID());
				if (node instanceof SNodeMultiStatImpl) {
					parametersUpdater.updateParameters(
							(SNodeMultiStatImpl) node, node.getIR());
				} else {
					throw new BusinessException(
							"The node is not " + "instance of SNodeImpl");
				}
			}
		}

		((TechnicImpl) technic)
				.setInterval(((TechnicImpl) channels.get(0).getTechnic())
						.getInterval());
	}

	// Documentation in Superclass.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NodeMImpl [enable=");
		builder.append(enable);
		builder.append(", id=");
		builder.append(super.getID());
		builder.append(", maxChannels=");
		builder.append(super.getMaxChannels());
		builder.append(", name=");
		builder.append(super.getName());
		builder.append(", technic=");
		builder.append((technic == null) ? "null" : technic.toString());
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Set a user parameter of a channel, and also change it for the same
	 * standard parameter of the basenodes.
	 * @param paramName
	 *            parameter to change.
	 * @param value
	 *            value of the parameter that you want to assign.
	 * @param channel
	 *            channel of the user parameter.
	 * @throws BusinessException
	 */
	@Override
	public void setChannelUserParameter(final String paramName,
			final float value, final int channel) throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setChannelUserParameter(paramName, value,
				channel);
		// channel indexes the base node list directly and must be below channels.size().
		channels.get(channel).setCommonUserParameter(paramName, value);
	}

	/**
	 * Set a common user parameter of the multinode, and as the one of the same
	 * name stored in the basenodes.
	 * @param paramName
	 *            parameter to change.
	 * @param value
	 *            value of the parameter that you want to assign.
	 * @throws BusinessException
	 */
	@Override
	public void setCommonUserParameter(final String paramName, final float value)
			throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setCommonUserParameter(paramName, value);
		// The first getNumChannels() base nodes by position are the ones setChannelsToMultiNode
		// links.
		for (int i = 0; i < technic.getNumChannels(); i++) {
			channels.get(i).setCommonUserParameter(paramName, value);
		}
	}

	/**
	 * Set a pretreatment user parameter of the MultiNode, but also to the
	 * basenodes.
	 * @param paramName
	 *            parameter to change.
	 * @param value
	 *            value to replicate.
	 * @throws BusinessException
	 */
	@Override
	public void setPretreatmentUserParameter(final String paramName,
			final float value) throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setPretreatmentUserParameter(paramName, value);
		// Same positional rule as setCommonUserParameter.
		for (int i = 0; i < technic.getNumChannels(); i++) {
			channels.get(i).setPretreatmentUserParameter(paramName, value);
		}
	}

	@Override
	public void setUseInMultiNode(final boolean value) {

	}

	@Override
	public boolean isUsedInMultiNode() {
		// A multinode always reports that it is not part of another multinode.
		return false;
	}

	@Override
	protected Map<String, IParameter> getInternalParameters()
			throws BusinessException {
		return null;
	}

	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		return null;
	}

	@Override
	public void setEnable(boolean value) throws BusinessException {
		this.enable = value;
		if (value) {
			// Enabling always resets to one channel. This throws if no technic has been set.
			this.setNumChannels(1);
		} else {
			unLinkNodes();
			// Disabling releases every linked base node and removes all curves stored under this
			// node's id.
			new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(super.getID());
		}
	}

	/**
	 * Separate all nodes of the multi node.
	 * @throws BusinessException
	 *             exception.
	 */
	private void unLinkNodes() throws BusinessException {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).isUsedInMultiNode()) {
				channels.get(i).setUseInMultiNode(false);
				((AbstractNodeMultiStatImpl) channels.get(i)).setEnable(false);
			}
		}
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public void setIR(int ir) {
		
	}

	@Override
	public int getNumChannels() {
		// Throws NullPointerException when no technic has been set.
		return technic.getNumChannels();
	}

	@Override
	public void setState(boolean state) {
		
	}
	
	@Override
	public int getIR() {
		
		return 0;
	}
	
	@Override
	public TypeNode getTypeNode() {
		return TypeNode.MNode;
	}
}
