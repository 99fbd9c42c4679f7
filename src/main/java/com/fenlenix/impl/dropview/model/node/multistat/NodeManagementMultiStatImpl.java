/*
 * Builds and owns the list of Multistat nodes: one single-channel node per slot, followed by a
 * combined M node, each started on the LSV technique. Every lookup, enable change and technique
 * change uses a node id that is the node's index in that list, checked against the list size
 * first. Each S node gets its own current-range set and internal-parameter map, while the updater
 * and checker come from shared getInstance() calls. Batch enable changes send one combined MANUAL
 * or AUTOMATIC command through the connection service, and both enable paths refresh the screen
 * afterwards.
 */
package com.fenlenix.impl.dropview.model.node.multistat;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatProtocol;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.multistat.MTechnicFactoryMultiStatImpl;
import com.fenlenix.impl.dropview.model.technic.multistat.STechnicFactoryMultiStatImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class NodeManagementMultiStatImpl.
 */
public class NodeManagementMultiStatImpl implements INodeManagement {

	/** The nodes. */
	private List<INode> nodes;

	/** The max nodes. */
	private final int maxNodes;

	/**
	 * Instantiates a new node management multi stat impl.
	 * 
	 * @param maxNodes
	 *            the max nodes
	 * @throws BusinessException
	 *             the business exception
	 */
	public NodeManagementMultiStatImpl(int maxNodes) throws BusinessException {
		// maxNodes counts only the S nodes. The list ends up one longer because the M node is
		// appended after them, so this initial capacity is outgrown by one.
		this.maxNodes = maxNodes;
		nodes = new ArrayList<INode>(this.maxNodes);
		// Nodes are created inside the constructor, so an S node that rejects its arguments makes
		// the whole manager fail with BusinessException.
		this.createNodes();
	}

	/**
	 * Creates the nodes.
	 * 
	 * @throws BusinessException
	 *             the business exception
	 */
	private void createNodes() throws BusinessException {
		// S nodes
		for (int i = 0; i < this.maxNodes; i++) {
			// Each S node gets id i, equal to its list index, and a 1-based display name, e.g. i =
			// 0 gives "Node 1". Fresh calls to createCurrentsRange and createInternalParameters
			// give every node its own set and map. Constructing each S node already writes MCHN
			// and MANUAL commands to the connection and clears its curves.
			nodes.add(new SNodeMultiStatImpl(i, "Node " + (i + 1), 1,
					this.createCurrentsRange(), createInternalParameters(),
					ParametersNodeUpdaterMultiStatImpl.getInstance(),
					UserParametersCheckerMultiStatImpl.getInstance()));
		}
		// M node
		INode nodeM = new MNodeMultiStatImpl(maxNodes, "Node M", maxNodes,
				nodes, this.createCurrentsRange(),
				ParametersNodeUpdaterMultiStatImpl.getInstance());
		// The M node is given id maxNodes and is appended at index maxNodes, so its id also
		// matches its position and checkNodeId accepts it. With maxNodes = 4, the S nodes take ids
		// 0..3 and the M node takes id 4. When the M node was constructed, the list held only the
		// S nodes.
		nodes.add(nodeM);

		// The loop bound is nodes.size(), so the M node also gets LSV. This must run after the M
		// node is added, or setTechnicToNode would reject its id.
		for (int i = 0; i < nodes.size(); i++) {
			this.setTechnicToNode(i, TechnicEnum.LSV);
		}
	}

