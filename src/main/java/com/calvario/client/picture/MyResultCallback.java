/*
 * Listens for the picture selector's result. onResult builds one message for the number of
 * selected items, then three per item, from its real path, original path and parent folder name.
 * onCancel does nothing.
 */
package com.calvario.client.picture;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

    /**
     * The tag names this class.
     */
    public static final String TAG = "MyResultCallback";

    @Override
    public void onResult(List<LocalMedia> result) {
            String sizeMessage = "MyResultCallback onResult:" + result.size();
            // Each message starts with the same "MyResultCallback onResult:" prefix as the count
            // message.
            for (LocalMedia media : result) {
                String realPathMessage = "MyResultCallback onResult:" + media.getRealPath();
                String originalPathMessage = "MyResultCallback onResult:" + media.getOriginalPath();
                String folderMessage = "MyResultCallback onResult:" + media.getParentFolderName();
            }
        }

    @Override
    public void onCancel() {
    }
}
