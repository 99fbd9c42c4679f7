package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.ITool;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;

/**
 * Interface GraphicChartPanel. Provides the methods to manage an
 * implementation of the JFreeChart library
 * 
 * 
 */
public interface GraphicChartPanel {

	/**
	 * Returns the identifier of this chart panel.
	 * 
	 * @return
	 * 			the identifier
	 */
	public abstract String getId();

	/**
	 * This only states the contract. Every implementing class already inherits Object's version,
	 * so nothing forces it to override this.
	 */
	@Override
	public abstract int hashCode();

	/**
	 * Like hashCode, this is inherited from Object if an implementation does not override it.
	 */
	@Override
	public abstract boolean equals(Object obj);

	/**
	 * 
	 * @param chartFromFile
	 * 			new value for the attribute
	 */
	public abstract void setChartFromFile(boolean chartFromFile);

	/**
	 * @return
	 * 			The attribute chartFromFile
	 */
	public abstract boolean isChartFromFile();

	/**
	 * 
	 * @param title
	 * 			New title for the chart
	 */
	public abstract void setTitle(String title);

	/**
	 * 
	 * @param xLabel
	 * 			New label for the xAxis
	 */
	public abstract void setXLabel(String xLabel);

	/**
	 * 
	 * @param yLabel
	 * 			New label for the yAxis
	 */
	public abstract void setYLabel(String yLabel);

	/**
	 * 
	 * @param y2Label
	 * 			New label for the y2Axis
	 */
	public abstract void setY2Label(String y2Label);

	/**
	 * 
	 * @return
	 * 			The chart title
	 */
	public abstract String getTitle();

	/**
	 * 
	 * @return
	 * 			The xAxis label
	 */
	public abstract String getXLabel();

	/**
	 * 
	 * @return
	 * 			The yAxis label
	 */
	public abstract String getYLabel();

	/**
	 * 
	 * @return
	 * 			The y2Axis label
	 */
	public abstract String getY2Label();

	/**
	 * This method creates a IGraphicCurve with the information in 'cc'.
	 * 
	 * @param cc object representing a CurveBean
	 * @throws BusinessException that encapsulates any exception thrown in other layers
	 */
	public abstract void createCurve(CreateCurve cc) throws BusinessException;

	/**
	 * This method gets a IGraphicCurve by 'graphicCurveId',
	 * 
	 * @param graphicCurveId identifier of the graphicCurve
	 * @return it returns the IGraphicCurve, or null if 'graphicCurveId' is wrong
	 */
	public abstract IGraphicCurve getGraphicCurve(Long graphicCurveId);

	/**
	 * This method gets an iterator of from the collection 'graphicCurvesList'
	 * 
	 * @return iterator.
	 * 
	 */
	public abstract Iterator<IGraphicCurve> getGraphicCurves();

	/**
	 * It loads the Curves in the list 'curvesId' above the chart, 
	 * this methods maintain the Type of another graphic chart
	 * 
	 * @param curvesId				array with the Id's of curves to be checked 
	 * @throws BusinessException 	that encapsulates any exception thrown in other layers
	 */
	public abstract void loadCurvesToGraphicNode(List<Long> curvesId) throws BusinessException;

	/**
	 * It Loads the Curves in the list 'curvesId' above the chart, 
	 * without keeping the graph Type
	 * 
	 * @param curvesId				array with the Id's of curves to be checked 
	 * @throws BusinessException	that encapsulates any exception thrown in other layers
	 */
	public abstract void loadCurvesToGraphicNodeWithOutTypeGraph(List<Long> curvesId) throws BusinessException;
	
	/**
	 * Re-applies the colors of the curves in the chart. It can fail with BusinessException like
	 * the other curve-loading methods.
	 */
	public abstract void updateCurvesColor() throws BusinessException;
	/**
	 * This method clears the curves. It is needed to execute this method  
	 * before creating a new chart in the same space of another one.
	 * 
	 * @return	array of Id's with the graphicCurveCommons that have been visible in the chart
	 */
	public abstract List<Long> removeAllGraphicCurves();

	/**
	 * 
	 * @param id
	 * 			New identifier for the IGraphicCurve
	 * @param curveName
	 * 			Name for the new curve
	 * @param xYS
	 * 			Series on the plane of 'xy' values
	 * @param typeGraph
	 * 			This parameters supports Normal,ECL,A,B,A*B,A+B graphs
	 * @throws BusinessException 
	 */
	public abstract void createIGraphicCurve(Long id, String curveName, XYSeries xYS, TypeGraphicCurveEnum typeGraph) throws BusinessException;

