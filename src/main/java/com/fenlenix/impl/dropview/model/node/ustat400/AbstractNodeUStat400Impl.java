package com.fenlenix.impl.dropview.model.node.ustat400;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.util.Map;

/**
 * Abstract class.
 *
 */
public abstract class AbstractNodeUStat400Impl implements INode {

    /** Node identifier. */
    private int id;
    /** Node name. */
    private String name;
    /** Node technique. */
    protected ITechnic technic;
    /** Node max number of channels. */
    private int maxChannels;
    /** True if want to erase previous plots, false otherwise. */
    private boolean erasePreviousCurves;
    /** Node IR compensation */
    protected int ir;

    /**
     * Constructor.
     *
     * @param id
     *            The node ID.
     * @param name
     *            The node name.
     * @param maxChannels
     *            The max number of channels
     * @throws BusinessException
     *             If the node can't be created.
     */
    public AbstractNodeUStat400Impl(final int id, final String name, final int maxChannels) throws BusinessException {
        // maxChannels below 1 is rejected before any field is assigned, so a node never exists
        // with zero channels. The exception carries the id and the log line gives the reason.
        if (maxChannels < 1) {
            Register.getLogger().debug("Error when creating the Node: max channels is < 1");
            throw new BusinessException("Error when creating the node id: " + id);
        }
        this.id = id;
        this.name = name;
        // The node starts with no technique, so getTechnic returns null until setTechnic succeeds.
        this.technic = null;
        this.maxChannels = maxChannels;
        this.erasePreviousCurves = false;
        ir = 0;
    }

    /**
     * This method throw an exception if the technique isn't valid.
     *
     * @param i_technic
     *            The technic identifier in the node.
     * @throws BusinessException
     *             If technique isn't valid.
     */
    public final void setTechnic(final TechnicEnum i_technic) throws BusinessException {
        // This is final so every caller goes through this entry point, while subclasses choose and
        // validate the technique.
        setTechnicNode(i_technic);
    }

    /**
     * This method throw an exception if the technique isn't valid.
     *
     * @param i_technic
     *            The technic identifier in the node.
     * @throws BusinessException
     *             If technique isn't valid.
     */
    abstract void setTechnicNode(final TechnicEnum i_technic) throws BusinessException;

    /** {@inheritDoc} */
    public int getID() {
        return id;
    }

    /** {@inheritDoc} */
    public String getName() {
        return name;
    }

    /** {@inheritDoc} */
    public int getMaxChannels() {
        return maxChannels;
    }

    /** {@inheritDoc} */
    public ITechnic getTechnic() throws BusinessException {
        return technic;
    }

    /**
     * Update the parameters in the device included its configuration.
     */
    abstract void updateParameters() throws BusinessException;

    /**
     * Method to set erase previous curves.
     *
     * @param i_erasePreviousCurves
     *            Indicate if want to erase previous plots.
     */
    public void setErasePreviousCurves(final boolean i_erasePreviousCurves) {
        this.erasePreviousCurves = i_erasePreviousCurves;
    }

    /**
     * Return if want to erase previous curves or not.
     *
     * @return If want to erase previous plots.
     */
    public boolean isErasePreviousCurves() {
        return erasePreviousCurves;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals this class, even with the
        // same id and name.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractNodeUStat400Impl other = (AbstractNodeUStat400Impl) obj;
        // Equality rests only on id and name. Technique, channels, curves and IR are ignored, so
        // reconfiguring a node does not change its identity.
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

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // This uses the same fields as equals, which keeps equal nodes hashing alike. For id 2 and
        // a null name: 31 * (31 * 1 + 2) + 0 = 1023.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.getID();
        result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode());
        return result;
    }

    /** {@inheritDoc} */
    public abstract void setEnable(final boolean i_enable) throws BusinessException;

    /**
     * Return the internal parameters of the node.
     *
     * @return The internal parameters.
     * @throws BusinessException
     *             If any error occurs.
     */
    protected abstract Map<String, IParameter> getInternalParameters() throws BusinessException;

}
