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

import org.jfree.data.xy.XYDataItem;

/**
 * This command is used to set the cell voltage to a value during a time period
 * or until the charge in the cell exceeds a given charge limit.
 */
public class SetVoltageChargeCommand extends AbstractManualControlScriptCommand {


	/**
	 * Parent manual control script management window
	 */
	private ManualControlScriptManagement manualControlScriptManagement;

	/**
	 * Cell voltage potential
	 */
	private int voltage;

	/**
	 * Cell voltage duration
	 */
	private double time;

	/**
	 * Charge limit. When the charge is over this limit the command ends
	 */
	private double topLimit;

	/**
	 * flag checks if the command contains a top limit
	 */
	private boolean hasTopLimit;

	/**
	 * List of messages that the command can produce 
	 * after discretize it with {@link #getMessages(double, boolean, boolean)}
	 */
	private List<Message> messages;

	/**
	 * This variables accumulates the total cell charge during the command <br/>
	 * When charge is higher than {@link #topLimit} the execution finishes
	 */
	private double charge;

	/**
	 * Expresses when was the reference moment. In millisec
	 */
	private double startChargeTime;

	/**
	 * Last point in the X axe
	 */
	private double previousX;


	/**
	 * Class constructor
	 * @param loadedFromFile Indicates if the command is loaded from a file
	 */
	public SetVoltageChargeCommand(boolean loadedFromFile) {
		// manualControlScriptManagement stays null here. setManualControlScriptManagement must be
		// called before getMessage, setMessages or execute.
		super(CommandsEnum.SETVOLTAGECHARGE, loadedFromFile);

	}

	/**
	 * Class constructor.
	 * @param parentManualControlScriptManagement parent manual control script management window
	 * @param loadedFromFile Indicates if the command is loaded from a file
	 */
	public SetVoltageChargeCommand(
			ManualControlScriptManagement parentManualControlScriptManagement,
			boolean loadedFromFile) throws AbortCommandException {
		super(CommandsEnum.SETVOLTAGECHARGE, loadedFromFile);
		this.manualControlScriptManagement = parentManualControlScriptManagement;

		SetVoltageCommandDialog programVoltageCommandDialog;

		programVoltageCommandDialog = new SetVoltageCommandDialog(
				"Set Voltage",
				"mV in ["+getMinVoltage()+" ... "+getMaxVoltage()+"]", getMinVoltage(),
				getMaxVoltage(), DEFAULTVOLTAGE,
				"s in ["+MINTIME+" ... "+MAXTIME+"]", MINTIME, MAXTIME, DEFAULTTIME,
				"uC under "+getMaxCharge()+" C",
				getMaxCharge() * 1000000L,
				DEFAULTCHARGE
				);
		// Dialog
		programVoltageCommandDialog.pack();
		programVoltageCommandDialog.setVisible(true);

		// Cancelling throws, so no command is built from a dismissed dialog.
		if (programVoltageCommandDialog.getSelectedOption() == SetVoltageCommandDialog.Options.ACCEPT) {
			this.voltage = programVoltageCommandDialog.getValue();
			this.time = programVoltageCommandDialog.getTime();
			if (programVoltageCommandDialog.hasTopLimit()) {
				this.hasTopLimit = true;
				this.topLimit = programVoltageCommandDialog.getTopLimit();
			}
		}
		else
			throw new AbortCommandException("Set voltage");
	}

