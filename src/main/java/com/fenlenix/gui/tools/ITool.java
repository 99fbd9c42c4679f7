package com.fenlenix.gui.tools;

import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.impl.dropview.business.BusinessException;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;

/**
 * Extends ChartMouseListener so each tool can be registered on a chart panel directly and receive
 * its click and move events.
 */
abstract public interface ITool extends ChartMouseListener {
	
	/**
	 * set the curve where the tool must work
	 * @param curve
	 * @throws BusinessException
	 */
	public void setCurve(IGraphicCurve curve) throws BusinessException;
	
	/**
	 * function called when the mouse is clicked on the chart
	 * @param cme
	 */
	public void chartMouseClicked(ChartMouseEvent cme);
	
	/**
	 * function called when the mouse moves over the chart
	 * @param cme
	 */
	public void chartMouseMoved(ChartMouseEvent cme);

}
