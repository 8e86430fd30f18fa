package com.calvario.sdk.picture;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.picture.engine.ImageEngine;
import com.calvario.sdk.picture.listener.HDDownloadListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.util.List;

/**
 * Entry point for gallery picking, camera capture and video trimming; the trimmer and download
 * listener are shared by all callers.
 */
public class HDPictureManager {

    /**
     * Replaced on every crop call; only the last trimmer created is held.
     */
    public PLShortVideoTrimmer mShortVideoTrimmer;
    /**
     * Null until setHdDownloadListener is called; read back through getHdDownloadListener.
     */
    public HDDownloadListener hdDownloadListener;
    public static volatile HDPictureManager instance;

    public static HDPictureManager getInstance() {
        if (instance == null) {
            synchronized (HDPictureManager.class) {
                if (instance == null) {
                    instance = new HDPictureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Output goes to des. If des is empty, it sits beside the source with "-crop" before the
     * extension, so "/a/b.mp4" becomes "/a/b-crop.mp4". The source path must contain a dot, or
     * substring throws.
     */
    public void crop(String origin,String des) {
        new File(origin);
        String targetDir = origin.substring(0,origin.lastIndexOf("."));
        String extension = origin.substring(origin.lastIndexOf("."));
        String coverPath = TextUtils.isEmpty(des) ? targetDir + "-crop" + extension : des;

        // Each call builds a new trimmer from the application context held by HDBaseConfig.
        if (mShortVideoTrimmer != null) {
            mShortVideoTrimmer.destroy();
        }
        mShortVideoTrimmer = new PLShortVideoTrimmer(HDBaseConfig.getInstance().getApplication().getApplicationContext(), origin, coverPath);
        mShortVideoTrimmer.getVideoFrameCount(false);
        mShortVideoTrimmer.getVideoFrameByIndex(0, false);
        // Fixed range from 0 to 15 in the trimmer's time units, whatever the source length.
        mShortVideoTrimmer.trim(0L, 15L, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String s) {

            }

            @Override
            public void onSaveVideoFailed(int i) {

            }

            @Override
            public void onSaveVideoCanceled() {

            }

            @Override
            public void onProgressUpdate(float v) {

            }
        });
    }

    public HDDownloadListener getHdDownloadListener() {
        return hdDownloadListener;
    }

    /**
     * Uses the application context so no activity is held by the video SDK.
     */
    public void init() {
        PLShortVideoEnv.init(HDBaseConfig.getInstance().getApplication().getApplicationContext());
    }

    /**
     * Best effort: empty messages and a missing log listener are skipped, and any exception is
     * caught so logging never breaks the caller. Entries go under "hd_picture".
     */
    public void postLog(String category, String msg)
    {
        try {
            if (HDBaseConfig.getInstance().getLogListener()!=null&&!TextUtils.isEmpty(msg))
            {
                HDBaseConfig.getInstance().getLogListener().log("hd_picture",category,msg);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 图片下载回调设置
     * @param hdDownloadListener 图片下载监听回调
     */
    public void setHdDownloadListener(HDDownloadListener hdDownloadListener) {
        this.hdDownloadListener = hdDownloadListener;
    }


    /**
     * @param selectList      已选中图片，用于回显使用
     * @param mimeType        选择类型
     * @param maxNum          最大可选个数
     * @param enableCrop      是否开启裁剪
     * @param closeUpload     未使用 (PictureSelector 没有上传按钮)
     * @param showGIF         是否显示GIF
     * @param showVideoPreview 是否显示视频预览
     */
    public void show(Activity activity, List<LocalMedia> selectList, int mimeType, int maxNum, boolean enableCrop, boolean closeUpload, boolean showGIF, boolean showVideoPreview, ImageEngine imageEngine, OnResultCallbackListener<LocalMedia> onResultCallbackListener){
        // Same settings as the shorter overload, except that GIF display and video preview are the
        // caller's choice.
        PictureSelector.create(activity)
                .openGallery(mimeType) //全部PictureMineType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .imageEngine(imageEngine)// 外部传入图片加载引擎
                .theme(R.style.picture_default_style)//主题样式
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(0)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .maxSelectNum(maxNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(false)//Whether to enable the original image control function
                .selectionMode(2)// 多选
                .isSingleDirectReturn(false)
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(showVideoPreview)// 是否可预览视频
                .isEnablePreviewAudio(false)// 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".png")// Select the type of the original image
                .isEnableCrop(enableCrop)// 是否裁剪
                .isCompress(false)// 是否压缩
                .synOrAsy(false)//Use of LuBan compression, true multi-threaded compression, false is single-threaded compression
                .hideBottomControls(false)
                .isGif(showGIF)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)// 拍照是否开启点击音效
                .selectionData(selectList)// 传入已选图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(onResultCallbackListener);//结果回调
    }

    /**
     * Shorter form: GIFs hidden, and video preview always on.
     */
    public void show(Activity activity, List<LocalMedia> selectList, int mimeType, int maxNum, boolean enableCrop, ImageEngine imageEngine, OnResultCallbackListener<LocalMedia> onResultCallbackListener){
        PictureSelector.create(activity)
                .openGallery(mimeType) //全部PictureMineType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .imageEngine(imageEngine)// 外部传入图片加载引擎
                .theme(R.style.picture_default_style)//主题样式
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(0)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .maxSelectNum(maxNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(false)//Whether to enable the original image control function
                .selectionMode(2)// 多选
                .isSingleDirectReturn(false)
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(false)// 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".png")// Select the type of the original image
                .isEnableCrop(enableCrop)// 是否裁剪
                .isCompress(false)// 是否压缩
                .synOrAsy(false)//Use of LuBan compression, true multi-threaded compression, false is single-threaded compression
                .hideBottomControls(false)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)// 拍照是否开启点击音效
                .selectionData(selectList)// 传入已选图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(onResultCallbackListener);//结果回调
    }

    /**
     * Opens the camera directly with the custom camera; no selection limits, crop or preselected
     * items are passed, so the selector's defaults apply.
     */
    public void take(Activity activity,ImageEngine imageEngine, OnResultCallbackListener<LocalMedia> onResultCallbackListener) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .theme(R.style.picture_default_style)//主题样式
                .isCamera(true)// 是否显示拍照按钮
                .isUseCustomCamera(true)
                .setButtonFeatures(257)// 仅拍照
                .forResult(onResultCallbackListener);//结果回调
    }
}
