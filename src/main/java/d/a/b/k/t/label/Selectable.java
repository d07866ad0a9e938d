/*
 * Declares an empty marker interface, with no members to implement.
 */
package d.a.b.k.t.label;

public interface Selectable {

}
