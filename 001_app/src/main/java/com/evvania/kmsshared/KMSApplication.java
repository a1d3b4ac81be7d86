package com.evvania.kmsshared;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.norsavia.antivirus.AvFsMonitor;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AvObjectScanner;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.BasesStorage;
import com.norsavia.shared.SdkUtils;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.antitheft.gui.LockScreenActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.gui.KMSMain;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsdaemon.KMSDaemon$Binder;
import com.evvania.kmsdaemon.ScreenStateChangedReceiver;
import com.evvania.kmsshared.alarmscheduler.ScannerPeriodicEvent;
import com.evvania.kmsshared.reports.Reports;
import com.evvania.rateus.gui.KMSRateUsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.UnsupportedArchitectureHandler;
import app.core.AlarmSchedulerBase;
import app.core.StartupTask;
import app.core.AlarmScheduler;
import app.core.AlarmEvents;
import app.core.ActivationComponent;
import app.core.ActivationComponentImpl;
import app.core.BaseFactory;
import app.core.AntiThiefManager;
import app.core.AntivirusImpl;
import app.core.AppRoot;
import app.core.BlockHandler;
import app.core.IoUtils2;
import com.norsavia.antivirus.MonitorCallback;
import app.core.LicenseActions;
import app.core.ThreadCreationListener;
import app.core.StringUtils2;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.ServiceSettings;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.MonitorSettings;
import com.evvania.kmsshared.settings.RateUsSettings;
import com.evvania.kmsshared.settings.UpdateSettings;
import app.core.ActivationHelper;
import app.core.DeviceAdminHelper;
import app.core.ActivationObserver;
import app.core.AlarmScheduler2;
import app.core.DatabaseManager;
import app.core.EventStore;
import app.core.FeatureFlags3;
import app.core.LicenseStateController;
import app.core.LicenseManager;
import app.core.LicenseManagerImpl;
import app.core.RequestConfig;
import app.core.CallSmsGuard;
import app.core.StateQuery;
import app.core.UcpController;
import app.core.MessageRepository;
import app.core.Session3;
import app.core.UcpCommandCompletionListener;
import app.core.UcpMobileController;

