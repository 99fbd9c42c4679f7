/*
 * Builds and shows a Swing dialog that sets up five programmable I/O lines and two analog outputs
 * against the currently active nodes, and turns the chosen settings into text commands for the
 * connected instrument. The node list comes from the nodes service and feeds every node combo. The
 * saved settings live in a PIOStateMultiStat held by MainFrame: set_Dialog_from_PIOState copies
 * them into the controls and set_PIOState_from_Dialog copies them back. Two listener classes keep
 * each group's combos enabled or disabled to match its checkbox and I/O type. OK sends the
 * commands through procesarComandos, then stores the dialog values and closes the window; Load and
 * Save store the dialog values before running their actions.
 */
package com.fenlenix.gui.pio.multistat;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.LoadPIOConfAction;
import com.fenlenix.gui.actions.menu.ManualControlAction;
import com.fenlenix.gui.actions.menu.SavePIOConfAction;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.multistat.SNodeMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistatp.SNodeMultiStatPImpl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Each instance owns one dialog, and building the instance also fills and shows that dialog, so
 * all later work happens in the button and control listeners.
 */
public class PIODialogMultiStat
{
	/**
	 * Owned by the main frame; Cancel, OK and a failed Load dispose it.
	 */
	private JDialog					pioDialog;
	private JFrame						framePrincipal;

	/**
	 * Combo item lists. Their positions matter because selected indexes, not texts, are stored and
	 * sent. For the type lists, index 0 is digital output, 1 is digital input and 2 is analog
	 * input.
	 */
	private String[]				comboIOTypeStrings;
	/**
	 * Used by PIO 4 and 5, which offer only indexes 0 and 1.
	 */
	private String[]				comboIOTypeStringsOnlyDigital;
	private String[]				comboActiveLevelStrings;
	/**
	 * Event list offered while the type is digital output; PIOComboListener swaps in the shorter
	 * input list when the type becomes 1.
	 */
	private String[]				comboEventDOutputStrings;
	private String[]				comboEventDInputStrings;
	/**
	 * Holds one entry per usable node, in the order the nodes service returns them, or the single
	 * placeholder text when no node qualifies; idNodos holds the same entries.
	 */
	private String[]				comboNodeStrings;
	private String[]				comboAnalogTypeStrings;
	private String					prototipe;

	/**
	 * Each PIO group N has four combos: type, active level, event and node. The enabling rule is
	 * that level and event are on only when the type is not 2, and the node is on only when the
	 * type is 0.
	 */
	private JComboBox				combo_1_type;
	private JComboBox				combo_1_level;
	private JComboBox				combo_1_event;
	private JComboBox				combo_1_node;
	private JComboBox				combo_2_type;
	private JComboBox				combo_2_level;
	private JComboBox				combo_2_event;
	private JComboBox				combo_2_node;
	private JComboBox				combo_3_type;
	private JComboBox				combo_3_level;
	private JComboBox				combo_3_event;
	private JComboBox				combo_3_node;
	private JComboBox				combo_4_type;
	private JComboBox				combo_4_level;
	private JComboBox				combo_4_event;
	private JComboBox				combo_4_node;
	private JComboBox				combo_5_type;
	private JComboBox				combo_5_level;
	private JComboBox				combo_5_event;
	private JComboBox				combo_5_node;
	/**
	 * Node and output-type combos for analog output channels 0 and 1; their checkbox enables both
	 * together.
	 */
	private JComboBox				combo_analog_output_0_node;
	private JComboBox				combo_analog_output_0_type;
	private JComboBox				combo_analog_output_1_node;
	private JComboBox				combo_analog_output_1_type;

	/**
	 * The names "1" to "5" on these checkboxes, and "6" and "7" on the analog ones, let
	 * PIOCheckListener find the group that changed.
	 */
	private JCheckBox				check_1_enable;
	private JCheckBox				check_2_enable;
	private JCheckBox				check_3_enable;
	private JCheckBox				check_4_enable;
	private JCheckBox				check_5_enable;
	private JCheckBox				jCheckBoxAnalogOutput0;
	private JCheckBox				jCheckBoxAnalogOutput1;

	/**
	 * Reset to false whenever the dialog is filled, and set to true only when a command for that
	 * analog channel is actually sent.
	 */
	boolean							analog0Valid;
	boolean							analog1Valid;
	/**
	 * Set only to true, by procesarComandos, once any PIO is sent as an analog input; when it is
	 * true the analog input chart opens at the end of procesarComandos.
	 */
	private boolean				crearVentanaAnalogInput	= false;
	/**
	 * Index N-1 is set when PIO N is sent as an analog input; the whole array is passed to
	 * showAnalogInputChart.
	 */
	private boolean[]				arrayPIO								= new boolean[5];

	/**
	 * Fetched anew on every OK; sendCommand relies on procesarComandos having set it first.
	 */
	private IConnectionServices	connectionServices;
	private INodesServices		nodesServices;

	/**
	 * Node combo entries as strings: the node ID plus one for multistat nodes, or "M" for any
	 * other node type, so "M" can appear more than once.
	 */
	private ArrayList<String>		idNodos;

	/**
	 * Scratch value holding the node read from the saved state while it is matched against
	 * idNodos.
	 */
	private String					comboState;

	/**
	 * True when no node qualifies and the combos show only the placeholder. In that case
	 * node-bound outputs send nothing, and the placeholder is never saved as a node.
	 */
	private boolean				noActiveNodes;
	/**
	 * Lets procesarComandos show the no-active-nodes message only once, even when several outputs
	 * need a node.
	 */
	private boolean				noActiveNodesErrorAlreadyShown;

	/**
	 * pane holds the settings grid in row 0 and the button row in row 1; jPanelExterno is the
	 * two-column grid of group panels.
	 */
	private JPanel					pane;
	private JPanel					jPanelExterno;

	/**
	 * When modal is true, this constructor blocks until the dialog closes, because initComponents
	 * ends with setVisible(true). The item arrays and nodesServices must exist before
	 * initComponents runs, since it reads both.
	 */
	public PIODialogMultiStat(boolean modal) throws BusinessException
	{
		comboIOTypeStrings = new String[]
		{ "Digital output", "Digital input", "Analog input" }; // 0: Dout; 1: Din; 2: Ain
		comboIOTypeStringsOnlyDigital = new String[]
		{ "Digital output", "Digital input" }; // 0: Dout; 1: Din
		comboActiveLevelStrings = new String[]
		{ "Low", "High" }; // 0: Low; 1: High
		comboEventDOutputStrings = new String[]
		{ "Run", "Stop", "Pause", "Conditioning time", "Deposition time", "Equilibration time", "Measurement time" }; // 0: Run; 1: Stop; 2: Pause; 3: Conditioning; 4: Deposition; 5: Equilibration; 6:
		// Measurement
		comboEventDInputStrings = new String[]
		{ "Run", "Stop", "Pause" }; // 0: Run; 1: Stop; 2: Pause
		comboAnalogTypeStrings = new String[]
		{ "I out", "E out" }; // 0: I out; 1: E out
		prototipe = "XXXXXXXXXXXXXXXXX"; //ajusta el tamaño maximo de los combo boxes

		// The main frame is the dialog's owner; modal decides whether input to other windows is
		// blocked while the dialog is open.
		framePrincipal = MainFrame.getInstance();
		pioDialog = new JDialog(framePrincipal, modal);
		nodesServices = new ServicesFactoryImpl().getNodesServices();

		initComponents();
	}

