/*
 * Builds and serves the single measurement node of a UStat 300 device. The constructor sizes the
 * node list, then createNodes adds one MNodeUStat300Impl carrying a freshly built set of current
 * ranges and a map of internal parameters, and assigns it the LSV technic. Each accessor that
 * takes a node id first passes it through checkNodeId, so only ids below nodes.size() (here just
 * 0) get through and any other id raises BusinessException. Enable and technic changes reach the
 * node by casting it to AbstractNodeUStat300Impl, so every node stored in the list must be of that
 * type.
 */
package com.fenlenix.impl.dropview.model.node.ustat300;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.ustat300.TechnicFactoryUstat300Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements {@link INodeManagement}
 * Manage nodes of ustat300 device. Ustat 300 has only a node.
 */
public class NodeManagementUStat300Impl implements INodeManagement{

	/** Nodes*/
	private List<INode> nodes;
	/** Max nodes allows */ private final int maxNodes;
	
	/** Constructor of the class */
	public NodeManagementUStat300Impl() throws BusinessException{
		// maxNodes must be set before the list is created because it is used as the list's initial
		// capacity.
		maxNodes = 1;
		// The capacity is only a starting size and does not cap the list; getMaxNodes reports the
		// list's size, not this field.
		this.nodes = new ArrayList<INode>(maxNodes);
		// Runs after the list exists, because createNodes adds to it and then calls
		// setTechnicToNode, whose id check reads nodes.size().
		createNodes();
	}
	
	/** Create the node of ustat300*/
	private void createNodes() throws BusinessException {
 		// The node is given id 0, which is also its index in the list, so getNode(0) and the id
 		// check both line up with it; each node gets its own newly built range set and parameter
 		// map, plus the shared singleton updater and checker.
 		nodes.add(new MNodeUStat300Impl(0, "Node 1", 2, createCurrentsRange(), createInternalParameters(), ParametersNodeUpdaterUStat300Impl.getInstance(), UserParametersCheckerUStat300Impl.getInstance()));
 		// The technic is set only after the add. With an empty list, checkNodeId(0) would see size
 		// 0 and throw BusinessException, which would make the constructor fail.
 		setTechnicToNode(0, TechnicEnum.LSV);
 	}
	
	/** 
	 * Create the set of valid current ranges of the node.
	 * @return a set with the current ranges.
	 */
	private Set<IParameter> createCurrentsRange() {
		// A TreeSet keeps the ranges in the natural order of IParameter, so the elements must be
		// mutually comparable, and any two that compare as equal keep only the first one added.
		Set<IParameter> currents = new TreeSet<IParameter>();
		// The "Auto" entry uses the unit "-" and the value 1E7 in all three numeric slots, unlike
		// the current ranges below.
		currents.add(new ParameterImpl("0","Auto", "-", 1E7f, 1E7f, 1E7f, false, 0));
		// The numeric slots of each range hold the label's span converted to uA: "+/- 1 mA" gives
		// 1000, "+/- 100 nA" gives 0.1 and "+/- 1 nA" gives 0.001. The final argument runs from 1
		// to 7 as the span shrinks, after 0 for Auto.
		currents.add(new ParameterImpl("3","+/- 1 mA", "uA", 1000, 1000, 1000, false, 1));
		currents.add(new ParameterImpl("4","+/- 100 uA", "uA", 100, 100, 100, false, 2));
		currents.add(new ParameterImpl("5","+/- 10 uA", "uA", 10, 10, 10, false, 3));
		currents.add(new ParameterImpl("6","+/- 1 uA", "uA", 1, 1, 1, false, 4));
		currents.add(new ParameterImpl("7","+/- 100 nA", "uA", 0.1f, 0.1f, 0.1f, false, 5));
		currents.add(new ParameterImpl("8","+/- 10 nA", "uA", 0.01f, 0.01f, 0.01f, false, 6));
		currents.add(new ParameterImpl("9","+/- 1 nA", "uA", 0.001f, 0.001f, 0.001f, false, 7));
		
		// The set goes straight into the node constructor, and each call builds a new one.
		return currents;
	}
	
