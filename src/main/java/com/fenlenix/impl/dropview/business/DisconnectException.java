/*
 * BusinessException whose message is the static MESSAGE_CONNECTION_ERROR text as it stands when
 * the exception is constructed.
 */
package com.fenlenix.impl.dropview.business;

public class DisconnectException extends BusinessException{
	

	private static final long serialVersionUID = 1L;
	public static String MESSAGE_CONNECTION_ERROR="Connection Error"; 
	
	public DisconnectException(){
		super(MESSAGE_CONNECTION_ERROR);
	
	}

}
