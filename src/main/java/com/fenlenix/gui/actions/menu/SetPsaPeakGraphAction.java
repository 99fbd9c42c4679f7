package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;

/**
 * An action to set a PSA graph in a Chart graph to peak graph mode
 */
public class SetPsaPeakGraphAction extends  AbstractAction {

	/**
	 * The iterator is used up by the first run, so running the same instance again finds no
	 * panels.
	 */
	private Iterator<AbstractTitleJPanel> graphicsChartPanelsIt;

	/**
	 * Constructor
	 * @param it the chart panels to change
	 * @throws BusinessException
	 */
	public SetPsaPeakGraphAction(Iterator<AbstractTitleJPanel> it) throws BusinessException  {
		graphicsChartPanelsIt = it;
	}
	
	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public Object execute() throws BusinessException {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					GraphicChartPanel gPanel = null;
					while (graphicsChartPanelsIt.hasNext()) {
						
						gPanel = (GraphicChartPanel) graphicsChartPanelsIt.next();
						// Only panels in normal mode are converted; panels already in peak mode
						// are skipped.
						if (gPanel.isPeakGraph() == false) {
							gPanel.setChartNotify(false);
							try {
							//1. Change curves to peak graph mode
							if (changeGraphicCurvesToPeakGraphMode(gPanel.getGraphicCurves())) {
								gPanel.removeAllMeasurements();
								gPanel.setPeakGraph(true);
								gPanel.setYLabel(Labels.DER.getLongName());
								gPanel.setXLabel(Labels.POTENTIALv.getLongName());
							}
							} finally {
								gPanel.setChartNotify(true);
							}
						}
					}
					MainFrame.getInstance().updateTreeMeasurements();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(),e.getMessage(),"Error",
					JOptionPane.ERROR_MESSAGE);
				}				
			}
		});

		return null;
	}

	/**
	 * change the 'graphicCurves' to peak graph mode,
	 * so representing DER vs Potential instead of Potential vs Time
	 */
	private boolean changeGraphicCurvesToPeakGraphMode(Iterator<IGraphicCurve> graphicCurves) throws BusinessException {
		boolean changed = false;
		IGraphicCurve gCurve = null;
		ICurve logicCurve = null;
		
		while (graphicCurves.hasNext()) {
			gCurve = graphicCurves.next();
			logicCurve = curvesServices.getCurve(gCurve.getId());
			
			if (logicCurve.getTechnic().getTechniqueID().getTechnic().name().toLowerCase().contains("psa")) {
				changed |= changeXYSerie(gCurve);
				//Reset the smoothing, then apply again the smoothing levels stored in the curve.
				ActionExecutorImpl.getInstance().execute(new SmoothAction(gCurve,1,1,1,true) );
				

				int[] smooth = curvesServices.getCurve(gCurve.getId()).getSmooth();
				// The smoothing is first reset with 1,1,1. Then the stored levels are applied
				// again, with the second stored value split in two: 5 gives 2 and 3.
				ActionExecutorImpl.getInstance().execute(new SmoothAction(gCurve,smooth[0],smooth[1]/2,smooth[1]-smooth[1]/2, true) );
			}
		}
		return changed;
	}

	/**
	 * Change a xy serie with X axis time and Y axis potential by a xy serie with X axis potential and Y axis dt/dE
	 */
	private boolean changeXYSerie(IGraphicCurve gCurve) {
		// The series must have at least two points, since indexes 0 and 1 are read. The x values
		// are times and the y values are potentials.
		double Ea;
		double Eb;
		double ta;
		double tb;
		double Eaux;
		double Ecm;
		double lastE;
		// This is the spacing of the potential grid. Each derivative divides a time difference by
		// it.
		double Estep=0.005;
		int j;

		List<Double> eCoefs=new ArrayList<Double>();
		List<Double> tCoefs=new ArrayList<Double>();
		
		XYSeries xySerie = gCurve.getXYSerie();
		int sizeSeriePuntos = xySerie.getItemCount();
		
		lastE = xySerie.getY(sizeSeriePuntos-1).doubleValue();

		Ea = xySerie.getY(0).doubleValue();
		Eb = xySerie.getY(1).doubleValue();
		tb = 0.0;
		ta = 0.0;

		//Buscar el primer punto que no esta por encima del lastE
		Eaux=Ea;
		int indice=0;
		// Leading points whose potential lies above the final potential are skipped. The grid
		// starts at the first point at or below it.
		while(Eaux > lastE){
			indice++;
			Eaux = xySerie.getY(indice).doubleValue();
		}

		eCoefs = new ArrayList<Double>();
		tCoefs = new ArrayList<Double>();
		//Crear un vector de Potenciales que empiece = Eaux y acabe = lastE
		while (Eaux < lastE){
			eCoefs.add(Eaux);
			Eaux = Eaux + Estep;
		}
		eCoefs.add(lastE);

		int lc = eCoefs.size();
		
		// 2. A partir de esos potenciales, calcular los tiempos (interpolar)
		for (int i=0; i<lc-1; i++){
			Ecm = eCoefs.get(i).doubleValue();
			j = 1;
			// This finds the first sample at or above the grid potential, capped at
			// sizeSeriePuntos-2. Time is then interpolated between that sample and the one before
			// it.
			while ((xySerie.getY(j).doubleValue() < Ecm) &&
					(j < sizeSeriePuntos-2)) j++;

			Ea = xySerie.getY(j-1).doubleValue();
			Eb = xySerie.getY(j).doubleValue();
			ta = xySerie.getX(j-1).doubleValue();
			tb = xySerie.getX(j).doubleValue();

			tCoefs.add(interpola(Ecm,ta,tb,Ea,Eb));
		}
		// With fewer than 10 times, the curve is rejected. The series has not been cleared yet, so
		// it stays unchanged.
		if (tCoefs.size()<10) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "PSA curves are supposed to have an upward slope.","Not valid PSA curve", JOptionPane.ERROR_MESSAGE); 
			return false;
		}
		
		
		// 3. Calcular derivadas: tomar la pendiente entre dos: Der(Ecm) = pendiente en la linea de recta
		//repetir el ultimo valor para que tenga tanto valores como potenciales.	
		tCoefs.add(tCoefs.get(tCoefs.size()-1));

		// 5. Escribir el nuevo xySerie
		xySerie.clear();
		double dt=0;

		// This is a forward difference over one grid step: times 1.00 and 1.02 give 0.02/0.005 =
		// 4.0. The first and last written points are each added twice.
		int tamanoTCoefs = tCoefs.size()-2;
		for (int i=1; i<tamanoTCoefs; i++){
			dt = (tCoefs.get(i).doubleValue() - tCoefs.get(i-1).doubleValue())/Estep;

			xySerie.add(eCoefs.get(i).doubleValue(),dt);
			if ((i==1) || (i==tamanoTCoefs-1)) xySerie.add(eCoefs.get(i).doubleValue(),dt);
		}

		return true;
	}

	private double interpola(double E, double ta, double tb, double Ea,
			double Eb) {

		// Equal potentials would divide by zero, so the later time is returned.
		if (Eb == Ea) return tb;
		return ta+(E-Ea)*(tb-ta)/(Eb-Ea);
	}


}
