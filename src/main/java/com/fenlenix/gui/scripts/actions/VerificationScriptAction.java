/*
 * Runs one potentiostat verification against a known resistor or cell and keeps the numbers needed
 * to report the result. The constructor fixes the resistance, sweep limits, normaliser and
 * tolerance from the verification type. execute() then runs tasks_execute() on a single worker
 * thread and blocks until it ends. For the range types the worker loads LSV or CV parameters into
 * node 0, runs the measurement and compares the curve points with Ohm's law. For VOLTAGE_BAND it
 * writes commands to the connection itself and averages the readings that update() converts from
 * ADC counts into shared lists.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.NotifyType;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.verification.EnumVerificationType;
import com.fenlenix.impl.dropview.model.verification.VoltageBandStruct;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalDouble;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements IObserver because the constructor registers the instance with the device services,
 * which deliver the ANALOGICNODEREAD events handled in update().
 */
public class VerificationScriptAction extends AbstractScriptAction implements IObserver {

	/**
	 * The constructor copies this into tolerance for VOLTAGE_BAND, and only getTolerance() reads
	 * it back in this class.
	 */
	private static final double TOLERANCE_VOLTAGE_BAND = 0.055;
	
	/**
	 * Range tolerances are fractions, so 0.1 stands for 10 %. getErrorPercent() returns a
	 * percentage, so a tolerance of 0.1 corresponds to a value of 10 from that method.
	 */
	private static final double TOLERANCE_RANGE_2 = 0.1;//10 %
	private static final double TOLERANCE_RANGE_3 = 0.01;//1 %
	private static final double TOLERANCE_RANGE_4 = 0.01;//1 %
	private static final double TOLERANCE_RANGE_5 = 0.1;//10 %
	private static final double TOLERANCE_RANGE_6 = 0.1;//10 %
	private static final double TOLERANCE_RANGE_7 = 0.1;//10 %
	private static final double TOLERANCE_RANGE_8 = 0.1;//10 %

	private static final double TOLERANCE_RANGE_AUTO = 0.1;//10 %
	
	/**
	 * width of the graphic in pixels
	 */
	private static final int IMAGE_GRAPHIC_WIDTH = 800;
	/**
	 * Height of the graphic in pixels
	 */
	private static final int IMAGE_GRAPHIC_HEIGHT = 600;

	public static final int NODE_ID = 0;
	public static final int CHANNEL_ID = 0;
	
    /**
     * Fixed technic settings shared by loadLSVparameters() and loadCVparameters(): the cell is not
     * left on, there is no stand-by potential and no Tafel, sensor and sample are "-", and value
     * and interval are zero.
     */
    private static final boolean LSV_LEAVE_CELL_ON = false;
    private static final boolean LSV_STANDBY_POTENTIAL = false;
    private static final double LSV_STANDBY_VOLTAGE = 0;
    private static final boolean LSV_TAFEL = false;
    private static final String LSV_SENSOR = "-";
    private static final String LSV_SAMPLE = "-";
    private static final double LSV_VALUE = 0.0;
    private static final double LSV_INVERVAL = 0.0;
    //-----------------------------------------------------
	private static final double LSV_CLEANING_POTENTIAL = 0;
	/**
	 * Pretreatment user parameters; only the equilibration time is non-zero, so both sweeps get a
	 * 3.0 equilibration and no cleaning or deposition step.
	 */
	private static final double LSV_CLEANING_TIME = 0;
	private static final double LSV_DEPOSITION_POTENTIAL = 0;
	private static final double LSV_DEPOSITION_TIME = 0;
	private static final double LSV_EQUILIBRATION_TIME = 3.0;

	/**
	 * Number of scans for the CV sweep that RANGE_AUTO uses.
	 */
	private static final int CV_NSCANS = 1;

	/**
	 * Full scale in uA for each current range index. Index 0 is 1e6, each following index is ten
	 * times smaller, and index 9 is 0.001. update() indexes it with currentRange, so a range above
	 * 9 would throw ArrayIndexOutOfBoundsException.
	 */
	private float VEC_CURRENTS_MICRO_AMP[] = {1e6f, 1e5f, 1e4f, 1E3f, 100, 10, 1.0f, .1f, .01f, .001f};	

