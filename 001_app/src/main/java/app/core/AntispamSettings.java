package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.permissions.KisaComponent;

/**
 * The call and SMS filter's settings as the settings panel reads and writes them: the options the
 * CallBlocker reads (0 allow contacts, 1 block non-numeric, 2 filter mode, 3 filter start time).
 */
public class AntispamSettings {

    private boolean completed;

    private ReportSettings options() {
        return OptionRegistry.getViewOptions();
    }

    public int getMode() {
        return ((Integer) options().getValue(2)).intValue();
    }

    public void setMode(int mode) {
        options().setValue(2, mode).saveAll();
    }

    public boolean isAllowContacts() {
        return ((Boolean) options().getValue(0)).booleanValue();
    }

    public void setAllowContacts(boolean allow) {
        options().setValue(0, allow).saveAll();
    }

    public boolean isBlockNonNumeric() {
        return ((Boolean) options().getValue(1)).booleanValue();
    }

    public void setBlockNonNumeric(boolean block) {
        options().setValue(1, block).saveAll();
    }

    /** The permissions the call filter needs. */
    public String[] getRequiredPermissions() {
        return PermissionHelper.getComponentPermissions(KisaComponent.AS);
    }

    /** Whether the call filter's wizard has been completed; kept by save. */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void save() {
        options().saveAll();
        KMSApplication.appContext.getSharedPreferences("antispam_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("wizard_completed", completed).apply();
    }

    /** Filters start over from now: SMS older than this are no longer filtered. */
    public void resetFilters() {
        options().setValue(3, System.currentTimeMillis()).saveAll();
    }
}
