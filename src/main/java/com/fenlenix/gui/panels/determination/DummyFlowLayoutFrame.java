/*
 * Shows a test window whose grid holds an Action button in row 0, column 0, and labels in two
 * columns of rows 1 to 9, each label wrapped in a left-aligned FlowLayout panel. Every label is
 * also stored in a two-level map keyed by row, then column. The button's listener uses that map to
 * find the label at row 2, column 1 and toggle its text color between red and black. The map must
 * exist before any label is added.
 */
package com.fenlenix.gui.panels.determination;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class DummyFlowLayoutFrame extends JFrame {

	private JPanel contentPane;
	/**
	 * Outer key is the grid row (gridy), inner key the grid column (gridx).
	 */
	private Map<Integer, Map<Integer,JLabel>> mapLabels;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DummyFlowLayoutFrame frame = new DummyFlowLayoutFrame();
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
	public DummyFlowLayoutFrame() {
		// Must come first: addPanelToGrid stores each label in mapLabels, which would still be
		// null otherwise.
		createMapLabels();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JPanel mainPanel = new JPanel();
		contentPane.add(mainPanel,BorderLayout.CENTER);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		JPanel panel = new JPanel();
		mainPanel.add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Spare width is shared 1:5, so column 1 receives five sixths of any extra space.
		gbl_panel.columnWeights = new double[]{1.0, 5.0};
		// Ten weights: one for the button row and one for each of the nine label rows.
		gbl_panel.rowWeights = new double[]{1.00, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,1.0, 1.0, 1.0};
		panel.setLayout(gbl_panel);
		
		JButton btAction = new JButton("Action");
		btAction.addActionListener(e->{
			JLabel lb = getFromMapLabels(2,1);
			// Compares by reference, which works because the only red ever set is the Color.RED
			// constant; the first click turns the label red, the second back to black.
			if(lb.getForeground()==Color.RED)
				lb.setForeground(Color.BLACK);
			else
				lb.setForeground(Color.RED);
		});
		GridBagConstraints gbc_btAction = new GridBagConstraints();
		gbc_btAction.fill = GridBagConstraints.HORIZONTAL;
		gbc_btAction.gridy = 0;
		gbc_btAction.gridx = 0;
		panel.add(btAction,gbc_btAction );
		for(int i=1;i<10;i++) {
			addPanelToGrid(panel,"LB_"+i+"_0", i,0);
			addPanelToGrid(panel,"LB_"+i+"_1", i,1);
		}
	}

	private void addPanelToGrid(JPanel parentPanel, String contentLabel, int y, int x) {
		JLabel lb = new JLabel(contentLabel);
		lb.setHorizontalAlignment(SwingConstants.LEFT);
		lb.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		lb.setBackground(Color.RED);
		
		JPanel panel0 = new JPanel();
		// The cast holds because a new JPanel uses FlowLayout by default.
		FlowLayout flowLayout = (FlowLayout) panel0.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel0.add(lb);
		GridBagConstraints gbc_panel0 = new GridBagConstraints();
		gbc_panel0.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel0.gridx = x;
		gbc_panel0.gridy = y;
		parentPanel.add(panel0,gbc_panel0);
		addToMapLabels(lb,y,x);
	}

	private void createMapLabels() {
		mapLabels = new HashMap<>();
		
	}
	
	private void addToMapLabels(JLabel lb, int y, int x) {
		Map<Integer,JLabel> mapRow = mapLabels.get(y);
		if(mapRow==null) {
			mapRow= new HashMap<>();
			mapLabels.put(y,mapRow);
		}
		mapRow.put(x,lb);
		
	}
	private JLabel getFromMapLabels(int y, int x) {
		Map<Integer,JLabel> mapRow = mapLabels.get(y);
		// An unknown row gets an empty map inserted, so the lookup returns null instead of
		// throwing.
		if(mapRow==null) {
			mapRow= new HashMap<>();
			mapLabels.put(y,mapRow);
		}
		JLabel lb = mapRow.get(x);
		return lb;
		
	}	

}
