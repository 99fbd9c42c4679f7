/*
 * Base type for every command in this package. Its constructor writes the concrete command class
 * to the debug log, except for ten connection, node and curve command types that are listed there.
 * Subclasses supply execute, redo and undo, and the command executor calls execute on them.
 */
package com.fenlenix.impl.dropview.business.commands;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.connection.AvailableCommand;
import com.fenlenix.impl.dropview.business.commands.connection.IsConnectedCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ReadAByteCommand;
import com.fenlenix.impl.dropview.business.commands.connection.WriteBytesCommand;
import com.fenlenix.impl.dropview.business.commands.curve.CheckIfExistNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurvesFilesCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetNodeCommand;
import com.fenlenix.impl.dropview.business.commands.node.GetNodesCommand;

/**
 * The Class AbstractCommand.
 */
public abstract class AbstractCommand implements ICommand{


	/**
	 * Instantiates a new abstract command.
	 */
	public AbstractCommand() {
		// Because this is instanceof, subclasses of the listed types are skipped as well. The
		// check runs before the subclass constructor body, so only the class itself can be used
		// here, not subclass fields.
		if(!(this instanceof ReadAByteCommand
				|| this instanceof WriteBytesCommand
				|| this instanceof AvailableCommand
				|| this instanceof GetNodeCommand
				|| this instanceof CheckIfExistNodeCommand
				|| this instanceof GetCurveNodeCommand
				|| this instanceof GetCurveCommand
				|| this instanceof IsConnectedCommand
				|| this instanceof GetNodesCommand
				|| this instanceof GetCurvesFilesCommand
				)){
			// getClass gives the runtime subclass, so a ConnectCommand logs as ConnectCommand
			// rather than AbstractCommand.
			Register.getLogger().debug(this.getClass());
		}
	}	

	/**
	 * Each subclass decides what it returns, and several return null.
	 */
	public abstract Object execute() throws BusinessException;

	public abstract void redo() throws BusinessException;

	public abstract void undo() throws BusinessException;
	
}