	/**
	 * New Primitive curve
	 * 
	 * @param id
	 * 			New identifier for the IGraphicCurve
	 * @param curveName
	 * 			Name for the new curve
	 * @param xYS
	 * 			Series on the plane of 'xy' values
	 * @param typeGraph
	 * 			This parameters supports Normal,ECL,A,B,A*B,A+B graphs
	 * @throws BusinessException 
	 * 
	 */
	public abstract void createIGraphicCurvePrimitive(Long id, String curveName, XYSeries xYS, TypeGraphicCurveEnum typeGraph) throws BusinessException;
	
	/**
	 * This method loads the curves of a curves file into the chart.
	 * 
	 * @param curvesFile
	 * 			object with the information needed to fill the graphic node
	 * @throws BusinessException 
	 */
	public abstract void loadCurvesFile(ICurvesFile curvesFile) throws BusinessException;


	/**
	 * This method sets the automatical autoscaling for the domain axis.
	 * 
	 * @param value
	 * 			new value for the flag that enables this feature
	 */
	public abstract void autoDomainAxis(boolean value);

	/**
	 * This method sets the automatical autoscaling for the range axis.
	 * 
	 * @param value 
	 * 			new value for the flag that enables this feature
	 */
	public abstract void autoRangeAxis(boolean value);

	/**
	 * This method sets the automatical autoscaling for all the axis (domain and range).
	 * 
	 * @param value 
	 * 			new value for the flag that enables this feature
	 */
	public abstract void autoscaleAllAxis(boolean value);

	/**
	 * It gives back if the grid is showing.
	 * 
	 * @return
	 * 			It returns if the grid of the chart is showing or not
	 */
	public abstract boolean isShowGrid();

	/**
	 * This method puts the grid on or off.
	 * 
	 * @param value
	 * 			new value for the flag that enables this feature
	 */
	public abstract void showGrid(boolean value);

	/**
	 * It gives back if the legend is showing.
	 * 
	 * @return
	 * 			It returns if the legend is showing or not
	 */
	public abstract boolean isShowLegend();

	/**
	 * This method puts the legend on or off.
	 * 
	 * @param value 
	 * 			new value for the flag that enables this feature
	 */
	public abstract void showLegend(boolean value);

	/**
	 * This method sets the background color for the chart.
	 * 
	 * @param color
	 * 			object representing the color to set for the background
	 */
	public abstract void setBackgroundColor(Color color);

	/**
	 * It gives back the color for the chart background.
	 * 
	 * @return 
	 * 			It returns the color of the chart background
	 */
	public abstract Color getBackgroundColor();

	/**
	 * This method sets the width for the curves in the chart.
	 * 
	 * @param lineWidth
	 * 			new width
	 */
	public abstract void setLineWidth(float lineWidth);

	/**
	 * It gives back the width for the curves in the chart.
	 * 
	 * @return 
	 * 			the width for the curves on the chart
	 */
	public abstract float getLineWidth();

	/**
	 * It gives back the current range of the domain axis
	 * 
	 * @return
	 * 			range for the domain axis
	 */
	public abstract Range getDomainRange();

	/**
	 * It gives back the current range of the range axis
	 * 
	 * @return 
	 * 			range for the range axis
	 */
	public abstract Range getRangeRange();

	/**
	 * This method sets the range for the current domain axis.
	 * 
	 * @param lower 
	 * 			new lower limit
	 * @param upper 
	 * 			new upper limit
	 */
	public abstract void setDomainRange(double lower, double upper);

	/**
	 * This method sets the range for the current range axis.
	 * 
	 * @param lower 
	 * 			new lower limit
	 * @param upper
	 * 			new upper limit
	 */
	public abstract void setRangeRange(double lower, double upper);

	/**
	 * It gives back the plot of the chart.
	 * 
	 * @return 
	 * 			The Plot object that this chart has.
	 * @see org.jfree.chart.plot.Plot
	 */
	public abstract XYPlot getPlot();

	/**
	 * It gives back the tool of the chart.
	 * 
	 * @return
	 * 			  It returns the selected tool 
	 */
	public abstract ITool getTool();

