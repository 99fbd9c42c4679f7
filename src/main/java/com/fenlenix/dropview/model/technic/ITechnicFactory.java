package com.fenlenix.dropview.model.technic;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.util.Map;

/**
 * Defines the interface that a TechnicFactory must follow
 */
public interface ITechnicFactory
{

	/**
	 * Returns an ITechnic instance depending of the {@link TechnicEnum} received
	 * 
	 * @param technic the technic to get the instance for
	 * @return an ITechnic instance depending of the {@link TechnicEnum} received
	 */
	public ITechnic getTechnic(TechnicEnum technic) throws BusinessException;

	/**
	 * Returns all available technics
	 * 
	 * @return a map of each available {@link TechnicEnum} to its {@link TechniqueID}
	 */
	public Map<TechnicEnum, TechniqueID> getAvailableTechnics();
}
