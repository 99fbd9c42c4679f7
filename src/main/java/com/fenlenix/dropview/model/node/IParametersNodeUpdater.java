package com.fenlenix.dropview.model.node;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Recomputes a node's parameter values to match a given channel count.
 */
public interface IParametersNodeUpdater
{

	/**
	 * Updates the parameters values of the given node
	 * 
	 * @param node the node to update
	 * @param channels the number of channels
	 * @throws BusinessException
	 */
	public void updateParameters(INode node, int channels) throws BusinessException;

}
