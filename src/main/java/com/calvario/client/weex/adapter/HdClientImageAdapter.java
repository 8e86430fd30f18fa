/*
 * Loads images for Weex image views according to the URL scheme. Web URLs go through Glide and
 * prefer a copy from HDCacheManager's cache, hdlocal and local names resolve to app resources,
 * file paths load from disk, and bitmap URLs decode inline Base64. Work is posted to the UI
 * thread, and views without a positive layout width and height are left untouched. A failure is
 * printed and the view keeps its current image.
 */
package com.calvario.client.weex.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvario.sdk.cache.HDCacheManager;
import com.calvario.sdk.util.Base64;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HdClientImageAdapter implements IWXImgLoaderAdapter {

    public static final String TAG = "HdClientImageAdapter";

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null url clears the view's bitmap.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                // Layout sizes of 0 or the negative MATCH_PARENT and WRAP_CONTENT values skip
                // loading entirely.
                if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    parseUrl(view, url);
                }

            }
        }, 0);

    }

    private void parseUrl(ImageView view, String imgUrl) {
        try {
            String res = imgUrl;
            if (imgUrl.startsWith("//")) {
                res = "http:" + res;
            }

            // Both http and https URLs match here and return at the end of this branch.
            if (res.startsWith("http") || res.startsWith("https")) {

                // 优先使用本地缓存的图片
                InputStream inputStream = null;
                try {
                    // The lookup uses an empty first argument. A null stream or any exception
                    // falls back to loading the URL through Glide, and finally closes the stream
                    // on every path.
                    inputStream = HDCacheManager.getInstance().loadCacheFile("", res);
                    if (inputStream != null) {
                        Glide.with(WXEnvironment.getApplication()).load(InputStreamTOByte(inputStream))
                                .into(view);
                    } else {
                        Glide.with(WXEnvironment.getApplication()).load(res).into(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Glide.with(WXEnvironment.getApplication()).load(res).into(view);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
            if (res.startsWith("http://") || res.startsWith("https://")) {
                Glide.with(WXEnvironment.getApplication()).load(res).into(view);
                return;
            }
            if (res.startsWith("hdlocal://")) {
                res = res.replace("hdlocal://", "");
                Glide.with(WXEnvironment.getApplication()).load(getDrawableId(res)).into(view);
                return;

            }

            if (res.startsWith("local://")) {
                res = res.replace("local://", "");
                int imgIndex = res.lastIndexOf(".");

                String substring = imgIndex >= 0 ? res.substring(0, imgIndex) : res;
                Glide.with(WXEnvironment.getApplication()).load(getDrawableId(substring)).into(view);
                return;
            }
            if (res.startsWith("file://")) {
                res = res.replace("file://", "");
                Glide.with(WXEnvironment.getApplication()).load(new File(res)).into(view);
                return;
            }

            if (res.startsWith("bitmap://")) {
                // Takes the text after "base64,". A string without that marker throws on bases[1],
                // the outer catch handles it, and the view stays unchanged.
                String[] bases = res.split("base64,");
                Bitmap bitmap = Base64.stringtoBitmap(bases[1]);
                view.setImageBitmap(bitmap);
                return;
            }
            // 以上都不是时 使用glide加载
            Glide.with(WXEnvironment.getApplication()).load(res).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads in 4048-byte chunks until the end of the stream. A read error stops early and returns
     * the bytes gathered so far. The caller closes the stream.
     */
    public byte[] InputStreamTOByte(InputStream in) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4048];
        int count = -1;
        try {
            while ((count = in.read(data, 0, 4048)) != -1)
                outStream.write(data, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outStream.toByteArray();
    }

    /**
     * Looks the name up as a mipmap first, then as a drawable; returns 0 when neither exists or
     * the lookup throws.
     */
    public int getDrawableId(String name) {
        Application app = WXEnvironment.getApplication();
        int id = 0;
        try {
            id = app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
