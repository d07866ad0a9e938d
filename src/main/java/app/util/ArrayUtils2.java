/*
 * Thin static wrappers: every indexed read goes to ArrayUtils.elementAt and every membership test
 * to ArrayUtils.indexOf through isOneOf, so each alias method behaves exactly like the method it
 * calls.
 */
package app.util;

import app.util2.AppInfo;

import java.util.EnumSet;

/**
 * Enum and array helpers: reads by index that give null when out of range, membership tests and
 * enum constants by value, class or class name.
 */
public final class ArrayUtils2 {

  /**
   * EnumSet.of needs at least one element, which the separate first parameter enforces; newEnumSet
   * gives the empty set instead.
   */
  public static final <E extends Enum<E>> EnumSet<E> enumSetOf(E first, E... rest) {
    return EnumSet.of(first, rest);
  }

  public static final <E extends Enum<E>> EnumSet<E> newEnumSet(Class<E> type) {
    return EnumSet.noneOf(type);
  }

  public static final <E> E get(E[] values, int index) {
    return ArrayUtils.elementAt(values, index);
  }

  public static final <E> E getElement(E[] values, int index) {
    return ArrayUtils.elementAt(values, index);
  }

  public static final <E> E getEnumAt(E[] values, int index) {
    return ArrayUtils.elementAt(values, index);
  }

  @SuppressWarnings("unchecked")
  public static final <E> E getEnumValue(Enum[] values, int index) {
    return (E) ArrayUtils.elementAt(values, index);
  }

  public static final <E extends Enum<E>> int ordinalOf(E value) {
    return value == null ? -1 : value.ordinal();
  }

  public static final <E extends Enum<E>> E[] getEnumValues(E value) {
    // Uses getDeclaringClass rather than getClass, so a constant with its own body still yields
    // the constants of its enum.
    return value == null ? null : getEnumValues(value.getDeclaringClass());
  }

  public static final <E extends Enum<E>> E[] getEnumValues(Class<E> type) {
    return type == null ? null : type.getEnumConstants();
  }

  /** Null when the class cannot be loaded or is no enum. */
  @SuppressWarnings("unchecked")
  public static final <E extends Enum<E>> E[] getEnumValues(String className) {
    try {
      // A class that loads but is no enum yields null from getEnumConstants itself; the catch
      // covers only failures while loading.
      return (E[]) AppInfo.loadClass(className).getEnumConstants();
    } catch (Exception e) {
      return null;
    }
  }

  /** True when value is one of the options (the same constant). */
  @SafeVarargs
  public static final <T> boolean isOneOf(T value, T... options) {
    return ArrayUtils.indexOf(options, value) >= 0;
  }

  public static final <T> boolean filterTypes(T value, T... options) {
    return isOneOf(value, options);
  }

  /** True when value is first or one of the others. */
  public static final <T> boolean contains(T value, T first, T[] others) {
    // first is wrapped in a one-element varargs array, while others is passed on to isOneOf as it
    // is.
    return isOneOf(value, first) || isOneOf(value, others);
  }

  public static final <T> boolean containsAny(T value, T first, T[] others) {
    return contains(value, first, others);
  }

  public static final <T> boolean containsOneOf(T value, T first, T[] others) {
    return contains(value, first, others);
  }
}
