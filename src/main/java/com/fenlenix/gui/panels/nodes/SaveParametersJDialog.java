/*
 * Shows a dialog listing nodes as radio buttons and saves the chosen node's technique to an XML
 * file, but only when the device services report a connection. The constructor checks the
 * connection, stores the node services, then builds the panels through lazy getters and shows the
 * dialog. On Save, the position of the selected button in radioButtonsList is passed as the index
 * to nodesServices.getNode. A file chooser filtered by that technique's extension then picks the
 * target, and the XML persistence services write the technique. Both buttons close the dialog at
 * the end.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SaveParametersJDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private JPanel jContentPane = null;

  private JPanel jPanelRadioButton = null;

  private JPanel jPanelButtons = null;

  private JButton jButtonAceptar = null;

  private JButton jButtonCancelar = null;

  /**
   * Supplies the nodes for the radio buttons and the node fetched by index when Save is pressed.
   */
  private INodesServices nodesServices = null;

  /**
   * Holds one button per node from getNodes, including nodes never shown, so a button's index
   * follows the iterator position that Save relies on.
   */
  private List<JRadioButton> radioButtonsList = null;

  private ButtonGroup group = null;

  /**
   * Creates a new instance of SaveParametersJDialog
   * 
   * @throws BusinessException
   */
  public SaveParametersJDialog(INodesServices nodesServices) throws BusinessException {
    super(MainFrame.getInstance());

    // Throws before any component is built, so no dialog appears when the device is not connected.
    if (!(new ServicesFactoryImpl()).getDeviceServices().isConnected()) {
      throw new BusinessException("Device not connected");
    }

    this.nodesServices = nodesServices;
    this.initialize();
  }

  private void initialize() throws BusinessException {
    this.setTitle("Save method");
    this.setContentPane(this.getJContentPane());
    this.pack();
    // Keeps the packed height but fixes the width at 250 pixels.
    this.setSize(250, this.getHeight());
    this.setLocationRelativeTo(null);
    this.setVisible(true);
  }

  /**
   * This method initializes jContentPane
   * 
   * @throws BusinessException
   */
  private JPanel getJContentPane() throws BusinessException {
    if (this.jContentPane == null) {
      this.jContentPane = new JPanel();
      this.jContentPane.setLayout(new BorderLayout());
      this.jContentPane.add(this.getJPanelRadioButtons(), BorderLayout.CENTER);
      this.jContentPane.add(this.getJPanelButtons(), BorderLayout.SOUTH);
    }
    return this.jContentPane;
  }

  /**
   * This method initializes jPanelRadioButton.
   * 
   * @throws BusinessException
   */
  private JPanel getJPanelRadioButtons() throws BusinessException {
    if (this.jPanelRadioButton == null) {
      this.jPanelRadioButton = new JPanel();
      // The nested getter call returns the panel just assigned, since the field is no longer null
      // at this point.
      this.jPanelRadioButton.setLayout(new BoxLayout(this.getJPanelRadioButtons(), BoxLayout.Y_AXIS));
      this.jPanelRadioButton.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      this.createRadioButtons();
    }
    return this.jPanelRadioButton;
  }

  private void createRadioButtons() throws BusinessException {
    if (this.radioButtonsList == null) {
      this.radioButtonsList = new ArrayList<JRadioButton>(9);
    }

    // Cleared so that a rebuild starts from an empty list instead of appending, which would shift
    // the indices Save uses.
    this.radioButtonsList.clear();

    this.group = new ButtonGroup();

    Iterator<INode> nodes = this.nodesServices.getNodes();
    INode node = null;
    JRadioButton radioButton = null;
    while (nodes.hasNext()) {
      node = nodes.next();

      radioButton = new JRadioButton(node.getName() + " (" + node.getTechnic().getTechniqueID().getTechnic().name() + ")");
      this.radioButtonsList.add(radioButton);

      // Nodes that are disabled or used in a multi node stay in the list but are neither shown nor
      // grouped, so they cannot be chosen.
      if (node.isEnable() && !node.isUsedInMultiNode()) {
        this.jPanelRadioButton.add(radioButton);
        this.group.add(radioButton);
        // Each shown button is selected in turn and the group keeps only one selection, so the
        // last eligible node ends up preselected.
        this.group.setSelected(radioButton.getModel(), true);
      }
    }
  }

  /**
   * This method initializes jPanelButtons
   */
  private JPanel getJPanelButtons() {
    if (this.jPanelButtons == null) {
      this.jPanelButtons = new JPanel();
      this.jPanelButtons.setLayout(new FlowLayout());
      this.jPanelButtons.add(this.getJButtonAceptar(), null);
      this.jPanelButtons.add(this.getJButtonCancelar(), null);
    }
    return this.jPanelButtons;
  }

  /**
   * This method initializes jButtonAceptar
   */
  private JButton getJButtonAceptar() {
    if (this.jButtonAceptar == null) {
      this.jButtonAceptar = new JButton();
      this.jButtonAceptar.setText("Save");
    }
    this.jButtonAceptar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // If no button is selected, getSelection gives null, no model matches, and nothing is
        // saved before the dialog closes.
        ButtonModel radioButtonModel = SaveParametersJDialog.this.group.getSelection();
        for (int i = 0; i < SaveParametersJDialog.this.radioButtonsList.size(); i++) {
          JRadioButton radioButton = SaveParametersJDialog.this.radioButtonsList.get(i);
          if (radioButton.getModel().equals(radioButtonModel)) {
            try {
              // The list index i is passed to getNode, matching the order in which
              // createRadioButtons read the nodes.
              this.saveTechnicOfNode(SaveParametersJDialog.this.nodesServices.getNode(i));
            } catch (BusinessException e1) {
              JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            break;
          }
        }
        // Runs after the save attempt whether it succeeded, was cancelled in the chooser or
        // failed.
        SaveParametersJDialog.this.closeDialog();
      }

      private void saveTechnicOfNode(INode node) {
        File file = null;
        try {
          // Starts in the last folder recorded by PersistenceUtils; the default filter is then
          // replaced by one built from the technique's extension array.
          JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
          dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
          String[] extension = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
              .getTechnicFileExtension(node.getTechnic().getTechniqueID().getTechnic().name());
          dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));

          int seleccion = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());

          if (seleccion == JFileChooser.APPROVE_OPTION) {
            PersistenceUtils.getInstance().setLastPath(dialogoSeleccion.getSelectedFile());
            file = dialogoSeleccion.getSelectedFile();
            // A missing extension is appended: a chosen name run1 becomes run1 followed by a dot
            // and extension[1].
            if (!file.getAbsolutePath().endsWith(extension[1])) {
              file = new File(file.getAbsolutePath() + "." + extension[1]);
            }

            // An existing file is overwritten only after a Yes; any other answer returns without
            // saving.
            if (file.exists()) {
              // pregunta si se quiere sobrescribir
              int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
                  "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);

              if (answer != JOptionPane.YES_OPTION) {
                return;
              }
            }

            if (file != null) {
              if (file.getAbsolutePath().endsWith(extension[1])) {
                // Writes the technique to the file's URI and records the file as the starting path
                // for the next chooser.
                PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveTechnic(node.getTechnic(), file.toURI());
                PersistenceUtils.getInstance().setLastPath(file);
                return;
              } else {
                File newFile = new File(file.getAbsolutePath() + "." + extension[1]);
                PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveTechnic(node.getTechnic(), newFile.toURI());
                PersistenceUtils.getInstance().setLastPath(newFile);
                return;
              }
            }
          }
        } catch (BusinessException ex) {
          // Errors from the extension lookup or the save are shown to the user, and the dialog is
          // still closed by the caller afterwards.
          JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    });
    return this.jButtonAceptar;
  }

  /**
   * This method initializes jButtonCancelar
   */
  private JButton getJButtonCancelar() {
    if (this.jButtonCancelar == null) {
      this.jButtonCancelar = new JButton();
      this.jButtonCancelar.setText("Cancel");
    }
    this.jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Closes without saving anything.
        SaveParametersJDialog.this.closeDialog();
      }
    });
    return this.jButtonCancelar;
  }

  private void closeDialog() {
    this.dispose();
  }
}
