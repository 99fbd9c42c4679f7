/*
 * Autoscales the range axis of one graphic window; undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Autoscale the range axis of a graphic window.
 * 
 */
public class RangeAutoscaleAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	public RangeAutoscaleAction(GraphicChartPanel graphicChartPanel)
			throws BusinessException {
		super();
		// A missing window is rejected when the action is built, so execute can use the field
		// without a null check.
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
		// The work is left entirely to the panel's autoRangeAxis method, called with true.
		graphicChartPanel.autoRangeAxis(true);
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
