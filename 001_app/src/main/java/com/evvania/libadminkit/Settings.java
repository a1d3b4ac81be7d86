/*
 * Gathers the whole configuration into seven groups: real-time monitoring, scanning, updates,
 * anti-theft, firewall, encryption and component permissions. Each group is created with its own
 * defaults when Settings is built. serializeForHash puts the seven group objects, not their bytes,
 * into a Vector in a fixed order and returns what ef.a produces from it. The static constants name
 * setting keys and their default values, plus numeric codes for events, severities, localization
 * ids, platforms, weekdays, schedule modes and virus actions.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

/**
 * The class is final, so no subclass can alter the member list that serializeForHash passes on.
 * The constants carry transient, but as static fields they are never part of an instance's
 * serialized form; only the seven group fields at the end are.
 */
public final class Settings implements ee, Serializable {
    /**
     * Key names for stored settings. Those prefixed dw have a matching *_DEFAULT_VALUE constant
     * holding what a fresh object starts with; for example, ANTISPAM_ALLOWED_DEFAULT_VALUE true is
     * the initial value of ComponentFlags.antispamAllowed.
     */
    public static final transient String ANTISPAM_ALLOWED = "dwAntispamAllowed";
    public static final transient boolean ANTISPAM_ALLOWED_DEFAULT_VALUE = true;
    public static final transient String ANTITHEFT_BLOCK_TEXT = "AntiTheftBlockText";
    /**
     * Length limits for anti-theft text: 500 for the block text, 128 for an email, 32 for a phone
     * number. The SMSGuardSettings string fields accept any length, so a limit holds only where
     * the caller checks it.
     */
    public static final transient int ANTITHEFT_BLOCK_TEXT_MAX_LEN = 500;
    public static final transient int ANTITHEFT_EMAIL_MAX_LEN = 128;
    public static final transient String ANTITHEFT_GPSFIND_EMAIL = "AntiTheftGPSFindEmail";
    public static final transient String ANTITHEFT_GPSFIND_MODE = "dwAntiTheftGPSFindMode";
    public static final transient boolean ANTITHEFT_GPSFIND_MODE_DEFAULT_VALUE = false;
    public static final transient int ANTITHEFT_PHONE_MAX_LEN = 32;
    /**
     * The default true here is also the initial value of SMSGuardSettings.simWatchBlock; the other
     * anti-theft mode defaults are false, like the matching SMSGuardSettings switches.
     */
    public static final transient String ANTITHEFT_SIMWATCH_BLOCKONWRONGSIM = "dwAntiTheftSIMWatchBlockOnWrongSIM";
    public static final transient boolean ANTITHEFT_SIMWATCH_BLOCKONWRONGSIM_DEFAULT_VALUE = true;
    public static final transient String ANTITHEFT_SIMWATCH_EMAIL = "AntiTheftSIMWatchEmail";
    public static final transient String ANTITHEFT_SIMWATCH_MODE = "dwAntiTheftSIMWatchMode";
    public static final transient boolean ANTITHEFT_SIMWATCH_MODE_DEFAULT_VALUE = false;
    public static final transient String ANTITHEFT_SIMWATCH_PRIMARYPHONE = "AntiTheftSIMWatchPhonePrimary";
    public static final transient String ANTITHEFT_SMSBLOCK_MODE = "dwAntiTheftSMSBlockMode";
    public static final transient boolean ANTITHEFT_SMSBLOCK_MODE_DEFAULT_VALUE = false;
    public static final transient String ANTITHEFT_SMSBLOCK_TEXT = "AntiTheftSMSBlockText";
    public static final transient String ANTITHEFT_SMSCLEAN_FOLDERS = "dwAntiTheftSMSCleanAndroidFolders";
    public static final transient boolean ANTITHEFT_SMSCLEAN_FOLDERS_DEFAULT_VALUE = false;
    public static final transient String ANTITHEFT_SMSCLEAN_FOLDERS_LIST = "AntiTheftSMSCleanAndroidFoldersList";
    public static final transient String ANTITHEFT_SMSCLEAN_MODE = "dwAntiTheftSMSCleanMode";
    public static final transient boolean ANTITHEFT_SMSCLEAN_MODE_DEFAULT_VALUE = false;
    public static final transient String ANTITHEFT_SMSCLEAN_USERDATA = "dwAntiTheftSMSCleanUserData";
    public static final transient boolean ANTITHEFT_SMSCLEAN_USERDATA_DEFAULT_VALUE = false;
    public static final transient String DAY_OF_WEEK = "dwDayOfWeek";
    /**
     * The ENC_DELAY_* values are 0, 1, 5, 15 and 60. The default 0 equals ENC_DELAY_OFF and is the
     * initial value of EncryptionSettings.delay.
     */
    public static final transient String ENCRYPTION_DELAY = "dwEncryptionDelay";
    public static final transient int ENCRYPTION_DELAY_DEFAULT_VALUE = 0;
    public static final transient String ENCRYPTION_FOLDERS = "CryptoFolders";
    public static final transient int ENC_DELAY_15MINS = 15;
    public static final transient int ENC_DELAY_1MIN = 1;
    public static final transient int ENC_DELAY_5MINS = 5;
    public static final transient int ENC_DELAY_60MINS = 60;
    public static final transient int ENC_DELAY_OFF = 0;
    /**
     * Identifiers marked E_ pair with severity 3 in the EVENT_SEVERITY_* group below, and those
     * marked I_ pair with severity 1.
     */
    public static final transient String EVENT_E_CANNOT_DELETE = "KM_EV_CANNOT_DELETE";
    public static final transient String EVENT_E_CANNOT_QUARANTINE = "KM_EV_CANNOT_QUARANTINE";
    public static final transient String EVENT_I_ANTISPAM_STARTED = " KM_EV_ANTISPAM_STARTED";
    public static final transient String EVENT_I_ANTISPAM_STOPPED = " KM_EV_ANTISPAM_STOPPED";
    public static final transient String EVENT_I_RTP_STARTED = "KM_EV_RTP_STARTED";
    public static final transient String EVENT_I_RTP_STOPPED = "KM_EV_RTP_STOPPED";
    public static final transient String EVENT_I_SCAN_FILES_RESULT = "KM_EV_SCAN_FILES_RESULT";
    public static final transient String EVENT_I_SCAN_MEMORY_RESULT = "KM_EV_SCAN_MEMORY_RESULT";
    public static final transient String EVENT_I_SKIPED = "KM_EV_SKIPED";
    public static final transient String EVENT_I_SMS_MESSAGE_BLOCKED = "KM_EV_SMS_MESSAGE_BLOCKED";
    public static final transient String EVENT_I_UPDATE_RESULT = " KM_EV_UPDATE_RESULT";
    /**
     * Severities use the KLEVP_EVENT_SEVERITY_* scale: 1 info, 2 warning, 3 error, 4 critical. For
     * example, VIRUS_FOUND is 4, critical; CANNOT_DELETE is 3, error; the object and license
     * outcomes are 2, warning.
     */
    public static final transient int EVENT_SEVERITY_ANTISPAM_STARTED = 1;
    public static final transient int EVENT_SEVERITY_ANTISPAM_STOPPED = 1;
    public static final transient int EVENT_SEVERITY_CANNOT_DELETE = 3;
    public static final transient int EVENT_SEVERITY_CANNOT_QUARANTINE = 3;
    public static final transient int EVENT_SEVERITY_LIC_W_WARNTIMEEXP = 2;
    public static final transient int EVENT_SEVERITY_OBJECT_CURED = 2;
    public static final transient int EVENT_SEVERITY_OBJECT_DELETED = 2;
    public static final transient int EVENT_SEVERITY_OBJECT_NOTCURED = 2;
    public static final transient int EVENT_SEVERITY_OBJECT_QUARANTINED = 2;
    public static final transient int EVENT_SEVERITY_RTP_STARTED = 1;
    public static final transient int EVENT_SEVERITY_RTP_STOPPED = 1;
    public static final transient int EVENT_SEVERITY_SCAN_FILES_RESULT = 1;
    public static final transient int EVENT_SEVERITY_SCAN_MEMORY_RESULT = 1;
    public static final transient int EVENT_SEVERITY_SKIPED = 1;
    public static final transient int EVENT_SEVERITY_SMS_MESSAGE_BLOCKED = 1;
    public static final transient int EVENT_SEVERITY_UPDATE_RESULT = 1;
    public static final transient int EVENT_SEVERITY_VIRUS_FOUND = 4;
    public static final transient String FIREWALL_MODE = "dwFirewallMode";
    public static final transient int FIREWALL_MODE_DEFAULT_VALUE = 0;
    public static final transient String FIREWALL_NOTIFICATIONS = "dwFirewallNotifications";
    public static final transient boolean FIREWALL_NOTIFICATIONS_DEFAULT_VALUE = false;
    /**
     * Firewall levels rise from FMT_OFF 0 through LOW 1 and MED 2 to HI 3.
     * FIREWALL_MODE_DEFAULT_VALUE 0 is FMT_OFF, the starting value of FirewallSettings.level.
     */
    public static final transient int FMT_LVL_HI = 3;
    public static final transient int FMT_LVL_LOW = 1;
    public static final transient int FMT_LVL_MED = 2;
    public static final transient int FMT_OFF = 0;
    /**
     * Plain string names grouped by the INSTALLER prefix, together with the installer file name
     * below; none of the shown classes reads them.
     */
    public static final transient String INSTALLER_PARAM_PRESUMED_GROUP = "PresumedGroup";
    public static final transient String INSTALLER_PARAM_SERVER_ADDRESS = "ServerAddress";
    public static final transient String INSTALLER_PARAM_SSL_PORT = "Sslport";
    public static final transient String INSTALLER_SETTINGS_MAIN_SECTION = "Settings";
    public static final transient String KLMOBILE_PRODUCT_NAME = "KLMOBILE";
    public static final transient String KLMOBILE_PRODUCT_VERSION = "9.1.0.0";
    /**
     * License key names; the creation and expiry dates are each split into separate day, month and
     * year keys rather than one date value.
     */
    public static final transient String LICENSE_APP_ID = "dwLicenseAppId";
    public static final transient String LICENSE_COUNT = "dwLicenseCount";
    public static final transient String LICENSE_CREATION_DAY = "dwCreationDay";
    public static final transient String LICENSE_CREATION_MONTH = "dwCreationMonth";
    public static final transient String LICENSE_CREATION_YEAR = "dwCreationYear";
    public static final transient String LICENSE_EXP_DAY = "dwExpDay";
    public static final transient String LICENSE_EXP_MONTH = "dwExpMonth";
    public static final transient String LICENSE_EXP_YEAR = "dwExpYear";
    public static final transient String LICENSE_KEY_TYPE = "dwLicenseKeyType";
    public static final transient String LICENSE_LIFE_SPAN = "dwLicenseLifeSpan";
    public static final transient String LICENSE_PRODUCT_ID = "dwLicenseProductId";
    public static final transient String LICENSE_PRODUCT_NAME = "LicenseProductName";
    public static final transient String LICENSE_SERIAL_NUMBER = "LicenseSerialNumber";
    public static final transient String PACKAGE_INSTALLER_SETTINGS_FILE = "Installer.ini";
    public static final transient String PLATFORM = "dwPlatform";
    public static final transient String PRIVACY_ALLOWED = "dwPrivacyAllowed";
    public static final transient boolean PRIVACY_ALLOWED_DEFAULT_VALUE = true;
    /**
     * Real-time scan defaults match the initial values in MonitorSettings: scanExe true and
     * virusFoundAction 0.
     */
    public static final transient String RTS_SCAN_EXE = "dwRTSScanExe";
    public static final transient boolean RTS_SCAN_EXE_DEFAULT_VALUE = true;
    public static final transient String RTS_VIRUS_FOUND_ACTION = "dwRTSVirusFoundAction";
    public static final transient int RTS_VIRUS_FOUND_ACTION_DEFAULT_VALUE = 0;
    /**
     * On-demand scan defaults match the initial values in ScanSettings: archives and executables
     * scanned, virus action 0.
     */
    public static final transient String SCAN_ARCHIVES = "dwScanArchives";
    public static final transient boolean SCAN_ARCHIVES_DEFAULT_VALUE = true;
    public static final transient String SCAN_EXE = "dwScanExe";
    public static final transient boolean SCAN_EXE_DEFAULT_VALUE = true;
    public static final transient String SCAN_RTS_MODE = "dwScanOASMode";
    /**
     * The default 1 equals RMT_RTS_FULL and is the starting value of MonitorSettings.rtsMode.
     */
    public static final transient int SCAN_RTS_MODE_DEFAULT_VALUE = 1;
    public static final transient String SCAN_SCHEDULER = "ScanScheduler";
    public static final transient String SCHEDULER_TYPE = "dwSchedulerType";
    /**
     * Schedule modes are 0 off, 1 weekly and 2 daily, so daily is 2, not 1. ScheduleSettings.mode
     * starts at 0, which is off.
     */
    public static final transient int ST_MODE_DAILY = 2;
    public static final transient int ST_MODE_OFF = 0;
    public static final transient int ST_MODE_WEEKLY = 1;
    public static final transient String SYNC_PERIOD = "dwAKSyncPeriod";
    /**
     * 360 is also the starting value of UpdateSettings.serverSyncPeriod.
     */
    public static final transient int SYNC_PERIOD_DEFAULT_VALUE = 360;
    public static final transient String SYNC_ROAMING_MODE = "dwAKSyncRoamingMode";
    public static final transient String TIME_OF_DAY = "dwTimeOfDay";
    public static final transient String TRY_DESINFECT = "dwTryDesinfect";
    /**
     * True is also the starting value of ScanSettings.tryDesinfect.
     */
    public static final transient boolean TRY_DESINFECT_DEFAULT_VALUE = true;
    public static final transient String UPDATER_AUTO_ROAMING_MODE = "dwUpdaterRoamingMode";
    public static final transient boolean UPDATER_AUTO_ROAMING_MODE_DEFAULT_VALUE = false;
    public static final transient String UPDATER_SRC = "UpdaterSource";
    public static final transient String UPDATER_SRC_DEFAULT_VALUE = "KLServers";
    public static final transient String UPDATE_SCHEDULER = "UpdateScheduler";
    /**
     * Virus actions are not numbered in the order listed: delete 0, quarantine 1, no automatic
     * action 2, skip 3. Both virus-found defaults are 0, delete, as are the initial values in
     * MonitorSettings and ScanSettings.
     */
    public static final transient int VFAT_ACTION_AUTO_DELETE = 0;
    public static final transient int VFAT_ACTION_AUTO_QUARANTINE = 1;
    public static final transient int VFAT_ACTION_AUTO_SKIP = 3;
    public static final transient int VFAT_NO_AUTO_ACTION = 2;
    public static final transient String VIRUS_FOUND_ACTION = "dwVirusFoundAction";
    public static final transient int VIRUS_FOUND_ACTION_DEFAULT_VALUE = 0;

