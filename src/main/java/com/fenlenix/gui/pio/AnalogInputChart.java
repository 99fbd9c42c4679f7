/*
 * Plots the analog input readings of up to five PIO channels as live line series in a non-modal
 * dialog, and exports those series to a CSV file. One registered instance receives device
 * notifications through update, which appends each reading to the series of its channel. A boolean
 * array chooses the channels, with index i selecting PIO i+1. initComponents or refreshComponents
 * must run before points can be plotted, because code_refresh builds the dialog, the chart and new
 * empty series through crearDataset. eraseAnalogicCurves empties the built series and resets the
 * per-channel counters, and destroyComponent hides the dialog, stops notifications and drops the
 * instance.
 */
package com.fenlenix.gui.pio;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.GenericFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.notify.NewAnalogPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewSynchronizedAnalogPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * @brief Clase que genera la grafica de las entradas analogicas de los PIO
 */
public class AnalogInputChart implements IObserver {

	/**
	 * Shared instance handed out by getSingletonObject; destroyComponent sets it back to null so
	 * the next call builds and registers a fresh one.
	 */
	private static AnalogInputChart singletonObject;
	
	private JFrame framePrincipal;
	private JDialog AICDialog;
	private JFreeChart chart;

	private XYSeriesCollection dataset;
	/**
	 * Each flag is true only while the matching series has been built for the current selection;
	 * eraseAnalogicCurves clears only flagged series, since unbuilt ones can be null.
	 */
	private boolean bool1, bool2, bool3, bool4, bool5; // indicadores para saber
														// si existen series para
														// el grafico asociadas al
														// PIO

	private XYSeries serie1; //serie panel PIO
	private XYSeries serie2; //serie panel PIO
	private XYSeries serie3; //serie panel PIO
	private XYSeries serie4; //serie panel PIO
	private XYSeries serie5; //serie panel PIO
	
	/**
	 * Next counter value that update accepts for series 1; the other four counters play the same
	 * role for their series, and all five start at zero after an erase.
	 */
	private int contadorSerie1;
	private int contadorSerie2;
	private int contadorSerie3;
	private int contadorSerie4;
	private int contadorSerie5;
	

	/**
	 * Index i selects PIO i+1, so {false, true} charts only PIO 2.
	 */
	private boolean[] arrayPIO; // array de PIOs a mostrar en el grafico
	
	private boolean alreadyCreated;
	
	public double INTERVAL = 0.35;
	/** 
	 * @brief units of analog input
	 */
	public static final String INPUT_UNITS_MV = "(mv)";
	public static final String QUOTES = "\""; //$NON-NLS-1$
	public static final String SEPARATOR = ";"; //$NON-NLS-1$
	
	/**
	 * Synchronized so two first calls cannot each create an instance and register two observers.
	 */
	public static synchronized AnalogInputChart getSingletonObject() throws BusinessException{
		
		if (singletonObject==null)
			singletonObject = new AnalogInputChart();
		
		return singletonObject;
	}	
	
	/**
	 * Flags are still false here, so the erase only zeroes the counters. Registering makes this
	 * instance receive update() calls until destroyComponent.
	 */
	private AnalogInputChart() throws BusinessException{
		this.alreadyCreated = false;
		this.eraseAnalogicCurves();
		new ServicesFactoryImpl().getDeviceServices().addObserver(this);
	}

	/**
	 * Needs a dialog to exist, so it must follow initComponents or refreshComponents; it erases
	 * the curves before the series are dropped.
	 */
	public void destroyComponent() throws BusinessException{
		this.alreadyCreated = false;
		this.eraseAnalogicCurves();
		AICDialog.setVisible(false);
		AICDialog = null;
		new ServicesFactoryImpl().getDeviceServices().removeObserver(this);
		singletonObject = null;
	}
	
	/**
	 * @brief Entrada que especifica que PIO hay que representar
	 */
	public void initComponents(boolean[] pioArray){
		// The frame is stored here and used as the owner when code_refresh builds the dialog.
		this.framePrincipal = MainFrame.getInstance();
		this.arrayPIO = pioArray;
		this.code_refresh();
	}
	
	public void refreshComponents(boolean[] pioArray){
		this.arrayPIO = pioArray;
		this.code_refresh();
	}
	
	public boolean[]getPIOArray(){
		return this.arrayPIO;
	}

