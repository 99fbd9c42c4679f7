/*
 * Builds and holds the node set for this device variant: a single node, created in the constructor
 * from a fixed table of current ranges and a map of internal parameters, then given the LSV
 * technique. Callers reach that node through an integer id, and every id-based method runs
 * checkNodeId first, so only ids from 0 to nodes.size() - 1 get through. Enable-state and
 * technique changes are passed on to the node by casting it to AbstractNodeUStatECLImpl. The
 * available-technique maps come from a new TechnicFactoryUStatECLImpl on each call, and masters
 * and slaves get the same result.
 */
package com.fenlenix.impl.dropview.model.node.ustatecl;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.ustatecl.TechnicFactoryUStatECLImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The node list is filled once, in the constructor, and no method of this class adds a node
 * afterwards, so its size stays 1 unless a caller removes the node through the iterator from
 * getNodes.
 */
public class NodeManagementUStatECLImpl implements INodeManagement {

	/**
	 * Used only as the initial capacity of the list; getMaxNodes reports nodes.size() instead, and
	 * both are 1 after construction.
	 */
	private final int maxNodes = 1;
	/**
	 * Indexed by node id: the single entry sits at index 0, which is the only id that checkNodeId
	 * accepts and the id the constructor passes to setTechnicToNode.
	 */
	private List<INode> nodes;

	public NodeManagementUStatECLImpl() throws BusinessException {
		// The list must exist before createNodes appends to it; if createNodes throws
		// BusinessException, the exception leaves the constructor and no instance is returned.
		nodes = new ArrayList<INode>(maxNodes);
		createNodes();
	}

	/**
	 * Create the nodes
	 */
	private void createNodes() throws BusinessException {
		// The node receives a fresh currents set and a fresh parameter map from the two builders
		// below, plus the objects returned by the two getInstance() calls.
		nodes.add(new MNodeUStatECLImpl(0, "Node 1", 2, createCurrentsRange(),
				createInternalParameters(), ParametersNodeUpdaterUStatECLImpl
						.getInstance(), UserParametersCheckerUStatECLImpl
						.getInstance()));

		// Must run after the add, because setTechnicToNode calls checkNodeId, and that check
		// throws for id 0 while the list is still empty.
		setTechnicToNode(0, TechnicEnum.LSV);
	}

	/**
	 * Create a set with the current ranges available to the device
	 */
	private Set<IParameter> createCurrentsRange() {
		// 0. auto
		// 2. 10mA
		// 3. 1mA
		// 4. 100uA
		// 5. 10uA
		// 6. 1uA
		// 7. 100nA
		// 8. 10nA
		// 9. 1nA

		Set<IParameter> currents = new TreeSet<IParameter>();
		// TreeSet orders its entries by comparing IParameter values, so adding a ParameterImpl
		// throws ClassCastException unless it is comparable; an entry that compares equal to one
		// already present is silently dropped. The keys run "0" and then "2" to "9", and the final
		// argument runs 0 to 8 in insertion order.
		currents.add(new ParameterImpl("0", "Auto", "-", 10000000, 10000000,
				10000000, false, 0));
		// Each range repeats one magnitude in all three numeric slots, in uA: 10 mA is 10000 uA
		// and 1 mA is 1000 uA, down to 1 nA as 0.001 uA.
		currents.add(new ParameterImpl("2", "+/- 10 mA", "uA", 10000, 10000,
				10000, false, 1));
		currents.add(new ParameterImpl("3", "+/- 1 mA", "uA", 1000, 1000, 1000,
				false, 2));
		currents.add(new ParameterImpl("4", "+/- 100 uA", "uA", 100, 100, 100,
				false, 3));
		currents.add(new ParameterImpl("5", "+/- 10 uA", "uA", 10, 10, 10,
				false, 4));
		currents.add(new ParameterImpl("6", "+/- 1 uA", "uA", 1, 1, 1, false,
				5));
		// 0.1f, 0.01f and 0.001f have no exact binary float value, so code that compares against
		// these entries has to allow for rounding.
		currents.add(new ParameterImpl("7", "+/- 100 nA", "uA", 0.1f, 0.1f,
				0.1f, false, 6));
		currents.add(new ParameterImpl("8", "+/- 10 nA", "uA", 0.01f, 0.01f,
				0.01f, false, 7));
		currents.add(new ParameterImpl("9", "+/- 1 nA", "uA", 0.001f, 0.001f,
				0.001f, false, 8));
		return currents;
	}

