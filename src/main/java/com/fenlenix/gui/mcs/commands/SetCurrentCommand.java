/*
 * Drives the device with a constant current for a set time, and can stop early when the last
 * charted voltage crosses a top or bottom cutoff. The values come from a dialog in the constructor
 * or in modify(), or from the setters when the command is loaded from a file. checkCommand
 * validates them against the limits from the base class. setMessages turns them into a timed list
 * of device strings, kept in messages until modify() clears it, and execute sends that list while
 * watching the abort flag and the cutoffs.
 */
package com.fenlenix.gui.mcs.commands;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.SetCurrentCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for set a direct current Command.
 * 
 */
public class SetCurrentCommand extends AbstractManualControlScriptCommand {

	/**
	 * Supplies the working range, device type, node, real state and abort flag; it stays null
	 * after the one-argument constructor until setManualControlScriptManagement is called, and
	 * getMessage and setMessages need it.
	 */
	private ManualControlScriptManagement manualControlScriptManagement;

	/**
	 * Multiplier picked by the working range value minus 2, so only range values 2 to 6 index
	 * inside the array; for example, range value 4 gives index 2 and a factor of 10.0.
	 */
	private double[] rangeCorrection = { 0.1, 1.0, 10.0, 100.0, 1000.0 };
	private double current;
	private double time;
	private double topLimit;
	private double bottomLimit;
	private boolean hasTopLimit;
	private boolean hasBottomLimit;
	/**
	 * Cached outgoing sequence; it is null until getMessages builds it, and modify() resets it to
	 * null.
	 */
	private List<Message> messages;

	/**
	 * Used when loading from a file: no dialog is shown and the values arrive through the setters.
	 */
	public SetCurrentCommand(boolean loadedFromFile) {
		super(CommandsEnum.SETCURRENT, loadedFromFile);
	}

	public SetCurrentCommand(ManualControlScriptManagement manualControlScriptManagement, boolean loadedFromFile)
			throws AbortCommandException {
		super(CommandsEnum.SETCURRENT, loadedFromFile);

		this.manualControlScriptManagement = manualControlScriptManagement;
		// The same dialog setup appears in modify(); the bounds shown and enforced come from the
		// base class getters and constants.
		SetCurrentCommandDialog dialog = new SetCurrentCommandDialog("Set Current", "uA in [" + getMinCurrent()
				+ " ... " + getMaxCurrent() + "]", getMinCurrent(), getMaxCurrent(), DEFAULTCURRENT, "s in [" + MINTIME
				+ " ... " + MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "mV in [" + getMinVoltage() + " ... "
				+ getMaxVoltage() + "]", getMinVoltage(), getMaxVoltage(), DEFAULTVOLTAGE);
		dialog.pack();
		dialog.setVisible(true);
		// Values are read only on ACCEPT; a limit the user left off keeps its has-flag false and
		// its value 0.
		if (dialog.getSelectedOption() == SetCurrentCommandDialog.Options.ACCEPT) {
			current = dialog.getValue();
			time = dialog.getTime();
			if (dialog.hasTopLimit()) {
				hasTopLimit = true;
				topLimit = dialog.getTopLimit();
			}
			if (dialog.hasBottomLimit()) {
				hasBottomLimit = true;
				bottomLimit = dialog.getBottomLimit();
			}
		} else {
			// Cancelling aborts construction, so no half-filled command is produced.
			throw new AbortCommandException("Set current");
		}
	}

