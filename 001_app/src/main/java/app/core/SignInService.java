package app.core;

import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.common.internal.zzt;
import com.google.android.gms.signin.internal.zze;

import java.util.Set;

/**
 * Sign-in operations implemented by SignInClient. Remote failures are logged or reported through
 * callbacks and are not thrown.
 */
public interface SignInService extends ServiceApi.ClientCallbacks {
    void checkVersion();

    void loadScopes(zzp accessor, Set<VersionedName> set, zze callbacks);

    void loadServiceInfo(zzp accessor, boolean enabled);

    void requestAccountInfo(zzt callbacks);

    void revokeSession();
}
