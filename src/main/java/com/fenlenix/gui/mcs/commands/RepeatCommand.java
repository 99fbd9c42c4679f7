package com.fenlenix.gui.mcs.commands;

import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.RepeatCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeat command: a number of orders repeated a number of times
 * 
 */
public class RepeatCommand extends AbstractManualControlScriptCommand {
	private ManualControlScriptManagement manualControlScriptManagement;
	/**
	 * Allowed range is 1 to 254 orders and 2 to 65535 repetitions. checkCommand enforces it, but
	 * the setters do not.
	 */
	private static int MINORDERS = 1;
	private static int MAXORDERS = 254;
	private static int MINTIMES = 2;
	private static int MAXTIMES = 65535;
	private int orders;
	private int times;
	private List<Message> messages;

	/**
	 * @param loadedFromFile
	 * */
	public RepeatCommand(boolean loadedFromFile) {
		super(CommandsEnum.REPEAT, loadedFromFile);
	}

	/**
	 * @param manualControlScriptManagement
	 * @param loadedFromFile
	 * @throws AbortCommandException
	 *             if the dialog is not accepted
	 * */
	public RepeatCommand(
			ManualControlScriptManagement manualControlScriptManagement,
			boolean loadedFromFile) throws AbortCommandException {
		super(CommandsEnum.REPEAT, loadedFromFile);
		this.manualControlScriptManagement = manualControlScriptManagement;
		RepeatCommandDialog dialog = new RepeatCommandDialog("Repeat");
		dialog.pack();
		dialog.setVisible(true);
		// Any answer other than accept aborts construction.
		if (dialog.getSelectedOption() == RepeatCommandDialog.Options.ACCEPT) {
			orders = dialog.getOrders();
			times = dialog.getTimes();
		} else {
			throw new AbortCommandException("Repeat");
		}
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
	 * Get the orders
	 * 
	 * @return orders
	 */
	public int getOrders() {
		return orders;
	}

	/**
	 * Set the orders
	 * 
	 * @param orders
	 */
	public void setOrders(int orders) {
		this.orders = orders;
	}

	/**
	 * Get the times
	 * 
	 * @return times
	 */
	public int getTimes() {
		return times;
	}

	/**
	 * Set the the times
	 * 
	 * @param times
	 */
	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * check all the parameter before execute the command
	 * 
	 * @param potentiostatState
	 *            current potentiostat state
	 * @return the errors found, if any
	 */
	public CommandError checkCommand(IPotentiostatState potentiostatState) {
		CommandError commandErrors = new CommandError();
		// verify number of orders
		if (orders < MINORDERS || orders > MAXORDERS)
			commandErrors.addErrorMessage("The number of orders " + orders
					+ " is out of the range.");
		// verify number of times
		if (times < MINTIMES || times > MAXTIMES)
			commandErrors.addErrorMessage("The number of times " + times
					+ " is out of the range.");
		// set node state
		potentiostatState.getNode(1).setEnable(true);
		return commandErrors;
	}

	/**
	 * Get the String[][] with the properties
	 * 
	 * @return List<String[]>
	 */
	@Override
	public List<String[]> getProperties() {
		List<String[]> properties = new ArrayList<String[]>();
		String[] property = new String[2];
		property[0] = "Orders";
		property[1] = orders + "";
		properties.add(property);
		property = new String[2];
		property[0] = "Times";
		property[1] = times + "";
		properties.add(property);
		return properties;
	}

	/**
	 * Return the time
	 * 
	 * @param timer
	 *            current timer
	 */
	public long execute(long timer) {
		// Sends nothing and consumes no time, so the timer is returned unchanged.
		return timer;
	}

	@Override
	public void setMessages(double intervalTime, boolean cellOff,
			boolean analogReading) {
		// Always an empty list. This command contributes no device messages.
		messages = new ArrayList<Message>();
	}

	@Override
	public List<Message> getMessages(double intervalTime, boolean cellOff,
			boolean analogicReading) {
		// Returns null until setMessages has run, because nothing is built here.
		return messages;
	}

	@Override
	public void modify() {
		RepeatCommandDialog dialog = new RepeatCommandDialog("Repeat");
		dialog.setOrders(orders);
		dialog.setTimes(times);
		dialog.pack();
		dialog.setVisible(true);
		// On cancel, orders and times keep their previous values.
		if (dialog.getSelectedOption() == RepeatCommandDialog.Options.ACCEPT) {
			orders = dialog.getOrders();
			times = dialog.getTimes();
		}
	}
}
