package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Marks the autoscale flag for all the axis in the given panel. 
 * If no panel is assigned, a {@link BusinessException} will be thrown.
 *
 */
public class AutoscaleAllAxisAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	/**
	 * Constructor of the class, initializes the object needed for the calculation
	 * @param graphicChartPanel
	 * @throws BusinessException
	 */
	public AutoscaleAllAxisAction(GraphicChartPanel graphicChartPanel) throws BusinessException {
		// A null panel is rejected here, so execute never sees a null panel.
		if (graphicChartPanel == null) {
			throw new BusinessException("Please, select a graphic window.");
		}

		this.graphicChartPanel = graphicChartPanel;
	}

	/**
	 * No services are needed by this action
	 */
	@Override
	protected void initServices() throws BusinessException {
	}

	/**
	 * Always returns null; undo and redo do nothing.
	 */
	@Override
	public Object execute() throws BusinessException {
		graphicChartPanel.autoscaleAllAxis(true);
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
