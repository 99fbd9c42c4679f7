package com.fenlenix.gui.tools;

/**
 * Least-squares straight line y = pendiente * x + constante through the first numPuntos points
 * of pointX and pointY. With two points it is the line through both; with two equal X values the
 * slope is not finite (NaN), which callers check.
 */
public class LinearRegression {

	private int numPuntos;
	private double[] pointX;
	private double[] pointY;
	private double pendiente;
	private double constante;

	/**
	 * @param numPuntos
	 *            number of points to fit, taken from the start of the arrays
	 */
	public void setNumPuntos(int numPuntos) {
		this.numPuntos = numPuntos;
	}

	/**
	 * @param pointX
	 *            X values of the points
	 */
	public void setPointX(double[] pointX) {
		this.pointX = pointX;
	}

	/**
	 * @param pointY
	 *            Y values of the points
	 */
	public void setPointY(double[] pointY) {
		this.pointY = pointY;
	}

	/**
	 * Fits the line. Example: (0, 1) and (2, 5) give pendiente 2 and constante 1.
	 */
	public void calculate() {
		double meanX = 0.0;
		double meanY = 0.0;
		for (int i = 0; i < numPuntos; i++) {
			meanX += pointX[i];
			meanY += pointY[i];
		}
		meanX /= numPuntos;
		meanY /= numPuntos;
		double sumXY = 0.0;
		double sumXX = 0.0;
		for (int i = 0; i < numPuntos; i++) {
			sumXY += (pointX[i] - meanX) * (pointY[i] - meanY);
			sumXX += (pointX[i] - meanX) * (pointX[i] - meanX);
		}
		pendiente = sumXY / sumXX;
		constante = meanY - pendiente * meanX;
	}

	/**
	 * @return the slope found by {@link #calculate()}
	 */
	public double getPendiente() {
		return pendiente;
	}

	/**
	 * @return the intercept found by {@link #calculate()}
	 */
	public double getConstante() {
		return constante;
	}
}
