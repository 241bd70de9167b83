package android.support.v4.c;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;

// Stand-in for the backport's PreferenceManagerCompat (names as the app uses them): reaches the
// PreferenceManager methods that the framework keeps to its own package.
public final class c_2 {
	private c_2() {
	}

	/** Inflates the preferences xml into the screen, or into a new screen when it is null. */
	public static PreferenceScreen a(PreferenceManager manager, Activity activity, int resId, PreferenceScreen screen) {
		return manager.inflateFromResource(activity, resId, screen);
	}

	/** The manager's preference screen. */
	public static PreferenceScreen a(PreferenceManager manager) {
		return (PreferenceScreen) call(manager, "getPreferenceScreen", new Class<?>[0]);
	}

	/** Gives the manager its screen; true when that changed it. */
	public static boolean a(PreferenceManager manager, PreferenceScreen screen) {
		return (Boolean) call(manager, "setPreferences", new Class<?>[] {PreferenceScreen.class}, screen);
	}

	private static Object call(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
		try {
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(manager, args);
		} catch (Exception ex) {
			throw new IllegalStateException("PreferenceManager." + name, ex);
		}
	}
}
