/*
 * Center-crops a source bitmap to the output's aspect ratio at source resolution, without
 * resizing, then paints the crop with rounded corners and squares off every corner whose skip flag
 * is false. The pool comes from the context given at construction; it supplies the target bitmap
 * and gets it back through the returned BitmapResource when that resource is recycled.
 * setSkippedCorners changes the flags, and each transform call reads them as they are at that
 * moment.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 用于实现图片不同部位由圆角变直角
 */

public class SelectiveCornersTransform  implements Transformation<Bitmap> {
    /**
     * Corner radius in output pixels; each transform call scales a local copy of it to the crop
     * size.
     */
    public float radius;
    /**
     * True keeps that corner rounded; false, the default, makes transform paint it square.
     */
    public boolean skipTopLeft;
    public boolean skipTopRight;
    public boolean skipBottomLeft;
    public boolean skipBottomRight;
    public BitmapPool bitmapPool;

    public SelectiveCornersTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setSkippedCorners(boolean skipTopLeft, boolean skipTopRight, boolean skipBottomLeft, boolean skipBottomRight) {
        this.skipTopLeft = skipTopLeft;
        this.skipTopRight = skipTopRight;
        this.skipBottomLeft = skipBottomLeft;
        this.skipBottomRight = skipBottomRight;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();


        int width;
        int height;

        // The crop is the largest rectangle with the output's aspect ratio that fits in the
        // source. For a 1000x800 source and a 300x200 output, width stays 1000 and height is 666,
        // which fits; for a 1000x500 source, 666 is too tall, so height becomes 500 and width 750.
        if (outWidth > outHeight) {
            width = source.getWidth();
            height = (int) (((float) outHeight / (float) outWidth) * (float) source.getWidth());
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (((float) outWidth / (float) outHeight) * (float) source.getHeight());
            }
        } else if (outWidth < outHeight) {
            // A portrait output starts from the full source height and switches to the full source
            // width when the derived width is too wide.
            width = (int) (((float) outWidth / (float) outHeight) * (float) source.getHeight());
            height = source.getHeight();
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (((float) outHeight / (float) outWidth) * (float) source.getWidth());
            }
        } else {
            // For a square output, both sides take the shorter source side.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }
        // The radius is given in output pixels, but drawing happens at crop scale, so it is scaled
        // by crop height over output height; radius 10, output height 200 and crop height 666 give
        // about 33.3.
        float scaledRadius = (float) height / (float) outHeight * this.radius;

        Bitmap target = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if(target == null) {
            target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // These offsets center the crop, and translating the shader by their negatives samples the
        // middle of the source, e.g. (1000 - 750) / 2 = 125.
        int x = (source.getWidth() - width) / 2;
        int y = (source.getHeight() - height) / 2;
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate((float) (-x), (float) (-y));
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight());
        // Every corner is drawn round first. Each drawRect below repaints one radius-sized square
        // at a corner with the same shader, turning that corner back into a right angle.
        canvas.drawRoundRect(rectF, scaledRadius, scaledRadius, paint);
        if (!this.skipTopLeft) {
            canvas.drawRect(0.0F, 0.0F, scaledRadius, scaledRadius, paint);
        }

        if (!this.skipTopRight) {
            canvas.drawRect((float) canvas.getWidth() - scaledRadius, 0.0F, (float) canvas.getWidth(), scaledRadius, paint);
        }

        if (!this.skipBottomLeft) {
            canvas.drawRect(0.0F, (float) canvas.getHeight() - scaledRadius, scaledRadius, (float) canvas.getHeight(), paint);
        }

        if (!this.skipBottomRight) {
            canvas.drawRect((float) canvas.getWidth() - scaledRadius, (float) canvas.getHeight() - scaledRadius, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
        }

        return BitmapResource.obtain(target, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
