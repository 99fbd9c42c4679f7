package com.fenlenix.gui.mcs.commands;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.IncreaseDecreaseCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that steps the potentiostat voltage from a start value by a fixed step at fixed
 * intervals, reading current as it goes and optionally stopping when the current crosses a cutoff.
 * Voltages are in mV, times in s and cutoffs in uA.
 */
public class VoltageVariationCurrentCommand extends AbstractManualControlScriptCommand {

	private ManualControlScriptManagement manualControlScriptManagement;

	private int startVoltage;
	private int step;
	private double commandTime;
	private double stepTime;
	private double topLimit;
	private double bottomLimit;
	private boolean hasTopLimit = false;
	private boolean hasBottomLimit = false;
	private List<Message> messages;

	/**
	 * This constructor shows no dialog and leaves the manager null.
	 * setManualControlScriptManagement must be called before building messages.
	 */
	public VoltageVariationCurrentCommand(boolean loadedFromFile) {
		super(CommandsEnum.VOLTAGEVARIATIONCURRENT, loadedFromFile);
	}

	/**
	 * Constructor.
	 * @param manualControlScriptManagement The Manual Control Script object.
	 * @param loadedFromFile the command has been loaded from a file.
	 * @throws AbortCommandException if the user has cancelled the addition of
	 *         the command.
	 */
	public VoltageVariationCurrentCommand(
			ManualControlScriptManagement manualControlScriptManagement,
			boolean loadedFromFile)
	throws AbortCommandException {
		super(CommandsEnum.VOLTAGEVARIATIONCURRENT, loadedFromFile);
		this.manualControlScriptManagement = manualControlScriptManagement;

		IncreaseDecreaseCommandDialog dialog =
				new IncreaseDecreaseCommandDialog(
						"Increase/Decrease voltage",
						"mV in [" + getMinVoltage() + " ... " + getMaxVoltage() + "]",
						getMinVoltage(), getMaxVoltage(),
						DEFAULTVOLTAGE,
						"s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME,
						DEFAULTTIME,
						"mV in [" + MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP,
						DEFAULTSTEP,
						"s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME,
						DEFAULTTIME,
						"uA in [" + getMinCurrent() + " ... " + getMaxCurrent() + "]",
						getMinCurrent(), getMaxCurrent(),
						DEFAULTCURRENT);

		dialog.pack();
		dialog.setVisible(true);

		// Any option other than ACCEPT aborts creation of the command. Limits stay off unless they
		// are ticked in the dialog.
		if (dialog.getSelectedOption() == IncreaseDecreaseCommandDialog.Options.ACCEPT) {
			this.startVoltage = dialog.getValue();
			this.commandTime = dialog.getTime();
			this.step = dialog.getStepValue();
			this.stepTime = dialog.getStepTime();
			if (dialog.hasTopLimit()) {
				hasTopLimit = true;
				topLimit = dialog.getTopLimit();
			}
			if (dialog.hasBottomLimit()) {
				hasBottomLimit = true;
				bottomLimit = dialog.getBottomLimit();
			}
		} else {
			throw new AbortCommandException("Increase/Decrease voltage");
		}
	}

	/**
	 * Change the start voltage.
	 * @param startVoltage New start voltage [mV].
	 */
	public void setStartVoltage(int startVoltage) {
		this.startVoltage = startVoltage;
	}

	/**
	 * Get the start voltage.
	 * @return startVoltage Start voltage [mV].
	 */
	public int getStartVoltage() {
		return this.startVoltage;
	}

	/**
	 * Change the voltage step.
	 * @param step New voltage step [mV].
	 */
	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * Get the voltage step.
	 * @return step Voltage step [mV].
	 */
	public int getStep() {
		return this.step;
	}

	/**
	 * True if it has top limit.
	 * @return hasTopLimit True if it has top limit.
	 */
	public boolean hasTopLimit() {
		return hasTopLimit;
	}

	/**
	 * Change top limit.
	 * @param hasTopLimit True if it has top limit
	 */
	public void setHasTopLimit(boolean hasTopLimit) {
		this.hasTopLimit = hasTopLimit;
	}

	/**
	 * True if it has bottom limit.
	 * @return hasBottomLimit True if it has bottom limit.
	 */
	public boolean hasBottomLimit() {
		return hasBottomLimit;
	}

