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

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;

/**
 * An action to set a PSA graph in a Chart graph back to normal graph mode, ie,
 * representing potential vs time instead of the peak graph
 */
public class SetPsaNormalGraphAction extends  AbstractAction {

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
	public SetPsaNormalGraphAction(Iterator<AbstractTitleJPanel> it) throws BusinessException  {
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

		// The work is queued on the Swing event thread. execute returns before any panel changes,
		// and errors appear as a message dialog instead of reaching the caller.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					GraphicChartPanel gPanel = null;
					while (graphicsChartPanelsIt.hasNext()) {
						
						// Every element is cast to GraphicChartPanel. Panels already in normal
						// mode are skipped.
						gPanel = (GraphicChartPanel) graphicsChartPanelsIt.next();
						if (gPanel.isPeakGraph() == true) {
							// Notification stays off for the whole rewrite and is turned back on
							// even when no curve changed.
							gPanel.setChartNotify(false);
							try {
							//1. Change curves to normal graph mode
							if (changeGraphicCurvesToNormalGraphMode(gPanel.getGraphicCurves())) {
								// Measurements, the mode flag and the axis labels change only
								// after at least one PSA curve has been reloaded.
								gPanel.removeAllMeasurements();
								gPanel.setPeakGraph(false);
								gPanel.setYLabel(Labels.POTENTIALv.getLongName());
								gPanel.setXLabel(Labels.TIMEs.getLongName());
								
								Iterator<IGraphicCurve> it = gPanel.getGraphicCurves();
								while (it.hasNext()) {
									// Smoothing runs again on every curve of the panel after the
									// points are reloaded.
									ActionExecutorImpl.getInstance().execute(new SmoothAction(it.next()));
								}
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
	 * change the PSA 'graphicCurves' to normal graph mode,
	 * so representing potential vs time again
	 */
	private boolean changeGraphicCurvesToNormalGraphMode(Iterator<IGraphicCurve> graphicCurves) throws BusinessException {
		boolean changed = false;
		IGraphicCurve gCurve = null;
		ICurve iCurve = null;

		while (graphicCurves.hasNext()) {
			gCurve = graphicCurves.next();
			iCurve = curvesServices.getCurve(gCurve.getId());
			
			// Only curves whose technique name contains "psa", in any case, are reloaded. Other
			// curves keep their points.
			if (iCurve.getTechnic().getTechniqueID().getTechnic().name().toLowerCase().contains("psa")) {
				changed = changeXYSerie(gCurve, iCurve);
			}
		}
		return changed;
	}

	/**
	 * Replace the points of the xy serie by the curve points of the technic's graph type
	 */
	private boolean changeXYSerie(IGraphicCurve gCurve, ICurve iCurve) throws BusinessException {
		
		XYSeries xySerie = gCurve.getXYSerie();
		// Points come from the stored curve for its technique's graph type. Each float pair is
		// read as x, then y.
		List<float[]> points = iCurve.getPointsByTypeGraph(iCurve.getTechnic().getTypeGraph().getTypeGraph());
		xySerie.clear();
		
		for (float[] point : points) {
			xySerie.add(point[0], point[1]);
		}
		return true;
	}
}
