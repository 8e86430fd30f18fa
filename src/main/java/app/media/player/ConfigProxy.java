/*
 * Answers string config lookups for the player library from the host framework's ConfigService.
 * Each namespace's config is fetched once as a JSON string, parsed with fastjson and kept in
 * configCache. Later lookups in that namespace read the cached object, so changes made in the
 * service afterwards are not seen by this instance. Empty or missing values fall back to the
 * caller's default.
 */
package app.media.player;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.player.util.OrangeConfigProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持orange获取配置的代理, 使用框架的ConfigService实现
 */
public class ConfigProxy implements OrangeConfigProxy.OrangeConfigProxyGetter {
    public static final String logTag = "YKConfigProxy";
    
    public ConfigService configService;
    public Map<String, JSONObject> configCache;
    
    public ConfigProxy(){
        configCache = new HashMap<String, JSONObject>();
    }
    
    @Override
    public String a(String namespace, String config, String defVal) {
        if(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(config)){
            return defVal;
        }
        Logger.D(logTag, "getConfig, namespace=" + namespace + ", key=" + config + ", defVal=" + defVal);
        
        if(null == configService){
            // Looked up on the first call that has non-empty arguments, then kept for later calls.
            configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        }
        
        // Only a successful parse is cached, so an empty or unparsable namespace is fetched again
        // on the next call. JSON that is not an object fails the cast and is caught below.
        if(null == configCache.get(namespace)){
            String ret = configService.getConfig(namespace);
            if(!TextUtils.isEmpty(ret)){
                Logger.D(logTag, "getConfig, namespace=" + namespace + ", config=" + ret);
                try{
                    JSONObject json = (JSONObject) JSON.parse(ret);
                    if(null != json){
                        configCache.put(namespace, json);
                    }
                }catch(Exception e){
                    Logger.E(logTag, e, "getConfig exp!");
                }
            }
        }
        
        if(null != configCache.get(namespace)){
            String ret = configCache.get(namespace).getString(config);
            // A missing key gives null and an empty value gives ""; both fall through to defVal.
            if(!TextUtils.isEmpty(ret)){
                Logger.P(logTag, "getConfig, return, namespace=" + namespace + ", key=" + config + ", ret=" + ret);
                return ret;
            }
        }
        
        Logger.P(logTag, "getConfig, return default, namespace=" + namespace + ", key=" + config + ", ret=" + defVal);
        return defVal;
    }

}
