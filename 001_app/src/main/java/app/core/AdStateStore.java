package app.core;

/**
 * The rewarded ad that a batch of mediation requests works for (Play services' zzht, as the
 * copied loaders see it): it hands out the adapter holder kept for an adapter name, and takes the
 * resulting ad state.
 */
public interface AdStateStore {
    ClientHolder getAdapter(String name);

    void onAdState(ClientConfig state);
}