	/**
	 * Create internal parameters that every node has
	 */
	private Map<String, IParameter> createInternalParameters() {
		// 8 is only the starting capacity; the HashMap grows as the many entries below are added.
		// Each key is the constant's getName(), the same string given as the parameter's name, so
		// looking up a name returns the parameter with that name. If two constants returned the
		// same name, the later put would replace the earlier entry.
		Map<String, IParameter> parameters = new HashMap<String, IParameter>(8);
		// The two bounds are symmetric at plus and minus 4096; halving them gives the plus and
		// minus 2048 used by VPUL, VSTP, VOFF and VOST.
		final float maxPotential = 4096f;
		final float minPotential = -4096f;
		// Used only by the COIR entry.
		final float maxMiliOhms = 10000f;

		// Every entry passes true as the boolean argument. The final int repeats across entries:
		// 12 appears for VAX1, VAX3, VAX5, VAX7 and VAX9, and 17 for TAX1, LIM1, LID1, SOP1 and
		// NPN2.
		parameters.put(InternalParameters.TECH.getName(),
				new ParameterImpl(InternalParameters.TECH.getName(),
						InternalParameters.TECH.desc(), "", 0,
						21, 0, true, 0));
		parameters
				.put(InternalParameters.MOPT.getName(),
						new ParameterImpl(InternalParameters.MOPT.getName(),
								InternalParameters.MOPT.desc(), "", 0, 36, 0,
								true, 1));
		parameters.put(InternalParameters.MCHN.getName(),
				new ParameterImpl(InternalParameters.MCHN.getName(),
						InternalParameters.MCHN.desc(), "", 0, 1, 0, true, 1));
		// VCON puts maxPotential and then minPotential (4096, -4096) in the two numeric slots
		// after its first value of 0; VDEP, VINI, the VAX, LIM and LID entries use the same pair
		// in the same slots.
		parameters
				.put(InternalParameters.VCON.getName(),
						new ParameterImpl(InternalParameters.VCON.getName(),
								InternalParameters.VCON.desc(), "mV", 0,
								maxPotential, minPotential, true, 2));
		parameters
				.put(InternalParameters.TCON.getName(),
						new ParameterImpl(InternalParameters.TCON.getName(),
								InternalParameters.TCON.desc(), "s", 0, 65000,
								0, true, 3));
		parameters
				.put(InternalParameters.VDEP.getName(),
						new ParameterImpl(InternalParameters.VDEP.getName(),
								InternalParameters.VDEP.desc(), "mV", 0,
								maxPotential, minPotential, true, 4));
		parameters
				.put(InternalParameters.TDEP.getName(),
						new ParameterImpl(InternalParameters.TDEP.getName(),
								InternalParameters.TDEP.desc(), "s", 0, 65000,
								0, true, 5));
		parameters
				.put(InternalParameters.TEQL.getName(),
						new ParameterImpl(InternalParameters.TEQL.getName(),
								InternalParameters.TEQL.desc(), "s", 0, 65000,
								0, true, 6));
		parameters
				.put(InternalParameters.VINI.getName(),
						new ParameterImpl(InternalParameters.VINI.getName(),
								InternalParameters.VINI.desc(), "mV", 0,
								maxPotential, minPotential, true, 7));
		// TINT is the timing entry with nonzero numbers in all three slots (500, 65535 and 5),
		// while TCON, TDEP and TEQL use 0, 65000 and 0.
		parameters
				.put(InternalParameters.TINT.getName(),
						new ParameterImpl(InternalParameters.TINT.getName(),
								InternalParameters.TINT.desc(), "s", 500,
								65535, 5, true, 8));
		// maxPotential / 2 is 2048; -maxPotential / 2 applies the unary minus first, giving -4096
		// / 2, which is -2048.
		parameters
				.put(InternalParameters.VPUL.getName(),
						new ParameterImpl(InternalParameters.VPUL.getName(),
								InternalParameters.VPUL.desc(), "mV", 0,
								maxPotential / 2, -maxPotential / 2, true, 9));
		// TPUL is in ms with 50, 50000 and 0, while TMUX below is in us and is the only entry here
		// whose first value is a fraction (0.1f).
		parameters
				.put(InternalParameters.TPUL.getName(),
						new ParameterImpl(InternalParameters.TPUL.getName(),
								InternalParameters.TPUL.desc(), "ms", 50,
								50000, 0, true, 10));
		parameters
				.put(InternalParameters.TMUX.getName(),
						new ParameterImpl(InternalParameters.TMUX.getName(),
								InternalParameters.TMUX.desc(), "us", 0.1f,
								60000, 0, true, 11));

		parameters
				.put(InternalParameters.VAX1.getName(),
						new ParameterImpl(InternalParameters.VAX1.getName(),
								InternalParameters.VAX1.desc(), "", 0,
								maxPotential, minPotential, true, 12));
		parameters
				.put(InternalParameters.VAX2.getName(),
						new ParameterImpl(InternalParameters.VAX2.getName(),
								InternalParameters.VAX2.desc(), "", 0,
								maxPotential, minPotential, true, 13));
		parameters
				.put(InternalParameters.VAX3.getName(),
						new ParameterImpl(InternalParameters.VAX3.getName(),
								InternalParameters.VAX3.desc(), "", 0,
								maxPotential, minPotential, true, 12));
		parameters
				.put(InternalParameters.VAX4.getName(),
						new ParameterImpl(InternalParameters.VAX4.getName(),
								InternalParameters.VAX4.desc(), "", 0,
								maxPotential, minPotential, true, 13));
		parameters
				.put(InternalParameters.VAX5.getName(),
						new ParameterImpl(InternalParameters.VAX5.getName(),
								InternalParameters.VAX5.desc(), "", 0,
								maxPotential, minPotential, true, 12));
		parameters
				.put(InternalParameters.VAX6.getName(),
						new ParameterImpl(InternalParameters.VAX6.getName(),
								InternalParameters.VAX6.desc(), "", 0,
								maxPotential, minPotential, true, 13));
		parameters
				.put(InternalParameters.VAX7.getName(),
						new ParameterImpl(InternalParameters.VAX7.getName(),
								InternalParameters.VAX7.desc(), "", 0,
								maxPotential, minPotential, true, 12));
		parameters
				.put(InternalParameters.VAX8.getName(),
						new ParameterImpl(InternalParameters.VAX8.getName(),
								InternalParameters.VAX8.desc(), "", 0,
								maxPotential, minPotential, true, 13));
		parameters
				.put(InternalParameters.VAX9.getName(),
						new ParameterImpl(InternalParameters.VAX9.getName(),
								InternalParameters.VAX9.desc(), "", 0,
								maxPotential, minPotential, true, 12));

		// times in AX pulses
		parameters
				.put(InternalParameters.TAX1.getName(),
						new ParameterImpl(InternalParameters.TAX1.getName(),
								InternalParameters.TAX1.desc(), "", 500, 65535,
								0, true, 17));
		// The TAX entries all use 500, 65535 and 0 with no unit, and their final int runs 17 to 25
		// as the index goes from 1 to 9, matching the LIM, LID and SOP entries of the same index.
		parameters
				.put(InternalParameters.TAX2.getName(),
						new ParameterImpl(InternalParameters.TAX2.getName(),
								InternalParameters.TAX2.desc(), "", 500, 65535,
								0, true, 18));
		parameters
				.put(InternalParameters.TAX3.getName(),
						new ParameterImpl(InternalParameters.TAX3.getName(),
								InternalParameters.TAX3.desc(), "", 500, 65535,
								0, true, 19));
		parameters
				.put(InternalParameters.TAX4.getName(),
						new ParameterImpl(InternalParameters.TAX4.getName(),
								InternalParameters.TAX4.desc(), "", 500, 65535,
								0, true, 20));
		parameters
				.put(InternalParameters.TAX5.getName(),
						new ParameterImpl(InternalParameters.TAX5.getName(),
								InternalParameters.TAX5.desc(), "", 500, 65535,
								0, true, 21));
		parameters
				.put(InternalParameters.TAX6.getName(),
						new ParameterImpl(InternalParameters.TAX6.getName(),
								InternalParameters.TAX6.desc(), "", 500, 65535,
								0, true, 22));
		parameters
				.put(InternalParameters.TAX7.getName(),
						new ParameterImpl(InternalParameters.TAX7.getName(),
								InternalParameters.TAX7.desc(), "", 500, 65535,
								0, true, 23));
		parameters
				.put(InternalParameters.TAX8.getName(),
						new ParameterImpl(InternalParameters.TAX8.getName(),
								InternalParameters.TAX8.desc(), "", 500, 65535,
								0, true, 24));
		parameters
				.put(InternalParameters.TAX9.getName(),
						new ParameterImpl(InternalParameters.TAX9.getName(),
								InternalParameters.TAX9.desc(), "", 500, 65535,
								0, true, 25));

		// LIMITS parameters for AX pulses
		parameters
				.put(InternalParameters.LIM1.getName(),
						new ParameterImpl(InternalParameters.LIM1.getName(),
								InternalParameters.LIM1.desc(), "", 0,
								maxPotential, minPotential, true, 17));
		// Each LIMn uses the same numbers as the VAX entries (0, 4096, -4096) with no unit.
		parameters
				.put(InternalParameters.LIM2.getName(),
						new ParameterImpl(InternalParameters.LIM2.getName(),
								InternalParameters.LIM2.desc(), "", 0,
								maxPotential, minPotential, true, 18));
		parameters
				.put(InternalParameters.LIM3.getName(),
						new ParameterImpl(InternalParameters.LIM3.getName(),
								InternalParameters.LIM3.desc(), "", 0,
								maxPotential, minPotential, true, 19));
		parameters
				.put(InternalParameters.LIM4.getName(),
						new ParameterImpl(InternalParameters.LIM4.getName(),
								InternalParameters.LIM4.desc(), "", 0,
								maxPotential, minPotential, true, 20));
		parameters
				.put(InternalParameters.LIM5.getName(),
						new ParameterImpl(InternalParameters.LIM5.getName(),
								InternalParameters.LIM5.desc(), "", 0,
								maxPotential, minPotential, true, 21));
		parameters
				.put(InternalParameters.LIM6.getName(),
						new ParameterImpl(InternalParameters.LIM6.getName(),
								InternalParameters.LIM6.desc(), "", 0,
								maxPotential, minPotential, true, 22));
		parameters
				.put(InternalParameters.LIM7.getName(),
						new ParameterImpl(InternalParameters.LIM7.getName(),
								InternalParameters.LIM7.desc(), "", 0,
								maxPotential, minPotential, true, 23));
		parameters
				.put(InternalParameters.LIM8.getName(),
						new ParameterImpl(InternalParameters.LIM8.getName(),
								InternalParameters.LIM8.desc(), "", 0,
								maxPotential, minPotential, true, 24));
		parameters
				.put(InternalParameters.LIM9.getName(),
						new ParameterImpl(InternalParameters.LIM9.getName(),
								InternalParameters.LIM9.desc(), "", 0,
								maxPotential, minPotential, true, 25));

		// LIMITS decimal division for AX pulses
		parameters
				.put(InternalParameters.LID1.getName(),
						new ParameterImpl(InternalParameters.LID1.getName(),
								InternalParameters.LID1.desc(), "", 0,
								maxPotential, minPotential, true, 17));
		// Each LIDn mirrors LIMn exactly in unit, numbers and final int; the two differ only in
		// name and description.
		parameters
				.put(InternalParameters.LID2.getName(),
						new ParameterImpl(InternalParameters.LID2.getName(),
								InternalParameters.LID2.desc(), "", 0,
								maxPotential, minPotential, true, 18));
		parameters
				.put(InternalParameters.LID3.getName(),
						new ParameterImpl(InternalParameters.LID3.getName(),
								InternalParameters.LID3.desc(), "", 0,
								maxPotential, minPotential, true, 19));
		parameters
				.put(InternalParameters.LID4.getName(),
						new ParameterImpl(InternalParameters.LID4.getName(),
								InternalParameters.LID4.desc(), "", 0,
								maxPotential, minPotential, true, 20));
		parameters
				.put(InternalParameters.LID5.getName(),
						new ParameterImpl(InternalParameters.LID5.getName(),
								InternalParameters.LID5.desc(), "", 0,
								maxPotential, minPotential, true, 21));
		parameters
				.put(InternalParameters.LID6.getName(),
						new ParameterImpl(InternalParameters.LID6.getName(),
								InternalParameters.LID6.desc(), "", 0,
								maxPotential, minPotential, true, 22));
		parameters
				.put(InternalParameters.LID7.getName(),
						new ParameterImpl(InternalParameters.LID7.getName(),
								InternalParameters.LID7.desc(), "", 0,
								maxPotential, minPotential, true, 23));
		parameters
				.put(InternalParameters.LID8.getName(),
						new ParameterImpl(InternalParameters.LID8.getName(),
								InternalParameters.LID8.desc(), "", 0,
								maxPotential, minPotential, true, 24));
		parameters
				.put(InternalParameters.LID9.getName(),
						new ParameterImpl(InternalParameters.LID9.getName(),
								InternalParameters.LID9.desc(), "", 0,
								maxPotential, minPotential, true, 25));

		// SOP parameters for AX pulses
		parameters
				.put(InternalParameters.SOP1.getName(),
						new ParameterImpl(InternalParameters.SOP1.getName(),
								InternalParameters.SOP1.desc(), "", 0, 65535,
								0, true, 17));
		// The SOP entries use 0, 65535 and 0, the same upper value as the TAX entries but with 0
		// as the first value instead of 500.
		parameters
				.put(InternalParameters.SOP2.getName(),
						new ParameterImpl(InternalParameters.SOP2.getName(),
								InternalParameters.SOP2.desc(), "", 0, 65535,
								0, true, 18));
		parameters
				.put(InternalParameters.SOP3.getName(),
						new ParameterImpl(InternalParameters.SOP3.getName(),
								InternalParameters.SOP3.desc(), "", 0, 65535,
								0, true, 19));
		parameters
				.put(InternalParameters.SOP4.getName(),
						new ParameterImpl(InternalParameters.SOP4.getName(),
								InternalParameters.SOP4.desc(), "", 0, 65535,
								0, true, 20));
		parameters
				.put(InternalParameters.SOP5.getName(),
						new ParameterImpl(InternalParameters.SOP5.getName(),
								InternalParameters.SOP5.desc(), "", 0, 65535,
								0, true, 21));
		parameters
				.put(InternalParameters.SOP6.getName(),
						new ParameterImpl(InternalParameters.SOP6.getName(),
								InternalParameters.SOP6.desc(), "", 0, 65535,
								0, true, 22));
		parameters
				.put(InternalParameters.SOP7.getName(),
						new ParameterImpl(InternalParameters.SOP7.getName(),
								InternalParameters.SOP7.desc(), "", 0, 65535,
								0, true, 23));
		parameters
				.put(InternalParameters.SOP8.getName(),
						new ParameterImpl(InternalParameters.SOP8.getName(),
								InternalParameters.SOP8.desc(), "", 0, 65535,
								0, true, 24));
		parameters
				.put(InternalParameters.SOP9.getName(),
						new ParameterImpl(InternalParameters.SOP9.getName(),
								InternalParameters.SOP9.desc(), "", 0, 65535,
								0, true, 25));

		// VSTP
		parameters.put(
				InternalParameters.VSTP.getName(),
				new ParameterImpl(InternalParameters.VSTP.getName(),
						InternalParameters.VSTP.desc(), "mV", 0,
						maxPotential / 2, -(maxPotential / 2), true, 14));

		// NSCN
		parameters.put(InternalParameters.NSCN.getName(),
				new ParameterImpl(InternalParameters.NSCN.getName(),
						InternalParameters.NSCN.desc(), "", 0, 1000, 1, true,
						15));

		// NPNT
		parameters.put(InternalParameters.NPNT.getName(),
				new ParameterImpl(InternalParameters.NPNT.getName(),
						InternalParameters.NPNT.desc(), "", 1000, 65535, 0,
						true, 16));

		// NPN2
		parameters.put(InternalParameters.NPN2.getName(),
				new ParameterImpl(InternalParameters.NPN2.getName(),
						InternalParameters.NPN2.desc(), "", 1000, 65535, 0,
						true, 17));

		// C1MN
		parameters.put(InternalParameters.C1MN.getName(),
				new ParameterImpl(InternalParameters.C1MN.getName(),
						InternalParameters.C1MN.desc(), "", 0, 9, 0, true, 18));

		// C1MX
		parameters.put(InternalParameters.C1MX.getName(),
				new ParameterImpl(InternalParameters.C1MX.getName(),
						InternalParameters.C1MX.desc(), "", 9, 9, 0, true, 19));

		// C2MN
		parameters.put(InternalParameters.C2MN.getName(),
				new ParameterImpl(InternalParameters.C2MN.getName(),
						InternalParameters.C2MN.desc(), "", 0, 9, 0, true, 20));

		// C2MX
		parameters.put(InternalParameters.C2MX.getName(),
				new ParameterImpl(InternalParameters.C2MX.getName(),
						InternalParameters.C2MX.desc(), "", 9, 9, 0, true, 21));

		// VOFF
		parameters.put(
				InternalParameters.VOFF.getName(),
				new ParameterImpl(InternalParameters.VOFF.getName(),
						InternalParameters.VOFF.desc(), "", 0,
						maxPotential / 2, minPotential / 2, true, 22));

		// VOST
		parameters.put(
				InternalParameters.VOST.getName(),
				new ParameterImpl(InternalParameters.VOST.getName(),
						InternalParameters.VOST.desc(), "", 0,
						maxPotential / 2, minPotential / 2, true, 23));

		// COIR uses 0, 10000 and 0 from maxMiliOhms, and ends with 23, the same final int as VOST,
		// TAX7, LIM7, LID7 and SOP7.
		parameters
				.put(InternalParameters.COIR.getName(),
						new ParameterImpl(InternalParameters.COIR.getName(),
								InternalParameters.COIR.desc(), "", 0,
								maxMiliOhms, 0, true, 23));

		// NSTEPS uses 1, 9 and 1; it and the two flags below end with final int 1, like MOPT and
		// MCHN.
		parameters.put(InternalParameters.NSTEPS.getName(),
				new ParameterImpl(InternalParameters.NSTEPS.getName(),
						InternalParameters.NSTEPS.desc(), "", 1, 9, 1, true, 1));
		// ACTIVECELLOFF and ACTIVELIMITS both pass 1, 1 and 0 in the three numeric slots.
		parameters.put(InternalParameters.ACTIVECELLOFF.getName(),
				new ParameterImpl(InternalParameters.ACTIVECELLOFF.getName(),
						InternalParameters.ACTIVECELLOFF.desc(), "", 1, 1,
						0, true, 1));
		parameters.put(InternalParameters.ACTIVELIMITS.getName(),
				new ParameterImpl(InternalParameters.ACTIVELIMITS.getName(),
						InternalParameters.ACTIVELIMITS.desc(), "", 1, 1,
						0, true, 1));
		// A new map is built on each call, so the node owns its own instance and later changes to
		// it reach no other caller.
		return parameters;
	}

