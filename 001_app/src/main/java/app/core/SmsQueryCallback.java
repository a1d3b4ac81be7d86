/*
 * Runs on the UI thread after the SMS scan and refreshes the list only while the fragment is still
 * attached.
 */
package app.core;

class SmsQueryCallback implements Runnable {

   final SmsQueryTask task;

   SmsQueryCallback(SmsQueryTask smsquerytask) {
      task = smsquerytask;
   }

   @Override
   public void run() {
      if (task.fragment.isAdded()) {
         task.fragment.showContent();
         task.fragment.reloadItems();
      }
   }
}
