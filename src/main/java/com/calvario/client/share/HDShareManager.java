/*
 * Builds WeChat share requests from a ShareParams and sends them through the WeChat open SDK. A
 * request can carry a mini program, an image or a webpage. share and shareFun store the params,
 * install a completion listener and load a default thumbnail; startShare then picks the message
 * kind and scene from params.shareWay. share waits for a dialog click first, while shareUI only
 * shows the dialog and passes clicks to shareUIListener. When a remote image is needed,
 * DownloadTask fetches it off the main thread and hands a "type,base64" string to the Handler,
 * which reads back the stored scene and calls the matching share method; since all of this sits in
 * instance fields, each call overwrites the previous call's params, dialog and scene.
 */
package com.calvario.client.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.share.dialog.ShareDialog;

import com.calvario.client.R;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.model.HDShareWay;
import com.calvario.client.model.ShareParams;
import com.calvario.client.wechat.HDWechatManager;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.sdk.util.Base64;
import com.calvario.sdk.util.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 分享管理
 */
public class HDShareManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile HDShareManager instance;
    /**
     * Params of the share in progress, read by startShare and every share method; share, shareFun
     * and shareUI each replace it.
     */
    public ShareParams shareParams;
    /**
     * Overwritten by initHDListener on each share or shareFun call, so a value set from outside
     * does not survive those calls.
     */
    public HDShareListener hdShareListener;
    /**
     * Caller's result callback; the listener from initHDListener fires it once and then nulls it,
     * so it must be set again before each share.
     */
    public HDShareFunListener hdShareFunListener;
    public ShareDialog shareDialog;
    /**
     * Receives the dialog clicks in shareUI mode, where no share is sent.
     */
    public ShareUIListener shareUIListener;
    /*默认的图标*/
    public byte[] mWechatDefaultIconBytes;

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static HDShareManager getInstance() {
        if (instance == null) {
            synchronized (HDShareManager.class) {
                if (instance == null) {
                    instance = new HDShareManager();
                }
            }
        }
        return instance;
    }

    public HDShareFunListener getHdShareFunListener() {
        return hdShareFunListener;
    }

    public void setHdShareFunListener(HDShareFunListener hdShareFunListener) {
        this.hdShareFunListener = hdShareFunListener;
    }

    public HDShareListener getHdShareListener() {
        return hdShareListener;
    }

    public void setHdShareListener(HDShareListener hdShareListener) {
        this.hdShareListener = hdShareListener;
    }

    public void setShareUIListener(ShareUIListener shareUIListener) {
        this.shareUIListener = shareUIListener;
    }

    public ShareUIListener getShareUIListener() {
        return shareUIListener;
    }


    /**
     * 弹出分享框，点击后发起分享
     */
    public void share(HDBaseActivity activity, ShareParams params) {
        this.shareParams = params;
        // Runs before any send so that a completion dismisses this dialog and notifies
        // hdShareFunListener.
        initHDListener();
        // Loaded now because the share methods fall back to these bytes as the thumbnail.
        initWechatDefaultIcon(activity);
        List<String> type = null;
        if (params != null) {
            type = params.type;
        }
        // A null params gives the dialog a null type list.
        shareDialog = new ShareDialog(activity, type);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick() {
                // Both buttons run the same startShare, so the WeChat scene comes from
                // shareParams.shareWay, not from the button pressed.
                startShare(activity);
            }

            @Override
            public void onMomentsClick() {
                startShare(activity);
            }
        });
        shareDialog.show();
    }

    /**
     * 分享API调用
     */
    public void shareFun(HDBaseActivity activity, ShareParams params) {
        // Same setup as share, but the share is sent at once without a dialog.
        this.shareParams = params;
        initHDListener();
        initWechatDefaultIcon(activity);
        startShare(activity);
    }

    /**
     * 分享UI调用
     */
    public void shareUI(HDBaseActivity activity, ShareParams params) {
        // No completion listener or icon setup happens here, because the dialog only reports the
        // chosen channel.
        this.shareParams = params;
        List<String> type = null;
        if (params != null) {
            type = params.type;
        }
        shareDialog = new ShareDialog(activity, type);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick() {
                // Sends "wechat" or "wechatComments" to the UI listener; clicks are dropped if
                // none is set.
                if (shareUIListener != null)
                    shareUIListener.onClick("wechat");
            }

            @Override
            public void onMomentsClick() {
                if (shareUIListener != null)
                    shareUIListener.onClick("wechatComments");
            }
        });
        shareDialog.show();
    }

    private void hideShare() {
        // Dismisses only a showing dialog, so a completion that arrives with no dialog, or after
        // it was closed, does nothing.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void initHDListener() {
        // A fresh listener per call: on completion it closes the dialog, calls onSuccess and nulls
        // hdShareFunListener, so one registration yields at most one onSuccess.
        this.hdShareListener = new HDShareListener() {
            @Override
            public void onComplete() {
                hideShare();
                if (hdShareFunListener != null) {
                    hdShareFunListener.onSuccess();
                    hdShareFunListener = null;
                }
            }
        };
    }

    /**
     * 初始化微信的icon
     */
    private void initWechatDefaultIcon(HDBaseActivity activity) {
        // Copies the asset share/logo.png into memory in 1024-byte chunks; read returns -1 at end
        // of stream, which ends the loop.
        ByteArrayOutputStream baos = null;
        try {
            //读取默认的Icon
            InputStream fis = activity.getResources().getAssets().open("share/logo.png");
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try, so a failure here is caught and printed and the previously cached
        // bytes stay in place.
        try {
            //缓存默认的Icon的byte数组
            mWechatDefaultIconBytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起分享
     */
    private void startShare(HDBaseActivity activity) {
        // Nothing is sent when params or the shareWay map is missing or empty.
        if (shareParams != null && shareParams.shareWay != null && shareParams.shareWay.size() != 0) {
            // Stays 0 when the map has neither key, and then none of the branches below match.
            int shareWay = 0;
            int scene = 0;
            // The friends key is checked first, so when both keys are present the message goes to
            // a chat session and the moments entry is ignored.
            if (shareParams.shareWay.containsKey(HDShareWay.Wechat.getShareWay())) {//发送给微信好友
                shareWay = shareParams.shareWay.get(HDShareWay.Wechat.getShareWay());
                scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareParams.shareWay.containsKey(HDShareWay.WechatMoments.getShareWay())) {//发送到微信朋友圈
                shareWay = shareParams.shareWay.get(HDShareWay.WechatMoments.getShareWay());
                scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            // A value of 1 sends a mini program, 2 an image and 3 a webpage; any other value sends
            // nothing.
            if (shareWay == 1) {//小程序
                if (TextUtils.isEmpty(shareParams.hdImageData)) {
                    // With no image URL the share is sent at once, and shareMini falls back to the
                    // base64 data or the default icon.
                    shareMini(activity, null);
                } else {
                    // The mini program thumbnail is downloaded from hdImageData, while image and
                    // webpage shares use imageData.
                    new DownloadTask().execute("mini", shareParams.hdImageData);
                }
            } else if (shareWay == 2) {//图片
                // Saved in a field because DownloadTask carries only the type tag and the URL;
                // handleMessage reads the scene back from here.
                imgShareWay = scene;
                if (TextUtils.isEmpty(shareParams.imageData)) {
                    shareImage(activity, scene, null);
                } else {
                    new DownloadTask().execute("pic", shareParams.imageData);
                }

            } else if (shareWay == 3) {//网页
                webShareWay = scene;
                if (TextUtils.isEmpty(shareParams.imageData)) {
                    shareWeb(activity, scene, null);
                } else {
                    new DownloadTask().execute("web", shareParams.imageData);
                }

            }
        }
    }


    /*分享小程序*/
    private void shareMini(HDBaseActivity activity, Bitmap posterBmp) {
        if (shareParams == null) {
            return;
        }
        // A new API object is made for each send, using the app id held by HDWechatManager.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);
        WXMiniProgramObject mini = new WXMiniProgramObject();

        // DEV and QA environments get type 2 and all others get 0, following the mapping below.
        HDEnv hdEnv = HDBaseConfig.getInstance().getHdEnv();
        if ((hdEnv.getEnvType() == HDEnv.DEV.getEnvType()) || (hdEnv.getEnvType() == HDEnv.QA.getEnvType())) {
            /**
             * 正式版:0，测试版:1，体验版:2
             */
            mini.miniprogramType = 2;
        } else {
            mini.miniprogramType = 0;
        }
        mini.disableforward = 0;

        // Each field is set only when the param is non-empty; otherwise the SDK default stays.
        if (!TextUtils.isEmpty(shareParams.webpageUrl)) {
            mini.webpageUrl = shareParams.webpageUrl;
        }

        if (!TextUtils.isEmpty(shareParams.userName)) {
            mini.userName = shareParams.userName;     // 小程序原始id
        }

        if (!TextUtils.isEmpty(shareParams.path)) {
            mini.path = shareParams.path;            //小程序页面路径
        }

        WXMediaMessage msg = new WXMediaMessage(mini);

        if (!TextUtils.isEmpty(shareParams.title)) {
            msg.title = shareParams.title;
        }
        if (!TextUtils.isEmpty(shareParams.description)) {
            msg.description = shareParams.description;
        }

        // Thumbnail priority: the downloaded poster when hdImageData is set (none at all if the
        // download gave null), else the base64 image, else the default icon bytes.
        if (!TextUtils.isEmpty(shareParams.hdImageData)) {//网络数据
            if (posterBmp != null) {
                msg.setThumbImage(posterBmp);
            }
        } else if (!TextUtils.isEmpty(shareParams.base64Data)) {//base64数据
            try {
                msg.setThumbImage(BitmapUtil.base64ToImage(shareParams.base64Data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg.thumbData = mWechatDefaultIconBytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is fixed to the chat session here; the scene picked in startShare is not
        // passed in.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /*分享网页*/
    private void shareWeb(HDBaseActivity activity, int scene, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();

        if (!TextUtils.isEmpty(shareParams.url)) {
            webpage.webpageUrl = shareParams.url;
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(shareParams.title)) {
            msg.title = shareParams.title;
        }
        if (!TextUtils.isEmpty(shareParams.description)) {
            msg.description = shareParams.description;
        }

        // Same thumbnail priority as shareMini but keyed on imageData; base64 data is turned into
        // bytes directly instead of going through setThumbImage.
        if (!TextUtils.isEmpty(shareParams.imageData)) {//网络数据
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }
        } else if (!TextUtils.isEmpty(shareParams.base64Data)) {//base64数据
            try {
                msg.thumbData = BitmapUtil.bitmap2Bytes(BitmapUtil.base64ToImage(shareParams.base64Data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg.thumbData = mWechatDefaultIconBytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = HDWechatManager.getInstance().getAppId();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);

        api.sendReq(req);
    }

    /*分享图片*/
    private void shareImage(HDBaseActivity activity, int scene, Bitmap bitmap) {
        // Without a downloaded bitmap, base64Data is decoded as the image itself; if that is empty
        // too, the bitmap stays null.
        if (bitmap == null && !TextUtils.isEmpty(shareParams.base64Data)) {
            bitmap = BitmapUtil.base64ToImage(shareParams.base64Data);
        }

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The app name is the description; the image object is the only content, and no title or
        // thumbnail is set.
        msg.description = activity.getResources().getString(R.string.app_name);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("images");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = HDWechatManager.getInstance().getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millis to the tag, so "images" at 12345 ms gives "images12345" and
        // requests get distinct transaction ids; a null tag gives only the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public int webShareWay = 0;
    public int imgShareWay = 0;
    /**
     * Marks download results so that handleMessage ignores any other message.
     */
    private static final int handler_key = 0x123;
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that builds
     * the instance; onPostExecute posts the type tag and base64 image here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == handler_key) {
                Bundle bundle = msg.getData();
                String type = bundle.getString("type");
                String byteStr = bundle.getString("bmp");
                // The bitmap is rebuilt from the base64 string, and the app's top activity is used
                // because the activity from the original call is not kept.
                Bitmap bmp = Base64.stringtoBitmap(byteStr);
                if (TextUtils.equals("mini", type)) {
                    shareMini((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity(), bmp);
                } else if (TextUtils.equals("web", type)) {
                    shareWeb(((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity()), webShareWay, bmp);
                } else if (TextUtils.equals("pic", type)) {
                    shareImage((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity(), imgShareWay, bmp);
                }
            }
        }
    };

    //异步加载图片
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // params[0] is the tag ("mini", "pic" or "web") and params[1] is the image URL.
            Bitmap bmp = GetImageInputStream(params[1]);
            String byteStr = null;
            if (bmp != null) {
                byteStr = Base64.bitmaptoString(bmp);
            }
            // A failed download still yields the tag and a comma, e.g. "web,", so the share still
            // runs with an empty image string.
            return new StringBuffer(params[0]).append(",").append(byteStr == null ? "" : byteStr).toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Splits at the first comma; the tags contain none, so "pic,ABC" gives type "pic" and
            // byteStr "ABC".
            int indexOf = result.indexOf(",");
            String type = result.substring(0, indexOf);
            String byteStr = result.substring(indexOf + 1);
            Message msg = new Message();
            msg.what = handler_key;
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("bmp", byteStr);
            msg.setData(bundle);
            // onPostExecute runs on the main thread, and this hands the result to the Handler's
            // own thread.
            handler.sendMessage(msg);
        }
    }


    // return bitmap 图片
    public Bitmap GetImageInputStream(String imageurl) {
        // Returns null on a bad URL, a failed connection, the 6000 ms connect timeout or
        // undecodable data; the stream and the connection are released in finally in every case.
        Bitmap bm = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageurl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            inputStream = connection.getInputStream();
            bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bm;
    }

}
