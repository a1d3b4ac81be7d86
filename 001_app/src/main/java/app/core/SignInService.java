/*
 * Operations a sign-in client offers beyond ServiceApi.ClientCallbacks; SignInClient reports
 * results only through the callback objects passed in.
 */
package app.core;

import com.google.android.gms.common.internal.zzp;

import java.util.Set;

public interface SignInService extends ServiceApi.ClientCallbacks {
    void checkVersion();

    void loadScopes(zzp accessor, Set<VersionedName> set, SignInCallbacks callbacks);

    void loadServiceInfo(zzp accessor, boolean enabled);

    void requestAccountInfo(ResolveAccountCallbacks callbacks);

    void revokeSession();
}
