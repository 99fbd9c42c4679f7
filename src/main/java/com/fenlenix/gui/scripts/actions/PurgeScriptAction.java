package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.PurgeConfigDialog;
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

/**
 * The Class PurgeScriptAction.
 */
public class PurgeScriptAction extends AbstractScriptAction {

  /** The purge time. */
  private double purgeTime = 0.0;

  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

  /** The future. */
  private Future<?> future;

  /** The single thread executor. */
  private ExecutorService singleThreadExecutor;

  /** The status bar panel. */
  private StatusBarPanel statusBar = MainFrame.getInstance().getStatusBar();

  /** The time purging init. */
  public static double timePurgingInit;

  /** The time purging end. */
  public static double timePurgingEnd;

  /**
   * Instantiates a new purge script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public PurgeScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    // A user-created action asks for the purge time at once. A cancel aborts creation.
    super(ActionsEnum.PURGE, loadedFromFile);

    if (loadedFromFile) {

    } else {
      modify();
    }
  }

  /**
   * Gets the purge time.
   * 
   * @return the purgeTime
   */
  public double getPurgeTime() {
    return purgeTime;
  }

  /**
   * Sets the purge time.
   * 
   * @param purgeTime the purgeTime to set
   */
  public void setPurgeTime(double purgeTime) {
    this.purgeTime = purgeTime;
  }

  /**
   * Modify.
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public void modify() throws BusinessException, AbortActionException {
    // The dialog starts from the current purge time, 0.0 on first creation.
    PurgeConfigDialog dialog = new PurgeConfigDialog(purgeTime);
    if (dialog.isCancelled()) {
      // the user has cancelled, we are notified
      throw new AbortActionException(messages.getString("methodeditor.error5"));
    }

    purgeTime = dialog.getPurgeTime();
  }

  /**
   * Execute.
   * 
   * @return the object
   * @throws BusinessException the business exception
   */
  public Object execute() throws BusinessException {
    // The sequence is: open the output, wait purgeTime seconds on a worker that honours pause and
    // stop, then close the output.
    ScriptManagement.getInstance().setWaitToFinishActionScript(true);

    // Abrir valvula
    doPurge(true);

    // Time is tracked in milliseconds. t1 is the start reference and t2 is when pause began.
    Runnable task = new Runnable() {
      public void run() {

        long TIME_1 = 100;
        long TIME_2 = 100;
        long TIME_WAITING = 100;
        boolean paused = false;
        // Starting t1 100 ms back makes tElapsed, taken before each 100 ms sleep, match the real
        // time when the loop condition is tested. With purgeTime 5.0 the loop ends after about
        // 4900 ms of unpaused time.
        long t1 = System.currentTimeMillis() - TIME_1;
        long t2 = 0;
        long tElapsed;



        do {
          // Stop ends the task without the final display. execute still closes the output
          // afterwards.
          if (ScriptManagement.getInstance().isStopped()) {
            Register.getLogger().debug("PurgeScriptAction::execute() abort");
            statusBar.clearInfoValues();
            return;
          }

          // IF PAUSE PRESSED
          if (!paused && ScriptManagement.getInstance().isPaused()) {
            t2 = System.currentTimeMillis();
            paused = true;
            ScriptManagement.getInstance().doWaitWhilePaused();
            tElapsed = 0;
          } else {
            // IF RESUME PRESSED
            if (paused && !ScriptManagement.getInstance().isPaused()) {
              // On resume, t1 is moved forward by the paused span. Example: paused at 2000 ms and
              // resumed at 7000 ms, so t1 grows by 5000 and the pause does not count.
              t1 = t1 + (System.currentTimeMillis() - t2);
              paused = false;
            }

            // SHOW PAUSED TIME / REAL TIME
            if (ScriptManagement.getInstance().isPaused() == true) {
              // While still paused, the display stays frozen at the time pause began.
              tElapsed = t2 - t1;
            } else {
              tElapsed = System.currentTimeMillis() - t1;
            }

            Utils.sleep(100);



            // The status bar shows seconds, for example 2350 ms becomes 2.35.
            statusBar.setInfoValuesPurgingWithTimeInSecondsDouble((double) tElapsed / 1000.);
          }
        } while (tElapsed < (purgeTime * 1000. - 100));// comprueba si
        // ya se
        // cumplio el
        // tiempo


        statusBar.setInfoValuesPurgingWithTimeInSecondsDouble(purgeTime);
      }
    };


    Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor BEGIN");
    // execute blocks on future.get, so the caller sees the purge as synchronous.
    singleThreadExecutor = Executors.newSingleThreadExecutor();
    future = singleThreadExecutor.submit(task);

    try {
      future.get();
    } catch (Exception e) {
      e.printStackTrace();
      Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor Exception");
    } finally {
      singleThreadExecutor.shutdown();
    }
    Register.getLogger().debug("PurgeScriptAction::execute() SingleThreadExecutor END");


    // cerrar valvula
    doPurge(false);
    // This is the span between the static timestamps set by the two doPurge(boolean) calls.
    Register.getLogger().debug("PurgeScriptAction, TOTAL TIME PURGING=" + (timePurgingEnd - timePurgingInit));
    ScriptManagement.getInstance().setWaitToFinishActionScript(false);
    return null;
  }

