/*
 * Converts byte arrays to and from text, with optional padding.
 */
package app.core;

public interface TextCodec {
  String encode(byte[] data, boolean padding);
  byte[] decode(String src, boolean padding);
}
