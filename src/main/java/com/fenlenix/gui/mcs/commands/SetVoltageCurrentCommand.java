/*
 * A manual-control-script step that holds a set potential for a given time and can stop early when
 * the measured current passes upper or lower cutoffs. Values come from a dialog, either in the
 * constructor or in modify(), or from setters when the step is loaded from file. checkCommand
 * validates the ranges. setMessages turns the values into a timed list of device strings, which
 * getMessages caches. execute writes those strings over the connection and sleeps between them,
 * adding each nominal sleep to the running timer; modify() clears the cache so the list is
 * rebuilt.
 */
package com.fenlenix.gui.mcs.commands;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.SetVoltageCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class SetVoltageCurrentCommand extends AbstractManualControlScriptCommand {

	
	/**
	 * Supplies the device type, node, abort flag and real/cell state; it stays null after the
	 * file-loading constructor until setManualControlScriptManagement is called, and getMessage,
	 * setMessages and execute all dereference it.
	 */
	private ManualControlScriptManagement manualControlScriptManagement;
	
	/**
	 * Millivolts, per the dialog label; getMessage encodes it as a 16-bit value, so anything
	 * outside the short range wraps.
	 */
	private int voltage;
	private double time;
	
	/**
	 * Cutoff currents in microamps, per the dialog label; a value only takes effect while its
	 * matching has-flag is true, and it is kept even when the flag is false.
	 */
	private double topLimit;
	private double bottomLimit;
	private boolean hasTopLimit;
	private boolean hasBottomLimit;
	
	/**
	 * Cached send list; null until getMessages or setMessages builds it, and reset to null by
	 * modify().
	 */
	private List<Message> messages;
	
	/**
	 * Used when loading from file: no dialog is shown, and every field keeps its default until the
	 * setters fill it.
	 */
	public SetVoltageCurrentCommand(boolean loadedFromFile) {
		super(CommandsEnum.SETVOLTAGECURRENT,loadedFromFile);
	}
	
	/**
	 * The dialog's choice is read after setVisible returns; anything other than ACCEPT throws
	 * AbortCommandException, so the caller never receives a half-filled command.
	 */
	public SetVoltageCurrentCommand(ManualControlScriptManagement manualControlScriptManagement,boolean loadedFromFile) throws AbortCommandException {
		super(CommandsEnum.SETVOLTAGECURRENT,loadedFromFile);
		this.manualControlScriptManagement = manualControlScriptManagement;
		
		SetVoltageCommandDialog dialog = new SetVoltageCommandDialog(
				"Set Voltage", 
				"mV in [" + getMinVoltage() + " ... " + getMaxVoltage() + "]",
				getMinVoltage(), 
				getMaxVoltage(), 
				DEFAULTVOLTAGE,
				"s in [" + MINTIME + " ... " + MAXTIME + "]",
				MINTIME, 
				MAXTIME, 
				DEFAULTTIME,
				"uA in [" +getMinCurrent() + " ... " + getMaxCurrent() + "]",
				getMinCurrent(),
				getMaxCurrent(),
				DEFAULTCURRENT);
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.getSelectedOption() == SetVoltageCommandDialog.Options.ACCEPT) {
			this.voltage = dialog.getValue();
			this.time = dialog.getTime();
			// An unchecked limit leaves its flag at the default false.
			if(dialog.hasTopLimit()) {
				this.hasTopLimit = true;
				this.topLimit = dialog.getTopLimit();
			}
			if(dialog.hasBottomLimit()) {
				this.hasBottomLimit = true;
				this.bottomLimit = dialog.getBottomLimit();
			}
		} else {
			throw new AbortCommandException("Set voltage");
		}
	}
	
	/**
	 * Must be called before the messages are built when the file-loading constructor was used.
	 */
	public void setManualControlScriptManagement(	ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public int getVoltage() {
		return voltage;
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

	@Override
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		// Every failed check adds its own message rather than stopping at the first; for example,
		// an out-of-range voltage together with bottom > top yields two errors.
		CommandError commandErrors = new CommandError();
		
		if (this.voltage < getMinVoltage() || this.voltage > getMaxVoltage()) {
			commandErrors.addErrorMessage("The voltage value " + voltage + " is out of the range.");
		}
		
		if (this.time < MINTIME || this.time > MAXTIME) {
			commandErrors.addErrorMessage("The time value " + time + " is out of the range.");
		}
		
		if ((this.hasTopLimit && (this.topLimit < getMinCurrent() || this.topLimit > getMaxCurrent()))) {
			commandErrors.addErrorMessage("The cutoff > value " + topLimit + " is out of the range."); 
		}
		
		if ((this.hasBottomLimit && (this.bottomLimit < getMinCurrent() || this.bottomLimit > getMaxCurrent()))) {
			commandErrors.addErrorMessage("The cutoff < value " + bottomLimit + " is out of the range."); 
		}
		
		// Only checked when both cutoffs are on; equal values pass.
		if ((this.hasBottomLimit && this.hasTopLimit) && (this.bottomLimit > this.topLimit)) {
			commandErrors.addErrorMessage("The cutoff < value should be lower than the cutoff > value."); 
		}
		
		// Node 1 is enabled on the given state whether or not errors were found.
		potentiostatState.getNode(1).setEnable(true);
		
		return commandErrors;
	}
	
	@Override
	public List<String[]> getProperties() {
		List<String[]> properties = new ArrayList<String[]>();
		
		// Each entry needs a fresh array, because the list holds references; reusing one array
		// would make every entry show the last pair.
		String[] property = new String[2];
		
		property[0] = "Voltage";
		property[1] = "" + this.voltage;
		properties.add(property);
		
		property = new String[2];
		property[0] = "Time";
		property[1] = "" + this.time;
		properties.add(property);

		if (this.hasTopLimit) {
			property = new String[2];
			property[0] = "Cutoff >";
			property[1] = "" + this.topLimit;
			properties.add(property);
		}

		if (this.hasBottomLimit) {
			property = new String[2];
			property[0] = "Cutoff <";
			property[1] = "" + this.bottomLimit;
			properties.add(property);
		}
		
		return properties;
	}
	
	public String getMessage() {
		// The voltage is cast to short and printed as four hex digits in two's complement, then
		// uppercased; for example, 1000 gives "03E8" and -500 gives "FE0C".
		String message = "$p";
		
		message += String.format("%04x", (short)this.voltage).toUpperCase();
		
		// USTAT400, USTATECL and USTAT300 take no "@node" suffix; every other device type gets
		// one.
		if(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0 && 
				manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0 &&
				manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0 ){
			message += "@" + manualControlScriptManagement.getNode();
		}
	
		message += ";";
		
		return message;
	}
	
	@Override
	public long execute(long timer) {
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		// The abort flag is checked before each message, so an abort returns the timer accumulated
		// so far.
		for (Message message : messages) {
			if (manualControlScriptManagement.getAbortManualControlScript()) {
				break;
			} else {
				if (this.hasTopLimit || this.hasBottomLimit) {
					ManualControlScriptInputChart mcsic;
					try {
						mcsic = ManualControlScriptInputChart.getSingletonObject();
						// Before each write, a valid last chart point above topLimit or below
						// bottomLimit ends the step at once, and the remaining sleeps are not
						// added to the timer.
						if (mcsic.isValidLastPoint()) {
							if ((hasTopLimit && (topLimit < mcsic.getLastPoint())) || (hasBottomLimit && (bottomLimit > mcsic.getLastPoint()))) {
								return timer;
							}
						}
					} catch (BusinessException e1) {
						e1.printStackTrace();
					}
				}
				try {
					long t1 = System.currentTimeMillis();
					connectionServices.writeBytes(message.getMessage().getBytes());
					long t2 = System.currentTimeMillis();
					// The write time is taken out of the sleep; for example, a 500 ms message
					// whose write took 30 ms sleeps 470 ms. A write slower than the sleep gives a
					// zero sleep.
					long t = (message.getSleep() - (t2 - t1));
					Thread.sleep(t > 0 ? t:0);
					// The timer always advances by the nominal sleep, not by the measured elapsed
					// time.
					timer += message.getSleep();
					// The length check lets the empty trailing wait message through without
					// reaching charAt. Strings whose second character is 'g' or third is 'b'
					// record the current timer on the chart.
					if(message.getMessage().length() > 0 && (message.getMessage().charAt(1)=='g' || message.getMessage().charAt(2)=='b')){
						try {
							ManualControlScriptInputChart.getSingletonObject().addTime(timer);
						} catch (BusinessException e) {
							Register.getLogger().info(e.getMessage());
						}
					}
				} catch (InterruptedException e) {
					// An interruption is only logged, and the loop moves on to the next message.
					Register.getLogger().info(e.getMessage());
				} catch (BusinessException e) {
					Register.getLogger().info(e.getMessage());
				}
			}
		}
		return timer;
	}
	
	/**
	 * Set the values of the interval list. Every message has a string and a sleep time (ms)
	 */
	@Override
	public void setMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		messages = new ArrayList<Message>();
		long timeMessage = 100;
		long timeZero = 0;
		// Remaining step time in milliseconds; each read below subtracts its sleep from it.
		double time = this.getTime()*1000;
		
		// The state switch is sent only when the recorded real state differs from this command's,
		// and recording it lets later commands skip the switch.
		if (manualControlScriptManagement.getRealState() != potentiostat) {
			messages.add(new Message("$l000" + potentiostat + ";", timeZero));
			time -= timeZero;
			manualControlScriptManagement.setRealState(potentiostat);
		}
		
		if (cellOff) {
			if(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0 && 
					manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0 &&
					manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0 ){
				messages.add(new Message("$c1@" + manualControlScriptManagement.getNode() + ";", timeZero));
			} else {
				messages.add(new Message("$c0001;", timeZero));
			}
			time -= timeZero;
			// Setting the cell-off flag to false means later commands no longer send this cell
			// message.
			manualControlScriptManagement.setCellOff(false);
		}
		
		// The voltage string is followed at once by a zero-sleep read, before any interval reads.
		messages.add(new Message(getMessage(), timeZero));
		time -= timeZero;
			
		if(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0 && 
				manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0 &&
				manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0 ){
			messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";", timeZero));
		} else {
			messages.add(new Message("$g0000;", timeZero));
		}
		
		int reads = 0;
		if(analogReading){
			// Each analog pass uses two intervals; for example, 10000 ms with a 1 s interval gives
			// 5 passes, or 10 messages, and leaves 0 ms.
			reads = (int) (time/(2*intervalTime*1000));
			for(int i=0; i<reads; i++){
				if(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0 && 
						manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0 &&
						manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0 ){
					messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";", (long) (intervalTime*1000)));
				} else {
					messages.add(new Message("$g0000;", (long) (intervalTime*1000)));
				}
				time -= intervalTime*1000;
				messages.add(new Message("$ib0080;", (long) (intervalTime*1000)));
				time -= intervalTime*1000;
			}
		} else {
			// Without analog reading each pass uses one interval; for example, 10500 ms with a 1 s
			// interval gives 10 reads and leaves 500 ms.
			reads = (int) (time/(intervalTime*1000));
			for(int j=0; j<reads; j++){
				if(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0 && 
						manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0 &&
						manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0 ){
					messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";", (long) (intervalTime*1000)));
				}else{
					messages.add(new Message("$g0000;", (long) (intervalTime*1000)));
				}
				time -= intervalTime*1000;
			}
		}
		
	    /*es el temps que encara li queda al rellotge una vegada feta l'instruccio setMessagePotentiostat i que cal fer estar parat per completar el temps demanat.*/
		if(time>0){
			// The empty string sends nothing meaningful and only sleeps, so the total sleep
			// matches the requested time; in the 10500 ms example this sleep is 500 ms.
			messages.add(new Message("", (long) time));
		}
	}
	
	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		// Once cached, the arguments are ignored; a later call with a different interval or
		// cellOff gets the old list until modify() clears it.
		if (messages == null) {
			setMessages(intervalTime, cellOff, analogReading);
		}
		return messages;
	}

	@Override
	public void modify() {
		SetVoltageCommandDialog dialog = new SetVoltageCommandDialog(
				"Set Voltage", 
				"mV in [" + getMinVoltage() + " ... " + getMaxVoltage() + "]",
				getMinVoltage(), 
				getMaxVoltage(), 
				DEFAULTVOLTAGE,
				"s in [" + MINTIME + " ... " + MAXTIME + "]",
				MINTIME, 
				MAXTIME, 
				DEFAULTTIME,
				"uA in [" +getMinCurrent() + " ... " + getMaxCurrent() + "]",
				getMinCurrent(),
				getMaxCurrent(),
				DEFAULTCURRENT);
		dialog.setValue(this.voltage);
		dialog.setTime(this.time);
		if (this.hasTopLimit) {
			dialog.setTopLimit(this.topLimit);
		}
		if (this.hasBottomLimit) {
			dialog.setBottomLimit(this.bottomLimit);
		}
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.getSelectedOption() == SetVoltageCommandDialog.Options.ACCEPT) {
			this.voltage = dialog.getValue();
			this.time = dialog.getTime();
			if(dialog.hasTopLimit()) {
				this.hasTopLimit = true;
				this.topLimit = dialog.getTopLimit();
			} else {
				this.hasTopLimit = false;
			}
			if(dialog.hasBottomLimit()) {
				this.hasBottomLimit = true;
				this.bottomLimit = dialog.getBottomLimit();
			} else {
				this.hasBottomLimit = false;
			}
		}
		// The cache is cleared even on cancel, so the next getMessages call rebuilds the list, and
		// the state checks in setMessages run again against the current management state.
		this.messages = null;
	}
	
}
