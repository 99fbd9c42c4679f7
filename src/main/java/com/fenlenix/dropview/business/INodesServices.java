package com.fenlenix.dropview.business;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface to the Nodes services
 * 
 */
public interface INodesServices {
	/**
	 * Gets the <code>INode</code> associated to the channel number passed
	 * 
	 * @param number of channel
	 * @return the node
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public INode getNode(final int number) throws BusinessException;

	/**
	 * Gets all <code>INodes</code> in the nodes service model
	 * 
	 * @return an iterator with all the <code>INodes</code>
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Iterator<INode> getNodes() throws BusinessException;

	/**
	 * Maps a different technic to each channel
	 * 
	 * @param channel in which we want to map the new technic
	 * @param technic enum to use
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void setTechnicToNode(final int channel, final TechnicEnum technic) throws BusinessException;

	/**
	 * Returns the available technics for the nodes
	 * 
	 * @return a map with pairs of the available technics and the enum that identifies them
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForSNodes() throws BusinessException;

	/**
	 * Returns the available technics for the nodes
	 * 
	 * @return a map with pairs of the available technics and the enum that identifies them
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnicsForMNodes() throws BusinessException;

	/**
	 * Enables or disables a node
	 * 
	 * @param channel of the node
	 * @param enable enable or disable the node
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void setEnableNode(final int channel, final boolean enable) throws BusinessException;

	/**
	 * Tells whether a node is enabled or not with the channel number
	 * 
	 * @param channel of the node
	 * @return whether the node is enabled
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public boolean isEnableNode(final int channel) throws BusinessException;

	/**
	 * Copy the content of <code>source</code> node to the node <code>target</code>
	 * 
	 * @param source
	 * @param target
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void copyTechnicNodeToNode(final int source, final int target) throws BusinessException;

	/**
	 * Paste the content of <code>idCurve</code> to the node <code>toNodeId</code>
	 * 
	 * @param idCurve to paste
	 * @param toNodeId target node to paste
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void copyTechnicCurveToNode(final long idCurve, final int toNodeId) throws BusinessException;

	/**
	 * Enables or disables the given nodes
	 */
	public void setEnableNodes(final List<Integer> nodes, final boolean enable) throws BusinessException;

	/**
	 * Get maximum nodes supported by device
	 * @return the number of nodes a device can have independently of the real connected nodes
	 */
	public int getMaxNodes();
}
