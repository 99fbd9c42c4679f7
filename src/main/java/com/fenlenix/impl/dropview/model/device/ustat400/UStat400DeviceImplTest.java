/*
 * Tests connecting through the device services: testConnect gets a new services factory for each
 * step, connects, waits, checks the connected flag, waits again and disconnects, and turns any
 * exception into a failure.
 */
package com.fenlenix.impl.dropview.model.device.ustat400;

import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import org.junit.Assert;
import org.junit.Test;

public class UStat400DeviceImplTest {

	@Test
	public void testConnect() {
		try {
			/*dispositive instance*/
			new ServicesFactoryImpl().getDeviceServices().connect();

			// The three-second pause gives the connection time to come up, so that isConnected is
			// not checked before the link exists.
			Thread.sleep(3000);
			Assert.assertTrue("Potentiostat connected", (new ServicesFactoryImpl().getDeviceServices().isConnected()));
			Thread.sleep(2000);
			new ServicesFactoryImpl().getDeviceServices().disconnect();

		} catch (Exception e) {

			// Any exception, including an interrupted sleep, ends here and fails the test instead
			// of being thrown on.
			e.printStackTrace();
			Assert.fail("Error in the conection");
		}
	}





	@Test
	public void testGetBatteryLevel() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testHasBattery() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testPause() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testResume() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testRun() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testStop() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetSerialNumber() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetDeviceID() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetDeviceType() {
		Assert.fail("Not yet implemented");
	}

}
