/*
 * Saves the chart shown in a GraphicChartPanel as a PNG, JPEG or SVG file of a fixed 1424 by 800
 * pixel size. The device services fetched in the constructor gate the export: it runs only when no
 * device is connected or the device is in STOP state, and otherwise execute does nothing. The
 * filter chosen in the save dialog may add an extension. The suffix of the final file name then
 * picks the writer, and exportChartAsSVG handles every name that ends in neither .png nor .jpg.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.ExtensionFileFilter;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * This function exports as an image (PNG, JPG or SVG) the graphic that is
 * currently being shown in the GraphicChartPanel, using a fixed width and
 * height in pixels.
 */
public class ExportAsImageAction extends AbstractAction
{
	/** The chart panel. */
	private ChartPanel chartPanel;

	/**
	 * Created in the constructor, since initServices is empty here.
	 */
	private IDeviceServices devicesServices;
	private int width;
	private int height;

	/**
	 * Instantiates a new export as image action.
	 *
	 * @param panel the panel
	 * @throws BusinessException the business exception
	 */
	public ExportAsImageAction(GraphicChartPanel panel) throws BusinessException
	{
		this.chartPanel = panel.getChartPanel();
		this.devicesServices = new ServicesFactoryImpl().getDeviceServices();
		
		// Both sizes are used for PNG and JPEG output and as the SVG drawing area, whatever the
		// panel's size on screen.
		this.width = 1424;
		this.height = 800;
	}
	
	@Override
	protected void initServices() throws BusinessException 
	{
	}

	/**
	 * Executes the action which is exporting the image.
	 * If the testing device is connected and not on STOP state, the action
	 * is not executed
	 */
	@Override
	public Object execute() throws BusinessException
	{
		try 
		{
			// isConnected is tested first, so getState is only asked of a connected device.
			if(this.devicesServices.isConnected()==false || this.devicesServices.getState().equals(DeviceState.STOP)
					)
			{
				
				
				String filename;
				JFileChooser fileChooser = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
				ExtensionFileFilter filterPNG = new ExtensionFileFilter("PNG Image Files", ".png");
				ExtensionFileFilter filterJPG = new ExtensionFileFilter("JPG Image Files", ".jpg");
				ExtensionFileFilter filterSVG = new ExtensionFileFilter("SVG Image Files", ".svg");
				
				fileChooser.addChoosableFileFilter(filterPNG);
				fileChooser.addChoosableFileFilter(filterJPG);
				fileChooser.addChoosableFileFilter(filterSVG);
				
				fileChooser.setFileFilter(filterPNG);
				
				int seleccion = fileChooser.showSaveDialog(MainFrame.getInstance());
				
				if (seleccion == JFileChooser.APPROVE_OPTION)
				{
					// The selected file, not its directory, is stored as the last path.
					PersistenceUtils.getInstance().setLastPath(fileChooser.getSelectedFile());
					filename = fileChooser.getSelectedFile().getPath();
					
					// Extensions are added only when the chart panel enforces them, and only for
					// the filter left selected; with enforcement off, a name typed without a
					// suffix is kept as it is.
					if (this.chartPanel.isEnforceFileExtensions()) {
						if (fileChooser.getFileFilter() == filterPNG) {
							if (!filename.endsWith(".png")) {
								filename = filename + ".png";
							}
						} else if (fileChooser.getFileFilter() == filterJPG) {
							if (!filename.endsWith(".jpg")) {
								filename = filename + ".jpg";
							}
						} else if (fileChooser.getFileFilter() == filterSVG) {
							if (!filename.endsWith(".svg")) {
								filename = filename + ".svg";
							}
						}
					}
					
					File reqFile = new File(filename);
					if (reqFile.exists())
					{
				    	int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);
					    // Only an explicit Yes overwrites the existing file.
					    if (answer != JOptionPane.YES_OPTION)
					    	return null;
				    }
					
					
			    	// The suffix, not the filter, decides the format: 'plot.png' gives PNG,
			    	// 'plot.jpg' gives JPEG, and any other name, including one with no suffix, is
			    	// written as SVG.
			    	if (filename.endsWith(".png")) {
			    		ChartUtilities.saveChartAsPNG(new File(filename), chartPanel.getChart(), this.width, this.height);
			    	} else if (filename.endsWith(".jpg")) { 
			    		ChartUtilities.saveChartAsJPEG(new File(filename), chartPanel.getChart(), this.width, this.height);
			    	} else {
			    		exportChartAsSVG(chartPanel.getChart(), new File(filename));
			    	}
			    	
				}
				
			}
			
		} catch (Exception e) {
			
			// Any exception raised during the export, I/O errors included, is shown in this error
			// dialog instead of propagating, and execute still returns null.
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), 
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		
		return null;		
	}
	
	/**
	 * Renders the chart into a Batik SVG document over a width by height rectangle, then streams
	 * it to the given file as UTF-8 text with CSS styling.
	 */
	void exportChartAsSVG(JFreeChart chart, File svgFile) throws IOException {
		// Get a DOMImplementation.
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.  
		Document document = domImpl.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator.  
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

		this.chartPanel.getChart().draw(svgGenerator, new Rectangle(this.width, this.height));
		
		OutputStream outputStream = new FileOutputStream(svgFile);
		try {
		
		Writer out = new OutputStreamWriter(outputStream, "UTF-8");
		svgGenerator.stream(out, true /* use css */); 
		// The writer buffers text, so it must be flushed before the underlying stream is closed,
		// or the end of the SVG would be lost.
		out.flush();
		
		outputStream.flush();
		} finally {
		// Closing in finally releases the file even when streaming fails.
		outputStream.close();
		}
	}

	@Override
	public void redo() throws BusinessException 
	{
		
	}

	@Override
	public void undo() throws BusinessException 
	{
		
	}

}
