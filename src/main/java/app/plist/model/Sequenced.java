package app.plist.model;

/**
 * Adds nothing beyond Named; it declares no members of its own.
 */
public interface Sequenced extends Named {
}
