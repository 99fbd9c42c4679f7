package com.fenlenix.impl.dropview.model.node.multistat;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

/**
 * Mutable implementation of a Node. 
 * 
 */
public abstract class AbstractNodeMultiStatImpl implements INode {

	// The identifier of the Node.
	private int id;
	// The name of the Node.
	private String name;
	// The currently technic.
	protected ITechnic technic;
	// The maximum number of channels.
	private int maxChannels;
	// Erase the previous curve the next time we start a measurement.
	private boolean erasePreviousCurves;

	protected int ir;

	/**
	 * Constructor.
	 * @param id
	 *            identifier of the node.
	 * @param name
	 *            name of the node.
	 * @param maxChannels
	 *            maximum number of Channels of the node.
	 */
	public AbstractNodeMultiStatImpl(int id, String name, int maxChannels)
			throws BusinessException {
		super();
		// A channel count of zero or less is rejected before any field is set. The id and name are
		// not checked, and name may be null.
		if (maxChannels < 1) {
			Register.getLogger().debug(
					"Error when creating the Node: max channels is < 1");
			throw new BusinessException(
					"Error when creating the node id: " + id);
		}
		this.id = id;
		this.name = name;
		// No technic exists until setTechnic is called, so getTechnic may return null.
		this.technic = null;
		this.maxChannels = maxChannels;
		this.erasePreviousCurves = false;
		ir = 0;
	}

	/**
	 * Set the technic of the node.
	 * @param technicEnum
	 *            technic to set.
	 * @throws BusinessException
	 */
	public final void setTechnic(TechnicEnum technicEnum)
			throws BusinessException {
		// This method is final, so every caller goes through the subclass hook.
		setTechnicNode(technicEnum);
	}

	/**
	 * Set the technic of the node.
	 * @param technicEnum
	 *            technic to set.
	 * @throws BusinessException
	 */
	abstract void setTechnicNode(TechnicEnum technicEnum)
			throws BusinessException;

	// Documentation in Superclass.
	@Override
	public int getID() {
		return this.id;
	}

	// Documentation in Superclass.
	@Override
	public String getName() {
		return this.name;
	}

	// Documentation in Superclass.
	@Override
	public int getMaxChannels() {
		return this.maxChannels;
	}

	// Documentation in Superclass.
	@Override
	public ITechnic getTechnic() throws BusinessException {
		return this.technic;
	}

	/**
	 * Update the parameters of the node.
	 * @throws BusinessException
	 *             an exception has occured.
	 */
	abstract void updateParameters() throws BusinessException;

	// Documentation in SuperClass.
	@Override
	public void setErasePreviousCurves(boolean value) {
		this.erasePreviousCurves = value;
	}

	// Documentation in SuperClass.
	@Override
	public boolean isErasePreviousCurves() {
		return this.erasePreviousCurves;
	}

	// Documentation in Superclass.
	@Override
	public boolean equals(Object obj) {
		// Only id and name take part in equality; technic, channel count and flags are ignored.
		// The getClass check means nodes of different subclasses with the same id and name are
		// never equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		AbstractNodeMultiStatImpl other = (AbstractNodeMultiStatImpl) obj;

		if (this.getID() != other.getID()) {
			return false;
		}

		if (this.getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!this.getName().equals(other.getName()))
			return false;
		return true;
	}

	// Documentation in Superclass.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, id 2 with a null name gives 31 * (31 * 1 + 2) + 0 = 1023.
		result = prime * result + this.getID();
		result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode()) ;
		return result;
	}

	/**
	 * Set the enable variable of the node.
	 * @param value
	 *            if is activated or not.
	 */
	public abstract void setEnable(boolean value) throws BusinessException;

	/**
	 * Get all the internal parameters of the node.
	 * @return list of parameters.
	 * @throws BusinessException
	 *             Error getting the internal parameters.
	 */
	protected abstract Map<String, IParameter> getInternalParameters()
			throws BusinessException;
}