	/**
	 * This method sets a new Tool for the chart.
	 * 
	 * @param tool 
	 * 			new Tool for the chart
	 * @throws BusinessException 
	 * @see com.fenlenix.gui.tools.Tools
	 */
	public abstract void setTool(Tools tool) throws BusinessException;

	/**
	 * Calc all automeasurement
	 */
	public abstract void automeasurement();

	/**
	 * This method sets a new GraphicsPanel for the chart.
	 * 
	 * @param graphicsPanel
	 * 			new GraphicsPanel of the chart
	 */
	public abstract void setGraphicsPanel(GraphicsPanel graphicsPanel);

	/**
	 * This method gives back the ChartPanel. The usual thing to do with
	 * this object is to add it to the UI
	 * 
	 * @return 
	 * 			the ChartPanel that contains the chart
	 * @see org.jfree.chart.ChartPanel
	 */
	public abstract ChartPanel getChartPanel();

	/**
	 * This method gives back the title for the chart.
	 * 
	 * @return
	 * 			the title for the chart
	 */
	public abstract String getChartTitle();

	/**
	 * This method sets a new title for the chart.
	 * 
	 * @param name 
	 * 			new title for the chart
	 */
	public abstract void setChartTitle(String name);

	/**
	 * This method returns the current selected curve.

	 * @return 
	 * 			the curve that is now selected
	 */
	public abstract IGraphicCurve getSelectedCurve();

	/**
	 * This method removes all the measurements for all the curves in the
	 * chart
	 */
	public abstract void removeAllMeasurements();

	/**
	 * This method removes a graphic curve from the graphic chart
	 * 
	 * @param id
	 * 			id of the graphic curve
	 */
	public abstract void removeGraphicCurveOfTheChart(long id);

	/**
	 * This method removes all the measurement for a curve
	 * 
	 * @param id
	 * 			id of the curve
	 */
	public abstract void removeACurveMeasurements(long id);

	/**
	 * This method removes all the Graphic Curves that are not visible
	 */
	public abstract List<Long> removeAllNonVisiblesCurves();

	/**
	 * This method selects the first curve.
	 */
	public abstract void selectFirstCurve();

	/**
	 * It adds a XYSeries object.
	 * 
	 * @param serie 
	 * 			it adds also the serie into the XYSeriesCollecion object associated with the chart
	 * @see org.jfree.data.xy.XYSeries
	 */

	public abstract void addXYSerie(XYSeries serie);
	
	/**
	 * It add a Analog XYSeries object.
	 * 
	 * @param lXYSerie
	 * 			it adds also the serie into the XYSeriesCollecion object associated with the chart
	 * 
	 * @throws BusinessException
	 * 
	 * @see org.jfree.data.xy.XYSeries
	 */
	public abstract void addAnalogXYSerie(final XYSeries lXYSerie) throws BusinessException;

	/**
	 * It removes a XYSeries object.
	 * 
	 * @param serie 
	 * 			the serie into the XYSeriesCollecion object associated with the chart
	 * @see org.jfree.data.xy.XYSeries
	 */
	public abstract void removeXYSerie(XYSeries serie);

	/**
	 * This method returns a text representation of this object.
	 * 
	 * @return 
	 * 			a brief description of the object
	 */
	public abstract String toString();

	/**
	 * It gives back the Boolean that represents if the render of the chart
	 * is in 'peak detection mode'
	 * 
	 * @return 
	 * 			it returns true or false, 
	 * 			depending on if the chart have the peakDetection activated 
	 * 			(for render the chart like peaks)
	 */
	public abstract boolean isPeakGraph();

	/**
	 * This method sets if the chart has the renderer in Peak Detection Mode.
	 * 
	 * @param newPeakGraph 
	 * 			new value that indicates if the chart is in Peak Detection Mode
	 */
	public abstract void setPeakGraph(boolean newPeakGraph);

	/**
	 * This method reverses the Y Axis if is necessary.
	 */
	public abstract void reverseAxisIfNecessary();

	/**
	 * This method returns whether there are any non-saved curves in the chart
	 * 
	 * @return 
	 * 			true if any of the curves is not saved (i.e. need saving)
	 */
	public abstract boolean isAnyGraphicCurveNotSaved();

	/**
	 * This method returns whether the chart data is got from a file or not
	 * 
	 * @return 
	 * 			true if the data is got from a file
	 */
	public abstract boolean isFromFile();

