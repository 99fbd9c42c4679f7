/*
 * Asks for confirmation and then lets the graphics panel remove every curve that is not selected.
 * The action needs no services of its own.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.JOptionPane;

public class EraseAllCurvesButSelectedAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	public EraseAllCurvesButSelectedAction(GraphicsPanel graphicsPanel)
			throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		// A null parent centres the dialog on a default frame instead of the main window.
		int confirmed = JOptionPane
				.showConfirmDialog(null,
						"Are you sure you want to erase every non-selected curve?",
						"User Confirmation", JOptionPane.YES_NO_OPTION);

		// Zero is JOptionPane.YES_OPTION, so only a Yes answer removes curves; No or closing the
		// dialog changes nothing.
		if (confirmed == 0) {
			graphicsPanel.removeNonSelectedCurves();
		}

		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
