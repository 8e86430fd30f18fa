/*
 * Result listener that logs the item count and then each picked media's real path, original path
 * and parent folder at error level under tag "c".
 */
package app.picture;

import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class ResultLogger implements OnResultCallbackListener<LocalMedia> {

    public static final String logTag = "c";

    @Override
    public void onResult(List<LocalMedia> result) {
        // result must be non-null, because size() is read before the loop.
        Log.e(logTag, "MyResultCallback onResult:"+result.size());
        for (LocalMedia media : result) {
            Log.e(logTag, "MyResultCallback onResult:" + media.getRealPath());
            Log.e(logTag, "MyResultCallback onResult:" + media.getOriginalPath());
            Log.e(logTag, "MyResultCallback onResult:" + media.getParentFolderName());
        }
    }

    @Override
    public void onCancel() {
        Log.e(logTag, "MyResultCallback onCancel");
    }
}
