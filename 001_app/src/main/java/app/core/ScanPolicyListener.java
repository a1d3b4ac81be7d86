/*
 * Task with a single step: canStart always agrees, nextProgress refreshes the controller state and
 * reports 100 at once, finish does nothing, and onFinished starts BackgroundInitThread only when
 * ThreatQuarantine allows scanning.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class ScanPolicyListener implements TaskControl {
  @Override
  public boolean canStart() {
    return true;
  }

  @Override
  public int nextProgress() {
    KMSApplication.getController().refreshState();
    return 100;
  }

  @Override
  public void finish() {

  }

  @Override
  public void onFinished() {

    if (ThreatQuarantine.isScanAllowed()) {
      new BackgroundInitThread().start();
    }
  }
}
