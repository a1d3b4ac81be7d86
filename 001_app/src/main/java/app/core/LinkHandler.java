/*
 * Handles events raised by a page, each given as a string map whose event-kind entry picks the
 * action. The actions are: reload through the page's web client, report a list of values to a
 * StringListCallback, follow redirects in the background and open the result, open an external app
 * chosen by IntentResolver, or load a request parcel. When the zze gate is present and its zzbh
 * check returns false, the gate receives the event's link and nothing else runs. IntentResolver
 * pins a view intent to an activity, trying the system default first, then a scheme-swapped
 * alternative, then a running app, then the first candidate. Map keys and compared literals are
 * built at run time by the private decodeString helpers from their static byte pools.
 */
package app.core;

import com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel;
import com.google.android.gms.ads.internal.zze;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Обрабатывает события страницы и выполняет связанные с ними переходы
 */
@ReportScope
public final class LinkHandler implements EventCallback3 {

    /**
     * Source for every string this class builds with its own decodeString. Each call reads a run
     * of consecutive entries, starting at its offset argument plus five.
     */
    private static final byte[] stringPool = {
        14, 76, 39, 82, -7, 13, -4, -17, -2, 15, -19, -7, 1, 13, -7, 5, -20, 12, -35, -16, -3, 9, -7, 11, -21, 9, -8, -1, 76, -87, 1, 4, 74, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67, -71, -10, -5, -6, -7, 73, -32, -15, -2, -3, -7, 82, -71, -21, 6, 13, -15, 8, 66, -57, -16, 1, 10, -21, 2, -20, 85, -86, 10, 5, -21, 82, -75, -12, 81, -67, -13, -8, 11, 2, -5, -23, 87, -71, -21, 6, 13, -15, 8, -3, -1, 52, 0, -5, 14, 16, 1, -1, -17, -2, -8, 4, -3, 13, -10, 12, -5, -18, 1, -10, 2, 12, -15, -36, -19, 9, -8, -1, 76, -79, 2, -12, -2, 8, -7, 5, 69, -72, -14, 1, 0, 75, -67, -15, 76, -81, -3, 9, -11, 76, -41, -8, -8, 10, 23, -21, 6, 13, -15, 8, -20, 0, -3, 3, 0, 12, -6, -11, -5, -6, 12, -14, 5, -1, -4, 1, 9, -19, 16, -19, 19, -12, 3, 2, 9, -26, 24, -22, -3, 3, -5, 11, -17, -2, 11, -13, -1, -5, -4, 19, -24, 1, 4, -9, -1, -20, 12, -18, 1, 4
    };
    /**
     * Only read, never written. It is OR'ed into decodeString offsets, so changing it moves the
     * keys built from it to another run of the pool.
     */
    private static int seed = 137;

    /**
     * Receives id/value lists. When null, that event kind is dropped without any log.
     */
    private final StringListCallback dispatcher;
    /**
     * Optional. When it is non-null and zzbh returns false, onEvent hands it the link and returns
     * before any branch.
     */
    private final zze gate;
    /**
     * Optional. When null, notifyLoading does nothing.
     */
    private final PopupOverlay callback;

    public LinkHandler(final StringListCallback dispatcherCallback,
                       final zze policyGate,
                       final PopupOverlay popupOverlay) {
        dispatcher = dispatcherCallback;
        gate = policyGate;
        callback = popupOverlay;
    }

    /**
     * Compares the request-type entry, ignoring case, with three literals and returns the matching
     * mode of the AbnormalPulseTable. A missing or unmatched entry gives -1, which the callers
     * pass to the web client unchanged.
     */
    private static int getRequestType(final Map<String, String> display) {
        String requestType = display.get(decodeString(44, -stringPool[122], 46));
        if (requestType != null) {
            if (decodeString(44, stringPool[77] - 1, 46).equalsIgnoreCase(requestType)) {
                return ComponentHolder.getAbnormalPulseTable().getLayerMode();
            } else if (decodeString(44, stringPool[1], 46).equalsIgnoreCase(requestType)) {
                return ComponentHolder.getAbnormalPulseTable().getCacheMode();
            } else if (decodeString(44, stringPool[42], 46).equalsIgnoreCase(requestType)) {
                return ComponentHolder.getAbnormalPulseTable().getDisplayMode();
            }
        }
        return -1;
    }

