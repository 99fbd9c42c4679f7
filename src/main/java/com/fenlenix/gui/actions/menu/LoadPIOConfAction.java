/*
 * Lets the user pick an .ioc file and parses it into an IPIOState with XmlPersistenceHelper,
 * returning that state, or null when no file was chosen.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.awt.Component;
import java.net.URI;

/**
 * Action to load an IO configuration from a file
 */
public class LoadPIOConfAction extends AbstractAction
{
	private Component compParent;

	public LoadPIOConfAction(Component compParent)
			throws BusinessException
	{
		this.compParent=compParent;
	}

	@Override
	protected void initServices() throws BusinessException
	{
	}

	/**
	 * Carga un archivo de configuracion IO
	 */
	@Override
	public Object execute() throws BusinessException
	{
		URI fileToLoad;
		IPIOState obj = null;

		// A null URI means no file was chosen, and the method then returns null without parsing.
		fileToLoad = PersistenceUtils.getInstance().showJFileChooser_extension(this.compParent, "ioc", "IO Configuration","Load file",false);

		if (fileToLoad != null) {
			try {

				obj = new XmlPersistenceHelper().loadPIOconfiguration(fileToLoad);

			} catch (Exception e) {
				Register.getLogger().debug(e.getMessage());
				throw new BusinessException(e.getMessage());
			}
		}
		return obj;
	}

	@Override
	public void undo() throws BusinessException
	{
	}

	@Override
	public void redo() throws BusinessException
	{
	}

}
