package com.fenlenix.dropview.model.node;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Defines the interface that a Node Management must follow
 */
public interface INodeManagement
{

	/**
	 * Returns the maximun number of nodes
	 * 
	 * @return the maximun number of nodes
	 */
	public int getMaxNodes();

	/**
	 * Sets the technique to the node with the indicated ID (0 to maxNodes)
	 * 
	 * @param node the node
	 * @param technicEnum the technic
	 * @throws BusinessException
	 */
	public void setTechnicToNode(int node, TechnicEnum technicEnum) throws BusinessException;

	/**
	 * Sets the node enable state (ready to run)
	 * 
	 * @param node the node
	 * @param enable indicates the enable state
	 * @throws BusinessException
	 */
	public void setEnableNode(int node, boolean enable) throws BusinessException;

	/**
	 * Returns the enable state of the node
	 * 
	 * @param node the node
	 * @return the enable state of the node
	 * @throws BusinessException
	 */
	public boolean isEnableNode(int node) throws BusinessException;

	/**
	 * Returns an iterator with the nodes
	 * 
	 * @return an iterator with the nodes
	 * @see INode
	 */
	public Iterator<INode> getNodes();

	/**
	 * Returns the node with the specific id. If no existed any null value will be returned
	 * 
	 * @param nodeID the node identifier
	 * @return the node or null if not exist
	 * @throws BusinessException
	 */
	public INode getNode(int nodeID) throws BusinessException;

	/**
	 * Returns the available techniques for Single Node scripts
	 * 
	 * @return the available techniques for Single Node scripts
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes();

	/**
	 * Returns the available techniques for MultiNode scripts
	 * 
	 * @return the available techniques for MultiNode scripts
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes();

	/**
	 * Sets a list of Nodes enable state (ready to run)
	 * 
	 * @param nodes the nodes to be set
	 * @param enable indicates the enable state
	 * @throws BusinessException
	 */
	public void setEnableNodes(List<Integer> nodes, boolean enable) throws BusinessException;
}
