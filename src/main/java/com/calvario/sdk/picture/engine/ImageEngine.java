package com.calvario.sdk.picture.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

/**
 * PictureSelector's image engine plus the network-image load the preview pages use.
 */
public interface ImageEngine extends com.luck.picture.lib.engine.ImageEngine {

    /**
     * Loads a network image; isShowLongImg asks for a small thumbnail first.
     */
    void loadImage(Context context, String url, ImageView imageView, boolean isShowLongImg, OnImageCompleteCallback callback);
}
