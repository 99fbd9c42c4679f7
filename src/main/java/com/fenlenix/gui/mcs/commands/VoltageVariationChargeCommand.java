/*
 * Builds and runs a potentiostat command that starts at a voltage and moves it by a fixed mV step
 * every step time until the command time is used up. Current is sampled in between, and the run
 * can stop early once the accumulated charge passes an optional cutoff. setMessages turns the
 * settings into a timed list of protocol messages, which getMessages caches and modify discards.
 * execute then sends that list one message at a time, sleeping each message's delay. Along the way
 * it integrates the chart's current readings into charge through calculateCharge, and
 * resetCounters clears that sum.
 */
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

import org.jfree.data.xy.XYDataItem;

public class VoltageVariationChargeCommand extends AbstractManualControlScriptCommand {

	/**
	 * Supplies the device type, node, abort flag and potentiostat/cell state that message building
	 * and execution depend on; it must be set before getMessage or setMessages run.
	 */
	private ManualControlScriptManagement manualControlScriptManagement;
	private int startVoltage;
	private int step;
	private double commandTime;
	private double stepTime;
	private double topLimit;
	/**
	 * Charge accumulated from chart readings across the calls made during execute, compared
	 * against topLimit; only resetCounters sets it back to zero.
	 */
	private double charge;
	/**
	 * X value of the last chart point already integrated, so the same point is never added to
	 * charge twice.
	 */
	private double previousX;
	/**
	 * Offset in milliseconds from the start of the message list to where charging begins;
	 * calculateCharge uses it for the first single-point area.
	 */
	private double startChargeTime;
	private boolean hasTopLimit;
	/**
	 * Timed message list built by setMessages; null means it must be rebuilt before the next run.
	 */
	private List<Message> messages;

	/**
	 * Leaves manualControlScriptManagement unset, so setManualControlScriptManagement has to be
	 * called before any message is built.
	 */
	public VoltageVariationChargeCommand(boolean loadedFromFile) {
		super(CommandsEnum.VOLTAGEVARIATIONCHARGE, loadedFromFile);
	}

	public VoltageVariationChargeCommand(ManualControlScriptManagement manualControlScriptManagement,
			boolean loadedFromFile) throws AbortCommandException {
		super(CommandsEnum.VOLTAGEVARIATIONCHARGE, loadedFromFile);
		
		this.manualControlScriptManagement = manualControlScriptManagement;
		
		// Voltage and step limits come from the device range or class constants, and the charge
		// cutoff is offered in micro-units, hence the multiplication of the maximum charge by 1E6.
		IncreaseDecreaseCommandDialog dialog = new IncreaseDecreaseCommandDialog("Voltage variation",
				"mV in [" + this.getMinVoltage() + " ... " + this.getMaxVoltage() + "]", getMinVoltage(),
				getMaxVoltage(), DEFAULTVOLTAGE, "s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME,
				DEFAULTTIME, "mV in [" + MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP, DEFAULTSTEP, "s in [" + MINTIME
						+ " ... " + MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "uC under " + this.getMaxCharge() + " C",
				this.getMaxCharge() * 1E6, DEFAULTCHARGE);
		
		dialog.pack();
		dialog.setVisible(true);
		// Values are copied only on accept; any other choice throws, so no half-configured command
		// is created. hasTopLimit keeps its default false when the dialog has no cutoff.
		if (dialog.getSelectedOption() == IncreaseDecreaseCommandDialog.Options.ACCEPT) {
			this.startVoltage = dialog.getValue();
			this.commandTime = dialog.getTime();
			this.step = dialog.getStepValue();
			this.stepTime = dialog.getStepTime();
			if (dialog.hasTopLimit()) {
				this.hasTopLimit = true;
				this.topLimit = dialog.getTopLimit();
			}
		} else {
			throw new AbortCommandException("Increase/Decrease voltage");
		}
	}

	/**
	 * Sets the initial voltage
	 * @param startVoltage
	 */
	public void setStartVoltage(int startVoltage) {
		this.startVoltage = startVoltage;
	}

	/**
	 * @return the startVoltage
	 */
	public int getStartVoltage() {
		return startVoltage;
	}

	/**
	 * @param step the step to set
	 */
	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * @return the step
	 */
	public int getStep() {
		return step;
	}

	/**
	 * @return whether a top limit is set
	 */
	public boolean hasTopLimit() {
		return hasTopLimit;
	}

	/**
	 * @param hasTopLimit the hasTopLimit to set
	 */
	public void setHasTopLimit(boolean hasTopLimit) {
		this.hasTopLimit = hasTopLimit;
	}

