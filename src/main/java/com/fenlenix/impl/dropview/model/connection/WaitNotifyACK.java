/*
 * A WaitNotify that also carries the ACK message key it was created for.
 */
package com.fenlenix.impl.dropview.model.connection;

public class WaitNotifyACK extends WaitNotify {
	private String sMessage;

	public WaitNotifyACK(String sMessage)
	{
		this.sMessage = sMessage;
	}

	public void setSmessage(String sMessage)
	{
		this.sMessage = sMessage;
	}

	public String getSmessage()
	{
		return sMessage;
	}

}
