/*
 * Scans one file path on a background AsyncTask with the antivirus engine and relays the results
 * to remote clients registered in a RemoteCallbackList. ScanTask takes the path and this service
 * as its two parameters. It fetches a scanner into the service's shared scanner field, checks and
 * canonicalizes the path, and calls scanFile with the service as both listeners. The engine's
 * events reach the two onScanEvent overloads, which turn them into numeric type and state codes
 * for onThreatDetected. Exceptions are sent to clients as stack-trace messages. After the task's
 * onPostExecute, finishScan clears the service's scanTask and broadcasts onScanFinished.
 */
package com.dorrarex.kashell.scan;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.HashSet;
import java.util.Set;

import app.AntivirusScanner;
import app.ScanServiceStub;
import app.ScannerProvider;
import app.core.StackTraces;

public class ScanRemoteService extends Service implements ScannerSuspiciousEventListener, ScannerEventListener {

  public ScanRemoteService() {
  }

  public static final class ScanTask extends AsyncTask<Object, Object, Void> {

    private static final byte[] encodedStrings = {37, 113, (byte) 209, (byte) 181, (byte) 229, (byte) 248,
            (byte) 253, 7, 1, 68, (byte) 172, 5, 79, (byte) 178, (byte) 255, (byte) 253, 5, 12, (byte) 245, 3,
            (byte) 239, 21, 69, (byte) 172, 12, 3, 69, (byte) 186, (byte) 247, 3, 8, (byte) 255, (byte) 243,
            82, (byte) 176, 15, (byte) 237, 12, (byte) 183, (byte) 246, 83, (byte) 178, (byte) 255, (byte) 251, 84,
            (byte) 191, 65, (byte) 186, (byte) 247, 3, 8, (byte) 255, (byte) 243};

    private static int key = 39;

    // Builds a string from the running sum of the negated pool deltas
    private static String decodeString(int diff, int poolIdx, int len) {
      // The three arguments map linearly to the output length, the starting value and the first
      // table index; for example len 1 gives 35 - 19 = 16 bytes.
      int length = 35 - len * 19;
      int mod = 70 - diff * 38;
      int widx = 0;
      int ridx = 38 - poolIdx * 34;
      byte[] encodeStr = encodedStrings;
      byte[] result = new byte[length];
      int last = length - 1;
      if (encodeStr == null) {
        mod = last + -mod;
        ridx++;
      }
      while (true) {
        // Each byte is written before the exit test, so exactly length bytes are produced.
        // String(byte[], 0) puts each byte in a char's low 8 bits with a zero high byte.
        result[widx] = (byte) mod;
        if (widx == last) {
          return new String(result, 0);
        }
        widx++;
        mod += -encodeStr[ridx];
        ridx++;
      }
    }

    /**
     * Set from params[1] inside scan on the worker thread, then read by finishScan on the main
     * thread.
     */
    ScanRemoteService service = null;

    private ScanTask() {
    }

    /**
     * The stub argument is not stored; the service arrives later as the second execute parameter.
     */
    public ScanTask(ScanServiceStub stub) {
      this();
    }

    @Override
    protected Void doInBackground(Object... params) {
      return scan(params);
    }

    protected void onPostExecute(Void result) {
      finishScan(result);
    }

