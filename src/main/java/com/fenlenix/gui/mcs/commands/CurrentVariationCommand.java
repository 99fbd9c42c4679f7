/*
 * Defines a manual-control-script command that moves a current through equal steps over a set
 * duration, and can stop early when a measured value crosses a top or bottom cutoff. Its
 * parameters come from a dialog on creation or in modify, or from the setters when loaded from a
 * file, and checkCommand validates them against the device limits. setMessages turns them into a
 * timed list of text commands: mode and cell commands, a current level per step, and read
 * requests. getMessages caches that list until modify clears it, and execute writes it to the
 * connection one entry at a time, sleeping for each entry's delay. The shared
 * ManualControlScriptManagement supplies working range, device type and node, and it is updated
 * while the list is built.
 */
package com.fenlenix.gui.mcs.commands;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.IncreaseDecreaseCurrentCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Band with steps of current modification
 * 
 */
public class CurrentVariationCommand extends AbstractManualControlScriptCommand {
	/**
	 * Supplies working range, device type, node, abort flag and real state; it stays null after
	 * the one-argument constructor until setManualControlScriptManagement is called, and
	 * getMessage, setMessages and execute all dereference it.
	 */
	private ManualControlScriptManagement manualControlScriptManagement;
	/**
	 * Scale factor from current to device units, indexed by working range value minus 2, so values
	 * 2 to 6 map to 0.1 through 1000; any other range value throws ArrayIndexOutOfBoundsException
	 * in getMessage.
	 */
	private double rangeCorrection[] = { 0.1, 1, 10, 100, 1000 };
	private double startCurrent;
	private double step;
	/**
	 * Total duration in seconds; setMessages multiplies it and stepTime by 1000 to work in
	 * milliseconds.
	 */
	private double commandTime;
	private double stepTime;
	private double topLimit;
	private double bottomLimit;
	/**
	 * A limit value is read only when its flag is set; the constructor only ever sets a flag to
	 * true, while modify can also clear it.
	 */
	private boolean hasTopLimit;
	private boolean hasBottomLimit;
	/**
	 * Cached timed command list; it is null until setMessages runs and again after modify, and
	 * execute iterates it without a null check, so it must be built first.
	 */
	private List<Message> messages;

	/**
	 * @param loadedFromFile
	 * */
	public CurrentVariationCommand(boolean loadedFromFile) {
		// Leaves every parameter at zero and the management reference null; the caller fills them
		// through the setters.
		super(CommandsEnum.CURRENTVARIATION, loadedFromFile);
	}

	/**
	 * @param manualControlScriptManagement
	 * @param loadedFromFile
	 * @throws AbortCommandException
	 *             if the dialog is not accepted
	 * */
	public CurrentVariationCommand(
			ManualControlScriptManagement manualControlScriptManagement,
			boolean loadedFromFile) throws AbortCommandException {
		super(CommandsEnum.CURRENTVARIATION, loadedFromFile);
		this.manualControlScriptManagement = manualControlScriptManagement;
		// Five ranged inputs in order: start current, command time, step, step time and the cutoff
		// voltage limits, each given as a label, min, max and default.
		IncreaseDecreaseCurrentCommandDialog dialog = new IncreaseDecreaseCurrentCommandDialog(
				"Increase/Decrease current", "uA in [" + getMinCurrent()
						+ " ... " + getMaxCurrent() + "]", getMinCurrent(),
				getMaxCurrent(), DEFAULTCURRENT, "s in [" + MINTIME + " ... "
						+ MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "uA in ["
						+ MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP,
				DEFAULTSTEP, "s in [" + MINTIME + " ... " + MAXTIME + "]",
				MINTIME, MAXTIME, DEFAULTTIME, "mV in [" + getMinVoltage()
						+ " ... " + getMaxVoltage() + "]", getMinVoltage(),
						getMaxVoltage(), DEFAULTVOLTAGE);
		dialog.pack();
		dialog.setVisible(true);
		// Any choice other than ACCEPT aborts construction by exception, so no half-filled command
		// is returned.
		if (dialog.getSelectedOption() == IncreaseDecreaseCurrentCommandDialog.Options.ACCEPT) {
			startCurrent = dialog.getValue();
			commandTime = dialog.getTime();
			step = dialog.getStepValue();
			stepTime = dialog.getStepTime();
			if (dialog.hasTopLimit()) {
				hasTopLimit = true;
				topLimit = dialog.getTopLimit();
			}
			if (dialog.hasBottomLimit()) {
				hasBottomLimit = true;
				bottomLimit = dialog.getBottomLimit();
			}
		} else {
			throw new AbortCommandException("Increase/Decrease current");
		}
	}

