package welletec.jni.va.evaluation;

import java.util.ArrayList;

/**
* This class represents a base line. It can hold a function of base line points.
* 
* @brief Baseline
*/
public class BaseLine 
{
    /**
    * Start x-coordinate of base line
    */
    private double 		startX;
    /**
    * End x-coordinate of base line
    */
    private double 		endX;
    /**
    * List of base line points that can represent a non straight line
    */
    private ArrayList<Point> function = new ArrayList<Point>();
    
	/**
     * @return the startX
     */
    public double getStartX() {
		return startX;
	}
	/**
	 * @param startX the startX to set
	 */
	public void setStartX(double startX) {
		this.startX = startX;
	}
	/**
	 * @return the endX
	 */
	public double getEndX() {
		return endX;
	}
	/**
	 * @param endX the endX to set
	 */
	public void setEndX(double endX) {
		this.endX = endX;
	}
	/**
	 * Stores the reference as given, with no null or ordering check. Points keep their insertion
	 * order.
	 */
	public void addFunctionPoint(Point p)
    {
        function.add(p);
    }
    /**
     * Builds a new array on every call, so callers may reorder it freely. Its elements are the
     * same Point objects held here, not copies.
     */
    public Point[] getFunction()
    {
    	Point[] array = new Point[function.size()];
    	for(int i = 0; i < function.size(); i++)
    	{
    		array[i] = function.get(i);
    	}
        return array;
    }
}
