/*
 * Engine hook for the picture selector that hands out the shared HdImageLoader and a default
 * result listener.
 */
package app.picture;

import com.calvario.sdk.picture.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureSelectorProvider implements PictureSelectorEngine {

    public static final String logTag = "d";

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public ImageEngine createEngine() {
        // Returns the same singleton that PictureLauncher uses.
        return HdImageLoader.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // The default listener only reads the log tag and the size of the result, so results and
        // cancellations change no state.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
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
