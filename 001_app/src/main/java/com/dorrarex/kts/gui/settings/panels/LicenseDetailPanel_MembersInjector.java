/*
 * Fills the licenseProvider field of a LicenseDetailPanel: create or the constructor stores a
 * Provider, and each injectMembers call asks it for a value and writes it straight into the
 * panel's package-visible field, refusing a null panel with a NullPointerException.
 */
package com.dorrarex.kts.gui.settings.panels;

import app.core.Holder;
import app.core.Provider;
import core.LicenseScreenConfig;
import app.core.MembersInjector2;

public final class LicenseDetailPanel_MembersInjector implements MembersInjector2<LicenseDetailPanel> {
  private final Provider<Holder<LicenseScreenConfig>> provider;

  public LicenseDetailPanel_MembersInjector(Provider<Holder<LicenseScreenConfig>> provider) {
    // Checked only when the JVM runs with assertions enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector2<LicenseDetailPanel> create(Provider<Holder<LicenseScreenConfig>> provider) {
    return new LicenseDetailPanel_MembersInjector(provider);
  }

  @Override
  public void injectMembers(LicenseDetailPanel instance) {
    if (instance == null) {
      int seed = encodedNames[40];
      throw new NullPointerException(decodeString(seed, seed, seed).intern());
    }
    // provider.get() runs on every injection, so each panel gets whatever the provider returns at
    // that moment.
    instance.licenseProvider = provider.get();
  }

  private static final byte[] encodedNames = {
    125, 112, 25, -103, -31, -14, -1, -2, -6, 83,
    -74, -6, 3, 4, 1, -18, 83, -78, 7, -9,
    10, -4, -14, -2, 82, -74, -6, -7, 4, 78,
    -66, 64, -79, -8, 8, -1, 75, -83, 12, -2,
    0, -14, 12, -10, 10, -3
  };

  private static int initialCode = 182;

  // Builds a string from the encoded table by subtracting successive deltas.
  private static String decodeString(int index, int key, int seed) {
    // Output length is 43 - 4 * key and the first byte is 67 - 4 * seed; each later byte is the
    // previous minus the table entry minus 1, reading from position 4 - 3 * index, so an entry of
    // 5 lowers the next byte by 6.
    int n = 43 - key * 4;
    byte[] data = encodedNames;
    int i = -1;
    int value = 67 - seed * 4;
    int offset = 4 - index * 3;
    byte[] b = new byte[n];
    int last = n - 1;
    if (data == null) {
      offset++;
      value = last + -value - 1;
    }
    while (true) {
      i++;
      b[i] = (byte) (value);
      if (i == last) {
        return new String(b, 0);
      }
      byte step = data[offset];
      offset++;
      value = value + -step - 1;
    }
  }

}
