/*
 * Screen shown while the alarm beeps, which wakes and unlocks the display. onStart sends the user
 * to the main screen when nothing is beeping, and onDestroy always calls BeepController.stop.
 * launch starts the screen from the application context, and requestStop broadcasts the action
 * that FinishReceiver listens for.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evvania.KisMainActivity;
import com.evvania.kmsshared.KMSApplication;

public class StopBeepActivity
  extends CloseFlagActivity
{
  private static final byte[] keyBytes = {38, 6, 122, 22, -16, -2, 59, -65, -6, -10, 65, -56, -7, -4, -15, 62, -57, -13, -7, -8, 10};
  private static int seed = 190;
  private FinishReceiver finishReceiver;
  
  /**
   * As an inner class it finishes this particular activity instance when the stop broadcast
   * arrives.
   */
  class FinishReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent) { StopBeepActivity.this.finish(); }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
    
    // keep screen on, show when locked, turn screen on, dismiss keyguard
    getWindow().addFlags(6815872);
    
    // Registered here and unregistered in onDestroy, so the two calls must stay paired.
    IntentFilter intentFilter = new IntentFilter(decodeString(0, 0, 0).intern());
    finishReceiver = new FinishReceiver();
    registerReceiver(finishReceiver, intentFilter);
    
    setContentView(com.evvania.R.layout.activity_stop_beep);
    
    findViewById(com.evvania.R.id.beep_window).setOnClickListener(new FinishActivityClickListener(this));
  }
  
  public static void launch()
  {
    // The application context has no task of its own, which is why the new-task flag is added.
    Context context = KMSApplication.appContext;
    Intent intent = new Intent(context, StopBeepActivity.class);
    // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.addFlags(268435456);
    context.startActivity(intent);
  }
  
  public static void requestStop()
  {
    Intent intent = new Intent(decodeString(0, 0, 0).intern());
    KMSApplication.appContext.sendBroadcast(intent);
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    
    // Covers a launch after stop has already run, for example when the activity is recreated.
    if (!BeepController.getInstance().isBeeping()) {
      startActivity(KisMainActivity.getLaunchIntent(
        this, 
        false));
      finish();
    }
  }
  
  @Override
  public void onDestroy()
  {
    // Every way this screen closes silences the alarm. stop also cancels notification 14 and
    // notifies the wearable.
    BeepController.getInstance().stop();
    unregisterReceiver(finishReceiver);
    
    super.onDestroy();
  }
  
  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
    // Builds 18 + 4*lengthSeed bytes. The first byte is 99 + 2*valueSeed, and each following byte
    // subtracts key[index] + 4, starting at index 4 + 2*indexSeed. Both callers pass zeros, so
    // onCreate and requestStop get the same action string.
    int pos = 0;
    int value = valueSeed * 2 + 99;
    int length = 18 + lengthSeed * 4;
    int keyIndex = 4 + indexSeed * 2;
    byte[] key = keyBytes;
    byte[] bytes = new byte[length];
    if (key == null) {
      value = -length + value - 4;
      keyIndex++;
    }
    bytes[pos] = (byte) value;
    pos++;
    int index = keyIndex;
    while (pos != bytes.length) {
      value = value + -key[index] - 4;
      bytes[pos] = (byte) value;
      pos++;
      index++;
    }
    return new String(bytes, 0);
  }
}
