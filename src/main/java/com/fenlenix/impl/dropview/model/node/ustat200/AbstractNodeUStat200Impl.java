package com.fenlenix.impl.dropview.model.node.ustat200;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

public abstract class AbstractNodeUStat200Impl implements INode {
	private int id;
	private String name;
	protected ITechnic technic;
	private int maxChannels;
	private boolean isCellOn;
	private boolean erasePreviousCurves;
	
	/** 
	 * Indicates the current reference.
	 */
	protected int ir;
	
	/**
	 * Indicates if potential taken must be modifed
	 */
	private boolean standbyPotential;
	
	/**
	 * TODO:See if this variable must be here or in the Technic???
	 * Indicates if cell should be ON (true) or OFF (false).
	 */
	private boolean cellOn;
	
	/**
	 * TODO:See if this variable must be here or in the Technic???
	 */
	private float standByPotentialValue;
	
	/**
	 * TODO:See if this variable must be here or in the Technic???
	 */
	private boolean standByPotential;
	
	/**
	 * Rejects fewer than one channel before any field is set; the id and name are not checked. The
	 * reason goes only to the debug log, while the exception carries just the node id.
	 */
	public AbstractNodeUStat200Impl(int id, String name, int maxChannels) throws BusinessException {
		if (maxChannels < 1) {
			Register.getLogger().debug("Error when creating the Node: max channels is < 1");
			throw new BusinessException("Error when creating the node id: " + id);
		}
		
		this.id = id;
		this.name = name;
		this.technic = null;
		this.maxChannels = maxChannels;
		this.isCellOn = false;
		this.standByPotentialValue = 0f;
		this.standbyPotential = false;
		this.erasePreviousCurves = false;
		this.ir = 0;
	}

	/**
	 * Final, so subclasses change how a technic is applied only through setTechnicNode.
	 */
	public final void setTechnic(TechnicEnum technicEnum) throws BusinessException {
		setTechnicNode(technicEnum);
	}
	
	abstract void setTechnicNode(TechnicEnum technicEnum) throws BusinessException;
	
	@Override
	public int getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getMaxChannels() {
		return maxChannels;
	}
	
	/**
	 * This method is like getParameters but it is used just in internal classes.
	 * 
	 * @return the parameters of the node
	 */
	abstract protected Map<String, IParameter> getInternalParameters() throws BusinessException;
	
	/**
	 * Returns null until a subclass assigns technic, since the constructor clears it.
	 */
	@Override
	public ITechnic getTechnic() throws BusinessException {
		return technic;
	}
	
	/**
	 * Update the SNode and Technic parameters from Manager
	 * @throws BusinessException 
	 */
	abstract void updateParameters() throws BusinessException;

	@Override
	public void setErasePreviousCurves(boolean value){
		erasePreviousCurves = value;
	}
	
	@Override
	public boolean isErasePreviousCurves(){
		return erasePreviousCurves;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractNodeUStat200Impl other = (AbstractNodeUStat200Impl) obj;
		if (getID() != other.getID())
			return false;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares (id and name), so equal nodes always share a
		// hash; a null name contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + getID();
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	public abstract void setEnable(boolean enable) throws BusinessException ;
}
