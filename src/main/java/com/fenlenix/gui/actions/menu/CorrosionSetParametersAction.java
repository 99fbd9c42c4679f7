/*
 * Opens the corrosion parameters dialog and leaves nothing to undo or redo; initServices only
 * obtains the curves services from a new services factory.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.dialogs.CorrosionParametersDialog;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import javax.swing.WindowConstants;

public class CorrosionSetParametersAction extends AbstractAction {
	
	public CorrosionSetParametersAction(GraphicsPanel graphicsPanel) throws BusinessException {
		
	}
	
	@Override
	public Object execute() throws BusinessException {

		CorrosionParametersDialog cpAnalysis = new CorrosionParametersDialog();
		// DISPOSE_ON_CLOSE releases each dialog's window when the user closes it, since execute
		// builds a new dialog on every call.
		cpAnalysis.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		cpAnalysis.setVisible(true);
		
		return null;
	}

	@Override
	public void undo() throws BusinessException {
	}
	@Override
	public void redo() throws BusinessException {
	}
	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
}
