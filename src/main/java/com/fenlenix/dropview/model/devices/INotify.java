package com.fenlenix.dropview.model.devices;

import com.fenlenix.impl.dropview.model.device.notify.NotifyType;

/**
 * This interface must be implemented by the classes which are notifications.
 * 
 * @see NotifyType
 */
public interface INotify
{

	/**
	 * Notification type. When you have a notification, first you must do a getType and then you can do cast.
	 * 
	 * @return the notification type
	 * @see NotifyType
	 */

	public NotifyType getType();
}
