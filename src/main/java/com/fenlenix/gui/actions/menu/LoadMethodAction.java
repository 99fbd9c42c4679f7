package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.awt.Component;
import java.io.File;
import java.net.URI;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Action to select a method from a file and restart the components of
 * the interface
 */
public class LoadMethodAction extends AbstractAction
{
	private Component compParent;
	private Map<String,JMenuItem> menuItems;
	private Map<String,JButton> toolBarButtons;

	public LoadMethodAction(Component compParent,Map<String,JMenuItem> menuItems,Map<String,JButton> toolBarButtons)
			throws BusinessException
	{
		this.compParent=compParent;
		this.menuItems=menuItems;
		this.toolBarButtons=toolBarButtons;
	}

	@Override
	protected void initServices() throws BusinessException
	{
	}

	/**
	 * Cargar un archivo de metodo y reestablece los componentes de la interfaz al estado inicial
	 */
	@Override
	public Object execute() throws BusinessException
	{
		URI uri;
		DeterminationParameters obj = null;
		uri =PersistenceUtils.getInstance().showJFileChooser_extension_method_load(this.compParent,
				"detp","Determination Parameters","Load file");

		// A null URI means the chooser was cancelled. Nothing is reset in that case.
		if(uri==null )
		{
			return null;
		}

		try
		{
			// The file is parsed before panels and the determination are cleared, so a failed load
			// leaves the previous method as it was.
			obj = new XmlPersistenceHelper().loadDeterminationParameters(uri);
			MainFrame.getInstance().removePanelsOfResultDataAndRegressionCurves();
			DataStore.getInstance().resetDetermination();
			DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstances().clear();
			DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam()
				.getListSubstances().clear();

			/* Load of the URL. Will be the URL for save de method */
			PersistenceUtils.getInstance().setLastPathMethod(new File(uri));
			DataStore.getInstance().setMethodURI(uri);
			// Clearing the determination URI leaves no determination file tied to the freshly
			// loaded method.
			DataStore.getInstance().setDeterminationURI(null);

			/* It is disabled To Determination */
			this.menuItems.get("savedetermination").setEnabled(false);
			this.menuItems.get("savedeterminationas").setEnabled(true);

			this.menuItems.get("savemethod").setEnabled(true);
			this.menuItems.get("savemethodas").setEnabled(true);

			return obj;
		} catch (Exception e)
		{
			e.printStackTrace();
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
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
