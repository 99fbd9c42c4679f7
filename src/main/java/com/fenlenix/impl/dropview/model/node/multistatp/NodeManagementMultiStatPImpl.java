/*
 * Builds and manages the single nodes and one multi node that make up the device's node set, and
 * turns enable and disable requests into text commands written to the device connection. The
 * constructor fills one list: maxNodes single nodes with ids 0 to maxNodes-1, then one multi node
 * with id maxNodes. Every node then gets the LSV technique. Each public accessor validates the id
 * against that list, so valid ids run from 0 to maxNodes inclusive. Enable changes send a command,
 * may remove curves, and then refresh the screen.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.multistatp.MultiStatPProtocol;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.multistatp.MTechnicFactoryMultiStatPImpl;
import com.fenlenix.impl.dropview.model.technic.multistatp.STechnicFactoryMultiStatPImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NodeManagementMultiStatPImpl implements INodeManagement {

	/**
	 * Holds the single nodes first and the multi node last, so a node's id equals its index.
	 * Example: maxNodes 4 gives ids 0 to 3 for single nodes, id 4 for the multi node, and size 5.
	 */
	private List<INode> nodes;
	private final int maxNodes;
	
	/**
	 * The list is presized to maxNodes but ends up holding maxNodes+1 entries. The ArrayList
	 * simply grows when the multi node is added.
	 */
	public NodeManagementMultiStatPImpl( int maxNodes) throws BusinessException {
		this.maxNodes = maxNodes;
		nodes = new ArrayList<INode>(this.maxNodes);
		createNodes();
	}
	
	private void createNodes() throws BusinessException{
		for(int i=0;i<maxNodes;i++){
			// Each single node gets its own currents set and parameter map from fresh factory
			// calls, so no parameter objects are shared between nodes. Names are 1-based, for
			// example id 0 is "Node 1", and each single node is given 1 as its channel count.
			nodes.add(new SNodeMultiStatPImpl(i, "Node "+ (i+1), 1, createCurrentsRange(), 
					createInternalParameters(), ParametersNodeUpdaterMultiStatPImpl.getInstance(), 
					UserParametersCheckerMultiStatPImpl.getInstance()));
		}
		// The multi node receives the list while it still holds only the single nodes, and is
		// appended to that same list afterwards. It is given maxNodes as its channel count.
		INode nodeM = new MNodeMultiStatPImpl(maxNodes, "Node M", maxNodes, nodes, 
				createCurrentsRange(), ParametersNodeUpdaterMultiStatPImpl.getInstance());
		nodes.add(nodeM);
		
		// This loop must run after the multi node is added, because setTechnicToNode checks the id
		// against nodes.size(). It therefore also gives the multi node LSV.
		for(int i=0;i<nodes.size();i++){
			this.setTechnicToNode(i, TechnicEnum.LSV);
		}
		
	}
	
	private Set<IParameter> createCurrentsRange(){
		// A TreeSet orders and de-duplicates entries by IParameter's natural ordering. Two entries
		// that compare equal would keep only the first.
		Set<IParameter> currents = new TreeSet<IParameter>();
		// The three float arguments are the same for every entry and give the range's magnitude in
		// uA. For example, "+/- 10 mA" is 10000 and "+/- 1 nA" is 0.001. "Auto" uses 1E7.
		currents.add(new ParameterImpl("0", "Auto", "-", 1E7f, 1E7f, 1E7f, false, 0));
		currents.add(new ParameterImpl("1", "+/- 100 mA", "uA", 100000, 100000, 100000, false, 1));
		currents.add(new ParameterImpl("2", "+/- 10 mA", "uA", 10000, 10000, 10000, false, 2));
		currents.add(new ParameterImpl("3", "+/- 1 mA", "uA", 1000, 1000, 1000, false, 3));
		currents.add(new ParameterImpl("4", "+/- 100 uA", "uA", 100, 100, 100, false, 4));
		currents.add(new ParameterImpl("5", "+/- 10 uA", "uA", 10, 10, 10, false, 5));
		currents.add(new ParameterImpl("6", "+/- 1 uA", "uA", 1, 1, 1, false, 6));
		currents.add(new ParameterImpl("7", "+/- 100 nA", "uA", 0.1f, 0.1f, 0.1f, false, 7));
		currents.add(new ParameterImpl("8", "+/- 10 nA", "uA", 0.01f, 0.01f, 0.01f, false, 8));
		currents.add(new ParameterImpl("9", "+/- 1 nA", "uA", 0.001f, 0.001f, 0.001f, false, 9));
		return currents;
	}
	

	private Map<String, IParameter> createInternalParameters() {
		// The HashMap starts at capacity 8 and resizes as the entries below are added. Entries are
		// keyed by parameter name, so a repeated name would replace the earlier entry.
		Map<String,IParameter> parameters = 
			new HashMap<String,IParameter>(8);
		
		// Potential limits are in mV. Pulse, step and offset entries use half of these, so they
		// span -2048 to 2048.
		float maxPotential = 4096.0f;
		float minPotential = -4096.0f;
		float maxMiliOhms = 10000.0f;
		
		parameters.put(InternalParameters.TECH.getName(), new ParameterImpl(InternalParameters.TECH.getName(), 
				InternalParameters.TECH.desc(), "", 0.0f, 20.0f, 0.0f, true, 0));
		parameters.put(InternalParameters.MOPT.getName(), new ParameterImpl(InternalParameters.MOPT.getName(), 
				InternalParameters.MOPT.desc(),"", 0.0f, 36.0f, 0.0f, true, 1));
		parameters.put(InternalParameters.MCHN.getName(), new ParameterImpl(InternalParameters.MCHN.getName(), 
				InternalParameters.MCHN.desc(),"", 0.0f, 1.0f, 0.0f, true, 1));
		parameters.put(InternalParameters.VCON.getName(), new ParameterImpl(InternalParameters.VCON.getName(), 
				InternalParameters.VCON.desc(),"mV", 0.0f, maxPotential, minPotential, true, 2));
		parameters.put(InternalParameters.TCON.getName(), new ParameterImpl(InternalParameters.TCON.getName(), 
				InternalParameters.TCON.desc(),"s", 0.0f, 65000.0f, 0.0f, true, 3));
		parameters.put(InternalParameters.VDEP.getName(), new ParameterImpl(InternalParameters.VDEP.getName(), 
				InternalParameters.VDEP.desc(),"mV", 0.0f, maxPotential, minPotential, true, 4));
		parameters.put(InternalParameters.TDEP.getName(), new ParameterImpl(InternalParameters.TDEP.getName(), 
				InternalParameters.TDEP.desc(),"s", 0.0f, 65000.0f , 0.0f, true, 5));
		parameters.put(InternalParameters.TEQL.getName(), new ParameterImpl(InternalParameters.TEQL.getName(), 
				InternalParameters.TEQL.desc(),"s", 0.0f, 65000.0f , 0.0f, true, 6));
		parameters.put(InternalParameters.VINI.getName(), new ParameterImpl(InternalParameters.VINI.getName(), 
				InternalParameters.VINI.desc(),"mV", 0.0f, maxPotential, minPotential, true, 7));
		parameters.put(InternalParameters.TINT.getName(), new ParameterImpl(InternalParameters.TINT.getName(), 
				InternalParameters.TINT.desc(),"s", 500.0f, 65535.0f, 10.0f, true, 8));
		parameters.put(InternalParameters.VPUL.getName(), new ParameterImpl(InternalParameters.VPUL.getName(), 
				InternalParameters.VPUL.desc(),"mV", 0.0f, maxPotential/2.0f, -maxPotential/2.0f, true, 9));
		parameters.put(InternalParameters.TPUL.getName(), new ParameterImpl(InternalParameters.TPUL.getName(), 
				InternalParameters.TPUL.desc(),"ms", 50.0f, 50000.0f, 0.0f, true, 10));
		parameters.put(InternalParameters.TMUX.getName(), new ParameterImpl(InternalParameters.TMUX.getName(), 
				InternalParameters.TMUX.desc(),"us", 0.1f, 60000.0f, 0.0f, true, 11));
		parameters.put(InternalParameters.VAX1.getName(), new ParameterImpl(InternalParameters.VAX1.getName(), 
				InternalParameters.VAX1.desc(),"", 0.0f, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX2.getName(), new ParameterImpl(InternalParameters.VAX2.getName(), 
				InternalParameters.VAX2.desc(),"", 0.0f, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX3.getName(), new ParameterImpl(InternalParameters.VAX3.getName(), 
				InternalParameters.VAX3.desc(),"", 0.0f, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX4.getName(), new ParameterImpl(InternalParameters.VAX4.getName(), 
				InternalParameters.VAX4.desc(),"", 0.0f, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.VAX5.getName(), new ParameterImpl(InternalParameters.VAX5.getName(), 
				InternalParameters.VAX5.desc(),"", 0.0f, maxPotential, minPotential, true, 12));
		parameters.put(InternalParameters.VAX6.getName(), new ParameterImpl(InternalParameters.VAX6.getName(), 
				InternalParameters.VAX6.desc(),"", 0.0f, maxPotential, minPotential, true, 13));
		parameters.put(InternalParameters.TAX1.getName(), new ParameterImpl(InternalParameters.TAX1.getName(), 
				InternalParameters.TAX1.desc(),"", 500.0f, 65535.0f, 0.0f, true, 17));
		parameters.put(InternalParameters.TAX2.getName(), new ParameterImpl(InternalParameters.TAX2.getName(), 
				InternalParameters.TAX2.desc(),"", 500.0f, 65535.0f, 0.0f, true, 18));
		parameters.put(InternalParameters.TAX3.getName(), new ParameterImpl(InternalParameters.TAX3.getName(), 
				InternalParameters.TAX3.desc(),"", 500.0f, 65535.0f, 0.0f, true, 19));
		parameters.put(InternalParameters.TAX4.getName(), new ParameterImpl(InternalParameters.TAX4.getName(), 
				InternalParameters.TAX4.desc(),"", 500.0f, 65535.0f, 0.0f, true, 20));
		parameters.put(InternalParameters.TAX5.getName(), new ParameterImpl(InternalParameters.TAX5.getName(), 
				InternalParameters.TAX5.desc(),"", 500.0f, 65535.0f, 0.0f, true, 21));
		parameters.put(InternalParameters.VSTP.getName(), new ParameterImpl(InternalParameters.VSTP.getName(), 
				InternalParameters.VSTP.desc(),"mV", 0.0f, maxPotential/2.0f, -(maxPotential/2.0f), true, 14));
		parameters.put(InternalParameters.NSCN.getName(), new ParameterImpl(InternalParameters.NSCN.getName(),
				InternalParameters.NSCN.desc(),"", 0.0f, 1000.0f, 1.0f, true, 15));
		parameters.put(InternalParameters.NPNT.getName(), new ParameterImpl(InternalParameters.NPNT.getName(),
				InternalParameters.NPNT.desc(),"", 1000.0f, 65535.0f, 0.0f, true, 16));
		parameters.put(InternalParameters.NPN2.getName(), new ParameterImpl(InternalParameters.NPN2.getName(),
				InternalParameters.NPN2.desc(),"", 1000.0f, 65535.0f, 0.0f, true, 17));
		parameters.put(InternalParameters.C1MN.getName(), new ParameterImpl(InternalParameters.C1MN.getName(),
				InternalParameters.C1MN.desc(),"", 0.0f, 9.0f, 0.0f, true, 18));
		parameters.put(InternalParameters.C1MX.getName(), new ParameterImpl(InternalParameters.C1MX.getName(),
				InternalParameters.C1MX.desc(),"", 9.0f, 9.0f, 0.0f, true, 19));
		parameters.put(InternalParameters.C2MN.getName(), new ParameterImpl(InternalParameters.C2MN.getName(),
				InternalParameters.C2MN.desc(),"", 0.0f, 9.0f, 0.0f, true, 20));
		parameters.put(InternalParameters.C2MX.getName(), new ParameterImpl(InternalParameters.C2MX.getName(),
				InternalParameters.C2MX.desc(),"", 9.0f, 9.0f, 0.0f, true, 21));
		parameters.put(InternalParameters.VOFF.getName(), new ParameterImpl(InternalParameters.VOFF.getName(),
				InternalParameters.VOFF.desc(),"", 0.0f, maxPotential/2.0f, minPotential/2.0f, true, 22));
		parameters.put(InternalParameters.VOST.getName(), new ParameterImpl(InternalParameters.VOST.getName(),
				InternalParameters.VOST.desc(),"", 0.0f, maxPotential/2.0f, minPotential/2.0f, true, 23));
		parameters.put(InternalParameters.COIR.getName(), new ParameterImpl(InternalParameters.COIR.getName(),
				InternalParameters.COIR.desc(),"", 0.0f, maxMiliOhms, 0.0f, true, 23));
		return parameters;
	}
	
	/**
	 * Accepts 0 to nodes.size()-1, which includes the multi node's id. Any other id, including a
	 * negative one, raises BusinessException.
	 */
	private void checkNodeId(int nodeID) throws BusinessException{
		if(nodeID<nodes.size() && nodeID>=0 ){
			return;
		}else{
			throw new BusinessException("The node id("+nodeID+") is not valid");
		}
	}

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() {
		// A new factory is built on each call, so each call returns a freshly produced map.
		return new STechnicFactoryMultiStatPImpl().getAvailableTechnics();
	}

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() {
		return new MTechnicFactoryMultiStatPImpl().getAvailableTechnics();
	}

	@Override
	public INode getNode(final int nodeID) throws BusinessException {
		this.checkNodeId(nodeID);
		return nodes.get(nodeID);
	}

	@Override
	public Iterator<INode> getNodes() {
		// Returns an iterator over the live list rather than a copy, in id order with the multi
		// node last.
		return nodes.iterator();
	}

	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException {
		this.checkNodeId(nodeID);
		return nodes.get(nodeID).isEnable();
	}

	@Override
	public void setEnableNode(int nodeID, boolean value)
			throws BusinessException {
		this.checkNodeId(nodeID);
		((AbstractNodeMultiStatPImpl)nodes.get(nodeID)).setEnable(value);
		// The screen refresh runs only after the node's own enable handling has finished.
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	@Override
	public int getMaxNodes() {
		// Counts the multi node too, so it returns maxNodes+1 rather than the constructor
		// argument.
		return nodes.size();
	}

	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum)
			throws BusinessException {
		this.checkNodeId(nodeID);
		((AbstractNodeMultiStatPImpl)nodes.get(nodeID)).setTechnic(technicEnum);
	}

	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable,boolean value) throws BusinessException {
		Register.getLogger().info("Set enable nodes: "+value);
		String nodesIdConcated ="";
		for(Integer nodeID:nodesToEnableOrDisable){
			// setState changes only the flag. The per-node device command and curve removal that
			// setEnable performs are replaced below by a single batched command.
			this.nodes.get(nodeID).setState(value);
			// Each id is written as "0" plus its 1-based number. For example, ids 0 and 2 give
			// "0103", while id 9 gives the three characters "010". An empty list leaves the string
			// empty, so the command below is still sent with nothing between "@" and ";".
			nodesIdConcated = nodesIdConcated+"0"+(nodeID+1);
		}
		if(!value){//If disable the node disable the curves associated
			// The string is encoded with the platform default charset. Curves are removed only
			// after the command is written, one node at a time.
			new ServicesFactoryImpl().getConnectionServices().writeBytes(new String(
					"$"+MultiStatPProtocol.MANUAL+"@"+nodesIdConcated+";").getBytes());
			for(Integer nodeID:nodesToEnableOrDisable){
				new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(nodeID);
			}
		}else{//Activate the node in the device
			new ServicesFactoryImpl().getConnectionServices().writeBytes(new String(
					"$"+MultiStatPProtocol.AUTOMATIC+"@"+nodesIdConcated+";").getBytes());
		}
		// The refresh runs in both branches, after the device command.
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}
}
