package com.fenlenix.dropview.model.node;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.TypeNode;

import java.util.List;

/**
 * Defines the interface a Node must follow
 * 
 */
public interface INode
{

	/**
	 * Returns the ID of the node
	 * 
	 * @return the ID of the node in the MultiNode vector
	 */
	public int getID();

	/**
	 * Returns the name of the node
	 * 
	 * @return the name of the node
	 */
	public String getName();

	/**
	 * Returns the technique that compounds this node
	 * 
	 * @return the technique that compounds this node
	 * @see ITechnic
	 * @throws BusinessException
	 */
	public ITechnic getTechnic() throws BusinessException;

	/**
	 * Returns true if the node has all the parameters set by the user and false if not
	 * 
	 * @return true if the node has all the parameters set by the user and false if not
	 */
	public boolean isEnable();

	/**
	 * When tables are being concatenated the user can specify if a certain part of the table is going to be used or not
	 * 
	 * @param used indicates if this node is going to be used
	 * @throws BusinessException
	 */
	public void setUseInMultiNode(boolean used) throws BusinessException;

	/**
	 * Checks if this node is going to be used when concatenating tables
	 * 
	 * @return true if this node is going to be used, otherwise false
	 */
	public boolean isUsedInMultiNode();

	/**
	 * Defines the number of channels of the node
	 * 
	 * @param channels the number of channels
	 * @throws BusinessException
	 */
	public void setNumChannels(int channels) throws BusinessException;

	/**
	 * Returns the number of channels of the node
	 * 
	 * @return the number of channels of the node
	 */
	public int getNumChannels();

	/**
	 * Returns the maximum number of channels allowed for the <code>INode</code>
	 * 
	 * @return the maximum number of channels
	 */
	public int getMaxChannels();

	/**
	 * Sets the initial resistance, between reference and counter electrode.
	 * 
	 * @param ohms the initial resistance
	 */
	public void setIR(int ohms);

	/**
	 * Returns the initial resistance
	 * 
	 * @return the initial resistance
	 */
	public int getIR();

	/**
	 * Returns a copy of the list of parameters that the Node must set internally to the device ({@link IParameter})
	 * 
	 * @return a copy of the list of parameters that the Node must set internally to the device
	 * @throws BusinessException
	 * 
	 */
	public List<IParameter> getInternalParametersCopy() throws BusinessException;

	/**
	 * Returns the list of currents available in this Node
	 * 
	 * @return the currents available
	 * @see IParameter
	 * @throws BusinessException
	 */
	public List<IParameter> getCurrentsRange() throws BusinessException;

	/**
	 * Sets the value of a Pretreatment user parameter
	 * 
	 * @param parameterName the name of the pretreatment parameter
	 * @param value the value of the pretreatment parameter
	 * @throws BusinessException
	 * @see ITechnic#setPretreatmentUserParameter(String, float)
	 */
	public void setPretreatmentUserParameter(String parameterName, float value) throws BusinessException;

	/**
	 * Sets the value of a Common user parameter
	 * 
	 * @param parameterName the name of the common parameter
	 * @param value the value of the common parameter
	 * @throws BusinessException
	 * @see ITechnic#setCommonUserParameter(String, float)
	 */
	public void setCommonUserParameter(String parameterName, float value) throws BusinessException;

	/**
	 * Sets the value of a Channel user parameter
	 * 
	 * @param parameterName the name of the channel parameter
	 * @param value the value of the channel parameter
	 * @param channel the channel
	 * @throws BusinessException
	 * @see ITechnic#setChannelUserParameter(String, float, int)
	 */
	public void setChannelUserParameter(String parameterName, float value, int channel) throws BusinessException;

	/**
	 * Sets whether or not to erase the previous curves in the screen after a new run begins
	 * 
	 * @param erasePreviousCurves indicates the erase previous curves state
	 */
	public void setErasePreviousCurves(boolean erasePreviousCurves);

	/**
	 * Returns if this node will erase the previous curves after a new run begins
	 * 
	 * @return true if the node will erase the previous curves after a new run begins, false otherwise
	 */
	public boolean isErasePreviousCurves();

	/**
	 * Returns the type of the node
	 * 
	 * @return the type of the node
	 */
	public TypeNode getTypeNode();

	/**
	 * Sets the node state (isEnable)
	 * 
	 * @param enable indicates the state
	 */
	public void setState(boolean enable);

}
