/*
 * Opens an axis configuration dialog for one chart panel and applies the user's choices only when
 * the dialog reports OK. On OK it copies the title, the two axis labels and five fonts from the
 * dialog's data map onto the panel. Undo, redo and service setup are empty, so the change is
 * applied directly and this action cannot reverse it.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.dialogs.AxisConfiguration;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Font;
import java.util.Map;

public class SetAxisPlotConfigurationAction extends AbstractAction {
	
	private GraphicChartPanel graphicChartPanel;
	
	/**
	 * The null check makes a missing chart fail here, before any dialog is built, with a message
	 * asking the user to pick a graphic window.
	 */
	public SetAxisPlotConfigurationAction(GraphicChartPanel graphicChartPanel) throws BusinessException {
		if (graphicChartPanel == null) {
			throw new BusinessException("Please, select a graphic window.");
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
		AxisConfiguration dialog = new AxisConfiguration(graphicChartPanel);
		dialog.setVisible(true);
		// Any option other than OK leaves the panel exactly as it was.
		if (dialog.getSelectedOption().equals(OptionsDialogs.OK)) {
			Map<String, Object> data = dialog.getData();
			graphicChartPanel.setTitle((String) data.get("titlelabel"));
			graphicChartPanel.setXLabel((String) data.get("xlabel"));
			graphicChartPanel.setYLabel((String) data.get("ylabel"));
			// Each font is built from three map entries: a family string, a TYPES value whose
			// getType() gives the AWT style, and an Integer size. If a size entry is absent, the
			// null Integer throws a NullPointerException on intValue().
			graphicChartPanel.setTitleFont(new Font((String) data.get("titlelabelfontfamily"), 
					((AxisConfiguration.TYPES)data.get("titlelabelfontstyle")).getType(), 
					((Integer) data.get("titlelabelfontsize")).intValue()));
			// Only index 0 is passed here and for the range fonts below.
			graphicChartPanel.setDomainLabelFont(0, new Font((String) data.get("xlabelfontfamily"), 
					((AxisConfiguration.TYPES)data.get("xlabelfontstyle")).getType(), 
					((Integer) data.get("xlabelfontsize")).intValue()));
			graphicChartPanel.setDomainTickLabelFont(0, new Font((String) data.get("xlabeltickfontfamily"), 
					((AxisConfiguration.TYPES)data.get("xlabeltickfontstyle")).getType(), 
					((Integer) data.get("xlabeltickfontsize")).intValue()));
			graphicChartPanel.setRangeLabelFont(0, new Font((String) data.get("ylabelfontfamily"), 
					((AxisConfiguration.TYPES)data.get("ylabelfontstyle")).getType(), 
					((Integer) data.get("ylabelfontsize")).intValue()));
			graphicChartPanel.setRangeTickLabelFont(0, new Font((String) data.get("ylabeltickfontfamily"), 
					((AxisConfiguration.TYPES)data.get("ylabeltickfontstyle")).getType(), 
					((Integer) data.get("ylabeltickfontsize")).intValue()));
		}
		return null;
	}
	
	
}
