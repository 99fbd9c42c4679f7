package com.fenlenix.gui;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.DisableAllNodesButThisAction;
import com.fenlenix.gui.actions.menu.ExportAllNodeCurvesAction;
import com.fenlenix.gui.actions.menu.GenerateDeterminationReportAction;
import com.fenlenix.gui.actions.menu.LoadAndExecuteScriptAction;
import com.fenlenix.gui.actions.menu.LoadDeterminationAction;
import com.fenlenix.gui.actions.menu.LoadMethodAction;
import com.fenlenix.gui.actions.menu.SaveMethodAsAction;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.determination.MessagesPanel;
import com.fenlenix.gui.panels.determination.ResultsPanel;
import com.fenlenix.gui.panels.determination.RunScriptPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.multiparameters.ChannelPanel;
import com.fenlenix.gui.panels.multiparameters.MultichannelParametersPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.ModalFrameUtil;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.dialogs.DeterminationConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.xml.sax.SAXException;

public class MainFrame extends JFrame implements IObserver {

	private DockingHelper dockingHelper;

	private JPanel parametersPanel;

	private JPanel multichannelParametersPanel;

	private JPanel nodesPanel;

	private JPanel eclPanel;
	
	private JPanel graphicsPanel;

	private JPanel runScriptPanel;

	private JPanel messagesPanel;

	private JPanel curvesPanel;

	private Map<String, JPanel> regressionsPanelMap;

	private JPanel resultsPanel;

	private Map<String, JMenuItem> menuItems;
	
	private Map<String, JButton> toolbarButtons;

	private Set<AbstractTitleJPanel> graphicChartPanelsSet;


	/**
	 * General executor for MainFrame actions
	 */
	private IActionExecutor actionExecutor;

	private INodesServices nodesServices;

	private ICurvesServices curvesServices;

	private IPIOState pioState;

	private ScriptManagement scriptManagement;

	private ManualControlScriptManagement manualControlScriptManagement;

	private boolean isUpdating=false;

    private ResourceBundle messages;

