package com.fenlenix.gui.tools;

import com.fenlenix.gui.dialogs.CorrosionResultsDialog;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Tool used to calculate the Ecorr, the Rp, the Icorr, and the slope for the Tafel graph.
 */
public class CorrosionLinesToolSlope extends CorrosionLinesTool{

	public CorrosionLinesToolSlope(GraphicChartPanel graphicChartPanel) throws BusinessException {
		super(graphicChartPanel);
	}

	@Override
	protected void doActionExtra(CorrosionResultsDialog tafelDialog) throws BusinessException {
		// This only tags the dialog with the slope tool. Unlike the fitting variant, no extra
		// curve is created.
		tafelDialog.setToolsCorrosionLines(Tools.CORROSIONLINES_SLOPE);		
	}
	
}
