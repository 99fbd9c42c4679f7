package com.fenlenix.gui.tools;

import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * Utilities tool
 */
public class Utils {

	/**
	 * 
	 * @param seriePoints
	 * @param point
	 * @return the item of the XYSerie that is close to the point
	 */
	public static XYDataItem findXYDataItemClosePoint(XYSeries seriePoints, Point point) {
		// Returns null for a null point; an empty series throws on get(0), so the series needs at
		// least one item.
		if (point == null) {
			return null;
		}
		List<XYDataItem> pointList = seriePoints.getItems();
		int position = 0;
		XYDataItem closePoint = pointList.get(0);
		double range = 0.0;
		double x = 0.0;
		double y = 0.0;
		// Distances are divided by each axis span so that both axes weigh the same. With an X span
		// of 1000 and a Y span of 2, an offset of (100, 0.2) scales to (0.1, 0.1), giving about
		// 0.141.
		double rangeX = seriePoints.getMaxX() - seriePoints.getMinX();
		double rangeY = seriePoints.getMaxY() - seriePoints.getMinY();

		double closestRange = Math.hypot((closePoint.getXValue() - point.getX()) / Math.abs(rangeX),
				(closePoint.getYValue() - point.getY()) / Math.abs(rangeY));
		// Starts at 0, so the first item is checked again. The strict < keeps the earliest of
		// equally close items.
		for (int i = position; i < pointList.size(); i++) {
			x = pointList.get(i).getXValue();
			y = pointList.get(i).getYValue();
			// If all X (or all Y) values are equal, the span is 0 and every distance is infinite
			// or NaN, so the first item is returned.
			range = Math.hypot((x - point.getX()) / rangeX, (y - point.getY()) / rangeY);
			if (range < closestRange) {
				closestRange = range;
				closePoint = pointList.get(i);
			}
		}
		return closePoint;
	}
	
	/**
	 * 
	 * @param seriePoints
	 * @param point
	 * @return the position and the coordinates of the XYSerie that is close to the point
	 */
	public static Point findClosePoint(XYSeries seriePoints, Point point) {
		if (point == null) {
			return null;
		}
		List<XYDataItem> pointList = seriePoints.getItems();
		int position = 0;
		// A new Point is built here and then updated in place, so the series items are never
		// modified.
		Point closePoint = new Point(pointList.get(0).getXValue(), pointList.get(0).getYValue(), position);
		position++;
		double range = 0.0;
		double x = 0.0;
		double y = 0.0;
		double rangeX = seriePoints.getMaxX() - seriePoints.getMinX();
		double rangeY = seriePoints.getMaxY() - seriePoints.getMinY();

		double closestRange = Math.hypot((closePoint.getX() - point.getX()) / Math.abs(rangeX),
				(closePoint.getY() - point.getY()) / Math.abs(rangeY));

		for (int i = position; i < pointList.size(); i++) {
			x = pointList.get(i).getXValue();
			y = pointList.get(i).getYValue();
			range = Math.hypot((x - point.getX()) / rangeX, (y - point.getY()) / rangeY);
			if (range < closestRange) {
				closestRange = range;
				closePoint.setX(x);
				closePoint.setY(y);
				closePoint.setPosition(i);
			}
		}
		return closePoint;
	}

	/**
	 * 
	 * @param seriePoints
	 * @param point
	 * @return the position and the coordinates of the point that is in the serie and their X is the less close of the point that we compare
	 */
	public static Point findXClosePoint(XYSeries seriePoints, Point point) {
		if (point == null) {
			return null;
		}
		List<XYDataItem> pointList = seriePoints.getItems();
		int position = 0;
		Point closePoint = new Point(pointList.get(0).getXValue(), pointList.get(0).getYValue(), position);
		position++;

		// Keeps the last item in list order whose X is strictly below the point's X, and the first
		// item if none is. For a series sorted by X this is the nearest X below.
		for (int i = position; i < pointList.size(); i++) {
			if (pointList.get(i).getXValue() < point.getX()) {
				closePoint.setX(pointList.get(i).getXValue());
				closePoint.setY(pointList.get(i).getYValue());
				closePoint.setPosition(i);
			}
		}
		return closePoint;
	}

    /**
     * It says whether the series has a hysteresis cycle (opposite directions in the same curve)
     * @param xySeries
     * @return true if has a hysteresis cycle or false in other case
     * @throws BusinessException 
     **/
    public static boolean hasClicle(XYSeries xySeries) throws BusinessException{
    	// Rejects series with 0 or 1 points, because a direction needs two points.
    	if(xySeries.getItemCount() < 2){
    		throw new BusinessException("The curve only has 2 points");
    	}
    	// The direction is taken from the first two X values. Equal X values there count as
    	// descending, so any later rise returns true. Example: X 0, 1, 2, 1 gives true.
    	if(xySeries.getDataItem(0).getXValue() < xySeries.getDataItem(1).getXValue()){
    		for(int i = 0; i < xySeries.getItemCount() - 1; i++){
    			if(xySeries.getDataItem(i).getXValue() > xySeries.getDataItem(i + 1).getXValue()){
    				return true;
    			}    		
    		}
    		return false;
    	}
		for(int i = 0; i < xySeries.getItemCount() - 1; i++){
			if(xySeries.getDataItem(i).getXValue() < xySeries.getDataItem(i + 1).getXValue()){
				return true;
			}    		
		}
		return false;    	
    }
	
