/*
 * Loads a determination from a file the user picks and makes it the current one in DataStore. The
 * file is read into a fresh Determination first. Then the old result and regression panels are
 * removed, the new determination and its URI are stored, and the method URI is cleared. Finally
 * the save menu items are set to match. Parser, I/O and runtime failures are printed and rethrown
 * as BusinessException carrying the original message.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LoadDeterminationAction extends AbstractAction {

	/**
	 * Looked up by the keys "savedetermination", "savedeterminationas", "savemethod" and
	 * "savemethodas".
	 */
	private Map<String, JMenuItem> menuItems;
	@SuppressWarnings("unused")
	private Map<String, JButton> toolBarButtons;

	public LoadDeterminationAction(Map<String, JMenuItem> menuItems, Map<String, JButton> toolBarButtons)
			throws BusinessException {
		this.menuItems = menuItems;
		this.toolBarButtons = toolBarButtons;
	}

	@Override
	public Object execute() throws BusinessException {
		// let's we open the correct file
		try {
			XmlPersistenceHelper persistence = new XmlPersistenceHelper();
			// Returns null when the user cancels, and execute then stops with no change.
			URI uri = PersistenceUtils.getInstance().showJFileChooser_extension_determination_load(
					MainFrame.getInstance(), "det", "Determination", "Load file");

			if (uri == null)
				return null;

			// The file is read into a new determination, and panels and the stored determination
			// are replaced only once it has loaded: a file that fails to load changes nothing.
			Determination loaded = new Determination();
			persistence.loadDetermination(uri, loaded);

			MainFrame.getInstance().removePanelsOfResultDataAndRegressionCurves();
			DataStore.getInstance().setDetermination(loaded);

			// The last path and URI are updated only after a successful load, so a failed load
			// leaves them as they were.
			PersistenceUtils.getInstance().setLastPathDetermination(new File(uri));
			DataStore.getInstance().setDeterminationURI(uri);

			// A loaded determination is tied to no method file. This is why savemethod is disabled
			// below while savemethodas stays enabled.
			DataStore.getInstance().setMethodURI(null);

			this.menuItems.get("savedetermination").setEnabled(true);
			this.menuItems.get("savedeterminationas").setEnabled(true);
			this.menuItems.get("savemethod").setEnabled(false);
			this.menuItems.get("savemethodas").setEnabled(true);

			// Returns the determination just stored in DataStore.
			return DataStore.getInstance().getDetermination();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new BusinessException(e.getMessage());
		}
	}

	public void undo() throws BusinessException {
	}

	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
		// A failure while getting the services is swallowed, and the fields keep their previous
		// values.
		try {
			this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
			this.nodesServices = new ServicesFactoryImpl().getNodesServices();
		} catch (Exception e) {
		}
	}

}
