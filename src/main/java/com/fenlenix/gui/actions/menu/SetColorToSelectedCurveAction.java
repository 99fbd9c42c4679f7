/*
 * Recolours the curve selected in a graphics panel. It resolves the selected id to its chart panel
 * and then to its graphic curve, and lets the user choose a colour. It then refreshes the chart,
 * annotations and tree, and stores the RGB values on the curve and on its determination through
 * the curves services. execute uses curvesServices, which initServices fills.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

public class SetColorToSelectedCurveAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	public SetColorToSelectedCurveAction(GraphicsPanel graphicsPanel)
			throws BusinessException {
		// Unlike the chart-panel actions, this constructor has no null check, so a null panel
		// fails only when execute calls getSelectedCurve.
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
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

		Long selectedCurveId = graphicsPanel.getSelectedCurve();
		// Three lookups run in order, and each one stops the action with a BusinessException: no
		// selected id, no chart panel holding that id, or no graphic curve for the id in that
		// panel.
		if (selectedCurveId == null)
			throw new BusinessException("Please, select a curve.");

		GraphicChartPanel graphicChartPanel = graphicsPanel
				.getGraphicChartPanelOfSelectedCurve();
		if (graphicChartPanel == null) {
			Register.getLogger().info("The panel chart is not found");
			throw new BusinessException("Please, select a curve.");
		}

		IGraphicCurve graphicCurve = graphicChartPanel
				.getGraphicCurve(selectedCurveId);
		if (graphicCurve == null) {
			Register.getLogger().info("The graphic curve is not found");
			throw new BusinessException("The graphic curve is not found");
		}

		Color selectedColor = JColorChooser.showDialog(MainFrame.getInstance(),
				"Color chooser", graphicCurve.getColor());
		if (selectedColor != null) {
			// White is refused with an error dialog and nothing changes. Color.equals matches only
			// the exact RGBA value, so a near-white colour such as (254,255,255) is accepted.
			if (selectedColor.equals(Color.white)) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						"The white color is forbidden",
						"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				// The display is updated before anything is stored, so the chart shows the new
				// colour even if the saves below fail.
				graphicCurve.setColor(selectedColor);
				graphicChartPanel.updateChart();
				graphicChartPanel.updateSubstanceAnnotations();
				graphicsPanel.updateTree();
				// A failure to store the curve colour is logged and reported to the user, but it
				// does not revert the on-screen colour.
				try {
					curvesServices.getCurve(selectedCurveId.longValue()).setColor(
							selectedColor.getRed(), selectedColor.getGreen(),
							selectedColor.getBlue());
				} catch (Exception e) {
					Register.getLogger().info("The curve colour is not stored: " + e);
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							"The curve colour could not be saved: " + e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				// Any failure to set the determination's colour is swallowed without logging or a
				// message.
				try {
					curvesServices.getCurveDetermination(selectedCurveId)
							.setColor(selectedColor.getRed(),
									selectedColor.getGreen(),
									selectedColor.getBlue());
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

}
