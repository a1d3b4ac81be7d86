package app.core;

import android.app.Application;
import android.os.Handler;

import com.evvania.KisTheme;
import com.evvania.kmsshared.KMSApplication;

/**
 * Static holder for app-wide services. Most getters throw IllegalStateException until init has
 * completed.
 */
public final class AppRoot {

    /**
     * These objects are created at class load, before init runs. init only wires some of them to
     * the event bus.
     */
    private static final LicenseSource licenseSource = new LicenseManager2();
    private static final AntivirusController antivirusController = new AntivirusServiceImpl();
    private static final ScanIssueStore scanIssueStore = new ScanIssueStoreImpl();
    private static final AntiThiefSettings antiThiefSettings = new AntiThiefComponent();
    private static final ProtectionSource protectionSource = new ProtectionSourceImpl();
    private static final AntiPhishingSettings antiPhishingSettings = new WebFilterManager();
    private static final StateGate stateGate = new DefaultStateGate();
    private static final AntivirusEventHandler antivirusEventHandler = new AntivirusEventHandler();
    private static BasesEventRegistry basesEventRegistry = new BasesEventRegistry();
    private static final PrivacyProtectionController privacyProtectionController = new PrivacyProtectionControllerImpl();
    private static final AntiphishingComponent antiphishingComponent = new SmsAntiphishingComponent();

    private static final Object lock = new Object();

    private static KMSApplication application;
    private static EventBus settings;
    private static TypefaceCache preferences;
    /**
     * Array order is the order dispatchAll starts components. getHandlers returns this same array,
     * so a caller that changes it changes what dispatchAll sees.
     */
    private static final KisaComponentCallbacks[] handlers = {
            antivirusController, privacyProtectionController,
            antiThiefSettings, protectionSource, antiphishingComponent,
            antiPhishingSettings
    };
    private static KisTheme theme;
    private static ConfigReader dataStore;
    private static ConnectionConfig resourceLoader;
    private static LicenseDataHolder scheduler;
    private static CallSmsGuard callSmsGuard;
    private static final IssueManager issueManager = new IssueManager();
    private static final byte[] encodedData = {
            (byte) 125, (byte) 112, (byte) 25, (byte) -103, (byte) 49, (byte) 2, (byte) -78, (byte) 69, (byte) 11, (byte) -9, (byte) 20, (byte) 2, (byte) -81, (byte) 79, (byte) 10, (byte) 0, (byte) 3, (byte) -82, (byte) 68, (byte) 5, (byte) -67, (byte) 75, (byte) 7, (byte) -3, (byte) 13, (byte) -9, (byte) -6, (byte) 13, (byte) -1, (byte) 19, (byte) -19, (byte) 1, (byte) -66, (byte) 68, (byte) 5, (byte) 3, (byte) 11, (byte) 5, (byte) -11, (byte) -67, (byte) 87, (byte) 0, (byte) -16, (byte) 8, (byte) 0, (byte) -66, (byte) 11, (byte) 1, (byte) 8, (byte) 1, (byte) 49, (byte) 2, (byte) -78, (byte) 74, (byte) -5, (byte) 20, (byte) -81, (byte) 67, (byte) 13, (byte) 8, (byte) -11, (byte) -2, (byte) 5, (byte) 23, (byte) -87, (byte) 68, (byte) 5, (byte) 2, (byte) 11, (byte) -76, (byte) 75, (byte) 7, (byte) -3, (byte) 13, (byte) -9, (byte) -6, (byte) 13, (byte) -1, (byte) 19, (byte) -19, (byte) 1, (byte) -65
    };
    private static int salt = 170;
    private static volatile boolean initialized = false;
    /**
     * Handler() binds to the Looper of the thread that loads this class, and throws if that thread
     * has none.
     */
    private static final Handler mainHandler = new Handler();

    // Members the other parts call
    /** The program's configuration values (the data store) under the name the anti-theft reads. */
    public static ConfigReader getConfiguration() {
        return getDataStore();
    }

    public static PrivacyProtectionController getPrivacyManager() {
        return getPrivacyProtectionController();
    }

    /** The call and SMS filter's settings (the options the CallBlocker reads). */
    public static AntispamSettings getAntispamSettings() {
        return new AntispamSettings();
    }

    /** The issues: what the program's state screens show, refreshed when a setup step changes it. */
    public static IssueManager getStateMonitor() {
        return getIssueManager();
    }

    /** The licensing read side. */
    public static LicenseSource getFs() {
        return getLicenseSource();
    }

    public static LicenseStateController getLicenseController() {
        return KMSApplication.getInstance().getLicenseController();
    }

    public static LicenseStateController getLicensing() {
        return getLicenseController();
    }

    /** The antivirus as the component the portal asks whether it runs. */
    public static AntivirusController getAntivirusModule() {
        return getAntivirusController();
    }

    /** The antivirus as the settings screen sets its protection level and its adware detection. */
    public static AntivirusServiceImpl getAntivirus() {
        return (AntivirusServiceImpl) getAntivirusController();
    }