	/**
	 * Set current value
	 * 
	 * @param startCurrent
	 *            new start current value
	 */
	public void setStartCurrent(double startCurrent) {
		this.startCurrent = startCurrent;
	}

	/**
	 * Get current curent start value
	 * 
	 * @return start current
	 */
	public double getStartCurrent() {
		return startCurrent;
	}

	/**
	 * Set the step value
	 * 
	 * @param step
	 *            new step value
	 */
	public void setStep(double step) {
		this.step = step;
	}

	/**
	 * Return the step value
	 * 
	 * @return Get the current step value
	 */
	public double getStep() {
		return step;
	}

	/**
	 * Indicates if we have top limit
	 * 
	 * @return true if top limit enabled
	 */
	public boolean hasTopLimit() {
		return hasTopLimit;
	}

	/**
	 * Set if hastoplimit or not
	 * 
	 * @param hasTopLimit
	 *            is the top limit
	 */
	public void setHasTopLimit(boolean hasTopLimit) {
		this.hasTopLimit = hasTopLimit;
	}

	/**
	 * Indicates if we have Bottom limit
	 * 
	 * @return true if Bottom limit enabled
	 */
	public boolean hasBottomLimit() {
		return hasBottomLimit;
	}

	/**
	 * Set if hasBOttom limit or not
	 * 
	 * @param hasBottomLimit
	 *            is the Bottom limit
	 */
	public void setHasBottomLimit(boolean hasBottomLimit) {
		this.hasBottomLimit = hasBottomLimit;
	}

