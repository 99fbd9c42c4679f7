/*
 * Shows a modal dialog for giving several curves the same surface area, equivalent weight and
 * density. On construction the three text fields are set to 0.0 and the curve list is filled from
 * the curves service, keeping only curves that are not of type ECL and whose technic is LSV, CV or
 * LPR. The list rows and listIdsCurves are filled together, so a selected row index maps straight
 * to a curve id. Pressing Set checks the selection and the three fields, writes the values onto
 * each selected curve and closes the dialog; on any error the dialog stays open.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class CorrosionParametersDialog extends JDialog {
    private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
    private JTextField textSurfaceArea;
    private JTextField textEquivalentWeight;
    private JTextField textDensity;
    private DefaultListModel<String> listModel;
    private JList<String> listCurves;
	/**
	 * Runs parallel to listModel: the id at position i belongs to the name shown in row i, which
	 * is how btSet_actionPerformed turns selected indices into curve ids.
	 */
	private List<Long> listIdsCurves;
	/**
	 * Assigned in loadCurves and reused by btSet_actionPerformed to fetch the selected curves
	 * again by id.
	 */
	private ICurvesServices curvesServices;
	private final static double DEFAULT_VALUE = 0.0;
    /**
     * Create the dialog.
     */
    public CorrosionParametersDialog() {
    	setModal(true);
    	setResizable(false);
    	setTitle("Corrosion - Set curves parameters");
    	setIconImage(ImageUtils.loadImageIcon("com/fenlenix/gui/resources/16x16/dropview-icon.png", this.getClass().getClassLoader()).getImage());
    	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 420, 280);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // With a null layout every component below is placed only by its setBounds call.
        contentPanel.setLayout(null);
        
        JLabel lbCurves = new JLabel("Curves");
        lbCurves.setBounds(10, 11, 97, 23);
        contentPanel.add(lbCurves);
        
        JLabel lbParameters = new JLabel("Parameters");
        lbParameters.setBounds(182, 11, 97, 23);
        contentPanel.add(lbParameters);
        
        listModel = new DefaultListModel<String>();
        listCurves = new JList<String>();
        listCurves.setModel(listModel);
        // Multiple selection lets one Set press apply the same values to several curves.
        listCurves.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listCurves.setBounds(10, 14, 154, 173);
        contentPanel.add(listCurves);
        
        JScrollPane scrollpane = new JScrollPane(listCurves);
        contentPanel.add(scrollpane);
        scrollpane.setBounds(10, 45, 150, 175);
        
        JLabel lbSurfaceArea = new JLabel("Surface Area");
        lbSurfaceArea.setBounds(182, 45, 121, 23);
        contentPanel.add(lbSurfaceArea);
        
        JLabel lbEquivalentWeight = new JLabel("Equivalent weight");
        lbEquivalentWeight.setBounds(182, 88, 121, 23);
        contentPanel.add(lbEquivalentWeight);
        
        JLabel lbDensity = new JLabel("Density");
        lbDensity.setBounds(182, 131, 121, 23);
        contentPanel.add(lbDensity);
        
        JButton btSet = new JButton("Set");
        btSet.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		btSet_actionPerformed();
        	}
        });
        btSet.setBounds(182, 174, 200, 44);
        contentPanel.add(btSet);
        
        textSurfaceArea = new JTextField();
        textSurfaceArea.setBounds(296, 46, 86, 25);
        contentPanel.add(textSurfaceArea);
        textSurfaceArea.setColumns(10);
        
        textEquivalentWeight = new JTextField();
        textEquivalentWeight.setColumns(10);
        textEquivalentWeight.setBounds(296, 89, 86, 25);
        contentPanel.add(textEquivalentWeight);
        
        textDensity = new JTextField();
        textDensity.setColumns(10);
        textDensity.setBounds(296, 132, 86, 25);
        contentPanel.add(textDensity);
       
        // The defaults are set before loading, so the fields already read 0.0 even if loadCurves
        // fails part way.
        try{
            setDefaultValues();
            loadCurves();
        } catch (NumberFormatException | BusinessException  e) {
        	Register.getLogger().info(e.getMessage());
        	// A load failure is only reported; the dialog is still shown, holding whatever curves
        	// were added before the failure.
        	JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
		}
        
        this.setLocationRelativeTo(MainFrame.getInstance());
    }
    
    @Override
    public void dispose(){
    	super.dispose();
    }
    
    /**
     * Set all the default value for the corrosion parameters
     */
    private void setDefaultValues(){
    	// DEFAULT_VALUE + "" gives the text "0.0", which Float.parseFloat in the Set handler
    	// accepts unchanged.
    	for(JTextField text : new JTextField[]{textSurfaceArea, textEquivalentWeight, textDensity}){
    		text.setText(DEFAULT_VALUE+"");
    	}
    }
    /**
     * Obtain all curves from the business layer and fill the list with names and id´s
     * @throws NumberFormatException
     * @throws BusinessException
     */
    private void loadCurves() throws NumberFormatException, BusinessException{
    	// A new services object is taken on each load; btSet_actionPerformed uses the same one
    	// later.
    	curvesServices = new ServicesFactoryImpl().getCurvesServices();
		listIdsCurves = new ArrayList<>();
		for (String sCurveId : curvesServices.getCurveIDs()) {
			// Ids come back as strings; a non-numeric id throws NumberFormatException, which the
			// constructor catches and shows.
			long curveId = Long.valueOf(sCurveId);
			ICurve curve = curvesServices.getCurve(curveId);
			// Curves of type ECL are skipped.
			if (curve.getType().equals(TypeGraphicCurveEnum.ECL)){
				continue;
			}
			// Only curves whose technic is LSV, CV or LPR get through; any other technic is
			// skipped.
			if (curve.getTechnic().getTechniqueID().getTechnic() != TechnicEnum.LSV
					&& curve.getTechnic().getTechniqueID().getTechnic() != TechnicEnum.CV
						&& curve.getTechnic().getTechniqueID().getTechnic() != TechnicEnum.LPR){
				continue;
			}
			// Name and id are added in the same iteration so the two lists keep equal length and
			// matching order.
			listModel.addElement(curve.getName());
			listIdsCurves.add(curveId);
		}
	}
    
    /**
     * CallBack for the set button to insert the new corrosion parameters into the selected curve/s
     */
    private void btSet_actionPerformed(){
    	try{
    		// An empty selection stops here before any field is parsed.
    		if(listCurves.getSelectedIndices().length==0){
    			throw new BusinessException("No curves were selected");
    		}
    		float surface,weight,density;
    		// Each field is parsed on its own so the message names the field that failed; for
    		// example "abc" in Density gives "Density not numeric".
    		try{
    			surface = Float.parseFloat(textSurfaceArea.getText());
    		}catch(NumberFormatException e){
    			throw new BusinessException("Surface area not numeric");
    		}
    		try{
    			weight = Float.parseFloat(textEquivalentWeight.getText());
    		}catch(NumberFormatException e){
    			throw new BusinessException("Equivalent weight not numeric");
    		}
    		try{
    			density = Float.parseFloat(textDensity.getText());
    		}catch(NumberFormatException e){
    			throw new BusinessException("Density not numeric");
    		}
    		
    		int contCurves=0;
    		ICurve curve;
    		
    		for(int index:listCurves.getSelectedIndices()){
    			// The row index is turned into a curve id through the parallel listIdsCurves.
    			long idCurve = listIdsCurves.get(index);
    			curve = curvesServices.getCurve(idCurve);
    			curve.setSurface(surface);
    			curve.setWeight(weight);
    			curve.setDensity(density);
    			contCurves++;
    		}
    		// contCurves equals the number of selected rows; three selected curves give "New
    		// parameters set for 3 curves".
    		JOptionPane.showMessageDialog(this,"New parameters set for "+contCurves+" curves");
    		// The dialog closes only after a successful update.
    		CorrosionParametersDialog.this.dispose();
    	}catch(BusinessException e){
    		// Validation errors leave the dialog open so the user can correct the input and press
    		// Set again.
    		JOptionPane.showMessageDialog(this,e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }
}