	/**
	 * This method starts the periodic refresh of the chart
	 * 
	 * @throws NumberFormatException if there have been received malformed data
	 * @throws BusinessException 
	 */
	public abstract void startChartRefresh() throws NumberFormatException, BusinessException;

	/**
	 * This method stops the periodic refresh of the chart
	 */
	public abstract void stopChartRefresh();

	/**
	 * This method forces the chart to update its contents
	 */
	public abstract void updateChart();

	/**
	 * Set the notify property of the chart to 'notify'
	 * 
	 * @param notify 
	 * 			property indicating the mode the chart will work
	 */
	public abstract void setChartNotify(boolean notify);

	/**
	 * This method adds a point to a curve of the chart
	 * 
	 * @param np 
	 * 			Object representing the point
	 * @throws BusinessException 
	 */
	public abstract void addPointToCurve(NewPoint np) throws BusinessException;

	/**
	 * This method adds an ECL point to a curve of the chart
	 * 
	 * @param npeb 
	 * 			Object representing the point
	 * @throws BusinessException 
	 */
	public abstract void addPointToCurve(NewECLPoint npeb) throws BusinessException;

	/**
	 * This method sets the range of the range2 axis
	 * 
	 * @param lowerBound 
	 * 			lower limit of the range
	 * @param upperBound 
	 * 			upper limit of the range
	 * @throws BusinessException 
	 */
	public abstract void setRange2Range(double lowerBound, double upperBound) throws BusinessException;

	/**
	 * This method returns the font of the range axis for the chart
	 * 
	 * @param format 
	 * 			Format of the font to return
	 * @return 
	 * 			the font
	 * @see java.awt.Font
	 */
	public abstract Font getRangeLabelFont(int format);

	/**
	 * This method returns the font of the domain axis for the chart
	 * 
	 * @param format 
	 * 			Format of the font to return
	 * @return 
	 * 			the font
	 * @see java.awt.Font
	 */
	public abstract Font getDomainLabelFont(int format);

	/**
	 * This method returns the font of the domain axis tick labels
	 * for the plot
	 * 
	 * @param format 
	 * 			Format of the font to return
	 * @return 
	 * 			the font
	 * @see java.awt.Font
	 */
	public abstract Font getDomainTickLabelFont(int format);

	/**
	 * This method returns the font of the range axis tick labels
	 * for the plot
	 * 
	 * @param format 
	 * 			Format of the font to return
	 * @return 
	 * 			the font
	 * @see java.awt.Font
	 */
	public abstract Font getRangeTickLabelFont(int format);

	/**
	 * This method sets the font for the range axis tick labels
	 * for the plot
	 * 
	 * @param format 
	 * 			Format of the font to set
	 * @param font
	 * 			Font for the range axis tick labels
	 * @see java.awt.Font
	 */
	public abstract void setRangeTickLabelFont(int format, Font font);

	/**
	 * This method sets the font for the domain axis tick labels
	 * for the plot
	 * 
	 * @param format 
	 * 			Format of the font to set
	 * @param font 
	 * 			Font for the domain axis tick labels
	 * @see java.awt.Font
	 */
	public abstract void setDomainTickLabelFont(int format, Font font);

	/**
	 * This method sets the font for the domain axis for the plot
	 * 
	 * @param format 
	 * 			Format of the font to set
	 * @param font 
	 * 			Font for the domain axis
	 * @see java.awt.Font
	 */
	public abstract void setDomainLabelFont(int format, Font font);

	/**
	 * This method sets the font for the range axis for the plot
	 * 
	 * @param format 
	 * 			Format of the font to set
	 * @param font 
	 * 			Font for the range axis
	 * @see java.awt.Font
	 */
	public abstract void setRangeLabelFont(int format, Font font);

	/**
	 * This method returns the font of the title of the chart 
	 * 
	 * @return 
	 * 			the font for the chart title
	 * @see java.awt.Font
	 */
	public abstract Font getTitleFont();

	/**
	 * This method sets the font for the title of the chart
	 * 
	 * @param font 
	 * 			New font for the title
	 * @see java.awt.Font
	 */
	public abstract void setTitleFont(Font font);

	/**
	 * This method updates the annotations for the substance in the chart
	 * 
	 * @throws BusinessException
	 */
	public abstract void updateSubstanceAnnotations() throws BusinessException;

}
