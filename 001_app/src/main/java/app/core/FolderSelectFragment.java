/*
 * Shows a dialog that first lists storage roots and then the folders and files under a chosen
 * path, and starts AvScanFilesActivity for the row the user picks. All navigation goes through
 * setCurrentPath, which queues LoadFoldersTask on a single background thread. That task reads the
 * folder with scanFolder while a FolderLoaderThread waits half a second and shows a progress panel
 * only if the read is still running; when the loader ends it posts a ListUpdateTask to the UI
 * thread. The atRoot flag and currentPath are the shared state that every adapter method branches
 * on, and both are kept across recreation through the saved-instance bundle.
 */
package app.core;

import com.norsavia.shared.SdkUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class FolderSelectFragment extends TrackedActivity implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
   
   public static FolderSelectFragment newInstance() {
      return new FolderSelectFragment();
   }
   
   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The adapter reads this list at root level, where row n+2 shows rootPaths[n], and
      // LoadFoldersTask reads it too, so it must be loaded before the dialog view exists.
      rootPaths = SdkUtils.getStoragePaths(false);
   }

   @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      View view = inflater.inflate(R.layout.fragment_select_folder, null);

      listView = (ListView) view.findViewById(android.R.id.list);
      // Lets focus enter the child views of a row, so D-pad keys can reach each row's scan button
      // and the back button.
      listView.setItemsCanFocus(true);
      listView.setOnItemSelectedListener(this);
      adapter = new FolderListAdapter();
      listView.setAdapter(adapter);

      progressContainer = view.findViewById(R.id.progress_container);
      progressText = (TextView) view.findViewById(R.id.progress_text);

      AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
      builder.setMessage(R.string.str_av_select_folder_title);
      builder.setView(view, 0, 0, 0, 0);
      // The negative button has no listener, so pressing it only closes the dialog.
      builder.setNegativeButton(R.string.str_scan_files_cancel, null);
      return builder.create();
   }

   @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      if (savedInstanceState != null) {
         // These keys must match the decodeText calls in onSaveInstanceState exactly, or the path
         // and root flag are lost on recreation.
         currentPath = savedInstanceState.getString(decodeText(textData[19], -textData[7], textData.length));
         atRoot = savedInstanceState.getBoolean(decodeText(4, -textData[6], -textData[33]));
      }
      // On a first start currentPath is null, so this only refreshes the root-level list; a
      // restored path is read from disk again on the executor.
      setCurrentPath(currentPath);
   }

   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString(decodeText(textData[19], -textData[7], textData.length), currentPath);
      outState.putBoolean(decodeText(4, -textData[6], -textData[33]), atRoot);
   }

   @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      TextView textView = (TextView) view.findViewById(R.id.main_text);
      if (textView != null) {
         // onFocusChange clears this again when the row loses focus, so only the highlighted row's
         // label stays selected.
         textView.setSelected(true);
      }
   }

   @Override public void onNothingSelected(AdapterView<?> parent) {

   }

   @Override public void onFocusChange(View view, boolean hasFocus) {
      if (!hasFocus) {
         TextView textView = (TextView) view.findViewById(R.id.main_text);
         if (textView != null) {
            textView.setSelected(false);
         }
      }
   }

   @Override public String getTrackingPath() {
      return getString(R.string.sn_antivirus_select_folder);
   }

   /**
    * False while LoadFoldersTask is reading a folder and true once scanFolder has returned;
    * FolderLoaderThread reads it to decide whether a progress panel is needed.
    */
   private void setLoading(boolean value) { loading.set(value); }

   private boolean isLoading() { return loading.get(); }

   /**
    * Callers pass paths that end in a separator, such as "/" or "/a/b/", and navigateUp depends on
    * that when it trims the last character. Because the executor has one thread, a second
    * navigation waits until the first read and its loader thread have finished.
    */
   private void setCurrentPath(String path) {
      currentPath = path;
      if (currentPath == null) {
         adapter.notifyDataSetChanged();
      } else {
         executor.execute(loadTask);
      }
   }

   private String getCurrentPath() { return currentPath; }

   private ArrayList<String> getRootPaths() { return rootPaths; }

   /**
    * Built once and then cached: five fixed decoded paths followed by every root path. scanFolder
    * hides any subfolder whose absolute path equals one of these entries.
    */
   protected String[] getQuickPaths() {
      if (quickPaths == null) {
         // With decodeOffset at 82, decodeOffset >>> 1 is 41.
         final String[] quicks = {
               decodeText(textData[12] + 1, decodeOffset >>> 1, textData[19]),
               decodeText(textData[12], textData[39], textData[19]),
               decodeText(textData[12] + 1, 44, textData[19]),
               decodeText(-textData[14], 36, textData[19]),
               decodeText(textData[5], 25, textData[19])
         };
         ArrayList<String> quickPaths = new ArrayList<String>(Arrays.asList(quicks));
         quickPaths.addAll(rootPaths);
         this.quickPaths = quickPaths.toArray(new String[quickPaths.size()]);
      }
      return quickPaths;
   }

   /**
    * The same listener is set on the back button and on its row, so DPAD_LEFT from either one
    * moves focus to the back button.
    */
   private void setupBackKey(View view) {
      View backView = view.findViewById(R.id.back);
      View.OnKeyListener listener = new BackKeyListener(this, backView);
      backView.setOnKeyListener(listener);
      view.setOnKeyListener(listener);
   }

   /**
    * The same listener is set on the scan button and on the row: DPAD_RIGHT moves to the scan
    * button and DPAD_LEFT moves back to the row.
    */
   private void setupScanKey(View view) {
      View scanView = view.findViewById(R.id.scan);
      View.OnKeyListener listener = new ScanKeyListener(this, scanView, view);
      scanView.setOnKeyListener(listener);
      view.setOnKeyListener(listener);
   }

   /**
    * The index already has the back row removed. At root, index 0 is the filesystem root and index
    * n is rootPaths[n-1] plus a separator, so with rootPaths ["/x"] index 1 gives "/x/". Elsewhere
    * it returns the bare directory name with no trailing separator.
    */
   private String getChildName(int position) {
      String name = null;
      if (atRoot) {
         if (position == 0) {
            name = SEPARATOR;
         } else {
            name = rootPaths.get(position-1) + File.separator;
         }
         return name;
      } else {
         return dirNames[position];
      }
   }

   /**
    * Subtracting the folder count maps a post-back-row index into fileNames; with 3 folders, index
    * 4 gives fileNames[1]. Returns null at root or when the index is out of range.
    */
   private String getFileName(int position) {
      position = position - dirNames.length;
      if (!atRoot) {
         if (position >= 0 && position < fileNames.length) {
            return fileNames[position];
         }
      }
      return null;
   }

   /**
    * Runs on the executor thread. Names go into TreeSets, so both arrays come out sorted and
    * without duplicates. An unreadable folder gives two empty arrays. If the executor is shut down
    * during the listing, the method returns without assigning anything, so the previous arrays
    * stay in place.
    */
   private void scanFolder(final String argument, final String[] quickPaths) {
      File folder = new File(argument);
      if (!folder.canRead()) {
         subdirectories = files = EMPTY_PATHS;
         return;
      }
      TreeSet<String> mFiles = new TreeSet<String>();
      TreeSet<String> mSubdirectories = new TreeSet<String>();
      for (String name: folder.list()) {
         if (executor.isTerminated() || executor.isShutdown()) {
            return;
         }
         File file = new File(argument, name);
         if (!file.isDirectory()) {
            mFiles.add(name);
            continue;
         }
         // A null list excludes nothing; LoadFoldersTask passes null when the path is already
         // under a storage root.
         if (quickPaths != null) {
            String path = file.getAbsolutePath();
            boolean contains = false;
            for (String quickPath : quickPaths) {
               if (path.equals(quickPath)) {
                  contains = true;
                  break;
               }
            }
            if (contains) {
               continue;
            }
         }
         mSubdirectories.add(name);
      }
      subdirectories = mSubdirectories.toArray(new String[mSubdirectories.size()]);
      files = mFiles.toArray(new String[mFiles.size()]);
   }

   /**
    * Both methods post to the UI thread because FolderLoaderThread calls them; with no attached
    * activity the update is skipped.
    */
   private void showProgress() {
      Activity activity = getActivity();
      if (activity == null) {
         return;
      }
      activity.runOnUiThread(new ShowProgressRunnable(this));
   }

   private void onLoadFinished(boolean isLoading) {
      Activity activity = getActivity();
      if (activity == null) {
         return;
      }
      activity.runOnUiThread(new ListUpdateTask(this, isLoading));
   }

   /**
    * Rebuilds a string from textData as a running sum. The first char is seed + 47, and each later
    * char adds textData[index], with index starting at indexOffset + 5. The length is 14 -
    * lengthOffset, so a lengthOffset of 10 gives four chars. The String(byte[], int) constructor
    * with a high byte of 0 makes each char the byte's unsigned value, and the result is interned.
    */
   private static String decodeText(int lengthOffset, int indexOffset, int seed) {
      int count = 0;
      int value = seed + 47;
      byte[] data = textData;
      int length = 14 - lengthOffset;
      int index = indexOffset + 4;
      byte[] result = new byte[length];
      int last = length - 1;
      if (data == null) {
         value += index;
      }
      while (true) {
         index++;
         result[count] = (byte) value;
         if (count == last) {
            return new String(result, 0).intern();
         }
         byte step = data[index];
         count++;
         value += step;
      }
   }
   
   private static final byte[] textData = { 58, 75, 111, -101, 65, 2, -3, -12, -5, 1, -17, 7, 9, -3, -8, 1, 13, 18, -3, 0, -13, 9, 6, -21, 7, 9, -3, -8, 1, 13, 62, 1, 6, -69, 53, 1, -3, 19, -14, -1, 13, 53, 1, -3, 19, -14, 68, 6, -6, 53, 1, 17 };
   private static int decodeOffset = 82;
   public static final String TAG = FolderSelectFragment.class.getSimpleName();
   private static final String[] EMPTY_PATHS = new String[0];
   private static final String SEPARATOR = File.separator;
   private boolean atRoot = true;
   private ArrayList<String> rootPaths;
   private String[] quickPaths;
   /**
    * A single worker thread, so folder reads run strictly one after another in the order they are
    * submitted.
    */
   private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
   private final AtomicBoolean loading = new AtomicBoolean();
   
   /**
    * Created once; every setCurrentPath call resubmits this same instance.
    */
   private final Runnable loadTask = new LoadFoldersTask(this);

   /**
    * Ends with a separator whenever it is non-null; it stays null until the user leaves the root
    * list.
    */
   String currentPath;
   
   /**
    * The adapter reads these arrays, while scanFolder writes the separate subdirectories and files
    * arrays on the worker thread.
    */
   String[] dirNames;
   String[] fileNames;

   FolderListAdapter adapter;
   
   ListView listView;
   View progressContainer;
   TextView progressText;

   String[] subdirectories;
   String[] files;

   /**
   * Folder loading task.
   */
   private static final class LoadFoldersTask implements Runnable {
      /**
       * The steps are: mark the read as in progress, start the loader, read the folder, mark it
       * done, wake both of the loader's locks, then join the loader. Because of the join, the task
       * ends only after onLoadFinished has posted the list update.
       */
      @Override public void run() {
         final FolderLoaderThread loader = new FolderLoaderThread(_this);
         final FolderSelectFragment fragment = _this.get();
         if (fragment == null) {
            return;
         }
         fragment.setLoading(false);
         loader.start();
         String path = fragment.getCurrentPath();
         boolean isQuick = false;
         // If the path lies under any storage root, no filtering is applied. Otherwise quick paths
         // are dropped from the listing, so a child folder whose path equals a root path is
         // hidden.
         Iterator<String> iterator = fragment.getRootPaths().iterator();
         while (iterator.hasNext()) {
            String rootPath = iterator.next();
            if (path.startsWith(rootPath)) {
               isQuick = true;
               break;
            }
         }
         if (isQuick) {
            fragment.scanFolder(path, null);
         } else {
            fragment.scanFolder(path, fragment.getQuickPaths());
         }
         // The weak reference is read again because the fragment may have been collected during
         // the scan.
         FolderSelectFragment fragment2 = _this.get();
         if (fragment2 != null) {
            fragment2.setLoading(true);
         }
         try {
            // Notifying timeoutLock cuts the 500 ms wait short if the loader is still in it;
            // notifying finishLock releases the loader if it is already waiting after showing
            // progress.
            Object[] locks = { loader.getTimeoutLock(), loader.getFinishLock() };
            for (Object lock : locks) {
               synchronized (lock) {
                  lock.notify();
               }
            }
            loader.join();
         } catch (InterruptedException x) {
            Log.e(TAG, Log.getStackTraceString(x));
         }
      }

      /**
       * A weak reference, so a queued or running task does not keep a closed fragment alive.
       */
      private LoadFoldersTask(FolderSelectFragment refr) { _this = new WeakReference<FolderSelectFragment>(refr); }

      private final WeakReference<FolderSelectFragment> _this;
   }

   /**
   * Thread that shows progress bar if folder loading takes too much time.
   */
   static final class FolderLoaderThread extends Thread {

      /**
       * Waits up to 500 ms or until notified. It then shows progress only if the scan is still
       * running (loading is false), and in that case blocks on finishLock until LoadFoldersTask
       * signals. Either way it calls onLoadFinished and passes whether the panel was shown.
       */
      @Override public void run() {
         try {
            synchronized (timeoutLock) {
               timeoutLock.wait(500);
            }
         } catch (InterruptedException e) { /* do nothing */ }
         boolean hasProgress = false;
         FolderSelectFragment fragment = _this.get();
         if (fragment == null) {
            return;
         }
         if (!fragment.isLoading()) {
            fragment.showProgress();
            hasProgress = true;
         }
         if (hasProgress) {
            try {
               synchronized (finishLock) {
                  finishLock.wait();
               }
            } catch (InterruptedException e) { /* do nothing */ }
         }
         fragment = _this.get();
         if (fragment != null) {
            fragment.onLoadFinished(hasProgress);
         }
      }

      FolderLoaderThread(WeakReference<FolderSelectFragment> fragment) { _this = fragment; }

      public Object getTimeoutLock() { return timeoutLock; }

      public Object getFinishLock() { return finishLock; }

      private final WeakReference<FolderSelectFragment> _this;
      /**
       * Two separate monitors, so each notify from LoadFoldersTask reaches only the wait it is
       * meant for.
       */
      private final Object timeoutLock = new Object(), finishLock = new Object();
   }

   class FolderListAdapter extends BaseAdapter implements View.OnClickListener {
      private LayoutInflater inflater;

      public FolderListAdapter() { inflater = LayoutInflater.from(getActivity()); }

      /**
       * At root there is a back row, a row for the filesystem root and one row per storage root,
       * so two roots give 4 rows. Elsewhere there is a back row plus the folders plus the files,
       * with a null array counted as zero.
       */
      @Override public int getCount() {
         if (atRoot) {
           return rootPaths.size() + 2;
         } else {
           int length = fileNames != null ? fileNames.length : 0;
           return (dirNames != null ? dirNames.length : 0) + length + 1;
         }
      }

      /**
       * Position 0 is always the back row; every other row shares one recyclable layout.
       */
      @Override public int getItemViewType(int position) { return position == 0 ? 0 : 1; }

      @Override public int getViewTypeCount() { return 2; }

      @Override public Object getItem(int position) { return null; }

      @Override public long getItemId(int position) { return position; }

      @Override public View getView(int position, View convertView, ViewGroup parent) {
         int itemViewType = getItemViewType(position);

         switch (itemViewType) {
            case 0:
               // createBackView inflates a new view each time and ignores convertView.
               return createBackView(parent);
            case 1:
               return getItemView(position, convertView, parent);
            default:
               // getItemViewType returns only 0 or 1, so this branch runs only if the view types
               // change.
               int shiftedKey = decodeKey - 0x05;
               throw new IllegalArgumentException(decodeString(encodedData[22], shiftedKey, shiftedKey & 0x3a) + itemViewType);
         }
      }

      @Override public void onClick(View view) {
         // Row clicks and scan-button clicks both carry the list position as the view tag, set in
         // getItemView and bindScanButton.
         int id = view.getId();
         
         if (id == R.id.back) {
            navigateUp();
         } else if (id == R.id.scan) {
            launchScan((Integer) view.getTag());
         } else {
            enterItem((Integer) view.getTag());
         }
      }

      private View createBackView(ViewGroup parent) {
         View view = inflater.inflate(R.layout.item_back_select_folder, parent, false);

         TextView textView = (TextView) view.findViewById(R.id.main_text);
         ImageButton backButton = (ImageButton) view.findViewById(R.id.back);

         view.setOnFocusChangeListener(FolderSelectFragment.this);

         // At root there is no parent to go to, so the back button is disabled and gets no click
         // listener.
         if (atRoot) {
            backButton.setEnabled(false);
            backButton.setImageResource(R.drawable.back_disabled);
            textView.setText(null);
         } else {
            backButton.setEnabled(true);
            backButton.setImageResource(R.drawable.back_normal);
            backButton.setOnClickListener(this);
            textView.setText(currentPath);
         }
         setupBackKey(view);
         return view;
      }

      private View getItemView(int position, View convertView, ViewGroup parent) {
         View view = convertView == null ? inflater.inflate(R.layout.item_select_folder, parent,
               false) : convertView;

         view.setOnFocusChangeListener(FolderSelectFragment.this);
         view.setOnClickListener(this);
         // The tag is set on every bind because a recycled view still holds its old position.
         view.setTag(Integer.valueOf(position));
         bindScanButton(view, position);

         ImageView imageView = (ImageView) view.findViewById(R.id.icon);
         TextView textView = (TextView) view.findViewById(R.id.main_text);
         String name = null;
               
         if (atRoot) {
            // Root rows: row 1 is the filesystem root, row 2 is labelled by whether a removable
            // card is present, and any later row is labelled as external memory.
            switch (position) {
               case 1:
                  imageView.setImageResource(R.drawable.device_normal);
                  textView.setText(R.string.str_av_select_folder_internal_memory);
                  break;
               case 2:
                  imageView.setImageResource(R.drawable.scard_normal);
                  if (Utils.hasRemovableSdCard())
                     textView.setText(R.string.str_av_select_folder_external_memory);
                  else
                     textView.setText(R.string.str_av_select_folder_internal_extended_memory);
                  break;
               default:
                  imageView.setImageResource(R.drawable.scard_normal);
                  textView.setText(R.string.str_av_select_folder_external_memory);
                  break;
            }
         } else if (position - 1 < dirNames.length) {
            imageView.setImageResource(R.drawable.folder);
            name = getChildName(position - 1);
         } else {
            imageView.setImageResource(R.drawable.file);
            name = getFileName(position - 1);
         }
         if (name != null) {
            textView.setText(name);
         }
         setupScanKey(view);
         return view;
      }

      private void navigateUp() {
         // Depends on currentPath ending with a separator. "/a/b/" is trimmed to "/a/b" to check
         // whether it is a storage root, and if so the list returns to root level. Otherwise the
         // parent "/a" gets its separator back, giving "/a/". "/" has no parent, so it also
         // returns to root level. In both root cases currentPath is left unchanged.
         if (rootPaths.contains(currentPath.substring(0, currentPath.length() - 1))) {
            atRoot = true;
            adapter.notifyDataSetChanged();
         } else {
            File file = new File(currentPath);
            File parent = file.getParentFile();
            if (parent == null) {
               atRoot = true;
               adapter.notifyDataSetChanged();
            } else {
               String path = parent.toString();
               if (!path.endsWith(File.separator)) {
                  path = parent.toString() + File.separator;
               }
               setCurrentPath(path);
            }
         }    
      }

      /**
       * Position 0 scans the current folder, or "/" at root. Folder rows pass a path with a
       * trailing separator and file rows pass a plain file path. Every intent gets one more
       * boolean extra, and the dialog is dismissed after the activity starts.
       */
      private void launchScan(int position) {
         Intent intent = new Intent(getActivity(), AvScanFilesActivity.class);
         // A null path becomes empty, so the concatenations below cannot produce the text "null".
         if (currentPath == null) {
           currentPath = "";
         }
         if (position == 0) {
            if (atRoot) {
               intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), SEPARATOR);
            } else {
               intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), currentPath);
               markInternalStorage(intent, currentPath);
            }
         } else if (atRoot || position - 1 < dirNames.length) {
            if (atRoot) {
               intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), getChildName(position - 1));
               // Root row 1 is the filesystem root and gets two boolean flags; the first is the
               // same extra that markInternalStorage adds.
               if (position == 1) {
                  intent.putExtra(decodeString(-encodedData[51], encodedData[0] - 1, encodedData[12]), true);
                  intent.putExtra(decodeString(-encodedData[51], 45, encodedData[6]), true);
               }
            } else {
               intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), currentPath + getChildName(position - 1) + File.separator);
               markInternalStorage(intent, currentPath);
            }
         } else {
            intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), currentPath + getFileName(position - 1));
         }
         intent.putExtra(decodeString(encodedData[6], encodedData[6], encodedData[6] | 0x17), true);
         startActivity(intent);
         FolderSelectFragment.this.dismissDialog();
      }

      /**
       * At root, row 1 opens "/" and row n opens rootPaths[n-2] plus a separator, so row 2 opens
       * rootPaths[0]. atRoot turns false at once, while the folder is still loading in the
       * background. Tapping a file starts a scan of that file directly and leaves the dialog open.
       */
      private void enterItem(int position) {
         if (atRoot) {
            if (position == 1) {
               setCurrentPath(SEPARATOR);
            } else {
               setCurrentPath(rootPaths.get(position - 2)+File.separator);
            }
            atRoot = false;
            adapter.notifyDataSetChanged();
         } else {
            if (position == 0) {
               return;
            }
            if (position - 1 < dirNames.length) {
                  setCurrentPath(currentPath + getChildName(position - 1) + File.separator);
            } else {
               Intent intent = new Intent(getActivity(), AvScanFilesActivity.class);
               intent.putExtra(decodeString(encodedData[46], encodedData[41], -encodedData[16]), currentPath + getFileName(position - 1));
               startActivity(intent);
            }
         }
      }

      /**
       * Every bind, including on a recycled row, makes the button visible again and updates its
       * tag.
       */
      private void bindScanButton(View view, int position) {
         int searchLogo = R.drawable.search_normal;
         if (DeviceFeatures.isEmulator()) {
            searchLogo = R.drawable.kms_ico_search_20;
         }
         ImageButton scanButton = (ImageButton) view.findViewById(R.id.scan);
         scanButton.setVisibility(View.VISIBLE);
         scanButton.setImageResource(searchLogo);
         scanButton.setOnClickListener(this);
         scanButton.setTag(Integer.valueOf(position));
      }

      private void markInternalStorage(Intent intent, String startDir) {
         String externalDir = Environment.getExternalStorageDirectory().toString();
         // This is a substring test: any start folder whose path does not contain the
         // external-storage path gets the flag.
         if (!startDir.contains(externalDir))
            intent.putExtra(decodeString(-encodedData[51], encodedData[0] - 1, encodedData[12]), true);
      }

      /**
       * Selection goes back to the first row after each change, so a new listing starts at its
       * back row.
       */
      @Override public void notifyDataSetChanged() {
         super.notifyDataSetChanged();
         if (getCount() > 0) {
            listView.setSelection(0);
         }
      }

      /**
       * Uses the same running-sum scheme as decodeText, but over encodedData. The first char is
       * seed + 82, each later char adds encodedData[index] + 3 with index starting at 97 -
       * indexOffset, and the length is 38 - lengthOffset.
       */
      private static String decodeString(int seed, int indexOffset, int lengthOffset) {
         int value = seed + 82;
         int index = 96 - indexOffset;
         int length = 38 - lengthOffset;
         int count = 0;
         byte[] data = encodedData;
         byte[] result = new byte[length];
         if (data == null) {
            value = length + value + 3;
         }
         while (true) {
            result[count++] = (byte) value;
            index++;
            if (count == length) {
               return new String(result, 0).intern();
            }
            value = value + data[index] + 3;
         }
      }

      private static final byte[] encodedData = { 81, -90, 69, 127, 22, -6, 0, -2, 5, -12, -81, 81, 2, -12, -14, -46, -29, 9, -5, -66, 58, -1, 3, -72, 16, 50, -38, 13, -5, 10, -43, 32, 0, -10, 11, -53, 31, 14, -14, 10, -16, 8, 2, -78, 61, -2, 1, -18, -4, -5, 14, -17, 9, -5, -66, 58, -1, 3, -72, 16, 50, -38, 13, -5, 10, -43, 32, 0, -10, 11, -53, 31, 14, -14, 10, -16, 8, 2, -78, 66, -19, -5, 10, 2, 3, -9, -9, -11, 5, -19, -5, 10, 14, -18, -18, 16, -15, 16, 11, -17, 12, -34, 27, -17, 10, -52, 31, 14, -14, 3, -4 };

      private static int decodeKey = 98;
   }
}
