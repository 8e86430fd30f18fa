/*
 * Routes calls from Weex and Nebula containers to native handler classes by a "domain.method" key.
 * Registration scans each handler class for @HBMethod methods and stores the class under its key
 * in a shared static map. process resolves the handler, either the one already on the context or a
 * new instance of the mapped class. doProcess then calls the named public method by reflection,
 * first with no arguments and then with the context. Lookup and invocation failures report
 * VERSION_TIP through context.onFail, and exceptions are logged through SdkCore's log printer.
 */
package com.calvario.sdk.hybridengine;

import android.text.TextUtils;

import sdk.core.SdkCore;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.hybrid.AppHybrid;
import com.calvario.sdk.hybridengine.hybrid.BackHybrid;
import com.calvario.sdk.hybridengine.hybrid.CacheHybrid;
import com.calvario.sdk.hybridengine.hybrid.ChannelHybrid;
import com.calvario.sdk.hybridengine.hybrid.DeviceHybrid;
import com.calvario.sdk.hybridengine.hybrid.LoadingHybrid;
import com.calvario.sdk.hybridengine.hybrid.LocationHybrid;
import com.calvario.sdk.hybridengine.hybrid.LogHybrid;
import com.calvario.sdk.hybridengine.hybrid.ModalHybrid;
import com.calvario.sdk.hybridengine.hybrid.NavigationHybrid;
import com.calvario.sdk.hybridengine.hybrid.NotifyHybrid;
import com.calvario.sdk.hybridengine.hybrid.SignHybrid;
import com.calvario.sdk.hybridengine.nebula.HdHNebulaModule;
import com.calvario.sdk.hybridengine.weex.HdHWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HdHybridEngineer {

    public static Map<String, Class<? extends IHybrid>> mIHybridMap = new HashMap<>();
    public static final String DOT = ".";
    public static final String VERSION_TIP = "The current version is too low, please upgrade to the latest version.";

    /**
     * getMethod finds only public methods, inherited ones included. Any exception in the first
     * attempt, whether no zero-argument method exists or that method itself throws, leads on to
     * the context-taking variant.
     */
    public static void doProcess(Class<? extends IHybrid> clazz, IHybrid iHybrid, String method, IHdHybridContext context) {
        // Set before invoking so the context's forwarded activity and permission results reach
        // this handler instance.
        context.setHybrid(iHybrid);
        try {
            Method call = clazz.getMethod(method);
            if (null != call) {
                call.setAccessible(true);
                call.invoke(iHybrid);
            }
        }catch (Exception exception) {
            // fall back to the variant that takes the hybrid context
            try {
                Method call = clazz.getMethod(method, IHdHybridContext.class);
                if (null != call) {
                    call.setAccessible(true);
                    call.invoke(iHybrid, context);
                }
            }catch (Exception e) {
                e.printStackTrace();
                postLog("he_exception", e.getMessage());
                // Only a failure of the second attempt reaches the caller, with the same upgrade
                // message used for unknown methods.
                context.onFail(-1, VERSION_TIP);
            }
        }
    }

    /**
     * A WXException from Weex or any exception from the Nebula step is logged and the next step
     * still runs, so handlers get registered either way.
     */
    public static void init() {
        try {
            WXSDKEngine.registerModule("HdHWeexModule", HdHWeexModule.class);
        }catch (WXException e) {
            e.printStackTrace();
            postLog("he_exception", e.getMessage());
        }
        try {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new HdHNebulaModule());
        }catch (Exception e) {
            e.printStackTrace();
            postLog("he_exception", e.getMessage());
        }

        innerRegister();
    }

    /**
     * Same Nebula step as init, without the Weex module or handler registration.
     */
    public static void initNebula(){
        try {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new HdHNebulaModule());
        }catch (Exception e) {
            e.printStackTrace();
            postLog("he_exception", e.getMessage());
        }
    }

    public static void initWeex(){
        try {
            WXSDKEngine.registerModule("HdHWeexModule", HdHWeexModule.class);
        }catch (WXException e) {
            e.printStackTrace();
            postLog("he_exception", e.getMessage());
        }
    }

    /**
     * Fixed registration order; if two classes expose the same key, the one registered later wins.
     */
    public static void innerRegister() {
        register(BackHybrid.class);
        register(ModalHybrid.class);
        register(AppHybrid.class);
        register(DeviceHybrid.class);
        register(NavigationHybrid.class);
        register(CacheHybrid.class);
        register(LocationHybrid.class);
        register(LogHybrid.class);
        register(SignHybrid.class);
        register(ChannelHybrid.class);
        register(LoadingHybrid.class);
        register(NotifyHybrid.class);
    }

    /**
     * Does nothing when no printer is set or the error text is null or empty; any exception from
     * logging is swallowed so it cannot reach the caller.
     */
    public static void postLog(String event, String error){
        try {
            if(SdkCore.getInstance().getLogPrinter() != null && !TextUtils.isEmpty(error)){
                SdkCore.getInstance().getLogPrinter().log("he_android", event, error);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void process(IHdHybridContext context) {
        if (null != context) {
            String domain = context.getDomain();
            String method = context.getMethod();
            // An empty method name fails at once, before any lookup.
            if (TextUtils.isEmpty(method)) {
                context.onFail(-1, VERSION_TIP);
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Key built the same way as in register, e.g. domain "standard" and method "open" give
            // "standard.open".
            stringBuffer.append(domain).append(DOT).append(method);
            // A handler already on the context is reused and the map is not consulted for it.
            IHybrid iHybrid = context.getHybrid();
            if (null == iHybrid) {
                Class<? extends IHybrid> hybridClazz = mIHybridMap.get(stringBuffer.toString());
                if (null == hybridClazz) {
                    context.onFail(-1, VERSION_TIP);
                    return;
                }
                try {
                    // Needs an accessible no-argument constructor on the handler class.
                    iHybrid = hybridClazz.newInstance();
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }catch (InstantiationException e) {
                    e.printStackTrace();
                }
                // If construction failed, the call ends here without onFail, so the caller gets no
                // callback.
                if (null == iHybrid) {
                    return;
                }
                doProcess(hybridClazz, iHybrid, method, context);
            }else {
                Class<? extends IHybrid> clazz = iHybrid.getClass();
                doProcess(clazz, iHybrid, method, context);
            }
        }
    }

    // maps "domain.method" of every @HBMethod of the class to the class
    public static void register(Class<? extends IHybrid> hybridClazz) {
        if (null == hybridClazz) {
            return;
        }
        try {
            // getMethods includes inherited public methods, so an annotated public method from a
            // superclass is registered under this class's domain.
            Method[] methods = hybridClazz.getMethods();
            if (null != methods && methods.length > 0) {
                String domain = "standard";
                if (hybridClazz.isAnnotationPresent(HBDomain.class)) {
                    HBDomain hbDomain = hybridClazz.getAnnotation(HBDomain.class);
                    domain = hbDomain.name();
                }
                for (Method method : methods) {
                    // Overloads sharing a name produce one key for this class.
                    if (method.isAnnotationPresent(HBMethod.class)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(domain).append(DOT).append(method.getName());
                        mIHybridMap.put(stringBuffer.toString(), hybridClazz);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
