/*
 * Builds and holds the single node of the ustat400 and lets callers read it, enable or disable it,
 * and assign its technique. The constructor creates that node with two tables: a fixed set of
 * current ranges, and a map of internal parameters with their bounds. The node also receives the
 * shared updater and checker singletons. Every per-node operation first passes its id through
 * checkNodeId, so a bad id surfaces as a BusinessException rather than an index error. Technique
 * lists come from a fresh TechnicFactoryUstat400Impl on each call, and the TECH parameter's upper
 * bound is sized from that list.
 */
package com.fenlenix.impl.dropview.model.node.ustat400;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * {@link INodeManagement} for the ustat400. There is a node by default.
 * 
 */
public class NodeManagementUStat400Impl implements INodeManagement {

    /**
     * Holds the managed nodes in id order, so a node's id is its index in this list; checkNodeId
     * and getMaxNodes both read its size.
     */
    private List<INode> nodes;

    /**
     * Fixed at 1 by the constructor and used only as the initial capacity of the node list.
     */
    private final int maxNodes;

    /**
     * Construction can fail with BusinessException because createNodes assigns a technique through
     * the id-checked setter.
     */
    public NodeManagementUStat400Impl() throws BusinessException {
        // One node only; this value feeds the list capacity on the next line.
        this.maxNodes = 1;
        this.nodes = new ArrayList<INode>(this.maxNodes);
        // Must run after the list exists, since createNodes appends to it and then validates id 0
        // against its size.
        this.createNodes();
    }

    /**
     * Create the node and set its default technique
     */
    private void createNodes() throws BusinessException {
        // Creates the node with id 0, display name "Node 1", a fresh current-range set and a fresh
        // parameter map. Each call to the two builders returns new collections, so this node does
        // not share them with any other caller.
        this.nodes.add(new MNodeUStat400Impl(0, "Node 1", 2, this.createCurrentsRange(),
                this.createInternalParameters(), ParametersNodeUpdaterUStat400Impl.getInstance(),
                UserParametersCheckerUStat400Impl.getInstance()));
        // Has to follow the add: checkNodeId accepts 0 only when the list size is above 0, so on
        // an empty list it would throw.
        this.setTechnicToNode(0, TechnicEnum.LSV);

    }

    /**
     * Builds the selectable current ranges for the node; being public, each call returns a new,
     * independent set.
     */
    public Set<IParameter> createCurrentsRange() {
        // A TreeSet orders its elements with ParameterImpl's compareTo, so ParameterImpl must be
        // Comparable. An entry that compares equal to one already present is silently dropped
        // rather than added twice.
        Set<IParameter> currents = new TreeSet<IParameter>();
        // The "Auto" entry uses unit "-" and the large value 10000000 in all three numeric slots,
        // unlike the real ranges below, which are expressed in microamps.
        currents.add(new ParameterImpl("0", "Auto", "-", 10000000, 10000000, 10000000, false, 0));// 0
        // Values are given in microamps, matching the label: 10 mA is 10000 uA, and the same 10000
        // fills all three numeric slots.
        currents.add(new ParameterImpl("2", "+/- 10 mA", "uA", 10000, 10000, 10000, false, 1));// 2
        currents.add(new ParameterImpl("3", "+/- 1 mA", "uA", 1000, 1000, 1000, false, 2));// 3
        currents.add(new ParameterImpl("4", "+/- 100 uA", "uA", 100, 100, 100, false, 3));// 4
        // Each step down divides the value by ten, as 100 uA becomes 10 and then 1 on the next
        // entry, while the last integer argument rises by one.
        currents.add(new ParameterImpl("5", "+/- 10 uA", "uA", 10, 10, 10, false, 4));// 5
        currents.add(new ParameterImpl("6", "+/- 1 uA", "uA", 1, 1, 1, false, 5));// 6
        // Ranges below 1 uA become fractional floats: 100 nA is 0.1 uA, 10 nA is 0.01 uA and 1 nA
        // is 0.001 uA. These values are not exact in binary floating point.
        currents.add(new ParameterImpl("7", "+/- 100 nA", "uA", 0.1f, 0.1f, 0.1f, false, 6));// 7
        currents.add(new ParameterImpl("8", "+/- 10 nA", "uA", 0.01f, 0.01f, 0.01f, false, 7));// 8
        currents.add(new ParameterImpl("9", "+/- 1 nA", "uA", 0.001f, 0.001f, 0.001f, false, 8));// 9
        return currents;
    }