	/**
	 * Check if the nodeID is correct
	 * 
	 * @param nodeID
	 * @throws BusinessException if the nodeID is not valid
	 */
	private void checkNodeId(int nodeID) throws BusinessException {
		// Valid ids are 0 to nodes.size() - 1. With the one node, id 0 passes, while 1 gives 1 >=
		// 1 and -1 gives -1 < 0, and both throw with the rejected id in the message.
		if (nodeID >= nodes.size() || nodeID < 0) {
			throw new BusinessException("The node id(" + nodeID
					+ ") is not valid");
		}
	}

	/**
	 * Both technique methods build a new factory on each call and return its
	 * getAvailableTechnics() result; whether that map is shared or new depends on the factory.
	 */
	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() {
		// all nodes can act as MASTER or SLAVES so, there is no
		// difference between the list of the available techniques for
		// masters or for slaves
		return new TechnicFactoryUStatECLImpl().getAvailableTechnics();
	}

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() {
		// all nodes can act as MASTER or SLAVES so, there is no
		// difference between the list of the available techniques for
		// masters or for slaves
		return new TechnicFactoryUStatECLImpl().getAvailableTechnics();
	}

	@Override
	public INode getNode(int nodeID) throws BusinessException {
		// Validating first turns a bad id into a BusinessException instead of the
		// IndexOutOfBoundsException that List.get would throw.
		checkNodeId(nodeID);
		return nodes.get(nodeID);
	}

