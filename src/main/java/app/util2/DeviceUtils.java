package app.util2;

import android.os.Build;

import app.util.StringUtils;

/** Helper class to gather device information like:
 * <ul>
 * <li>os type like qnx</li>
 * <li>supported cpu ABIs</li>
 * </ul>
 */
public final class DeviceUtils {

	public static final String[] getSupportedAbis() {
		String[] abis = null;
		final int sdkVers;
		// From Lollipop on, SUPPORTED_ABIS lists every ABI in order of preference. An empty list
		// becomes null, so callers only need to check for null.
		if ((sdkVers = Build.VERSION.SDK_INT) >= Build.VERSION_CODES.LOLLIPOP) {
			abis = Build.SUPPORTED_ABIS;
			if (abis == null || abis.length == 0) {
				abis = null;
				if (Logger.enabled) {
					Logger.debug(DeviceUtils.class, "Supported ABIs: none");
				}
			}
			else if (Logger.enabled) {
				final int sABiLen;
				Logger.debug(DeviceUtils.class, "Supported ABIs: " + (sABiLen = abis.length));
				for (int i = 0, len = sABiLen, len2 = abis.length; i < len && i < len2; i++) {
					final String sABi = abis[i];
					Logger.debug(DeviceUtils.class, "Supported ABI (" + i + "): " + sABi);
				}
			}
		}
		else {
			// deprecated, used on systems before Lollipop to get exactly one abi
			String abi = Build.CPU_ABI;

			if (Logger.enabled) {
				Logger.debug(DeviceUtils.class, "abi: " + abi);
			}

			// An empty single ABI gives null; otherwise a one-element array is returned.
			if (StringUtils.isEmpty(abi)) {
				return null;
			}

			abis = new String[] { abi };
		}
		return abis;
	}

	/** Performs a case-insensitive comparing of the given operating system with 'QNX' operating system */
	public static final boolean isQnx() {
		// The check compares the "os.name" system property, ignoring case.
		return StringUtils.equalsIgnoreCase(System.getProperty("os.name"), "qnx");
	}
}