    /**
     * A missing or empty link is only logged. Otherwise RedirectFollower resolves the redirect
     * chain through schedule instead of blocking the caller.
     */
    private static void openPage(final ConfigContext webPage, final Map<String, String> display) {
        String link = display.get(decodeString(44, stringPool[69], 46));
        if (TextUtils.isEmpty(link)) {
            AppLog.warn(decodeString(stringPool[5], -stringPool[116], stringPool[9]));
        } else {
            new RedirectFollower(webPage, link).schedule();
        }
    }

    /**
     * Builds a string of 47 - index bytes. The first byte is state + 32, and each later byte is
     * the previous one minus pool[cursor] minus 2, where cursor starts at offset + 5. For example,
     * with state 0 and next entries 3 and -1, the bytes are 32, 27, 26. String(byte[], 0) maps
     * each byte to a char with high byte zero. An index of 47 gives an empty array, and writing
     * its first byte throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(final int offset, final int state, final int index) {
        byte[] pool = stringPool;
        int position = 0;
        int cursor = offset + 4;
        int length = 47 - index;
        int value = state + 32;
        byte[] result = new byte[length];
        int last = length - 1;

        if (pool == null) {
            value = value + -cursor - 2;
        }

        while (true) {
            result[position] = (byte) value;
            if (position++ == last) {
                return new String(result, 0).intern();
            }

            cursor++;
            value = value + -pool[cursor] - 2;
        }
    }

    /**
     * A missing link is only logged. Otherwise IntentResolver builds the intent from the map's
     * entries. An ActivityNotFoundException from the launch is logged instead of propagating.
     */
    private static void launchExternal(final Context ctx, final Map<String, String> display) {
        String link = display.get(decodeString(44, stringPool[69], 46));
        if (TextUtils.isEmpty(link)) {
            AppLog.warn(decodeString(stringPool[5], -stringPool[116], stringPool[9]));
        } else {
            IntentResolver resolver = new IntentResolver();
            Intent userDefinedIntent = resolver.buildIntent(ctx, display);
            try {
                ComponentHolder.getMeridianTable().startActivitySafely(ctx, userDefinedIntent);
            } catch (ActivityNotFoundException noAppsToViewLinkException) {
                AppLog.warn(noAppsToViewLinkException.getMessage());
            }
        }
    }

    /**
     * Passes the flag to the popup's dismiss: false before reloads and tagged loads, true before
     * the fallback navigation request.
     */
    private void notifyLoading(final boolean visibility) {
        if (callback != null) {
            callback.dismiss(visibility);
        }
    }

    /**
     * Returns true only when the entry under one decoded key exactly equals a decoded literal.
     * This test is case-sensitive, unlike the event-kind tests, and a missing entry gives false.
     */
    private static boolean isDirectLink(final Map<String, String> display) {
        return decodeString(stringPool[5], -stringPool[7], 46).equals(display.get(decodeString(148, stringPool[42], -stringPool[18])));
    }

