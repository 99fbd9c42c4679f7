package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.SubstractUtilities;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * Subtracts a curve chosen in a dialog from the selected curve. The result is added as a new curve
 * to the minuend's chart.
 */
public class SubsctractCurvesAction extends AbstractAction {

	private JDialog TCDialog;

	/** Acepar botón de cuadro de dialogo */
	private JButton okButton;

	/** Cancelar botón cuadro de dialogo */
	private JButton cancelButton;

	/** El minuendo */
	private Long idMinuend;

	/** El sustraendo */
	private Long idSubtrahend;

	/** Tabla donde se ven las curvas */
	private JTable tablaCurvas1;

	/** Ventana del minuendo */
	private GraphicChartPanel ventanaMinuend;

	/** Ventana principal */
	private MainFrame main;
	 
	/** Constructor. Inicializa el id del minuendo y su ventana */
	public SubsctractCurvesAction(GraphicsPanel graphicsPanel) throws NumberFormatException, BusinessException {
		super();

		// The minuend is the curve selected in the graphics panel. With none selected, the action
		// cannot be built.
		this.idMinuend = graphicsPanel.getSelectedCurve();

		if (idMinuend == null) {
			throw new BusinessException("Please, select a curve");
		}
		else if (new ServicesFactoryImpl().getCurvesServices().getCurve(idMinuend).getType() == TypeGraphicCurveEnum.ECL &&
					graphicsPanel.getGraphicChartPanelOfSelectedCurve() instanceof MultipleGraphicChartPanel) { 
			// An ECL curve shown on a MultipleGraphicChartPanel is rejected as minuend.
			throw new BusinessException("This action must be realized on a first axis curve.");			
		}
		else {
			this.main = MainFrame.getInstance();
			this.ventanaMinuend = graphicsPanel.getGraphicChartPanelOfSelectedCurve();
			this.infoCurvas = new HashMap<String, Long>();
		}
	}

