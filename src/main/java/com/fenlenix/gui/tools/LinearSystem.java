package com.fenlenix.gui.tools;

/**
 * Solves a square linear system M * a = b by Gaussian elimination with partial pivoting.
 */
public class LinearSystem {

	/**
	 * Solves M * a = b and writes the solution into a. M and b are left unchanged. Example: M =
	 * [[2,1],[1,1]] and b = [4,3] give a = [1,2]. A singular M gives non-finite values.
	 * 
	 * @param M
	 *            square matrix of the coefficients
	 * @param a
	 *            array receiving the unknowns, as long as b
	 * @param b
	 *            right-hand side
	 */
	public static void Solucion(double[][] M, double[] a, double[] b) {
		int n = b.length;
		double[][] m = new double[n][];
		double[] y = b.clone();
		for (int i = 0; i < n; i++) {
			m[i] = M[i].clone();
		}

		for (int k = 0; k < n; k++) {
			// The row with the largest pivot keeps the rounding errors small.
			int pivot = k;
			for (int i = k + 1; i < n; i++) {
				if (Math.abs(m[i][k]) > Math.abs(m[pivot][k])) {
					pivot = i;
				}
			}
			double[] row = m[k];
			m[k] = m[pivot];
			m[pivot] = row;
			double value = y[k];
			y[k] = y[pivot];
			y[pivot] = value;

			for (int i = k + 1; i < n; i++) {
				double factor = m[i][k] / m[k][k];
				for (int j = k; j < n; j++) {
					m[i][j] -= factor * m[k][j];
				}
				y[i] -= factor * y[k];
			}
		}

		for (int i = n - 1; i >= 0; i--) {
			double sum = y[i];
			for (int j = i + 1; j < n; j++) {
				sum -= m[i][j] * a[j];
			}
			a[i] = sum / m[i][i];
		}
	}
}
