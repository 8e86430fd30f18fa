package app.weex.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util2.Base64Util;
import com.bumptech.glide.Glide;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.File;

public class WeexImageAdapter implements IWXImgLoaderAdapter {

    public static final String TAG = "a";

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Posting with zero delay means the view is only touched on the UI thread, whatever thread
        // calls setImage.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                } else {
                    // Loads only when the layout params give a positive width and height.
                    // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail this test, so such views keep
                    // their old image.
                    if (view.getLayoutParams().width > 0
                            && view.getLayoutParams().height > 0) {
                        displayImage(view, url);
                    }

                }
            }
        }, 0L);

    }

    private void displayImage(ImageView imageView, String url) {
        try {
            if (url.startsWith("//")) {
                url = "http:" + url;
                // Glide is bound to the application, so the load is not tied to the lifecycle of
                // any activity.
                Glide.with(WXEnvironment.getApplication())
                        .load(url)
                        .into(imageView);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                Glide.with(WXEnvironment.getApplication())
                        .load(url)
                        .into(imageView);
            } else if (url.startsWith("hdlocal://")) {
                url = url.replace("hdlocal://", "");
                Glide.with(WXEnvironment.getApplication())
                        .load(Integer.valueOf(getResourceId(url)))
                        .into(imageView);
            } else if (url.startsWith("local://")) {
                url = url.replace("local://", "");
                //去掉图片后缀
                String name = url.lastIndexOf(".") >= 0 ? url.substring(0, url.lastIndexOf(".")) : url;
                Glide.with(WXEnvironment.getApplication())
                        .load(Integer.valueOf(getResourceId(name)))
                        .into(imageView);
            } else if (url.startsWith("file://")) {
                url = url.replace("file://", "");
                Glide.with(WXEnvironment.getApplication())
                        .load(new File(url))
                        .into(imageView);
            } else if (url.startsWith("bitmap://")) {
                // Uses the text after "base64,". If that marker is missing, index 1 does not
                // exist, and the resulting exception is caught below.
                String code = url.split("base64,")[1];
                Bitmap bitmap = Base64Util.decode(code);
                imageView.setImageBitmap(bitmap);
            } else {
                Glide.with(WXEnvironment.getApplication())
                        .load(url)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Searches mipmap first, then drawable, in the application's package. It returns 0 when
     * neither has the name or when the lookup throws.
     */
    public int getResourceId(String name) {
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
