/*
 * Splits an SWV, DPV or NDPV curve into two primitive curves, one built from each point's I1
 * current and one from its I2 current. execute validates the selection, the chart and the
 * technique, then fills both new curves and their chart series in one pass over the source points.
 * It registers the new curves with the curves services under the chart's file or id, adds them to
 * the chart and refreshes the tree. Failures are thrown to the caller as BusinessException.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;

import java.util.Iterator;

import org.jfree.data.xy.XYSeries;

/**
 * Class with action to create primitives of selected curve.
 * 
 */

public class CreatePrimitivesOfCurveAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	public CreatePrimitivesOfCurveAction(GraphicsPanel graphicsPanel) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {

		Long idCurva = graphicsPanel.getSelectedCurve();
		if (idCurva == null)
			throw new BusinessException("Please, select a curve");
		else{
			if(new ServicesFactoryImpl().getCurvesServices().getCurve(idCurva).getType()==TypeGraphicCurveEnum.ECL)
				throw new BusinessException("An ECL curve has no primitives.");
		}
		
		GraphicChartPanel singleGraphicChartPanel = graphicsPanel
				.getGraphicChartPanelOfSelectedCurve();

		if (singleGraphicChartPanel == null) {
			Register.getLogger().info("The panel chart is null");
			throw new BusinessException("The panel chart is null");
		}

		ICurve icurve = curvesServices.getCurve(idCurva);
		checkIfTheTechnicHavePrimitives(icurve);
		
		// Each primitive gets a fresh id from GeneratorIdCurve and a TechnicImpl built from the
		// source curve's technic.
		ICurve icurvaForward = new CurveImpl(GeneratorIdCurve.getNewId(),
				new TechnicImpl(icurve.getTechnic()), 0);
		icurvaForward.setName("Fwd of " + icurve.getName());
		icurvaForward.setAsPrimitive();
		
		// With autoSort false, the series keeps points in iteration order instead of sorting them
		// by potential.
		XYSeries xySerie1 = new XYSeries("Serie forward", false);
		
		ICurve icurvaReverse = new CurveImpl(GeneratorIdCurve.getNewId(),new TechnicImpl(icurve.getTechnic()), 0);
		icurvaReverse.setName("Rev of " + icurve.getName());
		icurvaReverse.setAsPrimitive();

		XYSeries xySerie2 = new XYSeries("Serie reverse", false);


		Iterator<IPoint> iteradorDePuntos = icurve.getPoints();
		
		IPoint punto = null;
		// Each source point feeds both outputs. For example, a point at potential 0.2 with I1 5e-6
		// and I2 -3e-6 adds (0.2, 5e-6) to the forward series and (0.2, -3e-6) to the reverse one,
		// and each new curve gets the same time and potential.
		while (iteradorDePuntos.hasNext()) {
			punto = iteradorDePuntos.next();
			double i1, i2, v;
			i1 = punto.getI1();
			i2 = punto.getI2();
			v = punto.getPotential();
			xySerie1.add(v, i1);
			xySerie2.add(v, i2);
			icurvaForward.addPoint(punto.getTime(), punto.getPotential(), punto
					.getI1(), 0);
			icurvaReverse.addPoint(punto.getTime(), punto.getPotential(), punto
					.getI2(), 0);
		}
		
		// Charts loaded from a file keep the primitives in that file's curve set; other charts
		// register them under the chart id converted to an Integer.
		if (singleGraphicChartPanel.isChartFromFile()) {
			curvesServices.getCurvesFile(singleGraphicChartPanel.getId())
					.addCurve(icurvaForward);
			curvesServices.getCurvesFile(singleGraphicChartPanel.getId())
					.addCurve(icurvaReverse);
		} else {
			curvesServices.addCurve(icurvaForward, Integer
					.valueOf(singleGraphicChartPanel.getId()));
			curvesServices.addCurve(icurvaReverse, Integer
					.valueOf(singleGraphicChartPanel.getId()));
		}
		singleGraphicChartPanel.createIGraphicCurvePrimitive(icurvaForward.getID(),
				icurvaForward.getName(), xySerie1, icurvaForward.getType());
		singleGraphicChartPanel.createIGraphicCurvePrimitive(icurvaReverse.getID(),
				icurvaReverse.getName(), xySerie2, icurvaReverse.getType());
		
		graphicsPanel.updateTree();
		return null;
	}

	/**
	 * Only techniques named SWV, DPV or NDPV qualify, and then only when the curve is not already
	 * a primitive; anything else throws.
	 */
	private void checkIfTheTechnicHavePrimitives(ICurve icurve)
			throws BusinessException {
		if (icurve.getTechnic().getTechniqueID()
				.getTechnic().name().equals("SWV")
				|| icurve.getTechnic().getTechniqueID()
						.getTechnic().name().equals("DPV")
				|| icurve.getTechnic().getTechniqueID()
						.getTechnic().name().equals("NDPV")) {
			if (icurve.isPrimitive())
				throw new BusinessException("This curve is a primitive itself");
		} else {
			throw new BusinessException("This curve can't have primitives");
		}
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
