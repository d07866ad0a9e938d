/*
 * The sum starts at 0.0 and changes only by the values passed in; nothing resets it, so each
 * calculation needs its own sink.
 */
package app.util.callback;

/**
 * Running sum that a calculation step hands its values to. accept and add both add to the sum;
 * total and getValue both read it.
 */
public class ResultSink {

  private double sum = 0.0d;

  public void accept(double value) {
    add(value);
  }

  public void add(double value) {
    sum += value;
  }

  public double total() {
    return sum;
  }

  public double getValue() {
    return sum;
  }
}
