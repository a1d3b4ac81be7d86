/*
 * Handles a click on the scan result screen by marking the result confirmed on the activity and
 * cancelling notification 4. It then clears and commits the theme option list and closes the
 * activity.
 */
package app.core;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.Utils;

public class ScanResultClickListener
  implements View.OnClickListener
{
  final AvScanResultActivity activity;
  
  public ScanResultClickListener(AvScanResultActivity paramAvScanResultActivity)
  {
    this.activity = paramAvScanResultActivity;
  }
  
  public void onClick(View paramView)
  {
    AvScanResultActivity.setResultConfirmed(this.activity, true);
    Utils.cancelNotification(this.activity, 4);
    ItemListSetting localThemeOptions = OptionRegistry.getThemeOptions();
    localThemeOptions.clear();
    localThemeOptions.commit();
    this.activity.finish();
  }
}
