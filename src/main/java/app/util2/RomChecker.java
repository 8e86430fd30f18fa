package app.util2;

import android.os.Build;

/**
 * Tells the vendor ROMs whose status bars need their own dark-icon calls.
 */
public class RomChecker {

	public static boolean isMiui() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isMeizu() {
		return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
	}
}
