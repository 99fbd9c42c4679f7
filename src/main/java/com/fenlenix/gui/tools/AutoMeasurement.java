package com.fenlenix.gui.tools;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.IMeasurement;
import com.fenlenix.gui.panels.graphicchart.MeasurementImpl;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.data.xy.XYSeries;

/**
 * 
 * AutoMeasurement class for finding automatically measurements
 * 
 * 
 */
public class AutoMeasurement extends AbstractTool 
{
    /**
     * Peaks whose height is not above this fraction of the tallest height are dropped, so 0.1
     * keeps only peaks taller than 10% of it.
     */
    private double PEAK_THRESHOLD = 0.1;

    /**
     * Most peaks kept per segment before the height filter. The lowest ones are removed until no
     * more than 27 remain.
     */
    private double LETTERS = 27;
    
    /**
     * Ratio for the shape test. For a maximum, both base points must lie below 0.8 times the
     * peak's raw y; for a minimum, both must lie above it. Example: a maximum at y 10 needs both
     * bases under 8.
     */
    private double VALOR_SUBIDA_BAJADA = 0.8;
	
	/**
	 * @param graphicChartPanel object that contains the chart panel
	 */
	public AutoMeasurement (GraphicChartPanel graphicChartPanel)
	{
		super (graphicChartPanel);	
		Register.getLogger().info("Start automeasurement");		
		try {			
			graphicCurve = graphicChartPanel.getSelectedCurve();
		
        	// A null curve is reported as a BusinessException, which the outer catch only logs at
        	// debug level, so the tool then does nothing.
        	if (graphicCurve==null)
        	{
        		Register.getLogger().info("The curve selected is null or the panel chart not contain the selected curve");
        		throw new BusinessException("Please, select a curve");        		
        	}
        	
        	try {
            	// automeasure must run before updateChart and the tree refresh so that both show
            	// the measurements it adds.
            	automeasure();
        		graphicChartPanel.updateChart();
        		MainFrame.getInstance().updateTreeMeasurements();
            	
			} catch (CloneNotSupportedException e) {
				Register.getLogger().info(e.getMessage());
				// The clone failure is rethrown as a BusinessException so the outer catch logs it
				// like the other failures.
				throw new BusinessException("Error in the automeasurement");
			}
        	
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}		
	}

	/**
	 * @param graphicChartPanel object that contains the chart panel 
	 * @param graphicCurve actual graphic curve
	 */
	public AutoMeasurement(GraphicChartPanel graphicChartPanel, IGraphicCurve graphicCurve) 
	{
		// Same flow as the panel constructor, but it measures the given curve instead of the
		// panel's selection.
		super(graphicChartPanel);			
		
		Register.getLogger().info("Start automeasurement");
		
		try {
			this.graphicCurve = graphicCurve;
		
        	if (graphicCurve==null)
        	{
        		Register.getLogger().info("The curve selected is null or the panel chart not contain the selected curve");
        		throw new BusinessException("Please, select a curve");        		
        	}
        	
        	try {
            	automeasure();        		
        		graphicChartPanel.updateChart();
        		MainFrame.getInstance().updateTreeMeasurements();            	
			} catch (CloneNotSupportedException e) {
				Register.getLogger().info(e.getMessage());
				throw new BusinessException("Error in the automeasurement");
			}        	
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}
	}
	
