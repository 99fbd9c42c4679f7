/*
 * Turns on automatic domain-axis scaling for one chart panel. The constructor rejects a null
 * panel, so execute always works on a given chart.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

public class DomainAutoscaleAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	public DomainAutoscaleAction(GraphicChartPanel graphicChartPanel)
			throws BusinessException {

		// Building the action with no selected window fails here with a user-facing message.
		if (graphicChartPanel == null) {
			throw new BusinessException("Please, select a graphic window.");
		}
		this.graphicChartPanel = graphicChartPanel;

	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		// Passes true to switch automatic domain scaling on for this panel.
		graphicChartPanel.autoDomainAxis(true);
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
