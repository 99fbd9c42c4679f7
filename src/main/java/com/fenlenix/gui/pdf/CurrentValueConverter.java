/*
 * Converts microampere values to other current units, either to a chosen unit or to the first unit
 * from amperes downward where the value reaches at least one.
 */
package com.fenlenix.gui.pdf;

import java.math.BigDecimal;
import java.math.RoundingMode;

class CurrentValueConverter {

  public static double getValue(double value, CurrentUnits currentUnits) {

    switch (currentUnits) {
      case A:
        return (value / 1000000);
      case mA:
        return (value / 1000);
      case uA:
        return value;
      case nA:
        return (value * 1000);
      case pA:
        return (value * 1000000);
      default:
        return value;
    }
  }

  /**
   * Example: 0.0025 µA becomes 2.5e-9 A, then 2.5e-6 mA, 0.0025 µA and 2.5 nA, where the loop
   * stops and returns 2.5 with nA. Zero or negative values never reach one and end as pA, rounded
   * to three decimals.
   */
  public static Object[] getAutoValue(double value) {

    Object[] data = new Object[2];

    BigDecimal decimalValue = new BigDecimal(value).movePointLeft(6);
    BigDecimal aux = new BigDecimal(1);
    int index = 0;

    for (int i = 0; i < CurrentUnits.values().length; i++) {
      index = i;

      if (decimalValue.subtract(aux).compareTo(new BigDecimal(0)) >= 0) {
        break;
      }

      if (i < CurrentUnits.values().length - 1) {
        decimalValue = decimalValue.movePointRight(3);
      }
    }

    data[0] = decimalValue.setScale(3, RoundingMode.HALF_DOWN).doubleValue();
    data[1] = CurrentUnits.values()[index];

    return data;
  }

}
