/*
 * A Dagger members injector that fills the settings and filterSettings fields of
 * WebFilterPresenter from two providers. injectMembers rejects a null target with a
 * NullPointerException carrying a decoded message. It then fetches from both providers on each
 * call. filterSettings must be set before WebFilterPresenter's constructor registers its change
 * adapter.
 */
package app.core;

import dagger.MembersInjector;

public final class WebFilterPresenterMembersInjector implements MembersInjector<WebFilterPresenter>{
  private final Provider<PrefsStore> settingsProvider;
  private final Provider<WebFilter> filterProvider;

  public WebFilterPresenterMembersInjector(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {  
    // These asserts run only with assertions enabled, so a null provider otherwise fails in
    // injectMembers.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert filterProvider != null;
    this.filterProvider = filterProvider;
  }

  public static MembersInjector<WebFilterPresenter> create(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {
      return new WebFilterPresenterMembersInjector(settingsProvider, filterProvider);
  }

  @Override
  public void injectMembers(WebFilterPresenter instance) {  
    if (instance == null) {
      byte b;
      // The decoder seeds come from table bytes 40 and 6.
      throw new NullPointerException(decryptString(b = encodedBytes[40], b, encodedBytes[6]).intern());
    }
    instance.settings = settingsProvider.get();
    instance.filterSettings = filterProvider.get();
  }

  private static final byte[] encodedBytes = {83, -10, 51, -118, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
  private static int seed = 173;

  // Decodes an embedded string
  private static String decryptString(int lengthSeed, int keySeed, int indexSeed) {
    // The length is twice lengthSeed plus 43, and the first code is three times keySeed plus 67.
    // pos is compared before it is incremented. index is bumped before each read, so the first
    // byte used is at indexSeed plus 5, and each next code is the previous code minus that byte
    // minus 1.
    byte[] data = encodedBytes;
    int length = lengthSeed * 2 + 43;
    int key = keySeed * 3 + 67;
    int pos = 0;
    int index = indexSeed + 4;
    byte[] result = new byte[length];
    int last = length - 1;
    if (data == null) {
      key = key + -last - 1;
    }
    while (true) {
      result[pos] = (byte) key;
      if (pos++ == last) {
        return new String(result, 0);
      }
      index++;
      key = key + -data[index] - 1;
    }
  }
}
