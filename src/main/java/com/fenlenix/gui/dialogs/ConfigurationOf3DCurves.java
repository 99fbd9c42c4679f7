/*
 * A modal dialog that lets the user choose how a list of 3D curves is drawn and edit a numeric
 * value for each curve. The drawing choice is a surface or separate lines, plus a line width for
 * lines. The constructor numbers the curves, builds the mode and width combo boxes, a two-column
 * table over the caller's own list, and OK/Cancel buttons. Table edits write into the caller's
 * curve objects and re-sort that list by value. Once the blocking dialog closes, the caller reads
 * getSelectedOption, getMode and getLineWidth.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.plot3d.CurveFor3DRepresentation;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class ConfigurationOf3DCurves extends JDialog {
  private static final long serialVersionUID = 1L;

  /**
   * Each constant holds its display label, read from the message bundle when the enum is first
   * loaded; the combo box renderer shows this label instead of the constant name.
   */
  public enum ModesEnum {
    SURFACES (PersistenceUtils.getInstance().getMessages().getString("3dplot.representassurface")),
    LINES (PersistenceUtils.getInstance().getMessages().getString("3dplot.representindividualy"));
    
    private String type;

    private ModesEnum (String type){
      this.type = type;
    }

    public String getType() {
      return this.type;
    }
  }
  
  /**
   * Like ModesEnum, each constant carries a localized label fetched from the message bundle at
   * enum initialization.
   */
  public enum SurfaceModesEnum {
    COORDINATES(PersistenceUtils.getInstance().getMessages().getString("3dplot.representassurfacebycoordinates")), 
    POLYGONS (PersistenceUtils.getInstance().getMessages().getString("3dplot.representassurfacebypolygons"));

    private String type;
    
    SurfaceModesEnum(String type) {
      this.type = type;
    }

    public String getType() {
      return this.type;
    }
  }
  
  private final JPanel contentPanel = new JPanel();
  private JTable table;

  private OptionsDialogs selectedOption;

  private JComboBox<ModesEnum> comboBox;

  private JComboBox<Integer> comboBoxLineWidth;
  
  private JLabel lblLineWidth;

  private ResourceBundle messages;

  /**
   * Create the dialog.
   */
  public ConfigurationOf3DCurves(List<CurveFor3DRepresentation> curvesList) {
    messages = PersistenceUtils.getInstance().getMessages();

    this.setBounds(100, 100, 340, 400);
    // Because the dialog is modal, setVisible(true) blocks the caller until dispose() runs, so the
    // getters below are read after the user has finished.
    this.setModal(true);
    // Defaults to CANCEL, so closing the window any way other than a successful OK reports a
    // cancel.
    selectedOption = OptionsDialogs.CANCEL;

    this.setTitle(messages.getString("3dplot.configurationtitle"));
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.setLocationRelativeTo(MainFrame.getInstance());
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    this.setIconImage(MainFrame.getInstance().getIconImage());
    // Seeds each curve's value with its list index, so values start distinct and would pass the OK
    // check unchanged; three curves get 0, 1 and 2.
    for (int i = 0; i < curvesList.size(); i++) {
      curvesList.get(i).setValue(i);
    }

    {
      contentPanel.setLayout(new BorderLayout(0, 0));

      JPanel northPanel = new JPanel();
      contentPanel.add(northPanel, BorderLayout.NORTH);
      northPanel.setLayout(new GridLayout(2, 1, 2, 2));

      JPanel modePanel = new JPanel();
      northPanel.add(modePanel);
      modePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

      JLabel lblMode = new JLabel(messages.getString("3dplot.mode") + ":");
      modePanel.add(lblMode);

      comboBox = new JComboBox<ModesEnum>();
      // Enables the line-width label and combo box only while LINES is selected, because the width
      // applies only when curves are drawn individually.
      comboBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
          lblLineWidth.setEnabled(comboBox.getSelectedItem().equals(ModesEnum.LINES));
          comboBoxLineWidth.setEnabled(comboBox.getSelectedItem().equals(ModesEnum.LINES));
        }
      });
      modePanel.add(comboBox);

      comboBox.setModel(new DefaultComboBoxModel<ModesEnum>(ModesEnum.values()));
      // Builds a new label on each call, made opaque so the blue or white background actually
      // paints, and shows the enum's localized label.
      comboBox.setRenderer(new ListCellRenderer<ModesEnum>() {
        private JLabel label;

        public Component getListCellRendererComponent(JList<? extends ModesEnum> list, ModesEnum value, int index, boolean isSelected,
            boolean cellHasFocus) {

          label = new JLabel(value.getType());

          if (isSelected) {
            label.setBackground(Color.BLUE);
            label.setForeground(Color.WHITE);
          }
          else {
            label.setBackground(Color.WHITE);
            label.setForeground(Color.BLACK);
          }
          label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
          label.setOpaque(true);

          return label;
        }
      });
      // SURFACES is the initial mode, which is why the line-width controls below start disabled.
      comboBox.setSelectedItem(ModesEnum.SURFACES);

      JPanel lineWidthPanel = new JPanel();
      northPanel.add(lineWidthPanel);
      lineWidthPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

      lblLineWidth = new JLabel(messages.getString("3dplot.linewidth"));
      lblLineWidth.setEnabled(false);
      lineWidthPanel.add(lblLineWidth);

      comboBoxLineWidth = new JComboBox<Integer>();
      comboBoxLineWidth.setEnabled(false);
      comboBoxLineWidth.setModel(new DefaultComboBoxModel<Integer>(new Integer[] { 1, 2, 3, 4 }));
      // Index 1 selects a width of 2 as the default.
      comboBoxLineWidth.setSelectedIndex(1);
      lineWidthPanel.add(comboBoxLineWidth);
    }
    {
      JPanel tablePanel = new JPanel();
      contentPanel.add(tablePanel, BorderLayout.CENTER);
      tablePanel.setLayout(new GridLayout(0, 1, 0, 0));

      {
        JScrollPane scrollPane = new JScrollPane();
        tablePanel.add(scrollPane);
        table = new JTable();
        // The model wraps the same list the caller passed, so edits and re-sorting show up in the
        // caller's list.
        table.setModel(new MyTableModel(curvesList));
        scrollPane.setViewportView(table);
      }
    }

    {
      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(buttonPane, BorderLayout.SOUTH);
      {
        JButton okButton = new JButton(messages.getString("3dplot.ok"));
        okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            // The dialog closes only when every value is distinct; otherwise an error is shown and
            // the dialog stays open for correction.
            if (checkValues(curvesList)) {
              selectedOption = OptionsDialogs.OK;
              dispose();
            }
            else {
              JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("3dplot.error2") + "\n" + messages.getString("3dplot.error3"),
                  messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
          }

          // Compares each pair i<j exactly once. An empty or one-element list passes. Values 0, 1,
          // 1 fail at the pair (1, 2).
          private boolean checkValues(List<CurveFor3DRepresentation> curvesList) {
            for (int i = 0; i < curvesList.size() - 1; i++) {
              for (int j = i + 1; j < curvesList.size(); j++) {
                if (curvesList.get(i).getValue() == curvesList.get(j).getValue()) {
                  return false;
                }
              }
            }
            return true;
          }
        });
        okButton.setActionCommand(messages.getString("3dplot.ok"));
        buttonPane.add(okButton);
        // Makes Enter trigger OK and its duplicate check.
        getRootPane().setDefaultButton(okButton);
      }
      {
        JButton cancelButton = new JButton(messages.getString("3dplot.cancel"));
        cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            selectedOption = OptionsDialogs.CANCEL;
            dispose();
          }
        });
        cancelButton.setActionCommand(messages.getString("3dplot.cancel"));
        buttonPane.add(cancelButton);
      }
    }
  }

  /**
   * Column 0 shows the curve name and column 1 its value, and only the value column is editable.
   */
  private class MyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 6888477122858458466L;
    private String header[];
    private List<CurveFor3DRepresentation> curves;
    private Comparator<CurveFor3DRepresentation> comparator;

    public MyTableModel(List<CurveFor3DRepresentation> curves) {
      this.header = new String[] { messages.getString("3dplot.name"), messages.getString("3dplot.value") };
      this.curves = curves;
      // Sorts ascending by value. It maps the sign of the difference to -1, 0 or 1 instead of
      // casting the difference to int, which would turn a gap of 0.5 into 0 and treat the curves
      // as equal.
      this.comparator = new Comparator<CurveFor3DRepresentation>() {
        private double r;

        public int compare(CurveFor3DRepresentation o1, CurveFor3DRepresentation o2) {
          r = o1.getValue() - o2.getValue();
          if (r < 0) {
            return -1;
          }
          else if (r > 0) {
            return 1;
          }
          return 0;
        }
      };
    }

    public int getColumnCount() {
      return header.length;
    }

    public String getColumnName(int column) {
      return header[column];
    }

    public int getRowCount() {
      return curves.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      return (columnIndex == 0) ? curves.get(rowIndex).getName() : curves.get(rowIndex).getValue();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      Class<?> clazz = String.class;
      switch (columnIndex) {
      case 0:
        clazz = String.class;
        break;
      case 1:
        // Declaring column 1 as Double makes JTable use a numeric editor, so setValueAt receives a
        // Double, which the cast there relies on.
        clazz = Double.class;
        break;
      default:
        break;
      }
      return clazz;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      if (col == 1) {
        return true;
      }
      return false;
    }

    /**
     * After the value is stored, the whole list is re-sorted, so the edited row can move. With
     * values 0, 1, 2, setting row 0 to 5 gives the order of former rows 1, 2, 0.
     * fireTableDataChanged then redraws every row.
     */
    public void setValueAt(Object value, int row, int col) {
      if (col == 1) {
        curves.get(row).setValue((Double) value);
      }
      Collections.sort(curves, comparator);
      fireTableCellUpdated(row, col);
      fireTableDataChanged();
    }
  }

  /**
   * Returns OK only if the user confirmed with distinct values, else CANCEL.
   */
  public OptionsDialogs getSelectedOption() {
    return this.selectedOption;
  }

  public ModesEnum getMode() {
    return (ModesEnum) comboBox.getSelectedItem();
  }
  
  /**
   * Returns the selected width even while the combo box is disabled in SURFACES mode, so by
   * default the result is 2.
   */
  public int getLineWidth() {
    return (Integer) comboBoxLineWidth.getSelectedItem();
  }
}
