/*
 * Builds a conversion request from an ad ID, conversion ID, label and optional custom data, and
 * hands it to a background sender. It also registers conversion data read from a URI. The
 * constructors fix every field, and reportConversion chains those fields into a builder object
 * from the tracking library, adding retry-scheduler and batch-ping steps only for the non-variant
 * type. trackUri parses the URI with the same library and logs each outcome. Every log tag and
 * message comes from decode reading the shared byte table.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Use this class for tracking conversions.
 */
public class ConversionTracker extends AbstractConversionTracker {
  /**
   * Log text stored as running deltas that decode reads by index, so changing, inserting or
   * removing any entry shifts every string decoded after it.
   */
  private static final byte[] byteData = {125, 112, 25, -103, 29, 10, 5, -5, 1, -66, 86, -3, -77, 84, -11, 4, 4,
      12, 3, -13, 15, -80, 84, -11, 3, 1, 15, 2, -11, 15, -80, 72, 14, -1, 0, -75, 67, -63, 80, 9, -7, 2, -74, 69,
      11, -1, -4, 10, -73, 87, -1, -4, 36, -16, 2, 4, 16, 2, -11, 17, -7, 2, 15, -87, 84, -11, 4, 4, 12, 3, -13, 15,
      -11, 1, -40, -24, 29, 10, 5, -5, 1, -66, 86, -3, -77, 84, -11, 4, 4, 12, 3, -13, 15, -54, -24, 21, 4, 4, 12,
      3, -13, 15, -7, 7, -5, -43, -24, 47, 2, -1, 5, -80, 85, -12, 11, -8, 7, 7, -5, -69, 82, -5, 7, -5, 42, 2,
      -6, 7, -5, -32, 46, 1, 10, -15, 15, 3, -8, 8, 1, -26, 21, 13, 1, 5, 4, -13, 15, 29, 10, 5, -5, 1, -66, 86,
      -3, -77, 82, -13, 19, 3, -12, -67, 84, -11, 3, 1, 15, 2, -11, 15, -80, 72, 14, -1, 0, -49, -24};
  /**
   * Only read here; tag calls pass keyBase - 4 as the offset, so changing this value moves the
   * start index of every tag.
   */
  private static int keyBase = 27;
  private final String adId;
  private final com.google.ads.conversiontracking.g.d conversionType;
  private final String conversionId;
  private final String conversionLabel;
  private final String customData;
  private final boolean remarketing;
  private final Context appContext;

  /**
   * Creates a conversion tracker without custom data. Data is sent on {@link #reportConversion()}.
   */
  public ConversionTracker(
      Context appContext,
      String adId,
      String conversionId,
      String conversionLabel,
      boolean remarketing) {
    this(appContext, adId, conversionId, conversionLabel, null, remarketing);
  }

  /**
   * Creates a conversion tracker. Data is sent on {@link #reportConversion()}.
   */
  public ConversionTracker(
      Context appContext,
      String adId,
      String conversionId,
      String conversionLabel,
      String customData,
      boolean remarketing) {
    this.appContext = appContext;
    this.adId = adId;
    this.conversionId = conversionId;
    this.conversionLabel = conversionLabel;
    this.customData = customData;
    this.remarketing = remarketing;
    // ConversionTrackerVariant instances get type b and all others get type c, and only type c
    // later enables the scheduler and batch-ping steps.
    this.conversionType = this instanceof ConversionTrackerVariant
        ? com.google.ads.conversiontracking.g.d.b
        : com.google.ads.conversiontracking.g.d.c;
  }

