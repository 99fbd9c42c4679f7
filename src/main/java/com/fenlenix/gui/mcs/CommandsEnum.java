package com.fenlenix.gui.mcs;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * The commands a manual control script is built from. The constant name is what a script file
 * stores, and ManualControlScriptCommandFactory picks the command class for each constant. The
 * editor lists the constants in this order, under the names the resource bundle gives them.
 */
public enum CommandsEnum {
	SETVOLTAGECURRENT("mcs.command.setvoltagecurrent"),
	SETVOLTAGECHARGE("mcs.command.setvoltagecharge"),
	SETCURRENT("mcs.command.setcurrent"),
	CURRENTVARIATION("mcs.command.currentvariation"),
	VOLTAGEVARIATIONCURRENT("mcs.command.voltagevariationcurrent"),
	VOLTAGEVARIATIONCHARGE("mcs.command.voltagevariationcharge"),
	CELLOFF("mcs.command.celloff"),
	REPEAT("mcs.command.repeat");

	private String messageKey;

	private CommandsEnum(final String messageKey) {
		this.messageKey = messageKey;
	}

	/**
	 * The display name of the command, read from the resource bundle each time.
	 */
	@Override
	public String toString() {
		return PersistenceUtils.getInstance().getMessages().getString(messageKey);
	}
}
