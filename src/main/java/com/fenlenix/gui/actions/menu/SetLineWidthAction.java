/*
 * Opens a line-width dialog for one chart panel. Constructing the dialog is the whole effect, and
 * the action returns null without reading any result from it.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.LineWidthJDialog;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

public class SetLineWidthAction extends AbstractAction {
	private GraphicChartPanel graphicChartPanel;

	public SetLineWidthAction(GraphicChartPanel graphicChartPanel)
			throws BusinessException {
		if (graphicChartPanel == null) {
			// The error text is read from the messages resource bundle under this key, with a
			// period appended.
			throw new BusinessException(PersistenceUtils.getInstance()
					.getMessages().getString(
							"setlinewidth.pleaseselectagraphicwindow")
					+ ".");
		}
		this.graphicChartPanel = graphicChartPanel;
	}

	@Override
	protected void initServices() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public Object execute() throws BusinessException {
		new LineWidthJDialog(graphicChartPanel);
		return null;
	}
}
