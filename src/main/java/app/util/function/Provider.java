/*
 * Takes both ends on each call, so one provider can serve many source and target pairs.
 */
package app.util.function;

/**
 * Hands a value of S to a target of T.
 */
public interface Provider<S, T> {
  void provide(S source, T target);
}
