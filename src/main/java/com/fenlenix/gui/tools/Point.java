package com.fenlenix.gui.tools;

/**
 * A point picked on a chart: its X and Y values and its position, the index of the point in the
 * curve series it was snapped to (or the click number while it is still a raw click).
 */
public class Point {

	private double x;
	private double y;
	private double position;

	/**
	 * Creates a point.
	 * 
	 * @param x
	 *            X value
	 * @param y
	 *            Y value
	 * @param position
	 *            index of the point in its series, or the click number
	 */
	public Point(double x, double y, double position) {
		this.x = x;
		this.y = y;
		this.position = position;
	}

	/**
	 * @return the X value
	 */
	public double getX() {
		return x;
	}

	/**
	 * @param x
	 *            the X value to set
	 */
	public void setX(double x) {
		this.x = x;
	}

	/**
	 * @return the Y value
	 */
	public double getY() {
		return y;
	}

	/**
	 * @param y
	 *            the Y value to set
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * @return the index of the point in its series
	 */
	public double getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the index of the point in its series
	 */
	public void setPosition(double position) {
		this.position = position;
	}

	/**
	 * Two points are equal when they have the same coordinates and position, so two clicks
	 * snapped to the same curve point are the same point.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point)) {
			return false;
		}
		Point other = (Point) obj;
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(position, other.position) == 0;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(position);
	}
}
