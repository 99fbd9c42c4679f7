package com.fenlenix.dropview.model.devices;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceType;

/**
 * Defines the interface a LexicalFactory must follow
 * 
 * @see ILexicalAnalyzer
 */
public interface ILexicalFactory
{

	/**
	 * Returns a new LexicalAnalyzer
	 * 
	 * @param type the type of device that will be used in this lexical analyzer
	 * @return a Runnable that implements the ILexicalAnalyzer interface
	 * @see ILexicalAnalyzer
	 */
	public ILexicalAnalyzer getLexicalAnalyzer(DeviceType type) throws BusinessException;
}
