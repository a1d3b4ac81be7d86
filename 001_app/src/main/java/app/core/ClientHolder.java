package app.core;

import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzhl;

@ReportScope
public class ClientHolder {
  private final zzen client;
  private final zzhl handler;
  
  public ClientHolder(zzen client, ContentCallbacks callbacks) {
    this.client = client;
    // Each holder wraps the callbacks in its own zzhl. getHandler returns that same instance every
    // time.
    handler = new zzhl(callbacks);
  }
  
  public zzhl getListener() {
    return handler;
  }

  public zzen getAdManager() {
    return client;
  }
}