    /**
     * The severity scale that the EVENT_SEVERITY_* values above follow, from 1 info up to 4
     * critical.
     */
    public static final transient int KLEVP_EVENT_SEVERITY_CRITICAL = 4;
    public static final transient int KLEVP_EVENT_SEVERITY_ERROR = 3;
    public static final transient int KLEVP_EVENT_SEVERITY_INFO = 1;
    public static final transient int KLEVP_EVENT_SEVERITY_WARNING = 2;

    /**
     * Localization ids are LOCID_PRD_BASE 1000 plus an offset and fill 1000 to 1017 without gaps.
     * OBJECT_CURED shares 1000 with the base itself; VIRUS_FOUND is 1000 + 4 and
     * LIC_W_EXPIRATIONWARNINGSOON is 1000 + 17.
     */
    public static final transient int LOCID_PRD_ANTISPAM_STARTED = 1011;
    public static final transient int LOCID_PRD_ANTISPAM_STOPPED = 1012;
    public static final transient int LOCID_PRD_BASE = 1000;
    public static final transient int LOCID_PRD_CANNOT_DELETE = 1007;
    public static final transient int LOCID_PRD_CANNOT_QUARANTINE = 1008;
    public static final transient int LOCID_PRD_LIC_W_EXPIRATIONWARNING = 1016;
    public static final transient int LOCID_PRD_LIC_W_EXPIRATIONWARNINGSOON = 1017;
    public static final transient int LOCID_PRD_OBJECT_CURED = 1000;
    public static final transient int LOCID_PRD_OBJECT_DELETED = 1002;
    public static final transient int LOCID_PRD_OBJECT_NOTCURED = 1001;
    public static final transient int LOCID_PRD_OBJECT_QUARANTINED = 1003;
    public static final transient int LOCID_PRD_RTP_STARTED = 1013;
    public static final transient int LOCID_PRD_RTP_STOPPED = 1014;
    public static final transient int LOCID_PRD_SCAN_FILES_RESULT = 1005;
    public static final transient int LOCID_PRD_SCAN_MEMORY_RESULT = 1006;
    public static final transient int LOCID_PRD_SKIPED = 1009;
    public static final transient int LOCID_PRD_SMS_MESSAGE_BLOCKED = 1010;
    public static final transient int LOCID_PRD_UPDATE_RESULT = 1015;
    public static final transient int LOCID_PRD_VIRUS_FOUND = 1004;

