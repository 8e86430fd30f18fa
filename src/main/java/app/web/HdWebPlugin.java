/*
 * Nebula plugin that turns page lifecycle events into HdWebEvent posts on the default EventBus.
 * onPrepare subscribes to six actions, interceptEvent posts for three of them, and every event
 * still goes on to the superclass's handling.
 */
package app.web;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.calvario.client.event.HdWebEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义插件, 拦截h5page监听事件回调
 */
public class HdWebPlugin extends H5SimplePlugin {

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return super.handleEvent(event, context);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        try {
            // h5PageStarted is posted as "page_finished", while h5PageLoadResource and
            // h5PageProgress both post "page_load_resource"; each post carries the web view's
            // current URL.
            if("h5PageStarted".equals(event.getAction())){
                EventBus.getDefault().post(new HdWebEvent(
                        "page_finished",
                        event.getH5page().getWebView().getUrl())
                );
            } else if ("h5PageLoadResource".equals(event.getAction())) {
                // 页面资源加载事件
                EventBus.getDefault().post(new HdWebEvent(
                        "page_load_resource",
                        event.getH5page().getWebView().getUrl()
                ));

            } else if ("h5PageProgress".equals(event.getAction())) {

                EventBus.getDefault().post(new HdWebEvent(
                        "page_load_resource",
                        event.getH5page().getWebView().getUrl()
                ));

            }
        } catch (Exception e) {
            // If the page or its web view cannot be read, the exception is printed here and the
            // post is skipped, but the superclass call below still runs.
            e.printStackTrace();
        }
        return super.interceptEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // h5PageShouldLoadUrl, h5PageError and h5PageLoadUrl are subscribed as well, but
        // interceptEvent posts nothing for them.
        filter.addAction("h5PageStarted");
        filter.addAction("h5PageLoadResource");
        filter.addAction("h5PageShouldLoadUrl");
        filter.addAction("h5PageError");
        filter.addAction("h5PageProgress");// onProgressChanged事件
        filter.addAction("h5PageLoadUrl");// 页面跳转事件
    }

}
