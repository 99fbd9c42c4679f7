package com.fenlenix.gui.panels.measurement;

import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node for one chart panel in the measurement tree, labelled with the chart's title.
 */
class GraphicChartTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	private String title;

	/**
	 * @param graphicChartPanel
	 *            the chart whose curves hang under this node
	 */
	public GraphicChartTreeNode(GraphicChartPanel graphicChartPanel) {
		super(graphicChartPanel.getId());
		this.title = graphicChartPanel.getTitle();
	}

	@Override
	public String toString() {
		return title;
	}
}
