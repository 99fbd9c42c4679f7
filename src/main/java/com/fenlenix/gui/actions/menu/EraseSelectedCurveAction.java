/*
 * Asks the user to confirm, then has the given GraphicsPanel remove whichever curve it has
 * selected. No services are set up, undo and redo do nothing, and execute always returns null.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.JOptionPane;

/**
 * Deletes selected curve in a chart panel
 *
 */
public class EraseSelectedCurveAction extends AbstractAction{
	
	private GraphicsPanel graphicsPanel;

	public EraseSelectedCurveAction(GraphicsPanel graphicsPanel) throws BusinessException
	{
		this.graphicsPanel = graphicsPanel;
	}


	@Override
	protected void initServices() throws BusinessException 
	{
	
	}
	
	
	/**
	 * Erases selected graphic curve 
	 */
	@Override
	public Object execute() throws BusinessException 
	{
		int confirmed = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"Are you sure you want to erase selected curve?", "User Confirmation",
				JOptionPane.YES_NO_OPTION);

		// Only Yes removes the curve; No, or closing the dialog, leaves everything as it is.
		if (confirmed == JOptionPane.YES_OPTION) {

			graphicsPanel.removeSelectedCurve();
		}

		return null;
	}

	@Override
	public void redo() throws BusinessException 
	{
		
	}

	@Override
	public void undo() throws BusinessException 
	{
		
	}

}
