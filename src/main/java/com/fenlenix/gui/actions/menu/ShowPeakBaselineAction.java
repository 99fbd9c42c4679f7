/*
 * Redraws the main curves panel's chart and its substance annotations. The constructor takes the
 * panel from MainFrame once and throws a BusinessException when there is none. execute then works
 * on that same stored panel. It queues the redraw on the Swing event thread and returns null at
 * once. undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.SwingUtilities;

/**
 * Update peak and baseline annotations
 * 
 */
public class ShowPeakBaselineAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;

	/**
	 * Constructor.
	 * @throws BusinessException 
	 */
	public ShowPeakBaselineAction() throws BusinessException {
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
	 * Update graphics panel
	 */
	public Object execute() throws BusinessException {
		// invokeLater returns before the lambda runs, so any failure there can't reach execute's
		// caller; it is caught and printed instead.
		SwingUtilities.invokeLater(() -> {
			try {
				this.graphicChartPanel.updateChart();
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
