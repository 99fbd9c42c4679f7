package com.fenlenix.impl.dropview.model.node.ustat300;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

/**
 * Node for the potentiostat uSTAT300. It is an abstract class to divide the implementation of the M-Node and the S-Node.
 * 
 */
public abstract class AbstractNodeUStat300Impl implements INode {
	/**
	 * Node identifier.
	 */
	private int id;

	/**
	 * Tag or place.
	 */
	private String name;

	/**
	 * Technic object which containes channels and pretretments.
	 */
	protected ITechnic technic;

	/**
	 * The maximum number of channels in the future.
	 */
	private int maxChannels;

	/**
	 * Indicates that this node must delete all the previous curves before making a new one.
	 */
	private boolean erasePreviousCurves;

	/**
	 * Potentiostat internal resistance
	 */
	protected int ir;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            node identifier (positive number).
	 * @param name
	 *            node tag or place.
	 * @param maxChannels
	 *            maximum number of channels that will by managed in a future.
	 * @throws BusinessException
	 */
	public AbstractNodeUStat300Impl(int id, String name, int maxChannels) throws BusinessException {
		// Only maxChannels is validated; id is not checked and name may be null, which equals and
		// hashCode handle.
		if (maxChannels < 1) {
			Register.getLogger().debug("Error when creating the Node: max channels is < 1");
			throw new BusinessException("Error when creating the node id: " + id);
		}

		this.id = id;
		this.name = name;
		this.technic = null;
		this.maxChannels = maxChannels;
		this.erasePreviousCurves = false;
		// ir stays 0 until a subclass's setIR changes it.
		this.ir = 0;
	}

	/**
	 * Final so every caller goes through this entry point; the per-type work is in setTechnicNode.
	 */
	public final void setTechnic(TechnicEnum technicEnum) throws BusinessException {
		setTechnicNode(technicEnum);
	}

	/**
	 * Sets the technic of the node, implemented by each node type.
	 * 
	 * @param technicEnum
	 * @throws BusinessException
	 */
	abstract void setTechnicNode(TechnicEnum technicEnum) throws BusinessException;

	/**
	 * @see INode.getID()
	 */
	@Override
	public int getID() {
		return this.id;
	}

	/**
	 * @see INode.getName()
	 */
	@Override	
	public String getName() {
		return this.name;
	}

	/**
	 * @see INode.getMaxChannels()
	 */
	@Override
	public int getMaxChannels() {
		return this.maxChannels;
	}

	/**
	 * @see INode.getTechnic()
	 */
	@Override
	public ITechnic getTechnic() throws BusinessException {
		return this.technic;
	}

	/**
	 * @see INode.updateParameters()
	 */
	abstract void updateParameters() throws BusinessException;
	
	/**
	 * @see INode.setErasePreviousCurves
	 */
	@Override
	public void setErasePreviousCurves(boolean value) {
		this.erasePreviousCurves = value;
	}

	/**
	 * @see INode.isErasePreviousCurves
	 */
	@Override
	public boolean isErasePreviousCurves() {
		return this.erasePreviousCurves;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Equality needs the exact same class, id and name; technic, channels and flags are
		// ignored. An S-node and an M-node with the same id and name are therefore not equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractNodeUStat300Impl other = (AbstractNodeUStat300Impl) obj;
		if (this.getID() != other.getID()) {
			return false;
		}
		if (this.getName() == null) {
			if (other.getName() != null) {
				return false;
			}
		} else if (!this.getName().equals(other.getName())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. For id 1 and a null name: 31 * (31 * 1 + 1) + 0 = 992.
		final int prime = 31;
		int result = 1;
		result = prime * result + this.getID();
		result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode());
		return result;
	}

	/**
	 * Modify the enable state of the potentiostat.
	 */
	public abstract void setEnable(boolean value) throws BusinessException;
	
	/**
	 * Returns the internal parameters of the potentiostat with their values.
	 */
	protected abstract Map<String, IParameter> getInternalParameters() throws BusinessException;
}
