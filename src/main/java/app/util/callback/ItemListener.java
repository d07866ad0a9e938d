/*
 * Receives the changed item itself, typed by E, not its position.
 */
package app.util.callback;

/**
 * Told when the user changed an item of a list.
 */
public interface ItemListener<E> {
  void onItemChanged(E item);
}
