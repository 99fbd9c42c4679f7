package welletec.jni.va.evaluation;

import java.util.ArrayList;

/**
* Holds data for a substance from the source voltage array when the substance
* elutes. All data is gathered from the source voltage array and the results of
* the soft gate-keeper. The baseline function holds points of the baseline in the area
* of the peak.
* 
* @brief Data output for a substance
*/
public class Output 
{
    /**
    * Name of substance
    */
    private String substanceName;
    /**
    * x-Position of front inflection from data of original voltage array
    */
    private double baseStartVoltage;
    /**
    * x-Position of maximum from data of original voltage array
    */
    private double peakVoltage;
    /**
    * x-Position of maximum from data of original voltage array
    */
    private double peakTime;
    /**
    * x-Position of rear inflection from data of original voltage array
    */
    private double baseEndVoltage;
    /**
    * Y-value of highest point of peak
    */
    private double peakY;
    /**
    * Peak height. c.f. ResultData::PeakHeight
    */
    private double peakHeight;
    /**
    * Peak area. c.f. ResultData::PeakArea
    */
    private double peakArea;
    /**
    * v^2 at peak maximum. c.f. ResultData::DiffFirstDeriv
    */
    private double diffFirstDeriv;
    /**
    * List of base line points that can represent the base line; Points are between the area
    * starting at peak start and ending at peak end. Because it is a straight baseline, only the start
    * and aend point, though stored as Point object, is important.
    */
    private ArrayList<Point> baseLineFunction = new ArrayList<Point>(); // Baseline

    /**
     * Nothing is initialised here: substanceName stays null and every number 0.0 until set. Only
     * baseLineFunction starts out, as an empty list.
     */
    public Output()
    {

    }
    
	/**
	 * @return the substanceName
	 */
	public String getSubstanceName() 
	{
		return substanceName;
	}
	/**
	 * @param substanceName the substanceName to set
	 */
	public void setSubstanceName(String substanceName) 
	{
		this.substanceName = substanceName;
	}
	/**
	 * @return the baseStartVoltage
	 */
	public double getBaseStartVoltage() 
	{
		return baseStartVoltage;
	}
	/**
	 * @param baseStartVoltage the baseStartVoltage to set
	 */
	public void setBaseStartVoltage(double baseStartVoltage) 
	{
		this.baseStartVoltage = baseStartVoltage;
	}
	/**
	 * @return the peakVoltage
	 */
	public double getPeakVoltage() 
	{
		return peakVoltage;
	}
	/**
	 * @param peakVoltage the peakVoltage to set
	 */
	public void setPeakVoltage(double peakVoltage) 
	{
		this.peakVoltage = peakVoltage;
	}
	/**
	 * @return the baseEndVoltage
	 */
	public double getBaseEndVoltage() 
	{
		return baseEndVoltage;
	}
	/**
	 * @param baseEndVoltage the baseEndVoltage to set
	 */
	public void setBaseEndVoltage(double baseEndVoltage) 
	{
		this.baseEndVoltage = baseEndVoltage;
	}
	
	
	/**
	 * @return the peakY
	 */
	public double getPeakY() {
		return peakY;
	}
	/**
	 * @param peakY the peakY to set
	 */
	public void setPeakY(double peakY) {
		this.peakY = peakY;
	}
	/**
	 * @return the peakHeight
	 */
	public double getPeakHeight() {
		return peakHeight;
	}
	/**
	 * @param peakHeight the peakHeight to set
	 */
	public void setPeakHeight(double peakHeight) {
		// peakHeight and peakArea are stored as given, not derived from peakY or from the baseline
		// points.
		this.peakHeight = peakHeight;
	}
	/**
	 * @return the peakArea
	 */
	public double getPeakArea() {
		return peakArea;
	}
	/**
	 * @param peakArea the peakArea to set
	 */
	public void setPeakArea(double peakArea) {
		this.peakArea = peakArea;
	}
	/**
	 * @return the diffFirstDeriv
	 */
	public double getDiffFirstDeriv() {
		return diffFirstDeriv;
	}
	/**
	 * @param diffFirstDeriv the diffFirstDeriv to set
	 */
	public void setDiffFirstDeriv(double diffFirstDeriv) {
		this.diffFirstDeriv = diffFirstDeriv;
	}
    /**
     * Accepts null and duplicates. Nothing here limits the list to a start and an end point.
     */
    public void addBaseLineFunctionPoint(Point p)
    {
        baseLineFunction.add(p);
    }
    /**
     * A new array on each call. The Point elements are the same references held in the list.
     */
    public Point[] getBaseLineFunction()
    {
    	Point[] array = new Point[baseLineFunction.size()];
    	for(int i = 0; i < baseLineFunction.size(); i++)
    	{
    		array[i] = baseLineFunction.get(i);
    	}
        return array;
    }	
	/**
	 * @return the peakTime
	 */
	public double getPeakTime() {
		return peakTime;
	}
	/**
	 * @param peakTime the peakTime to set
	 */
	public void setPeakTime(double peakTime) {
		// peakTime and peakVoltage are separate fields; setting one never updates the other.
		this.peakTime = peakTime;
	}
}
