/*
 * Runs UploadClient.uploadFile on a background thread, parses the reply into a CommonResult and
 * reports to a Handler on the main thread. Callers must pass execute(textParams, fileMap, url) in
 * that order. The Message always has arg1 101 and arg2 the task type. Its obj is true only when a
 * result with non-null data came back.
 */
package com.calvario.sdk.http.http.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvario.sdk.http.http.CommonResult;
import cache.JsonWrapper;

import java.io.File;
import java.util.Map;

/**
 * UploadTask
 *
 */
public class UploadTask extends AsyncTask<Object, Integer, CommonResult> {

    public Handler mHandler;
    public int mType;
    /**
     * Set by the constructors; the shown code never reads it.
     */
    public String toastContent;

    public UploadTask(Activity act, Handler mHandler, int type) {
        this.mHandler = mHandler;
        this.mType = type;
        this.toastContent = "";
    }

    public UploadTask(Activity act, Handler mHandler, int type, String content) {
        this.mHandler = mHandler;
        this.mType = type;
        this.toastContent = content;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public CommonResult doInBackground(Object... params) {
        CommonResult mCommonResult = null;
        try {
            // The params are cast by position, so a wrong order or type throws ClassCastException.
            // That exception is caught below and leaves the result null.
            String url = UploadClient.uploadFile((Map<String, String>) params[0], (Map<String, File>) params[1],
                    (String) params[2]);
            // Any exception from the upload or the parse is printed and turns into a null result.
            mCommonResult = JsonWrapper.parseObject(url, CommonResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCommonResult;
    }

    @Override
    public void onPostExecute(CommonResult result) {
        Message message = Message.obtain();

        // Type 5 gets no Bundle. Other types copy result.data into both the "httpImgUrl" and
        // "httpImgBackUrl" keys when data is present.
        if(mType != 5) {
            if (result != null && result.data != null) {
                Bundle bundle = new Bundle();
                bundle.putString("httpImgUrl", (String) result.data);
                bundle.putString("httpImgBackUrl", (String) result.data);
                message.setData(bundle);
            }
        }
        message.arg1 = 101;
        // obj is false both for a null result and for a result without data.
        if (result != null) {
            if(result.data !=null){
                message.obj = true;
            } else {
                message.obj = false;
            }
        } else {
            message.obj = false;
        }
        message.arg2 = mType;
        mHandler.sendMessage(message);
    }

    @Override
    public void onProgressUpdate(Integer... values) {

    }
}
