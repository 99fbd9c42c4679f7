/*
 * Brings the chart panel of a node in line with the graph type of the node's technic. The panel
 * key comes from the node's name: a last character that is a digit d gives key d-1. If that
 * character is not a digit, or the node is used in a multi-node, the key is the device's node
 * count. A panel whose curves differ in graph type is rebuilt later on the Swing event thread; a
 * panel with no curves only gets a new domain axis and labels when its Y label differs.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.Globals;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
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
 * Changes the default type graph the measured curves. <br>
 * Additionaly, sets the new X and Y labes of the GraphicChartPanel<br>
 *
 *
 */
public class ChangeDefaultTypeGraphAction extends AbstractAction {

	/**
	 * The graph type of this node drives both the panel lookup and the target graph.
	 */
	private INode node;

    /**
     * Constructor of the class, initializes the objects needed for the calculation
     * @param node
     * @throws BusinessException
     */
    public ChangeDefaultTypeGraphAction( INode node ) throws BusinessException {
        // initServices has already run from the superclass constructor, so it must not rely on
        // node, which is only set here.
        this.node = node;
    }

    /**
     * Sets the curveServices attribute with a ServicesFactoryImpl<br>
     * Throws a BusinessException if something happens
     */
    @Override
    protected void initServices() throws BusinessException {
        curvesServices = new ServicesFactoryImpl().getCurvesServices();
    }

