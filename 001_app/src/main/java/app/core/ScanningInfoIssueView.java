/*
 * Issue-list row that shows antivirus scan statistics: elapsed time, object count, threat count
 * and, when present, the scanned path. The constructor and bindView both take the ScanStatus from
 * the issue. bindState inflates the extra layout into the aux container only when it is not there
 * yet, then fills one TextView with the joined lines. The separator placed between lines comes
 * from decodeString.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.kmsshared.Utils;

public class ScanningInfoIssueView extends IssueItemView {
  public ScanningInfoIssueView(AntivirusScanningInfoIssue antivirusScanningInfoIssue) {
    super(antivirusScanningInfoIssue);
    this.scanResult = antivirusScanningInfoIssue.getScanStatus();
  }

  @Override
  protected void bindView(IssueItemView.IssueItem state, Context context, TaggedViewHolder taggedViewHolder) {
    super.bindView(state, context, taggedViewHolder);

    ViewGroup auxContainer = (ViewGroup)taggedViewHolder.findView(R.id.aux_container);
    // The status is read from the issue passed to each bind, which may not be the one given to the
    // constructor.
    this.scanResult = ((AntivirusScanningInfoIssue)state.getIssue()).getScanStatus();
    bindState(context, auxContainer);
  }

  @Override
  public boolean getSelectedBackgroundColorRes() {
    return false;
  }

  public void bindState(Context context, ViewGroup auxContainer) {
    View scanningInfoContainerView = auxContainer.findViewById(R.id.scanning_info_container);

    // Checking first keeps later binds from inflating a second copy into the same container.
    if (null == scanningInfoContainerView) {
      // inflate with a root attaches the layout and returns auxContainer itself, so the lookup
      // below searches the whole container.
      scanningInfoContainerView = LayoutInflater.from(context).inflate(R.layout.kis_li_issue_antivirus_scanning_info, auxContainer);
    }

    TextView scanningInfo = (TextView)scanningInfoContainerView.findViewById(R.id.scanning_info_container);

    StringBuilder stringBuilder = new StringBuilder();
    long elapsedTime = this.scanResult.getElapsedTime();
    // Long.MIN_VALUE marks an unknown elapsed time and is shown as an empty duration.
    String timeSpentText = context.getString(R.string.kis_issues_antivirus_scanning_time_spent, elapsedTime != Long.MIN_VALUE ? Utils.formatDuration(elapsedTime) : "");

    stringBuilder.append(timeSpentText);
    // The decodeString result here is the separator placed before each following line.
    stringBuilder.append(decodeString(keyBytes[4], keyBytes[4], keyBytes[4] - 1).intern());

    String numberOfObjectsText = context.getString(R.string.kis_issues_antivirus_scanning_scanned_items, this.scanResult.getObjectCount());

    stringBuilder.append(numberOfObjectsText);
    stringBuilder.append(decodeString(keyBytes[4], keyBytes[4], keyBytes[4] - 1).intern());

    String threatnumberText = context.getString(R.string.kis_issues_antivirus_scanning_virus_found, this.scanResult.getThreats().size());

    stringBuilder.append(threatnumberText);

    String scannedPath = this.scanResult.getScannedPath();

    // The path line and the separator before it appear only for a non-null, non-empty path.
    if (!TextUtils.isEmpty(scannedPath)) {
      stringBuilder.append(decodeString(keyBytes[4], keyBytes[4], keyBytes[4] - 1).intern());
      String pathText = context.getString(R.string.kis_issues_antivirus_scanning_path, scannedPath);

      stringBuilder.append(pathText);
    }

    scanningInfo.setText(stringBuilder);
  }

  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int valueSeed, int lengthSeed, int startIndex) {
    // The length is 2 minus twice lengthSeed and the first byte is 3 times valueSeed plus 10; each
    // later byte subtracts the next table entry, starting five past startIndex. For example,
    // lengthSeed 0 gives two bytes, while lengthSeed 1 or more gives a length of 0 or less, and
    // the allocation or the first store then throws.
    int pos = startIndex + 4;
    int val = valueSeed * 3 + 10;
    int len = 2 - lengthSeed * 2;
    byte[] key = keyBytes;
    int index = 0;
    byte[] result = new byte[len];

    if (key == null) {
      val = len + -pos;
    }

    while (true) {
      result[index++] = (byte)val;

      if (index == len) {
        return new String(result, 0);
      }

      pos++;
      val += -key[pos];
    }
  }

  /**
   * The scan status shown by bindState; it is set in the constructor and replaced on each bind.
   */
  private ScanStatus scanResult;
  private static final byte[] keyBytes = {30,-85,77,-18,0};
  private static int retryLimit = 27;
}
