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

    @Override
    public boolean isActive() {
        return AppRoot.getCallSmsGuard().isRegistered();
    }

    @Override
    protected void doStart() {
        AppRoot.getCallSmsGuard().register();
    }
}
