package com.fenlenix.gui.tools;

import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * A straight line between the points at inicio and fin, with its end points set to the actual data
 * values.
 */
class Baseline {
	private int inicio;
	private int fin;
	private XYSeries line;
	private XYSeries curve;
	private List<Double> listaX;
	private List<Double> listaY;
	
	/**
	 * Constructor.
	 * @param curve
	 * @param inicio
	 * @param fin
	 */
	Baseline (XYSeries curve,int inicio,int fin){
		// The line is computed at construction. inicio must be below fin, and both must be valid
		// indices.
		this.inicio= inicio;
		this.fin= fin;				
		
		this.curve = curve;
		
		this.calculaBaselineFromCurve();
	}
	
	/**
	 * Constructor.
	 * @param x
	 * @param y
	 * @param inicio
	 * @param fin
	 */
	Baseline (List<Double> x,List<Double> y,int inicio,int fin){
		this.inicio= inicio;
		this.fin= fin; 
		
		this.listaY = y;
		this.listaX =x;
		this.calculaBaselineFromList();
	}
	
	/**
	 * Función que calcula la baseline.
	 * @return XYSeries linea de baseline
	 */
					
	XYSeries calculaBaselineFromCurve()
		{
			// If the two end x values are equal, the double division yields an infinite or NaN
			// slope rather than throwing.
			double m = (curve.getY(this.fin).doubleValue() - curve.getY(this.inicio).doubleValue()) / 
						(curve.getX(this.fin).doubleValue() - curve.getX(this.inicio).doubleValue());		
			
			double x1 = curve.getX(this.inicio).doubleValue();
			double y1 = curve.getY(this.inicio).doubleValue();
			
			line = new XYSeries("Nueva baseline");
					
			line.add(curve.getX(this.inicio), curve.getY(this.inicio));
			
			//Add the baseline points.
			for (int n=1; n < this.fin - this.inicio; ++n)
			{
				// The samples between the ends lie on the line through the two end points.
				line.add(curve.getX(this.inicio+n).doubleValue(),m*curve.getX(n+this.inicio).doubleValue() + (y1-m*x1)) ;
			}
			line.add(curve.getX(fin), curve.getY(fin));
			
			return line;
		}		
		
	/**
	 * Función que calcula la baseline.
	 * @return XYSeries linea de baseline
	 */
	
	XYSeries calculaBaselineFromList()
	{
		double x2 = listaX.get(this.fin).doubleValue();
		double x1 = listaX.get(this.inicio).doubleValue();
		double y2 = listaY.get(this.fin).doubleValue();
		double y1= listaY.get(this.inicio).doubleValue();
		
		double m = (y2 - y1)/(x2 - x1);
		// The intercept comes from the fin point. Example: (0,1) and (2,5) give m = 2 and b = 1.
		double b = y2 - m*x2;
		
		line = new XYSeries("Nueva baseline");
		
		//Add the baseline points.
		line.add(listaX.get(this.inicio), listaY.get(this.inicio));
		
		// n starts at 1 so the end points added around the loop are not repeated, giving fin -
		// inicio + 1 points in all.
		for (int n=1; n < this.fin - this.inicio; ++n)
		{
			line.add(listaX.get(this.inicio+n).doubleValue(), m*listaX.get(this.inicio+n).doubleValue() + b);
		}
		
		line.add(listaX.get(this.fin), listaY.get(this.fin));
		
		return line;
	}	
	
	/**
	 * Función que calcula si son o no secantes linea Baseline y totalidad de la curva entre los index aportados 
	 * @param right_dir true si la curva se recorre hacia la derecha
	 * @return boolean secantes
	 */
	
	boolean secantes(boolean right_dir)
	{
		// Reads listaY, so this only works on objects built from lists.
		int iteraciones = this.line.getItemCount();
		
		for (int i=0; i < iteraciones;++i)
		{
			if (right_dir)
			{
				// Returns true at the first curve point below the line. For leftward travel, the
				// line is read from its end.
				if (this.listaY.get(this.inicio+i).doubleValue() < line.getY(i).doubleValue())
				{
					return true;
				}				
			}
			else
			{
				if (this.listaY.get(this.inicio+i).doubleValue() < line.getY(line.getItemCount()-(i+1)).doubleValue())
				{
					return true;
				}	
			}
		}
		
		return false;
			
	}
}