	/**
	 * Creates the currents range.
	 * 
	 * @return the sets the
	 */
	private Set<IParameter> createCurrentsRange() {
		Set<IParameter> currents = new TreeSet<IParameter>();
		// The TreeSet orders and de-duplicates entries by ParameterImpl's natural ordering, so two
		// ranges that compare equal would leave only one in the set. The last argument runs 0 to 9
		// alongside the id string, and the Auto entry carries 10000000 in all three float slots.
		currents.add(new ParameterImpl("0", "Auto", "-", 10000000f, 10000000f,
				10000000f, false, 0));

		// Range values are in uA, as the unit says: 100 mA is 100000 uA, and each following entry
		// divides by ten down to 1 nA = 0.001 uA.
		currents.add(new ParameterImpl("1", "+/- 100 mA", "uA", 100000f,
				100000f, 100000f, false, 1));

		currents.add(new ParameterImpl("2", "+/- 10 mA", "uA", 10000f, 10000f,
				10000f, false, 2));
		currents.add(new ParameterImpl("3", "+/- 1 mA", "uA", 1000f, 1000f,
				1000f, false, 3));
		currents.add(new ParameterImpl("4", "+/- 100 uA", "uA", 100f, 100f,
				100f, false, 4));
		currents.add(new ParameterImpl("5", "+/- 10 uA", "uA", 10f, 10f, 10f,
				false, 5));
		currents.add(new ParameterImpl("6", "+/- 1 uA", "uA", 1f, 1f, 1f,
				false, 6));
		currents.add(new ParameterImpl("7", "+/- 100 nA", "uA", 0.1f, 0.1f,
				0.1f, false, 7));
		currents.add(new ParameterImpl("8", "+/- 10 nA", "uA", 0.01f, 0.01f,
				0.01f, false, 8));
		currents.add(new ParameterImpl("9", "+/- 1 nA", "uA", 0.001f, 0.001f,
				0.001f, false, 9));
		return currents;
	}

