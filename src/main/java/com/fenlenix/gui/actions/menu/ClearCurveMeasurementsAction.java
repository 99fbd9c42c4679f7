package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Action that removes all the measurements from the current chart and from the
 * list of measurements of a specific Curve
 */
public class ClearCurveMeasurementsAction extends AbstractAction {
	private DockingHelper dockingHelper;

	/**
	 * Constructor.
	 * 
	 * @throws BusinessException
	 */
	public ClearCurveMeasurementsAction(DockingHelper dockingHelper) throws BusinessException {
		super();
		this.dockingHelper = dockingHelper;
	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#initServices()
	 */
	protected void initServices() throws BusinessException {
		// No services to initialize.
	}

	/**
	 * @throws BusinessException
	 **/
	public Object execute() throws BusinessException {
		
		if (this.dockingHelper.getFocusedPanel() == null) {
			throw new BusinessException(
					"Please, select a panel chart for remove the measurements.");
		}
		
		// With no curve selected, getSelectedCurve yields a NullPointerException here. It is
		// swallowed, so nothing is removed, the tree is not refreshed, and null is returned.
		try{
		
			GraphicChartPanel graphicsPanel = (GraphicChartPanel) this.dockingHelper.getFocusedPanel();
		
			// Only the selected curve's measurements are removed. Other curves on the panel keep
			// theirs.
			Long selectedCurveId = graphicsPanel.getSelectedCurve().getId();
	
			graphicsPanel.removeACurveMeasurements(selectedCurveId);
			
			MainFrame.getInstance().updateTreeMeasurements();
		    
		}catch (NullPointerException e) {
			
			// No curve selected; nothing to clear.
		}

		return null;
	}

	/**
	 * @throws BusinessException
	 **/
	public void redo() throws BusinessException {
		// Nothing to do here.
	}

	/**
	 * @throws BusinessException
	 **/
	public void undo() throws BusinessException {
		// Nothing to do here.
	}

}
