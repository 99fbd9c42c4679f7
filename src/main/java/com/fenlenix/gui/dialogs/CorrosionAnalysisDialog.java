package com.fenlenix.gui.dialogs;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog with the corrosion analysis of a curve, as CorrosionAnalysisAction computes it: the
 * corrosion potential, where the current is smallest, and the polarization resistance, the inverse
 * slope of the current at that potential. The current is in uA, so the resistance is in MOhm.
 */
public class CorrosionAnalysisDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Creates the dialog; setVisible shows it.
	 * 
	 * @param curve
	 *            the analysed curve
	 * @param eCorr
	 *            corrosion potential (V)
	 * @param rp
	 *            polarization resistance (V/uA)
	 */
	public CorrosionAnalysisDialog(ICurve curve, float eCorr, float rp) {
		super(MainFrame.getInstance(), true);
		setTitle(messages.getString("corrosionanalysis.title"));
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridLayout(0, 2, 10, 5));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		contentPanel.add(new JLabel(messages.getString("corrosion.curve")));
		contentPanel.add(new JLabel(curve.getName()));
		contentPanel.add(new JLabel(messages.getString("corrosion.ecorr") + " (V)"));
		contentPanel.add(new JLabel(new DecimalFormat("0.0000").format(eCorr)));
		contentPanel.add(new JLabel(messages.getString("corrosion.rp") + " (M\u03a9)"));
		contentPanel.add(new JLabel(new DecimalFormat("0.###E0").format(rp)));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btOk = new JButton(messages.getString("determinationconfigdialog.ok"));
		btOk.addActionListener(e -> dispose());
		buttonPane.add(btOk);
		getRootPane().setDefaultButton(btOk);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(MainFrame.getInstance());
	}
}
