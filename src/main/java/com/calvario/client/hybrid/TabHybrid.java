/*
 * Lets web pages drive the home screen's bottom tab bar. Most methods first check that the calling
 * activity is HomeActivity and then post a TabEvent on the default EventBus, carrying an action
 * name and one string argument for whichever subscriber handles TabEvent. coverTab turns ARGB
 * params into a "#aarrggbb" string through toHexEncoding. The badge and switch methods pass a tab
 * name. getHomePageInfo reads the current page from SLSLogManager and, on the tab-bar page, uses
 * the current home fragment's bundle URL instead. Only getHomePageInfo replies on success; the
 * others reply only on bad params or not at all.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.event.TabEvent;
import com.calvario.client.model.TabConfigParams;
import com.calvario.client.model.TabParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

import org.greenrobot.eventbus.EventBus;

@HBDomain(name = "hdteach")
public class TabHybrid implements IHybrid {

    /**
     * 取消tabbar的覆盖
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void discoverTab(IHdHybridContext hdHybridContext) {
        // From any other activity the call is ignored and no reply is sent.
        if (hdHybridContext.getActivity() instanceof HomeActivity) {
            TabEvent event = new TabEvent("discoverTab", "");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 显示tabbar
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void showTab(IHdHybridContext hdHybridContext) {
        if (hdHybridContext.getActivity() instanceof HomeActivity) {
            TabEvent event = new TabEvent("showTab", "");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 隐藏tabbar
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void hideTab(IHdHybridContext hdHybridContext) {
        if (hdHybridContext.getActivity() instanceof HomeActivity) {
            TabEvent event = new TabEvent("hideTab", "");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 用指定颜色覆盖tabbar
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void coverTab(final IHdHybridContext hdHybridContext) {
        if (hdHybridContext.getActivity() instanceof HomeActivity) {
            TabParams params = JSON.parseObject(hdHybridContext.getParams(), TabParams.class);
            if (params == null) {
                // Params are parsed only when the caller is HomeActivity; a null result fails with
                // -1.
                hdHybridContext.onFail(-1, "params is null");
                return;
            }
            // Color.argb packs four 0–255 components into one int; for example alpha 255, red 16,
            // green 0, blue 255 gives 0xFF1000FF, which toHexEncoding turns into "#ff1000ff".
            int colorInt = Color.argb(params.alpha, params.red, params.green, params.blue);
            TabEvent event = new TabEvent("coverTab", toHexEncoding(colorInt));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 获取当前页面信息
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void getHomePageInfo(final IHdHybridContext hdHybridContext) {
        try {
            String pageUrl = SLSLogManager.getInstance().getCurrentPage();
            // The logged page is replaced only when it is the tab-bar container and the caller is
            // HomeActivity, so the page learns which tab is actually showing.
            if (TextUtils.equals("app_home_tabbar_page", pageUrl) && hdHybridContext.getActivity() instanceof HomeActivity) {
                HomeActivity home = (HomeActivity) hdHybridContext.getActivity();
                if (home.getCurrentFragment() != null) {
                    pageUrl = home.getCurrentFragment().getContainer().getBundleUrl();
                }
            }
            // An empty URL from either source is reported as a failure rather than as an empty
            // result.
            if (!TextUtils.isEmpty(pageUrl)) {
                JSONObject pJSONObject = new JSONObject();
                pJSONObject.put("pageUrl", pageUrl);
                hdHybridContext.onSuccess(pJSONObject.toJSONString());
            } else {
                hdHybridContext.onFail(-1, "get page url fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }

    /**
     * 控制底部的Tabbar小红点的显示消失
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void showTabbarBadge(IHdHybridContext hdHybridContext) {
        try {
            TabConfigParams params = JSON.parseObject(hdHybridContext.getParams(), TabConfigParams.class);
            // A tab name is required; without it the call fails with -1 before any event is
            // posted.
            if (params == null || TextUtils.isEmpty(params.tabName)) {
                hdHybridContext.onFail(-1, "tabName is null");
                return;
            }
            // show true posts "showMessage" and false posts "hideMessage", both carrying the tab
            // name.
            if (params.show) {
                if (hdHybridContext.getActivity() instanceof HomeActivity) {
                    TabEvent event = new TabEvent("showMessage", String.valueOf(params.tabName));
                    EventBus.getDefault().post(event);
                }
            } else {
                if (hdHybridContext.getActivity() instanceof HomeActivity) {
                    TabEvent event = new TabEvent("hideMessage", String.valueOf(params.tabName));
                    EventBus.getDefault().post(event);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and a successful post sends no reply either.
            e.printStackTrace();
        }
    }

    /**
     * 暴露切换Tabbar页面接口
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void switchTab(IHdHybridContext hdHybridContext) {
        try {
            TabConfigParams params = JSON.parseObject(hdHybridContext.getParams(), TabConfigParams.class);
            if (params == null || TextUtils.isEmpty(params.tabName)) {
                hdHybridContext.onFail(-1, "tabName is null");
                return;
            }
            if (hdHybridContext.getActivity() instanceof HomeActivity) {
                // The tab name is passed as is; which names are valid is decided by the event's
                // subscriber.
                TabEvent event = new TabEvent("switchTab", String.valueOf(params.tabName));
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Builds "#AARRGGBB" in lowercase hex from each component; for example alpha 255, red 10,
     * green 0, blue 128 give "ff", "a", "0", "80", padded to "#ff0a0080".
     */
    public static String toHexEncoding(int color) {
        String R, G, B, A;
        StringBuffer sb = new StringBuffer();
        A = Integer.toHexString(Color.alpha(color));
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的A,R,G,B值的长度 如果长度等于1 在前面补0
        A = A.length() == 1 ? "0" + A : A;
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(A);
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }
}
