/*
 * Blocking I/O helpers that read, copy and close streams, turning IOExceptions into logged
 * failures with null or false results. readString builds on readBytes, which copies into an
 * in-memory buffer through copyStream; LimitedOutputStream wraps another stream and, by its limit,
 * decides whether flush and close reach it.
 */
package app.util2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FilterOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class StreamUtils {
	/**
	 * Alle Zeilen aus einem BufferedReader lesen.<br>
	 * Nach dem Lesen wird der Reader geschlossen!
	 */
	public final static String readLines(BufferedReader reader) {
		StringBuilder r = new StringBuilder();
		boolean error = false;
		try {
			while (true) {
				String line = reader.readLine();
				if (line != null) {
					// readLine strips line terminators and nothing is added back, so lines a and b
					// come back as ab.
					r.append(line);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			error = true;
			Logger.logException(StreamUtils.class, e, true);
		}
		try {
			reader.close();
		} catch (IOException e) {
			error = true;
			Logger.logException(StreamUtils.class, e, true);
		}
		// An error while reading or closing discards the partial text and yields null.
		return (error ? null : r.toString());
	}

	public static final <E extends Flushable & Closeable> void flushAndClose(E closeableAndFlushable) throws IOException {
		closeableAndFlushable.flush();
		closeableAndFlushable.close();
	}

	public static final boolean closeQuietly(Closeable closeable) {
		boolean r = false;

		if (closeable != null) {
			try {
				closeable.close();
				r = true;
			} catch (IOException e) {
				Logger.logException(StreamUtils.class, e, true);
			}
		}
		return r;
	}

	public static final boolean copyStream(InputStream input, OutputStream out) {
		if ((input == null) || (out == null)) {
			closeQuietly(input);
			closeQuietly(out);
			return false;
		}

		byte[] buffer = new byte[1024];
		int len;
		try {
			// Copies in 1024-byte chunks until read returns -1; the input is closed on both
			// success and failure, but the output stays open for the caller.
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			} 
			out.flush();
		} catch (Exception e) {
			closeQuietly(input);
			Logger.logException(StreamUtils.class, e, true);
			return false;
		}
		closeQuietly(input);
		return true;
	}

	public static final byte[] readBytes(InputStream input) {
		if (input == null) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean success = copyStream(input, out);
		// copyStream leaves the output open, so it is closed here before the bytes are taken.
		closeQuietly(out);
		return (success ? out.toByteArray() : null);
	}

	public static final String readString(InputStream input) {
		byte[] bytes = readBytes(input);
		return (bytes == null ? null : new String(bytes));
	}

	public static class LimitedOutputStream extends FilterOutputStream {

		private final int limit;

		public LimitedOutputStream(OutputStream stream, int limit) {
			super(stream);
			this.limit = limit;		// 0 == FLUSH und CLOSE, 1 == FLUSH aber nicht CLOSE, ab 2 == weder CLOSE noch FLUSH
		}

		@Override
		public final void close() throws IOException {
			this.flush();
			// close always flushes through this.flush first, so limit 1 flushes without closing,
			// and any limit below 1, negative ones included, also closes the wrapped stream.
			if(limit < 1) {
				out.close();
			}
		}

		@Override
		public void flush() throws IOException {
			if(limit < 2) {
				out.flush();
			}
		}
	}
}
