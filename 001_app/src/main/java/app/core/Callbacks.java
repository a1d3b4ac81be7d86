package app.core;

/**
 * The two callbacks of a pending value (Play services' zzji): one takes the value once it is
 * there, the other runs if it never comes.
 */
public interface Callbacks {

	/** Takes the value once it is there. */
	interface LoadedCallback<T> {
		void onLoaded(T value);
	}

	/** Runs when the value will not come. */
	interface EventCallback extends com.google.android.gms.internal.zzji.zza {
	}
}
