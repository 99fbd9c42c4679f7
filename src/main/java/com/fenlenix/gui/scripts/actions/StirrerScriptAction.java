/*
 * Runs a stirrer at a chosen speed for a chosen time as a script step. Speed and time come from a
 * configuration dialog, unless the action was loaded from a file. execute writes the start
 * commands, then blocks while a single-thread executor counts the time down. The count follows the
 * script manager's pause and stop states and updates the status bar, and the stop command is
 * written at the end. The static doStirrer and getVoltageValue map a speed to a voltage code and
 * record start and end timestamps in static fields shared by every instance.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.StirrerConfigDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class StirrerScriptAction extends AbstractScriptAction {
	/**
	 * These are parallel lookup tables: the speed at an index selects the voltage at the same
	 * index, so both arrays must keep the same length and order.
	 */
	public static final int[] VEC_SPEEDS = {500,1000,1500,2000,2500,3000,3500,4000};
	public static final int[] VEC_VOLTAGES = {333,555,888,1150,1350,1600,1750,2000};
	public static final int VOLTAGE_SPEED_0 = 0xF;
	private int speedValue;
	private double stirringTime;
	private ActionsEnum actionRelated;
	/**
	 * These timestamps are static, so any doStirrer call overwrites them; here they are read only
	 * for the total-time log at the end of execute.
	 */
	public static double timeStirringInit;
	public static double timeStirringEnd;
	private ResourceBundle messages;
	private Future<?> future;
	private ExecutorService singleThreadExecutor;
	private StatusBarPanel statusBar;

	public StirrerScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.STIRRER, loadedFromFile);
		this.speedValue = 0;
		this.stirringTime = 0;
		this.actionRelated = null;

		this.messages = PersistenceUtils.getInstance().getMessages();

		statusBar = MainFrame.getInstance().getStatusBar();

        // Loaded actions skip the dialog. A new action opens it at once, and cancelling throws
        // AbortActionException out of the constructor.
        if (loadedFromFile == true) {
            return;
        } else {
            modify();
        }
	}

	@Override
	public void modify() throws BusinessException, AbortActionException {
		StirrerConfigDialog dialog = new StirrerConfigDialog(speedValue, stirringTime);
		// On confirmation both values are replaced. On cancel the previous values are kept and
		// editing is aborted.
		if (dialog.isCancelled() == false) {
			this.stirringTime = dialog.getStirringSpeed();
			this.speedValue = dialog.getSpeedValue();
		} else {
			throw new AbortActionException(this.messages.getString("methodeditor.error5"));
		}
	}

	@Override
	public Object execute() throws BusinessException {
		// The flag stays raised for the whole run, including the blocking wait below, and is
		// lowered only after the stop command has been sent.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		// If speedValue is not one of VEC_SPEEDS, this call throws from getVoltageValue before any
		// timing starts.
		doStirrer(true, speedValue);

		Runnable task = new Runnable()
	    {
	        public void run()
	        {

	            final long TIME_1 = 100;
	            final long TIME_2 = 100;
	            final long TIME_WAITING = 100;

	            // t1 starts 100 ms in the past and the end test subtracts TIME_2. So for
	            // stirringTime 5 the loop ends once tElapsed, which already includes that offset,
	            // reaches 4900 ms.
	            long t1 = System.currentTimeMillis() - TIME_1;
	            long t2 = 0;
	            boolean paused = false;
	            long tElapsed;

	            while (true)
	            {
	                // A stop request ends the task early. execute still sends the stop command
	                // afterwards, because that step runs however the task ends.
	                if (ScriptManagement.getInstance().isStopped())
	                {
	                    Register.getLogger().debug("StirrerScriptAction::execute() abort");
	                    statusBar.clearInfoValues();
	                    return;
	                }

	                // On the first pass that sees a pause, t2 records when it began before
	                // doWaitWhilePaused is called. tElapsed is set to 0, so the end test cannot
	                // finish the step on this pass unless stirringTime is 0.1 s or less.
	                if ((paused == false) && (ScriptManagement.getInstance().isPaused()))
   	                {
   	                	t2 = System.currentTimeMillis();
	                	paused = true;

   	                	ScriptManagement.getInstance().doWaitWhilePaused();
   	                	tElapsed = 0;
	                }
	                else
					{
						if ((paused) && (ScriptManagement.getInstance().isPaused() == false))
						{
							// Restart timers, keeping the time elapsed before the pause
							long additionalTime = t2 - t1;
							// For example, t1=0, a pause at t2=3000 and a resume at 10000 give
							// t1=7000, so tElapsed continues from 3000 ms rather than jumping to
							// 10000.
							t1 = System.currentTimeMillis() - additionalTime;
							paused = false;
		                }

						if (ScriptManagement.getInstance().isPaused())
							tElapsed = t2 - t1;
						else
							tElapsed = System.currentTimeMillis() - t1;

		               	Utils.sleep(TIME_WAITING);

						statusBar.setInfoValuesStirringWithTimeInSecondsDouble((double)tElapsed / 1000.0);
		            }

	            	// With stirringTime 0 the limit is -100 ms, so the step ends after the first
	            	// sleep.
	            	if (tElapsed >= (stirringTime * 1000.0 -TIME_2))
	            	{
	            		// The final status shows the configured time rather than the last measured
	            		// value.
	            		statusBar.setInfoValuesStirringWithTimeInSecondsDouble(stirringTime);
	            		return;
	            	}
	            }
	        }
	    };

		Register.getLogger().debug("StirrerScriptAction::execute() SingleThreadExecutor BEGIN");
		// A new executor is created on each execution and kept in a field so stopAction can reach
		// it.
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		future = singleThreadExecutor.submit(task);
    	try {
       	 	// wait for the task to finish
       	 	future.get();
		}
		catch (Exception e) {
			Register.getLogger().debug("StirrerScriptAction::execute() SingleThreadExecutor Exception");
		}
        singleThreadExecutor.shutdown();
        Register.getLogger().debug("StirrerScriptAction::execute() SingleThreadExecutor END");

		doStirrer(false, speedValue);

		Register.getLogger().debug("StirrerScriptAction, TOTAL TIME STIRRING=" + (timeStirringEnd - timeStirringInit));
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);

		return null;
	}

	public void stopAction() {
		// Interrupts the running task. The executor exists only after execute has been called.
		singleThreadExecutor.shutdownNow();
	}

	/**
	 * @param value true for start and false to stop
	 * @param speedValue stirring speed
	 * @throws BusinessException
	 */
	public static void doStirrer(boolean value, int speedValue) throws BusinessException{

		Register.getLogger().debug("doStirrer value=" + value + (value == true ? " speed=" + speedValue : ""));

        IConnectionServices connectionServices;
        // A new factory and connection services object is obtained on every call.
        ServicesFactoryImpl servicesFactory = new ServicesFactoryImpl();
        connectionServices = servicesFactory.getConnectionServices();

        byte dataWrite[];

        // Every call sends these two commands, then a speed command: "$IS1" plus four uppercase
        // hex digits and ";". Speed 1500 maps to 888 and is written as "$IS10378;", while stopping
        // writes VOLTAGE_SPEED_0 as "$IS1000F;".
        dataWrite = "$IC0;".getBytes();
        connectionServices.writeBytes( dataWrite);
        dataWrite = "$IE0;".getBytes();
        connectionServices.writeBytes( dataWrite);

        int voltageValue = (value == true ? StirrerScriptAction.getVoltageValue(speedValue) : VOLTAGE_SPEED_0);

        String cad = "$IS1" + String.format("%04X",voltageValue) + ";";

        dataWrite = cad.getBytes();
        connectionServices.writeBytes( dataWrite);


		if (value == true) {
			timeStirringInit = System.currentTimeMillis();
		} else {
			timeStirringEnd = System.currentTimeMillis();
		}
	}

	public static int getVoltageValue(int speedValue) {
		// Only exact matches count, so a speed such as 1200 or 0 matches no entry and ends in the
		// RuntimeException.
		for (int i=0; i<StirrerScriptAction.VEC_SPEEDS.length; i++){
			if (speedValue == StirrerScriptAction.VEC_SPEEDS[i]){
				return StirrerScriptAction.VEC_VOLTAGES[i];
			}
		}
		throw new RuntimeException("Error StirrerScriptAction::getVoltageValue()");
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


	@Override
    public java.util.List<String[]> getProperties(){
    	java.util.List<String[]> lProp = new ArrayList<String[]>();

    	// Produces two rows, speed then time, each pairing a localized label with the value
    	// formatted by the "###" pattern.
    	lProp.add(new String[]{this.messages.getString("methodeditor.message3"), "" + Utils.decimalFormat("###", this.speedValue)});
    	lProp.add(new String[]{this.messages.getString("methodeditor.message4"),  "" + Utils.decimalFormat("###", this.stirringTime)});

    	return lProp;
    }

	@Override
	protected void initServices() throws BusinessException {

	}

	public int getSpeedValue() {
		return speedValue;
	}

	public void setSpeedValue(int speedValue) {
		this.speedValue = speedValue;
	}

	public double getStirringTime() {
		return stirringTime;
	}

	public void setStirringTime(double stirringTime) {
		this.stirringTime = stirringTime;
	}

	public ActionsEnum getActionRelated() {
		return actionRelated;
	}

	public void setActionRelated(ActionsEnum actionRelated) {
		this.actionRelated = actionRelated;
	}


}
