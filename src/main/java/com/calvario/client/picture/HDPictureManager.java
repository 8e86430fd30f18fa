package com.calvario.client.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.calvario.client.R;
import com.calvario.client.model.ImageParams;
import com.calvario.sdk.picture.HDExternalPreviewActivity;
import com.calvario.sdk.picture.dialog.PictureSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器
 */
public class HDPictureManager {
    public static volatile HDPictureManager instance;

    /**
     * Creates the instance on the first call and returns it on later calls.
     */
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
     * 自定义外部预览
     *
     * @param position  预览图片位置
     * @param medias   选择集合
     * @param animation 自定义动画
     */
    public void externalPicturePreview(Activity activity, int position, String directory_path, List<LocalMedia> medias, int animation) {
        // Calls that come within the fast-click window are ignored, so repeated taps do not open
        // the preview twice. The null check below runs only when the call is not ignored.
        if (!DoubleUtils.isFastDoubleClick()) {
            if (activity == null) {
                throw new NullPointerException("Starting the PictureSelector Activity cannot be empty ");
            }

            Intent previewIntent = new Intent(activity, HDExternalPreviewActivity.class);
            // The cast requires medias to be an ArrayList of Parcelable items at runtime. Any
            // other List implementation throws ClassCastException.
            previewIntent.putParcelableArrayListExtra("previewSelectList", (ArrayList<? extends Parcelable>) medias);
            previewIntent.putExtra("position", position);
            previewIntent.putExtra("directory_path", directory_path);
            activity.startActivity(previewIntent);
            // An animation of 0 selects the default enter animation.
            activity.overridePendingTransition(animation == 0 ? R.anim.picture_anim_enter : animation, R.anim.picture_anim_fade_in);
        }
    }

    /**
     * 预览图片
     *
     * @param activity
     * @param medias
     */
    public void preview(Activity activity, List<LocalMedia> medias, int position) {
        /*
         * 限制预览位置在列表范围内
         */
        if (position < 0) {
            // Clamping: with 3 items, position 5 becomes 2 and position -2 becomes 0. An empty
            // list ends at -1, and a null list throws.
            position = 0;
        }
        if (position >= medias.size()) {
            position = medias.size() - 1;
        }
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine());

        // Opens without a directory path and with the default animation.
        externalPicturePreview(activity, position, null, medias, 0);
    }

    /**
     * 显示照片选择器
     *
     * @param activity
     * @param number      最大选择数
     * @param cropped     是否用来裁剪
     * @param showHisList 未使用 (PictureSelector 没有上传按钮)
     * @param isGif       是否显示gif图片
     * @param isPreviewPhoto 为true时不可预览视频
     */
    public void show(Activity activity,
                     List<LocalMedia> currentMedias,
                     int mode,
                     int number,
                     boolean cropped,
                     boolean showHisList,
                     boolean isGif,
                     boolean isPreviewPhoto,
                     OnResultCallbackListener listener) {
        // Opens multi-select in the caller's mode with the given maximum, at most one video, and
        // currentMedias preselected. Video preview is turned off when isPreviewPhoto is true.
        // showHisList is unused: the served PictureSelector has no upload button to close.
        PictureSelector.create(activity)
                .openGallery(mode)
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)// 是否使用微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(0)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .maxSelectNum(number)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最多选择数
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 是否在选择框0图片情况下点击确定提醒
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(false)
                .setRequestedOrientation(-1)// 屏幕方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(2)// 多选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(!isPreviewPhoto)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isEnableCrop(cropped) //裁剪
                .isCompress(false) //压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(isGif)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)
                .selectionData(currentMedias)// 当前已选中的图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(listener);
    }

    /**
     * The dialog is capped at params.maxNumber, so params must not be null.
     */
    public void takePicture(Activity activity, ImageParams params,OnResultCallbackListener listener){
        PictureSelectDialog selectDialog = new PictureSelectDialog(activity, GlideEngine.createGlideEngine(), params.maxNumber, listener);
        selectDialog.show();;
    }


    /**
     * 显示照片选择器
     *
     * @param activity
     * @param number      最大选择数
     * @param cropped     是否用来裁剪
     * @param listener
     */
    public void show(Activity activity,
                     List<LocalMedia> currentMedias,
                     int mode,
                     int number,
                     boolean cropped,
                     OnResultCallbackListener listener) {
        // Same settings as the other show overload, except that video preview is always on, GIF is
        // always hidden.
        PictureSelector.create(activity)
                .openGallery(mode)
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)// 是否使用微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(0)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .maxSelectNum(number)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最多选择数
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 是否在选择框0图片情况下点击确定提醒
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(false)
                .setRequestedOrientation(-1)// 屏幕方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(2)// 多选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isEnableCrop(cropped) //裁剪
                .isCompress(false) //压缩
                .synOrAsy(false)//同步Or异步压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)
                .selectionData(currentMedias)// 当前已选中的图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(listener);
    }
}
