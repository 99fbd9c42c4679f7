/*
 * Opens the peripheral I/O configuration dialog that matches the type of the given peripheral
 * state object. Undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.multistat.PIODialogMultiStat;
import com.fenlenix.gui.pio.ustat300.PIODialogUStat300;
import com.fenlenix.gui.pio.ustat400.PIODialogUStat400;
import com.fenlenix.gui.pio.ustatecl.PIODialogUStatECL;
import com.fenlenix.gui.pio.ustatecl.PIOStateUStatECL;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Shows the peripheral configuration.
 * 
 */
public class PeripheralConfigurationAction extends AbstractAction {

	private IPIOState pioState;

	public PeripheralConfigurationAction(IPIOState pioState) throws BusinessException {
		super();
		this.pioState = pioState;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		// Only the USTATECL dialog receives the state object, cast to PIOStateUStatECL, so a
		// USTATECL state must be that class or the cast throws ClassCastException; MULTISTAT and
		// MULTISTATP share one dialog, and any other type opens nothing.
		switch (pioState.getType()) {
			case USTATECL:
				new PIODialogUStatECL(true,(PIOStateUStatECL)pioState);	
				break;
			case USTAT400:
				new PIODialogUStat400(true);
				break;
			case USTAT300:
				new PIODialogUStat300(true);
				break;
			case MULTISTAT:
				new PIODialogMultiStat(true);
				break;
			case MULTISTATP:
				new PIODialogMultiStat(true);
				break;
			default:
				break;
		}
		
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
