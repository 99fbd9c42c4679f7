/*
 * Models a single-channel uSTAT200 node whose state is mirrored on the device. Enabling, disabling
 * and the multi-node flag each write a "$...@0<id+1>;" command through the connection service, and
 * disabling or setting the multi-node flag also removes all curves stored for the node. The
 * channel count and user parameter setters forward to a TechnicImpl that setTechnic must install
 * first, after which the injected updater refreshes parameters using this node and its ir value.
 * The internal parameter map is held by reference and read by the multi-node methods.
 */
package com.fenlenix.impl.dropview.model.node.ustat200;

import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatProtocol;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ParameterComparator;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.multistat.STechnicFactoryMultiStatImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node that only save in a curve the data (it has one channel, but in reality it isn't a channel). There are nodes without technic
 * (empty).
 * 
 */
public class SNodeUStat200Impl extends AbstractNodeUStat200Impl {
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
	 * Reported by isEnable and toString; setEnable also notifies the device, while setState only
	 * changes this field.
	 */
	private boolean enable;

	/**
	 * @param id
	 * @param name
	 * @param maxChannels
	 * @param currentsRange
	 * @param internalParameters
	 * @param parametersUpdater
	 * @param parametersChecker
	 * @throws BusinessException
	 */
	public SNodeUStat200Impl(int id, String name, int maxChannels, Set<IParameter> currentsRange,
			Map<String, IParameter> internalParameters, IParametersNodeUpdater parametersUpdater,
			IUserParametersChecker parametersChecker) throws BusinessException {
		super(id, name, maxChannels);
		// Runs after the superclass constructor, so a maxChannels below 1 fails before these null
		// checks.
		if ((currentsRange == null) || (internalParameters == null) || (parametersUpdater == null)) {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: " + id);
		}

		// With no technic, setNumChannels and every user-parameter setter throw until setTechnic
		// is called.
		this.technic = null;
		this.currentsRange = currentsRange;
		this.internalParameters = internalParameters;
		this.parametersUpdater = parametersUpdater;

		// This node always start as a single node.
		setUseInMultiNode(false);
		// Both constructor calls talk to the device: setUseInMultiNode writes the MCHN command and
		// clears curves, and this call sends the MANUAL command and clears curves again. The
		// fields must therefore be assigned first, and the map must hold an MCHN entry.
		this.setEnable(false);
	}

	@Override
	public void setNumChannels(int value) throws BusinessException {
		// Accepts 1..maxChannels inclusive, so with maxChannels 4 a value of 0 or 5 is rejected
		// before the technic is checked.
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
		// Each element is wrapped in a new ParameterImpl built from the stored one, and the list
		// is sorted by ParameterComparator because a Set gives no fixed order.
		List<IParameter> finalList = new ArrayList<IParameter>(currentsRange.size());
		for (IParameter param : currentsRange) {
			finalList.add(new ParameterImpl(param));
		}

		Collections.sort(finalList, new ParameterComparator());

		return finalList;
	}

	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		// Uses the same wrapping as getCurrentsRange but leaves the list unsorted, so the order
		// follows the map's values iteration.
		List<IParameter> finalList = new ArrayList<IParameter>(internalParameters.size());
		for (IParameter param : internalParameters.values()) {
			finalList.add(new ParameterImpl(param));
		}

		return finalList;		
	}

	/**
	 * Returns the field map itself, so changes made through it are seen by isUsedInMultiNode and
	 * setUseInMultiNode.
	 */
	@Override
	protected Map<String, IParameter> getInternalParameters() throws BusinessException {
		return internalParameters;
	}

	@Override
	void setTechnicNode(TechnicEnum technicEnum) throws BusinessException {

		ITechnic technic;

		// A null enum is rejected before the factory runs, leaving the current technic unchanged.
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		}

		STechnicFactoryMultiStatImpl technicFactory = new STechnicFactoryMultiStatImpl();
		technic = technicFactory.getTechnic(technicEnum);

		// The technic is replaced only after the factory returns; the updater then runs against
		// the new technic with the current ir value.
		this.technic = technic;

		updateParameters();
	}

	/**
	 * @see INode.updateParameters()
	 */
	@Override
	public void updateParameters() throws BusinessException {
		Register.getLogger().debug("Update the parameters of node " + this.getID());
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
		// The name, value and channel go to the technic unchanged.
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
		// Stores 1 or 0 in the MCHN parameter so isUsedInMultiNode can read it back; throws
		// NullPointerException if the map has no such entry.
		this.internalParameters.get(InternalParameters.MCHN.getName()).setValue((value ? 1F : 0F));

		// For id 2 and true this builds "$L" + MCHN name + "=0001@03;". The id is shifted by one
		// and prefixed with a single "0", so id 9 gives "@010;".
		String message = "$L" + InternalParameters.MCHN.getName() + "=" + "000" + (value ? 1:0) + "@" + "0" + (this.getID() + 1) + ";";
		new ServicesFactoryImpl().getConnectionServices().writeBytes(message.getBytes());

		// Curves of this node are removed on every call, whether the flag is set on or off.
		ServicesFactoryImpl servf = new ServicesFactoryImpl(); 
		servf.getCurvesServices().removeAllCurvesOfNode(this.getID());
	}

	@Override
	public boolean isUsedInMultiNode() {
		// Uses an exact float comparison with 1F, so any stored value other than 1 reads as false.
		return (this.internalParameters.get(InternalParameters.MCHN.getName()).getValue() == 1F);
	}

	/**
	 * Sends the AUTOMATIC command when true or the MANUAL command when false; only disabling also
	 * removes the node's curves.
	 */
	@Override
	public void setEnable(boolean value) throws BusinessException {
		this.enable = value;

		if (value) {
			String message = "$" + MultiStatProtocol.AUTOMATIC + "@" + "0" + (this.getID() + 1) + ";";
			new ServicesFactoryImpl().getConnectionServices().writeBytes(message.getBytes());
		} else {
			String message = "$" + MultiStatProtocol.MANUAL + "@" + "0" + (this.getID() + 1) + ";";
			new ServicesFactoryImpl().getConnectionServices().writeBytes(message.getBytes());

			ServicesFactoryImpl servf = new ServicesFactoryImpl(); 
			servf.getCurvesServices().removeAllCurvesOfNode(this.getID());
		}
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public int getNumChannels() {
		// Always 1, independent of the count passed to the technic by setNumChannels.
		return 1;
	}

	@Override
	public TypeNode getTypeNode() {
		return TypeNode.SNode;
	}

	@Override
	public void setIR(int ir) {
		this.ir = ir;
	}

	@Override
	public int getIR() {
		return ir;
	}

	/**
	 * Changes only the local flag, without writing to the device or removing curves as setEnable
	 * does.
	 */
	@Override
	public void setState(boolean value) {
		this.enable = value;
	}
}
