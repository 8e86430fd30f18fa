package app.picture;

import android.app.Activity;
import android.content.Intent;

import c.e.b.d.g_2;
import c.e.b.d.t.j_2;
import c.e.b.d.x.f_2;

import com.calvario.client.R;
import com.calvario.client.model.ImageParams;
import com.calvario.sdk.picture.HDExternalPreviewActivity;
import com.calvario.sdk.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
@SuppressWarnings("unused")
public class PictureLauncher {
    public static PictureLauncher instance;

    /**
     * Creates the shared instance on first call.
     */
    public static PictureLauncher getInstance() {
        if (instance == null) {
            synchronized (PictureLauncher.class) {
                instance = new PictureLauncher();
            }
        }
        return instance;
    }

    /**
     * Only selectSize, minMediaSize, isNeedCrop, selectedList and callback come from the caller;
     * every other selector setting in this chain is fixed.
     */
    public void selectMedia(Activity activity, List<LocalMedia> selectedList, int selectSize, int minMediaSize, boolean isNeedCrop, j_2<LocalMedia> callback) {

        g_2 pictureSelectorGlobal = g_2.a(activity);
        pictureSelectorGlobal
                .b(selectSize)
                .a(HdImageLoader.getInstance())
                .C(R.style.picture_default_style)
                .N(false)
                .M(false)
                .w(0)
                .F(true)
                .f(minMediaSize)
                .h(1)
                .g(1)
                .e(4)
                .K(false)
                .c(true)
                .b(false)
                .y(-1)
                .E(false)
                .m(2)
                .L(false)
                .H(true)
                .I(true)
                .s(false)
                .m(false)
                .Q(true)
                .d(".png")
                .r(isNeedCrop)
                .p(false)
                .Z(false)
                .i(false)
                .w(false)
                .h(true)
                .a(false)
                .X(true)
                .Y(true)
                .B(false)
                .a(selectedList)
                .c(90)
                .j(100)
                .a(callback);
    }

    /**
     * position is clamped into range, e.g. -3 becomes 0, and 7 with 5 items becomes 4. An empty
     * list gives -1; selectedList must not be null.
     */
    public void previewMedia(Activity activity, List<LocalMedia> selectedList, int position) {
        if (position < 0) {
            position = 0;
        }

        if (position >= selectedList.size()) {
            position = selectedList.size() - 1;
        }

        // Registers HdImageLoader on the selector before the preview opens; the builder result is
        // not kept.
        g_2.a(activity)
                .b(c.e.b.d.n.b_2.c())
                .a(HdImageLoader.getInstance());
        openExternalPreview(activity, position, null, selectedList, 0);
    }

    /**
     * 打开外部预览
     */
    public void openExternalPreview(Activity activity, int position, String folderName, List<LocalMedia> medias, int style) {
        // Nothing opens when f_2.a() returns true.
        if (!f_2.a()) {
            if (activity == null) {
                throw new NullPointerException("Starting the PictureSelector Activity cannot be empty ");
            }

            Intent previewIntent = new Intent(activity, HDExternalPreviewActivity.class);
            // The cast needs medias to be an ArrayList at runtime; any other List type throws
            // ClassCastException.
            previewIntent.putParcelableArrayListExtra("previewSelectList", (ArrayList<LocalMedia>) medias);
            previewIntent.putExtra("position", position);
            previewIntent.putExtra("directory_path", folderName);
            activity.startActivity(previewIntent);
            // style 0 picks the default enter animation; any other value is used as an animation
            // resource id.
            activity.overridePendingTransition(style == 0 ? R.anim.picture_anim_enter : style, R.anim.picture_anim_fade_in);
        }
    }

    /**
     * 显示图片选择对话框
     */
    public void showSelectDialog(Activity activity, ImageParams imageParams, j_2<LocalMedia> callback) {
        // imageParams must not be null; only its maxNumber is used.
        c.e.b.d.p.c_2 dialog = new c.e.b.d.p.c_2(activity, HdImageLoader.getInstance(), imageParams.maxNumber, callback);
        dialog.show();
    }
}
