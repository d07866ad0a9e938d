/*
 * Each set replaces the previous string, null included; getValues gives null before the first set.
 */
package app.util.parse;

import app.util.types.StringSetter;

/**
 * Keeps the last string it was given.
 */
public class ValueCollector implements StringSetter {

  private String values;

  @Override
  public void set(String value) {
    values = value;
  }

  public String getValues() {
    return values;
  }
}
