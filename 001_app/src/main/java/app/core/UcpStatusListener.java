/*
 * Notified with the new connection status each time onStatusChanged is called.
 */
package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;

public interface UcpStatusListener {
  void onStatusChanged(UcpConnectionStatus status);
}
