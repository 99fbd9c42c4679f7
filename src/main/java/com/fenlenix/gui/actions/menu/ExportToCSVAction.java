/*
 * Exports the chart curve selected in a GraphicsPanel to a semicolon-separated file, either as its
 * plotted x/y points or as the user parameters of its technique. The constructor resolves both the
 * logic curve and its chart curve up front and fails early if none is selected. execute asks the
 * user for a destination, confirms any overwrite and then hands off to generaCSV, which writes the
 * rows. The exportCurve flag, fixed at construction, picks which of the two layouts generaCSV
 * produces.
 */
package com.fenlenix.gui.actions.menu;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.utils.GenericFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

public class ExportToCSVAction extends AbstractAction {
	/**
	 * Logic-side curve, used only to reach its technique for the parameter export.
	 */
	private ICurve logicCurve;
	/**
	 * Chart-side curve whose XY series, name, type and id drive the point export.
	 */
	private IGraphicCurve curve;
	/**
	 * True writes the curve's points; false writes the technique's parameters instead.
	 */
	private boolean exportCurve;
	/**
	 * Destination chosen in execute, always ending in .csv, e.g. a selection named data becomes
	 * data.csv.
	 */
	private File fileToSave;
	private ResourceBundle messages = PersistenceUtils.getInstance()
			.getMessages();

	public ExportToCSVAction(GraphicsPanel graphicsPanel, boolean exportCurve)
			throws BusinessException {

		// Both checks raise the same message: the first when nothing is selected, the second when
		// the selected id has no curve on its chart panel.
		if (graphicsPanel.getSelectedCurve() == null) {
			throw new BusinessException(messages
					.getString("exportcurves.error1")); //$NON-NLS-1$
		}
		this.exportCurve = exportCurve;

		// curvesServices is the inherited field that initServices assigns; the selected id is
		// unboxed from Long only after the null check above has passed.
		logicCurve = curvesServices.getCurve(graphicsPanel.getSelectedCurve());
		long idCurve = graphicsPanel.getSelectedCurve();
		curve = MainFrame.getInstance().getGraphicChartPanelOfCurve(idCurve)
				.getGraphicCurve(idCurve);
		if (curve == null) {
			throw new BusinessException(messages
					.getString("exportcurves.error1")); //$NON-NLS-1$
		}
	}

