package app.picture;

import c.e.b.d.t.j_2;

import com.calvario.sdk.picture.entity.LocalMedia;

import java.util.List;

public class PictureSelectorProvider implements c.e.b.d.q.c_2 {

    public static final String logTag = "d";

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Always returns the shared HdImageLoader.
     */
    @Override
    public c.e.b.d.q.b_2 a() {
        return HdImageLoader.getInstance();
    }

    /**
     * The returned callback reads the tag and list size but discards both, so results and cancels
     * change nothing.
     */
    @Override
    public j_2<LocalMedia> b() {
        return new j_2<LocalMedia>() {
            @Override
            public void a(List<LocalMedia> result) {
                PictureSelectorProvider.getLogTag();
                result.size();
            }

            @Override
            public void onCancel() {
                PictureSelectorProvider.getLogTag();
            }
        };
    }
}
