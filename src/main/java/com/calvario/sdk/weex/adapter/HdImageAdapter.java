/*
 * Loads Weex images into ImageViews. setImage hops to the UI thread, clears the view for an empty
 * URL and skips views without a fixed positive size. parseUrl then picks a source by URL prefix:
 * Glide for web, file and unknown URLs, getDrawableId for app resources, and Base64 decoding for
 * inline bitmaps. Any failure is caught and printed, leaving the view as it was.
 */
package com.calvario.sdk.weex.adapter;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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

public class HdImageAdapter implements IWXImgLoaderAdapter {
    public static final String TAG = "HdImageAdapter";

    private void parseUrl(ImageView view, String url) {
        try {
            if (url.startsWith("//")) {
                url = "http:"+url;
                Glide.with(WXEnvironment.getApplication()).load(url).into(view);
            } else if (url.startsWith("http://")) {
                Glide.with(WXEnvironment.getApplication()).load(url).into(view);
            } else if (url.startsWith("https://")) {
                Glide.with(WXEnvironment.getApplication()).load(url).into(view);
            } else if (url.startsWith("hdlocal://")) {
                // hdlocal names are used as resource names as they are, with no extension removed.
                url = url.replace("hdlocal://", "");
                Glide.with(WXEnvironment.getApplication()).load(getDrawableId(url)).into(view);
            } else if (url.startsWith("local://")) {
                url = url.replace("local://", "");
                url = url.substring(0,url.lastIndexOf("."));
                Glide.with(WXEnvironment.getApplication()).load(getDrawableId(url)).into(view);
            } else if (url.startsWith("file://")) {
                url = url.replace("file://", "");
                Glide.with(WXEnvironment.getApplication()).load(new File(url)).into(view);
            } else if (url.startsWith("bitmap://")) {
                // Only the text after "base64," is decoded. A URL without that marker throws on
                // index 1, and the catch handles it.
                String base64 = url.split("base64,")[1];
                view.setImageBitmap(Base64.stringtoBitmap(base64));
            } else {
                Glide.with(WXEnvironment.getApplication()).load(url).into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] InputStreamTOByte(InputStream in) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4048];
        int count = -1;
        try {
            while ((count = in.read(data, 0, 4048)) != -1) {
                outStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outStream.toByteArray();
    }

    /**
     * Looks in mipmap first, then drawable, and returns 0 when neither holds the name or the
     * lookup throws.
     */
    public int getDrawableId(String name) {
        Application context = WXEnvironment.getApplication();
        int drawableId = 0;
        try {
            drawableId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (drawableId == 0) {
                drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawableId;
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Posted to the UI thread because the view is changed inside the runnable.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                // Sizes of zero, MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail this test, so only
                // views with fixed positive width and height get an image.
                if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    parseUrl(view, url);
                }

            }
        }, 0);
    }
}
