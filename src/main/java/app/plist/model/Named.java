/*
 * Marker interface with no members, used only as a type.
 */
package app.plist.model;

public interface Named {
}
