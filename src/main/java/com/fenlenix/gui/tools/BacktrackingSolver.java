package com.fenlenix.gui.tools;

import java.util.Vector;

/**
 * Fits the Butler-Volmer current of a corrosion curve, I(E) = a * (10^((d - E) / b) - 10^((d - E) / c)),
 * to measured (E, I) points by least squares. a is the corrosion current, b the anodic Tafel slope
 * with its sign changed (negative), c the cathodic Tafel slope and d the corrosion potential, which
 * stays as given. Starting at the given values, each iteration takes a Gauss-Newton step on the
 * logarithms of |a|, |b| and |c|, so no parameter changes its sign, and backtracks, halving the
 * step, until the squared error falls. It stops when no step lowers the error.
 */
public class BacktrackingSolver {

	/** Bound on the iterations. */
	private static final int MAX_ITERATIONS = 200;

	/** Number of halvings tried before a step is given up. */
	private static final int MAX_BACKTRACKS = 30;

	private Vector<Double> dataX;
	private Vector<Double> dataY;
	private double d;
	private double[] valores_solucion;

	/**
	 * Sets the measured points.
	 * 
	 * @param x
	 *            potentials
	 * @param y
	 *            currents, one for each potential
	 */
	public void set_data(Vector<Double> x, Vector<Double> y) {
		this.dataX = x;
		this.dataY = y;
	}

	/**
	 * Sets the starting values of the fit.
	 * 
	 * @param a
	 *            corrosion current
	 * @param b
	 *            anodic Tafel slope, negated
	 * @param c
	 *            cathodic Tafel slope
	 * @param d
	 *            corrosion potential, kept during the fit
	 */
	public void set_parameters(double a, double b, double c, double d) {
		this.valores_solucion = new double[] { a, b, c };
		this.d = d;
	}

	/**
	 * Runs the fit from the values given to {@link #set_parameters(double, double, double, double)}.
	 */
	public void do_backtracking() {
		double error = squaredError(valores_solucion);
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			double[] p = valores_solucion;
			// Normal equations of the model linearised in ln|a|, ln|b| and ln|c|.
			double[][] jtj = new double[3][3];
			double[] jtr = new double[3];
			for (int i = 0; i < dataX.size(); i++) {
				double u = d - dataX.get(i);
				double e1 = Math.pow(10, u / p[1]);
				double e2 = Math.pow(10, u / p[2]);
				double[] g = { p[0] * (e1 - e2), -p[0] * e1 * Math.log(10) * u / p[1], p[0] * e2 * Math.log(10) * u / p[2] };
				double r = dataY.get(i) - p[0] * (e1 - e2);
				for (int j = 0; j < 3; j++) {
					for (int k = 0; k < 3; k++) {
						jtj[j][k] += g[j] * g[k];
					}
					jtr[j] += g[j] * r;
				}
			}
			double[] step = new double[3];
			LinearSystem.Solucion(jtj, step, jtr);

			double t = 1.0;
			double[] trial = null;
			double trialError = Double.NaN;
			for (int k = 0; k < MAX_BACKTRACKS; k++, t /= 2) {
				trial = new double[] { p[0] * Math.exp(t * step[0]), p[1] * Math.exp(t * step[1]), p[2] * Math.exp(t * step[2]) };
				trialError = squaredError(trial);
				if (trialError < error) {
					break;
				}
			}
			if (!(trialError < error)) {
				return;
			}
			error = trialError;
			valores_solucion = trial;
		}
	}

	/**
	 * @return a, b and c, fitted once {@link #do_backtracking()} has run
	 */
	public double[] get_valores_solucion() {
		return valores_solucion;
	}

	/**
	 * Current of the model at a potential.
	 * 
	 * @param x
	 *            potential
	 * @param a
	 *            corrosion current
	 * @param b
	 *            anodic Tafel slope, negated
	 * @param c
	 *            cathodic Tafel slope
	 * @return the current at x
	 */
	public double fx(double x, double a, double b, double c) {
		return a * (Math.pow(10, (d - x) / b) - Math.pow(10, (d - x) / c));
	}

	private double squaredError(double[] p) {
		double sum = 0.0;
		for (int i = 0; i < dataX.size(); i++) {
			double residual = fx(dataX.get(i), p[0], p[1], p[2]) - dataY.get(i);
			sum += residual * residual;
		}
		return sum;
	}
}