	/**
	 * Sets the parent window which is used to check some variables
	 */
	public void setManualControlScriptManagement(ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	/**
	 * Sets the command voltage
	 */
	public void setVoltage (int voltage) {
		this.voltage = voltage;
	}

	/**
	 * Gets the command voltage
	 */
	public int getVoltage () {
		return voltage;
	}

	/**
	 * Sets the command top limit charge
	 */
	public void setTopLimit(double topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 * Checks if the command contains a top limit charge
	 */
	public boolean hasTopLimit() {
		return hasTopLimit;
	}

	/**
	 * Sets the flag for a top limit
	 * @param value flag for the command containing a top limit
	 */
	public void setHasTopLimit(boolean value) {
		hasTopLimit = value;
	}

	/**
	 * Gets the top limit charge
	 */
	public double getTopLimit() {
		return topLimit;
	}

	/**
	 * Sets the time of the command
	 */
	public void setTime(double time) {
		this.time = time;
	}

	/**
	 * Gets the time of the command
	 */
	public double getTime() {
		return time;
	}

	@Override
	public CommandError checkCommand(IPotentiostatState ps) {

		CommandError myErrors = new CommandError();

		if ((voltage < this.getMinVoltage()) || (voltage > this.getMaxVoltage()))
			myErrors.addErrorMessage("The voltage value " + voltage + " is out of the range.");

		if ((time < MINTIME) || (time > MAXTIME))
			myErrors.addErrorMessage("The time value " + time + " is out of the range.");

		// topLimit is held in uC while the charge limits are in C, hence the 1,000,000 scale. A 1
		// C maximum allows up to 1,000,000.
		if ((hasTopLimit) && ((topLimit < this.getMinCharge() * 1000000L) || (topLimit > this.getMaxCharge() * 1000000L)))
			myErrors.addErrorMessage("The cutoff > value " + topLimit + " is out of the range.");

		// This enables node 1 in the state even when errors were found.
		ps.getNode(1).setEnable(true);

		return myErrors;
	}


	@Override
	public List<String[]> getProperties() {
		List<String[]> properties = new ArrayList<String[]>();

		properties.add(new String[] {"Voltage", ""+ voltage});
		properties.add(new String[] {"Time", ""+ time});
		if (hasTopLimit)
			properties.add(new String[] {"Cutoff >", ""+ topLimit});

		return properties;
	}

	/**
	 * Returns the full formated message 
	 */
	public String getMessage() {
		String myMessage = "$p";

		// The voltage is cast to short before hex formatting, so negatives go out as 16-bit two's
		// complement (-100 mV gives "FF9C") and values beyond the short range wrap.
		myMessage += String.format("%04x", (short)voltage).toUpperCase();

		// The USTAT400, USTATECL and USTAT300 take no "@node" address suffix. Every other device
		// type gets one.
		if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0) && 
				(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0) &&
				(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0))
			myMessage += "@" + manualControlScriptManagement.getNode();

		myMessage += ";";

		return myMessage;
	}

	@Override
	public long execute(long timer) {
		// Connection used to send the messages
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();

		long sleeping;

		for (Message message : messages) {

			// When aborted, this returns the timer accumulated so far without sending the
			// remaining messages.
			if (manualControlScriptManagement.getAbortManualControlScript()) {
				return timer;
			}

			// After every command we check if the charge is greater 
			// than the topLimit in case there is one topLimit for the command
			if (this.hasTopLimit){
				// ManualControlScriptInputChart is a singleton instance
				try {
					ManualControlScriptInputChart mcsic = com.fenlenix.gui.mcs.ManualControlScriptInputChart.getSingletonObject();
					if (mcsic.isValidLastPoint()) {
						this.calculateCharge(mcsic.getRead().getItems());
						Register.getLogger().debug("Charge: "+this.charge);
						// The command stops only when the charge is strictly greater than the
						// limit. The charge is rechecked before every message, including the
						// first.
						if (this.hasTopLimit && topLimit < this.charge ) {
							return timer;
						}
					}
				} catch (BusinessException e1) {
					// If the chart is unavailable, the charge check is skipped for this message
					// but the message is still sent.
					e1.printStackTrace();
				}
			}

			try {
				// Stores the moment when the execution starts.
				long offset = System.currentTimeMillis();
				// Sends the command message
				connectionServices.writeBytes(message.getMessage().getBytes());	
				// Calculates the sleep time considering the offset moment.
				long rest = System.currentTimeMillis() - offset;
				// The time spent writing is taken out of the wait. If the write took longer than
				// the message's sleep, nothing is waited. timer still advances by the full nominal
				// sleep, not by wall time.
				sleeping = message.getSleep() - rest;
				// If necessary, a sleep thread to wait some time.
				Thread.sleep((sleeping > 0 ? sleeping : 0));
				timer += message.getSleep();
				// If it is a reading, its respective timer
				// is added to the chart.
				if ((message.getMessage().length() > 0) && (message.getMessage().charAt(1) == 'g' || message.getMessage().charAt(2) == 'b')) {
					// This is reached only for "$g" reads and "$ib" messages. The trailing empty
					// padding message fails the length check.
					try {
						ManualControlScriptInputChart.getSingletonObject().addTime(timer);
					}catch (BusinessException e) {
						Register.getLogger().info (e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				Register.getLogger().info (e.getMessage());
			}
			catch (BusinessException e) {
				Register.getLogger().info (e.getMessage());
			}
		}
		return timer;
	}

	@Override
	public void setMessages(double dMeasuringPeriodicity, boolean cellOn,
			boolean singleP) {

		this.messages = new ArrayList<Message>();

		// Start
		this.startChargeTime = 0;

		// Creating the list of messages.
		long timeMessage = 100;
		long timeZero = 0;
		long sleep;

		// time is the remaining duration in ms. Each message subtracts its own sleep, and whatever
		// is left becomes the final padding wait.
		double time = this.getTime() * 1000;

		// Check if it is needed to initialize the potentiostat
		if (manualControlScriptManagement.getRealState() != potentiostat)
		{
			sleep = 0;

			// The real state is updated while the list is being built, not when it runs, so
			// rebuilding without a state change will not resend this.
			messages.add(new Message("$l000" + potentiostat + ";", sleep));

			time-=(timeZero+sleep*2);
			// startChargeTime gains exactly what time loses during setup, so charge integration
			// starts after the setup messages. With zero delays both stay unchanged.
			this.startChargeTime+=(timeZero+sleep*2);

			// Initialize the real state of the MODES
			manualControlScriptManagement.setRealState(potentiostat);
		}

		// If the cell is off it is turned on
		if (cellOn)
		{
			sleep = 0;
			if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0) && 
					(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0) && 
					(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0))
				messages.add(new Message("$c1@" + manualControlScriptManagement.getNode() + ";", sleep));
			else
				messages.add(new Message("$c0001;", sleep));

			time-=(timeZero+sleep);
			this.startChargeTime+=(timeZero+sleep);

			// The cell is marked on at build time, before any message is sent.
			manualControlScriptManagement.setCellOff(false);
		}

		// The message that sets the desired voltage is created a added to the list.
		messages.add(new Message(getMessage(), timeZero));
		time-=timeZero;
		sleep = 0;

		// Needed -> the first reading. 
		if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0) && 
				(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0) &&
				(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0))
			messages.add(new Message("$g0@"+ manualControlScriptManagement.getNode() +";", sleep));
		else
			messages.add(new Message("$g0000;", sleep));

