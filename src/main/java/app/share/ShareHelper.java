/*
 * Builds and sends WeChat share requests, as a mini program, image or webpage, for a ShareParams
 * set, optionally behind a ShareDialog. One singleton holds the per-share state: current params,
 * dialog, logo bytes from assets and the chosen scenes. share and shareWithCallbacks store the
 * params, load the logo and reach dispatchShare, which picks the scene and content kind. When a
 * remote image is needed, ImageLoadTask downloads it off the main thread and posts it
 * Base64-encoded to the handler, which sends it through the current top activity. showShareDialog
 * only reports the chosen target to clickListener.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.share.dialog.ShareDialog;

import sdk.core.SdkCore;

import com.calvario.client.R;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.client.model.HDShareWay;
import com.calvario.client.model.ShareParams;
import com.calvario.client.share.HDShareListener;
import com.calvario.client.wechat.HDWechatManager;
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

public class ShareHelper {

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    public static volatile ShareHelper instance;
    /**
     * Bytes of assets share/logo.png, used as the thumbnail when no other image is given; reloaded
     * by loadLogo on each share.
     */
    public byte[] logoBytes;
    /**
     * Scene saved by dispatchShare for the asynchronous path, since the handler message carries
     * only the content kind and the image; starts as chat session.
     */
    public int webScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Same role as webScene, for image shares.
     */
    public int picScene = SendMessageToWX.Req.WXSceneSession;
    public ShareDialog dialog;
    /**
     * Fired once by resultListener on completion and then cleared, so it has to be set again for
     * each share.
     */
    public ShareCallback callback;

    public ShareParams shareParams;

    public ShareClickListener clickListener;
    public HDShareListener resultListener;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 is the what code posted by ImageLoadTask; the bundle holds the content kind and
            // the Base64 image, which is empty when the download failed.
            if (msg.what == 291) {
                Bundle data = msg.getData();
                String tmp = data.getString("type");
                String bmpStr = data.getString("bmp");
                Bitmap bitmap = Base64.stringtoBitmap(bmpStr);
                if (TextUtils.equals("mini", tmp)) {
                    // Sends through whichever activity is on top when the message arrives, not the
                    // one that started the share, and casts it to HDBaseActivity.
                    sendMiniProgram((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity(), bitmap);
                } else if (TextUtils.equals("web", tmp)) {
                    sendWebpage((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity(), webScene, bitmap);
                } else if (TextUtils.equals("pic", tmp)) {
                    sendImage((HDBaseActivity) HDBaseApplication.getInstance().getTopActivity(), picScene, bitmap);
                }

            }
        }
    };

    /**
     * Both dialog buttons call dispatchShare identically, so the scene comes from
     * shareParams.shareWay, not from the button tapped.
     */
    public void shareWithCallbacks(final HDBaseActivity activity, ShareParams shareParams) {
        this.shareParams = shareParams;
        initResultListener();
        loadLogo(activity);
        // Null params are accepted here; dispatchShare then returns without sending anything.
        dialog = new ShareDialog(activity, shareParams == null ? null : shareParams.type);
        dialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick() {
                dispatchShare(activity);
            }

            @Override
            public void onMomentsClick() {
                dispatchShare(activity);
            }
        });
        dialog.show();
    }




    /**
     * Loads no logo and leaves resultListener unchanged; a tap only reaches clickListener and is
     * ignored when none is set.
     */
    public void showShareDialog(final HDBaseActivity activity, ShareParams shareParams) {
        this.shareParams = shareParams;
        dialog = new ShareDialog(activity, shareParams == null ? null : shareParams.type);
        dialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick() {
                if (clickListener != null) {
                    clickListener.onClick("wechat");
                }
            }

            @Override
            public void onMomentsClick() {
                if (clickListener != null) {
                    clickListener.onClick("wechatComments");
                }
            }
        });
        dialog.show();
    }

    //最直接的分享调用
    public void share(HDBaseActivity activity, ShareParams shareParams) {
        // Sends without a dialog; the params and logo must be stored first because dispatchShare
        // and the send methods read them.
        this.shareParams = shareParams;
        initResultListener();
        loadLogo(activity);
        dispatchShare(activity);
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check stops two threads from each creating one.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any listener given through setResultListener; whoever calls its onComplete closes
     * the dialog and fires callback once.
     */
    private void initResultListener() {
        resultListener = new HDShareListener() {
            @Override
            public void onComplete() {
                hideDialog();
                if (null != callback) {
                    callback.onSuccess();
                    callback = null;
                }
            }
        };

    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ShareClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HDShareListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(HDShareListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The Wechat key wins over WechatMoments when both are present, and its value picks the
     * content kind; with neither key shareWay stays 0 and nothing is sent. Example: Wechat mapped
     * to 3 with imageData set stores chat session in webScene and starts a download.
     */
    private void dispatchShare(HDBaseActivity activity) {
        if (shareParams == null || shareParams.shareWay == null || shareParams.shareWay.size() == 0) {
            return;
        }
        int mode = 0;
        int shareWay = 0;
        if (shareParams.shareWay.containsKey(HDShareWay.Wechat.getShareWay())) {
            mode = SendMessageToWX.Req.WXSceneSession;
            shareWay = shareParams.shareWay.get(HDShareWay.Wechat.getShareWay());

        } else if (shareParams.shareWay.containsKey(HDShareWay.WechatMoments.getShareWay())) {
            mode = SendMessageToWX.Req.WXSceneTimeline;
            shareWay = shareParams.shareWay.get(HDShareWay.WechatMoments.getShareWay());
        }
        // 1 小程序, 2 图片, 3 网页
        if (shareWay == 1) {
            // The mini program thumbnail comes from hdImageData; mode is not passed because
            // sendMiniProgram always targets chat session.
            if (TextUtils.isEmpty(shareParams.hdImageData)) {
                sendMiniProgram(activity, null);
            } else {
                new ImageLoadTask().execute("mini", shareParams.hdImageData);
            }

        } else if (shareWay == 2) {
            // Saved before the download so the handler sends with the same scene afterwards.
            picScene = mode;
            if (TextUtils.isEmpty(shareParams.imageData)) {
                sendImage(activity, mode, null);
            } else {
                new ImageLoadTask().execute("pic", shareParams.imageData);
            }

        } else if (shareWay == 3) {
            webScene = mode;

            if (TextUtils.isEmpty(shareParams.imageData)) {
                sendWebpage(activity, mode, null);
            } else {
                new ImageLoadTask().execute("web", shareParams.imageData);
            }
        }

    }

    /**
     * Without a downloaded bitmap it decodes base64Data; the description is the app name.
     */
    private void sendImage(HDBaseActivity activity, int scene, Bitmap bt) {
        Bitmap bitmap;
        if (bt == null && !TextUtils.isEmpty(shareParams.base64Data)) {
            bitmap = BitmapUtil.base64ToImage(shareParams.base64Data);
        } else {
            bitmap = bt;
        }

        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        msg.description = activity.getResources().getString(R.string.app_name);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction id is "images" followed by the current milliseconds.
        req.transaction = buildTransaction("images");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = HDWechatManager.getInstance().getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);
        api.sendReq(req);
    }

    /**
     * The webpage URL, title and description are set only when non-empty, otherwise left at the
     * SDK defaults.
     */
    private void sendWebpage(HDBaseActivity activity, int scene, Bitmap bt) {
        WXWebpageObject webpageObject = new WXWebpageObject();

        if (!TextUtils.isEmpty(shareParams.url)) {
            webpageObject.webpageUrl = shareParams.url;
        }

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        if (!TextUtils.isEmpty(shareParams.title)) {
            msg.title = shareParams.title;
        }
        if (!TextUtils.isEmpty(shareParams.description)) {
            msg.description = shareParams.description;
        }

        // Thumbnail order: the downloaded bitmap when imageData is set, which adds none if the
        // download failed; otherwise base64Data; otherwise the logo bytes.
        if (!TextUtils.isEmpty(shareParams.imageData)) {
            if (bt != null) {
                msg.setThumbImage(bt);
            }
        } else if (!TextUtils.isEmpty(shareParams.base64Data)) {
            try {
                // On a decode or conversion error the trace is printed and no thumbnail is set.
                msg.thumbData = BitmapUtil.bitmap2Bytes(BitmapUtil.base64ToImage(shareParams.base64Data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg.thumbData = logoBytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = HDWechatManager.getInstance().getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);
        api.sendReq(req);

    }

    /**
     * Copies the asset in 1 KB chunks into memory.
     */
    private void loadLogo(HDBaseActivity activity) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = activity.getResources().getAssets().open("share/logo.png");
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int length;
            while ((length = inputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, length);
            }

            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If opening the asset failed, the output stream is still null and the
        // NullPointerException is caught here, keeping the earlier logoBytes.
        try {
            logoBytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null params send nothing.
     */
    private void sendMiniProgram(HDBaseActivity activity, Bitmap bitmap) {
        if (shareParams == null) {
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, HDWechatManager.getInstance().getAppId(), false);
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // 开发、测试环境分享体验版(2),其余分享正式版(0)
        miniProgramObject.miniprogramType = SdkCore.getInstance().getEnv().getEnvType() ==
                HDEnv.DEV.getEnvType() || SdkCore.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType() ? 2 : 0;
        if (!TextUtils.isEmpty(shareParams.webpageUrl)) {
            miniProgramObject.webpageUrl = shareParams.webpageUrl;
        }

        if (!TextUtils.isEmpty(shareParams.userName)) {
            miniProgramObject.userName = shareParams.userName;
        }
        if (!TextUtils.isEmpty(shareParams.path)) {
            miniProgramObject.path = shareParams.path;
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        if (!TextUtils.isEmpty(shareParams.title)) {
            msg.title = shareParams.title;
        }
        if (!TextUtils.isEmpty(shareParams.description)) {
            msg.description = shareParams.description;
        }

        // The downloaded bitmap is used only when hdImageData was given; otherwise the logo bytes
        // serve as the thumbnail.
        if (!TextUtils.isEmpty(shareParams.hdImageData)) {
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }
        } else {
            msg.thumbData = logoBytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Always chat session, whatever scene dispatchShare chose.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * The type followed by the current epoch milliseconds, such as "webpage" plus that number; a
     * null type gives the number alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Takes the content kind and the image URL and returns "kind,base64", with nothing after the
     * comma when the download fails. The kind tags and Base64 text contain no comma, so
     * onPostExecute can split at the first one.
     */
    public class ImageLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... strings) {
            String type = strings[0];
            String url = strings[1];
            Bitmap bitmap = downloadBitmap(url);
            String base64Bitmap = bitmap == null ? "" : Base64.bitmaptoString(bitmap);
            String res = new StringBuffer(type).append(",").append(base64Bitmap).toString();
            return res;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread; the split restores the two parts, then a message to handler
            // finishes the send.
            int index = s.indexOf(",");

            String tmp = s.substring(0, index);
            String bmpStr = s.substring(index + 1);
            Message message = new Message();
            message.what = 291;
            Bundle bundle = new Bundle();
            bundle.putString("type", tmp);
            bundle.putString("bmp", bmpStr);
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * Returns null on any exception or undecodable data; the connection is always disconnected in
     * the finally block.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A 6000 ms connect timeout; no read timeout is set.
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            stream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    /**
     * Read and cleared by the listener from initResultListener, so set it before each share.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }
}