	/**
	 * Change bottom limit.
	 * @param hasBottomLimit True if has bottom limit.
	 */
	public void setHasBottomLimit(boolean hasBottomLimit) {
		this.hasBottomLimit = hasBottomLimit;
	}

	/**
	 * Change top limit.
	 * @param topLimit New top limit.
	 */
	public void setTopLimit(double topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 * Get the top limit.
	 * @return topLimit top limit
	 */
	public double getTopLimit() {
		return this.topLimit;
	}

	/**
	 * Change bottom limit.
	 * @param bottomLimit New bottom limit.
	 */
	public void setBottomLimit(double bottomLimit) {
		this.bottomLimit = bottomLimit;
	}

	/**
	 * Get the bottom limit.
	 * @return bottomLimit bottom limit
	 */
	public double getBottomLimit() {
		return this.bottomLimit;
	}

	/**
	 * Get the final voltage.
	 * @return finalVoltage The final voltage reached.
	 */
	public int getFinalVoltage() {
		// The last step index sent is commandTime / stepTime rounded up, minus one. For example,
		// start 100, step 50, command time 10 s and step time 2 s gives 100 + 4 * 50 = 300.
		return (int) (startVoltage + ((Math.ceil(commandTime / stepTime) - 1) * step));
	}

	/**
	 * Change the command time.
	 * @param commandTime New total time of the command [s].
	 */
	public void setCommandTime(double commandTime) {
		this.commandTime = commandTime;
	}

	/**
	 * Get the command time.
	 * @return commandTime The total time of the command [s].
	 */
	public double getCommandTime() {
		return this.commandTime;
	}

	/**
	 * Change step time.
	 * @param stepTime new step time.
	 */
	public void setStepTime(double stepTime) {
		this.stepTime = stepTime;
	}

	/**
	 * Get the step time.
	 * @return stepTime The step time [s].
	 */
	public double getStepTime() {
		return this.stepTime;
	}

	/**
	 * Change {@link ManualControlScriptManagement}.
	 * @param manualControlScriptManagement The Manual Control Script object.
	 */
	public void setManualControlScriptManagement(
			ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	/**
	 * Checks that all values are in range, and <code>finalVoltage</code> is in range.
	 */
	@Override
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		CommandError commandErrors = new CommandError();

		if (startVoltage < getMinVoltage() || startVoltage > getMaxVoltage()) {
			commandErrors.addErrorMessage("The start voltage value " + startVoltage
					+ " is out of range.");
		}
		if (commandTime < MINTIME || commandTime > MAXTIME) {
			commandErrors.addErrorMessage("The command time value " + commandTime
					+ " is out of range.");
		}
		if (step < MINSTEP || step > MAXSTEP) {
			commandErrors.addErrorMessage("The step value " + step + " is out of range.");
		}
		if (stepTime < MINTIME || stepTime > MAXTIME) {
			commandErrors.addErrorMessage("The step time value " + stepTime
					+ " is out of range.");
		}
		if (commandTime < stepTime) {
			commandErrors.addErrorMessage("The command time value " + commandTime
				+ " can't be smaller than step time " + stepTime);
		}
		// This uses the same formula as getFinalVoltage but without the int cast.
		double finalVoltage = startVoltage + ((Math.ceil(commandTime / stepTime) - 1) * step);
		if (finalVoltage < getMinVoltage() || finalVoltage > getMaxVoltage()) {
			commandErrors.addErrorMessage("Starting at " + startVoltage + " and with "
					+ (commandTime / stepTime) + " steps of " + step
					+ "mV you outlimit the device working range.");
		}
		if (hasTopLimit &&
				(topLimit < getMinCurrent() || topLimit > getMaxCurrent())) {
				commandErrors.addErrorMessage("The cutoff > value " + topLimit
						+ " is out of the range.");
		}
		if (hasBottomLimit &&
				(bottomLimit < getMinCurrent() || bottomLimit > getMaxCurrent())) {
			commandErrors.addErrorMessage("The cutoff < value " + bottomLimit
					+ " is out of the range.");
		}
		if (hasBottomLimit && hasTopLimit &&
				(bottomLimit > topLimit)) {
			commandErrors.addErrorMessage("The cutoff < value should be lower than" +
					" the cutoff > value.");
		}

		// Set potentiostat as active
		potentiostatState.getNode(1).setEnable(true);

		// Node 1 is enabled before returning, even when errors were collected.
		return commandErrors;
	}

	/**
	 * Return a list of all the parameters of the command.
	 * @return {@code List<String[]>}
	 */
	@Override
	public List<String[]> getProperties() {
		List<String[]> properties = new ArrayList<String[]>();

		String[] property = new String[2];
		property[0] = "Start Voltage";
		property[1] = "" + startVoltage;
		properties.add(property);
		property = new String[2];
		property[0] = "Command Time";
		property[1] = "" + commandTime;
		properties.add(property);
		property = new String[2];
		property[0] = "Step";
		property[1] = "" + step;
		properties.add(property);
		property = new String[2];
		property[0] = "Step Time";
		property[1] = "" + stepTime;
		properties.add(property);
		// Cutoff rows appear only when the limit is enabled. The first four rows always come in
		// this fixed order.
		if (hasTopLimit) {
			property = new String[2];
			property[0] = "Cutoff >";
			property[1] = "" + topLimit;
			properties.add(property);
		}
		if (hasBottomLimit) {
			property = new String[2];
			property[0] = "Cutoff <";
			property[1] = "" + bottomLimit;
			properties.add(property);
		}

		return properties;
	}

	/**
	 *  Compute the message to set the voltage to the initial value.
	 * @return message
	 */
	public String getMessage() {
		String message = "$p";
		// The voltage is cast to short and printed as four uppercase hex digits. For example, 500
		// gives "01F4" and -100 gives "FF9C". Values outside the short range wrap around.
		message += String.format("%04x", (short) startVoltage).toUpperCase();
		// Only USTAT400, USTATECL and USTAT300 omit the "@node" suffix. The same device test is
		// repeated in every message builder below.
		if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
				&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
				&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0)) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";
		return message;
	}

	/**
	 * Compute the message to set the voltage to the value of the given step.
	 * @param stepCount Number of steps already applied.
	 * @return message
	 */
	private String getMessage(int stepCount) {
		String message = "$p";

		// The voltage for step n is startVoltage + step * n. For example, start 100, step 50 and n
		// = 3 give 250, which is sent as "$p00FA".
		message += String.format(
				"%04x", (short)(startVoltage + (step * stepCount))).toUpperCase();

		if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
				&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
				&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0)) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";

		return message;
	}

	/**
	 * This method is called to send the command. Each message is written
	 * through the connection services.
	 * Ends when the user stops the execution, see
	 * {@link ManualControlScriptManagement#getAbortManualControlScript()},
	 * or when a cutoff limit is exceeded.
	 * @return The timer at the moment of ending.
	 */
	@Override
	public long execute(long timer) {
		// Precondition: messages must already be built by setMessages or getMessages. The manager
		// must also be set, since the loop reads its abort flag.
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		for (Message message : messages) {
			if (manualControlScriptManagement.getAbortManualControlScript()) {
				break;
			}
			// The cutoff is tested before each message is sent. When it triggers, the rest of the
			// list is skipped and the timer returns without this message's wait.
			if (hasTopLimit || hasBottomLimit) {
				try {
					ManualControlScriptInputChart inputChart = ManualControlScriptInputChart.getSingletonObject();
					if (inputChart.isValidLastPoint() &&
							((hasTopLimit && topLimit < inputChart.getLastPoint())
									|| (hasBottomLimit && bottomLimit > inputChart.getLastPoint()))) {
						return timer;
					}
				} catch (BusinessException chartException) {
					chartException.printStackTrace();
				}
			}

			try {
				// The sleep is reduced by the time spent writing, and never goes below 0. Even so,
				// timer always advances by the nominal sleep, not the real elapsed time.
				long t1 = System.currentTimeMillis();
				connectionServices.writeBytes(message.getMessage().getBytes());
				Register.getLogger().debug(
						"MCS VoltageVariationChargeCommand::execute() timer=" +
								timer + "\tmessage=" + message.getMessage());
				long t2 = System.currentTimeMillis();
				long t = message.getSleep() - (t2 - t1);
				Thread.sleep(t > 0 ? t : 0);
				timer += message.getSleep();
				// Only read messages ("$g..." and "$ib...") record a time on the chart. Empty
				// padding messages are excluded by the length test.
				if (message.getMessage().length() > 0 &&
						(message.getMessage().charAt(1) == 'g'
						|| message.getMessage().charAt(2) == 'b')) {
					try {
						ManualControlScriptInputChart.getSingletonObject().addTime(timer);
					} catch (BusinessException e) {
						Register.getLogger().info(e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				Register.getLogger().info(e.getMessage());
			} catch (BusinessException e) {
				Register.getLogger().info(e.getMessage());
			}
		}
		return timer;
	}

	/**
	 * Compute and store the messages of this command. Each step sets the
	 * voltage and then issues the reads that fit in the step time.
	 * @param intervalTime The reading interval.
	 * @param cellOff If true the cell should be off.
	 * @param analogReading If true the system must register the second electrode.
	 */
	@Override
	public void setMessages(double intervalTime, boolean cellOff,
			boolean analogReading) {

		messages = new ArrayList<Message>();
		// All times below are in ms. timeZero is 0, so messages built with it carry no wait and
		// the subtractions with it change nothing.
		long timeMessage = 100;
		long timeZero = 0;
		double time = getCommandTime() * 1000;
		double stepTimeCount = stepTime * 1000;
		int stepCount = 0;

		// The real state does not match the potentiostat state,
		// the state message has to be sent.
		if (manualControlScriptManagement.getRealState() != potentiostat) {
			messages.add(new Message("$l000" + potentiostat + ";", timeZero));
			time -= timeZero;
			this.manualControlScriptManagement.setRealState(potentiostat);
		}
		// Check first if cell is off.
		if (cellOff) {
			if ((manualControlScriptManagement.getDeviceType().compareTo(
					DeviceType.USTAT400) != 0)
					&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
					&& (manualControlScriptManagement.getDeviceType().compareTo(
							DeviceType.USTAT300) != 0)) {
				messages.add(new Message("$c1@"
						+ manualControlScriptManagement.getNode() + ";", timeZero));
			} else {
				messages.add(new Message("$c0001;", timeZero));
			}
			time -= timeZero;
			stepTimeCount -= timeZero;
			// The cell flag on the manager is cleared so the cell message is sent only once.
			this.manualControlScriptManagement.setCellOff(false);
		}

		// Each full step emits a voltage message followed by the reads that fit in stepTime. The
		// loop stops once the remaining time is no longer greater than one step. With a command
		// time of 5 s and a step time of 2 s, two steps run and 1000 ms remain.
		while (time > (stepTime * 1000)) {
			// Add the message to set the voltage.
			messages.add(new Message(getMessage(stepCount), timeZero));
			stepTimeCount -= timeZero;

			// Add only once time the message that orders to read.
			if (stepCount == 0) {
				if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(
								DeviceType.USTAT300) != 0)) {
					messages.add(new Message("$g0@" + manualControlScriptManagement.getNode()
							+ ";", timeZero));
				} else {
					messages.add(new Message("$g0000;", timeZero));
				}
			}

			int reads = 0;
			if (analogReading) {
				// With analog reading, each read is a "$g" and "$ib" pair, each waiting one
				// interval. For example, a 2 s step with a 0.1 s interval gives 2000 / 200 = 10
				// pairs.
				reads = (int) (stepTimeCount / (2 * intervalTime * 1000));
				for (int i = 0; i < reads; i++) {
					if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
							&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
							&& (manualControlScriptManagement.getDeviceType().compareTo(
									DeviceType.USTAT300) != 0)) {
						messages.add(new Message("$g0@"
								+ manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
					} else {
						messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
					}
					stepTimeCount -= (intervalTime * 1000);
					messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
					stepTimeCount -= (intervalTime * 1000);
				}
			} else {
				reads = (int) (stepTimeCount / (intervalTime * 1000));
				for (int j = 0; j < reads; j++) {
					if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
							&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
							&& (manualControlScriptManagement.getDeviceType().compareTo(
									DeviceType.USTAT300) != 0)) {
						messages.add(new Message("$g0@"
								+ manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
					} else {
						messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
					}
					stepTimeCount -= (intervalTime * 1000);
				}
			}
			// Time left over after the whole reads is filled with an empty message, so each step
			// lasts the full stepTime.
			if (stepTimeCount > timeZero) {
				messages.add(new Message("", (long) stepTimeCount));
			}
			// The counter resets to the full step, so only the first step is shortened by the
			// earlier subtractions.
			stepTimeCount = stepTime * 1000;
			time -= stepTimeCount;
			stepCount++;
		}
		// If there is some time left
		if (time > timeMessage) {
			messages.add(new Message(getMessage(stepCount), timeMessage));
			time -= timeMessage;
		}
		int reads = 0;
		if (analogReading) {
			// The reads that fit in the remainder are built the same way as in a step. For
			// example, 900 ms with a 0.1 s interval and no analog reading gives 9 reads.
			reads = (int) (time / (2 * intervalTime * 1000));
			for (int i = 0; i < reads; i++) {
				if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(
								DeviceType.USTAT300) != 0)) {
					messages.add(new Message("$g0@" + manualControlScriptManagement.getNode()
							+ ";", (long) (intervalTime * 1000)));
				} else {
					messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
				}
				time -= (intervalTime * 1000);
				messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
				time -= (intervalTime * 1000);
			}
		} else {
			reads = (int) (time / (intervalTime * 1000));
			for (int j = 0; j < reads; j++) {
				if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0)
						&& (manualControlScriptManagement.getDeviceType().compareTo(
								DeviceType.USTAT300) != 0)) {
					messages.add(new Message("$g0@" + manualControlScriptManagement.getNode()
							+ ";", (long) (intervalTime * 1000)));
				} else {
					messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
				}
				time -= (intervalTime * 1000);
			}
		}
		// If there is some time left
		if (time > timeZero) {
			messages.add(new Message("", (long) time));
		}
	}

	/**
	 * Compute and store the messages of this command if it is the first time
	 * that this method is called. Else, the messages already stored are returned.
	 * @param intervalTime The reading interval.
	 * @param cellOff If true the cell should be off.
	 * @param analogReading If true the system must register the second electrode.
	 */
	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff,
			boolean analogReading) {
		// The list is built only on the first call and reused afterwards, even if later calls pass
		// different arguments. modify() clears it so the list is rebuilt.
		if (messages == null) {
			setMessages(intervalTime, cellOff, analogReading);
		}
		return messages;
	}

	/**
	 * Change the attributes of the command.
	 */
	@Override
	public void modify() {
		IncreaseDecreaseCommandDialog dialog =
				new IncreaseDecreaseCommandDialog(
						"Increase/Decrease voltage",
						"mV in [" + getMinVoltage() + " ... " + getMaxVoltage() + "]",
						getMinVoltage(), getMaxVoltage(),
						DEFAULTVOLTAGE,
						"s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME,
						DEFAULTTIME,
						"mV in [" + MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP,
						DEFAULTSTEP,
						"s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME,
						DEFAULTTIME,
						"uA in [" + getMinCurrent() + " ... " + getMaxCurrent() + "]",
						getMinCurrent(), getMaxCurrent(),
						DEFAULTCURRENT);

		// The dialog is filled with the current values. Cutoffs are passed only when they are
		// enabled.
		dialog.setValue(startVoltage);
		dialog.setTime(commandTime);
		dialog.setStepValue(step);
		dialog.setStepTime(stepTime);
		if (hasTopLimit) {
			dialog.setTopLimit(topLimit);
		}
		if (hasBottomLimit) {
			dialog.setBottomLimit(bottomLimit);
		}

		dialog.pack();
		dialog.setVisible(true);

		if (dialog.getSelectedOption() == IncreaseDecreaseCommandDialog.Options.ACCEPT) {
			this.startVoltage = dialog.getValue();
			this.commandTime = dialog.getTime();
			this.step = dialog.getStepValue();
			this.stepTime = dialog.getStepTime();
			// Unlike the constructor, unticking a limit turns it off here. The stored limit value
			// is kept.
			if (dialog.hasTopLimit()) {
				hasTopLimit = true;
				topLimit = dialog.getTopLimit();
			} else {
				hasTopLimit = false;
			}
			if (dialog.hasBottomLimit()) {
				hasBottomLimit = true;
				bottomLimit = dialog.getBottomLimit();
			} else {
				hasBottomLimit = false;
			}
		}
		// The messages are cleared even when the dialog is cancelled, so the next getMessages call
		// rebuilds them.
		messages = null;
	}
}
