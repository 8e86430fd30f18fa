package com.calvario.client.hybrid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import sdk.core.SdkCore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.manager.HDClientOssManager;
import com.calvario.client.model.OssParams;
import com.calvario.sdk.http.http.client.OssUploadClient;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.luck.picture.lib.config.PictureMimeType;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

@HBDomain(name = "hdteach")
public class OSSHybrid implements IHybrid {

    /**
     * 上传至阿里云存储
     *
     * @param hdHybridContext
     */
    @HBMethod
    public void uploadOSS(final IHdHybridContext hdHybridContext) {
        String paramsJson = hdHybridContext.getParams();
        final OssParams params = JSON.parseObject(paramsJson, OssParams.class);
        // A null parse result or an empty path fails at once with code -1; this is the only branch
        // in the method that calls onFail.
        if (params == null || TextUtils.isEmpty(params.localUrl)) {
            hdHybridContext.onFail(-1, "error");
            return;
        } else if (params.localUrl.contains("file://")) {
            params.localUrl = params.localUrl.substring(7);
        }
        // Videos skip compression and go up unchanged as type 2.
        if (PictureMimeType.isUrlHasVideo(params.localUrl)) {
            // 类型 2：不压缩直接上传
            uploadFile(hdHybridContext.getContext(), params.localUrl, 2, new OssUploadClient.OssUploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    JSONObject obj = new JSONObject();
                    obj.put("localUrl", "file://" + params.localUrl);
                    obj.put("httpUrl", url);
                    // Status is 1 only when a non-empty URL came back, so an empty URL still
                    // reaches onSuccess but with status 0.
                    obj.put("status", !TextUtils.isEmpty(url) ? 1 : 0);
                    hdHybridContext.onSuccess(obj.toJSONString());
                }

                @Override
                public void onUploadFailed() {
                    JSONObject obj = new JSONObject();
                    obj.put("localUrl", "file://" + params.localUrl);
                    obj.put("status", 0);
                    // A failed upload also ends in onSuccess, so the page must read status rather
                    // than wait for a fail callback.
                    hdHybridContext.onSuccess(obj.toJSONString());
                }
            });
        } else {
            // 先压缩图片，再以类型 1 上传
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which shrinks the
            // decoded bitmap Tiny works from.
            options.config = Bitmap.Config.ARGB_4444;
            options.size = 150f;
            Tiny.getInstance().source(params.localUrl).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable throwable) {
                    // isSuccess is not read; when compression yields no output path, the original
                    // file is uploaded instead, so an image is still sent even if compression
                    // fails.
                    if (TextUtils.isEmpty(outfile)) {
                        outfile = params.localUrl;
                    }
                    // Logging is wrapped in its own try so an error from the log printer cannot
                    // prevent the upload that follows.
                    try {
                        if (throwable != null && SdkCore.getInstance().getLogPrinter() != null) {
                            SdkCore.getInstance().getLogPrinter().log("picture", "picture_tiny", throwable.getMessage());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadFile(hdHybridContext.getContext(), outfile, 1, new OssUploadClient.OssUploadListener() {
                        @Override
                        public void onUploadSuccess(String url) {
                            JSONObject obj = new JSONObject();
                            // The reply echoes the original path, not the compressed file's path,
                            // so the page can match the result to the file it asked for.
                            obj.put("localUrl", "file://" + params.localUrl);
                            obj.put("httpUrl", url);
                            obj.put("status", !TextUtils.isEmpty(url) ? 1 : 0);
                            hdHybridContext.onSuccess(obj.toJSONString());
                        }

                        @Override
                        public void onUploadFailed() {
                            JSONObject obj = new JSONObject();
                            obj.put("localUrl", "file://" + params.localUrl);
                            obj.put("status", 0);
                            hdHybridContext.onSuccess(obj.toJSONString());
                        }
                    });
                }
            });
        }
    }

    /**
     * 上传
     */
    public void uploadFile(Context context, String file, int type, OssUploadClient.OssUploadListener callback) {
        // The empty string is handed to the manager unchanged; type and the listener pass straight
        // through.
        HDClientOssManager.getInstance().uploadFile(context, type, "", file, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
