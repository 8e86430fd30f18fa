/*
 * Bridge handlers for device information, status bar control and phone calls. getDeviceInfo
 * converts the status bar height into the units of the calling platform, adds the screen size and
 * merges any device filter fields. The status bar methods pass params straight to StatusBarUtil.
 * call either asks for confirmation and dials when CALL_PHONE is granted, or follows a two-stage
 * permission flow tracked by a persisted boolean flag.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.calvario.client.aliyun.AppUtils;
import statusbar.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.config.BaseConstant;
import com.calvario.sdk.hybridengine.R;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.filter.HDFilterManager;
import com.calvario.sdk.hybridengine.model.CallParams;
import com.calvario.sdk.hybridengine.model.StatusBarParams;
import com.calvario.sdk.util.PermissionJumpUtil;
import com.calvario.sdk.util.PhoneUtils;
import com.calvario.sdk.util.cache.CacheHelper;
import com.calvario.sdk.util.permission.PermissionHelper;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Map;

public class DeviceHybrid implements IHybrid {

    /**
     * Key of a persisted boolean that is set on the first call without permission, so later calls
     * show the settings dialog instead of the system request.
     */
    public static final String firstCallPhone = "firstCallPhone";

    @HBMethod
    public void getDeviceInfo(final IHdHybridContext context){
        JSONObject json = new JSONObject();

        try {
            // StatusBarUtil returns the height in real device pixels; the branches below rescale
            // it per platform, and other platforms get the raw pixel value.
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(context.getActivity());
            //weex：换算为weex像素
            if(context.getPlatform() == BaseConstant.Platform.WEEX){
                // Weex measures against a 750-unit design width, so the value is scaled by 750
                // over the screen width; for example, 72 px on a 1080 px wide screen gives 72 *
                // 750 / 1080 = 50.
                statusBarHeight = (int) WXViewUtils.getWeexPxByReal(statusBarHeight, 750);
            }//按屏幕密度换算
            else if(context.getPlatform() == BaseConstant.Platform.NEBULA){
                // Dividing by density gives dp; for example, 72 px at density 3.0 gives 24. The
                // int cast drops any fraction.
                statusBarHeight = (int) (statusBarHeight / context.getContext().getResources().getDisplayMetrics().density);
            }
            json.put("statusBarHeight", statusBarHeight);
            // Unlike statusBarHeight, the screen size is sent in raw pixels on every platform.
            json.put("screenWidth", AppUtils.getPhoneWidthPixels(context.getContext()));
            json.put("screenHeight", AppUtils.getPhoneHeightPixels(context.getContext()));
            json.put("platform", "Android");

            // Filter fields are merged last, so they override built-in keys with the same name.
            if(HDFilterManager.getInstance().getDeviceFilter() != null){
                JSONObject obj = HDFilterManager.getInstance().getDeviceFilter().preFilter();
                if(obj != null && obj.size() > 0){
                    for (Map.Entry<String, Object> entry : obj.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            context.onSuccess(json.toJSONString());
        }catch (Exception e){
            e.printStackTrace();
            // The failure message is the same text used by AppHybrid.getAppInfo.
            context.onFail(-1, "get app info error.");
        }
    }


    @HBMethod
    public void setStatusBarColor(final IHdHybridContext context){
        try {
            StatusBarParams model = JSON.parseObject(context.getParams(), StatusBarParams.class);
            // An empty color is the only case reported through onFail; success is never reported,
            // and other errors are only printed.
            if(TextUtils.isEmpty(model.barColor)){
                context.onFail(-1, "barColor is null");
                return;
            }

            StatusBarUtil.setStatusBarColor(context.getActivity(), model.barColor);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @HBMethod
    public void setStatusBarMode(final IHdHybridContext context){
        try {
            StatusBarParams model = JSON.parseObject(context.getParams(), StatusBarParams.class);
            // Both calls use the same isDark flag, so the icon mode and the transparent bar stay
            // consistent.
            StatusBarUtil.applyStatusBarMode(context.getActivity().getWindow(), model.isDark);
            StatusBarUtil.setTransparentStatusBarWithIcons(context.getActivity(), model.isDark);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @HBMethod
    public void hideStatusBar(final IHdHybridContext context){
        try {
            StatusBarUtil.setMiuiDarkIconsAuto(context.getActivity().getWindow());
            StatusBarUtil.setTransparentStatusBar(context.getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @HBMethod
    public void call(final IHdHybridContext context){
        final CallParams model = JSON.parseObject(context.getParams(), CallParams.class);

        // Without a number there is nothing to dial, so no dialog or permission request is
        // started.
        if(model == null || TextUtils.isEmpty(model.phonenumber)){
            context.onFail(-1, "phone number is null");
            return;
        }

        // With permission granted, the number is shown in a confirmation dialog, and ACTION_CALL
        // dials only when the positive button is pressed; cancel just closes the dialog.
        if(PermissionHelper.hasPermission(context.getActivity(), Manifest.permission.CALL_PHONE)){
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context.getActivity(), R.style.NormalDialog);
            confirmBuilder.setTitle("拨打电话");
            confirmBuilder.setMessage(model.phonenumber);
            confirmBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PhoneUtils.dialPhone(context.getActivity(), model.phonenumber, Intent.ACTION_CALL);
                }
            });
            confirmBuilder.setNegativeButton("取消", null);
            confirmBuilder.create().show();
            return;
        }

        //申请权限
        if(!CacheHelper.getBooleanCache(firstCallPhone)){
            CacheHelper.setBooleanCache(firstCallPhone, true);
            // The result comes back with request code 1003, but onRequestPermissionsResult here is
            // empty, so the call is not retried after the user grants permission.
            PermissionHelper.requestPermission(context.getActivity(), Manifest.permission.CALL_PHONE, 1003);
        }else{
            // The user is sent to the app's permission settings instead of a second system prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(context.getActivity(), R.style.NormalDialog);
            builder.setTitle("权限请求");
            builder.setMessage("示例应用请求拨打电话权限，以提供更好的服务");
            builder.setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionJumpUtil.openPermManageUI(context.getActivity(), 0);
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
