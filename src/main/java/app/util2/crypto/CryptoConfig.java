/*
 * Each cipher enum holds a single constant, so ks256, cmCBC and pmPKCS7 are the only settings a
 * setter can take besides null; useIv, randomize and legacy start false.
 */
package app.util2.crypto;

import org.w3c.dom.Document;

import java.io.InputStream;

import app.util2.Logger;
import app.util2.StreamUtils;

/**
 * Cipher settings of an encoded XML resource. The resource's content is kept from the reader and
 * is not decoded here: parse closes the stream and returns null, and callers go on without it.
 */
public final class CryptoConfig {

	public enum KeySize { ks256 }

	public enum CipherMode { cmCBC }

	public enum PaddingMode { pmPKCS7 }

	private KeySize keySize;
	private CipherMode cipherMode;
	private PaddingMode padding;
	private boolean useIv;
	private boolean randomize;
	private boolean legacy;

	public final void setKeySize(KeySize keySize) {
		this.keySize = keySize;
	}

	public final void setCipherMode(CipherMode cipherMode) {
		this.cipherMode = cipherMode;
	}

	public final void setPadding(PaddingMode padding) {
		this.padding = padding;
	}

	public final void setUseIv(boolean useIv) {
		this.useIv = useIv;
	}

	public final void setRandomize(boolean randomize) {
		this.randomize = randomize;
	}

	public final void setLegacy(boolean legacy) {
		this.legacy = legacy;
	}

	/** Decodes nothing: closes the stream and returns null. */
	public final Document parse(InputStream input, String password, String vector) {
		// The stream is closed before parse returns, so the caller must not read from it
		// afterwards.
		StreamUtils.closeQuietly(input);
		Logger.error(CryptoConfig.class, "Encoded resource not decoded");
		// Every call answers null, so callers have to treat null as having no document.
		return null;
	}
}
