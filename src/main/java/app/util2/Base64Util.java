package app.util2;

import android.util.Base64;

public class Base64Util {

	private final static char[] base64charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Decodiert einen Base64-String.
	 * @return decodierte Bytes oder null
	 */
	public static final byte[] decodeBase64(String textToDecode) {
		// Surrounding whitespace is trimmed before decoding. Malformed input makes
		// android.util.Base64 throw IllegalArgumentException.
		return (textToDecode == null ? null : Base64.decode(textToDecode.trim(), Base64.DEFAULT));
	}

	/**
	 * Decodiert einen Base64-String.
	 * @return decodierter String oder Leerstring
	 */
	public static final String decodeBase64String(String textToDecode) {
		byte[] ret = decodeBase64(textToDecode);
		// The bytes are decoded with the platform default charset. Null input gives an empty
		// string, not null.
		return (ret != null ? new String(ret) : "");
	}
}
