/*
 * Bit and byte helpers that ArrayUtils builds on: toUnsigned masks a signed byte to 0-255, and the
 * shift helpers plus writeInt pack an int into a byte array. writeInt limits the write to the room
 * left in the array. When the array is null or pos leaves no room, it writes nothing and reports
 * through Logger.error only if Logger.enabled is set.
 */
package app.util;

import app.util2.Logger;

public final class BitUtils {
  /**
   * The byte is read as an unsigned index, so (byte)-1 looks up index 255 rather than returning
   * the default for a negative index.
   */
  public static final byte byteAtUnsigned(byte[] array, byte i) {
    int idx = BitUtils.toUnsigned(i);
    return ArrayUtils.byteAt(array,idx);
  }

  public static final int toUnsigned(byte value) {
    return value & 0xff;
  }

  public static final int unsignedShl(byte value, int shift) {
    int unsigned = BitUtils.toUnsigned(value);
    return unsigned << shift;
  }

  public static final int shiftLeft(int value, int shift) {
    return value << shift;
  }

  public static final int intAtUnsigned(int[] array, byte i) {
    int idx = BitUtils.toUnsigned(i);
    return ArrayUtils.intAt(array,idx);
  }

  public static final void writeInt(byte[] array, int pos, int val) {
    BitUtils.writeInt(array,pos,val,false);
    return;
  }

  // Writes up to four bytes of val from pos on: little-endian, or big-endian when reversed.
  public static final void writeInt(byte[] array, int pos, int val, boolean isReversed) {
    String message;

    if (array!=null) {
      // Example: with length 6 and pos 4, min(4,2)-1 gives 1, so only the two lowest bytes of val
      // are written. With pos 6 the result is -1, and nothing is written.
      int byteCount = Math.min(4,(array.length - pos)) - 1;
      if (byteCount >= 0) {
        int byteNumber = 0;
        if (isReversed) {
          while (byteNumber <= byteCount) {
            int target = pos + byteNumber;
            byteNumber = byteNumber + 1;
            // byteNumber has already been incremented at this point, so the first byte gets val
            // >>> 24 and the fourth gets val >>> 0, which is big-endian order.
            array[target] = (byte)BitUtils.shiftRightUnsigned(val,(32 - (byteNumber * 8)));
          }
          return;
        }
        for (; byteNumber <= byteCount; byteNumber++) {
          array[(pos + byteNumber)] = (byte)BitUtils.shiftRightUnsigned(val,(byteNumber * 8));
        }
        return;
      }
      if (!Logger.enabled) {
        return;
      }
      message = "writeIntInArray: array is invalid: ln: " + array.length + ", pos: " + pos + ", val: " + val + "rev: " + isReversed;
    } else {
      if (!Logger.enabled) {
        return;
      }
      message = "writeIntInArray: array is null:pos: " + pos + ", val: " + val + "rev: " + isReversed;
    }
    Logger.error(BitUtils.class,message);
  }

  public static final int unsignedValue(byte value) {
    return toUnsigned(value);
  }

  public static final int shiftRightUnsigned(int value, int shift) {
    return value >>> shift;
  }

}
