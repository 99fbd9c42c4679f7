/*
 * Builds a 3D plot from curves chosen on the focused chart. execute runs a curve selection dialog
 * and then a configuration dialog for mode and line width, and stops on anything but OK. The
 * chosen curves become CurveFor3DRepresentation objects carrying each curve's stored value. Their
 * x data goes to log10 when the first curve's graph type is G. They are then sorted by value and
 * passed to Graphic3DHelper, with a surface mode chosen from the first curve's technique.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.dialogs.ConfigurationOf3DCurves;
import com.fenlenix.gui.dialogs.CurvesSelectionFromChartDialog;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.plot3d.CurveFor3DRepresentation;
import com.fenlenix.gui.plot3d.Graphic3DHelper;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class Create3DPlotAction extends AbstractAction {
	/**
	 * Message bundle for the dialog texts; it is filled in initServices, not in the constructor.
	 */
	private ResourceBundle messages;

	public Create3DPlotAction() throws BusinessException {

	}

	@Override
	protected void initServices() throws BusinessException {
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		messages = PersistenceUtils.getInstance().getMessages();
	}

	public Object execute() throws BusinessException {

		// The focused panel is cast straight to a chart panel. A null result means no chart has
		// focus, so the user is asked to select curves and execute returns.
		GraphicChartPanel gPanel = (GraphicChartPanel) MainFrame.getInstance()
				.getFocusedPanel();

		if (gPanel == null) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages
					.getString("3dplot.selectcurves"), messages
					.getString("3dplot.nochartselected"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		CurvesSelectionFromChartDialog dialog = new CurvesSelectionFromChartDialog();
		dialog.setVisible(true);

		if (!dialog.getSelectedOption().equals(OptionsDialogs.OK))
			return null;

		List<CurveFor3DRepresentation> curves3DList = createCurvesFor3DRepresentation(dialog
				.getSelectedCurves());

		// Only the first selected curve's graph type decides whether the x data of every curve is
		// converted to log10.
		if (curvesServices.getCurve(
				dialog.getSelectedCurves().get(0).getId()).getTechnic().getTypeGraph()
				.getTypeGraph().equals(TypeGraphEnum.G))
			changeDataToLog(curves3DList);

		ConfigurationOf3DCurves configDialog = new ConfigurationOf3DCurves(
				curves3DList);

		configDialog.setVisible(true);

		if (configDialog.getMode().equals(
				ConfigurationOf3DCurves.ModesEnum.SURFACES)) {

			// Surfaces need at least two curves. This check runs before the OK test, so it also
			// fires when the dialog was cancelled in surface mode.
			if (curves3DList.size() < 2) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						messages.getString("3dplot.select2curves"), messages
								.getString("3dplot.nocurveselected"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		if (!configDialog.getSelectedOption().equals(OptionsDialogs.OK))
			return null;

		// Sorts ascending by value, so values 300, 100, 200 become 100, 200, 300. The sign of the
		// double difference is mapped to -1, 0 or 1 rather than cast to int, so a difference of
		// 0.5 does not compare as equal.
		Collections.sort(curves3DList, new Comparator<CurveFor3DRepresentation>() {

			double r;

			@Override
			public int compare(CurveFor3DRepresentation o1, CurveFor3DRepresentation o2) {
				r = (o1.getValue() - o2.getValue());
				if (r < 0.0)
					return -1;
				else if (r > 0.0)
					return 1;
				else
					return 0;
			}
		});

		Graphic3DHelper helper;
		gPanel = (GraphicChartPanel) MainFrame.getInstance().getFocusedPanel();
		ConfigurationOf3DCurves.SurfaceModesEnum surfaceMode;
			
		// CV and CP techniques of the first curve get polygon surfaces, and every other technique
		// gets coordinate surfaces.
		if(curvesServices.getCurve(dialog.getSelectedCurves().get(0).getId()).getTechnic().getTechniqueID().getTechnic().equals(TechnicEnum.CV) ||
			curvesServices.getCurve(dialog.getSelectedCurves().get(0).getId()).getTechnic().getTechniqueID().getTechnic().equals(TechnicEnum.CP)){
			surfaceMode=ConfigurationOf3DCurves.SurfaceModesEnum.POLYGONS;
		}
		else{
			surfaceMode=ConfigurationOf3DCurves.SurfaceModesEnum.COORDINATES;
		}	
			helper = new Graphic3DHelper();
			helper
					.generateEQ3DGraphic(configDialog.getMode(), surfaceMode,
							curves3DList, gPanel.getXLabel(), messages
									.getString("3dplot.value"), gPanel
									.getYLabel(), configDialog.getLineWidth());
		
		return null;
	}

	/**
	 * Replaces each entry in row 0 of every curve's xy data with its base-10 logarithm; Math.log10
	 * gives -Infinity for zero and NaN for negative values.
	 */
	private void changeDataToLog(List<CurveFor3DRepresentation> curves3dList) {
		for (CurveFor3DRepresentation curve : curves3dList)
			for (int i = 0; i < curve.getXyData()[0].length; i++)
				curve.getXyData()[0][i] = Math.log10(curve.getXyData()[0][i]);
	}

	/**
	 * Builds one entry per selected curve, in selection order, from its name, its xy series as an
	 * array, its stored value passed through Long.valueOf, and its color.
	 */
	private List<CurveFor3DRepresentation> createCurvesFor3DRepresentation(
			List<IGraphicCurve> selectedCurves) throws NumberFormatException,
			BusinessException {

		List<CurveFor3DRepresentation> list = new ArrayList<CurveFor3DRepresentation>();
		for (IGraphicCurve curve : selectedCurves)
			list.add(new CurveFor3DRepresentation(curve.getName(), curve
					.getXYSerie().toArray(), Long.valueOf(
					curvesServices.getCurve(curve.getId()).getValue()),
					curve.getColor()));

		return list;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
