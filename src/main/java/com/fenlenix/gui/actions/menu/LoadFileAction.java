/*
 * Replaces the curves of the nodes the user selects with curves read from a file, then redraws
 * each node's chart. execute asks for confirmation, shows a chooser limited to the current device
 * type's extensions, and asks which nodes to use. For each node it loads the curves from XML and
 * then, in a finally block, rebuilds that node's chart panel: it clears the old curves, adds the
 * loaded ones, picks the x axis from the node's graph type, sets the labels, smooths each curve
 * and autoscales. The node and graphics trees are refreshed after all nodes are done.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodeSelectionCheckBoxJDialog;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;

// Acción 'Cargar fichero de curvas'
public class LoadFileAction extends AbstractAction {

	private NodesPanel nodesPanel;
	private GraphicsPanel graphicsPanel;
	private IActionExecutor actionExecutor;

	public LoadFileAction(NodesPanel nodesPanel, GraphicsPanel graphicsPanel) throws BusinessException {
		this.nodesPanel = nodesPanel;
		this.graphicsPanel = graphicsPanel;
		// Sets the main frame's normal graph action when the action is built.
		MainFrame.getInstance().setPsaNormalGraphAction();
		this.actionExecutor = ActionExecutorImpl.getInstance();
	}

	/**
	 * deviceServices gives the device type for the file filters, and nodesServices gives the axis
	 * labels.
	 */
	protected void initServices() throws BusinessException {
		this.nodesServices = new ServicesFactoryImpl().getNodesServices();
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	public Object execute() throws BusinessException {

		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"The curves of the selected nodes will be deleted.\n" + "Are you sure to continue?", "Load curves",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

			JFileChooser loadDialog = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
			loadDialog.setMultiSelectionEnabled(false);
			loadDialog.setDialogTitle("Load curves");
			loadDialog.removeChoosableFileFilter(loadDialog.getFileFilter());

			IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();

			List<String[]> extensions = persistence.getAllCurvesFileExtensions(deviceServices.getDeviceType());
			loadDialog.addChoosableFileFilter(PersistenceUtils.getInstance().createGenericFileFilter(extensions));

			for (String[] extension : extensions) {
				loadDialog.addChoosableFileFilter(new MyFileFilter(extension));
			}

			// Mostramos el dialogo para seleccionar el fichero de graficas
			if (loadDialog.showOpenDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				// The directory is remembered before any node is loaded, whether or not the loads
				// succeed.
				PersistenceUtils.getInstance().setLastPath(loadDialog.getSelectedFile());

				// Mostramos el dialogo para seleccionar los nodos a cargar
				// las graficas
				NodeSelectionCheckBoxJDialog nodeSelectionDialoj = new NodeSelectionCheckBoxJDialog();
				GraphicChartPanel gPanel = null;

				// Nothing is loaded unless the node dialog was accepted.
				if (nodeSelectionDialoj.getSelectedOption().equals(NodeSelectionCheckBoxJDialog.Options.ACEPT)) {

					// Obtenemos los nodos seleccionados
					List<Integer> selectedNodes = nodeSelectionDialoj.getSelectedNodes();
					// This list is reset per node. If a node's load throws, the finally block
					// uses an empty list for that node.
					List<Long> loadedCurvesIds = new ArrayList<Long>();
					for (Integer nodeId : selectedNodes) {
						loadedCurvesIds = new ArrayList<Long>();
						try {
							// Cargamos las graficas sobre los paneles
							// correspondientes
							// a cada nodo
							loadedCurvesIds = persistence.loadCurvesToNodeFromXml(nodeId,
									loadDialog.getSelectedFile().toURI(), true);
						} catch (BusinessException e) {
							// One node's failure is reported and the loop continues with the next
							// node.
							JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error",
									JOptionPane.ERROR_MESSAGE);
						} finally {

							// Debemos tener abierta la pestaña para cada nodo
							gPanel = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(nodeId));
							// Runs even when the load failed, so that node's old curves are
							// removed and it is left with no curves.
							gPanel.removeAllGraphicCurves();
							gPanel.loadCurvesToGraphicNode(loadedCurvesIds);
							ITypeGraph ItypeGraph = new ServicesFactoryImpl().getNodesServices().getNode(nodeId)
									.getTechnic().getTypeGraph();
							// Type G graphs get a logarithmic x axis; every other type gets a
							// linear axis.
							if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
								LogAxis logAxis = new LogAxis("");
								logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
								gPanel.getPlot().setDomainAxis(logAxis);
							} else {
								NumberAxis numberAxis = new NumberAxis();
								numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
								// The automatic range fits the data instead of stretching to zero.
								// For example, x values from 100 to 200 give a range near 100–200,
								// not 0–200.
								numberAxis.setAutoRangeIncludesZero(false);
								gPanel.getPlot().setDomainAxis(numberAxis);
							}
							gPanel.setXLabel(nodesServices.getNode(nodeId).getTechnic().getTypeGraph().getXLabel());
							gPanel.setYLabel(nodesServices.getNode(nodeId).getTechnic().getTypeGraph().getYLabel());

							// Realizamos el ´smooth´ sobre las nuevas curvas
							// creadas
							for (Long curveId : loadedCurvesIds) {
								// Ids the panel did not add are skipped, so only curves that exist
								// are smoothed.
								if (gPanel.getGraphicCurve(curveId) != null) {
									actionExecutor.execute(new SmoothAction(gPanel.getGraphicCurve(curveId)));
								}
							}

							// Realizamos el autoescalado
							gPanel.autoscaleAllAxis(true);
						}
					}

					// Both trees are refreshed once, after every selected node has been processed.
					nodesPanel.reloadTreeModelNode();
					graphicsPanel.updateTree();
				}
				return null;
			}
			return null;
		}
		return null;
	}

	/**
	 * Loading curves keeps no undo history.
	 */
	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
