/*
 * Routes a URL string to a page type by its scheme and launches Android activities by class name.
 * openUrl strips the scheme prefix and passes the rest to the web navigator, the Weex manager or
 * openActivity. openActivity turns an optional query string into String intent extras before
 * starting the named class, falling back to the application context when no activity is given. The
 * lazily created singleton holds no state of its own.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.web.WebNavigator;
import sdk.core.SdkCore;
import app.weex.WeexManager;

import java.util.Iterator;
import java.util.Set;

public class NavigationHelper {

    /**
     * Double-checked locking; volatile lets other threads see the instance only once it is fully
     * built.
     */
    public static volatile NavigationHelper instance;

    public static final String EMPTY_URL = "";
    public static final String EMPTY_TITLE = "";

    public static NavigationHelper getInstance() {
        if (null == instance) {
            synchronized (NavigationHelper.class) {
                if (null == instance) {
                    instance = new NavigationHelper();
                }
            }
        }
        return instance;
    }

    public boolean openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebNavigator.getInstance().openUrl(activity, url, false);
        } else if (url.startsWith("weex://")) {
            WeexManager.getInstance().openPage(activity, url.substring(7), false);
        } else if (url.startsWith("native://")) {
            openActivity(activity, url.substring(9), false);
        } else if (url.startsWith("mini://")) {
            // mini links are accepted without opening anything
        } else {
            return false;
        }
        return true;
    }

    /**
     * 打开指定的activity
     *
     * @param activity 发起的activity，为空时使用应用context
     * @param className activity类名，可带查询参数
     * @param fromPush 为true时以新任务启动
     */
    public void openActivity(Activity activity, String className, boolean fromPush) {
        // Every failure is caught and printed, including a class that cannot be resolved or
        // started, so callers get no sign that nothing opened.
        try {
            //解析className
            if (className != null) {
                Intent intent = new Intent();
                // Example: "a.B?x=1&y=2" gives moduleName "a.B", param "?x=1&y=2" and the extras
                // x="1" and y="2"; every value is put as a String.
                if (className.contains("?")) {
                    String moduleName = className.substring(0, className.indexOf("?"));
                    String param = className.substring(className.indexOf("?"));
                    try {
                        // The query is appended to a fixed http base only so that Uri can parse
                        // its parameters; the host plays no further part.
                        String url = "http://wwww.baidu.com" + param;
                        Uri uri = Uri.parse(url);
                        Set<String> set = uri.getQueryParameterNames();
                        if (set != null || set.size() > 0) {
                            Iterator<String> i = set.iterator();
                            while (i.hasNext()) {
                                String key = i.next();
                                String paramVal = uri.getQueryParameter(key);
                                intent.putExtra(key, paramVal);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure only drops the extras; className is still cut down to
                        // the module name and the launch goes ahead.
                        e.printStackTrace();
                    }
                    className = moduleName;
                }
                if (className != null) {
                    // Push routing calls this with a null activity and fromPush true, so its
                    // launch from the application context below carries this flag.
                    if (fromPush) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (activity != null) {
                        intent.setClassName(activity, className);
                        activity.startActivity(intent);
                    } else {
                        Context context = SdkCore.getInstance().getApplication();
                        intent.setClassName(context, className);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when either argument is null.
     */
    public void startIntent(Activity activity, Intent intent) {
        if (null == activity || null == intent)
            return ;
        activity.startActivity(intent);
    }

    /**
     * Same null guard as above; the result comes back to the activity's onActivityResult under
     * requestCode.
     */
    public void startIntentForResult(Activity activity, Intent intent, int requestCode) {
        if (null == activity || null == intent)
            return ;
        activity.startActivityForResult(intent, requestCode);
    }
}
