/*
 * Static helpers around an Android Context and the build: null-tolerant lookups of paths, package
 * manager, resources and package info, reflective object creation, and assembly of a user-agent
 * string. Most context-taking methods return null (or 0 for the version code) when the context is
 * null instead of throwing. getPackageInfo sits under getVersionCode and getVersionName, which
 * feed getVersionToken and then buildUserAgent; getUserAgent adds the default locale's language
 * tag on top. Creation failures are logged only while Logger.enabled and reach callers as a null
 * result.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import app.res.ResourceIds;
import app.util.StringUtils;
import de.zentedor.tools.ui.CsToast;

import java.util.Locale;

public final class AppInfo {

	public final static boolean DEBUG			= false;
	public final static boolean VERBOSE		= false;
	public final static boolean LOGGING		= (DEBUG);
	/**
	 * True whenever this class's simple name differs from that literal; buildUserAgent uses it to
	 * choose the "/pga" or "/pgi" suffix.
	 */
	public final static boolean NOT_HANDLE	= !StringUtils.equalsNullSafe(AppInfo.class.getSimpleName(), "ApplicationHandle");

	/**
	 * Activity aus Context holen. WICHTIG: Gibt NUR dann ein Activity-Objekt zurück, wenn der Context selber eine Activity ist!
	 * Wenn es sich nur um ein Application etc. handelt, wird null zurückgegeben (und der aufrufende Code muss damit klar kommen..;)
	 */
	public static final Activity getActivity(Context context) {
		return ((context instanceof Activity) ? (Activity)context : null);
	}

	public static final String getExternalStoragePath() {
		String r = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A separator is appended so callers can concatenate a child name directly, as
		// getExternalAppPath does with the package name.
		return FileUtils.addSeparator(r);
	}

	public static final String getExternalAppPath(Context context) {
		String packageName = getPackageName(context);
		// A null context gives a null package name and so null here, rather than a path that ends
		// at the storage root.
		return (packageName == null ? null : FileUtils.normalizePath(getExternalStoragePath() + packageName));
	}

	public static final String getFilesPath(Context context) {
		return ((context != null) ? FileUtils.addSeparator(context.getFilesDir().getAbsolutePath()) : null);
	}

	public static final Class<?> loadClass(String classname) throws ClassNotFoundException	{
		return Class.forName(classname);
	}

	/**
	 * Uses Class.newInstance, so the class needs an accessible no-argument constructor; every
	 * failure, including a null class, is caught and reported as null, so callers must check the
	 * result.
	 */
	public static final <Instance> Instance createInstance(Class<Instance> onType) {
		Instance r = null;

		if (onType != null) {
			if (Logger.enabled) {
				String className = onType.getSimpleName();
				Logger.debug(AppInfo.class, "createInstance: " + className);
			}
			try {
				r = onType.newInstance();
			} catch (InstantiationException e) {
				if (Logger.enabled) {
					Logger.error(AppInfo.class, "createInstance failed");
					Logger.logException(AppInfo.class, e, true);
				}
			} catch (IllegalAccessException e) {
				if (Logger.enabled) {
					Logger.error(AppInfo.class, "createInstance failed");
					Logger.logException(AppInfo.class, e, true);
				}
			} catch (Exception e) {
				if (Logger.enabled) {
					Logger.error(AppInfo.class, "createInstance failed");
					Logger.logException(AppInfo.class, e, true);
				}
			}
		} else {
			if (Logger.enabled) {
				Logger.error(AppInfo.class, "createInstance failed: class is null!");
			}
		}
		return r;
	}

	public static final <Instance> Instance createInstanceByName(Class<Instance> onType, String className)	{
		// Returns null for a null target type or an empty class name before any class loading is
		// tried.
		if ((onType == null) || (!StringUtils.isNotEmpty(className))) {
			return null;
		}

		if (Logger.enabled) {
			Logger.debug(AppInfo.class, "createInstance of class: " + className);
		}
		try {
			Class<?> loadedClass = loadClass(className);
			// The object is constructed before its type is checked, so a class outside onType
			// still has its constructor run and the instance is then discarded.
			Object r = createInstance(loadedClass);
			if (r != null) {
				// isAssignableFrom accepts onType itself as well as any subclass or implementing
				// class.
				if (onType.isAssignableFrom(loadedClass)) {
					if (Logger.enabled) {
						Logger.debug(AppInfo.class, "instance created");
					}
					return (Instance)r;
				} else {	// Kein Nachfahre von onType!
					if (Logger.enabled) {
						Logger.debug(AppInfo.class, "created object is not valid");
					}
				}
			}
		} catch (ClassNotFoundException e) {
			if (Logger.enabled) {
				Logger.error(AppInfo.class, "createInstance failed");
				Logger.logException(AppInfo.class, e, true);
			}
		}
		return null;
	}

	public static final String getModel() {
		return Build.MODEL;
	}

	/**
	 * Versionscode ermittteln
	 */
	public static final int getVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		// 0 marks that no package info could be read, for example with a null context.
		return (packageInfo == null ? 0 : packageInfo.versionCode);
	}

	public static final PackageInfo getPackageInfo(Context context) {
		PackageManager pm = getPackageManager(context);
		if (pm == null) {
			return null;
		}
		String packageName = getPackageName(context);
		if (packageName == null) {
			return null;
		}

		PackageInfo r = null;
		try {
			r = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(AppInfo.class, e, true);
		}
		return r;
	}

	public static final PackageManager getPackageManager(Context context) {
		return ((context == null) ? null : context.getPackageManager());
	}

	public static final Resources getResources(Context context) {
		return ((context != null) ? context.getResources() : null);
	}

	public static final String getClassName(Class<?> instanceClass) {
		return instanceClass.getName();
	}

	public static final String getOsVersion()	{
		return android.os.Build.VERSION.RELEASE;
	}

	public static final String getVersionName(Context context, String defaultValue) {
		PackageInfo packageInfo = getPackageInfo(context);
		return (packageInfo != null ? packageInfo.versionName : defaultValue);
	}

	public static final String getVersionToken(Context context) {
		// With no package info the default "0" is used as the version name.
		return StringUtils.nullToEmpty(getVersionName(context, "0"));
	}

	public static final String getObjectClassName(Object instance) {
		return getClassName(instance.getClass());
	}

	public static final Context getAppContext(Context context) {
		return ((context != null) ? context.getApplicationContext() : null);
	}

	public static final boolean hasContext(Context context) {
		return (context != null);
	}

	/** Datenbank-Dateipfad einer App liefern. */
	public static final String getDatabasePath(Context context, String databasename) {
		return ((context != null) ? context.getDatabasePath(databasename).getAbsolutePath() : null);
	}

	/**
	 * Paketname einer App liefern.
	 */
	public static final String getPackageName(Context context) {
		// Goes through the application context, so any context of the same app gives the same
		// name.
		return ((context != null) ? context.getApplicationContext().getPackageName() : null);
	}

	/**
	 * Liefert einen "UserAgent" für die aktuelle App.
	 */
	public static final String buildUserAgent(Context context, String language, boolean addPGA, boolean addResolution, boolean addAbis, boolean addSdk) {
		String version		= getVersionToken(context);
		String versionCode	= String.valueOf(getVersionCode(context));

		String model		= StringUtils.nullToEmpty(getModel());
		// Brackets inside the model are replaced by HTML character references because the model is
		// wrapped in brackets next; for example A[1] becomes [A&#91;1&#93;].
		model = model.replace("[", "&#91;");
		model = model.replace("]", "&#93;");
		model = "[" + model + "]";

		String os			= getOsVersion();
		String packageName	= getPackageName(context);
		// Empty unless addPGA is set; then NOT_HANDLE chooses between the two suffixes placed
		// inside the version-code parentheses.
		String pgTxt		= (!addPGA ? "" : (NOT_HANDLE ? "/pga" : "/pgi"));
		// Adds a hyphen, a resource string, a slash and the pixel count CsToast.toPixels gives for
		// 100.
		String resolutionTxt = (!addResolution ? "" :
			("-" + StringUtils.getString(context, ResourceIds.cs_str_resolution_value) + "/" +
				String.valueOf(CsToast.toPixels(context, 100f))));
		String abisTxt		= (!addAbis ? "" :
			"-[" + StringUtils.join(DeviceUtils.getSupportedAbis(), ",", true) + "]");
		String sdk			= (!addSdk ? "" : "(" + Build.VERSION.SDK_INT + ")");

		// Layout is
		// App-<version>(<code><pg>)-<language>-Android-[<model>]-<os><sdk><resolution><abis>-<package>;
		// each optional part collapses to nothing when its flag is false, so with all flags off it
		// reads like App-V(7)-de-DE-Android-[M]-R-pkg.
		String userAgent =
			("App-" + version			+ "(" + versionCode + pgTxt + ")" +
			 "-"    + StringUtils.nullToEmpty(language)	+
			 "-Android-"								+
			 model								+
			 "-"    + os				+ sdk + resolutionTxt + abisTxt +
			 "-"    + packageName);

		if (Logger.enabled) {
			Logger.info(AppInfo.class, userAgent);
		}

		return userAgent;
	}

	public static final String getUserAgent(Context context, boolean addPGA, boolean addResolution, boolean addAbis, boolean addSdk) {
		Locale locale = Locale.getDefault();
		// Joins language and country with a hyphen, giving de-DE for German in Germany, or de-
		// when the locale has no country.
		String lang = locale.getLanguage() + "-" + locale.getCountry();
		return AppInfo.buildUserAgent(context, lang, addPGA, addResolution, addAbis, addSdk);
	}
}