	// TODO manage default limits and default values
	/** 
	 * Create a collection with the internal parameters necessary to run
	 * the node.
	 * @return a map with the parameters: key->name, value->parameter value.
	 */
	private Map<String, IParameter> createInternalParameters() {
		// Keys are the InternalParameters names. A second put with the same name replaces the
		// earlier entry, so each name keeps one parameter. The map grows past its initial capacity
		// of 8 as the entries below are added.
		final Map<String, IParameter> parameters  = new HashMap<String, IParameter>(8);
		
		// Potentials are in mV and symmetric, so ±2048. The pulse, step and offset entries use
		// half of this: maxPotential/2 = 1024 and -maxPotential/2 = minPotential/2 = -1024.
		final float maxPotential = 2048f;
		final float minPotential = -maxPotential;
		// The current bounds are asymmetric: 10000 on the upper side and -2E3f = -2000 on the
		// lower side. They are used by the LIM and LID families.
		final float maxCurrent = 10000;
		final float minCurrent = -2E3f;
		final float maxMiliOhms = 2000f;
		
		// Each ParameterImpl receives three numbers followed by true and an integer. Where bounds
		// are named, maxPotential is always passed before minPotential (for example VCON gets 0,
		// 2048, -2048), and this entry gets 0, 20, 0.
		parameters.put(InternalParameters.TECH.getName(), //Technic
				new ParameterImpl(InternalParameters.TECH.getName(), InternalParameters.TECH.desc(), "", 0, 20, 0, true, 0));	
		parameters.put(InternalParameters.MOPT.getName(), //Operation Mode
				new ParameterImpl(InternalParameters.MOPT.getName(), InternalParameters.MOPT.desc(), "" , 0, 36, 0, true, 1));
		parameters.put(InternalParameters.MCHN.getName(), //Chained master
				new ParameterImpl(InternalParameters.MCHN.getName(), InternalParameters.MCHN.desc(), "", 0, 1, 0, true, 1)); 
		parameters.put(InternalParameters.VCON.getName(),  //VCON
				new ParameterImpl(InternalParameters.VCON.getName(), InternalParameters.VCON.desc(), "mV", 0, maxPotential, minPotential, true, 2));		
		parameters.put(InternalParameters.TCON.getName(), //TCON	
				new ParameterImpl(InternalParameters.TCON.getName(), InternalParameters.TCON.desc(), "s", 0, 65e3f, 0, true, 3));	
		parameters.put(InternalParameters.VDEP.getName(), //VDEP
				new ParameterImpl(InternalParameters.VDEP.getName(), InternalParameters.VDEP.desc(), "mV", 0, maxPotential, minPotential, true, 4));	
		parameters.put(InternalParameters.TDEP.getName(), //TDEP
				new ParameterImpl(InternalParameters.TDEP.getName(), InternalParameters.TDEP.desc(), "s", 0, 65e3f, 0, true, 5));	
		parameters.put(InternalParameters.TEQL.getName(), //TEQL
				new ParameterImpl(InternalParameters.TEQL.getName(), InternalParameters.TEQL.desc(), "s", 0, 65e3f, 0, true, 6));	
		parameters.put(InternalParameters.VINI.getName(), //VINI	
				new ParameterImpl(InternalParameters.VINI.getName(), InternalParameters.VINI.desc(), "mV", 0, maxPotential, minPotential, true, 7));
		// TINT takes 500 with 65535 and 5, so its lower number is 5 rather than 0.
		parameters.put(InternalParameters.TINT.getName(), //TINT	
				new ParameterImpl(InternalParameters.TINT.getName(), InternalParameters.TINT.desc(), "s", 500, 65535, 5, true, 8));
		parameters.put(InternalParameters.VPUL.getName(), //VPUL
				new ParameterImpl(InternalParameters.VPUL.getName(), InternalParameters.VPUL.desc(), "mV", 0, maxPotential/2, -maxPotential/2, true, 9));
		parameters.put(InternalParameters.TPUL.getName(), //TPUL
				new ParameterImpl(InternalParameters.TPUL.getName(), InternalParameters.TPUL.desc(), "ms", 50, 50e3f, 0, true, 10));
		parameters.put(InternalParameters.TMUX.getName(), //TMUX
				new ParameterImpl(InternalParameters.TMUX.getName(), InternalParameters.TMUX.desc(), "us", 0.1f, 60000, 0, true, 11));
		parameters.put(InternalParameters.VAX1.getName(), //VAX1
				new ParameterImpl(InternalParameters.VAX1.getName(), InternalParameters.VAX1.desc(), "", 0, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX2.getName(), //VAX2	
				new ParameterImpl(InternalParameters.VAX2.getName(), InternalParameters.VAX2.desc(), "", 0, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX3.getName(), //VAX3
				new ParameterImpl(InternalParameters.VAX3.getName(), InternalParameters.VAX3.desc(), "", 0, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX4.getName(), //VAX4
				new ParameterImpl(InternalParameters.VAX4.getName(), InternalParameters.VAX4.desc(), "", 0, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX5.getName(), //VAX5
				new ParameterImpl(InternalParameters.VAX5.getName(), InternalParameters.VAX5.desc(), "", 0, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX6.getName(), //VAX6
				new ParameterImpl(InternalParameters.VAX6.getName(), InternalParameters.VAX6.desc(), "", 0, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX7.getName(), //VAX7
				new ParameterImpl(InternalParameters.VAX7.getName(), InternalParameters.VAX7.desc(), "", 0, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX8.getName(), //VAX8
				new ParameterImpl(InternalParameters.VAX8.getName(), InternalParameters.VAX8.desc(), "", 0, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX9.getName(), //VAX9
				new ParameterImpl(InternalParameters.VAX9.getName(), InternalParameters.VAX9.desc(), "", 0, maxPotential, minPotential, true, 12));
		// TAX1 to TAX9 each take 500 with 65535 and 0. Their final integers 17 to 25 are the same
		// values used by the LIM, LID and SOP series.
		parameters.put(InternalParameters.TAX1.getName(), //TAX1	
				new ParameterImpl(InternalParameters.TAX1.getName(), InternalParameters.TAX1.desc(), "", 500, 65535, 0, true, 17));
		parameters.put(InternalParameters.TAX2.getName(), //TAX2	
				new ParameterImpl(InternalParameters.TAX2.getName(), InternalParameters.TAX2.desc(), "", 500, 65535, 0, true, 18));
		parameters.put(InternalParameters.TAX3.getName(), //TAX3	
				new ParameterImpl(InternalParameters.TAX3.getName(), InternalParameters.TAX3.desc(), "", 500, 65535, 0, true, 19));
		parameters.put(InternalParameters.TAX4.getName(), //TAX4	
				new ParameterImpl(InternalParameters.TAX4.getName(), InternalParameters.TAX4.desc(), "", 500, 65535, 0, true, 20));
		parameters.put(InternalParameters.TAX5.getName(), //TAX5
				new ParameterImpl(InternalParameters.TAX5.getName(), InternalParameters.TAX5.desc(), "", 500, 65535, 0, true, 21));
		parameters.put(InternalParameters.TAX6.getName(), //TAX6	
				new ParameterImpl(InternalParameters.TAX6.getName(), InternalParameters.TAX6.desc(), "", 500, 65535, 0, true, 22));
		parameters.put(InternalParameters.TAX7.getName(), //TAX7	
				new ParameterImpl(InternalParameters.TAX7.getName(), InternalParameters.TAX7.desc(), "", 500, 65535, 0, true, 23));
		parameters.put(InternalParameters.TAX8.getName(), //TAX8		
				new ParameterImpl(InternalParameters.TAX8.getName(), InternalParameters.TAX8.desc(), "", 500, 65535, 0, true, 24));
		parameters.put(InternalParameters.TAX9.getName(), //TAX9	
				new ParameterImpl(InternalParameters.TAX9.getName(), InternalParameters.TAX9.desc(), "", 500, 65535, 0, true, 25));
		parameters.put(InternalParameters.LIM1.getName(), //LIM1
				new ParameterImpl(InternalParameters.LIM1.getName(), InternalParameters.LIM1.desc(), "", 0, maxCurrent, minCurrent, true, 17));
		parameters.put(InternalParameters.LIM2.getName(), //LIM2	
				new ParameterImpl(InternalParameters.LIM2.getName(), InternalParameters.LIM2.desc(), "", 0, maxCurrent, minCurrent, true, 18));
		parameters.put(InternalParameters.LIM3.getName(), //LIM3
				new ParameterImpl(InternalParameters.LIM3.getName(), InternalParameters.LIM3.desc(), "", 0, maxCurrent, minCurrent, true, 19));
		parameters.put(InternalParameters.LIM4.getName(), //LIM4
				new ParameterImpl(InternalParameters.LIM4.getName(), InternalParameters.LIM4.desc(), "", 0, maxCurrent, minCurrent, true, 20));
		parameters.put(InternalParameters.LIM5.getName(), //LIM5
				new ParameterImpl(InternalParameters.LIM5.getName(), InternalParameters.LIM5.desc(), "", 0, maxCurrent, minCurrent, true, 21));
		parameters.put(InternalParameters.LIM6.getName(), //LIM6
				new ParameterImpl(InternalParameters.LIM6.getName(), InternalParameters.LIM6.desc(), "", 0, maxCurrent, minCurrent, true, 22));
		parameters.put(InternalParameters.LIM7.getName(), //LIM7
				new ParameterImpl(InternalParameters.LIM7.getName(), InternalParameters.LIM7.desc(), "", 0, maxCurrent, minCurrent, true, 23));
		parameters.put(InternalParameters.LIM8.getName(), //LIM8
				new ParameterImpl(InternalParameters.LIM8.getName(), InternalParameters.LIM8.desc(), "", 0, maxCurrent, minCurrent, true, 24));
		parameters.put(InternalParameters.LIM9.getName(), //LIM9
				new ParameterImpl(InternalParameters.LIM9.getName(), InternalParameters.LIM9.desc(), "", 0, maxCurrent, minCurrent, true, 25));
		parameters.put(InternalParameters.LID1.getName(), //LID1
				new ParameterImpl(InternalParameters.LID1.getName(), InternalParameters.LID1.desc(), "", 0, maxCurrent, minCurrent, true, 17));
		parameters.put(InternalParameters.LID2.getName(), //LID2	
				new ParameterImpl(InternalParameters.LID2.getName(), InternalParameters.LID2.desc(), "", 0, maxCurrent, minCurrent, true, 18));
		parameters.put(InternalParameters.LID3.getName(), //LID3
				new ParameterImpl(InternalParameters.LID3.getName(), InternalParameters.LID3.desc(), "", 0, maxCurrent, minCurrent, true, 19));
		parameters.put(InternalParameters.LID4.getName(), //LID4
				new ParameterImpl(InternalParameters.LID4.getName(), InternalParameters.LID4.desc(), "", 0, maxCurrent, minCurrent, true, 20));
		parameters.put(InternalParameters.LID5.getName(), //LID5
				new ParameterImpl(InternalParameters.LID5.getName(), InternalParameters.LID5.desc(), "", 0, maxCurrent, minCurrent, true, 21));
		parameters.put(InternalParameters.LID6.getName(), //LID6
				new ParameterImpl(InternalParameters.LID6.getName(), InternalParameters.LID6.desc(), "", 0, maxCurrent, minCurrent, true, 22));
		parameters.put(InternalParameters.LID7.getName(), //LID7
				new ParameterImpl(InternalParameters.LID7.getName(), InternalParameters.LID7.desc(), "", 0, maxCurrent, minCurrent, true, 23));
		parameters.put(InternalParameters.LID8.getName(), //LID8
				new ParameterImpl(InternalParameters.LID8.getName(), InternalParameters.LID8.desc(), "", 0, maxCurrent, minCurrent, true, 24));
		parameters.put(InternalParameters.LID9.getName(), //LID9
				new ParameterImpl(InternalParameters.LID9.getName(), InternalParameters.LID9.desc(), "", 0, maxCurrent, minCurrent, true, 25));
		parameters.put(InternalParameters.SOP1.getName(), //SOP1
				new ParameterImpl(InternalParameters.SOP1.getName(), InternalParameters.SOP1.desc(), "", 0, 65535, 0, true, 17));
		parameters.put(InternalParameters.SOP2.getName(), //SOP2	
				new ParameterImpl(InternalParameters.SOP2.getName(), InternalParameters.SOP2.desc(), "", 0, 65535, 0, true, 18));
		parameters.put(InternalParameters.SOP3.getName(), //SOP3
				new ParameterImpl(InternalParameters.SOP3.getName(), InternalParameters.SOP3.desc(), "", 0, 65535, 0, true, 19));
		parameters.put(InternalParameters.SOP4.getName(), //SOP4
				new ParameterImpl(InternalParameters.SOP4.getName(), InternalParameters.SOP4.desc(), "", 0, 65535, 0, true, 20));
		parameters.put(InternalParameters.SOP5.getName(), //SOP5
				new ParameterImpl(InternalParameters.SOP5.getName(), InternalParameters.SOP5.desc(), "", 0, 65535, 0, true, 21));
		parameters.put(InternalParameters.SOP6.getName(), //SOP6
				new ParameterImpl(InternalParameters.SOP6.getName(), InternalParameters.SOP6.desc(), "", 0, 65535, 0, true, 22));
		parameters.put(InternalParameters.SOP7.getName(), //SOP7
				new ParameterImpl(InternalParameters.SOP7.getName(), InternalParameters.SOP7.desc(), "", 0, 65535, 0, true, 23));
		parameters.put(InternalParameters.SOP8.getName(), //SOP8
				new ParameterImpl(InternalParameters.SOP8.getName(), InternalParameters.SOP8.desc(), "", 0, 65535, 0, true, 24));
		parameters.put(InternalParameters.SOP9.getName(), //SOP9
				new ParameterImpl(InternalParameters.SOP9.getName(), InternalParameters.SOP9.desc(), "", 0, 65535, 0, true, 25));
		parameters.put(InternalParameters.VSTP.getName(),  //Vstep CV	
				new ParameterImpl(InternalParameters.VSTP.getName(), InternalParameters.VSTP.desc(), "mV", 0, maxPotential/2, -maxPotential/2, true, 14));
		parameters.put(InternalParameters.NSCN.getName(),  //CV Scan Number
				new ParameterImpl(InternalParameters.NSCN.getName(), InternalParameters.NSCN.desc(), "", 0, 1000, 1, true, 15));
		parameters.put(InternalParameters.NPNT.getName(), //NPNT	
				new ParameterImpl(InternalParameters.NPNT.getName(), InternalParameters.NPNT.desc(), "", 1000, 65535, 0, true, 16));
		parameters.put(InternalParameters.NPN2.getName(), //NPN2			
				new ParameterImpl(InternalParameters.NPN2.getName(), InternalParameters.NPN2.desc(), "", 1000, 65535, 0, true, 17));
		parameters.put(InternalParameters.C1MN.getName(), //C1MN
				new ParameterImpl(InternalParameters.C1MN.getName(), InternalParameters.C1MN.desc(), "", 0, 9, 0, true, 18));
		parameters.put(InternalParameters.C1MX.getName(), //C1MX
				new ParameterImpl(InternalParameters.C1MX.getName(), InternalParameters.C1MX.desc(), "", 9, 9, 0, true, 19));
		parameters.put(InternalParameters.C2MN.getName(), //C2MN	
				new ParameterImpl(InternalParameters.C2MN.getName(), InternalParameters.C2MN.desc(), "", 0, 9, 0, true, 20));
		parameters.put(InternalParameters.C2MX.getName(), //C2MX		
				new ParameterImpl(InternalParameters.C2MX.getName(), InternalParameters.C2MX.desc(), "", 9, 9, 0, true, 21));
		parameters.put(InternalParameters.VOFF.getName(),  //Voff cv	
				new ParameterImpl(InternalParameters.VOFF.getName(), InternalParameters.VOFF.desc(), "", 0, maxPotential/2, minPotential/2, true, 22));
		parameters.put(InternalParameters.VOST.getName(),  //Voff Steps	
				new ParameterImpl(InternalParameters.VOST.getName(), InternalParameters.VOST.desc(), "", 0, maxPotential/2, minPotential/2, true, 23));
		parameters.put(InternalParameters.COIR.getName(),  //Cell Inner Resistance
				new ParameterImpl(InternalParameters.COIR.getName(), InternalParameters.COIR.desc(), "", 0, maxMiliOhms, 0, true, 23));

		// UStat-300 Exclusive Parameters for step technic is 9 steps
		parameters.put(InternalParameters.NSTEPS.getName(),  //Number of steps step technic
			new ParameterImpl(InternalParameters.NSTEPS.getName(), InternalParameters.NSTEPS.desc(), "", 1, 9, 1, true, 1));
		// NSTEPS takes 1 within 9 and 1, matching the nine-step limit. ACTIVECELLOFF and
		// ACTIVELIMITS take 1 within 1 and 0, so they act as on/off switches that start on.
		parameters.put(InternalParameters.ACTIVECELLOFF.getName(),  //Active cell-off step technic
			new ParameterImpl(InternalParameters.ACTIVECELLOFF.getName(), InternalParameters.ACTIVECELLOFF.desc(), "", 1, 1, 0, true, 1));
		parameters.put(InternalParameters.ACTIVELIMITS.getName(), //Active Limits Step technic
			new ParameterImpl(InternalParameters.ACTIVELIMITS.getName(), InternalParameters.ACTIVELIMITS.desc(), "", 1, 1, 0, true, 1));
		
		
		// The map goes straight into the node constructor, and each call builds a new one.
		return parameters;
	}
	
	/** 
	 * Check if the node id is correct 
	 * @param nodeID node id to check
	 * @throws BusinessException when node id is bad.
	 */
	private void checkNodeId(int nodeID) throws BusinessException {
		// Valid ids are 0 to nodes.size()-1. With one node, id 1 fails because 1 >= 1, and id -1
		// fails the negative test; both raise BusinessException.
		if (nodeID>=nodes.size() || nodeID < 0){ 
			throw new BusinessException("The node id("+nodeID+") is not valid");
		}
	}
	
	/**
	 * Builds a new TechnicFactoryUstat300Impl on each call and returns that factory's map of
	 * technics.
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() {
		TechnicFactoryUstat300Impl technicFactory = new TechnicFactoryUstat300Impl();
		return technicFactory.getAvailableTechnics(); 
	}
	
	/**
	 * Gives the same result as the method above, so for this device the technic list does not
	 * depend on the node kind.
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() {
		TechnicFactoryUstat300Impl technicFactory = new TechnicFactoryUstat300Impl();
		return technicFactory.getAvailableTechnics(); 
	}
	
	/**
	 * Checks the id first, so an out-of-range index raises BusinessException rather than an
	 * IndexOutOfBoundsException from the list.
	 */
	@Override
	public INode getNode(int nodeID) throws BusinessException{
		checkNodeId(nodeID);		
		return this.nodes.get(nodeID);
	}

	/**
	 * Iterates over the live node list, so removing through this iterator changes the nodes held
	 * by this manager.
	 */
	@Override
	public Iterator<INode> getNodes() {
		return this.nodes.iterator();
	}
	
	/**
	 * Validates the id, then reads the enable flag straight from the stored node.
	 */
	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException {
		checkNodeId(nodeID);		
		return this.nodes.get(nodeID).isEnable();
	}

	/**
	 * Validates the id, then casts the stored node to AbstractNodeUStat300Impl to set the flag,
	 * because setEnable is called on that class.
	 */
	@Override
	public void setEnableNode(int nodeID, boolean value)	throws BusinessException {
		checkNodeId(nodeID);		
		((AbstractNodeUStat300Impl)this.nodes.get(nodeID)).setEnable(value);
	}
	
	/**
	 * Returns the current list size rather than maxNodes, which is 1 after construction.
	 */
	@Override
	public int getMaxNodes() {
		return this.nodes.size();
	}

	/**
	 * createNodes uses this to give node 0 the LSV technic. The cast to AbstractNodeUStat300Impl
	 * is what gives access to setTechnic.
	 */
	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum)
			throws BusinessException {
		checkNodeId(nodeID);
		((AbstractNodeUStat300Impl)this.nodes.get(nodeID)).setTechnic(technicEnum);
	}

	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable, boolean value) throws BusinessException {
		Register.getLogger().debug("Set enable nodes: this function is not implemented");
		
	}
	
}
