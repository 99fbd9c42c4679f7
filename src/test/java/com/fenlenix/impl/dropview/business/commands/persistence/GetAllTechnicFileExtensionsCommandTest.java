/*
 * Checks, for every DeviceType, that no entry returned by the technic-extensions command has the
 * same second element as any entry of the curves-extensions command for that device.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import com.fenlenix.impl.dropview.model.device.DeviceType;

/**
 * A technic file and a curves file are told apart by their extension alone.
 */
public class GetAllTechnicFileExtensionsCommandTest {

	@Test
	@SuppressWarnings("unchecked")
	public void noTechnicExtensionOfADeviceIsOneOfItsCurvesExtensions() throws Exception {
		for (DeviceType type : DeviceType.values()) {
			// execute returns an untyped result that is cast to a list of string arrays; only
			// element 1 of each array is compared.
			List<String[]> curves = (List<String[]>) new GetAllCurvesFileExtensionsCommand(type).execute();
			for (String[] technic : (List<String[]>) new GetAllTechnicFileExtensionsCommand(type).execute()) {
				// The failure message names the device and the clashing value, so one run shows
				// which device breaks the rule.
				assertFalse(type + " " + technic[1], curves.stream().anyMatch(c -> c[1].equals(technic[1])));
			}
		}
	}
}
