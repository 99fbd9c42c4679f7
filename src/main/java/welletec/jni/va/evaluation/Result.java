package welletec.jni.va.evaluation;

/**
* Holds the result of the soft gate-keeper
* 
* @brief Result data
*/
public class Result 
{
    /**
    * Name of the substance
    */
    private String  substanceName;
    /**
    * x-Position of front inflexion from data of filtered voltage array
    */
    private int     inflexionXFrontCoarse;
    /**
    * x-Position of rear inflexion from data of filtered voltage array
    */
    private int     inflexionXRearCoarse;
    /**
    * x-Position of front inflexion from data of measured voltage array
    */
    private double     inflexionXFrontFine;
    /**
    * x-Position of rear inflexion from data of measured voltage array
    */
    private double  inflexionXRearFine;
    /**
    * y-Position of front inflexion from data of measured voltage array
    */
    private double  inflexionYFrontFine;
    /**
    * y-Position of rear inflexion from data of measured voltage array
    */
    private double  inflexionYRearFine;
    /**
    * x-position of peak maximum from data of filtered voltage array
    */
    private int     peakXCoarse;
    /**
    * y-value of highest point of peak from filtered voltage array
    */
    private double  peakYCoarse;
    /**
    * Result of limit detection for front limit: LIMIT_NOT_FOUND,
    * LIMIT_CALCULATED, LIMIT_BACKUP or LIMIT_FRONTPEAK
    */
    private int     limitModeFront;
    /**
    * Result of limit detection for rear limit: LIMIT_NOT_FOUND,
    * LIMIT_CALCULATED, LIMIT_BACKUP or LIMIT_FRONTPEAK
    */
    private int     limitModeRear;
    /**
    * x-Position of front limit from data of filtered voltage array
    */
    private double  limitXFrontCoarse;
    /**
    * x-Position of rear limit from data of filtered voltage array
    */
    private double  limitXRearCoarse;
    /**
    * y-Position of front limit from data of filtered voltage array
    */
    private double  limitYFrontCoarse;
    /**
    * y-Position of rear limit from data of filtered voltage array
    */
    private double  limitYRearCoarse;
    /**
    * BaseLine object. c.f. BaseLine
    */
    private BaseLine baseLine;
    /**
    * Type of base line: Linear (BASELINE_LINEAR), upper manual (BASELINE_UPPER_MANUAL)
    * and end-manual (BASELINE_END_MANUAL)
    */
    private int     baseLineType;
    /**
    * x-position of max. peak from data of measured voltage array
    */
    private double  maxPeakX;
    /**
    * y-value of max. peak from data of measured voltage array
    */
    private double  maxPeakY;
    /**
    * Height of peak calculated by difference of the base line Y-value for Max. peak X-position
    * from Max. peak Y-value
    */
    private double  peakHeight;
    /**
    * Area of peak
    */
    private double  peakArea;
    /**
    * v^2 at peak maximum
    */
    private double  diffFirstDeriv;


