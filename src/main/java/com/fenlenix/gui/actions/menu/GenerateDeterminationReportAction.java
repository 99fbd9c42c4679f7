/*
 * Builds a PDF determination report after the user picks which of five sections to include and
 * where to save it. execute runs a fixed sequence: a section dialog, a check that something was
 * picked, a save dialog with .pdf extension and overwrite prompt, generation through
 * ReportDeterminationHelper, then opening the file with the desktop's default viewer when that is
 * supported. Sections tied to a determination are offered only when the DataStore holds a
 * determination URI. Report errors are shown to the user; other failures leave as
 * BusinessException.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.pdf.ReportDeterminationHelper;
import com.fenlenix.gui.utils.GenericFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;

import java.awt.Desktop;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GenerateDeterminationReportAction extends AbstractAction {

	private ResourceBundle messages = PersistenceUtils.getInstance()
			.getMessages();

	public GenerateDeterminationReportAction() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {

		JCheckBox resultsCheckbox = new JCheckBox(
				messages.getString("reports.results"));
		JCheckBox evaluationCheckbox = new JCheckBox(
				messages.getString("reports.evaluation"));
		JCheckBox curvesCheckbox = new JCheckBox(
				messages.getString("reports.curves"));
		JCheckBox methodCheckbox = new JCheckBox(
				messages.getString("reports.method"));
		JCheckBox procedureCheckbox = new JCheckBox(
				messages.getString("reports.procedure"));

		// All five sections start selected.
		resultsCheckbox.setSelected(true);
		System.out.println();
		evaluationCheckbox.setSelected(true);
		curvesCheckbox.setSelected(true);
		methodCheckbox.setSelected(true);
		procedureCheckbox.setSelected(true);

		// Without a determination URI, results, evaluation and curves are unchecked and disabled,
		// leaving only method and procedure selectable.
		if (DataStore.getInstance().getDeterminationURI() == null) {
			for (JCheckBox check : new JCheckBox[] { resultsCheckbox,
					evaluationCheckbox, curvesCheckbox }) {
				check.setSelected(false);
				check.setEnabled(false);
			}
		}

		String message = messages.getString("reports.sectionstoprint") + ":";
		// showConfirmDialog renders each array element in turn, so the label appears above the
		// five checkboxes.
		Object params[] = { message, resultsCheckbox, evaluationCheckbox,
				curvesCheckbox, methodCheckbox, procedureCheckbox };

		int selectedOption = JOptionPane.showConfirmDialog(
				MainFrame.getInstance(), params,
				messages.getString("reports.createpdfreport"),
				JOptionPane.OK_CANCEL_OPTION);

		// Anything other than OK, including closing the dialog, aborts without output.
		if (selectedOption != JOptionPane.OK_OPTION)
			return null;

		// With every box cleared there is nothing to print, so an error is shown and the file
		// dialog never opens.
		if (!resultsCheckbox.isSelected() && !evaluationCheckbox.isSelected()
				&& !curvesCheckbox.isSelected() && !methodCheckbox.isSelected()
				&& !procedureCheckbox.isSelected()) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					messages.getString("reports.error.select"),
					messages.getString("reports.createpdfreport"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		try {

			File file = null;
			JFileChooser dialogoSeleccion;

			// Uses the general last path, not the curve-export one, and stores the new directory
			// as soon as the user approves.
			dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance()
					.getLastPath());
			dialogoSeleccion.setDialogTitle(messages
					.getString("reports.pdfreport"));
			dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion
					.getFileFilter());

			String extension[] = { "pdf" };
			GenericFileFilter filter = new GenericFileFilter(extension,
					messages.getString("reports.pdffile") + " (*.pdf)");
			dialogoSeleccion.addChoosableFileFilter(filter);

			// we show the dialogue as save dialogue and grab a File object
			int seleccion = dialogoSeleccion.showSaveDialog(MainFrame
					.getInstance());
			if (seleccion == JFileChooser.APPROVE_OPTION) {
				PersistenceUtils.getInstance().setLastPath(
						dialogoSeleccion.getCurrentDirectory());

				file = dialogoSeleccion.getSelectedFile();
				File fileToSave;

				// A missing .pdf is appended (the match is case-sensitive), e.g. report becomes
				// report.pdf.
				if (file.getAbsolutePath().endsWith(".pdf")) {
					fileToSave = file;
				} else {
					fileToSave = new File(file.getAbsolutePath() + ".pdf");
				}
				if (fileToSave.exists()) {
					int respuesta = JOptionPane
							.showConfirmDialog(
									MainFrame.getInstance(),
									messages.getString("reports.message1")
											+ "\n"
											+ messages.getString("reports.message2"),
									messages.getString("reports.message3"),
									JOptionPane.YES_NO_OPTION);
					if (respuesta != JOptionPane.YES_OPTION) {
						return null;
					}
				}
				try {
					// generatePDFReport receives the flags by position in this order: results,
					// evaluation, curves, method, procedure.
					boolean[] data = { resultsCheckbox.isSelected(),
							evaluationCheckbox.isSelected(),
							curvesCheckbox.isSelected(),
							methodCheckbox.isSelected(),
							procedureCheckbox.isSelected() };

					// The wait cursor is restored in the finally block even when generation fails.
					MainFrame.getInstance().setWaitingCursor();
					new ReportDeterminationHelper(fileToSave)
							.generatePDFReport(data);
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().open(fileToSave);
					}
				} catch (Exception e) {
					// Generation or open failures are printed and shown, with a generic message
					// when the exception has none, and are not rethrown.
					e.printStackTrace();
					if (e.getMessage() == null) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								messages.getString("reports.reporterror"),
								messages.getString("reports.createpdfreport"),
								JOptionPane.ERROR_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								e.getMessage(),
								messages.getString("reports.createpdfreport"),
								JOptionPane.ERROR_MESSAGE);
					}
				} finally {
					MainFrame.getInstance().setDefaultCursor();
				}
				Register.getLogger().debug("");
			}
		} catch (Exception e) {
			// Other failures, e.g. from the dialogs, are wrapped, keeping only their message.
			throw new BusinessException(e.getMessage());
		}
		return null;
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
	}

}
