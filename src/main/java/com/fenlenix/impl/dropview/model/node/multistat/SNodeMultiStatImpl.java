/*
 * Models one single-channel Multistat node that holds its own current ranges, internal-parameter
 * map and enable flag, and forwards technique work to an object from the S technique factory.
 * Construction stores the collaborators, then at once writes an MCHN=0 command and a MANUAL
 * command for the node and clears its curves, so the connection and curve services must already be
 * usable. The user-parameter setters and setNumChannels need a technique to be set first and
 * otherwise throw BusinessException. Choosing a technique replaces the technique object and then
 * passes the node and its ir value through the parameters updater.
 */
package com.fenlenix.impl.dropview.model.node.multistat;

import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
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
 * Represents a single-channel Node of the Multistat.
 */
public class SNodeMultiStatImpl extends AbstractNodeMultiStatImpl {

	/** The currents range. */
	private Set<IParameter> currentsRange;

	/** The internal parameters. */
	private Map<String, IParameter> internalParameters;

	/** The enable. */
	private boolean enable;

	/** The parameters updater. */
	private IParametersNodeUpdater parametersUpdater;

	/**
	 * Instantiates a new node impl.
	 * 
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 * @param maxChannels
	 *            the max channels
	 * @param currentsRange
	 *            the currents range
	 * @param internalParameters
	 *            the internal parameters
	 * @param parametersUpdater
	 *            the parameters updater
	 * @param parametersChecker
	 *            the parameters checker
	 * @throws BusinessException
	 *             the business exception
	 */
	public SNodeMultiStatImpl(int id, String name, int maxChannels,
			Set<IParameter> currentsRange,
			Map<String, IParameter> internalParameters,
			IParametersNodeUpdater parametersUpdater,
			IUserParametersChecker parametersChecker) throws BusinessException {
		super(id, name, maxChannels);
		// Only the range set, the parameter map and the updater are checked for null. If any of
		// them is missing, BusinessException is thrown with the node id.
		if (currentsRange != null && internalParameters != null
				&& parametersUpdater != null) {
			this.technic = null;
			this.currentsRange = currentsRange;
			this.internalParameters = internalParameters;
			this.parametersUpdater = parametersUpdater;
			// This runs after the fields are stored because it reads MCHN from internalParameters.
			// It writes MCHN=0 to the device and clears this node's curves.
			this.setUseInMultiNode(false);

			// setEnable(false) is used rather than a plain field write, so the device is also told
			// MANUAL for this node and its curves are cleared.
			this.setEnable(false);

		} else {
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: "
					+ id);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#setNumChannels(int)
	 */
	@Override
	public void setNumChannels(int value) throws BusinessException {
		// The count must lie within 1..getMaxChannels(). The manager builds S nodes with
		// maxChannels 1, so only 1 is accepted there.
		if (value >= 1 && value <= super.getMaxChannels()) {
			// The range is checked before the technique, so an out-of-range value reports the
			// range error even when no technique is set.
			if (this.technic != null) {
				((TechnicImpl) this.technic).setNumChannels(value);
			} else {
				throw new BusinessException("This node hasn't technique.");
			}
		} else {
			throw new BusinessException(
					"The number of channels must be between 1 and "
							+ super.getMaxChannels());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INode#getCurrentsRange()
	 */
	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// Returns a new list of ParameterImpl objects built from each range, so reordering or
		// adding to the result leaves the node's set unchanged. The order comes from
		// ParameterComparator, not from the TreeSet.
		List<IParameter> copy = new ArrayList<IParameter>(
				this.currentsRange.size());
		for (IParameter p : this.currentsRange) {
			copy.add(new ParameterImpl(p));
		}
		Collections.sort(copy, new ParameterComparator());

		return copy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INode#getInternalParametersCopy()
	 */
	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		List<IParameter> copy = new ArrayList<IParameter>(
				this.internalParameters.size());
		// Values come out in HashMap iteration order, which is unspecified. Unlike
		// getCurrentsRange, this list is not sorted.
		for (IParameter p : internalParameters.values()) {
			copy.add(new ParameterImpl(p));
		}

		return copy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#getInternalParameters()
	 */
	@Override
	protected Map<String, IParameter> getInternalParameters()
			throws BusinessException {
		// Returns the live map rather than a copy, so changes made through it alter the node's
		// stored parameters.
		return this.internalParameters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#setTechnicNode(com
	 * .ingen10.impl.dropview.model.technic.TechnicEnum)
	 */
	@Override
	void setTechnicNode(TechnicEnum technicEnum) throws BusinessException {
		// A null enum is rejected before the factory is asked, so the current technique stays in
		// place.
		if (technicEnum == null) {
			throw new BusinessException("The technique is null.");
		} else {

			// The new technique is set before updateParameters runs, so the updater is called on a
			// node that already holds it.
			this.technic = new STechnicFactoryMultiStatImpl()
					.getTechnic(technicEnum);
			this.updateParameters();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INode#updateParameters()
	 */
	@Override
	public void updateParameters() throws BusinessException {
		Register.getLogger().debug(
				"Update the parameters of node " + super.getID());
		// Passes this node and whatever ir value setIR last stored in the inherited field.
		this.parametersUpdater.updateParameters(this, this.ir);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// technic prints as the text null when no technique has been chosen yet.
		return "NodeImpl [enable=" + enable + ", id=" + super.getID()
				+ ", maxChannels=" + super.getMaxChannels() + ", name="
				+ super.getName() + ", technic="
				+ (technic == null ? "null" : technic.toString()) + "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INode#setChannelUserParameter(java.lang
	 * .String, float, int)
	 */
	@Override
	public void setChannelUserParameter(String paramName, float value,
			int channel) throws BusinessException {
		// Casts to TechnicImpl to reach the per-channel setter. A technique of another class would
		// throw ClassCastException.
		if (this.technic != null) {
			((TechnicImpl) this.technic).setChannelUserParameter(paramName,
					value, channel);
		} else {
			throw new BusinessException("This node hasn't technique");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INode#setCommonUserParameter(java.lang
	 * .String, float)
	 */
	@Override
	public void setCommonUserParameter(String paramName, float value)
			throws BusinessException {
		if (this.technic != null) {
			((TechnicImpl) this.technic).setCommonUserParameter(paramName,
					value);
		} else {
			throw new BusinessException("This node hasn't technique");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INode#setPretreatmentUserParameter(java
	 * .lang.String, float)
	 */
	@Override
	public void setPretreatmentUserParameter(String paramName, float value)
			throws BusinessException {
		if (this.technic != null) {
			((TechnicImpl) this.technic).setPretreatmentUserParameter(
					paramName, value);
		} else {
			throw new BusinessException("This node hasn't technique");
		}

	}

	/**
	 * Sets whether the node is used in the multi node.
	 * 
	 * @param value
	 *            true to use the node in the multi node
	 * @throws BusinessException
	 *             the business exception
	 */
	@Override
	public void setUseInMultiNode(boolean value) throws BusinessException {
		this.internalParameters.get(InternalParameters.MCHN.getName())
				.setValue(value ? 1 : 0);
		// The command is "$L" + MCHN name + "=000" + 0 or 1 + "@0" + (id + 1) + ";". For id 2 and
		// true, it ends in "=0001@03;".
		new ServicesFactoryImpl().getConnectionServices()
				.writeBytes(
						new String("$" + "L"
								+ InternalParameters.MCHN.getName() + "="
								+ "000" + (value ? 1 : 0) + "@0"
								+ (super.getID() + 1) + ";").getBytes());
		// The node's curves are cleared whether the flag is set or cleared.
		new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(
				super.getID());
	}

	/**
	 * Checks if the node is used in the multi node.
	 * 
	 * @return true, if the node is used in the multi node
	 */
	@Override
	public boolean isUsedInMultiNode() {
		// True only when the stored MCHN value equals exactly 1, which is what setUseInMultiNode
		// writes for true.
		return this.internalParameters.get(InternalParameters.MCHN.getName())
				.getValue() == 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#setEnable
	 * (boolean)
	 */
	@Override
	public void setEnable(boolean value) throws BusinessException {
		// The flag is stored first, then the device gets AUTOMATIC or MANUAL addressed as "@0" +
		// (id + 1), e.g. id 0 gives "@01". Only disabling clears curves, and no screen refresh
		// happens here.
		this.enable = value;

		if (value) {
			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$" + MultiStatProtocol.AUTOMATIC + "@0"
							+ (super.getID() + 1) + ";").getBytes());

		} else {
			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$" + MultiStatProtocol.MANUAL + "@0"
							+ (super.getID() + 1) + ";").getBytes());
			// Remove all the curves
			new ServicesFactoryImpl().getCurvesServices()
					.removeAllCurvesOfNode(super.getID());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#isEnable()
	 */
	@Override
	public boolean isEnable() {
		return this.enable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#getNumChannels
	 * ()
	 */
	@Override
	public int getNumChannels() {

		// Always 1, whatever value was passed to setNumChannels.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INode#getTypeNode()
	 */
	@Override
	public TypeNode getTypeNode() {

		return TypeNode.SNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.IElectricalStatus#setIR(int)
	 */
	@Override
	public void setIR(int ir) {
		// ir is the inherited field that updateParameters passes to the updater.
		this.ir = ir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.IElectricalStatus#getIR()
	 */
	@Override
	public int getIR() {
		return this.ir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.impl.dropview.model.node.multistat.AbstractNodeMultiStatImpl#setState(boolean
	 * )
	 */
	@Override
	public void setState(boolean value) {
		// Stores the flag only, with no device command and no curve removal.
		// NodeManagementMultiStatImpl.setEnableNodes relies on this and sends one combined command
		// for all the listed nodes.
		this.enable = value;

	}

}