		int position=0;
		double slotsNumber;

		// Options corresponding to a command executed with analog reading, 
		// so voltage and current are read.
		if (singleP)
		{
			// Calculates the number of reads to be done.
			slotsNumber = (time/(2*dMeasuringPeriodicity*1000));
			position = (int)slotsNumber;

			int i;

			for (i=0;i<position;i++)
			{
				if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0) && 
						(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0) &&
						(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0))
					messages.add(new Message("$g0@"+ manualControlScriptManagement.getNode() +";", (long)(dMeasuringPeriodicity*1000)));
				else
					messages.add(new Message("$g0000;", (long)(dMeasuringPeriodicity*1000)));
				time-=(dMeasuringPeriodicity*1000);
				messages.add(new Message("$ib0080;", (long)(dMeasuringPeriodicity*1000)));
				time-=(dMeasuringPeriodicity*1000);
			}
		}
		// If the last option is not selected the command is done as a staircase voltammetry one,
		// just reading the voltage.
		else {
			// Calculates the number of reads to be done and the time to be sleept after them.
			slotsNumber = (time/(dMeasuringPeriodicity*1000));
			// The fractional slot is dropped. With 10 s and 0.3 s, 33 reads use 9900 ms and 100 ms
			// is left for the padding message.
			position = (int)slotsNumber;

			// Creates the messages containing the proper sleep time.
			for(int i=0; i<position; i++)
			{
				if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0) && 
						(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0) &&
						(manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0))
					messages.add(new Message("$g0@"+ manualControlScriptManagement.getNode() +";", (long)(dMeasuringPeriodicity*1000)));
				else
					messages.add(new Message("$g0000;", (long)(dMeasuringPeriodicity*1000)));
				time-=(dMeasuringPeriodicity*1000);
			}
		}

		{
			// The empty message only waits out the remainder. It is not counted as a reading.
			if ((time)  > 0)
				messages.add(new Message("", (long)(time)));
		}

	}

	@Override
	public List<Message> getMessages(double dMeasuringPeriodicity,
			boolean cellOn, boolean singleP) {
		// The list is cached, so later calls with other arguments get the old list until modify()
		// clears it.
		if (messages==null)
			setMessages(dMeasuringPeriodicity,cellOn,singleP);
		return messages;
	}


	@Override
	public void modify() {
		
		SetVoltageCommandDialog programVoltageCommandDialog;

		programVoltageCommandDialog = new SetVoltageCommandDialog(
				"Set Voltage",
				"mV in ["+getMinVoltage()+" ... "+getMaxVoltage()+"]", getMinVoltage(),
				getMaxVoltage(), DEFAULTVOLTAGE,
				"s in ["+MINTIME+" ... "+MAXTIME+"]", MINTIME, MAXTIME, DEFAULTTIME,
				"uC under "+getMaxCharge()+" C",
				getMaxCharge() *1000000L,
				DEFAULTCHARGE
				);
				// Set the dialog values

				// Voltage
				programVoltageCommandDialog.setValue(this.voltage);
				// Time
				programVoltageCommandDialog.setTime(this.time);
				// Top limit charge
				if (this.hasTopLimit)
					programVoltageCommandDialog.setTopLimit(this.topLimit);

				// Dialog
				programVoltageCommandDialog.pack();
				programVoltageCommandDialog.setVisible(true);

				// Dialog validation
				if (programVoltageCommandDialog.getSelectedOption() == SetVoltageCommandDialog.Options.ACCEPT) {
					this.voltage = programVoltageCommandDialog.getValue();
					this.time = programVoltageCommandDialog.getTime();
					// Unlike the constructor, modify clears the flag when the dialog has no limit.
					if (programVoltageCommandDialog.hasTopLimit()) {
						this.hasTopLimit = true;
						this.topLimit = programVoltageCommandDialog.getTopLimit();
					}
					else
						this.hasTopLimit = false;

				}

				// Update 
				this.messages = null;
	}

	////////////////////////////////////////////////////
	//		Charge calculations
	////////////////////////////////////////////////////

	/**
	 * Charge=E0*dt+Sum[ (((ActualValue-NextValue)/2) + CurrentValue)) * dt)
	 * In first point we know that one of V or I is 0, so the ((ActualValue-NextValue)/2) = 0
	 * when an analogical reading happens.
	 * When DAC cell mode happens we add ((ActualValue-NextValue)/2)

	 * @param recentData is the list of all the points in the chart window
	 */
	private void calculateCharge(List<XYDataItem> recentData){
		double media;
		double interval;
		double minimo;
		double xActual;
		double xProxima;
		double valorActual;
		double valorProximo;

		int size = recentData.size();
		// if there isn't at least one point in the recentData
		// we leave the function without do nothing.
		if (size < 1) {
		} else 
			// If there is only one point in the recentData we have read the first point.
			if (recentData.size() < 2) {
				// The first point adds a rectangle from startChargeTime (converted from ms to s)
				// up to its X. With startChargeTime 0, x 0.5 and y 2, charge grows by 1.0.
				xActual = Math.abs(recentData.get(size-1).getXValue());
				// The same reading may be received again, so the chart is repainted
				// with the same value as before.
				// Then previousX and xActual are the same and in order to not count the
				// charge more than one time we only consider the dt if there are two differents points. 
				if (xActual != previousX) {
					valorActual = Math.abs(recentData.get(size-1).getYValue());
					charge = charge + valorActual * (xActual-(startChargeTime/1000));
					previousX = xActual;
				}
			} else {
				xActual = recentData.get(size-1).getXValue();
				// The same reading may be received again, so the chart is repainted
				// with the same value as before.
				// Then previousX and xActual are the same and in order to not count the
				// charge more than one time we only consider the dt if there are two differents points. 
				if (xActual != previousX) {
					// Only the segment between the last two items is added on each call, so any
					// segment that previousX skips over is never counted.
					xProxima = recentData.get(size-2).getXValue();
					valorActual = recentData.get(size-1).getYValue();
					valorProximo = recentData.get(size-2).getYValue();
					// If both points have the same sign we use the trapezoidal area formula.
					if (((valorActual < 0 && valorProximo < 0)) || (((valorActual > 0 && valorProximo > 0)))) {
						interval = (xActual - xProxima);
						// min + |diff|/2 is the mean of the two values, so this is the trapezoid
						// area taken as a magnitude. With values 2 and 4 over 0.5 s it adds 1.5;
						// with -4 and -2 it adds |-3| * dt.
						minimo = Math.min(valorActual, valorProximo);
						media = Math.abs(valorActual-valorProximo);
						media = media/2;
						charge = charge + Math.abs(minimo+media) * interval;
					} else {
						// If the signs of the two values aren't the same we know that
						// there is a crossing point, so it passed through zero.
						valorActual = Math.abs(valorActual);
						valorProximo = Math.abs(valorProximo);
						interval = (xActual - xProxima);
						media = valorActual + valorProximo;
						// We use the triangular area formula, because there is a point where
						// the value is 0.
						valorProximo = valorProximo * ((valorProximo*interval)/media);
						valorProximo = valorProximo/2;
						valorActual = valorActual * ((valorActual*interval)/media);
						valorActual = valorActual/2;
						if (media > 0)
							charge = charge + (valorProximo + valorActual);
					}
					previousX = xActual;
				}
			}
	}

	@Override
	public void resetCounters() {
		// startChargeTime is not reset here; setMessages resets it when the list is rebuilt.
		this.charge = 0;
		this.previousX = 0;
	}
}
