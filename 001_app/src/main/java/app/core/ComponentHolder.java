/*
 * Keeps one process-wide set of helper objects and exposes each through a static getter. A static
 * initializer installs the first holder, and every getter reads the current holder under a lock
 * and returns one of its final fields. Callers share the same objects until setInstance installs a
 * different holder. Getter names do not match the fields they return (getMeridianTable returns
 * pulseSummary, getInstance returns sourceReader), so go by the returned field.
 */
package app.core;

import android.os.Build;

/**
 * Holds the shared component instances used across the application.
 */
@ReportScope
public class ComponentHolder {

	/**
	 * Must stay declared above the static block. Static initializers run in text order, and
	 * synchronizing on a still-null lock would throw NullPointerException during class loading.
	 */
	private static final Object lock = new Object();
	private static ComponentHolder instance;

	static {
		setInstance(new ComponentHolder());
	}

	/**
	 * Field initializers run in declaration order during construction, so each of these objects is
	 * created together with its holder, not on first use.
	 */
	private final AdViewFactory pulseBook =
			new AdViewFactory();
	private final com.google.android.gms.ads.internal.overlay.zza sourceReader =
			new com.google.android.gms.ads.internal.overlay.zza();
	private final ActivityLauncher meridianTable =
			new ActivityLauncher();
	private final AdLoaderFactory noteTable =
			new AdLoaderFactory();
	private final AppHelper pulseSummary =
			new AppHelper();
	private final WebViewFactory sectionReader =
			new WebViewFactory();
	private final WebViewCompat abnormalPulseTable =
			WebViewCompat.create(Build.VERSION.SDK_INT);
	/**
	 * Receives pulseSummary, which must remain declared above this field; otherwise it would be
	 * passed null.
	 */
	private final TrackerCore infoBuilder =
			new TrackerCore(pulseSummary);
	private final Clock yinYangRules =
			new SystemClockImpl();
	private final ResultFactory2 pulseSet =
			new ResultFactory2();
	private final DeviceInfoCache weightPulse =
			new DeviceInfoCache();
	private final com.google.android.gms.internal.zzbr indexHolder =
			new com.google.android.gms.internal.zzbr();
	/**
	 * Both values come from ActivityStarter static getters. That class is therefore initialized
	 * while this holder is built, and these fields share its objects instead of creating new ones.
	 */
	private final CallbackRegistry yinYangState =
			ActivityStarter.getYinYangState();
	private final DiagnosisParser diagnosisParser =
			ActivityStarter.getIndexHolder();
	private final com.google.android.gms.ads.internal.purchase.zzi kingPulse =
			new com.google.android.gms.ads.internal.purchase.zzi();
	private final LooperThread tableBuilder =
			new LooperThread();
	private final com.google.android.gms.internal.zzet deathPulseRules =
			new com.google.android.gms.internal.zzet();
	private final StateTracker stateTracker =
			new StateTracker();

	protected ComponentHolder() {
	}

	/**
	 * Reads under the same lock as setInstance, so all threads see a replaced holder.
	 */
	private static ComponentHolder getInstance2() {
		synchronized (lock) {
			return instance;
		}
	}

	public static com.google.android.gms.ads.internal.purchase.zzi getKingPulse() {
		return getInstance2().kingPulse;
	}

	public static com.google.android.gms.internal.zzet getDeathPulseRules() {
		return getInstance2().deathPulseRules;
	}


	public static CallbackRegistry getYinYangState() {
		return getInstance2().yinYangState;
	}

	public static StateTracker getStateTracker() {
		return getInstance2().stateTracker;
	}

	public static WebViewCompat getAbnormalPulseTable() {
		return getInstance2().abnormalPulseTable;
	}

	public static Clock getYinYangRules() {
		return getInstance2().yinYangRules;
	}

	public static DiagnosisParser getIndexHolder() {
		return getInstance2().diagnosisParser;
	}

	public static AppHelper getMeridianTable() {
		return getInstance2().pulseSummary;
	}

	public static TrackerCore getSectionReader() {
		return getInstance2().infoBuilder;
	}

	/**
	 * Swapping the holder affects only later getter calls; references that callers already hold
	 * still point at the old holder's objects.
	 */
	protected static void setInstance(ComponentHolder componentHolder) {
		synchronized (lock) {
			instance = componentHolder;
		}
	}

	public static WebViewFactory getNoteTable() {
		return getInstance2().sectionReader;
	}

	public static com.google.android.gms.ads.internal.overlay.zza getInstance() {
		return getInstance2().sourceReader;
	}

	public static AdLoaderFactory getSourceReader() {
		return getInstance2().noteTable;
	}

	public static ActivityLauncher getPulseSummary() {
		return getInstance2().meridianTable;
	}

	public static LooperThread getTableBuilder() {
		return getInstance2().tableBuilder;
	}

	public static ResultFactory2 getInfoBuilder() {
		return getInstance2().pulseSet;
	}

	public static AdViewFactory getPulseBook() {
		return getInstance2().pulseBook;
	}

	public static com.google.android.gms.internal.zzbr getPulseSet() {
		return getInstance2().indexHolder;
	}

	public static DeviceInfoCache getWeightPulse() {
		return getInstance2().weightPulse;
	}


}
