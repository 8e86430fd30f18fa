package com.calvario.client.hybrid;

import android.content.Intent;

import app.picture.PictureLauncher;
import lib.module.base.media.config.FileUtils2;
import lib.module.base.media.listener.MediaSelectCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.ImageParams;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.picture.entity.LocalMedia;

import java.util.List;

@HBDomain(name = "hdteach")
public class VedioHybrid implements IHybrid {

    /**
     * 选择视频
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void selectVedio(final IHdHybridContext hdHybridContext) {
        String paramsJson = hdHybridContext.getParams();
        ImageParams params = JSON.parseObject(paramsJson, ImageParams.class);
        PictureLauncher.getInstance().selectMedia(hdHybridContext.getActivity(), null, FileUtils2.getSelectType(), params.maxNumber, true, new MediaSelectCallback<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> resultList) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < resultList.size(); i++) {
                    JSONObject innerObj = new JSONObject();
                    innerObj.put("index", i);
                    innerObj.put("localUrl", "file://" + resultList.get(i).getRealPath());
                    innerObj.put("httpUrl", resultList.get(i).getHttpPath());
                    array.add(innerObj);
                }
                obj.put("images", array);
                hdHybridContext.onSuccess(obj.toJSONString());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
