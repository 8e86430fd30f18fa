/*
 * Watches Nebula page lifecycle events and forwards them. For an event from an H5Activity, the
 * page URL goes to the SLS router log. Otherwise, selected actions are posted on the default
 * EventBus as HdWebEvent objects, and page errors go to the SLS log with the event's parameters.
 * onPrepare registers the actions that reach interceptEvent. interceptEvent then always hands the
 * event on to the superclass.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.event.HdWebEvent;

import org.greenrobot.eventbus.EventBus;

public class H5JsApiBackPlugin extends H5SimplePlugin {

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return super.handleEvent(event, context);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Any exception, such as a missing page or web view, is caught and printed, so the event
        // still reaches the superclass call below.
        try {
            // This check comes first and does not look at the action. For any event from an
            // H5Activity, only the router log is written, with no EventBus post or error log.
            if (event.getActivity() != null && event.getActivity() instanceof H5Activity) {
                String url = event.getH5page().getWebView().getUrl();
                SLSLogManager.getInstance().routerLog(url);
            } else if ("h5PageStarted".equals(event.getAction())) {//h5PageStarted
                EventBus.getDefault().post(new HdWebEvent("page_finished", event.getH5page().getWebView().getUrl(), null));
            } else if ("h5PageLoadResource".equals(event.getAction())) {//h5PageLoadResource
                EventBus.getDefault().post(new HdWebEvent("page_load_resource", event.getH5page().getWebView().getUrl(), null));
            } else if ("h5PageProgress".equals(event.getAction())) {//h5PageProgress
                EventBus.getDefault().post(new HdWebEvent("page_load_resource", event.getH5page().getWebView().getUrl(), null));
            } else if ("h5PageReceivedTitle".equals(event.getAction())) {//h5PageReceivedTitle
                // Only this branch fills the event's third field, with the page title; the other
                // posts pass null there.
                EventBus.getDefault().post(new HdWebEvent("received_title", event.getH5page().getWebView().getUrl(), event.getH5page().getTitle()));
            } else if("h5PageError".equals((event.getAction()))){
                SLSLogManager.getInstance().log("H5_PAGE_ERROR","web_log",event.getParam());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.interceptEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction("h5PageStarted");//监听h5页面开始加载
        filter.addAction("h5PageLoadResource");//监听h5页面加载资源
        filter.addAction("h5PageShouldLoadUrl");//监听h5页面加载URL
        filter.addAction("h5PageError");//监听h5页面加载错误
        filter.addAction("h5PageProgress");//监听h5页面加载进度
        filter.addAction("h5PageLoadUrl");//监听h5页面加载URL
        filter.addAction("h5PageReceivedTitle");//监听h5页面标题
    }
}
