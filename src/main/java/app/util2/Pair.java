/*
 * Holds two values, either of which may be null, and compares them by value.
 */
package app.util2;

import androidx.core.util.ObjectsCompat;

public final class Pair<F, S> {
	public static final <A, B> Pair<A, B> of(final A A, final B B) {
		return new Pair<A, B>(A, B);
	}
	public final F first;
	public final S second;
	
	public Pair(final F A, final S B) {
		first = A;
		second = B;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final boolean equals(final Object o) {
		// Type parameters are not checked at runtime. Equality rests only on null-tolerant
		// ObjectsCompat.equals of both members.
		if (o instanceof Pair<?, ?>) {
			final Pair<F, S> p = (Pair<F, S>) o;
			return ObjectsCompat.equals(p.first, first) && ObjectsCompat.equals(p.second, second);
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		// XOR ignores order, so swapped values such as (a, b) and (b, a) get the same hash.
		return ObjectsCompat.hashCode(first) ^ ObjectsCompat.hashCode(second);
	}
	
	@Override
	public final String toString() {
		return AppInfo.getObjectClassName(this) + "{" + first + " " + second + "}";
	}
}
