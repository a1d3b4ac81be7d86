/*
 * Renders a View into an offscreen bitmap and later paints that bitmap onto another canvas.
 * ensureBitmap has to run first, because it creates both the bitmap and the private canvas that
 * drawView and scaleBitmap draw into. drawTo then copies the bitmap out, and recycle frees it
 * until ensureBitmap creates a new one.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

public final class BitmapRenderer {
    /**
     * Filtering and dithering smooth the bitmap when drawTo paints it onto a canvas that has a
     * transform.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Canvas canvas;
    private Bitmap bitmap;

    public void drawView(View view) {
        if (view == null)
            throw new IllegalArgumentException(decodeKey(keyBytes[28], keyBytes[28], keyBytes[16]).intern());
        // CLEAR mode wipes the previous frame's pixels instead of blending new ones over them.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Negative scroll offsets shift the scrolled content so that its visible part starts at
        // the bitmap origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
    }

    public void scaleBitmap(int dirtyWidth, int dirtyHeight) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // Each factor shrinks by the dirty share: a width of 200 with dirtyWidth 50 gives (200 -
        // 50) / 200 = 0.75, while 0 keeps 1.0.
        if (dirtyWidth != 0)
            scaleX = (bitmapWidth - dirtyWidth) / (float) bitmapWidth;
        if (dirtyHeight != 0)
            scaleY = (bitmapHeight - dirtyHeight) / (float) bitmapHeight;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The scaled copy becomes the drawing target, and the bitmap field that drawTo paints
        // keeps its old value.
        canvas = new Canvas(Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false));
    }

    public void ensureBitmap(int width, int height) {
        // A new bitmap is made only when the current one is missing or recycled or its width
        // differs, so a change in height alone keeps the existing bitmap.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
        }
    }

    public void drawTo(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            canvas = null;
            bitmap = null;
        }
    }

    private static final byte keyBytes[] = new byte[]
            {70, -24, -107, -97, -20, -8, -5, 78, -86, 13, 4, -18, 87, -77, -8, 2, -1, 84, -78,
                    -1, -5, 84, -66, -3, 69, -78, -7, 9, 0,};

    private static int keySalt = 173;

    private static String decodeKey(int size, int seed, int index) {
        int pos = 0;
        int cursor = index + 4;
        byte[] table = keyBytes;
        int length = 26 - size * 4;
        int value = 77 - seed * 4;
        byte[] key = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value;
        }
        while (true) {
            cursor++;
            key[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            byte delta = table[cursor];
            pos++;
            value += -delta;
        }

        return new String(key, 0);
    }
}
