package com.fenlenix.impl.dropview.model.technic;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.GuiFixture;
import com.fenlenix.impl.dropview.model.technic.ustatecl.TechnicFactoryUStatECLImpl;

/**
 * The technique factories of the other device types: a technique a device offers is built with
 * the technique ID the node sends for it.
 */
public class TechnicFactoriesTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void theUStatECLBuildsTheTechniquesItsUpdaterTakes() throws Exception {
		TechnicFactoryUStatECLImpl factory = new TechnicFactoryUStatECLImpl();

		assertEquals(7, factory.getTechnic(TechnicEnum.ACV).getTechniqueID().getId());
		assertEquals(15, factory.getTechnic(TechnicEnum.PSAF).getTechniqueID().getId());
		assertEquals(9, factory.getTechnic(TechnicEnum.PSAG).getTechniqueID().getId());
	}
}
