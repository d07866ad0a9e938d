/*
 * Checks and requests Android runtime permissions. The PermissionType enum maps a small fixed set
 * of capabilities to manifest permission names and permission groups, and derives user-facing
 * names from group labels. requestPermissions turns types into names, drops those already granted
 * and duplicates, then either reports straight back to the BaseActivity or asks the system through
 * ActivityCompat; the grant arrays the system later returns can be checked with allGranted and
 * shown to the user with showDeniedPermissions. Grant checks go through the application context.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.util.ListHelper;
import app.util.MathHelper;
import app.util.StringUtils;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsToast;

import java.util.ArrayList;
import java.util.List;

final public class Permissions {

	/**
	 * Below API 23 (M) the loop is skipped and null is returned, which requestPermissions2 reports
	 * directly instead of asking the system; otherwise the result holds each ungranted, non-empty
	 * name once, or null when all are granted.
	 */
	private static final List<String> getUngrantedPermissions( Context context, List<String> permissions) {
		if (ListHelper.isNullOrEmpty(permissions)) {
			return null;
		}

		List<String> ret = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (StringUtils.isNotEmpty(permission)) {
					if (!isPermissionGranted(context, permission)) {
						// Deduplicates by name, so a type listed twice, or two types mapping to
						// the same permission, is requested only once.
						int index = StringUtils.indexOf(ret, permission, true);
						if (index < 0) {
							if (ret == null) {
								ret = new ArrayList<String>();
							}
							ret.add(permission);
						}
					}
				}
			}
		}
		return ret;
	}

	public static final void showDeniedPermissions( Activity activity, String[] permissions, int[] grantResults) {
		if ((activity == null) || (permissions == null) || (grantResults == null)) {
			return;
		}

		List<String> notGranted = new ArrayList<String>();
		// Only pairs present in both arrays are inspected, so unequal lengths never index out of
		// bounds.
		int maxIndex = MathHelper.minInt( permissions.length, grantResults.length);
		for (int i = 0; i < maxIndex; i++) {
			if (!Permissions.isGranted(grantResults[i])) {
				String name = permissions[i];
				PermissionType permission = Permissions.PermissionType.fromPermission(name);
				if (permission != null) {
					// Known permissions are shown by their group label when one is found, so
					// denied read and write storage share one label and, through the contains
					// check, are listed once.
					name = permission.getDisplayName(activity);
				}
				if (!notGranted.contains(name)) {
					notGranted.add(name);
				}
			}
		}
		int len = notGranted.size();
		if (len > 0) {
			CsToast.show(activity, "Access denied: " + StringUtils.join(notGranted, ", "), Toast.LENGTH_SHORT);
		}
	}

	public static final void requestPermissions(BaseActivity activity, int requestCode, List<PermissionType> types) {
		List<String> permissionNames = PermissionType.toPermissionNames(types);
		requestPermissions2(activity, requestCode, permissionNames);
	}

	public static final void requestPermissions(BaseActivity activity, int requestCode, PermissionType... types) {
		List<String> permissionNames = PermissionType.toPermissionNames(types);
		requestPermissions2(activity, requestCode, permissionNames);
	}

	public static final void requestPermissions2(BaseActivity activity, int requestCode, List<String> permissions) {
		if (activity == null) {
			return;
		}
		
		List<String> ungranted = getUngrantedPermissions(activity, permissions);
		if (ListHelper.isNullOrEmpty(ungranted)) {
			// nothing left to request: report the result directly
			activity.handlePermissionsResult(requestCode, null, null, true);
			return;
		}

		String[] permissionValues = ListHelper.toStringArray2(ungranted);
		if (Logger.enabled) {
			String p = StringUtils.join(permissionValues, ", ");
			Logger.debug(Permissions.class, "requestPermissions: " + p);
		}

		// The system answers asynchronously through the activity's permission-result callback with
		// this same requestCode.
		ActivityCompat.requestPermissions(activity, permissionValues, requestCode);
	}

	public static final boolean isGranted(int grantResult) {
		return (grantResult == PackageManager.PERMISSION_GRANTED);
	}

	private static final boolean hasReadStoragePermission(Context context) {
		return hasPermission(context, PermissionType.permissionReadExternalStorage);
	}

	public static final boolean hasPermission(Context context, PermissionType permisstionToCheck) {
		return hasPermission(context, permisstionToCheck, false);
	}

	public static final boolean hasPermission(Context context, PermissionType permisstionToCheck, boolean showNotGrantedMessage) {
		return ((permisstionToCheck != null) && permisstionToCheck.checkPermission(context, showNotGrantedMessage));
	}

	public static final boolean hasStoragePermission(Context context, boolean forReadOnly) {
		return (forReadOnly ? hasReadStoragePermission(context) : hasWriteStoragePermission(context));
	}

	private static final boolean hasWriteStoragePermission(Context context) {
		return hasPermission(context, PermissionType.permissionWriteExternalStorage);
	}

	private static final boolean isPermissionGranted(Context context, String permisson) {
		boolean r = false;
		// An empty permission name counts as not granted; otherwise checkCallingOrSelfPermission
		// on the application context decides.
		if (!StringUtils.isEmpty(permisson)) {
			Context appContext = AppInfo.getAppContext(context);
			if (appContext != null) {
				r = (appContext.checkCallingOrSelfPermission(permisson) == PackageManager.PERMISSION_GRANTED);
			} else {
				r = AppInfo.hasContext(context);
			}
		}
		if (Logger.enabled) {
			StringBuilder message = new StringBuilder();

			message.append("Permission ");
			message.append((r ? "granted" : "denied"));
			message.append(": ");
			message.append(permisson);
			if (r) {
				Logger.info(Permissions.class, message.toString());
			} else {
				Logger.error(Permissions.class, message.toString());
			}
		}
		return r;
	}

	/**
	 * With force set, or when either array is null, the answer is true, and an empty grantResults
	 * also gives true. Only grantResults are examined, stopping after the first non-granted entry,
	 * so {granted, denied, granted} gives false.
	 */
	public static final boolean allGranted(String[] permissions, int[] grantResults, boolean force) {
		if (force) {
			return true;
		}

		boolean granted = true;
		if ((permissions != null) && (grantResults != null)) {
			for (int grantResult : grantResults) {
				if (!granted) {
					break;
				}
				granted = (grantResult == PackageManager.PERMISSION_GRANTED);
			}
		}
		return granted;
	}

	public static enum PermissionType {
		permissionReadExternalStorage,

		permissionWriteExternalStorage,

		permissionCamera,

		permissionAccessFineLocation,

		permissionAccessCoarseLocation;

		/**
		 * Matches case-insensitively against each constant's current permission name in
		 * declaration order and returns the first hit; below API 16 (JELLY_BEAN) the write-storage
		 * name therefore resolves to permissionReadExternalStorage.
		 */
		public static final PermissionType fromPermission(String permission) {
			if (StringUtils.isEmpty(permission)) {
				return null;
			}

			PermissionType[] values = values();
			for (PermissionType type : values) {
				if (permission.equalsIgnoreCase(type.getPermissionName())) {
					return type;
				}
			}
			return null;
		}

		/**
		 * Null entries are skipped, so the result can be shorter than the input; a null list gives
		 * null.
		 */
		public static final List<String> toPermissionNames(List<PermissionType> types) {
			if (types == null) {
				return null;
			}

			List<String> r = new ArrayList<String>();
			for (PermissionType type : types) {
				if (type != null) {
					r.add(type.getPermissionName());
				}
			}
			return r;
		}

		public static final List<String> toPermissionNames(PermissionType... types) {
			if (types == null) {
				return null;
			}

			List<String> r = new ArrayList<String>();
			for (PermissionType type : types) {
				if (type != null) {
					r.add(type.getPermissionName());
				}
			}
			return r;
		}

		private final PermissionGroupInfo getPermissionGroup(PackageManager pm) {
			if (pm == null) {
				return null;
			}

			String name = getPermissionGroupName();
			if (name == null) {
				return null;
			}

			return loadPermissionGroup(pm, name);
		}

		private final String getPermissionGroupLabel(Context context) {
			PackageManager pm = AppInfo.getPackageManager(context);
			PermissionGroupInfo d = getPermissionGroup(pm);
			if (d == null) {
				return null;
			}

			try {
				CharSequence label = d.loadLabel(pm);
				// An empty label becomes null so getDisplayName falls back to the permission name.
				return (label.length() == 0 ? null : label.toString());
			} catch (Exception e) {
				Logger.logException(Permissions.class, e);
				return null;
			}
		}

		public final String getPermissionGroupName() {
			switch(this) {
				case permissionReadExternalStorage:
				case permissionWriteExternalStorage:
					return Manifest.permission_group.STORAGE;

				case permissionCamera:
					// Below API 17 the camera has no group here and falls out to null, so
					// getDisplayName shows the permission name instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						return Manifest.permission_group.CAMERA;
					}
					break;

				case permissionAccessFineLocation:
				case permissionAccessCoarseLocation:
					return Manifest.permission_group.LOCATION;
			}
			return null;
		}

		public final String getPermissionName() {
			switch(this) {
				case permissionReadExternalStorage:
					// Below API 16 read storage falls through to the write permission, so both
					// types then request WRITE_EXTERNAL_STORAGE.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						return Manifest.permission.READ_EXTERNAL_STORAGE;
					}
					// Fallthrough
				case permissionWriteExternalStorage:
					return Manifest.permission.WRITE_EXTERNAL_STORAGE;

				case permissionCamera:
					return Manifest.permission.CAMERA;

				case permissionAccessFineLocation:
					return Manifest.permission.ACCESS_FINE_LOCATION;

				case permissionAccessCoarseLocation:
					return Manifest.permission.ACCESS_COARSE_LOCATION;
			}
			return null;
		}

		private static final PermissionGroupInfo loadPermissionGroup(PackageManager pm, String name) {
			try {
				return pm.getPermissionGroupInfo(name, PackageManager.GET_META_DATA);
			} catch (Exception e) {
				Logger.logException(Permissions.class, e);
				return null;
			}
		}

		public final String getDisplayName(Context context) {
			String r = getPermissionGroupLabel(context);
			return (r == null ? getPermissionName() : r);
		}

		/**
		 * Package-private, reached through the outer class's hasPermission; the toast appears only
		 * when the context itself is an Activity.
		 */
		final boolean checkPermission( Context context, boolean showNotGrantedMessage) {
			if (isPermissionGranted(context, getPermissionName())) {
				return true;
			}

			if (showNotGrantedMessage) {
				Activity activity = AppInfo.getActivity(context);
				if (activity != null) {
					CsToast.show(activity, "Access denied: " + getDisplayName(context), Toast.LENGTH_LONG);
				}
			}

			return false;
		}
	}
}
