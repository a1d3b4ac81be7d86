/*
 * Handles package install, update and removal broadcasts. When the antivirus engine is ready,
 * onPackageChanged hands each event to a PackageScanTask on a single-thread executor. Otherwise,
 * for two decoded actions, it adds the package name to a list stored under the app's private
 * directory. scanStoredPackages later replays that list as tasks that remove their entry once
 * handled. Each task first removes or updates the package in the UdsFacade. Then, for one action
 * only, it looks up the package, may compute and report a trust verdict, records it, sends
 * statistics and passes it to app control.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrarex.components.statistics.StatisticsManager;
import com.dorrarex.components.statistics.StatisticsType;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.impl.UdsFacade.UdsVerdict;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppInstallScanner {

    /**
     * Delta table read by decodeString; each entry adjusts a running byte value, so entries only
     * have meaning in sequence from a given start position.
     */
    private static final byte[] messageBytes = {28, 24, -5, 61, 6, -21, 21, -20, 12, -5, -11, 7, -9, -1, -17, 66, -57, 0, -22,
            -24, 20, -8, 0, -22, 16, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2,
            61, -37, 12, -5, -11, 7, -9, -1, -29, 27, -6, -3, -4, -2, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12,
            -9, 67, -54, -5, -20, 8, -9, -2, 61, -37, 12, -5, -11, 7, -9, -1, -29, 10, 10, -14, 1, 8, -5, -5, -2, -48,
            -9, 8, -16, 10, -12, -6, -1, 80, -76, -13, 80, -81, -4, -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2};

    private static int stringSeed = 26;

    private static final String className;

    static {
        className = AppInstallScanner.class.getSimpleName();
    }

    private AppInstallScanner() {}

    /**
     * Rebuilds a string from messageBytes over 38 minus lengthDelta bytes. The first byte is 110
     * minus start, and each later byte is the previous one minus the next delta (read from index
     * offset + 4 onward) minus 3. For example, a previous byte of 100 and a delta of 5 give 92.
     * The high-byte String constructor maps each byte to one char from 0 to 255, and the result is
     * interned.
     */
    private static String decodeString(int start, int offset, int lengthDelta) {
        int value = 110 - start;
        int pos = offset + 4;
        int length = 38 - lengthDelta;
        int i = 0;
        byte[] encodedBytes = messageBytes;
        byte[] decodedBytes = new byte[length];
        if (encodedBytes == null) {
            int previous = pos;
            pos++;
            value = previous + -length - 3;
        }
        while (true) {
            int current = i;
            i++;
            decodedBytes[current] = (byte) value;
            // Checked right after a byte is stored, so the loop reads exactly length - 1 deltas.
            if (i == length) {
                return new String(decodedBytes, 0).intern();
            }
            byte delta = encodedBytes[pos];
            pos++;
            value = value + -delta - 3;
        }
    }

	/**
	 * Lazily creates the shared scanner with double-checked locking. The local copy saves a second
	 * volatile read on the fast path, and the re-check inside the lock stops two threads that both
	 * saw null from creating two instances.
	 */
	public static AppInstallScanner getInstance() {
		AppInstallScanner instance1 = instance;
		if (instance1 == null) {
			synchronized (AppInstallScanner.class) {
				instance1 = instance;
				if (instance1 == null) {
					instance1 = new AppInstallScanner();
					instance = instance1;
				}
			}
		}
		return instance1;
	}
	
	/**
	 * volatile so that a thread seeing a non-null reference also sees the fully constructed
	 * object.
	 */
	private static volatile AppInstallScanner instance = null;
	
	/**
	 * Created on first use by scanStoredPackages or onPackageChanged; being single-threaded, it
	 * runs package tasks one at a time in submission order.
	 */
	private ExecutorService executor;
	
	/**
	 * One unit of work per package event; per-run state lives in trustChecked, so each event gets
	 * its own instance.
	 */
	static class PackageScanTask implements Runnable {
		private static final byte[] taskMessageBytes = {110, 60, 52, -112, -35, 80, -65, -16, 4, 1, 7, 4, 6, -15, 27, -17, 13, -4,
                3, 17, -2, -10, 3, 10, -1, 4, 59, -72, 13, 3, 78, -68, -1, -1, 9, 71, -65, 4, 0, -3, 5, 8, 0, -13, 2,
                19, -2, 4, -17, 17, 0, -6, -1, 11, 6, -12, 22, -4, -7, 15, 1, -8, 9, 3, 70, -71, -8, 85, -87, 22, -12,
                85, -64, -17, 3, 86, -63, -13, 2, 82, -65, 4, -17, 17, 0, -6, -1, 11, -15, 23, -11, 84, -81, 16, -11,
                -2, 15, 8, 0, 71, -85, 24, -16, 7, 73, -75, 86, -71, -3, 13, -7, -7, 19, 1, 3, 70, -71, -3, -4, 7, 81,
                -41, -6, 7, 48, -65, -10, 3, 10, -1, 4, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0,
                -15, 13, -4, 3, 66, -32, 17, 0, -6, 12, -4, 4, -24, 32, -1, 2, 1, 3, -11, 12, -12, 5, 8, 7, 56, -57, -3,
                -4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -32, 17, 0, -6, 12, -4, 4, -24, 15, 15, -9, 6, 13, 0, 0,
                3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -32, 17, 0, -6,
                12, -4, 4, -24, 15, 15, -6, 0, -5, 19, 3, -43, -4, 13, -11, 15, -7, -1, 4, 85, -71, -8, 85, -76, 1, -3,
                86, -71, -3, 7, -9, 13, 10, -9, 5, -15, 23, 3};
		/**
		 * Set by checkVerdict when the local trust check was consulted; reportVerdict and run read
		 * it later, so checkVerdict must run first within the task.
		 */
		private boolean trustChecked = false;
        private static int taskStringSeed = 193;


        private final Context appContext;
		private final String action;
        private final String packageName;

		/**
		 * True only for tasks replayed by scanStoredPackages; tells run to drop the package from
		 * the stored list once handled.
		 */
		private final boolean saveToCache;

        /**
         * Trust verdicts are computed only when the license is in strict mode and WLIP statistics
         * are enabled for the current native handle.
         */
        private boolean isStatisticsEnabled2() {
            int nativeHandle = ServiceLocator.getInstance().getNativeHandle();
            return LicenseConfig.getInstance().isStrictMode()
                    && StatisticsManager.getInstance().isStatisticsEnabled(nativeHandle, StatisticsType.WLIP);
        }
		
		/**
		 * Gets the UdsFacade verdict for the APK at sourceDir. Only when that verdict is Unknown,
		 * Neutral or UdsError and local scanning is allowed is AppTrustSettings consulted. A local
		 * untrusted answer turns the result into UnTrusted; any other local answer leaves it
		 * unchanged.
		 */
		private UdsVerdict checkVerdict(UdsFacade udsFacade, ApplicationInfo appInfo) {
			UdsVerdict verdict = udsFacade.getVerdict(appInfo.sourceDir);
			if ((verdict == UdsVerdict.Unknown || verdict == UdsVerdict.Neutral || verdict == UdsVerdict.UdsError)
					&& isScanAllowed()) {
				trustChecked = true;
				if (isUntrusted(appInfo)) {
					verdict = UdsVerdict.UnTrusted;
				}
			}
			return verdict;
		}

        /**
         * Same running-sum scheme as the outer decoder, with its own constants. The length is
         * encodedLength + 28, the first byte is 97 minus offset * 8, and reading starts at
         * minusOffsetBy4 + 4. Each next byte is the previous byte minus the table entry plus 2, so
         * 100 with an entry of 5 gives 97.
         */
        private static String decodeTaskString(int offset, int minusOffsetBy4, int encodedLength) {
            int length = encodedLength + 28;
            int value = 97 - offset * 8;
            int pos = minusOffsetBy4 + 4;
            byte[] encodedBytes = taskMessageBytes;
            int i = 0;
            byte[] decodedBytes = new byte[length];
            int last = length - 1;
            if (encodedBytes == null) {
                value = pos + -value + 2;
                pos++;
            }
            for (; ; ) {
                decodedBytes[i] = (byte) value;
                if (i == last) {
                    return new String(decodedBytes, 0).intern();
                }
                i++;
                value = value + -encodedBytes[pos] + 2;
                pos++;
            }
        }
		
		/**
		 * Maps the verdict to a WLIP verdict and scenario for AlarmScheduler4. A local trust check
		 * takes precedence and yields Untrusted or Unknown under the antivirus scenario. Verdicts
		 * not listed, such as Neutral, stay Unknown with an Undefined scenario.
		 */
		private void reportVerdict(UdsVerdict verdict) {
			WlipVerdict wlipVerdict = WlipVerdict.Unknown;
			WlipTrustScenario match = WlipTrustScenario.Undefined;
			
			if (trustChecked) {
				wlipVerdict = verdict == UdsVerdict.UnTrusted ? WlipVerdict.Untrusted : WlipVerdict.Unknown;
				match = WlipTrustScenario.AntivirusUnknownOrUntrusted;
			} else if (verdict == UdsVerdict.Trusted) {
				wlipVerdict = WlipVerdict.Trusted;
				match = WlipTrustScenario.CloudTrustedOrUntrusted;
			} else if (verdict == UdsVerdict.UnTrusted) {
				wlipVerdict = WlipVerdict.Untrusted;
				match = WlipTrustScenario.CloudTrustedOrUntrusted;
			} else if (verdict == UdsVerdict.LocalTrustedInherited) {
				wlipVerdict = WlipVerdict.Trusted;
				match = WlipTrustScenario.LocalTrustedInherited;
			} else if (verdict == UdsVerdict.TrustedByCertificate) {
				wlipVerdict = WlipVerdict.Trusted;
				match = WlipTrustScenario.CertificateTrustedOrUnknown;
			}
			
			AlarmScheduler4.checkPackage(appContext, packageName, wlipVerdict, match);
		}
		
		/**
		 * The first decoded action removes the package from the facade. Either of two other
		 * decoded actions reloads its AppInfo2 and updates it, and any other action changes
		 * nothing. A package that is gone before the lookup is skipped silently.
		 */
		private void applyFacadeVerdict(UdsFacade udsFacade) {
			int offset = taskMessageBytes[38];
			if (decodeTaskString(offset, offset | 0xc6, taskMessageBytes[34]).equals(action)) {
				udsFacade.removePackage(this.packageName);
			} else {
				offset = taskMessageBytes[38];
				if (!decodeTaskString(offset, offset | 0x7f, taskMessageBytes[10]).equals(action)) {
					offset = taskMessageBytes[38];
					if (!decodeTaskString(offset, offset | 0xa1, taskMessageBytes[23]).equals(action)) {
						return;
					}
				}
				try {
					AppInfo2 appInfo = AppInfo2.fromPackageName(this.appContext, this.packageName);
					udsFacade.updatePackage(appInfo);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
		
		/**
		 * Removes the handled package from the stored list and saves it, using the same directory
		 * and arguments as saveEntry so both touch one list. Failures are ignored and do not stop
		 * run.
		 */
		private void storeEntry(String entry) {
			try {
				PersistentList<String> items = new PersistentList<String>(AppInstallScanner.getStorageDir(this.appContext),
						30, PersistentList.stringConverter);
				items.remove(entry);
				items.save();
			} catch (Exception e) {}
		}
		
		/**
		 * Requires AppTrustSettings to be supported and enabled, with bit 0x400 of its flags
		 * clear; flags 0x401 give false, 0x001 give true.
		 */
		private boolean isScanAllowed() {
			boolean result = false;
			if (AppTrustSettings.isSupported()) {
				AppTrustSettings settings = AppTrustSettings.getInstance(this.appContext);
				if (settings.isEnabled()) {
					result = (settings.getFlags() & 0x400) == 0;
				}
			}
			return result;
		}
		
		/**
		 * Keeps the application context rather than the caller's, so a queued task does not hold a
		 * short-lived context.
		 */
		public PackageScanTask(Context context, String packageName, String action, boolean saveToCache) {
			this.appContext = context.getApplicationContext();
			this.packageName = packageName;
			this.action = action;
			this.saveToCache = saveToCache;
		}
		
		/**
		 * Only a local verdict code of 1 counts as untrusted.
		 */
		private boolean isUntrusted(ApplicationInfo appInfo) {
			boolean result = AppTrustSettings.getInstance(this.appContext).getVerdict(appInfo) == 1;
			return result;
		}

        @Override
		public void run() {
			// Thrown on the executor, this exception is captured in the Future returned by submit
			// rather than ending the worker thread.
			if (!SdkController.getInstance().isInitialized()
					|| !AntivirusImpl.getInstance().isInitialized()) {
				throw new IllegalStateException(decodeTaskString(taskMessageBytes[8], 234, taskMessageBytes[38]));
			}
			
			UdsFacade udsFacade = ((AntivirusImpl)AntivirusImpl.getInstance()).getUdsFacade();
			
			// Runs for every action, before the filter below, so removals still reach the facade
			// even though they skip the rest of run.
			applyFacadeVerdict(udsFacade);
			
			int offset = taskMessageBytes[38];
			// The remaining steps run only for the action that applyFacadeVerdict checks second.
			if (!decodeTaskString(offset, offset | 0x7f, taskMessageBytes[10]).equals(this.action)) {
				return;
			}
			
			PackageInfo packageInfo;
			// Flags 0 fetch the basic PackageInfo only; a package that is already gone ends the
			// task here.
			try {
				packageInfo = this.appContext.getPackageManager().getPackageInfo(this.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			if (this.isStatisticsEnabled2()) {
				UdsVerdict verdict = checkVerdict(udsFacade, packageInfo.applicationInfo);
				reportVerdict(verdict);
			}
			
			// Packages classified through the local trust check are not recorded again;
			// trustChecked stays false whenever statistics are disabled.
			if (!trustChecked) {
				AppTrustSettings.recordPackage(packageInfo.applicationInfo);
			}
			
			StatisticsScheduler.sendPackageInfo(this.appContext, packageInfo);
			
			// The entry is removed only after the package passed the action filter and lookup; if
			// the task ended earlier, the entry stays stored.
			if (this.saveToCache) {
				storeEntry(this.packageName);
			}
			
			// An app control failure is rethrown as a RuntimeException with a decoded message and
			// is captured by the executor in the same way.
			if (LicenseConfig.getInstance().isTrackingEnabled()) {
                try {
                    AppControlImpl.processPackage(this.packageName);
                } catch (Exception e) {
                    int lengthOffset;
                    throw new RuntimeException(decodeTaskString(taskMessageBytes[18],
                            lengthOffset = taskMessageBytes[38], lengthOffset | 0x64));
                }
            }
		}
		
	}
	
	/**
	 * Buffers a package name while the engine is not ready; exceptions are swallowed, so a failed
	 * save loses that event.
	 */
	private void saveEntry(Context context, String entry) {
		try {
			PersistentList<String> items = new PersistentList<String>(AppInstallScanner.getStorageDir(context),
					30, PersistentList.stringConverter);
			items.add(entry);
			items.save();
		} catch (Exception e) {}
	}
	
	/**
	 * Nests two decoded names under the directory that getDir returns for an empty name; saving,
	 * removing and replaying all depend on this one location.
	 */
	private static File getStorageDir(Context context) {
		File parent = context.getDir("", Context.MODE_PRIVATE);
		int offset = -messageBytes[106];
		int next = offset + 2;
		parent = new File(parent, decodeString(offset, next, next | 0x10));
		offset = messageBytes[17];
		return new File(parent, decodeString(offset, offset, -messageBytes[18]));
	}

	/**
	 * Replays buffered events and throws unless both the SDK and the engine are initialized. Each
	 * stored name becomes a task with saveToCache true and the action that onPackageChanged
	 * compares first.
	 */
	void scanStoredPackages(Context context) {
		
		if (!SdkController.getInstance().isInitialized()
				|| !AntivirusImpl.getInstance().isInitialized()) {
			throw new IllegalStateException(decodeString(45, 92, messageBytes[88]));
		}
		
		if (this.executor == null) {
			this.executor = Executors.newSingleThreadExecutor();
		}
		
		// If opening or reading the list fails, the method returns quietly; tasks already
		// submitted still run.
		try {
			PersistentList<String> items = new PersistentList<String>(AppInstallScanner.getStorageDir(context),
					30, PersistentList.stringConverter);
			
			for (String packageName : items.getItems()) {
				this.executor.submit(new PackageScanTask(context, packageName, decodeString(-messageBytes[106],
						messageBytes[6], messageBytes[29]), true));
			}
		} catch (Exception e) {
			return;
		}
	}
	
	public void onPackageChanged(Context context, Intent intent) {
		// For a package: data URI, the scheme-specific part is the bare package name.
		String packageName = intent.getData().getEncodedSchemeSpecificPart();
		String action = intent.getAction();
		// Only the engine is checked here; the task itself throws if the SDK is not initialized
		// yet.
		if (AntivirusImpl.getInstance().isInitialized()) {
			if (this.executor == null) {
				this.executor = Executors.newSingleThreadExecutor();
			}
			this.executor.submit(new PackageScanTask(context, packageName, action, false));
		} else if (((decodeString(-messageBytes[106], messageBytes[6], messageBytes[29])).equals(action))
				|| decodeString(-messageBytes[106], 55, messageBytes[17]).equals(action)) {
			// Only two decoded actions are buffered; other actions that arrive while the engine is
			// not ready are dropped.
			saveEntry(context, packageName);
		}
	}

}