	private void loadAndExecuteScriptAction() {
		try {
			actionExecutor.execute(new LoadAndExecuteScriptAction(this.scriptManagement));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public JPanel getFocusedPanel(){
		return this.dockingHelper.getFocusedPanel();
	}

	/**
	 * Charts loaded from a file are never considered unsaved. An empty panel set yields true.
	 * Every entry is cast to GraphicChartPanel.
	 */
	public boolean areAllCurvesSaved(){
		GraphicChartPanel gPanel = null; 
		for (Iterator<AbstractTitleJPanel> panels = this.graphicChartPanelsSet.iterator();panels.hasNext();){
			gPanel = (GraphicChartPanel) panels.next();
			if (!gPanel.isChartFromFile()){
				if (gPanel.isAnyGraphicCurveNotSaved())
					return false;
			}

		}
		return true;
	}

	public IPIOState getPIOState(){
		return pioState;
	}

	public void exportAllNodeCurves(){
		try {
			actionExecutor.execute(new ExportAllNodeCurvesAction(this.getCurvesPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}


	}


	public boolean  isRunningScript(){
		return scriptManagement.isRunningScript();
	}


	public void resetProcedureScript(){
		scriptManagement.resetProcedure();
	}

	public void setPioState(IPIOState pioState){
		this.pioState = pioState;
	}


	public void setAbortManualControlScript(boolean abort) {
		manualControlScriptManagement.setAbortManualControlScript(abort);
	}


	/**
	 * Set all visual objects with the Business's parameters
	 */
	public void updateParameterPanels() {

		// The flag stays true only while the panels are refreshed from the business layer. A
		// BusinessException is caught inside, so the flag is also cleared on that path.
		isUpdating = true;

		try {
			Iterator<INode> iterator = nodesServices.getNodes();

			while (iterator.hasNext()) {

				iterator.next();

				((ParametersPanel) parametersPanel).updateParametersPanel();

				final List<ChannelPanel> channelPanelsList = ((MultichannelParametersPanel) multichannelParametersPanel).getChannelPanelsList();

				for (int i = 0; i < channelPanelsList.size(); i++) {
					final ChannelPanel channelPanel = channelPanelsList.get(i);

					channelPanel.updateParametersPanel();
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		isUpdating = false;
	}

	/**
	 * Used by other classes to check if the Mainframe parameter panels are
	 * updating
	 */
	public boolean isUpdating(){
		return isUpdating;
	}

	/** Used to actualize the state of the ECLpanel */
	public void actualizeState(){
		((ECLPanel)eclPanel).actualizeState();
	}

	public int getAmplification(){
		return ((ECLPanel)eclPanel).getAmplification();
	}

	// The amplification only applies to ECL devices
	public void setAmplification(int amplification) throws BusinessException {
		// The device type is read from a new services factory. For any device other than USTATECL,
		// the call does nothing.
		final ServicesFactoryImpl servicesFactory = new ServicesFactoryImpl();

		if (servicesFactory.getDeviceServices().getDeviceType() == DeviceType.USTATECL) {
			((ECLPanel)eclPanel).setAmplification(amplification);
		}
	}

	public void selectAGraphicCurveInTree(long curveID){
		((GraphicsPanel)graphicsPanel).selectNodeId(String.valueOf(curveID));
	}

	public void disableAllNodesButThis(int selectedNodeID) throws BusinessException {
		try {
			actionExecutor.execute(new DisableAllNodesButThisAction(selectedNodeID, (NodesPanel)nodesPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * returns the script management context
	 * @return {@link Context}
	 */
	public Context getContext(){
		return scriptManagement.getContext();
	}


	public void removeCurves() throws BusinessException {
		//Remove curves
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		Register.getLogger().info("Remove curves on run");
		// Curves in charts loaded from a file are kept. Only the other charts are emptied.
		Iterator<AbstractTitleJPanel> graphicChartPanelIt = getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while(graphicChartPanelIt.hasNext()){
			graphicChartPanel = (GraphicChartPanel)graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile())
				curveIdsToRemove.addAll( graphicChartPanel.removeAllGraphicCurves());

		}

		// Curve ids are collected from all panels first and removed from the curves service
		// afterwards, then the tree is refreshed.
		for(Long curveId : curveIdsToRemove){
			curvesServices.removeCurve(curveId);
		}

		((GraphicsPanel)graphicsPanel).updateTree();

	}

	/**
	 * Removes all curves in graphic nodes panel
	 * @throws BusinessException
	 */
	public void removeCurvesGraphicsNode() throws BusinessException {
		//Remove curves
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		Register.getLogger().info("Remove curves on run");
		Iterator<AbstractTitleJPanel> graphicChartPanelIt = getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while(graphicChartPanelIt.hasNext()){
			graphicChartPanel = (GraphicChartPanel)graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile())
				curveIdsToRemove.addAll( graphicChartPanel.removeAllGraphicCurves());

		}

		for(Long curveId : curveIdsToRemove){
			curvesServices.removeCurve(curveId);
		}

		((GraphicsPanel)graphicsPanel).updateTree();

	}


	/**
	 * Removes all curves in curves panel, ignoring any error
	 */
	public void removeCurvesGraphicsCurvesPanel() {
		try{
			((SingleGraphicChartPanel)curvesPanel).removeAllGraphicCurves();
		}catch(Exception ex){

		}
	}


	public RunScriptPanel getRunScriptPanel() {
		return (RunScriptPanel)runScriptPanel;
	}

	public MessagesPanel getMessagesPanel() {
		return (MessagesPanel)messagesPanel;
	}

	public MultipleGraphicChartPanel getCurvesPanel() {
		return (MultipleGraphicChartPanel)curvesPanel;
	}

	public GraphicsPanel getGraphicsPanel() {
		return (GraphicsPanel)graphicsPanel;
	}

	public ParametersPanel getParamtersPanel(){
		return (ParametersPanel)parametersPanel;
	}

	public ECLPanel getECLpanel(){
		return (ECLPanel)eclPanel;
	}

	public ResultsPanel getResultsPanel() {
		return (ResultsPanel)resultsPanel;
	}

	/**
	 * This returns null when no panel is registered under the name. Callers build the key as "RG-"
	 * plus the substance name.
	 */
	public MultipleGraphicChartPanel getRegressionsPanel(String substanceName)  {
		return (MultipleGraphicChartPanel) this.regressionsPanelMap.get(substanceName);
	}

	public DockingHelper getDockingHelper() {
		return dockingHelper;
	}


	public void clearCurvesResultsPanels(){

		try {
			new ServicesFactoryImpl().getCurvesServices().removeAllCurvesDetermination();
			MainFrame.getInstance().getResultsPanel().clearData();
			// Every regression panel is cast to MultipleGraphicChartPanel.
			this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());
		} catch (BusinessException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clear the results and regression panels
	 */
	public void clearResultsPanels(){
		MainFrame.getInstance().getResultsPanel().clearData();
		this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());


	}

	/**
	 * Reevaluates all the determination curves with the current parameters
	 * */
	public void reprocess() {

		final Determination det = DataStore.getInstance().getDetermination();

		// The set of evaluated curve ids is reset so that every curve is evaluated again below.
		det.resetIdsSetEvaluatedCurves(); 

		MainFrame.getInstance().createRegressionsPanels(false);

		String substanceName = null;

		try {
			substanceName = MainFrame.getInstance().getResultsPanel().getLastSelectedSubstance();

			if (det.getListCurves().isEmpty()) { //If there are no curves, only updates the results panel.
				updateResultsPanel();
				return;
			}

			if (det.getListSubstances().stream().filter(p -> p.isActive()).count() == 0) { //If there are no active substances, only updates the results panel.
				updateResultsPanel();
				return;
			}

			Register.getLogger().debug("MainFrame::reprocess() lista paneles RG-*");
			// This loop only logs the regression panel found for each active substance. A null
			// entry shows up as null in the log.
			for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {


				MultipleGraphicChartPanel regressionsPanel = MainFrame.getInstance().getRegressionsPanel("RG-" + substance.getName());
				Register.getLogger().debug("RG-"+substance.getName()+":"+regressionsPanel);


			}

			// The wait cursor is set only after both early returns are passed. The queued task in
			// finally still resets it.
			setWaitingCursor();


			ScriptManagement.getInstance().calculateEvalVectors();
			det.evaluateAllCurves();

			updatePanelCurves();

		} catch (BusinessException e) {
			// The cursor is reset before the blocking error dialog, so the dialog is not shown
			// under the wait cursor. The queued task in finally resets it again later.
			setDefaultCursor();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} finally {

			// This is an effectively final copy of substanceName, which the lambda needs because
			// substanceName is reassigned inside the try block.
			String _substanceName = substanceName;
			// This runs on every exit from reprocess, including the two early returns and the
			// error path. It is queued after the current event, so the tab is reselected and the
			// cursor reset only after pending UI work finishes.
			SwingUtilities.invokeLater(() -> {
				MainFrame.getInstance().getResultsPanel().selectTab(_substanceName);
				setDefaultCursor();
			});


		}

	}

	public void updatePanelCurves() throws BusinessException {
		
		((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().setNotify(false);


		try {

			getCurvesPanel().removeAllGraphicCurves();


			for (ICurve icurve : DataStore.getInstance().getDetermination().getListCurves()) {
				getCurvesPanel().createIGraphicCurveWithDeterminationSmooth(icurve, icurve.getName(), icurve.getType());
				// The lookup depends on the curve having just been registered under icurve.getID()
				// by the create call above.
				IGraphicCurve gCurve = getCurvesPanel().getGraphicCurve(icurve.getID());
				gCurve.setVisible(icurve.isVisible());
			}

			((GraphicsPanel) graphicsPanel).updateTree();
			((MultipleGraphicChartPanel) curvesPanel).updateChart();
			((MultipleGraphicChartPanel) curvesPanel).updateSubstanceAnnotations();
			
		} catch (BusinessException e) {
			// The exception is rethrown unchanged. Chart notification is still restored by the
			// finally block.
			throw e;
		}finally {



			((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().setNotify(true);
		}
	}


	public void configureDetermination() {

		// The editor is refused while no main program exists and the script manager already holds
		// custom actions.
		if (!DataStore.getInstance().getDetermination().getDeterminationParameters().isMainProgramCreated() && !ScriptManagement.getInstance().getListActions().isEmpty()) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("error.editmethod.customactions"), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}


		EnumMenuState previousState = null;
		try {

			final Determination det = DataStore.getInstance().getDetermination();
			// The dialog edits a clone, so cancelling or failing leaves the determination's own
			// parameters untouched.
			final DeterminationParameters param = det.getDeterminationParameters().clone();

			final DeterminationConfigDialog dialog = new DeterminationConfigDialog(param);

			previousState = MenuManager.getInstance().getState();
			MenuManager.getInstance().setState(EnumMenuState.CONFIG);
			ModalFrameUtil.showAsModal(dialog, this);
			
			// Returning here still runs the finally block, which restores the menu state saved
			// before the dialog opened.
			if (dialog.isCancelled()) return;
			
			// This has to run before setParam below, while det still holds the parameters from
			// before the edit.
			final boolean compare = DeterminationParameters.compareDeterminationParamteresOriginal(dialog.getParameters(), det.getDeterminationParameters());
			
			//if determination is editable, it means: this values are the values of a method that is loaded
			//so no union time o original...
			
			if (!det.isEditable() && !compare) {
				// This applies only to a determination that is not editable and whose parameters
				// were changed in the dialog. Such parameters are marked as not original and
				// stamped with the current UTC time. Methods loaded for editing set editable to
				// true and skip this.
				dialog.getParameters().setOriginal(false);
				dialog.getParameters().setDateTimeModified(Utils.generateDateTimeNowUTC());
			}



			det.setParam(dialog.getParameters());
			// The recalculation hash is rebuilt from the parameters just set, so it must follow
			// setParam.
			det.rebuildHashRecalculationParameters();

			// Curves are cleared before reprocess runs. With an empty curve list, reprocess only
			// refreshes the results panel.
			if (dialog.getClearCurves()) {
				det.clearCurves();
				clearCurvesResultsPanels();
				clearResultsPanels();
				updatePanelCurves();
			}

			det.loadActionsToScriptManager();
			reprocess();
			setAxisForCathodic();
			MenuManager.getInstance().setState(previousState);

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage());
			e1.printStackTrace();
		} finally {
			// This restores the state on the cancel and error paths too. On the normal path it
			// repeats the restore done just above.
			MenuManager.getInstance().setState(previousState);
		}
	}


	/**
	 * Loads an .rst file similar to load determination (new .rst format),
	 * but only for edit method.
	 **/
	public void loadDeterminationMethod() {

		try {
			final DeterminationParameters detParams = (DeterminationParameters)ActionExecutorImpl.getInstance().execute(new LoadMethodAction(MainFrame.getInstance(),menuItems,toolbarButtons));

			if (detParams == null)
				return;

			DataStore.getInstance().getDetermination().setParam(detParams);
			// The panels are loaded once before program parameters are generated and again after,
			// so they show the generated values.
			DataStore.getInstance().getDetermination().loadToPanels();
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			ScriptManagement.getInstance().generateProgramParameters(detParams);
			DataStore.getInstance().getDetermination().loadToPanels();
			((GraphicsPanel) graphicsPanel).updateTree();
			// This marks the determination as a loaded method. configureDetermination then skips
			// the original/modified stamping for it.
			DataStore.getInstance().getDetermination().setEditable(true);
			dockingHelper.refresh();
			RunScriptPanel.getInstance().createPanels();

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void loadDetermination() {

		try {
			// A null result ends the load with nothing changed. On an exception, the determination
			// is reset and the steps below still push that reset determination into the panels.
			Object ret = actionExecutor.execute(new LoadDeterminationAction(menuItems,toolbarButtons));
			if (ret == null) return;
		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			DataStore.getInstance().resetDetermination();
		}

		// Each later step has its own try, so a failure here does not skip the tree update or the
		// reprocess.
		try{
			DataStore.getInstance().getDetermination().loadToPanels();
			DeterminationParameters detParams = DataStore.getInstance().getDetermination().getDeterminationParameters();
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			ScriptManagement.getInstance().generateProgramParameters(detParams);
			DataStore.getInstance().getDetermination().loadToPanels();
			dockingHelper.refresh();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		try {

			((GraphicsPanel) graphicsPanel).updateTree();

		} catch (BusinessException e) {
			e.printStackTrace();
		}
		reprocess();
		// A loaded determination is not editable, so later parameter changes in
		// configureDetermination mark it as modified.
		DataStore.getInstance().getDetermination().setEditable(false);
	}

	private void newDeterminationMethod() {
		EnumMenuState previousState = null;

		try {


			removePanelsOfResultDataAndRegressionCurves();

			DataStore.getInstance().resetDetermination();

			DataStore.getInstance().getDetermination().loadToPanels();


			((GraphicsPanel) graphicsPanel).updateTree();


			// Both locations are cleared for the new method. The finally block enables the save
			// items only when a filename is known.
			DataStore.getInstance().setDeterminationURI(null);
			DataStore.getInstance().setMethodURI(null);

			previousState = MenuManager.getInstance().getState();
			// configureDetermination also saves and restores the menu state around its own dialog.
			// This outer pair brackets the whole call.
			MenuManager.getInstance().setState(EnumMenuState.CONFIG);
			configureDetermination();
			MenuManager.getInstance().setState(previousState);

			DataStore.getInstance().getDetermination().setEditable(true);

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			MenuManager.getInstance().setState(previousState);

			// A missing "savemethod" or "savedetermination" entry would make this finally block
			// throw.
			menuItems.get("savemethod").setEnabled(DataStore.getInstance().getMethodFilename() != null);
			menuItems.get("savedetermination").setEnabled(DataStore.getInstance().getDeterminationFilename() != null);
		}
	}


	private void saveDetermination() throws BusinessException {
		
		boolean autosaved;
		try {
			// Any parse or IO failure while checking counts as not autosaved, so the save goes
			// ahead.
			autosaved = new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(DataStore.getInstance().getDeterminationURI());
		} catch (SAXException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (IOException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			autosaved = false;
			e1.printStackTrace();
		}
		
		// An autosaved determination file is never overwritten here. The user gets an error and
		// nothing is written.
		if (autosaved){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("mainframe.autosaveddeterminationerror"), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return;
		
		}
		try {

			final XmlPersistenceHelper helper = new XmlPersistenceHelper();

			helper.saveDetermination(DataStore.getInstance().getDetermination(), DataStore.getInstance().getDeterminationURI(), false);

		}catch(BusinessException ex) {

			ex.printStackTrace();
			throw ex;
		}  catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} catch (TransformerException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} 
	}

	private void saveMethod() throws BusinessException {
		
		boolean autosaved;
		try {
			// The method file is checked with the same autosave test as determination files.
			autosaved = new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(DataStore.getInstance().getMethodURI());
		} catch (SAXException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (IOException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			autosaved = false;
			e1.printStackTrace();
		}
		
		if (autosaved){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), PersistenceUtils.getInstance().getMessages().getString("error.savemethod.overwritten"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		
		}
		
		
		try {

			final XmlPersistenceHelper helper = new XmlPersistenceHelper();

			helper.saveDeterminationParamters(DataStore.getInstance().getDetermination().getDeterminationParameters(), DataStore.getInstance().getMethodURI(), false);

		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} catch (TransformerException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		}	
	}

	/** 
	 * Save a method to a file
	 */
	public boolean saveMethodAs() {
		try {
			final Determination determination = DataStore.getInstance().getDetermination();


			final Boolean ret = (Boolean)actionExecutor.execute(new SaveMethodAsAction(MainFrame.getInstance(),
					determination.getDeterminationParameters(),
					menuItems, toolbarButtons));

			// A null result from the action is treated as not saved.
			if (ret==null) return false;
			return ret;

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Indicates if the substance label in the curve definition is true or false
	 * @return boolean
	 */
	public boolean isSubstanceLabel(){
		// The "substanceslabels" entry must be a JCheckBoxMenuItem, and the same holds for the two
		// flags below.
		return ((JCheckBoxMenuItem)menuItems.get("substanceslabels")).isSelected();
	}

	/**
	 * Indicates if the baseline peak in the curve definition is true or false
	 * @return boolean
	 */
	public boolean isBaselinePeak(){
		return ((JCheckBoxMenuItem)menuItems.get("showbaseline")).isSelected();
	}

	/**
	 * Indicates if the raw data is selected or not
	 * @return boolean
	 */
	public boolean isShowRawData(){
		return ((JCheckBoxMenuItem)menuItems.get("showrawdata")).isSelected();
	}

	/**
	 * Generate the determination PDF
	 */
	private void generatePDF() {
		try {
			actionExecutor.execute(new GenerateDeterminationReportAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes all curves from all the regression panels.
	 */
	public void clearAllCurvesOfRegressionPanels() {
		this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());
	}

}
