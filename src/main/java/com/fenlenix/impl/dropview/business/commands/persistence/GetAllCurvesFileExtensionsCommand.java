/*
 * Lists curves-file extensions as two-element string arrays holding the long name and the
 * extension. When the device type is null the entries come from the general curves extension enum;
 * otherwise they come from the enum for that device. The device type is fixed at construction and
 * only read by execute, which builds a new list on each call and changes no other state, so undo
 * and redo have nothing to reverse.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.persistence.allextensions.CurvesFileExtensionEnum;
import com.fenlenix.impl.dropview.persistence.multistatextensions.CurvesFileExtensionMultiStatEnum;
import com.fenlenix.impl.dropview.persistence.multistatpextensions.CurvesFileExtensionMultiStatPEnum;
import com.fenlenix.impl.dropview.persistence.ustat300extensions.CurvesFileExtensionUStat300Enum;
import com.fenlenix.impl.dropview.persistence.ustat400extensions.CurvesFileExtensionUStat400Enum;
import com.fenlenix.impl.dropview.persistence.ustateclextensions.CurvesFileExtensionUStatECLEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Return the file extensions of a particular <code>DeviceType</code> or all file
 * extensions if <code>DeviceType</code> is null.
 */
public class GetAllCurvesFileExtensionsCommand extends AbstractCommand {

	private DeviceType deviceType;

	public GetAllCurvesFileExtensionsCommand(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public Object execute() throws BusinessException{

		// The capacity of 5 is only a starting size; the list grows when an enum has more
		// constants.
		List<String[]> extensions = new ArrayList<String[]>(5);

		// The null check must come first, because switching on a null enum reference throws
		// NullPointerException.
		if (deviceType == null) {
			for (CurvesFileExtensionEnum ext : CurvesFileExtensionEnum.values()) {
				// Index 0 holds the long name and index 1 the extension, and entries follow the
				// enum's declaration order as given by values().
				String[] aux = {ext.getLongName(),ext.getFileExtension()};
				extensions.add(aux);
			}
		} else {
			// A device type matched by none of these cases adds nothing, so execute returns an
			// empty list rather than failing.
			switch (deviceType) {
			
				case USTATECL:
					for (CurvesFileExtensionUStatECLEnum ext : CurvesFileExtensionUStatECLEnum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
					
				case USTAT300:
					for (CurvesFileExtensionUStat300Enum ext : CurvesFileExtensionUStat300Enum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case USTAT400:
					for (CurvesFileExtensionUStat400Enum ext : CurvesFileExtensionUStat400Enum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case MULTISTATP:
					for (CurvesFileExtensionMultiStatPEnum ext : CurvesFileExtensionMultiStatPEnum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case MULTISTAT:
					for (CurvesFileExtensionMultiStatEnum ext : CurvesFileExtensionMultiStatEnum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
			}
		}

		return extensions;
	}

	@Override
	public void undo() throws BusinessException {
		// Do nothing
	}

	@Override
	public void redo() throws BusinessException {
		// Do nothing
	}
}
