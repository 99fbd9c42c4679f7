/*
 * Produces a readable hardware and firmware version string for the connected device, formatted by
 * device family. execute dispatches on the device type to one of two formatters, both of which
 * read the positional list from getDeviceVersion. Failures are not thrown: the message of a
 * BusinessException or NumberFormatException is returned as the result string.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.awt.HeadlessException;
import java.text.DecimalFormat;
import java.util.List;

public class GetVersionsAction extends AbstractAction {

	public GetVersionsAction() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		try {

			if (!deviceServices.isConnected()) {
				return "No device connected"; //$NON-NLS-1$
			} else {
				String s;
				DeviceType deviceType = new ServicesFactoryImpl()
						.getDeviceServices().getDeviceType();

				// USTAT300, USTATECL and USTAT400 share one format; MULTISTAT and MULTISTATP use
				// the four-field format; any other type ends in an error message string.
				switch (deviceType) {
				case USTAT300:
				case USTATECL:
				case USTAT400:
					s = versionOfUStat400();
					break;

				case MULTISTATP:
				case MULTISTAT:
					// MultiStat has a different format of device version
					s = versionOfMultiStat();
					return s;

				default:
					throw new BusinessException(
							"Error GetVersionsAction::execute(), unexpected device type "
									+ "");
				}

				return s;
			}

		} catch (BusinessException e) {

			return e.getMessage();
		} catch (NumberFormatException e) {

			return e.getMessage();
		}
	}

	private String versionOfUStat400() throws HeadlessException,
			BusinessException {
		// Index 0 is the main hardware version and index 1 the main firmware version; further
		// entries are ignored. A missing entry stays '-', which parseFloat rejects, so execute
		// returns that exception's message.
		List<String> version = this.deviceServices.getDeviceVersion();
		String mainV = "-", mainF = "-";
		for (int i = 0; i < version.size(); i++) {
			switch (i) {
			case 0:
				mainV = version.get(i);
				break;
			case 1:
				mainF = version.get(i);
				break;

			default:
				break;
			}
		}

		// Example: mainV 3 gives 03; mainF 1.5 formats as 01.50 and, with '.' as the decimal mark,
		// becomes 0150, so the result is the device id, a newline, then MbHv/MbFv/MdHv-03/0150.
		DecimalFormat df = new DecimalFormat("00");
		String mainVString = df.format(Float.parseFloat(mainV));
		df = new DecimalFormat("00.00");
		String mainFString = df.format(Float.parseFloat(mainF)).replace(".", "");
		return new ServicesFactoryImpl().getDeviceServices().getDeviceID()
				+ "\n" + "MbHv/MbFv/MdHv-" + mainVString + "/" + mainFString;
	}

	private String versionOfMultiStat() throws BusinessException {
		// Adds index 2, the module version, formatted like mainV, and index 3, the module
		// firmware, appended unformatted.
		List<String> version = this.deviceServices.getDeviceVersion();
		String mainV = "-", mainF = "-", modV = "-", modF = "-";
		for (int i = 0; i < version.size(); i++) {
			switch (i) {
			case 0:
				mainV = version.get(i);
				break;
			case 1:
				mainF = version.get(i);
				break;
			case 2:
				modV = version.get(i);
				break;
			case 3:
				modF = version.get(i);
				break;

			default:
				break;
			}
		}
		DecimalFormat df = new DecimalFormat("00");
		String mainVString = df.format(Float.parseFloat(mainV));
		df = new DecimalFormat("00.00");
		String mainFString = df.format(Float.parseFloat(mainF)).replace(".", "");
		df = new DecimalFormat("00");
		String modVString = df.format(Float.parseFloat(modV));
		String p = "";
		if (new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.MULTISTATP)
			p = "P";
		// The model name is STAT, the node count, 000 and a P for MULTISTATP, e.g. 8 nodes on a
		// MULTISTATP gives STAT8000P.
		return "STAT"
				+ new ServicesFactoryImpl().getDeviceServices()
						.getNumberNodes() + "000" + p + "\n" + "MbHv/MbFv/MdHv-"
				+ mainVString + "/" + mainFString + "/" + modVString + "\n"
				+ "Firmware mod.: " + modF + "\n";
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
		// Fills the inherited deviceServices used by execute and by both formatters.
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();

	}
}
