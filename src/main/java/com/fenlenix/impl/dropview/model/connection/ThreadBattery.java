package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400Protocol;

/**
 * Thread para monitorizar el estado de la batería: cada 5 segundos solicita los datos de la batería
 * y registra el nivel recibido.
 */
public class ThreadBattery extends Thread
{

	private AbstractConnection con;
	private volatile boolean running;
	private volatile boolean finished;
	private BusinessException businessException;

	public ThreadBattery(AbstractConnection con)
	{
		this.con = con;
	}

	/**
	 * Sends every 5 seconds a GETLEVELBATTERY message to the device and logs the battery level.
	 */
	@Override
	public void run()
	{
		try{
			running = !finished;

			// finish() only clears the flag, so the loop ends after the current sleep and request:
			// up to about 7 s (5 s sleep plus the 2 s wait).
			while (running && !finished)
			{
				Utils.sleep(5 * 1000); // 5 segundos
				requestBatteryForLog();
			}
		}catch(BusinessException e){
			// A BusinessException ends the loop and is kept for getBusinessException().
			businessException = e;
			e.printStackTrace();
		}
	}

	/**
	 * When not connected, no command is sent, but it still waits up to 2 s and logs whatever level
	 * is stored.
	 */
	public static void requestBatteryForLog() throws BusinessException
	{
		Register.getLogger().debug("ThreadBattery::requestBatteryForLog() BEGIN");
		if (new ServicesFactoryImpl().getConnectionServices().isConnected())
		{
			/** Send the command to request the battery **/
			new ServicesFactoryImpl().getDeviceServices().setNotify_battery(true);
			new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat400Protocol.GETLEVELBATTERY.getBytes());

		}
		/** Wait for battery level response for 2 seconds **/
		WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.BATTERY);
		// The timeout result is not checked, so the level below is read whether or not a reply
		// arrived.
		w.doWait(2 * 1000); // timeout de 2 segundos
		/** Extract the battery level returned by the command that was sent **/
		double batteryLevelValue = new ServicesFactoryImpl().getDeviceServices().getBatteryLevelValue();
		Register.getLogger().info("battery level=" + batteryLevelValue);
		Register.getLogger().debug("ThreadBattery::requestBatteryForLog() END");
	}

	public void finish()
	{
		this.finished = true;
		this.running = false;
	}

	public boolean isRunning()
	{
		return running;
	}
	
	public BusinessException getBusinessException() {
		return businessException;
	}

}
