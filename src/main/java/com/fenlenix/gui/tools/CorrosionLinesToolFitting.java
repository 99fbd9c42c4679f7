/*
 * After the base tool has computed the corrosion lines and built the results dialog, creates a
 * fitted copy of the selected curve. It registers an empty curve with the same technique and
 * channel, either in the file's curve set or under the measurement. It then collects the original
 * points between the smallest and largest snapped positions whose potential lies in the dialog's E
 * range, and seeds a backtracking solver with the dialog's Icorr, Tafel slopes and the observed
 * Ecorr. The solver's result updates the dialog and replaces each current, and these become the
 * new curve's points and a Tafel-coloured chart curve.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.dialogs.CorrosionResultsDialog;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.utils.ColorUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jfree.data.xy.XYSeries;

/**
 * Tool used to calculate the Ecorr, the Rp, the Icorr and the slope for the Tafel graph, and
 * create the fitting for the selected curve.
 */
public class CorrosionLinesToolFitting extends CorrosionLinesTool{

	public CorrosionLinesToolFitting(GraphicChartPanel graphicChartPanel) throws BusinessException {
		super(graphicChartPanel);
	}

	/** create the fitting curve associate */
	@Override
	protected void doActionExtra(CorrosionResultsDialog tafelDialog) throws BusinessException {
		tafelDialog.setToolsCorrosionLines(Tools.CORROSIONLINES_FITTING);
		// Relies on closePoints, which createCorrosionLines filled before the dialog was built.
		createFittingCurve(tafelDialog);	    
	}
	
