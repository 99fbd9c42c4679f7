/*
 * Renders TechniqueID list cells by taking the default Swing label, showing the technique's long
 * name and colouring the background by subtype. Selection colours are applied last and override
 * the subtype colour.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.impl.dropview.model.technic.TechniqueID;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TechnicCellRender implements ListCellRenderer<TechniqueID> {

  private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

  @Override
  public Component getListCellRendererComponent(JList<? extends TechniqueID> list, TechniqueID value, int index, boolean isSelected,
      boolean cellHasFocus) {

    JLabel renderer = (JLabel) this.defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // False for a null value, which gets a red background and keeps the default renderer's text.
    if (value instanceof TechniqueID) {
      renderer.setText(value.getTechnic().getLongName());

      // Potentiometry and voltammetry get white, amperometry light blue, and any other subtype
      // keeps the default background.
      switch (value.getSubtype()) {
      case POTENTIOMETRY:
      case VOLTAMMETRY:
        renderer.setBackground(Color.WHITE);
        break;
      case AMPEROMETRY:
        renderer.setBackground(new Color(173, 224, 230));
        break;
      default:
        break;
      }
    } else {
      renderer.setBackground(Color.RED);
    }

    // Selected cells become white on blue whatever the subtype colour; unselected cells get black
    // text.
    if (isSelected) {
      renderer.setForeground(Color.WHITE);
      renderer.setBackground(Color.BLUE);
    } else {
      renderer.setForeground(Color.BLACK);
    }

    return renderer;
  }
}
