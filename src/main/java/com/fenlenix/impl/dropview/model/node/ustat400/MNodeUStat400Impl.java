/*
 * Represents a U-Stat 400 node that keeps a technique, a set of current ranges and a map of
 * internal parameters. A technique is built by the factory when setTechnic is called, and the
 * injected updater is then given the node and its IR value to push the configuration. Channel
 * count and user parameter calls forward to that technique, so they need setTechnic to have
 * succeeded first. Multi-node use is not supported, and the node starts enabled.
 */
package com.fenlenix.impl.dropview.model.node.ustat400;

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
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node class implementation.
 *
 */
public class MNodeUStat400Impl extends AbstractNodeUStat400Impl {

    /** U-Stat current range. */
    private Set<IParameter> currentsRange;
    /** Node internal parameters. */
    private Map<String, IParameter> internalParameters;
    /** Parameters node updater. */
    private IParametersNodeUpdater parametersUpdater;
    /** Indicate if the node is enable or disable. */
    private boolean enable;

    /**
     * Constructor.
     *
     * @param id
     *            The node ID.
     * @param name
     *            The node name.
     * @param maxChannels
     *            The node max number of channels.
     * @param currentsRange
     *            The current range.
     * @param initParameters
     *            The parameters intern to initilize the potentia.
     * @param pu
     *            The parameters update to update the parameters of the potentiostat and channel configuration.
     * @param pc
     *            The checker of user parameters.
     * @throws BusinessException
     *             If the node can't be created.
     */
    public MNodeUStat400Impl(final int id, final String name, final int maxChannels,
            final Set<IParameter> currentsRange, final Map<String, IParameter> initParameters,
            final IParametersNodeUpdater pu, final IUserParametersChecker pc)
            throws BusinessException {
        // The superclass checks maxChannels first, so a value below 1 is reported before any of
        // the null checks below.
        super(id, name, maxChannels);
        if (currentsRange == null || initParameters == null || pu == null) {
            Register.getLogger().debug("Error when creating the Node");
            throw new BusinessException("Error when creating the node id: " + id);
        }
        this.technic = null;
        this.currentsRange = currentsRange;
        this.internalParameters = initParameters;
        this.parametersUpdater = pu;
        setEnable(true);
    }

    /**
     * This method throw an exception if the technique isn't valid.
     *
     * @param i_technic
     *            The technic identifier in the node.
     * @throws BusinessException
     *             If technique isn't valid.
     */
    void setTechnicNode(final TechnicEnum i_technic) throws BusinessException {
        if (i_technic == null) {
            throw new BusinessException("The technique is null.");
        }
        // Each call builds a new technique from the factory and replaces the field. User parameter
        // values set on the previous technique are not carried over.
        this.technic = new TechnicFactoryUstat400Impl().getTechnic(i_technic);
        // Both techniques force two channels. This goes through setNumChannels, so on a node whose
        // maxChannels is 1 it throws after the technique field has already been replaced.
        if (this.technic.getTechniqueID().getTechnic() == TechnicEnum.LSVAD
                || this.technic.getTechniqueID().getTechnic() == TechnicEnum.CVAD) {
            this.setNumChannels(2);
        }
        // The updater runs last so it sees the final technique and channel count.
        updateParameters();
    }

    @Override
    public void updateParameters() throws BusinessException {
        Register.getLogger().debug("Update the parameters of node " + this.getID());
        // The IR value passed here is whatever the field holds now. A value stored by setIR
        // reaches the device only on the next call to this method.
        parametersUpdater.updateParameters(this, this.ir);
    }

    @Override
    public String toString() {
        return "NodeImpl [enable=" + enable + ", id=" + this.getID() + ", maxChannels=" + this.getMaxChannels()
                + ", name=" + this.getName() + ", technic=" + (this.technic == null ? "null" : technic.toString())
                + "]";
    }

    /** {@inheritDoc} */
    public void setChannelUserParameter(final String paramName, final float value, final int channel)
            throws BusinessException {
        // The technique is null until setTechnic succeeds, and the cast below needs a real
        // TechnicImpl.
        if (this.technic == null) {
            throw new BusinessException("This node hasn't technique");
        }
        ((TechnicImpl) this.technic).setChannelUserParameter(paramName, value, channel);
    }

    /** {@inheritDoc} */
    public void setCommonUserParameter(final String paramName, final float value) throws BusinessException {
        if (this.technic == null) {
            throw new BusinessException("This node hasn't technique");
        }
        ((TechnicImpl) this.technic).setCommonUserParameter(paramName, value);
    }

    /** {@inheritDoc} */
    public void setPretreatmentUserParameter(final String paramName, final float value) throws BusinessException {
        if (this.technic == null) {
            throw new BusinessException("This node hasn't technique");
        }
        ((TechnicImpl) this.technic).setPretreatmentUserParameter(paramName, value);
    }

    /**
     * This does nothing but log, so isUsedInMultiNode stays false whatever value is passed.
     */
    @Override
    public void setUseInMultiNode(final boolean useInMultiNode) throws BusinessException {
        Register.getLogger().info("This potentiostat hasn't multinode");

    }

    @Override
    public boolean isUsedInMultiNode() {
        return false;

    }

    /** {@inheritDoc} */
    public void setEnable(final boolean i_enable) throws BusinessException {
        this.enable = i_enable;
    }

    /** {@inheritDoc} */
    public boolean isEnable() {
        return enable;
    }

    @Override
    public int getNumChannels() {
        // A technique must already be set, because the field is read without a null check.
        return technic.getNumChannels();
    }

    @Override
    public void setNumChannels(final int numChannels) throws BusinessException {
        // The range check runs before the technique check. For example, with maxChannels 4 and
        // numChannels 5, the range message is thrown even when no technique is set.
        if (numChannels < 1 || numChannels > super.getMaxChannels()) {
            throw new BusinessException("The number of channels must be between 1 and " + super.getMaxChannels());
        }
        if (this.technic == null) {
            throw new BusinessException("This node hasn't technique.");
        }
        ((TechnicImpl) this.technic).setNumChannels(numChannels);
    }

    @Override
    public List<IParameter> getCurrentsRange() throws BusinessException {
        // Builds a new ParameterImpl from each stored range and sorts them with
        // ParameterComparator. This is done because the order of a Set is not defined.
        List<IParameter> ranges = new ArrayList<IParameter>(this.currentsRange.size());
        for (IParameter range : this.currentsRange) {
            ranges.add(new ParameterImpl(range));
        }
        Collections.sort(ranges, new ParameterComparator());
        return ranges;
    }

    @Override
    public List<IParameter> getInternalParametersCopy() throws BusinessException {
        // Unlike getCurrentsRange, the result is not sorted and follows the map's iteration order.
        List<IParameter> params = new ArrayList<IParameter>(this.internalParameters.size());
        for (IParameter p : this.internalParameters.values()) {
            params.add(new ParameterImpl(p));
        }
        return params;
    }

    @Override
    protected Map<String, IParameter> getInternalParameters() throws BusinessException {
        // Returns the stored map itself, so changes made by a caller act on this node's own
        // parameters.
        return this.internalParameters;
    }

    @Override
    public TypeNode getTypeNode() {
        return TypeNode.MNode;
    }

    @Override
    public void setIR(int ir) {
        // This only stores the value; updateParameters must run for the updater to receive it.
        this.ir = ir;
    }

    @Override
    public int getIR() {
        return ir;
    }

    /**
     * Writes the same flag as setEnable, so either method changes the value returned by isEnable.
     */
    public void setState(boolean state) {
        this.enable = state;
    }

}