	/**
	 * runs the automeasure process
	 * @throws BusinessException
	 * @throws CloneNotSupportedException
	 */
	private void automeasure() throws BusinessException, CloneNotSupportedException
	{	
		Register.getLogger().debug("Ejecutando automedida sobre la curva "+graphicCurve.getId());
		int totalPeaks=0;
		double heightMaxima =0;
		MathCalculation calculates=null;
		try{
			//Obtenemos la serie de la curva
			XYSeries puntosCurva = graphicCurve.getXYSerie();
			calculates = new MathCalculation(puntosCurva);
			
			//Obtenemos los tramos en los que esta dividida la curva
			List<XYSeries> turns = calculates.split_curve(puntosCurva);			
			if(turns.size()>1){
				Register.getLogger().debug("Dividida la curva en " + turns.size() + " tramos");
			}
						
			// Each segment returned by split_curve is measured on its own, and its peaks are added
			// to the same curve.
			for (int t=0; t <turns.size(); ++t)
			{
				//Por cada tramo primero calculamos los datos pertinentes reinicializando las estructuras				
				XYSeries data = turns.get(t);
				
				// A segment whose first x is below its last runs rightwards. Rightward segments
				// are searched for maxima, and the others for minima.
				boolean right_dir=false;
				if (data.getX(0).doubleValue() < data.getX(data.getItemCount() - 1).doubleValue()){
					right_dir = true;
				}
				
				boolean search_max = false;				
				if (right_dir){
					search_max = true;
				}
				
				//Aplicamos un suavizado a la serie
				XYSeries serieSmooth = calculates.smooth(data,4);				
				
				// The smoothed lists locate the peaks, and the NS lists hold the raw points. A
				// leftward segment is copied in reverse so that the lists start at its lower-x
				// end.
				List<Double> ydata = new ArrayList<Double>();
				List<Double> xdata = new ArrayList<Double>();
				List<Double> ydataNS = new ArrayList<Double>();
				List<Double> xdataNS = new ArrayList<Double>();
				
				//Si el tramo va hacia la izquierda se recorre en orden inverso
				if (right_dir)
				{
					for (int i=0; i < serieSmooth.getItemCount(); ++i)
					{
						xdata.add(serieSmooth.getX(i).doubleValue());
						ydata.add(serieSmooth.getY(i).doubleValue());
						
						xdataNS.add(data.getX(i).doubleValue());
						ydataNS.add(data.getY(i).doubleValue());		
					}
				}
				else
				{
					for (int i= serieSmooth.getItemCount()-1; i >= 0 ; --i)
					{
						xdata.add(serieSmooth.getX(i).doubleValue());
						ydata.add(serieSmooth.getY(i).doubleValue());
						
						xdataNS.add(data.getX(i).doubleValue());
						ydataNS.add(data.getY(i).doubleValue());
					}
				}
				
				//Lista con los picos encontrados
				//Cada pico = Altura, Indice_pico, 1 si es máximo o 0 si es mínimo, indice A, indice B				
				ArrayList<ArrayList<Double>> peaks = new ArrayList<ArrayList<Double>>();
				

								
				if (search_max)
				{
					//Buscamos maximos
					List<Integer> maxima = calculates.findMaxima(ydata,right_dir);
					List<Integer> ab = new ArrayList<Integer>();
					for (int i=0; i < maxima.size(); ++i)
					{
						ab = calculates.basis_points2(xdata,ydata,maxima.get(i),right_dir);
						int a= ab.get(0).intValue(); int b = ab.get(1).intValue();
						
						
						// Height is the distance from the smoothed peak to the midpoint of its two
						// smoothed base points.
						double h = calc_peak_height(serieSmooth.getY(a).doubleValue(),serieSmooth.getY(b).doubleValue(), serieSmooth.getY(maxima.get(i)).doubleValue());
						
						ArrayList<Double> lista = new ArrayList<Double>();
						lista.add(Double.valueOf(h));
						lista.add(Double.valueOf(maxima.get(i).intValue()));						
						lista.add(Double.valueOf(1.0));
						lista.add(Double.valueOf(a));
						lista.add(Double.valueOf(b));
						peaks.add(lista);
					
					}
				}
				else
				{
					//Ajustamos la altura buscando mínimos->Buscamos máximos de la función inversa.
					List<Double> ydatainversa = calculates.inversa(ydata);
					
					// Minima are found as maxima of the inverted data, so the base points also
					// come from the inverted list.
					List<Integer> minima = calculates.findMaxima(ydatainversa,right_dir);
					
					List<Integer> ab = new ArrayList<Integer>();
					
					for (int i=0; i < minima.size(); ++i)
					{
						if (minima.get(i).intValue() == 308)
						{
							i++;
							i--;
							
						}
												
						ab = calculates.basis_points2(xdata,ydatainversa,minima.get(i),right_dir);
						
						int a = ab.get(0).intValue(); int b = ab.get(1).intValue();						
							
						// The peak value is the negated raw y, which puts it on the same inverted
						// scale as the base values.
						double h = calc_peak_height(ydatainversa.get(a).doubleValue(),ydatainversa.get(b).doubleValue(),-data.getY(minima.get(i)).doubleValue());
						
						//Añadimos el pico a la lista de picos
						ArrayList<Double> lista = new ArrayList<Double>();
						lista.add(Double.valueOf(h));
						lista.add(Double.valueOf(minima.get(i).intValue()));
						lista.add(Double.valueOf(0.0));
						lista.add(Double.valueOf(a));
						lista.add(Double.valueOf(b));
						
						peaks.add(lista);
					}							
				}
								
				//Eliminamos las marcas de las letras que nos hemos quedado sin márgen.
				ArrayList<Double> auxiliar=null;
				// The peak records are split into parallel lists. Every removal must drop the same
				// position from all of them and from peaks to keep the indices aligned.
				ArrayList<Double> heights = new ArrayList<Double>();
				ArrayList<Integer> indices = new ArrayList<Integer>();
				ArrayList<Integer> aes = new ArrayList<Integer>();
				ArrayList<Integer> bes = new ArrayList<Integer>();
				ArrayList<Boolean> booles = new ArrayList<Boolean>();
				
				for (int i=0; i < peaks.size(); ++i)
				{
					auxiliar = peaks.get(i);				
					heights.add(auxiliar.get(0));
					indices.add(Integer.valueOf(auxiliar.get(1).intValue()));
					aes.add(Integer.valueOf(auxiliar.get(3).intValue()));
					bes.add(Integer.valueOf(auxiliar.get(4).intValue()));
					if(auxiliar.get(2).doubleValue()==1.0){
						booles.add(Boolean.valueOf(true));
					}
					else{
						booles.add(Boolean.valueOf(false));
					}					
				}												
				
				// Removes the lowest peak, one per pass, until at most LETTERS remain. On a tie,
				// the first one found is removed.
				while (peaks.size() > LETTERS)
				{
					//Elimino el pico con la altura mínima
					double heightMinima = heights.get(0).doubleValue();
					int indiceHeightMinima = 0;
					for (int i=1; i < heights.size(); ++i)
					{
						if (heights.get(i).doubleValue() < heightMinima)
						{
							heightMinima = heights.get(i).doubleValue();
							indiceHeightMinima =i;							
						}
					}
					//Eliminamos
					heights.remove(indiceHeightMinima); aes.remove(indiceHeightMinima); bes.remove(indiceHeightMinima); booles.remove(indiceHeightMinima);
					indices.remove(indiceHeightMinima); peaks.remove(indiceHeightMinima);
				}
				
				
				//Buscamos la altura mayor
				//Si no hay picos no puedo buscar una altura mayor
				if (heights.size() ==0 ) { continue;}
				
					// heightMaxima lives outside the segment loop and is seeded only while it is
					// still 0, so the tallest height from earlier segments carries into later
					// ones.
					if (heightMaxima ==0) {heightMaxima = heights.get(0).doubleValue();} 
				
				for (int i=0; i < heights.size(); ++i)
				{
					if (heights.get(i).doubleValue() > heightMaxima)
					{
						heightMaxima =heights.get(i).doubleValue();
					}
				}
						
				heightMaxima = Math.abs (heightMaxima);
			
				//Eliminamos los picos cuya altura no sea superior al 10% de la mayor
				ArrayList<ArrayList<Double>> peaks2 = new ArrayList<ArrayList<Double>>();
				
				for (int i=0; i < heights.size(); ++i)
				{
					//Absolute values
					if ((Math.abs(heights.get(i).doubleValue())) > PEAK_THRESHOLD * heightMaxima)
					{
						
						// Maxima need both raw base points below the ratio of the raw peak y, and
						// minima need both above it.
						if (booles.get(i).booleanValue())
						{
							if ((data.getY(aes.get(i).intValue()).doubleValue() < 
							VALOR_SUBIDA_BAJADA * data.getY(indices.get(i).intValue()).doubleValue()) && 
							(data.getY(bes.get(i).intValue()).doubleValue() < 
							VALOR_SUBIDA_BAJADA * data.getY(indices.get(i).intValue()).doubleValue()))
								peaks2.add(peaks.get(i));							
						}
						else
						{
							if ((data.getY(aes.get(i).intValue()).doubleValue() > 
							VALOR_SUBIDA_BAJADA * data.getY(indices.get(i).intValue()).doubleValue()) && 
							(data.getY(bes.get(i).intValue()).doubleValue() >
							VALOR_SUBIDA_BAJADA * data.getY(indices.get(i).intValue()).doubleValue()))
								peaks2.add(peaks.get(i));		
						}
						
					}			

				}

				
				Register.getLogger().debug("Detectados " + peaks2.size() + " picos");
				// The total across all segments decides whether the "No peaks" dialog appears.
				totalPeaks +=peaks2.size();
				
				for(int i=0; i< peaks2.size();i++){
					IMeasurement measurement = new MeasurementImpl(graphicCurve.getId());
					
					ArrayList<Double> auxPeak= peaks2.get(i);
					
					XYSeries baseLine = new XYSeries("baseline", false);
					XYSeries heightLine = new XYSeries("heightline", false);
					
					List<Point> puntos = new ArrayList<Point>(2);
					// Indices were stored as doubles in the peak record, so they are rounded back
					// to ints.
					int indicePico=(int) Math.round(auxPeak.get(1).doubleValue());
					
					int a=0, b=0;
					a=(int)Math.round(auxPeak.get(3).doubleValue());
					b=(int)Math.round(auxPeak.get(4).doubleValue());					
					
					Point auxPoint = new Point(data.getX(a).doubleValue(), data.getY(a).doubleValue(), a);					
					puntos.add(auxPoint);
					
					auxPoint = new Point(data.getX(b).doubleValue(), data.getY(b).doubleValue(), b);					
					puntos.add(auxPoint);
					
					this.createBaseLineAndHeightLine(baseLine,heightLine,puntos,indicePico,data);
					
					graphicCurve.addMeasurement(measurement);
					measurement.addXYSeries(baseLine);
					measurement.addXYSeries(heightLine);
					
					//Añadimos la anotación con el nombre de la medida					
					double x = heightLine.getDataItem(1).getXValue();
					double y = heightLine.getDataItem(1).getYValue();
					double xMin = data.getX(0).doubleValue();
					double xMax = data.getX(data.getItemCount()-1).doubleValue();
									
					String letraEtiquetaMedida = measurement.getName();
					measurement.addAnnotation(createAnnotation(letraEtiquetaMedida, x, y, xMin, xMax,
							search_max));
					
					//Calculamos los valores de la medida entre los puntos A y B
					calculates = new MathCalculation(data,measurement);
					int indexA = a;
					int indexB = b;
					calculates.calculateMeasurement(graphicCurve, true, true , true , true, true, indexA, indexB);
					
					//Para mostrar en la tabla los tiempos de inicio y fin
					measurement.addValue("Start", baseLine.getX(0).doubleValue(), calculates.getWidthUnits());
					// Start and End are the first and last baseline x values, which are the base
					// points ordered by index.
					measurement.addValue("End", baseLine.getX(baseLine.getItemCount()-1).doubleValue(), calculates.getWidthUnits());
				}
			}			
			
			// The dialog is skipped while a script runs so that no modal window stops it.
			if (totalPeaks ==0 && !MainFrame.getInstance().isRunningScript())
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "No peaks have been detected for the selected curve.", 
						"No peaks", JOptionPane.INFORMATION_MESSAGE);
			}

		}
		catch (NumberFormatException e){
			// Only NumberFormatException is caught here. BusinessException and
			// CloneNotSupportedException go to the constructor.
			Register.getLogger().debug("Error en la automedida: " + e.getMessage());
			e.printStackTrace();
		}
	}

	
	/**
	 * buildAndShowBaseLineAndHeightLine using two point
	 * @param baseLine series that receives the baseline
	 * @param heightLine series that receives the height line
	 * @param ABPoints the two base points of the peak
	 * @param indicePico index of the peak
	 * @param xySerie data series
	 */
	private void createBaseLineAndHeightLine(XYSeries baseLine, XYSeries heightLine, List<Point> ABPoints, int indicePico, XYSeries xySerie) 
	{
		//Limpiamos la List de series para pintar la nuevas linea base y la linea que marca la altura
		
		heightLine.clear();
		// Both series are cleared so they hold only this peak's lines.
		baseLine.clear();
		
		//Obtenemos la linea recta que une los dos puntos (create baseline)
		LinearRegression rl =new LinearRegression();
		
		//if order of points is reversed
		if (ABPoints.get(0).getPosition()> ABPoints.get(1).getPosition())
		{
			//swap
			Point p = ABPoints.get(0);			
			// The swap makes point 0 the one with the lower index, because the baseline loop
			// counts upward from it. It also reorders the caller's list.
			ABPoints.set(0, ABPoints.get(1));
			ABPoints.set(1, p);
		}
		
		double[] x = new double[] {ABPoints.get(0).getX(),ABPoints.get(1).getX()};		
		double[] y = new double[] {ABPoints.get(0).getY(),ABPoints.get(1).getY()};		
		
		// Two points give an exact fit, so the regression is the straight line through A and B.
		rl.setNumPuntos(2);
		rl.setPointX(x);
		rl.setPointY(y);
		
		rl.calculate();
		
		double m = rl.getPendiente();
		double b = rl.getConstante();
		
		//show baseline + Linea vertical picos.
		for (int i=(int)ABPoints.get(0).getPosition(); i<=ABPoints.get(1).getPosition(); ++i)
		{
			// The baseline is sampled at every series x from A to B inclusive.
			baseLine.add(xySerie.getDataItem(i).getXValue(),(xySerie.getDataItem(i).getXValue())*m + b);
		}
		
		// The height line is vertical, running from the baseline at the peak's x up to the peak's
		// y.
		heightLine.add(xySerie.getDataItem(indicePico).getXValue(),(xySerie.getDataItem(indicePico).getXValue())*m+b);
		heightLine.add(xySerie.getDataItem(indicePico).getXValue(),xySerie.getDataItem(indicePico).getYValue());
		
		return;
	}

	/**
	 * Does nothing for this tool, since its lines are built in automeasure.
	 */
	public void paintBaseLineOfTool(double x, double y) 
	{}

	/**
	 * calculate peak height
	 * @param y1 first point
	 * @param y2 second point
	 * @param maxmin maximum of minimum value
	 * @return  height
	 */
	public double calc_peak_height (double y1, double y2, double maxmin){
		double h=0.0;
		// Example: bases 2 and 4 with a peak of 9 give |9 - 3| = 6. The absolute value keeps
		// minima non-negative.
		h= Math.abs(maxmin - (y1+y2)/2);
		return h;
	}

	@Override
	void mouseClicked(ChartMouseEvent cme) throws BusinessException 
	{
		//does nothing
	}
	
	public String toString() 
	{
	        return "Auto-Measurement";
	}	
}
