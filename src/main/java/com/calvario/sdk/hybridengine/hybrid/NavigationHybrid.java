/*
 * Opens a new page on request from a hybrid page. navigationTo parses NavigationParams, copies the
 * url into a NavigatorAction, maps the type string to a NavigatorType, sets the operation to OPEN,
 * and hands the action to the NavigatorManager singleton together with the current activity. It
 * never calls onSuccess or onFail, so the page gets no reply.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.model.NavigationParams;
import com.calvario.sdk.hybridengine.navigation.NavigatorAction;
import com.calvario.sdk.hybridengine.navigation.NavigatorManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorOperation;
import com.calvario.sdk.hybridengine.navigation.NavigatorType;

public class NavigationHybrid implements IHybrid {
    @HBMethod
    public void navigationTo(IHdHybridContext context){
        String param = context.getParams();
        NavigationParams navigationParams = JSON.parseObject(param,NavigationParams.class);
        NavigatorAction navigatorAction = new NavigatorAction();
        navigatorAction.url = navigationParams.url;
        int index = -1;
        // A null type is swapped for an empty string so the string switch cannot throw; like any
        // unrecognised value, it ends in the default branch.
        switch (navigationParams.type == null ? "" : navigationParams.type){
            case "weex":
                index=0;
                break;
            case "h5":
                index=1;
                break;
            case "mini":
                index=2;
                break;
            case "native":
                index=3;
                break;
            case "offlineH5":
                index=4;
                break;
        }
        // Example: "h5" gives index 1 and NEBULA, while a value such as "flutter" keeps index -1
        // and falls back to WEEX.
        switch (index){
            case 0:
                navigatorAction.navigatorType = NavigatorType.WEEX;
                break;
            case 1:
                navigatorAction.navigatorType = NavigatorType.NEBULA;
                break;
            case 2:
                navigatorAction.navigatorType = NavigatorType.MINI;
                break;
            case 3:
                navigatorAction.navigatorType = NavigatorType.NATIVE;
                break;
            case 4:
                navigatorAction.navigatorType = NavigatorType.OFFLINEH5;
                break;
            default:
                navigatorAction.navigatorType = NavigatorType.WEEX;
                break;
        }
        // The operation is preset to OPEN, and no branch below changes it to anything else, so
        // every action value leads to the same navigatorTo call with OPEN.
        navigatorAction.navigatorOperation = NavigatorOperation.OPEN;
        switch (navigationParams.action){
            case 0:
                navigatorAction.navigatorOperation = NavigatorOperation.OPEN;
                NavigatorManager.getInstance().navigatorTo(context.getActivity(), navigatorAction);
                break;
            case 1:
                NavigatorManager.getInstance().navigatorTo(context.getActivity(), navigatorAction);
                break;
            case 2:
                NavigatorManager.getInstance().navigatorTo(context.getActivity(), navigatorAction);
                break;
            default:
                NavigatorManager.getInstance().navigatorTo(context.getActivity(), navigatorAction);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
