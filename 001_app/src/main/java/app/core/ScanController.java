/*
 * Runs one antivirus scan at a time on its own thread, feeds the scanner's callbacks into per-scan
 * counters and passes progress on to registered listeners. startScan claims the running flag,
 * resets the counters and starts ScanRunnable. That runnable reads the scan settings, derives
 * flags and depth, and then scans installed apps, a path or both before it saves results and shows
 * the result screen. Threat events from onScanEvent go to handleThreat or handleApplicationThreat.
 * These may open an alert activity and block the scan thread in waitWhilePaused until
 * resumeScanning or a block-state change calls notify. Packages acted on are kept in
 * pendingPackages and disabledPackages, and pruneMissingPackages later turns them into removed and
 * ignored counts.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Pair;

import com.google.android.apps.analytics.easytracking.GA;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.shared.SdkUtils;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scan thread writes most of these fields while other threads read them through the getters.
 * Only running is atomic; the other counters are plain fields with no locking.
 */
public class ScanController implements
ScannerEventListener,
ScannerSuspiciousEventListener,
// BlockState 상태가 바뀌면 검사가 다시 재개 돼야 한다.
BlockStateListener {
	/**
	 * Set by the compareAndSet in startScan and cleared in the finally block of ScanRunnable.run,
	 * so a second startScan during an active scan returns null.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);
	private int detectedCount;// 검사된 개체 수
	private int threatCount;// 감염 개체 수
	private int removedCount;// 삭제된 위협의 수
	private int quarantinedCount;// 검역된 위협의 수
	private int reportedCount;// 보고된 위협의 수
	private int ignoredCount;// 무시된 위협의 수
	private int lastErrorCode;// 마지막 에러 코드
	/**
	 * Incremented by result codes and by the report, remove and quarantine paths;
	 * pruneMissingPackages moves one from here to removedCount for each package that is no longer
	 * installed.
	 */
	private int handledCount;// 특정 동작이 적용된 위협 개수
	private long scanDuration;
	/**
	 * Set only in scanInstalledApps when fullScan is true; onFileCountReady notifies listeners
	 * without storing the count here, so for path scans this stays 0 and percent updates in
	 * onScanEvent are skipped.
	 */
	int totalCount;
	/**
	 * Counted once per app in scanApplications, and per type-0 event in onScanEvent only while no
	 * app scan is running.
	 */
	private int scannedCount;// 현재까지 검사된 개체 수
	/**
	 * Last percentage announced; a new onScanProgressChanged goes out only after the percentage
	 * grows by at least one point.
	 */
	private int lastPercent;
	private long lastLogTime;// 로그 시간
	private long lastProgressTime;// 진행 알림 시간
	private long lastObjectTime;// 개체 시간
	/**
	 * Base for scanDuration and the starting point of the two 300 ms throttles.
	 */
	private long startTime;
	String targetPath;
	/**
	 * Value 8 means an app-only scan and changes the displayed object name in event 5; value 2
	 * selects the apps-plus-own-APK-directory path in doScan.
	 */
	int scanMode;// 스캔 모드
	int scanDepth;
	Scanner scanner;// 스캐너
	private int threatAction;// 위협 처리 동작
	PowerManager.WakeLock wakeLock;// 웨이크 락
	/**
	 * Set by cancelScan and reset by startScan; saveOptions, recordStatistics and the analytics
	 * call all check it, and every callback returns 2 while it is set.
	 */
	private boolean cancelled;
	/**
	 * Last flag set stored by scanApplications.
	 */
	int scanFlags;

	/**
	 * True while scanInstalledApps runs; it switches how scannedCount is counted and how
	 * onScanEvent resolves package names.
	 */
	private boolean scanningInstalled;
	private boolean fullScan;// 설치 애플리케이션 검사 여부
	boolean scanExternalStorage;// 외부 저장소 검사 여부
	/**
	 * startScan resets this to false, so a value given to setScanOptions before startScan is lost;
	 * threatAction is not reset and survives.
	 */
	private boolean silentMode;
	private String currentObjectName;// 현재 검사 개체의 이름
	private BlockListenerRegistry listenerRegistry;// 상태 변화 리스너
	/**
	 * Set per app in scanApplications and never cleared, so after an app loop it still holds the
	 * last app scanned.
	 */
	private ApplicationInfo currentApplication;// 애플리케이션정보 저장
	/*--------------------------------------------------------------------------*/
	// 처리 동작 설정
	public void setScanOptions(int threatAction, boolean silentMode) {
		this.threatAction = threatAction;
		this.silentMode = silentMode;
	}
	/*--------------------------------------------------------------------------*/
	// 검사 중인지 여부
	public boolean isScanning() {
		return running.get();
	}
	// 스캔 취소
	public void cancelScan() {
		// The flag is set before stopScan, so a callback already in progress returns 2 and the app
		// loop in scanApplications stops after its current app.
		cancelled = true;
		if (scanner != null) {
			scanner.stopScan();
		}
	}
	/*--------------------------------------------------------------------------*/
	// 스캔 타입 가지 오기
	public int getScanType() {
		return scanMode;
	}
	// 검사 객체 수 가지 오기
	public int getDetectedCount() {
		return detectedCount;
	}
	// 검사 시간 가지 오기
	public long getScanDuration() {
		return scanDuration;
	}
	// 감지된 위협의 총수 가지고 오기
	public int getThreatCount() {
		return threatCount;
	}
	// 처리되지 않은 위협 수 가지고 오기
	public int getTotalThreatCount() {
		// Pruning first turns uninstalled apps into removed and still-stopped ones into ignored.
		// Example: 5 threats, 1 removed, 1 quarantined, 0 reported and 2 ignored leave 1
		// unhandled.
		pruneMissingPackages();
		return threatCount - removedCount - quarantinedCount - reportedCount - ignoredCount;
	}
	// 검사 멈춤
	public void pauseScanning() {
		if (scanner != null) {
			scanner.pauseScan();
		}
	}
	// 일시 중지 여부
	public boolean isPaused() {
		return scanner != null && scanner.isPaused();
	}
	// 검사 재개
	public synchronized void resumeScanning() {
		// Synchronized because notify needs this monitor, the same one the scan thread waits on in
		// waitWhilePaused; without it notify would throw IllegalMonitorStateException.
		if(running.get()){
			notify();
			if(scanner.isPaused()){
				scanner.resumeScan();
			}
		}
	}
	
	/************************************************************************/

	// 삭제된 패키지 정리
	private void pruneMissingPackages() {
		// 패키지 가지고 오기
		final PackageManager packageManager = KMSApplication.appContext.getPackageManager();
		// Each pending package the package manager no longer finds counts as removed, moving one
		// from handledCount to removedCount. Clearing the set afterwards stops a later call from
		// counting it twice.
		if (!pendingPackages.isEmpty()) {
			// 패키지 정보 쿼리
			for (String fullName : pendingPackages) {
				try {
					// 패키지 정보 가져오기
					packageManager.getPackageInfo(fullName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					// 삭제된 애플리케이션
					handledCount--;
					removedCount++;
				}
			}
			pendingPackages.clear();
		}
		if (!disabledPackages.isEmpty()) {
			// Drops packages that are no longer stopped. A package whose lookup fails stays in the
			// list and is still counted as ignored.
			Iterator<String> iterator = disabledPackages.iterator();
			while (iterator.hasNext()) {
				try {
					String next = iterator.next();
					ApplicationInfo app = packageManager.getApplicationInfo(next, 0);
					// 중지 상태가 아닌 패키지는 제외
					if ((app.flags & ApplicationInfo.FLAG_STOPPED) != ApplicationInfo.FLAG_STOPPED) {
						iterator.remove();
					}
				} catch (PackageManager.NameNotFoundException e) {

				} catch (NoSuchElementException exception) {

				} catch (IllegalStateException illegalStateException) {

				} catch (UnsupportedOperationException unsupportedOperationException) {

				}
			}
			// The count is replaced, not added to, and then the list is cleared, so only the first
			// call after the list fills sets ignoredCount.
			ignoredCount = this.disabledPackages.size();
			disabledPackages.clear();
		}
	}

	/************************************************************************/

	private final CopyOnWriteArrayList<ScanProgressListener> listeners = new CopyOnWriteArrayList<ScanProgressListener>();

	/************************************************************************/
	// 리스너 추가
	public void addListener(ScanProgressListener listener) {
		// addIfAbsent keeps a listener from being registered twice and so from getting each event
		// twice.
		this.listeners.addIfAbsent(listener);
		// A listener added during a running scan is first brought up to the total, the current
		// count and the current object.
		if (this.running.get()) {
			listener.onScanProgressCalculated(this.totalCount);
			listener.onProgressReset(this.detectedCount);
			listener.onScanStartedForFile(this.currentObjectName);
		}
	}
	// 깨우기
	@Override
	public void onBlockStateChanged() {
		// Registered only around the wait in handleApplicationThreat, so a block-state change
		// wakes the scan thread blocked there.
		resumeScanning();
	}

	/************************************************************************/

	/** 인코딩된 문자열 데이터 **/
	private static final byte[] encodedBytes = {34, -58, -38, 5, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12, -18, 1, 16,
			-12, 5, -2, -65, 62, 1, -12, 0, 25, -27, 50, -22, 1, 10, 3, -12, 5, -2, -79, 86, -16, 0, 2, -8, -70, 74, -3,
			2, -1, -4, 4, -8, -72, 83, -13, -4, -70, 64, 14, -1, -81, 1, 16, -12, 12, -14, 10, 4, 11, -3, -64, 60, 1, 5,
			-70, 70, -3, -15, 12, -18, 1, 16, -12, 5, -2, -65, 58, 4, -9, 8, -17, -3, 12, -32, 18, 7, -6, -3, 16, -77,
			-4, 77, -72, -13, 4, 62, -57, -13, 4, 62, -57, -13, 4, 77, -75, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12,
			-18, 1, 16, -12, 5, -2, -65, 55, 2, 2, -8, -7, 16, -16, 18, -13, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15,
			12, -18, 1, 16, -12, 5, -2, -65, 65, -16, 1, 7, -11, 5, -3, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12,
			-18, 1, 16, -12, 5, -2, -65, 69, 4, -10, -12, 52, -36, 15, -3, 12, -43, 36, 9, -4, -16, 18, -18, 4, -4, 12,
			43, -2, 5, -12, 4, 6, -17, -70, 82, -17, -3, 12, -1, -6, 4, -8, -46, -27, 68, 16, -18, 8, 5, -85, 83, -12,
			3, -9, -70, 12, -14, -17, -3, 12, -31, 16, 18, -13, -65, 74, -17, -3, 12, -1, -10, 12, -71, -13, 4, 62, -57,
			-13, 4, 77, -72, -13, 4, 60, -55, -13, 4, 60, -58, 11, -3, -64, 60, 1, 5, -70, 70, -3, -15, 12, -18, 1, 16,
			-12, 5, -2, -65, 61, -12, 19, -8, -12, 4, -4, -2, 1, 11, -4, -3, 67, 5, -7, 0, -16, 7, 26, 7, 2, -8, -2,
			-69, 83, -6, -80, 70, -3, 14, -85, 83, -13, 0, 9, -84, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 72,
			4, -9, 8, 1, 5, 3, 9, 9, -7, -26, 34, -13, 7, -39, 39, 7, -10, -12, 18, -6, 2};
	/**
	 * Read only by the periodic log line in onScanEvent, shifted and or-ed into decodeString
	 * arguments.
	 */
	private static int logMask = 192;
	// 인코딩된 바이트에서 문자열 복원
	private static String decodeString(int sizeBase, int check, int index){
		byte[] data = encodedBytes;
		int value = 115 - check;
		int outIndex = -1;
		int dataIndex = index + 4;
		int length = 35 - sizeBase;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			dataIndex++;
			value = value + last + 1;
		}
		while (true) {
			outIndex++;
			result[outIndex] = (byte) value;
			if (outIndex == last) {
				return new String(result, 0).intern();
			}
			byte delta = data[dataIndex];
			dataIndex++;
			value = value + delta + 1;
		}
	}

	
	
	/**
	* 설치된 애플리케이션 검사
	*/
	private void scanInstalledApps(int flags, int depth, boolean fullScan) {
		// 스캐닝 시작
		scanningInstalled = true;
		// 설치 애플리케이션 가져오기
		List<ApplicationInfo> allApp = SdkUtils.getInstalledApplications(KMSApplication.appContext, 0);
		//빈 목록 미 판별
		if (allApp != null) {
			//시스템 정보 제외
			for (Iterator<ApplicationInfo> iterator = allApp.iterator(); iterator.hasNext();) {
				// The list from SdkUtils is filtered in place, so the totals and the loop below
				// see only the apps that remain.
				ApplicationInfo app = iterator.next();
				// A system app stays only if FLAG_UPDATED_SYSTEM_APP marks it as updated; apps
				// under root uid or the path checked next are removed as well.
				if (((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) && ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
					iterator.remove();
				} else if (app.uid == 0 || app.sourceDir.startsWith(decodeString(28, encodedBytes[220], 291))) {
					//루트 UID 또는 특정 경로의 애플리케이션 제외
					iterator.remove();
				}
			}
			//총 개수 설정값
			if (fullScan) {
				// Only a full app scan sets the progress total, and it uses the filtered size;
				// combined scans leave totalCount at 0.
				totalCount = allApp.size();
				//총 개수 변화
				notifyProgressCalculated(totalCount);
			}
			//설치 애플리케이션 검사
			scanApplications(allApp, flags, depth);
		} else {
			// With no list, scanApplications sends one type-0 event; totalCount is 0 here, so no
			// percent update follows from it.
			if (fullScan) {
				totalCount = 0;
				notifyProgressCalculated(totalCount);
			}
			//빈 목록으로 검사
			scanApplications(null, flags, depth);
		}
		//검사 결과 보고
		if (fullScan) {
			// Pruning before the report lets the removed count include apps uninstalled after
			// their threats were handled.
			pruneMissingPackages();
			Reports.add(7,
				new Serializable[]{targetPath, Integer.valueOf(detectedCount), Integer.valueOf(threatCount),
				Integer.valueOf(reportedCount), Integer.valueOf(quarantinedCount), Integer.valueOf(removedCount),
				Integer.valueOf(handledCount)});
		}
		// Setting 10 is reset to 0 and saved after every app scan, whether full or combined.
		NumericSettings options = OptionRegistry.getBaseOptions();
		options.setValue(10, Integer.valueOf(0));
		options.saveAll();
		ProtectionNotifier.refresh();
		// Not in a finally block; if scanning throws, the flag stays set until run resets it at
		// the start of the next scan.
		scanningInstalled = false;
	}
	//애플리케이션 검사
	private void scanApplications(List<ApplicationInfo> allApp, int flags, int depth) {
		if (allApp != null) {
			// The field gets the flags with 0x4000 added, but the per-app call below passes flags
			// unchanged.
			scanFlags = flags | 0x4000;
			scanDepth = depth;
			//하나씩 검사
			for (Iterator<ApplicationInfo> iterator = allApp.iterator(); iterator.hasNext();) {
				//애플리케이션 정보 얻고
				currentApplication = iterator.next();
				//설치된 애플리케이션 검사
				scanner.scanInstalledApplication(currentApplication, depth, this, this, true, flags);
				//KMS 스캐너
				if (scanner instanceof ScannerImpl) {
					// The scanner's last error message, if any, is tracked after each app, so one
					// failing app does not stop the loop.
					String errorMessage = ((ScannerImpl) scanner).getLastErrorMessage();
					if (errorMessage != null) {
						GA.trackError(errorMessage);
					}
				}
				//개체 총 개수
				scannedCount++;
				// 취소되면 중단
				if (cancelled) {
					// Cancellation is checked only between apps, so the app being scanned always
					// finishes.
					break;
				}
			}
		} else {
			//NULL 값을 넣어 호출
			onScanEvent(0, 0, null, ThreatType.None);
		}
	}
	//검사 작업
	private void scanPath(String path, int flags, int depth, String[] paths) {
		// The log tag arguments match those used in handleApplicationThreat, onScanEvent and
		// startScan, so all these log lines share one tag.
		byte tagSize = encodedBytes[285];
		byte tagStart = encodedBytes[28];
		KMSLog.debug(
			decodeString(tagSize, tagStart, tagStart | 0x85),
			String.format(decodeString(encodedBytes[194], encodedBytes[25], -encodedBytes[318]), path,
					Integer.valueOf(flags), Integer.valueOf(depth), Arrays.toString(paths))
		);
		//디렉터리인지 확인
		if (scanner.isDirectory(path)) {
			String folderPath = Utils.getFolderPath(path);
			if (folderPath != null) {
				scanner.scanFolder(folderPath, flags, depth, this, paths, true);
			}
		} else {
			// 파일 검사
			scanner.scanFile(path, flags, depth, this, true);
		}
		// Same error tracking as in the app loop, done once for the whole path.
		if (scanner instanceof ScannerImpl) {
			String errorMessage = ((ScannerImpl) scanner).getLastErrorMessage();
			if (errorMessage != null) {
				GA.trackError(errorMessage);
			}
		}

	}
	/** The file count of a non-quick scan becomes the progress total (FileCountTask). */
	void onFileCountReady(int count) {
		notifyProgressCalculated(count);
	}

	//진행 변수 설정
	private void notifyProgressCalculated(int totalCount) {
		for (ScanProgressListener listener : listeners) {
			listener.onScanProgressCalculated(totalCount);
		}
	}
	//패키지명을 포함한 위협 정보 생성
	private static ThreatRecord2 toThreatRecord(ThreatInfo info, String packageName) {
		// Wraps the scanner's info in a record that carries a package name, so the app handler has
		// a package to kill, mark pending or report.
		return new ThreatRecord2(info.getVirusName(), info.getObjectName(), info.getFileFullPath(), true, packageName, info.isDeviceAdminThreat(KMSApplication.getInstance()), info.isCloudCheckFailed());
	}

	//위협 다루기
	private void handleThreat(ThreatInfo info, ThreatType type) {
		//기본 옵션 값 가져오기
		NumericSettings options = OptionRegistry.getBaseOptions();
		// Setting 2 chooses the response: 0 sets quarantine (action 2), 2 sets action 1, 3 sets
		// report-only, and 1 asks the user unless silent. Any other value keeps the threatAction
		// left over from setScanOptions or from an earlier threat.
		int action = (Integer) options.getValue(2);
		switch (action) {
		case 0:
			threatAction = 2;
			break;
		case 2:
			threatAction = 1;
			break;
		case 3:
			threatAction = 3;
			break;
		case 1:
			// In silent mode the prompt is skipped and the previous threatAction applies
			// unchanged.
			if (!silentMode) {
				threatAction = 1;
				Context context = KMSApplication.appContext;
				Intent intent = new Intent(KMSApplication.appContext, ThreatAlertActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],encodedBytes[22]), info.getVirusName());
				intent.putExtra(decodeString(encodedBytes[93],encodedBytes[17],109), info.getFileFullPath());
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],161), type);
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],encodedBytes[25]), 1);
				intent.putExtra(decodeString(encodedBytes[48],encodedBytes[17],261), 1);
				context.startActivity(intent);
				// The pause must come before the wait: waitWhilePaused returns at once when the
				// scanner is not paused. The thread then sleeps until resumeScanning notifies it,
				// and threatAction is still 1 unless setScanOptions changed it meanwhile.
				pauseScanning();
				waitWhilePaused();
			}
			break;
		default:
			break;
		}
		// removedCount and quarantinedCount grow only when the helper reports success; a
		// report-only threat counts as handled and is written to report type 4.
		switch (threatAction) {
		case 1:
			if (ThreatQuarantine.handleDetectedThreat(info, type, true)) {
				removedCount++;
			}
			break;
		case 2:
			if (ThreatQuarantine.quarantineThreat(info, type)) {
				quarantinedCount++;
			}
			break;
		case 3:
			handledCount++;
			Reports.add(4, info.getFileFullPath());
			break;
		default:
			break;
		}
	}

	//위협 응용 프로그램 다루기
	private void handleApplicationThreat(ThreatInfo info, ThreatType type) {
		String packageName = info.getPackageName();
		Context context = KMSApplication.appContext;
		//기본 설정값 얻고
		NumericSettings options = OptionRegistry.getBaseOptions();
		// Only value 3 skips the process kill and the prompt; every other value, including 0 and
		// 2, kills the package's processes first.
		int action = (Integer) options.getValue(2);
		//항목에 따라서 설정
		if (action == 3) {
			threatAction = 3;
		} else {
			ActivityManager systemService = (ActivityManager) context.getSystemService(decodeString(-encodedBytes[27],encodedBytes[92],encodedBytes[131]));
			//프로세스 킬러
			try {
				// A failed kill is logged with the package name, and handling goes on.
				ProcessKiller2.killProcesses(systemService, packageName);
			} catch (Exception e) {
				byte tagSize = encodedBytes[285];
				byte tagStart = encodedBytes[28];
				KMSLog.warn(decodeString(tagSize, tagStart, tagStart | 0x85), decodeString(encodedBytes[32],-encodedBytes[218],encodedBytes[26] - 1) + packageName, e);
			}
			//패키지 매니저 참조
			PackageManager packageManager = context.getPackageManager();
			if (currentApplication == null) {
				try {
					packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
				} catch (PackageManager.NameNotFoundException nne) {
				}
			} else {
				currentApplication.loadLabel(packageManager).toString();
			}
			// The alert is skipped only when the package is both excluded and trusted, the same
			// pair that makes event 1 ignore a threat.
			if (!Utils.isPackageExcluded(packageName) || !isTrustedPackage(packageName)) {
				Intent intent = new Intent(context, ThreatAlertActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],encodedBytes[22]), info.getVirusName());
				intent.putExtra(decodeString(encodedBytes[93],encodedBytes[17],109), info.getFileFullPath());
				intent.putExtra(decodeString(encodedBytes[194],encodedBytes[17],136), packageName);
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],161), type);
				intent.putExtra(decodeString(encodedBytes[14],encodedBytes[17],encodedBytes[25]), 2);
				intent.putExtra(decodeString(encodedBytes[48],encodedBytes[17],261), 1);
				context.startActivity(intent);
				// Same pause-then-wait order as in handleThreat; the scan thread blocks until
				// resumeScanning.
				pauseScanning();
				waitWhilePaused();
			}
		}
		// Unless value 3 set it above, this uses whatever threatAction was set last, from
		// setScanOptions, an earlier threat or a change during the wait.
		switch (threatAction) {
		case 1:
		case 2:
			// Remove and quarantine both mark the package pending and handled;
			// pruneMissingPackages later counts it as removed if it is gone. The set ignores
			// duplicates, but handledCount still rises each time.
			pendingPackages.add(packageName);
			handledCount++;
			if (info.isApplication()) {
				// For an app the scan thread registers as a block-state listener and waits, so a
				// block-state change resumes it. Removing the listener afterwards means later
				// changes no longer call resumeScanning through it.
				listenerRegistry.addListener(this);
				pauseScanning();
				waitWhilePaused();
				listenerRegistry.removeListener(this);
			}
			break;
		case 3:
			handledCount++;
			Reports.add(4, info.getFileFullPath());
			break;
		case 4:
			// Only recorded here; pruneMissingPackages later counts the package as ignored if it
			// is still stopped.
			disabledPackages.add(packageName);
			break;
		default:
			break;
		}
	}
	//일시 중지 작업
	private synchronized void waitWhilePaused() {
		// Loops on isPaused, so a wakeup while still paused waits again. Interrupts are swallowed,
		// so only unpausing ends the wait; calling this from the thread that would call
		// resumeScanning would block it for good.
		while (isPaused()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
	//자체 애플리케이션 정보 가져오기
	final ApplicationInfo getSelfApplicationInfo() {
		// Losing the app's own package info becomes an unchecked exception whose message comes
		// from the byte table.
		try {
			//패키지명 설정
			String packageName = KMSApplication.appContext.getPackageName();
			//애플리케이션 정보 로드
			return loadApplicationInfo(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			byte sizeBase = encodedBytes[25];
			throw new RuntimeException(decodeString(sizeBase, sizeBase | 0x2d, 297));
		}
	}

	//응용 프로그램 정보를 가져온다 패키지명 로드
	final ApplicationInfo findApplicationInfo(String packageName) {
		// Returns null instead of throwing when the package is not installed.
		ApplicationInfo loadApplicationInfo = null;
		try {
			//애플리케이션 정보 로드
			loadApplicationInfo = loadApplicationInfo(packageName);
		} catch (PackageManager.NameNotFoundException nne) {
		}
		return loadApplicationInfo;
	}

	//애플리케이션 정보 로드
	private ApplicationInfo loadApplicationInfo(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = KMSApplication.appContext.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        return applicationInfo;
	}

	// 디렉터리가 아닌지 확인
	static boolean isNotDirectory(String path) {
		// True for plain files and for paths that do not exist; false only for an existing
		// directory.
		return !new File(path).isDirectory();
	}

	/**
	 * Returns a one-element array holding path, used as the root list for scanPath.
	 */
	static String[] wrapInArray(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		return list.toArray(new String[0]);
	}

	//신뢰할 수 있는 패키지인지 확인
	private boolean isTrustedPackage(String packageName) {
		// True when the package is whitelisted or already recorded in SeenRecordStore.
		return Utils.isWhitelistedPackage(packageName) || SeenRecordStore.containsLine(packageName);
	}

	//패키지 정렬 (시간)
	static List<String> sortByInstallTime(Set<String> pendingPackages) {
		// Packages that cannot be found are dropped, so the result can be shorter than the input.
		// The order comes from InstallTimeComparator, and the returned list is read-only.
		List<Pair<String, Long>> packageAndTimeList = new ArrayList<Pair<String, Long>>(
				pendingPackages.size());
		//패키지 매니저 참조
		PackageManager packageManager = KMSApplication.appContext.getPackageManager();
		//패키지 리스트 여부
		for (String packageName : pendingPackages) {
			try {
				// 패키지 정보
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				//패키지명, 설치 시간
				Pair<String, Long> pair = new Pair<String, Long>(packageName,packageInfo.firstInstallTime);
				packageAndTimeList.add(pair);
			} catch (PackageManager.NameNotFoundException nne) {
			}
		}
		//비교 클래스 설정
		Collections.sort(packageAndTimeList, new InstallTimeComparator());
		List<String> sortedList = new ArrayList<String>();
		for (Pair<String, Long> pair : packageAndTimeList) {
			sortedList.add(pair.first);
		}

		return Collections.unmodifiableList(sortedList);
	}

	/** 검사 패키지리스트 **/
	private Set<String> pendingPackages = new HashSet<String>();
	/**
	 * A list, so a package added twice also counts twice in ignoredCount.
	 */
	private List<String> disabledPackages = new ArrayList<String>();
	/**
	 * Cleared at startScan only while no watcher has started, so packages collected for a running
	 * watcher survive a new scan.
	 */
	final Set<String> suspiciousPackages = Collections
			.synchronizedSet(new HashSet<String>());
	/**
	 * Its compareAndSet in startWatcher lets only one caller start the watcher thread while the
	 * flag stays true.
	 */
	final AtomicBoolean watcherStarted = new AtomicBoolean(
			false);

	//	의심 애플리케이션 패키지 기록
	@Override
	public void onScanEvent(ThreatInfo objectEvent, SuspiciousThreatType eventType) {
		// Records only application threats whose package is not excluded; other suspicious events
		// are ignored.
		if (objectEvent.isApplication() && !Utils.isPackageExcluded(objectEvent.getPackageName())) {
			//오브젝트 추가
			suspiciousPackages.add(objectEvent.getPackageName());
		}
	}

	//	의심 패키지 감시 시작
	private void startWatcher() {
		// The wake lock goes in the field, not a local, so it outlives this call while
		// InstalledAppScanTask runs on its own thread.
		if (watcherStarted.compareAndSet(false, true)) {
			wakeLock = DeviceIdentity.acquireWakeLock(
				KMSApplication.appContext,
				decodeString(encodedBytes[17],encodedBytes[346] + 1,331));
			new Thread(new InstalledAppScanTask(this)).start();
		}
	}

	//검사 방법
	@Override
	public int onScanEvent(int eventType, int statusCode, ThreatInfo objectEvent, ThreatType threatType) {
		//현재 시간
		final long currentTime = SystemClock.elapsedRealtime();
		//주기적으로 로그 출력
		if (currentTime - lastLogTime >= 60 * 1000) {
			// At most one info log per 60 seconds. lastLogTime is never reset by startScan, so
			// this throttle spans scans.
			lastLogTime = currentTime;
			byte tagSize = encodedBytes[285];
			byte tagStart = encodedBytes[28];
			KMSLog.info(
				decodeString(tagSize, tagStart, tagStart | 0x85),
				decodeString(encodedBytes[32], logMask >>> 2, logMask | 6) + String.valueOf(lastLogTime)
			);
		}
		//이벤트 타입 설정
		switch (eventType) {
		//개체 검색
		case 0:
			//개체 총 개수
			if (!scanningInstalled) {
				// During app scans scanApplications counts once per app instead.
				scannedCount++;
			}
			// 그 개수 0 검사 개체의 진행률을 계산
			if (totalCount != 0) {
				//검사하고 있는 개체의 진행률 , 개수 * 100 / 총개수
				final int percent = scannedCount * 100 / totalCount;
				//개체 검사 진행률 총 진행률 이상 부분에 대해서만 처리
				if (percent - lastPercent >= 1) {
					// The listener gets scannedCount, not the percentage. Example: 37 of 200 gives
					// 18; if lastPercent was 17 this fires, and the next update needs 19, that is
					// 38 objects.
					lastPercent = percent;
					for (ScanProgressListener listener : listeners) {
						listener.onScanProgressChanged(scannedCount);
					}
				}
			}
			break;
		//위협 감지
		case 1:
			//기존에 패키지명 정보 가져오기
			String packageName = objectEvent.getPackageName();
			//파일 경로로 패키지명 찾기
			if (ShieldTextHelper.isBlank(packageName)) {
				// Falls back to finding the package from the file path; the result may still be
				// null.
				packageName = Utils.getPackageNameByPath(objectEvent.getFileFullPath());
			}
			//신뢰할 수 있는 패키지는 제외
			if ((scanningInstalled || packageName != null) && Utils.isPackageExcluded(packageName) && isTrustedPackage(packageName)) {
				// Excluded and trusted packages stop here with no count, report or listener call.
				// With no package and no app scan the check is skipped, so the threat is always
				// counted.
				break;
			}
			threatCount++;
			//감지 기록
			Reports.addDetection(threatType,objectEvent.getFileFullPath(),objectEvent.getVirusName());
			KMSApplication.onThreatDetected();
			AntiTheftUtils.signalThreat();
			//바이러스 감지용
			for (ScanProgressListener listener : listeners) {
				listener.onVirusDetected(objectEvent.getFileFullPath(), objectEvent.getVirusName());
			}
			NumericSettings options = OptionRegistry.getBaseOptions();
			// The same setting that picks depth 5 in doScan; when true, the threat is only counted
			// and reported, and no action is taken.
			boolean silently = (Boolean) options.getValue(1);
			if (!silently) {
				// A file without a package outside an app scan goes to the file handler. Otherwise
				// the app handler gets a record with the resolved name, which can still be null
				// during an app scan.
				if (!scanningInstalled && packageName == null) {
					handleThreat(objectEvent, threatType);
				} else {
					handleApplicationThreat(toThreatRecord(objectEvent, packageName), threatType);
				}
			}
			break;
		//개체 처리 결과
		case 2:
			switch (statusCode) {
			case 0:
			case 1:
			case 5:
				// Codes 0, 1 and 5 count as checked objects; the codes listed below count as
				// handled.
				detectedCount++;
				break;
			case 9:
				Utils.handleLowMemory(KMSApplication.getInstance());
				AppRoot.getSettings().post(AntivirusEventType.ScanFailedNotEnoughMemory.newEvent());
				// 메모리 부족도 처리된 개체로 계산
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
				handledCount++;
				break;
			default:
				break;
			}
			final long progressTime = SystemClock.elapsedRealtime();
			// Listener updates are limited to one per 300 ms while counts change on every event,
			// so the last few increments may never reach onObjectCountChanged.
			if (progressTime - lastProgressTime >= 300) {
				lastProgressTime = progressTime;
				for (ScanProgressListener listener : listeners) {
					listener.onObjectCountChanged(detectedCount);
				}
			}
			break;
		//위협 처리 요청
		case 3:
			// Unlike event 1, this neither checks exclusions nor counts a threat. It resolves a
			// missing package from the path and routes by the possibly wrapped info.
			GA.trackVirusFound(GA.AvWhenVirusWasFound.DuringScanning);
			packageName = objectEvent.getPackageName();
			ThreatInfo objectEvent2 = objectEvent;
			if (ShieldTextHelper.isBlank(packageName)) {
				String foundPackageName = Utils.getPackageNameByPath(objectEvent.getFileFullPath());
				if (!ShieldTextHelper.isBlank(foundPackageName)) {
					objectEvent2 = toThreatRecord(objectEvent, foundPackageName);
				}
			}
			if (objectEvent2.isApplication()) {
				handleApplicationThreat(objectEvent2, threatType);
			} else {
				// The file handler gets the original info, not the wrapped record.
				handleThreat(objectEvent, threatType);
			}
			break;
		//현재 스캔하는 ThreatInfo 오브젝트 작업
		case 5:
			final long objectTime = SystemClock.elapsedRealtime();
			if (objectTime - lastObjectTime >= 300) {
				lastObjectTime = objectTime;
				String currentObjectName = "";
				// App-only scans prefix the object name with the current app's process name.
				// Otherwise the full path is used as the prefix only when it differs from the
				// object name.
				if (scanMode == 8) {
					currentObjectName = currentApplication.processName+ decodeString(-encodedBytes[91],encodedBytes[51],-encodedBytes[29]);
				} else {
					if (objectEvent.getFileFullPath() != null
							&& !objectEvent.getObjectName().equals(
									objectEvent.getFileFullPath())) {
						currentObjectName = objectEvent.getFileFullPath()+ decodeString(encodedBytes[0],encodedBytes[220],encodedBytes[25]);
					}
				}
				for (ScanProgressListener listener : listeners) {
					// Assigned inside the loop, so with no listeners registered the field keeps
					// its previous value for addListener's catch-up.
					this.currentObjectName = currentObjectName+ objectEvent.getObjectName();
					listener.onScanStartedForFile(this.currentObjectName);
				}
			}
			break;
		case 10:
			// Falls back to the object name when the path is blank, so each report has an entry.
			reportedCount++;
			String path = objectEvent.getFileFullPath();
			if (ShieldTextHelper.isBlank(path)) {
				Reports.add(0, objectEvent.getObjectName());
			} else {
				Reports.add(0, objectEvent.getFileFullPath());
			}
			break;
		default:
			break;
		}
		// Every callback, whatever its type, returns 2 once cancelScan has run.
		return cancelled ? 2 : 0;
	}


	//KMS Scanning 스캔 작업
	public final Thread startScan(Scanner scanner, int scanType, String path,
			boolean scanExternalStorage, boolean fullScan,
			boolean logLastError, BlockListenerRegistry blockListenerRegistry) {
		//로그 출력
		byte tagSize = encodedBytes[285];
		byte tagStart = encodedBytes[28];
		String tag = decodeString(tagSize, tagStart, tagStart | 0x85);
		byte formatSize = encodedBytes[40];
		byte formatStart = encodedBytes[25];
		KMSLog.debug(
			tag,
			String.format(decodeString(formatSize, formatStart, formatStart | 0xe5), Integer.valueOf(scanType), path,
					Boolean.valueOf(scanExternalStorage), Boolean.valueOf(fullScan))
		);
		//상태가 변했을 경우
		if (running.compareAndSet(false, true)) {
			// Only the caller that switches running from false to true goes on; the others get
			// null and the running scan is left alone.
			cancelled = false;
		} else {
			return null;
		}
		// Per-scan state is reset before the thread starts. disabledPackages and lastLogTime are
		// not reset here.
		this.scanMode = scanType;
		this.targetPath = path;
		this.scanExternalStorage = scanExternalStorage;
		this.fullScan = fullScan;
		this.scanner = scanner;
		this.detectedCount = 0;
		this.totalCount = 0;
		this.threatCount = 0;
		this.removedCount = 0;
		this.handledCount = 0;
		this.quarantinedCount = 0;
		this.scanDuration = 0;
		this.reportedCount = 0;
		this.ignoredCount = 0;
		this.scannedCount = 0;
		this.lastPercent = 0;
		this.pendingPackages.clear();
		this.silentMode = false;
		this.currentObjectName = "";
		this.startTime = SystemClock.elapsedRealtime();
		this.lastProgressTime = this.startTime;
		this.lastObjectTime = this.startTime;
		this.listenerRegistry = blockListenerRegistry;
		// Suspicious packages are kept while a watcher has started, so it can still use them.
		if (!watcherStarted.get()) {
			this.suspiciousPackages.clear();
		}
		Thread scanThread = new Thread(new ScanRunnable(logLastError));
		// onScanStarted is sent after the thread starts, so a listener can receive progress
		// callbacks before onScanStarted.
		scanThread.start();

		for (ScanProgressListener listener : listeners) {
			listener.onScanStarted();
		}
		// The thread is returned so the caller can wait on it; isScanning stays true until its
		// finally block runs.
		return scanThread;
	}

	/************************************************************************/

	class ScanRunnable implements Runnable {
		/** 인코딩된 문자열 데이터 **/
		private static final byte[] encodedKeys = {115, -75, -115, 114, -33, 34, -24, -8, -2, -3, -7, -12, 2, 14,
				-12, -2, -6, 20, -20, 16, 2, -13, 15, -19, 13, -14, -2, 9, -8, 21, -4, 2, -13, 11, -2, -7, 0, 7, 1, 16,
				2, -13, -17, 18, -2, 11, -1, -2, -6, -4, -10, -10, 6, 25, -35, 12, -8};
		/**
		 * Used only to derive the offset of the cancelled-result extra: 229 & 0x3e is 36.
		 */
		private static int seed = 229;
		private final boolean logLastError;
		/**
		 * Alias of the outer instance for code that receives this runnable.
		 */
		final ScanController controller = ScanController.this;

		public ScanRunnable(boolean logLastError) {
			// Decides whether listeners get the real error code in onScanFinished or always 0.
			this.logLastError = logLastError;
		}

		@Override
		public void run() {
			// 설치 애플리케이션 검사 상태 초기화
			scanningInstalled = false;
			Context application = KMSApplication.appContext;
			// The wake lock is held for the whole scan, including result display and the watcher
			// start.
			PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(application,decodeString(encodedKeys[36],encodedKeys[43],-encodedKeys[6]).intern());
			try {
				doScan(application);
			} finally {
				// The finally block releases the lock and clears running even when doScan throws,
				// so a later startScan can proceed.
				DeviceIdentity.releaseWakeLock(wakeLock);
				currentObjectName = null;
				running.set(false);
			}
		}

		private void doScan(Context context) {
			// 빠른 검사가 아닌 경우
			if (scanMode != AntivirusScanType.Quick.getScanFlag()) {
				// The file count runs on its own thread, in parallel with the scan.
				countFiles();
			}
			NumericSettings options = OptionRegistry.getBaseOptions();
			int threatAction;
			boolean autoRemove;
			boolean disinfect;
			// 검사 설정 읽기
			synchronized (NumericSettings.class) {
				threatAction = (Integer) options.getValue(0);
				autoRemove = (Boolean) options.getValue(1);
				disinfect = (Boolean) options.getValue(8);
				//이전 결과 초기화
				options.setLastScanObjectCount(0);
				options.setLastScanThreatCount(0);
			}
			int scanFlag;
			// Setting 0 equal to 1 selects flag set 896, anything else 514; 0x800 is added when
			// setting 8 is false. Example: setting 0 at 0 and setting 8 false give 514 | 0x800 =
			// 2562.
			if (threatAction == 1) {
				scanFlag = 896;
			} else {
				scanFlag = 514;
			}
			if (!disinfect) {
				scanFlag |= 0x800;
			}
			int depth;
			// Setting 1, the same Boolean that suppresses threat handling in onScanEvent, selects
			// depth 5 when true and 2 otherwise.
			if (autoRemove) {
				depth = 5;
			} else {
				depth = 2;
			}
			lastErrorCode = 0;
			try {
				// Mode 8 scans apps only and sets the progress total. Mode 2 scans apps without a
				// total and then targetPath with the app's own APK directory as root. Other modes
				// optionally scan apps, then targetPath with the external storage root or no
				// roots.
				if (scanMode == 8) {
					scanInstalledApps(scanFlag, depth, true);
				} else if (scanMode == 2){
					scanInstalledApps(scanFlag, depth, false);
					ApplicationInfo selfApplicationInfo = getSelfApplicationInfo();
					File selfApk = new File(selfApplicationInfo.sourceDir);
					scanPath(targetPath, scanFlag, depth, wrapInArray(selfApk.getParent()));
					reportSummary();
				} else {
					if (fullScan) {
						//설치 애플리케이션 검사
						scanInstalledApps(scanFlag, depth, false);
					}
					if (scanExternalStorage) {
						File sdCardDir = Environment.getExternalStorageDirectory();
						String[] outsideFileRoots = new String[]{sdCardDir.toString()};
						scanPath(targetPath, scanFlag, depth, outsideFileRoots);
					} else {
						scanPath(targetPath, scanFlag, depth, null);
					}
					reportSummary();
				}
			} catch (ScannerRuntimeException spe) {
				lastErrorCode = spe.getErrorCode();
				// Error -4 is tracked and swallowed, so the scan finishes normally with
				// lastErrorCode set. Any other error propagates out of run after the finally
				// block, and listeners get no onScanFinished.
				if (lastErrorCode != -4) {
					throw spe;
				}
				byte errorKey = encodedKeys[29];
				GA.trackError(decodeString(43,errorKey,errorKey).intern());
			}
			//검사 소요 시간
			scanDuration = SystemClock.elapsedRealtime() - startTime;
			//검사 결과 저장
			saveOptions(options);
			// 스캔 완료
			notifyFinished();
			//검사 기록
			recordStatistics();
			if (!cancelled) {
				//분석 통계 전송
				GA.trackScanFinished(GA.AvScanType.getByScanMode(scanMode), scanDuration, threatCount);
			}
			// offset is the unhandled-threat count after pruning; when it differs from the value
			// stored after the previous scan, the task manager is paused.
			DisplayOptions scanOptions = OptionRegistry.getScanOptions();
			int offset = getTotalThreatCount();
			int prevOffset = scanOptions.getOffset();
			scanOptions.addMode(getThreatCount());
			scanOptions.setOffset(offset);
			scanOptions.saveAll();
			if (offset != prevOffset) {
				TaskManagerImpl.getInstance().pause();
			}
			//결과 표시
			showResult(context);
			//의심 패키지 감시
			if (!suspiciousPackages.isEmpty()) {
				startWatcher();
			}
		}

		private void countFiles() {
			FileCountTask countThread = new FileCountTask(this);
			new Thread(countThread).start();
		}

		/**
		 * Counts are saved even for cancelled scans, but only a finished scan updates the last
		 * scan time.
		 */
		private void saveOptions(NumericSettings options) {
			options.setLastScanObjectCount(detectedCount);
			options.setLastScanThreatCount(threatCount);
			if (!cancelled) {
				options.setLastScanTime(System.currentTimeMillis());
			}
			options.saveAll();
		}

		private void notifyFinished() {
			for (ScanProgressListener listener : listeners) {
				// With logLastError false, listeners always see 0, even after error -4.
				listener.onScanFinished(logLastError ? lastErrorCode : 0);
			}
		}

		private void recordStatistics() {
			if (!cancelled) {
				// Event 16 is dispatched only for scans that were not cancelled.
				KMSApplication.eventDispatcher.dispatch(16);
			}
		}

		private void showResult(Context application) {
			// Any error code, including the swallowed -4, suppresses both the result screen and
			// the stored result.
			if (lastErrorCode == 0) {
				if (isOwnPackageForeground(application)) {
					Intent intent = new Intent(application, AvScanResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The scan mode goes with the intent; a cancelled scan adds a Boolean extra
					// set to true.
					intent.putExtra(decodeString(-encodedKeys[7],encodedKeys[17],encodedKeys[19]).intern(), scanMode);
					if (cancelled) {
						int offset = seed & 0x3e;
						byte key = encodedKeys[36];
						intent.putExtra(
							decodeString(offset,key,key).intern(),
							true
						);
					}
					application.startActivity(intent);
				} else {
					// When the app is not in the foreground, the result is stored in the scan
					// options instead of shown, with silent set and cancellation recorded.
					DisplayOptions scanOptions = OptionRegistry.getScanOptions();
					scanOptions.setSilent(true);
					scanOptions.setScanDepth(scanMode);
					scanOptions.setAutoEnabled(cancelled);
					scanOptions.setScanDepth(ScanControl.getScanType());
					scanOptions.setCount(getThreatCount());
					scanOptions.setLimit(getDetectedCount());
					scanOptions.saveAll();
				}
			}
		}

		private boolean isOwnPackageForeground(Context application) {
			String fgPkg = ForegroundApp
					.getForegroundPackage(application);
			// False when the foreground package is null, because equals(null) returns false.
			return application.getPackageName().equals(fgPkg);
		}

		private void reportSummary() {
			// Same seven fields in the same order as the report in scanInstalledApps.
			Reports.add(7,
					new Serializable[]{targetPath, Integer.valueOf(detectedCount), Integer.valueOf(threatCount),
					Integer.valueOf(reportedCount), Integer.valueOf(quarantinedCount),
					Integer.valueOf(removedCount), Integer.valueOf(handledCount)});
		}

		// 인코딩된 바이트에서 문자열 복원
		private static  String decodeString(int offset, int index, int baseAdjustment) {
			// Builds 29 - index bytes: the first is 99 - baseAdjustment, and each later byte is
			// the previous one minus data[47 - offset + k], reading consecutive entries. The
			// result is not interned here; callers intern it.
			byte[] data = encodedKeys;
			int length = 29 - index;
			int value = 99 - baseAdjustment;
			int dataIndex = 46 - offset;
			int outIndex = 0;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = last + -dataIndex;
			}
			while (true) {
				dataIndex++;
				result[outIndex] = (byte) value;
				if (outIndex == last) {
					return new String(result, 0);
				}
				outIndex++;
				value += -data[dataIndex];
			}
		}
	}

}
