/*
 * Adds curves from files on disk to the chart of an existing node or curves file, so they overlay
 * the curves already shown. The user first picks the target in a dialog; the technique name is
 * taken from the node or file and limits which file extension the chooser accepts. Each chosen
 * file is loaded into the target, every new curve gets the graph type of the chart's current
 * curve, and each new curve is then smoothed through the shared action executor. Chart refresh is
 * paused while loading and restarted at the end. The node and graphics trees are reloaded whether
 * or not anything was loaded.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodeSelectionRadioButtonJDialog;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Set overlay curves.
 * 
 */
public class OverlayCurvesAction extends AbstractAction {

	private NodesPanel nodesPanel;
	private GraphicsPanel graphicsPanel;

	private IActionExecutor actionExecutor;

	public OverlayCurvesAction(NodesPanel nodesPanel,
			GraphicsPanel graphicsPanel) throws BusinessException {
		super();
		this.nodesPanel = nodesPanel;
		this.graphicsPanel = graphicsPanel;

		MainFrame.getInstance().setPsaNormalGraphAction();

		this.actionExecutor = ActionExecutorImpl.getInstance();

	}

	@Override
	protected void initServices() throws BusinessException {
		// Any failure getting the nodes services is ignored, unlike a failure getting the curves
		// services.
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		try{
			this.nodesServices = new ServicesFactoryImpl().getNodesServices();
		}catch(Exception e){
		}
	}

	@Override
	public Object execute() throws BusinessException {
		GraphicChartPanel gcp = null;
		List<Long> loadedCurvesId;
		IXMLPersistenceServices persistence = PersistenceFactoryImpl
				.getInstance().getXMLPersistenceServices();

		NodeSelectionRadioButtonJDialog nodeSelectionDialog = new NodeSelectionRadioButtonJDialog();

		String techniqueName = "";
		// Only an accepted dialog does any loading; otherwise execution goes straight to the tree
		// reloads below.
		if (nodeSelectionDialog.getSelectedOption().equals(
				NodeSelectionRadioButtonJDialog.Options.ACEPT)) {
			int selectedNode = nodeSelectionDialog.getSelectedNode();
			String selectedFile = nodeSelectionDialog.getSelectedCurvesFile();
			String selFile = nodeSelectionDialog.getSelectedFile();
			// A node value of -1 means a curves file was picked instead of a node, so the chart
			// panel is looked up by file instead of by node number as a string.
			if (selectedNode != -1) {
				gcp = MainFrame.getInstance().getGraphicChartPanel(
						String.valueOf(selectedNode));
			} else {
				gcp = MainFrame.getInstance().getGraphicChartPanel(selectedFile);
			}
			// The first existing curve is needed later as the source of the graph type, so an
			// empty panel is rejected.
			if (!gcp.getGraphicCurves().hasNext()) {
				throw new BusinessException(
						"The panel has to have a curve to use overlay.");
			}

			// get the technique name
			if (selectedNode != -1) {
				techniqueName = new ServicesFactoryImpl().getNodesServices()
						.getNode(selectedNode).getTechnic().getTechniqueID()
						.getTechnic().name();
			} else {
				// The extension is compared in lower case, so a file named run.PIO gives "PIO"; a
				// name ending in none of the three takes the technique of the first curve in its
				// curves file.
				if (selFile.toLowerCase().endsWith("pio")) {
					techniqueName = "PIO";
				} else if (selFile.toLowerCase().endsWith("mcd")) {
					techniqueName = "MCD";
				} else if (selFile.toLowerCase().endsWith("ecl")) {
					techniqueName = "ECL";
				} else {
					ICurve curve = new ServicesFactoryImpl()
							.getCurvesServices().getCurvesFile(selectedFile)
							.getCurves().next();
					techniqueName = curve.getTechnic().getTechniqueID()
							.getTechnic().name();
				}
			}

			// get the file we want to overlay
			JFileChooser loadDialog = new JFileChooser(PersistenceUtils
					.getInstance().getLastPath());
			loadDialog.setMultiSelectionEnabled(true);
			loadDialog.setDialogTitle("Overlay curves...");
			loadDialog.removeChoosableFileFilter(loadDialog.getFileFilter());
			loadDialog.addChoosableFileFilter(new MyFileFilter(persistence
					.getCurvesFileExtension(techniqueName)));

			if (loadDialog.showOpenDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				File[] files = loadDialog.getSelectedFiles();
				// Only the first selected file is saved as the last path.
				PersistenceUtils.getInstance().setLastPath(files[0]);

				// Disable chart refresh while the curves are loaded.
				gcp.stopChartRefresh();

				loadedCurvesId = null;
				for (File file : files) {
					if (selectedNode != -1) {
						loadedCurvesId = persistence
								.loadCurvesToNodeFromXml(selectedNode,
										file.toURI(), false);
						// Every curve loaded from this file takes the graph type of the curve that
						// gcp.getGraphicCurves().next() returns, so the overlaid curves are drawn
						// like the curves already on the chart.
						for (Long curveId : loadedCurvesId) {
							curvesServices.getCurve(curveId).getTechnic()
									.setTypeGraph(
											curvesServices
													.getCurve(
															gcp
																	.getGraphicCurves()
																	.next()
																	.getId())
													.getTechnic()
													.getTypeGraph()
													.getTypeGraph());
						}
					} else {
						loadedCurvesId = persistence.loadCurvesToCurvesFile(
								selectedFile, file.toURI());
						for (Long curveId : loadedCurvesId) {
							curvesServices.getCurve(curveId).getTechnic()
									.setTypeGraph(
											curvesServices
													.getCurve(
															gcp
																	.getGraphicCurves()
																	.next()
																	.getId())
													.getTechnic()
													.getTypeGraph()
													.getTypeGraph());
						}
					}

					// Load the curves to the GraphicChartPanel
					gcp.loadCurvesToGraphicNodeWithOutTypeGraph(loadedCurvesId);
					// Each new curve is smoothed through the shared executor instead of by calling
					// the smoothing directly.
					for (Long curveId : loadedCurvesId) {
						actionExecutor.execute(new SmoothAction(gcp
								.getGraphicCurve(curveId)));
					}
					// Axes are rescaled after each file, so the final scale includes every file
					// loaded.
					gcp.autoscaleAllAxis(true);
				}


			}
		}

		nodesPanel.reloadTreeModelNode();
		graphicsPanel.updateTree();

		// Start the refresh chart of the GraphicChartPanel.
		if (gcp != null) {
			gcp.startChartRefresh();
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