	static String lastCurveId = null;

	private ResourceBundle messages;

	/**
	 * Each execute() call replaces these. stopAction() calls shutdownNow() on the executor to
	 * interrupt the running task.
	 */
	private Future<?> future;
	private ExecutorService singleThreadExecutor;

	/**
	 * Error raised by the task thread, rethrown by execute() once the task has finished.
	 */
	private volatile BusinessException taskException;

	/**
	 * Connection fetched once in the constructor; runVoltageBand() writes its command strings
	 * straight to it instead of going through RunAction.
	 */
	private IConnection con;

	/**
	 * resistance in ohms
	 */
	private double resistance = Double.NaN;
	
	/**
	 * potential step in V
	 */
	private double estep = Double.NaN;
	/**
	 * V
	 */
	private double ebegin = Double.NaN;

	/**
	 * CV vertex potentials in volts, set only for RANGE_AUTO. With ebegin they form the 0, 1 and
	 * -1 V channel parameters written by loadCVparameters().
	 */
	private double evtx1 = Double.NaN;	

	private double evtx2 = Double.NaN;
	/**
	 * In volts 
	 */
	private double eend = Double.NaN;

	/**
	 * V/s
	 */
	private double srate = Double.NaN;

	private EnumVerificationType verificationType;

	/**
	 * Coeficiente para normalizar el valor obtenido.
	 * El error se computa dividiendo difMax por coeficDiv.
	 */
	private double coeficDiv = Double.NaN;

	private double tolerance = Double.NaN;

	/**
	 * First and last measured currents of the curve in uA. They stay NaN unless a curve with at
	 * least two points has been analysed.
	 */
	private double currentBegin = Double.NaN;

	private double currentEnd = Double.NaN;

	/**
	 * Current range in use during the voltage band test
	 */
	private int currentRange;

	/**
	 * Messages collected during the voltage band test for the PDF report.
	 */
	private List<String> listMessagesPDF;

	/**
	 * List to save the readed currents from the potentiostat. Is used in Verification Voltage Band task
	 */
	private List<Double> listCurrents;

	/**
	 * List to save the readed currents and nominal voltage from the potentiostat. Is used in Verification Voltage Band task
	 */
	private List<VoltageBandStruct> listVoltageBandStructs;

	/**
	 * Largest absolute gap in uA between theoretical and measured current over the curve, and the
	 * potential where it occurred. voltageDifMax stays NaN if every gap is exactly zero.
	 */
	double difMax;
	double voltageDifMax;

	private BufferedImage bufferedImage;

