package app.core;

import com.google.android.gms.internal.zzey;
import com.google.android.gms.internal.zzhw;
import com.google.android.gms.internal.zzhx;

@ReportScope
public class ClientHolder {
  private final zzey client;
  private final zzhx handler;
  
  // callbacks: the library's rewarded-ad listener (zzhw), which ContentCallbacks copies.
  public ClientHolder(zzey client, zzhw callbacks) {
    this.client = client;
    // Each holder wraps the callbacks in its own zzhx. getHandler returns that same instance every
    // time.
    handler = new zzhx(callbacks);
  }
  
  public zzhx getListener() {
    return handler;
  }

  public zzey getAdManager() {
    return client;
  }
}
