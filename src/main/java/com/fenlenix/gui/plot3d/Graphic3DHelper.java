/*
 * Opens a 3D view of a list of curves in its own window, as a Delaunay surface, a quad surface or
 * separate lines. generateEQ3DGraphic queues the work on the Swing event thread: it checks the
 * list, picks the plot class from the two modes, calls init, wires the mouse, keyboard and save
 * controls, and shows the frame. Closing the frame stops the chart's animator and frees the chart
 * and the frame. Pressing 's' in the view pauses the animator, asks for a file and writes a PNG
 * screenshot, then restarts the animator.
 */
package com.fenlenix.gui.plot3d;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.dialogs.ConfigurationOf3DCurves;
import com.fenlenix.gui.dialogs.FileExtensionName;
import com.fenlenix.gui.dialogs.JFileChooserWithConfirmation;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.jogamp.opengl.util.texture.TextureIO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jzy3d.analysis.AbstractAnalysis;
import org.jzy3d.plot3d.rendering.canvas.Quality;

/**
 * Clase Helper para conectar con la librería jzy3d
 *
 */
public class Graphic3DHelper {

    /**
     * Localized texts used for the window title, the messages and the errors.
     */
    private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

    /**
     *
     * @param mode surfaces or lines
     * @param surfaceMode coordinate generation or polygons
     * @param curves3dList
     * @param xLabel label for x axe
     * @param yLabel label for y axe
     * @param zLabel label for z axe
     * @param lineWidth line width used in lines mode
     * @throws BusinessException
     */
    public void generateEQ3DGraphic(final ConfigurationOf3DCurves.ModesEnum mode,
            final ConfigurationOf3DCurves.SurfaceModesEnum surfaceMode,
            final List<CurveFor3DRepresentation> curves3dList,
            final String xLabel, final String yLabel, final String zLabel, final int lineWidth)
            throws BusinessException {
        // All work runs later on the event thread, so this method returns before the window
        // exists, and errors raised inside are shown in a dialog rather than thrown to the caller.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    // An empty list is turned into a BusinessException so it reaches the same
                    // error dialog as the catch block below.
                    if (curves3dList.isEmpty()) {
                        throw new BusinessException(messages.getString("3dplot.error4") + ".");
                    }
                    final JFrame dialog = new JFrame();
                    // Closing is left to the windowClosing listener below, which must stop the
                    // chart before the frame goes away.
                    dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    dialog.setTitle(messages.getString("3dplot.titlegraphichelper"));
                    dialog.setIconImage(MainFrame.getInstance().getIconImage());
                    final Abstract3DGraphic plot;

                    // SURFACES picks by surfaceMode; an unmatched surfaceMode leaves plot null
                    // with no message, while an unmatched mode shows error5. Each plot class gets
                    // Nicest quality, no grid and no maximize.
                    switch (mode) {
                        case SURFACES:
                            switch (surfaceMode) {
                                case COORDINATES:
                                    plot = new GeneratedDelaunaySurfaceCoord(curves3dList, Quality.Nicest, false, false, xLabel, yLabel, zLabel);
                                    break;
                                case POLYGONS:
                                    plot = new GeneratedDelaunaySurfacePolygon(curves3dList, Quality.Nicest, false, false, xLabel, yLabel, zLabel);
                                    break;
                                default:
                                    plot = null;
                                    break;
                            }
                            break;
                        case LINES:
                            plot = new LinesRepresentation(curves3dList, Quality.Nicest, false, false, xLabel, yLabel, zLabel, lineWidth);
                            break;
                        default:
                            plot = null;
                            JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("3dplot.error5"), messages.getString("3dplot.error"), JOptionPane.ERROR_MESSAGE);
                    }

                    if (plot != null) {
                        // init creates the chart, so it must precede every getChart call below.
                        plot.init();

                        final JPanel panel = new JPanel(new BorderLayout());
                        // The canvas is cast to an AWT Component so it can be placed in the Swing
                        // panel.
                        panel.add((Component) plot.getChart().getCanvas());

                        plot.getChart().addMouseController();
                        plot.getChart().addKeyController();
                        // Adds the 's' key handler that saves a screenshot, next to the default
                        // mouse and key controls.
                        plot.getChart().getCanvas().addKeyController(new SaveKeyAdapter(plot, panel));
                        // se monta la ventana
                        dialog.setSize(800, 600);
                        dialog.setLocationRelativeTo(MainFrame.getInstance());
                        dialog.setIconImage(MainFrame.getInstance().getIconImage());
                        dialog.add(panel);
                        // Stops the animator first, then disposes the chart and only then the
                        // frame.
                        dialog.addWindowListener(new WindowAdapter() {

                            @Override
                            public void windowClosing(WindowEvent e) {
                                if (plot != null) {
                                    plot.getChart().stopAnimator();
                                    plot.getChart().dispose();
                                    dialog.dispose();
                                }
                            }
                        });

                        dialog.setVisible(true);
                        dialog.toFront();
                    }
                } catch (BusinessException ex) {
                    Register.getLogger().info(ex.getMessage());
                    JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("3dplot.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

    }

    /**
     * Saves a screenshot of the chart as PNG when the 's' key is pressed
     */
    private class SaveKeyAdapter extends KeyAdapter {

        /**
         * Kept so the handler can pause the chart and take its screenshot.
         */
        private final AbstractAnalysis plot;

        public SaveKeyAdapter(final AbstractAnalysis plot, final JPanel panel) {
            this.plot = plot;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Only lowercase 's' triggers the save; 'S' does nothing.
            if (e.getKeyChar() == 's') {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The animator is paused while the file dialog is open and restarted after
                        // the try/catch, on success, cancel or failure alike.
                        plot.getChart().stopAnimator();
                        try {
                            final JFileChooser dialog = getJDialog();
                            if (dialog.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
                                // The check is case-sensitive: "chart" becomes "chart.png", and
                                // "chart.PNG" becomes "chart.PNG.png".
                                if (dialog.getSelectedFile().getAbsolutePath().endsWith(".png")) {
                                    TextureIO.write(plot.getChart().screenshot(), dialog.getSelectedFile());
                                } else {
                                    TextureIO.write(plot.getChart().screenshot(), new File(dialog.getSelectedFile().getAbsoluteFile() + ".png"));
                                }

                                JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("3dplot.succesful"), messages.getString("3dplot.imagesaved"), JOptionPane.INFORMATION_MESSAGE);
                            }

                            // The folder is remembered even when the dialog is cancelled.
                            PersistenceUtils.getInstance().setLastPath(dialog.getCurrentDirectory());
                        } catch (Exception ex) {
                            // Any failure is logged at debug level and shown to the user in an
                            // error message.
                            Register.getLogger().debug(messages.getString("3dplot.error6") + ": " + ex.getMessage());
                            JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("3dplot.error6") + ": " + ex.getMessage(), messages.getString("3dplot.error"), JOptionPane.ERROR_MESSAGE);
                        }
                        plot.getChart().startAnimator();
                    }

                    // Builds a new chooser on each save, offering only the PNG extension.
                    private JFileChooser getJDialog() {
                        List<FileExtensionName> extensions = new ArrayList<FileExtensionName>();
                        extensions.add(new FileExtensionName("Portable graphics (.png)", "png"));
                        JFileChooser fc = new JFileChooserWithConfirmation(extensions);
                        return fc;
                    }
                });
            }
        }
    }

}