	/**
	 * @brief It inicialise the dataset with
	 *        the PIO values to the graphic represent
	 * @return XYSeriesCollection --> the dataset with the chosen PIO
	 */
	private XYSeriesCollection crearDataset() {

		// Each call makes new series objects, so points plotted for an earlier selection are not
		// carried over.
		XYSeriesCollection collection = new XYSeriesCollection();

		for (int i = 0; i < arrayPIO.length; i++)

			if (arrayPIO[i] == true) {
				// Index 0, and any index past 4, fall to the default branch and build PIO 1.
				switch (i + 1) {
				case (2):
					serie2 = new XYSeries("PIO 2"); // id serie
					serie2.setDescription("PIO2");
					collection.addSeries(serie2);
					bool2 = true;
					break;
				case (3):
					serie3 = new XYSeries("PIO 3"); // id serie
					serie3.setDescription("PIO3");
					collection.addSeries(serie3);
					bool3 = true;
					break;
				case (4):
					serie4 = new XYSeries("PIO 4"); // id serie
					serie4.setDescription("PIO4");
					collection.addSeries(serie4);
					bool4 = true;
					break;
				case (5):
					serie5 = new XYSeries("PIO 5"); // id serie
					serie5.setDescription("PIO5");
					collection.addSeries(serie5);
					bool5 = true;
					break;
				// PIO 1 is the default, so any unlisted position still yields a series.
				default:
					serie1 = new XYSeries("PIO 1"); // id serie
					serie1.setDescription("PIO1");
					collection.addSeries(serie1);
					bool1 = true;
					break;
				}
			}
		return collection;
	}

	/**
	 * Wraps the existing series objects rather than new ones, so the export sees the points
	 * plotted so far; it also sets the flags again for every selected PIO.
	 */
	public XYSeriesCollection getDataset(){
		XYSeriesCollection collection = new XYSeriesCollection();
		for (int i = 0; i < arrayPIO.length; i++)
			if (arrayPIO[i] == true) {
				switch (i + 1) {
				case (2):
					collection.addSeries(serie2);
					bool2 = true;
					break;
				case (3):
					collection.addSeries(serie3);
					bool3 = true;
					break;
				case (4):
					collection.addSeries(serie4);
					bool4 = true;
					break;
				case (5):
					collection.addSeries(serie5);
					bool5 = true;
					break;
				default:
					collection.addSeries(serie1);
					bool1 = true;
					break;
				}
			}
		return collection;
	}
	
	/**
	 * @brief Recibe las notificaciones con el voltaje y el canal
	 * y crea el punto correspondiente en la grafica
	 * @throws BusinessException 
	 **/
	public void update(Object source, Object args) throws BusinessException {
		// Only the two analog point types are handled; any other notification type passes through
		// both switches and does nothing.
		INotify evento = (INotify) args;
		switch (evento.getType()) {
		
		case NEWANALOGPOINT:
		{
			// conseguir el voltaje de cada ficha, e ir haciendo
			// graficas con los datos recibidos
			NewAnalogPoint p = (NewAnalogPoint) args;
			
			// Sequence number of the reading; it must equal the series' counter for the point to
			// be kept.
			int contador = p.getCounter();
			
			int canal = p.getCanal();
			int milivoltios = p.getMilivoltios();
			long time = p.getTime();
			
			// solo se aceptan puntos en orden segun el contador de cada serie
			switch(canal){
			// If contadorSerie2 is 3, a point with counter 3 is added and the count becomes 4; a
			// repeated 3, or a 5 that skips ahead, is dropped.
			case 2:
				if (serie2 != null && contador==contadorSerie2){
					// Dividing by 1e9 places a time of 2500000000 at 2.5 on the axis labelled
					// seconds.
					serie2.add(time / 1000000000.0, milivoltios);
					contadorSerie2++;
				}
				break;
			case 3:
				if (serie3 != null && contador==contadorSerie3){
					serie3.add(time / 1000000000.0, milivoltios);
					contadorSerie3++;
				}
				break;
			case 4:
				if (serie4 != null && contador==contadorSerie4){
					serie4.add(time / 1000000000.0, milivoltios);
					contadorSerie4++;
				}
				break;
			case 5:
				if (serie5 != null && contador==contadorSerie5){
					serie5.add(time / 1000000000.0, milivoltios);
					contadorSerie5++;
				}
				break;
			// Channel 1 and any channel outside 2 to 5 go to series 1.
			default:
				if (serie1 != null && contador==contadorSerie1){
					serie1.add(time / 1000000000.0, milivoltios);
					contadorSerie1++;
				}
				break;
			}
			break;
		}
		case NEWSYNCHRONIZEDANALOGPOINT:
		{
			NewSynchronizedAnalogPoint sp = (NewSynchronizedAnalogPoint) args;
			float timeF = sp.getTime();
			int potential = sp.getPotential();
			
			// Synchronized points have no channel or counter check, and they are added straight to
			// series 1 when it exists.
			if (serie1 != null)
				serie1.add(timeF, potential);
			break;
		}
		}
	}
	
