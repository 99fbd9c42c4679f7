/*
 * Refreshes the substance annotations on the main curves panel without redrawing the chart itself.
 * The constructor resolves the panel from MainFrame and rejects a missing one with a
 * BusinessException. execute queues the refresh on the Swing event thread and returns null before
 * it runs. undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.SwingUtilities;

/**
 * Update substances labels
 * 
 */
public class ShowSubstancesLabelsAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	/**
	 * Constructor.
	 * @throws BusinessException 
	 */
	public ShowSubstancesLabelsAction() throws BusinessException {
		GraphicChartPanel graphicChartPanel = MainFrame.getInstance().getCurvesPanel();
		if (graphicChartPanel == null){
			throw new BusinessException ("Curves panel not found.");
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
	 * Update substances labels
	 */
	public Object execute() throws BusinessException {
		SwingUtilities.invokeLater(() -> {
			try {
				// Only the annotations are updated; the chart is left as drawn.
				this.graphicChartPanel.updateSubstanceAnnotations();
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