    /**
     * It return a list with the series splited giving a direction to each serie 
     * @param xySeries
     * @return 
     * @throws BusinessException 
     */
	public static List<XYSeries> splitCurves(XYSeries xySeries) throws BusinessException {
		if(xySeries.getItemCount() < 2){
    		throw new BusinessException("The curve only has 2 points");
    	}
		List<XYSeries> splitedCurves = new ArrayList<XYSeries>();
		// These series sort by X on add, so the descending one is stored in increasing X.
		XYSeries ascendent = new XYSeries("ascendent");
		XYSeries descendent = new XYSeries("descendent");
		splitedCurves.add(ascendent);
		splitedCurves.add(descendent);
		// Each point goes with the step that follows it, and equal X values go to the descending
		// series. Example: X 0, 1, 2, 1, 0 gives ascending 0, 1 and descending 2, 1, 0.
		for(int i = 0; i < xySeries.getItemCount() - 1; i++){
			if(xySeries.getDataItem(i).getXValue() < xySeries.getDataItem(i + 1).getXValue()){
				ascendent.add(xySeries.getDataItem(i));				
			}
			else{
				descendent.add(xySeries.getDataItem(i));
			}
		}
		// The last point has no next point, so it follows the direction of the final step.
		if(xySeries.getDataItem(xySeries.getItemCount() - 2).getXValue() < xySeries.getDataItem(xySeries.getItemCount() - 1).getXValue()){
			ascendent.add(xySeries.getDataItem(xySeries.getItemCount() - 1));
		}
		else{
			descendent.add(xySeries.getDataItem(xySeries.getItemCount() - 1));
		}
			
		// Always two series, ascending at index 0 and descending at index 1; either may be empty.
		return splitedCurves;
	}

