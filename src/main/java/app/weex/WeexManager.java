package app.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.adapter.IWXHttpAdapter;

/**
 * The same manager as com.calvario.sdk.weex.WeexManager, under this version's names: every call
 * goes to that one, so both see the same adapters, page table and base URL.
 */
public class WeexManager {

    public static volatile WeexManager instance = null;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static final WeexManager getInstance() {
        if (instance == null) {
            synchronized (WeexManager.class) {
                if (instance == null) {
                    instance = new WeexManager();
                }
            }
        }
        return instance;
    }


    public WeexManager() {
        com.calvario.sdk.weex.WeexManager.getInstance();
    }

    /**
     * HDBaseConfig must already hold the application. setHttpAdapter must be called before this, or the
     * adapter is not registered.
     */
    public void initialize() {
        com.calvario.sdk.weex.WeexManager.getInstance().init();
    }

    public void setHttpAdapter(IWXHttpAdapter httpAdapter) {
        com.calvario.sdk.weex.WeexManager.getInstance().setWXHttpAdapter(httpAdapter);
    }

    /**
     * 渲染weex页面
     */
    public boolean openPage(Context context, String page, boolean isFinish) {
        return com.calvario.sdk.weex.WeexManager.getInstance().router(context, page, isFinish, false);
    }

    /**
     * weex页面地址+参数
     *
     * @param page weex-页面路由
     */
    public String buildBundleUrl(String page) {
        return com.calvario.sdk.weex.WeexManager.getInstance().getTestUrl(page);
    }

    /**
     * Unlike openPage, this adds no EXTRA_PAGE, and its fallback intent has no target component.
     * It may return null.
     */
    public Intent buildIntent(Context context, String page) {
        return com.calvario.sdk.weex.WeexManager.getInstance().getBundleUrl(context, page, false);
    }


}
