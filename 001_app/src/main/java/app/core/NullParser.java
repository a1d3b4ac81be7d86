/*
 * Parser for requests whose body is not needed: both the fallback and parse return null without
 * reading the stream.
 */
package app.core;

import java.io.InputStream;

final class NullParser implements CachedRequests.Parser<Void> {
  @Override
  public Void get() {
    return null;
  }

  @Override
  public Void parse(InputStream inputStream) {
    return null;
  }
}