    /**
     * Platform codes run 0 to 3 in the order WINMOBILE, SYMBIAN, BLACKBERRY, ANDROID.
     */
    public static final transient int MBP_ANDROID = 3;
    public static final transient int MBP_BLACKBERRY = 2;
    public static final transient int MBP_SYMBIAN = 1;
    public static final transient int MBP_WINMOBILE = 0;
    /**
     * Real-time scan is either 0 off or 1 full, with no level between them.
     */
    public static final transient int RMT_RTS_FULL = 1;
    public static final transient int RMT_RTS_OFF = 0;
    /**
     * Weekdays start at WDT_MONDAY 0 and end at WDT_SUNDAY 6. java.util.Calendar numbers them
     * differently (SUNDAY 1, MONDAY 2), so Calendar values must be converted before they are
     * stored in ScheduleSettings.dayOfWeek.
     */
    public static final transient int WDT_FRIDAY = 4;
    public static final transient int WDT_MONDAY = 0;
    public static final transient int WDT_SATURDAY = 5;
    public static final transient int WDT_SUNDAY = 6;
    public static final transient int WDT_THURSDAY = 3;
    public static final transient int WDT_TUESDAY = 1;
    public static final transient int WDT_WEDNESDAY = 2;
    /**
     * Each group is created here with its defaults, so a new Settings starts with no null group.
     * Every group shares the same pattern: public fields plus a serializeForHash that lists them
     * in a fixed order for ef.a.
     */
    public Settings$MonitorSettings rtsScan = new Settings$MonitorSettings();
    public Settings$ScanSettings scan = new Settings$ScanSettings();
    public Settings$UpdateSettings update = new Settings$UpdateSettings();
    public Settings$SMSGuardSettings smsGuard = new Settings$SMSGuardSettings();
    public Settings$FirewallSettings firewall = new Settings$FirewallSettings();
    public Settings$EncryptionSettings encryption = new Settings$EncryptionSettings();
    public Settings$ComponentFlags components = new Settings$ComponentFlags();

    @Override
    public final byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(this.rtsScan);
        vector.addElement(this.scan);
        vector.addElement(this.update);
        vector.addElement(this.smsGuard);
        vector.addElement(this.firewall);
        vector.addElement(this.encryption);
        vector.addElement(this.components);
        return ef.a(vector);
    }
}
