/*
 * Marker interface with no members and no type parameters.
 */
package app.plist.generic;

public interface Wrapped {
}
