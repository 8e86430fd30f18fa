/*
 * Bridges the web page to the Alipay app: one call reports whether the Alipay package is
 * installed, and the other runs a payment. aliPay checks the order string, runs the blocking SDK
 * payment on a new thread, and posts the result map back through a Handler, so the page is
 * answered on the thread that made the call. Every finished payment is answered with onSuccess
 * carrying the status and message, whatever that status is.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calvario.client.model.AlipayParams;
import com.calvario.client.model.PayResult;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

import java.util.Map;

@HBDomain(name = "hdteach")
public class AlipayHybrid implements IHybrid {
    /**
     * The `what` value that marks a payment result passed from the worker thread to the Handler;
     * handleMessage ignores any other value.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Package name passed to getPackageInfo; a NameNotFoundException from that lookup is what
     * marks the app as absent.
     */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Replies {isInstalled} as wechatIsInstalled does, from whether the Alipay app's package is
     * installed.
     */
    @HBMethod
    public void isIntallAlipay( final IHdHybridContext context) {
        boolean isInstalled;
        try {
            context.getContext().getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        JSONObject obj = new JSONObject();
        obj.put("isInstalled", isInstalled);
        context.onSuccess(obj.toJSONString());
    }

    @HBMethod
    public void aliPay( final IHdHybridContext context) {
        // A null parse result or an empty orderInfo fails with -1 before any thread is started.
        final AlipayParams params = JSON.parseObject(context.getParams(),AlipayParams.class);

        if(params == null || TextUtils.isEmpty(params.orderInfo)){
            context.onFail(-1,"error");
            return;
        }

        // The no-argument Handler binds to the Looper of the calling thread, so aliPay must be
        // called on a thread that has one, and handleMessage then runs on that thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        if (TextUtils.equals(resultStatus, "9000")) {
                        } else {
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status",resultStatus);
                        jsonObject.put("message",resultInfo);
                        // The page gets onSuccess for every status, so it has to read "status" to
                        // tell a completed payment from any other outcome.
                        context.onSuccess(jsonObject.toJSONString());
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context.getActivity());
                // payV2 returns its result map only when the payment flow ends, which is why it
                // runs on payThread rather than on the calling thread.
                Map<String, String> result = alipay.payV2(params.orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
