package com.fenlenix.gui.panels.parameters;

import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.impl.dropview.model.node.ustat400.NodeManagementUStat400Impl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

/**
 * The Information panel of a node passes its value to the node's technique key by key.
 */
public class InformationPanelTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void aNegativeValueIsTypedThroughItsLoneMinus() throws Exception {
		NodeManagementUStat400Impl nodes = new NodeManagementUStat400Impl();
		nodes.setTechnicToNode(0, TechnicEnum.DPV);
		INode node = nodes.getNode(0);
		InformationPanel panel = edt(InformationPanel::new);
		edt(() -> panel.updateInfoPanel(node));
		// sensor, sample, value
		JTextField value = components(panel, JTextField.class).get(2);
		for (String text : new String[] { "-", "-5" }) {
			edt(() -> {
				value.setText(text);
				// as the release of the key typed last, without the window's keyboard focus
				for (KeyListener listener : value.getKeyListeners()) {
					listener.keyReleased(new KeyEvent(value, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
				}
			});
		}
		assertEquals(-5f, node.getTechnic().getValue(), 0f);
	}
}
