/*
 * Gives a file chooser whose filters are exactly the given extensions and which asks before a save
 * would replace an existing file. The constructor sets the start directory from the last stored
 * path, forces English, drops the default filters and adds one extension filter per entry.
 * approveSelection asks for confirmation in save dialogs when the chosen file exists either as
 * typed or with one of the current filter's extensions appended.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Extends a JFileChooser to add a confirmation for overwriting existent files.
 * 
 */
public class JFileChooserWithConfirmation extends JFileChooser {

    private static final long serialVersionUID = 1L;

    /**
     * Create a JFileChooserWithConfirmation with several filters specified by
     * the fileExtensionNameList.
     * 
     * @param fileExtensionNameList
     */
    public JFileChooserWithConfirmation(List<FileExtensionName> fileExtensionNameList) {
        super();
        // Opens in the last directory kept by PersistenceUtils.
        this.setCurrentDirectory(PersistenceUtils.getInstance().getLastPath());
        this.setDefaultLocale(Locale.ENGLISH);
        this.setLocale(Locale.ENGLISH);

        // We always remove all the filters
        for (FileFilter f : this.getChoosableFileFilters())
            this.removeChoosableFileFilter(f);

        for (FileExtensionName f : fileExtensionNameList) {

            // Each entry gives one filter, so the user picks among exactly the supplied
            // extensions.
            this.addChoosableFileFilter(new FileNameExtensionFilter(f.getDescription(), f.getExtension()));

        }

    }

    @Override
    public void approveSelection() {
        File f = getSelectedFile();
        // The prompt appears only in save dialogs, for a file that exists as typed or with an
        // extension added.
        if ((f.exists() || existWithoutExtension(f)) && getDialogType() == SAVE_DIALOG) {

            int result = JOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            switch (result) {
            case JOptionPane.YES_OPTION:
                super.approveSelection();
                return;
            // No keeps the chooser open so another name can be entered.
            case JOptionPane.NO_OPTION:
                return;
            case JOptionPane.CANCEL_OPTION:
                // Cancel closes the chooser as cancelled rather than only dismissing the prompt.
                cancelSelection();
                return;

            case JOptionPane.CLOSED_OPTION:
                return;
            default:
                break;

            }
        }

        super.approveSelection();

    }

    /**
     * Return true if file f exists after appending one of the valid
     * extensions
     * 
     * @param f
     * @return
     */
    private boolean existWithoutExtension(File f) {
        boolean result = false;

        FileNameExtensionFilter fnef = (FileNameExtensionFilter) this.getFileFilter();
        // A name already ending in one of the extensions returns false here; the plain exists
        // check in approveSelection covers it.
        for (String extension : fnef.getExtensions())
            if (f.getName().endsWith("." + extension))
                return false;
        // For example, "data" with extensions csv and txt checks "data.csv" and "data.txt"; either
        // existing gives true.
        for (String extension : fnef.getExtensions()) {
            File file = new File(f.getAbsolutePath() + "." + extension);
            if (file.exists())
                result = true;

        }

        return result;
    }

}
