/*
 * Builds the application's panels on demand: createPanel maps each PanelsType to a panel class and
 * constructs it with the caller's id and title. The run-script panel is the one exception, because
 * it is reused through RunScriptPanel.getInstance() whenever that returns non-null. A
 * BusinessException thrown by a panel constructor is shown to the user in an error dialog instead
 * of being propagated, so callers can receive null and must check for it.
 */
package com.fenlenix.gui.panels;

import com.fenlenix.gui.panels.determination.MessagesPanel;
import com.fenlenix.gui.panels.determination.ResultsPanel;
import com.fenlenix.gui.panels.determination.RunScriptPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.measurement.MeasurementsPanel;
import com.fenlenix.gui.panels.multiparameters.MultichannelParametersPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import javax.swing.JOptionPane;

/**
 * Factory that build the panels in the application
 */
public class PanelFactory {

	/**
	 * Panels that creates the factory
	 */
	public enum PanelsType {
		PARAMETERS, MULTICHANELPARAMETERS,MEASEUREMENTS,NODES, ECL, GRAPHICS, GRAPICSCHARTPANEL, MULTIPLEGRAPICSCHARTPANEL, RUNSCRIPTPANEL, MESSAGESPANEL, RESULTSPANEL 
	};

	/**
	 * Constructor
	 */
	private PanelFactory() {
	}

	/**
	 * Creates the panel depending on the panelType enum
	 * 
	 * @param panelType the panel type to create
	 * @return the panel created
	 */
	public static AbstractTitleJPanel createPanel(PanelsType panelType, String id, String title) {

		// Stays null when a constructor throws a BusinessException or the type falls to the
		// default branch, and that null is what the method returns.
		AbstractTitleJPanel panel = null;
		try {
			switch (panelType) {
			case PARAMETERS:
				panel = new ParametersPanel(id, title);
				break;
			case MULTICHANELPARAMETERS:
				panel = new MultichannelParametersPanel(id, title);
				break;
			case MEASEUREMENTS:
				panel = new MeasurementsPanel(id, title);
				break;
			case NODES:
				panel = new NodesPanel(id, title);
				break;
			case ECL:
				panel = new ECLPanel(id, title);
				break;
			case GRAPHICS:
				panel = new GraphicsPanel(id, title);
				break;
			case GRAPICSCHARTPANEL:
				panel = new SingleGraphicChartPanel(id, title);
				break;
			case MULTIPLEGRAPICSCHARTPANEL:
				panel = new MultipleGraphicChartPanel(id,title);
				break;
			case RUNSCRIPTPANEL:
				// Returns the existing run-script panel instead of building a second one, so the
				// id and title passed in are ignored once an instance exists.
				if (RunScriptPanel.getInstance() == null) {
					panel = new RunScriptPanel(id, title);
				} else {
					panel = RunScriptPanel.getInstance();
				}
				break;
			case MESSAGESPANEL:
				panel = new MessagesPanel(id, title);
				break;
			case RESULTSPANEL:
				panel = new ResultsPanel(id, title);
				break;
			// Only reached by a constant with no case of its own; the exception is thrown and
			// caught right here, so it only prints a stack trace and the method returns null.
			default:
				try {
					throw new RuntimeException("Error PanelkFactory::createPanel() unexpected panelType '" + panelType + "'");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		} catch (BusinessException ex) {
			// The dialog has no parent component and takes its title from the messages bundle
			// under the key "error".
			JOptionPane.showMessageDialog(null, ex.getMessage(),
					PersistenceUtils.getInstance().getMessages()
							.getString("error"), JOptionPane.ERROR_MESSAGE);

		}
		return panel;

	}
}