    @Override
    public Object execute() throws BusinessException {

        GraphicChartPanel gPanel;
        if (!node.isUsedInMultiNode()) {
            // Example: for a node named Node3 the last character is '3', so nodeId is 2 and the
            // key is "2". Only one character counts, so Node12 gives key "1".
            char id = node.getName().charAt(node.getName().length() - 1);

            if (Character.isDigit(id)) {
                int nodeId = Integer.parseInt(id + "") - 1;
                gPanel = MainFrame.getInstance().getGraphicChartPanel(nodeId + "");
            }
            else {
                gPanel = MainFrame.getInstance().getGraphicChartPanel(new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "");
            }
        }
        else {
            gPanel = MainFrame.getInstance().getGraphicChartPanel(new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "");
        }

        // Only the first curve on the panel is compared. The description of that curve's graph
        // type is matched, ignoring case, against the type string of the node's graph type, and a
        // match leaves the panel as it is.
        if (gPanel.getGraphicCurves().hasNext()) {

            ICurve curve = curvesServices.getCurve(gPanel.getGraphicCurves().next().getId());

            if (!curve.getTechnic().getTypeGraph().getDescription().equalsIgnoreCase(node.getTechnic().getTypeGraph().getTypeGraph().getType())) {

                // The rebuild is queued with invokeLater, so execute returns null before any curve
                // changes. Errors during the rebuild reach the user as dialogs and are not thrown
                // to the caller.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Declared null outside the try so the catch block can tell whether a
                        // panel was found before it tries to restore it.
                        GraphicChartPanel gPanel = null;
                        try {
                            if (!node.isUsedInMultiNode()) {
                                char id = node.getName().charAt(node.getName().length() - 1);

                                if (Character.isDigit(id)) {
                                    int nodeId = Integer.parseInt(id + "") - 1;
                                    gPanel = MainFrame.getInstance().getGraphicChartPanel(nodeId + "");
                                }
                                else {
                                    // Here the fallback key is the device's node count, as
                                    // used above.
                                    gPanel = MainFrame.getInstance().getGraphicChartPanel(new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "");
                                }
                            }
                            else {
                                gPanel = MainFrame.getInstance().getGraphicChartPanel(new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "");
                            }

                            // Curves are hidden and chart notification is turned off so the bulk
                            // change does not redraw for every point. Both are restored at the
                            // end. An exception in between restores both in the catch block.
                            ActionExecutorImpl.getInstance().execute(new SetVisibleAllCurvesAction(false, gPanel));
                            gPanel.setChartNotify(false);
                            // Each curve's technic is switched to the node's graph type and its
                            // series is refilled. Only after that are the measurements removed and
                            // the axis replaced.
                            changeCurvesTypeGraph(gPanel.getGraphicCurves());
                            gPanel.removeAllMeasurements();
                            ITypeGraph ItypeGraph = getITypeGraph();

                            // Graph type G gets a logarithmic domain axis. Every other type gets a
                            // linear axis that does not force zero into its range.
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
                            
                            gPanel.setYLabel(ItypeGraph.getYLabel());
                            gPanel.setXLabel(ItypeGraph.getXLabel());
                            // A SmoothAction runs through the shared executor on every curve after
                            // its points are replaced, while chart notification is still off.
                            Iterator<IGraphicCurve> it = gPanel.getGraphicCurves();
                            while (it.hasNext()) {
                                ActionExecutorImpl.getInstance().execute(new SmoothAction(it.next()));
                            }
                            // Notification comes back on first, then the measurement tree is
                            // refreshed, and only then are the curves made visible again.
                            gPanel.setChartNotify(true);
                            MainFrame.getInstance().updateTreeMeasurements();
                            ActionExecutorImpl.getInstance().execute(new SetVisibleAllCurvesAction(true, gPanel));
                        }
                        catch (Exception e) {
                            if (gPanel != null) {
                                gPanel.setChartNotify(true);
                                try {
                                    // Making the curves visible again can fail as well. That
                                    // failure is only printed, so the original error still reaches
                                    // the dialog below.
                                    ActionExecutorImpl.getInstance().execute(new SetVisibleAllCurvesAction(true, gPanel));
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Exceptions with a null or empty message are shown by their
                            // class name.
                            if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase("")) {
                                JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                            }
                            else {
                                JOptionPane.showMessageDialog(MainFrame.getInstance(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }

                    }

                });
            }
        }
        else {
            // With no curves there is nothing to convert. Whether the node's Y label matches the
            // panel's, ignoring case, decides if the axis and labels are replaced.
            if (!node.getTechnic().getTypeGraph().getYLabel().equalsIgnoreCase(gPanel.getYLabel())) {

                ITypeGraph ItypeGraph = getITypeGraph();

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
                
                gPanel.setYLabel(ItypeGraph.getYLabel());
                gPanel.setXLabel(ItypeGraph.getXLabel());
            }
        }
        return null;
    }

    /**
     * Change the type graph of all the given graphic curves
     * @param graphicCurves
     * @throws BusinessException 
     */
	private void changeCurvesTypeGraph(Iterator<IGraphicCurve> graphicCurves) throws BusinessException {

		// For each curve, the model is fetched by the graphic curve's id, its technic's graph type
		// is set to the node's, and the series is rebuilt. getITypeGraph runs once per curve; if
		// the type is unsupported it throws, which stops the loop after the curves already
		// changed.
		while (graphicCurves.hasNext()) {

			IGraphicCurve gCurve = graphicCurves.next();
			ICurve iCurve = curvesServices.getCurve(gCurve.getId());
			iCurve.getTechnic().setTypeGraph(getITypeGraph().getTypeGraph());

			changeXYSerie(gCurve, iCurve);
		}
	}

	/**
     * Change the XYSeries points of the iGraphicCurve and the iCurve to the new typegraph
     * @param gCurve
     * @param iCurve
     * @return true
     * @throws BusinessException 
     */
	private boolean changeXYSerie(IGraphicCurve gCurve, ICurve iCurve) throws BusinessException {
		// The series is cleared and refilled from the curve's points for its current graph type. x
		// is index 0; y is index 1 for TEC curves and index 2 for the others. Example: point {1.0,
		// 5.0, 7.0} plots (1.0, 5.0) for TEC and (1.0, 7.0) otherwise.
		XYSeries xySerie = gCurve.getXYSerie();
		List<float[]> points = iCurve.getPointsByTypeGraph(iCurve.getTechnic().getTypeGraph().getTypeGraph());
		xySerie.clear();

		if (iCurve.getType() == TypeGraphicCurveEnum.TEC) {
			for (float[] point : points) {
				xySerie.add(point[0], point[1]);
			}
		} else {
			for (float[] point : points) {
				xySerie.add(point[0], point[2]);
			}
		}

		return true;
	}

	/**
     * Returns a type graph instance correspondent to the char of the curve typegraph
     * @return
     * @throws BusinessException 
     */
    private ITypeGraph getITypeGraph() throws BusinessException {
        // Only the first character of the enum constant's name picks the implementation. A, B, C,
        // D, G and H are supported, and any other letter raises a BusinessException. Each call
        // creates a new instance.
        switch (this.node.getTechnic().getTypeGraph().getTypeGraph().name().charAt( 0 )) {
            case 'A':
                return new TypeGraphAImpl();
            case 'B':
                return new TypeGraphBImpl();
            case 'C':
                return new TypeGraphCImpl();
            case 'D':
                return new TypeGraphDImpl();
            case 'H':
                return new TypeGraphHImpl();
            case 'G':
                return new TypeGraphGImpl();
            default:
                throw new BusinessException( "Graph type not suported by this curve." );
        }
    }

    @Override
    public void undo() throws BusinessException {
    }

    @Override
    public void redo() throws BusinessException {
    }
}