	/**
	 * @param topLimit the topLimit to set
	 */
	public void setTopLimit(double topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 * @return the topLimit
	 */
	public double getTopLimit() {
		return topLimit;
	}

	/**
	 * @return the final voltage
	 */
	public int getFinalVoltage() {
		// The last step index sent is commandTime / stepTime rounded up, minus one. Example: start
		// 100, command 10 s, step time 2 s, step 5 mV gives 100 + 4 * 5 = 120.
		return (int) (startVoltage + (Math.ceil(commandTime / stepTime) - 1) * step);
	}

	/**
	 * Sets the time of command
	 * @param commandTime
	 */
	public void setCommandTime(double commandTime) {
		this.commandTime = commandTime;
	}

	/**
	 * Returns the time of command
	 * @return commandTime
	 */
	public double getCommandTime() {
		return commandTime;
	}

	/**
	 * Sets the time of each step
	 * @param stepTime
	 */
	public void setStepTime(double stepTime) {
		this.stepTime = stepTime;
	}

	/**
	 * Returns the time of each step
	 * @return stepTime
	 */
	public double getStepTime() {
		return stepTime;
	}

	/**
	 * Sets the ManualControlScriptManagement
	 * @param manualControlScriptManagement
	 */
	public void setManualControlScriptManagement(ManualControlScriptManagement manualControlScriptManagement) {
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	/**
	 * Return the command errors
	 */
	@Override
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		CommandError commandErrors = new CommandError();
		
		// Each failing check appends its own message, so several problems are reported together
		// rather than stopping at the first.
		if (this.startVoltage < this.getMinVoltage() || this.startVoltage > this.getMaxVoltage()) {
			commandErrors.addErrorMessage("The start voltage value " + this.startVoltage + " is out of range.");
		}
		if (this.commandTime < MINTIME || this.commandTime > MAXTIME) {
			commandErrors.addErrorMessage("The command time value " + this.commandTime + " is out of range.");
		}
		if (this.step < MINSTEP || this.step > MAXSTEP) {
			commandErrors.addErrorMessage("The step value " + this.step + " is out of range.");
		}
		if (this.stepTime < MINTIME || this.stepTime > MAXTIME) {
			commandErrors.addErrorMessage("The step time value " + this.stepTime + " is out of range.");
		}
		// A command shorter than one step would send no full step, which is why it is rejected.
		if (this.commandTime < this.stepTime) {
			commandErrors.addErrorMessage("The command time value " + this.commandTime
					+ " can't be smaller than step time " + this.stepTime);
		}
		// Same step count as getFinalVoltage, kept as a double so the range test sees the
		// unrounded result.
		double finalVoltage = this.startVoltage + (Math.ceil(this.commandTime / this.stepTime) - 1) * this.step;
		if (finalVoltage < this.getMinVoltage() || finalVoltage > this.getMaxVoltage()) {
			commandErrors.addErrorMessage("Starting at " + this.startVoltage + " and with " + (this.commandTime / this.stepTime)
					+ " steps of " + this.step + "mV you outlimit the device working range.");
		}
		// The cutoff is held in micro-units, so the device charge limits are scaled by 1E6 before
		// comparing.
		if (this.hasTopLimit && (this.topLimit < (this.getMinCharge() * 1E6) || this.topLimit > (this.getMaxCharge() * 1E6))) {
			commandErrors.addErrorMessage("The cutoff > value " + this.topLimit + " is out of the range.");
		}
		// Validation also marks node 1 as enabled in the supplied state, so calling this has a
		// side effect on potentiostatState.
		potentiostatState.getNode(1).setEnable(true);
		
		return commandErrors;
	}

	/**
	 * Returns a list with the properties
	 */
	@Override
	public List<String[]> getProperties() {
		// Rows are label/value pairs; the cutoff row appears only when a top limit is set, so
		// callers must not expect a fixed row count.
		List<String[]> properties = new ArrayList<String[]>();
		String[] property = new String[2];
		property[0] = "Start Voltage";
		property[1] = "" + this.startVoltage;
		properties.add(property);
		property = new String[2];
		property[0] = "Command Time";
		property[1] = "" + this.commandTime;
		properties.add(property);
		property = new String[2];
		property[0] = "Step";
		property[1] = "" + this.step;
		properties.add(property);
		property = new String[2];
		property[0] = "Step Time";
		property[1] = "" + this.stepTime;
		properties.add(property);
		if (this.hasTopLimit) {
			property = new String[2];
			property[0] = "Cutoff >";
			property[1] = "" + this.topLimit;
			properties.add(property);
		}
		return properties;
	}

	/**
	 * This method returns the message will be sent
	 */
	public String getMessage() {
		String message = "$p";
		//Init Voltage
		message += String.format("%04x", (short) this.startVoltage).toUpperCase();
		// These three device types take no node suffix; all others address the node with "@"
		// before the terminating semicolon.
		if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";
		return message;
	}

	/**
	 * This method returns the message will be sent
	 * @param multi
	 * @return
	 */
	private String getMessage(int multi) {
		String message = "$p";
		// Init Voltage
		message += String.format("%04x", (short) (this.startVoltage + this.step * multi)).toUpperCase();
		if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
				&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
			message += "@" + manualControlScriptManagement.getNode();
		}
		message += ";";
		return message;
	}

