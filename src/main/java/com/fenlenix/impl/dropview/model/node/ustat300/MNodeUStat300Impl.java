/*
 * Models a uSTAT300 node that holds a technic with several channels and keeps its enable state
 * only in memory, so enabling and the multi-node methods send nothing to the device. setTechnic
 * builds a technic through TechnicFactoryUstat300Impl and then asks the injected updater to
 * refresh parameters for this node and its ir value. The channel count and the user parameter
 * setters forward to that technic and throw until it exists. The currents range and internal
 * parameters are returned as new ParameterImpl objects, with the currents sorted.
 */
package com.fenlenix.impl.dropview.model.node.ustat300;

import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ParameterComparator;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.ustat300.TechnicFactoryUstat300Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node for the potentiostat uSTAT300. This node has channels and can make measurements.
 * 
 */
public class MNodeUStat300Impl extends AbstractNodeUStat300Impl {

	/**
	 * Currents range.
	 */
	private Set<IParameter> currentsRange;

	/**
	 * Internal parameters of the multistat.
	 */
	private Map<String, IParameter> internalParameters;

	/**
	 * Parameters updater
	 */
	private IParametersNodeUpdater parametersUpdater;

	/**
	 * Reported by isEnable and toString; setEnable and setState both just assign it.
	 */
	private boolean enable;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            node identifier (positive number)
	 * @param name
	 *            node name: tag or place.
	 * @param maxChannels
	 *            maximum number of channels that could be managed in a future.
	 * @param currentsRange
	 *            list of available currents (in actual maximum value)
	 * @param internalParameters
	 *            internal parameters that are managed by the device directly
	 * @param parametersUpdater
	 *            method to query the device for its parameters
	 * @param parametersChecker
	 *            method to check if the user parameters are valid. If their values are wrong, they will be modified.
	 * @throws BusinessException
	 */
	public MNodeUStat300Impl(int id, String name, int maxChannels, Set<IParameter> currentsRange,
			Map<String, IParameter> internalParameters, IParametersNodeUpdater parametersUpdater,
			IUserParametersChecker parametersChecker) throws BusinessException {
		super(id, name, maxChannels);
		// Checked only after the superclass has rejected a maxChannels below 1.
		if ((currentsRange == null) || (internalParameters == null) || (parametersUpdater == null)) {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: " + id);
		}

		// Left null, so every user-parameter setter and setNumChannels throw until setTechnic
		// runs; getNumChannels also depends on it.
		this.technic = null;
		this.currentsRange = currentsRange;
		this.internalParameters = internalParameters;
		this.parametersUpdater = parametersUpdater;

		// This node always starts enabled.
		this.setEnable(true);
	}

	@Override
	public void setNumChannels(int value) throws BusinessException {
		// The inclusive range 1..maxChannels is checked before the technic, so an out-of-range
		// value fails even when no technic is set.
		if ((value < 1) || (value > super.getMaxChannels())) {
			throw new BusinessException("The number of channels must be between 1 and " + super.getMaxChannels());
		}

		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique.");
		}

		// The cast expects the factory to have produced a TechnicImpl; any other ITechnic raises
		// ClassCastException.
		TechnicImpl nodeTechnic = (TechnicImpl) this.technic;
		nodeTechnic.setNumChannels(value);
	}

	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// Wraps each currents-range entry in a new ParameterImpl and sorts the list with
		// ParameterComparator, because the set gives no fixed order.
		List<IParameter> finalList = new ArrayList<IParameter>(currentsRange.size());
		for (IParameter param : currentsRange) {
			finalList.add(new ParameterImpl(param));
		}

		Collections.sort(finalList, new ParameterComparator());
	
		return finalList;
	}

	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		// The list is unsorted, and its order follows the map's values iteration.
		List<IParameter> finalList = new ArrayList<IParameter>(internalParameters.size());
		for (IParameter param : internalParameters.values()) {
			finalList.add(new ParameterImpl(param));
		}

		return finalList;
	}

	@Override
	protected Map<String, IParameter> getInternalParameters() throws BusinessException {
		// Returns the stored map reference rather than a list of wrapped parameters.
		return internalParameters;
	}

	@Override
	void setTechnicNode(TechnicEnum technicEnum) throws BusinessException {
		ITechnic technic;

		// A null enum fails before the factory runs, keeping the previous technic.
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		}
		TechnicFactoryUstat300Impl technicFactory = new TechnicFactoryUstat300Impl();
		technic = technicFactory.getTechnic(technicEnum);

		// The technic is installed before updateParameters so the updater works with it; if the
		// factory throws, the old technic stays.
		this.technic = technic;

		updateParameters();
	}

	/**
	 * @see INode.updateParameters()
	 */
	@Override
	public void updateParameters() throws BusinessException {
		Register.getLogger().debug("Update the parameters of node " + this.getID());
		// Passes the current ir, which stays 0 until setIR is called.
		this.parametersUpdater.updateParameters(this, this.ir);
	}

	@Override
	public String toString() {
		return "NodeImpl [" + "enable=" + enable + ", " + "id=" + super.getID() + ", " + "maxChannels="
				+ super.getMaxChannels() + ", " + "name=" + super.getName() + ", " + "technic="
				+ (technic == null ? "null" : technic.toString()) + "]";
	}

	@Override
	public void setChannelUserParameter(String paramName, float value, int channel) throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}

		TechnicImpl nodeTechnic = (TechnicImpl) this.technic;
		nodeTechnic.setChannelUserParameter(paramName, value, channel);
	}

	@Override
	public void setCommonUserParameter(String paramName, float value) throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}

		// A "Current" value of 2 is replaced by 3 before passing it to the technic.
		if ((paramName.equalsIgnoreCase("Current")) && (value == 2)) {
			// The name match ignores case, so "current" or "CURRENT" with 2.0 is also sent as 3;
			// any other value passes unchanged.
			value = 3F;
		}

		TechnicImpl nodeTechnic = (TechnicImpl) this.technic;
		nodeTechnic.setCommonUserParameter(paramName, value);
	}

	@Override
	public void setPretreatmentUserParameter(String paramName, float value) throws BusinessException {
		if (this.technic == null) {
			throw new BusinessException("This node hasn't technique");
		}

		TechnicImpl nodeTechnic = (TechnicImpl) this.technic;
		nodeTechnic.setPretreatmentUserParameter(paramName, value);
	}

	@Override
	public void setUseInMultiNode(boolean value) throws BusinessException {
		// Only logs, so the multi-node state is never turned on, and isUsedInMultiNode always
		// reports false.
		Register.getLogger().info("This potentiostat hasn't multinode");
	}

	@Override
	public boolean isUsedInMultiNode() {
		return false;
	}

	@Override
	public void setEnable(boolean value) throws BusinessException {
		// Sends nothing to the device and removes no curves; the constructor's setEnable(true)
		// only sets this field.
		this.enable = value;
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public int getNumChannels() {
		// Delegates to the technic, so it throws NullPointerException before setTechnic has been
		// called.
		return technic.getNumChannels();
	}

	@Override
	public TypeNode getTypeNode() {
		return TypeNode.MNode;
	}

	@Override
	public void setIR(int ir) {
		this.ir = ir;
	}

	@Override
	public int getIR() {
		return ir;
	}

	@Override
	public void setState(boolean value) {
		// Has the same effect as setEnable here: only the flag changes.
		this.enable = value;
	}
}
