/*
 * Holds string keys for the toolbar buttons as compile-time constants. All but REPROCESS and
 * PDFGENERATOR carry the same value as the like-named constant in MenuItems.
 */
package com.fenlenix.gui;

public class ToolBarButtons {

	//ToolBar Icons
	public static final String NEWMETHOD="newmethod";
	public static final String LOADDETERMINATION="loaddetermination";
	public static final String LOADMETHOD="loadmethod";
	public static final String CONNECT = "connect";
	public static final String DISCONNECT = "disconnect";
	public static final String RUN="run";
	public static final String PAUSE="pause";
	public static final String STOP="stop";
	
	public static final String RESETPERSPECTIVE="resetperspective";
	public static final String TABSPERSPECTIVE="tabsperspective";
	public static final String MOSAICPERSPECTIVE="mosaicperspective";
	
	/**
	 * The values reprocess and pdfgenerator have no equal value in MenuItems.
	 */
	public static final String REPROCESS="reprocess";
	public static final String CONFIGDETERMINATION="configdetermination";
	public static final String PDFGENERATOR="pdfgenerator";
}
