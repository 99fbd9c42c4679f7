/*
 * Pauses a script for a number of seconds. A new action asks for the time through an input dialog,
 * while a loaded one keeps whatever setWaitingTime stored. execute blocks on a single-thread
 * executor whose task measures elapsed time, follows the script manager's pause and stop states
 * and shows progress in the status bar. No device commands are sent.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

public class WaitScriptAction extends AbstractScriptAction {
	private double waitTime;

	private ResourceBundle message;
	private Future<?> future;
	private ExecutorService singleThreadExecutor;
	private StatusBarPanel statusBar;

	public WaitScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.WAIT, loadedFromFile);

        message = PersistenceUtils.getInstance().getMessages();

        statusBar = MainFrame.getInstance().getStatusBar();

        // Only new actions prompt. Cancelling or invalid input aborts construction with
        // AbortActionException.
        if (loadedFromFile == true) {
            return;
        } else {
            modify();
        }
	}

	@Override
	public void modify() throws BusinessException, AbortActionException {
	    String sSeconds;

	    sSeconds = JOptionPane.showInputDialog(MainFrame.getInstance(), message.getString("methodeditor.message2") + " (s): ", message.getString("methodeditor.message21") , JOptionPane.PLAIN_MESSAGE);

	    // A null result means the dialog was cancelled.
	    if (sSeconds == null)
	    	throw new AbortActionException(this.getActionType().toString()) ;

	    try {
	    	// Any text Double.parseDouble accepts is taken, so "2.5" gives 2.5 seconds. Other text
	    	// shows an error dialog and aborts, leaving waitTime unchanged.
	    	waitTime = Double.parseDouble(sSeconds);
	    }
        catch (NumberFormatException ex) {
        	JOptionPane.showMessageDialog(MainFrame.getInstance(), message.getString("methodeditor.error4"), message.getString("error"), JOptionPane.ERROR_MESSAGE);
        	throw new AbortActionException(this.getActionType().toString()) ;
        }
	}

	@Override
	public Object execute() throws BusinessException {
		// The flag is raised for the whole wait and lowered only after the task has finished and
		// the executor has been shut down.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);

		Runnable task = new Runnable()
	    {
	        public void run()
	        {

	            final long TIME_1 = 100;
	            final long TIME_2 = 100;
	            final long TIME_WAITING = 100;

	            // The timing matches the stirrer step: t1 starts 100 ms back and the end test
	            // subtracts another 100 ms. A 2 s wait therefore ends once tElapsed reaches 1900
	            // ms.
	            long t1 = System.currentTimeMillis() - TIME_1;
	            long t2 = 0;
	            boolean paused = false;
	            long tElapsed;

	            while (true)
	            {
	                if (ScriptManagement.getInstance().isStopped())
	                {
	                    Register.getLogger().debug("WaitScriptAction::execute() abort");
	                    statusBar.clearInfoValues();
	                    return;
	                }

	                // On the first pass in a pause, t2 marks when it began and tElapsed is 0. The
	                // wait cannot end on that pass unless waitTime is 0.1 s or less.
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
							// For example, t1=0, t2=1500 and a resume at 8000 give t1=6500, so
							// tElapsed picks up again from 1500 ms.
							t1 = System.currentTimeMillis() - additionalTime;
							paused = false;
		                }

						if (ScriptManagement.getInstance().isPaused())
							tElapsed = t2 - t1;
						else
							tElapsed = System.currentTimeMillis() - t1;

		               	Utils.sleep(TIME_WAITING);

						statusBar.setInfoValuesWaitingWithTimeInSecondsDouble((double)tElapsed / 1000.0);
		            }

	            	// A stop request returns earlier, clearing the status bar instead of making
	            	// this final update.
	            	if (tElapsed >= (waitTime * 1000.0 -TIME_2))
	            	{
	            		statusBar.setInfoValuesWaitingWithTimeInSecondsDouble(waitTime);
	            		return;
	            	}
	            }
	        }
	    };

		Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor BEGIN");
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		// execute blocks the calling thread here until the task returns. An exception is printed
		// and logged, and the method still completes normally.
		future = singleThreadExecutor.submit(task);
    	try {
       	 	// wait for the task to finish
       	 	future.get();
		}
		catch (Exception e) {
			e.printStackTrace();
			Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor Exception");
		}
		singleThreadExecutor.shutdown();
        Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor END");


		Register.getLogger().debug("PurgeScriptAction, TOTAL TIME PURGING=" + (PurgeScriptAction.timePurgingEnd - PurgeScriptAction.timePurgingInit));

		ScriptManagement.getInstance().setWaitToFinishActionScript(false);

		return null;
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

		lProp.add(new String[]{this.message.getString("actions.time") + " (s)", "" + Utils.decimalFormat("#.###", waitTime)});

		return lProp;
    }

	@Override
	protected void initServices() throws BusinessException {

	}

	/**
	 * An interruption just ends the sleep early and is not passed on.
	 */
	private void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public double getWaitingTime() {
		return waitTime;
	}

	/**
	 * Stores the time in seconds directly, with none of the parsing done in modify.
	 */
	public void setWaitingTime(double tSeconds) {
		this.waitTime = tSeconds;
	}

}
