package com.fenlenix.impl.dropview.model.node.ustatecl;

import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ParameterComparator;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.ustatecl.TechnicFactoryUStatECLImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a uStat ECL MNode. It is formed by the ID, the name that the
 * user want for this node, the maximum number of channels that this node
 * manages and the technic applied in this node.
 */
public class MNodeUStatECLImpl extends AbstractNodeUStatECLImpl {

	/**
	 * Current ranges
	 */
	private Set<IParameter> currentsRange;

	/** Internal parameters of this node */
	private Map<String, IParameter> internalParameters;

	/** Parameters updater */
	private IParametersNodeUpdater parametersUpdater;

	/** indicates if the node is enable or disable */
	private boolean enable;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            of this node
	 * @param name
	 *            of this node
	 * @param maxChannels
	 *            number of channels
	 * @param currentsRange
	 *            allowed currents range
	 * @param internalParameters
	 *            parameters of the board that are not specific of the techniques
	 * @param parametersUpdater
	 *            updater of the node parameters
	 * @param parametersChecker
	 *            not used by this node
	 * @throws BusinessException
	 *             if some of the params is null or maxChannels < 1
	 */
	public MNodeUStatECLImpl(final int id, final String name, final int maxChannels, final Set<IParameter> currentsRange,
	        final Map<String, IParameter> internalParameters, IParametersNodeUpdater parametersUpdater,
	        IUserParametersChecker parametersChecker) throws BusinessException {
		super(id, name, maxChannels);

		// The checks run after super, so an invalid maxChannels is reported before any null
		// argument. parametersChecker is neither checked nor kept.
		if (currentsRange == null || internalParameters == null || parametersUpdater == null) {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: " + id);
		}

		technic = null;
		this.currentsRange = currentsRange;
		this.internalParameters = internalParameters;
		this.parametersUpdater = parametersUpdater;
		// A new node starts enabled.
		this.setEnable(true);
	}

	/**
	 * Throw <i>Business Exception</i> if value <b>is not</b> between 1 and
	 * getMaxChannels(), or if the node hasn't technique
	 */
	@Override
	public void setNumChannels(final int value) throws BusinessException {
		// The range check comes first, so an out-of-range value is rejected even when no technic
		// is set.
		if (!(value >= 1 && value <= getMaxChannels())) {
			throw new BusinessException("The number of channels must be between 1 and " + getMaxChannels());
		}
		if (technic == null) {
			throw new BusinessException("This node hasn't technique.");
		}
		((TechnicImpl) technic).setNumChannels(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// A new list that is sorted with ParameterComparator and holds new ParameterImpl objects.
		// Reordering or editing the list leaves currentsRange untouched.
		List<IParameter> copy = new ArrayList<IParameter>(currentsRange.size());

		for (IParameter p : currentsRange) {
			copy.add(new ParameterImpl(p));
		}

		Collections.sort(copy, new ParameterComparator());

		return copy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		// Order follows the map's value iteration and is not sorted, unlike getCurrentsRange.
		List<IParameter> copy = new ArrayList<IParameter>(internalParameters.size());

		for (IParameter p : internalParameters.values()) {
			copy.add(new ParameterImpl(p));
		}

		return copy;
	}

	@Override
	protected Map<String, IParameter> getInternalParameters() throws BusinessException {
		// Returns the live map, not a copy. Changes made through it alter this node's internal
		// parameters.
		return internalParameters;
	}

	@Override
	void setTechnicNode(final TechnicEnum technicEnum) throws BusinessException {
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		}
		// The technic must be assigned before updateParameters runs, because the updater is handed
		// this node and works on its current state.
		this.technic = new TechnicFactoryUStatECLImpl().getTechnic(technicEnum);
		updateParameters();
	}

	@Override
	public void updateParameters() throws BusinessException {
		Register.getLogger().debug("Update the parameters of node " + super.getID());
		// Passes the IR value as it stands now. setIR does not trigger this, so a later IR change
		// needs another call.
		parametersUpdater.updateParameters(this, ir);
	}

	@Override
	public String toString() {
		return new StringBuilder("NodeImpl [enable=").append(enable).append(", id=").append(getID()).append(", maxChannels=")
		        .append(getMaxChannels()).append(", name=").append(getName()).append(", technic=")
		        .append((technic == null) ? "null" : technic.toString()).append("]").toString();
	}

	@Override
	public void setChannelUserParameter(final String paramName, final float value, final int channel) throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setChannelUserParameter(paramName, value, channel);
	}

	@Override
	public void setCommonUserParameter(final String paramName, final float value) throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setCommonUserParameter(paramName, value);
	}

	@Override
	public void setPretreatmentUserParameter(final String paramName, final float value) throws BusinessException {
		if (technic == null) {
			throw new BusinessException("This node hasn't technique");
		}
		((TechnicImpl) technic).setPretreatmentUserParameter(paramName, value);
	}

	/**
	 * Only logs a message, because this potentiostat doesn't have multinode
	 */
	@Override
	public void setUseInMultiNode(final boolean value) throws BusinessException {
		// Leaves the node unchanged. isUsedInMultiNode stays false.
		Register.getLogger().info("This potentiostat hasn't multinode");
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return false
	 */
	@Override
	public boolean isUsedInMultiNode() {
		return false;
	}

	@Override
	public void setEnable(final boolean value) throws BusinessException {
		this.enable = value;
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	/**
	 * Corresponds to
	 * {@link ITechnic#getNumChannels()}. <br>
	 * If you want know the total number of channels that this node manage
	 * {@link INode#getMaxChannels()}
	 */
	@Override
	public int getNumChannels() {
		// Requires a technic to be set first. There is no null check here, unlike the setters.
		return technic.getNumChannels();
	}

	@Override
	public TypeNode getTypeNode() {
		return TypeNode.MNode;
	}

	@Override
	public void setIR(final int ir) {
		this.ir = ir;
	}

	@Override
	public int getIR() {
		return this.ir;
	}

	@Override
	public void setState(boolean value) {
		// Writes the same flag as setEnable.
		this.enable = value;
	}
}
