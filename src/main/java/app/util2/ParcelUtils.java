/*
 * Static helpers that read and write values on an Android Parcel. Each read method must consume
 * exactly what its paired write method produced, in the same order. Objects can be written with
 * their class name first, where a null string marks a null object; lists as an int count followed
 * by such entries; nullable values behind a flag byte; and enums by ordinal, with -1 marking a
 * null list. Enum sets are packed into 32-bit masks by the private OrdinalBitsList and OrdinalBits
 * classes, which are then written as one parcelable.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ArrayUtils2;
import app.plist.model.Model;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class ParcelUtils {

	/**
	 * Reads writeNullableList's format. A 0 flag byte gives null; any other byte is followed by a
	 * count and the entries with their class names.
	 */
	public static final <T extends Parcelable> ArrayList<T> readParcelableList(final Parcel source) {
		ArrayList<T> list = null;
		if (source.readByte() != 0) {
			list = new ArrayList<T>();
			ParcelUtils.readInto(source, list);
		}
		return list;
	}

	public static final <T extends Parcelable> ArrayList<T> readTypedList(final Parcel source,
			final Parcelable.Creator<T> c) {
		return source.createTypedArrayList(c);
	}

	public static final <T extends Parcelable> void readTypedInto(final Parcel source, final List<T> list,
			final Parcelable.Creator<T> c) {
		source.readTypedList(list, c);
	}

	/**
	 * The type's class loader is what lets the Parcel find the class's CREATOR. The result is
	 * whatever writeParcelable stored, including null.
	 */
	public static final <T extends Parcelable> T readParcelable(final Parcel source, final Class<T> type) {
		return source.readParcelable(type.getClassLoader());
	}

	/**
	 * Pairs with writeNullableParcelable. A null class name marks a null entry, and nothing more
	 * is read for it. Otherwise the class is loaded by name so its loader can locate the CREATOR.
	 * A missing class is logged and yields null.
	 */
	public static final <T extends Parcelable> T readParcelableByName(final Parcel source) {
		T parcelable = null;
		final String className = source.readString();
		if (className != null) {
			try {
				final Class<?> type = AppInfo.loadClass(className);
				final ClassLoader loader = type.getClassLoader();
				parcelable = source.readParcelable(loader);
			}
			catch (final ClassNotFoundException e) {
				Logger.logException(ParcelUtils.class, e, true);
			}
		}
		return parcelable;
	}

	/**
	 * Reads a count, then that many entries with class names. Null entries are skipped, so the
	 * list can grow by fewer than the count. Existing list contents are kept.
	 */
	public static final <T extends Parcelable> void readInto(final Parcel source, final List<T> list) {
		T parcelable;
		final int values = source.readInt();
		for (int iloop = 0; iloop < values; iloop++) {
			parcelable = ParcelUtils.readParcelableByName(source);
			if (parcelable != null) {
				list.add(parcelable);
			}
		}
	}

	public static final void writeParcelable(final Parcel dest, final Parcelable parcelable) {
		dest.writeParcelable(parcelable, 0);
	}

	public static final void writeNullableParcelable(final Parcel dest, final Parcelable parcelable) {
		if (parcelable == null) {
			dest.writeString(null);
		}
		else {
			ParcelUtils.writeParcelableWithClass(dest, parcelable);
		}
	}

	/**
	 * The class name comes before the body so the reader can pick a class loader before calling
	 * readParcelable.
	 */
	public static final void writeParcelableWithClass(final Parcel dest, final Parcelable parcelable) {
		final String className = AppInfo.getObjectClassName(parcelable);
		dest.writeString(className);
		dest.writeParcelable(parcelable, 0);
	}

	/**
	 * The count includes null items; each one is written as just a null string, which
	 * readParcelableByName turns back into a skipped entry.
	 */
	public static final <T extends Parcelable> void writeParcelableItems(final Parcel dest, final List<T> list) {
		dest.writeInt(list.size());
		for (final Parcelable parcelable : list) {
			ParcelUtils.writeNullableParcelable(dest, parcelable);
		}
	}

	/**
	 * Only byte 1 reads as true; every other byte value reads as false.
	 */
	public static final boolean readBoolean(final Parcel source) {
		return source.readByte() == 1;
	}

	public static final void writeBoolean(final Parcel dest, final boolean value) {
		dest.writeByte((byte) (value ? 1 : 0));
	}

	public static final int readInt(final Parcel source) {
		return source.readInt();
	}

	public static final void writeInt(final Parcel dest, final int value) {
		dest.writeInt(value);
	}

	public static final long readLong(final Parcel source) {
		return source.readLong();
	}

	public static final void writeLong(final Parcel dest, final long value) {
		dest.writeLong(value);
	}

	public static final String readString(final Parcel source) {
		return source.readString();
	}

	public static final void writeString(final Parcel dest, final String value) {
		dest.writeString(value);
	}

	public static final String readString2(final Parcel source) {
		return source.readString();
	}

	public static final void writeString2(final Parcel dest, final String value) {
		dest.writeString(value);
	}

	public static final void writeNull(final Parcel dest) {
		dest.writeString(null);
	}

	/**
	 * A flag byte, then the int only when present. Example: 7 writes byte 1 followed by 7; null
	 * writes byte 0 and nothing else.
	 */
	public static final Integer readInteger(final Parcel source) {
		Integer ret = null;
		if (ParcelUtils.readBoolean(source)) {
			ret = source.readInt();
		}
		return ret;
	}

	public static final void writeInteger(final Parcel dest, final Integer value) {
		if (value == null) {
			ParcelUtils.writeBoolean(dest, false);
		}
		else {
			ParcelUtils.writeBoolean(dest, true);
			dest.writeInt(value);
		}
	}

	public static final int[] readIntArray(final Parcel source) {
		return source.createIntArray();
	}

	public static final int[] readIntArray2(final Parcel source) {
		return source.createIntArray();
	}

	public static final String[] readStringArray(final Parcel source) {
		return source.createStringArray();
	}

	public static final ArrayList<String> readStringList(final Parcel source) {
		return source.createStringArrayList();
	}

	public static final void writeIntArray(final Parcel dest, final int[] array) {
		dest.writeIntArray(array);
	}

	public static final void writeIntArray2(final Parcel dest, final int[] array) {
		dest.writeIntArray(array);
	}

	public static final void writeStringArray(final Parcel dest, final String[] array) {
		dest.writeStringArray(array);
	}

	public static final <T extends Parcelable> void writeNullableParcelables(final Parcel dest, final List<T> list) {
		ParcelUtils.writeNullableList(dest, list);
	}

	public static final <T extends Parcelable> void writeNullableList(final Parcel dest, final List<T> list) {
		if (list == null) {
			dest.writeByte((byte) 0);
		}
		else {
			dest.writeByte((byte) 1);
			ParcelUtils.writeParcelableItems(dest, list);
		}
	}

	public static final void writeStringList(final Parcel dest, final List<String> list) {
		dest.writeStringList(list);
	}

	public static final <T extends Parcelable> void writeTypedList(final Parcel dest, final List<T> list) {
		dest.writeTypedList(list);
	}

	/**
	 * The ordinal is always consumed first, so the parcel stays aligned even when no enum values
	 * are found and defValue is returned.
	 */
	public static final <E extends Enum<E>> E readEnum(final Parcel source, final E defValue) {
		final int ordinal = source.readInt();
		final E[] values = ArrayUtils2.getEnumValues(defValue);
		return values != null ? ArrayUtils2.getEnumAt(values, ordinal) : defValue;
	}

	public static final <E extends Enum<E>> E readEnum(final Parcel source, final E[] values) {
		final int ordinal = source.readInt();
		return ArrayUtils2.getEnumAt(values, ordinal);
	}

	/**
	 * Only the ordinal is stored, so reordering enum constants changes what existing parcels
	 * decode to.
	 */
	public static final void writeEnum(final Parcel dest, final Enum<?> e) {
		dest.writeInt(e.ordinal());
	}

	private static final <E extends Enum<E>> void readEnumsInto(final Parcel source, final E[] values, final int size,
			final List<E> list) {
		for (int iloop = 0; iloop < size; iloop++) {
			list.add(ParcelUtils.readEnum(source, values));
		}
	}

	/**
	 * -1 stands for a null array; otherwise the length and then each ordinal follow. This is the
	 * same layout readEnumListOf reads.
	 */
	public static final void writeEnumArray(final Parcel dest, final Enum<?>[] values) {
		if (values == null) {
			ParcelUtils.writeInt(dest, -1);
		}
		else {
			ParcelUtils.writeInt(dest, values.length);
			for (final Enum<?> val : values) {
				ParcelUtils.writeEnum(dest, val);
			}
		}
	}

	/**
	 * Any negative size, such as the -1 written for null, yields null and reads nothing more.
	 */
	private static final <E extends Enum<E>> ArrayList<E> readEnumListOf(final Parcel source, final E[] values) {
		final ArrayList<E> list;
		final int size = ParcelUtils.readInt(source);
		if (size < 0) {
			list = null;
		}
		else {
			list = new ArrayList<E>(size);
			ParcelUtils.readEnumsInto(source, values, size, list);
		}
		return list;
	}

	/**
	 * Consumes a count and then that many ints, so the parcel stays aligned when the enum type is
	 * unknown. For -1, only the count is read.
	 */
	private static final void skipInts(final Parcel source) {
		final int count = source.readInt();
		for (int iloop = 0; iloop < count; iloop++) {
			source.readInt();
		}
	}

	private static final <E extends Enum<E>> ArrayList<E> readEnumListByName(final Parcel source, final String enumName) {
		final E[] values = ArrayUtils2.getEnumValues(enumName);
		final ArrayList<E> list;
		if (values == null) {
			ParcelUtils.skipInts(source);
			list = null;
		}
		else {
			list = ParcelUtils.readEnumListOf(source, values);
		}
		return list;
	}

	/**
	 * The element type is known only at runtime by name, so a raw cast bridges the generic types.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static final ArrayList<Enum<?>> readEnumList(final Parcel source, final String enumName) {
		return (ArrayList) ParcelUtils.readEnumListByName(source, enumName);
	}

	public static final void writeEnumList(final Parcel dest, final List<Enum<?>> list) {
		if (list == null) {
			ParcelUtils.writeInt(dest, -1);
		}
		else {
			ParcelUtils.writeInt(dest, list.size());
			for (final Enum<?> e : list) {
				ParcelUtils.writeEnum(dest, e);
			}
		}
	}

	/**
	 * Packs enum ordinals into 32-bit masks, one OrdinalBits per (offset, inverted) pair. Its
	 * parcel form is an int count followed by one long per mask.
	 */
	private static final class OrdinalBitsList extends ArrayList<OrdinalBits> implements Model {

		@SuppressWarnings("hiding")
		public static final Parcelable.Creator<OrdinalBitsList> CREATOR = new ModelFactory<OrdinalBitsList>() {

			@Override
			protected final OrdinalBitsList newInstance() {
				return new OrdinalBitsList();
			}

			@Override
			public final OrdinalBitsList[] newArray(final int size) {
				return new OrdinalBitsList[size];
			}

		};

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void readFromParcel(final Parcel source) {
			final int count = ParcelUtils.readInt(source);
			for (int iloop = 0; iloop < count; iloop++) {
				final long data = ParcelUtils.readLong(source);
				final OrdinalBits bits = new OrdinalBits(data);
				this.add(bits);
			}
		}

		@Override
		public final void writeToParcel(final Parcel dest, final int flags) {
			ParcelUtils.writeInt(dest, this.size());
			for (final OrdinalBits bits : this) {
				final long data = bits.toLong();
				ParcelUtils.writeLong(dest, data);
			}
		}

		/**
		 * Linear search. Each pair appears at most once, because findOrCreate only adds an entry
		 * when this returns null.
		 */
		private final OrdinalBits find(final int offset, final boolean inverted) {
			OrdinalBits found = null;
			for (final OrdinalBits bits : this) {
				if (bits.matches(offset, inverted)) {
					found = bits;
					break;
				}
			}
			return found;
		}

		private final OrdinalBits findOrCreate(final int offset, final boolean inverted) {
			OrdinalBits bits = this.find(offset, inverted);
			if (bits == null) {
				bits = new OrdinalBits(offset, inverted);
				this.add(bits);
			}
			return bits;
		}

		/**
		 * Example: ordinal 40 gives offset 1 and bit 8, the mask for ordinals 32 to 63. A negative
		 * ordinal has its sign bit cleared and goes into the inverted mask for that offset.
		 */
		final void addOrdinal(int ordinal) {
			boolean inverted;
			if (ordinal < 0) {
				inverted = true;
				ordinal &= 0x7FFFFFFF;
			}
			else {
				inverted = false;
			}
			final int offset = ordinal / 32;
			final int bit = ordinal % 32;
			final OrdinalBits bits = this.findOrCreate(offset, inverted);
			bits.set(bit);
		}

		final <E extends Enum<E>> void addTo(final EnumSet<E> set, final E[] values) {
			for (final OrdinalBits bits : this) {
				bits.addTo(set, values);
			}
		}

	}

	/**
	 * One 32-bit mask covering the ordinals from offset*32 to offset*32+31.
	 */
	private static final class OrdinalBits {

		private final int offset;

		private final boolean inverted;

		private int bits = 0;

		OrdinalBits(final int offset, final boolean inverted) {
			super();
			this.offset = offset;
			this.inverted = inverted;
		}

		/**
		 * Long layout: bit 63 is the inverted flag, bits 32 to 62 hold the offset, and bits 0 to
		 * 31 hold the mask. Example: offset 1 with bit 8 set is 0x0000000100000100.
		 */
		OrdinalBits(final long data) {
			super();
			this.inverted = ((data & 0x8000000000000000L) == 0x8000000000000000L);
			final long dataNoSign = data & 0x7FFFFFFFFFFFFFFFL;
			this.offset = (int) (dataNoSign >>> 32);
			this.bits = (int) dataNoSign;
		}

		/**
		 * Returns 32 when no bit at or above fromIndex is set; addTo treats that as the end.
		 */
		private final int nextSetBit(int fromIndex) {
			while ((fromIndex < 32) && !this.isSet(fromIndex)) {
				fromIndex++;
			}
			return fromIndex;
		}

		private final long getOffsetBits() {
			return ((long) this.offset) << 32;
		}

		/**
		 * For bit 31 the mask is 0x80000000, a negative int; isSet still works because it compares
		 * for equality.
		 */
		private final static int bitMask(final int bit) {
			return 1 << bit;
		}

		/**
		 * Inverse of addOrdinal: offset 1 with bit 8 gives 40, and the inverted flag puts the sign
		 * bit back.
		 */
		private final int toOrdinal(final int bit) {
			int ordinal = (this.offset * 32) + bit;
			if (this.inverted) {
				ordinal |= 0x80000000;
			}
			return ordinal;
		}

		private final boolean isSet(final int bit) {
			final int mask = OrdinalBits.bitMask(bit);
			return (this.bits & mask) == mask;
		}

		final long toLong() {
			// Masking with 0xFFFFFFFFL stops the int from sign-extending when bit 31 is set, which
			// would otherwise overwrite the offset and flag bits.
			long data = this.bits & 0xFFFFFFFFL;
			if (this.inverted) {
				data |= 0x8000000000000000L;
			}
			data |= this.getOffsetBits();
			return data;
		}

		final void set(final int bit) {
			final int mask = OrdinalBits.bitMask(bit);
			this.bits |= mask;
		}

		/**
		 * Visits set bits from low to high and adds the enum constant for each bit's ordinal.
		 */
		final <E extends Enum<E>> void addTo(final EnumSet<E> set, final E[] values) {
			int bit = 0;
			do {
				bit = this.nextSetBit(bit);
				if (bit > 31) {
					break;
				}
				final int ordinal = this.toOrdinal(bit);
				final E emval = ArrayUtils2.getEnumAt(values, ordinal);
				set.add(emval);
				bit++;
			}
			while (bit <= 31);
		}

		final boolean matches(final int offset, final boolean inverted) {
			return this.offset == offset && this.inverted == inverted;
		}

	}

	/**
	 * A null set writes a null parcelable, which is read back as null. An empty set writes a list
	 * with count 0. Example: ordinals 0, 5 and 33 give two masks: offset 0 with bits 0 and 5, and
	 * offset 1 with bit 1.
	 */
	public static final <E extends Enum<E>> void writeEnumSet(final Parcel dest, final EnumSet<E> set) {
		OrdinalBitsList list = null;
		if (set != null) {
			list = new OrdinalBitsList();
			for (final E e : set) {
				final int ordinal = e.ordinal();
				list.addOrdinal(ordinal);
			}
		}
		ParcelUtils.writeParcelable(dest, list);
	}

	/**
	 * The list is always read first, keeping the parcel aligned. The method returns null when
	 * nothing was written or when the enum values can't be obtained.
	 */
	public static final <E extends Enum<E>> EnumSet<E> readEnumSet(final Parcel source, final Class<E> type) {
		final OrdinalBitsList list = ParcelUtils.readParcelable(source, OrdinalBitsList.class);
		EnumSet<E> set = null;
		if (list != null) {
			final E[] values = ArrayUtils2.getEnumValues(type);
			if (values != null) {
				set = ArrayUtils2.newEnumSet(type);
				list.addTo(set, values);
			}
		}
		return set;
	}

}
