package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.SwingUtilities;

/**
 * Update the panelCurves
 * 
 */
public class ShowRawDataAction extends AbstractAction {

	/**
	 * Constructor.
	 * @throws BusinessException 
	 */
	public ShowRawDataAction() throws BusinessException {
	}

	/**
	 * Does nothing.
	 */
	protected void initServices() throws BusinessException {
		//Does nothing
	}

	/**
	 * Update The PanelCurves
	 */
	public Object execute() throws BusinessException {
		// This is queued on the Swing event thread, so execute returns first. The curves panel is
		// updated before reprocess runs. Errors are only printed.
		SwingUtilities.invokeLater(() -> {
			try {
				MainFrame.getInstance().updatePanelCurves();
				MainFrame.getInstance().reprocess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		return null;
	}

	/**
	 * Does nothing.
	 */
	public void redo() throws BusinessException {
		//Does nothing
		
	}
	
	/**
	 * Does nothing.
	 */
	public void undo() throws BusinessException {
		//Does nothing
		
	}

}
