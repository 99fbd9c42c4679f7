package welletec.jni.va.evaluation;

/**
* Is a representation of a linear base line that is manually set for a substance.
* 
* @brief Manually set base line for substance
*/
public class ManualBase 
{
    /**
    * Time coordinate start
    */
    private double 		start;
    
    /**
    * Start time coordinate set by user
    */
    private boolean 	startSet;
    /**
    * Time coordinate end
    */
    private double 		end;
    /**
    * End time coordinate set by user
    */
    private boolean 	endSet;
    /**
    * x-coordinate start of curve 1
    */
    private double 		slope1;
    /**
    * Start point of curve 1 set by user
    */
    private boolean 	slope1Set;
    /**
    * x-coordinate end of curve 1
    */
    private double 		slope2;
    /**
    * End point of curve 1 set
    */
    private boolean 	slope2Set;

    /**
     * The numeric fields keep their default 0.0 until set, so a getter returning 0.0 cannot tell
     * "unset" from "set to zero". Check the matching isXxxSet first.
     */
    public ManualBase()
    {
        startSet = false;
        endSet = false;
        slope1Set = false;
        slope2Set = false;
    }
	/**
	 * @return the start
	 */
	public double getStart() 
	{
		return start;
	}
	/**
	 * @param _start the start to set
	 */
	public void setStart(double _start) 
	{
		this.start = _start;
		// Any call, including setStart(0.0), marks start as set. No method turns a flag back to
		// false, so a ManualBase cannot be returned to the unset state.
		startSet = true;
	}
	/**
	 * @return the end
	 */
	public double getEnd() 
	{
		return end;
	}
	/**
	 * @param _end the end to set
	 */
	public void setEnd(double _end) 
	{
		this.end = _end;
		endSet = true;
	}
	/**
	 * @return the slope1
	 */
	public double getSlope1() 
	{
		return slope1;
	}
	/**
	 * @param _slope1 the slope1 to set
	 */
	public void setSlope1(double _slope1) 
	{
		this.slope1 = _slope1;
		slope1Set = true;
	}
	/**
	 * @return the slope2
	 */
	public double getSlope2() {
		return slope2;
	}
	/**
	 * @param _slope2 the slope2 to set
	 */
	public void setSlope2(double _slope2) {
		this.slope2 = _slope2;
		slope2Set = true;
	}
	/**
	 * @return the startSet
	 */
	public boolean isStartSet() {
		return startSet;
	}
	/**
	 * @return the endSet
	 */
	public boolean isEndSet() {
		return endSet;
	}
	/**
	 * @return the slope1Set
	 */
	public boolean isSlope1Set() {
		return slope1Set;
	}
	/**
	 * @return the slope2Set
	 */
	public boolean isSlope2Set() {
		return slope2Set;
	}
    

}
