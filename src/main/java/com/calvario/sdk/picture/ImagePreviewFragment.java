/*
 * Shows one image page inside the preview pager. onCreateView inflates the layout, restores path
 * and flags after recreation, wires taps to close the host activity, then loadImage picks a route:
 * remote images go through the configured image engine into the PhotoView, local long images go to
 * the subsampling view from a content or file URI, and other local images go through the engine
 * with the host activity as context.
 */
package com.calvario.sdk.picture;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvario.sdk.picture.engine.ImageEngine;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

import sdk.core.SdkCore;

public class ImagePreviewFragment extends BaseFragment {
    public PhotoView imageView;
    public SubsamplingScaleImageView longImageView;
    public String path;
    public boolean isHttp;
    public boolean isLongImage;

    public PictureSelectionConfig config;


    /**
     * Used when the system recreates the fragment; path and flags then come from the saved state
     * in onCreateView.
     */
    public ImagePreviewFragment() {
        this.config = PictureSelectionConfig.getInstance();
    }

    public ImagePreviewFragment(String path, boolean isHttp, boolean isLongImage) {
        this.path = path;
        this.isHttp = isHttp;
        this.isLongImage = isLongImage;
        this.config = PictureSelectionConfig.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.hd_image_preview, null);
        // A null path means the no-argument constructor ran; the host activity is not saved, so it
        // is taken again from getActivity().
        if (path == null && savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            isHttp = savedInstanceState.getBoolean("is_http");
            isLongImage = savedInstanceState.getBoolean("is_long_image");
            setAttachActivity(getActivity());
        }
        imageView = view.findViewById(R.id.image_preview);
        longImageView = view.findViewById(R.id.long_image_preview);
        // 设置屏幕点击监听
        imageView.setOnClickListener(new CloseClickListener());
        longImageView.setOnClickListener(new CloseClickListener());
        // Runs after both views are found, since every loading route writes into one of them.
        loadImage();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreateView.
        outState.putString("path", path);
        outState.putBoolean("is_http", isHttp);
        outState.putBoolean("is_long_image", isLongImage);
    }

    /**
     * 预览长图
     */
    private void displayLongPic(Uri uri, SubsamplingScaleImageView longImg) {
        longImg.setQuickScaleEnabled(true);
        longImg.setZoomEnabled(true);
        longImg.setPanEnabled(true);
        // Double-tap zoom animates for 100 ms.
        longImg.setDoubleTapZoomDuration(100);
        longImg.setMinimumScaleType(2);
        longImg.setDoubleTapZoomDpi(2);
        // Initial view state: scale 0, center at (0, 0), orientation 0.
        longImg.setImage(ImageSource.uri(uri),
                new ImageViewState(0, new PointF(0, 0), 0));
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        if (config != null) {
            // The loader comes from the static imageEngine field. While it is null, no image is loaded.
            ImageEngine imageListener = (ImageEngine) PictureSelectionConfig.imageEngine;
            if (imageListener != null) {
                if (isHttp) {
                    // Remote loads use the application context, not the host activity; the loading
                    // callbacks do nothing.
                    imageListener.loadImage(SdkCore.getInstance().getApplication().getApplicationContext(),
                            path, imageView, true, new OnImageCompleteCallback() {
                                @Override
                                public void onShowLoading() {

                                }

                                @Override
                                public void onHideLoading() {
                                }
                            });
                } else {
                    if (isLongImage) {
                        // Content URIs, as judged by isContent, parse as they are; any other path
                        // is treated as a local file.
                        Uri uri = PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
                        // The long-image view starts hidden in the layout; it takes the PhotoView's place.
                        imageView.setVisibility(View.GONE);
                        longImageView.setVisibility(View.VISIBLE);
                        displayLongPic(uri, longImageView);
                    } else {
                        // Uses the host activity, set by the activity or restored in onCreateView,
                        // as the load context.
                        imageListener.loadImage(getAttachActivity(), path, imageView);
                    }
                }
            }
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any tap on either view finishes the host activity, closing the whole preview.
            getAttachActivity().finish();
        }
    }

}