	/**
	 * The observer is registered before the type switch runs. Range types store sweep limits in
	 * volts and a coeficDiv equal to the theoretical current at eend, eend / resistance * 1e6. For
	 * example, RANGE_3 gives 2.4 / 2400 * 1e6 = 1000 uA.
	 */
	public VerificationScriptAction(boolean loadedFromFile, EnumVerificationType verificationType) throws BusinessException, AbortActionException {
		super(ActionsEnum.VERIFICATION, loadedFromFile);
		this.messages = PersistenceUtils.getInstance().getMessages();
		con = new ServicesFactoryImpl().getConnectionServices().getConnection();
		this.verificationType = verificationType;
		new ServicesFactoryImpl().getDeviceServices().addObserver(this);

		// VOLTAGE_BAND only sets resistance and tolerance, because its potentials come from the
		// VoltageBandStruct list. RANGE_AUTO sets evtx1 and evtx2 instead of eend, so getEend()
		// returns NaN for it.
		switch (verificationType) {
			case VOLTAGE_BAND : {
				resistance = 200000.0;
				tolerance = TOLERANCE_VOLTAGE_BAND;
				break;
			}
			case RANGE_2 : {
				resistance = 180;
				estep = 0.002;
				ebegin = -1.8;
				eend = 1.8;
				srate = 0.05;
				coeficDiv = 10000;
				tolerance = TOLERANCE_RANGE_2;
				break;
				
			}
			case RANGE_3 : {
				resistance = 2400;
				estep = 0.002;
				ebegin = -2.4;
				eend = 2.4;
				srate = 0.05;
				coeficDiv = 1000;
				tolerance = TOLERANCE_RANGE_3;
				break;
			}
			case RANGE_4 : {
				resistance = 2400;
				estep = 0.001;
				ebegin = -0.24;
				eend = 0.24;
				srate = 0.05;
				coeficDiv = 100;
				tolerance = TOLERANCE_RANGE_4;
				break;
			}
			case RANGE_5 : {
				resistance = 200e3;
				estep = 0.002;
				ebegin = -2;
				eend = 2;
				srate = 0.05;
				coeficDiv = 10;
				tolerance = TOLERANCE_RANGE_5;
				break;
			}
			case RANGE_6 : {
				resistance = 200e3;
				estep = 0.001;
				ebegin = -0.2;
				eend = 0.2;
				srate = 0.05;
				coeficDiv = 1;
				tolerance = TOLERANCE_RANGE_6;
				break;
			}
			case RANGE_7 : {
				resistance = 18e6;
				estep = 0.002;
				ebegin = -1.8;
				eend = 1.8;
				srate = 0.02;
				coeficDiv = 0.1;
				tolerance = TOLERANCE_RANGE_7;
				break;
			}
			case RANGE_8 : {
				resistance = 18e6;
				estep = 0.001;
				ebegin = -0.18;
				eend = 0.18;
				srate = 0.01;
				coeficDiv = 0.01;
				tolerance = TOLERANCE_RANGE_8;
				break;
			}
			case RANGE_AUTO :{
					resistance = 1200;
					estep = 0.002;
					ebegin = 0.0;
					evtx1 = 1;
					evtx2 = -1;
					srate = 0.05;
					coeficDiv = 1e3;
					tolerance = TOLERANCE_RANGE_AUTO;
					break;
				}
			default:{
				throw new RuntimeException("Error: Invalid verification type "+this.verificationType);
			}
		}
		// Instances loaded from a file take their measurement parameters from the verification type
		// and skip modify().
		if(loadedFromFile){
			return;
		}
		modify();
	}

	@Override
	public void modify() throws BusinessException, AbortActionException {
	}

