/*
 * Copies the technic of the selected node to nodes the user picks, after warning that their curves
 * will be deleted. For each target node, the copy is made through the nodes services, that node's
 * chart is emptied, and its axes are rebuilt to match the copied graph type. The node tree, the
 * parameters and the graphics tree are refreshed once at the end.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.Globals;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodeSelectionCheckBoxJForCopyTechDialog;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;

/**
 * Copy the Technic of the selected node to the other nodes.
 */
public class CopyTechnicNodeToNodeAction extends AbstractAction {

	private NodesPanel nodesPanel;
	private GraphicsPanel graphicsPanel;
	
	
	/*
	 * Constructor
	 * 
	 * @param nodesPanel
	 * @param graphicsPanel
	 * @throws BusinessException
	 */
	public CopyTechnicNodeToNodeAction(NodesPanel nodesPanel, GraphicsPanel graphicsPanel) throws BusinessException {
		this.nodesPanel = nodesPanel;
		this.graphicsPanel = graphicsPanel;
	
	}
	
	@Override
	protected void initServices() throws BusinessException {
		this.nodesServices = new ServicesFactoryImpl().getNodesServices();
		
	}

	@Override
	public void redo() throws BusinessException {
		// Nothing to do here.
		
	}

	@Override
	public void undo() throws BusinessException {
		// Nothing to do here.
		
	}

	@Override
	public Object execute() throws BusinessException {
		Integer selectedNode = null;
		// With no selected node, nothing is asked or changed and a BusinessException is thrown.
		if ((selectedNode = nodesPanel.getSelectedNode())==null)
			throw new BusinessException("Please, select a node");
		
		int result = JOptionPane.CANCEL_OPTION;
		
		result = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
		        "The curves of the selected nodes will be deleted.\nAre you sure to continue?", "Load method",
		        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		
		// Any answer but Yes returns null with no change.
		if (result == JOptionPane.YES_OPTION) {
		
		// The dialog is built for the source node, and only the Accept choice goes on to the copy.
		NodeSelectionCheckBoxJForCopyTechDialog nodeSelectionDialoj = new NodeSelectionCheckBoxJForCopyTechDialog(selectedNode);
		
		if (nodeSelectionDialoj.getSelectedOption().equals(NodeSelectionCheckBoxJForCopyTechDialog.Options.ACEPT)) {
		
			List<Integer> selectedNodes = nodeSelectionDialoj.getSelectedNodes();
			
			GraphicChartPanel gPanel = null;
			
			for (Integer nodeId : selectedNodes) {
			
				// The copy comes first, so the labels read below from the target node already
				// belong to the copied technic.
				nodesServices.copyTechnicNodeToNode(selectedNode, nodeId);
				// Chart panels are looked up by the node id as text; for example, node 3 gives
				// "3".
				gPanel = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(nodeId));
				gPanel.removeAllGraphicCurves();
				
				ITypeGraph typeGraph = nodesServices.getNode(selectedNode).getTechnic().getTypeGraph();
			
			    // Graph type G gets a logarithmic x axis; any other type gets a linear axis whose
			    // auto range need not include zero.
			    if (typeGraph.getTypeGraph() == TypeGraphEnum.G) {
			        LogAxis logAxis = new LogAxis("");
			        logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
			        gPanel.getPlot().setDomainAxis(logAxis);
			      }
			      else {
			        NumberAxis numberAxis = new NumberAxis();
			        numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
			        numberAxis.setAutoRangeIncludesZero(false);
			        gPanel.getPlot().setDomainAxis(numberAxis);
			      }
				gPanel.setXLabel(nodesServices.getNode(nodeId).getTechnic().getTypeGraph().getXLabel());
				gPanel.setYLabel(nodesServices.getNode(nodeId).getTechnic().getTypeGraph().getYLabel());
				
			}
			
			
			// The views are refreshed once, after all target nodes are copied.
			nodesPanel.reloadTreeModelNode();
			nodesPanel.updateParameters();
			this.graphicsPanel.updateTree();
		}
		
		}
		
		
		return null;
	}

}
