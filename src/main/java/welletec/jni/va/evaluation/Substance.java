package welletec.jni.va.evaluation;

import java.util.ArrayList;

/**
* Represents a substance that will be looked for in the original voltage array. Each object
* has a name and a function representing the expected type of a peak.
* 
* @brief Substance that will be looked for
*/
public class Substance 
{
    /**
    * Substance name for output
    */
    private String              name;
    /**
    * X position of substance's mean peak
    */
    private double        		expectedPeakVoltage;
    /**
    * Value range around X position where substance's peak must be
    */
    private double        		peakVoltageTolerance;
    /**
    * Minimum peak width where substance can be peak maximum
    */
    private double        		minPeakWidth;
    /**
    * Maximum peak width where substance can be peak maximum
    */
    private double        		maxPeakWidth;
    /**
    * Minimum difference between peak minimum and baseline
    */
    private double        		minPeakHeight;
    /**
    * Fusion between this substance and others on both sides; same as BASELINE_... defined in
    * ResultData
    */
    private int         		baseLineType;
    /**
    * If true a straight base line instead a peak-wise base line is chosen
    */
    private boolean     		forceSingleBaseLine;
    /**
    * List of substances fused with this substance
    */
    private ArrayList<String>	fusedIons;
    /**
    * ManualBase object for this substance
    */
    private ManualBase			manualBase;

    /**
     * Only fusedIons is created here. name and manualBase stay null and every number 0 until set,
     * so getManualBase may return null.
     */
    public Substance()
    {
    	fusedIons = new ArrayList<String>();
    	
    }
	/**
	 * @return the name
	 */
	public String getName() 
	{
		return name;
	}

	/**
	 * @param _name the name to set
	 */
	public void setName(String _name) 
	{
		this.name = _name;
	}

	/**
	 * @return the expectedPeakVoltage
	 */
	public double getExpectedPeakVoltage() 
	{
		return expectedPeakVoltage;
	}

	/**
	 * @param _expectedPeakVoltage the expectedPeakVoltage to set
	 */
	public void setExpectedPeakVoltage(double _expectedPeakVoltage)
	{
		this.expectedPeakVoltage = _expectedPeakVoltage;
	}

	/**
	 * @return the peakVoltageTolerance
	 */
	public double getPeakVoltageTolerance() 
	{
		return peakVoltageTolerance;
	}

	/**
	 * @param _peakVoltageTolerance the peakVoltageTolerance to set
	 */
	public void setPeakVoltageTolerance(double _peakVoltageTolerance)
	{
		this.peakVoltageTolerance = _peakVoltageTolerance;
	}

	/**
	 * @return the minPeakWidth
	 */
	public double getMinPeakWidth()
	{
		return minPeakWidth;
	}

	/**
	 * @param _minPeakWidth the minPeakWidth to set
	 */
	public void setMinPeakWidth(double _minPeakWidth) 
	{
		this.minPeakWidth = _minPeakWidth;
	}

	/**
	 * @return the maxPeakWidth
	 */
	public double getMaxPeakWidth() {
		return maxPeakWidth;
	}

	/**
	 * @param _maxPeakWidth the maxPeakWidth to set
	 */
	public void setMaxPeakWidth(double _maxPeakWidth) 
	{
		// No check that minPeakWidth <= maxPeakWidth. Either setter accepts any value, and neither
		// looks at the other.
		this.maxPeakWidth = _maxPeakWidth;
	}

	/**
	 * @return the minPeakHeight
	 */
	public double getMinPeakHeight() 
	{
		return minPeakHeight;
	}

	/**
	 * @param _minPeakHeight the minPeakHeight to set
	 */
	public void setMinPeakHeight(double _minPeakHeight) 
	{
		this.minPeakHeight = _minPeakHeight;
	}

	/**
	 * @return the baseLineType
	 */
	public int getBaseLineType() 
	{
		return baseLineType;
	}

	/**
	 * @param _baseLineType the baseLineType to set
	 */
	public void setBaseLineType(int _baseLineType) 
	{
		this.baseLineType = _baseLineType;
	}

	/**
	 * @return the forceSingleBaseLine
	 */
	public boolean isForceSingleBaseLine() 
	{
		return forceSingleBaseLine;
	}

	/**
	 * @param _forceSingleBaseLine the forceSingleBaseLine to set
	 */
	public void setForceSingleBaseLine(boolean _forceSingleBaseLine)
	{
		this.forceSingleBaseLine = _forceSingleBaseLine;
	}

	/**
	 * @return the manualBase
	 */
	public ManualBase getManualBase() 
	{
		return manualBase;
	}

	/**
	 * @param _manualBase the manualBase to set
	 */
	public void setManualBase(ManualBase _manualBase) 
	{
		// Stores the reference, not a copy. Later setStart, setEnd or slope calls on that
		// ManualBase are seen through this Substance.
		this.manualBase = _manualBase;
	}
    
    /**
     * Duplicates and null are kept, in the order added.
     */
    public void addFusedIon(String fusedIon)
    {
        fusedIons.add(fusedIon);
    }
    /**
     * Returns a new array each call, so changing it does not affect the list held here.
     */
    public String[] getFusedIons()
    {
        String[] array = new String[fusedIons.size()];
        for(int i = 0; i < fusedIons.size(); i++)
        {
        	array[i] = fusedIons.get(i);
        }
        return array;
    }
}
