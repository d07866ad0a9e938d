/*
 * Each constant carries three facts: whether it lies outside the app's directories, whether it
 * needs a storage permission, and, for the shared kinds, a public directory name from Environment.
 * getPermissions turns the permission flag into the read or the write permission,
 * getSharedDataPath builds a path from the directory, and toValue and fromValue store a kind as
 * its ordinal.
 */
package app.util.storage;

import android.content.Context;
import android.os.Environment;

import app.util.ArrayUtils2;
import app.util2.FileUtils;
import app.util2.Permissions.PermissionType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage location of a file. The external kinds lie outside the app's own directories, and all
 * of them but the external cache need the storage permission.
 */
public enum Kind {
  /**
   * Stored values are ordinals, so inserting or reordering constants changes which kind a stored
   * number reads back as.
   */
  stAsset(false, false),
  stAsset_WithBackup(false, false),
  stAsset_WithBackupExternal(true, true),
  stInternalSd(false, false),
  stExternalSd(true, true),
  stExternalSd_AppFolder(true, true),
  stCache(false, false),
  /**
   * The only external kind without the permission flag, so getPermissions gives it an empty list.
   */
  stExternalCache(true, false),
  stSharedDataDir_ROOT(true, true),
  stSharedDataDir_ALARMS(true, true, Environment.DIRECTORY_ALARMS),
  stSharedDataDir_AUDIOBOOKS(true, true, Environment.DIRECTORY_AUDIOBOOKS),
  stSharedDataDir_DOCUMENTS(true, true, Environment.DIRECTORY_DOCUMENTS),
  stSharedDataDir_DCIM(true, true, Environment.DIRECTORY_DCIM),
  stSharedDataDir_DOWNLOADS(true, true, Environment.DIRECTORY_DOWNLOADS),
  stSharedDataDir_MOVIES(true, true, Environment.DIRECTORY_MOVIES),
  stSharedDataDir_MUSIC(true, true, Environment.DIRECTORY_MUSIC),
  stSharedDataDir_NOTIFICATIONS(true, true, Environment.DIRECTORY_NOTIFICATIONS),
  stSharedDataDir_PICTURES(true, true, Environment.DIRECTORY_PICTURES),
  stSharedDataDir_PODCASTS(true, true, Environment.DIRECTORY_PODCASTS),
  stSharedDataDir_RINGTONES(true, true, Environment.DIRECTORY_RINGTONES),
  stSharedDataDir_SCREENSHOTS(true, true, Environment.DIRECTORY_SCREENSHOTS);

  private final boolean external;
  private final boolean permission;
  private final String directory;

  Kind(boolean external, boolean permission) {
    // A null directory makes getSharedDataPath use the storage root, so every kind without a
    // directory of its own, not only ROOT, resolves there.
    this(external, permission, null);
  }

  Kind(boolean external, boolean permission, String directory) {
    this.external = external;
    this.permission = permission;
    this.directory = directory;
  }

  public final boolean isExternal() {
    return external;
  }

  public final boolean requiresPermission() {
    return permission;
  }

  /** The storage permission for reading or for writing; none for a kind that needs none. */
  public final List<PermissionType> getPermissions(boolean readOnly) {
    List<PermissionType> r = new ArrayList<PermissionType>();
    if (permission) {
      r.add(readOnly ? PermissionType.permissionReadExternalStorage : PermissionType.permissionWriteExternalStorage);
    }
    return r;
  }

  /** The shared directory of the kind (ROOT is the storage root) with the path appended. */
  public static final String getSharedDataPath(Context ctx, Kind kind, String path) {
    File dir = kind.directory == null ? Environment.getExternalStorageDirectory()
        : Environment.getExternalStoragePublicDirectory(kind.directory);
    // For DOWNLOADS and path x, the public downloads directory goes through addSeparator, x is
    // appended, and the whole goes through addSeparator again; a null directory gives null.
    return dir == null ? null : FileUtils.addSeparator(FileUtils.addSeparator(dir.getAbsolutePath()) + path);
  }

  /** By ordinal, like the other stored enums; -1 for null. */
  public static final int toValue(Kind kind) {
    return kind == null ? -1 : kind.ordinal();
  }

  public static final Kind fromValue(int value) {
    return ArrayUtils2.getElement(values(), value);
  }
}
