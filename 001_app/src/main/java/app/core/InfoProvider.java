/*
 * Contract for getting an InfoResult with level, timestamp and expiry for a Context.
 */
package app.core;

import android.content.Context;

public interface InfoProvider {
  
  class InfoResult {
    public int level;
    public long timestamp;
    public long expiry;
  }
  
  InfoResult getInfo(Context context);
}
