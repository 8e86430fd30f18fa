package com.calvario.client.hybrid;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util2.FileUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.ImageParams;
import com.calvario.client.model.MediaParams;
import com.calvario.client.picture.HDPictureManager;
import com.calvario.sdk.http.manager.HDDownloadTask;
import com.calvario.sdk.http.model.HDImage;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.calvario.sdk.util.BitmapUtil;
import com.calvario.sdk.util.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@HBDomain(name = "hdteach")
public class ImageHybrid implements IHybrid {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @HBMethod
    public void saveImage(final IHdHybridContext context) {
        ImageParams info = JSON.parseObject(context.getParams(),ImageParams.class);
        // At least one of httpUrl and base64Url must be non-empty; when both are given, the base64
        // branch below wins and httpUrl is ignored.
        if(info == null ||(TextUtils.isEmpty(info.httpUrl) && TextUtils.isEmpty(info.base64Url))){
            context.onFail(-1,"httpUrl and base64Url is null");
            return;
        }
        // A missing storage grant fails with code 1000, which the page can tell apart from the -1
        // and 1001 codes used for the other failures.
        if(!PermissionHelper.hasPermission(context.getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            context.onFail(1000,"storage permission error");
            return;
        }
        if(!TextUtils.isEmpty(info.base64Url)){
            //base64
            File file = null;
            try {
                Bitmap bitmap = BitmapUtil.base64ToImage(info.base64Url);
                if(bitmap != null) {
                    // The file name is the current epoch time in milliseconds with a ".png"
                    // suffix.
                    String saveName = System.currentTimeMillis() + ".png";
                    try {
                        // The throwing save is tried first; on any exception, the quiet variant is
                        // tried with the same bitmap and name.
                        file = FileUtils2.saveBitmapOrThrow(bitmap, saveName);
                    }catch (Exception e){
                        e.printStackTrace();
                        file = FileUtils2.saveBitmapQuietly(bitmap, saveName);
                    }
                    // Has the media scanner enter the saved file into MediaStore so it shows up in
                    // the gallery.
                    MediaScannerConnection.scanFile(context.getContext(), new String[]{file.getAbsolutePath()}, null, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // file is still null when the bitmap decodes to null or when an exception escapes
            // before file is assigned, and then the page gets onFail(-1). An exception from
            // scanFile comes after the assignment, so that save is still reported as a success.
            if(file != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("localUrl", "file://" + file.getAbsolutePath());
                context.onSuccess(jsonObject.toJSONString());
            }else {
                context.onFail(-1,"handle on error");
            }
            return;
        }
        //url
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(info.httpUrl);
        HDDownloadTask saveImagesTask = new HDDownloadTask(context.getActivity() , imageUrls, FileUtils2.photoDir, new HDDownloadTask.OnLoadListener() {
            @Override
            public void onLoadCompleted(List<HDImage> list) {
                // Only the first downloaded entry is read; an empty list, a null first entry or an
                // empty localUrl all fail with 1001.
                if (list != null && list.size() > 0) {
                    if(list.get(0) != null && !TextUtils.isEmpty(list.get(0).localUrl)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("localUrl", "file://" + list.get(0).localUrl);
                        context.onSuccess(jsonObject.toJSONString());
                    }else {
                        context.onFail(1001,"handle on error");
                    }
                } else {
                    context.onFail(1001,"handle on error");
                }
            }

            @Override
            public void onError() {
                context.onFail(1001,"handle on error");
            }
        });
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        saveImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @HBMethod
    public void takeImage( final IHdHybridContext context) {
        ImageParams info = JSON.parseObject(context.getParams(),ImageParams.class);
        if(info == null){
            context.onFail(-1,"params is null");
            return;
        }
        HDPictureManager.getInstance().takePicture(context.getActivity(), info, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The reply holds "image" for the first item and "images" for all items, so a
                // caller taking one photo can read "image" directly.
                JSONObject data = new JSONObject();
                if (result != null && result.size() > 0) {
                    JSONObject image = new JSONObject();
                    String path = result.get(0).getRealPath();
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(0).getPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(0).getAndroidQToPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(0).getOriginalPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(0).getCompressPath();
                    }
                    image.put("localUrl","file://" + path);
                    // "status" is 0: a picked item is not uploaded yet.
                    image.put("status",0);
                    data.put("image",image);
                }
                JSONArray images = new JSONArray();
                // Each item goes through the same path fallback as the first, and "index" records
                // its position in the result list.
                for (int i = 0; i < result.size(); i++) {
                    String path = result.get(i).getRealPath();
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(i).getPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(i).getAndroidQToPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(i).getOriginalPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = result.get(i).getCompressPath();
                    }
                    JSONObject image = new JSONObject();
                    image.put("index",i);
                    image.put("localUrl","file://" + path);
                    image.put("status",0);
                    images.add(image);
                }
                data.put("images",images);
                context.onSuccess(data.toJSONString());
            }

            @Override
            public void onCancel() {
                // Cancelling the camera is reported as a failure with -1.
                context.onFail(-1,"user　cancel");
            }
        });
    }

    @HBMethod
    public void previewMedia( final IHdHybridContext context) {
        MediaParams info = JSON.parseObject(context.getParams(),MediaParams.class);
        // Without at least one URL, the call returns with no callback.
        if(info == null || info.mediaUrls == null || info.mediaUrls.size() <= 0){
            return;
        }
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String str : info.mediaUrls){
            LocalMedia localMedia = new LocalMedia();
            // Each URL becomes the path of a bare LocalMedia, and currentIndex picks which one the
            // preview opens on.
            localMedia.setPath(str);
            media.add(localMedia);
        }
        HDPictureManager.getInstance().preview(context.getActivity(),media,info.currentIndex);
    }

    @HBMethod
    public void selectImage( final IHdHybridContext context) {
        ImageParams info = JSON.parseObject(context.getParams(),ImageParams.class);
        if(info == null){
            context.onFail(-1,"params is null");
            return;
        }
        // Only images can be picked, and info.maxNumber is the selection limit; a cancel from the
        // picker sends no reply.
        HDPictureManager.getInstance().show(context.getActivity(), null,PictureMimeType.ofImage(), info.maxNumber,false, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                JSONObject data = new JSONObject();
                JSONArray images = new JSONArray();
                for (int i = 0; i < result.size(); i++) {
                    JSONObject image = new JSONObject();
                    image.put("index",i);
                    // Unlike takeImage, only getRealPath is used here, with no fallback to other
                    // paths.
                    image.put("localUrl","file://"+result.get(i).getRealPath());
                    image.put("status",0);
                    images.add(image);
                }
                data.put("images",images);
                context.onSuccess(data.toJSONString());
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
