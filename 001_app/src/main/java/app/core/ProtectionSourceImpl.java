package app.core;

import com.evvania.permissions.KisaComponent;

/**
 * Anti-spam: the call and SMS filter. Starting it asks for its permissions and registers the
 * call and SMS watcher.
 */
public class ProtectionSourceImpl extends BaseKisaComponent implements ProtectionSource {
    public ProtectionSourceImpl() {
        super(KisaComponent.AS);
    }

    /** The filter is on (a mode other than 0), so the start registers its watcher. */
    @Override
    public boolean isActive() {
        return AppRoot.getAntispamSettings().getMode() != 0;
    }

    @Override
    protected void doStart() {
        AppRoot.getCallSmsGuard().register();
    }
}
