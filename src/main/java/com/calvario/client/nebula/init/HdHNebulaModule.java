/*
 * A Nebula plugin that turns each "invoke" bridge call from an H5 page into a hybrid engine
 * request. onPrepare registers the action. handleEvent reads domain, method, params and opts from
 * the event parameters and builds an HdHNebulaContext. It attaches a page id and the bridge
 * context, then passes the context to HdHybridEngineer.process. Results flow back to the page
 * through that bridge context. Other actions fall through to the superclass.
 */
package com.calvario.client.nebula.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.HdHybridEngineer;

/*
 * 自定义混合引擎Hybrid的Nebula模块，作用于Nebula容器的对接引擎传递参数
 */
public class HdHNebulaModule extends H5SimplePlugin {

    public static final String INVOKE = "invoke";

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event.getAction().equals(INVOKE)){
            JSONObject jsonObject = event.getParam();
            String domain = jsonObject.getString("domain");
            String function = jsonObject.getString("method");
            String params = jsonObject.getString("params");
            String options = jsonObject.getString("opts");
            HdHNebulaContext hybridContext = new HdHNebulaContext(event.getActivity(),domain,function,params);
            // Options are set only when opts is present and non-empty.
            if (!TextUtils.isEmpty(options)) {
                hybridContext.setOptions(options);
            }
            // pageId 加上基础前缀
            try {
                if (event != null && event.getH5page() != null){
                    // The page's id is added to BaseConstant.PageIdDef.NEBULA, and the sum is
                    // stored as a decimal string.
                    long pageCode = BaseConstant.PageIdDef.NEBULA + event.getH5page().getPageId();
                    hybridContext.setPageId(String.valueOf(pageCode));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // This must come before process, because every result the engine returns is sent
            // through this bridge context.
            hybridContext.setH5BridgeContext(bridgeContext);
            HdHybridEngineer.process(hybridContext);
            // Returning true marks the invoke event as handled here.
            return true;
        }
        return super.handleEvent(event, bridgeContext);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Without this registration, invoke events would not reach handleEvent.
        filter.addAction(INVOKE);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
