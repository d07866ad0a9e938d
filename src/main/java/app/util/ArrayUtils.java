/*
 * Array helpers that tolerate null: lookups return a default (0, null or a value from the caller)
 * instead of throwing when the array is null or the index is out of range, and each one checks
 * first through an isValidIndex overload. readInt builds a 32-bit int from four bytes using byteAt
 * and BitUtils.unsignedShl, while writeInt passes straight to BitUtils.writeInt, so byte packing
 * is split across the two classes.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {
  /**
   * Returns 0 for a null array or a bad index, so a caller cannot tell that case apart from a
   * stored zero byte.
   */
  public static final byte byteAt(byte[] array, int index) {
    boolean isValid = ArrayUtils.isValidIndex(array,index);
    byte ret = ((byte)0);
    if (isValid) {
      byte value = array[index];
      ret = value;
    }

    return ret;
  }

  // Assembles four bytes starting at pos: little-endian, or big-endian when reversed.
  public static final int readInt(byte[] array, int pos, boolean isReversed) {
    int ret,offset;

    // Example: bytes {0x01,0x02,0x03,0x04} at pos 0 give 0x04030201 here and 0x01020304 in the
    // reversed branch. Any of the four positions that falls past the end of the array reads as 0
    // instead of throwing.
    if (!isReversed) {
      // unsignedShl masks the byte to 0-255 before shifting. Without that mask, (byte)0x80 would
      // become 0xFFFFFF80 and OR ones into the higher bytes.
      ret = BitUtils.unsignedShl(ArrayUtils.byteAt(array,pos),0);
      ret |= BitUtils.unsignedShl(ArrayUtils.byteAt(array,(pos + 1)),8);
      ret |= BitUtils.unsignedShl(ArrayUtils.byteAt(array,(pos + 2)),16);
      offset = (pos + 3);
    } else {
      ret = BitUtils.unsignedShl(ArrayUtils.byteAt(array,(pos + 3)),0);
      ret |= BitUtils.unsignedShl(ArrayUtils.byteAt(array,(pos + 2)),8);
      ret |= BitUtils.unsignedShl(ArrayUtils.byteAt(array,(pos + 1)),16);
      offset = pos;
    }
    // offset is the byte that lands in bits 24-31: pos+3 in little-endian order, pos in big-endian
    // order.
    ret |= BitUtils.unsignedShl(ArrayUtils.byteAt(array,offset),24);
    return ret;
  }

  public static final int intAt(int[] array, int index) {
    return ArrayUtils.intAtOr(array,index,0);
  }

  public static final int intAtOr(int[] array, int index, int dflt) {
    boolean isValid = ArrayUtils.isValidIndex(array,index);
    int ret = dflt;
    if (isValid) {
      int value = array[index];
      ret = value;
    }

    return ret;
  }

  /**
   * A null array counts as length 0, not an error.
   */
  public static final int lengthOf(Object[] array) {
    int ret;

    if (array!=null) {
      int length = array.length;
      ret = length;
    } else {
      ret = 0;
    }
    return ret;
  }

  // Identity comparison; returns -1 when not found or the array is null.
  public static final <E> int indexOf(E[] array, E val) {
    int ret;
    final boolean flag = false;

    if (array!=null) {
      int index = 0,result;
      boolean isFound = flag;

      // The loop stops at the first match, so with duplicates the lowest index is returned, and a
      // null val matches the first null element.
      while ((!isFound) && (index < array.length)) {
        boolean isSame = array[index]==val;
        if (isSame) {
          isFound = true;
        }
        if (!isFound) {
          index ++ ;
        }
      }

      if (!isFound) {
        result = -1;
      } else {
        result = index;
      }
      ret = result;
    } else {
      ret = -1;
    }
    return ret;
  }

  public static final <E> E elementAt(E[] array, int index) {
    return ArrayUtils.elementAtOr(array,index,((E)null));
  }

  public static final <E> E elementAtOr(E[] array, int index, E dflt) {
    boolean isValid = ArrayUtils.isValidIndex(array,index);
    E ret = dflt;
    if (isValid) {
      E value = array[index];
      ret = value;
    }

    return ret;
  }

  public static final void writeInt(byte[] array, int pos, int val) {
    BitUtils.writeInt(array,pos,val);
    return;
  }

  public static final <T> List<T> asList(T[] array) {
    List<T> ret;

    // A null array gives null, not an empty list. Otherwise the result is a new ArrayList filled
    // element by element, so changing the list does not change the array.
    if (array!=null) {
      final List<T> list = new ArrayList<T>();
      for (T element : array) {
        list.add(element);
      }
      ret = list;
    } else {
      ret = null;
    }
    return ret;
  }

  /**
   * The null check comes first, so array.length is never read on null, and negative indexes are
   * rejected as well.
   */
  public static final boolean isValidIndex(byte[] array, int index) {
    return (array!=null && index >= 0) && index < array.length;
  }

  public static final boolean isValidIndex(int[] array, int index) {
    return (array!=null && index >= 0) && index < array.length;
  }

  public static final boolean isValidIndex(Object[] array, int index) {
    return (array!=null && index >= 0) && index < array.length;
  }

  public static final int readIntLE(byte[] array, int pos) {
    return ArrayUtils.readInt(array,pos,false);
  }
}