	/**
	 * Set the top limit
	 * 
	 * @param topLimit
	 *            new top limit
	 */
	public void setTopLimit(double topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 * Get the top limit
	 * 
	 * @return top value
	 */
	public double getTopLimit() {
		return topLimit;
	}

	/**
	 * Set the bottom limit
	 * 
	 * @param bottomLimit
	 *            new bottom limit
	 */
	public void setBottomLimit(double bottomLimit) {
		this.bottomLimit = bottomLimit;
	}

	/**
	 * Get the bottom limit
	 * 
	 * @return bottom value
	 */
	public double getBottomLimit() {
		return bottomLimit;
	}


	/**
	 * Get the current current end value
	 * 
	 * @return final current
	 */
	public double getFinalCurrent() {
		// Example: start 10 uA, commandTime 5 s, stepTime 2 s and step 2 uA give 10 + 2.5 * 2 =
		// 15; the step ratio is not rounded.
		return startCurrent + (commandTime / stepTime) * step;
	}

	/**
	 * Set time
	 * 
	 * @param commandTime
	 *            new time value
	 */
	public void setCommandTime(double commandTime) {
		this.commandTime = commandTime;
	}

	/**
	 * Get time
	 * 
	 * @return time value
	 */
	public double getCommandTime() {
		return commandTime;
	}

	/**
	 * Set the step time value
	 * 
	 * @param stepTime
	 *            new step timing value
	 */
	public void setStepTime(double stepTime) {
		this.stepTime = stepTime;
	}

	/**
	 * Get the step time value
	 * 
	 * @return step time in seconds
	 */
	public double getStepTime() {
		return stepTime;
	}

	/**
	 * Set the manual control script management
	 * 
	 * @param manualControlScriptManagement
	 *            new manual control script management
	 */
	public void setManualControlScriptManagement(
			ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	/**
	 * check all the parameter before execute the command
	 * 
	 * @param potentiostatState
	 *            current potentiostat state
	 * @return the errors found, if any
	 */
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		// Collects every failing rule rather than stopping at the first, so one call reports all
		// problems.
		CommandError commandErrors = new CommandError();
		// verify start current
		if ((startCurrent < getMinCurrent() || startCurrent > getMaxCurrent()))
			commandErrors.addErrorMessage("The start current value "
					+ startCurrent + " is out of range.");
		// verify time
		if (commandTime < MINTIME || commandTime > MAXTIME)
			commandErrors.addErrorMessage("The command time value "
					+ commandTime + " is out of range.");
		// verify step
		if (step < MINSTEP || step > MAXSTEP)
			commandErrors.addErrorMessage("The step value " + step
					+ " is out of range.");
		// verify step time
		if (stepTime < MINTIME || stepTime > MAXTIME)
			commandErrors.addErrorMessage("The step time value " + stepTime
					+ " is out of range.");
		// check time
		if (commandTime < stepTime)
			commandErrors
					.addErrorMessage("The command time value " + commandTime
							+ " can't be smaller than step time " + stepTime);
		// check final current isn't out of range
		double finalCurrent = startCurrent + (commandTime / stepTime) * step;
		// Uses the same unrounded formula as getFinalCurrent; with a negative step this also
		// reports ramps that fall below the minimum.
		if (finalCurrent < getMinCurrent() || finalCurrent > getMaxCurrent())
			commandErrors
					.addErrorMessage("Starting at "
							+ startCurrent
							+ " and with "
							+ (commandTime / stepTime)
							+ " steps of "
							+ step
							+ "uA you outlimit the device working range."
							);
		// check topLimit if, have
		if (hasTopLimit
				&& (topLimit < getMinVoltage() || topLimit > getMaxVoltage()))
			commandErrors.addErrorMessage("The cutoff > value " + topLimit
					+ " is out of the range.");
		// check bottomlimit if, have
		if (hasBottomLimit
				&& (bottomLimit < getMinVoltage() || bottomLimit > getMaxVoltage()))
			commandErrors.addErrorMessage("The cutoff < value " + bottomLimit
					+ " is out of the range.");
		// check bottom limit is lower than top limit
		if (hasBottomLimit && hasTopLimit && bottomLimit > topLimit)
			commandErrors
					.addErrorMessage("The cutoff < value should be lower than the cutoff > value.");
		// set node state
		potentiostatState.getNode(1).setEnable(true);
		// Node 1 has already been enabled in potentiostatState above, even when errors were found;
		// the caller decides what to do from the returned errors.
		return commandErrors;
	}

	/**
	 * Get the String[][] with the properties
	 * 
	 * @return List<String[]>
	 */
	@Override
	public List<String[]> getProperties() {
		// Each entry is a name/value pair; the two cutoff rows appear only when their flag is set,
		// so the list has four to six rows.
		List<String[]> properties = new ArrayList<String[]>();
		String[] property = new String[2];
		property[0] = "Start Current";
		property[1] = "" + startCurrent;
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
	 * Return the message that sets the start current
	 * 
	 * @return message
	 */
	public String getMessage() {
		// Example: startCurrent 12.5 with working range value 3 uses factor 1 and casts to short
		// 12, giving $p000C; a result of -5 formats as FFFB because Formatter prints a negative
		// short as an unsigned 16-bit value, and the cast truncates fractions and wraps values
		// beyond the short range.
		String message = "$p";
		// we write de start current
		message += String.format("%04x",
				(short) (startCurrent * rangeCorrection[manualControlScriptManagement
						.getWorkingRange().getValue() - 2])).toUpperCase();
		// The three listed device types take commands without a node suffix; every other type gets
		// @node before the semicolon.
		if (manualControlScriptManagement.getDeviceType().compareTo(
				DeviceType.USTAT400) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTATECL) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTAT300) != 0) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";
		return message;
	}

