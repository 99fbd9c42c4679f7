/*
 * Sends the uStat 300 PIO and analog output settings, held in the main frame's PIOStateUStat300,
 * to the connected potentiostat as a series of text commands. commandProcess gets the connection
 * and sends "$IO;". It then runs the four PIO steps and the analog output step in a fixed order,
 * and each step reads the state object and calls sendCommand. The fields pioIndex, enabled, type,
 * activeLevel and event are scratch values that a step fills just before it formats its "$F"
 * command. The PIO3 and PIO4 steps also record which analog inputs are in use, and the chart
 * window is opened from that record afterwards.
 */
package com.fenlenix.gui.pio.ustat300;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.pio.IPIOConfigure;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import javax.swing.JOptionPane;

/**
 * Configura las PIO y la salida analogica del uStat 300
 * 
 */
public class PIOConfigureUstat300 implements IPIOConfigure {
	/**
	 * Assigned at the start of commandProcess and used by every sendCommand call, so the configure
	 * steps only run after the null check below.
	 */
	private IConnectionServices connectionServices;
	private int pioIndex;
	private int enabled;
	private int type;
	private int activeLevel;
	private int event;

	/**
	 * Slot 0 marks analog input 1 (set with PIO3) and slot 1 marks analog input 2 (set with PIO4);
	 * the array is passed to the chart window as is.
	 */
	private boolean[] arrayPIO = new boolean[2];

	/**
	 * Set to true when either analog input is selected; commandProcess reads it only after all the
	 * steps have run.
	 */
	private boolean createAnalogInputWindow = false;

	public PIOConfigureUstat300() {
	}

	public void commandProcess() throws BusinessException {
		connectionServices = new ServicesFactoryImpl().getConnectionServices();
		if (connectionServices == null) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"Error: no potentiostat has been detected.",
					"Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug(
					"Error: no hay conexion con ningun potenciostato");
			// Returns before any command is sent, so nothing reaches the device and no chart
			// opens.
			return;
		}
		Register.getLogger().debug(
				"ConnectionServices correcto: "
						+ connectionServices.toString());
		this.sendCommand("$IO;");
		//Configuracion de las 4 PIO
		configureIO1();
		configureIO2();
		configureIO3();
		configureIO4();
		// A BusinessException thrown here propagates and skips the chart step below, but the PIO
		// commands before it have already been sent.
		configureAnalogOutput();

		// Se abre la ventana si algún PIO es analog input
		if (createAnalogInputWindow) {
			MainFrame.getInstance().getPIOState().showAnalogInputChart(arrayPIO);
		}
	}

	private void configureIO1() {
		PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance()
				.getPIOState();
		Register.getLogger().debug("Configure PIO1");
		if (pioState.isCheckBoxEnable1()) {
			pioIndex = 0;
			enabled = 1;
			type = pioState.getCbType1();
			activeLevel = pioState.getCbActiveLevel1();
			event = pioState.getCbEvent1();
			// The values are joined in decimal with no separators. For example, type 2, active
			// level 0 and event 1 give "$F01201;". A value of 10 or more adds digits to the
			// command.
			this.sendCommand("$F" + this.pioIndex + this.enabled + this.type
					+ this.activeLevel + this.event + ";");
		}
	}

	private void configureIO2() {
		PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance()
				.getPIOState();
		Register.getLogger().debug("Configure PIO2");
		if (pioState.isCheckBoxEnable2()) {
			pioIndex = 1;
			enabled = 1;
			type = pioState.getCbType2();
			activeLevel = pioState.getCbActiveLevel2();
			event = pioState.getCbEvent2();
			this.sendCommand("$F" + this.pioIndex + this.enabled + this.type
					+ this.activeLevel + this.event + ";");
		}
	}

	private void configureIO3() {
		PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance()
				.getPIOState();
		Register.getLogger().debug("Configure PIO3");
		if (pioState.isCheckBoxAnalogInput1()) {

			if (!createAnalogInputWindow) {
				createAnalogInputWindow = true;
			}
			arrayPIO[0] = true;

			// Sincronizados
			if (pioState.isCheckBoxSynchronizedPIO()) {
				// In synchronized mode PIO3 gets this single command instead of its own "$F" line.
				this.sendCommand("$P1;");
			}
			// No sincronizados
			else {
				pioIndex = 2;
				enabled = 1;
				type = 2;
				activeLevel = 0;
				event = 0;
				// All values are fixed, so the command is always "$F21200;".
				this.sendCommand("$F" + this.pioIndex + this.enabled
						+ this.type + this.activeLevel + this.event + ";");
			}
		}
	}

	private void configureIO4() {
		PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance()
				.getPIOState();
		Register.getLogger().debug("Configure PIO4");
		if (pioState.isCheckBoxAnalogInput2()) {

			if (!createAnalogInputWindow) {
				createAnalogInputWindow = true;
			}
			arrayPIO[1] = true;

			pioIndex = 3;
			enabled = 1;
			type = 2;
			activeLevel = 0;
			event = 0;
			// Always sends "$F31200;", whether or not PIO3 is synchronized.
			this.sendCommand("$F" + this.pioIndex + this.enabled + this.type
					+ this.activeLevel + this.event + ";");
		}
	}

	private void configureAnalogOutput() throws BusinessException {
		PIOStateUStat300 pioState = (PIOStateUStat300) MainFrame.getInstance()
				.getPIOState();
		Register.getLogger().debug("Configure Analog output");
		if (pioState.isEnableAnalogOutput()) {
			switch (pioState.getJcbAnalogOutput()) {
			case 0:
				this.sendCommand("$IE0;");
				this.sendCommand("$IS00000;");
				this.sendCommand("$IC1;");
				break;
			case 1:
				this.sendCommand("$IS00000;");
				this.sendCommand("$IC0;");
				this.sendCommand("$IE1;");
				break;
			case 2:
				this.sendCommand("$IC0;");
				// These two commands go out before the potential is parsed, so an unparsable value
				// leaves them applied with no "$IS1" command after them.
				this.sendCommand("$IE0;");
				// A non-numeric potential is reported as a BusinessException. The
				// value is cut to 16 bits before formatting: 1000 gives "$IS103E8;", -200 gives
				// FF38, and 70000 wraps to 1170.
				int value;
				try {
					// A null potential also ends up in the catch, because Integer.valueOf(null)
					// throws NumberFormatException.
					value = Integer.valueOf(pioState.getJtfPotential());
				} catch (NumberFormatException ex) {
					throw new BusinessException("Error configuring analog output");
				}
				// Potencial como valor hexadecimal de 16 bits
				this.sendCommand("$IS1"
						+ String.format("%04X", (short)value).toUpperCase()
						+ ";");
				break;
			default:
				// Any selection other than 0, 1 or 2 ends the configuration with an error.
				throw new BusinessException("Error configuring analog output");
			}

		}
	}

	private void sendCommand(String comando) {
		try {
			Register.getLogger().debug("Sending command: " + comando);
			// getBytes encodes with the platform default charset; the commands are plain ASCII
			// text.
			this.connectionServices.writeBytes(comando.getBytes());
			// Pauses 200 ms after each write, so commandProcess blocks for up to 8 commands × 200
			// ms = 1.6 s in one run.
			Thread.sleep(200);
		} catch (BusinessException ex) {
			Register.getLogger().debug(
					"Error sending the command: " + comando);
		} catch (InterruptedException ex) {
			Register.getLogger().debug(
					"Error sending the command: " + comando);
		}
	}
}