    protected Void scan(Object... params) {
      try {
        // params must be exactly a String path followed by the service; other types throw
        // ClassCastException inside the try.
        String path = (String) params[0];
        service = (ScanRemoteService) params[1];
        // With no antivirus instance nothing is scanned, yet onPostExecute still runs finishScan,
        // so clients get onScanFinished without any result.
        ScannerProvider scannerProvider = KMSApplication.getAntivirus() != null ? new ScannerProvider(KMSApplication.getAntivirus()) : null;

        if (scannerProvider != null) {
          service.scanner = scannerProvider.getScanner();

          // The refusal is raised as an exception so the catch block reports it through the same
          // onMessage path as any other failure.
          if (!ScanRemoteService.getScanner(service).isAllowed(path)) {
            byte b = encodedStrings[8];
            throw new RuntimeException(path + decodeString(b, b - 1, encodedStrings[8]).intern());
          }

          // A path that cannot be canonicalized yields null and is reported as an error instead of
          // being scanned.
          path = Utils.getCanonicalPathOrNull(path);

          if (path == null) {
            byte b = encodedStrings[8];
            throw new RuntimeException(decodeString(encodedStrings[8] - 1, b, b - 1).intern());
          }

          // The service is passed as both threat listeners, so results arrive in its two
          // onScanEvent overloads.
          ScanRemoteService.getScanner(service).scanFile(path, 12802, 2, service, service, null, true);

        }
      } catch (Exception e) {
        e.printStackTrace();
        // The whole stack trace is sent as text, one onMessage call per registered client.
        service.broadcastMessage(StackTraces.toStackString(e));
      } finally {
        // The null check covers failures before service was assigned. Clearing the scanner means
        // getScanner returns null once the scan is over.
        if (service != null) {
          service.scanner = null;
        }
      }
      return null;

    }


    /**
     * Runs on the main thread after doInBackground returns, whether the scan succeeded or threw.
     */
    protected void finishScan(Void result) {
      // Cleared first, so a client told of the end can start the next scan.
      ScanRemoteService.setScanTask(service, null);
      service.broadcastFinished();
      super.onPostExecute(result);
    }


  }


  private static final byte[] encodedStrings = {77, -13, -106, -13, -12, 12};

  private static int key = 200;

  private ScanTask scanTask = null;

  private AntivirusScanner scanner = null;

  /**
   * Holds the file paths already reported with state 2005. It is never cleared, so it lasts as
   * long as this service instance.
   */
  private Set<String> knownThreats = new HashSet<String>();

  /**
   * RemoteCallbackList drops a client on its own when that client's process dies.
   */
  public final RemoteCallbackList<IScanRemoteServiceCallback> callbacks = new RemoteCallbackList<IScanRemoteServiceCallback>();

  /**
   * The same binder instance is returned for every bind; it is built with a reference to this
   * service.
   */
  private final IScanRemoteService.Stub binder = new ScanServiceStub(this);


  public static ScanTask setScanTask(ScanRemoteService service, ScanTask task) {
    service.scanTask = task;
    return task;
  }

  public static AntivirusScanner getScanner(ScanRemoteService service) {
    return service.scanner;
  }