public class KMSApplication extends Application
implements ServiceConnection, MonitorCallback,
Thread.UncaughtExceptionHandler, BlockHandler {

  static {
    // Native libraries load when the class loads, before any instance exists. initCommonTasks runs
    // only after all of them are loaded.
    System.loadLibrary("eka_serialization");
    System.loadLibrary("ksn_client");
    System.loadLibrary("uds");
    System.loadLibrary("url_reputation");
    System.loadLibrary("statistics");
    System.loadLibrary("scan_engine");
    System.loadLibrary("signature_checker");

    SdkUtils.initCommonTasks();
  }

  /**
   * Captured when the object is constructed, before onCreate installs this object as the default
   * handler. It therefore holds the previous handler, which uncaughtException chains to.
   */
  private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  public Notifier notifier;
  private Set items = new HashSet();
  private Integer activityCount = Integer.valueOf(0);
  private boolean idleCheckPending = true;
  private Boolean started = Boolean.valueOf(false);
  /**
   * Volatile so threads that check daemon before use see the null written on disconnect.
   */
  private volatile KMSDaemon daemon;
  private static SettingsStore settings;
  public static Context appContext;
  /** appContext under the name the older anti-theft code reads; set with it. */
  public static Context context;
  private static ActivationComponent appComponent;
  private static volatile boolean activationNeeded;
  private volatile boolean syncAllowed = true;
  public static Scheduler scheduler;
  /** The scheduler of the alarm events (com.evvania.kmsshared.alarmscheduler), read through AppRoot. */
  public static AlarmSchedulerBase alarmScheduler;
  private static boolean enabled;
  private MonitorNotification activeTask = null;
  private Set callbacks = new HashSet();
  private final ServiceHandler serviceHandler = new AppServiceHandler(this);
  private ComponentHolder componentHolder;
  private StatsCollector statsCollector;
  public static AvFsMonitor avMonitor;
  public static AvObjectScanner avScanner;
  private File scanTmp1;
  private File scanTmp2;

  private static ConnectivityManager connectivityManager;

  private static Object connectivityLock = new Object();

  private final BroadcastReceiver packageRestartReceiver = new app.core.OrderedBroadcastFilter(this);

  private TaskQueue taskQueue = new TaskQueue();

  private boolean idleLong;
  private boolean idleArmed;
  private long idleSince;

  private static KMSApplication$UsbConnectionListener usbListener = null;

  // Members the other parts call
  /** The scheduler of the long portal tasks (slot 2: the account registration), one for the program. */
  public static app.core.TaskScheduler getTaskScheduler() {
    return taskScheduler;
  }

  private static final app.core.TaskScheduler taskScheduler = new app.core.TaskScheduler();

  /**
   * The scheduler under the names the other parts post its tasks by (6 the anti-theft sync, 7 the
   * licence block state, 16 the end of a scan...): set with scheduler in onCreate, the same object.
   */
  public static Scheduler eventBus;
  public static Scheduler eventNotifier;
  public static Scheduler eventDispatcher;
  public static Scheduler sTracker;

  /** The store edition sells through the app store (its billing), as the product's config says. */
  public static boolean isStoreEdition() {
    return AppRoot.getPurchaseSettings().isStoreEnabled();
  }

  /** The SDK: its clock (server time) counts once it is initialized. */
  public static app.core.SdkController getInstallTime() {
    return app.core.SdkController.getInstance();
  }

  /** Where the sync keeps its seen listeners; getIpmManager hands it on. */
  private app.core.IpmMessageCenter ipmMessageCenter;

  /**
   * Starts the in-app messages' sync on the alarm scheduler (event 11 the sync, 12 the due
   * messages); due messages go to the message store and its notifications.
   */
  public final void startInAppMessages() {
    ipmMessageCenter = new app.core.IpmMessageCenter(getEventStore(), new app.core.IpmNotifier());
    app.core.TaskManagerImpl.getInstance().initialize(this, ipmMessageCenter, alarmScheduler, 11, 12,
        AppRoot.getEnvironment(), AppRoot.getScheduler(), new app.core.LicenseRequestBuilder(),
        new app.core.SignatureVerifierFactory(), getLicenseManager(), new app.core.IpmAnalyticsTracker());
  }

  /** The in-app messages and licence notices the user has seen, read or handled. */
  public final app.core.IpmManager getIpmManager() {
    return new app.core.IpmManager(getEventStore(), ipmMessageCenter);
  }

  /** The application as the holder of the settings the portal keeps (getKpcSettings). */
  public static KMSApplication getSettingsProvider() {
    return getInstance();
  }

  public final app.core.KpcSettings getKpcSettings() {
    return new app.core.KpcSettings();
  }

  /** The program stops (ApplicationTerminator's last step): the daemon and the helpers, as onTerminate. */
  public final void shutdown() {
    onTerminate();
  }

  /** The licence state the feedback mail reports. */
  public final LicenseStateController getStateProvider() {
    return getLicenseController();
  }

  /** The portal's periodic check: asks for the account's status; the answer comes to the account listeners. */
  public final AccountStatusCheck getStatusChecker() {
    return new AccountStatusCheck();
  }

  public static final class AccountStatusCheck {
    public void check() {
      getInstance().getUcpAccountManager().requestAccountStatusUpdate();
    }
  }

  /** How the browsers stand for the safe browser: the default browser's mode (1 primary, 2 other checked, 0 none). */
  public static SafeBrowserInfo getSafeBrowserInfo() {
    return new SafeBrowserInfo(com.dorrarex.kts.webfiltering.BrowsersIndexInfo.create(appContext).defaultBrowserMode);
  }

  public static final class SafeBrowserInfo {
    public final int browserMode;

    SafeBrowserInfo(int browserMode) {
      this.browserMode = browserMode;
    }
  }

  /** Posted on the settings bus when protection has started (the settings screen waits for it). */
  public static final class InitStateEvent implements app.core.ActivityEvent {
    public enum State { Initialized }

    public State getState() {
      return State.Initialized;
    }
  }

  /** Filled by the injector (KMSApplicationInjector). */
  public Session3<FeatureFlags3> customConfig;
  public Session3<AlarmScheduler2> customAlarms;
  private LicenseStateController licenseController;
  private static LicenseManager licenseManager;
  /** Filled by the injector (KMSApplicationInjector). */
  public RequestConfig requestConfig;
  private EventStore eventStore;
  private volatile boolean uninstallMode;
  private volatile boolean returnPending;

  /** The licence state controller, set up from the stored licence on first use. */
  public final synchronized LicenseStateController getLicenseController() {
    if (licenseController == null) {
      LicenseStateController controller = new LicenseStateController();
      controller.initialize(this, null, false);
      licenseController = controller;
    }
    return licenseController;
  }

  /** The licence manager the screens call, over the licence state controller. */
  public static synchronized LicenseManager getLicenseManager() {
    if (licenseManager == null) {
      licenseManager = new LicenseManagerImpl(getInstance().getLicenseController());
    }
    return licenseManager;
  }

  /** The call filter's list check for the current filter mode (as the CallBlocker builds it); null while the filter is off. */
  public final app.core.ContactStore getBlockedNumberChecker() {
    int mode = app.core.AppRoot.getAntispamSettings().getMode();
    return mode == 0 ? null : new app.core.ListFilter(mode);
  }

  /** The licence controller under the name the newer screens call. */
  public static LicenseStateController getLicensing() {
    return getInstance().getLicenseController();
  }

  /** The store of in-app messages and licence notices. */
  public final synchronized EventStore getEventStore() {
    if (eventStore == null) {
      DatabaseManager.getInstance().init(this);
      eventStore = new MessageRepository(DatabaseManager.getInstance());
    }
    return eventStore;
  }

  /** Where the portal's command results go. */
  public final UcpCommandCompletionListener getUcpCommandListener() {
    return UcpMobileController.getInstance().getCommandClient();
  }

  /** The portal client (restore code, activation codes, server urls). */
  public final UcpController getUcpController() {
    return UcpMobileController.getInstance().getMobileClient();
  }

  /** The portal account client (account status updates). */
  public final app.core.UcpAccountClient getUcpAccountManager() {
    return UcpMobileController.getInstance().getConnectClient();
  }

  /** The watcher of calls and SMS; AppRoot sets it up at the start of onCreate. */
  public final CallSmsGuard getTelephonyMonitor() {
    return AppRoot.getCallSmsGuard();
  }

  /** The listener registers with the telephony monitor, which is up from onCreate on: at once. */
  public final void addInitListener(StateQuery listener) {
    listener.isActive();
  }

  public static TaskQueue getTaskQueue() {
    KMSApplication app = getInstance();
    return app != null ? app.taskQueue : null;
  }

  /** Set while the user goes through removing the device administration to uninstall. */
  public final void setUninstallMode(boolean uninstall) {
    uninstallMode = uninstall;
  }

  public final boolean isUninstallRequested() {
    return uninstallMode;
  }

  /** Brings back the app the user came from. */
  public final void returnToPackage(String packageName) {
    AntiTheftUtils.launchPackage(packageName);
  }

  /** The app held back by the uninstall protection is let through: it comes up again. */
  public final void unblockApp(String packageName) {
    AntiTheftUtils.launchPackage(packageName);
  }

  /** Set when the program should go back to its own screens on the next settings visit. */
  public final void setReturnPending(boolean pending) {
    returnPending = pending;
  }

  public final boolean isReturnPending() {
    return returnPending;
  }

  /**
   * The product's licensing, which the activation component of ActivationComponentProvider injects
   * on first use: its host names the product's app ids, and whether the trial, a custom purchase
   * flow and a custom activation handler are offered.
   */
  public static final class CustomLicensingWrapper {
    public static final CustomLicensingWrapper INSTANCE = new CustomLicensingWrapper();
    public Session3<app.core.ProductHost> mCustomLicensing;

    private static app.core.ProductHost custom() {
      if (INSTANCE.mCustomLicensing == null) {
        app.core.ActivationComponentProvider.provideActivationComponent().inject(INSTANCE);
      }
      Session3<app.core.ProductHost> held = INSTANCE.mCustomLicensing;
      return held.hasValue() ? held.getValue() : null;
    }

    public static boolean isTrialEnabled() {
      return custom() != null && custom().isEnabled();
    }

    public static int[] getActivation2AppIds() {
      return custom() != null ? custom().getIds() : new int[0];
    }

    public static boolean isRestorePurchaseOrBuyCustomized() {
      return custom() != null && custom().isActive();
    }

    public static void processRestorePurchaseOrBuy(android.app.Activity activity, app.core.ActivationHandler handler) {
      custom().getDialogInfo().onResult(activity, handler);
    }

    public static app.core.ActivationHandler newCustomActivationHandlerInstance(app.core.LicenseListener2 controller, android.app.Activity activity, boolean logEnabled, boolean secondaryFlag) {
      return custom() != null ? custom().createView(controller, activity, logEnabled, secondaryFlag) : null;
    }
  }

  /** The product's licence dialogs, which the same component injects on first use. */
  public static final class CustomLicensingGuiWrapper {
    public static final CustomLicensingGuiWrapper INSTANCE = new CustomLicensingGuiWrapper();
    public Session3<app.core.DialogFactory> mCustomLicensingGui;

    public static android.app.Dialog getActivationDialog(android.app.Activity activity, int activationResult, String email) {
      if (INSTANCE.mCustomLicensingGui == null) {
        app.core.ActivationComponentProvider.provideActivationComponent().inject(INSTANCE);
      }
      Session3<app.core.DialogFactory> held = INSTANCE.mCustomLicensingGui;
      return held.hasValue() ? held.getValue().createDialog(activity, activationResult, email) : null;
    }
  }

  /** The application as the hub of its services (its licence controller), as getCore. */
  public static KMSApplication getServices() {
    return getInstance();
  }

  public static KMSApplication getSdkState() {
    return getInstance();
  }

  /** Turns the SMS find function of the anti-theft on. */
  public final void enableSmsFind() {
    AntiTheftSettings antitheftSettings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
    antitheftSettings.set(9, Boolean.TRUE);
    antitheftSettings.save();
  }


  public static SettingsStore getSettingsStore() {
    return settings;
  }

  public static SettingsStore getSettings() {
    return settings;
  }

  private boolean setupEnvironment() {
    scanTmp1 = getDir("scan_tmp1", MODE_PRIVATE);
    scanTmp2 = getDir("scan_tmp2", MODE_PRIVATE);
    try {
      copyResourceIfAbsent(getDir("", MODE_PRIVATE), "list.ksl", R.raw.list);
    } catch (IOException ex) {
      ex.printStackTrace();
      return false;
    }

    try {
      File baseDir = getDir("bases", MODE_PRIVATE);
      copyResourceIfAbsent(baseDir, "kms90.avc", R.raw.avbases);
      copyResourceIfAbsent(baseDir, "libkavsdk.so", R.raw.libkavsdk);
      copyResourceIfAbsent(baseDir, "libkavheur.kdl.so", R.raw.kavheur);
      copyResourceIfAbsent(baseDir, "mmheur.mft", R.raw.mmheur);
      copyResourceIfAbsent(baseDir, "mmheur01.kdc", R.raw.mmheur01);
      copyResourceIfAbsent(baseDir, "android.kdc", R.raw.android);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    return true;
  }

  private void copyResourceIfAbsent(File targetDir, String fileName, int resourceId)
      throws IOException {
    File scopusConf = new File(targetDir, fileName);
    // An existing file is never replaced, whatever its content or size.
    if (!scopusConf.exists()) {
      copyRawResource(scopusConf, resourceId);
    }
  }

  private void copyRawResource(File targetFile, int resourceId) throws IOException {
    InputStream fin = null;
    FileOutputStream fout = null;

    try {
      fin = this.getResources().openRawResource(resourceId);

      targetFile.createNewFile();

      fout = new FileOutputStream(targetFile);
      IoUtils2.copy(fin, fout);
    } finally {
      // Both streams are closed even when the copy fails, the output stream first.
      IoUtils2.closeQuietly(fout);
      IoUtils2.closeQuietly(fin);
    }
  }

  public final void startProtection() {
    // Runs the startup body only once per process; it relies on scheduler having already been set
    // in onCreate.
    synchronized (started) {
      if (!started) {
        ApplicationInfo appInfo;
        try {
          appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
          throw new RuntimeException("Can't find application package");
        }

        {
          IntentFilter uninstallFilter = new IntentFilter();
          uninstallFilter.addAction("android.intent.action.QUERY_PACKAGE_RESTART");
          uninstallFilter.addDataScheme("package");
          registerReceiver(packageRestartReceiver, uninstallFilter);
        }

        AntiTheftSettings antitheftSettings =
                (AntiTheftSettings) ServiceLocator.getInstance().get(2);
        antitheftSettings.set(12, Integer.valueOf(0));
        antitheftSettings.save();

        ((UpdateSettings) ServiceLocator.getInstance().get(3)).save();
        ((ScanSettings) ServiceLocator.getInstance().get(0)).save();

        BasesStorage.getInstance().setBasesDir(getDir("bases", MODE_PRIVATE));
        // The antivirus SDK (engine, bases, monitor) is set up here, once protection starts.
        Utils.initNorsaVia();

        AvSettings avSettings;
        int mode;
        int smartMode;
        int threat;
        int scanner;

        Environment.getExternalStorageDirectory().getAbsolutePath();

        registerScreenReceivers();

        AppSettings appSettings = (AppSettings)ServiceLocator.getInstance().get(6);
        if (appSettings.deactivateLicense) {
          LicenseActions.setActive(false);
        }

        try {
          avSettings =  (AvSettings) ServiceLocator.getInstance().get(5);
          if (avSettings != null) {
            synchronized (AvSettings.class) {
              avSettings.load();
              mode = avSettings.mode;
              smartMode = avSettings.scanMode;
              threat = avSettings.cleanMode;
            }
          } else {
            // These defaults leave the monitor stopped, because mode is not 2.
            mode = 1;
            smartMode = 0;
            threat = 0;
          }

          ScanSettings keSettings = (ScanSettings) ServiceLocator.getInstance().get(0);
          // 0x800 is added to the scan flags when setting 11 is off
          scanner = !((Boolean) keSettings.get(11)).booleanValue() ? 2048 : 0;

          avMonitor = new AvFsMonitor(smartMode | scanner, threat,
                                      scanTmp2.toString(), appInfo.dataDir,
                                      appContext);
          avMonitor.setCallback(this);
          startScan();

          // The file monitor starts only in mode 2. Any other mode leaves it created but idle.
          if (mode == 2) {
            startMonitor();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        try {
          // Built after avMonitor because it takes the monitor's native pointer. It gets 0 when
          // the monitor could not be created.
          avScanner = new AvObjectScanner(scanTmp1.toString(),
                                          avMonitor != null ? avMonitor.getMonitorNativePtr() : 0);
        } catch (Exception ex) {
          // Unlike a monitor failure, a scanner failure aborts startup, and started stays false.
          throw new RuntimeException("Can't init antivirus");
        }

        settings = new SettingsStore();
        notifier = new Notifier(getApplicationContext());
        componentHolder = new ComponentHolder();
        componentHolder.add(statsCollector = new StatsCollector(getApplicationContext()));
        scheduler.enable(4);
        new StateObserver();
        refreshAllStates();
        refreshAntivirusState();
        checkScheduledUpdates();

        Intent serviceIntent = new Intent(this, KMSDaemon.class);
        startService(serviceIntent);
        // bindService runs last because onServiceConnected uses notifier, statsCollector and
        // componentHolder, which are created just above.
        if (!bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
          Log.e("KMS", "KMSApplicaiton: can't bind KMSDaemon");
        }
        // Set only after every step has succeeded, so an exception above leaves startProtection
        // callable again.
        started = true;
      }
    }
  }

  private void checkScheduledUpdates() {
    UpdateSettings updateSettigs = (UpdateSettings) ServiceLocator.getInstance().get(3);
    int updMode = (Integer) updateSettigs.get(3);
    // Mode 2 means scheduling is off. Mode 1 checks daily, and any other mode checks weekly.
    if (updMode != 2) {
      // Unboxing to long throws NullPointerException if the stored value is null.
      Long updateTime  = (Long) updateSettigs.get(4);
      long desiredTime = (Long) updateSettigs.get(1);
      int desiredDay   = (Integer) updateSettigs.get(2);
      int period  = (updMode == 1) ? 1 : 7;
      boolean everyday = (updMode == 1);
      if(isScheduleMissed(updateTime, period, desiredTime, desiredDay, everyday)){
        // A missed update or scan is caught up once at startup. The run then stores a new
        // timestamp, so the next check does not fire again.
        runUpdate(false, null);
      }
    }

    ScanSettings _keSettings = (ScanSettings) ServiceLocator.getInstance().get(0);
    int scanMode = (Integer) _keSettings.get(4);
    if (scanMode != 2) {
      Long scanTime    = (Long) _keSettings.get(8);
      long _desiredTime = (Long) _keSettings.get(5);
      int _desiredDay  = (Integer) _keSettings.get(6);
      int _period  = (scanMode == 1) ? 1 : 7;
      boolean _everyday = (scanMode == 1);
      if (isScheduleMissed(scanTime, _period, _desiredTime, _desiredDay, _everyday)) {
        scheduleScan(null);
      }
    }
  }

  // True when the last run happened before the most recent scheduled time.
  private static boolean isScheduleMissed(long lastTime,
                                          int period,
                                          long _desiredTime,
                                          int _desiredDay,
                                          boolean _everyday) {
    // Returns false when lastTime is 0, so a task that has never run is not treated as missed.
    // Only the hour and minute of _desiredTime are used, read in GMT, and they are then applied to
    // the local-time calendar. Example: daily, desired 03:00, now 02:00. Today's 03:00 is still
    // ahead, so the check goes back one period to yesterday's 03:00, and a lastTime of yesterday
    // 02:50 counts as missed.
    boolean missedSchedule = false;
    if (lastTime != 0) {
      Date now = new Date();
      GregorianCalendar _nowCal = new GregorianCalendar();
      _nowCal.setTime(now);

      GregorianCalendar utc_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      utc_cal.setTimeInMillis(_desiredTime);

      if (!_everyday) {
        // Moves to the desired weekday within the current calendar week, which may be later than
        // today. The step back by period (7) below covers that case.
        _nowCal.set(Calendar.DAY_OF_WEEK, _desiredDay);
      }

      int scheduledHour   = utc_cal.get(Calendar.HOUR_OF_DAY);
      int scheduledMinute = utc_cal.get(Calendar.MINUTE);

      _nowCal.set(Calendar.HOUR_OF_DAY, scheduledHour);
      _nowCal.set(Calendar.MINUTE, scheduledMinute);
      _nowCal.set(Calendar.SECOND, 0);

      Date scheduledTime = _nowCal.getTime();

      if (scheduledTime.after(now)) {
        // Steps back one period so the comparison is always with the most recent slot that has
        // already passed.
        _nowCal.add(Calendar.DAY_OF_YEAR, - period);
        scheduledTime = _nowCal.getTime();
      }
      Date lastTimeDate = new Date(lastTime);
      if (lastTimeDate.before(scheduledTime)) {
        missedSchedule = true;
        Log.e("KMS-missing", "result is true");
      } else {
        missedSchedule = false;
      }
    }

    return missedSchedule;
  }

  public final boolean isStarted() {
    return started;
  }

  public void onCreate() {
    super.onCreate();

    ApplicationInfo appInfo;
    try {
      appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException ex) {
      throw new RuntimeException("Can't find application package");
    }

    // Must be set first: getDeviceId, getInstance and isNetworkAvailable all read appContext.
    appContext = getApplicationContext();
    context = appContext;
    // On a processor the engine has no build for, the program says so and stops.
    UnsupportedArchitectureHandler architectureCheck = new UnsupportedArchitectureHandler(appContext);
    if (architectureCheck.performShutdown(appContext)) {
      architectureCheck.showMessageAndExit(appContext);
      return;
    }
    // The newer screens and components reach the bus, the theme and the services through AppRoot.
    AppRoot.init(this, new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                                    R.drawable.kis_menu_bubble_closed));
    /* SdkUtils initialization */
    {
      SdkUtils.initializeEnv(Build.VERSION.RELEASE,
                             Utils.getDeviceIdentifier(appContext));
      SdkUtils.a(appInfo.dataDir,
                 Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    AntiTheftUtils.init(appContext);
    KmsWidgetController.initialize(this, true);

    // Only a failure to copy list.ksl stops startup. Failures copying the bases are printed and
    // ignored.
    if (!setupEnvironment()) {
      throw new RuntimeException("Can't setup environment");
    }

    Thread.setDefaultUncaughtExceptionHandler(this);

    scheduler = new Scheduler(this, new ScheduleCallback());
    eventBus = eventNotifier = eventDispatcher = sTracker = scheduler;
    // (minimal edit) The alarm events' scheduler: the manifest declares its receiver, KMSAlarmBroadcastReceiver.
    alarmScheduler = new AlarmScheduler(appContext, new AlarmEvents());
    startInAppMessages();

    ActivationHelper.init(this);
    ActivationHelper.addObserver(new ActivationObserver(appContext));

    KmsWidgetController.update(this);

    boolean popups;
    boolean flag;
    AppSettings appSettings = (AppSettings)ServiceLocator.getInstance().get(6);
    synchronized (AppSettings.class) {
      appSettings.load();
      popups = appSettings.lockOnStart;
      // The deferred start below runs only when the agreement was accepted for the current
      // agreement version.
      flag = (appSettings.agreementAccepted
              && appSettings.savedAgreementId == AgreementUtils.getAgreementId(appContext));
    }

    serviceHandler.register(StartupService.class.getName());
    startBackgroundWork(popups);

    if (flag) {
      Thread t = new Thread(new StartupTask(this));
      // Priority 1 is Thread.MIN_PRIORITY, so deferred startup yields to other work.
      t.setPriority(1);
      t.start();
    }
  }

  private void startBackgroundWork(boolean popups) {
    if (popups) {
      lockDevice();
    }

    ServiceManager.getInstance().start();
  }

  private void registerScreenReceivers() {
    IntentFilter screenOffFilter = new IntentFilter();
    screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
    screenOffFilter.addCategory(Intent.CATEGORY_DEFAULT);
    // One receiver instance serves both filters, so a single unregisterReceiver call would remove
    // both registrations.
    ScreenStateChangedReceiver screenStateChangedReceiver = new ScreenStateChangedReceiver();
    getApplicationContext().registerReceiver(screenStateChangedReceiver,
        screenOffFilter);

    IntentFilter screenOnFilter = new IntentFilter();
    screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
    screenOnFilter.addCategory(Intent.CATEGORY_DEFAULT);
    getApplicationContext().registerReceiver(screenStateChangedReceiver,
        screenOnFilter);
  }

  public final void refreshState() {
    refreshAllStates();
  }

  private void refreshAllStates() {
    refreshUpdateState();
    refreshScanState();
  }

  private static void refreshScanState() {
    ScanSettings kesettings = (ScanSettings) ServiceLocator.getInstance().get(0);
    boolean enabled = (((Integer) kesettings.get(4)).intValue() != 2);
    if (enabled) {
      scheduler.enable(0);
    } else {
      scheduler.disable(0);
    }
  }

  public final void setAvMonitoring(boolean enabled) {
    if (enabled) {
      // Turning monitoring back on cancels the pause timer and removes any pause notice.
      scheduler.disable(2);
      if (activeTask != null) {
        Notifier.removeListener(activeTask);
        activeTask.dismiss();
        activeTask = null;
      }
    } else {
      MonitorSettings status = (MonitorSettings)ServiceLocator.getInstance().get(4);
      // A pause timeout of -1 shows no notice at all, and 0 notifies at once. Any other value
      // leaves the notice to scheduler task 2.
      if (status.pauseTimeout != -1L) {
        if (status.pauseTimeout == 0L) {
          activeTask = new MonitorNotification();
          Notifier.addListener(activeTask);
          notifyUser(null);
        } else {
          activeTask = new MonitorNotification();
          Notifier.addListener(activeTask);
          scheduler.enable(2);
        }
      }
    }
  }

  public final void notifyUser(String msg) {
    if (ActivationHelper.isFeatureEnabled(17)) {
      notifier.showMessage(msg);
    }
  }

  private static void refreshUpdateState() {
    UpdateSettings updateSettings = (UpdateSettings) ServiceLocator.getInstance().get(3);
    boolean enabled = (((Integer) updateSettings.get(3)).intValue() != 2);
    if (enabled) {
      scheduler.enable(1);
    } else {
      scheduler.disable(1);
    }
  }

  public static void scheduleScanIfNeeded() {
    if (ActivationHelper.getScheduledCount() > 0) {
      scheduler.enable(3);
    }
  }

  public static void refreshAntivirusState() {
    RateUsSettings antivirusCheck = (RateUsSettings) ServiceLocator.getInstance()
            .get(8);
    boolean enabled = ((Integer)antivirusCheck.get(4))
            .intValue() != 0;
    if (enabled) {
      scheduler.enable(6);
    } else {
      scheduler.disable(6);
    }
  }

  public static void incrementLaunchCount() {
    RateUsSettings antivirusCheck = (RateUsSettings) ServiceLocator.getInstance()
            .get(8);
    // Counts only while setting 4 equals 1. At the third increment the count stays at 2 and flag 1
    // is set instead. Example: a stored 2 becomes 3, which exceeds 2, so flag 1 is set and 2 is
    // kept.
    if (((Integer)antivirusCheck.get(4))
            .intValue() == 1) {
      int launches = ((Integer) antivirusCheck.get(2)).intValue();
      launches += 1;
      if (launches > 2) {
        antivirusCheck.set(1, Boolean.valueOf(true));
      } else {
        antivirusCheck.set(2, Integer.valueOf(launches));
      }
      antivirusCheck.save();
    }
  }

  public static void incrementRunCount() {
    RateUsSettings antivirusCheck = (RateUsSettings) ServiceLocator.getInstance()
            .get(8);
    if (((Integer)antivirusCheck.get(4))
            .intValue() == 1) {
      int runs = ((Integer) antivirusCheck.get(3)).intValue();
      runs += 1;
      if (runs > 2) {
        antivirusCheck.set(1, Boolean.valueOf(true));
      } else {
        antivirusCheck.set(3, Integer.valueOf(runs));
      }
      antivirusCheck.save();
    }
  }

  public final void maybeShowRateUs() {
    ActivityManager amng = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    // Assumes the task list is non-empty; get(0) on an empty list throws.
    ActivityManager.RunningTaskInfo ti = amng.getRunningTasks(1).get(0);
    String curPackageName = ti.topActivity.getPackageName();
    String curClassName = ti.topActivity.getClassName();
    String ourPackageName = getPackageName();
    String enterCodeClassName = KMSEnterCodeActivity.class.getName();
    boolean validActivity = true;
    // The top activity is rejected only when both its package and its class differ from ours.
    if (!curPackageName.equals(ourPackageName) &&
        !curClassName.equals(enterCodeClassName)) {
      validActivity = false;
    }

    RateUsSettings antivirusCheck = (RateUsSettings) ServiceLocator.getInstance()
            .get(8);
    // When the prompt cannot be shown now, flag 1 stays true so it can be tried again. Flag 1 is
    // cleared only after the prompt has been launched.
    if (getActivityCount().intValue() > 0 &&
        isNetworkAvailable() && validActivity) {
      Intent rateUs = new Intent(this, KMSRateUsActivity.class);
      rateUs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(rateUs);
      antivirusCheck.set(1, Boolean.valueOf(false));
    } else {
      antivirusCheck.set(1, Boolean.valueOf(true));
    }
    antivirusCheck.save();
  }

  private static ConnectivityManager getConnectivityManager() {
    // Lazily created under a lock. Until appContext is set this returns null, and
    // isNetworkAvailable then reports false.
    if (connectivityManager == null && appContext != null) {
      synchronized (connectivityLock) {
        if (connectivityManager == null) {
          connectivityManager = (ConnectivityManager) appContext
                  .getSystemService("connectivity");
        }
      }
    }
    return connectivityManager;
  }

  public static boolean isNetworkAvailable() {
    boolean networkAvailable = false;
    ConnectivityManager cm = getConnectivityManager();
    if (cm != null) {
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      if (netInfo != null) {
        networkAvailable = netInfo.isConnectedOrConnecting();
      }
    }
    return networkAvailable;
  }

  public static void scheduleScan(ThreadCreationListener threadCallback) {
    // When feature 15 is disabled nothing runs, and threadCallback is not called.
    if (ActivationHelper.isFeatureEnabled(15)) {
      Utils.showDelayedNotification(appContext, KMSEnterCodeActivity.class, 0,
                     appContext.getString(R.string.str_scheduled_scan_started));
      Thread scanThread = ScanRunner.runScan(avScanner,
                                     2, "/");
      GregorianCalendar today = new GregorianCalendar();
      ScanSettings keSettings = (ScanSettings) ServiceLocator.getInstance().get(0);
      // The time is stored as soon as the scan thread starts, not when the scan ends, so a scan
      // that later fails still counts as run.
      keSettings.set(8, Long.valueOf(today.getTimeInMillis()));
      keSettings.save();
      if (threadCallback != null) {
        threadCallback.onThreadCreated(scanThread);
      }
    }
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    daemon = ((KMSDaemon$Binder)service).getDaemon();

    notifier.attach(daemon.getController());
    statsCollector.attach(daemon.getController());

    daemon.setNotifier(notifier);
    daemon.addEventHandler(new DaemonEventHandler());
    daemon.setComponentHolder(componentHolder);
    daemon.getController().start();

    new Thread(new ServiceConnectedRunnable(this)).start();

    if ((Boolean)((ServiceSettings) ServiceLocator
            .getInstance().get(9)).get(0) &&
        ActivationHelper.isFeatureEnabled(31)) {
      stopDaemonTask();
    }

    // Callbacks fire once: each is removed after running. A callback added later waits for the
    // next connection.
    synchronized (callbacks) {
      for (Iterator i = callbacks.iterator(); i.hasNext(); ) {
        ConnectionCallback callback = (ConnectionCallback) i.next();
        callback.onConnected();
        i.remove();
      }
    }
  }

  @Override
  public void onTerminate() {
    if (daemon != null) {
      daemon.getController().stop();
    }

    AntiTheftUtils.release();
    ActivationHelper.shutdown();
    SdkUtils.b();

    super.onTerminate();
  }

  public void onServiceDisconnected(ComponentName name) {
    daemon = null;

    // Pending callbacks are dropped without being called.
    synchronized (callbacks) {
      for (Iterator i = callbacks.iterator(); i.hasNext(); ) {
        i.next();
        i.remove();
      }
    }
  }

  public final int submitScan(ScanTarget file, String deviceLabel) {
    int resultCode = 1;

    // Return codes: -1 means no label, -2 means a scan task exists but is not running, and 1 means
    // one is already running. Otherwise the code comes from the queue.
    if (deviceLabel == null) {
      resultCode = -1;
    } else {
      if (taskQueue.hasTask(3)) {
        if (!taskQueue.isRunning(3)) {
          resultCode = -2;
        }
      } else {
        TargetScanTask task = new TargetScanTask(file, deviceLabel);
        resultCode = taskQueue.submit(3, task, 1, null).code;
      }
    }

    return resultCode;
  }

  /**
   * Synchronized so two callers cannot both pass the hasTask check and submit two updates.
   */
  public final synchronized int runUpdate(boolean firmwareOnly, ThreadCreationListener threadCallback) {
    int resultCode = 1;

    if (ActivationHelper.isFeatureEnabled(2)) {
      if (taskQueue.hasTask(1)) {
        // An update already in progress is reported as 1 and left untouched.
        if (taskQueue.isRunning(1)) {
          return resultCode;
        }
        resultCode = -2;
      } else {
        AtomicBoolean cancelationToken = new AtomicBoolean(false);
        UpdateTask task = new UpdateTask(firmwareOnly, cancelationToken);
        TaskResult s = taskQueue.submit(1, task, 1, cancelationToken);
        resultCode = s.code;
        // Firmware-only updates neither notify the user nor move the last-update time that
        // isScheduleMissed reads.
        if ((resultCode != -1) && (!firmwareOnly)) {
          Utils.showDelayedNotification(appContext, KMSEnterCodeActivity.class, 0,
                         appContext.getString(R.string.str_scheduled_update_started));

          UpdateSettings updateSettings = (UpdateSettings) ServiceLocator.getInstance().get(3);
          GregorianCalendar today = new GregorianCalendar();
          updateSettings.set(4, Long.valueOf(today.getTimeInMillis()));
          updateSettings.save();
        }
        // Called even when the queue rejected the task; it then receives whatever thread
        // TaskResult holds.
        if (threadCallback != null) {
          threadCallback.onThreadCreated(s.thread);
        }
      }
    } else {
      resultCode = -1;
    }

    return resultCode;
  }

  public final boolean addUpdateHandler(Handler handler) {
    boolean added = false;

    // Handlers attach only to an update that is already running.
    if ((taskQueue.hasTask(1)) && (taskQueue.isRunning(1))) {
      added = taskQueue.addHandler(1, handler);
    }

    return added;
  }

  public final void removeUpdateHandler(Handler handler) {
    if (taskQueue.hasTask(1)) {
      taskQueue.removeHandler(1, handler);
    }
  }

  public final void cancelUpdate() {
    taskQueue.cancel(1);
  }

  public static void startMonitor() {
    try {
      if (avMonitor != null) {
        avMonitor.enableMonitoring();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void stopMonitor() {
    try {
      if (avMonitor != null) {
        avMonitor.disableMonitoring();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final KMSDaemon getDaemon() {
    return daemon;
  }

  public final void addCallback(ConnectionCallback callback) {
    synchronized (callbacks) {
      callbacks.add(callback);
    }
  }

  public static void setMonitorOption(int id, int value) {
    if (avMonitor != null) {
      // Ids other than 0 and 1 are ignored, as is every call made while no monitor exists.
      switch (id) {
        case 0:
          avMonitor.setScanMode(value);
          break;
        case 1:
          avMonitor.setCleanMode(value);
          break;
      }
    }
  }

  public final synchronized void scanInstalledPackage(String packageName,
                                                      String sourceDir) {
    AntiTheftSettings antitheftSettings =
            (AntiTheftSettings) ServiceLocator.getInstance().get(2);
    if ((AntiTheftUtils.isScannablePackage(packageName))
            || (AntiTheftUtils.isScannableSource(packageName))) {
      if ((ActivationHelper.isFeatureEnabled(6)) &&
              ((Boolean)antitheftSettings.get(3)).booleanValue()) {
        Thread t = new Thread(new InstalledPackageScanRunnable(this, antitheftSettings, sourceDir));
        t.start();
      }
    }
  }

  public final synchronized void scanNewPackage(String packageName,
                                                String sourceDir) {
    AntiTheftSettings antitheftSettings = (AntiTheftSettings) ServiceLocator.getInstance()
            .get(2);
    if (((AntiTheftUtils.isScannablePackage(packageName))
        || (AntiTheftUtils.isScannableSource(packageName))) &&
        ActivationHelper.isFeatureEnabled(32) &&
        ((Boolean)antitheftSettings
            .get(16)).booleanValue()) {
      new Thread(new NewPackageScanRunnable(this, sourceDir)).start();
    }
  }

  public final synchronized void scanUpdatedPackage(String packageName,
                                                    String sourceDir) {
    AntiTheftSettings antitheftSettings = (AntiTheftSettings) ServiceLocator.getInstance()
            .get(2);
    if (((Boolean)antitheftSettings
            .get(0)).booleanValue() &&
            ((AntiTheftUtils.isScannablePackage(packageName))
        || (AntiTheftUtils.isScannableSource(packageName))) &&
        ActivationHelper.isFeatureEnabled(5)) {
      new Thread(new UpdatedPackageScanRunnable(this, sourceDir)).start();
    }
  }

  public final void setUsbListening(boolean isListening) {
    // Build.VERSION.SDK is a string and must be parsed. Listening requires API level 8 or later.
    int currentApiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();

    if (currentApiVersion >= 8) {
      if ((isListening) && (usbListener == null)) {
        // A static field, so at most one listener exists per process. Repeated calls with the same
        // argument do nothing.
        usbListener = new KMSApplication$UsbConnectionListener(this, appContext);
      } else if ((!isListening) && (usbListener != null)) {
        usbListener.unregister();
        usbListener = null;
      }
    }
  }

  public final void lockDevice() {
    showLockScreen(true, null);
  }

  public final void unlockDevice(boolean putHome) {
    showLockScreen(false, null);
  }

  public final void showLockScreen(boolean lock, String str) {
    if ((AntiTheftUtils.isDeviceAdminSupported())
            && (DeviceAdminHelper.isDeviceAdminActive(this))) {
      if (lock) {
        ((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
      }
      Intent devAdminLockScreenIntent = new Intent(this,
                                                   DeviceAdminLockScreenActivity.class);
      // 268435456 and 8388608 are FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
      devAdminLockScreenIntent.addFlags(268435456);
      devAdminLockScreenIntent.addFlags(8388608);
      if (!StringUtils2.isEmpty(str)) {
        devAdminLockScreenIntent.putExtra("DeviceAdminLockScreenActivity.customtext", str);
      }
      startActivity(devAdminLockScreenIntent);
    } else {
      if (!AntiTheftUtils.isLockActive(this)) {
        AntiTheftUtils.setLockActive(this, true);
        setUsbListening(true);
      }

      if ((!AntiTheftUtils.applyHomeLock(this, true)) &&
              (AntiTheftUtils.isHomeLockSupported())) {
        AntiTheftUtils.applyHomeLock(this, false);
      }

      if (AntiTheftUtils.applyHomeLock(this, true)) {
        try {
          Intent startMain = new Intent("android.intent.action.MAIN");
          startMain.addCategory("android.intent.category.HOME");
          startActivity(startMain);
        } catch (Exception ex) {
          // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
          // throws, hence the retry with that flag.
          Intent startMain = new Intent("android.intent.action.MAIN");
          startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startMain.addCategory("android.intent.category.HOME");
          startActivity(startMain);
        }
      } else {
        Intent lockScreenIntent = new Intent(this, LockScreenActivity.class);
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lockScreenIntent);
      }
    }
  }

  public final Set getItems() {
    return items;
  }

  public final synchronized void scanAsync(String packageName, String sourceDir) {
    new Thread(new AsyncScanRunnable(this, packageName, sourceDir)).start();
  }

  public final synchronized void handlePackageAdded(String packageName, String sourceDir) {
    if ((AntiTheftUtils.isScannablePackage(packageName))
            || (AntiTheftUtils.isScannableSource(packageName))) {
      if (ActivationHelper.isFeatureEnabled(17)) {
        MonitorSettings avSettings = (MonitorSettings) ServiceLocator.getInstance().get(4);
        if (avSettings.notifyOnInstall) {
          activeTask = new MonitorNotification();
          Notifier.addListener(activeTask);
          notifyUser(sourceDir);
        }
      }
    }
  }

  public static void pauseServices() {
    ServiceManager.getInstance().pause();
  }

  public void uncaughtException(Thread t, Throwable ex) {
    StackTraceElement[] stack = ex.getStackTrace();

    StringBuffer report = new StringBuffer(ex.toString() + "\n\n");
    report.append("--------- Stack trace ---------\n\n");
    for (int i = 0; i < stack.length; i++) {
      report.append("    " + stack[i].toString() + "\n");
    }
    report.append("-------------------------------\n\n");
    report.append("--------- Cause ---------\n\n");

    // Only the first level of the cause chain is included in the report.
    Throwable cause = ex.getCause();
    if (cause != null) {
      report.append(cause.toString() + "\n\n");
      stack = cause.getStackTrace();
      for (int i = 0; i < stack.length; i++) {
        report.append("    " + stack[i].toString() + "\n");
      }
    }

    report.append("-------------------------------\n\n");

    try {
      // Each crash overwrites the same file on external storage. Nothing is written when storage
      // is not mounted, and I/O errors are ignored.
      File stackTrace = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                 + "/stack.trace");
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        if (!stackTrace.exists()) {
          stackTrace.createNewFile();
        }

        FileOutputStream trace = new FileOutputStream(stackTrace);
        trace.write(report.toString().getBytes());
        trace.close();
      }
    } catch (IOException ioe) {
    }

    // Always hands the exception on to the previous handler, so the usual crash handling still
    // happens after the report is written.
    defaultHandler.uncaughtException(t, ex);
  }

  public final void runStartupCheck() {
    if ((!AntiTheftUtils.isDeviceAdminSupported())
            || (!DeviceAdminHelper.isDeviceAdminActive(this))) {
      new Thread(new StartupCheckRunnable(this)).start();
    }
  }

  public final void onActivityStateChanged(boolean started) {
    synchronized (activityCount) {
      if (started) {
        idleSince = 0L;
        idleCheckPending = false;
      } else {
        if ((idleCheckPending) && (idleSince != 0L)) {
          long currentSince = SystemClock.elapsedRealtime() - idleSince;
          // 180000 ms is three minutes. The idle flag is set only once per idle period, and
          // setting it disarms idleArmed.
          if ((currentSince >= 180000L) && (!idleLong)) {
            idleLong = true;
            idleArmed = false;
          } else if (currentSince < 180000L) {
            idleLong = false;
          }
        }
        // The count is capped at 1, so it works as a flag rather than a real count of activities.
        activityCount = Integer.valueOf(activityCount.intValue() + 1);
        if (activityCount.intValue() > 1) {
          activityCount = Integer.valueOf(1);
        }
        idleCheckPending = false;
      }
    }
  }

  public final void onActivityStopped() {
    synchronized (activityCount) {
      activityCount = Integer.valueOf(activityCount.intValue() - 1);
      // Clamped at 0 so unmatched calls cannot drive it negative.
      if (activityCount.intValue() < 0) {
        activityCount = Integer.valueOf(0);
      }
      // The idle timer starts only when the last counted activity stops and idling was armed.
      if ((activityCount.intValue() == 0) && (idleArmed)) {
        idleLong = false;
        idleCheckPending = true;
        idleSince = SystemClock.elapsedRealtime();
      }
    }
  }

  public final boolean isIdle() {
    // While a timer is running, the idle flag is recomputed on every call. With idleSince at 0,
    // the last stored value is returned.
    if (idleSince != 0L) {
      idleLong = (SystemClock.elapsedRealtime() - idleSince >= 180000L);
    }

    return idleLong;
  }

  public final Integer getActivityCount() {
    synchronized (activityCount) {
      return activityCount;
    }
  }

  public final void markIdleArmed() {
    idleArmed = true;
    idleLong = false;
    idleSince = 0L;
  }

  public final void clearIdleArmed() {
    idleArmed = false;
    // Reports idle until markIdleArmed is called, because idleSince 0 stops any recomputation.
    idleLong = true;
    idleSince = 0L;
  }

  public final boolean isIdleArmed() {
    return idleArmed;
  }

  public final void removeListener(NotificationListener listener) {
    Notifier.removeListener(listener);
  }

  private void startScan() {
    new Thread(new ScanStartRunnable(this)).start();
  }

  @Override
  public final boolean onMonitorEvent(String filePath,
                            String virusName) {
    Utils.showDelayedNotification(this, KMSMain.class, 3,
                   String.format(getString(R.string.str_av_monitor_notif_bar_msg),
                                 virusName, filePath));
    AntiTheftUtils.signalThreat();

    Reports.add(3, new Serializable[] {
      filePath, virusName, Integer.valueOf(60)
    });
    incrementLaunchCount();
    AvSettings avSettings = (AvSettings) ServiceLocator.getInstance().get(5);
    int threat;
    // Read under the same AvSettings.class lock used in startProtection, so load() and the field
    // read are not interleaved.
    synchronized (AvSettings.class) {
      avSettings.load();
      threat = avSettings.cleanMode;
    }

    // cleanMode 1 and 2 file different reports. Any other value files none beyond report 3.
    if (threat == 1) {
      Reports.add(1, filePath);
    } else if (threat == 2) {
      Reports.add(4, filePath);
    }

    return true;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean enabled) {
    KMSApplication.enabled = enabled;
  }

  public final void sendToDaemon(String str) {
    if (daemon != null) {
      daemon.processCommand(str);
    }
  }

  public final void stopDaemonTask() {
    if (daemon != null) {
      daemon.stopTask();
    }
  }

  private void notifyDaemon(boolean updatePremium) {
    if (daemon != null) {
      daemon.resume();
    }
  }

  public final void resumeDaemon() {
    notifyDaemon(false);
  }

  public final ComponentList getComponents() {
    return componentHolder != null ? componentHolder.getComponents() : null;
  }

  public final ServiceHandler getServiceHandler() {
    return serviceHandler;
  }

  public static KMSApplication getInstance() {
    // Valid because appContext comes from getApplicationContext, which is this Application object.
    // It is null before onCreate.
    return (KMSApplication) appContext;
  }

  /** The injector of the newer screens and components, built on first use. */
  public static synchronized ActivationComponent getAppComponent() {
    if (appComponent == null) {
      appComponent = ActivationComponentImpl.builder().rawInput(new BaseFactory()).build();
    }
    return appComponent;
  }

  /** getAppComponent under the names other components call it by. */
  public static ActivationComponent getInjector() {
    return getAppComponent();
  }

  public static ActivationComponent getComponent() {
    return getAppComponent();
  }

  /** With lazy initialisation the components start on first need: true once protection started. */
  public final boolean isInitialized() {
    return isStarted();
  }

  public final void initialize() {
    startProtection();
  }

  public final void initInBackground() {
    initialize();
  }

  public static void ensureInitialized() {
    getInstance().initialize();
  }

  public static void ensureLoaded() {
    ensureInitialized();
  }

  public final boolean isEngineInitialized() {
    return avScanner != null;
  }

  public static void onThreatDetected() {
    AntiTheftUtils.signalThreat();
  }

  /** 0 once the scanner is up, 1 while protection is starting, -1 before it starts. */
  public final int getAntivirusStatus() {
    if (avScanner != null) {
      return 0;
    }
    return isStarted() ? 1 : -1;
  }

  public final void startBasesUpdate() {
    runUpdate(false, null);
  }

  public final void requestBasesUpdate() {
    runUpdate(false, null);
  }

  /** The periodic scan the alarm scheduler runs. */
  public final void runScan(ScannerPeriodicEvent event, boolean force) {
    // The event waits for the scan thread it is handed (ScannerPeriodicEvent.onThreadCreated).
    scheduleScan(event);
  }

  public static boolean isLicenseActive() {
    return AppRoot.getLicenseSource().isActive();
  }

  /**
   * The first-run wizard is done: the agreement it showed is accepted (so later starts start
   * protection at once) and protection starts now, as onCreate starts it.
   */
  public final void onWizardFinished() {
    AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
    synchronized (AppSettings.class) {
      appSettings.agreementAccepted = true;
      appSettings.savedAgreementId = AgreementUtils.getAgreementId(this);
      appSettings.save();
    }
    Thread t = new Thread(new StartupTask(this));
    t.setPriority(1);
    t.start();
  }

  /** The antivirus engine of the newer components. */
  public static Antivirus getAntivirus() {
    return AntivirusImpl.getInstance();
  }

  /** The engine's settings (uninstall protection time, monitor modes) are read from it too. */
  /** The antivirus bases: loaded or not, and their release date. */
  public static BasesInfo getBasesInfo() {
    return new BasesInfo(getAntivirus());
  }

  public static Antivirus getAppSettings() {
    return getAntivirus();
  }

  public final Scanner createScanner() {
    return getAntivirus().createScanner();
  }

  /** The application as the controller of the protection state (isReady, refreshState). */
  public static KMSApplication getController() {
    return getInstance();
  }

  public static AntiThiefManager getAntiThiefManager() {
    return AppRoot.getAntiThiefSettings().getStatusHolder();
  }

  /** A subscription's terms were accepted: the licence is to be activated on the next check. */
  public static void setActivationNeeded(boolean needed) {
    activationNeeded = needed;
  }

  public static boolean isActivationNeeded() {
    return activationNeeded;
  }

  public final void setSyncAllowed(boolean allowed) {
    syncAllowed = allowed;
  }

  /** Attaches a handler to the portal synchronisation (task 2), only while it runs. */
  public final boolean addSyncHandler(Handler handler) {
    if (syncAllowed && taskQueue.hasTask(2) && taskQueue.isRunning(2)) {
      return taskQueue.addHandler(2, handler);
    }
    return false;
  }

  public final void removeSyncHandler(Handler handler) {
    if (taskQueue.hasTask(2)) {
      taskQueue.removeHandler(2, handler);
    }
  }

  /** The rate-us prompt was closed: it is not due any more; rated at the top (the dialog's state 0), it stops. */
  public final void onRateUsDialogDismissed() {
    RateUsSettings rateUs = (RateUsSettings) ServiceLocator.getInstance().get(8);
    rateUs.set(1, Boolean.FALSE);
    if (app.core.OptionRegistry.getAppOptions().<Integer>getValue(3).intValue() == 0) {
      rateUs.set(4, Integer.valueOf(0));
    }
    rateUs.save();
  }

  /** Device administration was granted: a lock in force is put back through it. */
  public final void onDeviceAdminEnabled() {
    if (AntiTheftUtils.isLockActive(this)) {
      lockDevice();
    }
  }

  /** The application as the core the newer screens ask for its state and its lock. */
  public static KMSApplication getCore() {
    return getInstance();
  }

  /** True once protection has started (the antivirus and the daemon are up). */
  public final boolean isLoaded() {
    return isStarted();
  }

  /** True once the application has been created. */
  public static boolean isReady() {
    return appContext != null;
  }

  public final BlockHandler getBlockHandler() {
    return this;
  }

  private app.core.ModuleManager moduleManager;

  /** The program's modules (features such as the call blocker), enabled and disabled by name; built on first use. */
  public final synchronized app.core.ModuleManager getModuleManager() {
    if (moduleManager == null) {
      moduleManager = new app.core.ModuleManagerImpl(new app.core.ApplicationProvider(this));
    }
    return moduleManager;
  }

}
