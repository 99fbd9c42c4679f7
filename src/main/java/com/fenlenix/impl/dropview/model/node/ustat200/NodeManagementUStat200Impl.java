/*
 * Creates the fixed set of nodes for a board with one node and routes node lookups, enable
 * switches and technic changes to them. The constructor fills the node list once through
 * createNodes. Each node gets its own current-range set and internal-parameter map, plus the
 * shared updater and checker instances. Every per-node public method first checks the index with
 * checkNodeId and then delegates. setEnableNode, setTechnicToNode and createNodes cast the node to
 * AbstractNodeUStat200Impl, so a stored node of any other type would throw ClassCastException.
 */
package com.fenlenix.impl.dropview.model.node.ustat200;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.node.multistat.SNodeMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistat.UserParametersCheckerMultiStatImpl;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.ustat200.TechnicFactoryUstat200Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementation of INodeManagement for the uStat200 hardware, which has a single node.
 *
 */
public class NodeManagementUStat200Impl implements INodeManagement {
	
	/**
	 * Constant with the max potential of board.
	 */
	private final float maxPotential = 2048.0f;// mV
	
	/**
	 * Constant with the min potential of board.
	 */
	private final float minPotential = -2048.0f;// mV
	
	/**
	 * A reference to the list of Nodes. 
	 */
	private List<INode> nodes;
	
	/**
	 * The number of nodes to create.
	 */
	private final int maxNodes;
	
	/**
	 * The NodeManagementUStat200Impl constructor.
	 */
	public NodeManagementUStat200Impl() throws BusinessException{
		maxNodes = 1;
		// The list is sized to maxNodes and, after construction, is only added to inside
		// createNodes.
		this.nodes = new ArrayList<INode>(maxNodes);
		// This must run after the list is assigned, because createNodes adds to it and then reads
		// it back by index.
		createNodes();
	}
	
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes(){
		return null;
	}
	
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes(){
		// A new factory is built on every call and nothing is cached. createInternalParameters
		// calls this once per node to size the TECH limit.
		TechnicFactoryUstat200Impl tfm = new TechnicFactoryUstat200Impl();
		return tfm.getAvailableTechnics();
	}
	
	/**
	 * Create the nodes, set LSV as their technic and enable the first one.
	 * 
	 * @throws BusinessException
	 */
	private void createNodes() throws BusinessException{
		
		for(int i = 0; i < maxNodes; ++i){
			// Each node's id is its loop index i, so id and list position match; getNode and
			// checkNodeId rely on this. For example, the single node gets id 0 and the name "Node
			// 0". Fresh current-range and parameter collections are built for each node, so nodes
			// never share these maps.
			nodes.add(new SNodeMultiStatImpl(i, "Node "+i, 2,
					createCurrentsRange(), createInternalParameters(), 
					ParametersNodeUpdaterUStat200Impl.getInstance(), 
					UserParametersCheckerMultiStatImpl.getInstance()));
		}
		
		// This runs as a separate pass so every node is already in the list. setTechnicToNode
		// checks ids against nodes.size(), and LSV is applied to each node before node 0 is
		// enabled.
		for(int i = 0; i < nodes.size(); i++){
			setTechnicToNode(i, TechnicEnum.LSV);
		}
		
		//We enable the first node.
		((AbstractNodeUStat200Impl) nodes.get(0)).setEnable(true);
	}
	
	/**
	 * Create the list of all possible current range for the hardware. 
	 * 
	 * @return a Set with current range
	 */
	private Set<IParameter> createCurrentsRange(){
		// TreeSet keeps the entries in the natural ordering of IParameter, so ParameterImpl must
		// be comparable or add throws ClassCastException.
		Set<IParameter> currents = new TreeSet<IParameter>();
		// Index 0 is the automatic range. The explicit ranges follow as indexes 1 to 6, and each
		// step's three float values are a tenth of the one before, from 0.1 down to 0.000001.
		currents.add(new ParameterImpl("0", "Auto"			, "-" , 1f		, 1f 	, 1f  , false, 0));
		currents.add(new ParameterImpl("1", "+/- 100 uA", 	   "uA", 0.1f	, 0.1f 	, 0.1f, false, 1));
		currents.add(new ParameterImpl("2", "+/- 10 uA", 	   "uA", 0.01f	, 0.01f	, 0.01f, false, 2));
		currents.add(new ParameterImpl("3", "+/- 1 uA", 	   "uA", 0.001f , 0.001f	, 0.001f, false, 3));
		currents.add(new ParameterImpl("4", "+/- 100 nA", 	   "uA", 0.0001f , 0.0001f	, 0.0001f, false, 4));
		currents.add(new ParameterImpl("5", "+/- 10 nA", 	   "uA", 0.00001f , 0.00001f	, 0.00001f, false, 5));
		currents.add(new ParameterImpl("6", "+/- 1 nA", 	   "uA", 0.000001f , 0.000001f	, 0.000001f, false, 6));
		return currents;
	}
	