    /**
     * Передаёт управление тому или иному методу в зависимости от типа события

     * @param configContext контекст страницы, на которой произошло событие
     * @param display    отображение ключей-значений событий
     */
    @Override
    public void onEvent(final Message2 message, final Map<String, String> display) {
        // Any Message2 that is not a ConfigContext makes this cast throw ClassCastException.
        final ConfigContext configContext = (ConfigContext) message;
        // Without an event-kind entry, the event is only logged and has no other effect.
        String defaultEvent = display.get(decodeString(44, stringPool[61] - 1, 46));
        if (defaultEvent == null) {
            AppLog.warn(decodeString(111, 33, stringPool[0]));
        } else {
            // The gate check comes before every branch, so even list-reporting events are diverted
            // to the gate when it refuses.
            if (gate != null && !gate.zzbh()) {
                String url = display.get(decodeString(44, stringPool[69], 46));
                gate.zzq(url);
                return;
            }

            PageWebClient webClient = configContext.getWebClient();

            // First kind: reloads through the web client with the direct-link flag and the request
            // type, unless the page is still pending.
            if (decodeString(seed | 6, stringPool[129], -stringPool[143]).equalsIgnoreCase(defaultEvent)) {
                // A pending page skips the reload and only logs, leaving the popup untouched.
                if (configContext.isPending()) {
                    AppLog.warn(decodeString(44, -stringPool[18], stringPool[34]));
                } else {
                    notifyLoading(false);
                    webClient.loadWithFlags(isDirectLink(display), getRequestType(display));
                }
            } else if (decodeString(93, stringPool[85], -stringPool[143]).equalsIgnoreCase(defaultEvent)) {
                // Second kind: with a link, the tagged load uses that link. Without one, it passes
                // two other entries, either of which may be null.
                String url = display.get(decodeString(44, stringPool[69], 46));
                notifyLoading(false);
                if (url != null) {
                    webClient.loadWithTag(isDirectLink(display), getRequestType(display), url);
                } else {
                    webClient.loadWithTagAndExtra(
                            isDirectLink(display),
                            getRequestType(display),
                            display.get(decodeString(seed | 0x16, -stringPool[130], 43)),
                            display.get(decodeString(192, stringPool[61], stringPool[2] + 1))
                    );
                }
            } else if (decodeString(stringPool[27], stringPool[48], -stringPool[49]).equalsIgnoreCase(defaultEvent)) {
                // Third kind: reports the id entry with a list built from the value entry. A null
                // dispatcher ends handling silently.
                String id = display.get(decodeString(162, stringPool[77] - 1, 37));
                String value = display.get(decodeString(182, stringPool[3], -stringPool[116]));

                if (dispatcher == null) {
                    return;
                }

                // A missing or empty value reports an empty list rather than null. Otherwise
                // String.split treats the decoded separator as a regex and drops trailing empty
                // parts, so with separator s the text a s b s gives [a, b]. The list is copied
                // into an ArrayList, so the receiver can change it.
                if (value == null || value.isEmpty()) {
                    dispatcher.onResult(id, new ArrayList<String>());
                } else {
                    dispatcher.onResult(id, new ArrayList<>(Arrays.asList(value.split(decodeString(stringPool[27], stringPool[34], stringPool[34] | 0x2e)))));
                }
            } else if (decodeString(180, stringPool[61] - 1, 44).equalsIgnoreCase(defaultEvent) && decodeString(90, stringPool[69] - 1, 43).equalsIgnoreCase(display.get(decodeString(seed | 0x22, stringPool[77] - 1, 37))))
                openPage(configContext, display);
            else if (decodeString(180, stringPool[61] - 1, 44).equalsIgnoreCase(defaultEvent) && decodeString(90, stringPool[69] - 1, 43).equalsIgnoreCase(display.get(decodeString(98, stringPool[3] + 1, 33))))
                launchExternal(configContext.getContext(), display);
            else {
                // Fallback for every other kind, including the two open kinds when their type
                // entry does not match. It dismisses the popup with true, prepares the page for
                // navigation, then resolves and loads the link.
                notifyLoading(true);

                configContext.prepareNavigation();

                String link = display.get(decodeString(44, stringPool[69], 46));

                // Only a non-empty link goes through resolveUrl with the page's click handler. A
                // null or empty link reaches the parcel unchanged.
                if (!TextUtils.isEmpty(link))
                    link = ComponentHolder.getMeridianTable().resolveUrl(configContext.getContext(), configContext.getClickHandler(), link);

                // Seven entries fill the parcel in this order, with the resolved link second. A
                // missing key yields a null field.
                webClient.loadRequest(new AdLauncherIntentInfoParcel(display.get(decodeString(44, stringPool[48], 46)),
                        link,
                        display.get(decodeString(44, stringPool[1] + 1, 46)),
                        display.get(decodeString(44, stringPool[77] - 1, 46)),
                        display.get(decodeString(44, stringPool[42], 46)),
                        display.get(decodeString(44, stringPool[129] + 1, 46)),
                        display.get(decodeString(44, stringPool[129], 46))));
            }
        }
    }

