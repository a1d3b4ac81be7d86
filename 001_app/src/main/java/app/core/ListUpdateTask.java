package app.core;

import android.view.View;

/**
 * Must run on the UI thread. Shows the folder list just read; hadProgress tells whether the
 * progress view was shown in its place and needs hiding.
 */
class ListUpdateTask implements Runnable {
   ListUpdateTask(FolderSelectFragment fragment, boolean hadProgress) {
      this.fragment = fragment;
      this.hadProgress = hadProgress;
   }

   @Override public void run() {
      fragment.dirNames = fragment.subdirectories;
      fragment.fileNames = fragment.files;
      if (hadProgress) {
         fragment.progressContainer.setVisibility(View.GONE);
         fragment.listView.setVisibility(View.VISIBLE);
      }
      fragment.adapter.notifyDataSetChanged();
   }

   private final FolderSelectFragment fragment;
   private final boolean hadProgress;
}
