// Stand-in for the mPaaS Nebula H5 container, which is not served: one event (action + JSON params)
// raised by a page, dispatched to the registered plugins.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {

    private final String action;
    private final JSONObject param;
    private final H5Page page;

    public H5Event(String action, JSONObject param, H5Page page) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return page == null ? null : page.getActivity();
    }

    public H5Page getH5page() {
        return page;
    }
}
