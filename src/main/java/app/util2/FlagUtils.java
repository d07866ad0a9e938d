package app.util2;

public final class FlagUtils {

	/** Returns whether all bits of the given flag are set in the given bits */
	public static final boolean hasFlag(final int bits, final int flag) {
		// All flag bits must be set. bits 6 with flag 2 gives true, flag 3 gives false, and flag 0
		// is always true.
		return (bits & flag) == flag;
	}
}