	/**
	 * Creates the internal parameters.
	 * 
	 * @return the map
	 */
	private Map<String, IParameter> createInternalParameters() {
		// A new map is built on every call. With about thirty entries the initial capacity of 8 is
		// outgrown, and the HashMap resizes itself. Keys are InternalParameters names, so a
		// repeated name would replace the earlier entry.
		Map<String, IParameter> parameters = new HashMap<String, IParameter>(8);

		// Potential limits are ±4096 mV. The pulse, step and offset entries below use half of
		// that, ±2048 mV.
		float maxPotential = 4096;// mV
		float minPotential = (float) -4096; // mV
		// 10 * 1000 = 10000, used as the upper figure for COIR.
		float maxMiliOhms = 10 * 1000;

		// S Node
		parameters.put(InternalParameters.TECH.getName(), new ParameterImpl(
				InternalParameters.TECH.getName(),
				InternalParameters.TECH.desc(), "", 0.0f, 22f, 0.0f, true, 0));
		parameters.put(InternalParameters.MOPT.getName(), new ParameterImpl(
				InternalParameters.MOPT.getName(),
				InternalParameters.MOPT.desc(), "", 0.0f, 36f, 0.0f, true, 1));

		// M Node
		parameters.put(InternalParameters.MCHN.getName(), new ParameterImpl(
				InternalParameters.MCHN.getName(),
				InternalParameters.MCHN.desc(), "", 0.0f, 1f, 0.0f, true, 1));

		// Pretreatment techs
		parameters.put(InternalParameters.VCON.getName(), new ParameterImpl(
				InternalParameters.VCON.getName(),
				InternalParameters.VCON.desc(), "mV", 0.0f, maxPotential,
				minPotential, true, 2));
		parameters.put(InternalParameters.TCON.getName(), new ParameterImpl(
				InternalParameters.TCON.getName(),
				InternalParameters.TCON.desc(), "s", 0.0f, 65000, 0.0f, true, 3));
		parameters.put(InternalParameters.VDEP.getName(), new ParameterImpl(
				InternalParameters.VDEP.getName(),
				InternalParameters.VDEP.desc(), "mV", 0.0f, maxPotential,
				minPotential, true, 4));
		parameters.put(InternalParameters.TDEP.getName(), new ParameterImpl(
				InternalParameters.TDEP.getName(),
				InternalParameters.TDEP.desc(), "s", 0.0f, 65000, 0.0f, true, 5));
		parameters.put(InternalParameters.TEQL.getName(), new ParameterImpl(
				InternalParameters.TEQL.getName(),
				InternalParameters.TEQL.desc(), "s", 0.0f, 65000, 0.0f, true, 6));
		parameters.put(InternalParameters.VINI.getName(), new ParameterImpl(
				InternalParameters.VINI.getName(),
				InternalParameters.VINI.desc(), "mV", 0.0f, maxPotential,
				minPotential, true, 7));
		parameters.put(InternalParameters.TINT.getName(), new ParameterImpl(
				InternalParameters.TINT.getName(),
				InternalParameters.TINT.desc(), "s", 500.0f, 65535.0f, 5f,
				true, 8));

		// Techniques
		// PULSE AND SWV
		parameters.put(InternalParameters.VPUL.getName(), new ParameterImpl(
				InternalParameters.VPUL.getName(),
				InternalParameters.VPUL.desc(), "mV", 0.0f, maxPotential / 2,
				-maxPotential / 2, true, 9));
		parameters.put(InternalParameters.TPUL.getName(), new ParameterImpl(
				InternalParameters.TPUL.getName(),
				InternalParameters.TPUL.desc(), "ms", 50.0f, 50000f, 0.0f,
				true, 10));
		// AXE TECHS
		parameters.put(InternalParameters.TMUX.getName(), new ParameterImpl(
				InternalParameters.TMUX.getName(),
				InternalParameters.TMUX.desc(), "us", 0.1f, 60000f, 0.0f, true,
				11));
		parameters.put(InternalParameters.VAX1.getName(), new ParameterImpl(
				InternalParameters.VAX1.getName(),
				InternalParameters.VAX1.desc(), "", 0f, maxPotential,
				minPotential, true, 12));
		parameters.put(InternalParameters.VAX2.getName(), new ParameterImpl(
				InternalParameters.VAX2.getName(),
				InternalParameters.VAX2.desc(), "", 0f, maxPotential,
				minPotential, true, 13));
		parameters.put(InternalParameters.VAX3.getName(), new ParameterImpl(
				InternalParameters.VAX3.getName(),
				InternalParameters.VAX3.desc(), "", 0f, maxPotential,
				minPotential, true, 12));
		parameters.put(InternalParameters.VAX4.getName(), new ParameterImpl(
				InternalParameters.VAX4.getName(),
				InternalParameters.VAX4.desc(), "", 0f, maxPotential,
				minPotential, true, 13));
		parameters.put(InternalParameters.VAX5.getName(), new ParameterImpl(
				InternalParameters.VAX5.getName(),
				InternalParameters.VAX5.desc(), "", 0f, maxPotential,
				minPotential, true, 12));
		parameters.put(InternalParameters.VAX6.getName(), new ParameterImpl(
				InternalParameters.VAX6.getName(),
				InternalParameters.VAX6.desc(), "", 0f, maxPotential,
				minPotential, true, 13));

		parameters.put(InternalParameters.TAX1.getName(), new ParameterImpl(
				InternalParameters.TAX1.getName(),
				InternalParameters.TAX1.desc(), "", 500.0f, 65535.0f, 0f, true,
				17));
		parameters.put(InternalParameters.TAX2.getName(), new ParameterImpl(
				InternalParameters.TAX2.getName(),
				InternalParameters.TAX2.desc(), "", 500.0f, 65535.0f, 0f, true,
				18));
		parameters.put(InternalParameters.TAX3.getName(), new ParameterImpl(
				InternalParameters.TAX3.getName(),
				InternalParameters.TAX3.desc(), "", 500.0f, 65535.0f, 0f, true,
				19));
		parameters.put(InternalParameters.TAX4.getName(), new ParameterImpl(
				InternalParameters.TAX4.getName(),
				InternalParameters.TAX4.desc(), "", 500.0f, 65535.0f, 0f, true,
				20));
		parameters.put(InternalParameters.TAX5.getName(), new ParameterImpl(
				InternalParameters.TAX5.getName(),
				InternalParameters.TAX5.desc(), "", 500.0f, 65535.0f, 0f, true,
				21));

		// LSV & SWV
		parameters.put(InternalParameters.VSTP.getName(), new ParameterImpl(
				InternalParameters.VSTP.getName(),
				InternalParameters.VSTP.desc(), "mV", 0.0f, maxPotential / 2,
				-(maxPotential / 2), true, 14));

		// SWV specific
		parameters.put(InternalParameters.NSCN.getName(), new ParameterImpl(
				InternalParameters.NSCN.getName(),
				InternalParameters.NSCN.desc(), "", 0.0f, 1000.0f, 1.0f, true,
				15));

		// DNPV specific
		parameters.put(InternalParameters.NPNT.getName(), new ParameterImpl(
				InternalParameters.NPNT.getName(),
				InternalParameters.NPNT.desc(), "", 1000.0f, 65535.0f, 0f,
				true, 16));
		parameters.put(InternalParameters.NPN2.getName(), new ParameterImpl(
				InternalParameters.NPN2.getName(),
				InternalParameters.NPN2.desc(), "", 1000.0f, 65535.0f, 0f,
				true, 17));

		// CHRONS
		parameters.put(InternalParameters.C1MN.getName(), new ParameterImpl(
				InternalParameters.C1MN.getName(),
				InternalParameters.C1MN.desc(), "", 0.0f, 9f, 0.0f, true, 18));
		parameters.put(InternalParameters.C1MX.getName(), new ParameterImpl(
				InternalParameters.C1MX.getName(),
				InternalParameters.C1MX.desc(), "", 9f, 9f, 0.0f, true, 19));
		parameters.put(InternalParameters.C2MN.getName(), new ParameterImpl(
				InternalParameters.C2MN.getName(),
				InternalParameters.C2MN.desc(), "", 0.0f, 9f, 0.0f, true, 20));
		parameters.put(InternalParameters.C2MX.getName(), new ParameterImpl(
				InternalParameters.C2MX.getName(),
				InternalParameters.C2MX.desc(), "", 9f, 9f, 0.0f, true, 21));
		parameters.put(InternalParameters.VOFF.getName(), new ParameterImpl(
				InternalParameters.VOFF.getName(),
				InternalParameters.VOFF.desc(), "", 0f, maxPotential / 2,
				minPotential / 2, true, 22));
		parameters.put(InternalParameters.VOST.getName(), new ParameterImpl(
				InternalParameters.VOST.getName(),
				InternalParameters.VOST.desc(), "", 0f, maxPotential / 2,
				minPotential / 2, true, 23));

		// STATUS box
		parameters.put(InternalParameters.COIR.getName(), new ParameterImpl(
				InternalParameters.COIR.getName(),
				InternalParameters.COIR.desc(), "", 0, maxMiliOhms, 0, true, 23));

		return parameters;

	}

