/*
 * Shows a one-row test window with two bordered labels, each wrapped in its own left-aligned
 * FlowLayout panel and laid out by a GridBagLayout on the content pane.
 */
package com.fenlenix.gui.panels.determination;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class DummyGridFrame extends JFrame {

	private JPanel contentPane;



	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DummyGridFrame frame = new DummyGridFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public DummyGridFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 121);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Extra width is split 1:5 between the two columns, so the second column grows five times
		// as much as the first.
		gbl_contentPane.columnWeights = new double[]{1.0, 5.0};
		// A single row weight, because both label panels end up in row 0.
		gbl_contentPane.rowWeights = new double[]{1.00};
		contentPane.setLayout(gbl_contentPane);
		
		JLabel lb00 = new JLabel("lb01");
		lb00.setHorizontalAlignment(SwingConstants.LEFT);
		lb00.setBorder(BorderFactory.createLineBorder(Color.black));
		lb00.setBackground(Color.RED);
		GridBagConstraints gb00 = new GridBagConstraints();
		gb00.gridx = 0;
		gb00.gridy = 0;
		
		JPanel panel0 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel0.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel0.add(lb00);
		// gridx and gridy stay at their RELATIVE defaults, so this panel lands in the first cell
		// of row 0 and the next panel added is placed to its right.
		GridBagConstraints gbc_panel0 = new GridBagConstraints();
		// HORIZONTAL fill stretches the panel to its cell's width, and the left-aligned FlowLayout
		// keeps the label at the cell's left edge.
		gbc_panel0.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(panel0,gbc_panel0);
		
		JLabel lb01 = new JLabel("lb02");
		lb01.setBorder(BorderFactory.createLineBorder(Color.black));
		lb01.setBackground(Color.WHITE);
		GridBagConstraints gb01 = new GridBagConstraints();
		gb01.gridx = 1;
		gb01.gridy = 0;
		
		JPanel panel1 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel1.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		panel1.add(lb01);
		GridBagConstraints gbc_panel1 = new GridBagConstraints();
		gbc_panel1.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(panel1,gbc_panel1);
	}

}
