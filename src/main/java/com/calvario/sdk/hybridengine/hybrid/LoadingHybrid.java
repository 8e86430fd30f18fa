/*
 * Bridge handlers that show and hide a single loading dialog shared by every caller. showLoading
 * always replaces any visible dialog with a new one built for the calling activity; hideLoading
 * dismisses it and clears the shared reference. Neither method calls onSuccess.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.model.LoadingParams;
import com.calvario.sdk.ui.dialog.LoadingDialog;

public class LoadingHybrid implements IHybrid {

    /**
     * Static, so all handler instances and pages share at most one tracked dialog.
     */
    public static LoadingDialog loadingDialog;

    /** 隐藏加载窗 */
    @HBMethod
    public void hideLoading(final IHdHybridContext context){
        // The reference is cleared only when the dialog is still showing; a dialog dismissed some
        // other way stays referenced until the next show replaces it.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** 显示加载窗 */
    @HBMethod
    public void showLoading(final IHdHybridContext context){
        LoadingParams model = JSON.parseObject(context.getParams(), LoadingParams.class);
        // A dialog needs an activity window, so calls without one fail with code -1.
        if(model == null || context.getActivity() == null){
            context.onFail(-1, "error");
            return;
        }

        //白色背景传1，否则传0
        int whiteMode = TextUtils.equals(model.bgType, "white") ? 1 : 0;
        // The old dialog is dismissed before the field is overwritten, so it is not left on screen
        // without a reference to close it.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(context.getActivity(), model.message, whiteMode);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
