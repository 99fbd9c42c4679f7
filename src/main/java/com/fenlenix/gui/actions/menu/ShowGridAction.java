package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Show or hide grid.
 * 
 */
public class ShowGridAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	/**
	 * Constructor.
	 * @param graphicChartPanel	panel with graphic curves
	 * @throws BusinessException 
	 */
	public ShowGridAction(GraphicChartPanel graphicChartPanel) throws BusinessException {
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
	 * Show or hide grid.
	 */
	public Object execute() throws BusinessException {
		// This is a toggle, so every execute flips the grid between shown and hidden.
		if (graphicChartPanel.isShowGrid()) {
			graphicChartPanel.showGrid(false);
		} else {
			graphicChartPanel.showGrid(true);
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
