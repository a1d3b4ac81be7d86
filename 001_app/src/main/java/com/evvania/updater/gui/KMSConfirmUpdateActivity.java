/*
 * Dialog screen that offers a newer app version, downloads it and hands the downloaded file to the
 * package installer. onCreate fills the message with the current version tag and the new version
 * name, then wires the three buttons to listeners that receive this activity. Static accessors let
 * code outside the class read and set its private state and trigger its private actions. uiState
 * decides what updateViews shows: 1 is the confirmation with OK and Cancel, 2 is the progress area
 * with one cancel button. Updater callbacks arrive through UpdateListener and are moved to the UI
 * thread.
 */
package com.evvania.updater.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.File;

import common.CancelDownloadClickListener;
import common.CancelUpdateClickListener;
import common.ConfirmUpdateClickListener;
import common.DownloadStateRunnable;
import common.UpdateEventRunnable;
import common.UpdateListener;

public class KMSConfirmUpdateActivity extends KMSBaseActivity implements UpdateListener {
   private static final byte[] ENCODED_STRINGS = {45, 102, 97, -107, 7, 3, -3, -1, -8, 9, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1,
           63, -71, 8, 10, 54, -51, -13, 10, -14, 3, 6, 5, 54, -66, 15, -2, -8, 10, -6, 2, 56, -52, -17, 15, -5, -1,
           -13, 17, -12, 2, 14, -12, -2, -6, 20, -4, -12, 1, 8, -15, 5, 12, 3, -19, 15, 4, -2, -17, 11, -13, 13, -11,
           -5, 26, -7, -12, 3, 2, 6, -14, 12, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11,
           -6, 1, 64, -40, 13, 4, -18};
   private static int stringSeed = 176;
   /**
    * Set through setDownloadStarted. While it is true, onUpdateEvent stops posting events and
    * reports true to the updater.
    */
   private boolean downloadStarted;
   private boolean forceUpdate;
   /**
    * Holds the new version name from the updater, which is inserted into the message text.
    */
   private String updatePath;
   /**
    * 1 shows the confirmation and 2 shows the download progress; updateViews leaves the views
    * unchanged for any other value.
    */
   private int uiState = 1;

   public static boolean isDownloading(KMSConfirmUpdateActivity kmsConfirmUpdateActivity) {
      return kmsConfirmUpdateActivity.downloadStarted;
   }

   /**
    * Returns the value it stores, so a caller can set and test it in one expression.
    */
   public static int setUiState(KMSConfirmUpdateActivity kmsConfirmUpdateActivity, int uiState) {
      kmsConfirmUpdateActivity.uiState = uiState;
      return uiState;
   }

   public static void refreshViews(KMSConfirmUpdateActivity kmsConfirmUpdateActivity) {
      kmsConfirmUpdateActivity.updateViews();
   }

   public static boolean setDownloadStarted(KMSConfirmUpdateActivity kmsConfirmUpdateActivity, boolean downloadStarted) {
      kmsConfirmUpdateActivity.downloadStarted = downloadStarted;
      return downloadStarted;
   }

   public static void launchInstaller(KMSConfirmUpdateActivity kmsConfirmUpdateActivity) {
      kmsConfirmUpdateActivity.openInstaller();
   }

   private void openInstaller() {
      byte seed = ENCODED_STRINGS[11];
      // The intent action and MIME type are decoded strings, and the data is a file URI for the
      // updater's downloaded file. The dialog finishes once the installer is started.
      Intent intent = new Intent(decodeString(seed, seed, ENCODED_STRINGS[70]).intern());
      Uri data = Uri.fromFile(new File(KMSApplication.updater.getDownloadedFilePath()));
      intent.setDataAndType(data, decodeString(ENCODED_STRINGS[11], -ENCODED_STRINGS[21], ENCODED_STRINGS[11]).intern());
      this.startActivity(intent);
      this.finish();
   }

