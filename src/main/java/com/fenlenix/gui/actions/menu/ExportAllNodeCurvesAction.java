/*
 * Writes every curve of one chart panel to a semicolon-separated CSV file. The constructor keeps
 * the panel's curve iterator and refuses a null panel or one with no curves. execute asks for a
 * target file and confirms any overwrite. generaCSV then walks the iterator, fetching each stored
 * curve through curvesServices to read its technique's axis labels. Each curve becomes a block
 * made of a name row, a blank row, a title row and one row per data point, with two blank rows
 * between blocks.
 */
package com.fenlenix.gui.actions.menu;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.utils.GenericFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

/**
 * Exports all node curves action implementation.
 *
 */
public class ExportAllNodeCurvesAction extends AbstractAction
{
	private ICurve logicCurve;
	private File fileToSave;
	private Iterator<IGraphicCurve> curveIt;
	/**
	 * Field initializers run before the constructor body, so the messages are ready for the error
	 * texts thrown there.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Instantiates a new export all node curves action.
	 *
	 * @param graphicChartPanel the chart panel whose curves are exported
	 */
	public ExportAllNodeCurvesAction(GraphicChartPanel graphicChartPanel) throws BusinessException
	{
		if(graphicChartPanel == null)
		{
			throw new BusinessException(messages.getString("exportallnodecurves.error1"));	
		}
		
		this.curveIt = graphicChartPanel.getGraphicCurves();
		
		if(!curveIt.hasNext())
		{
			throw new BusinessException(messages.getString("exportallnodecurves.error2"));
		}
		
	}

	/**
	 * Opens CSV generation dialog
	 */
	@Override
	public Object execute() throws BusinessException 
	{
		File file = null;
		JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPathExportCurves());
		dialogoSeleccion.setDialogTitle(messages.getString("exportallnodecurves.title"));
		dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
				
		String[] extension = {"csv"};
		GenericFileFilter filter = new GenericFileFilter(extension,"Comma separated values (*.csv)");
		dialogoSeleccion.addChoosableFileFilter(filter);
		int selection = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());
		if (selection == JFileChooser.APPROVE_OPTION)
		{
			file = dialogoSeleccion.getSelectedFile();
			PersistenceUtils.getInstance().setLastPathExportCurves(dialogoSeleccion.getCurrentDirectory());
			// The suffix test is case sensitive: 'data' becomes 'data.csv', and 'data.CSV' becomes
			// 'data.CSV.csv'.
			if (file.getAbsolutePath().endsWith(".csv"))
			{
				fileToSave=file;
				
			}
			else
			{
				fileToSave = new File(file.getAbsolutePath() + ".csv");
			}
			if (fileToSave.exists())
			{
				int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), 
						messages.getString("exportcurves.message1") + "\n" + messages.getString("exportcurves.message2"),
						messages.getString("exportcurves.message3"), JOptionPane.YES_NO_OPTION);
			    if (answer != JOptionPane.YES_OPTION){
			    	return null;
			    }
			}
		 try
		 {
		   generaCSV(fileToSave);
		 }
		 catch (IOException e)
		 {
			 throw new BusinessException(e.getMessage());
		 }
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

	@Override
	protected void initServices() throws BusinessException 
	{
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
	
	/*Function to generate CSV*/
	public void generaCSV(File path) throws BusinessException, IOException
	{
		// Fields are separated by ';', and the writer is closed in the finally block even when a
		// curve lookup or a write fails.
		CSVWriter writer = new CSVWriter(new FileWriter(path), ';');
		try
		{
		// Always six decimals with the default locale's symbols, so 0.1 is written as 0.100000, or
		// as 0,100000 where the locale uses a decimal comma.
		DecimalFormat df = new DecimalFormat("0.000000");
		String[] titles = null;
		String[] name = new String[1];

		while (curveIt.hasNext())
		{
			IGraphicCurve gCurve = curveIt.next();
			// curvesServices must already be set by initServices; the stored curve is looked up by
			// id only to get its technique.
			logicCurve = curvesServices.getCurve(gCurve.getId());
			
			ITechnic technique = logicCurve.getTechnic();
			
			XYSeries serie = gCurve.getXYSerie();
			
			name[0] = gCurve.getName();
			
			writer.writeNext(name);	
			
			// Splitting an empty string yields one empty field, so this writes a blank row under
			// the curve name.
			titles = "".split("#");
			writer.writeNext(titles);
			
			switch(gCurve.getTypeGraphicCurveEnum())
			{
				// ECL curves pair the X label with the long name of Labels.ECLau; every other type
				// uses the technique graph's own Y label.
				case ECL:
					titles = (technique.getTypeGraph().getXLabel()+"#"+ Labels.ECLau.getLongName()).split("#");
					break;
					
				default:
					titles = (technique.getTypeGraph().getXLabel()+"#"+ technique.getTypeGraph().getYLabel()).split("#");			
					break;
			}
			
			ExportToCSVAction.replaceCharacterMicroAmpere(titles);
			
			writer.writeNext(titles);	

			for (int j=0; j<serie.getItemCount(); j++)
			{
				// Each point becomes two fields, X then Y; a point with X 2.5 and Y -1 gives
				// 2.500000 and -1.000000.
				String[] entries = (df.format(serie.getX(j))+"#"+df.format(serie.getY(j))).split("#");
				writer.writeNext(entries);	
			}

			// The two blank rows only separate curves, so none follow the last block.
			if(curveIt.hasNext())
			{
				titles = "".split("#");
				writer.writeNext(titles);
				titles = "".split("#");
				writer.writeNext(titles);
			}
		}

		}
		finally
		{
			writer.close();
		}
	}
}
