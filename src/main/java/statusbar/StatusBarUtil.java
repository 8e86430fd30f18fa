/*
 * Changes a window's status bar: transparent or colored background with content laid out behind
 * it, and dark icons for light bars. Dark icons go through MIUI's setExtraFlags, Meizu's
 * meizuFlags field or the stock light-status-bar flag. applyStatusBarMode picks the path and
 * returns a mode code that setMiuiDarkIconsAuto and resetStatusBarMode use. Most methods print
 * exceptions instead of throwing them.
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util2.RomChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

	public static void setTransparentStatusBar(Activity activity) {
		try {
			Window window = activity.getWindow();
			// The bar color set at the end takes effect only when translucent status is off and
			// system bar backgrounds are drawn, hence these two flags first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | option);
			window.setStatusBarColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTransparentStatusBarWithIcons(Activity activity, boolean isDarkMode) {
		try {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// Without dark icons only the layout flags are kept
			int visibility = isDarkMode
					? window.getDecorView().getSystemUiVisibility() | option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: option;
			window.getDecorView().setSystemUiVisibility(visibility);
			window.setStatusBarColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setMiuiDarkIconsAuto(Window window) {
		try {
			// When RomChecker reports MIUI or Meizu, applyStatusBarMode short-circuits without
			// touching the window, so the matching call below is what applies the dark icons;
			// otherwise it repeats a change already made.
			int mode = applyStatusBarMode(window, true);
			if (mode == 1) {
				setMiuiDarkIcons(window, true);
			} else if (mode == 2) {
				setMeizuDarkIcons(window, true);
			} else if (mode == 3) {
				setLightStatusBarFlag(window, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setStatusBarColor(Activity activity, String color) {
		try {
			Window window = activity.getWindow();
			// The flags are set before the color is parsed, so a string Color.parseColor rejects,
			// such as "#F00", leaves the layout change in place and the old color.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | option);
			window.setStatusBarColor(Color.parseColor(color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean setMeizuDarkIcons(Window window, boolean isDark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit comes from a static field read with a null target and is set or cleared
				// in this window's own meizuFlags; e.g. with flags 6 and bit 8, dark gives 14 and
				// light gives 6.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (isDark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// This sets or clears only the light status bar bit, keeping other visibility
				// bits.
				setLightStatusBarFlag(window, isDark);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static void setLightStatusBarFlag(Window window, boolean isDark) {
		View decor = window.getDecorView();
		int vis = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(isDark
				? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				: vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	// Returns 1 for MIUI, 2 for Meizu, 3 for the stock API 23+ flag, 0 if none applied
	public static int applyStatusBarMode(Window window, boolean isDark) {
		// Order matters: setMiuiDarkIcons is tried unless the ROM is MIUI, then setMeizuDarkIcons
		// unless it is Meizu, and only then the API 23+ flag. 0 means below API 23 with both
		// reflective calls failing, or an exception.
		int result = 0;
		try {
			if (RomChecker.isMiui() || setMiuiDarkIcons(window, isDark)) {
				result = 1;
			} else if (RomChecker.isMeizu() || setMeizuDarkIcons(window, isDark)) {
				result = 2;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setLightStatusBarFlag(window, isDark);
				result = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void resetStatusBarMode(Window window) {
		try {
			// Mode 3 is fully cleared by applyStatusBarMode itself; the MIUI and Meizu calls are
			// needed because the ROM checks can skip the reflective call.
			int mode = applyStatusBarMode(window, false);
			if (mode == 1) {
				setMiuiDarkIcons(window, false);
			} else if (mode == 2) {
				setMeizuDarkIcons(window, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean setMiuiDarkIcons(Window window, boolean isDark) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				// On ROMs without this class Class.forName throws, the catch prints it and the
				// method returns false.
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (isDark) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				// From API 28 the stock light-status-bar flag is set as well, with the same window
				// flags as the other paths.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					setLightStatusBarFlag(window, isDark);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Resources resources = context.getResources();
			// getIdentifier returns 0 when the framework has no such dimen; getDimensionPixelSize
			// then throws NotFoundException and 0 is returned.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			result = resources.getDimensionPixelSize(resourceId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

}
