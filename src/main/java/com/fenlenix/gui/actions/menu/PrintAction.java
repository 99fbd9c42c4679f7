/*
 * Prints the chart of a graphic window through the JFreeChart chart panel's print job; undo and
 * redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import org.jfree.chart.ChartPanel;

/**
 * Print the graphic.
 * 
 */
public class PrintAction extends AbstractAction {

	private ChartPanel chartPanel;

	public PrintAction(GraphicChartPanel panel) throws BusinessException {
		super();
		// The JFreeChart panel is taken once here and is the one printed by every execute call.
		this.chartPanel = panel.getChartPanel();
	}

	@Override
	public Object execute() throws BusinessException {
		// JFreeChart shows the printer dialog and prints only if the user accepts it.
		chartPanel.createChartPrintJob();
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
	}
}
