package com.calvario.client.view.player;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * Buffering of the Weex video component: ExoPlayer's default buffer sizes.
 */
public class HDDefaultLoadControl extends DefaultLoadControl {
}
