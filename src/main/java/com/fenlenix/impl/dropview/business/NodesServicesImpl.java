/*
 * Node operations are exposed through a lazily created singleton. Each method wraps its request in
 * a command object and hands it to the command services obtained from a fresh ServicesFactoryImpl.
 * The constructor fetches a node management object once through GetNodesManagementCommand, and
 * every command here receives that same object, so all calls share one node-management state until
 * resetInstance clears the singleton. Results come back from execute as Object and are cast to the
 * interface's types. getMaxNodes alone reads the management object directly instead of going
 * through a command.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICommandServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.commands.node.CopyTechnicCurveToNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.CopyTechnicNodeToNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetAvailableTechnicsForMNodesCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetAvailableTechnicsForSNodesCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetNodesCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetNodesManagementCommand;
import com.fenlenix.impl.dropview.business.commands.node.IsEnableNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.SetEnableNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.SetEnableNodesCommand;
import com.fenlenix.impl.dropview.business.commands.node.SetTechnicToNodeCommand;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodesServicesImpl implements INodesServices {

	/**
	 * Null until the first getInstance call, and null again after resetInstance.
	 */
	private static INodesServices INSTANCE = null;

	/**
	 * Fetched once at construction and never reassigned, so a fresh node management object is
	 * obtained only by resetting and recreating the singleton.
	 */
	private INodeManagement nodeManagement;

	public static INodesServices getInstance() throws BusinessException {

		// Creation waits for the first call; if the constructor throws BusinessException, INSTANCE
		// stays null and the next call tries again.
		if (NodesServicesImpl.INSTANCE == null) {
			NodesServicesImpl.INSTANCE = new NodesServicesImpl();
		}

		return NodesServicesImpl.INSTANCE;
	}

	/**
	 * Drops the cached instance, so the next getInstance builds a new one and runs
	 * GetNodesManagementCommand again.
	 */
	public static void resetInstance() {
		NodesServicesImpl.INSTANCE = null;
	}

	private NodesServicesImpl() throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The command's result is cast to INodeManagement; a BusinessException from execute
		// propagates out of the constructor and then out of getInstance.
		this.nodeManagement = (INodeManagement) commandExecutor.execute(new GetNodesManagementCommand());
	}

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The result map, keyed by TechnicEnum, is an unchecked cast of the command's Object
		// result.
		return (Map<TechnicEnum, TechniqueID>) commandExecutor.execute(new GetAvailableTechnicsForSNodesCommand(this.nodeManagement));
	}

	@Override
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		return (Map<TechnicEnum, TechniqueID>) commandExecutor.execute(new GetAvailableTechnicsForMNodesCommand(this.nodeManagement));
	}

	@Override
	public INode getNode(int nodeID) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		return (INode) commandExecutor.execute(new GetNodeCommand(this.nodeManagement, nodeID));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator<INode> getNodes() throws BusinessException {
		// Follows the same pattern as the other methods, written as one chained call, and casts
		// the result to an iterator of nodes.
		return (Iterator<INode>) new ServicesFactoryImpl().getCommandServices().execute(new GetNodesCommand(this.nodeManagement));
	}

	@Override
	public boolean isEnableNode(int nodeID) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// Unboxing the Boolean result means a null from the command would raise
		// NullPointerException here.
		return (Boolean) commandExecutor.execute(new IsEnableNodeCommand(this.nodeManagement, nodeID));
	}

	@Override
	public void setEnableNode(int nodeID, boolean value) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		commandExecutor.execute(new SetEnableNodeCommand(this.nodeManagement, nodeID, value));
	}

	@Override
	public void setEnableNodes(List<Integer> nodesToEnableOrDisable, boolean value) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The whole list goes to a single command, so enabling or disabling many nodes costs one
		// execute call instead of one per node.
		commandExecutor.execute(new SetEnableNodesCommand(this.nodeManagement, nodesToEnableOrDisable, value));
	}

	@Override
	public void setTechnicToNode(int nodeID, TechnicEnum technicEnum) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		commandExecutor.execute(new SetTechnicToNodeCommand(this.nodeManagement, nodeID, technicEnum));
	}

	@Override
	public void copyTechnicNodeToNode(int source, int destination) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		commandExecutor.execute(new CopyTechnicNodeToNodeCommand(this.nodeManagement, source, destination));
	}

	@Override
	public void copyTechnicCurveToNode(long curveID, int nodeID) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		commandExecutor.execute(new CopyTechnicCurveToNodeCommand(this.nodeManagement, curveID, nodeID));
	}

	@Override
	public int getMaxNodes() {
		// Reads straight from the management object, which is why this method, unlike the others,
		// declares no BusinessException.
		return this.nodeManagement.getMaxNodes();
	}

}
