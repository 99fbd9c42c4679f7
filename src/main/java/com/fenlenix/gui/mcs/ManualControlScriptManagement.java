package com.fenlenix.gui.mcs;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.mcs.commands.AbortCommandException;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.mcs.commands.CellOffCommand;
import com.fenlenix.gui.mcs.commands.CommandError;
import com.fenlenix.gui.mcs.commands.CurrentVariationCommand;
import com.fenlenix.gui.mcs.commands.RepeatCommand;
import com.fenlenix.gui.mcs.commands.SetCurrentCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageChargeCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageCurrentCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationChargeCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationCurrentCommand;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.mcs.potentiostatState.PotentiostatStateFactory;
import com.fenlenix.gui.pio.multistat.PIOStateMultiStat;
import com.fenlenix.gui.pio.ustat300.PIOStateUStat300;
import com.fenlenix.gui.pio.ustat400.PIOStateUStat400;
import com.fenlenix.gui.pio.ustatecl.PIOStateUStatECL;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p>Title: ManualControlScriptManagement</p>
 *
 * <p>Description: Class that contains the commands inserted to be executed in
 * the experiment </p>
 *
 */

public class ManualControlScriptManagement {

  /**
   * These are state codes. They are compared with state, realState and CellOffCommand.getState().
   */
  protected static int potentiostat = 0;
  protected static int galvanostat = 1;

  //Constants
  protected static int multiState = 3;

  private IConnectionServices connectionServices;
  //Type of the device connected
  private DeviceType deviceType;

  //Commands to be executed
  private List<AbstractManualControlScriptCommand> commands;

  //Commands to send
  private List<AbstractManualControlScriptCommand> treatedCommands;
  //Messages in the pretreatment
  private List<Message> pretreatment;

  //Variables to be used in the procedure:
  //Working range
  private RangeValues workingRange;

  //State
  private int state;
  //Real State (used in the messages)
  private int realState;

  //Interval time, the time between samples
  private double intervalTime;

  //Filename
  private String manualControlScriptFileName;

  //Mode: digital or analog
  private boolean analogReading;

  //Node of the Multistat
  private String node = "01";

  //Boolean indicating if the procedure has been launched
  private boolean isRunningManualControlScript;

  //Ending the experiment
  private boolean abortManualControlScript;

  //Cell must be in disconnected state while measurement has not started.
  private boolean cellOff;

  //Counter of the load
  private long timer = 0;
  
  //Constant for the maximum data
  private final static int MAX_DATA = 65535;
  
  //Default range
  public final static RangeValues DEFAULT_RANGE = RangeValues.getFromValue(5);

  public ManualControlScriptManagement() {
    this.connectionServices = new ServicesFactoryImpl().getConnectionServices();
    // The list is synchronized because the UI edits it and the run thread reads it.
    this.commands = Collections.
        synchronizedList(new ArrayList());
    this.workingRange = ManualControlScriptManagement.DEFAULT_RANGE;
    this.intervalTime = 0.1;
    this.analogReading = false;
    this.manualControlScriptFileName = "";
    this.isRunningManualControlScript = false;
    this.abortManualControlScript = false;
    this.cellOff = true;
  }

  /**
   * Gets the working range
   * @return RangeValues
   */
  public RangeValues getWorkingRange() {
    return workingRange;
  }

  /**
   * Sets the working range
   * @param workingRange
   */
  public void setWorkingRange(RangeValues workingRange) {
    this.workingRange = workingRange;
    try {
        // The chart receives the range as text, so value 5 is passed as "5.0". Chart failures are
        // only logged, and the range is still stored.
        ManualControlScriptInputChart.getSingletonObject().setWorkingRange(workingRange.getValue() + ".0");
    } catch (BusinessException e) {
        Register.getLogger().info(e.getMessage());
    }
  }

  /**
   * Gets the interval time, the time between samples
   * @return double
   */
  public double getIntervalTime() {
    return intervalTime;
  }

  /**
   * Sets the interval time, the time between samples
   * @param intervalTime
   */
  public void setIntervalTime(double intervalTime) {
    this.intervalTime = intervalTime;
  }

  /**
   * Gets if analogic is activated
   * @return boolean
   */
  public boolean isAnalogReading() {
    return analogReading;
  }

  /**
   * Sets if analogic is activated
   * @param analogReading boolean
   */
  public void setAnalogReading(boolean analogReading) {
    this.analogReading = analogReading;
  }


  /**
   * Sets the filename of the procedure
   * @param manualControlScriptFileName
   */
  public void setManualControlScriptFileName(String manualControlScriptFileName) {
    this.manualControlScriptFileName = manualControlScriptFileName;
  }

  /**
   * Gets the filename of the procedure
   * @return String
   */
  public String getManualControlScriptFileName() {
    return manualControlScriptFileName;
  }

