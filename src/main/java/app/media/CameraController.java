/*
 * Declares the operations of a camera control layer: binding an opened Camera with its id,
 * choosing the facing and output path, registering face detection, and taking pictures with a
 * listener, a callback Looper and a camera Rect, optionally with extra picture options.
 */
package app.media;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

/**
 * 业务Camera控制层接口，负责业务层Camera相关操作的控制
 */
public interface CameraController {

	void takePicture(final SightCameraView.TakePictureListener listener, Looper looper, Rect cameraRect);

	void takePictureWithOption(final SightCameraView.TakePictureListener listener, final Looper looper, final APTakePictureOption apTakePictureOption, final Rect cameraRect);

	void attachCamera(Camera mCamera, int cameraId);

	void setOutputPath(String path);

	void setFaceDetectionListener(SightCameraView.FaceDetectionListener listener);
	
	void setCameraFacing(int type);
}
