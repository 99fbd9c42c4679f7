/*
 * Renames the curve selected in the graphics panel through a text prompt. It passes the new name
 * to the curve model, to its series on the chart panel, to the curve tree, to the parameters panel
 * and to the measurements tree. A missing selection, chart panel or curve model raises a
 * BusinessException whose text comes from the shared message bundle.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Changes the name of the selected curve. 
 * If no curve is selected, a {@link BusinessException} is thrown.
 *
 */
public class ChangeCurveNameAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;
	private ParametersPanel parametersPanel;
	private ResourceBundle messages;

	/**
	 * Constructor of the class, initializes the objects needed for the calculation
	 * @param graphicsPanel
	 * @param parametersPanel
	 * @throws BusinessException
	 */
	public ChangeCurveNameAction(GraphicsPanel graphicsPanel, ParametersPanel parametersPanel) throws BusinessException {
		// The superclass constructor calls initServices, so curvesServices is set before the
		// fields below are assigned; initServices therefore cannot use them.
		super();

		this.graphicsPanel = graphicsPanel;
		this.parametersPanel = parametersPanel;
		this.messages = PersistenceUtils.getInstance().getMessages();

	}

	/**
	 * Sets the curveServices attribute with a ServicesFactoryImpl<br>
	 * Throws a BusinessException if something happens
	 */
	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {

		Long selectedCurveId = graphicsPanel.getSelectedCurve();

		if (selectedCurveId == null) {
			throw new BusinessException(messages.getString("changename.error1"));
		}

		GraphicChartPanel singleGraphicChartPanel = graphicsPanel.getGraphicChartPanelOfSelectedCurve();

		if (singleGraphicChartPanel == null) {
			Register.getLogger().info("The panel chart is not found");
			throw new BusinessException(messages.getString("changename.error1"));
		}

		ICurve iCurve = curvesServices.getCurve(selectedCurveId.longValue());

		if (iCurve == null) {
			Register.getLogger().info("The curve is not found");
			throw new BusinessException(messages.getString("changename.error2"));
		}

		// The prompt text is built from two bundle entries placed around the current name.
		// Cancelling the dialog gives null, and that falls through both branches below without
		// changing anything.
		String name = JOptionPane.showInputDialog(MainFrame.getInstance(), messages.getString("changename.setanewname.1") + iCurve.getName() + messages.getString("changename.setanewname.2"));

		// A non-empty name updates the model first and then each view that shows it. An empty name
		// that was confirmed is rejected with the changename.error3 message.
		if (name != null && name.length() > 0) {
			iCurve.setName(name);
			singleGraphicChartPanel.getGraphicCurve(selectedCurveId).setName(name);
			singleGraphicChartPanel.updateChart();
			singleGraphicChartPanel.updateSubstanceAnnotations();
			graphicsPanel.updateTree();
			parametersPanel.updateParameters(iCurve);
			MainFrame.getInstance().updateTreeMeasurements();
		} else if (name != null) {
			throw new BusinessException(messages.getString("changename.error3"));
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
