/*
 * Settings panel base that swaps one container between the subclass's default content and a
 * secret-code prompt. When isSecretCodeEnabled() is true and a non-blank code is stored, the
 * prompt is shown if ScreenLockTimer.shouldLock() is true and the content otherwise.
 * onSettingsUpdated also calls refreshSecretCode after showing content, while hiding the panel
 * does not. Closing the prompt through SecretCodeCallback switches back to the content. Each swap
 * nulls the other view's reference, so at most one of contentView and secretView is kept, and the
 * other is rebuilt on the next swap.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;
import com.evvania.gui.controls.secretcode.SecretCodeListener;

public abstract class SecretCodePanel
  extends SettingsDetailBase
{
  /**
   * Byte table read by decodeString; entries 24 and 30 also serve as its key arguments, so editing
   * any entry changes the decoded strings.
   */
  private static final byte[] ENCODED = {114, -104, 119, 7, 5, 2, 5, -1, -21, 14, -8, 15, -12, 7, -11, 18, -2,
    15, -13, 15, -84, 67, 12, -11, 1, -69, 83, -16, 15, -13, 0, 9};
  private static int stringSeed = 156;
  private View contentView;
  /**
   * 20 dp in pixels (unit 1 is TypedValue.COMPLEX_UNIT_DIP), used for all four prompt margins;
   * this field initializer runs after the superclass constructor has set context.
   */
  private final int margin = (int)TypedValue.applyDimension(1, 20.0F, context.getResources().getDisplayMetrics());
  private LinearLayout secretContainer;
  private PinPadView secretView;
  
  public SecretCodePanel(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }
  
  @Override
  public View createContentView(ViewGroup group)
  {
    // Nothing is added here; the two private swap methods fill this container later.
    secretContainer = new LinearLayout(context);
    return secretContainer;
  }
  
  public abstract View createDefaultView();
  
  public abstract boolean isSecretCodeEnabled();
  
  @Override
  public void onSettingsUpdated()
  {
    // Read fresh on each call, so a code cleared in the options takes effect on the next update.
    boolean hasSecretCode = !StringUtils2.isBlank(OptionRegistry.getRecordOptions().getSecretCode());
    if (isSecretCodeEnabled() && hasSecretCode)
    {
      // The same lock-or-content choice is made when the panel is hidden, but only this path then
      // refreshes the secret code.
      if (ScreenLockTimer.shouldLock())
      {
        updateActivityTitle();
      }
      else
      {
        isSecretCodeVisible();
        refreshSecretCode();
      }
    }
    // The swap is done before the base class handles the update.
    super.onSettingsUpdated();
  }
  
  @Override
  public void onUserVisibleChanged(boolean visible)
  {
    if (!visible)
    {
      // Only the hidden case is handled, so the prompt or content is already in place when the
      // panel is shown again.
      boolean hasSecretCode = !StringUtils2.isBlank(OptionRegistry.getRecordOptions().getSecretCode());
      if (isSecretCodeEnabled() && hasSecretCode)
      {
        if (ScreenLockTimer.shouldLock())
        {
          updateActivityTitle();
        }
        else
        {
          isSecretCodeVisible();
        }
      }
    }
    super.onUserVisibleChanged(visible);
  }
  
  public abstract void refreshSecretCode();
  
  @Override
  public void onSecretCodeStateChanged(boolean state)
  {
    // secretView is non-null only while the prompt is shown, so its layout is rebuilt only then,
    // before the base class reloads the items.
    if (secretView != null) {
      secretView.inflateForOrientation();
    }
    super.onSecretCodeStateChanged(state);
  }
  
  // Shows the regular content instead of the secret code prompt.
  private void isSecretCodeVisible()
  {
    // The default view is created once and reused until the prompt replaces it.
    if (contentView == null) {
      contentView = createDefaultView();
    }
    secretContainer.removeAllViews();
    // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2).
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    secretContainer.addView(contentView, params);
    // Dropping the prompt makes onSecretCodeStateChanged skip it and forces a new prompt on the
    // next lock.
    secretView = null;
    com.google.android.apps.analytics.easytracking.GA.難經本義(getClass().getSimpleName());
  }
  
  // Shows the secret code prompt in place of the content and hides the soft keyboard.
  private void updateActivityTitle()
  {
    if (secretView == null) {
      secretView = SecretCodeChecker.createView(context, new SecretCodeCallback(), null);
    }
    // The prompt wraps its content in both directions.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
    // 17 is Gravity.CENTER, centering the prompt in the container.
    params.gravity = 17;
    params.bottomMargin = margin;
    params.topMargin = margin;
    params.rightMargin = margin;
    params.leftMargin = margin;
    secretContainer.removeAllViews();
    secretContainer.addView(secretView, params);
    ((InputMethodManager)context.getSystemService(decodeString(ENCODED[24], ENCODED[30],
        ENCODED[24]).intern())).hideSoftInputFromWindow(secretView.getWindowToken(), 0);
    // The keyboard was hidden using the prompt's window token after it was added; the content is
    // dropped so it is recreated when the prompt closes.
    contentView = null;
    com.google.android.apps.analytics.easytracking.GA.難經本義(decodeString(ENCODED[30],
        ENCODED[24], ENCODED[30]).intern());
  }
  
  // Rebuilds an encoded string from the byte table.
  private static String decodeString(int offsetKey, int valueKey, int lengthKey)
  {
    byte[] data = ENCODED;
    // Start offset, output length and first byte value are all derived linearly from the three
    // keys; the first output byte is the start value, and each later byte adds the next table
    // entry to the previous one.
    int offset = 15 - offsetKey * 11;
    int length = 18 - lengthKey * 6;
    int value = 105 - valueKey * 22;
    int index = 0;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null)
    {
      int previous = offset;
      offset++;
      value = previous + last;
    }
    while (true)
    {
      out[index] = (byte)value;
      if (index == last) {
        // The String(byte[], int hibyte) constructor makes each byte one char with a zero high
        // byte.
        return new String(out, 0);
      }
      index++;
      byte delta = data[offset];
      offset++;
      value += delta;
    }
  }
  
  /**
   * Passed to SecretCodeChecker.createView as the prompt's listener.
   */
  class SecretCodeCallback
    implements SecretCodeListener
  {
    private SecretCodeCallback() {}
    
    @Override
    public void onSecretCodeClosed()
    {
      // Closing the prompt restores the content view and releases the prompt.
      isSecretCodeVisible();
    }
  }
}
