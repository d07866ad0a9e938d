/*
 * ValueCollector implements it and keeps the last string set.
 */
package app.util.types;

/**
 * Receives a string.
 */
public interface StringSetter {
  void set(String value);
}
