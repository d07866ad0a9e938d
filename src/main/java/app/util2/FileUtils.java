package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.plist.model.FileCallback;
import app.plist.model.TableCallback;
import app.util.StringUtils;
import app.util.storage.Kind;
import de.zentedor.tools.ui.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** <p> This file util provides methods to process files or file based streams. A file is resolved from a
 * base path, which depends on the {@link Kind}, and a file name.</p>
 */
public final class FileUtils {

	/**
	 * Background check of storage availability. The fields are only read and written through
	 * synchronized methods, so the thread polling in waitForStorage sees the values this thread
	 * writes.
	 */
	private static final class PermissionWaiter extends Thread {

		/**
		 * finished is set together with the result under the same lock, so a caller that sees
		 * finished also sees the final result.
		 */
		private final synchronized void setResult(boolean result) {
			this.result = result;
			this.finished = true;
		}

		private final synchronized boolean checkStorageAccess() {
			return canAccessStorage(readOnly, external);
		}

		private final synchronized boolean isFinished() {
			return finished;
		}

		private final synchronized boolean getResult() {
			return result;
		}

		@Override
		public final void run() {
			// check storage access 10 times
			// if we have access --> abort
			// if we have no access after 5 seconds --> abort
			int checkCount = 0;
			boolean storageAccess;
			// Up to 10 checks, sleeping 500 ms only after a failed one, so the worst case is about
			// 10 × 500 ms = 5 s. An interrupted sleep is logged and the count still goes on.
			do {
				storageAccess = checkStorageAccess();
				if (!storageAccess) {
					try {
						Thread.sleep(500);
					} catch (final InterruptedException e) {
						Logger.logException(FileUtils.class, e, true);
					}
				}
				checkCount++;
			} while (!storageAccess && checkCount < 10);

			setResult(storageAccess);
			interrupt();
		}
		
		private boolean result = false;
		private boolean finished = false;
		
		private final boolean readOnly;
		private final boolean external;

		private PermissionWaiter(final boolean readOnly, final boolean external) {
			this.readOnly = readOnly;
			this.external = external;
		}
	}

	/** Returns the raw resource id of an android.resource:// uri of this app package, else 0 */
	public static final int parseResourceId(final Context ctx, final String path) {
		if (ctx == null || path == null) {
			return 0;
		}
		
		// only uris of the current package are resolved
		final String pkgName = AppInfo.getPackageName(ctx);
		final String pathPrefix = "android.resource://" + pkgName + "/";
		final boolean isResourceUri = path.startsWith(pathPrefix);
		if (isResourceUri) {
			final String rid = substringFrom(path, pathPrefix.length());
			return StringUtils.parseInt(rid);
		}
		
		return 0;
	}

	/** Returns the part of the string starting at the given index, or an empty string if the index is out of range */
	public static final String substringFrom(final String str, final int beginIndex) {
		// A beginIndex equal to the length is allowed and gives "". For example ("abc", 3) gives
		// "", and so does ("abc", 4).
		if (str != null && beginIndex >= 0 && beginIndex <= str.length()) {
			return str.substring(beginIndex);
		}
		return "";
	}

	/** Returns an uri from the given file which can be passed to a send intent
	 * @param ctx
	 * @param file
	 * @return */
	public static final Uri getFileUri(final Context ctx, final File file) {
		if (file == null) {
			return null;
		}
		
		// On QNX a plain file uri is returned and no FileProvider is used.
		if (DeviceUtils.isQnx()) {
			return Uri.fromFile(file);
		}
		
		final String pkgName = AppInfo.getPackageName(AppInfo.getAppContext(ctx));
		if (StringUtils.isNotEmpty(pkgName)) {
			// The authority is the package name plus ".provider". It has to match the authority of
			// the FileProvider declared for the app, or getUriForFile fails.
			return FileProvider.getUriForFile(ctx, pkgName + ".provider", file);
		}
		return null;
	}

	/** Returns the according file for a file item */
	public static final File resolveFile(final Context ctx, final Item fileItem, final boolean readable) {
		if (fileItem != null) {
			return getFileInLocation(ctx, fileItem.getValue(), fileItem.getLabel(), readable, fileItem.getType());
		}
		return null;
	}