	/**
	 * Builds every control in a fixed order, then fills the controls from the saved state and
	 * shows the window. The node entries are collected first because every node combo is created
	 * from comboNodeStrings as it stands at that moment.
	 */
	private void initComponents()
	{

		pioDialog.setResizable(false);
		pioDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// These flags are reset here and again in set_Dialog_from_PIOState, which recomputes the
		// node list.
		analog0Valid = false;
		analog1Valid = false;
		noActiveNodes = false;
		noActiveNodesErrorAlreadyShown = false;
		
		Iterator<INode>iteradorNodos = null;
		// If the nodes cannot be read, the failure is only logged and the iterator stays null. The
		// loop below then adds nothing, and the dialog falls back to the no-active-nodes
		// placeholder.
		try
		{
			iteradorNodos = this.nodesServices.getNodes();
		}
		catch (BusinessException e1)
		{
			Register.getLogger().debug("Error tratando de acceder a los nodos");
		}
		idNodos = new ArrayList<String>();
					
		INode nodo = null;
		while (iteradorNodos != null && iteradorNodos.hasNext())
		{
			nodo = iteradorNodos.next();
			// Only enabled nodes that are not already part of a multi-node qualify. For example, a
			// multistat node with ID 2 is listed as "3", while an enabled node of any other type
			// is listed as "M".
			if(nodo.isEnable() && (! nodo.isUsedInMultiNode()))
			{		
				int ID = nodo.getID()+1;
				if (((nodo instanceof SNodeMultiStatImpl)) || (nodo instanceof SNodeMultiStatPImpl))
				{
					idNodos.add(Integer.toString(ID));
				}
				else 
				{
					idNodos.add("M");
				}
			}
		}
		
		
		// The placeholder keeps the combos from being empty; noActiveNodes records that its text
		// is not a real node.
		int numeroNodosActivos = idNodos.size();
		if(numeroNodosActivos > 0)
		{
			comboNodeStrings = new String[numeroNodosActivos];
			for (int i = 0; i < numeroNodosActivos; i++)
			{
				comboNodeStrings[i] = idNodos.get(i);
			}
		}
		else
		{
			comboNodeStrings = new String[1];
			comboNodeStrings[0] = "No active nodes";
			noActiveNodes = true;
		}
		
		// Group panels sit on a two-column grid: PIO 1 and 2 in row 0, PIO 3 and 4 in row 1, and
		// PIO 5 with the analog output panel in row 2. The right column uses mirrored insets.
		pane = new JPanel(new GridBagLayout());
		jPanelExterno = new JPanel(new GridBagLayout());

		GridBagConstraints cExterna = new GridBagConstraints();
		// The same constraints object c is reused for every group panel. GridBagLayout copies
		// constraints when a component is added, so each panel resets gridx, gridy, fill and
		// anchor before its first row.
		GridBagConstraints c = new GridBagConstraints();

		cExterna.fill = GridBagConstraints.BOTH;
		cExterna.anchor = GridBagConstraints.NORTH;
		cExterna.gridx = 0;
		cExterna.gridy = 0;
		cExterna.insets = new Insets(5, 10, 2, 5);

		JPanel jPanel1 = new JPanel(new GridBagLayout());
		jPanel1.setBorder(new TitledBorder("PIO 1"));
		// Each group is a checkbox row followed by four label-and-combo rows in columns 0 and 1.
		this.check_1_enable = new JCheckBox("Enable");
		this.check_1_enable.setName("1");
		this.check_1_enable.addActionListener(new PIOCheckListener());

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 10, 10);
		jPanel1.add(this.check_1_enable, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		JLabel label1 = new JLabel("IO Type");
		jPanel1.add(label1, c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		// Only the type combo gets a listener. Its name matches the group's checkbox, so both
		// listeners resolve the same group.
		combo_1_type = new JComboBox(comboIOTypeStrings);
		combo_1_type.setName("1");
		combo_1_type.setPrototypeDisplayValue(prototipe);
		combo_1_type.addActionListener(new PIOComboListener());
		jPanel1.add(combo_1_type, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		JLabel label2 = new JLabel("Active level");
		jPanel1.add(label2, c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_1_level = new JComboBox(comboActiveLevelStrings);
		jPanel1.add(combo_1_level, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		JLabel label3 = new JLabel("Event");
		jPanel1.add(label3, c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		// Starts with the output event list, which matches the type combo's initial index 0.
		combo_1_event = new JComboBox(comboEventDOutputStrings);
		combo_1_event.setPrototypeDisplayValue(this.prototipe);
		jPanel1.add(combo_1_event, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 5, 5);
		c.gridx = 0;
		JLabel label4 = new JLabel("Node");
		jPanel1.add(label4, c);
		c.gridx++;
		c.insets = new Insets(2, 5, 5, 10);
		combo_1_node = new JComboBox(comboNodeStrings);
		jPanel1.add(combo_1_node, c);

		jPanelExterno.add(jPanel1, cExterna);
		cExterna.gridx++;

		cExterna.insets = new Insets(5, 5, 2, 10);
		JPanel jPanel2 = new JPanel(new GridBagLayout());
		jPanel2.setBorder(new TitledBorder("PIO 2"));
		this.check_2_enable = new JCheckBox("Enable");
		this.check_2_enable.setName("2");
		this.check_2_enable.addActionListener(new PIOCheckListener());

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 10, 10);
		jPanel2.add(this.check_2_enable, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		// New labels copy the first panel's texts because a Swing component can belong to only one
		// container.
		jPanel2.add(new JLabel(label1.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_2_type = new JComboBox(comboIOTypeStrings);
		combo_2_type.setName("2");
		combo_2_type.addActionListener(new PIOComboListener());
		jPanel2.add(combo_2_type, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel2.add(new JLabel(label2.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_2_level = new JComboBox(comboActiveLevelStrings);
		jPanel2.add(combo_2_level, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel2.add(new JLabel(label3.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_2_event = new JComboBox(comboEventDOutputStrings);
		jPanel2.add(combo_2_event, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 5, 5);
		c.gridx = 0;
		jPanel2.add(new JLabel(label4.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 5, 10);
		combo_2_node = new JComboBox(comboNodeStrings);
		jPanel2.add(combo_2_node, c);

		jPanelExterno.add(jPanel2, cExterna);

		cExterna.gridx = 0;
		cExterna.gridy++;
		cExterna.insets = new Insets(2, 10, 2, 5);
		JPanel jPanel3 = new JPanel(new GridBagLayout());
		jPanel3.setBorder(new TitledBorder("PIO 3"));
		this.check_3_enable = new JCheckBox("Enable");
		this.check_3_enable.setName("3");
		this.check_3_enable.addActionListener(new PIOCheckListener());

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 10, 10);
		jPanel3.add(this.check_3_enable, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		jPanel3.add(new JLabel(label1.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_3_type = new JComboBox(comboIOTypeStrings);
		combo_3_type.setName("3");
		combo_3_type.addActionListener(new PIOComboListener());
		jPanel3.add(combo_3_type, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel3.add(new JLabel(label2.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_3_level = new JComboBox(comboActiveLevelStrings);
		jPanel3.add(combo_3_level, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel3.add(new JLabel(label3.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_3_event = new JComboBox(comboEventDOutputStrings);
		jPanel3.add(combo_3_event, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 5, 5);
		c.gridx = 0;
		jPanel3.add(new JLabel(label4.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 5, 10);
		combo_3_node = new JComboBox(comboNodeStrings);
		jPanel3.add(combo_3_node, c);

		jPanelExterno.add(jPanel3, cExterna);
		cExterna.gridx++;
		cExterna.insets = new Insets(2, 5, 2, 10);
		JPanel jPanel4 = new JPanel(new GridBagLayout());
		jPanel4.setBorder(new TitledBorder("PIO 4"));
		this.check_4_enable = new JCheckBox("Enable");
		this.check_4_enable.setName("4");
		this.check_4_enable.addActionListener(new PIOCheckListener());

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 10, 10);
		jPanel4.add(this.check_4_enable, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		jPanel4.add(new JLabel(label1.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		// PIO 4 and 5 offer only the two digital types, so their type index is 0 or 1.
		combo_4_type = new JComboBox(comboIOTypeStringsOnlyDigital);
		combo_4_type.setName("4");
		combo_4_type.addActionListener(new PIOComboListener());
		jPanel4.add(combo_4_type, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel4.add(new JLabel(label2.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_4_level = new JComboBox(comboActiveLevelStrings);
		jPanel4.add(combo_4_level, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel4.add(new JLabel(label3.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_4_event = new JComboBox(comboEventDOutputStrings);
		jPanel4.add(combo_4_event, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 5, 5);
		c.gridx = 0;
		jPanel4.add(new JLabel(label4.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 5, 10);
		this.combo_4_node = new JComboBox(comboNodeStrings);
		jPanel4.add(this.combo_4_node, c);

		jPanelExterno.add(jPanel4, cExterna);

		cExterna.gridx = 0;
		cExterna.gridy++;
		cExterna.insets = new Insets(2, 10, 5, 5);
		JPanel jPanel5 = new JPanel(new GridBagLayout());
		jPanel5.setBorder(new TitledBorder("PIO 5"));
		this.check_5_enable = new JCheckBox("Enable");
		this.check_5_enable.setName("5");
		this.check_5_enable.addActionListener(new PIOCheckListener());

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 10, 10);
		jPanel5.add(this.check_5_enable, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		jPanel5.add(new JLabel(label1.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_5_type = new JComboBox(comboIOTypeStringsOnlyDigital);
		combo_5_type.setName("5");
		combo_5_type.addActionListener(new PIOComboListener());
		jPanel5.add(combo_5_type, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel5.add(new JLabel(label2.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_5_level = new JComboBox(comboActiveLevelStrings);
		jPanel5.add(combo_5_level, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 2, 5);
		c.gridx = 0;
		jPanel5.add(new JLabel(label3.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 2, 10);
		combo_5_event = new JComboBox(comboEventDOutputStrings);
		jPanel5.add(combo_5_event, c);
		c.gridy++;

		c.insets = new Insets(2, 10, 5, 5);
		c.gridx = 0;
		jPanel5.add(new JLabel(label4.getText()), c);
		c.gridx++;
		c.insets = new Insets(2, 5, 5, 10);
		combo_5_node = new JComboBox(comboNodeStrings);
		combo_5_node.setPrototypeDisplayValue(prototipe);
		jPanel5.add(combo_5_node, c);

		jPanelExterno.add(jPanel5, cExterna);
		cExterna.gridx++;

		cExterna.insets = new Insets(2, 5, 5, 10);
		JPanel jPanel6 = new JPanel(new GridBagLayout());
		jPanel6.setBorder(new TitledBorder("Analog output"));

		// In the analog output panel, each channel is a checkbox spanning both columns, then a
		// node row and a type row. gridwidth goes back to 1 after each checkbox so the label and
		// combo rows take one column each.
		this.jCheckBoxAnalogOutput0 = new JCheckBox("Enable analog output 0");
		this.jCheckBoxAnalogOutput0.setName("6");
		this.jCheckBoxAnalogOutput0.addActionListener(new PIOCheckListener());
		c.fill = GridBagConstraints.BOTH;
		// These insets and the SOUTH anchor stay in force for every row of the analog panel, since
		// only gridx, gridy and gridwidth change below.
		c.anchor = GridBagConstraints.SOUTH;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 0, 20);
		c.gridwidth = 2;
		jPanel6.add(this.jCheckBoxAnalogOutput0, c);
		c.gridwidth = 1;

		c.gridy++;
		JLabel label9 = new JLabel("Node");
		jPanel6.add(label9, c);
		c.gridx++;
		this.combo_analog_output_0_node = new JComboBox(comboNodeStrings);
		jPanel6.add(this.combo_analog_output_0_node, c);
		c.gridx = 0;

		c.gridy++;
		JLabel label10 = new JLabel("Type");
		jPanel6.add(label10, c);
		c.gridx++;
		combo_analog_output_0_type = new JComboBox(comboAnalogTypeStrings);
		jPanel6.add(combo_analog_output_0_type, c);
		c.gridx = 0;

		c.gridy++;
		this.jCheckBoxAnalogOutput1 = new JCheckBox("Enable analog output 1");
		this.jCheckBoxAnalogOutput1.setName("7");
		this.jCheckBoxAnalogOutput1.addActionListener(new PIOCheckListener());
		c.gridwidth = 2;
		jPanel6.add(this.jCheckBoxAnalogOutput1, c);
		c.gridwidth = 1;

		c.gridy++;
		label9 = new JLabel("Node");
		jPanel6.add(label9, c);
		c.gridx++;
		combo_analog_output_1_node = new JComboBox(comboNodeStrings);
		jPanel6.add(combo_analog_output_1_node, c);
		c.gridx = 0;

		c.gridy++;
		label10 = new JLabel("Type");
		jPanel6.add(label10, c);
		c.gridx++;
		this.combo_analog_output_1_type = new JComboBox(comboAnalogTypeStrings);
		this.combo_analog_output_1_type.setPrototypeDisplayValue(this.prototipe);
		jPanel6.add(this.combo_analog_output_1_type, c);

		jPanelExterno.add(jPanel6, cExterna);

		// cExterna is reused to place the whole group grid at row 0 of pane, spanning both
		// columns; the button row goes below it in row 1.
		cExterna.fill = GridBagConstraints.BOTH;
		cExterna.anchor = GridBagConstraints.CENTER;
		cExterna.gridx = 0;
		cExterna.gridy = 0;
		cExterna.gridwidth = 2;

		pane.add(jPanelExterno, cExterna);

		// PARTE PARA LOS BOTONES
		JPanel panelBotones = new JPanel(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 5, 0);
		// A 30 by 30 button with no text, border or filled area. Clicking it runs
		// ManualControlAction through the action executor and shows any BusinessException as an
		// error message.
		JButton jbMC = new JButton("");
		jbMC.setPreferredSize(new Dimension(30, 30));

		jbMC.setOpaque(false);
		jbMC.setContentAreaFilled(false);
		jbMC.setBorderPainted(false);

		jbMC.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				try
				{
					ActionExecutorImpl.getInstance().execute(new ManualControlAction());
				}
				catch (BusinessException e)
				{
					Register.getLogger().info(e.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		panelBotones.add(jbMC, c);
		c.gridx++;

		c.insets = new Insets(0, 5, 5, 0);
		JButton loadButton = new JButton("Load");
		loadButton.setPreferredSize(new Dimension(100, 30));
		// The current dialog values are stored first, so the shared state is up to date before the
		// load action runs. A null result ends the handler with the dialog unchanged. A result of
		// another PIO state type is rejected before it reaches MainFrame, which leaves the
		// installed state as it was.
		loadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					set_PIOState_from_Dialog();
					IPIOState pioState = null;
					pioState = (IPIOState) ActionExecutorImpl.getInstance().execute(new LoadPIOConfAction(pioDialog));

					if (null == pioState)
						return;
					else
					{
						if (!(pioState instanceof PIOStateMultiStat))
						{
							String sMessage = "Error, file not Multistat configuration";
							Register.getLogger().info(sMessage);
							JOptionPane.showMessageDialog(pioDialog, sMessage, "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Installing the state before refreshing means set_Dialog_from_PIOState
						// reads the loaded values.
						MainFrame.getInstance().setPioState(pioState);
						set_Dialog_from_PIOState();
					}
				}
				catch (BusinessException ec)
				{
					Register.getLogger().info(ec.getMessage());
					JOptionPane.showMessageDialog(pioDialog, ec.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					pioDialog.dispose();
				}

			}
		});
		panelBotones.add(loadButton, c);
		c.gridx++;

		c.insets = new Insets(0, 5, 5, 0);
		JButton saveButton = new JButton("Save");
		saveButton.setPreferredSize(new Dimension(100, 30));
		// Stores the dialog values into the shared state before SavePIOConfAction runs; the dialog
		// stays open afterwards.
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					set_PIOState_from_Dialog();

					ActionExecutorImpl.getInstance().execute(new SavePIOConfAction(pioDialog));
				}
				catch (BusinessException ec)
				{
					Register.getLogger().info(ec.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ec.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		panelBotones.add(saveButton, c);
		c.gridx++;

		// The wider left inset sets Cancel and OK apart from the other buttons.
		c.insets = new Insets(0, 75, 5, 0);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(100, 30));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pioDialog.dispose();
			}
		});
		panelBotones.add(cancelButton, c);
		c.gridx++;

		c.insets = new Insets(0, 5, 5, 0);
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(new Dimension(100, 30));
		// Commands are sent from the current controls first, then the same values are stored in
		// the state and the dialog closes. If procesarComandos returns early because there is no
		// connection, the values are still stored and the dialog still closes.
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				procesarComandos();
				set_PIOState_from_Dialog();
				pioDialog.dispose();
			}
		});
		panelBotones.add(okButton, c);

		cExterna.gridy = 1;
		cExterna.gridx = 0;
		cExterna.gridwidth = 2;
		cExterna.fill = GridBagConstraints.BOTH;
		cExterna.insets = new Insets(0, 0, 0, 0);

		pane.add(panelBotones, cExterna);
		pioDialog.add(pane);
		// pack sizes the dialog from the combo prototypes and panel insets;
		// setLocationRelativeTo(null) centres it on the screen.
		pioDialog.pack();
		pioDialog.setLocationRelativeTo(null);

		// setVisible is reached only when filling from the state succeeds. If that throws, the
		// message is shown and the built dialog is not displayed.
		try
		{
			set_Dialog_from_PIOState();
			pioDialog.setVisible(true);
		}
		catch (BusinessException e)
		{
			JOptionPane.showMessageDialog(null, "Error: " + e.getMessage());
		}
	}

	// Carga en el dialogo el estado guardado de las PIO; avisa si alguno de los nodos referenciados no esta habilitado
	private void set_Dialog_from_PIOState() throws BusinessException
	{
		// Sorted and free of duplicates, so a node referenced by several outputs is reported once,
		// in string order: "10" sorts before "2".
		Set<String> setNodesNotEnabled = new TreeSet<String>();
		// Reads the state MainFrame currently holds; the cast requires it to be a
		// PIOStateMultiStat.
		PIOStateMultiStat estadosPIO = (PIOStateMultiStat) (MainFrame.getInstance().getPIOState());
		
		analog0Valid = false;
		analog1Valid = false;
		noActiveNodes = false;
		noActiveNodesErrorAlreadyShown = false;
		
		// Same node scan as in initComponents, so the contains checks below use the node list as
		// it is at this call. If reading fails, the list is empty and every referenced node is
		// reported as not enabled. The node combos keep the items they were built with.
		Iterator<INode>iteradorNodos = null;
		try
		{
			iteradorNodos = this.nodesServices.getNodes();
		}
		catch (BusinessException e1)
		{
			Register.getLogger().debug("Error tratando de acceder a los nodos");
		}
		idNodos = new ArrayList<String>();
					
		INode nodo = null;
		while (iteradorNodos != null && iteradorNodos.hasNext())
		{
			nodo = iteradorNodos.next();
			if(nodo.isEnable() && (! nodo.isUsedInMultiNode()))
			{		
				int ID = nodo.getID()+1;
				if (((nodo instanceof SNodeMultiStatImpl)) || (nodo instanceof SNodeMultiStatPImpl))
				{
					idNodos.add(Integer.toString(ID));
				}
				else 
				{
					idNodos.add("M");
				}
			}
		}
		
		
		int numeroNodosActivos = idNodos.size();
		if(numeroNodosActivos > 0)
		{
			comboNodeStrings = new String[numeroNodosActivos];
			for (int i = 0; i < numeroNodosActivos; i++)
			{
				comboNodeStrings[i] = idNodos.get(i);
			}
		}
		else
		{
			comboNodeStrings = new String[1];
			comboNodeStrings[0] = "No active nodes";
			noActiveNodes = true;
		}
		
		// PIO 1
		check_1_enable.setSelected(estadosPIO.isCheckBoxSelected(1));
		combo_1_type.setEnabled(check_1_enable.isSelected());
		if (combo_1_type.isEnabled())
			combo_1_type.setSelectedIndex(estadosPIO.getComboTypeState(1));

		combo_1_level.setEnabled(combo_1_type.isEnabled() && combo_1_type.getSelectedIndex() != 2);
		if (combo_1_level.isEnabled())
			combo_1_level.setSelectedIndex(estadosPIO.getComboLevelState(1));

		combo_1_event.setEnabled(combo_1_type.isEnabled() && combo_1_type.getSelectedIndex() != 2);
		// The event index is applied after the type listener has rebuilt the list, so a saved
		// index must fit the list for that type: 0 to 6 for output, 0 to 2 for input.
		if (combo_1_event.isEnabled())
			combo_1_event.setSelectedIndex(estadosPIO.getComboEventState(1));

		// A saved node that is not in idNodos leaves the combo's selection unchanged and is
		// collected for the error raised at the end.
		combo_1_node.setEnabled(combo_1_type.isEnabled() && (combo_1_type.getSelectedIndex() == 0));
		if (combo_1_node.isEnabled())
		{
			comboState = estadosPIO.getComboNodeState(1);
			if (idNodos.contains(comboState))
				combo_1_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		// PIO 2
		check_2_enable.setSelected(estadosPIO.isCheckBoxSelected(2));
		combo_2_type.setEnabled(check_2_enable.isSelected());
		if (combo_2_type.isEnabled())
			combo_2_type.setSelectedIndex(estadosPIO.getComboTypeState(2));

		combo_2_level.setEnabled(combo_2_type.isEnabled() && combo_2_type.getSelectedIndex() != 2);
		if (combo_2_level.isEnabled())
			combo_2_level.setSelectedIndex(estadosPIO.getComboLevelState(2));

		combo_2_event.setEnabled(combo_2_type.isEnabled() && combo_2_type.getSelectedIndex() != 2);
		if (combo_2_event.isEnabled())
			combo_2_event.setSelectedIndex(estadosPIO.getComboEventState(2));

		combo_2_node.setEnabled(combo_2_type.isEnabled() && combo_2_type.getSelectedIndex() == 0);
		if (combo_2_node.isEnabled())
		{
			comboState = estadosPIO.getComboNodeState(2);
			if (idNodos.contains(comboState))
				combo_2_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		// PIO 3
		check_3_enable.setSelected(estadosPIO.isCheckBoxSelected(3));
		combo_3_type.setEnabled(check_3_enable.isSelected());
		if (combo_3_type.isEnabled())
			combo_3_type.setSelectedIndex(estadosPIO.getComboTypeState(3));

		combo_3_level.setEnabled(combo_3_type.isEnabled() && combo_3_type.getSelectedIndex() != 2);
		if (combo_3_level.isEnabled())
			combo_3_level.setSelectedIndex(estadosPIO.getComboLevelState(3));

		combo_3_event.setEnabled(combo_3_type.isEnabled() && combo_3_type.getSelectedIndex() != 2);
		if (combo_3_event.isEnabled())
			combo_3_event.setSelectedIndex(estadosPIO.getComboEventState(3));

		combo_3_node.setEnabled(combo_3_type.isEnabled() && combo_3_type.getSelectedIndex() == 0);
		if (combo_3_node.isEnabled())
		{
			comboState = estadosPIO.getComboNodeState(3);
			if (idNodos.contains(comboState))
				combo_3_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		// PIO 4
		check_4_enable.setSelected(estadosPIO.isCheckBoxSelected(4));
		combo_4_type.setEnabled(check_4_enable.isSelected());
		if (combo_4_type.isEnabled())
			combo_4_type.setSelectedIndex(estadosPIO.getComboTypeState(4));

		combo_4_level.setEnabled(combo_4_type.isEnabled() && combo_4_type.getSelectedIndex() != 2);
		if (combo_4_level.isEnabled())
			combo_4_level.setSelectedIndex(estadosPIO.getComboLevelState(4));

		combo_4_event.setEnabled(combo_4_type.isEnabled() && combo_4_type.getSelectedIndex() != 2);
		if (combo_4_event.isEnabled())
			combo_4_event.setSelectedIndex(estadosPIO.getComboEventState(4));

		combo_4_node.setEnabled(combo_4_type.isEnabled() && combo_4_type.getSelectedIndex() == 0);
		if (combo_4_node.isEnabled())
		{
			comboState = estadosPIO.getComboNodeState(4);
			if (idNodos.contains(comboState))
				combo_4_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		// PIO 5
		check_5_enable.setSelected(estadosPIO.isCheckBoxSelected(5));
		combo_5_type.setEnabled(check_5_enable.isSelected());
		if (combo_5_type.isEnabled())
			combo_5_type.setSelectedIndex(estadosPIO.getComboTypeState(5));

		combo_5_level.setEnabled(combo_5_type.isEnabled() && combo_5_type.getSelectedIndex() != 2);
		if (combo_5_level.isEnabled())
			combo_5_level.setSelectedIndex(estadosPIO.getComboLevelState(5));

		combo_5_event.setEnabled(combo_5_type.isEnabled() && combo_5_type.getSelectedIndex() != 2);
		if (combo_5_event.isEnabled())
			combo_5_event.setSelectedIndex(estadosPIO.getComboEventState(5));

		combo_5_node.setEnabled(combo_5_type.isEnabled() && combo_5_type.getSelectedIndex() == 0);
		if (combo_5_node.isEnabled())
		{
			comboState = estadosPIO.getComboNodeState(5);
			if (idNodos.contains(comboState))
				combo_5_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		// Analog output
		jCheckBoxAnalogOutput0.setSelected(estadosPIO.isAnalogCheckBoxSelected(0));
		// Analog outputs skip the type rules: the checkbox alone enables both of their combos.
		combo_analog_output_0_node.setEnabled(jCheckBoxAnalogOutput0.isSelected());
		if (combo_analog_output_0_node.isEnabled())
		{
			comboState = estadosPIO.getAnalogNode(0);
			if (idNodos.contains(comboState))
				combo_analog_output_0_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		combo_analog_output_0_type.setEnabled(jCheckBoxAnalogOutput0.isSelected());
		if (combo_analog_output_0_type.isEnabled())
			combo_analog_output_0_type.setSelectedIndex(estadosPIO.getAnalogType(0));

		jCheckBoxAnalogOutput1.setSelected(estadosPIO.isAnalogCheckBoxSelected(1));
		combo_analog_output_1_node.setEnabled(jCheckBoxAnalogOutput1.isSelected());
		if (combo_analog_output_1_node.isEnabled())
		{
			comboState = estadosPIO.getAnalogNode(1);
			if (idNodos.contains(comboState))
				combo_analog_output_1_node.setSelectedItem(comboState);
			else
				setNodesNotEnabled.add(comboState);
		}

		combo_analog_output_1_type.setEnabled(jCheckBoxAnalogOutput1.isSelected());
		if (combo_analog_output_1_type.isEnabled())
			combo_analog_output_1_type.setSelectedIndex(estadosPIO.getAnalogType(1));

		// Chequear si hay que lanzar una excepcion para avisar que no todas las nodos a las que se referencia estan habilitadas
		switch (setNodesNotEnabled.size())
		{
		case 0:
			Register.getLogger().debug("PIODialogMultiStat::set_value_componentes() END");
			break;
		case 1:
			String sError = "Node " + (String) setNodesNotEnabled.toArray()[0] + " not enabled";
			throw new BusinessException(sError);
		default:
			sError = "Nodes ";
			for (Object oNode : setNodesNotEnabled.toArray())
			{
				sError = sError + (String) oNode + ",";
			}
			sError = sError.substring(0, sError.length() - 1);
			sError = sError + " not enabled";
			throw new BusinessException(sError);
		}

	}

	/**
	 * Sends one command per enabled output in this order: the leading "$IO0;", PIO 1 to 5, then
	 * analog outputs 0 and 1. It opens the analog input chart if any PIO was sent as an analog
	 * input. It reads the controls, not the saved state.
	 */
	private void procesarComandos()
	{
		// A null connection service stops everything here, before any command is sent.
		connectionServices = new ServicesFactoryImpl().getConnectionServices();

		if (connectionServices == null)
		{
			JOptionPane.showMessageDialog(this.framePrincipal, "Error: no potentiostat has been detected.", "Connection error",
					JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error: no hay conexion con ningun potenciostato");
			return;
		}
		else
			Register.getLogger().debug("ConnectionServices correcto: " + this.connectionServices.toString());

		// Sent before any per-PIO command on every OK that has a connection.
		sendCommand("$IO0;");

		// Check si IO1 esta activo o no
		if (check_1_enable.isSelected())
		{
			// N is the PIO number and A is 1 for every group. C picks the branch: 0 is an output
			// bound to a node, 1 is an input without a node, and anything else is an analog input.
			int N;
			int A, C, V, W;
			N = 1;
			A = 1;
			C = combo_1_type.getSelectedIndex();
			if (C == 0)
			{
				// With no active nodes, nothing is sent for this output; setting the flag keeps
				// the later groups from repeating the message.
				if(this.noActiveNodes)
				{
					JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.", 
							"No active nodes", JOptionPane.ERROR_MESSAGE);
					noActiveNodesErrorAlreadyShown = true;
				}
				else
				{
				V = combo_1_level.getSelectedIndex();
				W = combo_1_event.getSelectedIndex();
				// "M" entries are sent as node 1, while a numeric entry is used as listed.
				// Example: level Low 0, event Stop 1, node "3" gives N=1, A=1, C=0, V=0, W=1,
				// nn=3, which is "$O11001@03;".
				String nn2 = combo_1_node.getSelectedItem().toString();
				if(nn2.equals("M"))
				{
					nn2= "1";
				}
				sendCommand(generaComandoPIO(N, A, C, V, W, Integer.parseInt(nn2)));
				}
			}
			else if (C == 1) // Digital input
			{
				// Inputs carry level and event but no node. Example: level High 1, event Pause 2
				// gives "$O11112;".
				V = combo_1_level.getSelectedIndex();
				W = combo_1_event.getSelectedIndex();
				sendCommand(generaComandoPIO(N, A, C, V, W));
			}
			else
			// Analog input
			{
				// Only ever set to true here; the chart opens once at the end, after all groups,
				// with every analog-input PIO marked in arrayPIO.
				if (crearVentanaAnalogInput == false)
					crearVentanaAnalogInput = true;

				arrayPIO[0] = true;
				// For PIO 1 this sends "$O11200@01;".
				sendCommand(generaComandoAnalogInput(N));

			}

		}
		// Check si IO2 esta activo o no
		if (check_2_enable.isSelected())
		{
			int N;
			int A, C, V, W;
			N = 2;
			A = 1;
			C = combo_2_type.getSelectedIndex();
			if (C == 0)
			{
				if(this.noActiveNodes)
				{
					if(!noActiveNodesErrorAlreadyShown )
					{
						JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.", 
							"No active nodes", JOptionPane.ERROR_MESSAGE);
						noActiveNodesErrorAlreadyShown = true;
					}
				}
				else
				{
					V = combo_2_level.getSelectedIndex();
					W = combo_2_event.getSelectedIndex();
					String nn2 = combo_2_node.getSelectedItem().toString();
					if(nn2.equals("M"))
					{
						nn2= "1";
					}
					sendCommand(generaComandoPIO(N, A, C, V, W, Integer.parseInt(nn2)));
				}
			}
			else if (C == 1) // Digital input
			{
				V = combo_2_level.getSelectedIndex();
				W = combo_2_event.getSelectedIndex();
				sendCommand(generaComandoPIO(N, A, C, V, W));
			}
			else
			// Analog input
			{
				if (crearVentanaAnalogInput == false)
					crearVentanaAnalogInput = true;

				arrayPIO[1] = true;
				sendCommand(generaComandoAnalogInput(N));

			}
		}

		// Check si IO3 esta activo o no
		if (check_3_enable.isSelected())
		{
			int N;
			int A, C, V, W;
			N = 3;
			A = 1;
			C = combo_3_type.getSelectedIndex();
			if (C == 0)
			{
				if(this.noActiveNodes)
				{
					if(!noActiveNodesErrorAlreadyShown)
					{
						JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.", 
							"No active nodes", JOptionPane.ERROR_MESSAGE);
						noActiveNodesErrorAlreadyShown = true;
					}
				}
				else
				{
					V = combo_3_level.getSelectedIndex();
					W = combo_3_event.getSelectedIndex();
					String nn2 = combo_3_node.getSelectedItem().toString();
					if(nn2.equals("M"))
					{
						nn2= "1";
					}
					sendCommand(generaComandoPIO(N, A, C, V, W, Integer.parseInt(nn2)));
				}
			}
			else if (C == 1) // Digital input
			{
				V = combo_3_level.getSelectedIndex();
				W = combo_3_event.getSelectedIndex();
				sendCommand(generaComandoPIO(N, A, C, V, W));
			}
			else
			// Analog input
			{
				if (crearVentanaAnalogInput == false)
					crearVentanaAnalogInput = true;

				arrayPIO[2] = true;
				sendCommand(generaComandoAnalogInput(N));

			}

		}

		// Check si IO4 esta activo o no
		if (check_4_enable.isSelected())
		{
			int N;
			int A, C, V, W;
			N = 4;
			A = 1;
			// This combo offers only indexes 0 and 1, so a selected item leads to the output or
			// input branch.
			C = combo_4_type.getSelectedIndex();
			if (C == 0)
			{
				if(this.noActiveNodes)
				{
					if(!noActiveNodesErrorAlreadyShown)
					{
						JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.", 
							"No active nodes", JOptionPane.ERROR_MESSAGE);
						noActiveNodesErrorAlreadyShown = true;
					}
				}
				else
				{
					V = combo_4_level.getSelectedIndex();
					W = combo_4_event.getSelectedIndex();
					String nn2 = combo_4_node.getSelectedItem().toString();
					if(nn2.equals("M"))
					{
						nn2= "1";
					}
					sendCommand(generaComandoPIO(N, A, C, V, W, Integer.parseInt(nn2)));
				}
			}
			else if (C == 1) // Digital input
			{
				V = combo_4_level.getSelectedIndex();
				W = combo_4_event.getSelectedIndex();
				sendCommand(generaComandoPIO(N, A, C, V, W));
			}
			else
			// Analog input
			{
				if (crearVentanaAnalogInput == false)
					crearVentanaAnalogInput = true;
				
				arrayPIO[3] = true;
				sendCommand(generaComandoAnalogInput(N));

			}

		}

		// Check si IO5 esta activo o no
		if (check_5_enable.isSelected())
		{
			int N;
			int A, C, V, W;
			N = 5;
			A = 1;
			C = combo_5_type.getSelectedIndex();
			if (C == 0)
			{
				if(this.noActiveNodes)
				{
					if(!noActiveNodesErrorAlreadyShown)
					{
						JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.", 
							"No active nodes", JOptionPane.ERROR_MESSAGE);
						noActiveNodesErrorAlreadyShown = true;
					}
				}
				else
				{
					V = combo_5_level.getSelectedIndex();
					W = combo_5_event.getSelectedIndex();
					String nn2 = combo_5_node.getSelectedItem().toString();
					if(nn2.equals("M"))
					{
						nn2= "1";
					}
					sendCommand(generaComandoPIO(N, A, C, V, W, Integer.parseInt(nn2)));
				}
			}
			else if (C == 1) // Digital input
			{
				V = combo_5_level.getSelectedIndex();
				W = combo_5_event.getSelectedIndex();
				sendCommand(generaComandoPIO(N, A, C, V, W));
			}
			else
			// Analog input
			{
				if (crearVentanaAnalogInput == false)
				{
					crearVentanaAnalogInput = true;
				}
				arrayPIO[4] = true;
				sendCommand(generaComandoAnalogInput(N));
			}
		}

		// Resolves the chosen node and refuses techniques whose long name starts with psa or fast;
		// otherwise it sends the analog output command. analog0Valid becomes true only when that
		// command is sent.
		if (jCheckBoxAnalogOutput0.isSelected())
		{
			if (this.noActiveNodes)
			{

				if (!this.noActiveNodesErrorAlreadyShown)
				{
					JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.",
							"No active nodes", JOptionPane.ERROR_MESSAGE);
					this.noActiveNodesErrorAlreadyShown = true;
				}
				
			}
			else
			{
				int T;

				String nn2 = this.combo_analog_output_0_node.getSelectedItem().toString();
				if (nn2.equals("M"))
				{
					// "M" becomes "9" only for the technique lookup, which reads node index 8, and
					// is then replaced by "1" for the command.
					nn2="9";
				}
				T = this.combo_analog_output_0_type.getSelectedIndex();

				// --- comprobacion de si la tecnica seleccionada soporta salida analogica
				String tecnicaNodo = null;

				try
				{
					// getNode takes the zero-based index, while the combo shows ID+1, so an entry
					// "3" reads node 2. If this throws a BusinessException, tecnicaNodo stays
					// null, the error is shown and no command follows.
					tecnicaNodo = this.nodesServices.getNode(Integer.parseInt(nn2)-1).getTechnic().getTechniqueID().getTechnic()
							.getLongName().toLowerCase();
					if (nn2.equals("9"))
					{
						nn2="1";
					}

				}
				catch (BusinessException e)
				{
					Register.getLogger().debug("Excepción tratando de coger el nodo");
					JOptionPane.showMessageDialog(this.framePrincipal, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
				if (tecnicaNodo != null)
				{
					// The long name was lower-cased, so this prefix test ignores case.
					if (tecnicaNodo.startsWith("psa") || tecnicaNodo.startsWith("fast"))
					{
						JOptionPane.showMessageDialog(this.framePrincipal, "Analog output is not available for analog output channel 1: "
								+ "PSA and fast tecniques are not supported.", "Not valid tecnique", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						analog0Valid = true;
						// Example: type 1 with node "4" gives "$IA01@04;".
						sendCommand(generaComandoAnalogOutput(0, T, Integer.parseInt(nn2)));
					}
				}

			}
		}

		// Channel 1 follows the same steps as channel 0 with its own combos, and it also logs the
		// technique it found.
		if (jCheckBoxAnalogOutput1.isSelected())
		{
			if (this.noActiveNodes)
			{

				if (!this.noActiveNodesErrorAlreadyShown)
				{
					JOptionPane.showMessageDialog(this.framePrincipal, "Outputs must be associated with an active node. There are none.",
							"No active nodes", JOptionPane.ERROR_MESSAGE);
				}
				
			}
			else
			{
		
				
			int T;
			String nn2 = this.combo_analog_output_1_node.getSelectedItem().toString();
			if(nn2.equals("M"))
			{
				nn2 = "9";
			}
			T = this.combo_analog_output_1_type.getSelectedIndex();

			// --- comprobacion de si la tecnica seleccionada soporta salida analogica
			String tecnicaNodo = null;

			try
			{
				tecnicaNodo = this.nodesServices.getNode(Integer.parseInt(nn2)-1).getTechnic().getTechniqueID().getTechnic()
						.getLongName().toLowerCase();
				if(nn2.equals("9"))
				{
					nn2="1";
				}

			}
			catch (BusinessException e)
			{
				Register.getLogger().debug("Excepción tratando de coger el nodo");
				JOptionPane.showMessageDialog(this.framePrincipal, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			if (tecnicaNodo != null)
			{
				Register.getLogger().debug("Tecnica del nodo " + nn2 + ": " + tecnicaNodo);
				if (tecnicaNodo.startsWith("psa") || tecnicaNodo.startsWith("fast"))
				{
					JOptionPane.showMessageDialog(this.framePrincipal, "Analog output is not available for analog output channel 1: "
							+ "PSA and fast tecniques are not supported.", "Not valid tecnique", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					analog1Valid = true;
					sendCommand(generaComandoAnalogOutput(1, T, Integer.parseInt(nn2)));
				}
			}
			}
		}

		// Runs after every command has been attempted; arrayPIO tells the chart which PIOs are
		// analog inputs.
		if (crearVentanaAnalogInput == true)
		{
			MainFrame.getInstance().getPIOState().showAnalogInputChart(arrayPIO);
		}
	}

	/**
	 * Requires connectionServices, which procesarComandos sets first. The bytes come from
	 * String.getBytes, which uses the platform default charset.
	 */
	private void sendCommand(String comando)
	{
		try
		{
			// A failed write is logged and shown to the user. The remaining commands are still
			// sent.
			connectionServices.writeBytes(comando.getBytes());
			Register.getLogger().debug("Enviado comando " + comando);
		}
		catch (BusinessException e)
		{
			Register.getLogger().debug("Error enviando el comando " + comando);
			JOptionPane.showMessageDialog(this.framePrincipal, "Error sending command " + comando + ": " + e.getMessage(),
					"Connection error", JOptionPane.ERROR_MESSAGE);
		}

	}

	// genera un comando para las salidas digitales
	private String generaComandoPIO(int N, int A, int C, int V, int W)
	{
		// Concatenation runs left to right from the string "$O", so each int is appended as
		// decimal digits rather than added: N=2, A=1, C=1, V=0, W=2 gives "$O21102;".
		return new String("$O" + N + A + C + V + W + ";");
	}

	// genera un comando para las salidas digitales asociado al nodo nn
	private String generaComandoPIO(int N, int A, int C, int V, int W, int nn)
	{

		// The node number follows "@0" as plain decimal, so node 2 gives "@02" and node 12 gives
		// "@012".
		return new String("$O" + N + A + C + V + W + "@0" + nn + ";");

	}

	// genera el comando para configurar la PIO N como entrada analogica
	private String generaComandoAnalogInput(int N)
	{

		// Only N varies: PIO 3 gives "$O31200@01;".
		return new String("$O" + N + "1200@01;");

	}

	/*
	 * -------------------------------------------------------- Codigo para la selección de la salida analogica
	 * -----------------------------------------
	 */
	private String generaComandoAnalogOutput(int analogCH, int T, int nn)
	{
		// Example: channel 1, type 0, node 2 gives "$IA10@02;".
		return new String("$IA" + analogCH + T + "@0" + nn + ";");
	}

	// Guarda en el estado de las PIO los valores del dialogo
	private void set_PIOState_from_Dialog()
	{
		// Writes every control whether or not it is enabled, so disabled groups keep their last
		// selection in the state.
		PIOStateMultiStat estadosPIO = (PIOStateMultiStat) (MainFrame.getInstance().getPIOState());

		estadosPIO.setCheckBoxSelected(1, check_1_enable.isSelected());
		estadosPIO.setCheckBoxSelected(2, check_2_enable.isSelected());
		estadosPIO.setCheckBoxSelected(3, check_3_enable.isSelected());
		estadosPIO.setCheckBoxSelected(4, check_4_enable.isSelected());
		estadosPIO.setCheckBoxSelected(5, check_5_enable.isSelected());

		estadosPIO.setComboTypeState(1, combo_1_type.getSelectedIndex());
		estadosPIO.setComboLevelState(1, combo_1_level.getSelectedIndex());
		estadosPIO.setComboEventState(1, combo_1_event.getSelectedIndex());
		// With no active nodes the placeholder text is replaced by "1", so the state never holds
		// the placeholder as a node.
		if(noActiveNodes)
		{
			
			estadosPIO.setComboNodeState(1, "1");
		}
		else
		{
		estadosPIO.setComboNodeState(1, (String) combo_1_node.getSelectedItem());
		}

		estadosPIO.setComboTypeState(2, combo_2_type.getSelectedIndex());
		estadosPIO.setComboLevelState(2, combo_2_level.getSelectedIndex());
		estadosPIO.setComboEventState(2, combo_2_event.getSelectedIndex());
		if(noActiveNodes)
		{
			
			estadosPIO.setComboNodeState(2, "1");
		}
		else
		{
			estadosPIO.setComboNodeState(2, (String) combo_2_node.getSelectedItem());
		}
		
		estadosPIO.setComboTypeState(3, combo_3_type.getSelectedIndex());
		estadosPIO.setComboLevelState(3, combo_3_level.getSelectedIndex());
		estadosPIO.setComboEventState(3, combo_3_event.getSelectedIndex());
		if(noActiveNodes)
		{
			estadosPIO.setComboNodeState(3, "1");
		}
		else
		{
			estadosPIO.setComboNodeState(3, (String) combo_3_node.getSelectedItem());
		}


		estadosPIO.setComboTypeState(4, combo_4_type.getSelectedIndex());
		estadosPIO.setComboLevelState(4, combo_4_level.getSelectedIndex());
		estadosPIO.setComboEventState(4, combo_4_event.getSelectedIndex());
		if(noActiveNodes)
		{
			estadosPIO.setComboNodeState(4, "1");
		}
		else
		{
			estadosPIO.setComboNodeState(4, (String) combo_4_node.getSelectedItem());
		}


		estadosPIO.setComboTypeState(5, combo_5_type.getSelectedIndex());
		estadosPIO.setComboLevelState(5, combo_5_level.getSelectedIndex());
		estadosPIO.setComboEventState(5, combo_5_event.getSelectedIndex());
		if(noActiveNodes)
		{
			estadosPIO.setComboNodeState(5, "1");
		}
		else
		{
		estadosPIO.setComboNodeState(5, (String) combo_5_node.getSelectedItem());
		}


		estadosPIO.setAnalogCheckBoxSelected(0, jCheckBoxAnalogOutput0.isSelected());
		if(noActiveNodes)
		{
			estadosPIO.setAnalogNode(0, "1");
		}
		else
		{
		
		estadosPIO.setAnalogNode(0, (String) combo_analog_output_0_node.getSelectedItem());
		}
		// The analog type index is stored even when its channel is switched off.
		estadosPIO.setAnalogType(0, combo_analog_output_0_type.getSelectedIndex());

		estadosPIO.setAnalogCheckBoxSelected(1, jCheckBoxAnalogOutput1.isSelected());
		
		if(noActiveNodes)
		{
			estadosPIO.setAnalogNode(1, "1");
		}
		else
		{
		estadosPIO.setAnalogNode(1, (String) combo_analog_output_1_node.getSelectedItem());
		}
		estadosPIO.setAnalogType(1, combo_analog_output_1_type.getSelectedIndex());
	}

	/**
	 * Maps the checkbox name "1" to "7" to its group. Turning a PIO checkbox on enables the type
	 * combo, enables level and event only for types 0 and 1, and enables the node only for type 0;
	 * turning it off disables the whole group. Names 6 and 7 toggle both analog output combos
	 * together.
	 */
	private class PIOCheckListener implements ActionListener
	{
		public void actionPerformed(ActionEvent a)
		{
			JCheckBox cb = (JCheckBox) a.getSource();

			switch (Integer.parseInt(cb.getName()))
			{
			case 1:
				if (cb.isSelected())
				{
					combo_1_type.setEnabled(true);

					// Turning a group on never enables combos the type rule excludes: type 2
					// leaves level, event and node disabled.
					if (combo_1_type.getSelectedIndex() < 2)
					{
						combo_1_level.setEnabled(true);
						combo_1_event.setEnabled(true);
						if (combo_1_type.getSelectedIndex() == 0)
							combo_1_node.setEnabled(true);
					}
				}
				else
				{
					combo_1_type.setEnabled(false);
					combo_1_level.setEnabled(false);
					combo_1_event.setEnabled(false);
					combo_1_node.setEnabled(false);
				}
				break;
			case 2:
				if (cb.isSelected())
				{
					combo_2_type.setEnabled(true);

					if (combo_2_type.getSelectedIndex() < 2)
					{
						combo_2_level.setEnabled(true);
						combo_2_event.setEnabled(true);
						if (combo_2_type.getSelectedIndex() == 0)
							combo_2_node.setEnabled(true);
					}
				}
				else
				{
					combo_2_type.setEnabled(false);
					combo_2_level.setEnabled(false);
					combo_2_event.setEnabled(false);
					combo_2_node.setEnabled(false);
				}
				break;
			case 3:
				if (cb.isSelected())
				{
					combo_3_type.setEnabled(true);

					if (combo_3_type.getSelectedIndex() < 2)
					{
						combo_3_level.setEnabled(true);
						combo_3_event.setEnabled(true);
						if (combo_3_type.getSelectedIndex() == 0)
							combo_3_node.setEnabled(true);
					}
				}
				else
				{
					combo_3_type.setEnabled(false);
					combo_3_level.setEnabled(false);
					combo_3_event.setEnabled(false);
					combo_3_node.setEnabled(false);
				}
				break;
			case 4:
				if (cb.isSelected())
				{
					combo_4_type.setEnabled(true);

					if (combo_4_type.getSelectedIndex() < 2)
					{
						combo_4_level.setEnabled(true);
						combo_4_event.setEnabled(true);
						if (combo_4_type.getSelectedIndex() == 0)
							combo_4_node.setEnabled(true);
					}
				}
				else
				{
					combo_4_type.setEnabled(false);
					combo_4_level.setEnabled(false);
					combo_4_event.setEnabled(false);
					combo_4_node.setEnabled(false);
				}
				break;
			case 5:
				if (cb.isSelected())
				{
					combo_5_type.setEnabled(true);

					if (combo_5_type.getSelectedIndex() < 2)
					{
						combo_5_level.setEnabled(true);
						combo_5_event.setEnabled(true);
						if (combo_5_type.getSelectedIndex() == 0)
							combo_5_node.setEnabled(true);
					}
				}
				else
				{
					combo_5_type.setEnabled(false);
					combo_5_level.setEnabled(false);
					combo_5_event.setEnabled(false);
					combo_5_node.setEnabled(false);
				}
				break;
			case 6:
				if (cb.isSelected())
				{
					combo_analog_output_0_node.setEnabled(true);
					combo_analog_output_0_type.setEnabled(true);
				}
				else
				{
					combo_analog_output_0_node.setEnabled(false);
					combo_analog_output_0_type.setEnabled(false);
				}
				break;
			case 7:
				if (cb.isSelected())
				{
					combo_analog_output_1_node.setEnabled(true);
					combo_analog_output_1_type.setEnabled(true);
				}
				else
				{
					combo_analog_output_1_node.setEnabled(false);
					combo_analog_output_1_type.setEnabled(false);
				}
				break;
			// Reached only for a name outside 1 to 7, and it only logs.
			default:
				Register.getLogger().debug("PIODialog error: No target for checkBoxes");
				break;
			}

		}
	}

	/**
	 * Handles a type change, including the one fired when set_Dialog_from_PIOState selects a type.
	 * It enables level and event unless the type is 2, enables the node only for type 0, and
	 * refills the event combo with the output or input event list.
	 */
	private class PIOComboListener implements ActionListener
	{
		public void actionPerformed(ActionEvent a)
		{
			JComboBox cb = (JComboBox) a.getSource();
			JComboBox target1 = null, target2 = null, target3 = null;

			// The combo's name, "1" to "5", picks that group's level, event and node combos.
			switch (Integer.parseInt(cb.getName()))
			{
			case 1:
				target1 = combo_1_level;
				target2 = combo_1_event;
				target3 = combo_1_node;
				break;
			case 2:
				target1 = combo_2_level;
				target2 = combo_2_event;
				target3 = combo_2_node;
				break;
			case 3:
				target1 = combo_3_level;
				target2 = combo_3_event;
				target3 = combo_3_node;
				break;
			case 4:
				target1 = combo_4_level;
				target2 = combo_4_event;
				target3 = combo_4_node;
				break;
			case 5:
				target1 = combo_5_level;
				target2 = combo_5_event;
				target3 = combo_5_node;
				break;
			default:
				Register.getLogger().debug("PIODialog error: No target for comboBoxes");
				break;
			}
			if (cb.getSelectedIndex() != 2)
			{
				target1.setEnabled(true);
				target2.setEnabled(true);

				// Removing all items clears the selection. Adding the first item to the empty list
				// selects it, so after a type change the event combo shows Run, the first entry in
				// both lists.
				target2.removeAllItems();
				if (cb.getSelectedIndex() == 0)
				{
					target3.setEnabled(true);

					for (int i = 0; i < comboEventDOutputStrings.length; i++)
					{
						target2.addItem(comboEventDOutputStrings[i]);
					}
				}
				else
				{
					target3.setEnabled(false);

					for (int i = 0; i < comboEventDInputStrings.length; i++)
					{
						target2.addItem(comboEventDInputStrings[i]);
					}
				}
			}
			else
			{
				// Type 2 disables all three dependent combos but leaves their items as they were.
				target1.setEnabled(false);
				target2.setEnabled(false);
				target3.setEnabled(false);
			}
		}
	}

}
