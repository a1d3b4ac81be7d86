package app.core;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * Keeps the last {@link DeviceInfo2} per {@link android.content.Context}.
 *
 * While a cached entry has not expired and the flag is on, a new request re-reads only the
 * changing device state and takes the other values from the cached {@link DeviceInfo2}.
 * Otherwise all values are read again.
 */
@ReportScope
public final class DeviceInfoCache {
  /**
   * Weak keys let a Context be collected once nothing else holds it. WeakHashMap is not
   * synchronized, so concurrent callers need outside locking.
   */
  private WeakHashMap<Context, CacheEntry> infoCache = new WeakHashMap<Context, CacheEntry>();

  public DeviceInfo2 getDeviceInfo(Context context) {
    CacheEntry entry = infoCache.get(context);
    DeviceInfo2 info;

    if (entry == null || entry.isExpired()
      || !FeatureFlags.flagFifteenVessels.getValue()) {
      info = new DeviceInfo2.Builder(context).build();
    } else {
      info = new DeviceInfo2.Builder(context, entry.info).build();
    }

    // Every call stores a new entry, so expiry counts from the latest request, including partial
    // refreshes.
    infoCache.put(context, new CacheEntry(info));

    return info;
  }

  class CacheEntry {
    public final long createdAt = ComponentHolder.getYinYangRules().currentTimeMillis();
    public final DeviceInfo2 info;

    public CacheEntry(DeviceInfo2 info) {
      this.info = info;
    }

    public boolean isExpired() {
      // An entry exactly section27 units old still counts as fresh.
      return createdAt + FeatureFlags.section27.getValue() < ComponentHolder.getYinYangRules().currentTimeMillis();
    }
  }
}
