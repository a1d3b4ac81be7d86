/*
 * Returns a future payload for an account request made through an API client.
 */
package app.core;

public abstract interface ResponseLoader {
    TaskFuture<RequestPack.ParcelablePayload> load(ApiClient apiClient, RequestPack.AccountRequest accountRequest);
}
