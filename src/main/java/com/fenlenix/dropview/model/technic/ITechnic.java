package com.fenlenix.dropview.model.technic;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.List;

/**
 * Defines the interface that a Technic must follow
 */
public interface ITechnic
{

	/**
	 * Returns the technique identifier.
	 * 
	 * @return the technique identifier
	 */
	public TechniqueID getTechniqueID();

	/**
	 * Returns a short description of the sensor
	 * 
	 * @return a short description of the sensor
	 */
	public String getSensor();

	/**
	 * Sets a short description of the sensor
	 * 
	 * @param sensor the sensor to set
	 */
	public void setSensor(String sensor);

	/**
	 * Returns a short description of the body fluid
	 * 
	 * @return a short description of the body
	 */
	public String getSample();

	/**
	 * Sets a short description of the body fluid
	 * 
	 * @param bodyFluid the body fluid to set
	 */
	public void setSample(String bodyFluid);

	/**
	 * Returns the value that working in or calculated with the method
	 * 
	 * @return the value that working in or calculated with the method
	 */
	public float getValue();

	/**
	 * Sets the value that working in or calculated with the method
	 * 
	 * @param value the value
	 */
	public void setValue(float value);

	/**
	 * Returns true if the Tafel has been realized in the curve
	 * 
	 * @return true if the Tafel has been realized in the curve
	 */
	public boolean getTafel();

	/**
	 * Sets true if the Tafel has been realized in the curve
	 * 
	 * @param tafel the Tafel state
	 */
	public void setTafel(boolean tafel);

	/**
	 * Sets the value of a Pretreatment parameter
	 * 
	 * @param parameterName the name of the pretreatment parameter
	 * @param value the value of the pretreatment parameter
	 * @throws BusinessException
	 */
	public void setPretreatmentUserParameter(String parameterName, float value) throws BusinessException;

	/**
	 * Sets the value of a Common parameter
	 * 
	 * @param parameterName the name of the common parameter
	 * @param value the value of the common parameter
	 * @throws BusinessException
	 */
	public void setCommonUserParameter(String parameterName, float value) throws BusinessException;

	/**
	 * Sets the value of a Channel parameter for a specified channel
	 * 
	 * @param parameterName the name of the channel parameter
	 * @param value the value of the channel parameter
	 * @param channel the channel
	 * @throws BusinessException
	 */
	public void setChannelUserParameter(String parameterName, float value, int channel) throws BusinessException;

	/**
	 * Returns a Pretreatment the parameter with the specified name
	 * 
	 * @param parameterName the name of the pretreatment parameter to look for
	 * @return a Pretreatment the parameter with the specified name
	 */
	public IParameter getPretreatmentParameter(String parameterName) throws BusinessException;

	/**
	 * Returns a Common parameter with the specified name
	 * 
	 * @param parameterName the name of the common parameter to look for
	 * @return the common parameter or null if not found
	 */
	public IParameter getCommonUserParameter(String parameterName) throws BusinessException;

	/**
	 * Returns a Channel parameter with the specified name
	 * 
	 * @param parameterName the name of the channel parameter to look for
	 * @return the channel parameter or null if not found
	 */
	public IParameter getChannelUserParameter(String parameterName, int channel) throws BusinessException;

	/**
	 * Returns the number of channels of the technique
	 * 
	 * @return the number of channels of the technique
	 */
	public int getNumChannels();

	/**
	 * Returns a list of common parameters
	 * 
	 * @return a list of IParameter
	 * @see #getChannelUserParameters(int)
	 */
	public List<IParameter> getCommonUserParameters();

	/**
	 * Returns a list of channel parameters
	 * 
	 * @return a list of IParameter
	 * @see #getCommonUserParameters()
	 */
	public List<IParameter> getChannelUserParameters(int channel) throws BusinessException;

	/**
	 * Returns a list of pretreatment parameters
	 * 
	 * @return a list of IParameter
	 * @see #getCommonUserParameters()
	 */
	public List<IParameter> getPretreatmentUserParameters();

	/**
	 * Returns an object with the information about the graphical representation of the curve. This object could be any
	 * instance of {@link TypeGraphEnum}
	 * 
	 * @return a ITypeGraph object
	 * @see ITypeGraph
	 */
	public ITypeGraph getTypeGraph();

	/**
	 * Sets an object with the information about the graphical representation of the curve. This object could be any
	 * instance of {@link TypeGraphEnum}
	 * 
	 * @param graphType an object with the information about the graphical representation of the curve
	 * @see ITypeGraph
	 */
	public void setTypeGraph(TypeGraphEnum graphType) throws BusinessException;

	/**
	 * Returns an array with all the possible type of {@link TypeGraphEnum} for this technique
	 * 
	 * @return an array with all the possible type of {@link TypeGraphEnum} for this technique
	 */
	public TypeGraphEnum[] getAvailableTypeGraphs();

	/**
	 * Decides if the type of graph received is suitable for the technic or not. It checks in the list of type graphics
	 * if the type is into or not
	 * 
	 * @param graphType the graph type or null to allow any
	 * @return true if is a good type or false is not a suitable one. If parameter is null, it will return true
	 */
	public boolean isAvailableTypeGraph(TypeGraphEnum graphType);

	/**
	 * Interval value of the technique; the setter declares no exception, so no range check is
	 * declared for it.
	 */
	public float getInterval();

	public void setInterval(float value);

	/**
	 * Checks the common user parameters and reports each problem as an ErrorParameter entry.
	 * BusinessException is separate and signals that the check itself failed.
	 */
	public List<ErrorParameter> checkCommonUserParameters() throws BusinessException;

	/**
	 * Same contract as the common check, applied to the pretreatment user parameters.
	 */
	public List<ErrorParameter> checkPretreatmentUserParameters() throws BusinessException;

	/**
	 * Checks the parameters of a single channel; the channel index is the same one
	 * getChannelUserParameters takes.
	 */
	public List<ErrorParameter> checkChannelUserParameters(int channel) throws BusinessException;

	/**
	 * Summary boolean over the parameters. It declares no exception, unlike the list-returning
	 * checks above.
	 */
	public boolean areCorrectParameters();

	/**
	 * Cell on/off state; isCellOn reads back the value set here.
	 */
	public void setCellOn(boolean on);

	/**
	 * Turns the stand-by potential on or off. The value is set apart, so the flag can be changed
	 * without touching the stored value.
	 */
	public void setStandByPotential(boolean standByPotential);

	/**
	 * Only the value setter declares BusinessException, so a rejected stand-by value surfaces here
	 * and not when the flag is set.
	 */
	public void setStandByPotentialValue(float standByPotentialValue) throws BusinessException;

	/**
	 * Reads back the state stored by setCellOn.
	 */
	public boolean isCellOn();

	/**
	 * Reads back the flag stored by setStandByPotential.
	 */
	public boolean isStandByPotential();

	/**
	 * Returns the stored stand-by value even when the stand-by flag is off.
	 */
	public float getStandByPotentialValue();

	/**
	 * Returns the max potential value allowed in units of Volts
	 * 
	 * @return max potential allowed
	 */
	public float getMaxPotentialInV();

	/**
	 * Returns the min potential value allowed in units of Volts
	 * 
	 * @return min potential allowed
	 */
	public float getMinPotentialInV();

}
