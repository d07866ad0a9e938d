/*
 * Abstracts looking up one item of type T by an integer index.
 */
package d.a.b.k.t.label;

public interface ItemSource<T> {

    T getItem(int index);
}
