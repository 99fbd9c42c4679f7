/*
 * Builds uStat400 nodes through NodeManagementUStat400Impl, sets user parameters, calls
 * updateParameters and reads back the internal parameters and the technique's point interval. Each
 * test gets new nodes from node(), so no settings carry over between tests, while the program is
 * started once for all of them.
 */
package com.fenlenix.impl.dropview.model.node.ustat400;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.GuiFixture;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

/**
 * The internal parameters a uStat400 node sends before a run, and the point interval it keeps,
 * as the node of the program's node management computes them from the user parameters.
 */
public class ParametersNodeUpdaterUStat400Test {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	/**
	 * A new node management at each call; slot 0 is given the technique and its node is cast to
	 * the uStat400 node.
	 */
	private static MNodeUStat400Impl node(TechnicEnum technic) throws Exception {
		NodeManagementUStat400Impl nodes = new NodeManagementUStat400Impl();
		nodes.setTechnicToNode(0, technic);
		return (MNodeUStat400Impl) nodes.getNode(0);
	}

	private static float internal(MNodeUStat400Impl node, InternalParameters parameter) throws Exception {
		// Internal parameters are looked up by name; a name the node lacks fails here with a
		// NullPointerException.
		return node.getInternalParameters().get(parameter.getName()).getValue();
	}

	@Test
	public void aCVADSweepIsTimedAsTheSameCVSweep() throws Exception {
		MNodeUStat400Impl cv = node(TechnicEnum.CV);
		// CVAD takes its potentials as common parameters and CV per channel 0, with the same
		// values, so both describe one sweep.
		MNodeUStat400Impl cvad = node(TechnicEnum.CVAD);
		cvad.setCommonUserParameter(UserParameters.EBEGIN.getName(), 0.1f);
		cvad.setCommonUserParameter(UserParameters.EVTX1.getName(), 0.9f);
		cvad.setCommonUserParameter(UserParameters.EVTX2.getName(), -0.1f);
		cv.setChannelUserParameter(UserParameters.EBEGIN.getName(), 0.1f, 0);
		cv.setChannelUserParameter(UserParameters.EVTX1.getName(), 0.9f, 0);
		cv.setChannelUserParameter(UserParameters.EVTX2.getName(), -0.1f, 0);
		for (MNodeUStat400Impl node : new MNodeUStat400Impl[] { cv, cvad }) {
			// Step and scan rate are common to both; updateParameters comes after every setting so
			// the internals are computed from all of them.
			node.setCommonUserParameter(UserParameters.ESTEP.getName(), 0.01f);
			node.setCommonUserParameter(UserParameters.SRATE.getName(), 0.1f);
			node.updateParameters();
		}

		// A delta of 0 demands the same TINT exactly, and the interval below likewise.
		assertEquals(internal(cv, InternalParameters.TINT), internal(cvad, InternalParameters.TINT), 0f);
		assertEquals(cv.getTechnic().getInterval(), cvad.getTechnic().getInterval(), 0f);
	}

	@Test
	public void aSecondChannelStartingBelowTheFirstGetsANegativeOffset() throws Exception {
		MNodeUStat400Impl dpv = node(TechnicEnum.DPV);
		// Two channels, so the second one's start can be set apart from the first.
		dpv.setNumChannels(2);
		dpv.setChannelUserParameter(UserParameters.EBEGIN.getName(), -0.2f, 0);
		dpv.setChannelUserParameter(UserParameters.EBEGIN.getName(), -0.3f, 1);
		dpv.updateParameters();

		// Channel 1 starts 0.1 V below channel 0 (-0.3 against -0.2), and VOFF takes that
		// difference as -100.
		assertEquals(-100f, internal(dpv, InternalParameters.VOFF), 0f);
	}

	@Test
	public void aMaximumTimeOf524sIsSampledEvery8ms() throws Exception {
		MNodeUStat400Impl psaf = node(TechnicEnum.PSAF);
		psaf.setCommonUserParameter(UserParameters.TMAX.getName(), 524f);
		psaf.updateParameters();

		// 524 s sampled every 0.008 s gives 524 / 0.008 = 65500 points, the NPNT checked next.
		assertEquals(0.008f, psaf.getTechnic().getInterval(), 1e-6f);
		assertEquals(65500f, internal(psaf, InternalParameters.NPNT), 0f);
	}

	@Test
	public void multipulsedPotentiometricDetectionRangesTheCellForALargerPretreatmentCurrent() throws Exception {
		MNodeUStat400Impl mpd = node(TechnicEnum.MPD);
		mpd.setChannelUserParameter(UserParameters.I1.getName(), 10f, 0);
		mpd.setPretreatmentUserParameter(UserParameters.ICOND.getName(), 100f);
		mpd.updateParameters();

		// Step 1 needs range 5 (up to 20 uA); the 100 uA pretreatment needs range 4 (up to 200 uA),
		// the range that VAX1 and SOP1 are scaled for.
		assertEquals(4f, internal(mpd, InternalParameters.C1MN), 0f);
		assertEquals(4f, internal(mpd, InternalParameters.C1MX), 0f);
		// SOP1 is read as an int whose low 12 bits are compared with the range.
		assertEquals(4f, (int) internal(mpd, InternalParameters.SOP1) & 0xFFF, 0f);
	}
}