    /**
     * Create the parameters of the node
     * 
     * @return map of {@link IParameter}
     */
    private Map<String, IParameter> createInternalParameters() {

        // Keyed by each constant's getName(), so two constants sharing a name would leave only the
        // later put. The map starts with capacity 8 and resizes as the 72 puts below are added.
        final Map<String, IParameter> parameters = new HashMap<String, IParameter>(8);

        // The potential bounds are symmetric, ±4096 with unit mV, and several entries below use
        // half of them, giving ±2048.
        final float maxPotential = 4096;
        final float minPotential = -4096;
        // The current bounds of ±20000 are shared by every LIM and LID entry.
        final float maxCurrent = 20000;
        final float minCurrent = -20000;
        // Used only as the upper bound of COIR.
        final float maxMiliOhms = 10000;

        // The upper bound is the number of techniques the factory reports, minus one, so the
        // values span valid 0-based positions. For example, 6 techniques give 5.0f. This calls the
        // factory during construction, so a factory failure here aborts building the manager.
        parameters.put(InternalParameters.TECH.getName(), new ParameterImpl(InternalParameters.TECH.getName(),
                InternalParameters.TECH.desc(), "", 0, this.getAvailableTechnicsForSNodes().size() - 1.0f, 0f, true, 0));

        parameters.put(InternalParameters.MOPT.getName(), new ParameterImpl(InternalParameters.MOPT.getName(),
                InternalParameters.MOPT.desc(), "", 0, 36.0f, 0f, true, 1));

        parameters.put(InternalParameters.MCHN.getName(), new ParameterImpl(InternalParameters.MCHN.getName(),
                InternalParameters.MCHN.desc(), "", 0.0f, 1.0f, 0f, true, 1));

        // In the entries below, the three floats are passed as a starting value, then the upper
        // bound, then the lower bound, as the potential and current constants show. For VCON, that
        // is 0 within -4096..4096 mV.
        parameters.put(InternalParameters.VCON.getName(), new ParameterImpl(InternalParameters.VCON.getName(),
                InternalParameters.VCON.desc(), "mV", 0, maxPotential, minPotential, true, 2));

        parameters.put(InternalParameters.TCON.getName(), new ParameterImpl(InternalParameters.TCON.getName(),
                InternalParameters.TCON.desc(), "s", 0, 65000.0f, 0f, true, 3));

        parameters.put(InternalParameters.VDEP.getName(), new ParameterImpl(InternalParameters.VDEP.getName(),
                InternalParameters.VDEP.desc(), "mV", 0, maxPotential, minPotential, true, 4));

        parameters.put(InternalParameters.TDEP.getName(), new ParameterImpl(InternalParameters.TDEP.getName(),
                InternalParameters.TDEP.desc(), "s", 0, 65000.0f, 0f, true, 5));

        parameters.put(InternalParameters.TEQL.getName(), new ParameterImpl(InternalParameters.TEQL.getName(),
                InternalParameters.TEQL.desc(), "s", 0, 65000.0f, 0f, true, 6));

        parameters.put(InternalParameters.VINI.getName(), new ParameterImpl(InternalParameters.VINI.getName(),
                InternalParameters.VINI.desc(), "mV", 0, maxPotential, minPotential, true, 7));

        // Unlike the other timing entries, TINT starts at 500 and has a lower bound of 5 rather
        // than 0, with the 16-bit ceiling 65535.
        parameters.put(InternalParameters.TINT.getName(), new ParameterImpl(InternalParameters.TINT.getName(),
                InternalParameters.TINT.desc(), "s", 500.0f, 65535.0f, 5.0f, true, 8));

        // Pulse amplitude is limited to half the potential range: 4096 / 2 gives 2048, so the
        // bounds are -2048..2048 mV.
        parameters.put(InternalParameters.VPUL.getName(), new ParameterImpl(InternalParameters.VPUL.getName(),
                InternalParameters.VPUL.desc(), "mV", 0, maxPotential / 2, -maxPotential / 2, true, 9));

        // TPUL is in milliseconds and TMUX in microseconds, unlike the seconds used by TCON, TDEP,
        // TEQL and TINT.
        parameters.put(InternalParameters.TPUL.getName(), new ParameterImpl(InternalParameters.TPUL.getName(),
                InternalParameters.TPUL.desc(), "ms", 50.0f, 50000.0f, 0f, true, 10));

        parameters.put(InternalParameters.TMUX.getName(), new ParameterImpl(InternalParameters.TMUX.getName(),
                InternalParameters.TMUX.desc(), "us", 0.1f, 60000.0f, 0f, true, 11));

        // VAX1 through VAX9 share the full ±4096 bounds with an empty unit, and differ only in
        // their constant and trailing integer.
        parameters.put(InternalParameters.VAX1.getName(), new ParameterImpl(InternalParameters.VAX1.getName(),
                InternalParameters.VAX1.desc(), "", 0, maxPotential, minPotential, true, 12));

        parameters.put(InternalParameters.VAX2.getName(), new ParameterImpl(InternalParameters.VAX2.getName(),
                InternalParameters.VAX2.desc(), "", 0, maxPotential, minPotential, true, 13));

        parameters.put(InternalParameters.VAX3.getName(), new ParameterImpl(InternalParameters.VAX3.getName(),
                InternalParameters.VAX3.desc(), "", 0, maxPotential, minPotential, true, 12));

        parameters.put(InternalParameters.VAX4.getName(), new ParameterImpl(InternalParameters.VAX4.getName(),
                InternalParameters.VAX4.desc(), "", 0, maxPotential, minPotential, true, 13));

        parameters.put(InternalParameters.VAX5.getName(), new ParameterImpl(InternalParameters.VAX5.getName(),
                InternalParameters.VAX5.desc(), "", 0, maxPotential, minPotential, true, 12));

        parameters.put(InternalParameters.VAX6.getName(), new ParameterImpl(InternalParameters.VAX6.getName(),
                InternalParameters.VAX6.desc(), "", 0, maxPotential, minPotential, true, 13));

        parameters.put(InternalParameters.VAX7.getName(), new ParameterImpl(InternalParameters.VAX7.getName(),
                InternalParameters.VAX7.desc(), "", 0, maxPotential, minPotential, true, 12));

        parameters.put(InternalParameters.VAX8.getName(), new ParameterImpl(InternalParameters.VAX8.getName(),
                InternalParameters.VAX8.desc(), "", 0, maxPotential, minPotential, true, 13));

        parameters.put(InternalParameters.VAX9.getName(), new ParameterImpl(InternalParameters.VAX9.getName(),
                InternalParameters.VAX9.desc(), "", 0, maxPotential, minPotential, true, 12));

        // TAX1 through TAX9 each start at 500 within 0..65535, and their trailing integers run
        // from 17 to 25.
        parameters.put(InternalParameters.TAX1.getName(), new ParameterImpl(InternalParameters.TAX1.getName(),
                InternalParameters.TAX1.desc(), "", 500.0f, 65535.0f, 0.0f, true, 17));

        parameters.put(InternalParameters.TAX2.getName(), new ParameterImpl(InternalParameters.TAX2.getName(),
                InternalParameters.TAX2.desc(), "", 500.0f, 65535.0f, 0.0f, true, 18));

        parameters.put(InternalParameters.TAX3.getName(), new ParameterImpl(InternalParameters.TAX3.getName(),
                InternalParameters.TAX3.desc(), "", 500.0f, 65535.0f, 0.0f, true, 19));

        parameters.put(InternalParameters.TAX4.getName(), new ParameterImpl(InternalParameters.TAX4.getName(),
                InternalParameters.TAX4.desc(), "", 500.0f, 65535.0f, 0.0f, true, 20));

        parameters.put(InternalParameters.TAX5.getName(), new ParameterImpl(InternalParameters.TAX5.getName(),
                InternalParameters.TAX5.desc(), "", 500.0f, 65535.0f, 0.0f, true, 21));

        parameters.put(InternalParameters.TAX6.getName(), new ParameterImpl(InternalParameters.TAX6.getName(),
                InternalParameters.TAX6.desc(), "", 500.0f, 65535.0f, 0.0f, true, 22));

        parameters.put(InternalParameters.TAX7.getName(), new ParameterImpl(InternalParameters.TAX7.getName(),
                InternalParameters.TAX7.desc(), "", 500.0f, 65535.0f, 0.0f, true, 23));

        parameters.put(InternalParameters.TAX8.getName(), new ParameterImpl(InternalParameters.TAX8.getName(),
                InternalParameters.TAX8.desc(), "", 500.0f, 65535.0f, 0.0f, true, 24));

        parameters.put(InternalParameters.TAX9.getName(), new ParameterImpl(InternalParameters.TAX9.getName(),
                InternalParameters.TAX9.desc(), "", 500.0f, 65535.0f, 0.0f, true, 25));

        // LIM1 through LIM9 start at 0 within ±20000, reusing trailing integers 17..25 as the TAX
        // group does.
        parameters.put(InternalParameters.LIM1.getName(), new ParameterImpl(InternalParameters.LIM1.getName(),
                InternalParameters.LIM1.desc(), "", 0.0f, maxCurrent, minCurrent, true, 17));

        parameters.put(InternalParameters.LIM2.getName(), new ParameterImpl(InternalParameters.LIM2.getName(),
                InternalParameters.LIM2.desc(), "", 0.0f, maxCurrent, minCurrent, true, 18));

        parameters.put(InternalParameters.LIM3.getName(), new ParameterImpl(InternalParameters.LIM3.getName(),
                InternalParameters.LIM3.desc(), "", 0.0f, maxCurrent, minCurrent, true, 19));

        parameters.put(InternalParameters.LIM4.getName(), new ParameterImpl(InternalParameters.LIM4.getName(),
                InternalParameters.LIM4.desc(), "", 0.0f, maxCurrent, minCurrent, true, 20));

        parameters.put(InternalParameters.LIM5.getName(), new ParameterImpl(InternalParameters.LIM5.getName(),
                InternalParameters.LIM5.desc(), "", 0.0f, maxCurrent, minCurrent, true, 21));

        parameters.put(InternalParameters.LIM6.getName(), new ParameterImpl(InternalParameters.LIM6.getName(),
                InternalParameters.LIM6.desc(), "", 0.0f, maxCurrent, minCurrent, true, 22));

        parameters.put(InternalParameters.LIM7.getName(), new ParameterImpl(InternalParameters.LIM7.getName(),
                InternalParameters.LIM7.desc(), "", 0.0f, maxCurrent, minCurrent, true, 23));

        parameters.put(InternalParameters.LIM8.getName(), new ParameterImpl(InternalParameters.LIM8.getName(),
                InternalParameters.LIM8.desc(), "", 0.0f, maxCurrent, minCurrent, true, 24));

        parameters.put(InternalParameters.LIM9.getName(), new ParameterImpl(InternalParameters.LIM9.getName(),
                InternalParameters.LIM9.desc(), "", 0.0f, maxCurrent, minCurrent, true, 25));

        // LID1 through LID9 repeat the LIM bounds and trailing integers exactly.
        parameters.put(InternalParameters.LID1.getName(), new ParameterImpl(InternalParameters.LID1.getName(),
                InternalParameters.LID1.desc(), "", 0.0f, maxCurrent, minCurrent, true, 17));

        parameters.put(InternalParameters.LID2.getName(), new ParameterImpl(InternalParameters.LID2.getName(),
                InternalParameters.LID2.desc(), "", 0.0f, maxCurrent, minCurrent, true, 18));

        parameters.put(InternalParameters.LID3.getName(), new ParameterImpl(InternalParameters.LID3.getName(),
                InternalParameters.LID3.desc(), "", 0.0f, maxCurrent, minCurrent, true, 19));

        parameters.put(InternalParameters.LID4.getName(), new ParameterImpl(InternalParameters.LID4.getName(),
                InternalParameters.LID4.desc(), "", 0.0f, maxCurrent, minCurrent, true, 20));

        parameters.put(InternalParameters.LID5.getName(), new ParameterImpl(InternalParameters.LID5.getName(),
                InternalParameters.LID5.desc(), "", 0.0f, maxCurrent, minCurrent, true, 21));

        parameters.put(InternalParameters.LID6.getName(), new ParameterImpl(InternalParameters.LID6.getName(),
                InternalParameters.LID6.desc(), "", 0.0f, maxCurrent, minCurrent, true, 22));

        parameters.put(InternalParameters.LID7.getName(), new ParameterImpl(InternalParameters.LID7.getName(),
                InternalParameters.LID7.desc(), "", 0.0f, maxCurrent, minCurrent, true, 23));

        parameters.put(InternalParameters.LID8.getName(), new ParameterImpl(InternalParameters.LID8.getName(),
                InternalParameters.LID8.desc(), "", 0.0f, maxCurrent, minCurrent, true, 24));

        parameters.put(InternalParameters.LID9.getName(), new ParameterImpl(InternalParameters.LID9.getName(),
                InternalParameters.LID9.desc(), "", 0.0f, maxCurrent, minCurrent, true, 25));

        // SOP1 through SOP9 start at 0 within 0..65535, again with trailing integers 17..25.
        parameters.put(InternalParameters.SOP1.getName(), new ParameterImpl(InternalParameters.SOP1.getName(),
                InternalParameters.SOP1.desc(), "", 0.0f, 65535.0f, 0.0f, true, 17));

        parameters.put(InternalParameters.SOP2.getName(), new ParameterImpl(InternalParameters.SOP2.getName(),
                InternalParameters.SOP2.desc(), "", 0.0f, 65535.0f, 0.0f, true, 18));

        parameters.put(InternalParameters.SOP3.getName(), new ParameterImpl(InternalParameters.SOP3.getName(),
                InternalParameters.SOP3.desc(), "", 0.0f, 65535.0f, 0.0f, true, 19));

        parameters.put(InternalParameters.SOP4.getName(), new ParameterImpl(InternalParameters.SOP4.getName(),
                InternalParameters.SOP4.desc(), "", 0.0f, 65535.0f, 0.0f, true, 20));

        parameters.put(InternalParameters.SOP5.getName(), new ParameterImpl(InternalParameters.SOP5.getName(),
                InternalParameters.SOP5.desc(), "", 0.0f, 65535.0f, 0.0f, true, 21));

        parameters.put(InternalParameters.SOP6.getName(), new ParameterImpl(InternalParameters.SOP6.getName(),
                InternalParameters.SOP6.desc(), "", 0.0f, 65535.0f, 0.0f, true, 22));

        parameters.put(InternalParameters.SOP7.getName(), new ParameterImpl(InternalParameters.SOP7.getName(),
                InternalParameters.SOP7.desc(), "", 0.0f, 65535.0f, 0.0f, true, 23));

        parameters.put(InternalParameters.SOP8.getName(), new ParameterImpl(InternalParameters.SOP8.getName(),
                InternalParameters.SOP8.desc(), "", 0.0f, 65535.0f, 0.0f, true, 24));

        parameters.put(InternalParameters.SOP9.getName(), new ParameterImpl(InternalParameters.SOP9.getName(),
                InternalParameters.SOP9.desc(), "", 0.0f, 65535.0f, 0.0f, true, 25));

        // The step bounds are written as -(maxPotential / 2), which evaluates to the same -2048 as
        // the VPUL lower bound.
        parameters.put(InternalParameters.VSTP.getName(), new ParameterImpl(InternalParameters.VSTP.getName(),
                InternalParameters.VSTP.desc(), "mV", 0, maxPotential / 2, -(maxPotential / 2), true, 14));

        parameters.put(InternalParameters.NSCN.getName(), new ParameterImpl(InternalParameters.NSCN.getName(),
                InternalParameters.NSCN.desc(), "", 0.0f, 1000, 1, true, 15));

        // NPNT and NPN2 both start at 1000 within 0..65535.
        parameters.put(InternalParameters.NPNT.getName(), new ParameterImpl(InternalParameters.NPNT.getName(),
                InternalParameters.NPNT.desc(), "", 1000, 65535, 0, true, 16));

        parameters.put(InternalParameters.NPN2.getName(), new ParameterImpl(InternalParameters.NPN2.getName(),
                InternalParameters.NPN2.desc(), "", 1000, 65535, 0, true, 17));

        // The C1 and C2 pairs are bounded to 0..9. The MN entries start at 0 and the MX entries
        // start at the top value, 9.
        parameters.put(InternalParameters.C1MN.getName(), new ParameterImpl(InternalParameters.C1MN.getName(),
                InternalParameters.C1MN.desc(), "", 0.0f, 9.0f, 0f, true, 18));

        parameters.put(InternalParameters.C1MX.getName(), new ParameterImpl(InternalParameters.C1MX.getName(),
                InternalParameters.C1MX.desc(), "", 9.0f, 9.0f, 0f, true, 19));

        parameters.put(InternalParameters.C2MN.getName(), new ParameterImpl(InternalParameters.C2MN.getName(),
                InternalParameters.C2MN.desc(), "", 0.0f, 9.0f, 0f, true, 20));

        parameters.put(InternalParameters.C2MX.getName(), new ParameterImpl(InternalParameters.C2MX.getName(),
                InternalParameters.C2MX.desc(), "", 9.0f, 9.0f, 0f, true, 21));

        // VOFF and VOST write the lower bound as minPotential / 2, which equals -2048, the same as
        // -maxPotential / 2 used above.
        parameters.put(InternalParameters.VOFF.getName(), new ParameterImpl(InternalParameters.VOFF.getName(),
                InternalParameters.VOFF.desc(), "", 0.0f, maxPotential / 2.0f, minPotential / 2, true, 22));

        parameters.put(InternalParameters.VOST.getName(), new ParameterImpl(InternalParameters.VOST.getName(),
                InternalParameters.VOST.desc(), "", 0.0f, maxPotential / 2.0f, minPotential / 2, true, 23));

        // Bounded by maxMiliOhms, so 0..10000.
        parameters.put(InternalParameters.COIR.getName(), new ParameterImpl(InternalParameters.COIR.getName(),
                InternalParameters.COIR.desc(), "", 0.0f, maxMiliOhms, 0f, true, 23));

        // NSTEPS starts at 1 within 1..9, so it has no zero setting.
        parameters.put(InternalParameters.NSTEPS.getName(), new ParameterImpl(InternalParameters.NSTEPS.getName(),
                InternalParameters.NSTEPS.desc(), "", 1, 9, 1f, true, 1));

        // ACTIVECELLOFF and ACTIVELIMITS are both bounded to 0..1 and start at 1.
        parameters.put(InternalParameters.ACTIVECELLOFF.getName(), new ParameterImpl(
                InternalParameters.ACTIVECELLOFF.getName(), InternalParameters.ACTIVECELLOFF.desc(), "", 1, 1, 0f, true,
                1));

        parameters.put(InternalParameters.ACTIVELIMITS.getName(), new ParameterImpl(
                InternalParameters.ACTIVELIMITS.getName(), InternalParameters.ACTIVELIMITS.desc(), "", 1, 1, 0f, true, 1));

        // Returns a new map on each call, which the caller passes straight into the node
        // constructor.
        return parameters;
    }

