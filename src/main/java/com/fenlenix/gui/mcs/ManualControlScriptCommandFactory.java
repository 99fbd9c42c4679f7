package com.fenlenix.gui.mcs;

import com.fenlenix.gui.mcs.commands.AbortCommandException;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.mcs.commands.CellOffCommand;
import com.fenlenix.gui.mcs.commands.CurrentVariationCommand;
import com.fenlenix.gui.mcs.commands.RepeatCommand;
import com.fenlenix.gui.mcs.commands.SetCurrentCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageChargeCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageCurrentCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationChargeCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationCurrentCommand;

/**
 * Builds the manual control script command that belongs to each CommandsEnum constant.
 */
public class ManualControlScriptCommandFactory {

	/**
	 * Creates a new command for the editor. The command shows its dialog, so the user gives its
	 * parameters before this returns.
	 * 
	 * @param commandType
	 *            the command to create.
	 * @param manualControlScriptManagement
	 *            the script the command belongs to.
	 * @return the new command.
	 * @throws AbortCommandException
	 *             the user cancelled the command dialog.
	 */
	public static AbstractManualControlScriptCommand createCommand(CommandsEnum commandType,
			ManualControlScriptManagement manualControlScriptManagement) throws AbortCommandException {
		AbstractManualControlScriptCommand command = null;
		switch (commandType) {
		case SETVOLTAGECURRENT:
			command = new SetVoltageCurrentCommand(manualControlScriptManagement, false);
			break;
		case SETVOLTAGECHARGE:
			command = new SetVoltageChargeCommand(manualControlScriptManagement, false);
			break;
		case SETCURRENT:
			command = new SetCurrentCommand(manualControlScriptManagement, false);
			break;
		case CURRENTVARIATION:
			command = new CurrentVariationCommand(manualControlScriptManagement, false);
			break;
		case VOLTAGEVARIATIONCURRENT:
			command = new VoltageVariationCurrentCommand(manualControlScriptManagement, false);
			break;
		case VOLTAGEVARIATIONCHARGE:
			command = new VoltageVariationChargeCommand(manualControlScriptManagement, false);
			break;
		case CELLOFF:
			command = new CellOffCommand(manualControlScriptManagement, false);
			break;
		case REPEAT:
			command = new RepeatCommand(manualControlScriptManagement, false);
			break;
		}
		return command;
	}

	/**
	 * Creates a command read from a script file, with no dialog and no parameters. The reader sets
	 * its parameters and its script afterwards.
	 * 
	 * @param commandType
	 *            the command to create.
	 * @return the empty command, marked as loaded from a file.
	 */
	public static AbstractManualControlScriptCommand createEmptyCommand(CommandsEnum commandType) {
		AbstractManualControlScriptCommand command = null;
		switch (commandType) {
		case SETVOLTAGECURRENT:
			command = new SetVoltageCurrentCommand(true);
			break;
		case SETVOLTAGECHARGE:
			command = new SetVoltageChargeCommand(true);
			break;
		case SETCURRENT:
			command = new SetCurrentCommand(true);
			break;
		case CURRENTVARIATION:
			command = new CurrentVariationCommand(true);
			break;
		case VOLTAGEVARIATIONCURRENT:
			command = new VoltageVariationCurrentCommand(true);
			break;
		case VOLTAGEVARIATIONCHARGE:
			command = new VoltageVariationChargeCommand(true);
			break;
		case CELLOFF:
			command = new CellOffCommand(true);
			break;
		case REPEAT:
			command = new RepeatCommand(true);
			break;
		}
		return command;
	}
}
