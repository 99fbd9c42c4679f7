/*
 * Bundles the main window's nodes panel, graphics panel and name-keyed menu items so other
 * components can reach them through one object.
 */
package com.fenlenix.gui;

import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.scripts.ScriptManagement;

import java.util.Map;

import javax.swing.JMenuItem;

public class Context {

	private NodesPanel nodesPanel;
	private GraphicsPanel graphicsPanel;
	private Map<String, JMenuItem> menuItems;
	private ScriptManagement scriptManagement;
	
	public Context(NodesPanel nodesPanel, GraphicsPanel graphicsPanel, Map<String, JMenuItem> menuItems) {
		
		this.nodesPanel = nodesPanel;
		this.graphicsPanel = graphicsPanel;
		this.menuItems = menuItems;
		// Script management is unset at construction and supplied later through
		// setScriptManagement, so getScriptManagement returns null until then.
		this.scriptManagement = null;
	} 
	
	public JMenuItem getMenuItem(String item) {
		// An unknown item name gives null.
		return menuItems.get(item);
	}
	
	public NodesPanel getNodesPanel() {
		return nodesPanel;
	}
	
	public GraphicsPanel getGraphicsPanel() {
		return graphicsPanel;
	}
	
	public ScriptManagement getScriptManagement() { 
		return scriptManagement; 
	}
	
	public void setScriptManagement(ScriptManagement sManagement) {
		this.scriptManagement = sManagement; 
	}
}
