/*
 * Lists technique-file extensions as two-element string arrays holding the long name and the
 * extension. A null device type reads the general technique extension enum, and any other type
 * reads its own device-specific enum. The type is set once in the constructor, and execute only
 * reads it and returns a newly built list. No other state changes, so undo and redo are empty.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.persistence.allextensions.TechnicFileExtensionEnum;
import com.fenlenix.impl.dropview.persistence.multistatextensions.TechnicFileExtensionMultiStatEnum;
import com.fenlenix.impl.dropview.persistence.multistatpextensions.TechnicFileExtensionMultiStatPEnum;
import com.fenlenix.impl.dropview.persistence.ustat300extensions.TechnicFileExtensionUStat300Enum;
import com.fenlenix.impl.dropview.persistence.ustat400extensions.TechnicFileExtensionUStat400Enum;
import com.fenlenix.impl.dropview.persistence.ustateclextensions.TechnicFileExtensionUStatECLEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Return the file extensions of a particular <code>DeviceType</code> or all file
 * extensions if <code>DeviceType</code> is null.
 */
public class GetAllTechnicFileExtensionsCommand extends AbstractCommand {

	private DeviceType deviceType;

	public GetAllTechnicFileExtensionsCommand(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public Object execute() throws BusinessException{

		// 5 is only the initial capacity; adding more entries simply enlarges the list.
		List<String[]> extensions = new ArrayList<String[]>(5);

		// Null must be handled before the switch, since a switch on a null enum throws
		// NullPointerException.
		if (deviceType == null) {
			for (TechnicFileExtensionEnum ext : TechnicFileExtensionEnum
					.values()) {
				// Each pair is {long name, extension}, and pairs are added in the enum's
				// declaration order from values().
				String[] aux = {ext.getLongName(),ext.getFileExtension()};
				extensions.add(aux);
			}
		} else {
			// If no case matches the device type, the list stays empty and is returned as is, with
			// no exception.
			switch (deviceType) {
			
				case USTATECL:
					for (TechnicFileExtensionUStatECLEnum ext : TechnicFileExtensionUStatECLEnum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case USTAT300:
					for (TechnicFileExtensionUStat300Enum ext : TechnicFileExtensionUStat300Enum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case USTAT400:
					for (TechnicFileExtensionUStat400Enum ext : TechnicFileExtensionUStat400Enum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case MULTISTATP:
					for (TechnicFileExtensionMultiStatPEnum ext : TechnicFileExtensionMultiStatPEnum.values()) {
						String[] aux = {ext.getLongName(),ext.getFileExtension()};
						extensions.add(aux);
					}
					break;
				case MULTISTAT:
					for (TechnicFileExtensionMultiStatEnum ext : TechnicFileExtensionMultiStatEnum.values()) {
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
