package app.media;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

/**
 * 拍摄事件监听器
 *
 */
public interface RecordingListener extends SightCameraView.ICameraFrameListener, SightCameraView.IAudioRecordListener, SightCameraView.OnRecordListener {
	
}
