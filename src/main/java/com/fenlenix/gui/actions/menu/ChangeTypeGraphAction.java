package com.fenlenix.gui.actions.menu;

import com.fenlenix.Globals;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.ICorrosionLines;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphBImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphCImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphDImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphGImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphHImpl;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.xy.XYSeries;

/**
 * <p>
 * Action that changes the graph type of the selected curve, changing
 * its technic and redrawing its graph.
 * </p>
 */
public class ChangeTypeGraphAction extends AbstractAction {

  /**
   * Every curve on this curve's chart panel gets the new graph type, not just this one.
   */
  private long idCurve;
  
  // Graph type selected by the user.
  private TypeGraphEnum tipoNuevo;
  
  /**
   * Constructor.
   * 
   * @param typeGraphEnum
   *          Graph type as enum.
   * @param idCurve
   *          Curve's id.
   * @throws BusinessException
   */
  public ChangeTypeGraphAction(TypeGraphEnum typeGraphEnum, long idCurve)
    throws BusinessException {
    this.idCurve = idCurve;
    tipoNuevo = typeGraphEnum;
  }

  /**
   * Executes this action.
   * 
   * @return Object.
   * @throws BusinessException
   */
  public Object execute() throws BusinessException {

    // The current type is read from the stored curve's technic. Its string form is compared with
    // the requested type's string.
    String tipo1 = curvesServices.getCurve(idCurve).getTechnic().getTypeGraph().getTypeGraph().getType().toString();
    String tipo2 = tipoNuevo.getType();
    
    /*
     * If they are the same do nothing, except for Tafel type graph that is an special one 
     * (like a chart inside a chart) and all its graph can be change
     */
    if( (tipo1.equals(tipo2)) && !(tipo1.equals("Tafel"))){
    	// Returns before anything is queued, so the panel is left untouched.
    	return null;
    }
    
    // Perform the task on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
    	  
       // Runs later on the event dispatch thread, so execute has already returned null. Exceptions
       // from here are shown in a dialog and never reach the caller.
       GraphicChartPanel gPanel = null;
       try {
    	   
         gPanel = MainFrame.getInstance()
            .getGraphicChartPanelOfCurve(idCurve);
         
         //Do not notify any changes
         gPanel.setChartNotify(false);
         
         // Changes all curves in the graph panel.
         changeCurvesTypeGraph(gPanel.getGraphicCurves());      
         
         // Removes corrosion lines if it have.
         //If the new graph type is G we do not have to clear the corrosion lines
         if (tipoNuevo!= TypeGraphEnum.G){
	         // Corrosion lines are kept only when switching to G. For every other type they are
	         // cleared on each curve.
	         Iterator<IGraphicCurve> iter = gPanel.getGraphicCurves();
	         while(iter.hasNext()){
	        	 IGraphicCurve gCurve = iter.next();
	        	 ICorrosionLines corrosionLines = gCurve.getCorrosionLines();
	        	 corrosionLines.clearCorrosionLines();
	         }
         
         }
         // Removes all measurements from the graph.
         gPanel.removeAllMeasurements();
         
         // Changes y axis' label.
         ITypeGraph ItypeGraph = getITypeGraph();
         
         // Only the type of this action's own curve is checked, and one label is set for the whole
         // panel. TEC takes the Y label from the graph type; anything else uses the long name of
         // Labels.ECLau.
         if (curvesServices.getCurve(idCurve).getType() == TypeGraphicCurveEnum.TEC)
        	 gPanel.setYLabel(ItypeGraph.getYLabel());
         else 
        	 gPanel.setYLabel(Labels.ECLau.getLongName());
         // G gets a logarithmic domain axis. Every other type gets a linear axis whose auto range
         // need not include zero. Replacing the axis drops its old label, so the X label is set
         // afterwards.
         if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
           LogAxis logAxis = new LogAxis("");
           logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
           gPanel.getPlot().setDomainAxis(logAxis);
         }
         else {
           NumberAxis numberAxis = new NumberAxis();
           numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
           numberAxis.setAutoRangeIncludesZero(false);
           gPanel.getPlot().setDomainAxis(numberAxis);
         }
         // Changes x axis' label.
         gPanel.setXLabel(ItypeGraph.getXLabel());
         
         
         // Smooths every curve of the panel again.
         Iterator<IGraphicCurve> it = gPanel.getGraphicCurves();
         while(it.hasNext()) {
        	 // Smoothing runs again because changeXYSerie replaced every series' points.
        	 ActionExecutorImpl.getInstance().execute(new SmoothAction(it.next()));
         }
         
         // Notification is turned back on here; if any step above throws, the catch turns it back
         // on before showing the dialog.
         gPanel.setChartNotify(true);
         
         // Updates the measurements list.
         MainFrame.getInstance().updateTreeMeasurements();
         // Autoscaling comes after notification is back on, so the range fits the rebuilt series.
         MainFrame.getInstance().autoscaleAction();
         
       }catch(Exception e){
    	   if (gPanel != null)
    		   gPanel.setChartNotify(true);
    	   JOptionPane.showMessageDialog(MainFrame.getInstance(),
               e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
       }
      }

            });
 

    return null;
  }

  public void redo() throws BusinessException {
    // This action can't be redone.
  }

  public void undo() throws BusinessException {
    // This action can't be undone.
  }

  /**
   * Changes all curves' technic with the new graph type.
   * 
   * @param graphicCurves
   *          Graphic curves of the graph.
   * @throws BusinessException
   */
  private void changeCurvesTypeGraph(Iterator<IGraphicCurve> graphicCurves)
    throws BusinessException {
    while (graphicCurves.hasNext()) {
      IGraphicCurve gCurve = graphicCurves.next();
      ICurve iCurve = curvesServices.getCurve(gCurve.getId());
      // Only the enum is copied onto the technic. getITypeGraph builds a fresh instance on each
      // call.
      iCurve.getTechnic().setTypeGraph(getITypeGraph().getTypeGraph());
      changeXYSerie(gCurve, iCurve);
    }

  }

  /**
   * Changes the XY serie of the graphic curve.
   * 
   * @param gCurve
   *          Graphic curve.
   * @param iCurve
   *          Curve.
   * @return boolean true on success.
   * @throws BusinessException
   */
  private boolean changeXYSerie(IGraphicCurve gCurve, ICurve iCurve) throws BusinessException {
    
	XYSeries xySerie = gCurve.getXYSerie();
    List<float[]> points = iCurve.getPointsByTypeGraph(iCurve.getTechnic()
      .getTypeGraph().getTypeGraph());
    
    // The series is cleared in place, so the chart keeps the same series object.
    xySerie.clear();
    // TEC points plot columns 0 and 1; other curves plot columns 0 and 2. If a point has fewer
    // than three values, the exception stops the loop, keeps the points added so far, and the
    // method still returns true.
    if (iCurve.getType() == TypeGraphicCurveEnum.TEC){
        for (float[] point : points) {
	            xySerie.add(point[0], point[1]);
        }
	    return true;
    }
    else{
    	int i=0;
    	Object[] points2 = points.toArray();
    	try{
	        for (i=0; i< points2.length; i++) {
	        	float[] point = (float[])points2[i];
	            xySerie.add(point[0], point[2]);
	        }
    	}catch (Exception e) {
    		System.out.println("aa");
    	}
	    return true;        
    }
  }
  
  /**
   * Returns the ITypeGraph of the new graph type.
   * 
   * @return ITypeGraph.
   * @throws BusinessException
   */
  private ITypeGraph getITypeGraph() throws BusinessException {
    // Only A, B, C, D, G and H are mapped. Any other type throws BusinessException.
    switch (tipoNuevo) {
      case A:
        return new TypeGraphAImpl();
      case B:
        return new TypeGraphBImpl();
      case C:
        return new TypeGraphCImpl();
      case D:
        return new TypeGraphDImpl();
      case G:
        return new TypeGraphGImpl();
      case H:
        return new TypeGraphHImpl();
      default:
        throw new BusinessException("Graph type not suported by this curve.");
    }
  }

  /**
   * @see com.fenlenix.gui.actions.AbstractAction#initServices()
   */
  @Override
  protected void initServices() throws BusinessException {
    this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
  }
}
