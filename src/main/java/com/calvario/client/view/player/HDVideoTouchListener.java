package com.calvario.client.view.player;

import android.view.MotionEvent;
import android.view.View;

import com.calvario.client.weex.extend.component.HdVideoView;

/**
 * Touches on the video of a Weex video component: without controls, a tap plays or pauses it; with
 * controls, the player view shows its controller.
 */
public class HDVideoTouchListener implements View.OnTouchListener {
    public HdVideoView videoView;

    public HDVideoTouchListener(HdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !videoView.controls) {
            if (videoView.isVideoPlaying) {
                videoView.pause();
            } else {
                videoView.play();
            }
        }
        return false;
    }
}
