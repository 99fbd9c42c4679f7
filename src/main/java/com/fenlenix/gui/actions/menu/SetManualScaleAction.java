/*
 * Opens a manual scale dialog for one chart panel. Constructing the dialog is the whole effect,
 * and undo, redo and service setup are empty.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SetManualScaleJDialog;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ResourceBundle;

/**
 * Set The manual scales.
 * @see com.fenlenix.gui.actions.AbstractAction
 */
public class SetManualScaleAction extends AbstractAction {
	
	private GraphicChartPanel graphicChartPanel;
	/**
	 * Field initializers run before the constructor body, so messages is already loaded when the
	 * null check below needs it.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	public SetManualScaleAction(GraphicChartPanel graphicChartPanel) throws BusinessException {
		if (graphicChartPanel == null)
			throw new BusinessException(messages.getString("setmanualscale.selectagraphcicurve")+".");
		this.graphicChartPanel = graphicChartPanel;
	}

	@Override
	protected void initServices() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public Object execute() throws BusinessException {
		// No result is read back from the dialog, and execute always returns null.
		new SetManualScaleJDialog(graphicChartPanel);
		return null;
	}
}