    /**
     * Принимает решение о том, какое активити запустить на {@link Context::startActivity}
     */
    public static class IntentResolver {

        /**
         * Byte pool for the resolver's own decodeString. Each call reads entries starting at its
         * shift argument plus five.
         */
        private static final byte[] encoded = {24, -14, 15, 36, 7, 22, -6, 18, -8, 16, 10, 3, -9, -1, 24, 8, -2, 5, 0, 10, -2, -3, 22, 7, 2, -7, 7, 19, 5, 17, 5, 1, 3, -9, -1, 12, 8, 14, 6, 6, -16, 22, -10, 7, 13, -5, 11, 3, 17, 5, 1, 8, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 45, -8, 1, 23};
        /**
         * Only read, never written. It is OR'ed with 0x10 or 0x11 to form decode arguments, so
         * changing it changes those strings.
         */
        private static int offset = 4;

        /**
         * Builds 26 - code bytes. The first byte is initialState + 97, and each later byte adds
         * pool[cursor] - 5, where cursor starts at shift + 5. For example, with initialState 0 and
         * next entries 6 and 4, the bytes are 97, 98, 97.
         */
        private static String decodeString(final int initialState, final int code, final int shift) {
            int position = -1;
            int value = initialState + 97;
            int cursor = shift + 4;
            int length = 26 - code;
            byte[] pool = encoded;
            byte[] result = new byte[length];
            int last = length - 1;

            if (pool == null) {
                value = last + cursor - 5;
            }

            while (true) {
                position++;
                result[position] = (byte) value;
                cursor++;
                if (position == last) {
                    return new String(result, 0).intern();
                }

                value = value + pool[cursor] - 5;
            }
        }

