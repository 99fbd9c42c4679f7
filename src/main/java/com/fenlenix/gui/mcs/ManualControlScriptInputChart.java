/*
 * Shows a modal dialog that plots device readings from a manual control script as time series, and
 * lets the user abort the script or save the plotted data. One shared instance registers itself as
 * an observer of the device services. update turns each notified reading into a point, taking its
 * x value from a queue of times that addTime fills. initComponents builds the dialog,
 * refreshComponents rebuilds the charts inside that same dialog for a new run, and
 * destroyComponent unregisters the observer and drops the instance so the next getSingletonObject
 * call starts over.
 */
package com.fenlenix.gui.mcs;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.FastAnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.NotifyType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ManualControlScriptInputChart implements IObserver {

	/**
	 * Shared instance; destroyComponent sets it to null, so the next getSingletonObject call
	 * creates and registers a new one.
	 */
	private static ManualControlScriptInputChart singletonObject;

	private ManualControlScriptManagement manualControlScriptManagement;

	private JFrame framePrincipal;
	private JDialog MCSDialog;
	private ChartPanel chartReadPanel;
	private ChartPanel chartAnalogReadPanel;
	private JButton abortButton;
	private JButton saveButton;

	// panel manual control script
	private JFreeChart chart;
	private JFreeChart analogChart;
	private XYSeriesCollection readDataset;
	private XYSeriesCollection analogDataset;

	/**
	 * True from initComponents until destroyComponent; read through hasAlreadyBeenCreated.
	 */
	private boolean alreadyCreated;
	/**
	 * These flags tell eraseCurves which series exist; both are false until a dialog is built, so
	 * the call in the constructor clears nothing.
	 */
	private boolean readCurveCreated;
	private boolean analogCurveCreated;
	/**
	 * Set on every read point and cleared by resetLastPoint, so a caller polling isValidLastPoint
	 * can tell whether a new lastPoint has arrived since its last reset.
	 */
	private boolean validLastPoint;

	private XYSeries read;
	private XYSeries analogRead;

	/**
	 * Pending x values in arrival order: addTime appends, and each plotted point removes the
	 * oldest, whichever series the point goes to.
	 */
	private List<Long> times = new ArrayList<Long>();

	/**
	 * Its first character must be a digit from 0 to 9, which is used as an index into
	 * currentsInuA.
	 */
	private String workingRange;
	/**
	 * Full scale in uA for each range index, ten times smaller at each step: index 0 is 1000000,
	 * index 3 is 1000 and index 9 is 0.001.
	 */
	private float[] currentsInuA = {1000000, 100000, 10000, 1000, 100, 10, 1, 0.1f, 0.01f, 0.001f};

	private double lastPoint;

	/**
	 * Synchronized so that concurrent first callers get the same instance; a BusinessException
	 * from the constructor propagates and leaves the field null.
	 */
	public static synchronized ManualControlScriptInputChart getSingletonObject() throws BusinessException {
		if (singletonObject == null) {
			singletonObject = new ManualControlScriptInputChart();
		}
		return singletonObject;
	}

	private ManualControlScriptInputChart() throws BusinessException {
		alreadyCreated = false;

		eraseCurves();

		// Because the observer is registered here, update receives device notifications as soon as
		// the instance exists, before any series is built.
		new ServicesFactoryImpl().getDeviceServices().addObserver(this);
	}

	public void initComponents(final boolean analogInput, final ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;

		this.framePrincipal = MainFrame.getInstance();

		readCurveCreated = false;
		analogCurveCreated = false;

		validLastPoint = false;

		// Modal dialog with a null layout, so every component below is placed by setBounds inside
		// the 600x600 size.
		MCSDialog = new JDialog(this.framePrincipal, true);
		MCSDialog.setTitle("Manual Control Input.");
		MCSDialog.getContentPane().setLayout(null);
		MCSDialog.setPreferredSize(new Dimension(600, 600));
		MCSDialog.setResizable(false);
		// Closing the window has the same effect as the abort button.
		MCSDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				abortScript();
			}
		});

		readDataset = new XYSeriesCollection();
		read = new XYSeries("Read");
		read.setDescription("Read");
		readDataset.addSeries(read);

		readCurveCreated = true;

		if (analogInput) {
			analogDataset = new XYSeriesCollection();
			analogRead = new XYSeries("AnalogRead");
			analogRead.setDescription("Analog Read");
			analogDataset.addSeries(analogRead);

			analogCurveCreated = true;
		}

		alreadyCreated = true;

		String yAxisLabel = "Current (uA)";

		// In galvanostat state the read series holds raw voltages; otherwise it holds scaled
		// currents (see update).
		if (manualControlScriptManagement.getState() == ManualControlScriptManagement.galvanostat) {
			yAxisLabel = "Voltage (mV)";
		}

		chart = ChartFactory.createXYLineChart("Read", "Time (s)", yAxisLabel, readDataset,
				PlotOrientation.VERTICAL, true, false, false);
		if (analogInput) {
			analogChart = ChartFactory.createXYLineChart("Analog Input", "Time (s)", "Voltage (mV)", analogDataset,
					PlotOrientation.VERTICAL, true, false, false);
		}

		XYPlot plot = chart.getXYPlot();
		((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);

		if (analogInput) {
			XYPlot analogPlot = analogChart.getXYPlot();
			((NumberAxis) analogPlot.getRangeAxis()).setAutoRangeIncludesZero(false);
			analogPlot.setDomainGridlinesVisible(true);
			analogPlot.setRangeGridlinesVisible(true);
		}

		chartReadPanel = new ChartPanel(chart);
		// With an analog chart, the 500-pixel chart area is split into two 250-pixel panels;
		// otherwise the read chart fills it, and the buttons sit in the strip starting at y 500.
		if (analogInput) {
			chartReadPanel.setBounds(0, 0, 600, 250);
			MCSDialog.getContentPane().add(chartReadPanel);
			chartAnalogReadPanel = new ChartPanel(analogChart);
			chartAnalogReadPanel.setBounds(0, 250, 600, 250);
			MCSDialog.getContentPane().add(chartAnalogReadPanel);
		} else {
			chartReadPanel.setBounds(0, 0, 600, 500);
			MCSDialog.getContentPane().add(chartReadPanel);
		}

		abortButton = new JButton("Abort script", ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/stop.png",
				getClass().getClassLoader()));
		abortButton.setBounds(0, 500, 297, 70);
		abortButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				abortScript();
			}
		});
		MCSDialog.getContentPane().add(abortButton);

		saveButton = new JButton("Save data", ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/document-save.png",
				getClass().getClassLoader()));
		saveButton.setBounds(297, 500, 297, 70);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					getSingletonObject().saveData();
				} catch (BusinessException be) {
					Register.getLogger().info(be.getMessage());
					JOptionPane.showMessageDialog(MCSDialog, be.getMessage(), "Save data", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// Save stays disabled until abortScript enables it.
		saveButton.setEnabled(false);
		MCSDialog.getContentPane().add(saveButton);

		try {
			// Started before setVisible, because setVisible(true) on a modal dialog does not
			// return until the dialog is hidden or disposed; if the start fails, the error is only
			// logged and the dialog still opens.
			manualControlScriptManagement.run();
		} catch (BusinessException be) {
			Register.getLogger().info(be.getMessage());
		}

		MCSDialog.pack();
		MCSDialog.setLocationRelativeTo(null);

		MCSDialog.setVisible(true);
	}

	/**
	 * Reuses the dialog and buttons built by initComponents, so initComponents must have run first
	 * and destroyComponent must not have run since.
	 */
	public void refreshComponents(final boolean analogInput, final ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;

		// initialize previous variables
		eraseCurves();

		MCSDialog.setVisible(false);

		// The old panels are removed before analogCurveCreated is reset, because that flag is what
		// says whether an analog panel exists from the previous run.
		MCSDialog.remove(chartReadPanel);
		if (analogCurveCreated) {
			MCSDialog.remove(chartAnalogReadPanel);
		}
		MCSDialog.getContentPane().setLayout(null);
		MCSDialog.setPreferredSize(new Dimension(600, 600));

		readCurveCreated = false;
		analogCurveCreated = false;

		validLastPoint = false;

		readDataset = new XYSeriesCollection();
		read = new XYSeries("Read");
		read.setDescription("Read");
		readDataset.addSeries(read);

		readCurveCreated = true;

		if (analogInput) {
			analogDataset = new XYSeriesCollection();
			analogRead = new XYSeries("AnalogRead");
			analogRead.setDescription("Analog Read");
			analogDataset.addSeries(analogRead);

			analogCurveCreated = true;
		}

		String yAxisLabel = "Current (uA)";

		if (manualControlScriptManagement.getState() == ManualControlScriptManagement.galvanostat) {
			yAxisLabel = "Voltage (mV)";
		}

		chart = ChartFactory.createXYLineChart("Read", "Time (s)", yAxisLabel, readDataset,
				PlotOrientation.VERTICAL, true, false, false);

		if (analogInput) {
			analogChart = ChartFactory.createXYLineChart("Analog Input", "Time (s)", "Voltage (mV)", analogDataset,
					PlotOrientation.VERTICAL, true, false, false);
		}

		XYPlot plot = chart.getXYPlot();
		((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);

		if (analogInput) {
			XYPlot analogPlot = analogChart.getXYPlot();
			((NumberAxis) analogPlot.getRangeAxis()).setAutoRangeIncludesZero(false);
			analogPlot.setDomainGridlinesVisible(true);
			analogPlot.setRangeGridlinesVisible(true);
		}

		chartReadPanel = new ChartPanel(chart);
		if (analogInput) {
			chartReadPanel.setBounds(0, 0, 600, 250);
			MCSDialog.getContentPane().add(chartReadPanel);
			chartAnalogReadPanel = new ChartPanel(analogChart);
			chartAnalogReadPanel.setBounds(0, 250, 600, 250);
			MCSDialog.getContentPane().add(chartAnalogReadPanel);
		} else {
			chartReadPanel.setBounds(0, 0, 600, 500);
			MCSDialog.getContentPane().add(chartReadPanel);
		}

		// The buttons from initComponents stay in place; only their enabled state is reset.
		setSaveButton(false);
		setAbortButton(true);

		try {
			manualControlScriptManagement.run();
		} catch (BusinessException be) {
			Register.getLogger().info(be.getMessage());
		}
		// As in initComponents, this call blocks until the modal dialog closes.
		MCSDialog.setVisible(true);
	}

	/**
	 * Destroys all components
	 *
	 * @throws BusinessException
	 */
	public void destroyComponent() throws BusinessException {
		// After this the dialog is gone and the observer is removed, so callers must get a fresh
		// instance through getSingletonObject.
		alreadyCreated = false;

		eraseCurves();

		MCSDialog.setVisible(false);
		MCSDialog = null;

		new ServicesFactoryImpl().getDeviceServices().removeObserver(this);
		singletonObject = null;
	}

	/**
	 * Adds the points notified by the device to the read and analog read curves.
	 */
	@Override
	public void update(final Object source, final Object args) throws BusinessException {

		// Throws ClassCastException if args is not an INotify.
		INotify event = (INotify) args;
		switch (event.getType()) {
			case ANALOGICNODEREAD: {
				AnalogicNodeRead point = ((AnalogicNodeRead) args);

				Register.getLogger().debug("MCS Input Chart, point=" + point.getValue());

				// The value arrives as text; a non-integer value throws NumberFormatException
				// before any queued time is consumed.
				int measurement = Integer.parseInt(point.getValue());

				// Consumes one queued time, which is divided by 1000 for the seconds axis; if the
				// queue is empty, remove(0) throws IndexOutOfBoundsException.
				double time = getTime();

				if (manualControlScriptManagement.getState() == ManualControlScriptManagement.galvanostat) {
					lastPoint = measurement;
					validLastPoint = true;

					read.add((time / 1000), lastPoint);

					Register.getLogger().info("Dato:" + (time / 1000) + ":" + lastPoint + ";");
				} else {
					// Scales the raw reading by the range's full scale: with range "3" and a
					// measurement of 2500, 2500 / 1000.0 * 1000 gives 2500.0 uA.
					lastPoint = ((measurement / 1000.0) * currentsInuA[Integer.parseInt(workingRange.charAt(0) + "")]);

					// For the two listed device types at range index 2, the value is doubled: a
					// measurement of 2500 gives 2.5 * 10000 = 25000, then 50000.
					if ((new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.USTAT400 || new ServicesFactoryImpl()
							.getDeviceServices().getDeviceType() == DeviceType.USTATECL)
							&& Integer.parseInt(workingRange.charAt(0) + "") == 2) {
						lastPoint = lastPoint * 2;
					}

					validLastPoint = true;

					read.add((time / 1000), lastPoint);

					Register.getLogger().info("Dato:" + (time / 1000) + ":" + lastPoint + ";");
				}

				break;
			}
			// Fast reads go to the analog series without scaling, in both states.
			case FASTANALOGICNODEREAD: {
				FastAnalogicNodeRead fastPoint = ((FastAnalogicNodeRead) args);
				int measurement = Integer.parseInt(fastPoint.getValue());

				double time = getTime();

				if (manualControlScriptManagement.getState() == ManualControlScriptManagement.galvanostat) {
					analogRead.add((time / 1000), measurement);

					Register.getLogger().info("Dato:" + (time / 1000) + ":" + ((double) measurement) + ";");
				} else {
					analogRead.add((time / 1000), measurement);

					Register.getLogger().info("Dato:" + (time / 1000) + ":" + ((double) measurement) + ";");
				}

				break;
			}

			// Other notification types are only logged.
			default:
				Register.getLogger().info("Tipo:" + event.getType() + ";");
		}
	}

	/**
	 * Remove all points of the read and analogRead curves
	 */
	public void eraseCurves() {
		// initialize previous variables
		if (readCurveCreated) {
			// Both branches clear the shared time queue, because pending times do not belong to
			// any one series.
			read.clear();
			times.clear();
		}
		if (analogCurveCreated) {
			analogRead.clear();
			times.clear();
		}
	}

	/**
	 * Do not allow singleton object clonation.
	 *
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Overridden so the shared instance cannot be copied through clone.
		throw new CloneNotSupportedException();
	}

	public boolean hasAlreadyBeenCreated() {
		return alreadyCreated;
	}

	/**
	 * Set current range; its first character is the index into the current scale.
	 *
	 * @param workingRange
	 */
	public void setWorkingRange(final String workingRange) {
		this.workingRange = workingRange;
	}

	public void addTime(final long time) {
		Register.getLogger().debug("MCS InputChart, addTime(" + time + ")");

		times.add(time);
	}

	private double getTime() {
		return times.remove(0);
	}

	public void setSaveButton(final boolean enabled) {
		saveButton.setEnabled(enabled);
	}

	public void setAbortButton(final boolean enabled) {
		abortButton.setEnabled(enabled);
	}

	public void saveData() throws BusinessException {
		Register.getLogger().info("Save data.");

		// A null result means the chooser was cancelled.
		URI fileToSave = PersistenceUtils.getInstance().showJFileChooser(MainFrame.getInstance(), "MCD", "Save as");

		if (fileToSave != null) {
			File file = new File(fileToSave);

			if (file.exists()) {
				int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
						"A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?",
						JOptionPane.YES_NO_OPTION);
				// Declining the overwrite returns without disposing the dialog, so the user can
				// choose another file.
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			// write xml
			ManualControlScriptXMLHelper.getInstance().saveData(fileToSave, read, analogRead, workingRange,
					manualControlScriptManagement.getState());

			PersistenceUtils.getInstance().setLastPath(file);
		}

		// Reached both after saving and after a cancelled chooser; disposing the modal dialog lets
		// its blocked setVisible call return.
		MCSDialog.dispose();
	}

	/**
	 * Indicate if the point is for populate the graph in manual mode
	 *
	 * @return boolean
	 */
	public boolean isValidLastPoint() {
		return validLastPoint;
	}

	/**
	 * set validLastPoint to false
	 */
	public void resetLastPoint() {
		validLastPoint = false;
	}

	/**
	 * @return the lastPoint
	 */
	public double getLastPoint() {
		return lastPoint;
	}

	/**
	 * @return the read
	 */
	public XYSeries getRead() {
		return read;
	}

	public void abortScript() {
		// Raises the abort flag on the main frame, then disables abort and enables save so the
		// collected data can be stored.
		MainFrame.getInstance().setAbortManualControlScript(true);

		try {
			getSingletonObject().abortButton.setEnabled(false);
			getSingletonObject().saveButton.setEnabled(true);
		} catch (BusinessException be) {
			Register.getLogger().info(be.getMessage());
		}
	}
}
