/*
 * A Dagger members injector that fills the settings field of UpdateDialogPresenter from a
 * PrefsStore provider. create and the constructor only keep the provider. injectMembers rejects a
 * null target with a NullPointerException whose message is decoded from the byte table. It then
 * asks the provider for a store on each call.
 */
package app.core;

import dagger.MembersInjector;

public final class UpdateDialogPresenterMembersInjector implements MembersInjector<UpdateDialogPresenter>{
  private final Provider<PrefsStore> settingsProvider;

  public UpdateDialogPresenterMembersInjector(Provider<PrefsStore> settingsProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<UpdateDialogPresenter> create(Provider<PrefsStore> settingsProvider) {
      return new UpdateDialogPresenterMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(UpdateDialogPresenter instance) {  
    if (instance == null) {
      byte b;
      // One table byte serves as all three decoder seeds.
      throw new NullPointerException(decryptString(b = encodedBytes[40], b, b).intern());
    }
    // Whether repeated injections receive the same store depends on the provider's scope.
    instance.settings = settingsProvider.get();
  }

  private static final byte[] encodedBytes = {41, -25, 48, 45, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
  private static int seed = 94;

  // Decodes an embedded string
  private static String decryptString(int lengthSeed, int keySeed, int indexSeed) {
    // The length is four times lengthSeed plus 43, and the first index is 4 minus three times
    // indexSeed. Each next code is the previous code minus the table byte minus 1.
    int key = keySeed * 2 + 67;
    int index = 4 - indexSeed * 3;
    int length = lengthSeed * 4 + 43;
    byte[] data = encodedBytes;
    int pos = 0;
    byte[] result = new byte[length];
    int last = length - 1;
    if (data == null) {
      int previous = index;
      index++;
      key = previous + -key - 1;
    }
    while (true) {
      result[pos] = (byte) key;
      if (pos == last) {
        return new String(result, 0);
      }
      pos++;
      byte delta = data[index];
      index++;
      key = key + -delta - 1;
    }
  }
}
