/*
 * Base for nodes that carry an id, a name, a channel limit, an optional technic and an
 * erase-previous-curves flag. Equality and hashing depend only on id and name. The final
 * setTechnic forwards to the subclass hook setTechnicNode, so every technic change passes through
 * the subclass. Construction rejects a channel limit below 1.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

public abstract class AbstractNodeMultiStatPImpl implements INode {

	private int id;
	private String name;

	protected ITechnic technic;

	private int maxChannels;
	private boolean erasePreviousCurves;
	protected int ir;

	public AbstractNodeMultiStatPImpl(int id, String name, int maxChannels)
			throws BusinessException {
		// A limit of 0 or less is logged and rejected, e.g. maxChannels 0 throws a
		// BusinessException that names the node id.
		if (maxChannels < 1) {
			Register.getLogger().debug(
					"Error when creating the Node: max channels is < 1");
			throw new BusinessException(
					"Error when creating the node id: " + id);
		}

		this.id = id;
		this.name = name;
		// No technic at first, so getTechnic returns null until setTechnic has run.
		this.technic = null;

		this.maxChannels = maxChannels;
		this.erasePreviousCurves = false;

		this.ir = 0;
	}

	public final void setTechnic(TechnicEnum technicEnum)
			throws BusinessException {
		
		setTechnicNode(technicEnum);
	}

	/**
	 * Package-private, so only subclasses in this package can override it and take part in
	 * setTechnic.
	 */
	abstract void setTechnicNode(TechnicEnum technicEnum)
			throws BusinessException;

	@Override
	public int getID() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int getMaxChannels() {
		return this.maxChannels;
	}

	@Override
	public ITechnic getTechnic() throws BusinessException {
		return this.technic;
	}


	abstract void updateParameters() throws BusinessException;

	@Override
	public void setErasePreviousCurves(boolean erasePreviousCurves) {
		this.erasePreviousCurves = erasePreviousCurves;
	}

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
		// Requires the exact same runtime class, so two different subclasses with equal id and
		// name are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractNodeMultiStatPImpl other = (AbstractNodeMultiStatPImpl) obj;
		if (this.getID() != other.getID()) {
			return false;
		}
		// A null name equals only another null name.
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
		final int prime = 31;
		int result = 1;
		// Built from the same fields as equals, so equal nodes hash alike; a null name adds 0.
		result = prime * result + this.getID();
		result = prime * result
				+ ((this.getName() == null) ? 0 : this.getName().hashCode());
		return result;
	}

	public abstract void setEnable(boolean enable) throws BusinessException;

	protected abstract Map<String, IParameter> getInternalParameters()
			throws BusinessException;
}
