package app.core;

/** Told once a script engine's page has loaded and the engine can take calls (Play services' zzed.zza). */
public interface ReadyListener {
    void onReady();
}
