/*
 * Computes peak measurements for a curve selected on a chart: height, width, position, area, peak
 * area and charge. It also offers series helpers for splitting, forward differences, smoothing,
 * extremum search and baseline-point search. The measurement constructor treats the measurement's
 * first series as a straight baseline through its first and last points and stores its slope and
 * intercept. It also copies the curve section between the baseline's X extremes. The second series
 * is the height line: its vertical span gives the height and its second point's X gives the
 * position. calculateMeasurement runs the steps and writes each result back into the measurement;
 * width reads the stored height, so height has to be computed first.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.IMeasurement;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphFImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jfree.data.xy.XYSeries;

public class MathCalculation {

	/**
	 * Supplies the baseline (series 0) and height line (series 1), and receives every result
	 * through addValue.
	 */
	private IMeasurement measurement;
	private XYSeries curve;
	/**
	 * Copy of curve between the baseline's end indices, both included; area, peak area and charge
	 * are summed over it.
	 */
	private XYSeries curveSelection;
	/**
	 * Technique interval read from the curve service; charge multiplies its point sum by this
	 * instead of by X spacing.
	 */
	private double intervalo;
	/**
	 * Locale.ROOT keeps '.' as the separator, so the format-then-parseDouble rounding works under
	 * any default locale, e.g. 1.23456 becomes "1.235" and then 1.235.
	 */
	private DecimalFormat df;
	/**
	 * Replaced by TypeGraphFImpl for peak graphs of type C, but obtainXAxisUnits and
	 * obtainYAxisUnits reload it from the curve service each time they run.
	 */
	private ITypeGraph tipoGrafico;

	private double width;
	private double height;
	private double position;
	private double charge;

	private String widthUnits;
	private String heightUnits;
	private String positionUnits;
	private String chargeUnits;

	/**
	 * True only when X is potential in V or time in s and Y is current in uA.
	 */
	private boolean posibleCalcularCharge;

	/**
	 * Slope and intercept of the baseline, read by valorBaseline.
	 */
	private double m;
	private double c;
	private double area;
	private double peakArea;
	private long curveID;

	public MathCalculation(XYSeries c, IMeasurement m) throws NumberFormatException, BusinessException,
			CloneNotSupportedException {

		this.measurement = m;
		// Parsing the string id throws NumberFormatException if it is not numeric; it must be set
		// before obtainXAxisUnits and the service lookups below run.
		this.curveID = Long.valueOf(this.measurement.getCurveBeanID());
		this.curve = c;

		XYSeries lineasDeMedida = measurement.getXYSeries().get(0);

		// indexOf finds the curve point whose X equals the baseline's X extreme and returns -1 if
		// there is none. The swap makes indice1 <= indice2 for curves whose X decreases.
		int indice1 = this.curve.indexOf(lineasDeMedida.getMinX());
		int indice2 = this.curve.indexOf(lineasDeMedida.getMaxX());
		if (indice1 > indice2) {
			indice1 = indice2;
			indice2 = this.curve.indexOf(lineasDeMedida.getMinX());
		}
		// Endpoints are taken by item position, not by min or max X, so the line runs from the
		// first drawn point to the last.
		double yb = lineasDeMedida.getY(lineasDeMedida.getItemCount() - 1).doubleValue();
		double ya = lineasDeMedida.getY(0).doubleValue();
		double xb = lineasDeMedida.getX(lineasDeMedida.getItemCount() - 1).doubleValue();
		double xa = lineasDeMedida.getX(0).doubleValue();

		// VARIABLE INICIALIZATE
		this.width = 0.0;
		this.height = 0.0;
		this.position = 0.0;
		this.positionUnits = obtainXAxisUnits();
		this.charge = 0.0;
		this.area = 0.0;
		this.peakArea = 0.0;
		this.posibleCalcularCharge = false;
		this.tipoGrafico = new ServicesFactoryImpl().getCurvesServices().getCurve(this.curveID).getTechnic()
				.getTypeGraph();

		// A type C graph shown as a peak graph is measured as type F, which changes the labels
		// seen by the checks and unit choices below.
		if (this.tipoGrafico.getTypeGraph().equals(TypeGraphEnum.C)
				&& MainFrame.getInstance().getGraphicChartPanelOfCurve(this.curveID).isPeakGraph()) {
			this.tipoGrafico = new TypeGraphFImpl();
		}

		if ((this.tipoGrafico.getXLabel().equals(Labels.POTENTIALv.getLongName()) && this.tipoGrafico
				.getYLabel().equals(Labels.CURRENTuA.getLongName()))
				|| (this.tipoGrafico.getXLabel().equals(Labels.TIMEs.getLongName()) && this.tipoGrafico.getYLabel()
						.equals(Labels.CURRENTuA.getLongName()))) {
			this.posibleCalcularCharge = true;
		}

		// Example: (0,1) to (2,5) gives m = 2 and c = 1. Equal X values make this a double
		// division by zero, giving infinity or NaN rather than an exception.
		this.m = (yb - ya) / (xb - xa);
		this.c = ya - (xa * this.m);

		// These checks come after the field setup, so a missing point still reaches the service
		// calls above before failing.
		if (indice1 == -1)
			throw new BusinessException("MathCalculation: error getting index1 (return: -1)");
		if (indice2 == -1)
			throw new BusinessException("MathCalculation: error getting index2 (return: -1)");

		// createCopy includes both indices, so the selection keeps the two baseline end points.
		this.curveSelection = curve.createCopy(indice1, indice2);

		this.intervalo = new ServicesFactoryImpl().getCurvesServices()
				.getCurve(Long.parseLong(this.measurement.getCurveBeanID())).getTechnic().getInterval();

		this.df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));

	}

	/**
	 * Sets no measurement, graph type or baseline, so only the helpers that take their series as
	 * arguments, or use only curve, work with this instance.
	 */
	public MathCalculation(XYSeries c) throws BusinessException {
		this.curve = c;

		this.df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));

		this.width = 0.0;
		this.height = 0.0;
		this.position = 0;
		this.charge = 0.0;
		this.area = 0.0;
		this.peakArea = 0.0;

		this.widthUnits = "";
		this.heightUnits = "";
		this.positionUnits = "";
		this.chargeUnits = "";

		this.m = 0.0;
		this.c = 0.0;
	}

	/**
	 * Returns the text between the first '(' and first ')' of the X label, e.g. "X (u)" gives "u".
	 * A label without parentheses makes substring throw, which the catch does not cover.
	 */
	private String obtainXAxisUnits() {
		String ret = "";
		try {
			this.tipoGrafico = new ServicesFactoryImpl().getCurvesServices().getCurve(this.curveID).getTechnic()
					.getTypeGraph();
			ret = this.tipoGrafico.getXLabel().substring(this.tipoGrafico.getXLabel().indexOf('(') + 1,
					this.tipoGrafico.getXLabel().indexOf(')'));

		} catch (NumberFormatException | BusinessException e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * Same as obtainXAxisUnits but for the Y label; it also reloads tipoGrafico.
	 */
	private String obtainYAxisUnits() {
		String ret = "";
		try {
			this.tipoGrafico = new ServicesFactoryImpl().getCurvesServices().getCurve(this.curveID).getTechnic()
					.getTypeGraph();
			ret = this.tipoGrafico.getYLabel().substring(this.tipoGrafico.getYLabel().indexOf('(') + 1,
					this.tipoGrafico.getYLabel().indexOf(')'));

		} catch (NumberFormatException | BusinessException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Position is the X of the height line's second point, rounded to three decimals.
	 */
	public double calculaPosicion() {
		return (this.position = Double.parseDouble(this.df.format(measurement.getXYSeries().get(1)
				.getDataItem(1).getXValue())));
	}

	public double getPositionValue() {
		return this.position;
	}

	public String getPositionUnits() {
		return positionUnits;
	}

	/**
	 * The two indices may come in either order; they are sorted so the piece taken from curve runs
	 * from the lower to the higher index.
	 */
	public double calculaWidth(int inA, int inB) throws NumberFormatException {
		List<XYSeries> listaXYSeries = this.measurement.getXYSeries();
		XYSeries baseLine = listaXYSeries.get(0);

		XYSeries heightLine = listaXYSeries.get(1);

		int indexA, indexB;

		if (inA > inB) {
			indexA = inB;
			indexB = inA;
		} else {
			indexA = inA;
			indexB = inB;
		}

		XYSeries trozoCurva = this.splitCurva(indexA, indexB, this.curve);
		int indicePico = 0;
		// indicePico indexes trozoCurva, and the same index is then used in baseLine and paralela,
		// so those series must line up point for point with the piece.
		indicePico = trozoCurva.indexOf(heightLine.getX(0));

		if (indicePico == -1)
			throw new NumberFormatException("Peak index can't be precised");

		// Reads the stored height, so calculaHeight must run first; otherwise half height is 0 and
		// the parallel coincides with the baseline.
		double halfHeight = height / 2;

		boolean esMaximo = false;
		// The curve above the baseline at the peak means a maximum; otherwise it is a trough and
		// the search directions flip.
		if (baseLine.getY(indicePico).doubleValue() < trozoCurva.getY(indicePico).doubleValue())
			esMaximo = true;

		// Baseline shifted toward the peak by half the height, so its crossings with the curve
		// mark the half-height width.
		XYSeries paralela = new XYSeries("Paralela");

		if (esMaximo) {
			for (int i = 0; i < baseLine.getItemCount(); i++) {
				paralela.add(baseLine.getX(i).doubleValue(), baseLine.getY(i).doubleValue() + Math.abs(halfHeight));
			}
		} else { // Caso hueco:
			for (int i = 0; i < baseLine.getItemCount(); i++) {
				paralela.add(baseLine.getX(i).doubleValue(), baseLine.getY(i).doubleValue() - Math.abs(halfHeight));
			}
		}

		// If no crossing is found on a side, that side's width end stays at the parallel's end
		// point.
		double widthA = paralela.getX(0).doubleValue();
		double widthB = paralela.getX(paralela.getItemCount() - 1).doubleValue();

		// Calcula el pseudo ancho buscando la interseccion de la paralela con
		// la curva:
		for (int i = indicePico - 1; i >= 0; i--) {
			if (esMaximo) {
				if (trozoCurva.getY(i).doubleValue() < paralela.getY(i).doubleValue()) {
					widthA = paralela.getX(i).doubleValue();
					break;
				}
			} else {
				if (trozoCurva.getY(i).doubleValue() > paralela.getY(i).doubleValue()) {
					widthA = paralela.getX(i).doubleValue();
					break;
				}
			}
		}

		// Walks right the same way, bounded by the parallel's length rather than the piece's.
		for (int i = indicePico + 1; i < paralela.getItemCount(); i++) {
			if (esMaximo) {
				if (trozoCurva.getY(i).doubleValue() < paralela.getY(i).doubleValue()) {
					widthB = paralela.getX(i).doubleValue();
					break;
				}
			} else {
				if (trozoCurva.getY(i).doubleValue() > paralela.getY(i).doubleValue()) {
					widthB = paralela.getX(i).doubleValue();
					break;
				}
			}
		}

		this.width = Double.parseDouble(this.df.format(Math.abs(widthB - widthA)));
		return this.width;
	}

	/**
	 * Current on X with width under 1 is shown x1000 in nA, e.g. 0.0042 becomes 4.2; other cases
	 * keep the value, and units are set as a side effect.
	 */
	public double getWidthValue() {
		double valorNumerico = this.width;
		double retorno = 0.0;
		if (this.width < 1 && this.tipoGrafico.getXLabel().equals(Labels.CURRENTuA.getLongName())) {
			valorNumerico *= 1000f;
			this.fijarUnidadesEjeX(true);
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		} else {
			this.fijarUnidadesEjeX(false);
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		}
		return retorno;
	}

	/**
	 * After the measurement constructor widthUnits is null until getWidthValue sets it, so this
	 * fallback picks units with the scaled flag.
	 */
	public String getWidthUnits() {
		if (this.widthUnits == null) {
			this.fijarUnidadesEjeX(true);
		}
		return this.widthUnits;
	}

	/**
	 * Signed: last Y minus first Y of the height line, so a trough drawn top to bottom gives a
	 * negative height.
	 */
	public double calculaHeight() {
		List<XYSeries> listaXYSeries = this.measurement.getXYSeries();

		XYSeries heightLine = listaXYSeries.get(1);

		this.height = heightLine.getY(heightLine.getItemCount() - 1).doubleValue()
				- heightLine.getY(0).doubleValue();
		this.height = Double.parseDouble(this.df.format(this.height));
		return this.height;
	}

	/**
	 * Magnitudes under 1 are scaled x1000 with the smaller unit, e.g. -0.25 becomes -250;
	 * fijarUnidadesEjeY sets heightUnits for getHeightUnits.
	 */
	public double getHeightValue() {
		double valorNumerico = this.height;
		double retorno = 0.0;

		if (Math.abs(this.height) < 1) {
			valorNumerico *= 1000f;
			this.fijarUnidadesEjeY(true);
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		} else {
			this.fijarUnidadesEjeY(false);
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		}
		return retorno;
	}

	public String getHeightUnits() {
		return this.heightUnits;
	}

	/**
	 * Peak area subtracts the baseline; calculaArea below integrates raw Y against zero.
	 */
	public double calculaPeakArea() throws NumberFormatException, BusinessException {
		return this.peakArea = Double.parseDouble(this.df.format(Math.abs(this.calcularArea(this.curveSelection, true))));
	}

	public double calculaArea() throws NumberFormatException, BusinessException {
		return this.area = Double.parseDouble(this.df.format(Math.abs(this.calcularArea(this.curveSelection, false))));
	}

	/**
	 * Returns 0 without touching the charge field when the axes do not allow charge.
	 */
	public double calculaCarga() throws NumberFormatException, BusinessException {
		if (this.posibleCalcularCharge == false)
			return 0.0;

		double sumatorio = 0;

		for (int i = 0; i < this.curveSelection.getItemCount() - 1; i++) {

			double xActual = this.curveSelection.getX(i).doubleValue();
			double xProxima = this.curveSelection.getX(i + 1).doubleValue();
			double valorActual = this.curveSelection.getY(i).doubleValue()
					- this.valorBaseline(xActual);
			double valorProximo = this.curveSelection.getY(i + 1).doubleValue()
					- this.valorBaseline(xProxima);

			double minimo = Math.min(valorActual, valorProximo);
			// min plus half the difference is the mean of the two values, e.g. 2 and 4 give 2 + 1
			// = 3.
			double media = Math.abs(valorActual - valorProximo);

			media /= 2;

			sumatorio += minimo + media;

		}

		// The field keeps the unrounded charge; only the returned value is rounded.
		this.charge = Math.abs(sumatorio * this.intervalo);
		return Double.parseDouble(this.df.format(this.charge));
	}

	public double getPeakAreaValue() {
		return this.peakArea;
	}

	public double getAreaValue() {
		return this.area;
	}

	/**
	 * charge is never negative here because calculaCarga stores an absolute value; under 1 uC it
	 * is shown x1000 in nC, e.g. 0.5 becomes 500.
	 */
	public double getChargeValue() {
		double valorNumerico = this.charge;
		double retorno = 0.0;
		if (this.charge < 1) {
			valorNumerico *= 1000f;
			this.chargeUnits = "nC";
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		} else {
			this.chargeUnits = "uC";
			retorno = Double.parseDouble(this.df.format(valorNumerico));
		}
		return retorno;
	}

	public String getChargeUnits() {
		return this.chargeUnits;
	}

	/**
	 * Combines the axis units as Y*X; each call reloads tipoGrafico from the service.
	 */
	public String getPeakAreaUnits() {
		return this.obtainYAxisUnits() + "*" + this.obtainXAxisUnits();
	}

	public String getAreaUnits() {
		return this.obtainYAxisUnits() + "*" + this.obtainXAxisUnits();

	}

	/**
	 * Devuelve el tramo de la curva entre dos indices, ambos incluidos.
	 * 
	 * @param c
	 *            Curva donde se quiere realizar el split
	 * @param indiceInicial
	 *            indice inicial
	 * @param indiceFinal
	 *            indice final
	 * @return retorna de la curva desde el indiceInicial hasta el indiceFinal.
	 */
	public XYSeries splitCurva(int indiceInicial, int indiceFinal, XYSeries c) {

		// Indices outside c make getX or getY throw.
		XYSeries split = new XYSeries("Splitted curve");

		for (int i = indiceInicial; i <= indiceFinal; i++) {
			split.add(c.getX(i), c.getY(i));
		}

		return split;
	}

	/**
	 * Forward difference of Y only, not divided by the X step; the last point gets 0 so the output
	 * has as many points as the input.
	 */
	public XYSeries derivar(XYSeries serie) {

		XYSeries derivada = new XYSeries("Derivative " + GeneratorIdCurve.getNewId(), false);

		for (int i = 0; i < serie.getItemCount() - 1; i++) {
			derivada.add(serie.getX(i), serie.getY(i + 1).doubleValue() - serie.getY(i).doubleValue());
		}

		derivada.add(serie.getX(serie.getItemCount() - 1), Double.valueOf(0));

		return derivada;
	}

	/**
	 * Este metodo es usado pra calcular el area de una curva respecto una
	 * baseline
	 * 
	 * @param curva
	 * @param withLineBase
	 * @return Area de la curva
	 * @throws NumberFormatException
	 * @throws BusinessException
	 */
	private double calcularArea(XYSeries curva, boolean withLineBase) throws NumberFormatException,
			BusinessException {

		// Trapezoid rule: each step adds the mean of the two heights times the X gap. Example:
		// heights 2 and 4 over a gap of 0.5 add 1.5. The absolute gap keeps decreasing-X sweeps
		// positive.
		double sumatorio = 0.0;

		for (int i = 0; i < curva.getItemCount() - 1; i++) {

			// Valor de los puntos:
			double xActual = curva.getX(i).doubleValue();
			double xProxima = curva.getX(i + 1).doubleValue();
			double valorActual = curva.getY(i).doubleValue()
					- (withLineBase ? this.valorBaseline(xActual) : 0);
			double valorProximo = curva.getY(i + 1).doubleValue()
					- (withLineBase ? this.valorBaseline(xProxima) : 0);

			double minimo = Math.min(valorActual, valorProximo);
			double media = Math.abs(valorActual - valorProximo);

			media /= 2;

			// Se multiplica por el ancho del tramo en X
			sumatorio += (minimo + media) * Math.abs(xProxima - xActual);
		}

		return sumatorio;
	}

	/**
	 * Proporciona el valor en una linea de base para la coordenada X dada. La
	 * precondicion es que la recta este definida y que la coordenada sea valida
	 * 
	 * @param x
	 *            Coordenada
	 * @return El valor de la recta en x.
	 */
	public double valorBaseline(double x) {
		// Straight line y = m*x + c fitted in the measurement constructor; with the second
		// constructor it is always 0.
		return (this.m * x) + this.c;
	}

	// Devuelve el indice de los maximos:
	public List<Integer> findMaxima(List<Double> c, boolean right_dir) {
		// A maximum must rise strictly from the left but may equal its right neighbour, so the
		// first point of a plateau counts; the two end points never do.
		List<Integer> retorno = new ArrayList<Integer>();

		for (int i = 1; i < c.size() - 1; i++) {
			if (c.get(i) > c.get(i - 1) && (c.get(i) >= c.get(i + 1))) {
				retorno.add(i);
			}
		}

		return retorno;
	}

	// Devuelve los indices de los maximos locales estrictos:
	public List<Integer> findMaximaX(List<Double> c) {
		// Both comparisons are strict, so plateau points are never returned.
		List<Integer> retorno = new ArrayList<Integer>();

		for (int i = 1; i < c.size() - 1; i++) {
			if (c.get(i) > c.get(i - 1) && (c.get(i) > c.get(i + 1))) {
				retorno.add(i);
			}
		}

		return retorno;
	}

	// Devuelve los indices de los minimos locales estrictos:
	public List<Integer> findMinimaX(List<Double> c) {
		// Strict on both sides, so flat stretches are skipped.
		List<Integer> retorno = new ArrayList<Integer>();

		for (int i = 1; i < c.size() - 1; i++) {
			if (c.get(i) < c.get(i - 1) && (c.get(i) < c.get(i + 1))) {
				retorno.add(i);
			}
		}

		return retorno;
	}

	/**
	 * Cuts the curve where X turns back, such as the sweeps of a cyclic scan. Each piece runs from
	 * one turning index up to, but not including, the next. Example: X = 0,1,2,1,0 has a maximum
	 * at 2, so tpoints is [0,2,5] and the pieces hold indices 0-1 and 2-4.
	 */
	public List<XYSeries> split_curve(XYSeries curva) {
		List<XYSeries> retorno = new ArrayList<XYSeries>();

		// Obtenemos la curva solo con X
		List<Double> x = new ArrayList<Double>();
		for (int i = 0; i < curva.getItemCount(); i++) {
			x.add(curva.getX(i).doubleValue());
		}

		List<Integer> max_i = this.findMaximaX(x);
		List<Integer> min_i = this.findMinimaX(x);

		List<Integer> tpoints = new ArrayList<Integer>();

		tpoints.add(0);

		for (int i = 0; i < max_i.size(); i++) {
			tpoints.add(max_i.get(i));
		}
		for (int i = 0; i < min_i.size(); i++) {
			tpoints.add(min_i.get(i));
		}

		tpoints.add(x.size());

		// Maxima and minima are added in separate passes, so sorting restores curve order before
		// the pieces are cut.
		Collections.sort(tpoints);

		XYSeries aux = null;
		for (int i = 0; i < tpoints.size() - 1; i++) {
			aux = new XYSeries(GeneratorIdCurve.getNewId() + "", false);
			for (int j = tpoints.get(i); j < tpoints.get(i + 1); j++) {
				aux.add(curva.getX(j), curva.getY(j));
			}
			retorno.add(aux);

		}

		return retorno;
	}

	public XYSeries smooth(XYSeries y, int n) {
		// Moving average of width n: the first and last n/2 points take the mean of the first or
		// last n values.
		XYSeries sy = new XYSeries("Smooth " + GeneratorIdCurve.getNewId(), true);
		double first = this.sumatorio(y, 0, n) / n;
		int j = 0;
		for (int i = 0; i < n / 2; i++) {
			sy.add(y.getX(i), first);
			j++;
		}
		// The window runs from i-n/2 included to i+n/2 excluded, which holds n points when n is
		// even; j follows i here, so X stays aligned.
		for (int i = n / 2; i < y.getItemCount() - n / 2; i++) {
			sy.add(y.getX(j), this.sumatorio(y, i - n / 2, i + n / 2) / n);
			j++;
		}
		double last = this.sumatorio(y, y.getItemCount() - n, y.getItemCount()) / n;
		for (int i = 0; i < n / 2; i++) {
			sy.add(y.getX(j), last);
			j++;
		}
		return sy;
	}

	/**
	 * Sums Y over a half-open range: inicio included, fin excluded.
	 */
	public double sumatorio(XYSeries y, int inicio, int fin) {
		double retorno = 0;
		for (int i = inicio; i < fin; i++)
			retorno += y.getY(i).doubleValue();
		return retorno;
	}

	/**
	 * True when the point is above the mean of a window from three points before to three after,
	 * clipped at the curve ends; e.g. index 10 averages indices 7 to 13.
	 */
	public boolean esMaximo(int indice) {
		double media = 0;
		double valorPico = this.curve.getY(indice).doubleValue();

		int comienzo = 0;
		if (indice - 3 > 0) {
			comienzo = indice - 3;
		}

		int fin = this.curve.getItemCount();
		if (indice + 4 < fin) {
			fin = indice + 4;
		}

		for (int i = comienzo; i < fin; i++) {
			media += this.curve.getY(i).doubleValue();
		}

		// Divides by the number of points summed, which is fewer near either end of the curve.
		media = media / (fin - comienzo);

		if (valorPico > media)
			return true;
		else
			return false;

	}

	// Returns 2 int values representing indexes A and B.
	public List<Integer> basis_points2(List<Double> xcurve, List<Double> ycurve, int indicePico,
			boolean right_dir) {
		boolean ajustadoIzq = false;
		boolean ajustadoDer = false;

		Baseline line = null;

		int indiceA = indicePico;
		int indiceB = indicePico;

		while ((ajustadoIzq == false) || (ajustadoDer == false)) {
			if (ajustadoIzq == false) {
				// The left side stops at index 1, and the right side stops at the last index
				// below, so the loop always ends.
				if (--indiceA <= 0) {
					ajustadoIzq = true;
					indiceA = 1;
				}
				line = new Baseline(xcurve, ycurve, indiceA, indiceB);
				if (line.secantes(right_dir)) {
					ajustadoIzq = true;
					indiceA++;
				}
			}
			if (ajustadoDer == false) {
				indiceB++;
				if (indiceB >= xcurve.size()) {
					ajustadoDer = true;
					indiceB = xcurve.size() - 1;
				}
				line = new Baseline(xcurve, ycurve, indiceA, indiceB);
				if (line.secantes(right_dir)) {
					ajustadoDer = true;
					indiceB--;
				}
			}
		}

		List<Integer> retorno = new ArrayList<Integer>();
		retorno.add(indiceA);
		retorno.add(indiceB);
		return retorno;
	}

	public XYSeries inversa(XYSeries s) {
		// Mirrors the series about the X axis so minima can be searched as maxima.
		XYSeries retorno = new XYSeries("Inversa " + GeneratorIdCurve.getNewId());
		for (int i = 0; i < s.getItemCount(); i++) {
			retorno.add(s.getX(i).doubleValue(), -1.0 * s.getY(i).doubleValue());

		}
		return retorno;

	}

	public List<Double> inversa(List<Double> l) {
		// List form of the Y mirror, for plain value lists.
		List<Double> retorno = new ArrayList<Double>();
		for (int i = 0; i < l.size(); i++) {
			retorno.add(-1.0 * l.get(i).doubleValue());
		}
		return retorno;

	}

	/**
	 * Runs the enabled measurements in a fixed order; height comes before width because
	 * calculaWidth reads the stored height.
	 */
	public void calculateMeasurement(IGraphicCurve graphicCurve, boolean width, boolean height, boolean charge,
			boolean area, boolean peakArea, int indexA, int indexB) {
		// Overwrites the id set by the constructor with the chart curve's id.
		this.curveID = graphicCurve.getId();

		if (height == true) {
			this.calculaHeight();

			if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.TEC)) {
				// Java evaluates arguments left to right, so getHeightValue sets the units before
				// getHeightUnits reads them; swapping them would return stale units. Width and
				// charge rely on the same order.
				this.measurement.addValue("Height", this.getHeightValue(), this.getHeightUnits());
			} else {
				this.measurement.addValue("Height", this.getHeightValue(), "a.u.");
			}
		}

		if (width == true) {
			this.calculaWidth(indexA, indexB);
			this.measurement.addValue("Width", this.getWidthValue(), this.getWidthUnits());
		}

		// Position is always added, whatever the flags.
		this.calculaPosicion();
		this.measurement.addValue("Position", this.getPositionValue(), this.getPositionUnits());

		if (charge == true && this.posibleCalcularCharge) {
			try {
				this.calculaCarga();
				// Errors here and in the area steps are only logged at debug level, so that value
				// is left out of the measurement.
				this.measurement.addValue("Charge (Peak)", this.getChargeValue(), this.getChargeUnits());
			} catch (NumberFormatException e) {
				Register.getLogger().debug("NumberFormatException al tratar de obtener la carga: " + e);
			} catch (BusinessException e) {
				Register.getLogger().debug("BusinessException al tratar de obtener la carga: " + e);
			}
		}

		if (area == true) {
			try {
				this.calculaArea();
				this.measurement.addValue("Area", this.getAreaValue(), this.getAreaUnits());
			} catch (NumberFormatException e) {
				Register.getLogger().debug("NumberFormatException al tratar de obtener el area: " + e);
			} catch (BusinessException e) {
				Register.getLogger().debug("BusinessException al tratar de obtener el area: " + e);
			}
		}

		if (peakArea == true) {
			try {
				this.calculaPeakArea();
				this.measurement.addValue("Peak Area", this.getPeakAreaValue(), this.getPeakAreaUnits());
			} catch (NumberFormatException e) {
				Register.getLogger().debug("NumberFormatException al tratar el area: " + e);
			} catch (BusinessException e) {
				Register.getLogger().debug("BusinessException al tratar el area: " + e);
			}
		}

	}

	/**
	 * An X label matching none of these leaves widthUnits unchanged, possibly null.
	 */
	private void fijarUnidadesEjeX(boolean dividirDeMil) {
		if (this.tipoGrafico.getXLabel().equals(Labels.POTENTIALv.getLongName())) {
			this.widthUnits = "V";
		} else if (this.tipoGrafico.getXLabel().equals(Labels.POTENTIALmv.getLongName())) {
			this.widthUnits = "mV";
		} else if (this.tipoGrafico.getXLabel().equals(Labels.TIMEs.getLongName())) {
			this.widthUnits = "s";
		} else if (this.tipoGrafico.getXLabel().equals(Labels.CURRENTuA.getLongName())) {
			if (dividirDeMil) {
				this.widthUnits = "nA";
			} else {
				this.widthUnits = "uA";
			}
		}
	}

	/**
	 * The flag picks the unit one thousand times smaller, to match the x1000 scaling in
	 * getHeightValue.
	 */
	private void fijarUnidadesEjeY(boolean dividirDeMil) {

		if (this.tipoGrafico.getYLabel().equals(Labels.CURRENTuA.getLongName())) {
			if (dividirDeMil) {
				this.heightUnits = "nA";
			} else {
				this.heightUnits = "uA";
			}
		} else if (this.tipoGrafico.getYLabel().equals(Labels.POTENTIALv.getLongName())) {
			if (dividirDeMil) {
				this.heightUnits = "mV";
			} else {
				this.heightUnits = "V";
			}
		} else if (this.tipoGrafico.getYLabel().equals(Labels.DER.getLongName())) {
			if (dividirDeMil) {
				this.heightUnits = "ms/V";
			} else {
				this.heightUnits = "s/V";
			}
		} else if (this.tipoGrafico.getYLabel().equals(Labels.CHARGEuC.getLongName())) {
			// Charge axes take the unit from the label, or nC when scaled.
			if (dividirDeMil) {
				this.heightUnits = "nC";
			} else {
				// Unscaled charge takes its unit from the Y label, which also reloads tipoGrafico.
				this.heightUnits = this.obtainYAxisUnits();
			}
		}
	}

}
