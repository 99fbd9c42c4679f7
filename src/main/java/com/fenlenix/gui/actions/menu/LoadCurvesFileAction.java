/*
 * Opens a curves file from disk and shows it in a new chart panel, unless a file with the same
 * name is already loaded. execute builds a chooser with a combined filter plus one filter per
 * known curves extension, then asks curvesServices for the file by name. It loads only when that
 * lookup throws BusinessException. For an ECL device file whose name lacks ".ecl", the user
 * chooses whether to see the EC curves, the ECL curves or both. Either chart helper fills the
 * panel, smooths each curve through the shared action executor and autoscales the axes. execute
 * then refreshes the graphics tree.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LoadCurvesFileAction extends AbstractAction {
	private GraphicsPanel graphicsPanel;
	private IActionExecutor actionExecutor;

	/**
	 * Sets the main frame's normal graph action as soon as the action is built.
	 */
	public LoadCurvesFileAction(GraphicsPanel graphicsPanel) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		MainFrame.getInstance().setPsaNormalGraphAction();
		this.actionExecutor = ActionExecutorImpl.getInstance();
	}

	/**
	 * Fills the inherited service fields that execute later uses to look up loaded files.
	 */
	protected void initServices() throws BusinessException {
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	@Override
	public Object execute() throws BusinessException {
		ICurvesFile curvesFileLoaded;

		JFileChooser loadDialog = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
		loadDialog.setMultiSelectionEnabled(false);
		loadDialog.setDialogTitle("Load file graphics");
		loadDialog.removeChoosableFileFilter(loadDialog.getFileFilter());

		IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();

		// Passing null asks for the extensions of every device type rather than one.
		List<String[]> extensions = persistence.getAllCurvesFileExtensions(null);
		// The combined filter comes first, so it is the filter the chooser shows by default.
		loadDialog.addChoosableFileFilter(PersistenceUtils.getInstance().createGenericFileFilter(extensions));

		for (String[] extension : extensions) {
			loadDialog.addChoosableFileFilter(new MyFileFilter(extension));
		}

		// Mostramos el dialogo para seleccionar el fichero de graficas
		if (loadDialog.showOpenDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
			try {
				// Used only as a probe: if this lookup returns without throwing, the file is
				// treated as already loaded and nothing is read.
				@SuppressWarnings("unused")
				ICurvesFile curvesFile = curvesServices.getCurvesFile(loadDialog.getSelectedFile().getName());
				// Mostramos cuadro de dialogo informando de que el fichero ya
				// ha sido cargado.
				JOptionPane.showMessageDialog(null,
						"The file " + loadDialog.getSelectedFile().getName() + " already loaded", "Information",
						JOptionPane.INFORMATION_MESSAGE);
				return null;
			} catch (BusinessException e) {
				PersistenceUtils.getInstance().setLastPath(loadDialog.getSelectedFile());
				curvesFileLoaded = persistence.loadCurvesFile(loadDialog.getSelectedFile().toURI(),
						loadDialog.getSelectedFile().getName());

				// The option dialog appears only when the device name contains "ECL" and the file
				// name does not contain ".ecl".
				if (curvesFileLoaded.getDevice().contains("ECL") && (!curvesFileLoaded.getFileName().contains(".ecl"))) {
					int seleccion = JOptionPane.showOptionDialog(null, "Select the kind of view do you want to load",
							"View options", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
							new Object[] { "EC", "ECL", "EC+ECL" },
							"EC");

					// Button indices follow the options array: 2 is "EC+ECL", 1 is "ECL", and 0 or
					// closing the dialog (-1) shows the EC curves.
					if (seleccion == 2) {
						this.loadMultipleGraphicChart(curvesFileLoaded);
					} else if (seleccion == 1) {
						// eclCurves and tecCurves remove curves from the loaded file object
						// itself, so the panel receives only the kept type.
						this.loadSingleGraphicChart(this.eclCurves(curvesFileLoaded), TypeGraphicCurveEnum.ECL);
					} else {
						this.loadSingleGraphicChart(this.tecCurves(curvesFileLoaded), TypeGraphicCurveEnum.TEC);
					}
				} else {
					// A file whose name contains ".ecl" opens directly as an ECL chart, with no
					// question asked.
					if (curvesFileLoaded.getFileName().contains(".ecl")) {
						this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.ECL);
					} else {
						this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
					}
				}

				graphicsPanel.updateTree();

				return null;
			}
		}
		return null;
	}

	/**
	 * Creates a single chart panel for the file, loads its curves, gives it a title and smooths
	 * and autoscales each curve. The file id and name become the panel's id and name.
	 */
	private void loadSingleGraphicChart(ICurvesFile curvesFileLoaded, TypeGraphicCurveEnum type)
			throws BusinessException {
		SingleGraphicChartPanel singleGraphicChartPanel = MainFrame.getInstance()
				.createGraphicChartPanel(curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);

		// Cargamos las curvas del fichero y las mostramos en
		// el panel
		// seleccionado.
		singleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		// A null or empty title is shown as "Untitled".
		singleGraphicChartPanel.setTitle(
				(curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("")) ? curvesFileLoaded.getTitle()
						: "Untitled");

		// Realizamos el 'smooth' de todas las curvas del
		// grafico
		// mostrado
		IGraphicCurve curvaAux;
		Iterator<IGraphicCurve> iteradorCurvas = singleGraphicChartPanel.getGraphicCurves();

		while (iteradorCurvas.hasNext()) {
			curvaAux = iteradorCurvas.next();
			// Each curve is smoothed through actionExecutor rather than directly, so the smoothing
			// runs as an ordinary action.
			actionExecutor.execute(new SmoothAction(curvaAux));
		}

		// Realizamos un 'autoScale' de todos los ejes del
		// grafico
		// mostrado.
		singleGraphicChartPanel.autoscaleAllAxis(true);

		// For names ending in "ecl", the graph type C is set for the id of the first curve in the
		// panel.
		if (curvesFileLoaded.getFileName().endsWith("ecl")) {
			IGraphicCurve curve = singleGraphicChartPanel.getGraphicCurves().next();
			MainFrame.getInstance().setTypeGraph(TypeGraphEnum.C, curve.getId());
		}
	}

	/**
	 * Builds the combined EC+ECL view, taking the same steps as loadSingleGraphicChart but with no
	 * graph type step.
	 */
	private void loadMultipleGraphicChart(ICurvesFile curvesFileLoaded) throws BusinessException {
		MultipleGraphicChartPanel multipleGraphicChartPanel = MainFrame.getInstance()
				.createMultipleGraphicChartPanel(curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);

		// Cargamos las curvas del fichero y las mostramos en
		// el panel
		// seleccionado.
		multipleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		multipleGraphicChartPanel.setTitle(
				(curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("")) ? curvesFileLoaded.getTitle()
						: "Untitled");

		// Realizamos el 'smooth' de todas las curvas del
		// grafico
		// mostrado
		IGraphicCurve curvaAux;
		Iterator<IGraphicCurve> iteradorCurvas = multipleGraphicChartPanel.getGraphicCurves();

		while (iteradorCurvas.hasNext()) {
			curvaAux = iteradorCurvas.next();
			actionExecutor.execute(new SmoothAction(curvaAux));
		}

		// Realizamos un 'autoScale' de todos los ejes del
		// grafico
		// mostrado.
		multipleGraphicChartPanel.autoscaleAllAxis(true);
	}

	/**
	 * Keeps the TEC curves by removing each ECL curve by id from the file passed in, then returns
	 * that same object.
	 */
	private ICurvesFile tecCurves(ICurvesFile curvesFile) {
		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;
		while (curves.hasNext()) {
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.ECL) {
				curvesFile.removeCurve(curve.getID());
			}
		}

		return curvesFile;
	}

	/**
	 * Mirror of tecCurves: removes the TEC curves and returns the same file object.
	 */
	private ICurvesFile eclCurves(ICurvesFile curvesFile) {
		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;
		while (curves.hasNext()) {
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.TEC) {
				curvesFile.removeCurve(curve.getID());
			}
		}

		return curvesFile;
	}

	/**
	 * Loading a file keeps no undo history.
	 */
	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