	/**
	 * @return the substanceName
	 */
	public String getSubstanceName() 
	{
		// Result declares no constructor, so substanceName and baseLine stay null and every number
		// 0 until set.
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
	 * @return the inflexionXFrontCoarse
	 */
	public int getInflexionXFrontCoarse() {
		return inflexionXFrontCoarse;
	}
	/**
	 * @param inflexionXFrontCoarse the inflexionXFrontCoarse to set
	 */
	public void setInflexionXFrontCoarse(int inflexionXFrontCoarse) {
		// The coarse inflexions and peakXCoarse are int, while the fine positions and the coarse
		// limits are double. A caller holding a double position must cast it, which truncates
		// toward zero: 12.7 becomes 12 and -0.5 becomes 0.
		this.inflexionXFrontCoarse = inflexionXFrontCoarse;
	}
	/**
	 * @return the inflexionXRearCoarse
	 */
	public int getInflexionXRearCoarse() {
		return inflexionXRearCoarse;
	}
	/**
	 * @param inflexionXRearCoarse the inflexionXRearCoarse to set
	 */
	public void setInflexionXRearCoarse(int inflexionXRearCoarse) {
		this.inflexionXRearCoarse = inflexionXRearCoarse;
	}
	/**
	 * @return the inflexionXFrontFine
	 */
	public double getInflexionXFrontFine() {
		return inflexionXFrontFine;
	}
	/**
	 * @param inflexionXFrontFine the inflexionXFrontFine to set
	 */
	public void setInflexionXFrontFine(double inflexionXFrontFine) {
		this.inflexionXFrontFine = inflexionXFrontFine;
	}
	/**
	 * @return the inflexionXRearFine
	 */
	public double getInflexionXRearFine() {
		return inflexionXRearFine;
	}
	/**
	 * @param inflexionXRearFine the inflexionXRearFine to set
	 */
	public void setInflexionXRearFine(double inflexionXRearFine) {
		this.inflexionXRearFine = inflexionXRearFine;
	}
	/**
	 * @return the inflexionYFrontFine
	 */
	public double getInflexionYFrontFine() {
		return inflexionYFrontFine;
	}
	/**
	 * @param inflexionYFrontFine the inflexionYFrontFine to set
	 */
	public void setInflexionYFrontFine(double inflexionYFrontFine) {
		this.inflexionYFrontFine = inflexionYFrontFine;
	}
	/**
	 * @return the inflexionYRearFine
	 */
	public double getInflexionYRearFine() {
		return inflexionYRearFine;
	}
	/**
	 * @param inflexionYRearFine the inflexionYRearFine to set
	 */
	public void setInflexionYRearFine(double inflexionYRearFine) {
		this.inflexionYRearFine = inflexionYRearFine;
	}
	/**
	 * @return the peakXCoarse
	 */
	public int getPeakXCoarse() {
		return peakXCoarse;
	}
	/**
	 * @param peakXCoarse the peakXCoarse to set
	 */
	public void setPeakXCoarse(int peakXCoarse) {
		this.peakXCoarse = peakXCoarse;
	}
	/**
	 * @return the peakYCoarse
	 */
	public double getPeakYCoarse() {
		return peakYCoarse;
	}
	/**
	 * @param peakYCoarse the peakYCoarse to set
	 */
	public void setPeakYCoarse(double peakYCoarse) {
		this.peakYCoarse = peakYCoarse;
	}
	/**
	 * @return the limitModeFront
	 */
	public int getLimitModeFront() 
	{
		return limitModeFront;
	}
	/**
	 * @param limitMode the limitModeFront to set
	 */
	public void setLimitModeFront(int limitMode) 
	{
		// Stored as given with no range check; any int is accepted.
		this.limitModeFront = limitMode;
	}
	/**
	 * @return the limitModeRear
	 */
	public int getLimitModeRear() 
	{
		return limitModeRear;
	}
	/**
	 * @param limitMode the limitModeRear to set
	 */
	public void setLimitModeRear(int limitMode) 
	{
		this.limitModeRear = limitMode;
	}
	/**
	 * @return the limitXFrontCoarse
	 */
	public double getLimitXFrontCoarse() {
		return limitXFrontCoarse;
	}
	/**
	 * @param limitXFrontCoarse the limitXFrontCoarse to set
	 */
	public void setLimitXFrontCoarse(double limitXFrontCoarse) {
		this.limitXFrontCoarse = limitXFrontCoarse;
	}
	/**
	 * @return the limitXRearCoarse
	 */
	public double getLimitXRearCoarse() {
		return limitXRearCoarse;
	}
	/**
	 * @param limitXRearCoarse the limitXRearCoarse to set
	 */
	public void setLimitXRearCoarse(double limitXRearCoarse) {
		this.limitXRearCoarse = limitXRearCoarse;
	}
	/**
	 * @return the limitYFrontCoarse
	 */
	public double getLimitYFrontCoarse() {
		return limitYFrontCoarse;
	}
	/**
	 * @param limitYFrontCoarse the limitYFrontCoarse to set
	 */
	public void setLimitYFrontCoarse(double limitYFrontCoarse) {
		this.limitYFrontCoarse = limitYFrontCoarse;
	}
	/**
	 * @return the limitYRearCoarse
	 */
	public double getLimitYRearCoarse() {
		return limitYRearCoarse;
	}
	/**
	 * @param limitYRearCoarse the limitYRearCoarse to set
	 */
	public void setLimitYRearCoarse(double limitYRearCoarse) {
		this.limitYRearCoarse = limitYRearCoarse;
	}
	/**
	 * @return the baseLine
	 */
	public BaseLine getBaseLine() {
		return baseLine;
	}
	/**
	 * @param baseLine the baseLine to set
	 */
	public void setBaseLine(BaseLine baseLine) {
		// Keeps the reference, not a copy. Later changes to that BaseLine, such as
		// addFunctionPoint, show up here. Null is accepted.
		this.baseLine = baseLine;
	}
	/**
	 * @return the baseLineType
	 */
	public int getBaseLineType() {
		return baseLineType;
	}
	/**
	 * @param baseLineType the baseLineType to set
	 */
	public void setBaseLineType(int baseLineType) {
		// Any int is accepted; nothing ties this to the type in the matching Substance.
		this.baseLineType = baseLineType;
	}
	/**
	 * @return the maxPeakX
	 */
	public double getMaxPeakX() {
		return maxPeakX;
	}
	/**
	 * @param maxPeakX the maxPeakX to set
	 */
	public void setMaxPeakX(double maxPeakX) {
		// maxPeakX/maxPeakY and peakXCoarse/peakYCoarse are independent fields. Setting one pair
		// leaves the other unchanged.
		this.maxPeakX = maxPeakX;
	}
	/**
	 * @return the maxPeakY
	 */
	public double getMaxPeakY() {
		return maxPeakY;
	}
	/**
	 * @param maxPeakY the maxPeakY to set
	 */
	public void setMaxPeakY(double maxPeakY) {
		this.maxPeakY = maxPeakY;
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
		// Not recomputed when maxPeakY or the baseline changes; it holds whatever was last set. By
		// the field comment it is maxPeakY minus the baseline y at maxPeakX, for example 5.0 - 1.2
		// = 3.8.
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


}