	/**
	 * 
	 * @param xyDataItem
	 * @param xySeries
	 * @return true if the serie contains the xyDataItem
	 */
	public static boolean containsXYDataItem(XYDataItem xyDataItem, XYSeries xySeries) {
		for(int i = 0; i < xySeries.getItemCount(); i++){
			// XYDataItem.equals compares the X and Y values, not identity.
			if(xyDataItem.equals(xySeries.getDataItem(i))){
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * 
	 * @param xySeries
	 * @param point
	 * @return the XYDataItem of the serie with the X less close to the point X
	 */
	public static XYDataItem findXYDataItemByXClosePoint(XYSeries xySeries, Point point) {
		if (point == null) {
			return null;
		}
		List<XYDataItem> pointList = xySeries.getItems();
		XYDataItem closePoint = pointList.get(0);

		// Unlike findXClosePoint, this loop includes index 0. The result is the same: the last
		// item with X below the point's X, else the first item.
		for (int i = 0; i < pointList.size(); i++) {
			if (pointList.get(i).getXValue() < point.getX()) {
				closePoint = pointList.get(i);
			}
		}
		return closePoint;
	}

	/** It makes the first derivative of a XYSeries using the finite diferences
	 * @param xySerie
	 * @return derivative of the xySerie
	 */
	public static XYSeries derivativeXYSerie(XYSeries xySerie) {
		// The series is not sorted, so output order follows input order. The input needs at least
		// 2 items; equal consecutive X values give infinite or NaN slopes.
		XYSeries derivedXYSerie = new XYSeries("Derived", false);
		double x = xySerie.getDataItem(0).getXValue();
		double y = xySerie.getDataItem(0).getYValue();
		double xsig = xySerie.getDataItem(1).getXValue();
		double ysig = xySerie.getDataItem(1).getYValue();
		derivedXYSerie.add(x, (ysig - y) / (xsig - x));
		for (int i = 1; i < xySerie.getItemCount() - 1; i++) {
			x = xySerie.getDataItem(i).getXValue();
			y = xySerie.getDataItem(i).getYValue();
			xsig = xySerie.getDataItem(i + 1).getXValue();
			ysig = xySerie.getDataItem(i + 1).getYValue();
			double xant = xySerie.getDataItem(i - 1).getXValue();
			double yant = xySerie.getDataItem(i - 1).getYValue();
			// Averages the backward and forward slopes. Example: (0,0), (1,1), (3,5) gives 0.5*4/2
			// + 0.5*1/1 = 1.5 at x=1.
			derivedXYSerie.add(x, 0.5 * (ysig - y) / (xsig - x) + 0.5 * (y - yant) / (x - xant));
		}
		x = xySerie.getDataItem(xySerie.getItemCount() - 1).getXValue();
		y = xySerie.getDataItem(xySerie.getItemCount() - 1).getYValue();
		double xant = xySerie.getDataItem(xySerie.getItemCount() - 2).getXValue();
		double yant = xySerie.getDataItem(xySerie.getItemCount() - 2).getYValue();
		// The end points use one-sided differences because they have only one neighbour.
		derivedXYSerie.add(x, (y - yant) / (x - xant));
		return derivedXYSerie;
	}

	/** It makes the temporal first derivative of a XYSeries using the finite diferences
	 * @param xySerie
	 * @param interval
	 * @return derivative of the xySerie
	 */
	public static XYSeries derivativeXYSerieByTime(XYSeries xySerie, float interval) {
		XYSeries derivedXYSerie = new XYSeries("Derived", false);
		double x = xySerie.getDataItem(0).getXValue();
		double y = xySerie.getDataItem(0).getYValue();
		double ysig = xySerie.getDataItem(1).getYValue();
		// Assumes evenly spaced samples; X is only copied to the output. An interval of 0 gives
		// infinite or NaN values.
		derivedXYSerie.add(x, (ysig - y) / interval);
		for (int i = 1; i < xySerie.getItemCount() - 1; i++) {
			x = xySerie.getDataItem(i).getXValue();
			y = xySerie.getDataItem(i).getYValue();
			ysig = xySerie.getDataItem(i + 1).getYValue();
			double yant = xySerie.getDataItem(i - 1).getYValue();
			// Equals (ysig - yant) / (2 * interval). Example: interval 0.5 and y 1, 2, 4 gives 3
			// at the middle point.
			derivedXYSerie.add(x, 0.5 * (ysig - y) / interval + 0.5 * (y - yant) / interval);
		}
		x = xySerie.getDataItem(xySerie.getItemCount() - 1).getXValue();
		y = xySerie.getDataItem(xySerie.getItemCount() - 1).getYValue();
		double yant = xySerie.getDataItem(xySerie.getItemCount() - 2).getYValue();
		derivedXYSerie.add(x, (y - yant) / interval);
		return derivedXYSerie;
	}

	/**
	 * Sleeps this thread
	 * @param ms to sleep
	 */
    public static void sleep(long ms) {
    	try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Rounds a based numDecimal 
     * 
     * @param dValue number to round
     * @param numDecimals decimals
     * @return number rounded
     */
    public static double doubleDecimalRound (double dValue, int numDecimals) {
    	// Example: 3.14159 with 2 decimals gives 314.159, then 314, then 3.14. A negative count
    	// rounds to tens: 1234 with -1 gives 1230.
    	dValue *= Math.pow(10, numDecimals);
    	dValue = Math.round(dValue);
    	dValue /= Math.pow(10, numDecimals);
        return dValue;
    }
   
    
    /**
     * Round a pattern decimals. 
     * 
     * @param pattern decimal format pattern 
     * @param value tu round
     * @return  number rounded
     */
    public static String decimalFormat(String pattern, double value) {
    	// English number symbols, '.' for decimals and ',' for grouping, whatever the default
    	// locale. Example: "0.00" with 3.14159 gives "3.14".
    	Locale locale = new Locale("en", "UK");
    	DecimalFormat  decimalFormat   = (DecimalFormat)NumberFormat.getNumberInstance(locale);
    	decimalFormat.applyPattern(pattern);
    	return decimalFormat.format(value);
    }

	/**
	 * Builds the autosave file path for a sample and checks that a file can be created there
	 */
	public static String generateAutosaveFilename(String sSampleId) throws BusinessException
	{
		// ':' is rejected before it can reach the file name.
		if(sSampleId.contains(":"))
			throw new BusinessException("Invalid character in sSampleId");

		String sDirectory = PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_DETERMINATION();
		
		// The timestamp has one-second resolution, so two calls for the same sample within one
		// second give the same path.
		String sFile = generateDateTimeNowUTC_file() + " " + sSampleId + ".det";
		String sPath = sDirectory + "/" + sFile;
		
		// A file already at this path (such as the autosave just written for the same sample in
		// the same second) is kept. A probe file created here is removed again, and only the path
		// is returned.
		File f = new File(sPath);
		try 
		{
			if (f.createNewFile())
				f.delete();
		} 
		catch (IOException e) 
		{
			throw new BusinessException(e.getMessage());	
		}
		return sPath;
	}

    public static String generateDateTimeNowUTC_file() {
    	// Uses the system default time zone from ZonedDateTime.now().
    	return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
    }
    
	public static String generateDateTimeNowUTC() {
    	// ZZZZZ prints the offset with a colon, or "Z" for a zero offset, after the literal UTC.
    	return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC' ZZZZZ"));
    }


}
