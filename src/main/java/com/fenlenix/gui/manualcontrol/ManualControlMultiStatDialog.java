package com.fenlenix.gui.manualcontrol;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatProtocol;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicPIORead;
import com.fenlenix.impl.dropview.model.device.notify.DigitalPIORead;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ManualControlMultiStatDialog implements IObserver {

	private JFrame framePrincipal;

	// Dialogo del modo Manual Control
	private JDialog manualDialog;

	/**
	 * Pestanyas de la interfaz
	 */
	private JTabbedPane tabbedPane;
	// Paneles con los elementos de la interfaz de las pestanyas
	private JPanel panel1;
	private JPanel panel2;
	private JPanel panel3;
	private JPanel panel4;
	private JPanel panel5;
	private JPanel panel6;
	private JPanel panel7;
	private JPanel panel8;

	// CheckBoxes con los botones de activar modo manual en cada nodo
	private JCheckBox enableN1;
	private JCheckBox enableN2;
	private JCheckBox enableN3;
	private JCheckBox enableN4;
	private JCheckBox enableN5;
	private JCheckBox enableN6;
	private JCheckBox enableN7;
	private JCheckBox enableN8;

	// Botones de activar/desactivar celda en cada nodo
	private JCheckBox cellN1;
	private JCheckBox cellN2;
	private JCheckBox cellN3;
	private JCheckBox cellN4;
	private JCheckBox cellN5;
	private JCheckBox cellN6;
	private JCheckBox cellN7;
	private JCheckBox cellN8;

	// Combos con el modo de salida para todos los nodos
	private JComboBox<String> modeN1;
	private JComboBox<String> modeN2;
	private JComboBox<String> modeN3;
	private JComboBox<String> modeN4;
	private JComboBox<String> modeN5;
	private JComboBox<String> modeN6;
	private JComboBox<String> modeN7;
	private JComboBox<String> modeN8;
	// Combos con el rango de intensidad en cada nodo
	private JComboBox<String> currentN1;
	private JComboBox<String> currentN2;
	private JComboBox<String> currentN3;
	private JComboBox<String> currentN4;
	private JComboBox<String> currentN5;
	private JComboBox<String> currentN6;
	private JComboBox<String> currentN7;
	private JComboBox<String> currentN8;
	// Combos con rango de potencial de salida en cada nodo
	private JComboBox<String> potentialN1;
	private JComboBox<String> potentialN2;
	private JComboBox<String> potentialN3;
	private JComboBox<String> potentialN4;
	private JComboBox<String> potentialN5;
	private JComboBox<String> potentialN6;
	private JComboBox<String> potentialN7;
	private JComboBox<String> potentialN8;
	// Combos con la velocidad que tendran en cada nodo
	private JComboBox<String> speedN1;
	private JComboBox<String> speedN2;
	private JComboBox<String> speedN3;
	private JComboBox<String> speedN4;
	private JComboBox<String> speedN5;
	private JComboBox<String> speedN6;
	private JComboBox<String> speedN7;
	private JComboBox<String> speedN8;

	// String para poder pasarselo al metodo setPrototypeDisplayValue de los
	// combos
	private String prototipe = "XXXXXXXXXXXXXX";

	// Formato para formatear los valores del potencial de salida
	private DecimalFormat f = new DecimalFormat("#.###");

	// Sliders para definir el potencial de salida en cada nodo
	private JSlider sliderN1;
	private JSlider sliderN2;
	private JSlider sliderN3;
	private JSlider sliderN4;
	private JSlider sliderN5;
	private JSlider sliderN6;
	private JSlider sliderN7;
	private JSlider sliderN8;

	// Botones para realizar una lectura analogica en cada nodo
	private JButton readN1;
	private JButton readN2;
	private JButton readN3;
	private JButton readN4;
	private JButton readN5;
	private JButton readN6;
	private JButton readN7;
	private JButton readN8;

	// Label con el valor de la lectura analogica en cada nodo
	private JLabel readLabelN1;
	private JLabel readLabelN2;
	private JLabel readLabelN3;
	private JLabel readLabelN4;
	private JLabel readLabelN5;
	private JLabel readLabelN6;
	private JLabel readLabelN7;
	private JLabel readLabelN8;

	// Campo de texto para poder definir el valor del potencial de salida del
	// nodo
	private JFormattedTextField outputPotentialFieldN1;
	private JFormattedTextField outputPotentialFieldN2;
	private JFormattedTextField outputPotentialFieldN3;
	private JFormattedTextField outputPotentialFieldN4;
	private JFormattedTextField outputPotentialFieldN5;
	private JFormattedTextField outputPotentialFieldN6;
	private JFormattedTextField outputPotentialFieldN7;
	private JFormattedTextField outputPotentialFieldN8;

	// Todo lo relacionado con las PIOs y el panel de controles comunes a
	// todos los nodos

	// Combos con el tipo de las PIOs
	private JComboBox<String> tipoPIO1;
	private JComboBox<String> tipoPIO2;
	private JComboBox<String> tipoPIO3;
	private JComboBox<String> tipoPIO4;
	private JComboBox<String> tipoPIO5;

	// Botones de las PIOs
	private JButton buttonPIO1;
	private JButton buttonPIO2;
	private JButton buttonPIO3;
	private JButton buttonPIO4;
	private JButton buttonPIO5;

	// Labels con el valor de las PIOs
	private JLabel valuePIO1;
	private JLabel valuePIO2;
	private JLabel valuePIO3;
	private JLabel valuePIO4;
	private JLabel valuePIO5;

	// Sliders para el control del valor en tension de la salida
	private JSlider analogSlider0;
	private JSlider analogSlider1;

	// Campo de texto con formato para definir el valor en voltios de los
	// sliders
	private JFormattedTextField analogField0;
	private JFormattedTextField analogField1;

	// Objeto con los servicios de conexion
	private IConnectionServices connectionServices;

	// Nombres de los diferentes items de los combos
	private String[] comboMode = { "Potentiostat", "Galvanostat", "2W sensor" };
	/**
	 * The item order is the protocol argument, because the selected index is sent as is. "+/-1 A"
	 * goes out as $r0 and "+/- 1 nA" as $r9. The same holds for comboMode ($l), comboE ($y) and
	 * comboSpeed ($s), so reordering items changes what the device receives.
	 */
	private String[] comboCurrent = { "+/-1 A", "+/- 100 mA", "+/- 10 mA",
			"+/- 1 mA", "+/- 100 uA", "+/- 10 uA", "+/- 1 uA", "+/- 100 nA",
			"+/- 10 nA", "+/- 1 nA" };
	private String[] comboE = { "+/- 400 mV", "+/- 4 V" };
	private String[] comboSpeed = { "Fast", "Medium", "Slow", "Ultra-slow" };
	/**
	 * The index doubles as the PIO configuration passed to setPIO: 0 output, 1 digital input, 2
	 * analog input. update also compares against indices 1 and 2.
	 */
	private String[] comboIOType = { "Digital output", "Digital input",
			"Analog input" };
	/**
	 * Same order without analog input. It is used for PIOs 4 and 5, whose handlers treat every
	 * index other than 0 as digital input.
	 */
	private String[] comboIOTypeSinAnalog = { "Digital output", "Digital input" };

	// Constantes que definen el rango y valores de inicio de los sliders del
	// potencial y analogicos
	static final int POT_MIN = -4096;
	/**
	 * Together with POT_MIN this gives ±4096 mV, the same limit as the ±4.096 V clamp in
	 * MyKeyListener. toHex(-4096) is "F000".
	 */
	static final int POT_MAX = 4096;
	static final int POT_INIT = 0;
	/**
	 * Analog outputs run from 0 to 3300 mV, matching the 0 to 3.3 V clamp in MyKeyListener.
	 * toHex(3300) is "0CE4".
	 */
	static final int ANALOG_MIN = 0;
	static final int ANALOG_MAX = 3300;
	static final int ANALOG_INIT = 0;

	// Tablas para los Labels de los sliders
	private Hashtable<Integer, JLabel> analogLabelTable = new Hashtable<Integer, JLabel>();
	/**
	 * Keys are slider values in millivolts and labels are volts. One table is shared by all node
	 * sliders and the other by both analog sliders.
	 */
	private Hashtable<Integer, JLabel> nodeLabelTable = new Hashtable<Integer, JLabel>();

	private DeviceType deviceType;

	/**
	 * Index i is node i+1. onNodes fills it before any command is sent, and offNodes reads it to
	 * restore each node.
	 */
	boolean[] nodosHabilitados = new boolean[8];

	/**
	 * initComponents ends by showing the modal dialog, and that call blocks. The constructor
	 * therefore returns only after the user has closed the dialog. onNodes runs first and assigns
	 * connectionServices itself, because at that point the field has not been set yet.
	 */
	public ManualControlMultiStatDialog() throws BusinessException {

		// Registrar los nodos habilitados y pasar todos los nodos a modo
		// manual
		onNodes();

		// Obtenemos el frame principal de la aplicacion
		this.framePrincipal = MainFrame.getInstance();

		// Creamos el dialogo del modo manual
		this.manualDialog = new JDialog(framePrincipal, true);

		// Cargamos el servicio de conexion
		this.connectionServices = new ServicesFactoryImpl()
				.getConnectionServices();

		// Creamos las Labels de los sliders
		this.analogLabelTable.put(new Integer(ANALOG_MIN), new JLabel("0.0"));
		// Label keys are slider values in millivolts, so 1650 is labelled as the 1.65 V midpoint.
		this.analogLabelTable.put(new Integer(1650), new JLabel("1.65"));
		this.analogLabelTable.put(new Integer(ANALOG_MAX), new JLabel("3.3"));

		this.nodeLabelTable.put(new Integer(POT_MIN), new JLabel("-4.096"));
		this.nodeLabelTable.put(new Integer(POT_INIT), new JLabel("0.0"));
		this.nodeLabelTable.put(new Integer(POT_MAX), new JLabel("4.096"));

		// The observer is registered before the UI is built, so replies to reads made while the
		// dialog is open reach update. deviceType must be known before initComponents, because
		// setNodeEnabled consults it for every node through setEnableModeComboBox.
		try {
			// Registramos este objeto para que reciba eventos
			new ServicesFactoryImpl().getDeviceServices().addObserver(this);

			// Cargamos el tipo de dispositivo conectado para saber como le
			// afecta eso al modo manual
			deviceType = new ServicesFactoryImpl().getDeviceServices()
					.getDeviceType();
		} catch (BusinessException e) {
			Register.getLogger().debug(
					"Error in manual control. No device detected.");
		}

		// Must stay after the device type lookup above.
		initComponents();
	}

	// Este metodo se ejecutara cuando cierren la ventana, volvemos a dejar todo
	// como antes
	private void offNodes() {
		// Undoes onNodes when the window closes. It disables the modules, puts every node back in
		// automatic mode, and then returns to manual mode only the nodes that were not enabled
		// when the dialog opened. The first write failure stops the loop and shows a single error
		// dialog.
		Register.getLogger().debug("Off nodes");
		try {
			connectionServices.writeBytes(MultiStatProtocol.DISABLEMODULES
					.getBytes());
			// The node count is requested again on each pass. It must not exceed the 8 entries of
			// nodosHabilitados that onNodes filled.
			for (int i = 0; i < new ServicesFactoryImpl().getDeviceServices()
					.getNumberNodes(); i++) {

				connectionServices.writeBytes(("$"
						+ MultiStatProtocol.AUTOMATIC + "@0" + (i + 1) + ";")
						.getBytes());
				if (nodosHabilitados[i]) {
					Register.getLogger().debug("Nodo " + (i + 1) + " activado");
				} else {
					connectionServices.writeBytes(("$"
							+ MultiStatProtocol.MANUAL + "@0" + (i + 1) + ";")
							.getBytes());
					Register.getLogger().debug("Nodo " + (i + 1) + " desactivado");
				}
			}

		} catch (BusinessException e2) {
			Register.getLogger().info(e2.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					e2.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error activando el modo manual");
		}
	}

	// Este metodo guarda que nodos estan habilitados y pone todos los nodos
	// en modo manual
	private void onNodes() throws BusinessException {
		// Records which nodes were enabled, then switches every node to manual mode.
		// nodosHabilitados holds 8 entries, so this relies on the device reporting at most 8
		// nodes.
		Register.getLogger().debug("On nodes");
		// Assigned here rather than left to the constructor, because the constructor calls this
		// method before it sets the field.
		connectionServices = new ServicesFactoryImpl().getConnectionServices();
		INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
		int numberNodes = new ServicesFactoryImpl().getDeviceServices().getNumberNodes();
		try {

			// Captured before any command is sent, so offNodes can restore each node's earlier
			// state. Index i is node i+1.
			for (int i = 0; i < numberNodes; i++) {
				if (nodesServices.isEnableNode(i)) {
					nodosHabilitados[i] = true;
				} else {
					nodosHabilitados[i] = false;
				}
			}

			// An interruption during the pause is handled like a write failure: the error dialog
			// is shown and no mode commands are sent.
			Thread.sleep(200);

			connectionServices.writeBytes(MultiStatProtocol.ENABLEMODULES
					.getBytes());
			// Node commands end in "@0" + node + ";", so node 3 gives "@03;". The leading zero
			// gives two digits only for nodes 1 to 9.
			for (int i = 0; i < numberNodes; i++) {
				connectionServices.writeBytes(("$" + MultiStatProtocol.MANUAL
						+ "@0" + (i + 1) + ";").getBytes());
			}

		} catch (BusinessException | InterruptedException e2) {
			Register.getLogger().info(e2.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					e2.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error activando el modo manual");
		}
	}

	/**
	 * Metodo en el que se crean y insertan todos los componentes de la interfaz
	 * de usuario
	 */
	private void initComponents() {
		this.manualDialog.setTitle("Manual control");
		this.manualDialog.setResizable(false);

		// Accion de cierre
		this.manualDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Listener para capturar el cerrar el dialogo con el boton de 'Cerrar'
		this.manualDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// offNodes runs only from this listener, that is, when the user closes the window.
				// DISPOSE_ON_CLOSE then disposes the dialog.
				offNodes();
			}
		});

		// Enviamos $IO0 al entrar en el modo manual
		try {
			// Sent once, when the manual controls are built. A failure is reported, but the dialog
			// is still built.
			connectionServices.writeBytes("$IO0;".getBytes());
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"An error has occurred communicating with the potentiostat.",
					"Manual control error", JOptionPane.ERROR_MESSAGE);
		}

		// Panel principal
		JPanel pane = new JPanel(new GridBagLayout());
		// Restricciones para el panel principal
		GridBagConstraints cExterna = new GridBagConstraints();
		cExterna.fill = GridBagConstraints.BOTH;
		cExterna.anchor = GridBagConstraints.NORTH;
		cExterna.gridx = 0;
		cExterna.gridy = 0;
		cExterna.insets = new Insets(5, 10, 10, 10);

		// Obtenemos el numero de nodos, solo crearemos tantas pestanyas como
		// nodos :)
		int numberNodes = 0;
		// If the count cannot be read, numberNodes stays 0: no tabs are created and no node is
		// disabled below.
		try {
			numberNodes = new ServicesFactoryImpl().getDeviceServices()
					.getNumberNodes();
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}

		tabbedPane = new JTabbedPane();

		// Tabs are added in node order, so tab index k always belongs to node k+1. The listeners
		// rely on this, because they take the node from tabbedPane.getSelectedIndex() + 1. Fields
		// of nodes beyond numberNodes stay null.
		if (numberNodes > 0) {

			// Pestanya 1
			panel1 = new JPanel(new GridBagLayout());
			panel1.setBorder(new TitledBorder(""));
			initTabbedPanel(1, panel1);
			tabbedPane.addTab("Node 1", null, panel1, "Node 1");
			// The mnemonic index is the tab index. It is valid because this tab has just been
			// added at that position.
			tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
		}

		if (numberNodes > 1) {
			// Pestanya 2
			panel2 = new JPanel(new GridBagLayout());
			panel2.setBorder(new TitledBorder(""));
			initTabbedPanel(2, panel2);
			tabbedPane.addTab("Node 2", null, panel2, "Node 2");
			tabbedPane.setMnemonicAt(1, KeyEvent.VK_2);
		}

		if (numberNodes > 2) {
			// Pestanya 3
			panel3 = new JPanel(new GridBagLayout());
			panel3.setBorder(new TitledBorder(""));
			initTabbedPanel(3, panel3);
			tabbedPane.addTab("Node 3", null, panel3, "Node 3");
			tabbedPane.setMnemonicAt(2, KeyEvent.VK_3);
		}

		if (numberNodes > 3) {
			// Pestanya 4
			panel4 = new JPanel(new GridBagLayout());
			panel4.setBorder(new TitledBorder(""));
			initTabbedPanel(4, panel4);
			tabbedPane.addTab("Node 4", null, panel4, "Node 4");
			tabbedPane.setMnemonicAt(3, KeyEvent.VK_4);
		}

		if (numberNodes > 4) {
			// Pestanya 5
			panel5 = new JPanel(new GridBagLayout());
			panel5.setBorder(new TitledBorder(""));
			initTabbedPanel(5, panel5);
			tabbedPane.addTab("Node 5", null, panel5, "Node 5");
			tabbedPane.setMnemonicAt(4, KeyEvent.VK_5);
		}

		if (numberNodes > 5) {
			// Pestanya 6
			panel6 = new JPanel(new GridBagLayout());
			panel6.setBorder(new TitledBorder(""));
			initTabbedPanel(6, panel6);
			tabbedPane.addTab("Node 6", null, panel6, "Node 6");
			tabbedPane.setMnemonicAt(5, KeyEvent.VK_6);
		}

		if (numberNodes > 6) {
			// Pestanya 7
			panel7 = new JPanel(new GridBagLayout());
			panel7.setBorder(new TitledBorder(""));
			initTabbedPanel(7, panel7);
			tabbedPane.addTab("Node 7", null, panel7, "Node 7");
			tabbedPane.setMnemonicAt(6, KeyEvent.VK_7);
		}

		if (numberNodes > 7) {
			// Pestanya 8
			panel8 = new JPanel(new GridBagLayout());
			panel8.setBorder(new TitledBorder(""));
			initTabbedPanel(8, panel8);
			tabbedPane.addTab("Node 8", null, panel8, "Node 8");
			tabbedPane.setMnemonicAt(7, KeyEvent.VK_8);
		}

		pane.add(tabbedPane, cExterna);

		// Ponemos todos los nodos desactivados
		for (int i = 1; i <= numberNodes; i++) {
			// Every built node starts with its controls disabled until its Enable box is ticked.
			// Only built nodes are passed, because setNodeEnabled dereferences their fields.
			setNodeEnabled(i, false);
		}

		/** INICIO----START BLOQUE CONTROLES COMUNES TODOS LOS NODOS----START **/

		cExterna.gridy++;

		JPanel panelComun = new JPanel(new GridBagLayout());
		panelComun.setBorder(new TitledBorder("Common controls"));

		GridBagConstraints cComun = new GridBagConstraints();
		cComun.gridx = 0;
		cComun.gridy = 0;
		cComun.fill = GridBagConstraints.BOTH;
		cComun.insets = new Insets(0, 10, 0, 10);

		// PIO 1
		JLabel labelPIO1 = new JLabel("PIO 1");
		Font newLabelFont = new Font(labelPIO1.getFont().getName(), Font.BOLD,
				labelPIO1.getFont().getSize());
		labelPIO1.setFont(newLabelFont);
		panelComun.add(labelPIO1, cComun);
		cComun.gridx++;
		tipoPIO1 = new JComboBox<String>(comboIOType);
		tipoPIO1.setPrototypeDisplayValue(prototipe);
		// The selection is set before the listener is added, so building the combo sends nothing.
		// The hardware is set up by the loop after PIO 5.
		tipoPIO1.setSelectedIndex(0); // Todas arrancan en output
		tipoPIO1.addActionListener(new MyComboListener());
		tipoPIO1.setName("commonCombo1");
		panelComun.add(tipoPIO1, cComun);
		cComun.gridx++;
		buttonPIO1 = new JButton();
		buttonPIO1.setName("commonButton1");
		buttonPIO1.setPreferredSize(new Dimension(60, 25));
		buttonPIO1.addActionListener(new MyButtonListener());
		buttonPIO1.setText("Set");
		panelComun.add(buttonPIO1, cComun);
		cComun.gridx++;
		valuePIO1 = new JLabel("0 (Logic value)");
		panelComun.add(valuePIO1, cComun);

		cComun.gridx = 0;
		cComun.gridy++;

		// PIO 2
		JLabel labelPIO2 = new JLabel("PIO 2");
		labelPIO2.setFont(newLabelFont);
		panelComun.add(labelPIO2, cComun);
		cComun.gridx++;
		tipoPIO2 = new JComboBox<String>(comboIOType);
		tipoPIO2.setPrototypeDisplayValue(prototipe);
		tipoPIO2.setSelectedIndex(0); // Todas arrancan en output
		tipoPIO2.addActionListener(new MyComboListener());
		tipoPIO2.setName("commonCombo2");
		panelComun.add(tipoPIO2, cComun);
		cComun.gridx++;
		buttonPIO2 = new JButton();
		buttonPIO2.setName("commonButton2");
		buttonPIO2.setPreferredSize(new Dimension(60, 25));
		buttonPIO2.addActionListener(new MyButtonListener());
		buttonPIO2.setText("Set");
		panelComun.add(buttonPIO2, cComun);
		cComun.gridx++;
		valuePIO2 = new JLabel("0 (Logic value)");
		panelComun.add(valuePIO2, cComun);

		cComun.gridx = 0;
		cComun.gridy++;

		// PIO 3
		JLabel labelPIO3 = new JLabel("PIO 3");
		labelPIO3.setFont(newLabelFont);
		panelComun.add(labelPIO3, cComun);
		cComun.gridx++;
		tipoPIO3 = new JComboBox<String>(comboIOType);
		tipoPIO3.setPrototypeDisplayValue(prototipe);
		tipoPIO3.setSelectedIndex(0); // Todas arrancan en output
		tipoPIO3.addActionListener(new MyComboListener());
		tipoPIO3.setName("commonCombo3");
		panelComun.add(tipoPIO3, cComun);
		cComun.gridx++;
		buttonPIO3 = new JButton();
		buttonPIO3.setName("commonButton3");
		buttonPIO3.setPreferredSize(new Dimension(60, 25));
		buttonPIO3.addActionListener(new MyButtonListener());
		this.valuePIO3 = new JLabel("0 (Logic value)");
		buttonPIO3.setText("Set");
		panelComun.add(buttonPIO3, cComun);
		cComun.gridx++;
		panelComun.add(valuePIO3, cComun);

		cComun.gridx = 0;
		cComun.gridy++;

		// PIO 4
		JLabel labelPIO4 = new JLabel("PIO 4");
		labelPIO4.setFont(newLabelFont);
		panelComun.add(labelPIO4, cComun);
		cComun.gridx++;
		// PIOs 4 and 5 get the list without analog input.
		tipoPIO4 = new JComboBox<String>(comboIOTypeSinAnalog);
		tipoPIO4.setPrototypeDisplayValue(prototipe);
		tipoPIO4.setSelectedIndex(0); // Todas arrancan en output
		tipoPIO4.addActionListener(new MyComboListener());
		tipoPIO4.setName("commonCombo4");
		panelComun.add(tipoPIO4, cComun);
		cComun.gridx++;
		buttonPIO4 = new JButton();
		buttonPIO4.setName("commonButton4");
		buttonPIO4.setPreferredSize(new Dimension(60, 25));
		buttonPIO4.addActionListener(new MyButtonListener());
		buttonPIO4.setText("Set");
		panelComun.add(buttonPIO4, cComun);
		cComun.gridx++;
		valuePIO4 = new JLabel("0 (Logic value)");
		panelComun.add(valuePIO4, cComun);

		cComun.gridx = 0;
		cComun.gridy++;

		// PIO 5
		JLabel labelPIO5 = new JLabel("PIO 5");
		labelPIO5.setFont(newLabelFont);
		panelComun.add(labelPIO5, cComun);
		cComun.gridx++;
		tipoPIO5 = new JComboBox<String>(comboIOTypeSinAnalog);
		tipoPIO5.setPrototypeDisplayValue(prototipe);
		tipoPIO5.setSelectedIndex(0); // Todas arrancan en output
		tipoPIO5.addActionListener(new MyComboListener());
		tipoPIO5.setName("commonCombo5");
		panelComun.add(tipoPIO5, cComun);
		cComun.gridx++;
		buttonPIO5 = new JButton();
		buttonPIO5.setName("commonButton5");
		buttonPIO5.setPreferredSize(new Dimension(60, 25));
		buttonPIO5.addActionListener(new MyButtonListener());
		buttonPIO5.setText("Set");
		panelComun.add(buttonPIO5, cComun);
		cComun.gridx++;
		valuePIO5 = new JLabel("0 (Logic value)");
		panelComun.add(valuePIO5, cComun);

		// Ponemos todos las PIOs a nivel bajo
		try {
			// Sets every PIO to output (configuration 0) and low, matching the combos' index 0 and
			// the "0 (Logic value)" labels. setPIO comes before the write so that the pin is
			// already an output when it is driven.
			for (int i = 1; i <= 5; i++) {
				setPIO(i, 0);
				digitalPIOWrite(i, 0);
			}
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"An error has occurred communicating with the potentiostat.",
					"Manual control error", JOptionPane.ERROR_MESSAGE);
		}

		cComun.gridx = 0;
		cComun.gridy++;

		// The analog channel row spans the four PIO columns: label, combo, button and value.
		cComun.gridwidth = 4;

		// Canales analogicos
		JPanel canalesAnalogicos = new JPanel();

		// Canal analogico CH0
		JPanel analogPanelCH0 = new JPanel(new GridBagLayout());

		GridBagConstraints ac = new GridBagConstraints();

		analogPanelCH0.setBorder(new TitledBorder("Analog output CH0"));

		ac.gridx = 0;
		ac.gridy = 0;
		ac.fill = GridBagConstraints.BOTH;
		ac.gridwidth = 1;

		analogField0 = new JFormattedTextField();
		analogField0.setPreferredSize(new Dimension(70, 25));
		// The field and slider of a channel share the name "A0" or "A1", which the listeners use
		// to pair them. The field shows volts and the slider holds millivolts.
		analogField0.setValue(new Integer(ANALOG_INIT));
		analogField0.setName("A0");
		analogField0.addKeyListener(new MyKeyListener());

		analogPanelCH0.add(analogField0, ac);

		ac.gridx++;

		ac.insets = new Insets(0, 25, 0, 0);

		analogPanelCH0.add(new JLabel("(V)"), ac);

		// Segunda fila con el slider
		ac.gridx = 0;
		ac.gridy = 1;
		ac.gridwidth = 2;

		// ac keeps its values between add calls, so the 25-pixel gap used for the (V) label is
		// cleared before the slider row.
		ac.insets = new Insets(0, 0, 0, 0);

		analogSlider0 = new JSlider(JSlider.HORIZONTAL, ANALOG_MIN,
				ANALOG_MAX, ANALOG_INIT);
		analogSlider0.setName("A0");
		analogSlider0.setLabelTable(analogLabelTable);
		analogSlider0.setPaintLabels(true);
		analogSlider0.addChangeListener(new MyChangeListener());
		analogSlider0.setPreferredSize(new Dimension(200, 35));

		analogPanelCH0.add(analogSlider0, ac);

		canalesAnalogicos.add(analogPanelCH0);
		// ----------------------------------------------------

		// Canal analogico CH1
		JPanel analogPanelCH1 = new JPanel(new GridBagLayout());

		analogPanelCH1.setBorder(new TitledBorder("Analog output CH1"));

		// ac still carries fill BOTH and zero insets from the CH0 panel.
		ac.gridx = 0;
		ac.gridy = 0;
		ac.gridwidth = 1;

		analogField1 = new JFormattedTextField();
		analogField1.setPreferredSize(new Dimension(70, 25));
		analogField1.setValue(new Integer(ANALOG_INIT));
		analogField1.setName("A1");
		analogField1.addKeyListener(new MyKeyListener());

		analogPanelCH1.add(analogField1, ac);

		ac.gridx++;

		ac.insets = new Insets(0, 25, 0, 0);

		analogPanelCH1.add(new JLabel("(V)"), ac);

		// Segunda fila con el slider
		ac.gridx = 0;
		ac.gridy = 1;
		ac.gridwidth = 2;

		ac.insets = new Insets(0, 0, 0, 0);

		analogSlider1 = new JSlider(JSlider.HORIZONTAL, ANALOG_MIN,
				ANALOG_MAX, ANALOG_INIT);
		analogSlider1.setName("A1");
		analogSlider1.setLabelTable(analogLabelTable);
		analogSlider1.setPaintLabels(true);
		analogSlider1.addChangeListener(new MyChangeListener());
		analogSlider1.setPreferredSize(new Dimension(200, 35));

		analogPanelCH1.add(analogSlider1, ac);

		canalesAnalogicos.add(analogPanelCH1);
		// ----------------------------------------------------

		cComun.insets = new Insets(0, 0, 0, 0);
		panelComun.add(canalesAnalogicos, cComun);

		/** FIN----END BLOQUE CONTROLES COMUNES TODOS LOS NODOS------END **/

		pane.add(panelComun, cExterna);

		this.manualDialog.add(pane);

		// Ajustamos el dialogo y lo hacemos visible
		this.manualDialog.pack();
		this.manualDialog.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until the dialog is closed.
		this.manualDialog.setVisible(true);

	}

	/**
	 * Metodo que crea un panel para colocarlo en el tab correspondiente al
	 * numero que se le pasa como parametro
	 */
	public void initTabbedPanel(int nodo, JPanel tabPanel) {

		// cTab places the three blocks inside the tab, and c1 places items inside each block. Both
		// keep their values between add calls, so gridx, gridwidth, gridheight and insets are
		// reset explicitly before each use.
		GridBagConstraints cTab = new GridBagConstraints();

		// Nueva instancia para utilizarla dentro de cada panel, una dentro de
		// otro
		GridBagConstraints c1 = new GridBagConstraints();

		// Cases 2 to 8 differ only in the fields they fill. Any other number, 1 included, goes to
		// the default branch and fills node 1's fields.
		switch (nodo) {
		case 2:

			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN2 = new JCheckBox("Enable manual control for this node");
			enableN2.setName("enable");
			enableN2.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN2, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN2 = new JPanel(new GridBagLayout());
			optionsPanelN2.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN2 = new JCheckBox("Cell ON");
			cellN2.setName("cell");
			cellN2.addActionListener(new MyCheckBoxListener());
			optionsPanelN2.add(cellN2, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN2.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN2 = new JComboBox<String>(comboMode);
			modeN2.setPrototypeDisplayValue(prototipe);
			modeN2.setSelectedIndex(0);
			modeN2.setName("modeCombo");
			// The listener is added after setSelectedIndex, so the default selection sends no
			// command. Every tab's combos share this name, so the node is taken from the selected
			// tab.
			modeN2.addActionListener(new MyComboListener());
			optionsPanelN2.add(modeN2, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN2.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN2 = new JComboBox<String>(comboCurrent);
			currentN2.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN2.setSelectedIndex(6);
			currentN2.setName("currentCombo");
			currentN2.addActionListener(new MyComboListener());
			optionsPanelN2.add(currentN2, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN2.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN2 = new JComboBox<String>(comboE);
			potentialN2.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN2.setSelectedIndex(1);
			potentialN2.setName("ERangeCombo");
			potentialN2.addActionListener(new MyComboListener());
			optionsPanelN2.add(potentialN2, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN2.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN2 = new JComboBox<String>(comboSpeed);
			speedN2.setPrototypeDisplayValue(prototipe);
			speedN2.setSelectedIndex(0);
			speedN2.setName("speedCombo");
			speedN2.addActionListener(new MyComboListener());
			optionsPanelN2.add(speedN2, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN2, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN2 = new JPanel(new GridBagLayout());
			outputPotentialPanelN2.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(3);
			// One integer digit and three decimals fit the ±4.096 V range. MyKeyListener reads the
			// raw text, so this format applies only when the field commits its value.
			nf.setMaximumIntegerDigits(1);
			outputPotentialFieldN2 = new JFormattedTextField(nf);

			outputPotentialFieldN2.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN2.setValue(new Integer(POT_INIT));
			// The field and slider are named with the node number. MyKeyListener and
			// MyChangeListener pair them by that name, and the slider's name is parsed with
			// Integer.parseInt to build the command.
			outputPotentialFieldN2.setName("2");
			outputPotentialFieldN2.addKeyListener(new MyKeyListener());
			outputPotentialPanelN2.add(outputPotentialFieldN2, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN2.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			// Slider units are millivolts: -4096 to 4096 is shown as -4.096 to 4.096 V through
			// nodeLabelTable.
			sliderN2 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN2.setLabelTable(nodeLabelTable);
			sliderN2.setPaintLabels(true);
			sliderN2.addChangeListener(new MyChangeListener());
			sliderN2.setName("2");

			outputPotentialPanelN2.add(sliderN2, c1);

			tabPanel.add(outputPotentialPanelN2, cTab);

			cTab.gridy++;

			// Panel analog input
			JPanel analogInputPanelN2 = new JPanel(new GridBagLayout());
			analogInputPanelN2.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			// Read buttons are left unnamed. MyButtonListener treats a null name as a read of the
			// node in the selected tab.
			readN2 = new JButton("Read");
			readN2.addActionListener(new MyButtonListener());
			analogInputPanelN2.add(readN2, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN2 = new JLabel("0.000 (V)");
			analogInputPanelN2.add(readLabelN2, c1);

			tabPanel.add(analogInputPanelN2, cTab);

			break;
		case 3:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN3 = new JCheckBox("Enable manual control for this node");
			enableN3.setName("enable");
			enableN3.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN3, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN3 = new JPanel(new GridBagLayout());
			optionsPanelN3.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN3 = new JCheckBox("Cell ON");
			cellN3.setName("cell");
			cellN3.addActionListener(new MyCheckBoxListener());
			optionsPanelN3.add(cellN3, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN3.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN3 = new JComboBox<String>(comboMode);
			modeN3.setPrototypeDisplayValue(prototipe);
			modeN3.setSelectedIndex(0);
			modeN3.setName("modeCombo");
			modeN3.addActionListener(new MyComboListener());
			optionsPanelN3.add(modeN3, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN3.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN3 = new JComboBox<String>(comboCurrent);
			currentN3.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN3.setSelectedIndex(6);
			currentN3.setName("currentCombo");
			currentN3.addActionListener(new MyComboListener());
			optionsPanelN3.add(currentN3, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN3.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN3 = new JComboBox<String>(comboE);
			potentialN3.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN3.setSelectedIndex(1);
			potentialN3.setName("ERangeCombo");
			potentialN3.addActionListener(new MyComboListener());
			optionsPanelN3.add(potentialN3, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN3.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN3 = new JComboBox<String>(comboSpeed);
			speedN3.setPrototypeDisplayValue(prototipe);
			speedN3.setSelectedIndex(0);
			speedN3.setName("speedCombo");
			speedN3.addActionListener(new MyComboListener());
			optionsPanelN3.add(speedN3, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN3, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN3 = new JPanel(new GridBagLayout());
			outputPotentialPanelN3.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn3 = NumberFormat.getInstance();
			nfn3.setMaximumFractionDigits(3);
			nfn3.setMaximumIntegerDigits(1);
			outputPotentialFieldN3 = new JFormattedTextField(nfn3);

			outputPotentialFieldN3.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN3.setValue(new Integer(POT_INIT));
			outputPotentialFieldN3.setName("3");
			outputPotentialFieldN3.addKeyListener(new MyKeyListener());
			outputPotentialPanelN3.add(outputPotentialFieldN3, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN3.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN3 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN3.setLabelTable(nodeLabelTable);
			sliderN3.setPaintLabels(true);
			sliderN3.addChangeListener(new MyChangeListener());
			sliderN3.setName("3");

			outputPotentialPanelN3.add(sliderN3, c1);

			tabPanel.add(outputPotentialPanelN3, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN3 = new JPanel(new GridBagLayout());
			analogInputPanelN3.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN3 = new JButton("Read");
			readN3.addActionListener(new MyButtonListener());
			analogInputPanelN3.add(readN3, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN3 = new JLabel("0.000 (V)");
			analogInputPanelN3.add(readLabelN3, c1);

			tabPanel.add(analogInputPanelN3, cTab);

			break;
		case 4:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN4 = new JCheckBox("Enable manual control for this node");
			enableN4.setName("enable");
			enableN4.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN4, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN4 = new JPanel(new GridBagLayout());
			optionsPanelN4.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN4 = new JCheckBox("Cell ON");
			cellN4.setName("cell");
			cellN4.addActionListener(new MyCheckBoxListener());
			optionsPanelN4.add(cellN4, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN4.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN4 = new JComboBox<String>(comboMode);
			modeN4.setPrototypeDisplayValue(prototipe);
			modeN4.setSelectedIndex(0);
			modeN4.setName("modeCombo");
			modeN4.addActionListener(new MyComboListener());
			optionsPanelN4.add(modeN4, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN4.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN4 = new JComboBox<String>(comboCurrent);
			currentN4.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN4.setSelectedIndex(6);
			currentN4.setName("currentCombo");
			currentN4.addActionListener(new MyComboListener());
			optionsPanelN4.add(currentN4, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN4.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN4 = new JComboBox<String>(comboE);
			potentialN4.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN4.setSelectedIndex(1);
			potentialN4.setName("ERangeCombo");
			potentialN4.addActionListener(new MyComboListener());
			optionsPanelN4.add(potentialN4, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN4.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN4 = new JComboBox<String>(comboSpeed);
			speedN4.setPrototypeDisplayValue(prototipe);
			speedN4.setSelectedIndex(0);
			speedN4.setName("speedCombo");
			speedN4.addActionListener(new MyComboListener());
			optionsPanelN4.add(speedN4, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN4, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN4 = new JPanel(new GridBagLayout());
			outputPotentialPanelN4.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn4 = NumberFormat.getInstance();
			nfn4.setMaximumFractionDigits(3);
			nfn4.setMaximumIntegerDigits(1);
			outputPotentialFieldN4 = new JFormattedTextField(nfn4);

			outputPotentialFieldN4.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN4.setValue(new Integer(POT_INIT));
			outputPotentialFieldN4.setName("4");
			outputPotentialFieldN4.addKeyListener(new MyKeyListener());
			outputPotentialPanelN4.add(outputPotentialFieldN4, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN4.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN4 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN4.setLabelTable(nodeLabelTable);
			sliderN4.setPaintLabels(true);
			sliderN4.addChangeListener(new MyChangeListener());
			sliderN4.setName("4");

			outputPotentialPanelN4.add(sliderN4, c1);

			tabPanel.add(outputPotentialPanelN4, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN4 = new JPanel(new GridBagLayout());
			analogInputPanelN4.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN4 = new JButton("Read");
			readN4.addActionListener(new MyButtonListener());
			analogInputPanelN4.add(readN4, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN4 = new JLabel("0.000 (V)");
			analogInputPanelN4.add(readLabelN4, c1);

			tabPanel.add(analogInputPanelN4, cTab);

			break;
		case 5:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN5 = new JCheckBox("Enable manual control for this node");
			enableN5.setName("enable");
			enableN5.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN5, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN5 = new JPanel(new GridBagLayout());
			optionsPanelN5.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN5 = new JCheckBox("Cell ON");
			cellN5.setName("cell");
			cellN5.addActionListener(new MyCheckBoxListener());
			optionsPanelN5.add(cellN5, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN5.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN5 = new JComboBox<String>(comboMode);
			modeN5.setPrototypeDisplayValue(prototipe);
			modeN5.setSelectedIndex(0);
			modeN5.setName("modeCombo");
			modeN5.addActionListener(new MyComboListener());
			optionsPanelN5.add(modeN5, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN5.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN5 = new JComboBox<String>(comboCurrent);
			currentN5.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN5.setSelectedIndex(6);
			currentN5.setName("currentCombo");
			currentN5.addActionListener(new MyComboListener());
			optionsPanelN5.add(currentN5, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN5.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN5 = new JComboBox<String>(comboE);
			potentialN5.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN5.setSelectedIndex(1);
			potentialN5.setName("ERangeCombo");
			potentialN5.addActionListener(new MyComboListener());
			optionsPanelN5.add(potentialN5, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN5.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN5 = new JComboBox<String>(comboSpeed);
			speedN5.setPrototypeDisplayValue(prototipe);
			speedN5.setSelectedIndex(0);
			speedN5.setName("speedCombo");
			speedN5.addActionListener(new MyComboListener());
			optionsPanelN5.add(speedN5, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN5, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN5 = new JPanel(new GridBagLayout());
			outputPotentialPanelN5.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn5 = NumberFormat.getInstance();
			nfn5.setMaximumFractionDigits(3);
			nfn5.setMaximumIntegerDigits(1);
			outputPotentialFieldN5 = new JFormattedTextField(nfn5);

			outputPotentialFieldN5.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN5.setValue(new Integer(POT_INIT));
			outputPotentialFieldN5.setName("5");
			outputPotentialFieldN5.addKeyListener(new MyKeyListener());
			outputPotentialPanelN5.add(outputPotentialFieldN5, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN5.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN5 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN5.setLabelTable(nodeLabelTable);
			sliderN5.setPaintLabels(true);
			sliderN5.addChangeListener(new MyChangeListener());
			sliderN5.setName("5");

			outputPotentialPanelN5.add(sliderN5, c1);

			tabPanel.add(outputPotentialPanelN5, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN5 = new JPanel(new GridBagLayout());
			analogInputPanelN5.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN5 = new JButton("Read");
			readN5.addActionListener(new MyButtonListener());
			analogInputPanelN5.add(readN5, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN5 = new JLabel("0.000 (V)");
			analogInputPanelN5.add(readLabelN5, c1);

			tabPanel.add(analogInputPanelN5, cTab);

			break;
		case 6:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN6 = new JCheckBox("Enable manual control for this node");
			enableN6.setName("enable");
			enableN6.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN6, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN6 = new JPanel(new GridBagLayout());
			optionsPanelN6.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN6 = new JCheckBox("Cell ON");
			cellN6.setName("cell");
			cellN6.addActionListener(new MyCheckBoxListener());
			optionsPanelN6.add(cellN6, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN6.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN6 = new JComboBox<String>(comboMode);
			modeN6.setPrototypeDisplayValue(prototipe);
			modeN6.setSelectedIndex(0);
			modeN6.setName("modeCombo");
			modeN6.addActionListener(new MyComboListener());
			optionsPanelN6.add(modeN6, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN6.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN6 = new JComboBox<String>(comboCurrent);
			currentN6.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN6.setSelectedIndex(6);
			currentN6.setName("currentCombo");
			currentN6.addActionListener(new MyComboListener());
			optionsPanelN6.add(currentN6, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN6.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN6 = new JComboBox<String>(comboE);
			potentialN6.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN6.setSelectedIndex(1);
			potentialN6.setName("ERangeCombo");
			potentialN6.addActionListener(new MyComboListener());
			optionsPanelN6.add(potentialN6, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN6.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN6 = new JComboBox<String>(comboSpeed);
			speedN6.setPrototypeDisplayValue(prototipe);
			speedN6.setSelectedIndex(0);
			speedN6.setName("speedCombo");
			speedN6.addActionListener(new MyComboListener());
			optionsPanelN6.add(speedN6, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN6, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN6 = new JPanel(new GridBagLayout());
			outputPotentialPanelN6.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn6 = NumberFormat.getInstance();
			nfn6.setMaximumFractionDigits(3);
			nfn6.setMaximumIntegerDigits(1);
			outputPotentialFieldN6 = new JFormattedTextField(nfn6);

			outputPotentialFieldN6.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN6.setValue(new Integer(POT_INIT));
			outputPotentialFieldN6.setName("6");
			outputPotentialFieldN6.addKeyListener(new MyKeyListener());
			outputPotentialPanelN6.add(outputPotentialFieldN6, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN6.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN6 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN6.setLabelTable(nodeLabelTable);
			sliderN6.setPaintLabels(true);
			sliderN6.addChangeListener(new MyChangeListener());
			sliderN6.setName("6");

			outputPotentialPanelN6.add(sliderN6, c1);

			tabPanel.add(outputPotentialPanelN6, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN6 = new JPanel(new GridBagLayout());
			analogInputPanelN6.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN6 = new JButton("Read");
			readN6.addActionListener(new MyButtonListener());
			analogInputPanelN6.add(readN6, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN6 = new JLabel("0.000 (V)");
			analogInputPanelN6.add(readLabelN6, c1);

			tabPanel.add(analogInputPanelN6, cTab);

			break;
		case 7:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN7 = new JCheckBox("Enable manual control for this node");
			enableN7.setName("enable");
			enableN7.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN7, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN7 = new JPanel(new GridBagLayout());
			optionsPanelN7.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN7 = new JCheckBox("Cell ON");
			cellN7.setName("cell");
			cellN7.addActionListener(new MyCheckBoxListener());
			optionsPanelN7.add(cellN7, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN7.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN7 = new JComboBox<String>(comboMode);
			modeN7.setPrototypeDisplayValue(prototipe);
			modeN7.setSelectedIndex(0);
			modeN7.setName("modeCombo");
			modeN7.addActionListener(new MyComboListener());
			optionsPanelN7.add(modeN7, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN7.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN7 = new JComboBox<String>(comboCurrent);
			currentN7.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN7.setSelectedIndex(6);
			currentN7.setName("currentCombo");
			currentN7.addActionListener(new MyComboListener());
			optionsPanelN7.add(currentN7, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN7.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN7 = new JComboBox<String>(comboE);
			potentialN7.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN7.setSelectedIndex(1);
			potentialN7.setName("ERangeCombo");
			potentialN7.addActionListener(new MyComboListener());
			optionsPanelN7.add(potentialN7, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN7.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN7 = new JComboBox<String>(comboSpeed);
			speedN7.setPrototypeDisplayValue(prototipe);
			speedN7.setSelectedIndex(0);
			speedN7.setName("speedCombo");
			speedN7.addActionListener(new MyComboListener());
			optionsPanelN7.add(speedN7, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN7, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN7 = new JPanel(new GridBagLayout());
			outputPotentialPanelN7.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn7 = NumberFormat.getInstance();
			nfn7.setMaximumFractionDigits(3);
			nfn7.setMaximumIntegerDigits(1);
			outputPotentialFieldN7 = new JFormattedTextField(nfn7);

			outputPotentialFieldN7.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN7.setValue(new Integer(POT_INIT));
			outputPotentialFieldN7.setName("7");
			outputPotentialFieldN7.addKeyListener(new MyKeyListener());
			outputPotentialPanelN7.add(outputPotentialFieldN7, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN7.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN7 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN7.setLabelTable(nodeLabelTable);
			sliderN7.setPaintLabels(true);
			sliderN7.addChangeListener(new MyChangeListener());
			sliderN7.setName("7");

			outputPotentialPanelN7.add(sliderN7, c1);

			tabPanel.add(outputPotentialPanelN7, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN7 = new JPanel(new GridBagLayout());
			analogInputPanelN7.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN7 = new JButton("Read");
			readN7.addActionListener(new MyButtonListener());
			analogInputPanelN7.add(readN7, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN7 = new JLabel("0.000 (V)");
			analogInputPanelN7.add(readLabelN7, c1);

			tabPanel.add(analogInputPanelN7, cTab);

			break;
		case 8:
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN8 = new JCheckBox("Enable manual control for this node");
			enableN8.setName("enable");
			enableN8.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN8, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN8 = new JPanel(new GridBagLayout());
			optionsPanelN8.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN8 = new JCheckBox("Cell ON");
			cellN8.setName("cell");
			cellN8.addActionListener(new MyCheckBoxListener());
			optionsPanelN8.add(cellN8, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN8.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN8 = new JComboBox<String>(comboMode);
			modeN8.setPrototypeDisplayValue(prototipe);
			modeN8.setSelectedIndex(0);
			modeN8.setName("modeCombo");
			modeN8.addActionListener(new MyComboListener());
			optionsPanelN8.add(modeN8, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN8.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN8 = new JComboBox<String>(comboCurrent);
			currentN8.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN8.setSelectedIndex(6);
			currentN8.setName("currentCombo");
			currentN8.addActionListener(new MyComboListener());
			optionsPanelN8.add(currentN8, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN8.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN8 = new JComboBox<String>(comboE);
			potentialN8.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN8.setSelectedIndex(1);
			potentialN8.setName("ERangeCombo");
			potentialN8.addActionListener(new MyComboListener());
			optionsPanelN8.add(potentialN8, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN8.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN8 = new JComboBox<String>(comboSpeed);
			speedN8.setPrototypeDisplayValue(prototipe);
			speedN8.setSelectedIndex(0);
			speedN8.setName("speedCombo");
			speedN8.addActionListener(new MyComboListener());
			optionsPanelN8.add(speedN8, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN8, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN8 = new JPanel(new GridBagLayout());
			outputPotentialPanelN8.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn8 = NumberFormat.getInstance();
			nfn8.setMaximumFractionDigits(3);
			nfn8.setMaximumIntegerDigits(1);
			outputPotentialFieldN8 = new JFormattedTextField(nfn8);

			outputPotentialFieldN8.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN8.setValue(new Integer(POT_INIT));
			outputPotentialFieldN8.setName("8");
			outputPotentialFieldN8.addKeyListener(new MyKeyListener());
			outputPotentialPanelN8.add(outputPotentialFieldN8, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN8.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN8 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN8.setLabelTable(nodeLabelTable);
			sliderN8.setPaintLabels(true);
			sliderN8.addChangeListener(new MyChangeListener());
			sliderN8.setName("8");

			outputPotentialPanelN8.add(sliderN8, c1);

			tabPanel.add(outputPotentialPanelN8, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN8 = new JPanel(new GridBagLayout());
			analogInputPanelN8.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN8 = new JButton("Read");
			readN8.addActionListener(new MyButtonListener());
			analogInputPanelN8.add(readN8, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN8 = new JLabel("0.000 (V)");
			analogInputPanelN8.add(readLabelN8, c1);

			tabPanel.add(analogInputPanelN8, cTab);
			break;
		// Reached for node 1 and for any number outside 2 to 8.
		default: // Igual a case 1
			// Otorgamos unas restricciones cualesquiera al primer objeto the
			// GridBagConstraints
			cTab.gridx = 0;
			cTab.gridy = 0;
			cTab.fill = GridBagConstraints.BOTH;
			cTab.insets = new Insets(5, 15, 5, 0);

			// Text de activacion
			enableN1 = new JCheckBox("Enable manual control for this node");
			enableN1.setName("enable");
			enableN1.addActionListener(new MyCheckBoxListener());
			tabPanel.add(enableN1, cTab);

			// Salto de linea!!
			// Posicion del objeto crear en el siguiente panel (grupo de
			// atributos)
			cTab.gridy++;

			// Tamanyo del recuadro del panel
			cTab.gridheight = 2;

			// Espacio entre objetos
			cTab.insets = new Insets(0, 0, 0, 0);

			// Panel de los "settings"
			JPanel optionsPanelN1 = new JPanel(new GridBagLayout());
			optionsPanelN1.setBorder(new TitledBorder("Settings"));

			c1.fill = GridBagConstraints.BOTH;

			// Cell ON
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 2;
			cellN1 = new JCheckBox("Cell ON");
			cellN1.setName("cell");
			cellN1.addActionListener(new MyCheckBoxListener());
			optionsPanelN1.add(cellN1, c1);

			// Mode
			c1.gridy++;
			c1.gridwidth = 1;
			optionsPanelN1.add(new JLabel("Mode"), c1);
			c1.gridx++;
			modeN1 = new JComboBox<String>(comboMode);
			modeN1.setPrototypeDisplayValue(prototipe);
			modeN1.setSelectedIndex(0);
			modeN1.setName("modeCombo");
			modeN1.addActionListener(new MyComboListener());
			optionsPanelN1.add(modeN1, c1);

			// Current range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN1.add(new JLabel("Current range"), c1);
			c1.gridx++;
			currentN1 = new JComboBox<String>(comboCurrent);
			currentN1.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 1uA
			currentN1.setSelectedIndex(6);
			currentN1.setName("currentCombo");
			currentN1.addActionListener(new MyComboListener());
			optionsPanelN1.add(currentN1, c1);

			// Potential range
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN1.add(new JLabel("Potential range"), c1);
			c1.gridx++;
			potentialN1 = new JComboBox<String>(comboE);
			potentialN1.setPrototypeDisplayValue(prototipe);
			// Marcamos por defecto el +/- 4 V
			potentialN1.setSelectedIndex(1);
			potentialN1.setName("ERangeCombo");
			potentialN1.addActionListener(new MyComboListener());
			optionsPanelN1.add(potentialN1, c1);

			// Speed
			c1.gridy++;
			c1.gridx = 0;
			optionsPanelN1.add(new JLabel("Speed"), c1);
			c1.gridx++;
			speedN1 = new JComboBox<String>(comboSpeed);
			speedN1.setPrototypeDisplayValue(prototipe);
			speedN1.setSelectedIndex(0);
			speedN1.setName("speedCombo");
			speedN1.addActionListener(new MyComboListener());
			optionsPanelN1.add(speedN1, c1);

			// Agregamos el panel dentro del la pestanya del modo manual
			tabPanel.add(optionsPanelN1, cTab);

			// Output potential
			cTab.gridx = 1;
			cTab.gridy = 1;
			cTab.gridheight = 1;

			// Panel output potential
			JPanel outputPotentialPanelN1 = new JPanel(new GridBagLayout());
			outputPotentialPanelN1.setBorder(new TitledBorder(
					"Output potential"));

			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;

			NumberFormat nfn1 = NumberFormat.getInstance();
			nfn1.setMaximumFractionDigits(3);
			nfn1.setMaximumIntegerDigits(1);
			outputPotentialFieldN1 = new JFormattedTextField(nfn1);

			outputPotentialFieldN1.setPreferredSize(new Dimension(70, 25));
			outputPotentialFieldN1.setValue(new Integer(POT_INIT));
			outputPotentialFieldN1.setName("1");
			outputPotentialFieldN1.addKeyListener(new MyKeyListener());
			outputPotentialPanelN1.add(outputPotentialFieldN1, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 25, 0, 0);

			outputPotentialPanelN1.add(new JLabel("(V)"), c1);

			// Segunda fila con el slider
			c1.gridx = 0;
			c1.gridy = 1;
			c1.gridwidth = 2;

			c1.insets = new Insets(0, 0, 0, 0);

			sliderN1 = new JSlider(JSlider.HORIZONTAL, POT_MIN, POT_MAX,
					POT_INIT);
			sliderN1.setLabelTable(nodeLabelTable);
			sliderN1.setPaintLabels(true);
			sliderN1.addChangeListener(new MyChangeListener());
			sliderN1.setName("1");

			outputPotentialPanelN1.add(sliderN1, c1);

			tabPanel.add(outputPotentialPanelN1, cTab);

			cTab.gridy++;

			// Analog input
			// Panel analog input
			JPanel analogInputPanelN1 = new JPanel(new GridBagLayout());
			analogInputPanelN1.setBorder(new TitledBorder("Analog input"));

			// Boton analog input
			c1.gridx = 0;
			c1.gridy = 0;
			c1.gridwidth = 1;
			readN1 = new JButton("Read");
			readN1.addActionListener(new MyButtonListener());
			analogInputPanelN1.add(readN1, c1);

			c1.gridx++;

			c1.insets = new Insets(0, 90, 0, 0);

			// Voltios analog input
			readLabelN1 = new JLabel("0.000 (V)");
			analogInputPanelN1.add(readLabelN1, c1);

			tabPanel.add(analogInputPanelN1, cTab);
		}
	}

	/**
	 * Metodo que se ejecuta ante un evento en un boton analogico
	 * 
	 * @throws BusinessException
	 */
	private void analogicNodeRead(int nodo) throws BusinessException {
		// Only nodes from 1 up to the reported count are read. The request is "$g0@0n;", and the
		// value comes back later through update as ANALOGICNODEREAD.
		if (nodo >= 1 && nodo <= new ServicesFactoryImpl().getDeviceServices().getNumberNodes()) {
			connectionServices
					.writeBytes(("$g0@0" + nodo + ";").getBytes());
		} else {
			Register.getLogger()
					.debug("Numero nodo invalido para efectuar una lectura anal\ufffdgica: Node "
							+ nodo);
		}
	}

	/**
	 * Metodo que se ejecuta ante un evento en un boton analogico de las del
	 * panel comun
	 * 
	 * @throws BusinessException
	 */
	private void analogicPIORead(int numeroPIO) throws BusinessException {
		// Only PIOs 1 to 3 have an analog input. The channel is the PIO number plus 4, so PIO 1
		// sends "$d5;" and PIO 3 sends "$d7;". The reply arrives as ANALOGICPIOREAD.
		if (numeroPIO < 1 || numeroPIO > 3) {
			Register.getLogger()
					.debug("Numero de PIO invalido para efectuar una lectura anal\ufffdgica: PIO"
							+ numeroPIO);
		} else {
			connectionServices.writeBytes(("$d" + (numeroPIO + 4) + ";")
					.getBytes());
		}

	}

	/**
	 * Metodo que se ejecuta ante un evento en un boton digital de una de las
	 * PIOs
	 * 
	 * @throws BusinessException
	 */
	private void digitalPIORead(int numeroPIO) throws BusinessException {

		if (numeroPIO < 1 || numeroPIO > 5) {
			Register.getLogger()
					.debug("Numero de PIO invalido para efectuar una lectura anal\ufffdgica: PIO"
							+ numeroPIO);
		} else {
			// For example, PIO 2 sends "$IS2;". The reply arrives as DIGITALPIOREAD.
			connectionServices.writeBytes(("$IS" + numeroPIO + ";").getBytes());
		}
	}

	/**
	 * Metodo que pone en un modo determinado las PIOs
	 * 
	 * @throws BusinessException
	 */
	private void setPIO(int numeroPIO, int configuration)
			throws BusinessException {

		if (numeroPIO < 1 || numeroPIO > 5) {
			Register.getLogger()
					.debug("Numero de PIO invalido para activar una configuraci\ufffdn: PIO"
							+ numeroPIO);
		} else {
			// configuration follows the combo index: 0 output, 1 digital input, 2 analog input.
			// PIO 2 as a digital input sends "$O21100@00;".
			connectionServices.writeBytes(("$O" + numeroPIO + "1" + configuration + "00@00;")
					.getBytes());
		}

	}

	/**
	 * Metodo que escribe en las PIOs digitales 1 o 0
	 * 
	 * @throws BusinessException
	 */
	private void digitalPIOWrite(int numeroPIO, int value)
			throws BusinessException {

		if (numeroPIO < 1 || numeroPIO > 5) {
			Register.getLogger()
					.debug("Numero de PIO invalido para efectuar una lectura analogica: PIO"
							+ numeroPIO);
		} else {
			// Only 0 and 1 are written; any other value is just logged. PIO 3 set to 1 sends
			// "$O31017;".
			if (value == 0 || value == 1) {
				connectionServices.writeBytes(("$O" + numeroPIO + "10" + value + "7;").getBytes());
			} else {
				Register.getLogger()
						.debug("Valor invalido para efectuar una escritura digital en la PIO"
								+ numeroPIO + " (" + value + "). Debe ser 0 o 1.");
			}
		}
	}

	/**
	 * Metodo que recibe los eventos que corresponden a los valores leidos en
	 * los nodos
	 */
	@Override
	public void update(Object source, Object args) throws BusinessException {

		// Obtenemos el evento que hubo
		final INotify evento = (INotify) args;

		// Called for device notifications once the constructor has registered this object. Events
		// other than the three reads fall through to the empty default.
		Register.getLogger().debug("Recibido un evento " + evento.getType());

		switch (evento.getType()) {
		case ANALOGICNODEREAD:
			AnalogicNodeRead an = (AnalogicNodeRead) args;
			// A value that is not a decimal integer makes parseInt throw NumberFormatException,
			// which this method does not catch.
			int value = Integer.parseInt(an.getValue());

			Register.getLogger().debug(
					"Recibido un ANALOGICNODEREAD con valor " + value + " ("
							+ an.getValue() + ")");

			// Node readings arrive as a decimal string holding an unsigned 16-bit count in
			// millivolts. Values strictly above 32768 are folded to negative, the reverse of
			// toHex: 65535 becomes -1 (-0.001 V) and 64536 becomes -1000 (-1.0 V).
			if (value > 32768) {
				value = -(65536 - value);
			}

			float v = value / 1000f;
			Register.getLogger().debug("Nos quedan " + v + " (V)");

			int node = an.getNode();

			switch (node) {
			case 1:
				readLabelN1.setText(String.valueOf(v) + " (V)");
				break;
			case 2:
				readLabelN2.setText(String.valueOf(v) + " (V)");
				break;
			case 3:
				readLabelN3.setText(String.valueOf(v) + " (V)");
				break;
			case 4:
				readLabelN4.setText(String.valueOf(v) + " (V)");
				break;
			case 5:
				readLabelN5.setText(String.valueOf(v) + " (V)");
				break;
			case 6:
				readLabelN6.setText(String.valueOf(v) + " (V)");
				break;
			case 7:
				readLabelN7.setText(String.valueOf(v) + " (V)");
				break;
			case 8:
				readLabelN8.setText(String.valueOf(v) + " (V)");
				break;
			default:
				Register.getLogger().debug(
						"Received not valid node value for ANALOGICNODEREAD node "
								+ node);

			}

			break;
		case ANALOGICPIOREAD:
			AnalogicPIORead ap = (AnalogicPIORead) args;
			// PIO analog readings, unlike node readings, arrive as hexadecimal and are never
			// sign-folded: "0CE4" gives 3300 and 3.3 V.
			int value2 = Integer.parseInt(ap.getValue(), 16);
			float v2 = value2;
			v2 /= 1000;

			Register.getLogger().debug(
					"Value=" + value2 + ", v=" + v2);

			int PIONumber = ap.getPIONumber();

			// The PIO number in an analog event is zero-based, hence the +1. Only PIOs 1 to 3 have
			// an analog input. The label is written only while that PIO's combo shows Analog input
			// (index 2), so a reply that arrives after the mode has changed leaves the label
			// alone.
			switch (PIONumber + 1) {
			case 1:
				if (tipoPIO1.getSelectedIndex() == 2) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// analog input
					valuePIO1.setText(String.valueOf(v2) + " (V)"); // Ponemos
																	// el
																	// valor
																	// en
																	// voltios
																	// en
																	// el
																	// label
				}
				break;
			case 2:
				if (tipoPIO2.getSelectedIndex() == 2) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// analog input
					valuePIO2.setText(String.valueOf(v2) + " (V)"); // Ponemos
																	// el
																	// valor
																	// en
																	// voltios
																	// en
																	// el
																	// label
				}
				break;
			case 3:
				if (tipoPIO3.getSelectedIndex() == 2) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// analog input
					valuePIO3.setText(String.valueOf(v2) + " (V)"); // Ponemos
																	// el
																	// valor
																	// en
																	// voltios
																	// en
																	// el
																	// label
				}
				break;
			default:
				Register.getLogger()
						.debug("Se ha recibido un nuevo AnalogPIORead, pero para un numero de PIO que no est\ufffd entre 1 y 3");
				break;
			}

			break;
		case DIGITALPIOREAD:

			DigitalPIORead dp = (DigitalPIORead) args;

			PIONumber = dp.getPIONumber();

			int value3 = dp.getValue();

			Register.getLogger().debug(
					"Procesando un DIGITALPIOREAD para la PIO" + PIONumber
							+ " de valor " + value3);

			dp.isOutput();

			// Digital events carry a one-based PIO number, unlike analog ones. The label changes
			// only while the combo shows Digital input (index 1), so an output PIO's Set/Clear
			// label is not overwritten by a reading.
			switch (PIONumber) {
			case 1: // PIO 1
				if (tipoPIO1.getSelectedIndex() == 1) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// digital input
					valuePIO1.setText(String.valueOf(value3)
							+ " (Logic value)"); // Ponemos el valor
													// logico en el label
				}
				break;
			case 2:
				if (tipoPIO2.getSelectedIndex() == 1) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// digital input
					valuePIO2.setText(String.valueOf(value3)
							+ " (Logic value)"); // Ponemos el valor
													// logico en el label
				}
				break;
			case 3:
				if (tipoPIO3.getSelectedIndex() == 1) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// digital input
					valuePIO3.setText(String.valueOf(value3)
							+ " (Logic value)"); // Ponemos el valor
													// logico en el label
				}
				break;
			case 4:
				if (tipoPIO4.getSelectedIndex() == 1) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// digital input
					valuePIO4.setText(String.valueOf(value3)
							+ " (Logic value)"); // Ponemos el valor
													// logico en el label
				}
				break;
			case 5:
				if (tipoPIO5.getSelectedIndex() == 1) { // Si el indice
														// seleccionado en
														// el JComboBox es
														// digital input
					valuePIO5.setText(String.valueOf(value3)
							+ " (Logic value)"); // Ponemos el valor
													// logico en el label
				}
				break;
			default:
				Register.getLogger()
						.debug("Se ha recibido un nuevo DigitalPIORead, pero para un numero de PIO que no est\ufffd entre 1 y 5");
			}
			break;
		default:
			// Do nothing
		}

	}

	/**
	 * Metodo que se ejecuta cuando se cambia el modo de algun nodo
	 * 
	 * @param indiceSeleccion
	 *            Indice del item que se selecciono para el combo en modo
	 *            manual.
	 * @throws BusinessException
	 */
	private void manejadorComboModo(int nodo, int indiceSeleccion)
			throws BusinessException {

		// Se manda el modo seleccionado en el combo ($l)
		connectionServices.writeBytes(("$l" + indiceSeleccion + "@"
				+ "0" + nodo + ";").getBytes());
	}

	/**
	 * Metodo que se ejecuta cuando se cambia el rango de la corriente de un
	 * nodo
	 * 
	 * @param indiceSeleccion
	 *            Indice del item que se selecciono para el combo en modo
	 *            manual.
	 * @throws BusinessException
	 */
	private void manejadorComboCorriente(int nodo, int indiceSeleccion)
			throws BusinessException {

		// Escribimos la configuracion seleccionada ($r)
		connectionServices.writeBytes(("$r" + indiceSeleccion
				+ "@" + "0" + nodo + ";").getBytes());
	}

	/**
	 * Metodo que se ejecuta cuando se cambia el rango de potencial de un
	 * nodo
	 * 
	 * @param indiceSeleccion
	 *            Indice del item que se selecciono para el combo en modo
	 *            manual.
	 * @throws BusinessException
	 */
	private void manejadorComboERange(int nodo, int indiceSeleccion)
			throws BusinessException {

		// Escribimos la configuracion seleccionada ($y)
		connectionServices.writeBytes(("$y" + indiceSeleccion
				+ "@" + "0" + nodo + ";").getBytes());
	}

	/**
	 * Metodo que se ejecuta cuando se cambia la velocidad de un nodo
	 * 
	 * @param indiceSeleccion
	 *            Indice del item que se selecciono para el combo en modo
	 *            manual.
	 * @throws BusinessException
	 */
	private void manejadorComboVelocidad(int nodo, int indiceSeleccion)
			throws BusinessException {

		// Escribimos la velocidad seleccionada ($s)
		connectionServices.writeBytes(("$s" + indiceSeleccion + "@"
				+ "0" + nodo + ";").getBytes());
	}

	/**
	 * Reconfigures a PIO when its type combo changes. Switching to output also drives the pin low
	 * and resets the button and label to "Set" and "0", which the Set/Clear toggle in
	 * MyButtonListener relies on. Switching to an input sends one read at once, and the label
	 * changes only when the reply reaches update.
	 */
	private void manejadorComboComun(int numero, int indiceSeleccion) {

		try {

			switch (numero) {
			case 1:
				if (indiceSeleccion == 0) {
					setPIO(1, 0); // Modo output PIO 1
					digitalPIOWrite(1, 0); // Ponemos 0 por defecto
					buttonPIO1.setText("Set");
					valuePIO1.setText("0 (Logic value)");
				} else if (indiceSeleccion == 1) {
					setPIO(1, 1); // Modo input PIO 1
					buttonPIO1.setText("Read");
					digitalPIORead(1); // Leemos
				} else { // Analog input
					setPIO(1, 2); // Modo analog input PIO 1
					buttonPIO1.setText("Read");
					analogicPIORead(1);
				}

				break;
			case 2:
				if (indiceSeleccion == 0) {
					setPIO(2, 0); // Modo output PIO 2
					digitalPIOWrite(2, 0); // Ponemos 0 por defecto
					buttonPIO2.setText("Set");
					valuePIO2.setText("0 (Logic value)");
				} else if (indiceSeleccion == 1) {
					buttonPIO2.setText("Read");
					setPIO(2, 1); // Modo input PIO 2
					digitalPIORead(2); // Leemos
				} else { // Analog input
					buttonPIO2.setText("Read");
					setPIO(2, 2); // Modo analog input PIO 2
					analogicPIORead(2);
				}
				break;
			case 3:
				if (indiceSeleccion == 0) {
					setPIO(3, 0); // Modo output PIO 3
					digitalPIOWrite(3, 0); // Ponemos 0 por defecto
					buttonPIO3.setText("Set");
					valuePIO3.setText("0 (Logic value)");
				} else if (indiceSeleccion == 1) {
					buttonPIO3.setText("Read");
					setPIO(3, 1); // Modo input PIO 3
					digitalPIORead(3); // Leemos
				} else {
					buttonPIO3.setText("Read");
					setPIO(3, 2);
					analogicPIORead(3);
				}
				break;
			case 4:
				if (indiceSeleccion == 0) {
					setPIO(4, 0); // Modo output PIO 4
					digitalPIOWrite(4, 0); // Ponemos 0 por defecto
					buttonPIO4.setText("Set");
					valuePIO4.setText("0 (Logic value)");
				} else {
					// Any index other than 0 means digital input here, because these combos have
					// no analog item.
					buttonPIO4.setText("Read");
					setPIO(4, 1); // Modo input PIO 4
					digitalPIORead(4); // Leemos
				}
				break;
			case 5:
				if (indiceSeleccion == 0) {
					setPIO(5, 0); // Modo output PIO 5
					digitalPIOWrite(5, 0); // Ponemos 0 por defecto
					buttonPIO5.setText("Set");
					valuePIO5.setText("0 (Logic value)");
				} else {
					buttonPIO5.setText("Read");
					setPIO(5, 1); // Modo input PIO 5
					digitalPIORead(5); // Leemos
				}
				break;
			default:
			}

		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(framePrincipal,
					"An error has occurred communicating with the potentiostat.",
					"Manual control error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Metodo que inicializa todos los parametros de un nodo con los valores
	 * por defecto.
	 * 
	 * @param nodo
	 */
	private void setDefaultValuesForNode(int nodo) {

		try {

			// Sends the same defaults the node's combos show when built: mode 0, current range 6
			// (+/- 1 uA), potential range 1 (+/- 4 V) and speed 0.
			manejadorComboModo(nodo, 0);
			manejadorComboCorriente(nodo, 6);
			manejadorComboERange(nodo, 1);
			manejadorComboVelocidad(nodo, 0);

			// Potencial por defecto: 0 mV
			int value = 0;

			switch (nodo) {
			case 1:
				resetNodeWidgets(sliderN1, outputPotentialFieldN1, modeN1, currentN1, potentialN1, speedN1, cellN1, value);
				break;
			case 2:
				resetNodeWidgets(sliderN2, outputPotentialFieldN2, modeN2, currentN2, potentialN2, speedN2, cellN2, value);
				break;
			case 3:
				resetNodeWidgets(sliderN3, outputPotentialFieldN3, modeN3, currentN3, potentialN3, speedN3, cellN3, value);
				break;
			case 4:
				resetNodeWidgets(sliderN4, outputPotentialFieldN4, modeN4, currentN4, potentialN4, speedN4, cellN4, value);
				break;
			case 5:
				resetNodeWidgets(sliderN5, outputPotentialFieldN5, modeN5, currentN5, potentialN5, speedN5, cellN5, value);
				break;
			case 6:
				resetNodeWidgets(sliderN6, outputPotentialFieldN6, modeN6, currentN6, potentialN6, speedN6, cellN6, value);
				break;
			case 7:
				resetNodeWidgets(sliderN7, outputPotentialFieldN7, modeN7, currentN7, potentialN7, speedN7, cellN7, value);
				break;
			case 8:
				resetNodeWidgets(sliderN8, outputPotentialFieldN8, modeN8, currentN8, potentialN8, speedN8, cellN8, value);
				break;
			default:
				Register.getLogger()
						.debug("Not valid node number !(1-"
								+ new ServicesFactoryImpl().getDeviceServices().getNumberNodes()
								+ ")");
			}

			// The potential goes out as toHex(0), that is "0000" (for example "$p0000@02;" for
			// node 2). A node read follows, and then the cell is switched off with "$c0@0n;".
			connectionServices.writeBytes(("$p" + toHex(value) + "@" + "0" + nodo + ";")
					.getBytes());
			analogicNodeRead(nodo);

			// Apagamos la celda del nodo
			connectionServices.writeBytes(
					("$c0@" + "0" + nodo + ";").getBytes());

		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"An error has occurred communicating with the potentiostat.",
					"Manual control error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Puts a node's widgets back to the defaults sent by setDefaultValuesForNode.
	 */
	private void resetNodeWidgets(JSlider slider, JFormattedTextField field,
			JComboBox<String> mode, JComboBox<String> current,
			JComboBox<String> potential, JComboBox<String> speed,
			JCheckBox cell, int value) {
		mode.setSelectedIndex(0);
		current.setSelectedIndex(6);
		potential.setSelectedIndex(1);
		speed.setSelectedIndex(0);
		cell.setSelected(false);
		slider.setValue(value);
		field.setText(f.format(value / 1000.0));
	}

	/**
	 * Metodo que devuelve una cadena con el valor en hexadecimal del
	 * parametro
	 * 
	 * @param value
	 * @return
	 */
	private String toHex(int value) {

		// Encodes a millivolt value as exactly four upper-case hex digits, with negatives taken as
		// 16-bit two's complement (65536 + value). For example, 3300 gives "0CE4", 4096 gives
		// "1000", -1 gives 65535 and so "FFFF", and -4096 gives 61440 and so "F000". Each digit is
		// the quotient by 4096, 256, 16 or 1, taken mod 16, so only the low 16 bits reach the
		// output. Every caller here stays within -4096 to 4096 or 0 to 3300.
		int workValue;

		if (value < 0) {
			// Complemento a 2 en 16 bits para los valores negativos
			workValue = 65536 - ((value) * -1);
		} else {
			workValue = value;
		}

		Register.getLogger().debug("Workvalue=" + workValue);
		String hexTraduction;

		// The % 16 on the top digit drops anything from 65536 upward, so the result is always four
		// characters.
		int aux = (workValue / 4096) % 16;

		if (aux < 10)
			hexTraduction = Integer.toString(aux);
		else
			hexTraduction = calculaLetraHex(aux);

		aux = (workValue / 256) % 16;

		if (aux < 10)
			hexTraduction = hexTraduction + Integer.toString(aux);
		else
			hexTraduction = hexTraduction + calculaLetraHex(aux);

		aux = (workValue / 16) % 16;

		if (aux < 10)
			hexTraduction = hexTraduction + Integer.toString(aux);
		else
			hexTraduction = hexTraduction + calculaLetraHex(aux);

		aux = workValue % 16;

		if (aux < 10)
			hexTraduction = hexTraduction + Integer.toString(aux);
		else
			hexTraduction = hexTraduction + calculaLetraHex(aux);

		return hexTraduction.toUpperCase();
	}

	/**
	 * Metodo que retorna un string con la letra correspondiente al
	 * hexadecimal que se le pasa como parametro
	 * 
	 * @param value
	 * @return
	 */
	private String calculaLetraHex(int value) {

		// Only 10 to 15 map to a letter; any other value is logged and null is returned. toHex
		// calls this only when a digit is 10 or more.
		String retorno = null;

		switch (value) {
		case 10:
			retorno = "A";
			break;
		case 11:
			retorno = "B";
			break;
		case 12:
			retorno = "C";
			break;
		case 13:
			retorno = "D";
			break;
		case 14:
			retorno = "E";
			break;
		case 15:
			retorno = "F";
			break;
		default:
			Register.getLogger()
					.debug("Tratando de pasar a hexadecimal un valor err\ufffdneo ("
							+ value + ")");
		}

		return retorno;
	}

	/**
	 * Metodo que se ejecuta cuando se activa el Check Box donde se activa el
	 * modo manual para la configuracion de los nodos.
	 * 
	 * @param nodo
	 * @param estado
	 */
	private void setNodeEnabled(int nodo, boolean estado) {
		// Only toggles widgets and sends no command. The enable check box itself is left alone, so
		// the node can be switched back on.
		switch (nodo) {
		case 1:
			cellN1.setEnabled(estado);
			currentN1.setEnabled(estado);
			modeN1.setEnabled(estado);
			outputPotentialFieldN1.setEnabled(estado);
			potentialN1.setEnabled(estado);
			readLabelN1.setEnabled(estado);
			readN1.setEnabled(estado);
			sliderN1.setEnabled(estado);
			speedN1.setEnabled(estado);
			setEnableModeComboBox(modeN1, estado);
			break;
		case 2:
			cellN2.setEnabled(estado);
			currentN2.setEnabled(estado);
			modeN2.setEnabled(estado);
			outputPotentialFieldN2.setEnabled(estado);
			potentialN2.setEnabled(estado);
			readLabelN2.setEnabled(estado);
			readN2.setEnabled(estado);
			sliderN2.setEnabled(estado);
			speedN2.setEnabled(estado);
			setEnableModeComboBox(modeN2, estado);
			break;
		case 3:
			cellN3.setEnabled(estado);
			currentN3.setEnabled(estado);
			modeN3.setEnabled(estado);
			outputPotentialFieldN3.setEnabled(estado);
			potentialN3.setEnabled(estado);
			readLabelN3.setEnabled(estado);
			readN3.setEnabled(estado);
			sliderN3.setEnabled(estado);
			speedN3.setEnabled(estado);
			setEnableModeComboBox(modeN3, estado);
			break;
		case 4:
			cellN4.setEnabled(estado);
			currentN4.setEnabled(estado);
			modeN4.setEnabled(estado);
			outputPotentialFieldN4.setEnabled(estado);
			potentialN4.setEnabled(estado);
			readLabelN4.setEnabled(estado);
			readN4.setEnabled(estado);
			sliderN4.setEnabled(estado);
			speedN4.setEnabled(estado);
			setEnableModeComboBox(modeN4, estado);
			break;
		case 5:
			cellN5.setEnabled(estado);
			currentN5.setEnabled(estado);
			modeN5.setEnabled(estado);
			outputPotentialFieldN5.setEnabled(estado);
			potentialN5.setEnabled(estado);
			readLabelN5.setEnabled(estado);
			readN5.setEnabled(estado);
			sliderN5.setEnabled(estado);
			speedN5.setEnabled(estado);
			setEnableModeComboBox(modeN5, estado);
			break;
		case 6:
			cellN6.setEnabled(estado);
			currentN6.setEnabled(estado);
			modeN6.setEnabled(estado);
			outputPotentialFieldN6.setEnabled(estado);
			potentialN6.setEnabled(estado);
			readLabelN6.setEnabled(estado);
			readN6.setEnabled(estado);
			sliderN6.setEnabled(estado);
			speedN6.setEnabled(estado);
			setEnableModeComboBox(modeN6, estado);
			break;
		case 7:
			cellN7.setEnabled(estado);
			currentN7.setEnabled(estado);
			modeN7.setEnabled(estado);
			outputPotentialFieldN7.setEnabled(estado);
			potentialN7.setEnabled(estado);
			readLabelN7.setEnabled(estado);
			readN7.setEnabled(estado);
			sliderN7.setEnabled(estado);
			speedN7.setEnabled(estado);
			setEnableModeComboBox(modeN7, estado);
			break;
		case 8:
			cellN8.setEnabled(estado);
			currentN8.setEnabled(estado);
			modeN8.setEnabled(estado);
			outputPotentialFieldN8.setEnabled(estado);
			potentialN8.setEnabled(estado);
			readLabelN8.setEnabled(estado);
			readN8.setEnabled(estado);
			sliderN8.setEnabled(estado);
			speedN8.setEnabled(estado);
			setEnableModeComboBox(modeN8, estado);
			break;
		default:
			Register.getLogger().debug(
					"Incorrect node number setNodeEnabled: " + nodo);
		}

	}

	/**
	 * Metodo que desactiva los JComboBox de "mode" en caso de que se este
	 * usando un modelo MultiStat-P
	 * 
	 * @param modeCB
	 * @param estado
	 */
	private void setEnableModeComboBox(JComboBox<String> modeCB, boolean estado) {

		// On a MultiStat-P the mode combo stays disabled whatever estado is, which overrides the
		// setEnabled call made just before in setNodeEnabled. deviceType must be set before this
		// runs.
		if (deviceType.equals(DeviceType.MULTISTATP)) {
			modeCB.setEnabled(false);
		} else {
			modeCB.setEnabled(estado);
		}
	}

	/**
	 * Metodo que cambia un JLabel por el que se le envie como parametro
	 * 
	 * @param numeroPIO
	 * @param textoLabel
	 */
	private void changePIOLabel(int numeroPIO, String textoLabel) {
		switch (numeroPIO) {
		case 1:
			valuePIO1.setText(textoLabel);
			break;
		case 2:
			valuePIO2.setText(textoLabel);
			break;
		case 3:
			valuePIO3.setText(textoLabel);
			break;
		case 4:
			valuePIO4.setText(textoLabel);
			break;
		case 5:
			valuePIO5.setText(textoLabel);
			break;
		default:
			Register.getLogger().debug(
					"Error en changePIOLabel, numero de PIO incorrecto");
		}
	}

	/**
	 * Clase declarada para capturar los eventos de los botones que se
	 * presenten en el itf del sistema.
	 * 
	 */
	public class MyButtonListener implements ActionListener {

		/**
		 * Holds the last clicked button. manejadorBotonComun reads and rewrites its text, so it
		 * must be set before that call.
		 */
		private JButton button;

		@Override
		public void actionPerformed(ActionEvent e) {

			button = (JButton) e.getSource();

			String name = button.getName();

			try {

				if (name == null) {

					// Node Read buttons have no name. The node is the selected tab, which is the
					// tab that holds the clicked button.
					analogicNodeRead(tabbedPane.getSelectedIndex() + 1);

				} else {

					if (name.toLowerCase().contains("common")) {

						if (name.equals("commonButton1")) {
							manejadorBotonComun(1);
						} else if (name.equals("commonButton2")) {
							manejadorBotonComun(2);
						} else if (name.equals("commonButton3")) {
							manejadorBotonComun(3);
						} else if (name.equals("commonButton4")) {
							manejadorBotonComun(4);
						} else if (name.equals("commonButton5")) {
							manejadorBotonComun(5);
						}

					}
				}

			} catch (BusinessException ex) {
				JOptionPane
						.showMessageDialog(
								framePrincipal,
								"An error has occurred communicating with the potentiostat.",
								"Manual control error",
								JOptionPane.ERROR_MESSAGE);
			}
		}

		private void manejadorBotonComun(int numero) throws BusinessException {

			switch (numero) {

			case 1:

				int associatedComboSelection = tipoPIO1.getSelectedIndex();

				// In output mode the button text is the state. "Set" writes 1 and turns the button
				// into "Clear", and "Clear" writes 0 and turns it back. Any other text is only
				// logged and nothing is sent.
				if (associatedComboSelection == 0) { // Mode output

					String buttonName = button.getText().toLowerCase();

					Register.getLogger().debug(
							"Nombre del boton: " + buttonName);

					if (buttonName.equals("set")) { // Set
						digitalPIOWrite(1, 1);
						button.setText("Clear");
						changePIOLabel(1, "1 (Logic value)");
					} else if (buttonName.equals("clear")) {
						digitalPIOWrite(1, 0);
						button.setText("Set");
						changePIOLabel(1, "0 (Logic value)");
					} else { // Algo pasa aqui
						Register.getLogger()
								.debug("Estando en digital output, el boton no trae SET ni CLEAR, luego hay algun error al cambiar de modo");
					}

				} else if (associatedComboSelection == 1) { // Mode input
					digitalPIORead(1);
				} else { // Analog input
					analogicPIORead(1);
				}

				break;

			case 2:

				associatedComboSelection = tipoPIO2.getSelectedIndex();

				if (associatedComboSelection == 0) { // Mode output

					String buttonName = button.getText().toLowerCase();

					if (buttonName.equals("set")) { // Set
						digitalPIOWrite(2, 1);
						button.setText("Clear");
						changePIOLabel(2, "1 (Logic value)");
					} else if (buttonName.equals("clear")) {
						digitalPIOWrite(2, 0);
						button.setText("Set");
						changePIOLabel(2, "0 (Logic value)");
					} else { // Algo pasa aqui
						Register.getLogger()
								.debug("Estando en digital output, el boton no trae SET ni CLEAR, luego hay algun error al cambiar de modo");
					}

				} else if (associatedComboSelection == 1) { // Mode input
					digitalPIORead(2);
				} else { // Analog input
					analogicPIORead(2);
				}

				break;

			case 3:

				associatedComboSelection = tipoPIO3.getSelectedIndex();

				if (associatedComboSelection == 0) { // Mode output

					String buttonName = button.getText().toLowerCase();

					if (buttonName.equals("set")) { // Set
						digitalPIOWrite(3, 1);
						button.setText("Clear");
						changePIOLabel(3, "1 (Logic value)");
					} else if (buttonName.equals("clear")) {
						digitalPIOWrite(3, 0);
						button.setText("Set");
						changePIOLabel(3, "0 (Logic value)");
					} else { // Algo pasa aqui
						Register.getLogger()
								.debug("Estando en digital output, el boton no trae SET ni CLEAR, luego hay algun error al cambiar de modo");
					}

				} else if (associatedComboSelection == 1) { // Mode input
					digitalPIORead(3);
				} else { // Analog input
					analogicPIORead(3);
				}

				break;

			case 4:

				associatedComboSelection = tipoPIO4.getSelectedIndex();

				if (associatedComboSelection == 0) { // Mode output

					String buttonName = button.getText().toLowerCase();

					if (buttonName.equals("set")) { // Set
						digitalPIOWrite(4, 1);
						button.setText("Clear");
						changePIOLabel(4, "1 (Logic value)");
					} else if (buttonName.equals("clear")) {
						digitalPIOWrite(4, 0);
						button.setText("Set");
						changePIOLabel(4, "0 (Logic value)");
					} else { // Algo pasa aqui
						Register.getLogger()
								.debug("Estando en digital output, el boton no trae SET ni CLEAR, luego hay algun error al cambiar de modo");
					}

				} else { // Mode input
					digitalPIORead(4);
				}

				break;

			case 5:

				associatedComboSelection = tipoPIO5.getSelectedIndex();

				if (associatedComboSelection == 0) { // Mode output

					String buttonName = button.getText().toLowerCase();

					if (buttonName.equals("set")) { // Set
						digitalPIOWrite(5, 1);
						button.setText("Clear");
						changePIOLabel(5, "1 (Logic value)");
					} else if (buttonName.equals("clear")) {
						digitalPIOWrite(5, 0);
						button.setText("Set");
						changePIOLabel(5, "0 (Logic value)");
					} else { // Algo pasa aqui
						Register.getLogger()
								.debug("Estando en digital output, el boton no trae SET ni CLEAR, luego hay algun error al cambiar de modo");
					}

				} else { // Mode input
					digitalPIORead(5);
				}

				break;
			}

		}

	}

	private class MyChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {

			JSlider source = (JSlider) e.getSource();

			// Acts only once the value has settled, so dragging sends one command on release. A
			// setValue call from code that changes the value also lands here. A value typed in
			// MyKeyListener is therefore sent again from this path, and the field text is
			// rewritten through f.
			if (!source.getValueIsAdjusting()) {

				// Slider values are millivolts and f prints them as volts: 1650 shows "1.65" and
				// -1234 shows "-1.234".
				int milivoltios = source.getValue();
				double voltios = milivoltios;
				voltios /= 1000;

				try {
					if (source.getName().equals("A0")) {

						analogField0.setText(f.format(voltios));
						// For example, 3300 mV goes out as "$IA0=0CE4;".
						connectionServices.writeBytes(("$IA0=" + toHex(milivoltios) + ";")
								.getBytes());

					} else if (source.getName().equals("A1")) {

						analogField1.setText(f.format(voltios));
						connectionServices.writeBytes(("$IA1=" + toHex(milivoltios) + ";")
								.getBytes());

					} else { // Nodos
						if (source.getName().equals("1")) {
							outputPotentialFieldN1.setText(f.format(voltios));
						} else if (source.getName().equals("2")) {
							outputPotentialFieldN2.setText(f.format(voltios));
						} else if (source.getName().equals("3")) {
							outputPotentialFieldN3.setText(f.format(voltios));
						} else if (source.getName().equals("4")) {
							outputPotentialFieldN4.setText(f.format(voltios));
						} else if (source.getName().equals("5")) {
							outputPotentialFieldN5.setText(f.format(voltios));
						} else if (source.getName().equals("6")) {
							outputPotentialFieldN6.setText(f.format(voltios));
						} else if (source.getName().equals("7")) {
							outputPotentialFieldN7.setText(f.format(voltios));
						} else if (source.getName().equals("8")) {
							outputPotentialFieldN8.setText(f.format(voltios));
						}

						// The slider's name is the node number. Node 2 at -1 mV sends
						// "$pFFFF@02;".
						connectionServices.writeBytes(("$p" + toHex(milivoltios) + "@" + "0" +
								Integer.parseInt(source.getName())
								+ ";").getBytes());

					}
				} catch (BusinessException e1) {
					JOptionPane
							.showMessageDialog(
									MainFrame.getInstance(),
									"An error has occurred communicating with the potentiostat.",
									"Manual control error",
									JOptionPane.ERROR_MESSAGE);
				}

			}
		}
	}

	/**
	 * Clase que se declara para recibir los cambios del estado de los checks
	 * box presentes en el itf del sistema.
	 * 
	 */
	public class MyCheckBoxListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			JCheckBox box = (JCheckBox) e.getSource();

			// Every check box here is named either "enable" or "cell", so name is never null.
			String name = box.getName();

			try {

				// El boton de "enable" del modo manual por nodo
				if (name.toLowerCase().contains("enable")) {

					// Primero nos fijamos cual es el nodo seleccionado
					int nodo = tabbedPane.getSelectedIndex() + 1;

					// Enabling sends the full default set through setDefaultValuesForNode.
					// Disabling only greys out the widgets and sends nothing.
					if (box.isSelected()) {
						setNodeEnabled(nodo, true);
						setDefaultValuesForNode(nodo);
						Register.getLogger().debug(
								"MODO MANUAL: Reseteando parametros del nodo "
										+ nodo);
					} else {
						setNodeEnabled(nodo, false);
					}

				} else if (name.toLowerCase().contains("cell")) {

					// Switches the cell of the selected tab's node: "$c1@03;" turns node 3's cell
					// on and "$c0@03;" turns it off.
					if (box.isSelected()) {
						connectionServices
								.writeBytes(("$c1@" + "0" + (tabbedPane.getSelectedIndex() + 1) + ";")
										.getBytes());
					} else {
						connectionServices
								.writeBytes(("$c0@" + "0" + (tabbedPane.getSelectedIndex() + 1) + ";")
										.getBytes());
					}

				}

			} catch (BusinessException ex) {
				JOptionPane
						.showMessageDialog(
								MainFrame.getInstance(),
								"An error has occurred communicating with the potentiostat.",
								"Manual control error",
								JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Clase utilizada para capturar los eventos de los comboBox en la
	 * interfaz de configuracion.
	 */
	private class MyComboListener implements ActionListener {
		public void actionPerformed(ActionEvent a) {

			JComboBox<?> cb = (JComboBox<?>) a.getSource();

			String name = cb.getName();

			try {

				// Common combos are named commonCombo1 to commonCombo5, and any other common name
				// goes to PIO 5. Node combos share their names across tabs, so the node comes from
				// the selected tab.
				if (name.toLowerCase().contains("common")) {

					if (name.equals("commonCombo1")) {
						manejadorComboComun(1, cb.getSelectedIndex());
					} else if (name.equals("commonCombo2")) {
						manejadorComboComun(2, cb.getSelectedIndex());
					} else if (name.equals("commonCombo3")) {
						manejadorComboComun(3, cb.getSelectedIndex());
					} else if (name.equals("commonCombo4")) {
						manejadorComboComun(4, cb.getSelectedIndex());
					} else {
						manejadorComboComun(5, cb.getSelectedIndex());
					}
				} else if (name.equals("modeCombo")) {
					manejadorComboModo(tabbedPane.getSelectedIndex() + 1, cb.getSelectedIndex());
				} else if (name.equals("currentCombo")) {
					manejadorComboCorriente(tabbedPane.getSelectedIndex() + 1, cb
							.getSelectedIndex());
				} else if (name.equals("ERangeCombo")) {
					manejadorComboERange(tabbedPane.getSelectedIndex() + 1, cb
							.getSelectedIndex());
				} else if (name.equals("speedCombo")) {
					manejadorComboVelocidad(tabbedPane.getSelectedIndex() + 1, cb
							.getSelectedIndex());
				}

			} catch (BusinessException e) {
				JOptionPane
						.showMessageDialog(
								MainFrame.getInstance(),
								"An error has occurred communicating with the potentiostat.",
								"Manual control error",
								JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Clase utilizada para capturar los cambios manuales en los campos de
	 * texto de los potenciales
	 */
	private class MyKeyListener implements KeyListener {

		@Override
		public void keyReleased(KeyEvent ke) {

			JFormattedTextField source = (JFormattedTextField) ke.getSource();

			try {

				// Valor en voltios
				double value = Double.parseDouble(source.getText());

				// Analog fields are named "A0" and "A1" and node fields use digits only, so the
				// check for "a" separates them.
				String name = source.getName();

				// Slider analogico
				if (name.toLowerCase().contains("a")) {

					// Clamped to 0 to 3.3 V; setValue replaces the typed text with the clamped
					// value.
					if (value > 3.3) {
						value = 3.3;
						source.setValue(value);
					}
					if (value < 0) {
						value = 0;
						source.setValue(value);
					}

					// Volts to millivolts, truncated by the int cast: 1.2345 V becomes 1234 mV,
					// sent as "04D2".
					value *= 1000;

					if (name.equals("A0")) {

						// If the value changes, setValue fires MyChangeListener, which sends the
						// same $IA command again and rewrites this field's text.
						analogSlider0.setValue((int) value);

						connectionServices.writeBytes(("$IA0=" + toHex((int) value) + ";")
								.getBytes());

					} else {

						analogSlider1.setValue((int) value);

						connectionServices.writeBytes(("$IA1=" + toHex((int) value) + ";")
								.getBytes());

					}

				} else { // Sliders de los nodos

					// Clamped to ±4.096 V, the slider range. For example, -1.5 V becomes -1500 mV,
					// which toHex sends as "FA24".
					if (value > 4.096) {
						value = 4.096;
						source.setValue(value);
					}
					if (value < -4.096) {
						value = -4.096;
						source.setValue(value);
					}

					// Multiplicamos por 1000 para pasar a mV
					value *= 1000;

					if (name.equals("1")) {
						// The int cast truncates toward zero, so -1.2345 V gives -1234 mV. The
						// slider change then repeats the $p command through MyChangeListener.
						sliderN1.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "1" + ";").getBytes());
					} else if (name.equals("2")) {
						sliderN2.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "2" + ";").getBytes());
					} else if (name.equals("3")) {
						sliderN3.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "3" + ";").getBytes());
					} else if (name.equals("4")) {
						sliderN4.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "4" + ";").getBytes());
					} else if (name.equals("5")) {
						sliderN5.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "5" + ";").getBytes());
					} else if (name.equals("6")) {
						sliderN6.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "6" + ";").getBytes());
					} else if (name.equals("7")) {
						sliderN7.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "7" + ";").getBytes());
					} else if (name.equals("8")) {
						sliderN8.setValue((int) value);
						connectionServices.writeBytes(("$p" + toHex((int) value) + "@"
								+ "0" + "8" + ";").getBytes());
					}
				}
			}

			catch (NumberFormatException e) {
				Register.getLogger().debug(
						"Rango de 0 a 3.3: no se aceptan numeros negativos");
			} catch (BusinessException eB) {
				JOptionPane
						.showMessageDialog(
								MainFrame.getInstance(),
								"An error has occurred communicating with the potentiostat.",
								"Manual control error",
								JOptionPane.ERROR_MESSAGE);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

	}
}
