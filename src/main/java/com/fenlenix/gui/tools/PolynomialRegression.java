package com.fenlenix.gui.tools;

import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * Least-squares polynomial fit with coefficients in ascending powers: a[j] multiplies x^j.
 */
public class PolynomialRegression {

	/**
	 * Method that based on a series of points will create a least squares
	 * polynomial line. This line can be created from 1st degree (lines) to xth
	 * degree. In order to calculate the polynomial regression it is needed a
	 * series of selected points that will be passed through parameter and then
	 * it will calculate with LinearSystem all the coefficients of the polynomial
	 * line with this points. With these coefficients and the grade it is
	 * possible to create the new series.
	 * @param xySerie 
	 * @param selectedPoints
	 * @param grade
	 * @return
	 */
	public static XYSeries makeRegression(XYSeries xySerie, List<Point> selectedPoints, int grade) {

		double[][] vectorPoints = createVectorPoints(selectedPoints);
		double[] x = vectorPoints[0];
		double[] y = vectorPoints[1];

		double[] a = Regresion(x, y, grade);

		// The fit uses only the selected points but is evaluated at every x of the full series.
		return calculateResult("Regression of " + xySerie.getKey(), xySerie, a);

	}

	/**
	 * Method that based on the coefficients that are contained in the vector a
	 * will calculate the values Y of the new series, creating the new series
	 * and returning it.
	 * 
	 * @param xySeries
	 * @return
	 */

	private static XYSeries calculateResult(String name, XYSeries xySeries, double[] a) {

		// Auto-sort is off, so the result keeps the item order of the input series.
		XYSeries xySerieResult = new XYSeries(name, false);

		int n = xySeries.getItemCount();
		int m = a.length;

		for (int i = 0; i < n; i++) {
			double yResult = 0;
			for (int j = 0; j < m; j++) {
				yResult = yResult + a[j] * eleva(xySeries.getDataItem(i).getXValue(), j);
			}
			xySerieResult.add(xySeries.getDataItem(i).getXValue(), yResult);
		}
		return xySerieResult;
	}

	/**
	 * Method that given a list of Points will construct a vector "vectorPoints"
	 * [2] [n]. The position 0 of vectorPoints will be the vector that contains
	 * the values of X. The position 1 of vectorPoints will be the vector that
	 * contains the values of Y.
	 * 
	 * @param selectedPoints
	 * @return
	 */
	private static double[][] createVectorPoints(List<Point> selectedPoints) {

		double[] x = new double[selectedPoints.size()];
		double[] y = new double[selectedPoints.size()];

		double[][] result = { x, y };

		for (int i = 0; i < selectedPoints.size(); i++) {

			Point item = selectedPoints.get(i);

			x[i] = item.getX();
			y[i] = item.getY();
		}

		return result;
	}

	public static double[] Regresion(double[] x, double[] y, int orden) {
		int n = orden + 1;
		// n será el número de incógnitas
		double[] a = new double[n];
		// Este vector será la solución:
		double[][] MM = new double[n][n];
		double[] My = new double[n];

		// Normal equations: MM[i][j] is the sum of x^(i+j) and My[i] the sum of x^i*y. MM is
		// symmetric, so only the lower half is computed and then mirrored. For grade 1 and points
		// (0,1),(1,3), MM is [[2,1],[1,1]] and My is [4,3], which gives a = [1,2], i.e. y = 1 +
		// 2x.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j <= i; j++) {
				MM[i][j] = sumas(x, i + j);
				MM[j][i] = MM[i][j];
			}
			My[i] = sumas(x, y, i);
		}
		LinearSystem.Solucion(MM, a, My);

		return a;
	}

	private static double sumas(double[] x, int exp) {
		double suma = 0;
		int n = x.length;

		for (int k = 0; k < n; k++) {
			suma = suma + eleva(x[k], exp);
		}
		return suma;
	}

	/**
	 * Integer power by repeated multiplication. An exponent of 0 or below gives 1, so 0^0 is 1
	 * here.
	 */
	private static double eleva(double x, int exp) {
		double resul = 1;
		for (int i = 1; i <= exp; i++) {
			resul *= x;
		}
		return resul;
	}

	private static double sumas(double[] x, double[] y, int exp) {
		double suma = 0;
		int n = x.length;

		for (int k = 0; k < n; k++) {
			suma = suma + eleva(x[k], exp) * y[k];
		}
		return suma;
	}
}
