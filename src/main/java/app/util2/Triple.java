/*
 * Holds three values, each possibly null, with value-based equality and a hash built by XOR of the
 * members' hashes.
 */
package app.util2;

import androidx.core.util.ObjectsCompat;

public final class Triple<F, S, T> {

	public static final <A, B, C> Triple<A, B, C> of(final A first, final B second, final C third) {
		return new Triple<A, B, C>(first, second, third);
	}

	public final F first;

	public final S second;

	public final T third;

	public Triple(final F first, final S second, final T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final boolean equals(final Object o) {
		// Any Triple is accepted whatever its type parameters. The three members are compared
		// position by position with null-tolerant ObjectsCompat.equals.
		if (o instanceof Triple<?, ?, ?>) {
			final Triple<F, S, T> triple = (Triple<F, S, T>) o;
			return ObjectsCompat.equals(triple.first, first) && ObjectsCompat.equals(triple.second, second) && ObjectsCompat.equals(triple.third, third);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Null members hash as 0 and XOR ignores order. Values in swapped positions collide, and
		// two equal members cancel out, so Triple(a, a, c) hashes like c alone.
		return ObjectsCompat.hashCode(first) ^ ObjectsCompat.hashCode(second) ^ ObjectsCompat.hashCode(third);
	}

	@Override
	public final String toString() {
		return AppInfo.getObjectClassName(this) + "{" + first + " " + second + " " + third + "}";
	}
}
