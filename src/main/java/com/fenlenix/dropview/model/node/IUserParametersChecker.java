package com.fenlenix.dropview.model.node;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;

import java.util.List;

/**
 * Defines the interface that a NodeParametersChecker must follow.
 */
public interface IUserParametersChecker
{

	/**
	 * Check the user parameter for a technic and any possible channel
	 * 
	 * @param technic the technic to check
	 * @return a List of <code>ErrorParameter</code>
	 * @throws BusinessException
	 */
	public List<ErrorParameter> checkParameters(ITechnic technic) throws BusinessException;

	/**
	 * Checks all the parameters characteristics, the user parameters and its parameter equations for a technic and
	 * channel
	 * 
	 * @param technic the technic to check
	 * @param channel the channel to check
	 * @return a List of <code>ErrorParameter</code>
	 * @throws BusinessException
	 */
	public List<ErrorParameter> checkParameters(ITechnic technic, int channel) throws BusinessException;
}
