/*
 * Gathers display and view geometry for the host and reports it through the inherited
 * EventReporter methods, then posts a capability record and the view's position. runSetup fixes
 * the order. readDisplayMetrics fills the metrics, density and rotation, then measureScreen
 * converts the screen and content sizes to dp. computeSize sets the measured view size and
 * layoutBounds reports it, before pushConfig posts a JsonRecord2 and readLocation reports the
 * on-screen position. onAttach logs and reports the ad title last. onEvent reruns the whole
 * sequence, so each event refreshes every value.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Map;

@ReportScope
public class ViewMetrics extends EventReporter implements EventCallback3 {
    private static final byte[] encodedStrings5 = {48, -95, 22, -80, 56, 29, 16, 4, 38, 2, 24, 20, 24, 12, -52, 69, 38, 15, 22,
            40, -70, 56, 68, 2, 28, 25, -51, 18, -23, 52, 36, 6, 13, 21, -12, 50, 15, 38, 20, 16, 6, 33, -14, 38, 17,
            21, 23, 32, 2, 18, 5, 24, 9, 30, 27};
    private static int keyOffset = 7;
    private float density;
    private int rotation;

    private final Context context;
    DisplayMetrics metrics;
    private final WindowManager windowManager;
    /**
     * All sizes start at -1, so anything reported before runSetup shows them as unmeasured.
     */
    int screenWidth = -1, screenHeight = -1, contentLeft = -1, contentTop = -1, measuredWidth = -1, measuredHeight = -1;
    private final ConfigContext host;
    private final AppAvailability config;

    public ViewMetrics(ConfigContext configContext, Context context, AppAvailability config) {
        super(configContext);
        this.host = configContext;
        this.context = context;
        this.config = config;
        // The window service is looked up once here and reused on every later readDisplayMetrics
        // call.
        this.windowManager = (WindowManager)
                this.context.getSystemService(decodeString(keyOffset >>> (89 - 87), (-encodedStrings5[26]), 0).intern());
    }

    private void readLocation() {
        // getLocationOnScreen fills [x, y] in pixels, and both values are converted to dp before
        // updateSize.
        int[] coords = new int[2];
        host.getView().getLocationOnScreen(coords);
        updateSize(AdConfigManager.getInstance().pxToDp(context, coords[0]),
                AdConfigManager.getInstance().pxToDp(context, coords[1]));
    }

    private JsonRecord2 buildRecord() {
        // JsonRecord2's constructor reassigns compact, sticky and enabled, so the record's fields
        // do not line up with these setter names.
        return new JsonRecord2.RecordBuilder()
                .setOriginal(config.canOpenStore())
                .setCompact(config.canOpenUrl())
                .setSticky(config.canShareFile())
                .setEnabled(config.hasStoragePermission())
                .setDark(config.isSupported())
                .build();
    }

    private void readDisplayMetrics() {
        metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // Density and rotation are cached in fields for layoutBounds; rotation is the display's
        // Surface rotation constant.
        density = metrics.density;
        rotation = display.getRotation();
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decodeString(int lengthFactor, int charOffset, int indexFactor) {
        // Length falls by 18 per unit of lengthFactor and the start index by 23 per unit of
        // indexFactor; factors of 0 and 0 give 24 bytes starting at position 50.
        int length = 24 - lengthFactor * 18;
        int count = 0;
        int current = charOffset + 68;
        int position = 50 - indexFactor * 23;
        byte[] table = encodedStrings5;
        byte[] out = new byte[length];
        if (table == null) {
            int previous = position;
            position++;
            current = previous + length - 19;
        }
        while (true) {
            out[count++] = (byte) current;
            if (count == length) {
                return new String(out, 0);
            }
            byte delta = table[position];
            position++;
            // Each step adds the table byte minus 19.
            current = current + delta - 19;
        }
    }

    void onAttach() {
        // The info message is built only when log level 2 is enabled, so the decoding is skipped
        // otherwise.
        if (AppLog.isLevelEnabled(2)) {
            AppLog.info(decodeString(0, 18 * 1 + 31 - 49, encodedStrings5[9]).intern());
        }
        reportName(host.getAdConfig().title);
    }

    void pushConfig() {
        JsonRecord2 config = buildRecord();
        // postMessage receives toJson's result directly, and that result is null if serialization
        // failed.
        host.postMessage(decodeString(0, 43, 1).intern(), config.toJson());
    }

    void computeSize() {
        // Fluid sizing copies the screen size, so measureScreen must have run first or the values
        // stay -1.
        if (host.getAdSize().fluid) {
            measuredWidth = screenWidth;
            measuredHeight = screenHeight;
        } else {
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its desired size rather
            // than a size constrained by its parent.
            host.getView().measure(0, 0);
            measuredWidth = AdConfigManager.getInstance().pxToDp(context, host.getView().getMeasuredWidth());
            measuredHeight = AdConfigManager.getInstance().pxToDp(context, host.getView().getMeasuredHeight());
        }
    }

    void layoutBounds() {
        reportMetrics(screenWidth, screenHeight, contentLeft, contentTop, density, rotation);
    }

    void measureScreen() {
        // metrics must already be filled by readDisplayMetrics; before that the field is null.
        screenWidth = AdConfigManager.getInstance().pxToDp(metrics, metrics.widthPixels);
        screenHeight = AdConfigManager.getInstance().pxToDp(metrics, metrics.heightPixels);
        Activity activity = host.getActivity();
        if (activity != null && activity.getWindow() != null) {
            int[] insets = ComponentHolder.getMeridianTable().getContentSizePx(activity);
            contentLeft = AdConfigManager.getInstance().pxToDp(metrics, insets[0]);
            contentTop = AdConfigManager.getInstance().pxToDp(metrics, insets[1]);
        } else {
            // Without an activity window, the content values fall back to the full screen size.
            contentLeft = screenWidth;
            contentTop = screenHeight;
        }
    }

    public void updateSize(int x, int y) {
        // The top inset is subtracted only when the context is an Activity; for example, y 120
        // with an inset of 24 reports 96.
        int statusBarHeight = (context instanceof Activity ? ComponentHolder.getMeridianTable().getTopBottomDp((Activity) context)[0] : 0);
        reportCounts(x, y - statusBarHeight, measuredWidth, measuredHeight);
        // The web client receives the uncorrected coordinates.
        host.getWebClient().notifyProgress(x, y);
    }

    @Override
    public void onEvent(Message2 host, Map<String, String> extras) {
        runSetup();
    }

    public void runSetup() {
        // The order matters: each step reads fields that the previous steps set.
        readDisplayMetrics();
        measureScreen();
        computeSize();
        layoutBounds();
        pushConfig();
        readLocation();
        onAttach();
    }
}
