package com.fenlenix.impl.dropview.model.technic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

/**
 * The parameter checks of a uStat400 technique, which the parameter panels mark and which a run
 * must pass: a value outside its range, and a rule between two parameters.
 */
public class ParameterCheckTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void aValueOutsideItsRangeIsReportedWithTheRange() throws Exception {
		ITechnic lsv = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.LSV);
		assertTrue(lsv.checkCommonUserParameters().isEmpty());

		lsv.setCommonUserParameter(UserParameters.ESTEP.getName(), 0.6f);
		List<ErrorParameter> errors = lsv.checkCommonUserParameters();

		assertEquals(1, errors.size());
		assertEquals(UserParameters.ESTEP.getName(), errors.get(0).getName());
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().endsWith("[0.001 ... 0.5]"));
		assertFalse(lsv.areCorrectParameters());
	}

	@Test
	public void aScanRateTooHighForItsStepIsReportedByTheChecker() throws Exception {
		ITechnic lsv = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.LSV);
		// within its own range, but more than 1000 steps of 10 mV a second
		lsv.setCommonUserParameter(UserParameters.SRATE.getName(), 500f);
		List<ErrorParameter> errors = lsv.checkCommonUserParameters();

		assertEquals(1, errors.size());
		assertEquals(UserParameters.SRATE.getName(), errors.get(0).getName());
		assertEquals(GuiFixture.message("error.srate.too.high"), errors.get(0).getMessage());

		lsv.setCommonUserParameter(UserParameters.SRATE.getName(), 1f);
		assertTrue(lsv.checkCommonUserParameters().isEmpty());
		assertTrue(lsv.areCorrectParameters());
	}
}
