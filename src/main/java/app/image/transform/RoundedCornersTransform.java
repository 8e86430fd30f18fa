/*
 * Center-crops a bitmap to the requested size and repaints it through a bitmap shader onto an
 * ARGB_8888 bitmap, taken from the pool or newly created, with only its top two corners rounded.
 * The radius is converted from dp to pixels with the system density at construction. The public
 * static roundBitmap overload reads the shared static radius instead of the instance one.
 */
package app.image.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角图片
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Static, so it holds the radius of the most recently constructed transform; used by the
     * static roundBitmap(BitmapPool, Bitmap).
     */
    public static float radius = 0;

    private final float instanceRadius;

    public RoundedCornersTransform() {
        this(4);
    }
    /**
     * @param dp 圆角半径，单位是dp
     */
    public RoundedCornersTransform(int dp) {
        // Pixels come from dp times the system density, e.g. the default 4 dp at density 2.0 gives
        // 8.0 px.
        this.instanceRadius = dp * Resources.getSystem().getDisplayMetrics().density;
        this.radius = this.instanceRadius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the rounded rectangle
        // drawn below covers the whole output.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap, instanceRadius);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }


    /**
     * 根据矩形图片转圆角图片
     *
     * @param pool      复用池
     * @param squareBmp 矩形图片
     * @return 圆角图片
     */
    public static Bitmap roundBitmap(BitmapPool pool, Bitmap squareBmp) {
        return roundBitmap(pool, squareBmp, radius);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap squareBmp, float cornerRadius) {
        if (squareBmp == null) {
            return null;
        } else {
            Bitmap result = pool.get(squareBmp.getWidth(), squareBmp.getHeight(), Bitmap.Config.ARGB_8888);

            // A new bitmap is made when the pool has none of this size and config.
            if (result == null) {
                result = Bitmap.createBitmap(squareBmp.getWidth(), squareBmp.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squareBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0.0F, 0.0F, (float) squareBmp.getWidth(), (float) squareBmp.getHeight());
            // All four corners are rounded first. The following rectangle, from y = cornerRadius
            // to the bottom, repaints the lower part square, so only the top two corners stay
            // rounded; for a 100x60 bitmap with radius 8 it spans x 0..100 and y 8..60.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            //还原
            canvas.drawRect(new RectF(0.0F, cornerRadius, (float) squareBmp.getWidth(), (float) squareBmp.getHeight()), paint);
            return result;
        }
    }
}
