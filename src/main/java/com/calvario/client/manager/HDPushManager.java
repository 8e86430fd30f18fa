/*
 * Handles a tap on a push notification by reading routing fields from its params map and opening
 * the page type they name.
 */
package com.calvario.client.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.event.TabEvent;
import com.calvario.client.model.PushInfo;
import com.calvario.client.nebula.HDNebulaManager;
import com.calvario.sdk.weex.WeexManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HDPushManager {
    public static volatile HDPushManager instance = null;

    public HDPushManager() {}

    public static HDPushManager getInstance() {
        if (instance == null) {
            synchronized (HDPushManager.class) {
                if (instance == null) {
                    instance = new HDPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when forwardType is 1 and params is non-empty; otherwise it returns null. Any
     * notifyRecordId is returned. When the app was not in the foreground, a TabEvent "notifyRead"
     * carrying that id is also posted on the default EventBus. Only NumberFormatException is
     * caught here; exceptions from the routers below reach the caller.
     */
    public String setOnNotificationClick(Context context, PushInfo pushEntity, boolean isForeground) throws Exception {
        if (pushEntity == null) {
            return null;
        }

        String notifyRecordId = null;
        Map<String, String> params = pushEntity.params;
        if (pushEntity.forwardType == 1 && params != null && params.size() != 0) {
            String type = null;
            String url = null;
            try {
                if (pushEntity.params.containsKey("type")) {
                    type = pushEntity.params.get("type");
                }
                if (pushEntity.params.containsKey("url")) {
                    url = pushEntity.params.get("url");
                }
                if (pushEntity.params.containsKey("notifyRecordId")) {
                    notifyRecordId = pushEntity.params.get("notifyRecordId");
                }
                if (!TextUtils.isEmpty(notifyRecordId) && !isForeground) {
                    EventBus.getDefault().post(new TabEvent("notifyRead", notifyRecordId));
                }
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // With no type, the tap only reports its record id. For example, type "weex" with url
            // "page/index" opens that url through WeexManager on the top activity.
            if (TextUtils.isEmpty(type)) {
                return notifyRecordId;
            }
            // "native" routes the urlOfAndroid value, not url, through HDRouterManager with no
            // activity and the new-task flag set. "mini" and any other type are ignored.
            switch (type) {
                case "weex":
                    WeexManager.getInstance().router(HDBaseApplication.getInstance().getTopActivity(), url, true, false);
                    break;
                case "h5":
                    HDNebulaManager.getInstance().router(null, url, true);
                    break;
                case "native":
                    if (pushEntity.params.containsKey("urlOfAndroid")) {
                        String urlOfAndroid = pushEntity.params.get("urlOfAndroid");
                        HDRouterManager.getInstance().routerNative(null, urlOfAndroid, true);
                    }
                    break;
                case "mini":
                    break;
                default:
                    break;
            }
        }

        return notifyRecordId;
    }
}
