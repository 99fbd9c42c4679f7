package welletec.jni.va.evaluation;

/**
 * A point of a base line function, as the native evaluation library builds it: x is the voltage,
 * y the current at that voltage.
 * 
 * @brief Point of a base line
 */
public class Point
{
	/**
	 * x-coordinate (voltage)
	 */
	private double x;
	/**
	 * y-coordinate (current)
	 */
	private double y;

	/**
	 * @brief constructor
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 */
	public Point(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * @return the x
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * @return the y
	 */
	public double getY()
	{
		return y;
	}
}
