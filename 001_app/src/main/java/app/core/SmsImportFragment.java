/*
 * Lists messages found in the device's SMS store so the user can pick a phone number for a black
 * or white list. newInstance stores the list type in the arguments and onCreate reads it back.
 * onActivityCreated shows a progress view and starts SmsQueryTask on a new thread. That task fills
 * the shared items vector and then posts SmsQueryCallback to the UI thread to show the list. A
 * click writes the item's token, or its name when the token is empty, into the host activity's
 * intent and finishes that activity with RESULT_OK.
 */
package app.core;

import android.support.v7.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

public class SmsImportFragment extends BaseListFragment {

   private static final byte[] encodedStrings = { 41, -25, 48, 45, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3, -22, 1, -1, 14, -1, -20, 5, -10, -2, 6, 3, -18, -10, 5, 8, -6, -16, -22, 1, -1, 14, -1, -16, 0, -13, -4, 18, -24, -8, 6, 8 };
   private static int magicNumber = 123;
   private int listType;
   /**
    * Filled by SmsQueryTask on a background thread and read by the list on the UI thread; each
    * Vector method call is synchronized.
    */
   Vector<CacheKey> items = new Vector<>();

   public static SmsImportFragment newInstance(int listType) {
      SmsImportFragment smsfragment = new SmsImportFragment();
      Bundle bundle = new Bundle();
      byte encoded_byte = encodedStrings[22];
      byte length = encodedStrings[44];
      // onCreate builds the same key from the same table entries, so the value stored here is the
      // one read back.
      String key = decodeString(encoded_byte, length, length).intern();
      bundle.putInt(key, listType);
      smsfragment.setArguments(bundle);
      return smsfragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = getArguments();
      if (bundle == null) {
         // A fragment created without arguments is rejected; newInstance always supplies them.
         throw new IllegalArgumentException(decodeString(encodedStrings[44], encodedStrings[22], -encodedStrings[29]).intern());
      } else {
         int smsQueue = 1;
         byte encoded_byte = encodedStrings[22];
         byte length = encodedStrings[44];
         String key = decodeString(encoded_byte, length, length).intern();
         // Falls back to 1 when the key is missing, and 1 selects the black-list header in
         // onViewCreated.
         listType = bundle.getInt(key, smsQueue);
         com.google.android.apps.analytics.easytracking.GA.難經本義(getString(com.evvania.R.string.sn_antispam_sms_history));
      }
   }

   @Override
   public void onViewCreated(View parentView, Bundle savedInstanceState) {
      super.onViewCreated(parentView, savedInstanceState);
      TextView hintView = (TextView) parentView.findViewById(com.evvania.R.id.topHint);
      // Any list type other than 1 gets the white-list header.
      if (listType == 1) {
         hintView.setText(com.evvania.R.string.str_import_sms_header_black_list);
      } else {
         hintView.setText(com.evvania.R.string.str_import_sms_header_white_list);
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The progress view stays until SmsQueryCallback calls showContent after the background
      // query.
      showProgress();
      (new Thread(new SmsQueryTask(this))).start();
      // The host activity must implement HostActivity, or this cast throws ClassCastException.
      ActionBar actionBarController = ((HostActivity) getActivity()).getSupportActionBar();
      actionBarController.setTitle(com.evvania.R.string.str_import_from_sms_activity_title);
      actionBarController.setDisplayHomeAsUpEnabled(true);
   }

   @Override
   protected Vector<CacheKey> getItems() {
      return items;
   }

   @Override
   protected int getContentLayout() {
      return com.evvania.R.layout.fragment_import_phone_from_sms;
   }

   @Override
   protected void onItemClick(int position) {
      Intent intent = getActivity().getIntent();
      // SmsQueryTask adds only DeviceKey objects, which is what makes this cast hold.
      DeviceKey deviceKey = (DeviceKey) items.get(position);
      if (TextUtils.isEmpty(deviceKey.token)) {
         byte encoded_byte = encodedStrings[22];
         String key = decodeString(encoded_byte, encoded_byte, encoded_byte).intern();
         intent.putExtra(key, items.get(position).name);
      } else {
         byte encoded_byte = encodedStrings[22];
         String key = decodeString(encoded_byte, encoded_byte, encoded_byte).intern();
         intent.putExtra(key, deviceKey.token);
      }

      // The host's own launch intent is reused as the result data, so the caller gets back its
      // original extras plus the picked value.
      getActivity().setResult(-1, intent);
      getActivity().finish();
   }

   @Override
   protected void onItemBound(View v, int position) {
      // Flag 21 is FORMAT_SHOW_TIME (1) | FORMAT_SHOW_YEAR (4) | FORMAT_SHOW_DATE (16), so each
      // row shows date, year and time.
      DeviceKey deviceKey = (DeviceKey) items.get(position);
      ((TextView) v.findViewById(com.evvania.R.id.smsDate)).setText(DateUtils.formatDateTime(getActivity(), deviceKey.timestamp, 21));
      ((TextView) v.findViewById(com.evvania.R.id.smsNumber)).setText(deviceKey.token);
   }

   // Decodes a string from the encoded byte table
   private static String decodeString(int seed, int length, int offset) {
      // Output size is length*3+15, so a length of 2 gives 21 bytes; table reads start at index
      // 38-offset*17, and each next byte is the previous value minus the table entry minus three.
      int size = length * 3 + 15;
      byte[] table = encodedStrings;
      int pos = 0;
      int index = 38 - offset * 17;
      int value = seed * 36 + 65;
      byte[] out = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = last + -index - 3;
         index++;
      }
      while (true) {
         out[pos] = (byte) value;
         // The check comes before pos++, so the byte at index last is written before the string is
         // returned.
         if (pos == last) {
            return new String(out, 0);
         }
         pos++;
         value = value + -table[index] - 3;
         index++;
      }
   }

}