  /**
   * Builds the conversion request and sends it in the background.
   */
  public void reportConversion() {
    com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a tracking =
        new com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a()
            .難經本義(adId)
            .難經本義(conversionType)
            .僅輸入原文(conversionId)
            .難經本義卷上(conversionLabel);
    if (customData != null) {
      tracking.一難(customData);
    }
    // The ad ID is marked as sent before contains is queried, so the flag given to the builder
    // reflects the scheduler state after marking.
    if (conversionType == com.google.ads.conversiontracking.g.d.c) {
      ConversionRetryScheduler scheduler = ConversionRetryScheduler.getInstance(appContext);
      scheduler.markSent(adId);
      tracking.難經本義(scheduler.contains(adId));
    }
    // When this library check returns false, nothing is sent and the method returns without
    // logging.
    if (!com.google.ads.conversiontracking.g.難經本義(
        appContext, tracking, remarketing)) {
      return;
    }
    try {
      boolean mvtBatchPingEnabled = false;
      // Only type c adds the extra value looked up for the ad ID and turns on the batch-ping flag.
      if (conversionType == com.google.ads.conversiontracking.g.d.c) {
        tracking.難經本義(com.google.ads.conversiontracking.g.難經本義(appContext, adId));
        mvtBatchPingEnabled = true;
      }
      trackInBackground(
          appContext, tracking, true, remarketing, mvtBatchPingEnabled);
    } catch (Exception ex) {
      Log.e(decode(keyBase - 4, byteData[44], byteData[27]),
          decode(-byteData[74], byteData[6], byteData[34]), ex);
    }
  }

  /**
   * Registers the conversion data carried by the given URI. Returns false if the
   * URI is null or cannot be parsed, otherwise the result of storing its data.
   */
  public static boolean trackUri(Context context, Uri uri) {
    if (uri == null) {
      Log.e(decode(keyBase - 4, byteData[44], byteData[27]), decode(143, byteData[52], byteData[8]));
      return false;
    }
    Log.i(decode(keyBase - 4, byteData[44], byteData[27]), decode(52, byteData[34], byteData[141]) + uri);
    com.google.ads.conversiontracking.g.u50c5u8f38u5165u539fu6587 input =
        com.google.ads.conversiontracking.g.難經本義(uri);
    // A non-null URI that the library cannot parse yields a warning and false, and no data is
    // stored.
    if (input == null) {
      byte b = byteData[34];
      Log.w(decode(keyBase - 4, byteData[44], byteData[27]), decode(b, b | 0x12, byteData[8]) + uri);
      return false;
    }
    boolean status = com.google.ads.conversiontracking.g.難經本義(context, input);
    if (status) {
      Log.i(decode(keyBase - 4, byteData[44], byteData[27]),
          decode(keyBase | 0x44, byteData[17], byteData[32]) + uri);
    } else {
      Log.w(decode(keyBase - 4, byteData[44], byteData[27]),
          decode(byteData[31] - 1, byteData[103], byteData[8]) + uri);
    }
    return status;
  }

  /**
   * Convenience method to report a conversion via a one-time tracker.
   */
  public static void trackConversion(
      Context appContext,
      String adId,
      String conversionId,
      String conversionLabel,
      boolean remarketing) {
    new ConversionTracker(appContext, adId, conversionId, conversionLabel, remarketing)
        .reportConversion();
  }

  /** Decodes a string from the table by summing successive deltas. */
  private static String decode(int offset, int length, int seed) {
    // The string starts at table index 147 - offset and has length + 13 bytes. The first byte is
    // seed + 69, and each later byte adds the next table entry minus 2. For example, offset 10 and
    // length 2 give 15 bytes, reading entries 137 through 150.
    int index = 147 - offset;
    int size = length + 13;
    int value = seed + 69;
    byte[] data = byteData;
    int pos = 0;
    byte[] out = new byte[size];
    int last = size - 1;
    if (data == null) {
      value = index + last - 2;
      index++;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        // The String(byte[], int) constructor with high byte 0 maps each byte to a char from 0 to
        // 255, with negative bytes landing at 128 to 255. The result is interned.
        return new String(out, 0).intern();
      }
      byte delta = data[index];
      pos++;
      value = value + delta - 2;
      index++;
    }
  }
}