   private void updateViews() {
      TextView infoTextView = (TextView)this.findViewById(R.id.dialog_content_message_textview);
      TextView subtitleTextView = (TextView)this.findViewById(R.id.update_dialog_subtitle_textview);
      View progressLayout = this.findViewById(R.id.update_dialog_progress_layout);
      // 8 is View.GONE and 0 is View.VISIBLE. State 2 hides the message and the OK and Cancel
      // buttons, and shows the progress layout with only the neutral button.
      if(this.uiState == 2) {
         infoTextView.setVisibility(8);
         progressLayout.setVisibility(0);
         subtitleTextView.setText(R.string.str_new_version_available_load_update_title);
         this.getNeutralButton().setVisibility(0);
         this.getNegativeButton().setVisibility(8);
         this.getPositiveButton().setVisibility(8);
      } else if(this.uiState == 1) {
         infoTextView.setVisibility(0);
         progressLayout.setVisibility(8);
         subtitleTextView.setText(R.string.str_new_version_available_title);
         this.getNeutralButton().setVisibility(8);
         this.getNegativeButton().setVisibility(0);
         this.getPositiveButton().setVisibility(0);
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
      // Leaving the confirmation state detaches this screen from the updater and closes it. In any
      // other state nothing is detached here.
      if(this.uiState == 1) {
         KMSApplication.updater.setUpdateListener(null, false);
         // Skips finish when the activity is already finishing.
         if(!this.isFinishing()) {
            this.finish();
         }
      }

   }

   private String emptyIfNull(String str) {
      return str == null?(new String("")).intern():str;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run first: it requests the no-title feature, which is only allowed before content is
      // set, and every findViewById below needs the layout.
      this.setupContentView(R.layout.confirm_update_kts, 0);
      WindowManager.LayoutParams attr = this.getWindow().getAttributes();
      // -2 is WRAP_CONTENT, so the window is only as wide as its content.
      attr.width = -2;
      this.getWindow().setAttributes((WindowManager.LayoutParams)attr);
      TextView updateTextView = (TextView)this.findViewById(R.id.dialog_content_message_textview);
      String text = this.getString(R.string.str_new_version_available_info);
      this.updatePath = this.emptyIfNull(KMSApplication.updater.getNewVersionName());
      Intent intent = this.getIntent();
      byte seed = ENCODED_STRINGS[19];
      // A missing extra defaults to false.
      this.forceUpdate = intent.getBooleanExtra(decodeString(seed, seed | 0x20, ENCODED_STRINGS[31]).intern(), false);
      this.uiState = 1;
      this.downloadStarted = false;
      // Starts in the confirmation state, before the buttons are given their labels and listeners.
      this.updateViews();
      String appVersionTag = Utils.getAppVersionTag();
      if(this.updatePath == null) {
         this.updatePath = decodeString(ENCODED_STRINGS[23], 77, stringSeed & 0x68).intern();
      }

      // The info string receives the current version tag as its first argument and the new version
      // name as its second.
      updateTextView.setText(String.format(text, new Object[]{appVersionTag, this.updatePath}));
      Button positiveButton = this.getPositiveButton();
      positiveButton.setText(R.string.str_new_version_available_ok);
      positiveButton.setOnClickListener(new ConfirmUpdateClickListener(this));
      Button negativeButton = this.getNegativeButton();
      negativeButton.setText(R.string.str_new_version_available_cancel);
      negativeButton.setOnClickListener(new CancelUpdateClickListener(this));
      Button neutralButton = this.getNeutralButton();
      // The neutral button is visible only during a download. It reuses the cancel label but gets
      // a CancelDownloadClickListener.
      neutralButton.setText(R.string.str_new_version_available_cancel);
      neutralButton.setOnClickListener(new CancelDownloadClickListener(this));
   }

   private Button getNeutralButton() {
      return (Button)this.findViewById(R.id.dialog_neutral_button);
   }

   private Button getNegativeButton() {
      return (Button)this.findViewById(R.id.dialog_negative_button);
   }

   private Button getPositiveButton() {
      return (Button)this.findViewById(R.id.dialog_positive_button);
   }

   @Override
   public void onWindowFocusChanged(boolean windowFocused) {
      if(windowFocused) {
         // The updater is told each time the window gains focus, never when it loses focus.
         KMSApplication.updater.onWindowFocused();
      }

      super.onWindowFocusChanged(windowFocused);
   }

   @Override
   public int getHelpMode() {
      return 0;
   }

   @Override
   public boolean isSecurityCheckEnabled() {
      return false;
   }

   @Override
   public boolean onUpdateEvent(int status) {
      // Events are forwarded to the UI thread only before a download has started. The return value
      // tells the updater whether one has started.
      if(!this.downloadStarted) {
         this.runOnUiThread(new UpdateEventRunnable(this, status));
      }

      return this.downloadStarted;
   }

   @Override
   public void onDownloadStateChanged(boolean increased) {
      // Download progress is always posted to the UI thread, whatever the value of
      // downloadStarted.
      this.runOnUiThread(new DownloadStateRunnable(this, increased));
   }

   // Builds a string from the encoded table; each next char is the previous one minus a table delta.
   private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
      // valueSeed 1, lengthSeed 9 and indexSeed 6 give 30 chars starting at code 99 (2 + 97), with
      // deltas read from index 75 onward. lengthSeed must be at most 38, or the first store or the
      // allocation throws.
      int value = valueSeed * 2 + 97;
      int length = 39 - lengthSeed;
      byte[] data = ENCODED_STRINGS;
      int pos = 0;
      int index = 81 - indexSeed;
      byte[] out = new byte[length];
      int last = length - 1;
      if(data == null) {
         value += -index;
         index++;
      }

      while(true) {
         // The byte cast keeps 8 bits and String(byte[], 0) adds a zero high byte, so chars fall
         // in 0 to 255.
         out[pos] = (byte)value;
         if(pos == last) {
            return new String(out, 0);
         }
         byte delta = data[index];
         pos++;
         // Each delta is subtracted, not added.
         value -= delta;
         index++;
      }
   }
}
