package com.fenlenix.impl.dropview.model.node.ustatecl;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

/**
 * Base for uStat ECL nodes. It holds the id, name, channel limit, technic, IR value and
 * curve-erase flag, and leaves technic creation and parameter updates to subclasses.
 */
public abstract class AbstractNodeUStatECLImpl implements INode {

	/** The node ID. */
	private int id;

	/** The node name. */
	private String name;
	
	/** The technic applied in the node. */
	protected ITechnic technic;

	/** max channels of this node */
	private int maxChannels;

	/**
	 * Make plot with the results of a new experiment removing the old curves
	 * that are now in the plot
	 */
	private boolean erasePreviousCurves;
	
	/** The IR technique param. */
	protected int ir;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            of this node
	 * @param name
	 *            of this node
	 * @param maxChannels
	 *            number of channels of this node
	 * @throws BusinessException
	 *             if maxChannels < 1
	 */
	public AbstractNodeUStatECLImpl(final int id, final String name, final int maxChannels) throws BusinessException {
		super();
		// A node needs at least one channel, so the 1..maxChannels range used for channel counts
		// is never empty.
		if (maxChannels < 1) {
			Register.getLogger().debug("Error when creating the Node: max channels is < 1");
			throw new BusinessException("Error when creating the node id: " + id);
		}
		this.id = id;
		this.name = name;
		// No technic until setTechnic is called. Technic-dependent calls must come after it.
		this.technic = null;
		this.maxChannels = maxChannels;
		this.erasePreviousCurves = false;
		this.ir = 0;
	}

	/**
	 * In order to set the node technic, it is necessary to call to the
	 * initialization of the parameters
	 * 
	 * @param technicEnum
	 *            of this node
	 * @throws BusinessException
	 *             if technicEnum is null
	 */
	public final void setTechnic(final TechnicEnum technicEnum) throws BusinessException {
		// Final public entry point over a package-private hook. The hook both replaces the technic
		// and refreshes the parameters.
		setTechnicNode(technicEnum);
	}

	abstract void setTechnicNode(final TechnicEnum technicEnum) throws BusinessException;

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
	public void setErasePreviousCurves(final boolean value) {
		this.erasePreviousCurves = value;
	}

	@Override
	public boolean isErasePreviousCurves() {
		return this.erasePreviousCurves;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so nodes of different subclasses are never equal, even with the same
		// id and name.
		if (getClass() != obj.getClass())
			return false;

		final AbstractNodeUStatECLImpl other = (AbstractNodeUStatECLImpl) obj;

		// Only id and name decide equality. Technic, channel limit and flags are ignored.
		if (this.getID() != other.getID())
			return false;
		if (this.getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!this.getName().equals(other.getName()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Uses the same fields as equals, so equal nodes hash alike. For example, id 3 and a null
		// name give 31 * (31 * 1 + 3) + 0 = 1054.
		result = prime * result + this.getID();
		result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode());

		return result;
	}
	
	public abstract void setEnable(boolean enable) throws BusinessException;
	
	protected abstract Map<String, IParameter> getInternalParameters() throws BusinessException;
}
