/*
 * A tool that ignores clicks, baseline painting and curve selection, so the panel can hold an
 * inactive tool; CreateBaselineTool switches to it after fitting.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.impl.dropview.business.BusinessException;

import org.jfree.chart.ChartMouseEvent;

public class CursorTool extends AbstractTool {

	public CursorTool(GraphicChartPanel chartPanel) {
		super(chartPanel);
	}

	@Override
	public String toString() {
		return "Cursor tool";
	}

	@Override
	void mouseClicked(ChartMouseEvent cme) {

	}

	@Override
	public void paintBaseLineOfTool(double x, double y) {

	}

	@Override
	public void setCurve(IGraphicCurve graphicCurve) throws BusinessException {

	}

}
