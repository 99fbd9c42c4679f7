package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Show or hide legend.
 * 
 */
public class ShowLegendAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	/**
	 * Constructor.
	 * @param graphicChartPanel	panel with graphics
	 * @throws BusinessException 
	 */
	public ShowLegendAction(GraphicChartPanel graphicChartPanel) throws BusinessException {
		// A null panel is rejected here, so execute can use the field without a null check.
		if (graphicChartPanel == null){
			throw new BusinessException ("Please, select a graphic window.");
		}
		this.graphicChartPanel = graphicChartPanel;
	}

	/**
	 * Does nothing.
	 */
	protected void initServices() throws BusinessException {
		//Does nothing
	}

	/**
	 * Show or hide legend.
	 */
	public Object execute() throws BusinessException {
		// This is a toggle, so every execute flips the legend between shown and hidden.
		if (graphicChartPanel.isShowLegend()) {
			graphicChartPanel.showLegend(false);
		} else {
			graphicChartPanel.showLegend(true);
		}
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
