/*
 * Turns the PIO settings held by the main frame's PIOStateUStat400 into a series of ASCII commands
 * written to the connected potentiostat. commandProcess gets the connection and sends "$IO;". It
 * then runs the IO1, IO2, IO3, IO4 and analog-output steps in that order, each reading its own
 * settings and sending lines through sendCommand. pioNumber through event are scratch values that
 * each step overwrites. createAnalogInputWindow and arrayPIO build up across the steps and decide,
 * once all commands are sent, whether the analog input chart opens and for which inputs.
 */
package com.fenlenix.gui.pio.ustat400;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.pio.IPIOConfigure;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import javax.swing.JOptionPane;

public class PIOConfigureUstat400 implements IPIOConfigure {

	private IConnectionServices connectionServices;
	private int pioNumber;
	private int enable;
	private int type;
	private int activeLevel;
	private int event;
	/**
	 * Index 0 flags PIO3 and index 1 flags PIO4 as analog inputs; these flags are handed to the
	 * chart. Here they only ever go from false to true.
	 */
	private boolean[] arrayPIO = new boolean[2];
	private boolean createAnalogInputWindow = false;

	public PIOConfigureUstat400() {

	}

	@Override
	public void commandProcess() throws BusinessException {

		// A null connection means no device, so the user gets an error dialog and no command is
		// sent.
		connectionServices = new ServicesFactoryImpl().getConnectionServices();
		if (connectionServices == null) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"Error: no potentiostat has been detected.",
					"Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug(
					"Error: no hay conexion con ningun potenciostato");
			return;
		} else {
			Register.getLogger().debug(
					"ConnectionServices correcto: "
							+ connectionServices.toString());
		}

		sendCommand("$IO;");

		configureIO1();
		configureIO2();
		configureIO3();
		configureIO4();
		configureAnalogOutput();

		// This is skipped when configureAnalogOutput throws, even though the pin commands before
		// it were already sent.
		if (createAnalogInputWindow == true) {
			MainFrame.getInstance().getPIOState()
					.showAnalogInputChart(arrayPIO);
		}

	}

	private void configureIO1() {
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame
				.getInstance().getPIOState();
		Register.getLogger().debug("Configure PIO1");

		if (pioState.isCheckBoxEnable1()) {
			this.pioNumber = 0;
			this.enable = 1;
			this.type = pioState.getCbType1();
			this.activeLevel = pioState.getCbActiveLevel1();
			this.event = pioState.getCbEvent1();

			// The five ints are appended as decimal text. For example, pin 0, enabled, type 1,
			// level 0 and event 2 give "$F01102;". A pin whose checkbox is off sends nothing at
			// all.
			sendCommand("$F" + pioNumber + enable + type + activeLevel + event
					+ ";");
		}
	}

	private void configureIO2() {
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame
				.getInstance().getPIOState();
		Register.getLogger().debug("Configure PIO2");

		if (pioState.isCheckBoxEnable2()) {
			this.pioNumber = 1;
			this.enable = 1;
			this.type = pioState.getCbType2();
			this.activeLevel = pioState.getCbActiveLevel2();
			this.event = pioState.getCbEvent2();

			sendCommand("$F" + pioNumber + enable + type + activeLevel + event
					+ ";");
		}
	}

	private void configureIO3() {
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame
				.getInstance().getPIOState();
		Register.getLogger().debug("Configure PIO3");

		if (pioState.isCheckBoxAnalogInput1()) {

			if (createAnalogInputWindow == false) {
				createAnalogInputWindow = true;
			}
			arrayPIO[0] = true;

			// In synchronized mode PIO3 is set with "$P1;" instead of an "$F" line, but it is
			// still flagged for the chart.
			if (pioState.isCheckBoxSynchronizedPIO()) {
				sendCommand("$P1;");
			} else {
				this.pioNumber = 2;
				this.enable = 1;
				this.type = 2; // Es una entrada analogica
				this.activeLevel = 0;
				this.event = 0;
				sendCommand("$F" + pioNumber + enable + type + activeLevel
						+ event + ";");
			}
		}
	}

	private void configureIO4() {
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame
				.getInstance().getPIOState();
		Register.getLogger().debug("Configure PIO4");

		if (pioState.isCheckBoxAnalogInput2()) {
			if (createAnalogInputWindow == false) {
				createAnalogInputWindow = true;
			}
			arrayPIO[1] = true;

			this.pioNumber = 3;
			this.enable = 1;
			this.type = 2; // Es una entrada analogica
			this.activeLevel = 0; // Parametros no usados en entradas
			this.event = 0; // Parametros no usados en entradas
			// PIO4 always yields "$F32100;".
			sendCommand("$F" + pioNumber + enable + type + activeLevel + event
					+ ";");
		}
	}

	private void configureAnalogOutput() throws BusinessException {
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame
				.getInstance().getPIOState();
		Register.getLogger().debug("Configure Analog output");

		if (pioState.isEnableAnalogOutput()) {
			// Indexes 0 and 1 send fixed groups of three commands, 2 sends a set-point from the
			// potential text, and any other index throws.
			switch (pioState.getJcbAnalogOutput()) {
			case 0:
				sendCommand("$IE0;");
				sendCommand("$IS00000;");
				sendCommand("$IC1;");
				break;
			case 1:
				sendCommand("$IS00000;");
				sendCommand("$IC0;");
				sendCommand("$IE1;");
				break;
			case 2:
				int value;
				try {
					// Text that is not a decimal integer, such as "1.5" or "", becomes a
					// BusinessException.
					value = Integer.valueOf(pioState.getJtfPotential())
							.intValue();
				} catch (NumberFormatException e) {
					throw new BusinessException("Error configuring analog output");
				}
				// The value is cast to short, keeping its low 16 bits. For example, 1000 sends
				// "$IS103E8;", -1 sends "$IS1FFFF;", and 70000 wraps to 4464, sending "$IS11170;".
				sendCommand("$IC0;");
				sendCommand("$IE0;");

				// Potential sent as 4 hex digits of its 16-bit value
				sendCommand("$IS1"
						+ String.format("%04X", Short.valueOf((short) value))
								.toUpperCase() + ";");
				break;
			default:
				throw new BusinessException("Error configuring analog output");
			}
		}
	}

	/**
	 * Each command is written as bytes in the platform default charset, followed by a 200 ms pause
	 * before the next one. Write and interrupt failures are only logged, so the sequence carries
	 * on and the caller is never told.
	 */
	private void sendCommand(String comando) {
		try {
			Register.getLogger().debug("Sending command: " + comando);
			connectionServices.writeBytes(comando.getBytes());
			Thread.sleep(200);
		} catch (BusinessException e) {
			Register.getLogger().debug("Error sending the command: " + comando);
		} catch (InterruptedException e2) {
			Register.getLogger().debug("Error sending the command: " + comando);

		}
	}

}