  /**
   * Clears the procedure.
   */
  public void resetProcedure() {
    Register.getLogger().info("Reset manual control script");
    this.commands.clear();
    this.workingRange = ManualControlScriptManagement.DEFAULT_RANGE;
    this.intervalTime = 0.1;
    try {
		// On macOS with a Multistat the default interval is 0.5 s instead of 0.1 s. If the device
		// type cannot be read, 0.1 s is kept.
		if (System.getProperty("os.name").toLowerCase().contains("mac") && (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTAT) ||
				new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTATP))) {
			this.intervalTime = 0.5;
		}
	} catch (BusinessException e) {
	}
    this.analogReading = false;
    this.manualControlScriptFileName = "";
  }

  /**
   * Removes a command from the procedure
   * @param position int Position of the command to be deleted
   * @throws BusinessException
   */
  protected void removeCommand(int position) throws BusinessException {
    Register.getLogger().info("Remove command");
    if (position >= 0 && position < this.commands.size()) {
      this.commands.remove(position);
    }
    else {
      throw new BusinessException("Not valid position of the command in the script");
    }
  }

  /**
   * Add a command to the procedure
   * @param commandType CommandsEnum
   * @throws BusinessException
   * @throws AbortCommandException
   */
  protected void addCommand(CommandsEnum commandType) throws
      BusinessException, AbortCommandException {
    Register.getLogger().info("Add command " + commandType.toString());
    this.commands.add(ManualControlScriptCommandFactory.createCommand(commandType, this));
  }
  
  /**
   * Adds a command to the procedure
   * @param command
   */
  public void addCommand(AbstractManualControlScriptCommand command) {
    Register.getLogger().info("Add command " + command.toString());
    this.commands.add(command);
  }

  /**
   * Moves up one position the indicated position command
   * @param position int
   * @throws ManualControlScriptException
   */
  protected void upCommand(int position) throws ManualControlScriptException {
    // Position 0 cannot move up. The position must also be inside the list, or the list itself
    // throws.
    if (position < 1)
      throw new ManualControlScriptException(
          "This command can't be moved up");
    AbstractManualControlScriptCommand command = this.commands.remove(position);
    this.commands.add(position-1,command);

  }

  /**
   * Moves down one position the indicated position command
   * @param position int
   * @throws ManualControlScriptException
   */
  protected void downCommand(int position) throws ManualControlScriptException {
    // The last command cannot move down. For an empty list the limit is -1, so every position is
    // rejected.
    if (position >= this.commands.size()-1)
      throw new ManualControlScriptException(
          "This command can't be moved down");
    AbstractManualControlScriptCommand command = this.commands.remove(position);
    this.commands.add(position+1,command);
  }

  /**
   * Modifies the command at the indicated position
   * @param position int
   * @throws ManualControlScriptException
   */
  protected void modifyCommand(int position) throws
      ManualControlScriptException {
    AbstractManualControlScriptCommand command = this.commands.get(position);
    command.modify();
    // The same object is stored back at its position after modify().
    this.commands.set(position, command);
  }


  /**
   * Get the commands used in the script
   * @return List<CommandsEnum>
   */
  protected List<CommandsEnum> getCommands() {
    Register.getLogger().info("Get commands");
    List<CommandsEnum> ret = new ArrayList<CommandsEnum>();
    for (AbstractManualControlScriptCommand command:
         this.commands) {
      ret.add(command.getCommandType());
    }
    return ret;
  }

  /**
   * Gets the iterator of commands
   * @return Iterator
   */
  public Iterator<AbstractManualControlScriptCommand> getCommandsIt() {
    // The synchronized list does not lock its iterator. The script must not be changed while this
    // iterator is in use.
    return this.commands.iterator();
  }

  /**
   * Validates the procedure and prepares it to be run
   */
  public void prepareRun() throws BusinessException {
    Register.getLogger().info("Run manual control script.");

    // Validation must come first. checkRule4 sets state and realState, and getRange() and the
    // pretreatment messages read them later. A failed validation returns without preparing
    // anything or marking the script as running.
    if (!this.validateProcedure()) {
      return;
    }

    // deviceType must be known before createPretreatment(), which picks the device-specific
    // message set from it.
    this.checkDevice();
    if (deviceType == null) {
      return;
    }

    //Create the pretreatment
    this.createPretreatment();
    //Work with the commands
    this.treatCommands();

    this.abortManualControlScript = false;
    this.isRunningManualControlScript = true;
    
    try {
        //This chart is used to show the real-time INPUT data.
        ManualControlScriptInputChart mcsInputChart = ManualControlScriptInputChart.getSingletonObject();
        
        //The chart is refreshed if it has already been created, otherwise it is initialized
        if (mcsInputChart.hasAlreadyBeenCreated()) {
            mcsInputChart.refreshComponents(analogReading, this);
        }else{
            mcsInputChart.initComponents(analogReading, this);
        }
    } catch (BusinessException e) {
        Register.getLogger().info(e.getMessage());
    }
  }

  private void checkDevice() {
    try {
    	deviceType = new ServicesFactoryImpl().getDeviceServices().getDeviceType();
    }
    catch (BusinessException be) {
      deviceType = null;
      JOptionPane.showMessageDialog(MainFrame.getInstance(), be.getMessage(),
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}


  /**
   * Runs the command list as a separated thread
   * @throws BusinessException
   */
  public void run() throws BusinessException {
    Runnable runTask = new Runnable() {
      public void run() {

        try {
          // There is a fixed one-second wait before the first message.
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
        //Init the timer to 0 and go throught the look to create the messages
        //of each command
        timer = 0;

        //First we send the pretreatment messages

        for (Message message : pretreatment) {
          // A failed or interrupted pretreatment message is only logged, and the remaining
          // messages are still sent.
          try {

            sendMessage(message.getMessage());

            Thread.sleep(message.getSleep());

          } catch (InterruptedException e) {
            Register.getLogger().info(e.getMessage());
          }
          catch (BusinessException e2) {
            Register.getLogger().info(e2.getMessage());
          }
        }

        //The cell starts disconnected
        setCellOff(true);

        //We send the messages of the command to create different by device type
        for (AbstractManualControlScriptCommand command : treatedCommands) {

        	//Reset the last point written into Manual Control Script Input Dialog's chart.
			try {
                ManualControlScriptInputChart.getSingletonObject().resetLastPoint();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
            
          //If the flag is up we exit the loop
          if (abortManualControlScript) {
            break;
          }
          //Reset the counters of the command
          command.resetCounters();
          //Execute the command: use the timer and send the messages and update
          //the timer
          timer = command.execute(timer);
        }

        //After the procedure we send the close messages

        try {
          //Only when analog reading is enabled on these devices
          if ((deviceType.equals(DeviceType.USTAT400) ||
          		deviceType.equals(DeviceType.USTATECL) ||
          		deviceType.equals(DeviceType.USTAT300))
        		  && analogReading) {
            sendMessage("$is0003;");
            Thread.sleep(100);
          }

          // Devices other than uStat400, uStatECL and uStat300 get the cell switched off and
          // outputs cleared with $IO0;. Those three get only $IO;.
          if (!deviceType.equals(DeviceType.USTAT400) &&
              !deviceType.equals(DeviceType.USTATECL) &&
              !deviceType.equals(DeviceType.USTAT300)){
        	  //Put the cell off
            sendMessage("$J0;");
            Thread.sleep(100);
            //Put the digital outputs off
            sendMessage("$IO0;");
          }
          else {
            //Put the digital outputs off
            sendMessage("$IO;");
          }

          //Clean the last message
          Thread.sleep(300);
          //Enable the acquisition
          if (deviceType.compareTo(DeviceType.MULTISTAT) == 0 || deviceType.compareTo(DeviceType.MULTISTATP) == 0) {
        	  // node "01" gives chart panel "0", so the node number minus one selects the panel.
        	  // Acquisition is re-enabled only if that panel exists.
        	  if (MainFrame.getInstance().getGraphicChartPanel(Integer.parseInt(node)-1+"") != null) {
              sendMessage("$A@" + node + ";");
        	  }
          } else {
              sendMessage("$A;");
          }

          Thread.sleep(300);
          //Return to 0 variables to be used
          sendMessage("$F;");
          Thread.sleep(300);
          //The cell must be disconnected at the end of the procedure
          cellOff = true;
        } catch (InterruptedException e) {
          Register.getLogger().info(e.getMessage());
        }
        catch (BusinessException e2) {
          Register.getLogger().info(e2.getMessage());
        }
        //At the end, the procedure is not running
        isRunningManualControlScript = false;
        
        try {
            //Enable the Save button when the MC Script ends.
            ManualControlScriptInputChart.getSingletonObject().setSaveButton(true);
            ManualControlScriptInputChart.getSingletonObject().setAbortButton(false);
        } catch (BusinessException e) {
            Register.getLogger().info(e.getMessage());
        }
      }
    };
    // run() relies on prepareRun() having finished, because pretreatment, treatedCommands and
    // deviceType are set only there.
    new Thread(runTask).start();
  }

  /**
   * Creates the messages to send
   */
  private void treatCommands() {

	//If a command is geerated in the range, add at the beginning
    //$c0000;
	//$r000X;
	//$(command)
	//$(command)
	//$J0;

	  treatedCommands = new ArrayList<AbstractManualControlScriptCommand> ();
    //Go between the commands
	Iterator<AbstractManualControlScriptCommand> iterator = commands.iterator();
	AbstractManualControlScriptCommand command;
	// A REPEAT command is not sent itself. It takes the next getOrders() commands out of the
	// iteration and expands them getTimes() times. For example, orders 2 and times 3 over A, B
	// gives A B A B A B. With times 0 those commands are dropped entirely.
	while (iterator.hasNext()) {
		command = iterator.next();
	  if (command.getCommandType().compareTo(CommandsEnum.REPEAT) != 0) {
		//If it is not repeat we generate the command with the get messages
		//method and add the information to the command list
		command.setMessages(intervalTime, cellOff, analogReading);
		treatedCommands.add(command);
	  }
	  else {
		//In other case, we create the array of orders to repeat, this is
		//clearly not the best solution if the number of orders to repeat are
		//huge, but here we can assume the memory enough to maintain the memory
		//copy of the commands or the electronics won't be able to realize the script
		//Where we will include the messages
		RepeatCommand repeat = (RepeatCommand)command;
		// The same command objects are added to treatedCommands once per repetition, so one
		// instance can appear several times in a row. run() calls resetCounters() before each
		// execute() for that reason.
		List<AbstractManualControlScriptCommand> toRepeatCommands = new ArrayList<AbstractManualControlScriptCommand> ();
		//The list to repeat, it's advisable to check the limits of the list
		for (int i = 0; i < repeat.getOrders(); i++) {
		  // If fewer commands remain than getOrders() asks for, only the ones left are repeated.
		  // checkRule1 reports that case during validation.
		  if (iterator.hasNext())
			toRepeatCommands.add(iterator.next());
		}

		//Now we go through the orders generated, and add the information
		//to the array as a new order
		for (int i = 0; i < repeat.getTimes(); i++) {
		  for (int j = 0; j < toRepeatCommands.size(); j++) {
			//We must take into account to rewrite the messages to send
	                AbstractManualControlScriptCommand repeatedCommand = toRepeatCommands.get(j);
			// Repeated commands go through getMessages() instead of setMessages(). Both receive
			// the same interval, cell and analog settings.
			repeatedCommand.getMessages(intervalTime, cellOff, analogReading);
			treatedCommands.add(repeatedCommand);
		  }
		}
	  }
	}
  }

  /**
   * Gets the range to use in the experiment
   * @return RangeValues
   */
  private RangeValues getRange() {

    // Only galvanostat scripts derive the range from their currents, and that overwrites
    // workingRange. Otherwise the range the user set is returned unchanged.
    if (state == galvanostat) {
      // Max and min start at opposite extremes so the first current sets both. With no current
      // commands they stay inverted and every band test passes, which gives range 6.
      double maxCurrent = -40000;
      double minCurrent = 40000;
      for (AbstractManualControlScriptCommand command : commands) {
        if (command.getCommandType() == CommandsEnum.SETCURRENT) {
          double current = ( (SetCurrentCommand) command).getCurrent();
          if (current > maxCurrent) {
            maxCurrent = current;
          }
          if (current < minCurrent) {
            minCurrent = current;
          }
        }
        if (command.getCommandType() == CommandsEnum.CURRENTVARIATION) {
          double startCurrent = ( (CurrentVariationCommand) command).getStartCurrent();
          if (startCurrent > maxCurrent) {
            maxCurrent = startCurrent;
          }
          if (startCurrent < minCurrent) {
            minCurrent = startCurrent;
          }
          double finalCurrent = ( (CurrentVariationCommand) command).getFinalCurrent();
          if (finalCurrent > maxCurrent) {
            maxCurrent = finalCurrent;
          }
          if (finalCurrent < minCurrent) {
            minCurrent = finalCurrent;
          }
        }
      }
      workingRange = this.getRangeFromCurrent(minCurrent, maxCurrent);
    }
    return workingRange;
  }

  /**
   * Gets the working range from minimun/maximun current
   * @param minCurrent double
   * @param maxCurrent double
   * @return RangeValues
   */
  private RangeValues getRangeFromCurrent(double minCurrent, double maxCurrent) {


    // The band tests run from widest to narrowest and the last one that passes wins. Bounds are
    // strict. For example, min -30 and max 25 pass the ±40 band but not ±4, so the range is 5.
    // Anything reaching ±4000 or beyond stays at 2.
    RangeValues range = RangeValues.getFromValue(2);
    if (minCurrent > -4000 && maxCurrent < 4000) {
      range = RangeValues.getFromValue(3);
    }
    if (minCurrent > -400 && maxCurrent < 400) {
      range = RangeValues.getFromValue(4);
    }
    if (minCurrent > -40 && maxCurrent < 40) {
      range = RangeValues.getFromValue(5);
    }
    if (minCurrent > -4 && maxCurrent < 4) {
      range = RangeValues.getFromValue(6);
    }
    return range;
  }

  /**
   * Gets the script experiment state
   * @return int
   */
  public int getState() {
    return state;
  }

  /**
   * Gets the real state at the beginning of the experiment
   * @return int
   */
  public int getRealState() {
    return realState;
  }

  /**
   * Sets the real state at the beginning of the experiment
   * @param realState int
   */
  public void setRealState(int realState) {
    this.realState = realState;
  }

  /**
   * Boolean indicating if the experiment must ends as soon as possible
   * @return boolean
   */
  public boolean getAbortManualControlScript() {
    return abortManualControlScript;
  }

  /**
   * Creates the necessary messages to send to the device to set up correctly
   */
  private void createPretreatment() {

	// Each pretreatment helper replaces the pretreatment field with its own list. After this call
	// the field holds the list the helper built, and that is what run() sends.
	pretreatment = new ArrayList<Message> ();

    // The uStat helpers cast getPIOState() to their device's PIO state class. Every other device
    // type is treated as a Multistat.
    if (deviceType.compareTo(DeviceType.USTAT400) == 0)
      //Enable the analog if it is checked
      pretreatment.addAll(pretreatment400());
    else
      if (deviceType.compareTo(DeviceType.USTATECL) == 0)
        pretreatment.addAll(pretreatmentECL());
      else
        if (deviceType.compareTo(DeviceType.USTAT300) == 0)
            pretreatment.addAll(pretreatment300());
        else
          pretreatment.addAll(pretreatmentMultiStat());
  }

  /**
   * The common pretreatment for the ustat400, ustatecl and ustat300
   */
  private List<Message> pretreatment400Base() {

    //Pause of 300ms after each message
    long timeMessage = 300;

    //Creates the list to fill
    pretreatment = new ArrayList<Message> ();

    // Messages are sent in list order, each followed by its own pause in ms. The cell is switched
    // off here before any command runs.
    pretreatment.add(new Message("$IO;" , timeMessage));

    //The messages
    //Set the arbitrary mode
    pretreatment.add(new Message("$M;", timeMessage));
    //Set the range
    pretreatment.add(new Message("$r000" + getRange() + ";", timeMessage));
    //Set the state to arbitrary, the real state will be selected in the messages
    pretreatment.add(new Message("$s0002;", timeMessage));
    //Select the state
    pretreatment.add(new Message("$l000" + realState + ";", timeMessage));
    //Here we must disable by default the cell, it can't be connected from the
    //beginning of the experiment
    pretreatment.add(new Message("$c0000;", timeMessage));

    //If the analog reading is enable we set the interruption to analog readings
    if (analogReading)
      pretreatment.add(new Message("$is0000;", timeMessage));

    return pretreatment;
  }

  /**
   * The pretreatment function for ustat400
   */
  private List<Message> pretreatment400() {

    pretreatment = this.pretreatment400Base();

    PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame.getInstance().getPIOState();

    //Message for fd4setup if it is necessary
    if (pioState.isCheckBoxEnable1() && pioState.getCbEvent1() == 0 &&
        pioState.getCbType1() == 0) {
      // Input 1 is configured only when it is enabled with event 0 and type 0. The longer 1000 ms
      // pause applies only to these setup messages.
      pretreatment.add(new Message("$fd0000=000" + pioState.getCbActiveLevel1() + ";", 1000));
    }

    //Message for fd5setup if it is necessary
    if (pioState.isCheckBoxEnable2() && pioState.getCbEvent2() == 0 &&
        pioState.getCbType2() == 0) {
      pretreatment.add(new Message("$fd0001=000" + pioState.getCbActiveLevel2() + ";", 1000));
    }
    return pretreatment;
  }

  /**
   * The pretreatment function for ustatecl
   */
  private List<Message> pretreatmentECL() {

    //First execute the same that in the pretreatment 400
    pretreatment = this.pretreatment400Base();

    PIOStateUStatECL pioState = (PIOStateUStatECL) MainFrame.getInstance().getPIOState();

    //Message for fd4setup if it is necessary
    if (pioState.isCheckBoxEnable1() && pioState.getCbEvent1() == 0 &&
        pioState.getCbType1() == 0) {
      pretreatment.add(new Message("$fd0000=000" + pioState.getCbActiveLevel1() + ";", 1000));
    }

    if (pioState.isCheckBoxEnable2() && pioState.getCbEvent2() == 0 &&
        pioState.getCbType2() == 0) {
      pretreatment.add(new Message("$fd0001=000" + pioState.getCbActiveLevel2() + ";", 1000));
    }
    return pretreatment;
  }

  /**
   * The pretreatment function for usat300
   */
  private List<Message> pretreatment300() {

    //First execute the same that in the pretreatment 400
    pretreatment = this.pretreatment400Base();

    PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance().getPIOState();

    //Message for fd4setup if it is necessary
    if (pioState.isCheckBoxEnable1() && pioState.getCbEvent1() == 0 &&
        pioState.getCbType1() == 0) {
      pretreatment.add(new Message("$fd0000=000" + pioState.getCbActiveLevel1() + ";", 1000));
    }

    if (pioState.isCheckBoxEnable2() && pioState.getCbEvent2() == 0 &&
        pioState.getCbType2() == 0) {
      pretreatment.add(new Message("$fd0001=000" + pioState.getCbActiveLevel2() + ";", 1000));
    }

    return pretreatment;
  }

  /**
   * The pretreatment function for multistat
   */
  private List<Message> pretreatmentMultiStat() {
    //Pause of 300ms after each message
    long timeMessage = 300;

    //Create the list to fill
    pretreatment = new ArrayList<Message> ();

    // Disable IO outputs
    pretreatment.add(new Message("$IO0;", timeMessage));
    //Enable J1
    pretreatment.add(new Message("$J1;", 4000));
    //For Multistat we need to set the node
    pretreatment.add(new Message("$M@" + node + ";", timeMessage));
    //Set the range
    pretreatment.add(new Message("$r" + getRange() + "@" + node + ";", timeMessage));
    //Always use state 2 for the node
    pretreatment.add(new Message("$s2@" + node + ";", timeMessage));
    //Select the right state
    pretreatment.add(new Message("$l" + realState + "@" + node + ";", timeMessage));
    //Set the cell to off by default
    pretreatment.add(new Message("$c0@" + node + ";", timeMessage));
    //Set analog channels
    pretreatment.add(new Message("$n1@" + node + ";", timeMessage));

    PIOStateMultiStat pioState = (PIOStateMultiStat) MainFrame.getInstance().getPIOState();

    //Message for fdsetup if it is necessary
    for (int i = 0; i < 5; i++) {
      if (pioState.isCheckBoxSelected(i) &&
    		  pioState.getComboEventState(i) == 0 &&
    		  pioState.getComboTypeState(i) == 0) {
        pretreatment.add(new Message("$fd" + (i + 1) + "=" + pioState.getComboLevelState(i) + "@" + node + ";", 1000));
      }
    }
    return pretreatment;
  }

  /**
   * Sends a message to the serial port
   * @param message String
   * @throws BusinessException
   */
  private void sendMessage(String message) throws BusinessException {
    // getBytes() encodes with the platform default charset.
    this.connectionServices.writeBytes(message.getBytes());
  }


  //Methods used by other classes to manage the script

  /**
   * True if the script is in execution
   * @return boolean
   */
  public synchronized boolean isRunningManualControlScript() {
    return isRunningManualControlScript;
  }

  /**
   * Sets the variable of finishing the experiment
   * @param value boolean
   */
  public synchronized void setAbortManualControlScript(boolean value) {
    Register.getLogger().info("Set abort manual control script: " + value);
    this.abortManualControlScript = value;
  }

  /**
   * @param cellOff boolean to set
   */
  public void setCellOff(boolean cellOff) {
    this.cellOff = cellOff;
  }

  /**
   * Checks if the script procedure is correct, the commands sent are correct, the orders introduced
   * are correct. Shows a message with the result of the checking.
   * @return boolean true if no error is found in the procedure
   * @throws BusinessException
   */

  public boolean validateProcedure() throws
      BusinessException {
    Register.getLogger().info("Validate procedure");
    //Initialize
    List<CommandError> commandErrorsList = new ArrayList<CommandError>();
    boolean containErrors = false;
    List<String> errors = new ArrayList<String>();
    //Check command errors
    commandErrorsList.addAll(checkInternalCommandErrors());
    commandErrorsList.addAll(checkCoherenceCommandErrors());

    //Create the error message
    for (CommandError commandError : commandErrorsList) {
      if (commandError.containErrors()) {
        containErrors = true;
        errors.addAll(commandError.getMessagesError());
      }
    }

    //Show the result message
    if (containErrors) {
      String errorMessages = "\n\nDetected errors:\n";
      for (String error : errors) {
        errorMessages += "- " + error + "\n";
      }
      // A dialog is shown in both outcomes, so calling this always interrupts the user.
      JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                    "The manual control script contains some errors." +
                                    errorMessages,
                                    "Manual control script validation",
                                    JOptionPane.ERROR_MESSAGE);
    }
    else {
      JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                    "The manual control script is correct.",
                                    "Manual control script validation",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    Register.getLogger().info("Validate procedure. Result: " + !containErrors);
    return !containErrors;
  }

  /**
   * Method to check the internal errors of the commands
   * @return List<CommandError>
   */

  private List<CommandError> checkInternalCommandErrors() throws
      BusinessException {
    List<CommandError> commandsWithInternalError = new ArrayList<CommandError> ();
    //Build from the factory a potentiostat state
    IPotentiostatState potentiostatState = PotentiostatStateFactory.
        createPotentiostatState();

    //Go through the commands and get the errors
    for (AbstractManualControlScriptCommand command : this.commands) {
      commandsWithInternalError.add(command.checkCommand(potentiostatState));
    }
    return commandsWithInternalError;
  }

  /**
   * Method to get the coherence commands errors
   * @return List<CommandError>
   */
  private List<CommandError> checkCoherenceCommandErrors() {
    List<CommandError> commandErrors = new ArrayList<CommandError> ();
    commandErrors.add(checkRule1());
    commandErrors.add(checkRule2());
    // Rule 3 applies only when analog reading is enabled.
    if (this.analogReading)
      commandErrors.add(checkRule3());
    commandErrors.add(checkRule4());
    commandErrors.add(checkRule5());
    return commandErrors;
  }

  /**
   * Checks that the orders to repeat can be repeated
   * @return CommandError
   */
  private CommandError checkRule1() {
    CommandError commandError = new CommandError();
    int position = 0;
    int ordersToRepeat = 0;
    for (AbstractManualControlScriptCommand command : this.commands) {
      position++;
      // REPEAT is recognised by class name. Its "Orders" property gives how many of the following
      // commands it covers.
      if (command.getClass().toString().contains("RepeatCommand")) {
        // A REPEAT inside the range of a previous one is reported, and the count restarts from the
        // new REPEAT. Positions in messages start at 1.
        if (ordersToRepeat > 0) {
          commandError.addErrorMessage("The repeat command at position: " +
              position + "is inside the previous repeat order range.");
          ordersToRepeat = 0;
        }
        List<String[]> properties = command.getProperties();
        for (String[] propertie: properties) {
          if (propertie[0].equalsIgnoreCase("Orders")) {
            ordersToRepeat = Integer.parseInt(propertie[1]);
          }
        }
      }
      else {
        if (ordersToRepeat > 0) {
          ordersToRepeat--;
        }
      }
    }
    if (ordersToRepeat > 0) {
      commandError.addErrorMessage(
          "The last repeat command hasn't enough orders to repeat.");
    }
    return commandError;
  }

  /**
   * Checks that the time is enough to be measured
   * @return CommandError
   */
  private CommandError checkRule2() {
    CommandError commandError = new CommandError();

    for (AbstractManualControlScriptCommand command : this.commands) {
      double time = 0;
      if (command.getCommandType() == CommandsEnum.SETVOLTAGECURRENT) {
        SetVoltageCurrentCommand cmd = (SetVoltageCurrentCommand) command;
        time = cmd.getTime();
      }
      if (command.getCommandType() == CommandsEnum.SETVOLTAGECHARGE) {
        SetVoltageChargeCommand cmd = (SetVoltageChargeCommand) command;
        time = cmd.getTime();
      }
      if (command.getCommandType() == CommandsEnum.CELLOFF) {
        CellOffCommand cmd = (CellOffCommand) command;
        time = cmd.getTime();
      }
      if (command.getCommandType() == CommandsEnum.SETCURRENT) {
        SetCurrentCommand cmd = (SetCurrentCommand) command;
        time = cmd.getTime();
      }
      // A time of 0 means the command has no such property and is not checked. Otherwise the time
      // must be strictly greater than the interval. At 0.1 s, a time of 0.1 fails and 0.2 passes.
      if (time != 0 && time <= this.intervalTime) {
        commandError.addErrorMessage("The time " + time +
                                     " in a command is too high for the actual interval time value so no measurement could be achieved.");
      }

      time = 0;

      if (command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCURRENT) {
        VoltageVariationCurrentCommand cmd = (VoltageVariationCurrentCommand)
            command;
        time = cmd.getStepTime();
      }
      if (command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCHARGE) {
        VoltageVariationChargeCommand cmd = (VoltageVariationChargeCommand)
            command;
        time = cmd.getStepTime();
      }
      if (command.getCommandType() == CommandsEnum.CURRENTVARIATION) {
        CurrentVariationCommand cmd = (CurrentVariationCommand) command;
        time = cmd.getStepTime();
      }

      if (time != 0 && time <= this.intervalTime) {
        commandError.addErrorMessage("The step time " + time +
                                     " in the command is too high for the actual interval time value so no measurement could be achieved.");
      }

    }
    return commandError;
  }

  /**
   * Checks that the time is enough to be taken the two readings if analog readings is activated.
   * @return CommandError
   */
  private CommandError checkRule3() {
    CommandError commandError = new CommandError();

    for (AbstractManualControlScriptCommand command : this.commands) {

      if (command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCURRENT) {
        VoltageVariationCurrentCommand cmd = (VoltageVariationCurrentCommand)
            command;
        // With analog reading on, a step must last strictly more than two intervals. For example,
        // at 0.1 s a step of 0.2 fails.
        if (cmd.getStepTime() <= 2 * this.intervalTime) {
          commandError.addErrorMessage("The step time " + cmd.getStepTime() +
                                       " is not enough to take analog readings");
        }
      }
      if (command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCHARGE) {
        VoltageVariationChargeCommand cmd = (VoltageVariationChargeCommand)
            command;
        if (cmd.getStepTime() <= 2 * this.intervalTime) {
          commandError.addErrorMessage("The step time " + cmd.getStepTime() +
                                       " is not enough to take analog readings");
        }
      }
      if (command.getCommandType() == CommandsEnum.CURRENTVARIATION) {
        CurrentVariationCommand cmd = (CurrentVariationCommand) command;
        if (cmd.getStepTime() <= 2 * this.intervalTime) {
          commandError.addErrorMessage("The step time " + cmd.getStepTime() +
                                       " is not enough to take analog readings");
        }
      }
    }
    return commandError;
  }

  /**
   * Checks that the state changes correctly
   * @return CommandError
   */
  private CommandError checkRule4() {
    CommandError commandError = new CommandError();

    boolean potentiostatState = false;
    boolean galvanostatState = false;

    //The real state starts at -1
    this.realState = -1;

    for (AbstractManualControlScriptCommand command : commands) {
      if (command.getCommandType() == CommandsEnum.SETVOLTAGECURRENT ||
          command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCURRENT ||
          command.getCommandType() == CommandsEnum.SETVOLTAGECHARGE ||
          command.getCommandType() == CommandsEnum.VOLTAGEVARIATIONCHARGE) {
        potentiostatState = true;
        if (realState < 0)
          realState = potentiostat;
      }

      if (command.getCommandType() == CommandsEnum.SETCURRENT ||
          command.getCommandType() == CommandsEnum.CURRENTVARIATION) {
        galvanostatState = true;
        if (realState < 0)
          realState = galvanostat;

      }
      if (command.getCommandType() == CommandsEnum.CELLOFF) {
        // A CELLOFF whose state equals potentiostat counts as a galvanostat command here, and any
        // other state counts as potentiostat.
        if ( ( (CellOffCommand) command).getState() == potentiostat) {
          galvanostatState = true;
          if (realState < 0) {
            realState = galvanostat;
          }
        }
        else {
          potentiostatState = true;
          if (realState < 0) {
            realState = potentiostat;
          }
        }
      }
    }

    // Mixing voltage and current orders sets state to multiState (3). That value matches neither
    // branch in getRange(), so the user's working range is kept.
    if (potentiostatState && galvanostatState) {
      this.state = multiState;
      commandError.addErrorMessage(
          "Voltage and current orders could not be combined.");
    }
    else {
      if (galvanostatState)
        this.state = galvanostat;
      else
        this.state = potentiostat;
    }
    return commandError;
  }

  /**
   * Checks that total data hasn't got an experiment time duration more than the maximum
   * @return CommandError
   */
  private CommandError checkRule5() {
    CommandError commandError = new CommandError();

    double experimentTime = 0;
    for (int i = 0; i < this.commands.size(); i++) {
      AbstractManualControlScriptCommand command = this.commands.get(i);
      // A REPEAT adds the "time" of each of its orders once per repetition. The index then skips
      // past those orders so they are not counted again as single commands.
      if (command.getCommandType() == CommandsEnum.REPEAT) {
      	//Calculate the commands to repeat.

      	//Repeat command.
      	RepeatCommand repeatCommand = (RepeatCommand)command;

        //In each loop iteration
      	for (int iterLoop = 0; iterLoop < repeatCommand.getTimes(); iterLoop++) {
          //Loop all the orders to repeat.
      		for (int j = i+1; j < i+1+repeatCommand.getOrders(); j++) {
      			// Orders past the end of the list are ignored here. checkRule1 reports them.
      			if (j < this.commands.size()) {
      		    	//Store each order
      				AbstractManualControlScriptCommand com1 = this.commands.get(j);

      				//Check if this order has time property and increment time.
      				String sTimeValue = com1.getPropValue("time");

      				//Check if the current order has time property.
      				if (sTimeValue != null) {
      					double timeValue = Double.parseDouble(sTimeValue);
      					experimentTime += timeValue;
      				}
      			}
      		}
       }
      	i+=repeatCommand.getOrders();
      }
      else {
    	  String sTimeValue = command.getPropValue("time");
    	  if (sTimeValue != null) {
    		  double timeValue = Double.parseDouble(sTimeValue);
    		  experimentTime += timeValue;
    	  }
      }
    }

    // This is the number of samples the script would produce. For example, at 0.1 s a total of
    // 6553.5 s gives exactly 65535 and passes, while anything longer fails.
    if (experimentTime/this.intervalTime > MAX_DATA) {
      commandError.addErrorMessage("Too much generated data, maximum experiment data exceeded. Please use a slower interval time or remove some commands from the script.");
    }
    return commandError;
  }

}
