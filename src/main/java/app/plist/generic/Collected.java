/*
 * Marker interface with a type parameter E and no members.
 */
package app.plist.generic;

public interface Collected<E> {
}