	/** Returns the file in the external asset backup location; the asset is copied there first if the
	 * file does not exist yet.
	 * @param ctx
	 * @param path
	 * @param fileName
	 * @return */
	public static final File findFile(final Context ctx, final String path, final String fileName) {
		// With overwrite false the asset is only copied when no backup file exists, so an existing
		// backup is kept. copyStreamToFile closes the asset stream in every case.
		final File file = getFileInLocation(ctx, path, fileName, false, Kind.stAsset_WithBackupExternal);
		// asset might not yet copied to backup, so try to copy it there
		final InputStream is = openAssetSilently(ctx, path, fileName);
		if (copyStreamToFile(is, file, false)) {
			// Resolved again after the copy, which runs the access checks once more. If the copy
			// fails or the asset is missing, the first result is returned, which may be null.
			return getFileInLocation(ctx, path, fileName, false, Kind.stAsset_WithBackupExternal);
		}
		return file;
	}

	/** <p>Returns a file within the different target locations like ({@link Kind#stInternalSd}
	 * or {@link Kind#stExternalSd} and so on...)</p>
	 * <p>This method also checks the permission access depending on the {@link Kind} type.</p>
	 * <ul><li>{@link Kind#stAsset_WithBackup}: the file is located in the backup folder of the internal location</li>
	 * <li>{@link Kind#stAsset_WithBackupExternal}: the file is located in the backup folder of the external app folder</li>
	 * <li>{@link Kind#stInternalSd}: the file is located in the internal location</li>
	 * <li>{@link Kind#stExternalSd_AppFolder}: the file is located in the external app folder</li>
	 * <li>{@link Kind#stExternalSd}: the file is located on the external storage</li>
	 * <li>{@link Kind#stAsset}: no file is returned</li>
	 * </ul>
	 */
	public static final File getFileInLocation(final Context ctx, final String path,
			final String fileName, final boolean readable, final Kind kind) {
		// A null base path (stAsset, a missing context where one is needed, an unknown kind) gives
		// null.
		final String basePath = getBasePath(ctx, kind, path);
		if (basePath == null) {
			return null;
		}
		
		return getCheckedFile(basePath, fileName, readable, kind, ctx);
	}

	/** Checks if access in the specific locations are granted for a file
	 * @param basePath
	 * @param fileName
	 * @param readable
	 * @param kind
	 * @param ctx */
	private static final File getCheckedFile(final String basePath, final String fileName, final boolean readable, final Kind kind, final Context ctx) {
		// some locations need a granted storage permission
		final boolean waitForStorage = kind != null && kind.requiresPermission();
		// Only kinds that require a permission are checked. A denied permission returns null at
		// once, without waiting for storage.
		if (waitForStorage && !Permissions.hasStoragePermission(ctx, readable)) {
			if (Logger.enabled) {
				final String path = StringUtils.nullToEmpty(normalizePath(basePath));
				Logger.error(FileUtils.class, "Cannot access file: " + path + fileName + ", Permission denied!");
			}
			return null;
		}

		final boolean isExternal = kind != null && kind.isExternal();
		return buildFile(basePath, fileName, readable, isExternal);
	}

	private static final File buildFile(final String p, final String fileName, final boolean readable, final boolean isExternal) {
		String path = p;
		String fileName2 = fileName;

		// move directories contained in the file name to the path
		if (StringUtils.contains2(fileName2, '/')) {
			path = p == null ? "" : p;
			final String[] dirs = StringUtils.split(fileName2, "\\/");
			// All parts but the last become directories; the last one is the file name.
			for (int i = 0, leni = dirs.length - 1; i < leni; i++) {
				path = path + dirs[i] + "/";
			}
			fileName2 = dirs[dirs.length - 1];
		}
		
		if (Logger.enabled) {
			final String path2 = StringUtils.nullToEmpty(addSeparator(path));
			final String fname = StringUtils.nullToEmpty(fileName2);
			Logger.debug(FileUtils.class, "get File from " + path2 + fname + "; " + (readable ? "readOnly" : "readWrite"));
		}

		// This can block the calling thread for about 5 s while storage is unavailable.
		final boolean canAccess = waitForStorage(readable, isExternal);
		if (!canAccess) {
			return null;
		}

		// directories are only created for read-write access
		if (path != null && !readable) {
			try {
				new File(path).mkdirs();
			} catch (final Exception e) {
				Logger.logException(FileUtils.class, e, true);
			}
		}

		// An empty or null file name returns the directory itself.
		if (fileName2 != null && fileName2.length() > 0) {
			return new File(path, fileName2);
		}
		else if (path != null) {
			return new File(path);
		}

		return null;
	}

