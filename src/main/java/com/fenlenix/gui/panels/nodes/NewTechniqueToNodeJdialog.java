package com.fenlenix.gui.panels.nodes;

import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

/**
 * This class implements a specific dialog where the user could select the
 * technique to add to a node
 *
 */
public class NewTechniqueToNodeJdialog extends javax.swing.JDialog {
	private static final long serialVersionUID = 1L;

    /** Keeps the selected option by the user */
    private OptionsDialogs selectedOption;

    private javax.swing.JList<TechniqueID> jList1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbAcept;
    private javax.swing.JButton jbCancel;
    
    private DefaultListModel<TechniqueID> listModel;
    
    private TechniqueID selectedTechnique;
    
    /**
     * Creates new form NewTechniqueToNodeJdialog
     * @param parent The parent of the dialog
     * @param modal The dialog is modal or not
     * @param typeNode The type of node whose available techniques are listed
     * @throws BusinessException If the available techniques can't be obtained
     */
    public NewTechniqueToNodeJdialog(final Frame parent, final boolean modal,  final TypeNode typeNode) throws BusinessException {
    	super(parent, modal);
    	initComponents();
        
    	
    	listModel = new DefaultListModel<TechniqueID>();
    	jList1.setModel(listModel);
    	jList1.setCellRenderer(new TechnicCellRender());
    	jList1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(final java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                   // A double click accepts the selection. The null event is never read by the
                   // handler.
                   jbAceptActionPerformed(null); // Accept dialog if it's double clicked on any item of the dialog
                }
            }
        });

    	// Node types other than SNode and MNode leave the list empty.
    	switch (typeNode) {
		case SNode:
			addSimpleNodeTechniques();
			break;
		case MNode:
			addMultipleNodeTechniques(); 
			break;
		default:
			break;
		}
    	
    	
    	// On an empty list, index 0 selects nothing, and Accept then does nothing.
    	jList1.setSelectedIndex(0);
    	// Defaults to CANCEL, so closing the window without a button still reads as a cancel.
    	selectedOption = OptionsDialogs.CANCEL;
        this.setSize(new Dimension(300, 400));
        setResizable(false);
        setModal(true);
        setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks until dispose. Callers read getSelectedOption
        // and getSelectedTechnique after construction.
        this.setVisible(true);
    }
    
    private void addMultipleNodeTechniques() throws BusinessException {
		Map<TechnicEnum, TechniqueID> availableTechnicsMap = new ServicesFactoryImpl().getNodesServices().getAvailableTechnicsForMNodes();
		for(TechniqueID tech :  orderTechnics(availableTechnicsMap)) {
			listModel.addElement(tech);
		}
    }

	private void addSimpleNodeTechniques() throws BusinessException {
		Map<TechnicEnum, TechniqueID> availableTechnicsMap = new ServicesFactoryImpl().getNodesServices().getAvailableTechnicsForSNodes();
		for(TechniqueID tech :  orderTechnics(availableTechnicsMap)) {
			listModel.addElement(tech);
		}
	}

	/**
	 * This method have been created to show always the techniques in the same order
	 */
	private List<TechniqueID> orderTechnics(Map<TechnicEnum, TechniqueID> availableTechnicsMap) {
		// Walking TechnicEnum.values() gives enum declaration order, independent of the map's
		// iteration order. Keys absent from the map are skipped.
		List<TechniqueID> technicsList = new ArrayList<TechniqueID>(); 
		for (TechnicEnum techEnum : TechnicEnum.values()){
			if (availableTechnicsMap.containsKey(techEnum)) {
				technicsList.add(availableTechnicsMap.get(techEnum));
			}
		}
		return technicsList;
	}


	/** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<TechniqueID>();
        jPanel2 = new javax.swing.JPanel();
        jbAcept = new javax.swing.JButton();
        jbCancel = new javax.swing.JButton();

        // Closing the window disposes it and leaves selectedOption as CANCEL and selectedTechnique
        // null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select a new technique");
        jPanel1.setLayout(new java.awt.BorderLayout());

        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jList1);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jbAcept.setText("Accept");
        jbAcept.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
            	jbAceptActionPerformed(evt);
            }
        });

        jPanel2.add(jbAcept);

        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
            	jbCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jbCancel);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_END);

    }

    public OptionsDialogs getSelectedOption() {
		return selectedOption;
	}

    private void jbAceptActionPerformed(final ActionEvent evt) {
    	// Nothing to accept while no technique is selected
    	if (jList1.getSelectedIndex() < 0) {
    		return;
    	}
    	selectedOption = OptionsDialogs.OK;
    	// selectedTechnique is set only here, so it stays null unless Accept succeeds.
    	selectedTechnique = listModel.get(jList1.getSelectedIndex());
    	dispose();
    }

    private void jbCancelActionPerformed(final ActionEvent evt) {
        selectedOption = OptionsDialogs.CANCEL;
        dispose();
    }

	/**
	 * Null unless the dialog was accepted with a technique selected.
	 */
	public TechniqueID getSelectedTechnique() {
		return selectedTechnique;
	} 
}
