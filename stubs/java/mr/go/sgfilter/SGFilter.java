/*
 * Stand-in for the Savitzky-Golay filter library mr.go.sgfilter, which no package registry serves:
 * a small real Savitzky-Golay smoothing filter. Written from the project's calls (SmoothAction) and
 * the mathematics.
 */
package mr.go.sgfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Savitzky-Golay smoothing: each value is replaced by the value at its own position of the
 * polynomial fitted by least squares to the window of nl values to its left, itself and nr values
 * to its right. The fit reduces to a fixed weighted sum (the coefficients) over the window.
 */
public class SGFilter {

	private final int nl;
	private final int nr;
	private final List<ContinuousPadder> preprocessors = new ArrayList<ContinuousPadder>();

	/**
	 * @param nl number of values left of the smoothed one in the window
	 * @param nr number of values right of the smoothed one in the window
	 */
	public SGFilter(int nl, int nr) {
		this.nl = nl;
		this.nr = nr;
	}

	/**
	 * Computes the weights of the window for a fit of the given degree. Weight k belongs to the
	 * value at offset k - nl from the smoothed one. A degree above nl + nr is fitted as nl + nr,
	 * whose polynomial already passes through every point of the window.
	 *
	 * @param nl number of values left of the smoothed one
	 * @param nr number of values right of the smoothed one
	 * @param degree degree of the fitted polynomial
	 * @return nl + nr + 1 weights
	 */
	public static double[] computeSGCoefficients(int nl, int nr, int degree) {
		int m = Math.min(degree, nl + nr);
		// Offsets are scaled to [-1, 1] so the normal equations stay well conditioned; the value
		// at offset 0 is the same for the scaled variable.
		double scale = Math.max(1, Math.max(nl, nr));
		// Normal matrix (A^T A)[i][j] = sum over the window of t^(i+j), with t the scaled offset.
		double[][] a = new double[m + 1][m + 2];
		for (int k = -nl; k <= nr; k++) {
			double t = k / scale;
			for (int i = 0; i <= m; i++) {
				for (int j = 0; j <= m; j++) {
					a[i][j] += Math.pow(t, i + j);
				}
			}
		}
		// Right-hand side e0: the fitted polynomial is evaluated at offset 0.
		a[0][m + 1] = 1;
		double[] b = solve(a);
		double[] coeffs = new double[nl + nr + 1];
		for (int k = -nl; k <= nr; k++) {
			double t = k / scale;
			double c = 0;
			for (int i = 0; i <= m; i++) {
				c += b[i] * Math.pow(t, i);
			}
			coeffs[k + nl] = c;
		}
		return coeffs;
	}

	/**
	 * Solves the augmented system by Gauss-Jordan elimination with partial pivoting.
	 */
	private static double[] solve(double[][] a) {
		int n = a.length;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int row = col + 1; row < n; row++) {
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
					pivot = row;
				}
			}
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			for (int row = 0; row < n; row++) {
				if (row != col) {
					double f = a[row][col] / a[col][col];
					for (int j = col; j <= n; j++) {
						a[row][j] -= f * a[col][j];
					}
				}
			}
		}
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = a[i][n] / a[i][i];
		}
		return x;
	}

	/**
	 * Adds a padder, run on the pads before smoothing in the order added.
	 *
	 * @param p the padder
	 */
	public void appendPreprocessor(ContinuousPadder p) {
		preprocessors.add(p);
	}

	/**
	 * Smooths the data with the given weights. The pads stand for the values before and after
	 * the data, so the windows of the first and last values reach into them; the preprocessors
	 * fill them first.
	 *
	 * @param data the values to smooth, not changed
	 * @param leftPad values before the data, at least nl of them
	 * @param rightPad values after the data, at least nr of them
	 * @param coeffs weights from computeSGCoefficients for this filter's nl and nr
	 * @return the smoothed values, as many as data holds
	 */
	public double[] smooth(double[] data, double[] leftPad, double[] rightPad, double[] coeffs) {
		for (ContinuousPadder p : preprocessors) {
			p.apply(data, leftPad, rightPad);
		}
		double[] result = new double[data.length];
		for (int i = 0; i < data.length; i++) {
			double sum = 0;
			for (int k = -nl; k <= nr; k++) {
				int j = i + k;
				double v;
				if (j < 0) {
					v = leftPad[leftPad.length + j];
				} else if (j >= data.length) {
					v = rightPad[j - data.length];
				} else {
					v = data[j];
				}
				sum += coeffs[k + nl] * v;
			}
			result[i] = sum;
		}
		return result;
	}
}
