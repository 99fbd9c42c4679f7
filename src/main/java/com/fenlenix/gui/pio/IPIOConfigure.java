/*
 * Declares a single command-processing operation that may raise BusinessException.
 */
package com.fenlenix.gui.pio;

import com.fenlenix.impl.dropview.business.BusinessException;

public interface IPIOConfigure {

	public void commandProcess() throws BusinessException;
			
}