	public void setManualControlScriptManagement(ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	public void setCurrent(double current) {
		this.current = current;
	}

	public double getCurrent() {
		return current;
	}

	public void setTopLimit(double topLimit) {
		this.topLimit = topLimit;
	}

	public boolean hasTopLimit() {
		return hasTopLimit;
	}

	public void setHasTopLimit(boolean hasTopLimit) {
		this.hasTopLimit = hasTopLimit;
	}

	public boolean hasBottomLimit() {
		return hasBottomLimit;
	}

	public void setHasBottomLimit(boolean hasBottomLimit) {
		this.hasBottomLimit = hasBottomLimit;
	}

	public double getTopLimit() {
		return topLimit;
	}

	public void setBottomLimit(double bottomLimit) {
		this.bottomLimit = bottomLimit;
	}

	public double getBottomLimit() {
		return bottomLimit;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public double getTime() {
		return time;
	}

	/**
	 * This method is used to check the respective command.
	 * 
	 * @param potentiostatState
	 *            is the current potentiostat state.
	 * @return CommandError.
	 */
	@Override
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		CommandError commandErrors = new CommandError();
		// Every failing check adds its own message rather than stopping at the first one.
		if (current < getMinCurrent() || current > getMaxCurrent())
			commandErrors.addErrorMessage(("The current value " + current + " is out of the range."));
		if (time < MINTIME || time > MAXTIME)
			commandErrors.addErrorMessage(("The time value " + time + " is out of the range."));
		if (hasTopLimit && (topLimit < getMinVoltage() || topLimit > getMaxVoltage()))
			commandErrors.addErrorMessage(("The cutoff > value " + topLimit + " is out of the range."));
		if (hasBottomLimit && (bottomLimit < getMinVoltage() || bottomLimit > getMaxVoltage()))
			commandErrors.addErrorMessage(("The cutoff < value " + bottomLimit + " is out of the range."));
		// Applies only when both cutoffs are set; equal limits pass.
		if (hasBottomLimit && hasTopLimit && bottomLimit > topLimit)
			commandErrors.addErrorMessage(("The cutoff < value should be lower than the cutoff > value."));
		// Node 1 is enabled in the state even when errors were found.
		potentiostatState.getNode(1).setEnable(true);
		return commandErrors;
	}

	/**
	 * This method is used to get the executed command properties. An array
	 * {Property,Value} must be added to the properties list for each property.
	 * 
	 * @return A List with each property.
	 */
	@Override
	public List<String[]> getProperties() {
		// Current and Time are always listed first, and then only the cutoffs that are enabled.
		List<String[]> properties = new ArrayList<String[]>();
		String[] property;
		{
			property = new String[2];
			property[0] = "Current";
			property[1] = "" + current;
			properties.add(property);
		}
		{
			property = new String[2];
			property[0] = "Time";
			property[1] = "" + time;
			properties.add(property);
		}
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

	public String getMessage() {
		// Example: current 50.0 with range value 3 gives index 1 and factor 1.0, so 50 becomes
		// "0032" and the message starts "$p0032"; the short cast drops the fraction, and -50
		// formats as "FFCE".
		String message = "$p";
		message += String.format("%04x",
				(short) (current * rangeCorrection[manualControlScriptManagement.getWorkingRange().getValue() - 2]))
				.toUpperCase();
		// Only devices other than USTAT400, USTATECL and USTAT300 get the "@node" address suffix.
		if (!(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0)
				&& !(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0)
				&& !(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0))
			message += "@" + manualControlScriptManagement.getNode();
		message += ";";
		return message;
	}

	/**
	 * This method is used to send messages to the device.
	 * 
	 * @param timer
	 *            the elapsed time before this command.
	 * @return the timer increased by the sleep time of the sent messages.
	 */
	@Override
	public long execute(long timer) {
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		for (Message message : messages) {
			// The abort flag is checked before each message, so an abort skips every message still
			// waiting.
			if (manualControlScriptManagement.getAbortManualControlScript())
				break;
			// The cutoff test runs before each send and compares the last valid chart point;
			// crossing either enabled limit ends the whole command, while chart errors are only
			// printed.
			if (hasTopLimit || hasBottomLimit) {
				try {
					ManualControlScriptInputChart mcsic = ManualControlScriptInputChart.getSingletonObject();
					if (mcsic.isValidLastPoint()) {
						if ((hasTopLimit && topLimit < mcsic.getLastPoint())
								|| (hasBottomLimit && bottomLimit > mcsic.getLastPoint()))
							break;
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			}
			try {

				long t1 = System.currentTimeMillis();
				connectionServices.writeBytes(message.getMessage().getBytes());
				long t2 = System.currentTimeMillis();
				// Time spent writing is subtracted from the sleep so each step lasts about its
				// nominal length, and the sleep is clamped at zero; timer still advances by the
				// nominal sleep.
				long t = message.getSleep() - (t2 - t1);

				Thread.sleep(t > 0 ? t : 0);
				timer += message.getSleep();
				// Records the timer on the chart for read messages such as "$g0002;" (second
				// character 'g') and "$ib0080;" (third character 'b'); the length check skips the
				// empty padding message.
				if (message.getMessage().length() > 0
						&& (message.getMessage().charAt(1) == 'g' || message.getMessage().charAt(2) == 'b')) {
					try {
						ManualControlScriptInputChart.getSingletonObject().addTime(timer);
					} catch (BusinessException e) {
						Register.getLogger().info(e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				// Interruptions and write failures are logged, and the loop goes on with the next
				// message.
				Register.getLogger().info(e.getMessage());
			} catch (BusinessException e) {
				Register.getLogger().info(e.getMessage());
			}
		}
		return timer;
	}

	@Override
	public void setMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		messages = new ArrayList<Message>();
		long timeMessage = 100L;
		long timeZero = 0;
		// Works in milliseconds; this local shadows the field.
		double time = getTime() * 1000;

		// The mode-switch message is sent only when the device is not already in the galvanostat
		// state, and the recorded state is updated so later commands skip it.
		if (manualControlScriptManagement.getRealState() != galvanostat) {
			messages.add(new Message("$l000" + galvanostat + ";", timeZero));
			time -= 0.0;
			manualControlScriptManagement.setRealState(galvanostat);
		}

		// When cellOff is set, a cell message is added in the device-specific form and the
		// management flag is cleared, so later commands do not repeat it.
		if (cellOff) {
			if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0
					|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0
					|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0) {
				messages.add(new Message("$c0001;", timeZero));
			} else {
				messages.add(new Message("$c1@" + manualControlScriptManagement.getNode() + ";", timeZero));
			}

			time -= 0.0;
			manualControlScriptManagement.setCellOff(false);
		}

		messages.add(new Message(getMessage(), timeZero));
		time -= 0.0;
		if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0
				|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0
				|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0) {
			// One read with zero sleep is sent right after the current is applied, so it takes
			// none of the command time.
			messages.add(new Message("$g0002;", timeZero));
		} else {
			messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";", timeZero));
		}
		int reads = 0;
		if (analogReading) {
			// Each analog loop adds a read and an "$ib0080;" message, each sleeping one interval.
			// Example: 10 s at a 0.5 s interval gives 10000 / 1000 = 10 loops, 20 messages and no
			// remainder.
			reads = (int) (time / (2.0 * intervalTime * 1000));
			for (int i = 0; i < reads; i++) {
				if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0
						|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0
						|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0) {
					messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
				} else {
					messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				}
				time -= intervalTime * 1000;
				messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
				time -= intervalTime * 1000;
			}
		} else {
			// Example: 2.3 s at a 1 s interval gives 2 reads and leaves 300 ms.
			reads = (int) (time / (intervalTime * 1000));
			for (int i = 0; i < reads; i++) {
				if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0
						|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0
						|| manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0) {
					messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
				} else {
					messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				}
				time -= intervalTime * 1000;
			}
		}
		// Any remainder becomes an empty message that only sleeps, for example 300 ms, so the
		// total sleep matches the command time.
		if (time > 0) {
			messages.add(new Message("", (long) time));
		}
	}

	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		// Built once; later calls ignore their arguments and return the cached list until modify()
		// clears it.
		if (messages == null)
			setMessages(intervalTime, cellOff, analogReading);
		return messages;
	}

	@Override
	public void modify() {
		// Same bounds as the constructor, prefilled below with the current values.
		SetCurrentCommandDialog dialog = new SetCurrentCommandDialog("Set Current", "uA in [" + getMinCurrent()
				+ " ... " + getMaxCurrent() + "]", getMinCurrent(), getMaxCurrent(), DEFAULTCURRENT, "s in [" + MINTIME
				+ " ... " + MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "mV in [" + getMinVoltage() + " ... "
				+ getMaxVoltage() + "]", getMinVoltage(), getMaxVoltage(), DEFAULTVOLTAGE);

		dialog.setValue(current);
		dialog.setTime(time);
		if (hasTopLimit)
			dialog.setTopLimit(topLimit);
		if (hasBottomLimit)
			dialog.setBottomLimit(bottomLimit);
		dialog.pack();
		dialog.setVisible(true);
		// Cancel keeps the old values, unlike the constructor, which throws; a cutoff unticked on
		// accept is switched off.
		if (dialog.getSelectedOption() == SetCurrentCommandDialog.Options.ACCEPT) {
			current = dialog.getValue();
			time = dialog.getTime();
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
		// Cleared even on cancel, so the next getMessages rebuilds the sequence from the current
		// values and management state.
		messages = null;
	}

}