	@Override
	/**
	 * Initial options initialization and services
	 */
	protected void initServices() throws BusinessException {
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();

		// nodesServices is set only when a device is connected. execute reads it only under the
		// same check.
		if (deviceServices.isConnected()) {
			this.nodesServices = new ServicesFactoryImpl().getNodesServices();
		}

		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	/** Nombre de la curva -> id de la curva */
	private Map<String, Long> infoCurvas;

	/**
	 * Compute the dialog to perform the SUbsctract action
	 * 
	 * @throws BusinessException 
	 */
	@Override
	public Object execute() throws BusinessException {

		// Creates a new modal dialog with a title
		TCDialog = new JDialog(main, "Subtract curves", true);

		// Do not let the user resize the dialog
		TCDialog.setResizable(false);

		// When closing, just hide the dialog
		// instead of close the entire application
		TCDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// The panel used by the dialog
		JPanel pane = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 20, 0, 20);
		// Sets the component to be placed at the center of its
		// display area.
		c.anchor = GridBagConstraints.CENTER;

		JLabel subtrahendLabel = new JLabel("Select subtrahend:");
		pane.add(subtrahendLabel, c);

		int numberOfNodes = 0;
		Vector<String> listaCurvas = new Vector<String>();
		final Vector<Long> listaIds = new Vector<Long>();
		try {
			numberOfNodes = curvesServices.getNumberNodes();

			if (deviceServices.isConnected()) {
				for (int i = 0; i < numberOfNodes; i++) {

					if (nodesServices.isEnableNode(i)) {

						Iterator<ICurve> curvas = curvesServices.getCurvesOfNode(i);
						ICurve auxCurve = null;
						while (curvas.hasNext()) {
							auxCurve = curvas.next();

							// A candidate must differ from the minuend, use the same technique
							// name, sit on the minuend's chart panel and have the same curve type.
							if (auxCurve != null && auxCurve.getID() != idMinuend
									&& auxCurve.getTechnic().getTechniqueID().getTechnic().name().equals(curvesServices.getCurve(idMinuend).getTechnic().getTechniqueID().getTechnic().name())
									&& this.ventanaMinuend.equals(this.main.getGraphicChartPanelOfCurve(auxCurve.getID()))
									&& auxCurve.getType() == curvesServices.getCurve(idMinuend).getType()
									&& curvesServices.getCurve(idMinuend).getType() == auxCurve.getType()) {

								// Names are the map keys. Two candidates with the same name share
								// one entry, so each row's id is also kept in listaIds.
								listaCurvas.add(auxCurve.getName());
								listaIds.add(auxCurve.getID());
								// Grows map with data
								infoCurvas.put(auxCurve.getName(), auxCurve.getID());

							}

						}

					}
				}
			}

			// Curves from file (graphics panel)
			Iterator<ICurvesFile> curvesFiles = curvesServices.getCurvesFiles();
			ICurvesFile curvesFile = null;
			while (curvesFiles.hasNext()) {
				curvesFile = curvesFiles.next();
				Iterator<ICurve> curvas = curvesFile.getCurves();
				ICurve auxCurve = null;
				while (curvas.hasNext()) {
					auxCurve = curvas.next();

					// Curves from files pass the same filter as the node curves above.
					if (auxCurve != null && auxCurve.getID() != idMinuend
							&& auxCurve.getTechnic().getTechniqueID().getTechnic().name().equals(curvesServices.getCurve(idMinuend).getTechnic().getTechniqueID().getTechnic().name())
							&& this.ventanaMinuend.equals(this.main.getGraphicChartPanelOfCurve(auxCurve.getID())) && auxCurve.getType() == curvesServices.getCurve(idMinuend).getType()) {

						listaCurvas.add(auxCurve.getName());
						listaIds.add(auxCurve.getID());
						// Grows map with data
						infoCurvas.put(auxCurve.getName(), auxCurve.getID());

					}

				}
			}

		} catch (BusinessException e1) {
			// A failure while collecting is logged and shown, and the action ends without opening
			// the dialog.
			e1.printStackTrace();
			Register.getLogger().debug("Error al tratar de obtener las curvas\r\n");
			JOptionPane.showMessageDialog(main, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		c.insets = new Insets(10, 10, 10, 10);
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridwidth = 2;
		c.gridy++;
		c.fill = GridBagConstraints.BOTH;

		int numeroFilas = 0;

		// Column names
		Vector<String> columnNames = new Vector<String>();
		columnNames.addElement("Curves");

		// data of the table
		Vector<Vector<String>> rowData = new Vector<Vector<String>>();

		// Sets each curve like a row of the table
		for (int i = 0; i < listaCurvas.size(); i++) {
			numeroFilas++;

			// Create a vector of rows
			Vector<String> auxVector = new Vector<String>();
			auxVector.addElement(listaCurvas.get(i));
			// Create the matrix of rows (Vectors of Vectors)
			rowData.addElement(auxVector);
		}
		
		// No subtrahend curves -> error message
		if (numeroFilas == 0) {
			// With no candidates, the action ends here without opening the dialog.
			JOptionPane.showMessageDialog(main,
					"There are not any subtrahend curves with the same technique as selected minuend into minuend's graphic", "Subtrahend missing", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		this.tablaCurvas1 = new JTable();

		TableCellRenderer tableRender = new SubtractTableRenderer();

		this.tablaCurvas1.setDefaultRenderer(Object.class, tableRender);
		// Set model of the table.
		this.tablaCurvas1.setModel(new DefaultTableModel(rowData, columnNames) {
			private static final long serialVersionUID = 1L;

			// Override isCellEditable
			@Override
			public boolean isCellEditable(int row, int column) {
				// Rows are read-only, so selecting a row is the only input.
				return false;
			}
		});

		JScrollPane scrollPane = new JScrollPane(tablaCurvas1);
		this.tablaCurvas1.setFillsViewportHeight(true);
		this.tablaCurvas1.setPreferredScrollableViewportSize(new Dimension(200, 200));
		pane.add(scrollPane, c);

		// Reset to default
		c.gridx = 0;
		c.gridwidth = 1;
		// Add a vertical gap of 10
		c.gridy++;
		// Does not resize the area of the component
		c.fill = GridBagConstraints.NONE;
		// put the component at the center
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 10, 10, 10);

		// Add the cancel button
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes actual dialog
				TCDialog.dispose();
			}
		});
		pane.add(cancelButton, c);
		c.gridx++;
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row1 = tablaCurvas1.getSelectedRow();

				// With no row selected, a warning is shown and the dialog stays open.
				if (row1 < 0) {
					JOptionPane.showMessageDialog(main, "Please select a curve as subtrahend.", "No curve selected", JOptionPane.WARNING_MESSAGE);
				}
				else {
					// Whatever happens in this block, the finally clause disposes the dialog, on
					// success as well as on error.
					try {
						// The subtrahend id is taken from the ids kept in row order.
						idSubtrahend = listaIds.get(row1);

						// get the minued
						GraphicChartPanel aux = MainFrame.getInstance().getGraphicChartPanelOfCurve(idMinuend);

						if (aux == null) {
							throw new BusinessException("Can't find the minued");
						}

						IGraphicCurve minued = aux.getGraphicCurve(idMinuend);

						if (minued == null) {
							throw new BusinessException("Can't find the minued");
						}

						// get the subtrahend
						aux = MainFrame.getInstance().getGraphicChartPanelOfCurve(idSubtrahend);

						if (aux == null) {
							throw new BusinessException("Can't find the subtrahend");
						}

						IGraphicCurve subtrahend = aux.getGraphicCurve(idSubtrahend);

						if (subtrahend == null) {
							throw new BusinessException("Can't find the subtrahend");
						}

						Register.getLogger().info("Substract: " + minued.getName() + " (" + minued.getId() + ")" + " - " + subtrahend.getName() + " (" + subtrahend.getId() + ")");

						// Executes the substract
						XYSeries xySerie = SubstractUtilities.getInstance().substractCurves(minued.getXYSerie(), subtrahend.getXYSerie());

						// Creates the dataIem for the graph
						ICurve substractedCurve = generateSubstractedCurve(ventanaMinuend, minued.getId(), minued.getName() + " - " + subtrahend.getName(), xySerie);

						// The result is drawn on the minuend's chart with the minuend's graphic
						// curve type.
						MainFrame.getInstance().getGraphicChartPanelOfCurve(idMinuend).createIGraphicCurve(substractedCurve.getID(), substractedCurve.getName(), xySerie,
								minued.getTypeGraphicCurveEnum());

						ventanaMinuend.autoscaleAllAxis(true);

						MainFrame.getInstance().updateTreeGraphicsPanel();

					} catch (BusinessException be) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(), be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} finally {
						// Dispose actual dialog
						TCDialog.dispose();
					}
				}
			}
		});
		pane.add(okButton, c);

		// Add the panel to dialog
		TCDialog.add(pane);

		// Calculates dimensions and location of the dialog
		TCDialog.pack();
		// The dialog is centred on the screen. The modal setVisible below blocks until the dialog
		// is disposed or hidden, so execute returns only then.
		TCDialog.setLocationRelativeTo(null);
		// Shows the dialog
		TCDialog.setVisible(true);

		return null;
	}

	/**
	 * Genertes the curve for the substract result
	 * 
	 * @param ventanaMinuend
	 * @param minuedId
	 * @param name
	 * @param xySerie
	 */
	private ICurve generateSubstractedCurve(GraphicChartPanel ventanaMinuend, long minuedId, String name, XYSeries xySerie) throws BusinessException {
		// The new curve gets color 0, a fresh id from GeneratorIdCurve and a technique built from
		// the minuend's.
		int color = 0;

		// Create the curve
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), new TechnicImpl(curvesServices.getCurve(minuedId).getTechnic()), color);

		curve.setName(name);

		// A chart loaded from a file keeps the curve in its curves file. Otherwise the curve goes
		// to the curves manager under the panel id.
		if (ventanaMinuend.isChartFromFile()) {
			// Add the new curve to the curves file object
			this.curvesServices.getCurvesFile(ventanaMinuend.getId()).addCurve(curve);
		}
		else {
			// Add the new curve to the curves manager
			curvesServices.addCurve(curve, Integer.valueOf(ventanaMinuend.getId()));
		}

		TypeGraphEnum typeGraph = curve.getTechnic().getTypeGraph().getTypeGraph();

		// Variable used for add points to the curve
		float time = 0;
		float potential = 0;
		float z = 0;
		float extra = 0;

		XYDataItem xyItem = null;

		// points of the the curve and the graph
		for (int i = 0; i < xySerie.getItemCount(); i++) {
			xyItem = xySerie.getDataItem(i);

			// The graph type decides which of the four addPoint slots receive the series X and Y.
			// Unused slots stay 0, and values are narrowed to float. A type not listed adds no
			// points, so the curve stays empty.
			switch (typeGraph) {
			case A: {

				curve.addPoint(time, (float) xyItem.getXValue(), (float) xyItem.getYValue(), extra);
				break;
			}
			case B: {

				// Type B stores Y in the second slot and X in the third, the reverse of A and F.
				curve.addPoint(time, (float) xyItem.getYValue(), (float) xyItem.getXValue(), extra);
				break;
			}
			case C: {

				// Type C stores X in the first slot and Y in the second.
				curve.addPoint((float) xyItem.getXValue(), (float) xyItem.getYValue(), z, extra);
				break;
			}
			case D:
			case H: {

				curve.addPoint((float) xyItem.getXValue(), potential, (float) xyItem.getYValue(), extra);
				break;
			}
			case E: {

				// For type E, Y goes through calculateAntiLog before it is stored.
				curve.addPoint(time, (float) xyItem.getXValue(), this.calculateAntiLog(xyItem.getYValue()), extra);
				break;
			}
			case F: {

				curve.addPoint(time, (float) xyItem.getXValue(), (float) xyItem.getYValue(), extra);
				break;
			}
			default:
				break;
			}
		}

		return curve;
	}

	/**
	 * This method calculate the anti logaritmic
	 * 
	 * @param yValue
	 *            y value to calculate
	 * @return antilog(yValue)
	 */
	private float calculateAntiLog(double yValue) {
		double result = 0;

		// Sign-preserving antilog: e^|y|, carrying the sign of y. For y = 2 this gives about
		// 7.389, for y = -2 about -7.389, and for y = 0 it gives 1.
		result = Math.pow(Math.E, (Math.abs(yValue)));

		if (yValue >= 0) {
			return (float) result;
		}

		return -1 * ((float) result);

	}

	@Override
	public void undo() throws BusinessException {
		// nothing to do
	}
	
	@Override
	public void redo() throws BusinessException {
		// nothing to do
	}
}
