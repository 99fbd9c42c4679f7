/*
 * Panel that shows a tree of every chart with its curves, each curve's measurements and each
 * measurement's values. updateTree clears the root, gets the chart panels from MainFrame and
 * builds one subtree per chart, with live charts first and file charts after. It then reloads the
 * model and expands all rows. Selection is limited to one node, and getSelectedCurve turns a
 * selected curve back into its numeric id.
 */
package com.fenlenix.gui.panels.measurement;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.IMeasurement;
import com.fenlenix.gui.panels.graphicchart.MeasurementValue;
import com.fenlenix.gui.utils.JTreeUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class MeasurementsPanel extends AbstractTitleJPanel {

    private static final long serialVersionUID = 1L;
    private JScrollPane scrollPanel;
    private JTree treeNodes;
    private DefaultMutableTreeNode rootNode;

    public MeasurementsPanel(String id, String title) {
        super(id, title);
        // A 1x1 grid makes the scroll pane fill the whole panel.
        this.setLayout(new GridLayout(1, 1));
        rootNode = new RootTreeNode();
        // Building a JTree from a TreeNode makes a DefaultTreeModel, and reloadTreeModelNode
        // relies on that when it casts.
        treeNodes = new JTree(rootNode);
        treeNodes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeNodes.setCellRenderer(new JTreeRenderer());

        scrollPanel = new JScrollPane(treeNodes);
        this.add(scrollPanel);
    }

    /**
     * Expand all the nodes in the tree
     */
    public void expandAll() {
        // getRowCount is read again on each pass. Rows that become visible when a parent expands
        // are reached later in the same loop, so nested levels open too.
        for (int row = 0; row < treeNodes.getRowCount(); row++) {
            treeNodes.expandRow(row);
        }
    }

    public void collapseAll() {
        // Collapsing a row only removes rows below it, so going from the bottom up keeps the lower
        // indices still to be visited valid.
        for (int row = treeNodes.getRowCount() - 1; row >= 0; row--) {
            treeNodes.collapseRow(row);
        }
    }

    /**
     * Updates tree
     * 
     * @throws BusinessException
     */
    public void updateTree() throws BusinessException {
        // The old chart subtrees are removed first, so calling this again never adds duplicate
        // charts.
        resetTreeNode();
        Iterator<AbstractTitleJPanel> it = MainFrame.getInstance().getGraphicChartPanels();
        List<GraphicChartPanel> chartsFromFile = new ArrayList<GraphicChartPanel>();

        while (it.hasNext()) {
            // Every panel from MainFrame must be a GraphicChartPanel, or this cast throws
            // ClassCastException.
            GraphicChartPanel gChartPanel = (GraphicChartPanel) it.next();
            if (gChartPanel.isChartFromFile())
                chartsFromFile.add(gChartPanel);
            else
                rootNode.add(createGraphicCurvesTree(gChartPanel));
        }

        // File charts are added after all live charts. For panels A(file), B(live), C(file) the
        // order is B, A, C.
        for (GraphicChartPanel gPanel : chartsFromFile) {
            rootNode.add(createGraphicCurvesTree(gPanel));
        }

        // The nodes were changed directly, without model events, so the reload is what makes the
        // JTree show them.
        reloadTreeModelNode();
        JTreeUtils.expandAll(treeNodes);
    }

    /**
     * Creates the node of a chart with its curves and their measurements
     */
    private DefaultMutableTreeNode createGraphicCurvesTree(GraphicChartPanel graphicChartPanel) throws BusinessException {
        DefaultMutableTreeNode graphicMutableTreeNode = new GraphicChartTreeNode(graphicChartPanel);
        Iterator<IGraphicCurve> it = graphicChartPanel.getGraphicCurves();

        IGraphicCurve graphicCurve = null;
        while (it.hasNext()) {
            graphicCurve = it.next();
            // The curve id is stored as text. If a later Long.valueOf is to succeed, getId must
            // give digits, for example 42 gives "42".
            DefaultMutableTreeNode curveNode = new CurveTreeNode(String.valueOf(graphicCurve.getId()), graphicCurve.getName());
            graphicMutableTreeNode.add(curveNode);
            addMeasurementsToCurveNode(curveNode, graphicCurve);
        }
        return graphicMutableTreeNode;

    }

    /**
     * Add measurements to node
     * @param curveNode
     * @param graphicCurve
     */
    private void addMeasurementsToCurveNode(DefaultMutableTreeNode curveNode, IGraphicCurve graphicCurve) {

        // Each measurement becomes a child of the curve node, and its values become leaf children
        // in list order. An empty value list gives a measurement node with no children.
        Iterator<IMeasurement> measurementsIt = graphicCurve.getMeasurements();
        IMeasurement measurement = null;
        DefaultMutableTreeNode measurementTreeNode = null;
        List<MeasurementValue> values = null;

        while (measurementsIt.hasNext()) {
            measurement = measurementsIt.next();
            values = measurement.getValues();
            measurementTreeNode = new MeasurementTreeNode(measurement.getName());
            // getValues must not return null, because the for-each would throw
            // NullPointerException.
            for (MeasurementValue measurementValue : values)
                measurementTreeNode.add(new ValueTreeNode(measurementValue));
            curveNode.add(measurementTreeNode);
        }
    }

    /*
     * Deletes the childs of the root node
     */
    public void resetTreeNode() {
        // The count is taken before removing. Each removal shrinks the list, and removing index 0
        // each time empties it. With three children, index 0 is removed three times.
        int childs = rootNode.getChildCount();
        for (int i = 0; i < childs; i++) {
            rootNode.remove(0);
        }
        // This resets the expanded state, so the later expandAll starts from a known collapsed
        // tree.
        JTreeUtils.collapseAll(treeNodes);
    }

    /**
     * Recreates the model of the tree to update the changes
     */
    private void reloadTreeModelNode() {
        ((DefaultTreeModel) treeNodes.getModel()).reload();
        JTreeUtils.expandAll(treeNodes);
    }

    /**
     * Gets the selected curve
     * @return the id of the selected curve, or null if no curve is selected
     */
    public Long getSelectedCurve() {

        // In this tree every node is a DefaultMutableTreeNode, so this cast holds for any
        // selection.
        DefaultMutableTreeNode curve = (DefaultMutableTreeNode) treeNodes.getLastSelectedPathComponent();

        if (curve == null) {
            return null;
        }

        // Only curve nodes carry a numeric id. Selecting the root, a chart, a measurement or a
        // value gives null.
        if (curve instanceof CurveTreeNode) {
            return Long.valueOf(((ITreeNode) curve).getId());
        } else {
            return null;
        }
    }
}
