/*
 * Writes the measurements of every curve in a set of chart panels to one semicolon-separated CSV
 * file. execute picks the file and confirms any overwrite, then shows a modal dialog where the
 * user chooses a point or a comma as decimal separator. Its OK handler stores the choice in
 * ptDecimal and calls generaCSV. generaCSV walks the panel iterator given at construction and,
 * through writeGraphicCurveToCsv, every curve of each panel, writing a curve heading and then each
 * measurement's name, value rows and a blank row. personaliceJFileChooser recolours the selection
 * highlight of the chooser's lists and combo boxes.
 */
package com.fenlenix.gui.actions.menu;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.IMeasurement;
import com.fenlenix.gui.panels.graphicchart.MeasurementValue;
import com.fenlenix.gui.utils.GenericFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Exports all measurements of all open curves
 *
 */
public class ExportMeasurementsToCSVAction extends AbstractAction
{
	/**
	 * Read by generaCSV; every element must be a GraphicChartPanel, since each one is cast to that
	 * type.
	 */
	private Iterator<AbstractTitleJPanel> graphicChartPanelsIt;
	private JDialog DPDialog;
	private JRadioButton radioPoint;
	private JRadioButton radioComma;
	/**
	 * Set by the OK button from the radio buttons just before generaCSV runs; true means a point
	 * separator.
	 */
	boolean ptDecimal;
	private File fileToSave;
	
	public ExportMeasurementsToCSVAction(Iterator<AbstractTitleJPanel> graphicChartPanelsIt) throws BusinessException
	{
		this.graphicChartPanelsIt = graphicChartPanelsIt;
	}
	
	@Override
	protected void initServices() throws BusinessException 
	{
		
	}

	/**
	 * Opens CSV generation dialog
	 */
	@Override
	public Object execute() throws BusinessException 
	{
		File file = null;
		JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
				dialogoSeleccion.setDialogTitle("Export CSV");
				dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
				// Runs after the default filter is removed and before the CSV filter is added,
				// restyling the chooser's own child components.
				personaliceJFileChooser(dialogoSeleccion);
				String[] extension = {"csv"};
				GenericFileFilter filter = new GenericFileFilter(extension,"Comma separated values (*.csv)");
				dialogoSeleccion.addChoosableFileFilter(filter);
			int selection = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());
			if (selection == JFileChooser.APPROVE_OPTION)
			{
				file = dialogoSeleccion.getSelectedFile();
				PersistenceUtils.getInstance().setLastPath(dialogoSeleccion.getCurrentDirectory());
				// Adds '.csv' when it is missing, so 'report' is saved as 'report.csv'.
				if (file.getAbsolutePath().endsWith(".csv"))
				{
					this.fileToSave = file;				
				}
				else
				{
					this.fileToSave = new File(file.getAbsolutePath() + ".csv");
				}
				if (this.fileToSave.exists())
				{
			    	int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);
				    if (answer != JOptionPane.YES_OPTION){
				    	return null;
				    }
				}
				
				// show a OK dialog to select the decimal point separator
				
				this.DPDialog = new JDialog(MainFrame.getInstance(), "Select decimal separator", true);
				this.DPDialog.setResizable(false);
				// Closing the window only hides it; the OK handler is not reached, so no file is
				// written.
				this.DPDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				JPanel pane = new JPanel(new GridBagLayout());
				GridBagConstraints c = new GridBagConstraints();
				c.anchor = GridBagConstraints.WEST;
				c.weightx = 1.0;
				c.gridx = 0;
				c.gridy = 0;
				
				this.radioPoint = new JRadioButton ("Use 'point' as decimal separator");				
				this.radioComma = new JRadioButton ("Use 'comma' as decimal separator");
				// Point is preselected, so pressing OK straight away writes values such as 2.5.
				this.radioPoint.setSelected(true);
				
				ButtonGroup group = new ButtonGroup();
				group.add(this.radioPoint);
				group.add(this.radioComma);
				
				pane.add(this.radioPoint, c);
				c.gridy ++;
				pane.add(this.radioComma, c);
				c.gridy ++;
				c.anchor = GridBagConstraints.CENTER;
				JButton okButton = new JButton ("OK");
				okButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						
						if (ExportMeasurementsToCSVAction.this.radioPoint.isSelected()){
							ExportMeasurementsToCSVAction.this.ptDecimal = true;
						} else {
							ExportMeasurementsToCSVAction.this.ptDecimal = false;
						}
						
						try {
							// Failures are logged at debug level, and a write failure is reported to
							// the user. The dialog still closes and execute returns normally.
							generaCSV(ExportMeasurementsToCSVAction.this.fileToSave, ptDecimal);
						} catch (IOException e1) {
							Register.getLogger().debug(e1.getMessage());
							JOptionPane.showMessageDialog(ExportMeasurementsToCSVAction.this.DPDialog, "The CSV file could not be written.\n" + e1.getMessage(), "Export failed", JOptionPane.ERROR_MESSAGE);
						} catch (BusinessException e2) {
							Register.getLogger().debug(e2.getMessage());
						}
						
						
						