	/**
     * @brief vaciar las series actuales de voltaje de entrada.
     */
	public void eraseAnalogicCurves(){
		
		if (bool1==true)
			serie1.clear();
		if (bool2==true)
			serie2.clear();
		if (bool3==true)
			serie3.clear();
		if (bool4==true)
			serie4.clear();
		if (bool5==true)
			serie5.clear();
		
		// Resetting to zero means the next point must carry counter 0 before any later count is
		// accepted.
		contadorSerie1=0;
		contadorSerie2=0;
		contadorSerie3=0;
		contadorSerie4=0;
		contadorSerie5=0;
		
	}
	
	// hay una unica instancia
	public Object clone() throws CloneNotSupportedException {
		// Refusing clones keeps the single shared instance.
		throw new CloneNotSupportedException(); 
	}
	
	public boolean hasAlreadyBeenCreated(){
		return this.alreadyCreated;
	}
	
	/**
	 * @brief Escoger los parametros de exportacion de fichero.
	 */
	public void exportCSV_choose_file_separator(){
		File file=null;
		
		JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());	
		dialogoSeleccion.setDialogTitle("Export CSV"); //$NON-NLS-1$
		dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
		String[] extension = { "csv" }; //$NON-NLS-1$
		GenericFileFilter filter = new GenericFileFilter(extension, "Comma separated values (*.csv)"); //$NON-NLS-1$
		dialogoSeleccion.addChoosableFileFilter(filter);
	
