/*
 * Shows a modal dialog listing curves taken from the chart panel that has focus in the main frame,
 * so the user can pick some of them. Construction builds the list and the OK and Cancel buttons,
 * then initComponents reads the focused panel and adds only its curves of type TEC to the list
 * model. It throws BusinessException when no panel is focused, so callers must handle a failed
 * construction. After the dialog closes, callers read getSelectedOption and getSelectedCurves.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for selecting Technics curves from a GraphicChartPanel.
 *
 */

public class CurvesSelectionFromChartDialog extends JDialog {

	/**
	 * Renders each list row as a label showing the curve's name, with a blue background and white
	 * text when selected and a white background and black text otherwise.
	 */
	private class MyCellRenderer extends JLabel implements
			ListCellRenderer<IGraphicCurve> {
		private static final long serialVersionUID = 1L;

		public MyCellRenderer() {
			// Without opaque the label would not paint the background colours set below.
			setOpaque(true);
		}

		// Reconfigures the JLabel each time a cell is rendered.
		public Component getListCellRendererComponent(
				JList<? extends IGraphicCurve> list, IGraphicCurve value, // value
																				// to
																				// display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // does the cell have focus
		{
			String s = value.getName();
			setText(s);
			if (isSelected) {
				setBackground(Color.BLUE);
				setForeground(Color.WHITE);
			} else {
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);
			}
			// The same label instance serves every row; it is reconfigured on each call.
			return this;
		}
	}

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JList<IGraphicCurve> list;

	private JButton okButton;
	private JButton cancelButton;

	private OptionsDialogs selectedOption;
	private DefaultListModel<IGraphicCurve> modelList;

	private ResourceBundle messages;

	/**
	 * Texts come from the message bundle, so every key used below must exist there.
	 */
	public CurvesSelectionFromChartDialog() throws BusinessException {
		super(MainFrame.getInstance());

		messages = PersistenceUtils.getInstance().getMessages();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setModal(true);
		setResizable(false);

		setTitle(messages.getString("3dplot.title"));
		setIconImage(MainFrame.getInstance().getIconImage());
		this.setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		list = new JList<>();
		scrollPane.setViewportView(list);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		okButton = new JButton(messages.getString("3dplot.ok"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				selectedOption = OptionsDialogs.OK;
				// The button's option is stored before dispose so the caller can read it after the
				// modal dialog returns.
				CurvesSelectionFromChartDialog.this.dispose();
			}
		});
		okButton.setActionCommand(messages.getString("3dplot.ok"));
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(messages.getString("3dplot.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedOption = OptionsDialogs.CANCEL;
				CurvesSelectionFromChartDialog.this.dispose();
			}
		});
		cancelButton.setActionCommand(messages.getString("3dplot.cancel"));
		buttonPane.add(cancelButton);

		// Runs last, after the list and buttons exist, because it fills the list and selects its
		// first row.
		initComponents();
	}

	private void initComponents() throws BusinessException {
		setLocationRelativeTo(MainFrame.getInstance());
		// Starts as CANCEL so closing the window without pressing a button counts as cancel.
		selectedOption = OptionsDialogs.CANCEL;
		// Creating a DefaultListModel for filling the list
		modelList = new DefaultListModel<>();

		// The focused panel is cast to GraphicChartPanel; a null panel passes the cast and is
		// caught by the check below.
		GraphicChartPanel gPanel = (GraphicChartPanel) MainFrame.getInstance()
				.getFocusedPanel();

		if (gPanel == null) {
			throw new BusinessException(messages.getString("3dplot.error1"));
		}

		Iterator<IGraphicCurve> curves = gPanel.getGraphicCurves();
		TypeGraphicCurveEnum type = TypeGraphicCurveEnum.TEC;

		while (curves.hasNext()) {
			IGraphicCurve curve = curves.next();
			if (type == null) {
				type = curve.getTypeGraphicCurveEnum();
			}
			// Only curves whose type equals TEC are added; curves of other types are left out.
			if (curve.getTypeGraphicCurveEnum().equals(type)) {
				modelList.addElement(curve);
			}
		}

		list.setModel(modelList);
		list.setCellRenderer(new MyCellRenderer());
		// Preselects the first curve; when no curve was added the list has no row 0 and nothing is
		// selected.
		list.setSelectedIndex(0);
	}

	/**
	 * Gets the selected option for this dialog box.
	 *
	 * @return OptionsDialogs.OK if the user chose to perform the action
	 *         proposed by this dialog, OptionsDialogs.CANCEL otherwise.
	 */
	public OptionsDialogs getSelectedOption() {
		return selectedOption;
	}

	/**
	 *
	 * @return Return the curves
	 *         selected.
	 */
	public List<IGraphicCurve> getSelectedCurves() {
		// Returns the selected curves in row order, and an empty list when none is selected.
		return list.getSelectedValuesList();
	}

}