						// Hiding the modal dialog lets the setVisible(true) call in execute
						// return.
						ExportMeasurementsToCSVAction.this.DPDialog.setVisible(false);
					}
				});
				
				pane.add(okButton, c);
				this.DPDialog.add(pane);
				this.DPDialog.pack();
				this.DPDialog.setLocationRelativeTo(null);
				// Blocks until the dialog is hidden, either by the OK handler after the CSV is
				// written or by the window's close button.
				this.DPDialog.setVisible(true);				
			 
			}
				
		
		return null;
	}
	
	@Override
	public void undo() throws BusinessException 
	{
		// Do nothing
	}
	
	@Override
	public void redo() throws BusinessException 
	{
		// Do nothing
	}

	
	/**
	 * Walks the component tree depth first; JList and JComboBox are containers too, so their
	 * children are visited after they are styled.
	 */
	public static void personaliceJFileChooser(Container c) {
		Component[] cmps = c.getComponents();
		for (final Component cmp : cmps) {
			if (cmp instanceof JList) {
				((JList<?>) cmp).setSelectionBackground(new Color(164, 164, 164));
			}
			if (cmp instanceof JComboBox) {
				((JComboBox<?>) cmp).setRenderer(new DefaultListCellRenderer() {
	
					private static final long serialVersionUID = 1L;
					private ListCellRenderer superLCR;
					{
						// The instance initializer runs while the renderer is being constructed,
						// before setRenderer installs it, so superLCR holds the combo box's
						// previous renderer and the new one delegates to it rather than to itself.
						superLCR = ((JComboBox<?>) cmp).getRenderer();
					}
	
					@Override
					public Component getListCellRendererComponent(
							JList list, Object value, int index,
							boolean isSelected, boolean cellHasFocus) {
						Component comp = superLCR.getListCellRendererComponent(
								list, value, index,	isSelected, cellHasFocus);
						//if not selected, keeps the background of the original renderer
						if (isSelected) 
							comp.setBackground(new Color(164, 164, 164));
						return comp;
					}
				});
			}
			if (cmp instanceof Container) {
				personaliceJFileChooser((Container) cmp);
			}
		}
	}
	
	/*Function to generate CSV*/
	public void generaCSV(File path, boolean puntoDecimal) throws BusinessException, IOException
	{
		CSVWriter writer = new CSVWriter(new FileWriter(path), ';');
		try
		{

		GraphicChartPanel graphicChartPanel = null;
		IGraphicCurve graphicCurve = null;
		Iterator<IGraphicCurve> graphicCurvesIt = null;
		
		// iterates the panels containing the charts
		while(graphicChartPanelsIt.hasNext())
		{
			// A panel of another type makes this cast throw ClassCastException, leaving a partly
			// written file that the finally block closes.
			graphicChartPanel = (GraphicChartPanel)graphicChartPanelsIt.next();
			
			graphicCurvesIt = graphicChartPanel.getGraphicCurves();
			
			// iterates the curves in each panel
			while (graphicCurvesIt.hasNext())
			{
				graphicCurve = graphicCurvesIt.next();
				writeGraphicCurveToCsv(writer, graphicCurve, puntoDecimal);
			}
		}

		}
		finally
		{
			writer.close();
		}
	}
	
	private void writeGraphicCurveToCsv(CSVWriter writer, IGraphicCurve graphicCurve, boolean puntoDecimal)
	{
		
		DecimalFormatSymbols otherSymbols;
		// Only the symbols change; the pattern comes from the default locale, so with a typical
		// '#,##0.###' pattern 1234.5 becomes 1,234.5 with ENGLISH and 1.234,5 with GERMAN.
		if (puntoDecimal) {
			otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
		} else {
			otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
		}
		
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(otherSymbols);
		
		Iterator<IMeasurement> measurementsIt = graphicCurve.getMeasurements();
		IMeasurement measurement = null;
		
		// Text is split on '#', so a curve name containing '#' spreads over several cells.
		writer.writeNext(("Curve " + graphicCurve.getName()).split("#"));
		// Splitting "#" on '#' drops the trailing empty strings and gives an empty array, written
		// as a row with no fields.
		writer.writeNext("#".split("#"));
		
		while (measurementsIt.hasNext())
		{
			measurement = measurementsIt.next();
	
			writer.writeNext(("Measurement "+measurement.getName()).split("#"));
			
			for (MeasurementValue value : measurement.getValues()) {
				// Each value row holds the name, the formatted value and the units; a value of 2.5
				// appears as 2,5 with the comma option.
				writer.writeNext((value.getName()+"#"+df.format(value.getValue())+"#"+value.getUnits()).split("#"));
			}
			
			writer.writeNext("#".split("#"));
		}
	}
}
