package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Action that removes all the measurements from the current graph and from the
 * list of measurements.
 */
public class ClearAllMeasurementsAction extends AbstractAction {
	private DockingHelper dockingHelper;

	/**
	 * Constructor.
	 * 
	 * @throws BusinessException
	 */
	public ClearAllMeasurementsAction(DockingHelper dockingHelper) throws BusinessException {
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
		// A focused panel is required. The cast below assumes it is a GraphicChartPanel.
		if (this.dockingHelper.getFocusedPanel() == null) {
			throw new BusinessException(
					"Please, select a panel chart for remove the measurements.");
		}

		((GraphicChartPanel) this.dockingHelper.getFocusedPanel()).removeAllMeasurements();
		// The measurements tree is refreshed after the removal so it matches the now empty chart.
		MainFrame.getInstance().updateTreeMeasurements();

		// Here null is OK.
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
