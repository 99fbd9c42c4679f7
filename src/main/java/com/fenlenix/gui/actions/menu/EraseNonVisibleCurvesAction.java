/*
 * Deletes the curves that are not visible from every device chart after confirmation. execute
 * walks all chart panels from the main frame, skips file-backed charts, and has each remaining
 * panel remove its non-visible curves and return their ids. Once every panel has been handled,
 * those ids are removed from the curves service and the tree is refreshed.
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
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class EraseNonVisibleCurvesAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	public EraseNonVisibleCurvesAction(GraphicsPanel graphicsPanel)
			throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	protected void initServices() throws BusinessException {
		ServicesFactoryImpl servicesImpl = new ServicesFactoryImpl();
		curvesServices = servicesImpl.getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		// Any answer other than Yes returns before any panel is touched.
		if (JOptionPane.YES_OPTION != JOptionPane
				.showConfirmDialog(MainFrame.getInstance(),
						"The non-visible curves will be deleted.\n"
								+ "Are you sure to continue?", "Remove curves",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
			return null;
		}

		Iterator<AbstractTitleJPanel> graphicChartPanelIt = MainFrame
				.getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while (graphicChartPanelIt.hasNext()) {
			graphicChartPanel = (GraphicChartPanel) graphicChartPanelIt.next();
			// File-backed charts keep their hidden curves; only device charts are cleaned.
			if (!graphicChartPanel.isChartFromFile()) {
				curveIdsToRemove.addAll(graphicChartPanel
						.removeAllNonVisiblesCurves());
			}
			
		}

		// Service removal waits until every panel has been processed, so the id list covers all
		// charts.
		for (Long curveId : curveIdsToRemove) {
			curvesServices.removeCurve(curveId);
		}
		graphicsPanel.updateTree();
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
