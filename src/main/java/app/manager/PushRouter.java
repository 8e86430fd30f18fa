/*
 * Acts on a push payload. For forwardType 1 it reads type, url and notifyRecordId from the params
 * map, posts a TabEvent marking the record read unless tab is set, and then opens a native, h5 or
 * weex page according to type. The found notifyRecordId is returned, or null when there is none;
 * payloads of any other forward type do nothing and return null.
 */
package app.manager;

import android.content.Context;
import android.text.TextUtils;

import app.web.WebNavigator;
import app.weex.WeexManager;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.event.TabEvent;
import com.calvario.client.model.PushInfo;

public class PushRouter {

    public static volatile PushRouter instance;

    public static PushRouter getInstance() {
        if (null == instance) {
            synchronized (PushRouter.class) {
                if (null == instance) {
                    instance = new PushRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null payload or for empty params; on every other path it returns
     * notifyRecordId, possibly null, whether or not a page was opened.
     */
    public String routePush(Context context, PushInfo pushInfo, boolean tab) throws Exception {
        if (null == pushInfo) {
            return null;
        }
        String notifyRecordId = null;
        if (pushInfo.forwardType == 1) {   // 特殊消息处理
            if (null == pushInfo.params || pushInfo.params.size() == 0) {
                return null;
            }
            String type = null;
            String url = null;
            try {
                String ntRecId = null;
                if (pushInfo.params.containsKey("type")) {
                    type = pushInfo.params.get("type");
                }
                if (pushInfo.params.containsKey("url")) {
                    url = pushInfo.params.get("url");
                }
                if (pushInfo.params.containsKey("notifyRecordId")) {
                    ntRecId = pushInfo.params.get("notifyRecordId");
                    notifyRecordId = ntRecId;
                }
                // The event is posted only when the id is non-empty and tab is false.
                if (!TextUtils.isEmpty(ntRecId) && !tab) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent("notifyRead", ntRecId));
                }
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; any other exception from this block
                // reaches the caller through the throws clause.
                e.printStackTrace();
            }
            // With no type no page opens, but the read event has already been posted and the id is
            // still returned.
            if (TextUtils.isEmpty(type)) {
                return notifyRecordId;
            }
            switch (type) {
                // Native pages use the separate urlOfAndroid param rather than url, opened with a
                // null activity and fromPush true, so NavigationHelper starts them from the
                // application context in a new task.
                case "native":
                    if (pushInfo.params.containsKey("urlOfAndroid")) {
                        String nativeUrl = pushInfo.params.get("urlOfAndroid");
                        NavigationHelper.getInstance().openActivity(null, nativeUrl, true);
                    }
                    break;
                // The h5 and weex cases pass url, which stays null when the param is absent; weex
                // opens from the current top activity.
                case "h5":
                    WebNavigator.getInstance().openUrl(null, url, true);
                    break;
                case "weex":
                    WeexManager.getInstance().openPage(HDBaseApplication.getInstance().getTopActivity(), url, true);
                    break;
                // Mini pages, and types not listed here, open nothing.
                case "mini":
                    break;
            }
        }
        return notifyRecordId;
    }
}
