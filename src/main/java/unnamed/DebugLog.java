/*
 * Gates all app logging on one static flag that init sets from the application's debuggable flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's own logging: messages reach android.util.Log only when the app is debuggable.
 */
public class DebugLog {

	/**
	 * False until init runs, so earlier messages are dropped.
	 */
	private static boolean enabled;

	public static void init(Context context) {
		enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void log(int priority, String tag, String msg) {
		if (enabled) {
			Log.println(priority, tag, msg);
		}
	}
}