	@Override
	public Object execute() throws BusinessException {
		// The wait flag is raised before the worker starts and is lowered on both exits below,
		// including the path that rethrows the task's BusinessException.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();

		// AbortActionException is only printed here, so an aborted task lets execute() continue to
		// the results update just like a finished one.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					tasks_execute();
				} catch (BusinessException e) {
					e.printStackTrace();
					taskException = e;
				} catch (AbortActionException e) {
					e.printStackTrace();
				}
			}
		};
		taskException = null;
		// A new executor is created on every call and shut down once get() returns, so each call
		// runs its task on a fresh thread.
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		future = singleThreadExecutor.submit(task);
		
		try{
			// Exceptions thrown by the task are caught inside run(), so get() fails mainly when
			// stopAction() interrupts the task. In that case the results update and the reset of
			// the wait flag below still run. A BusinessException from the task is rethrown below
			// after the wait flag is reset.
			future.get();//get blocks this thread and guarantee that task finish before of the rest of the code
		}catch(Exception e){
			Register.getLogger().debug("VerificationScriptAction::execute() SingleThreadExecutor Exception");
		}
		singleThreadExecutor.shutdown();
		Register.getLogger().debug("VerificationScriptAction::execute() SingleThreadExecutor END");
		// taskException can be set by tasks_execute() through this runnable or by
		// runVoltageBand(); in either case the results panel is not refreshed.
		if (taskException != null) {
			ScriptManagement.getInstance().setWaitToFinishActionScript(false);
			throw taskException;
		}
		MainFrame.getInstance().getResultsPanel().updateData();
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);
		return null;
	}

	private void tasks_execute() throws BusinessException, AbortActionException {
		MainFrame.getInstance().removeCurves();

		// Pause stays disabled while the worker blocks on the user's confirmation and is enabled
		// again once the message is hidden.
		MenuManager.getInstance().disablePause();
		String sMessage;
		// 1200 Ω is the RANGE_AUTO resistance. It gets the cell wording, and
		// resistanceValueString() returns its special text for it.
		if(resistance == 1200){
			sMessage = messages.getString("verification.message.connectcell.1") + resistanceValueString(resistance) + messages.getString("verification.message.connectcell.2");
		}else{
			sMessage = messages.getString("verification.message.connectresistor.1") + resistanceValueString(resistance) + messages.getString("verification.message.connectresistor.2");
		}
		MainFrame.getInstance().getMessagesPanel().showGUIMessagePress(sMessage);

		MainFrame.getInstance().getMessagesPanel().enableNotifyPressKey();
		// enableNotifyPressKey() runs before this wait is created, and doWait() blocks the worker
		// thread until the messages-panel click notification arrives.
		WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
		wait.doWait();
		MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
		MainFrame.getInstance().getMessagesPanel().hideLabelPressKey();
		MainFrame.getInstance().getMessagesPanel().disableNotifyPressKey();
		MenuManager.getInstance().enablePause();

		// Both notification flags are raised before the run starts, and only the $E flag is
		// lowered again after the SERIAL_E wait.
		ScriptManagement.getInstance().setNotify_$E(true);
		ScriptManagement.getInstance().setNotify_equilibration(true);

		switch (verificationType) {
			case VOLTAGE_BAND: {
				// VOLTAGE_BAND returns here, so it runs no RunAction and produces no curve, difMax
				// or image. Its results live in listVoltageBandStructs and listMessagesPDF.
				runVoltageBand();
			} return;
			//******************* Per Range only ********************/////////////////////////////////////////////////////////
			case RANGE_2:
			case RANGE_3:
			case RANGE_4: 
			case RANGE_5:
			case RANGE_6:
			case RANGE_7:
			case RANGE_8: {
				loadLSVparameters();
			} break;
			case RANGE_AUTO: {
				loadCVparameters();
			}break;
			default:break;
		}
				
		//*********************************************************************///////////////////////////////////////

		checkScriptStopped();
		// The measurement runs through the action executor, and the worker then waits for SERIAL_E
		// before reading the newest curve.
		ActionExecutorImpl.getInstance().execute(new RunAction(true));
		checkScriptStopped();

		//wait to receive E and equilibration notification
		wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_E);
		wait.doWait();
		ScriptManagement.getInstance().setNotify_$E(false);

		// The newest curve is taken to be the one this run produced.
		ICurve iCurve = curvesServices.getLastAddedCurve();
		Register.getLogger().debug("ICurve iCurve = super.curvesServices.getLastAddedCurve();");

		// With one point or none, the fields below keep their earlier values: difMax and
		// voltageDifMax from a previous analysis, NaN currents and a null image on a first run.
		if (iCurve.getListPoints().size() > 1) {
			Register.getLogger().debug("if(iCurve.getListPoints().size() > 1){");

			iCurve.setPlayType(getActionType());

			iCurve.setColor(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue());

			// NaN makes the slope step skip the first point, which has no predecessor.
			double previousV = Double.NaN;
			double previousI = Double.NaN;
			
			//Calculo el error
			difMax = 0;
			voltageDifMax = Double.NaN;
			for (int i = 0; i < iCurve.getListPoints().size(); ++i) {
				IPoint p = iCurve.getListPoints().get(i);
				double V = p.getPotential();
				double I1=p.getI1minusI2();
				double R = resistance; //TODO falta arreglar esto para el caso de verificacion de rango 2 (6nF)
				// Example for RANGE_3: V = 1.2 with R = 2400 gives It = 500 uA, and a measured 497
				// uA gives dif = 3.
				double It = (V / R) * 1e6; // corriente teorica en uA (*1e6 pues tanto V como R estan en V y ohmios)
				double I = I1; // corriente medida en uA
				double dif = Math.abs(It - I);
				// The strict comparison keeps the first potential when two points share the
				// largest gap.
				if(dif>difMax){
					difMax=dif;
					voltageDifMax=V;
				}

				if(!Double.isNaN(previousI)){
					// The slope is only logged and does not affect difMax or any other stored
					// result.
					double dPendiente = (I-previousI)/(V - previousV);
					Register.getLogger().debug("pendiente="+dPendiente);
				}
				previousV = V;
				previousI = I;
			}
			Register.getLogger().debug("");
			Register.getLogger().debug("difMax %="+(difMax/100.0)+", voltage="+voltageDifMax);
			// I1minusI2 of the first and last points, in the same uA unit used for the comparison.
			currentBegin = iCurve.getListPoints().get(0).getI1minusI2();
			currentEnd = iCurve.getListPoints().get(iCurve.getListPoints().size() - 1).getI1minusI2();

			GraphicChartPanel graphicChartPanel = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(NODE_ID));

			// The chart of node 0 is rendered at the same 800 by 600 size as the image constants
			// and kept for getBufferedImage().
			bufferedImage = graphicChartPanel.getChartPanel().getChart().createBufferedImage(800, 600);

		}
	}

	/**
	 * Maps the play type to a chart color. Any other type returns early and leaves the curve color
	 * unchanged.
	 */
	private void setColor(ICurve curve) {
		Color color = null;
		switch (curve.getPlayType()) {
			case PLAYBLANK:
				color = Color.GRAY;
			break;
			case PLAYSAMPLE:
				color = Color.BLUE;
			break;
			case ADDSTANDARD:
				color = Color.BLACK;
			break;
			case VERIFICATION:
				color = Color.GREEN;
			break;
			default:
				return;
		}
		curve.setColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public ActionError checkAction(IPotentiostatState potentiostatState) {
		ActionError actionErrors = new ActionError();
		return actionErrors;
	}

	/**
	 * @return List String[], where String[0] is the property name and String[1] is the property value.
	 */
	@Override
	public List<String[]> getProperties() {
		// No properties are listed for this action, so the list is always empty.
		List<String[]> lProp = new ArrayList<String[]>();

		return lProp;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	/**
	 * Returns the parameters of the current determination.
	 */
	public DeterminationParameters getDeterminationParam() {
		return DataStore.getInstance().getDetermination().getDeterminationParameters();
	}

	/**
	 * Switches node 0 to LSV first; the technic setters after the switch act on the object
	 * getTechnic() returns at that point. Channel parameters target index 0, matching the single
	 * channel set here.
	 */
	private void loadLSVparameters() throws BusinessException {
		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(NODE_ID);

		// change technic to node
		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.LSV);
		// technic parameters
		node.setNumChannels(1);
		node.getTechnic().setCellOn(LSV_LEAVE_CELL_ON);
		node.getTechnic().setStandByPotential(LSV_STANDBY_POTENTIAL);
		node.getTechnic().setStandByPotentialValue((float)LSV_STANDBY_VOLTAGE);
		node.getTechnic().setTafel(LSV_TAFEL);
		node.getTechnic().setSensor(LSV_SENSOR);
		node.getTechnic().setSample(LSV_SAMPLE);
		node.getTechnic().setValue((float)LSV_VALUE);
		node.getTechnic().setInterval((float)LSV_INVERVAL);
		//user parameters
		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(), (float)LSV_CLEANING_POTENTIAL);
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(), (float)LSV_CLEANING_TIME);
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(), (float)LSV_DEPOSITION_POTENTIAL);
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(), (float)LSV_DEPOSITION_TIME);
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), (float)LSV_EQUILIBRATION_TIME);		
		node.setCommonUserParameter(UserParameters.ESTEP.getName(), (float)estep);
		node.setCommonUserParameter(UserParameters.SRATE.getName(), (float)srate);		
		node.setChannelUserParameter(UserParameters.EBEGIN.getName(), (float)ebegin, 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(), (float)eend, 0);		
		// The current range comes from the verification type itself, so each RANGE_n case measures
		// in its own range.
		node.setChannelUserParameter(UserParameters.CURRENT.getName(), verificationType.getCurrentRange(), 0);		
	}
	
	/**
	 * Same setup as loadLSVparameters() but for CV. getNode(0) is the same node as NODE_ID, and
	 * the sweep adds a scan count and two vertices instead of an end potential.
	 */
	private void loadCVparameters() throws BusinessException {
		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(0);

		// change technic to node
		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.CV);
		// technic parameters
		node.setNumChannels(1);
		node.getTechnic().setCellOn(LSV_LEAVE_CELL_ON);
		node.getTechnic().setStandByPotential(LSV_STANDBY_POTENTIAL);
		node.getTechnic().setStandByPotentialValue((float)LSV_STANDBY_VOLTAGE);
		node.getTechnic().setTafel(LSV_TAFEL);
		node.getTechnic().setSensor(LSV_SENSOR);
		node.getTechnic().setSample(LSV_SAMPLE);
		node.getTechnic().setValue((float) LSV_VALUE);
		node.getTechnic().setInterval((float) LSV_INVERVAL);
		//user parameters
		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(), (float)LSV_CLEANING_POTENTIAL);
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(), (float)LSV_CLEANING_TIME);
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(), (float)LSV_DEPOSITION_POTENTIAL);
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(), (float)LSV_DEPOSITION_TIME);
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), (float)LSV_EQUILIBRATION_TIME);
		//
		node.setCommonUserParameter(UserParameters.ESTEP.getName(), (float)estep);
		node.setCommonUserParameter(UserParameters.SRATE.getName(), (float)srate);
		node.setCommonUserParameter(UserParameters.NSCANS.getName(), (float)CV_NSCANS);
		//
		node.setChannelUserParameter(UserParameters.EBEGIN.getName(), (float)ebegin, 0);
		node.setChannelUserParameter(UserParameters.EVTX1.getName(), (float)evtx1, 0);
		node.setChannelUserParameter(UserParameters.EVTX2.getName(), (float)evtx2, 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(), verificationType.getCurrentRange(), 0);
	}

	/**
	 * Steps through five fixed set points in order, and for each one stores the average current
	 * collected by update() into its struct. Any BusinessException is kept in taskException for
	 * execute() to rethrow.
	 */
	private void runVoltageBand() {
		try {
			double dCurrent;

			listVoltageBandStructs = new ArrayList<VoltageBandStruct>();
			// Set points of 3500, 350, 0, -350 and -3500 mV use ranges 5, 6, 7, 6 and 5, so the
			// larger magnitudes run on RANGE_5.
			listVoltageBandStructs.add(new VoltageBandStruct(EnumVerificationType.RANGE_5, 3500, 17.5, 1.5));
			listVoltageBandStructs.add(new VoltageBandStruct(EnumVerificationType.RANGE_6, 350, 1.75, 0.15));
			listVoltageBandStructs.add(new VoltageBandStruct(EnumVerificationType.RANGE_7, 0, 0, 0.05));
			listVoltageBandStructs.add(new VoltageBandStruct(EnumVerificationType.RANGE_6, -350, -1.75, 0.15));
			listVoltageBandStructs.add(new VoltageBandStruct(EnumVerificationType.RANGE_5, -3500, -17.5, 1.5));

			// Copy-on-write lists let update() append readings while this method iterates over or
			// averages them.
			listMessagesPDF = new CopyOnWriteArrayList<String>();
			listCurrents = new CopyOnWriteArrayList<Double>();

			// initialization commands sent to the potentiostat
			String vecMessages[] = {"$IO;", "$P0;", "$IO;", "$M;", "$s0002;", "$l0000;", "$c0001;"};
			// These strings are written once, in this order, before the first set point.
			for (String sMessage : vecMessages) {
				con.writeString(sMessage);
			}//TODO parametrizar

			for (int iter = 0; iter < listVoltageBandStructs.size(); iter++) {
				checkScriptStopped();

				VoltageBandStruct struct = listVoltageBandStructs.get(iter);
				EnumVerificationType rangeType = struct.getVerificationType();
				int iVoltage = struct.getVoltage();

				// The voltage is shown in volts; for example, 3500 mV displays as "3.5" and -350
				// mV as "-0.35".
				DecimalFormat decimalFormatCurrent = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
				decimalFormatCurrent.applyPattern("###.###");
				MainFrame.getInstance().getMessagesPanel().showGUIMessage(
						messages.getString("verification.message.testing") + " " + decimalFormatCurrent.format(iVoltage / 1000.0) + " V");

				String sMessage = "$r000" + rangeType.getCurrentRange() + ";";
				con.writeString(sMessage);
				// currentRange must be set before the reading requests below, because update()
				// scales every reading by it.
				currentRange = rangeType.getCurrentRange();
				listMessagesPDF.add("Range " + currentRange);
				listMessagesPDF.add("Nominal value = " + iVoltage + " " + "mV");
				// potential in mV as a 16-bit hexadecimal value
				sMessage = "$p" + String.format("%04X", iVoltage & 0xFFFF) + ";";
				// Masking with 0xFFFF keeps the low 16 bits of the two's complement value, so -350
				// is sent as "$pFEA2;" and 3500 as "$p0DAC;".
				con.writeString(sMessage);
				// A 200 ms pause follows the potential command, then one request with a 1500 ms
				// settle before the sampled requests.
				Utils.sleep(200);
				con.writeString("$g0000;");
				Utils.sleep(1500);

				// the readings arrive through update() and are stored in listCurrents
				listCurrents.clear();
				// Readings stored before the clear above are discarded, such as one answering the
				// settling request. The average therefore covers the replies that arrive after the
				// clear.
				for (int i = 0; i < 10; i++) {
					con.writeString("$g0000;");
					Utils.sleep(100);
				}
				Register.getLogger().debug("list Currents");
				for (double d : listCurrents) {
					dCurrent = d;
					Register.getLogger().debug("dCurrent=" + dCurrent);
				}
				// If no reading arrived, the average is empty and the measured value becomes NaN
				// instead of throwing.
				OptionalDouble optCurrentAverage = listCurrents.stream().mapToDouble((i) -> i).average();
				struct.setMeasuredValue(optCurrentAverage.isPresent() ? optCurrentAverage.getAsDouble() : Double.NaN);
			}

			MainFrame.getInstance().getMessagesPanel().showGUIMessage(messages.getString("verification.message.creatingreport"));

			// Sent once, after every set point has been measured.
			con.writeString("$IO;$A;");

		} catch (BusinessException e) {
			e.printStackTrace();
			taskException = e;
		}
	}

	/**
	 * Does nothing before the first execute(). Otherwise it interrupts the worker and rejects any
	 * further tasks on this executor.
	 */
	public void stopAction() {
		if (singleThreadExecutor != null) {
			singleThreadExecutor.shutdownNow();
		}
	}

	public int getIntCurrentRange() {
		return verificationType.getCurrentRange();
	}

	/**
	 * Returns a string representing the value of the resistance.
	 * For example 1.5 M omhs, 24 k ohms.
	 * @param value
	 * @return
	 */
	public static String resistanceValueString(double value) {
		// Examples: 180 gives "180 Ω", 2400 gives "2.4 kΩ", 200000 gives "200 kΩ" and 18e6 gives
		// "18 MΩ". The pattern shows up to five decimals.
		DecimalFormat decimalFormatCurrent = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
		decimalFormatCurrent.applyPattern("###.#####");
		// 1200 is tested first because it is the RANGE_AUTO cell, which is described with its
		// capacitance rather than by magnitude.
		if(value == 1200){
			return "1.2 kΩ / 100nF";
		}
		if(value < 1e3){
			return decimalFormatCurrent.format(value) + " Ω";
		}
		if(value < 1e6){
			return decimalFormatCurrent.format(value / 1e3) + " kΩ";
		}
		return decimalFormatCurrent.format(value / 1e6) + " MΩ";
	}

	/**
	 * @return the bufferedImage
	 */
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	/**
	 * @return the difMax
	 */
	public double getDifMax() {
		return difMax;
	}

	/**
	 * @return the voltageDifMax
	 */
	public double getVoltageDifMax() {
		return voltageDifMax;
	}

	/**
	 * @return the coeficDiv
	 */
	public double getCoeficDiv() {
		return coeficDiv;
	}

	/**
	 * @return the ebegin
	 */
	public double getEbegin() {
		return ebegin;
	}

	/**
	 * @return the eend
	 */
	public double getEend() {
		return eend;
	}

	/**
	 * @return the errorPercent
	 */
	public double getErrorPercent() {
		// Gives difMax as a percentage of coeficDiv. For example, RANGE_3 with difMax 5 uA gives 5
		// / 1000 * 100 = 0.5. For VOLTAGE_BAND coeficDiv is NaN, so the result is NaN.
		return getDifMax() / getCoeficDiv() * 100.0;
	}

	/**
	 * @return the tolerance
	 */
	public double getTolerance() {
		return tolerance;
	}

	/**
	 * @return the verificationType
	 */
	public EnumVerificationType getVerificationType() {
		return verificationType;
	}

	/**
	 * @return the resistance
	 */
	public double getResistance() {
		return resistance;
	}

	/**
	 * Return the current (uA) obtained in the initial point of the verification
	 * @return
	 */
	public double getCurrentBegin() {
		return currentBegin;
	}

	/**
	 * Return the current (uA) obtained in the ending point of the verification
	 * @return
	 */
	public double getCurrentEnd() {
		return currentEnd;
	}

	/**
	 * Every known type gives the type description plus the resistance text; for example, RANGE_3
	 * ends in "- 2.4 kΩ".
	 */
	public String getDescriptionForRunScriptPanel() {
		switch (verificationType) {
			case VOLTAGE_BAND:
			case RANGE_2:
			case RANGE_3:
			case RANGE_4:
			case RANGE_5:
			case RANGE_6:
			case RANGE_7:
			case RANGE_8:
				return verificationType.getDescription() + " - " + resistanceValueString(resistance);
			case RANGE_AUTO:
				return getVerificationType().getDescription() + " - " + resistanceValueString(resistance);
			default:
				throw new RuntimeException("Unexpected type " + verificationType);
		}
	}

	@Override
	public void update(Object source, Object args) throws BusinessException {
		// Only ANALOGICNODEREAD events are handled, and all other event types are ignored.
		INotify event = (INotify) args;
		switch (event.getType()) {
			case ANALOGICNODEREAD:
			{
				AnalogicNodeRead point = (AnalogicNodeRead) args;

				String sDataRead = point.getValue();
				// parseInt throws NumberFormatException if the value is not plain integer text.
				int currentADC = Integer.parseInt(sDataRead);
				/*
				 * VEC_CURRENTS_MICRO_AMP expresa el fondo de escala del rango actual y currentRange el rango actual
				 */
				double currentValue = (currentADC / 1000.0) * VEC_CURRENTS_MICRO_AMP[currentRange];
				// Example: with currentRange 5 (full scale 10 uA), an ADC value of 500 gives 500 /
				// 1000 * 10 = 5 uA.
				Register.getLogger().debug("Leida corriente = "+currentValue);
				//add to listMessagesPDF
				if (listMessagesPDF != null && listCurrents != null) {
					listMessagesPDF.add("CurrentRead: " + "currentADC=" + currentADC + ", currentValue=" + currentValue);
					listCurrents.add(currentValue);
				}
		
				MainFrame.getInstance().getStatusBar().setInfoValuesVerificationAction(currentValue);
				break;
			}
			default:
				break;
		}
	}


	public List<String> getListMessagesPDF() {
		return listMessagesPDF;
	}

	public List<VoltageBandStruct> getListVoltageBandStruct() {
		return listVoltageBandStructs;
	}

	private void checkScriptStopped() {
	}

}
