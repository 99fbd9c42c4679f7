package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * If the user wants to select the line width of the charts he has to
 * do it with this JDialog
 * 
 * 
 */
public class LineWidthJDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private GraphicChartPanel graphicChartPanel;
	private JSlider slider;
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * 
	 * Creates new form LineWidthJDialog
	 * 
	 * It creates the slidebar with the options 1,2,3,4
	 * 
	 * @param graPa type of panel for the slide bar
	 */
	public LineWidthJDialog(final GraphicChartPanel graPa) {
		super(MainFrame.getInstance());
		// The dialog is modal and shown from this constructor, so the constructor does not return
		// until the dialog is disposed.
		setModal(true);

		this.graphicChartPanel = graPa;
		setTitle(messages.getString("setlinewidth.title"));

		initComponents();
		setResizable(false);
		setSize(200, 130);
		// A null parent centers the dialog on the screen.
		setLocationRelativeTo(null); //for centered
		setVisible(true);
	}

	//============================================================================================
	//------------------------------------PRIVATE METHODS-----------------------------------------
	//============================================================================================

	/**
	 * It builds the dialog
	 * 
	 */
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createSliderBar(), BorderLayout.CENTER);
		getContentPane().add(createButton(), BorderLayout.SOUTH);
	}

	/**
	 * It creates and prepare the slideBar with the 1,2,3,4 options
	 */
	private JPanel createSliderBar() {
		// The slider allows whole widths from 1 to 4 and starts at 1.
		slider = new JSlider(JSlider.HORIZONTAL, 1, 4, 1);

		slider.setMajorTickSpacing(1);
		slider.setMinorTickSpacing(1);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setSnapToTicks(true);
		// The current width is cut to an int, e.g. 2.7 becomes 2. Values outside 1..4 are clamped
		// by the slider model. This runs before the listener is added, so showing the current
		// width does not write it back to the chart.
		slider.setValue((int) graphicChartPanel.getLineWidth());

		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The width is applied to the chart on every slider change. The OK button only
				// closes the dialog and does not undo anything.
				graphicChartPanel.setLineWidth(slider.getModel().getValue());
			}
		});

		JPanel t = new JPanel(new BorderLayout());
		t.add(slider, BorderLayout.CENTER);
		t.add(new JLabel(messages.getString("setlinewidth.selectawidth")+":"), BorderLayout.NORTH);
		t.add(new JSeparator(), BorderLayout.SOUTH);

		return t;
	}

	/**
	 * It creates the button that closes the dialog
	 */
	private JPanel createButton() {
		JButton button = new JButton(messages.getString("setlinewidth.ok"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel t = new JPanel();
		t.add(button, BorderLayout.CENTER);

		return t;
	}
}
