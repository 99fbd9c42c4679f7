/*
 * Finds the corrosion potential on a curve, estimates a polarization value around it and shows
 * both in a dialog. execute sets the main window's graph type to G, then computes eCorr before rp,
 * because rpCalculation centres its fitting window on the eCorr field.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.dialogs.CorrosionAnalysisDialog;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.PolynomialRegression;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.Iterator;
import java.util.List;

public class CorrosionAnalysisAction extends AbstractAction {
	
	private float eCorr;
	private float rp;
	private ICurve curve;
	
	
	public CorrosionAnalysisAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper, ICurve curve) throws BusinessException {
		this.curve = curve;
	} 

	
	
	@Override
	public Object execute() throws BusinessException {
		
		MainFrame.getInstance().setTypeGraph(TypeGraphEnum.G);
		
		eCorr=eCorrCalculation();
		rp=rpCalculation();
		CorrosionAnalysisDialog corrosionAnalysisDialog= new CorrosionAnalysisDialog(curve, eCorr, rp);
	
		corrosionAnalysisDialog.setVisible(true);
		
		return null;
	}

	/**
	 * Keeps the potential of the point with the smallest absolute I1, and the strict comparison
	 * lets the first of equal minima win. The curve must hold at least one point, since the first
	 * one seeds the minimum.
	 */
	private float eCorrCalculation() {
		Iterator<IPoint> points=curve.getPoints();
		IPoint point=points.next();
		
		float iCorr=Math.abs(point.getI1());
		float eCorr=point.getPotential();
		
		while (points.hasNext()){
			point=points.next();
			if(Math.abs(point.getI1())<iCorr){
				iCorr=Math.abs(point.getI1());
				eCorr=point.getPotential();
			}			
		}
		
		return eCorr;
		
	}

	private float rpCalculation()throws BusinessException{
		int min = 0, max = 0;
		List<float[]> points=curve.getPointsByTypeGraph(TypeGraphEnum.A);

		// min ends one past the last point below eCorr - 0.01 and max one past the last point at
		// or below eCorr + 0.01. With ascending potentials -0.30, -0.25, -0.20, -0.15 and eCorr
		// -0.20, min is 2 and max is 3, which selects only -0.20.
		for(int i = 0; i < points.size(); i++){
			if(points.get(i)[0] < (this.eCorr - 0.01))
				min = i + 1;
			
			if(points.get(i)[0] <= (this.eCorr +0.01))
				max = i + 1;
		}
		
		List<float[]> calculationPoints = points.subList(min, max);

		double[] x = new double[max - min];
		double[] y = new double[max - min];
		

		for(int i = 0; i < calculationPoints.size(); i++){
			
			x[i] = calculationPoints.get(i)[0];		//potential
			y[i] = calculationPoints.get(i)[1];		//current density
		}
		double[] coefficients = PolynomialRegression.Regresion(x, y, 2);
		// Taking coefficients[1] and [2] as the linear and quadratic terms, the denominator is the
		// slope of the fitted curve at eCorr, and rp is its reciprocal.
		float rp = 1.0F / (2.0F * (float) coefficients[2] * this.eCorr + (float) coefficients[1]);
		return rp;

	}
	
	@Override
	public void undo() throws BusinessException {}

	@Override
	public void redo() throws BusinessException {}

	@Override
	protected void initServices() throws BusinessException {}

	
}
