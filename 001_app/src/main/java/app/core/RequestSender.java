/*
 * Sends a path and a Bundle over the wearable API. The path becomes a ContentLoader, the bundle is
 * merged into its metadata along with a timestamp, and the loaded item is sent, with the result
 * reported to an optional ResponseListener through RequestCallback. The ApiClient is fixed at
 * construction and must not be null.
 */
package app.core;

import android.os.Bundle;

import java.util.Date;

public class RequestSender
{
  private static final byte[] keyBytes = { 105, -62, -29, 111, -43, -3, 5, -8, 4, 33, -50, 4, 35, -44, 0, 1, -12, -9, 81, -76, -13, 80, -81, -10, 6, -3, -53, 0, -3, 10, -12, -9, 29, -24, -7, 5, -17, 1, -20, 14, -4, -13, 4, 52, -22, -18, 4, 38, -76, -13, 80, -81, -4, -8, 81, -70, -15, -2, -3, 6, -1, -20, 12, -2 };
  private static int seed = 126;
  /**
   * Package-visible so RequestCallback can read it; when null, results are discarded.
   */
  ResponseListener listener;
  private ApiClient source;
  
  public RequestSender(ApiClient requestSource)
  {
    source = requestSource;
    // A null client fails here, so send needs no null check of its own.
    if (source == null) {
      byte k;
      byte i = k = keyBytes[15];
      byte j = keyBytes[60];
      throw new IllegalStateException(decodeString(i, k, j).intern());
    }
  }
  
  /**
   * Synchronized, so concurrent sends build and load their items one at a time.
   */
  public synchronized void send(String path, Bundle bundle)
  {
    // Throws at once if the client lacks WearApi.api; nothing is queued.
    if (!source.hasApi(WearApi.api)) {
      byte i = keyBytes[6];
      byte k;
      byte j = k = keyBytes[14];
      throw new IllegalStateException(decodeString(i, j, k | 0x1f).intern());
    }
    
    ContentLoader itemLoader = ContentLoader.fromString(path);
    BundleMap metadata = itemLoader.getMetadata();
    metadata.putAll(BundleMap.fromBundle(bundle));
    byte r = (byte)21;
    byte dh = keyBytes[5];
    byte j = keyBytes[14];
    // The timestamp is written after the bundle merge, as new Date().getTime() milliseconds.
    metadata.putLong(decodeString(j, -dh, r).intern(), 
      new Date().getTime());
    

    DataItem dataItem = itemLoader.loadItem();
    WearApi.messageApi.load(source, dataItem).setResultCallback(new RequestCallback(this));
  }
  
  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
    // Builds 29 - 6*lengthSeed bytes. The first byte is 67 + 4*valueSeed, and each following byte
    // subtracts the next key byte plus 3 from the running value, starting at key index 5 +
    // indexSeed. The bytes become chars with a zero high byte.
    int pos = -1;
    int value = 67 + valueSeed * 4;
    byte[] key = keyBytes;
    byte[] bytes = new byte[29 - lengthSeed * 6];
    int last = bytes.length - 1;
    int index = 4 + indexSeed;
    if (key == null) {
      value = value + -index - 3;
    }
    pos++;
    index += 1;
    bytes[pos] = (byte) value;
    while (pos != last) {
      value = value + -key[index] - 3;
      pos++;
      index += 1;
      bytes[pos] = (byte) value;
    }
    return new String(bytes, 0);
  }
}
