package app.util2;

import android.util.Log;

public final class Logger {

	/**
	 * Maximum characters per log call; longer messages are split into several entries.
	 */
	private final static int MAX_LOG_ENTRY_SIZE = 3984;

	/**
	 * Evaluated once when the class loads. Every logging method returns without output when this
	 * is false.
	 */
	public final static boolean enabled = checkEnabled(); // $codepro.audit.disable UseConstantVariable

	/**
	 * Returns {@code tag}, or {@link Logger}'s simple class name if {@code tag} is
	 * {@code null}.
	 */
	private static final String tagOf(final String tag) {
		return tag == null ? Logger.class.getSimpleName() : tag;
	}

	/**
	 * Splits {@code message2} into an array of messages with a maximum length of
	 * {@link #MAX_LOG_ENTRY_SIZE} each, so they can be written into the log.
	 * 
	 * @return The split array of messages - never {@code null}.
	 */
	private static final String[] splitMessage(final String message2) {
		// null becomes "<NULL>", so the returned array always has at least one element.
		final String message = message2 == null ? "<NULL>" : message2;
		final int length = message.length();
		int steps = 0;
		if (length > MAX_LOG_ENTRY_SIZE) {
			if (length != 0) { // covered by the overall test!
				// A length of 8000 gives ceil(8000 / 3984) = 3 chunks of 3984, 3984 and 32
				// characters.
				steps = (int) Math.ceil(length / (double) MAX_LOG_ENTRY_SIZE);
			}
		}
		final String messages[];
		if (steps <= 0) {
			messages = new String[] { message };
		}
		else {
			messages = new String[steps];
			for (int iloop = 0; iloop < steps; iloop++) {
				int const1 = MAX_LOG_ENTRY_SIZE * iloop;
				final int start = const1;
				final int stop = const1 + MAX_LOG_ENTRY_SIZE;
				// The last chunk is clipped to the message length so substring stays in range.
				if (stop > length) {
					const1 = length;
				}
				else {
					const1 = stop;
				}
				messages[iloop] = message.substring(start, const1);
			}
		}
		return messages;
	}

	/**
	 * Prüft, ob das Logging aktiviert ist, und meldet den Status.
	 *
	 * @return True, wenn das Logging aktiviert ist.
	 */
	private static final boolean checkEnabled() {
		// The status line is printed when verbose or debug is set, so a debug build with verbose
		// off still reports "disabled".
		final boolean enabled = AppInfo.VERBOSE;
		if (enabled || AppInfo.DEBUG) {
			Log.i(Logger.class.getSimpleName(), "Log " + (enabled ? "enabled" : "disabled")
					+ " (" + "store" + "-" + "release" + ").");
		}
		return enabled;
	}

	/**
	 * <p>
	 * Send a {@link Log#DEBUG} log message if logging is enabled.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#d(String, String)
	 */
	public static final void debug(final Class<?> tag, final String msg) {
		if (enabled) {
			Logger.debug(tag.getSimpleName(), msg);
		}
	}

	/**
	 * @see #logException(String, Throwable, boolean)
	 */
	public static final void logException(final Class<?> tag, final Throwable throwable) {
		Logger.logException(tag, throwable, true);
	}

