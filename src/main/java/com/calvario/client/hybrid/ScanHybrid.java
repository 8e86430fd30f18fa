/*
 * Bridges two "hdteach" hybrid calls to the shared HDScanManager: scan opens CustomScanActivity,
 * and parseQrCode decodes a QR code from a local URI or from base64 data. Each call first
 * registers a listener on the manager and then starts the work. The listener relays the outcome to
 * the web caller, either as {"content": ...} or as the failure code and message, and then
 * unregisters itself.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.activity.scan.CustomScanActivity;
import com.calvario.client.listener.HDScanListener;
import com.calvario.client.manager.HDScanManager;
import com.calvario.client.model.QrCodeParams;
import com.calvario.client.model.ScanParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

@HBDomain(name = "hdteach")
public class ScanHybrid implements IHybrid {

    @HBMethod
    public void scan(final IHdHybridContext context) {
        ScanParams params = JSON.parseObject(context.getParams(), ScanParams.class);

        // Registered before the activity starts, so the listener is already in place when the
        // manager reports a result.
        HDScanManager.getInstance().setScanListener(new HDScanListener() {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                context.onSuccess(jsonObject.toJSONString());
                // Clearing the listener after the first result makes it one-shot and drops its
                // reference to this context.
                HDScanManager.getInstance().setScanListener(null);
            }

            @Override
            public void onFail(int code, String message) {
                context.onFail(code, message);
                HDScanManager.getInstance().setScanListener(null);
            }
        });

        try {
            Intent intent = new Intent(context.getContext(), CustomScanActivity.class);
            // If the params parsed to null, reading params.title throws, and the catch reports
            // onFail(-1, "error").
            intent.putExtra("needResult", 1);
            intent.putExtra("SCAN_TITLE", params.title);
            intent.putExtra("SCAN_MESSAGE", params.message);
            intent.putExtra("NEED_GALLERY", params.needGallery);
            context.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.onFail(-1, "error");
        }
    }

    @HBMethod
    public void parseQrCode(final IHdHybridContext context) {
        QrCodeParams params = JSON.parseObject(context.getParams(), QrCodeParams.class);

        HDScanManager.getInstance().setParseListener(new HDScanListener() {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                context.onSuccess(jsonObject.toJSONString());
                // Unlike scan, parsing also releases the manager after either outcome.
                HDScanManager.getInstance().setParseListener(null);
                HDScanManager.getInstance().release();
            }

            @Override
            public void onFail(int code, String message) {
                context.onFail(code, message);
                HDScanManager.getInstance().setParseListener(null);
                HDScanManager.getInstance().release();
            }
        });

        // localUri wins when both are given; base64data is used only when localUri is empty.
        if (params != null && !TextUtils.isEmpty(params.localUri)) {
            HDScanManager.getInstance().parseQrCode(context.getContext(), params.localUri);
        } else if (params != null && !TextUtils.isEmpty(params.base64data)) {
            HDScanManager.getInstance().parseQrCodeBase64(context.getContext(), params.base64data);
        } else {
            // No work was started here, so only the listener is cleared and release is not called.
            context.onFail(-1, "localUri and base64data is null");
            HDScanManager.getInstance().setParseListener(null);
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