	/**
	 * Check node id.
	 * 
	 * @param nodeID
	 *            the node id
	 * @throws BusinessException
	 *             the business exception
	 */
	private void checkNodeId(int nodeID) throws BusinessException {
		// Valid ids run from 0 to nodes.size() - 1, which includes the M node. With maxNodes = 4,
		// id 4 passes, while id 5 or -1 throws.
		if (nodeID >= this.nodes.size() || nodeID < 0) {
			throw new BusinessException("The node id(" + nodeID
					+ ") is not valid");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INodeManagement#getAvailableTechnicsForSNodes
	 * ()
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() {
		// A new S technique factory is built on every call; SNodeMultiStatImpl.setTechnicNode also
		// uses this factory type to create a node's technique.
		return new STechnicFactoryMultiStatImpl().getAvailableTechnics();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INodeManagement#getAvailableTechnicsForMNodes
	 * ()
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() {
		// M nodes take their list from the M factory instead of the S one.
		return new MTechnicFactoryMultiStatImpl().getAvailableTechnics();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INodeManagement#getNode(int)
	 */
	@Override
	public INode getNode(int nodeID) throws BusinessException {
		this.checkNodeId(nodeID);
		return this.nodes.get(nodeID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INodeManagement#getNodes()
	 */
	@Override
	public Iterator<INode> getNodes() {
		// The iterator walks the internal list itself, so calling its remove() would drop a node
		// from this manager and shift the ids of later nodes.
		return this.nodes.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INodeManagement#isEnableNode(int)
	 */
	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException {
		this.checkNodeId(nodeID);
		return this.nodes.get(nodeID).isEnable();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INodeManagement#setEnableNode(int,
	 * boolean)
	 */
	@Override
	public void setEnableNode(int nodeID, boolean value)
			throws BusinessException {
		// After validation the node is cast to AbstractNodeMultiStatImpl, and a node of another
		// type would make the cast throw ClassCastException. For an S node, setEnable sends its
		// own AUTOMATIC or MANUAL command.
		this.checkNodeId(nodeID);
		((AbstractNodeMultiStatImpl) this.nodes.get(nodeID)).setEnable(value);
		// The refresh is done here because SNodeMultiStatImpl.setEnable does not refresh the
		// screen by itself.
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INodeManagement#getMaxNodes()
	 */
	@Override
	public int getMaxNodes() {
		// Returns the list size, which also counts the M node: with maxNodes = 4 this yields 5,
		// not the maxNodes field.
		return this.nodes.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenlenix.dropview.model.node.INodeManagement#setTechnicToNode(int,
	 * com.fenlenix.impl.dropview.model.technic.TechnicEnum)
	 */
	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum)
			throws BusinessException {
		// The id is validated before the cast. A node not derived from AbstractNodeMultiStatImpl
		// would throw ClassCastException.
		this.checkNodeId(nodeID);
		((AbstractNodeMultiStatImpl) this.nodes.get(nodeID))
				.setTechnic(technicEnum);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenlenix.dropview.model.node.INodeManagement#setEnableNodes(java.util
	 * .List, boolean)
	 */
	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable,
			boolean value) throws BusinessException {
		Register.getLogger().info("Set enable nodes: " + value);
		String nodesIdConcated = "";
		// These ids do not go through checkNodeId. An id outside the list throws
		// IndexOutOfBoundsException from ArrayList.get, and a null element fails on unboxing.
		for (Integer nodeID : nodesToEnableOrDisable) {
			// For an S node, setState only stores the flag and sends nothing, unlike setEnable, so
			// the device receives one combined command below instead of one per node.
			this.nodes.get(nodeID).setState(value);
			// Each id adds "0" followed by its 1-based number, so ids [0, 2] give "0103".
			nodesIdConcated += "0" + (nodeID + 1);
		}

		// Disabling sends MANUAL and clears curves, while enabling sends AUTOMATIC. With ids [0,
		// 2] and value false, the bytes written are "$" + MANUAL + "@0103;".
		if (!value) {

			// getBytes() with no argument encodes with the platform default charset.
			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$" + MultiStatProtocol.MANUAL + "@"
							+ nodesIdConcated + ";").getBytes());
			// Remove all the curves
			for (Integer nodeID : nodesToEnableOrDisable) {
				// Curves are cleared after the command is written, one node at a time, by 0-based
				// id.
				new ServicesFactoryImpl().getCurvesServices()
						.removeAllCurvesOfNode(nodeID);
			}

		} else {

			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$" + MultiStatProtocol.AUTOMATIC + "@"
							+ nodesIdConcated + ";").getBytes());
		}
		// The refresh runs in both branches, after the command and any curve removal.
		new ServicesFactoryImpl().getDeviceServices().refreshScreen();

	}
}
