/*
 * Checks for three map apps by package name, and converts a BD-09 coordinate to GCJ-02 so a chosen
 * map app can be given a position in its own system.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which map apps are installed, and BD-09 to GCJ-02 coordinate conversion, for the navigation
 * choice dialog.
 */
public class MapUtils {

	public static boolean isAmapInstalled(Context context) {
		return isInstalled(context, "com.autonavi.minimap");
	}

	public static boolean isBaiduMapInstalled(Context context) {
		return isInstalled(context, "com.baidu.BaiduMap");
	}

	public static boolean isTencentMapInstalled(Context context) {
		return isInstalled(context, "com.tencent.map");
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
	 * turned into false.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns {latitude, longitude}.
	 */
	public static double[] bd09ToGcj02(double latitude, double longitude) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = longitude - 0.0065;
		double y = latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}
}
