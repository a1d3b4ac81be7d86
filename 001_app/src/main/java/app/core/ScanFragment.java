/*
 * Runs one scan request in a retained fragment with no UI and reports the outcome to the host
 * activity. newInstance nests the caller's bundle in the fragment arguments, and onCreate starts a
 * ScanTask with it once. The task's runScan works on a background thread, and deliverResult hands
 * the Integer back on the main thread. The outcome is kept in result, so an activity that attaches
 * after the task has finished, such as after a configuration change, still gets it through
 * onAttach.
 */
package app.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norsavia.antivirus.Scanner;
import com.evvania.kmsshared.KMSApplication;

public class ScanFragment
  extends Fragment
{
  private static final byte[] encodedData = { 49, 24, -54, -40, -22, 1, -1, 14, -1, -20, 12, -20, 14, -15, -9, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3 };
  private static int seed = 42;
  public static final String TAG = ScanFragment.class.getSimpleName();
  /**
   * The host activity as ScanCallback; it is null between onDetach and the next onAttach, and
   * results that arrive then are only stored.
   */
  private ScanCallback listener;
  private Integer result;
  private ScanTask scanTask;
  
  private boolean isTaskDone()
  {
    // False until deliverResult has run, including before any task exists.
    return (this.scanTask != null) && (this.scanTask.isFinished());
  }
  
  // Decodes an encoded string constant from encodedData.
  private static String decodeString(int paramInt1, int paramInt2, int paramInt3)
  {
    byte[] arrayOfByte = encodedData;
    int j = paramInt2 * 36 + 65;
    int i = 14 - paramInt1 * 11;
    paramInt3 = paramInt3 * 6 + 12;
    paramInt2 = 0;
    byte[] arrayOfByte1 = new byte[paramInt3];
    paramInt3 -= 1;
    if (arrayOfByte == null) {
      j = -paramInt3 + i - 3;
    }
    for (;;)
    {
      arrayOfByte1[paramInt2] = ((byte)j);
      if (paramInt2 == paramInt3) {
        break;
      }
      j += -arrayOfByte[(i + 1)] - 3;
      paramInt2 += 1;
      i += 1;
    }
    return new String(arrayOfByte1, 0);
  }
  
  public static ScanFragment newInstance(Bundle paramBundle)
  {
    ScanFragment localScanFragment = new ScanFragment();
    Bundle localBundle = new Bundle();
    // The caller's bundle goes under a decoded key, which onCreate reads back using the same
    // decodeString arguments.
    localBundle.putBundle(decodeString(encodedData[5], encodedData[5], encodedData[5] - 1).intern(), paramBundle);
    localScanFragment.setArguments(localBundle);
    return localScanFragment;
  }
  
  public void onAttach(Activity paramActivity)
  {
    super.onAttach(paramActivity);
    // The host activity must implement ScanCallback, or this cast throws ClassCastException.
    this.listener = ((ScanCallback)paramActivity);
    if (isTaskDone()) {
      // Replays a result that arrived while no activity was attached.
      this.listener.onScanResult(this.result);
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Keeps the fragment and its task across activity re-creation, and the guard below stops a
    // second scan from starting.
    setRetainInstance(true);
    if (!isTaskDone())
    {
      paramBundle = getArguments();
      if (paramBundle == null) {
        // A fragment not built through newInstance has no arguments and fails here.
        throw new IllegalStateException(decodeString(encodedData[5] - 1, encodedData[5] - 1, encodedData[5]).intern());
      }
      this.scanTask = new ScanTask();
      this.scanTask.execute(new Bundle[] { paramBundle.getBundle(decodeString(encodedData[5], encodedData[5], encodedData[5] - 1).intern()) });
    }
  }
  
  public void onDetach()
  {
    super.onDetach();
    this.listener = null;
  }
  
  class ScanTask
    extends AsyncTask
  {
    private static final byte[] encodedTable = { 2, -126, 95, 127, -15, -1, 60, -64, -5, -9, 66, -22, -56, 32, -19, -1, -16, 37, -38, -6, 4, -17, 47, -37, -20, 8, -16, 10, -14, -8, 72, -67, -4, -7, 12, -2, -1, -20, 11, -15, -1, 60, -64, -5, -9, 66, -22, -56, 32, -19, -1, -16, 37, -38, -6, 4, -17, 47, -37, -20, 8, -16, 10, -14, -8, 72, -72, 13, -1, -16, -8, -9, 3, 3, 5, -11, 13, -1, -16, -20, 12, 12, -22, 9, -22, -17, 11, -18, 28, -33, 11, -16, 46, -37, -20, 8, -9, -2, 13, -1, -16, -20, 15, -5, 8, -4 };
    private static int taskSeed = 39;
    private boolean finished;
    
    private ScanTask() {}
    
    // Decodes an encoded string constant from encodedTable.
    private static String decodeTaskString(int paramInt1, int paramInt2, int paramInt3)
    {
      byte[] arrayOfByte = encodedTable;
      int i = 98 - paramInt1;
      int j = 99 - paramInt2;
      int k = 38 - paramInt3;
      int m = 0;
      byte[] arrayOfByte1 = new byte[k];
      k -= 1;
      if (arrayOfByte == null) {
        j = j + -i++ - 3;
      }
      for (;;)
      {
        arrayOfByte1[m] = ((byte)j);
        if (m++ == k) {
          break;
        }
        j += -arrayOfByte[i] - 3;
        i += 1;
      }
      return new String(arrayOfByte1, 0).intern();
    }
    
    protected Object doInBackground(Object[] paramArrayOfObject)
    {
      // Runs on the AsyncTask worker thread; onPostExecute then passes the returned value on the
      // main thread.
      return runScan((Bundle[])paramArrayOfObject);
    }
    
    protected void onPostExecute(Object paramObject)
    {
      deliverResult((Integer)paramObject);
    }
    
    /**
     * Returns null when no scanner can be created, when the scan type is unsupported, or when a
     * scan is already running. It returns -1 when a new scan starts after the optional flag
     * (default true) let ScanControl.setAction(-1, false) run.
     */
    protected Integer runScan(Bundle... paramVarArgs)
    {
      Integer localInteger = null;
      Scanner localScanner = KMSApplication.getInstance().createScanner();
      if (localScanner == null) {
        return null;
      }
      String str = null;
      Bundle localBundle = paramVarArgs[0];
      boolean bool1 = false;
      boolean bool2 = false;
      int scanType = -1;
      if (localBundle != null)
      {
        int i = -encodedTable[11];
        int j = -encodedTable[16];
        // Reads an optional path string, an explicit scan type (-1 when absent) and two flags,
        // each under its own decoded key.
        str = localBundle.getString(decodeTaskString(i, j, j | 0xd));
        int k = encodedTable[5] + 1;
        int m = -encodedTable[16];
        scanType = localBundle.getInt(decodeTaskString(k, m, m | 0xd), -1);
        bool1 = localBundle.getBoolean(decodeTaskString(encodedTable[2] - 1, encodedTable[5] + 1, encodedTable[0]), false);
        int n = encodedTable[6] - 1;
        int i1 = encodedTable[5] + 1;
        bool2 = localBundle.getBoolean(decodeTaskString(n, i1, i1), false);
      }
      // With no explicit type, a bundle without the string gives type 2 and a bundle with it gives
      // type 1.
      if (scanType == -1) {
        if (str == null) {
          scanType = 2;
        } else {
          scanType = 1;
        }
      }
      // A scan already in progress wins: its type is adopted and the check below starts nothing
      // new, so the result stays null.
      if (ScanControl.isScanRunning())
      {
        scanType = ScanControl.getScanType();
      }
      else
      {
        boolean bool3 = true;
        if (localBundle != null)
        {
          int i = -encodedTable[28];
          int j = -encodedTable[21];
          // The flag defaults to true, and it is also treated as true when the bundle is null.
          bool3 = localBundle.getBoolean(decodeTaskString(i, j, j | 0x6), true);
        }
        if (bool3)
        {
          ScanControl.setAction(-1, false);
          localInteger = -1;
        }
      }
      if (!ScanControl.isScanRunning())
      {
        // For example, an empty bundle gives type 2, so str is replaced by a fixed decoded string
        // and the first flag is forced to true before the scan starts; type 5 would return null
        // without scanning.
        switch (scanType)
        {
        case 1:
          break;
        case 2:
        case 8:
          str = decodeTaskString(encodedTable[2] - 1, 52, encodedTable[17]);
          bool1 = true;
          break;
        default:
          return null;
        }
        // Starts the scan with the scanner created above and the current settings from the
        // antivirus controller.
        ScanControl.startScanFull(localScanner, scanType, str, bool1, bool2, true, AppRoot.getAntivirusController().getSettings());
      }
      return localInteger;
    }
    
    protected void deliverResult(Integer paramInteger)
    {
      this.finished = true;
      // The result is stored even when no listener is attached, so onAttach can replay it later.
      ScanFragment.this.result = paramInteger;
      if (ScanFragment.this.listener != null) {
        ScanFragment.this.listener.onScanResult(paramInteger);
      }
    }
    
    public boolean isFinished()
    {
      return this.finished;
    }
  }
  
  /**
   * Implemented by the host activity; it receives null or -1 as produced by runScan.
   */
  public static abstract interface ScanCallback
  {
    public abstract void onScanResult(Integer paramInteger);
  }
}
