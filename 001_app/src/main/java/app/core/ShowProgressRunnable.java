/*
 * Replaces the folder list with the progress panel on the UI thread and fills the panel's text
 * from a template naming the folder being read.
 */
package app.core;

import android.view.View;

import com.evvania.R;

class ShowProgressRunnable implements Runnable {
   public ShowProgressRunnable(FolderSelectFragment fragment){
      this.fragment = fragment;
   }

   @Override public void run() {
      fragment.progressText.setText(fragment .getString(R.string.read_folder_template, fragment.currentPath));
      fragment.progressContainer.setVisibility(View.VISIBLE);
      fragment.listView.setVisibility(View.GONE);
   }
   
   private final FolderSelectFragment fragment;
}
