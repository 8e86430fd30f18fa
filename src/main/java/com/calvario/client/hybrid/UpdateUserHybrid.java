/*
 * Merges user fields sent by the web page into the cached "UserLoginInfo" JSON object and returns
 * the merged record. Only non-empty strings and a positive gender overwrite cached values, so the
 * page can send a partial update without clearing the other fields. The merged object is written
 * back to CacheManager before onSuccess returns it.
 */
package com.calvario.client.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import cache.CacheManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.LoginResult;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;

@HBDomain(name = "hdteach")
public class UpdateUserHybrid implements IHybrid {

    @HBMethod
    public void updateUserInfo(final IHdHybridContext hdHybridContext) {
        String paramsJson = hdHybridContext.getParams();
        try {
            //入参赋值
            LoginResult params = JSON.parseObject(paramsJson, LoginResult.class);

            //缓存数据
            JSONObject user =  CacheManager.getInstance().get("UserLoginInfo");
            // With no cached entry yet, a fresh object is started, so the first call creates the
            // record.
            if(user == null) {
                user = new JSONObject();
            }

            // If the params parse to null, this access throws and the catch reports onFail(-1).
            if(!TextUtils.isEmpty(params.id)) {
                user.put("id", params.id);
            }

            if(!TextUtils.isEmpty(params.userId)) {
                user.put("userId", params.userId);
            }

            if(!TextUtils.isEmpty(params.token)) {
                user.put("token", params.token);
            }

            if(!TextUtils.isEmpty(params.customerName)) {
                user.put("customerName", params.customerName);
            }

            if(!TextUtils.isEmpty(params.mobile)) {
                user.put("mobile", params.mobile);
            }

            // A gender of 0 or below counts as unset; sending gender 0 keeps whatever value was
            // cached.
            if(params.gender > 0) {
                user.put("gender", params.gender);
            }

            if(!TextUtils.isEmpty(params.courseQty)) {
                user.put("courseQty", params.courseQty);
            }

            if(!TextUtils.isEmpty(params.personalStatus)) {
                user.put("personalStatus", params.personalStatus);
            }

            if(!TextUtils.isEmpty(params.imageUrl)) {
                user.put("imageUrl", params.imageUrl);
            }

            if(!TextUtils.isEmpty(params.loginExt)) {
                user.put("loginExt", params.loginExt);
            }

            // Stored back under the same key so that later reads of "UserLoginInfo" see the merged
            // fields.
            CacheManager.getInstance().put("UserLoginInfo", user);
            // The reply holds the full merged record, including cached fields the page did not
            // send.
            hdHybridContext.onSuccess(user.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            hdHybridContext.onFail(-1, "error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