	@Override
	protected void initServices() throws BusinessException {
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		int seleccion;
		File file = null;
		JFileChooser dialogoSeleccion;

		// Starts in the last directory used for curve exports and replaces the chooser's current
		// filter with a CSV-only one.
		dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance()
				.getLastPathExportCurves());
		dialogoSeleccion.setDialogTitle(messages.getString("exportcurves.export") + " CSV"); //$NON-NLS-1$//$NON-NLS-2$
		dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion
				.getFileFilter());

		String extension[] = { "csv" }; //$NON-NLS-1$
		GenericFileFilter filter = new GenericFileFilter(extension,
				"Comma separated values (*.csv)"); //$NON-NLS-1$
		dialogoSeleccion.addChoosableFileFilter(filter);
		seleccion = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());

		// Cancelling the dialog skips all writing and returns null. The .csv match is
		// case-sensitive, so data.CSV becomes data.CSV.csv.
		if (seleccion == JFileChooser.APPROVE_OPTION) {
			file = dialogoSeleccion.getSelectedFile();
			PersistenceUtils.getInstance().setLastPathExportCurves(
					dialogoSeleccion.getCurrentDirectory());
			if (file.getAbsolutePath().endsWith(".csv")) { //$NON-NLS-1$
				fileToSave = file;
			} else {
				fileToSave = new File(file.getAbsolutePath() + ".csv"); //$NON-NLS-1$
			}
			// Declining the overwrite prompt returns null and leaves the existing file untouched.
			if (fileToSave.exists()) {
				int respuesta = JOptionPane
						.showConfirmDialog(
								MainFrame.getInstance(),
								messages.getString("exportcurves.message1")
										+ "\n" + messages.getString("exportcurves.message2"), messages.getString("exportcurves.message3"), //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
								JOptionPane.YES_NO_OPTION);
				if (respuesta != JOptionPane.YES_OPTION) {
					return null;
				}
			}
			// I/O failures are rethrown as a BusinessException that carries only the original
			// message.
			try {
				generaCSV(fileToSave);
			} catch (IOException e) {
				throw new BusinessException(e.getMessage());
			}
		}
		return null;
	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {
	}

	public void generaCSV(File path) throws BusinessException, IOException {
		// CSVWriter writes each String array as one row with ';' between fields; the finally block
		// closes it, and with it the FileWriter, even when a row fails.
		CSVWriter writer = new CSVWriter(new FileWriter(path), ';');
		try {
		// Every number is written with exactly six decimals, e.g. 0.5 becomes 0.500000; the
		// decimal mark follows the default locale.
		DecimalFormat df = new DecimalFormat("0.000000"); //$NON-NLS-1$
		ITechnic technique = this.logicCurve.getTechnic();

		if (exportCurve) {
			XYSeries serie = this.curve.getXYSerie();
			String[] titles = null;
			// Rows are built by joining pieces with '#' and then splitting on it, so a '#' inside
			// a name, label or units string spills into extra columns. The curve name is cut at
			// each '###' into separate cells.
			titles = curve.getName().split("###");
			writer.writeNext(titles);
			// Splitting an empty string yields one empty field, so this writes a blank row between
			// the name and the column titles.
			titles = "".split("#"); //$NON-NLS-1$
			writer.writeNext(titles);

			// ECL curves take the ECLau long name as the y title; every other type takes the y
			// label of the curve's chart panel.
			switch (curve.getTypeGraphicCurveEnum()) {
			case ECL:
				titles = (MainFrame
						.getInstance()
						.getGraphicChartPanelOfCurve(
								Long.valueOf(this.curve.getId())).getXLabel()
						+ "#" + Labels.ECLau.getLongName()).split("#"); //$NON-NLS-2$ //$NON-NLS-1$
				break;
			default:
				titles = (MainFrame
						.getInstance()
						.getGraphicChartPanelOfCurve(
								Long.valueOf(this.curve.getId())).getXLabel()
						+ "#" + MainFrame.getInstance()
						.getGraphicChartPanelOfCurve(
								Long.valueOf(this.curve.getId())).getYLabel())
						.split("#");
				break;
			}

			// Titles have each Greek mu followed by 'A' rewritten as 'uA'.
			replaceCharacterMicroAmpere(titles);

			writer.writeNext(titles);
			// One row per series item, x then y, e.g. the point (0.25, -1.5) gives
			// 0.250000;-1.500000.
			for (int i = 0; i < serie.getItemCount(); i++) {
				String[] entries = (df.format(serie.getX(i)) + "#" + df
						.format(serie.getY(i))).split("#");
				writer.writeNext(entries);
			}
		} else {
			List<IParameter> lista = technique.getPretreatmentUserParameters();
			String[] titles = null;
			// The title row is the technique's long name followed by its enum name in parentheses.
			titles = (technique.getTechniqueID().getTechnic().getLongName()
					+ " (" + technique.getTechniqueID().getTechnic().name() + ")").split("#");
			writer.writeNext(titles);
			// Layout from here: pretreatment header, pretreatment parameters, common header,
			// common parameters, then each channel's parameters with no header of their own; every
			// parameter row is name;value;units.
			titles = messages.getString("exportcurves.message4").split("#");
			writer.writeNext(titles);
			for (int i = 0; i < lista.size(); i++) {
				String[] entries = (lista.get(i).getName() + "#" + df
						.format(lista.get(i).getValue()) + "#" + lista.get(i)
						.getUnits()).split("#");
				writer.writeNext(entries);
			}
			titles = messages.getString("exportcurves.message5").split("#");
			writer.writeNext(titles);
			lista = technique.getCommonUserParameters();
			for (int i = 0; i < lista.size(); i++) {
				String[] entries = (lista.get(i).getName() + "#" + df
						.format(lista.get(i).getValue()) + "#" + lista.get(i)
						.getUnits()).split("#");
				writer.writeNext(entries);
			}

			// Channels are indexed from 0 to getNumChannels() - 1; a channel with no parameters
			// adds no rows.
			for (int j = 0; j < technique.getNumChannels(); j++) {
				lista = technique.getChannelUserParameters(j);
				if (lista.size() > 0) {
					for (int i = 0; i < lista.size(); i++) {
						String[] entries = (lista.get(i).getName() + "#" + df
								.format(lista.get(i).getValue()) + "#" + lista
								.get(i).getUnits()).split("#");
						writer.writeNext(entries);
					}
				}
			}
		}
		} finally {
		writer.close();
		}
	}

	/**
	 * Rewrites the array in place, turning each Greek mu followed by 'A' into 'uA' and leaving all
	 * other text as it is.
	 */
	public static void replaceCharacterMicroAmpere(String[] vec) {
		for (int i = 0; i < vec.length; i++) {
			vec[i] = vec[i].replace("\u03bcA", "uA");
		}
	}
}
