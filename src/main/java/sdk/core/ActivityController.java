package sdk.core;

import android.app.Activity;

/**
 * Activity栈管理
 *
 */
public interface ActivityController {

	/**
	 * 加入一个新activity
	 */
	void addActivity(Activity activity);

	/**
	 * 移除一个activity
	 *
	 */
	void removeActivity(Activity activity);

	/**
	 * 结束所有Activity
	 */
	void finishAll();

	/**
	 * 获取当前顶层的Activity
	 */
	Activity getTopActivity();

	/**
	 * 判断给定名称的Activity是否存在于当前堆栈中
	 */
	boolean hasActivityWithName(String activityName);

	/**
	 * 判断给定hash的Activity是否存在于当前堆栈中
	 */
	boolean hasActivityWithId(int hash);
}