    /** The scheduler's tasks a portal feature runs: a feature switched off stops its task. */
    public static com.evvania.kmsshared.Scheduler getFeatureController() {
        return KMSApplication.scheduler;
    }

    /** The block the portal puts on the licence (a blocked activation code). */
    public static BlockingManager getBlockingManager() {
        return new BlockingManager();
    }

    public static final class BlockingManager {
        /** The stored block (isBlocked). */
        public UcpPreferences getState() {
            return OptionRegistry.getSyncOptions();
        }

        /** The block was stored: the licence is checked again, so it takes effect. */
        public void applyBlocking() {
            getLicenseSource().refresh();
        }
    }

    /** The product's configuration (its edition: isKpc). */
    public static ConnectionConfig getProductInfo() {
        return getResourceLoader();
    }

    /** The product's configuration (sold through the app store or not: isStoreEnabled). */
    public static ConnectionConfig getPurchaseSettings() {
        return getResourceLoader();
    }

    /** The app store's billing, there when the device has the store's services. */
    public static PurchaseService getPurchaseService() {
        return new PurchaseService();
    }

    public static final class PurchaseService {
        public boolean isAvailable() {
            return PlayServicesUtil.getInstance().getPlayServicesStatus(getApplication()) == 0;
        }
    }

    /** Under the portal (UCP): whether the device's status has still to go to the portal. */
    public static UcpStatusProvider getUcpStatusProvider() {
        return new UcpStatusProvider();
    }

    public static final class UcpStatusProvider {
        /** True until a status has been sent (and saved). */
        public boolean isStatusChanged() {
            return UcpHelper.loadStatus() == null;
        }
    }

    /** What the portal registration check waits for: a network to reach the portal by. */
    public static Environment getEnvironment() {
        return new Environment();
    }

    public static final class Environment implements StatusCheck {
        @Override
        public boolean isReady() {
            return KMSApplication.isNetworkAvailable();
        }
    }

    /** The configuration values (the data store) as the portal and ticket code read them. */
    public static ConfigStore getConfigStore() {
        return (ConfigStore) getDataStore();
    }

    /** The configuration values (the data store) as the settings screen opens a configured page. */
    public static Digest getDigest() {
        return (Digest) getDataStore();
    }

    /** The safe browser is on when web protection is active. */
    public static SafeBrowserSettings getSafeBrowserSettings() {
        return new SafeBrowserSettings();
    }

    public static final class SafeBrowserSettings {
        public boolean isEnabled() {
            return getAntiPhishingSettings().isActive();
        }
    }

    /** The portal page set by the portal (its host), blank until set. */
    public static SettingsInfo getSettingsInfo() {
        return new SettingsInfo();
    }

    public static final class SettingsInfo {
        public String getUrl() {
            return OptionRegistry.getLayoutOptions().getHost();
        }
    }

    /** Which configured page the settings screen opens: the connection config says whether it is enabled. */
    public static SeedProvider getSeedProvider() {
        return new SeedProvider();
    }

    public static final class SeedProvider {
        public boolean isEnabled() {
            return Boolean.TRUE.equals(getResourceLoader().getEnabled());
        }
    }

    /** The first-run settings (isReady once the main wizard is done). */
    public static FlagStore getSettingsHolder() {
        return OptionRegistry.getAlertOptions();
    }

    public static PrivacyProtectionController getPrivacyController() {
        return getPrivacyProtectionController();
    }

    /** The anti-theft's synchronisation with its server (sync mode 1). */
    public static AntiThiefManager getSyncManager() {
        return KMSApplication.getAntiThiefManager();
    }

    /** The portal's synchronisation (sync mode 2). */
    public static SyncTask getSyncTask() {
        return new SyncTask();
    }

    public static final class SyncTask {
        /** Checks with the portal now. */
        public void start() {
            UcpMobileController.getInstance().checkPeriodically(true);
        }
    }

    public static void init(KMSApplication context, KisTheme theme) {
        if (initialized)
            throw new IllegalStateException(decodeString( encodedData[31],  encodedData[63],  encodedData[24] + 1).intern());

        application = context;
        // The bus must exist before the subscribe and register calls below use it.
        settings = new AsyncEventBus(new SimpleEventBus());
        AppRoot.theme = theme;

        preferences = new TypefaceCache(context, decodeString(encodedData[15], encodedData[15] | 21, encodedData[15]).intern());

        ProtectionInitializer.initialize(context);

        antivirusController.subscribe(settings);
        ScanControl.setListener(new ScanEventForwarder(settings));
        // The uninstall block: the antivirus's handler while it uninstalls a threat, and the
        // registry the threat alert and the scans wait on.
        UninstallBlockController uninstallBlock = new UninstallBlockController(context);
        antivirusController.setSettings(uninstallBlock);
        KMSApplication.getAntivirus().setAppUninstallingHandler(uninstallBlock);
        scanIssueStore.subscribe(settings);

        dataStore = new CUtils(application);

        resourceLoader = new ConfigLoader2(new AssetConfigLoader(application.getAssets())).loadConfig();
        // Built from dataStore, so dataStore has to be assigned first.
        scheduler = new SettingsStore(dataStore);

        antivirusEventHandler.register(settings);

        basesEventRegistry.registerHandlers(settings);

        // Set last, so getters keep failing until every field above is assigned. If any step
        // throws, the flag stays false and init can run again.
        initialized = true;
        // Its constructor registers with the bus through getSettings, so it comes once init is done.
        callSmsGuard = new CallSmsGuard(application);
        // The call and SMS filter (the mode's black and white list rules) sees each incoming call and SMS;
        // what mode 3 leaves undecided is put to the user (AntiSpamEventHandler).
        CallBlocker callBlocker = new CallBlocker();
        AntiSpamEventHandler userPrompt = new AntiSpamEventHandler(application);
        userPrompt.setEventStore(callSmsGuard);
        callBlocker.setListener(userPrompt);
        callSmsGuard.addCellEventHandler(callBlocker);
    }

