/*
 * XML persistence operations are offered through a lazily created singleton. Each method builds a
 * persistence command from its arguments and runs it through the command services from a fresh
 * ServicesFactoryImpl. Save methods return nothing. Load methods return the curve IDs or the
 * curves file the command produces, while the extension and file lookups return arrays, strings or
 * counts, all cast from the Object that execute returns. No shared state is held: each command
 * receives only the caller's arguments, and any BusinessException from a command passes straight
 * to the caller.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICommandServices;
import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.impl.dropview.business.commands.persistence.GetAllCurvesFileExtensionsCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.GetAllTechnicFileExtensionsCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.GetCurvesFileExtensionCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.GetDeviceOfFile;
import com.fenlenix.impl.dropview.business.commands.persistence.GetNumberOfChannelOfMethodFile;
import com.fenlenix.impl.dropview.business.commands.persistence.GetTechnicFileExtensionCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.LoadCurvesFileFromXmlCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.LoadCurvesToCurvesFileFromXmlCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.LoadCurvesToNodeFromXmlCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.LoadTechnicFromXmlCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.SaveCurveInXMLCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.SaveECLCurvesInXMLCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.SavePIOCurvesInXMLCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.SaveTechnicInXMLCommand;
import com.fenlenix.impl.dropview.business.commands.persistence.SaveVisibleCurvesInXMLCommand;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.io.File;
import java.net.URI;
import java.util.List;

public class XMLPersistenceServicesImpl implements IXMLPersistenceServices {

	/**
	 * Created on the first getInstance call; this class has no reset method, so the instance is
	 * kept once made.
	 */
	private static IXMLPersistenceServices INSTANCE = null;

	private XMLPersistenceServicesImpl() {
		// Nothing to do
	}

	public static IXMLPersistenceServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new XMLPersistenceServicesImpl();
		}
		return INSTANCE;
	}

	@Override
	public void saveCurves(
	        List<String> curveIDs,
	        URI fileName,
	        String title) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The command's constructor takes the arguments in the same order as this method: the ID
		// list first, then the target URI and the title.
		commandExecutor.execute(
		        new SaveCurveInXMLCommand(
		                curveIDs,
		                fileName,
		                title));

	}

	@Override
	public void saveVisibleCurves(
	        List<String> curveIDs, URI fileName,
	        String title)
	        throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// Takes the same arguments as saveCurves, so the two differ only in which command does the
		// writing.
		commandExecutor.execute(
		        new SaveVisibleCurvesInXMLCommand(
		                curveIDs,
		                fileName,
		                title));
	}

	@Override
	public void savePIOCurves(
	        URI fileName,
	        String title, ITechnic technic, String curveID)
	        throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The URI and title come first here, followed by the technic and a single curve ID, unlike
		// saveCurves where the ID list leads.
		commandExecutor.execute(
		        new SavePIOCurvesInXMLCommand(
		                fileName,
		                title, technic, curveID));
	}

	@Override
	public void saveECLCurves(
	        URI fileName,
	        String title,
	        List<String> curveIDs)
	        throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The URI also comes first here, but the list of curve IDs is last; passing arguments in
		// saveCurves order would not compile.
		commandExecutor.execute(
		        new SaveECLCurvesInXMLCommand(fileName,
		                title,
		                curveIDs));
	}

	@Override
	public void saveTechnic(ITechnic technic, URI fileName) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		commandExecutor.execute(new SaveTechnicInXMLCommand(technic, fileName));

	}

	@Override
	public void loadTechnicToNodeFromXml(int node, URI fileName) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The node number and URI are passed through without any check here, so any range check is
		// left to the command.
		commandExecutor.execute(new LoadTechnicFromXmlCommand(node, fileName));
	}

	@Override
	public List<Long> loadCurvesToNodeFromXml(int node, URI fileName, boolean loadTechnic) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The loadTechnic flag is forwarded as given, and the command's result is cast unchecked
		// to a list of Long curve IDs.
		return (List<Long>) commandExecutor.execute(new LoadCurvesToNodeFromXmlCommand(node, fileName, loadTechnic));
	}

	@Override
	public ICurvesFile loadCurvesFile(URI fileName, String name) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The name argument goes to the command together with the URI, and the result is cast to
		// ICurvesFile.
		return (ICurvesFile) commandExecutor.execute(new LoadCurvesFileFromXmlCommand(fileName, name));
	}

	@Override
	public String[] getCurvesFileExtension(String technic) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The technic is given by name as a String rather than as a TechnicEnum, and the
		// extensions come back as an array.
		return (String[]) commandExecutor.execute(new GetCurvesFileExtensionCommand(technic));

	}

	@Override
	public List<String[]> getAllCurvesFileExtensions(DeviceType deviceType) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// Returns one String array per list entry for the given device type;
		// getAllTechnicFileExtensions below has the same shape for technic files.
		return (List<String[]>) commandExecutor.execute(new GetAllCurvesFileExtensionsCommand(deviceType));
	}

	@Override
	public String[] getTechnicFileExtension(String technic) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		return (String[]) commandExecutor.execute(new GetTechnicFileExtensionCommand(technic));
	}

	@Override
	public List<String[]> getAllTechnicFileExtensions(DeviceType deviceType) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		return (List<String[]>) commandExecutor.execute(new GetAllTechnicFileExtensionsCommand(deviceType));
	}

	@Override
	public List<Long> loadCurvesToCurvesFile(String idCurvesFile, URI fileName) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The curves file is identified here by a String ID, while the IDs returned are Long
		// values.
		return (List<Long>) commandExecutor.execute(new LoadCurvesToCurvesFileFromXmlCommand(idCurvesFile, fileName));
	}
	
	@Override
	public String getDeviceOfFile(File file) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// Takes a java.io.File rather than a URI, unlike the save and load methods, and returns
		// the device as a String.
		return (String) commandExecutor.execute(new GetDeviceOfFile(file));
	}

	@Override
	public Integer getNumberOfChannelOfMethodFile(File file) throws BusinessException {
		ICommandServices commandExecutor = new ServicesFactoryImpl().getCommandServices();
		// The result stays a boxed Integer, so a null from the command reaches the caller
		// unchanged instead of failing on unboxing.
		return (Integer) commandExecutor.execute(new GetNumberOfChannelOfMethodFile(file));
	}

}