    /**
     * Check if the node id is valid
     * 
     * @param nodeID
     *            of node
     */
    private void checkNodeId(int nodeID) throws BusinessException {
        // The valid ids are 0 through size - 1. With the single node built here, only 0 passes,
        // and both -1 and 1 reach the throw.
        if (nodeID < this.nodes.size() && nodeID >= 0) {
            return;
        }

        else {
            // Reports the rejected id in the message, so -1 gives "The node id(-1) is not valid".
            throw new BusinessException("The node id(" + nodeID + ") is not valid");
        }
    }

    @Override
    public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() {
        // Creates a new factory on each call rather than caching one; createInternalParameters
        // also relies on this method for the TECH bound.
        return new TechnicFactoryUstat400Impl().getAvailableTechnics();
    }

    @Override
    public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() {
        // Returns the same kind of result as the single-node variant, since both ask an identical
        // new factory.
        return new TechnicFactoryUstat400Impl().getAvailableTechnics();
    }

    @Override
    public INode getNode(int nodeID) throws BusinessException {
        // Validating first turns an out-of-range id into a BusinessException instead of the
        // IndexOutOfBoundsException that get would throw.
        this.checkNodeId(nodeID);
        return this.nodes.get(nodeID);
    }

    @Override
    public Iterator<INode> getNodes() {
        // Iterates the internal list itself, so calling remove on this iterator deletes the node
        // from the manager and shrinks the valid id range.
        return this.nodes.iterator();
    }

