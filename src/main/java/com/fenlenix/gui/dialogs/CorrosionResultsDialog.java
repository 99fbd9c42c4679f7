package com.fenlenix.gui.dialogs;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.ICorrosionLines;
import com.fenlenix.gui.tools.Point;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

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
 * Modal dialog with the Tafel results of a curve's corrosion lines. It starts from the lines drawn
 * on the Tafel graph (current in uA against potential in V): their crossing gives the corrosion
 * current and potential, their slopes the Tafel slopes (V per decade), and the Stern-Geary relation
 * the polarization resistance (MOhm). The fitting tool replaces them by its fitted values through
 * update_values. With the surface (cm2), equivalent weight and density (g/cm3) set on the curve, it
 * also shows the corrosion rate (mm/year).
 */
public class CorrosionResultsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Turns a slope per natural logarithm of the current into a slope per decade. */
	private static final double LN10 = Math.log(10);

	/** Corrosion rate constant (mm g / (uA cm year)). */
	private static final double CORROSION_RATE_FACTOR = 3.27e-3;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	private DecimalFormat formatPotential = new DecimalFormat("0.0000");
	private DecimalFormat formatScientific = new DecimalFormat("0.###E0");

	private ICurve curve;

	/** Potential window of the points that define the lines (V). */
	private double eBegin;
	private double eEnd;

	private double eCorrObs;
	private double iCorr;
	private double ba;
	private double bc;
	private double rp;

	/** Value labels, in the order of refreshValues. */
	private JLabel[] lbValues;

	/**
	 * Creates the dialog on the corrosion lines of the curve; setVisible shows it.
	 * 
	 * @param curve
	 *            the curve whose corrosion lines were just created
	 * @throws BusinessException
	 *             if the corrosion lines cannot be read
	 */
	public CorrosionResultsDialog(ICurve curve) throws BusinessException {
		super(MainFrame.getInstance(), true);
		this.curve = curve;
		// The same chart panel the corrosion line tools were set on.
		ICorrosionLines lines = MainFrame.getInstance().getGraphicChartPanelOfCurve(curve.getID())
				.getGraphicCurve(curve.getID()).getCorrosionLines();
		double[] solution = lines.getSolution();
		iCorr = solution[0];
		eCorrObs = solution[1];
		// On the anodic branch the potential rises with the current, on the cathodic one it falls.
		double slope1 = lines.getLineDataAnode().getPendiente();
		double slope2 = lines.getLineDataCatode().getPendiente();
		ba = LN10 * Math.abs(Math.max(slope1, slope2));
		bc = LN10 * Math.abs(Math.min(slope1, slope2));
		rp = 1. / (2.303 * (1. / ba + 1. / bc) * iCorr);
		eBegin = Double.MAX_VALUE;
		eEnd = -Double.MAX_VALUE;
		for (Point point : lines.getSelectedPoints()) {
			eBegin = Math.min(eBegin, point.getY());
			eEnd = Math.max(eEnd, point.getY());
		}

		setTitle(messages.getString("corrosionresults.title"));
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridLayout(0, 2, 10, 5));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		String[] vecLabels = { messages.getString("corrosion.curve"), messages.getString("corrosion.ebegin") + " (V)",
				messages.getString("corrosion.eend") + " (V)", messages.getString("corrosion.ecorr") + " (V)",
				messages.getString("corrosion.icorr") + " (\u00b5A)", messages.getString("corrosion.ba") + " (V/dec)",
				messages.getString("corrosion.bc") + " (V/dec)", messages.getString("corrosion.rp") + " (M\u03a9)",
				messages.getString("corrosion.rate") + " (mm/y)" };
		lbValues = new JLabel[vecLabels.length];
		for (int i = 0; i < vecLabels.length; i++) {
			contentPanel.add(new JLabel(vecLabels[i]));
			lbValues[i] = new JLabel();
			contentPanel.add(lbValues[i]);
		}
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btOk = new JButton(messages.getString("determinationconfigdialog.ok"));
		btOk.addActionListener(e -> dispose());
		buttonPane.add(btOk);
		getRootPane().setDefaultButton(btOk);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		refreshValues();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getInstance());
	}

	/**
	 * Names the tool that created the corrosion lines in the title.
	 * 
	 * @param tool
	 *            CORROSIONLINES_SLOPE or CORROSIONLINES_FITTING
	 */
	public void setToolsCorrosionLines(Tools tool) {
		setTitle(messages.getString("corrosionresults.title") + " - " + messages.getString(
				tool == Tools.CORROSIONLINES_FITTING ? "corrosionresults.fitting" : "corrosionresults.slope"));
	}

	/**
	 * Shows the fitted values instead of those of the lines.
	 * 
	 * @param eCorrObs
	 *            corrosion potential (V)
	 * @param iCorr
	 *            corrosion current (uA)
	 * @param ba
	 *            anodic Tafel slope (V/dec)
	 * @param bc
	 *            cathodic Tafel slope (V/dec)
	 * @param rp
	 *            polarization resistance (MOhm)
	 */
	public void update_values(double eCorrObs, double iCorr, double ba, double bc, double rp) {
		this.eCorrObs = eCorrObs;
		this.iCorr = iCorr;
		this.ba = ba;
		this.bc = bc;
		this.rp = rp;
		refreshValues();
	}

	/**
	 * @return lowest potential of the points that define the lines (V)
	 */
	public double get_Ebegin() {
		return eBegin;
	}

	/**
	 * @return highest potential of the points that define the lines (V)
	 */
	public double get_Eend() {
		return eEnd;
	}

	/**
	 * @return the lowest potential as shown
	 */
	public String getEBegin() {
		return formatPotential.format(eBegin);
	}

	/**
	 * @return the highest potential as shown
	 */
	public String getEEnd() {
		return formatPotential.format(eEnd);
	}

	/**
	 * @return corrosion potential (V)
	 */
	public double get_EcorrObs() {
		return eCorrObs;
	}

	/**
	 * @return corrosion current (uA)
	 */
	public double get_iCorr() {
		return iCorr;
	}

	/**
	 * @return anodic Tafel slope (V/dec), positive
	 */
	public double get_ba() {
		return ba;
	}

	/**
	 * @return cathodic Tafel slope (V/dec), positive
	 */
	public double get_bc() {
		return bc;
	}

	/**
	 * Shows the values. The corrosion rate needs the surface and density of the curve; without
	 * them it shows "-".
	 */
	private void refreshValues() {
		String sRate = "-";
		if (curve.getSurface() > 0 && curve.getDensity() > 0) {
			sRate = formatScientific
					.format(CORROSION_RATE_FACTOR * iCorr / curve.getSurface() * curve.getWeight() / curve.getDensity());
		}
		String[] vecValues = { curve.getName(), getEBegin(), getEEnd(), formatPotential.format(eCorrObs),
				formatScientific.format(iCorr), formatPotential.format(ba), formatPotential.format(bc),
				formatScientific.format(rp), sRate };
		for (int i = 0; i < vecValues.length; i++) {
			lbValues[i].setText(vecValues[i]);
		}
		pack();
	}
}