        /**
         * Строит {@link Intent} по набору параметров события
         *
         * @param callingCtx контекст, в котором запускается интент
         * @param display    набор ключ-значение, инициализирующий интент
         * @return интент для {@link Context::startActivity}, либо null
         */
        public Intent buildIntent(final Context callingCtx, final Map<String, String> display) {
            // The ActivityManager is only needed for the running-process step, which checks it for
            // null.
            ActivityManager activityManager = (ActivityManager) callingCtx.getSystemService(decodeString(encoded[18], encoded[7], encoded[13]));
            String uriString = display.get(decodeString(offset | 0x10, (offset | 0x10) + 5, encoded[13]));
            // A missing or empty uri entry gives a null intent, before any activity query.
            if (TextUtils.isEmpty(uriString)) {
                return null;
            }
            Uri requestUri = Uri.parse(uriString);
            // parseBoolean returns false for a missing entry and for any text other than true in
            // any case.
            boolean forceLaunchFirst = Boolean.parseBoolean(display.get(decodeString(offset | 0x10, -encoded[12], -encoded[12] | 0x12)));
            boolean allowLaunchForeground = Boolean.parseBoolean(display.get(decodeString(offset | 0x10, encoded[4], encoded[38])));
            Uri alternativeUri = null;
            // When the scheme equals one of two decoded schemes, the alternative URI swaps it for
            // the other and keeps the rest. Any other scheme, including none, leaves
            // alternativeUri null, so viewIntent returns null for it.
            if (decodeString(encoded[4], encoded[5], encoded[0]).equalsIgnoreCase(requestUri.getScheme())) {
                alternativeUri = requestUri.buildUpon().scheme(decodeString(encoded[4], offset | 0x11, 43)).build();
            } else if (decodeString(encoded[4], offset | 0x11, 43).equalsIgnoreCase(requestUri.getScheme())) {
                alternativeUri = requestUri.buildUpon().scheme(decodeString(encoded[4], encoded[5], encoded[0])).build();
            }
            ArrayList<ResolveInfo> composedActivities = new ArrayList<>();
            Intent originalIntent = viewIntent(requestUri);
            Intent alternativeIntent = viewIntent(alternativeUri);
            // First choice: the system default, when it is among the matches for the original URI.
            // All matches are collected into composedActivities for the later steps.
            ResolveInfo originalInfo = resolveWithCandidates(callingCtx, originalIntent, composedActivities);
            if (originalInfo != null) {
                return withComponent(originalIntent, originalInfo);
            }

            ResolveInfo alternativeInfo;
            // Second choice: an activity that handles the alternative URI, pinned onto the
            // original intent. It is kept only if that pinned intent still resolves for the
            // original data.
            if ((alternativeIntent != null)
                    && ((alternativeInfo = resolveActivity(callingCtx, alternativeIntent)) != null)) {
                Intent alternativeEnchainedIntent = withComponent(originalIntent, alternativeInfo);
                if (resolveActivity(callingCtx, alternativeEnchainedIntent) != null) {
                    return alternativeEnchainedIntent;
                }
            }

            // When nothing handles the original URI, the intent is returned unpinned.
            if (composedActivities.size() == 0) {
                return originalIntent;
            }

            // Third choice, only when allowed: the first candidate, in query order, whose package
            // name equals a running process name.
            if (allowLaunchForeground && (activityManager != null)) {
                List<ActivityManager.RunningAppProcessInfo> runningProcessInfoList =
                        activityManager.getRunningAppProcesses();
                if (runningProcessInfoList != null) {
                    for (ResolveInfo candidateInfo : composedActivities) {
                        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessInfoList) {
                            if (processInfo.processName.equals(candidateInfo.activityInfo.packageName)) {
                                return withComponent(originalIntent, candidateInfo);
                            }
                        }
                    }
                }
            }

            // Last choice: the first candidate when forced, otherwise the unpinned intent, which
            // leaves the choice to the system.
            if (forceLaunchFirst) {
                return withComponent(originalIntent, composedActivities.get(0));
            } else {
                return originalIntent;
            }
        }

        /**
         * Генерирует из {@link Intent rawIntent} тот который будет точно определяться системой
         *
         * @param rawIntent сырой интент
         * @param info      обёртка с информацией об активити
         */
        public Intent withComponent(final Intent rawIntent, final ResolveInfo info) {
            // Works on a copy, so rawIntent keeps no component. The class name taken from info
            // pins the exact activity.
            Intent result = new Intent(rawIntent);
            result.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            return result;
        }

        /**
         * Строит просмотровый {@link Intent} из {@link Uri uri}
         *
         * @param uri ссылка на сущность
         * @return просмотровый интент
         */
        public Intent viewIntent(final Uri uri) {
            if (uri == null) {
                return null;
            }

            // NEW_TASK lets the intent be started from a context that is not an activity.
            Intent result = new Intent(decodeString(encoded[18], encoded[18], encoded[18] | 0x2f));
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.setData(uri);
            result.setAction(decodeString(encoded[18], encoded[18], encoded[18] | 0x2f));

            return result;
        }

        /**
         * Возвращает информацию об активити, способной откликнуться на интент
         *
         * @param ctx   контекст, из которого запускается активити (с помощью PackageManager)
         * @param probe запрос
         * @return информация об активити
         */
        public ResolveInfo resolveActivity(final Context ctx, final Intent probe) {
            return resolveWithCandidates(ctx, probe, new ArrayList<>());
        }