		// Modal; blocks until the user approves or cancels the save dialog.
		int selection = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());		
	
		if (selection == JFileChooser.APPROVE_OPTION) {
			file = dialogoSeleccion.getSelectedFile();
			PersistenceUtils.getInstance().setLastPath(dialogoSeleccion.getCurrentDirectory());
			final File fileToSave;
			// Adds the extension when it is missing, so "data" is saved as "data.csv".
			if (file.getAbsolutePath().endsWith(".csv")){ //$NON-NLS-1$
				fileToSave = file;
			}
				
			else
				fileToSave = new File(file.getAbsolutePath()+".csv"); //$NON-NLS-1$
			
			
			// Declining the overwrite ends the method without exporting anything.
			if (fileToSave.exists()) {
				int answer= JOptionPane.showConfirmDialog(MainFrame.getInstance(),"A file already exists with selected filename.\nDo you want to overwrite it?","Overwrite?",JOptionPane.YES_NO_OPTION);//$NON-NLS-1$ //$NON-NLS-2$
				if (answer!=JOptionPane.YES_OPTION)
					return;
			}
			
			//create the dialog
			final JDialog DPDialog=new JDialog(MainFrame.getInstance(),"Select decimal separator",true); //$NON-NLS-1$
			DPDialog.setResizable(false);
			DPDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	
			JPanel pane = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
	
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.gridx = 0;
			c.gridy = 0;
	
			final JRadioButton radioPoint= new JRadioButton("Use 'point' as decimal separator"); //$NON-NLS-1$
			final JRadioButton radioComma= new JRadioButton("Use 'comma' as decimal separator"); //$NON-NLS-1$
			radioPoint.setSelected(true);
	
	
			ButtonGroup group = new ButtonGroup();
			group.add(radioPoint);
			group.add(radioComma);	
	
			pane.add(radioPoint,c);
			c.gridy++;
			pane.add(radioComma,c);
	
			c.gridy++;
			c.anchor = GridBagConstraints.CENTER;
			JButton okButton = new JButton("OK"); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Runs on OK, so the separator read here is the one selected when the
						// button is pressed.
						URI uriToSave = fileToSave.toURI();
						boolean ptDecimal = radioPoint.isSelected();
						
						exportCSV(uriToSave,ptDecimal);
						
					} catch(BusinessException e1) {
						Register.getLogger().info(e1.getMessage());
						JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					}
					// Hides the dialog whether or not the export failed; an error is logged and
					// shown first.
					DPDialog.setVisible(false);
				}
			});
			pane.add(okButton,c);
	
			DPDialog.add(pane);
			DPDialog.pack();
			DPDialog.setLocationRelativeTo(null);
			// The dialog is modal, so this call returns only after OK or a close hides it.
			DPDialog.setVisible(true);
		}
	}
	
	/**
	 * @brief Export to CSV file
	 * @param filename - Path and filename
	 * @param puntoDecimal - true to use point as decimal separator, false for comma
	 * @throws BusinessException 
	 */
	public void exportCSV(URI filename, boolean puntoDecimal) throws BusinessException {
		try {
			
			// Five decimals always; 1.5 prints as 1.50000 with the English symbols and as 1,50000
			// with the German ones.
			DecimalFormat df = new DecimalFormat("0.00000"); //$NON-NLS-1$
			df.setDecimalFormatSymbols(puntoDecimal!=false? new DecimalFormatSymbols(Locale.ENGLISH) : new DecimalFormatSymbols(Locale.GERMAN));			
			
			// Opening replaces any existing file; a path that cannot be opened ends as a
			// BusinessException.
			PrintStream fOut = new PrintStream(new FileOutputStream(new File(filename)));
			List<XYSeries> lSeries = getDataset().getSeries();
			for (XYSeries xySeries : lSeries) {
				String sHeader = ""; //$NON-NLS-1$
				// Each series gets its own header pair, for example "Time (s)";"PIO2(mv)";
				// followed by its points and a blank line.
				sHeader += QUOTES + "Time (s)" + QUOTES + SEPARATOR; //$NON-NLS-1$
				sHeader += QUOTES + xySeries.getDescription() + INPUT_UNITS_MV + QUOTES + SEPARATOR;
				fOut.println(sHeader);
								
				List<XYDataItem> lItems = xySeries.getItems();				
				for (XYDataItem item : lItems) {
					String s = QUOTES + df.format(item.getXValue()) + QUOTES + SEPARATOR
							+ QUOTES + df.format(item.getYValue()) + QUOTES + SEPARATOR;
					
					fOut.println(s);					
				}
								
				fOut.println();
			}
			fOut.close();
			// PrintStream hides write errors, so checkError after close is the only way a failed
			// write is detected.
			if (fOut.checkError())
				throw new BusinessException("Error writing file " + filename); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			 throw new BusinessException(e.getMessage());
		} catch (IOException e) {
			 throw new BusinessException(e.getMessage());
		}
	}
	
	public void code_refresh(){

		
		// Only one chart dialog is kept, so any earlier one is disposed before it is replaced.
		if (AICDialog != null)
			AICDialog.dispose();
		AICDialog = new JDialog(framePrincipal, false);
		AICDialog.setTitle("Analog input"); //$NON-NLS-1$
		AICDialog.setPreferredSize(new Dimension(800, 370));
		AICDialog.setResizable(true);
		AICDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Flags are cleared before crearDataset sets them again for the PIOs selected now.
		bool1 = false;
		bool2 = false;
		bool3 = false;
		bool4 = false;
		bool5 = false;
		
		// Marks the chart as built, which hasAlreadyBeenCreated reports; construction and
		// destroyComponent reset it.
		this.alreadyCreated=true;

		// Dataset: series and additional attributes
		dataset = crearDataset();

		// Chart y series
		chart = ChartFactory.createXYLineChart(null, "Time (s)", //$NON-NLS-1$
				"Voltage (mV)", dataset, PlotOrientation.VERTICAL, true, false, //$NON-NLS-1$
				false);

		XYPlot plot = chart.getXYPlot(); // Style of the chart
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);

		// / panel layout
		JPanel panelTop = new JPanel();
		panelTop.setLayout(new BorderLayout());

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new java.awt.Dimension(800, 310));
		panelTop.add(chartPanel, BorderLayout.NORTH);
		chartPanel.setPreferredSize(new Dimension(800, 280));

		JPanel panelDown = new JPanel();
		panelDown.setLayout(new FlowLayout());
		panelTop.add(panelDown, BorderLayout.WEST);

		JButton buttonSave = new JButton("Save"); //$NON-NLS-1$
		buttonSave.setBounds(0, 0, 200, 100);
		panelDown.add(buttonSave);
		// EXPORT EVENT -------------------------------------
		buttonSave.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e){
				exportCSV_choose_file_separator();
			}
		});
		// -------------------------------------------------

		AICDialog.setContentPane(panelTop);
		AICDialog.pack();
		AICDialog.setLocationRelativeTo(null);
		// Non-modal, so the dialog keeps updating from notifications while the rest of the
		// interface stays usable.
		AICDialog.setVisible(true);
		
		Register.getLogger().debug("AICDialog.getSize()="+AICDialog.getSize());
	}

}