	/**
	 * This method execute the command
	 */
	@Override
	public long execute(long timer) {
		// Messages are sent in list order, so a voltage change always precedes the reads made at
		// that voltage.
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		for (Message message : messages) {
			// Checking the abort flag before every message lets a running command stop within one
			// message delay.
			if (this.manualControlScriptManagement.getAbortManualControlScript()) {
				break;
			}
			// Charge is updated from the live chart before each send. When it exceeds the cutoff,
			// the method returns at once, skipping every remaining message and returning the timer
			// as advanced so far.
			if (this.hasTopLimit) {
				try {
					ManualControlScriptInputChart mcsic = ManualControlScriptInputChart.getSingletonObject();
					if (mcsic.isValidLastPoint()) {
						this.calculateCharge(mcsic.getRead().getItems());
						if (this.hasTopLimit && this.topLimit < this.charge) {
							return timer;
						}
					}
				} catch (BusinessException e1) {
					e1.printStackTrace();
				}
			}
			try {
				// Calculamos el tiempo que se tarda en enviar el mensaje
				long t1 = System.currentTimeMillis();
				// The send time is measured so the sleep below can subtract it, keeping the real
				// period near the planned delay; a send slower than the delay sleeps zero instead
				// of a negative time.
				connectionServices.writeBytes(message.getMessage().getBytes());
				Register.getLogger().debug(
						"MCS VoltageVariationChargeCommand::execute() timer=" + timer + "\tmessage="
								+ message.getMessage());
				long t2 = System.currentTimeMillis();
				// Calculamos el sleep en el caso de que encima del mismo se
				// tarde enviar el mensaje
				long t = message.getSleep() - (t2 - t1);
				// si por lo que se tarda en enviar el mensaje el sleep nos da
				// negativo, ponemos a cero el tiempo del sleep
				Thread.sleep(t > 0 ? t : 0);
				// The timer advances by the planned delay, not the measured time, so chart
				// timestamps follow the schedule.
				timer += message.getSleep();
				// si ha escrito un mensaje de lectura de canal se añade el
				// tiempo al RealTime chart
				if (message.getMessage().length() > 0
						&& (message.getMessage().charAt(1) == 'g' || message.getMessage().charAt(2) == 'b')) {
					// Read messages ("$g..." or "$ib...") are timestamped in the chart so later
					// readings can be matched to a time.
					try {

						ManualControlScriptInputChart.getSingletonObject().addTime(timer);
					} catch (BusinessException e) {
						Register.getLogger().info(e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				// An interrupted sleep or failed write is only logged and the loop goes on to the
				// next message.
				Register.getLogger().info(e.getMessage());
			} catch (BusinessException e) {
				Register.getLogger().info(e.getMessage());
			}
		}
		return timer;
	}

	/**
	 * Time is tracked in milliseconds. A mode switch or cell-on message goes first when needed,
	 * then one block per full step, then a shorter tail block for any leftover time. Example,
	 * digital reading, 9 s command, 2 s steps, 0.5 s interval: four full steps of four reads each
	 * take 8000 ms. The remaining 1000 ms becomes step 4 with 100 ms, one 500 ms read and a 400 ms
	 * pause.
	 */
	@Override
	public void setMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		this.messages = new ArrayList<Message>();
		this.startChargeTime = 0;
		long timeMessage = 100;
		long timeZero = 0;
		// Convertimos de segundos a milisegundos
		double time = this.getCommandTime() * 1000;
		double stepTimeCount = this.stepTime * 1000;
		int stepCount = 0;
		// The mode message is added only when the tracked state differs, and the state is updated
		// at once so the following commands do not repeat it.
		if (manualControlScriptManagement.getRealState() != potentiostat) {
			// Set to potentiostat mode
			this.messages.add(new Message("$l000" + potentiostat + ";", 0));
			time -= timeZero;
			startChargeTime += timeZero;
			manualControlScriptManagement.setRealState(potentiostat);
		}
		// Switching the cell on is queued here and the management's flag is cleared so it is sent
		// only once.
		if (cellOff) {
			if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
					&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
					&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
				this.messages.add(new Message("$c1@" + manualControlScriptManagement.getNode() + ";", 0));
			} else {
				this.messages.add(new Message("$c0001;", 0));
			}
			time -= timeZero;
			stepTimeCount -= timeZero;
			startChargeTime += timeZero;
			manualControlScriptManagement.setCellOff(false);
		}
		// bucle externo es de stepTime
		while (time >= this.stepTime * 1000) {
			// The voltage message has no delay; the reads that follow fill the step's time.
			this.messages.add(new Message(this.getMessage(stepCount), 0));
			stepTimeCount -= timeZero;
			// Only the first step gets an immediate read with no delay, giving a reading right at
			// the start of the command.
			if (stepCount == 0) {
				if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
					this.messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";", 0));
				} else {
					this.messages.add(new Message("$g0000;", 0));
				}
			}
			// Analog reads use two messages per sample, each taking one interval. Example: 2000 ms
			// step and 0.5 s interval give two samples of four messages. Digital reads use one
			// message per interval, so the same step gets four.
			int reads = 0;
			// bucle interno, depende del tipo de lectura
			if (analogReading) { // si es analogica
				reads = (int) (stepTimeCount / ((2 * intervalTime * 1000)));
				// Cada lectura añade 2 mensajes
				for (int i = 0; i < reads; i++) {
					// envia un mensaje para leer el canal
					if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
							&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
							&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
						this.messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
					} else {
						this.messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
					}
					stepTimeCount -= intervalTime * 1000;

					this.messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
					stepTimeCount -= intervalTime * 1000;
				}
			} else {// si es digital, no hay que cambiar a potenciostato
				reads = (int) (stepTimeCount / (intervalTime * 1000));
				for (int j = 0; j < reads; j++) {
					if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
							&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
							&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
						this.messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
								(long) (intervalTime * 1000)));
					} else {
						this.messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
					}
					stepTimeCount -= intervalTime * 1000;
				}
			}
			// Time left that is too short for another read becomes an empty message whose delay
			// pads the step to its full length.
			if (stepTimeCount > 0) {
				this.messages.add(new Message("", (long) stepTimeCount));
			}
			// The step counter is refilled before it is subtracted from the remaining time, so
			// each pass removes exactly one step time.
			stepTimeCount = this.stepTime * 1000;
			time -= stepTimeCount;
			stepCount++;
		}
		// A leftover above 100 ms gets one more voltage step, at the next index, with a 100 ms
		// delay; a leftover of 100 ms or less only waits.
		if (time > 100) {
			this.messages.add(new Message(this.getMessage(stepCount), 100));
			time -= 100;
		}
		// The tail uses the same read pattern as a full step, sized by the leftover time instead
		// of the step time.
		int reads = 0;
		if (analogReading) { // si es analogica
			reads = (int) (time / ((2 * intervalTime * 1000)));
			// Cada lectura añade 2 mensajes
			for (int i = 0; i < reads; i++) {
				// envia un mensaje para leer el canal
				if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
					this.messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				} else {
					this.messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
				}
				time -= intervalTime * 1000;

				this.messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
				time -= intervalTime * 1000;
			}
		} else {// si es digital, no hay que cambiar a potenciostato
			reads = (int) (time / (intervalTime * 1000));
			for (int j = 0; j < reads; j++) {
				if (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) != 0
						&& manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) != 0) {
					this.messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
							(long) (intervalTime * 1000)));
				} else {
					this.messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
				}
				time -= intervalTime * 1000;
			}
		}
		// Pads the tail so the whole list lasts as long as the command time.
		if (time > 0) {
			this.messages.add(new Message("", (long) time));
		}
	}

	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff, boolean analogReading) {
		// The list is built once and reused, so later calls ignore changed arguments until modify
		// clears it.
		if (this.messages == null) {
			this.setMessages(intervalTime, cellOff, analogReading);
		}
		return this.messages;
	}

	@Override
	public void modify() {
		IncreaseDecreaseCommandDialog dialog = new IncreaseDecreaseCommandDialog("Increase/Decrease voltage",
				"mV in [" + this.getMinVoltage() + "," + this.getMaxVoltage() + "]", getMinVoltage(),
				getMaxVoltage(), DEFAULTVOLTAGE, "s in [" + MINTIME + " ... " + MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME,
				"mV in [" + MINSTEP + " ... " + MAXSTEP + "]", MINSTEP, MAXSTEP, DEFAULTSTEP, "s in [" + MINTIME + " ... "
						+ MAXTIME + "]", MINTIME, MAXTIME, DEFAULTTIME, "uC under " + this.getMaxCharge() + " C", this.getMaxCharge()
						* 1E6, DEFAULTCHARGE);
		// The dialog is pre-filled with the current values, and the cutoff only when one is set.
		dialog.setValue(this.startVoltage);
		dialog.setTime(this.commandTime);
		dialog.setStepValue(this.step);
		dialog.setStepTime(this.stepTime);
		if (this.hasTopLimit) {
			dialog.setTopLimit(topLimit);
		}
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.getSelectedOption() == IncreaseDecreaseCommandDialog.Options.ACCEPT) {
			this.startVoltage = dialog.getValue();
			this.commandTime = dialog.getTime();
			this.step = dialog.getStepValue();
			this.stepTime = dialog.getStepTime();
			// Unlike the constructor, an accept without a cutoff clears hasTopLimit, so a removed
			// cutoff really disappears.
			if (dialog.hasTopLimit()) {
				this.hasTopLimit = true;
				this.topLimit = dialog.getTopLimit();
			} else {
				this.hasTopLimit = false;
			}
		}
		// Cleared even on cancel, so the next getMessages call always rebuilds the list from the
		// current settings.
		this.messages = null;
	}

	/**
	 * Calculates the charge based on the values from the XYDataItem
	 * 
	 * @param items
	 */
	private void calculateCharge(List<XYDataItem> items) {
		// Integrates current over time one chart point at a time using the last two points, adding
		// only when the newest x is new. The sum uses absolute values, so the charge grows
		// whichever way the current flows.
		int size = items.size();
		if (size >= 1) {
			// With a single point there is no earlier reading, so a rectangle from the charge
			// start (milliseconds divided by 1000) to that point is used.
			if (size < 2) {
				double xActual = Math.abs(items.get(size - 1).getXValue());
				if (xActual != previousX) {
					double valorActual = Math.abs(items.get(size - 1).getYValue());
					charge += valorActual * (xActual - (startChargeTime / 1000));
					previousX = xActual;
				}
			} else {
				double xActual = items.get(size - 1).getXValue();
				if (xActual != previousX) {
					double xProxima = items.get(size - 2).getXValue();
					double valorActual = items.get(size - 1).getYValue();
					double valorProximo = items.get(size - 2).getYValue();
					double minimo;
					double media;
					// Same sign on both points gives a trapezoid: the smaller value plus half the
					// gap is the mean. Example: 2 and 4 over 0.5 gives (2 + 1) * 0.5 = 1.5. For -2
					// and -4 the mean is -3, and the absolute value again adds 1.5.
					if ((valorActual < 0 && valorProximo < 0) || (valorActual > 0 && valorProximo > 0)) {
						double intervalo = (xActual - xProxima);
						minimo = Math.min(valorActual, valorProximo);
						media = Math.abs(valorActual - valorProximo);
						media = media / 2;
						charge += (Math.abs(minimo + media) * intervalo);
					} else {
						// A sign change or a zero gives two triangles meeting at the zero
						// crossing, which splits the interval in proportion to each magnitude.
						// Example: 1 then 3 over 0.4 gives 0.05 + 0.45 = 0.5.
						valorActual = Math.abs(valorActual);
						valorProximo = Math.abs(valorProximo);
						double intervalo = xActual - xProxima;
						double diferencia = valorActual + valorProximo;
						double t1 = ((valorProximo * ((valorProximo * intervalo) / diferencia)) / 2);
						double t2 = ((valorActual * ((valorActual * intervalo) / diferencia)) / 2);
						// Both values zero makes the divisor zero, and nothing is added for that
						// interval.
						if (diferencia != 0) {
							charge += (t1 + t2);
						}
					}
				}
				// previousX is updated even when the area is skipped, so that pair of points is
				// never counted again.
				previousX = xActual;
			}
		}
	}

	/**
	 * Must run before a new execution, or the charge from the last run would carry over and could
	 * trigger the cutoff too early.
	 */
	@Override
	public void resetCounters() {
		charge = 0;
		previousX = 0;
	}
}
