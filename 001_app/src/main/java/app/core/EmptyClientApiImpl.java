package app.core;

import com.google.android.gms.ads.internal.ClientApi;

/**
 * Declares no members of its own and adds nothing to ClientApi.
 */
public final class EmptyClientApiImpl implements ClientApi {

}