	private void createFittingCurve(CorrosionResultsDialog tafelDialog) throws BusinessException {
		/*Generar el backtracking en xyseries y poder mostrar la grafica...*/
	    Register.getLogger().debug("eBegin = "+tafelDialog.get_Ebegin());
	    Register.getLogger().debug("eEnd   = "+tafelDialog.get_Eend());
	    ICurvesServices curvesServices=new ServicesFactoryImpl().getCurvesServices();  
	    IGraphicCurve igraphCurve1 = graphicChartPanel.getSelectedCurve();
	    ICurve curve1=curvesServices.getCurve(igraphCurve1.getId());
	    // New id with a technique built from curve1's; the name gets a suffix, e.g. "run1" becomes
	    // "run1_fitting".
	    ICurve curve2 = new CurveImpl(GeneratorIdCurve.getNewId(),
				new TechnicImpl(curve1.getTechnic()), curve1.getChannel());
	    // set the curve name
	    curve2.setName(igraphCurve1.getName()+"_fitting");        
		if(graphicChartPanel.isChartFromFile()) {                
		    // from file
			curvesServices.getCurvesFile(graphicChartPanel.getId()).addCurve(curve2);
		} else {
			// from measurement
		    int idMeasurement=Integer.valueOf(graphicChartPanel.getId());
	    	curvesServices.addCurve(curve2, idMeasurement);
		}
		
		Vector<Double> vecX = new Vector <Double>();        	
		Vector<Double> vecY = new Vector <Double>();

	    IPoint point=null;
	    List <IPoint> lPointsCurve1 = curve1.getListPoints();
	    // Positions index curve1's point list, and the min and max below make the range
	    // independent of click order. For example, positions 120, 80, 300 and 250 give iBegin 80
	    // and iEnd 300, and the loop covers 80 to 299.
	    int posi0 = (int) closePoints.get(0).getPosition();
	    int posi1 = (int) closePoints.get(1).getPosition();
	    int posi2 = (int) closePoints.get(2).getPosition();
	    int posi3 = (int) closePoints.get(3).getPosition();
	    
	    int iBegin = Math.min(posi0, Math.min(posi1, Math.min(posi2, posi3)));
	    int iEnd = Math.max(posi0, Math.max(posi1, Math.max(posi2, posi3)));
	    
	    Register.getLogger().debug("lXY.size()="+lPointsCurve1.size());
	    Register.getLogger().debug("iBegin="+iBegin+", iEnd="+iEnd);
	    Register.getLogger().debug("Ebegin="+tafelDialog.getEBegin()+", Eend="+tafelDialog.getEEnd());

	    double EcorrObs = 0.0;
	    // EcorrObs becomes the potential where |I1| is smallest; if no point falls in the E range
	    // it stays 0.0 and both vectors stay empty.
	    double minI1 = Double.MAX_VALUE;
	  
	    for(int i=iBegin; i<iEnd; i++){
	    	point = lPointsCurve1.get(i);
	    	if ((point.getPotential() >= tafelDialog.get_Ebegin()) && (point.getPotential() <= tafelDialog.get_Eend())){
	    		//separate (I,E) points
	    		double xVal = point.getPotential();
	    		double yVal = point.getI1();
	    		vecX.add(xVal);
	    		vecY.add(yVal);
	            if (Math.abs(yVal) < minI1) {
	               minI1 = Math.abs(yVal);
	                // set new observed Ecorr
	               EcorrObs = xVal;
	            }
	    	}
	    }
	    
		BacktrackingSolver bt = new BacktrackingSolver();
		// The 0.0001 shift applies only to the solver seed and is undone at the next step, so the
		// dialog receives the unshifted value.
		EcorrObs += 0.0001;
		
		//creation of the object Backtracking
		bt.set_data(vecX,vecY);                        
		// ba enters the solver negated and is negated back when read out.
		bt.set_parameters(tafelDialog.get_iCorr(), -tafelDialog.get_ba(), tafelDialog.get_bc(), EcorrObs);
		
		EcorrObs -= 0.0001;
		//calculation of the data by means of a thread
		Thread th = new Thread(){
        	public void run(){
        		bt.do_backtracking();
        	}
        };
        th.start();
        while( th.isAlive() ) {
        	try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
        }
	        
        //the values will be recovered once the thread has been completed
        double [] valores_solucion = bt.get_valores_solucion();
        double iCorr = valores_solucion[0];
        double ba = -1*valores_solucion[1];
        double bc = valores_solucion[2];
        // Rp = 1 / (2.303 * (1/ba + 1/bc) * iCorr); for example, ba = bc = 0.1 and iCorr = 1e-6
        // give about 21711.
        double rp = 1./ (2.303*(1./ba + 1./bc)*iCorr);
        
         tafelDialog.update_values(EcorrObs, iCorr, ba, bc, rp);
        //obtain the value of x,y for each point of the graphic
        Register.getLogger().debug("Ajuste Backtracking");
        double valueX, valueY;
        // Measured currents are overwritten with fitted values at the same potentials.
        for(int i=0; i< vecX.size();i++){
        	valueX = vecX.get(i);
        	valueY = bt.fx(valueX, valores_solucion[0],valores_solucion[1], valores_solucion[2]);
        	vecY.set(i, valueY);
        }
        
        //screen the result
        Register.getLogger().debug("Valores Solucion, " +
				"a="+valores_solucion[0]+" " +
				"b="+valores_solucion[1]+" " +
				"c="+valores_solucion[2]+" " +
				"d="+tafelDialog.get_EcorrObs());
	        
        // add point to the curve2
		for (int i=0; i< vecX.size();i++){
			double xV = vecX.get(i);
			double yV = vecY.get(i);
			// Potential and fitted value are narrowed to float when stored.
			curve2.addPoint (0, (float)xV, (float)yV, 0);
		}
        XYSeries xySeries2 = new XYSeries("Data");
        xySeries2.setKey("xySeries-key");
        	
	    Iterator<IPoint> iter = curve2.getPoints();
		while (iter.hasNext()) {
			IPoint p= iter.next();
			// The chart series takes I1 as x and potential as y.
			xySeries2.add(p.getI1(), p.getPotential());
		}        	
			
		// The chart curve type is copied from the curve this tool was set to.
		graphicChartPanel.createIGraphicCurve(curve2.getID(), curve2.getName(),
				xySeries2, graphicCurve.getTypeGraphicCurveEnum());
		
		//set the color to the gCurve2
		IGraphicCurve gCurve2 = graphicChartPanel.getGraphicCurve(curve2.getID());
		gCurve2.setColor (new ColorUtils().getTafelColor());        
		// Called after the colour is set so the panel applies it.
		graphicChartPanel.updateCurvesColor();
				
		Register.getLogger().debug("--- graphicChartPanel, curves ----");
		Iterator<IGraphicCurve> iter1 = graphicChartPanel.getGraphicCurves();
		while (iter1.hasNext()) {
			IGraphicCurve gCurve = iter1.next();
			Register.getLogger().debug("gCurve = "+gCurve.getName());
		}
	    	
		MainFrame.getInstance().updateTreeGraphicsPanel();
		MainFrame.getInstance().setTypeGraph(TypeGraphEnum.G);            
	 }

}
