/*
 * Click handler that closes the AvScanResultActivity passed to its constructor by calling
 * finish(), whichever view was clicked.
 */
package app.core;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;

public class FinishClickListener
  implements View.OnClickListener
{
  final AvScanResultActivity activity;
  
  public FinishClickListener(AvScanResultActivity paramAvScanResultActivity)
  {
    this.activity = paramAvScanResultActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
