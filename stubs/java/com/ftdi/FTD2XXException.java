package com.ftdi;

import java.io.IOException;

/**
 * Stand-in for the FTDI USB driver's exception (the driver is served by no package registry): a
 * failure of the driver. The stand-in driver of {@link FTDevice} has none, so nothing throws it.
 */
public class FTD2XXException extends IOException {

	private static final long serialVersionUID = 1L;
}
