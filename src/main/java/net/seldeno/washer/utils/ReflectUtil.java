/*
 * Builds a new bitmap with the original on top, then a transparent gap, then a vertically flipped
 * copy of the original's bottom strip that fades out downward. The input bitmap is recycled, so
 * callers must not use it afterwards.
 */
package net.seldeno.washer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 倒影工具
 */
public class ReflectUtil {

    /**
     * 创建一个bitmap,
     *
     * @param skrinkPercent 是倒影部分占原始的高度的比例
     * @param gap           是倒影和原始图片的间距
     * @return 带重影的bitmap
     */
    public static Bitmap createReflection(Bitmap original, float skrinkPercent, int gap) {
        // Truncated toward zero, e.g. height 200 and 0.5 give 100; a percent that gives 0 or goes
        // above 1 makes the strip extraction below throw.
        int sriHeight = (int) (original.getHeight() * skrinkPercent);

        // Total height is original plus reflection plus gap, e.g. 200 + 100 + 10 = 310.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(original.getWidth(), (original.getHeight() + sriHeight+gap),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(original, 0, 0, null);

        // 画出透明的间隔
        Paint gapPaint = new Paint();
        gapPaint.setARGB(0, 0xff, 0xff, 0xff);
        canvas.drawRect(0, original.getHeight(), original.getWidth(), original.getHeight() + gap, gapPaint);

        Matrix m = new Matrix();
        m.preScale(1, -1);

        // Takes the bottom sriHeight rows and flips them, so the row nearest the original ends up
        // at the top of the reflection.
        Bitmap reflectionBitmap = Bitmap.createBitmap(original, 0, original.getHeight()- sriHeight, original.getWidth(), sriHeight, m, false);
        canvas.drawBitmap(reflectionBitmap, 0, original.getHeight() + gap, null);

        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, original.getHeight(), 0, original.getHeight() + sriHeight + gap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);


        paint.setShader(shader);
        // 设置渐变的效果
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps what is already drawn, scaled by the gradient alpha, which runs from 0x70
        // at the original's edge to 0; CLAMP keeps it at 0 past the end.
        canvas.drawRect(0, original.getHeight(), original.getWidth(), bitmapWithReflection.getHeight() + gap, paint);
        original.recycle();

        return bitmapWithReflection;
    }
}
