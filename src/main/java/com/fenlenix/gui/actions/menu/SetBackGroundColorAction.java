/*
 * Lets the user pick a new background colour for one chart panel through a Swing colour chooser
 * that starts at the panel's current colour. The chosen colour is applied at once, and undo, redo
 * and service setup are empty.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Color;

import javax.swing.JColorChooser;

public class SetBackGroundColorAction extends AbstractAction {
	private GraphicChartPanel graphicChartPanel;

	public SetBackGroundColorAction(GraphicChartPanel graphicChartPanel)
			throws BusinessException {
		// Rejecting null at construction means execute can use the panel without checking it.
		if (graphicChartPanel == null)
			throw new BusinessException("Please, select a graphic window.");
		this.graphicChartPanel = graphicChartPanel;
	}

	@Override
	protected void initServices() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {

	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#undo()
	 */
	@Override
	public void undo() throws BusinessException {

	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#execute()
	 */
	@Override
	public Object execute() throws BusinessException {
		Color selectedColor = JColorChooser.showDialog(MainFrame.getInstance(),
				"Color chooser", graphicChartPanel.getBackgroundColor());
		// JColorChooser.showDialog returns null when the user cancels, so in that case the panel
		// keeps its current colour.
		if (selectedColor != null) {
			graphicChartPanel.setBackgroundColor(selectedColor);
		}
		return null;
	}

}
