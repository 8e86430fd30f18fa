// Stand-in for the Weex engine (com.taobao.weex), which is not served: one page instance. There
// is no JS engine: rendering a bundle shows a plain TextView naming the page and its url, handed
// to the render listener on the main thread; events fired at the page are only logged.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.performance.WXInstanceApm;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXFileUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";

    private static final String TAG = "WXSDKInstance";
    /** The bundle could not be downloaded. */
    private static final String ERROR_DOWNLOAD = "-1001";
    /** The bundle is missing or empty. */
    private static final String ERROR_EMPTY_BUNDLE = "-1002";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context context;
    private final String instanceId;
    private final WXInstanceApm apm;
    private volatile IWXRenderListener renderListener;
    private PageComponent rootComponent;
    private volatile boolean destroyed;

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(nextId.getAndIncrement());
        this.apm = new WXInstanceApm(instanceId);
        WXSDKManager.getInstance().getAllInstanceMap().put(instanceId, this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public WXInstanceApm getApmForInstance() {
        return apm;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /** Renders a page from its bundle text; an empty bundle is reported as an exception. */
    public void render(String pageName, String template, Map<String, ?> options,
            String jsonInitData, WXRenderStrategy flag) {
        // Only checks that the bundle is not empty; Weex runs the bundle as JS to build the page's
        // components.
        if (TextUtils.isEmpty(template)) {
            postException(ERROR_EMPTY_BUNDLE, "empty page bundle: " + pageName);
        } else {
            postPage(pageName, pageUrl(options, pageName));
        }
    }

    /**
     * Renders a page from a url: http(s) bundles are downloaded through the installed
     * IWXHttpAdapter, anything else is read as a file (or asset) path.
     */
    public void renderByUrl(final String pageName, final String url, final Map<String, ?> options,
            final String jsonInitData, final WXRenderStrategy flag) {
        final String shownUrl = pageUrl(options, url);
        if (url == null || !url.startsWith("http")) {
            String path = url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            String template = WXFileUtils.loadFileOrAsset(path, context);
            if (TextUtils.isEmpty(template)) {
                postException(ERROR_EMPTY_BUNDLE, "page bundle not found: " + url);
            } else {
                postPage(pageName, shownUrl);
            }
            return;
        }
        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        if (adapter == null) {
            postException(ERROR_DOWNLOAD, "no http adapter to load " + url);
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.timeoutMs = 15000;
        request.instanceId = instanceId;
        request.paramMap = new HashMap<>();
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                if (isSuccess(response)) {
                    String template = new String(response.originalData, StandardCharsets.UTF_8);
                    if (TextUtils.isEmpty(template)) {
                        postException(ERROR_EMPTY_BUNDLE, "empty page bundle: " + url);
                    } else {
                        postPage(pageName, shownUrl);
                    }
                } else {
                    postException(ERROR_DOWNLOAD, "page download failed: " + url + " status "
                            + (response == null ? null : response.statusCode + " "
                            + response.errorMsg));
                }
            }
        });
    }

    private static boolean isSuccess(WXResponse response) {
        if (response == null || response.originalData == null) {
            return false;
        }
        try {
            int status = Integer.parseInt(response.statusCode);
            return status >= 200 && status <= 299;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String pageUrl(Map<String, ?> options, String fallback) {
        Object bundleUrl = options == null ? null : options.get("bundleUrl");
        return bundleUrl == null ? fallback : String.valueOf(bundleUrl);
    }

    private void postPage(final String pageName, final String pageUrl) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (rootComponent != null) {
                    rootComponent.destroy();
                }
                rootComponent = new PageComponent(WXSDKInstance.this, pageName, pageUrl);
                View view = rootComponent.initComponentHostView(context);
                IWXRenderListener listener = renderListener;
                if (listener != null) {
                    listener.onViewCreated(WXSDKInstance.this, view);
                    // Reports the screen size, where Weex passes the measured size of the rendered
                    // page.
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    listener.onRenderSuccess(WXSDKInstance.this, metrics.widthPixels,
                            metrics.heightPixels);
                }
            }
        }, 0);
    }

    private void postException(final String errCode, final String msg) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (!destroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, errCode, msg);
                }
            }
        }, 0);
    }

    /** The page's root component, or null before the page has rendered. */
    public WXComponent getRootComponent() {
        return rootComponent;
    }

    public void fireEvent(String ref, String type) {
        fireEvent(ref, type, null, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data,
            Map<String, Object> domChanges) {
        // Only logs; Weex sends the event over its bridge to the page's JS.
        if (!destroyed) {
            Log.d(TAG, "instance " + instanceId + " event " + type + " at " + ref + " " + data);
        }
    }

    public void onViewAppear() {
        if (rootComponent != null) {
            fireEvent(rootComponent.getRef(), "viewappear");
        }
    }

    public void onViewDisappear() {
        if (rootComponent != null) {
            fireEvent(rootComponent.getRef(), "viewdisappear");
        }
    }

    public void runOnUiThread(Runnable runnable) {
        WXSDKManager.getInstance().postOnUiThread(runnable, 0);
    }

    public void resetDeviceDisplayOfPage() {
        // The plain page is laid out by Android alone: there is no page viewport to reset.
    }

    public void reloadPageLayout() {
        if (rootComponent != null && rootComponent.hostView != null) {
            rootComponent.hostView.requestLayout();
        }
    }

    // The plain page runs no JS, so the activity lifecycle has nobody to tell, except destroy.
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        if (rootComponent != null) {
            rootComponent.destroy();
            rootComponent = null;
        }
        WXSDKManager.getInstance().getAllInstanceMap().remove(instanceId);
    }

    /** The root of a plain page: a TextView naming the page and its url. */
    private static class PageComponent extends WXComponent<TextView> {
        private final String pageName;
        private final String pageUrl;
        TextView hostView;

        PageComponent(WXSDKInstance instance, String pageName, String pageUrl) {
            super(instance, null, false, new BasicComponentData("_root"));
            this.pageName = pageName;
            this.pageUrl = pageUrl;
        }

        @Override
        public TextView initComponentHostView(Context context) {
            hostView = new TextView(context);
            hostView.setText(pageName + "\n" + pageUrl);
            return hostView;
        }

        @Override
        public void destroy() {
            hostView = null;
        }
    }
}
