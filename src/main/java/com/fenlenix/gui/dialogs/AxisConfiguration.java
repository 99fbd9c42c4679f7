/*
 * Builds a modal Swing dialog where the user edits a chart's title text and the axis label texts,
 * plus font family, size and style for the title, the X and Y axis labels and their tick labels.
 * The constructor fills the font and size lists, lays out five titled panels of labelled fields,
 * and then copies the current chart settings into them through updateData. OK and Cancel both
 * dispose the dialog and record which button was pressed. After the modal call returns, the caller
 * checks getSelectedOption and reads the edited values with getData, a map keyed by the public
 * string constants.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog bound to the main frame; its only outputs are getSelectedOption and getData, which
 * still read the widgets after dispose.
 */
public class AxisConfiguration extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys of the map returned by getData; the label and title keys hold the text typed into the
	 * matching field as a String.
	 */
	public static final String XLABEL = "xlabel";
	public static final String YLABEL = "ylabel";
	public static final String Y2LABEL = "y2label";
	public static final String TITLELABEL = "titlelabel";
	
	/**
	 * Font keys: family entries hold a String, size entries an Integer from the sizes list and
	 * style entries a TYPES constant, so consumers must cast to those types.
	 */
	public static final String XLABELFONTFAMILY = "xlabelfontfamily";
	public static final String YLABELFONTFAMILY = "ylabelfontfamily";
	public static final String Y2LABELFONTFAMILY = "y2labelfontfamily";
	public static final String XLABELFONTSIZE = "xlabelfontsize";
	public static final String YLABELFONTSIZE = "ylabelfontsize";
	public static final String Y2LABELFONTSIZE = "y2labelfontsize";
	public static final String XLABELFONTSTYLE = "xlabelfontstyle";
	public static final String YLABELFONTSTYLE = "ylabelfontstyle";
	public static final String Y2LABELFONTSTYLE = "y2labelfontstyle";
	public static final String TITLELABELFONTFAMYLY = "titlelabelfontfamily";
	public static final String TITLELABELFONTSIZE = "titlelabelfontsize";
	public static final String TITLELABELFONTSTYLE = "titlelabelfontstyle";
	
	/**
	 * Tick label font keys, using the same value types as the label font keys above.
	 */
	public static final String XLABELTICKFONTFAMILY = "xlabeltickfontfamily";
	public static final String YLABELTICKFONTFAMILY = "ylabeltickfontfamily";
	public static final String Y2LABELTICKFONTFAMILY = "y2labeltickfontfamily";
	public static final String XLABELTICKFONTSIZE = "xlabeltickfontsize";
	public static final String YLABELTICKFONTSIZE = "ylabeltickfontsize";
	public static final String Y2LABELTICKFONTSIZE = "y2labeltickfontsize";
	public static final String XLABELTICKFONTSTYLE = "xlabeltickfontstyle";
	public static final String YLABELTICKFONTSTYLE = "ylabeltickfontstyle";
	public static final String Y2LABELTICKFONTSTYLE = "y2labeltickfontstyle";
	
	/**
	 * Font styles offered in the style combos; the ints 0, 1 and 2 equal java.awt.Font PLAIN, BOLD
	 * and ITALIC, so getType can be passed straight to a Font constructor.
	 */
	public enum TYPES {PLAIN(0, "Plain"), BOLD(1,"Bold"), ITALIC(2, "Italic"); 
		private int type; 
		private String name; 
		
		TYPES(int type, String name) { 
			this.type = type; 
			this.name = name;
		} 
		
		public int getType() { 
			return this.type; 
		} 
		
		/**
		 * Returns the display text, such as "Plain", which differs from Enum.name(), which returns
		 * "PLAIN".
		 */
		public String getName(){ 
			return this.name; 
		}
		
		/**
		 * The combo boxes render their items with toString, so this text is what the user sees in
		 * the style lists.
		 */
		@Override
		public String toString(){
			return name;
		}
		
		/**
		 * Maps a java.awt.Font style int back to a constant by a linear scan of the three values,
		 * for example 1 gives BOLD.
		 */
		public static TYPES findType(int type){
			for(TYPES tipo: values()){
				if(tipo.getType() == type){
					return tipo;
				}
			}
			// Reached for any int without a matching constant, such as 3 for bold plus italic, so
			// callers can receive null.
			return null;
		}
		
	}; 
	
	/**
	 * Names of the font families installed on the local machine, filled by initModels and shared
	 * by every family combo.
	 */
	private String[] fontFamilies;
	/**
	 * Fixed list of selectable point sizes; a chart font whose size is not in this list cannot be
	 * selected in the size combos.
	 */
	private Integer[] sizes;
	
	/**
	 * Holds the five titled setting panels in the centre of the dialog; the button row sits below
	 * it.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Starts as CANCEL and is set only by the two buttons, so closing the window from its title
	 * bar still reports CANCEL.
	 */
	private OptionsDialogs selectedOption;
	/**
	 * Chart panel whose current fonts and texts seed the fields in updateData; this dialog only
	 * reads it and never writes to it.
	 */
	private GraphicChartPanel graphicChartPanel;
	private JTextField textFieldXLabel;
	private JTextField textFieldYLabel;
	private JComboBox<String> comboBoxXLabel;
	private JComboBox<Integer> comboBoxXLabelSize;
	private JComboBox<TYPES> comboBoxXLabelStyle;
	private JComboBox<String> comboBoxXTickLabel;
	private JComboBox<Integer> comboBoxXTickLabelSize;
	private JComboBox<TYPES> comboBoxXTickLabelStyle;
	private JComboBox<String> comboBoxYLabel;
	private JComboBox<Integer> comboBoxYLabelSize;
	private JComboBox<TYPES> comboBoxYLabelStyle;
	private JComboBox<String> comboBoxYTickLabel;
	private JComboBox<Integer> comboBoxYTickLabelSize;
	private JComboBox<TYPES> comboBoxYTickLabelStyle;
	private JTextField textFieldTitle;
	private JComboBox<TYPES>  comboBoxTitleFontStyle;
	private JComboBox<Integer>  comboBoxTitleFontSize;
	private JComboBox<String>  comboBoxTitleFontFamily;
	/**
	 * Localized strings for every caption, looked up by key; a missing key makes getString throw a
	 * MissingResourceException.
	 */
	private ResourceBundle messages;
	
	/**
	 * @param graphicChartPanel
	 */
	public AxisConfiguration(GraphicChartPanel graphicChartPanel) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) blocks until OK or
		// Cancel disposes it.
		super(MainFrame.getInstance(), true);
		this.messages = PersistenceUtils.getInstance().getMessages();
		setResizable(false);
		setTitle(this.messages.getString("axisconfiguration.windowtitle"));
		// Must run before any combo is built, because the combo models are created from
		// fontFamilies and sizes, which are still null until this call.
		initModels();
		this.selectedOption = OptionsDialogs.CANCEL;
		this.graphicChartPanel = graphicChartPanel;
		// Only the 520 by 580 size lasts, because setLocationRelativeTo at the end of the
		// constructor moves the dialog to centre on the main frame.
		setBounds(100, 100, 520, 580);
		this.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Three rows by two columns fill row by row with the five panels: X label and X ticks, Y
		// label and Y ticks, then the title panel with an empty cell beside it.
		contentPanel.setLayout(new GridLayout(3, 2, 0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), this.messages.getString("axisconfiguration.xaxislabel"), TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Two columns of 117 pixels for caption and editor; the trailing zero-width column and the
		// Double.MIN_VALUE weights are the GridBagLayout convention for the arrays' closing
		// entries.
		gbl_panel.columnWidths = new int[]{117, 117, 0};
		// Four rows of 28 pixels here against three rows of 37 in the tick panels give both panel
		// kinds about the same height, 112 against 111 pixels.
		gbl_panel.rowHeights = new int[]{28, 28, 28, 28, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblName = new JLabel(this.messages.getString("axisconfiguration.title"));
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.weighty = 1.0;
		gbc_lblName.weightx = 1.0;
		gbc_lblName.fill = GridBagConstraints.BOTH;
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 0;
		panel.add(lblName, gbc_lblName);
		
		this.textFieldXLabel = new JTextField();
		GridBagConstraints gbc_textFieldXLabel = new GridBagConstraints();
		gbc_textFieldXLabel.weighty = 1.0;
		gbc_textFieldXLabel.weightx = 1.0;
		gbc_textFieldXLabel.fill = GridBagConstraints.BOTH;
		gbc_textFieldXLabel.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldXLabel.gridx = 1;
		gbc_textFieldXLabel.gridy = 0;
		panel.add(textFieldXLabel, gbc_textFieldXLabel);
		textFieldXLabel.setColumns(10);
		
		JLabel lblType = new JLabel(this.messages.getString("axisconfiguration.font"));
		GridBagConstraints gbc_lblType = new GridBagConstraints();
		gbc_lblType.weighty = 1.0;
		gbc_lblType.weightx = 1.0;
		gbc_lblType.fill = GridBagConstraints.BOTH;
		gbc_lblType.insets = new Insets(0, 0, 5, 5);
		gbc_lblType.gridx = 0;
		gbc_lblType.gridy = 1;
		panel.add(lblType, gbc_lblType);
		
		this.comboBoxXLabel = new JComboBox<String>();
		// DefaultComboBoxModel built from an array selects its first entry, which stays selected
		// if updateData finds no matching family.
		this.comboBoxXLabel.setModel(new DefaultComboBoxModel<String>(fontFamilies));
		GridBagConstraints gbc_comboBoxXLabel = new GridBagConstraints();
		gbc_comboBoxXLabel.weighty = 1.0;
		gbc_comboBoxXLabel.weightx = 1.0;
		gbc_comboBoxXLabel.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXLabel.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXLabel.gridx = 1;
		gbc_comboBoxXLabel.gridy = 1;
		panel.add(this.comboBoxXLabel, gbc_comboBoxXLabel);
		
		JLabel lblSize = new JLabel(this.messages.getString("axisconfiguration.size"));
		GridBagConstraints gbc_lblSize = new GridBagConstraints();
		gbc_lblSize.weightx = 1.0;
		gbc_lblSize.weighty = 1.0;
		gbc_lblSize.fill = GridBagConstraints.BOTH;
		gbc_lblSize.insets = new Insets(0, 0, 5, 5);
		gbc_lblSize.gridx = 0;
		gbc_lblSize.gridy = 2;
		panel.add(lblSize, gbc_lblSize);
		
		this.comboBoxXLabelSize = new JComboBox<Integer>();
		// Same shared size list as every size combo, so the first size, 11, is the fallback
		// selection.
		this.comboBoxXLabelSize.setModel(new DefaultComboBoxModel<Integer>(sizes));
		GridBagConstraints gbc_comboBoxXLabelSize = new GridBagConstraints();
		gbc_comboBoxXLabelSize.weighty = 1.0;
		gbc_comboBoxXLabelSize.weightx = 1.0;
		gbc_comboBoxXLabelSize.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXLabelSize.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXLabelSize.gridx = 1;
		gbc_comboBoxXLabelSize.gridy = 2;
		panel.add(this.comboBoxXLabelSize, gbc_comboBoxXLabelSize);
		
		JLabel lblType_1 = new JLabel(this.messages.getString("axisconfiguration.style"));
		GridBagConstraints gbc_lblType_1 = new GridBagConstraints();
		gbc_lblType_1.weighty = 1.0;
		gbc_lblType_1.weightx = 1.0;
		gbc_lblType_1.fill = GridBagConstraints.BOTH;
		gbc_lblType_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblType_1.gridx = 0;
		gbc_lblType_1.gridy = 3;
		panel.add(lblType_1, gbc_lblType_1);
		
		this.comboBoxXLabelStyle = new JComboBox<TYPES>();
		// Style choices appear in declaration order: Plain, Bold, Italic.
		this.comboBoxXLabelStyle.setModel(new DefaultComboBoxModel<TYPES>(TYPES.values()));
		GridBagConstraints gbc_comboBoxXLabelStyle = new GridBagConstraints();
		gbc_comboBoxXLabelStyle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXLabelStyle.weighty = 1.0;
		gbc_comboBoxXLabelStyle.weightx = 1.0;
		gbc_comboBoxXLabelStyle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXLabelStyle.gridx = 1;
		gbc_comboBoxXLabelStyle.gridy = 3;
		panel.add(this.comboBoxXLabelStyle, gbc_comboBoxXLabelStyle);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), this.messages.getString("axisconfiguration.xaxisticklabel"), TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{117, 117, 0};
		// Tick panels have no text field, so they use three taller rows instead of four.
		gbl_panel_1.rowHeights = new int[]{37, 37, 37, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JLabel label = new JLabel(this.messages.getString("axisconfiguration.font"));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.weighty = 1.0;
		gbc_label.weightx = 1.0;
		gbc_label.fill = GridBagConstraints.BOTH;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_1.add(label, gbc_label);
		
		this.comboBoxXTickLabel = new JComboBox<String>(new DefaultComboBoxModel<String>(fontFamilies));
		GridBagConstraints gbc_comboBoxXTickLabel = new GridBagConstraints();
		gbc_comboBoxXTickLabel.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXTickLabel.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXTickLabel.gridx = 1;
		gbc_comboBoxXTickLabel.gridy = 0;
		panel_1.add(this.comboBoxXTickLabel, gbc_comboBoxXTickLabel);
		
		JLabel label_1 = new JLabel(this.messages.getString("axisconfiguration.size"));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.weighty = 1.0;
		gbc_label_1.weightx = 1.0;
		gbc_label_1.fill = GridBagConstraints.BOTH;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 1;
		panel_1.add(label_1, gbc_label_1);
		
		this.comboBoxXTickLabelSize = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(sizes));
		GridBagConstraints gbc_comboBoxXTickLabelSize = new GridBagConstraints();
		gbc_comboBoxXTickLabelSize.weightx = 1.0;
		gbc_comboBoxXTickLabelSize.weighty = 1.0;
		gbc_comboBoxXTickLabelSize.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXTickLabelSize.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXTickLabelSize.gridx = 1;
		gbc_comboBoxXTickLabelSize.gridy = 1;
		panel_1.add(this.comboBoxXTickLabelSize, gbc_comboBoxXTickLabelSize);
		
		JLabel lblStyle = new JLabel(this.messages.getString("axisconfiguration.style"));
		GridBagConstraints gbc_lblStyle = new GridBagConstraints();
		gbc_lblStyle.insets = new Insets(0, 0, 5, 5);
		gbc_lblStyle.weighty = 1.0;
		gbc_lblStyle.weightx = 1.0;
		gbc_lblStyle.fill = GridBagConstraints.BOTH;
		gbc_lblStyle.gridx = 0;
		gbc_lblStyle.gridy = 2;
		panel_1.add(lblStyle, gbc_lblStyle);
		
		this.comboBoxXTickLabelStyle = new JComboBox<TYPES>(new DefaultComboBoxModel<TYPES>(TYPES.values()));
		GridBagConstraints gbc_comboBoxXTickLabelStyle = new GridBagConstraints();
		gbc_comboBoxXTickLabelStyle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxXTickLabelStyle.weightx = 1.0;
		gbc_comboBoxXTickLabelStyle.weighty = 1.0;
		gbc_comboBoxXTickLabelStyle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxXTickLabelStyle.gridx = 1;
		gbc_comboBoxXTickLabelStyle.gridy = 2;
		panel_1.add(this.comboBoxXTickLabelStyle, gbc_comboBoxXTickLabelStyle);
		
		JPanel panel_2 = new JPanel();
		// Y axis panel repeats the X label panel layout: text field, font family, size and style
		// in four rows.
		panel_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), this.messages.getString("axisconfiguration.yaxis"), TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{117, 117, 0};
		gbl_panel_2.rowHeights = new int[]{28, 28, 28, 28, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JLabel label_3 = new JLabel(this.messages.getString("axisconfiguration.title"));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.weighty = 1.0;
		gbc_label_3.weightx = 1.0;
		gbc_label_3.fill = GridBagConstraints.BOTH;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel_2.add(label_3, gbc_label_3);
		
		textFieldYLabel = new JTextField();
		textFieldYLabel.setColumns(10);
		GridBagConstraints gbc_textFieldYLabel = new GridBagConstraints();
		gbc_textFieldYLabel.weighty = 1.0;
		gbc_textFieldYLabel.weightx = 1.0;
		gbc_textFieldYLabel.fill = GridBagConstraints.BOTH;
		gbc_textFieldYLabel.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldYLabel.gridx = 1;
		gbc_textFieldYLabel.gridy = 0;
		panel_2.add(textFieldYLabel, gbc_textFieldYLabel);
		
		JLabel label_4 = new JLabel(this.messages.getString("axisconfiguration.font"));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.weighty = 1.0;
		gbc_label_4.weightx = 1.0;
		gbc_label_4.fill = GridBagConstraints.BOTH;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 1;
		panel_2.add(label_4, gbc_label_4);
		
		this.comboBoxYLabel = new JComboBox<String>(new DefaultComboBoxModel<String>(fontFamilies));
		GridBagConstraints gbc_comboBoxYLabel = new GridBagConstraints();
		gbc_comboBoxYLabel.weighty = 1.0;
		gbc_comboBoxYLabel.weightx = 1.0;
		gbc_comboBoxYLabel.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYLabel.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYLabel.gridx = 1;
		gbc_comboBoxYLabel.gridy = 1;
		panel_2.add(this.comboBoxYLabel, gbc_comboBoxYLabel);
		
		JLabel label_5 = new JLabel(this.messages.getString("axisconfiguration.size"));
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.weighty = 1.0;
		gbc_label_5.weightx = 1.0;
		gbc_label_5.fill = GridBagConstraints.BOTH;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 0;
		gbc_label_5.gridy = 2;
		panel_2.add(label_5, gbc_label_5);
		
		this.comboBoxYLabelSize = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(sizes));
		GridBagConstraints gbc_comboBoxYLabelSize = new GridBagConstraints();
		gbc_comboBoxYLabelSize.weighty = 1.0;
		gbc_comboBoxYLabelSize.weightx = 1.0;
		gbc_comboBoxYLabelSize.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYLabelSize.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYLabelSize.gridx = 1;
		gbc_comboBoxYLabelSize.gridy = 2;
		panel_2.add(this.comboBoxYLabelSize, gbc_comboBoxYLabelSize);
		
		JLabel lblStyle_1 = new JLabel(this.messages.getString("axisconfiguration.style"));
		GridBagConstraints gbc_lblStyle_1 = new GridBagConstraints();
		gbc_lblStyle_1.weighty = 1.0;
		gbc_lblStyle_1.weightx = 1.0;
		gbc_lblStyle_1.fill = GridBagConstraints.BOTH;
		gbc_lblStyle_1.insets = new Insets(0, 0, 0, 5);
		gbc_lblStyle_1.gridx = 0;
		gbc_lblStyle_1.gridy = 3;
		panel_2.add(lblStyle_1, gbc_lblStyle_1);
		
		this.comboBoxYLabelStyle = new JComboBox<TYPES>(new DefaultComboBoxModel<TYPES>(TYPES.values()));
		GridBagConstraints gbc_comboBoxYLabelStyle = new GridBagConstraints();
		gbc_comboBoxYLabelStyle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYLabelStyle.weighty = 1.0;
		gbc_comboBoxYLabelStyle.weightx = 1.0;
		gbc_comboBoxYLabelStyle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYLabelStyle.gridx = 1;
		gbc_comboBoxYLabelStyle.gridy = 3;
		panel_2.add(this.comboBoxYLabelStyle, gbc_comboBoxYLabelStyle);
		
		// Y tick panel mirrors the X tick panel; its three combos feed the YLABELTICK keys in
		// getData.
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), this.messages.getString("axisconfiguration.yaxisticklabel"), TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{117, 117, 0};
		gbl_panel_3.rowHeights = new int[]{37, 37, 37, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel label_6 = new JLabel(this.messages.getString("axisconfiguration.font"));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.weighty = 1.0;
		gbc_label_6.weightx = 1.0;
		gbc_label_6.fill = GridBagConstraints.BOTH;
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy = 0;
		panel_3.add(label_6, gbc_label_6);
		
		this.comboBoxYTickLabel = new JComboBox<String>(new DefaultComboBoxModel<String>(fontFamilies));
		GridBagConstraints gbc_comboBoxYTickLabel = new GridBagConstraints();
		gbc_comboBoxYTickLabel.weighty = 1.0;
		gbc_comboBoxYTickLabel.weightx = 1.0;
		gbc_comboBoxYTickLabel.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYTickLabel.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYTickLabel.gridx = 1;
		gbc_comboBoxYTickLabel.gridy = 0;
		panel_3.add(this.comboBoxYTickLabel, gbc_comboBoxYTickLabel);
		
		JLabel label_7 = new JLabel(this.messages.getString("axisconfiguration.size"));
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.weightx = 1.0;
		gbc_label_7.weighty = 1.0;
		gbc_label_7.fill = GridBagConstraints.BOTH;
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 1;
		panel_3.add(label_7, gbc_label_7);
		
		this.comboBoxYTickLabelSize = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(sizes));
		GridBagConstraints gbc_comboBoxYTickLabelSize = new GridBagConstraints();
		gbc_comboBoxYTickLabelSize.weighty = 1.0;
		gbc_comboBoxYTickLabelSize.weightx = 1.0;
		gbc_comboBoxYTickLabelSize.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYTickLabelSize.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYTickLabelSize.gridx = 1;
		gbc_comboBoxYTickLabelSize.gridy = 1;
		panel_3.add(this.comboBoxYTickLabelSize, gbc_comboBoxYTickLabelSize);
		
		JLabel label_8 = new JLabel(this.messages.getString("axisconfiguration.style"));
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.weighty = 1.0;
		gbc_label_8.weightx = 1.0;
		gbc_label_8.fill = GridBagConstraints.BOTH;
		gbc_label_8.insets = new Insets(0, 0, 5, 5);
		gbc_label_8.gridx = 0;
		gbc_label_8.gridy = 2;
		panel_3.add(label_8, gbc_label_8);
		
		this.comboBoxYTickLabelStyle = new JComboBox<TYPES>(new DefaultComboBoxModel<TYPES>(TYPES.values()));
		GridBagConstraints gbc_comboBoxYTickLabelStyle = new GridBagConstraints();
		gbc_comboBoxYTickLabelStyle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxYTickLabelStyle.weighty = 1.0;
		gbc_comboBoxYTickLabelStyle.weightx = 1.0;
		gbc_comboBoxYTickLabelStyle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxYTickLabelStyle.gridx = 1;
		gbc_comboBoxYTickLabelStyle.gridy = 2;
		panel_3.add(this.comboBoxYTickLabelStyle, gbc_comboBoxYTickLabelStyle);
		
		JPanel panel_4 = new JPanel();
		// Fifth panel, placed in the first column of the last GridLayout row.
		panel_4.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), this.messages.getString("axisconfiguration.titlelabel"), TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{117, 117,0};
		gbl_panel_4.rowHeights = new int[]{28, 28, 28, 28, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		JLabel label_9 = new JLabel(this.messages.getString("axisconfiguration.title"));
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.weighty = 1.0;
		gbc_label_9.weightx = 1.0;
		gbc_label_9.fill = GridBagConstraints.BOTH;
		gbc_label_9.insets = new Insets(0, 0, 5, 5);
		gbc_label_9.gridx = 0;
		gbc_label_9.gridy = 0;
		panel_4.add(label_9, gbc_label_9);
		
		textFieldTitle = new JTextField();
		// Setting null text leaves the field empty, so getData reports an empty string for the
		// title when updateData skips the title block.
		textFieldTitle.setText((String) null);
		textFieldTitle.setColumns(10);
		GridBagConstraints gbc_textFieldTitle = new GridBagConstraints();
		gbc_textFieldTitle.weightx = 1.0;
		gbc_textFieldTitle.weighty = 1.0;
		gbc_textFieldTitle.fill = GridBagConstraints.BOTH;
		gbc_textFieldTitle.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldTitle.gridx = 1;
		gbc_textFieldTitle.gridy = 0;
		panel_4.add(textFieldTitle, gbc_textFieldTitle);
		
		JLabel label_10 = new JLabel(this.messages.getString("axisconfiguration.font"));
		GridBagConstraints gbc_label_10 = new GridBagConstraints();
		gbc_label_10.weighty = 1.0;
		gbc_label_10.weightx = 1.0;
		gbc_label_10.fill = GridBagConstraints.BOTH;
		gbc_label_10.insets = new Insets(0, 0, 5, 5);
		gbc_label_10.gridx = 0;
		gbc_label_10.gridy = 1;
		panel_4.add(label_10, gbc_label_10);
		
		this.comboBoxTitleFontFamily = new JComboBox<String>();
		this.comboBoxTitleFontFamily.setModel(new DefaultComboBoxModel<String>(fontFamilies));
		GridBagConstraints gbc_comboBoxFontTitle = new GridBagConstraints();
		gbc_comboBoxFontTitle.weightx = 1.0;
		gbc_comboBoxFontTitle.weighty = 1.0;
		gbc_comboBoxFontTitle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxFontTitle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxFontTitle.gridx = 1;
		gbc_comboBoxFontTitle.gridy = 1;
		panel_4.add(this.comboBoxTitleFontFamily, gbc_comboBoxFontTitle);
		
		JLabel label_11 = new JLabel(this.messages.getString("axisconfiguration.size"));
		GridBagConstraints gbc_label_11 = new GridBagConstraints();
		gbc_label_11.weighty = 1.0;
		gbc_label_11.weightx = 1.0;
		gbc_label_11.fill = GridBagConstraints.BOTH;
		gbc_label_11.insets = new Insets(0, 0, 5, 5);
		gbc_label_11.gridx = 0;
		gbc_label_11.gridy = 2;
		panel_4.add(label_11, gbc_label_11);
		
		this.comboBoxTitleFontSize = new JComboBox<Integer>();
		this.comboBoxTitleFontSize.setModel(new DefaultComboBoxModel<Integer>(sizes));
		GridBagConstraints gbc_comboBoxFontSize = new GridBagConstraints();
		gbc_comboBoxFontSize.weighty = 1.0;
		gbc_comboBoxFontSize.weightx = 1.0;
		gbc_comboBoxFontSize.fill = GridBagConstraints.BOTH;
		gbc_comboBoxFontSize.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxFontSize.gridx = 1;
		gbc_comboBoxFontSize.gridy = 2;
		panel_4.add(this.comboBoxTitleFontSize, gbc_comboBoxFontSize);
		
		JLabel label_12 = new JLabel(this.messages.getString("axisconfiguration.style"));
		GridBagConstraints gbc_label_12 = new GridBagConstraints();
		gbc_label_12.weighty = 1.0;
		gbc_label_12.weightx = 1.0;
		gbc_label_12.fill = GridBagConstraints.BOTH;
		gbc_label_12.insets = new Insets(0, 0, 5, 5);
		gbc_label_12.gridx = 0;
		gbc_label_12.gridy = 3;
		panel_4.add(label_12, gbc_label_12);
		
		this.comboBoxTitleFontStyle = new JComboBox<TYPES>();
		this.comboBoxTitleFontStyle.setModel(new DefaultComboBoxModel<TYPES>(TYPES.values()));
		GridBagConstraints gbc_comboBoxFontStyle = new GridBagConstraints();
		gbc_comboBoxFontStyle.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxFontStyle.weightx = 1.0;
		gbc_comboBoxFontStyle.weighty = 1.0;
		gbc_comboBoxFontStyle.fill = GridBagConstraints.BOTH;
		gbc_comboBoxFontStyle.gridx = 1;
		gbc_comboBoxFontStyle.gridy = 3;
		panel_4.add(this.comboBoxTitleFontStyle, gbc_comboBoxFontStyle);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton(this.messages.getString("axisconfiguration.ok"));
		// Records OK before disposing so the caller, resumed after the modal wait, sees OK in
		// getSelectedOption.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedOption = OptionsDialogs.OK;

				AxisConfiguration.this.dispose();
			}
		});
		// Action commands carry the localized button captions; the listeners here do not read
		// them.
		okButton.setActionCommand(this.messages.getString("axisconfiguration.ok"));
		buttonPane.add(okButton);
		// Makes Enter in any field act as OK.
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton(this.messages.getString("axisconfiguration.cancel"));
		// Sets CANCEL explicitly, overriding nothing but keeping the outcome clear even if the
		// field had been changed earlier.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedOption = OptionsDialogs.CANCEL;

				AxisConfiguration.this.dispose();
			}
		});
		cancelButton.setActionCommand(this.messages.getString("axisconfiguration.cancel"));
		buttonPane.add(cancelButton);

		// Centres the dialog on the main frame, replacing the 100, 100 location given by
		// setBounds.
		this.setLocationRelativeTo(MainFrame.getInstance());

		// Runs last because it writes into every text field and combo, which all have to exist by
		// this point.
		updateData();
	}
	
	/**
	 * Copies the chart's current texts and fonts into the widgets so the dialog opens showing the
	 * chart's present state.
	 */
	private void updateData() {
		// The title fields are filled only when the chart has a title object; otherwise they stay
		// empty and on their first list entries.
		if(this.graphicChartPanel.getChartPanel().getChart().getTitle() != null){
			this.textFieldTitle.setText(this.graphicChartPanel.getChartTitle());
			this.comboBoxTitleFontFamily.setSelectedItem(this.graphicChartPanel.getTitleFont().getFamily());
			// getSize returns an int that is boxed to Integer and matched by equals; an uneditable
			// JComboBox ignores an item not in its list, so a size such as 13 leaves 11 selected.
			this.comboBoxTitleFontSize.setSelectedItem(this.graphicChartPanel.getTitleFont().getSize());
			// findType yields null for a style with no matching constant, such as bold italic, and
			// that null is what the combo is then given.
			this.comboBoxTitleFontStyle.setSelectedItem(TYPES.findType(this.graphicChartPanel.getTitleFont().getStyle()));
		}
		// Axis texts come from the chart panel's own getters, not from the chart title check
		// above, so they are always set.
		this.textFieldXLabel.setText(this.graphicChartPanel.getXLabel());
		this.textFieldYLabel.setText(this.graphicChartPanel.getYLabel());
		
		// Only index 0 of the domain and range font getters is read, for both the axis labels and
		// the tick labels.
		this.comboBoxXLabel.setSelectedItem(this.graphicChartPanel.getDomainLabelFont(0).getFamily());
		this.comboBoxXLabelSize.setSelectedItem(this.graphicChartPanel.getDomainLabelFont(0).getSize());
		this.comboBoxXLabelStyle.setSelectedItem(TYPES.findType(this.graphicChartPanel.getDomainLabelFont(0).getStyle()));

		this.comboBoxXTickLabel.setSelectedItem(this.graphicChartPanel.getDomainTickLabelFont(0).getFamily());
		this.comboBoxXTickLabelSize.setSelectedItem(this.graphicChartPanel.getDomainTickLabelFont(0).getSize());
		this.comboBoxXTickLabelStyle.setSelectedItem(TYPES.findType(this.graphicChartPanel.getDomainTickLabelFont(0).getStyle()));

		// Y label and Y tick combos are filled from the range font getters, matching the domain
		// pattern used for X.
		this.comboBoxYLabel.setSelectedItem(this.graphicChartPanel.getRangeLabelFont(0).getFamily());
		this.comboBoxYLabelSize.setSelectedItem(this.graphicChartPanel.getRangeLabelFont(0).getSize());
		this.comboBoxYLabelStyle.setSelectedItem(TYPES.findType(this.graphicChartPanel.getRangeLabelFont(0).getStyle()));

		this.comboBoxYTickLabel.setSelectedItem(this.graphicChartPanel.getRangeTickLabelFont(0).getFamily());
		this.comboBoxYTickLabelSize.setSelectedItem(this.graphicChartPanel.getRangeTickLabelFont(0).getSize());
		this.comboBoxYTickLabelStyle.setSelectedItem(TYPES.findType(this.graphicChartPanel.getRangeTickLabelFont(0).getStyle()));
	}

	/**
	 * Collects the current widget values without validating them; the caller is expected to call
	 * this only after getSelectedOption returns OK.
	 */
	public Map<String, Object> getData() {
		// Capacity 28 leaves room above the 18 entries written below, so the map is never resized
		// while it is filled.
		Map<String, Object> dataMap = new HashMap<String, Object>(28);
		
		// Text fields yield Strings, empty rather than null when nothing was typed.
		dataMap.put(TITLELABEL, this.textFieldTitle.getText());
		dataMap.put(XLABEL, this.textFieldXLabel.getText());
		dataMap.put(YLABEL, this.textFieldYLabel.getText());
		
		// Family values are the selected String names taken from the local font list.
		dataMap.put(TITLELABELFONTFAMYLY, this.comboBoxTitleFontFamily.getSelectedItem());
		dataMap.put(XLABELFONTFAMILY, this.comboBoxXLabel.getSelectedItem());
		dataMap.put(YLABELFONTFAMILY, this.comboBoxYLabel.getSelectedItem());
		
		// Sizes are stored as the selected Integer objects, not as parsed text.
		dataMap.put(TITLELABELFONTSIZE, this.comboBoxTitleFontSize.getSelectedItem());
		dataMap.put(XLABELFONTSIZE, this.comboBoxXLabelSize.getSelectedItem());
		dataMap.put(YLABELFONTSIZE, this.comboBoxYLabelSize.getSelectedItem());
		
		// Styles are stored as TYPES constants; call getType on them to get the java.awt.Font
		// style int.
		dataMap.put(TITLELABELFONTSTYLE, this.comboBoxTitleFontStyle.getSelectedItem());
		dataMap.put(XLABELFONTSTYLE, this.comboBoxXLabelStyle.getSelectedItem());
		dataMap.put(YLABELFONTSTYLE, this.comboBoxYLabelStyle.getSelectedItem());
		
		// Only X and Y tick fonts are collected; the title has no tick settings.
		dataMap.put(XLABELTICKFONTFAMILY, this.comboBoxXTickLabel.getSelectedItem());
		dataMap.put(YLABELTICKFONTFAMILY, this.comboBoxYTickLabel.getSelectedItem());
		
		dataMap.put(XLABELTICKFONTSIZE, this.comboBoxXTickLabelSize.getSelectedItem());
		dataMap.put(YLABELTICKFONTSIZE, this.comboBoxYTickLabelSize.getSelectedItem());
		
		dataMap.put(XLABELTICKFONTSTYLE, this.comboBoxXTickLabelStyle.getSelectedItem());
		dataMap.put(YLABELTICKFONTSTYLE, this.comboBoxYTickLabelStyle.getSelectedItem());
		return dataMap;
	}
	
	/**
	 * Builds the shared choice arrays used by every combo model; the constructor calls it before
	 * creating any combo.
	 */
	private void initModels() {
		GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Queried fresh on each dialog, so fonts installed while the program runs appear the next
		// time the dialog opens.
		fontFamilies = e.getAvailableFontFamilyNames();
		// Twelve fixed sizes from 11 to 48 with gaps, for example no 13 or 30, so only these
		// values can be chosen.
		sizes = new Integer[]{11, 12, 14, 16, 18, 20, 22, 24, 36, 38, 40, 48};
	}
	
	/**
	 * @return the selectedOption
	 */
	public OptionsDialogs getSelectedOption() {
		// Returns OK only when the OK button closed the dialog; any other way of closing it leaves
		// CANCEL.
		return selectedOption;
	}
}