  /**
   * Do purge.
   * 
   * @param purgeTime the purge time
   * 
   * @throws BusinessException the business exception
   */
  public static void doPurge(double purgeTime) throws BusinessException {
    // The output is raised, held for purgeTime seconds, then lowered, all between the "$M;" and
    // "$A;" writes.
    IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();

    // BEGIN
    connectionServices.writeBytes(new String("$M;").getBytes());

    connectionServices.writeBytes(new String("$fd0000=1;").getBytes());
    try {
      // Seconds are converted to milliseconds, for example 2.5 becomes 2500. An interrupt cuts the
      // sleep short and the output is still lowered. A negative time makes Thread.sleep throw
      // IllegalArgumentException.
      Thread.sleep((int) (purgeTime * 1000.));
    } catch (InterruptedException e) {
    }
    connectionServices.writeBytes(new String("$fd0000=0;").getBytes());

    // END
    connectionServices.writeBytes(new String("$A;").getBytes());
  }

  /**
   * Do purge.
   * 
   * @param on the on
   * 
   * @throws BusinessException the business exception
   */
  public static void doPurge(boolean on) throws BusinessException {
    IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();

    // BEGIN
    connectionServices.writeBytes(new String("$M;").getBytes());

    // The output is written as 1 for on and 0 for off, between the "$M;" and "$A;" writes.
    connectionServices.writeBytes(new String("$fd0000=" + (on ? "1" : "0") + ";").getBytes());
    // END
    connectionServices.writeBytes(new String("$A;").getBytes());

    // The timestamps are static and taken after the writes, so they are shared by every purge
    // action and by ManualPurgeScriptAction.
    if (on) {// si se abre la valvula
      timePurgingInit = System.currentTimeMillis();
    } else {
      // cerrar valvula
      timePurgingEnd = System.currentTimeMillis();
    }
  }

  /**
   * Undo.
   * 
   * @throws BusinessException the business exception
   */
  public void undo() throws BusinessException {

  }

  /**
   * Redo.
   * 
   * @throws BusinessException the business exception
   */
  public void redo() throws BusinessException {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#checkAction()
   */
  public ActionError checkAction(IPotentiostatState potentiostatState) {



    // Always returns an empty error list.
    ActionError actionErrors = new ActionError();
    // do nothing : purge is allways enable
    return actionErrors;
  }

  /**
   * Gets the properties.
   * 
   * @return the properties
   */
  public List<String[]> getProperties() {
    List<String[]> lProp = new ArrayList<String[]>();
    lProp.add(new String[] {messages.getString("methodeditor.message9"), "" + Utils.decimalFormat("#.###", purgeTime)});
    return lProp;
  }

  /**
   * Inits the services.
   * 
   * @throws BusinessException the business exception
   */
  protected void initServices() throws BusinessException {

  }

}