    /**
     * Reset initialize field
     */
    public static void reset() {
        // Clears only the flag. Fields keep their values until the next init replaces them.
        initialized = false;
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(decodeString( encodedData[31],  encodedData[15],  encodedData[29]).intern());
        }
    }

    /**
     * @return экземпляр приложения
     */
    public static Application getApplication() {
        checkInitialized();
        return application;
    }

    /**
     * @return шина событий {@link EventBus}
     */
    public static EventBus getSettings() {
        checkInitialized();
        return settings;
    }

    /**
     * @return текущая тема
     */
    public static KisTheme getTheme() {
        checkInitialized();
        return theme;
    }

    public static LicenseSource getLicenseSource() {
        checkInitialized();
        return licenseSource;
    }

    public static AntivirusController getAntivirusController() {
        checkInitialized();
        return antivirusController;
    }

    public static ScanIssueStore getScanIssueStore() {
        checkInitialized();
        return scanIssueStore;
    }

    public static AntiThiefSettings getAntiThiefSettings() {
        checkInitialized();
        return antiThiefSettings;
    }

    public static ProtectionSource getProtectionSource() {
        checkInitialized();
        return protectionSource;
    }

    public static AntiPhishingSettings getAntiPhishingSettings() {
        checkInitialized();
        return antiPhishingSettings;
    }

    public static StateGate getStateGate() {
        checkInitialized();
        return stateGate;
    }

    public static AlarmSchedulerBase getAlarmScheduler() {
        checkInitialized();
        // Read from KMSApplication rather than from a field set in init.
        return KMSApplication.alarmScheduler;
    }

    public static TypefaceCache getPreferences() {
        checkInitialized();
        return preferences;
    }

    public static Handler getMainHandler() {
        checkInitialized();
        return mainHandler;
    }

    public static ConnectionConfig getResourceLoader() {
        checkInitialized();
        return resourceLoader;
    }
    public static ConfigReader getDataStore(){
        checkInitialized();
        return dataStore;
    }
    public static LicenseDataHolder getScheduler() {
        checkInitialized();
        return scheduler;
    }
    public static PrivacyProtectionController getPrivacyProtectionController(){
        checkInitialized();
        return privacyProtectionController;
    }

    public static KisaComponentCallbacks[] getHandlers(){
        checkInitialized();
        return handlers;
    }

    public static BlockHandler getBlockHandler(){
        // This getter does not check initialization.
        return KMSApplication.getCore().getBlockHandler();
    }

    public static AntiphishingComponent getAntiphishingComponent(){
        checkInitialized();
        return antiphishingComponent;
    }

    /** The watcher of calls and SMS that the anti-spam and anti-theft components filter. */
    public static CallSmsGuard getCallSmsGuard(){
        checkInitialized();
        return callSmsGuard;
    }

    /** The issues the main screen lists. */
    public static IssueManager getIssueManager(){
        return issueManager;
    }

    public static IssueManager getIssues(){
        return getIssueManager();
    }

    public static IssueManager getIssueStore(){
        return getIssueManager();
    }

    public static AntiphishingComponent getSmsAntiPhishing(){
        return getAntiphishingComponent();
    }

    public static void dispatchAll(){
        for (KisaComponentCallbacks handler : getHandlers()) {
            // Only active components are started, in the order of the handlers array.
            if (handler.isActive()) {
                handler.start5();
            }
        }
    }

    // Собирает строку из закодированной таблицы
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int outputIndex = 0;
        int length = lengthSeed * 2 + 5;
        byte[] input = encodedData;
        int inputIndex = indexSeed * 2 + 4;
        int value = 102 - valueSeed * 37;
        byte[] output = new byte[length];
        if (input == null) {
            int previousIndex = inputIndex;
            inputIndex++;
            value = previousIndex + length - 2;
        }
        while (true) {
            output[outputIndex++] = (byte) value;
            if (outputIndex == length) {
                return new String(output, 0);
            }
            byte delta = input[inputIndex];
            inputIndex++;
            value = value + delta - 2;
        }
    }
}