  public static ScanTask getScanTask(ScanRemoteService service) {
    return service.scanTask;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The engine library is initialized on every bind, before the client gets the binder.
    Utils.initNorsaVia();
    return binder;
  }


  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  /**
   * synchronized because RemoteCallbackList allows only one active beginBroadcast at a time, and
   * threat events arrive on the scan thread while finishScan broadcasts from the main thread.
   */
  private synchronized void broadcastThreat(int malwareTypeT, int malwareState, String threatNameT, String displayName, String desc) {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try {
        callbacks.getBroadcastItem(i).onThreatDetected(malwareTypeT, malwareState, threatNameT, displayName, desc);
      } catch (RemoteException e) {
      }
    }
    // finishBroadcast must follow every beginBroadcast. A RemoteException from one dead client is
    // swallowed so the loop still reaches the others.
    callbacks.finishBroadcast();
  }

  private synchronized void broadcastFinished() {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try {
        callbacks.getBroadcastItem(i).onScanFinished();
      } catch (RemoteException e) {
      }
    }
    callbacks.finishBroadcast();
  }

  private synchronized void broadcastMessage(String msg) {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try {
        callbacks.getBroadcastItem(i).onMessage(msg);
      } catch (RemoteException e) {
      }
    }
    callbacks.finishBroadcast();
  }

  private static boolean isDifferent(String s1, String s2) {
    // Throws NullPointerException if s1 is null.
    return !s1.equals(s2);
  }

  /**
   * shortName is the file, longName the object inside it: the engine names an archive's entry
   * itself (as ScanController reads it), which follows the file and the marker. A longName
   * starting with shortName gives only its rest: "abc" and "abcdef" give "abc" + marker + "def".
   */
  private static String insertMarker(String longName, String shortName) {
    if (isDifferent(longName, shortName)) {
      String o = longName.startsWith(shortName) ? longName.substring(shortName.length()) : longName;
      // The marker is one character long, since len 0 gives length 0 * 2 + 1.
      return shortName + decodeString(0, 0, 1).intern() + o;
    }
    return longName;
  }

  @Override
  public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType) {
    String shortName = threatInfo.getFileFullPath();
    String longName = threatInfo.getObjectName();
    String displayName = insertMarker(longName, shortName);
    // Suspicious events always go out as type 1002 with state 2004. The virus name goes in the
    // name slot and the plain file path in the last slot.
    broadcastThreat(1002, 2004, threatInfo.getVirusName(), displayName, shortName);
  }

  @Override
  public int onScanEvent(int state, int percentageOrVerdict, ThreatInfo threatInfo, ThreatType type) {
    String shortName = threatInfo.getFileFullPath();
    String longName = threatInfo.getObjectName();
    String displayName = insertMarker(longName, shortName);
    String desc = threatInfo.getVirusName();

    switch (state) {
      case 1:
        // Example: type Malware or TrojanBanker gives state 2002, any other ThreatType gives 2003.
        broadcastThreat(1002, type != ThreatType.Malware && type != ThreatType.TrojanBanker ? 2003 : 2002,
                desc, displayName, shortName);
        break;

      case 2:
        // Reports each full threat name only once per service instance
        if (isDifferent(displayName, shortName) && !knownThreats.contains(shortName)) {
          broadcastThreat(1002, 2005, decodeString(1, 1, 0).intern(), shortName, shortName);
          knownThreats.add(shortName);
        }
        // Verdicts map to states in pairs: 0 gives 2001, 2 or 4 gives 2006, 3 or 6 gives 2050, 7
        // or 8 gives 2051. Verdicts 1, 5 and any other value send nothing.
        switch (percentageOrVerdict) {
          case 0:
            broadcastThreat(1002, 2001, desc, displayName, shortName);
            break;

          case 2:
          case 4:
            broadcastThreat(1002, 2006, desc, displayName, shortName);
            break;

          case 3:
          case 6:
            broadcastThreat(1002, 2050, desc, displayName, shortName);
            break;

          case 7:
          case 8:
            broadcastThreat(1002, 2051, desc, displayName, shortName);
            break;

          default:
            break;
        }
        break;

      case 5:
        // Type 1001 passes the engine's second argument through unchanged as the state.
        broadcastThreat(1001, percentageOrVerdict, desc, displayName, shortName);
        break;

      default:
        break;
    }

    // Every event returns 0 to the engine, whatever the state.
    return 0;
  }

  @Override
  public void onDestroy() {
    // Unregisters all clients, so later broadcasts reach no one.
    callbacks.kill();
  }

  // Builds a string from the running sum of the pool's deltas
  private static String decodeString(int poolIdx, int len, int diff) {
    // The start index falls by 2 per poolIdx. Each step adds the next table byte minus 5, and the
    // result has len * 2 + 1 bytes.
    int ridx = 6 - poolIdx * 2;
    byte[] encodeStr = encodedStrings;
    int mod = 90 - diff * 43;
    int widx = 0;
    int length = len * 2 + 1;
    byte[] result = new byte[length];
    int last = length - 1;
    if (encodeStr == null) {
      mod = ridx + mod - 5;
      ridx++;
    }

    while (true) {
      result[widx] = (byte) mod;
      if (widx == last) {
        return new String(result, 0);
      }
      widx++;
      mod = mod + encodeStr[ridx] - 5;
      ridx++;
    }
  }

}
