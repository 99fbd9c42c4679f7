/*
 * Checks the parameters of each enabled node and, on MULTISTAT and MULTISTATP devices, three
 * multichannel rules, then starts a script run. execute calls checkParameters, which stops at the
 * first failed check after showing one error dialog. Only when every check passes does execute set
 * the wait flag and start the script. The multichannel rules all read the node whose id equals
 * deviceServices.getNumberNodes(), so initServices must have filled deviceServices and
 * nodesServices before execute runs.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class RunScriptAction extends AbstractAction {

	/**
	 * Read only by removeCurvesOnRun, which refreshes its tree after the curves are deleted.
	 */
	private GraphicsPanel graphicsPanel;
	/**
	 * execute sets the wait flag on this injected instance but starts the run through
	 * ScriptManagement.getInstance().
	 */
	private ScriptManagement scriptManagement;

	public RunScriptAction(GraphicsPanel graphicsPanel, ParametersPanel paramsPanel, ECLPanel eclPanel, ScriptManagement scriptManagement) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.scriptManagement = scriptManagement;
	}

	@Override
	protected void initServices() throws BusinessException {
		// Each service comes from its own new factory; deviceServices supplies the device type and
		// node count that checkParameters relies on.
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.nodesServices = new ServicesFactoryImpl().getNodesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		// A failed check has already shown its own dialog, so nothing more is reported here.
		if (!checkParameters()) {
			return null;
		}

		// The flag is set before run() so that it is in place when the script starts.
		scriptManagement.setWaitToFinishActionScript(true);
		ScriptManagement.getInstance().run();
	    return null;
	}
	
	private boolean checkParameters() throws BusinessException {
		INode node = null;
		//comprueba que está bien los parámetros de cada canal
		Iterator<INode> itNodes = nodesServices.getNodes();
		while (itNodes.hasNext()) {
			node = itNodes.next();
			// Disabled nodes are skipped, so their parameters are never validated.
			if (node.isEnable()){
				if (!node.getTechnic().areCorrectParameters()){
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "Please, check the parameters", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		//compobar que los técnicas que han superado la verificación individuales cumplen los requisitos del modo multicanal 
		//para la técnica CV
		if( deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)||deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			// The technique name is lower-cased before the compare, so this rule applies only when
			// that node's technique is CV.
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable() && 
			nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic().getTechniqueID().getTechnic().name().toLowerCase().equals("cv")){
				if(!checkMultiplicyForCVInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic())){
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "In Multichannel Mode with nscans > 1, the value of Ebegin-Evtx1 and\n" +
							"Ebegin-Evtx2 must be a multiple of Estep.\n\nPlease check the parameters.", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		//compruebe No. Scans
		if (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)||deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable() &&
					nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic().getTechniqueID().getTechnic().name()
							.toLowerCase().equals("cv")){
				if(!checkNumSchansForCVInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic())){
					JOptionPane.showMessageDialog(MainFrame.getInstance(), 
							"In Multichannel Mode, if nscans>1 the potential sweep " +
							"in all the channels\nmust have the same number of points.\n" +
							"Please check the parameters", "Error", 
								JOptionPane.ERROR_MESSAGE);
					return false;			
				}
			}
		}		
		if( deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)||deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			// Unlike the two CV-only rules above, the offset rule applies to any technique on this
			// node.
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable() ){
				if(!checkEBeginInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic())){
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "Potential offset between channels must not be higher than 2.048V.\n" +
							"Please check the parameters", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Passes at once with one channel or NSCANS of 1 or less. Otherwise each channel's
	 * Ebegin-Evtx1 and Ebegin-Evtx2 must divide exactly by the shared Estep. For example, Ebegin
	 * 0.5, Evtx1 -0.3 and Estep 0.1 give 0.8 rem 0.1 = 0, which passes, while Evtx2 0.25 gives
	 * 0.25 rem 0.1 = 0.05, which fails.
	 */
	private boolean checkMultiplicyForCVInMultichannel(ITechnic technic)
			throws BusinessException {
		if (technic.getNumChannels()>1){
			if (!(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue()<=1)) {
				// Going through Float.toString takes the float's short decimal text, so 0.1f
				// becomes 0.1 and not its exact binary value. Without it, the remainders would
				// almost never come out exactly zero.
				BigDecimal E_step = new BigDecimal(
						Float.toString(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue()));
				BigDecimal E_begin;
				BigDecimal Evtx1;
				BigDecimal Evtx2;
				for (int i=0;i<technic.getNumChannels();i++){
					E_begin = new BigDecimal(
							Float.toString(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()));
					Evtx1 = new BigDecimal(
							Float.toString(technic.getChannelUserParameter(UserParameters.EVTX1.getName(), i).getValue()));
					Evtx2 = new BigDecimal(
							Float.toString(technic.getChannelUserParameter(UserParameters.EVTX2.getName(), i).getValue()));
					// A zero Estep makes BigDecimal.remainder throw ArithmeticException. A
					// negative difference still gives a zero remainder: -0.3 rem 0.1 is 0.0.
					if (E_begin.subtract(Evtx1).remainder(E_step).floatValue() != 0
							|| E_begin.subtract(Evtx2).remainder(E_step).floatValue() != 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * Each channel's Ebegin is compared with channel 0's, and the gap in millivolts must not
	 * exceed 2048. For example, 0.0 V against 2.1 V gives 2100, which fails. A BusinessException
	 * while reading is only logged at debug level, and the method then returns true.
	 */
	private boolean checkEBeginInMultichannel(ITechnic technic){
		try {
			float ebeginCH0;
			float ebeginCH;
			for (int i =1; i<technic.getNumChannels() ; i++){
				ebeginCH0=technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
				ebeginCH=technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue();
				if(Math.abs((ebeginCH-ebeginCH0)*1000) > 2048){
					return false;
				}
			}
		} catch (BusinessException be) {
			Register.getLogger().debug(be.getMessage());
			
		}
		return true;
	}
	
	/**
	 * Counts channel 0's sweep points as 2*round((Emax-Ebegin)/Estep) +
	 * 2*round((Ebegin-Emin)/Estep) + 1, and every other channel must give the same count. For
	 * example, Ebegin 0, vertices 0.5 and -0.5 and Estep 0.1 give 2*5 + 2*5 + 1 = 21.
	 */
	private boolean checkNumSchansForCVInMultichannel(ITechnic technic) throws BusinessException {
		if (technic.getNumChannels()>1){
			if (!(technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue()<=1)) {
				float E_step = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
				float E_begin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
				float Evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue();
				float Evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue();
				float E_max = Math.max(Evtx1, Evtx2);
				float E_min = Math.min(Evtx1, Evtx2);
				int npnt = 2 * redondea((E_max - E_begin) / E_step) + 2 * redondea((E_begin - E_min) / E_step) + 1;
				for (int i = 1; i < technic.getNumChannels(); i++) {
					E_begin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue();
					Evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), i).getValue();
					Evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), i).getValue();
					E_max = Math.max(Evtx1, Evtx2);
					E_min = Math.min(Evtx1, Evtx2);

					if (npnt != 2 * redondea((E_max - E_begin) / E_step) + 2 * redondea((E_begin - E_min) / E_step) + 1) {
						return false;
					}

				}
			}
		}
		return true;
	}
	/**
	 * Works on the magnitude. A value within 0.0001 above an integer is floored and anything else
	 * is rounded up, so 5.00005 gives 5 and 5.2 gives 6. The sign is dropped, so -2.5 gives 3.
	 */
	private int redondea(double fValue) {
	  double fValorAb=Math.abs(fValue);
	  double fEntero=Math.floor(Math.abs(fValue));	  
	  double error=0.0001;
	  if (fValorAb-fEntero <= error){
		return (int) fEntero;  
	  }else{		
		return (int) Math.ceil(fValorAb);
	  }
	 		
	}
	/**
	 * Takes curves only from chart panels not loaded from file. It clears them from those panels,
	 * deletes each id through curvesServices, and then refreshes the graphics tree.
	 */
	private void removeCurvesOnRun() throws BusinessException {
		Register.getLogger().info("Remove curves on run");

		Iterator<AbstractTitleJPanel> graphicChartPanelIt = MainFrame.getInstance().getGraphicChartPanels();

		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while (graphicChartPanelIt.hasNext()) {
			graphicChartPanel = (GraphicChartPanel) graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile()) {
				curveIdsToRemove.addAll(graphicChartPanel.removeAllGraphicCurves());
			}
		}

		// Deletion starts only after every panel has handed back its ids.
		for (Long curveId : curveIdsToRemove) {
			curvesServices.removeCurve(curveId);
		}

		graphicsPanel.updateTree();
	}

	/**
	 * Running a script records no undoable state, so redo and undo do nothing.
	 */
	@Override
	public void redo() throws BusinessException {}

	@Override
	public void undo() throws BusinessException {}
}
