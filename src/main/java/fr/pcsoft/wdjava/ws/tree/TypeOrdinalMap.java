/*
 * Maps each ValueType constant's ordinal to a fixed case number from 1 to 12, and
 * ScalarValue.create switches on that number to pick a value class. Each assignment sits in its
 * own try block. If a constant is missing at run time, the NoSuchFieldError is caught for that
 * entry only, and its slot keeps 0.
 */
package fr.pcsoft.wdjava.ws.tree;

// Switch map from ValueType ordinals to case numbers.
public class TypeOrdinalMap {
  /**
   * Sized to the enum, so every ordinal is a valid index; an ordinal not assigned below keeps 0,
   * which create handles through its default case.
   */
  public static final int[] ordinalMap = new int[ValueType.values().length];
  static {
    try {
      ordinalMap[ValueType.INTEGER.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.DOUBLE.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.DECIMAL.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.DATE_TIME.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.DATE.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.TIME.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.LONG.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.BOOLEAN.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.BASE_64.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    // BASE_64 and BASE_64_2 get separate numbers here, but create treats both alike.
    try {
      ordinalMap[ValueType.BASE_64_2.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.DURATION.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinalMap[ValueType.STRING.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