	@Override
	public Iterator<INode> getNodes() {
		// The iterator walks the internal list directly, so its remove() takes the node out of
		// this manager and lowers getMaxNodes to 0.
		return nodes.iterator();
	}

	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException {
		checkNodeId(nodeID);
		// The enabled flag lives on the node itself; this manager keeps no copy of it.
		return nodes.get(nodeID).isEnable();
	}

	@Override
	public void setEnableNode(int nodeID, boolean value)
			throws BusinessException {
		// After validation the node is cast to AbstractNodeUStatECLImpl to reach setEnable, so a
		// stored node of any other class would fail here with ClassCastException.
		checkNodeId(nodeID);
		((AbstractNodeUStatECLImpl) nodes.get(nodeID)).setEnable(value);
	}

	@Override
	public int getMaxNodes() {
		// Returns the current list size rather than the maxNodes field; both are 1 after
		// construction.
		return nodes.size();
	}

	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum)
			throws BusinessException {
		// Same validate-then-cast pattern as setEnableNode. The constructor relies on this method
		// to give node 0 the LSV technique, so the node must already accept setTechnic while
		// createNodes is still running.
		checkNodeId(nodeID);
		((AbstractNodeUStatECLImpl) nodes.get(nodeID)).setTechnic(technicEnum);
	}

	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable, boolean value)
		throws BusinessException {
		Register.getLogger().debug("Set enable nodes: this function is not implemented");
	}
}