	/**
	 * @see #logException(String, Throwable, boolean)
	 */
	public static final void logException(final Class<?> tag, final Throwable throwable,
			final boolean printStackTrace) {
		if (enabled) {
			Logger.logException(tag.getSimpleName(), throwable, printStackTrace);
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#DEBUG} log message if logging is enabled.
	 * </p>
	 *
	 * @see #debug(String, String)
	 */
	public static final void debug(final Object tagObj, final String msg) {
		if (enabled) {
			// tagObj must not be null; the simple name of its runtime class becomes the tag.
			final Class<?> tag = tagObj.getClass();
			if (tag != null) {
				Logger.debug(tag, msg);
			}
		}
	}

	/**
	 * <p>
	 * Logs an exception under the simple class name of {@code tag}'s class.
	 * </p>
	 *
	 * @see #logException(String, Throwable, boolean)
	 */
	public static final void logException(final Object tag, final Throwable throwable, final boolean printStackTrace) {
		if (enabled) {
			final Class<?> type = tag.getClass();
			if (type != null) {
				Logger.logException(type, throwable, printStackTrace);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#DEBUG} log message if logging is enabled.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#d(String, String)
	 */
	public static final void debug(final String tag, final String msg) {
		if (enabled) {
			for (final String message : Logger.splitMessage(msg)) {
				Log.d(Logger.tagOf(tag), message);
			}
		}
	}

	/**
	 * <p>
	 * Send an {@link Log#ERROR} log message and log the exception.
	 * </p>
	 */
	private static final void logError(final String tag, final String msg, final Throwable tr) {
		if (enabled) {
			final String[] messages = Logger.splitMessage(msg);
			if (tr == null) {
				for (final String message : messages) {
					Log.e(Logger.tagOf(tag), message);
				}
			}
			else {
				// With a throwable, all chunks but the last are logged plainly. The last one is
				// logged together with the throwable, so the stack trace appears only once.
				final int mcount = messages.length;
				final int lastIdx = mcount - 1;
				for (int iloop = 0; iloop < lastIdx; iloop++) {
					final String message = messages[iloop];
					Log.e(Logger.tagOf(tag), message);
				}
				final String msgLast = lastIdx >= 0 ? messages[lastIdx] : "N/A";
				Log.e(tag, Logger.tagOf(msgLast), tr);
			}
		}
	}

	/**
	 * @see #logException(String, Throwable, boolean)
	 */
	public final static void logException(final String tag, final Throwable exception) {
		Logger.logException(tag, exception, true);
	}

	/**
	 * Logs an exception as error.
	 *
	 * @param trace whether the exception itself is passed to the log
	 */
	public final static void logException(final String tag, final Throwable exception, final boolean trace) {
		if (enabled) {
			if (exception == null) {
				Logger.error(tag, "Exception is <NULL>");
			}
			else {
				final String cname = AppInfo.getObjectClassName(exception);
				final String message = cname + ": " + exception.getMessage();
				// With trace false, only the class name and message are logged, without the stack
				// trace.
				final Throwable throwable = trace ? exception : null;
				Logger.logError(tag, message, throwable);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#ERROR} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#e(String, String)
	 */
	public static final void error(final Class<?> tag, final String msg) {
		if (enabled) {
			Logger.error(tag.getSimpleName(), msg);
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#ERROR} log message.
	 * </p>
	 *
	 * @see #error(Class, String)
	 */
	public static final void error(final Object tagObj, final String msg) {
		if (enabled) {
			final Class<?> tag = tagObj.getClass();
			if (tag != null) {
				Logger.error(tag, msg);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#ERROR} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#e(String, String)
	 */
	public static final void error(final String tag, final String msg) {
		// Relies on logError's own enabled check.
		Logger.logError(tag, msg, null);
	}

	/**
	 * <p>
	 * Send a {@link Log#INFO} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#i(String, String)
	 */
	public static final void info(final Class<?> tag, final String msg) {
		if (enabled) {
			Logger.info(tag.getSimpleName(), msg);
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#INFO} log message.
	 * </p>
	 *
	 * @see #info(Class, String)
	 */
	public static final void info(final Object tagObj, final String msg) {
		if (enabled) {
			final Class<?> tag = tagObj.getClass();
			if (tag != null) {
				Logger.info(tag, msg);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#INFO} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#i(String, String)
	 */
	public static final void info(final String tag, final String msg) {
		if (enabled) {
			for (final String message : Logger.splitMessage(msg)) {
				Log.i(Logger.tagOf(tag), message);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#WARN} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#w(String, String)
	 */
	public static final void warn(final Class<?> tag, final String msg) {
		if (enabled) {
			Logger.warn(tag.getSimpleName(), msg);
		}
	}

	/**
	 * <p>
	 * Send an {@link Log#ASSERT} log message.
	 * </p>
	 *
	 * @see #wtf(Class, String)
	 */
	public static final void wtf(final Object tag, final String msg) {
		if (enabled) {
			final Class<?> type = tag.getClass();
			if (type != null) {
				Logger.wtf(type, msg);
			}
		}
	}

	/**
	 * <p>
	 * Send a {@link Log#WARN} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#w(String, String)
	 */
	public static final void warn(final String tag, final String msg) {
		if (enabled) {
			for (final String message : Logger.splitMessage(msg)) {
				Log.w(Logger.tagOf(tag), message);
			}
		}
	}

	/**
	 * <p>
	 * Send an {@link Log#ASSERT} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#wtf(String, String)
	 */
	public static final void wtf(final Class<?> tag, final String msg) {
		if (enabled) {
			Logger.wtf(tag.getSimpleName(), msg);
		}
	}

	/**
	 * <p>
	 * Send an {@link Log#ASSERT} log message.
	 * </p>
	 *
	 * @see Log#println(int, String, String)
	 * @see Log#wtf(String, String)
	 */
	public static final void wtf(final String tag, final String msg) {
		if (enabled) {
			for (final String message : Logger.splitMessage(msg)) {
				Log.wtf(Logger.tagOf(tag), message);
			}
		}
	}

}