    @Override
    public boolean isEnableNode(int nodeID) throws BusinessException {
        this.checkNodeId(nodeID);
        // Reads the flag through INode directly, so no cast is needed here, unlike the setters
        // below.
        return this.nodes.get(nodeID).isEnable();
    }

    @Override
    public void setEnableNode(int nodeID, boolean value) throws BusinessException {
        // After the check, the node is cast to AbstractNodeUStat400Impl because setEnable is
        // reached through that type rather than INode. A stored node of another type would throw
        // ClassCastException.
        this.checkNodeId(nodeID);
        ((AbstractNodeUStat400Impl) this.nodes.get(nodeID)).setEnable(value);
    }

    @Override
    public int getMaxNodes() {
        // Reports the number of nodes actually held, which is 1 after construction.
        return this.nodes.size();
    }

    @Override
    public void setTechnicToNode(int nodeID, TechnicEnum technicEnum) throws BusinessException {
        // This is the same id check and cast as setEnableNode, and the constructor relies on it to
        // give node 0 its LSV technique.
        this.checkNodeId(nodeID);
        ((AbstractNodeUStat400Impl) this.nodes.get(nodeID)).setTechnic(technicEnum);
    }

    @Override
    public void setEnableNodes(List<Integer> nodesToEnableOrDisable, boolean value) throws BusinessException {
        Register.getLogger().debug("Set enable nodes: this function is not implemented");
    }
}
