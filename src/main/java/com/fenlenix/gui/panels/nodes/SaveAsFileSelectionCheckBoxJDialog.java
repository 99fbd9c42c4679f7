/*
 * Shows a modal dialog that lists each curves file from the curves services as a check box, with a
 * grouping option and Accept, Cancel and Select all buttons. The constructor builds the components
 * and then calls setVisible(true). For a modal dialog that call blocks until dispose, so callers
 * read getSelectedOption, getSelectedFiles and isGroupFilesSelected after the constructor returns.
 * The file check boxes share one CheckBoxActionListener, which keeps Accept enabled only while at
 * least one file is ticked. Select all ticks or clears every box at once, switching on the
 * allCheckBoxesSelected flag.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SaveAsFileSelectionCheckBoxJDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * ACEPT is set only by the Accept button; CANCEL is both the starting value and the value Cancel
   * sets.
   */
  public static enum Options {
    ACEPT, CANCEL
  }

  /**
   * Keeps the curves file it was built from, so ticked boxes turn straight back into files without
   * a lookup by label.
   */
  private class FileCheckBox extends JCheckBox {
    private static final long serialVersionUID = 1L;

    private ICurvesFile file;

    /**
     * The label is the file name; the throws clause lets a failure reach createFilesPanel and,
     * through it, the constructor.
     */
    public FileCheckBox(ICurvesFile file) throws BusinessException {
      this.file = file;
      this.setText(file.getFileName());
    }

    public ICurvesFile getFile() {
      return this.file;
    }

    public String getFileName() {
      return this.file.getFileName();
    }

  }

  /**
   * Stays CANCEL unless Accept is pressed, so closing the window any other way reads as a cancel.
   */
  private Options selectedOption;

  /**
   * A HashSet has no fixed order, so getSelectedFiles may return files in a different order from
   * the one on screen.
   */
  private Set<FileCheckBox> fileCheckBoxesSet;

  private JCheckBox groupFilesJCheckBox;

  private JButton allButton;

  /**
   * Records what the last Select all press did; ticking boxes one by one changes neither this flag
   * nor the button text.
   */
  private boolean allCheckBoxesSelected;

  private JButton aceptButton;

  public SaveAsFileSelectionCheckBoxJDialog() {
    super(MainFrame.getInstance());

    this.setTitle("Select files to apply");
    this.setModal(true);

    this.selectedOption = Options.CANCEL;
    this.fileCheckBoxesSet = new HashSet<FileCheckBox>();

    // If loading the files fails, the message is shown and the dialog still opens with only the
    // components added before the failure.
    try {
      this.initComponents();
    } catch (BusinessException e) {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    this.pack();
    this.setLocationRelativeTo(null);
    // Because the dialog is modal, this call returns only after Accept or Cancel disposes it or
    // the window is closed.
    this.setVisible(true);
  }

  private void initComponents() throws BusinessException {

    this.getContentPane().add(this.createFileOptions(), BorderLayout.NORTH);
    this.getContentPane().add(this.createFilesPanel(), BorderLayout.CENTER);
    this.getContentPane().add(this.createActionButtons(), BorderLayout.SOUTH);
  }

  private Component createFileOptions() {

    JPanel fileOptionsPanel = new JPanel();
    fileOptionsPanel.setLayout(new BorderLayout());
    this.groupFilesJCheckBox = new JCheckBox("Group files with the same technique in unique file");
    fileOptionsPanel.add(this.groupFilesJCheckBox, BorderLayout.CENTER);
    fileOptionsPanel.add(new JSeparator(), BorderLayout.SOUTH);

    return fileOptionsPanel;
  }

  public boolean isGroupFilesSelected() {
    return this.groupFilesJCheckBox.isSelected();
  }

  /**
   * Collects the files of the ticked boxes in set order; returns an empty list when none are
   * ticked, for example right after Unselect all.
   */
  public List<ICurvesFile> getSelectedFiles() {

    List<ICurvesFile> selectedFiles = new ArrayList<ICurvesFile>();

    for (FileCheckBox checkBox : this.fileCheckBoxesSet) {
      if (checkBox.isSelected()) {
        selectedFiles.add(checkBox.getFile());
      }
    }

    return selectedFiles;
  }

  public Options getSelectedOption() {
    return this.selectedOption;
  }

  private Component createActionButtons() {
    JPanel buttonsPanel = new JPanel();

    // Accept starts disabled because no file is ticked yet; it is enabled later by the check box
    // listener or by Select all.
    this.allCheckBoxesSelected = false;
    this.aceptButton = new JButton("Accept");
    this.aceptButton.setEnabled(false);
    buttonsPanel.add(this.aceptButton);
    this.aceptButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SaveAsFileSelectionCheckBoxJDialog.this.selectedOption = Options.ACEPT;
        SaveAsFileSelectionCheckBoxJDialog.this.dispose();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    buttonsPanel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SaveAsFileSelectionCheckBoxJDialog.this.selectedOption = Options.CANCEL;
        SaveAsFileSelectionCheckBoxJDialog.this.dispose();
      }
    });

    this.allButton = new JButton("Select all");
    buttonsPanel.add(this.allButton);
    this.allButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Toggle: when the flag is true every box is cleared and the label goes back to Select
        // all, otherwise every box is ticked and Accept is enabled.
        if (SaveAsFileSelectionCheckBoxJDialog.this.allCheckBoxesSelected) {
          SaveAsFileSelectionCheckBoxJDialog.this.allCheckBoxesSelected = false;
          SaveAsFileSelectionCheckBoxJDialog.this.allButton.setText("Select all");
          for (FileCheckBox checkBox : SaveAsFileSelectionCheckBoxJDialog.this.fileCheckBoxesSet) {
            checkBox.setSelected(false);
          }
          // Disable aceptButton because no files with selected CheckBox
          SaveAsFileSelectionCheckBoxJDialog.this.aceptButton.setEnabled(false);
        } else {
          SaveAsFileSelectionCheckBoxJDialog.this.allCheckBoxesSelected = true;
          SaveAsFileSelectionCheckBoxJDialog.this.allButton.setText("Unselect all");
          for (FileCheckBox checkBox : SaveAsFileSelectionCheckBoxJDialog.this.fileCheckBoxesSet) {
            checkBox.setSelected(true);
          }
          // Enable aceptButton because all files are with selected CheckBox
          SaveAsFileSelectionCheckBoxJDialog.this.aceptButton.setEnabled(true);
        }
      }

    });

    return buttonsPanel;
  }

  private JPanel createFilesPanel() throws BusinessException {
    JPanel filesPanel = new JPanel();
    BoxLayout box = new BoxLayout(filesPanel, BoxLayout.Y_AXIS);
    filesPanel.setLayout(box);

    // Each file from the iterator gets one check box, added in iterator order; an empty iterator
    // leaves only the separator.
    Iterator<ICurvesFile> files = new ServicesFactoryImpl().getCurvesServices().getCurvesFiles();
    ICurvesFile file = null;

    FileCheckBox checkBoxFile = null;
    while (files.hasNext()) {
      file = files.next();
      checkBoxFile = new FileCheckBox(file);
      checkBoxFile.addActionListener(new CheckBoxActionListener());
      this.fileCheckBoxesSet.add(checkBoxFile);

      filesPanel.add(checkBoxFile);
    }

    filesPanel.add(new JSeparator());

    return filesPanel;
  }

  /**
   * Shared by every file check box. After each click it recounts the ticked boxes, so unticking
   * the last of two ticked boxes gives a count of 0 and disables Accept.
   */
  public class CheckBoxActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (SaveAsFileSelectionCheckBoxJDialog.this.getSelectedFiles().size() > 0) {
        SaveAsFileSelectionCheckBoxJDialog.this.aceptButton.setEnabled(true);
      } else {
        SaveAsFileSelectionCheckBoxJDialog.this.aceptButton.setEnabled(false);
      }
    }
  }

}
