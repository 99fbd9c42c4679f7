/*
 * Deletes every curve after confirmation. execute clears all curves from the curves service,
 * refreshes the tree, and then handles each chart panel in the given set: file-backed charts are
 * closed, while device charts keep their panel but lose all graphic curves.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class EraseAllCurvesAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	public EraseAllCurvesAction(GraphicsPanel graphicsPanel,
			Set<AbstractTitleJPanel> graphicChartPanelsSet)
			throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.graphicChartPanelsSet = graphicChartPanelsSet;
	}

	@Override
	protected void initServices() throws BusinessException {
		ServicesFactoryImpl servicesImpl = new ServicesFactoryImpl();
		curvesServices = servicesImpl.getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		// Any answer other than Yes, including closing the dialog, returns without changes.
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"All curves will be deleted.\n" + "Are you sure to continue?",
				"Remove curves", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE)) {
			return null;
		}
		curvesServices.removeAllCurves();
		graphicsPanel.updateTree();
		// File chart ids are collected first and the panels are removed only after the loop over
		// the set has finished.
		List<String> panelsToRemove = new ArrayList<String>();
		for (AbstractTitleJPanel panel : graphicChartPanelsSet) {
			// Every element of the set is cast to GraphicChartPanel.
			if (((GraphicChartPanel) panel).isChartFromFile()) {
				panelsToRemove.add(panel.getId());
			} else {
				((GraphicChartPanel) panel).removeAllGraphicCurves();
			}
		}
		for (String panelId : panelsToRemove) {
			MainFrame.getInstance().removeGraphicChartPanel(panelId);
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
