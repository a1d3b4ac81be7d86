package app.core;

import android.content.Context;

import com.google.android.gms.internal.zzji;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads client's script engine (a BannerAdView2: a hidden ad web view) that loads the
 * script given here.
 * load() hands out a LoadHandle that gets the engine once its page says it is loaded; the
 * engine is made again when the page asks for a reload or did not load in time.
 */
@ReportScope
public class ResourceLoader {
	/** How long a new engine has to say it is loaded before it is given up, in ms. */
	static final int LOAD_TIMEOUT_MS = 10000;
	private static final int LOADED = 0;
	private static final int RELOAD_REQUESTED = 1;
	private static final int LOADING = 2;

	private final Object lock = new Object();
	private final Context context;
	private final AdConfig2 config;
	private final String script;
	private EngineRef current;
	private int state;

	public ResourceLoader(Context context, AdConfig2 config, String script) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.config = config;
		this.script = script;
	}

	/** A handle on the current engine (a new one is started when there is none or it failed). */
	public LoadHandle load() {
		synchronized (lock) {
			if (current == null || current.status == Pending.REJECTED) {
				state = LOADING;
				current = startEngine();
			} else if (state == RELOAD_REQUESTED) {
				state = LOADING;
				startEngine();
			}
			return current.newHandle();
		}
	}

	private EngineRef startEngine() {
		final EngineRef ref = new EngineRef();
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				final BannerAdView2 engine = new BannerAdView2(context, config, null);
				engine.adView.getWebClient().setPendingCallback(new PageWebClient.ResultCallback() {
					@Override
					public void onResult(ConfigContext view, boolean loaded) {
						AppHelper.mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								synchronized (lock) {
									if (ref.status == Pending.PENDING) {
										ref.reject();
										engine.destroy();
									}
								}
							}
						}, LOAD_TIMEOUT_MS);
					}
				});
				engine.setListener("/jsLoaded", new EventCallback3() {
					@Override
					public void onEvent(Message2 message, Map<String, String> data) {
						synchronized (lock) {
							if (ref.status != Pending.PENDING) {
								return;
							}
							state = LOADED;
							ref.resolve(engine);
							if (current != null && current != ref) {
								current.releaseRoot();
							}
							current = ref;
						}
					}
				});
				engine.setListener("/requestReload", new EventCallback3() {
					@Override
					public void onEvent(Message2 message, Map<String, String> data) {
						synchronized (lock) {
							if (state == LOADED) {
								state = RELOAD_REQUESTED;
							}
						}
					}
				});
				if (script.endsWith(".js")) {
					engine.evaluateScript(script);
				} else if (script.startsWith("<html>")) {
					engine.loadData(script);
				} else {
					engine.loadUrl(script);
				}
			}
		});
		return ref;
	}

	/** A value that comes later, or never: callbacks given before it comes wait for it. */
	abstract static class Pending<T> {
		static final int PENDING = 0;
		static final int RESOLVED = 1;
		static final int REJECTED = -1;
		private final List<Callbacks.LoadedCallback<? super T>> loaded = new ArrayList<>();
		private final List<zzji.zza> failed = new ArrayList<>();
		int status = PENDING;
		private T value;

		/** Calls loaded with the value once it is there, or failed if it will not come. */
		public void request(Callbacks.LoadedCallback<? super T> onLoaded, zzji.zza onFailed) {
			synchronized (this) {
				if (status == PENDING) {
					loaded.add(onLoaded);
					failed.add(onFailed);
					return;
				}
			}
			if (status == RESOLVED) {
				onLoaded.onLoaded(value);
			} else {
				onFailed.run();
			}
		}

		void resolve(T value) {
			List<Callbacks.LoadedCallback<? super T>> waiting;
			synchronized (this) {
				if (status != PENDING) {
					throw new IllegalStateException();
				}
				this.value = value;
				status = RESOLVED;
				waiting = new ArrayList<>(loaded);
				loaded.clear();
				failed.clear();
			}
			for (Callbacks.LoadedCallback<? super T> callback : waiting) {
				callback.onLoaded(value);
			}
		}

		void reject() {
			List<zzji.zza> waiting;
			synchronized (this) {
				if (status != PENDING) {
					throw new IllegalStateException();
				}
				status = REJECTED;
				waiting = new ArrayList<>(failed);
				loaded.clear();
				failed.clear();
			}
			for (zzji.zza callback : waiting) {
				callback.run();
			}
		}
	}

	/** One engine and the handles on it; the engine goes once it is replaced and no handle is left. */
	static final class EngineRef extends Pending<BannerAdView2> {
		private int handles;
		private boolean rootReleased;

		LoadHandle newHandle() {
			final LoadHandle handle = new LoadHandle(this);
			synchronized (this) {
				request(new Callbacks.LoadedCallback<BannerAdView2>() {
					@Override
					public void onLoaded(BannerAdView2 engine) {
						handle.resolve(engine);
					}
				}, new zzji.zza() {
					@Override
					public void run() {
						handle.reject();
					}
				});
				handles++;
			}
			return handle;
		}

		void releaseHandle() {
			synchronized (this) {
				handles--;
				destroyIfUnused();
			}
		}

		void releaseRoot() {
			synchronized (this) {
				rootReleased = true;
				destroyIfUnused();
			}
		}

		private void destroyIfUnused() {
			if (rootReleased && handles == 0) {
				request(new Callbacks.LoadedCallback<BannerAdView2>() {
					@Override
					public void onLoaded(final BannerAdView2 engine) {
						AppHelper.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								engine.destroy();
							}
						});
					}
				}, new zzji.zzb());
			}
		}
	}

	/** One user's hold on the engine; start() gives it back. */
	public static class LoadHandle extends Pending<JsBridge> implements AdsCore.AdRequestListener {
		private final EngineRef ref;
		private boolean released;

		LoadHandle(EngineRef ref) {
			this.ref = ref;
		}

		/** Gives the hold on the engine back (once). */
		public void start() {
			synchronized (this) {
				if (released) {
					return;
				}
				released = true;
			}
			ref.releaseHandle();
		}
	}
}
