/*
 * Single-method interface that reports an integer count through size().
 */
package app.plist.model;

public interface Sized {
    int size();
}
