package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.selfprotection.DeviceAdmin;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The wipe commands. A soft reset deletes the personal data (contacts, messages, call log) unless
 * the SMS wipe screen leaves them out, and the folders chosen there; a hard reset returns the device
 * to its factory state through the device administrator. The reply is sent first, since nothing is
 * left to send it afterwards.
 */
public class WipeDataCommand extends AbstractCommand {
    private static final AtomicBoolean running = new AtomicBoolean();
    private final AntiThiefCommandType type;

    public WipeDataCommand(AntiThiefCommandType type) {
        super(type);
        this.type = type;
    }

    @Override
    public boolean isEnabled() {
        // The reader of the wipe switch (setWipeEnabled), as the anti-theft panel reads it.
        return AppRoot.getAntiThiefSettings().isReady();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return running;
    }

    @Override
    protected void runCommand() {
        Context context = KMSApplication.appContext;
        try {
            if (type == AntiThiefCommandType.HardReset) {
                DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (!policy.isAdminActive(new ComponentName(context, DeviceAdmin.class))) {
                    sendStatus(4);
                    return;
                }
                sendResult();
                policy.wipeData(0);
            } else {
                sendResult();
                // The personal data are a target of the SMS wipe screen (SmsCleanSettingsActivity).
                if (Boolean.TRUE.equals(ServiceLocator.getInstance().get(2).get(4))) {
                    wipePersonalData(context.getContentResolver());
                }
                for (Object folder : DataWipeFoldersStorage.getInstance().getFolders()) {
                    deleteRecursively(new File(((DataWipeFoldersStorage.DataWipeFolder) folder).mPath));
                }
            }
        } finally {
            running.set(false);
        }
    }

    private static void wipePersonalData(ContentResolver resolver) {
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(Utils.smsUri, null, null);
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