        /**
         * Возвращает активити по умолчанию для {@link Intent probe}, если она есть среди найденных,
         * и добавляет все найденные активити в {@link ArrayList candidates}
         *
         * @param ctx        контекст, из которого запускается активити (через PackageManager)
         * @param probe      запрос на единственную активити
         * @param candidates список, в который добавляются все найденные активити
         * @return Активити по умолчанию, либо null
         */
        public ResolveInfo resolveWithCandidates(final Context ctx,
                                                 final Intent probe,
                                                 final ArrayList<ResolveInfo> candidates) {
            // A null package manager gives null and leaves candidates unchanged.
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) {
                return null;
            }

            List<ResolveInfo> resolved =
                    pm.queryIntentActivities(probe, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo defaultActivity = pm.resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY);

            ResolveInfo result = null;
            // Only a default whose class name also appears among the query results counts. A
            // default not in that list, such as the system's chooser, gives null. Class names are
            // compared without package names.
            if ((resolved != null) && (defaultActivity != null)) {
                for (int i = 0; i < resolved.size(); i++) {
                    ResolveInfo info = resolved.get(i);
                    if ((defaultActivity != null) && defaultActivity.activityInfo.name.equals(info.activityInfo.name)) {
                        result = defaultActivity;
                        break;
                    }
                }
            }

