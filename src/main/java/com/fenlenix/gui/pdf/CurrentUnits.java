/*
 * Current units ordered from amperes down to picoamperes, each with a printable symbol.
 */
package com.fenlenix.gui.pdf;

public enum CurrentUnits {

  A("A"),
  mA("mA"),
  uA("\u00B5A"),
  nA("nA"),
  pA("pA");

  private final String description;

  private CurrentUnits(String description) {

    this.description = description;
  }

  public String getDescription() {

    return description;
  }

}
