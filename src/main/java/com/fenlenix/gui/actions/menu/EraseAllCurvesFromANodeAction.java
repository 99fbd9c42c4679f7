/*
 * Deletes all curves of one node's chart after confirmation. The chart panel is looked up from the
 * node id when the action is built. execute removes the graphic curves from that panel, removes
 * each returned curve id from the curves service and refreshes the tree.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.List;

import javax.swing.JOptionPane;

public class EraseAllCurvesFromANodeAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	private GraphicChartPanel graphicChartPanel;

	public EraseAllCurvesFromANodeAction(GraphicsPanel graphicsPanel,
			int nodeID) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		// The panel is resolved once here, using the node id in string form as the panel id.
		graphicChartPanel = MainFrame.getInstance().getGraphicChartPanel(
				String.valueOf(nodeID));
	}

	@Override
	protected void initServices() throws BusinessException {
		ServicesFactoryImpl servicesImpl = new ServicesFactoryImpl();
		curvesServices = servicesImpl.getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"The curves will be deleted.\n" + "Are you sure to continue?",
				"Remove curves", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE)) {
			return null;
		}
		// The panel returns the ids it removed, which drive the service-side deletion below.
		List<Long> erasedCurveList = graphicChartPanel
				.removeAllGraphicCurves();
		for (long curveId : erasedCurveList) {
			curvesServices.removeCurve(curveId);
		}
		// The tree is refreshed only after both the panel and the service have dropped the curves.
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