	/**
	 * @param stepCount
	 *            number of steps already applied
	 * @return message that sets the current for this step
	 */
	private String getMessage(int stepCount) {
		// Same format as getMessage() but for the current after stepCount steps, startCurrent +
		// step * stepCount; setMessages calls it once per full step and once more for the leftover
		// time.
		String message = "$p";
		// we write the current of this step
		message += String
				.format("%04x",
						(short) ((startCurrent + (step * stepCount)) * rangeCorrection[manualControlScriptManagement
								.getWorkingRange().getValue() - 2]))
				.toUpperCase();
		if (manualControlScriptManagement.getDeviceType().compareTo(
				DeviceType.USTAT400) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTATECL) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTAT300) != 0) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";
		return message;
	}

	/**
	 * Return the time
	 * 
	 * @param timer
	 *            current timer
	 */
	public long execute(long timer) {
		// Sends the cached messages in order and returns the advanced timer, stopping early on
		// abort or on a cutoff crossing.
		IConnectionServices connectionServices = new ServicesFactoryImpl()
				.getConnectionServices();
		Iterator<Message> iterator = messages.iterator();
		while (iterator.hasNext()) {
			Message message = iterator.next();
			// Abort is checked before each write, so the entry already being sent still completes
			// its sleep.
			if (manualControlScriptManagement.getAbortManualControlScript()) {
				break;
			}
			if (hasTopLimit || hasBottomLimit) {
				try {
					ManualControlScriptInputChart mcsic = ManualControlScriptInputChart
							.getSingletonObject();
					// The chart's last point is compared with the limits before each message; if
					// no valid point exists yet, the message is sent anyway.
					if (mcsic.isValidLastPoint()) {
						if (!((hasTopLimit && topLimit < mcsic.getLastPoint()) || (hasBottomLimit && bottomLimit > mcsic
								.getLastPoint()))) {
						} else {
							// A crossing ends the command at once, skips all remaining messages
							// and returns the timer counted so far.
							return timer;
						}
					}
				} catch (BusinessException e1) {
					// A failure to get the chart only prints the trace, and the message is still
					// sent.
					e1.printStackTrace();
				}
			}
			try {
				long t1 = System.currentTimeMillis();
				connectionServices.writeBytes(message.getMessage().getBytes());
				long t2 = System.currentTimeMillis();
				// The write time is subtracted from the entry's delay so each entry takes about
				// its nominal delay: a delay of 300 ms with a 20 ms write sleeps 280, and a write
				// longer than the delay sleeps 0.
				long t = message.getSleep() - (t2 - t1);
				Thread.sleep(t > 0 ? t : 0);
				// The timer advances by the nominal delay, not by the measured elapsed time.
				timer += message.getSleep();
				// Read requests are $g... (g at index 1) and $ib0080; (b at index 2), and after
				// those the timer is recorded on the chart; empty delay-only entries are skipped
				// by the length check.
				if (message.getMessage().length() > 0
						&& (message.getMessage().charAt(1) == 'g' || message
								.getMessage().charAt(2) == 'b')) {
					try {
						ManualControlScriptInputChart.getSingletonObject()
								.addTime(timer);
					} catch (BusinessException e) {
						Register.getLogger().info(e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				// An interrupted sleep or a failed write is logged, and the loop moves on to the
				// next message.
				Register.getLogger().info(e.getMessage());
			} catch (BusinessException e) {
				Register.getLogger().info(e.getMessage());
			}
		}
		return timer;
	}

	@Override
	public void setMessages(double intervalTime, boolean cellOff,
			boolean analogReading) {
		// Rebuilds the list from scratch with all times in milliseconds: time tracks what remains
		// of the command and stepTimeCount what remains of the current step.
		messages = new ArrayList<Message>();
		// timeMessage is the delay given to the final current level after the last full step;
		// timeZero is used for entries that take no time.
		long timeMessage = 100;
		long timeZero = 0;
		double time;
		double stepTimeCount;
		int stepCount = 0;
		time = getCommandTime() * 1000;
		stepTimeCount = stepTime * 1000;
		// Set current state
		if (manualControlScriptManagement.getRealState() != galvanostat) {
			messages.add(new Message("$l000" + galvanostat + ";",
					timeZero));
			time -= timeZero;
			manualControlScriptManagement.setRealState(galvanostat);
		}

		// When cellOff is set, a cell command in the device's format is added and the management's
		// cell-off flag is cleared.
		if (cellOff == true) {
			if (manualControlScriptManagement.getDeviceType().compareTo(
					DeviceType.USTAT400) != 0
					&& manualControlScriptManagement.getDeviceType().compareTo(
							DeviceType.USTATECL) != 0
					&& manualControlScriptManagement.getDeviceType().compareTo(
							DeviceType.USTAT300) != 0) {
				messages.add(new Message("$c1@"
						+ manualControlScriptManagement.getNode() + ";",
						timeZero));
			} else {
				messages.add(new Message("$c0001;", timeZero));
			}
			time -= timeZero;
			stepTimeCount -= timeZero;
			manualControlScriptManagement.setCellOff(false);
		}

		// One pass per whole step that fits: commandTime 5 s with stepTime 2 s runs twice (time
		// 5000, then 3000) and leaves 1000 ms with stepCount 2.
		while (time >= (stepTime * 1000)) {
			messages.add(new Message(getMessage(stepCount), timeZero));
			stepTimeCount -= timeZero;
			// Only the first step gets an extra read request with no delay.
			if (stepCount == 0) {
				if (manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTAT300) != 0) {
					messages.add(new Message("$g2@"
							+ manualControlScriptManagement.getNode() + ";",
							timeZero));

				}else{
					messages.add(new Message("$g0002;", timeZero));
				}
			}

			int reads = 0;
			if (analogReading == true) {
				// With analog reading each read costs two intervals (a $g request and $ib0080;),
				// so 1000 ms steps at 0.3 s give (int)(1000/600) = 1 pair and leave 400 ms.
				reads = (int) (stepTimeCount / (2 * (intervalTime * 1000)));
				for (int i = 0; i < reads; i++) {
					if (manualControlScriptManagement.getDeviceType().compareTo(
							DeviceType.USTAT400) != 0
							&& manualControlScriptManagement.getDeviceType()
									.compareTo(DeviceType.USTATECL) != 0
							&& manualControlScriptManagement.getDeviceType()
									.compareTo(DeviceType.USTAT300) != 0) {
						messages.add(new Message("$g2@"
								+ manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
						

					} else {
						messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
						
					}
					stepTimeCount -= (intervalTime * 1000);
					
					messages.add(new Message("$ib0080;",
							(long) (intervalTime * 1000)));
					stepTimeCount -= (intervalTime * 1000);
					
				}
			} else {
				// Without analog reading each read costs one interval: 1000 ms at 0.3 s gives 3
				// reads and leaves 100 ms.
				reads = (int) (stepTimeCount / (intervalTime * 1000));
				for (int i = 0; i < reads; i++) {
					if (manualControlScriptManagement.getDeviceType().compareTo(
							DeviceType.USTAT400) != 0
							&& manualControlScriptManagement.getDeviceType()
									.compareTo(DeviceType.USTATECL) != 0
							&& manualControlScriptManagement.getDeviceType()
									.compareTo(DeviceType.USTAT300) != 0) {
						messages.add(new Message("$g2@"
								+ manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
					}else{
						messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
					}
					stepTimeCount -= (intervalTime * 1000);
				}
			}
			// A delay-only entry absorbs the remainder, so each step lasts stepTime in total.
			if (stepTimeCount > 0.0){
				messages.add(new Message("", (long) stepTimeCount));
			}
			// Resets the counter for the next step and charges a full step to the remaining
			// command time.
			stepTimeCount = stepTime * 1000;
			time -= stepTimeCount;
			stepCount++;
		}
		// Leftover time shorter than a step gets one more current level only when more than 100 ms
		// remain; in the 5 s / 2 s example the third level is sent and 900 ms are left.
		if (time > timeMessage) {
			messages.add(new Message(getMessage(stepCount),
					timeMessage));
			time -= timeMessage;
		}
		
		int reads = 0;
		// Fills the leftover with reads at the same per-read cost as inside a step; in the
		// example, 900 ms at 0.3 s without analog reading gives 3 reads and nothing left.
		if (analogReading == true) {
			reads = (int) (time / (2 * (intervalTime * 1000)));
			for (int i = 0; i < reads; i++) {
				if (manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTAT300) != 0) {
					messages.add(new Message("$g2@"
							+ manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				}else{
					messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
				}
				time -= intervalTime * 1000;
				messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
				time -= intervalTime * 1000;

			}
		} else {
			reads = (int) (time / (intervalTime * 1000));
			for (int i = 0; i < reads; i++) {
				if (manualControlScriptManagement.getDeviceType().compareTo(
						DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType()
								.compareTo(DeviceType.USTAT300) != 0) {
					messages.add(new Message("$g2@"
							+ manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				}else{
					messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
				}
				time -= (intervalTime * 1000);
			}
		}
		
		// Any remainder becomes a trailing delay-only entry, so the whole list lasts about
		// commandTime.
		if (time > 0.0)
			messages.add(new Message("", (long) time));
	}

	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff,
			boolean analogReading) {
		// Builds the list lazily and caches it, so arguments passed on later calls have no effect
		// until modify clears the cache.
		if (messages == null)
			setMessages(intervalTime, cellOff, analogReading);
		return messages;
	}

	@Override
	public void modify() {
		// Reuses the constructor's dialog prefilled with the current values; the cutoff values are
		// prefilled only when enabled.
		IncreaseDecreaseCurrentCommandDialog dialog = new IncreaseDecreaseCurrentCommandDialog(
				"Increase/Decrease current", "uA in [" + getMinCurrent() + ","
						+ getMaxCurrent() + "]", getMinCurrent(),
				getMaxCurrent(), DEFAULTCURRENT, "s in [" + MINTIME + " ... "
						+ MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "mV in ["
						+ MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP,
				DEFAULTSTEP, "s in [" + MINTIME + " ... " + MAXTIME + "]",
				MINTIME, MAXTIME, DEFAULTTIME, "mV in [" + getMinVoltage()
						+ " ... " + getMaxVoltage() + "]", getMinVoltage(),
						getMaxVoltage(), DEFAULTVOLTAGE);
		dialog.setValue(startCurrent);
		dialog.setTime(commandTime);
		dialog.setStepValue(step);
		dialog.setStepTime(stepTime);
		if (hasTopLimit)
			dialog.setTopLimit(topLimit);
		if (hasBottomLimit)
			dialog.setBottomLimit(bottomLimit);
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.getSelectedOption() == IncreaseDecreaseCurrentCommandDialog.Options.ACCEPT) {
			startCurrent = dialog.getValue();
			commandTime = dialog.getTime();
			step = dialog.getStepValue();
			stepTime = dialog.getStepTime();
			// Unlike the constructor, an unchecked limit clears its flag here.
			if (dialog.hasTopLimit()) {
				hasTopLimit = true;
				topLimit = dialog.getTopLimit();
			} else
				hasTopLimit = false;
			if (dialog.hasBottomLimit()) {
				hasBottomLimit = true;
				bottomLimit = dialog.getBottomLimit();
			} else
				hasBottomLimit = false;
		}
		// The cache is cleared even when the dialog is cancelled, so the next getMessages rebuilds
		// the list and repeats its changes to the management.
		messages = null;
	}
}