	private static final boolean canAccessStorage(final boolean readable, final boolean ext) {
		return readable ? canReadStorage(ext) : canWriteStorage(ext);
	}

	private static final boolean canReadStorage(final boolean ext) {
		// check if the external storage is available at all
		if (ext) {
			final String storageState = Environment.getExternalStorageState();
			// Reading accepts a mounted or read-only mounted external storage. Internal storage
			// (ext false) always counts as available.
			if (!Environment.MEDIA_MOUNTED.equals(storageState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
				if (Logger.enabled) {
					Logger.error(FileUtils.class, "canReadStorage-state: " + storageState);
				}
				return false;
			}
		}
		return true;
	}

	private static final boolean canWriteStorage(final boolean ext) {
		// check if the external storage is available at all
		if (ext) {
			final String storageState = Environment.getExternalStorageState();
			// Writing needs a fully mounted external storage; read-only is refused.
			if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
				if (Logger.enabled) {
					Logger.error(FileUtils.class, "canWriteStorage-state: " + storageState);
				}
				return false;
			}
		}
		return true;
	}

	/** Returns whether the storage can be accessed; if not, waits until a background check gets access or gives up */
	private static final boolean waitForStorage(final boolean readable, final boolean isExternal) {
		// Fast path: no thread is started when storage is already available.
		final boolean canAccess = canAccessStorage(readable, isExternal);
		if (!canAccess) {
			final PermissionWaiter permissionWaiter = new PermissionWaiter(readable, isExternal);
			permissionWaiter.start();
			// Polls every 50 ms and blocks the caller until the waiter finishes. An interrupt of
			// the caller is logged and does not end the wait.
			while (!permissionWaiter.isFinished()) {
				try {
					// sleep for some ms and check again
					Thread.sleep(50);
				} catch (final InterruptedException e) {
					Logger.logException(FileUtils.class, e, true);
				}
			}

			if (!permissionWaiter.getResult()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null or missing file. The caller owns the returned stream and has to
	 * close it.
	 */
	public static final FileInputStream openFile(final File file) {
		FileInputStream is = null;
		if (file != null) {
			try {
				if (file.exists()) {
					is = new FileInputStream(file);
				}
				else if (Logger.enabled) {
					final String path = file.getAbsolutePath();
					Logger.debug(FileUtils.class, "File " + path + " does not exist.");
				}
			} catch (final FileNotFoundException | NullPointerException fnfex) {
				Logger.logException(FileUtils.class, fnfex, true);
			}
		}
		return is;
	}

	public static final InputStream openRawResource(final Context context, final int resId) {
		if (context != null) {
			final Resources resources = context.getResources();
			if (resources != null && resId != 0) {
				try {
					return resources.openRawResource(resId);
				} catch (final Resources.NotFoundException ex) {
					Logger.logException(FileUtils.class, ex, true);
				}
			}
		}
		return null;
	}

	/**
	 * An existing file is only replaced when overwrite is set and the delete succeeds. Returns
	 * true only when the data was written and the output closed.
	 */
	public static final boolean copyStreamToFile(final InputStream is, final File file,
			final boolean overwrite) {
		boolean successful = false;
		boolean copied = false;
		try {
			if (is != null && file != null && (!file.exists() || (overwrite && file.delete()))) {
				final File parentD = file.getParentFile();
				if (parentD != null) {
					parentD.mkdirs();
				}
	
				final FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
				final byte[] buffer = new byte[1024];
				int nread = 0;
				// The copy stops at the first read that returns no bytes, which includes the end
				// of the stream (-1).
				while ((nread = is.read(buffer)) > 0) {
					fos.write(buffer, 0, nread);
				}
	
				// successful marks the input as already closed, so it is not closed a second time
				// below. On every other path it is closed quietly.
				is.close();
				// the input stream is closed from here on
				successful = true;
				fos.flush();
				fos.close();
	
				copied = true;
			}
		} catch (final IOException e) {
			Logger.logException(FileUtils.class, e, true);
		}
	
		if (!successful) {
			StreamUtils.closeQuietly((Closeable) is);
		}
	
		if (Logger.enabled) {
			final String fileName = file != null ? file.getAbsolutePath() : "";
			if (copied) {
				Logger.info(FileUtils.class, "File copied to " + fileName);
			}
			else {
				Logger.error(FileUtils.class, "File cannot copied to " + fileName);
			}
		}
		
		return copied;
	}

	private static final String getAppDataPath(final Context ctx, final String path) {
		final String pkgDir = AppInfo.getExternalAppPath(ctx);
		// Null when the hashed package dir cannot be determined.
		return pkgDir == null ? null : removeSeparator(pkgDir + path);
	}

	private static final String getInternalPath(final Context ctx, final String path) {
		final String internalDir = AppInfo.getFilesPath(ctx);
		return internalDir == null ? null : addSeparator(internalDir + path);
	}

	// context may be null if no access to cache path is wanted
	private static final String getCachePath(final Context ctx, final String path) {
		if (ctx == null) {
			return null;
		}
		final File cacheDir = ctx.getCacheDir();
		return addSeparator(addSeparator(cacheDir.getAbsolutePath()) + path);
	}

	private static final String getExternalPath(final String path) {
		return removeSeparator(AppInfo.getExternalStoragePath() + path);
	}

	// context may be null if no access to cache path is wanted
	private static final String getExternalCachePath(final Context ctx, final String path) {
		if (ctx == null) {
			return null;
		}
		final File cacheDir = ctx.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is not available.
		if (cacheDir == null) {
			return null;
		}
		return addSeparator(addSeparator(cacheDir.getAbsolutePath()) + path);
	}

	// returns the base path of a given storage type
	// each type has its own path
	private static final String getBasePath(final Context ctx, final Kind kind, final String p) {
		if (kind == null) {
			return null;
		}

		// we don't want to have null path here
		final String path = p == null ? "" : p;
		
		switch (kind) {
		case stAsset_WithBackupExternal:
			// Asset backups live under "assetBackup/", either in the app data dir or in the
			// internal files dir.
			return getAppDataPath(ctx, "assetBackup/" + path);
		case stAsset_WithBackup:
			return getInternalPath(ctx, "assetBackup/" + path);
		case stAsset:
			return null;
		case stInternalSd:
			return getInternalPath(ctx, path);
		case stExternalSd:
			return getExternalPath(path);
		case stExternalSd_AppFolder:
			return getAppDataPath(ctx, path);
		case stCache:
			return getCachePath(ctx, path);
		case stExternalCache:
			return getExternalCachePath(ctx, path);
		case stSharedDataDir_ROOT:
		case stSharedDataDir_ALARMS:
		case stSharedDataDir_AUDIOBOOKS:
		case stSharedDataDir_DOCUMENTS:
		case stSharedDataDir_DCIM:
		case stSharedDataDir_DOWNLOADS:
		case stSharedDataDir_MOVIES:
		case stSharedDataDir_MUSIC:
		case stSharedDataDir_NOTIFICATIONS:
		case stSharedDataDir_PICTURES:
		case stSharedDataDir_PODCASTS:
		case stSharedDataDir_RINGTONES:
		case stSharedDataDir_SCREENSHOTS:
			return Kind.getSharedDataPath(ctx, kind, path);
		default:
			break;
		}
		
		return null;
	}

	public static final InputStream openAssetSilently(final Context ctx, final String path, final String fileName) {
		return openAsset(ctx, path, fileName, true);
	}

	public static final InputStream openAsset(final Context ctx, final String path, final String fileName, final boolean hideErrorsAsDebugLog) {
		if (ctx != null && fileName != null) {
			try {
				// An empty path opens the file name at the asset root.
				final String assetPath = path != null && path.length() > 0 ? StringUtils.ensureTrailingSlash(path) : "";
				return ctx.getAssets().open(assetPath + fileName);
			} catch (final IOException e) {
				Logger.logException(FileUtils.class, e, hideErrorsAsDebugLog);
			}
		}
		return null;
	}

	public static final OutputStream openOutputStream(final Context ctx, final Item item) {
		if (item == null) {
			return null;
		}
		final File file = resolveFile(ctx, item, false);
		return openOutputFile(file);
	}

	public static final InputStream openStream(final Context ctx, final Item item) {
		if (item == null) {
			return null;
		}
		// Assets are read from the APK directly; they have no file location.
		if (item.getType() == Kind.stAsset) {
			return openAssetSilently(ctx, item.getValue(), item.getLabel());
		}
		return openFile(resolveFile(ctx, item, true));
	}

	public static final InputStream openGzipInputStream(final Context ctx, final Item item, final boolean withGz) {
		final InputStream is = openStream(ctx, item);
		// GZIPInputStream reads the gzip header in its constructor, so a stream that is not gzip
		// gives null here.
		if (withGz && is != null) {
			GZIPInputStream gzis = null;
			try {
				gzis = new GZIPInputStream(is);
			} catch (final IOException ex) {
				Logger.logException(FileUtils.class, ex, true);
			}
			return gzis;
		}
		return is;
	}

	public static final OutputStream openGzipOutputStream(final Context ctx, final Item item, final boolean withGz) {
		final OutputStream os = openOutputStream(ctx, item);
		if (withGz && os != null) {
			GZIPOutputStream gzip = null;
			try {
				// GZIPOutputStream writes the gzip header immediately, so it goes to the file as
				// soon as the stream is opened.
				gzip = new GZIPOutputStream(os);
			} catch (final IOException ignored) {
				Logger.logException(FileUtils.class, ignored, true);
			}
			return gzip;
		}
		return os;
	}

	public static final FileOutputStream openOutputFile(final File file) {
		if (file == null) {
			return null;
		}
	
		FileOutputStream os = null;
		try {
			// This is not append mode, so an existing file is truncated.
			os = new FileOutputStream(file);
		} catch (final FileNotFoundException e) {
			Logger.logException(FileUtils.class, e, true);
		}
	
		return os;
	}

	public static final String normalizePath(final String path) {
		return path == null ? null : trimSeparator(path);
	}

	public static final String trimSeparator(final String path) {
		return StringUtils.appendCharIfNotEmpty(path, '/');
	}

	/** Ensures that a String is ending with the respective separator */
	public static final String removeSeparator(final String str) {
		return StringUtils.appendIfMissing(str, "/");
	}

	/** Ensures that a String is ending with the respective separator @see StringUtils */
	public static final String addSeparator(final String str) {
		return StringUtils.ensureSuffix(str, "/");
	}

	public static final InputStream getRawStream(final Context ctx, final int resId) {
		return openRawResource(ctx, resId);
	}

	public static final int getRawResourceId(final Context ctx, final String fileName) {
		if (fileName == null) {
			return 0;
		}
		
		final Resources resources = AppInfo.getResources(ctx);
		// The name is lowercased and its dashes replaced before the lookup. getIdentifier returns
		// 0 when no raw resource has that name.
		return resources == null ? 0 : resources.getIdentifier(StringUtils.replaceDashes(StringUtils.lowerCase(fileName)), "raw", AppInfo.getPackageName(ctx));
	}

	public static final void requestFile(final BaseActivity activity, final String path, final String fileName, final int requestCode, final FileCallback callback) {
		if (activity == null || callback == null) {
			return;
		}

		final TableCallback storageTC = new TableCallback() {

			@Override
			public void onTable(final BaseActivity activity, final int requestCode, final String[] permissions, final int[] grantResults, final boolean granted, final boolean bidirectional) {
				// On denial the denied permissions are shown and the callback still runs, with a
				// null file.
				if (!granted) {
					Permissions.showDeniedPermissions(activity, permissions, grantResults);
				}
				
				final File file = granted ? findFile(activity, path, fileName) : null;
				
				callback.onFile(activity, requestCode, granted, file);
			}
		};
		
		// The permissions asked for are those of the external asset backup kind for write access
		// (readable false).
		activity.requestPermissions(requestCode, storageTC, Kind.stAsset_WithBackupExternal.getPermissions(false));
	}
}
