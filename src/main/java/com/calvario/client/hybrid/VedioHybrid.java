package com.calvario.client.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.ImageParams;
import com.calvario.client.picture.HDPictureManager;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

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
        // Only a null parse result fails; maxNumber is passed to the picker as given.
        if (params == null) {
            hdHybridContext.onFail(-1, "params is null");
            return;
        }
        HDPictureManager.getInstance().show(hdHybridContext.getActivity(), null, PictureMimeType.ofVideo(), params.maxNumber, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> resultList) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < resultList.size(); i++) {
                    JSONObject innerObj = new JSONObject();
                    // index follows the order of the picker's result list, starting at 0.
                    innerObj.put("index", i);
                    innerObj.put("localUrl", "file://" + resultList.get(i).getRealPath());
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
