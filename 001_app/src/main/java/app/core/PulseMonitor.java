/*
 * Measures how often samples arrive while the monitor is active, and sorts each measured rate into
 * one of six histogram ranges. It also takes a 64-bit brightness hash of the current frame when
 * the playback position comes near one of the positions configured in a flag, and sends all of
 * this once as an analytics event bundle. Alongside, the Registrar results form a chain whose
 * steps run in a fixed order: setSource, then flushPending, then markActive, then the first
 * onSample, and each step uses the result of the step before it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import java.util.concurrent.TimeUnit;

public class PulseMonitor {
  /**
   * Encoded table that decodeString reads: each output byte after the first is the previous one
   * minus the next table entry.
   */
  private static final byte[] tableBytes = {55, 59, 28, -124, -46, 42, 13, -19, 11, -13, 17, 56, -67, 4, 11, -24, 20, -13,
      69, -64, 8, -15, 2, 9, 6, -16, 16, -12, 16, -10, -25, 13, -1, -10, 7, 69, -84, 5, 79, -80, 15, -17, -1, 14,
      69, -70, -12, 17, -12, 8, 69, -72, 7, -18, 11, 72, -84, 19, -17, 11, 2, -15, 84, -84, 11, -4, 8, 69, -78,
      -7, 8, 11, -3, -13, 68, 16, 0, 2, 0, -2, 9, 4, 11, -24, 20, -13, 4, -5, 15, 46, 3, -47, -14, 12, -23, 2,
      -47, 44, 3, 1, -47, 45, 2, -42, 46, 1, -10, -3, 20, -4, 4, -6, -2, 13, 53, -52, -15, 0, -3, -11, -1, -5,
      -34, -10, -3, 20, -17, 17, -5, 9, 11, 13, -12, -4, 16, -14, -1, 6, 13};
  private final Context context;
  private final AdConfig2 settings;
  private final String inputText;
  private final Histogram profile;
  private final String[] captured;
  private final long[] sampleValues;
  private final Node2 tracker;
  /**
   * These four fields are the Registrar chain. abnormalResult is set in setSource, secondResult in
   * flushPending, yinYangResult in markActive and firstResult in updateState, and each non-null
   * value stops its step from running again.
   */
  private Node2 yinYangResult;
  private Node2 firstResult;
  private Node2 abnormalResult;
  private Node2 secondResult;
  private SessionHandle source;
  private final TimingTracker analyzer;
  private boolean active;
  private boolean wasActive;
  private static int deathLimit = 140;
  /**
   * -1 means no earlier sample time has been recorded yet.
   */
  private long lastTimestamp;
  private boolean reported;

  public PulseMonitor(Context context, AdConfig2 settings, String inputText, TimingTracker analyzer, Node2 tracker) {
    lastTimestamp = -1;
    // The ranges are samples per second; a rate of 7.5, for example, is counted by the 5.0 to 10.0
    // bucket.
    profile = new Histogram.Builder()
      .addBucket(decodeString(51, tableBytes[13], tableBytes[23]), Double.MIN_VALUE, 1.0)
      .addBucket(decodeString(133, tableBytes[22], tableBytes[18]), 1.0, 5.0)
      .addBucket(decodeString(-tableBytes[122], tableBytes[90], 65), 5.0, 10.0)
      .addBucket(decodeString(38, tableBytes[13], tableBytes[18]), 10.0, 20.0)
      .addBucket(decodeString(tableBytes[5], tableBytes[13], tableBytes[74]), 20.0, 30.0)
      .addBucket(decodeString(-tableBytes[91], tableBytes[37], -tableBytes[12]), 30.0, Double.MAX_VALUE).build();
    this.context = context;
    this.settings = settings;
    this.inputText = inputText;
    this.analyzer = analyzer;
    this.tracker = tracker;
    String section10 = FeatureFlags.section10.get();
    // With no flag value both arrays stay empty, so recordSample captures nothing and report adds
    // no frame keys.
    if (section10 == null) {
      captured = new String[0];
      sampleValues = new long[0];
      return;
    }
    byte b = tableBytes[76];
    String[] parts = TextUtils.split(section10, decodeString(107, b, b | 0x4A));
    // captured[i] holds the hash for position sampleValues[i], so both arrays must keep the same
    // length.
    captured = new String[parts.length];
    sampleValues = new long[parts.length];
    for (int i = 0; i < parts.length; i++) {
      try {
        sampleValues[i] = Long.parseLong(parts[i]);
      } catch (NumberFormatException ex) {
        byte c = tableBytes[101];
        AppLog.verbose(decodeString(107, c, c & 0xF3), ex);
        // An entry that cannot be parsed is kept as -1, so the indexes still line up with parts.
        sampleValues[i] = -1;
      }
    }
  }

  // Decodes an encoded string constant from tableBytes.
  private static String decodeString(int offset, int lengthSeed, int valueSeed) {
    int index = 0;
    int value = 118 - valueSeed;
    byte[] table = tableBytes;
    int length = lengthSeed + 1;
    // Reads start at table[137 - offset]; with offset 51, position becomes 86 before the first
    // read, so table[86], table[87] and so on are used.
    int position = 136 - offset;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = -last + value;
    }
    while (true) {
      position++;
      out[index] = (byte) value;
      if (index == last) {
        // This String constructor uses 0 as the high byte of each char, so each byte becomes one
        // char from 0 to 255.
        return new String(out, 0).intern();
      }
      index++;
      value = (-table[position]) + value;
    }
  }

  public void onSample(SessionHandle textureView) {
    // Timing runs first, so the interval is measured at the moment the sample arrives.
    updateState();
    recordSample(textureView);
  }

  public void resetActive() {
    // After reset, two active samples in a row are needed before a rate is recorded again.
    active = false;
  }

  private void recordSample(SessionHandle view) {
    long maxDist = FeatureFlags.pulseTenChanges.get();
    long pos = view.getCurrentPosition();
    for (int i = 0; i < captured.length; i++) {
      // Only the first uncaptured entry near the position is filled. With entries {1000, 5000},
      // maxDist 200 and position 4900, index 1 is captured.
      if (captured[i] == null && maxDist > Math.abs(pos - sampleValues[i])) {
        captured[i] = hashFrame(view);
        break;
      }
    }
  }

  public void report() {
    // Runs only when the flag is on, and at most once after a successful send.
    if (!FeatureFlags.flagOrganDiseases.get() || reported) return;
    Bundle bundle = new Bundle();
    bundle.putString(decodeString(tableBytes[23], tableBytes[90], tableBytes[22]), decodeString(131, tableBytes[16], tableBytes[20]));
    byte b = tableBytes[24];
    bundle.putString(decodeString(b, b, tableBytes[13]), inputText);
    // Needs setSource to have run first, because source is assigned there.
    bundle.putString(decodeString(tableBytes[11], tableBytes[37], tableBytes[24]), source.getDataSource());
    for (Histogram.Bucket bucket : profile.toBuckets()) {
      // Each bucket adds two keys made of a prefix and the bucket name: one holds its count, the
      // other its fraction.
      bundle.putString((decodeString(31, tableBytes[37], tableBytes[26]) + bucket.name), Integer.toString(bucket.count));
      bundle.putString((decodeString(tableBytes[43], tableBytes[37], tableBytes[26]) + bucket.name), Double.toString(bucket.fraction));
    }
    for (int i = 0; i < sampleValues.length; i++) {
      String hash = captured[i];
      if (hash != null) {
        // The key ends with the configured position, so each captured hash is keyed by the
        // position it belongs to.
        bundle.putString((decodeString(tableBytes[1] - 1, tableBytes[22], tableBytes[26]) + sampleValues[i]), hash);
      }
    }

    ComponentHolder.getMeridianTable().logEventIfEnabled(context, settings.title, decodeString(26, tableBytes[20], tableBytes[40]), bundle, true);
    // Set only after the report returns, so if it throws, a later call reports again.
    reported = true;
  }

  // Builds a 64-bit brightness hash from an 8x8 downscaled frame.
  String hashFrame(TextureView view) {
    Bitmap textureBits = view.getBitmap(8, 8);
    long hash = 0;
    // Bits are filled from the most significant down: pixel (0,0) sets bit 63 and pixel (7,7) sets
    // bit 0.
    long bit = 8 * 8 - 1;
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        int color = textureBits.getPixel(x, y);
        // The sum runs from 0 to 765; a gray pixel with 50 in each channel sums to 150, which is
        // above 128, so its bit is set.
        int bw = Color.blue(color) + Color.red(color) + Color.green(color);
        hash = (bw > 128) ? hash | (1L << bit) : hash;
        bit--;
      }
    }
    return String.format(decodeString(-tableBytes[53], tableBytes[13], 81), hash);
  }

  public void flushPending() {
    // Runs only after setSource and only once, because secondResult then blocks later calls.
    if (abnormalResult == null || secondResult != null) return;
    Registrar.register(analyzer, abnormalResult, new String[]{decodeString(111, tableBytes[22], tableBytes[76])});
    secondResult = Registrar.create(analyzer);
  }

  public void setSource(SessionHandle source) {
    Registrar.register(analyzer, tracker, new String[]{decodeString(tableBytes[76], tableBytes[22], tableBytes[76])});
    abnormalResult = Registrar.create(analyzer);
    this.source = source;
  }

  public void markActive() {
    active = true;
    if (secondResult == null || yinYangResult != null) return;
    Registrar.register(analyzer, secondResult, new String[]{decodeString(109, tableBytes[22], tableBytes[76])});
    yinYangResult = Registrar.create(analyzer);
  }

  private void updateState() {
    // Ends the chain on the first sample after markActive has created yinYangResult.
    if (yinYangResult != null && firstResult == null) {
      Registrar.register(analyzer, yinYangResult, new String[]{decodeString(62, tableBytes[22], tableBytes[76])});
      Registrar.register(analyzer, tracker, new String[]{decodeString(tableBytes[1] + 1, tableBytes[22], tableBytes[76])});
      firstResult = Registrar.create(analyzer);
    }
    long lastTime = ComponentHolder.getYinYangRules().nanoTime();
    if (active && wasActive && lastTimestamp != -1) {
      double timeSinceLastSample = lastTime - lastTimestamp;
      // A gap of 40,000,000 ns gives 1e9 / 4e7 = 25 samples per second, which falls in the 20.0 to
      // 30.0 bucket.
      double sampleTimePerSec = TimeUnit.SECONDS.toNanos(1) / timeSinceLastSample;
      profile.addSample(sampleTimePerSec);
    }
    // Updated after the check, so this sample's active state decides whether the next interval is
    // measured.
    wasActive = active;
    lastTimestamp = lastTime;
  }
}
