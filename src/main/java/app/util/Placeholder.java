/*
 * Offers a single fail method, which always throws a NullPointerException through throw null.
 */
package app.util;

public final class Placeholder {

  public final void fail() {
    throw null;
  }
}
