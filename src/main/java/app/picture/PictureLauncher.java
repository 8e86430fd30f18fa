/*
 * Singleton front end to the PictureSelector library, and each entry point uses HdImageLoader to
 * draw images. selectMedia opens the gallery with a fixed configuration and delivers the picks to
 * the caller's listener. previewMedia clamps the start index and hands off to openExternalPreview,
 * which starts HDExternalPreviewActivity with the list, the index and the folder in its intent.
 * showSelectDialog instead shows a PictureSelectDialog built from the params' maxNumber.
 */
package app.picture;

import android.app.Activity;
import android.content.Intent;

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
 * 图片选择
 */
@SuppressWarnings("unused")
public class PictureLauncher {
    /**
     * Volatile, so a thread that sees it non-null also sees a fully built object in the
     * double-checked getInstance.
     */
    public static volatile PictureLauncher instance;

    public static PictureLauncher getInstance() {
        if (instance == null) {
            synchronized (PictureLauncher.class) {
                if (instance == null) {
                    instance = new PictureLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * selectSize goes to openGallery and minMediaSize sets the maximum number of selections; at
     * least one item and at most one video can be picked, shown four per row. selectedList is
     * preselected, cropping runs only when isNeedCrop is true, compression and GIFs are off, and
     * the result reaches callback through forResult.
     */
    public void selectMedia(Activity activity, List<LocalMedia> selectedList, int selectSize, int minMediaSize, boolean isNeedCrop, OnResultCallbackListener<LocalMedia> callback) {

        PictureSelector pictureSelectorGlobal = PictureSelector.create(activity);
        pictureSelectorGlobal
                .openGallery(selectSize)
                .imageEngine(HdImageLoader.getInstance())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(false)
                .setLanguage(0)
                .isPageStrategy(true)
                .maxSelectNum(minMediaSize)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(false)
                .setRequestedOrientation(-1)
                .isOriginalImageControl(false)
                .selectionMode(2)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .imageFormat(".png")
                .isEnableCrop(isNeedCrop)
                .isCompress(false)
                .synOrAsy(false)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .selectionData(selectedList)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(callback);
    }

    public void previewMedia(Activity activity, List<LocalMedia> selectedList, int position) {
        // Clamps the index into the list: -3 becomes 0, and 7 with three items becomes 2. An empty
        // list ends with -1, and a null list throws on size().
        if (position < 0) {
            position = 0;
        }

        if (position >= selectedList.size()) {
            position = selectedList.size() - 1;
        }

        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(HdImageLoader.getInstance());
        // Passes no folder name and style 0, so the default enter animation is used.
        openExternalPreview(activity, position, null, selectedList, 0);
    }

    /**
     * 打开外部预览
     */
    public void openExternalPreview(Activity activity, int position, String folderName, List<LocalMedia> medias, int style) {
        // Nothing opens within the fast double-click window.
        if (!DoubleUtils.isFastDoubleClick()) {
            // Throws rather than returning, so callers must pass a live Activity.
            if (activity == null) {
                throw new NullPointerException("Starting the PictureSelector Activity cannot be empty ");
            }

            Intent previewIntent = new Intent(activity, HDExternalPreviewActivity.class);
            // medias is cast, so it must be an ArrayList or a ClassCastException is thrown.
            previewIntent.putParcelableArrayListExtra("previewSelectList", (ArrayList<LocalMedia>) medias);
            previewIntent.putExtra("position", position);
            previewIntent.putExtra("directory_path", folderName);
            activity.startActivity(previewIntent);
            // style 0 selects picture_anim_enter; any other value is used itself as the enter
            // animation resource id, and the exit animation is always the fade-in.
            activity.overridePendingTransition(style == 0 ? R.anim.picture_anim_enter : style, R.anim.picture_anim_fade_in);
        }
    }

    /**
     * 显示图片选择对话框
     */
    public void showSelectDialog(Activity activity, ImageParams imageParams, OnResultCallbackListener<LocalMedia> callback) {
        // imageParams must be non-null; its maxNumber is passed to the dialog together with the
        // shared loader and the callback.
        PictureSelectDialog dialog = new PictureSelectDialog(activity, HdImageLoader.getInstance(), imageParams.maxNumber, callback);
        dialog.show();
    }
}
