/*
 * Lets the host app decide how a mini program launch runs and how it reports back.
 */
package com.calvario.sdk.hybridengine.filter;

import com.calvario.sdk.hybridengine.listener.HDWechatListener;
import com.calvario.sdk.hybridengine.model.WechatParams;

public interface HDWechatFilter {
    void launchMiniProgram(WechatParams wechatParams, HDWechatListener hdWechatListener);
}
