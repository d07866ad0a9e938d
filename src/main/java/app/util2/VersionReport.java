/*
 * Appends a version line built from the full user agent, with all four optional parts enabled, to
 * the given rows and hands the same list to each registered Reporter, whose provider can add
 * further rows.
 */
package app.util2;

import android.content.Context;

import app.util.function.Provider;

import java.util.List;

public final class VersionReport {

	private static final class Reporter {
		private static final String TAG = "c$a";
		private Provider<Context, List<String>> provider;

		private static List<Reporter> reporters;

		/**
		 * Any exception from the provider is logged here, so one failing reporter does not stop
		 * the loop in reportAll, which runs synchronized on the Reporter class.
		 */
		private final void reportTo(Context context, List<String> rows) {
			try {
				provider.provide(context, rows);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}

		/**
		 * Fügt die Versionszeile hinzu und gibt die Zeilen an alle registrierten Reporter weiter.
		 */
		private static final synchronized void reportAll(Context context, List<String> rows) {
			addVersion(context, rows);
			if (reporters != null)	{
				for (Reporter r : reporters) {
					r.reportTo(context, rows);
				}
			}
		}

		private static final void addVersion(Context context, List<String> rows) {
			String extra = (AppInfo.VERBOSE ? " (Develop)" : "");
			String s = "Version: " + AppInfo.getUserAgent(context, true, true, true, true) + extra;
			rows.add(s);
		}

	}

	public static final void report(Context context, List<String> rows)
	{
		Reporter.reportAll(context, rows);
	}

}
