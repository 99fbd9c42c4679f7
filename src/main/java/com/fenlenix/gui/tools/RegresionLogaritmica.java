package com.fenlenix.gui.tools;

public class RegresionLogaritmica {

	/**
	 * Method that given the series X,Y calculates the regression a * ln(x) +
	 * b using U = ln(x)
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static double[] calculaCoeficientes(double[] x, double[] y) {
		// Fits y = a*ln(x) + b as a straight line in u = ln(x). Every x must be above zero,
		// because ln of zero or a negative value is not finite.
		double [] coeficientes = new double[2];

		// calculates the summation of the neperian logarithm of the X data
		// multiplied by the frequency.
		double sumNeperianoXY = calculaSumatorioNeperianoXPorY(x, y);

		// calculate the average of frequencies Y.
		double mediaY = calcularMedia(y);

		// calculate the summation of the neperian logarithm of the X data
		double sumNeperianosX = calcularSumatorioNeperianoElevadoA(x, 1);
		double sumNeperianosXalCuadrado = calcularSumatorioNeperianoElevadoA(x, 2);

		// calculate the average of the neperian logarithm of the X data
		double mediaNeperianosX = calcularMediaNeperianos(x);

		// calculate the coefficients
		double a = (sumNeperianoXY - mediaY * sumNeperianosX) / (sumNeperianosXalCuadrado - mediaNeperianosX* sumNeperianosX);
		double b = mediaY - a * mediaNeperianosX;

		// The result is always {a, b}, in that order.
		coeficientes[0] = a;
		coeficientes[1] = b;
		
		return coeficientes;

	}

	/**
	 * Method that given a series returns the mean of its neperian logarithms
	 * 
	 * @param x
	 * @return
	 */
	private static double calcularMediaNeperianos(double[] x) {

		double resultado = 0.0;

		for (int i = 0; i < x.length; i++) {

			resultado += Math.log(x[i]);

		}
		return resultado / x.length;
	}

	/**
	 * Method that given a series X and a degree returns the summation of
	 * the neperian logarithm of X raised to pow
	 * 
	 * ln(x)^pow
	 * 
	 * @param x
	 * @param pow
	 * @return
	 */
	private static double calcularSumatorioNeperianoElevadoA(double[] x,
			int pow) {

		double resultado = 0.0;

		for (int i = 0; i < x.length; i++) {
			resultado += Math.pow(Math.log(x[i]), pow);
		}

		return resultado;
	}

	/**
	 * Method that given an Y series returns the mean
	 * 
	 * @param y
	 * @return
	 */
	private static double calcularMedia(double[] y) {

		double resultado = 0.0;

		for (double valor : y) {
			resultado += valor;
		}
		return resultado / y.length;
	}

	/**
	 * Method that returns the summation neperian logarithm of X multiplied Y
	 * 
	 * sumatorio ( neperianoX[i] * Y[i] )
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private static double calculaSumatorioNeperianoXPorY(double[] x, double[] y) {

		double resultado = 0.0;

		for (int i = 0; i < x.length; i++) {
			resultado += Math.log(x[i]) * y[i];

		}

		return resultado;
	}

}
