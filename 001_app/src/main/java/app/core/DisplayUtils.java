/*
 * Supplies density-scaled pixel sizes through a lazily created singleton, plus static helpers for
 * bitmaps, screen size, view visibility and a reflective ViewConfiguration change. The window
 * service name and the reflected field name are not literals; decode rebuilds both from the
 * ENCODED_STRINGS table at run time.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evvania.kmsshared.KMSApplication;

import java.lang.reflect.Field;

public final class DisplayUtils {
 private static final byte[] ENCODED_STRINGS = {49, -108, 3, 17, -35, 33, 26, -27, 29, 21, 3, -4, 21, -1, 17, 14,
   -31, 32, 17, 15, -34, 34, 28, -6, 13, -2, 19, 16};
 private static int decodeSeed = 199;
 private static final String TAG = DisplayUtils.class.getSimpleName();
 private final int largeSize;
 private final int mediumSize;
 private final int xlargeSize;
 private final int tinySize;
 private final int smallSize;
 private final int bigSize;
 private final int dialogWidth;
 private static DisplayUtils instance;
    
 private DisplayUtils() {
  // KMSApplication.getInstance() must already be set before the first getInstance call.
  Resources res = KMSApplication.getInstance().getResources();
        
  float scale = res.getDisplayMetrics().density;
        
  // Each size converts dp to px, rounding to the nearest pixel: with density 1.5, 220 dp gives
  // 220*1.5+0.5 = 330.5, truncated to 330 px.
  this.largeSize = (int)(1000 * scale + 0.5f);
  this.mediumSize = (int)(220 * scale + 0.5f);
  this.xlargeSize = (int)(1200 * scale + 0.5f);
  this.dialogWidth = (int)(160 * scale + 0.5f);
  this.tinySize = (int) (7 * scale + 0.5f);
  this.smallSize = (int) (90 * scale + 0.5f);
  this.bigSize = (int) (400 * scale + 0.5f);
 }
    
 /**
  * The second null check inside the lock stops two threads that both saw null from each building
  * an instance.
  */
 public static DisplayUtils getInstance() {
  if (instance == null) {
   synchronized (DisplayUtils.class) {
    if (instance == null) {
     instance = new DisplayUtils();
    }
   }
  }
  return instance;
 }
    
 static public Bitmap createBitmap(int w, int h, Bitmap.Config config) {
  // Bitmap.createBitmap rejects sizes below 1, so a request of 0 by 10 becomes 1 by 10.
  if (w <= 0)
   w = 1;
  if (h <= 0)
   h = 1;
  Bitmap bitmap = Bitmap.createBitmap(w, h, config);
  if (bitmap == null)
   return null;

  bitmap.setDensity(Bitmap.DENSITY_NONE);
  return bitmap;
 }
    
 static public void getDisplaySize(Display display, Point outSize) {
  display.getSize(outSize);
 }
 
 static public void getScreenSize(Context context, Point outSize) {
  int offset = ENCODED_STRINGS[13] + 1;
  WindowManager windowManager = (WindowManager)context.getSystemService(
    decode(offset, offset, -ENCODED_STRINGS[13]).intern());
  getDisplaySize(windowManager.getDefaultDisplay(), outSize);
 }
 
 public int getMediumSize() {
  return mediumSize;
 }
 
 public int getXlargeSize() {
  return xlargeSize;
 }
 
 public int getBigSize() {
  return bigSize;
 }
 
 public static void hide(View... views) {
  for (View view : views) {
   view.setVisibility(View.GONE);
  }
 }
 
 public static void show(View... views) {
  for (View view : views) {
   view.setVisibility(View.VISIBLE);
  }
 }
 
	/**
	 * Clears a hidden boolean field of the context's ViewConfiguration via reflection.
	 */
 public static void clearViewConfigurationFlag(final Context context) {
  // Failures such as a missing field or refused access are logged and swallowed.
  try {
   ViewConfiguration config = ViewConfiguration.get(context);
   int offset = -ENCODED_STRINGS[13];
   // getDeclaredField finds private fields declared by ViewConfiguration itself, and setAccessible
   // lets setBoolean write one.
   Field hiddenField = ViewConfiguration.class.getDeclaredField(decode(offset, offset, offset - 1).intern());
   if (hiddenField != null) {
    hiddenField.setAccessible(true);
    hiddenField.setBoolean(config, false);
   }
  } catch (Exception ex) {
   // Ignore
   Log.e(TAG, Log.getStackTraceString(ex));
  }
 }

 /**
  * Rebuilds a string from ENCODED_STRINGS: first picks the starting byte, second the table index
  * read from, and third the length. Each following byte is the previous one plus the next table
  * entry minus 8, and String(byte[], int) turns each byte into one char.
  */
 private static String decode(int first, int second, int third) {
  byte[] data = ENCODED_STRINGS;
  int index = 0;
  int value = 119 - first * 4;
  int length = 20 - third * 14;
  int position = 22 - second * 19;
  byte[] result = new byte[length];
  if (data == null) {
   value = value + length - 8;
  }
  while (true) {
   result[index++] = (byte) value;
   if (index == length) {
    return new String(result, 0);
   }
   position++;
   value = value + data[position] - 8;
  }
 }
}