            candidates.addAll(resolved);
            return result;
        }

    }

    public static class RedirectFollower extends BackgroundTask {

        /**
         * Byte pool for the follower's own decodeString. Each call reads entries starting at its
         * length argument plus five.
         */
        private static final byte[] pool = {55, 59, 28, -124, 50, 1, -8, 14, -16, 0, -67, 66, 20, -83, 77, -10, 14, -9, 6, 6, -6, -70, 81, -14, 7, -1, -56, -11, 85, -11, 2, 11, -82, 74, -4, 2, -3, 12, 1, 14, -88, 84, -10, 8, 7, -8, -7, -67, 79, 2, 6, -83, 73, -6, 16, 1, -10, 10, -63, -13, 56, 19, 4, 1, -75, 80, 2, -10, 10, -77, 74, 12, -83, 74, 6, -77, 67, 17, -2, 9, -3, -13, 14, -67, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 81, -14, 18, 2, -9, 6, -6, -70, 81, -6, 6, -6, -70, 54, -2, -5, -17, -25, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 81, -6, 6, -6, 3, 6, -6, -70, 54, -2, -5, -17, -25, 4, -11, -1, 20, -10, 7, 0, -3, -10, 25, -74, 58, 9, 1, -7, 6, -6, -54, 54, 13, -1, 36, -11, -1, 20, -10, 7, 0, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 41, -12, -3, 19, -11, 18, -6, -5, 16
        };
        private static int marker = 110 + 57;
        private final String skippedHost;
        private final String skippedProtocol;
        /**
         * Caps the number of loop passes. Each pass opens at most one connection.
         */
        private final int maxRedirects = 10;
        private final ConfigContext page;
        private final String startUrl;

        public RedirectFollower(final ConfigContext page,
                                final String startUrl) {
            skippedHost = decodeString(pool[79], pool[79] | 0x82, pool[9]);
            skippedProtocol = decodeString(pool[9], pool[9] | 0xb9, pool[128]);
            this.page = page;
            this.startUrl = startUrl;
        }

        /**
         * Builds 6 + start bytes. The first byte is 112 - code, and each later byte adds
         * pool[counter] - 1, where counter starts at length + 5. For example, with code 0 and next
         * entries 3 and -2, the bytes are 112, 114, 111.
         */
        private static String decodeString(final int start, final int length, final int code) {
            int counter = 4 + length, shift = 6 + start;

            int loopStep = 0;
            int startIndex = 112 - code;
            byte[] resultedArray = pool;
            byte[] outputByte = new byte[shift];
            int lastIndex = shift - 1;

            if (resultedArray == null) {
                startIndex = counter + startIndex - 1;
            }

            while (true) {
                outputByte[loopStep] = (byte) startIndex;
                counter++;
                if (loopStep != lastIndex) {
                    loopStep++;
                    startIndex = startIndex + resultedArray[counter] - 1;
                } else {
                    return (new String(outputByte, 0)).intern();
                }
            }
        }

        /**
         * Cancellation has no effect on a pass that is already running.
         */
        @Override
        public void onCancel() {

        }

        public Intent buildViewIntent(final String link) {
            Uri navigationUri = Uri.parse(link);
            // NEW_TASK is needed because the page context need not be an activity.
            Intent viewIntent = new Intent(decodeString(pool[12], marker & 0x3f8, pool[167]));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(navigationUri);
            return viewIntent;
        }

        @Override
        public void execute() {
            String effectiveUri = startUrl;
            int attempt = 0;
            // A non-empty Location replaces effectiveUri and starts another pass. Every other
            // outcome reaches break, including a skipped host or protocol, which opens no
            // connection. After ten redirects, the last Location is opened without being
            // requested.
            while (attempt < maxRedirects) {
                try {
                    attempt++;
                    URL url = new URL(effectiveUri);
                    // Redirects are followed only for hosts and protocols other than the skipped ones
                    if (!decodeString(pool[79], pool[79] | 0x82, pool[9]).equalsIgnoreCase(url.getHost()) &&
                            !decodeString(pool[9], pool[9] | 0xb9, pool[128]).equalsIgnoreCase(url.getProtocol())) {
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        try {
                            // The connection is configured with the page's ad title before
                            // getResponseCode, which is the call that sends the request.
                            ComponentHolder.getMeridianTable().configureConnection(page.getContext(), page.getAdConfig().title, false, urlConnection);

                            int statusCode = urlConnection.getResponseCode();
                            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

                            String locationField = "";
                            // Only 3xx statuses are checked for a location. Two decoded header
                            // keys are tried in turn, and only the first value is used.
                            if ((statusCode >= 300) && (statusCode <= 399)) {
                                List<String> locationEntry = null;
                                if (headerFields.containsKey(decodeString(pool[30], 153, pool[158]))) {
                                    locationEntry = headerFields.get(decodeString(pool[30], 153, pool[158]));
                                } else if (headerFields.containsKey(decodeString(pool[30], marker & 0x3dc, pool[62]))) {
                                    locationEntry = headerFields.get(decodeString(pool[30], marker & 0x3dc, pool[62]));
                                }
                                if ((locationEntry != null) && (locationEntry.size() > 0)) {
                                    locationField = locationEntry.get(0);
                                }
                            }

                            if (!TextUtils.isEmpty(locationField)) {
                                effectiveUri = locationField;
                                continue;
                            }
                            // A non-redirect response, or a redirect without a location, is logged
                            // and ends the chain at the current URI.
                            AppLog.warn(
                                    decodeString(-pool[64], pool[25], pool[25] & 0x2f));
                        } finally {
                            // Runs on continue as well, so each pass releases its connection
                            // before the next one opens.
                            urlConnection.disconnect();
                        }
                    }
                } catch (IndexOutOfBoundsException exception) {
                    // Any failure is logged with the URI that failed and ends the loop. That URI
                    // is still the one opened afterwards.
                    AppLog.verbose(decodeString(pool[146] - 1, pool[48], 43) + effectiveUri, exception);
                } catch (IOException unreachableUrlException) {
                    AppLog.verbose(decodeString(pool[61], 108, 43) + effectiveUri, unreachableUrlException);
                } catch (RuntimeException badUrlException) {
                    AppLog.verbose(decodeString(pool[61], 108, 43) + effectiveUri, badUrlException);
                }
                break;
            }

            // Runs after every exit from the loop, so the view intent carries the last URI
            // reached, even one that failed to load.
            Intent viewUriIntent = buildViewIntent(effectiveUri);
            ComponentHolder.getMeridianTable().startActivitySafely(page.getContext(), viewUriIntent);
        }

    }

}