	/**
	 * Create the internal parameters of a node.
	 * 
	 * @return a Map with the internal parameters by name.
	 */
	private Map<String, IParameter> createInternalParameters(){
		// The initial capacity of 8 is only a hint; the HashMap grows to hold all the entries put
		// below.
		Map<String, IParameter> parameters = new HashMap<String, IParameter>(8);

		// The TECH upper bound is the technic count minus one, which makes it a zero-based index.
		// With four available technics, for example, the bound is 3.
		parameters.put(InternalParameters.TECH.getName(), new ParameterImpl(InternalParameters.TECH.getName(), InternalParameters.TECH.desc(), "", 0f, getAvailableTechnicsForSNodes().size() - 1, 0, true, 0));
		parameters.put(InternalParameters.MOPT.getName(), new ParameterImpl(InternalParameters.MOPT.getName(), InternalParameters.MOPT.desc(), "", 0f,          36f, 0, true, 1));// TODO: Set the correct values to the limits.
		// Here the fifth and sixth arguments receive maxPotential and minPotential in that order,
		// giving the ±2048 mV board span. The other potential entries below reuse the same pair.
		parameters.put(InternalParameters.VCON.getName(), new ParameterImpl(InternalParameters.VCON.getName(), InternalParameters.VCON.desc(), "mV", 0f,     maxPotential, minPotential, true, 2));
		parameters.put(InternalParameters.TCON.getName(), new ParameterImpl(InternalParameters.TCON.getName(), InternalParameters.TCON.desc(), "s" , 0f,         65000f, 0f, true, 3));
		parameters.put(InternalParameters.VDEP.getName(), new ParameterImpl(InternalParameters.VDEP.getName(), InternalParameters.VDEP.desc(), "mV", 0f,     maxPotential, minPotential, true, 4));
		parameters.put(InternalParameters.TDEP.getName(), new ParameterImpl(InternalParameters.TDEP.getName(), InternalParameters.TDEP.desc(), "s" , 0f,         65000f, 0f, true, 5));
		parameters.put(InternalParameters.TEQL.getName(), new ParameterImpl(InternalParameters.TEQL.getName(), InternalParameters.TEQL.desc(), "s" , 0f,         65000f, 0f, true, 6));
		parameters.put(InternalParameters.VINI.getName(), new ParameterImpl(InternalParameters.VINI.getName(), InternalParameters.VINI.desc(), "mV", 0f,     maxPotential, minPotential, true, 7));
		// Unlike the other time entries, TINT starts at 500 with bounds 65535 and 10.
		parameters.put(InternalParameters.TINT.getName(), new ParameterImpl(InternalParameters.TINT.getName(), InternalParameters.TINT.desc(), "s" , 500f,      65535f, 10f, true, 8));
	
		//Pulse	
		parameters.put(InternalParameters.VPUL.getName(), new ParameterImpl(InternalParameters.VPUL.getName(), InternalParameters.VPUL.desc(), "mV", 0f,         1024f, 0f, true, 9));
		// The units change within this group: TPUL is in ms and TMUX in us, while the earlier time
		// entries are in s.
		parameters.put(InternalParameters.TPUL.getName(), new ParameterImpl(InternalParameters.TPUL.getName(), InternalParameters.TPUL.desc(), "ms" , 50f,      50000f, 0f, true, 10));
		parameters.put(InternalParameters.TMUX.getName(), new ParameterImpl(InternalParameters.TMUX.getName(), InternalParameters.TMUX.desc(), "us" , 0.1f,         60000f, 0f, true, 11));
		
		
		//Axial potential
		parameters.put(InternalParameters.VAX1.getName(), new ParameterImpl(InternalParameters.VAX1.getName(), InternalParameters.VAX1.desc(), "", 0f, maxPotential, minPotential, true, 12));
		// The axial potentials share the ±2048 mV board span but carry an empty unit string.
		parameters.put(InternalParameters.VAX2.getName(), new ParameterImpl(InternalParameters.VAX2.getName(), InternalParameters.VAX2.desc(), "", 0f, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX3.getName(), new ParameterImpl(InternalParameters.VAX3.getName(), InternalParameters.VAX3.desc(), "", 0f, maxPotential, minPotential, true, 14));
		parameters.put(InternalParameters.VAX4.getName(), new ParameterImpl(InternalParameters.VAX4.getName(), InternalParameters.VAX4.desc(), "", 0f, maxPotential, minPotential, true, 15));
		parameters.put(InternalParameters.VAX5.getName(), new ParameterImpl(InternalParameters.VAX5.getName(), InternalParameters.VAX5.desc(), "", 0f, maxPotential, minPotential, true, 16));
		parameters.put(InternalParameters.VAX6.getName(), new ParameterImpl(InternalParameters.VAX6.getName(), InternalParameters.VAX6.desc(), "", 0f, maxPotential, minPotential, true, 17));

		//Axial times
		parameters.put(InternalParameters.TAX1.getName(), new ParameterImpl(InternalParameters.TAX1.getName(), InternalParameters.TAX1.desc(), "", 0f, 50000f, 0f, true, 18));
		parameters.put(InternalParameters.TAX2.getName(), new ParameterImpl(InternalParameters.TAX2.getName(), InternalParameters.TAX2.desc(), "", 0f, 50000f, 0f, true, 19));
		parameters.put(InternalParameters.TAX3.getName(), new ParameterImpl(InternalParameters.TAX3.getName(), InternalParameters.TAX3.desc(), "", 0f, 50000f, 0f, true, 20));
		parameters.put(InternalParameters.TAX4.getName(), new ParameterImpl(InternalParameters.TAX4.getName(), InternalParameters.TAX4.desc(), "", 0f, 50000f, 0f, true, 21));
		parameters.put(InternalParameters.TAX5.getName(), new ParameterImpl(InternalParameters.TAX5.getName(), InternalParameters.TAX5.desc(), "", 0f, 50000f, 0f, true, 22));
		parameters.put(InternalParameters.TAX6.getName(), new ParameterImpl(InternalParameters.TAX6.getName(), InternalParameters.TAX6.desc(), "", 0f, 50000f, 0f, true, 23));
		
		
		// The last integer argument continues the running sequence (24, 25, 26), which keeps each
		// entry's position unique across the map.
		parameters.put(InternalParameters.VSTP.getName(), new ParameterImpl(InternalParameters.VSTP.getName(), InternalParameters.VSTP.desc(), "mV", 0f,  maxPotential, minPotential, true, 24));
		parameters.put(InternalParameters.NSCN.getName(), new ParameterImpl(InternalParameters.NSCN.getName(), InternalParameters.NSCN.desc(), ""  , 0f,   1000f, 1f, true, 25));
		parameters.put(InternalParameters.NPNT.getName(), new ParameterImpl(InternalParameters.NPNT.getName(), InternalParameters.NPNT.desc(), ""  , 1000f, 60000f, 0f, true, 26));
		
		//Current ranges
		parameters.put(InternalParameters.C1MN.getName(), new ParameterImpl(InternalParameters.C1MN.getName(), InternalParameters.C1MN.desc(), "", 0f,  6f, 0f, true, 27));//1
		// The value 6 for C1MX and C2MX equals the highest index in createCurrentsRange, so the
		// pair of bounds covers range indexes 0 to 6.
		parameters.put(InternalParameters.C1MX.getName(), new ParameterImpl(InternalParameters.C1MX.getName(), InternalParameters.C1MX.desc(), "", 6f,  6f, 0f, true, 28));
		parameters.put(InternalParameters.C2MN.getName(), new ParameterImpl(InternalParameters.C2MN.getName(), InternalParameters.C2MN.desc(), "", 0f,  6f, 0f, true, 29));//2
		parameters.put(InternalParameters.C2MX.getName(), new ParameterImpl(InternalParameters.C2MX.getName(), InternalParameters.C2MX.desc(), "", 6f,  6f, 0f, true, 30));

		
		return parameters;
	}
	
	/**
	 * This method checks whether the nodeID received is a valid nodeID
	 * 
	 * @param nodeID the identifier of the node.
	 * @throws BusinessException if the nodeID isn't valid.
	 */
	private void checkNodeId(int nodeID) 
		throws BusinessException{
		
		// Only indexes 0 to size-1 pass. With the single node, 0 is accepted, while -1 or 1 throws
		// BusinessException.
		if (nodeID >= nodes.size() || nodeID < 0){
			throw new BusinessException("The node id(" + nodeID + ") is not valid");
		}
	}
	
	@Override
	public INode getNode(int nodeID) throws BusinessException{
		checkNodeId(nodeID);
		
		// Because of the id-equals-index rule set in createNodes, the node at this position has id
		// nodeID.
		return nodes.get(nodeID);
	}

	@Override
	public Iterator<INode> getNodes(){
		// The iterator walks the internal ArrayList itself, so calling its remove method would
		// delete a node from this manager.
		return this.nodes.iterator();
	}
	
	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException{
		checkNodeId(nodeID);
		
		// isEnable is called through the INode interface, so no cast is needed here, unlike
		// setEnableNode.
		return nodes.get(nodeID).isEnable();
	}

	@Override
	public void setEnableNode(int nodeID, boolean value) throws BusinessException{
		checkNodeId(nodeID);
		
		((AbstractNodeUStat200Impl) nodes.get(nodeID)).setEnable(value);
	}
	
	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable, boolean value){
	}
	
	@Override
	public int getMaxNodes() {
		// This returns the actual list size rather than the maxNodes field. The two are equal
		// after construction, because nothing removes nodes.
		return nodes.size();
	}

	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum) throws BusinessException {

		// The same index check guards the constructor's first pass in createNodes, where each node
		// receives LSV through this method.
		checkNodeId(nodeID);
		
		((AbstractNodeUStat200Impl) nodes.get(nodeID)).setTechnic(technicEnum);
	}
}
