/*
 * The number is never null: both constructors and setIndex go through setNumber, which stores
 * Integer 0 for null, and setValue always stores a Double. All getters read that one number, so
 * getIndex and getIntValue truncate, e.g. 2.7 gives 2, while the double getters return it
 * unchanged.
 */
package app.util.parse;

/**
 * Mutable number slot with a flag and a row index: the number holder of an input field, an in/out
 * slot of a calculation, or the tag of a list row.
 */
public class RowTag {

  private Number number;
  private boolean flag;

  public RowTag() {
    this(Integer.valueOf(0));
  }

  public RowTag(Number number) {
    setNumber(number);
  }

  public final void setNumber(Number number) {
    this.number = number == null ? Integer.valueOf(0) : number;
  }

  public final double getValue() {
    return number.doubleValue();
  }

  public final double getDoubleValue() {
    return number.doubleValue();
  }

  /** The value as the field shows it; the callers read it as a double. */
  public final double getText() {
    return number.doubleValue();
  }

  public final int getIntValue() {
    return number.intValue();
  }

  public final void setValue(double value) {
    number = Double.valueOf(value);
  }

  public final int getIndex() {
    return number.intValue();
  }

  public final void setIndex(Integer index) {
    setNumber(index);
  }

  public final boolean getFlag() {
    return flag;
  }

  public final void setFlag(boolean flag) {
    this.flag = flag;
  }
}
