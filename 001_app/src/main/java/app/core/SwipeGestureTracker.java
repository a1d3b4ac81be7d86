/*
 * Watches touch input for a gesture and, once it completes, shows a dialog built from the stored
 * text. Every sample, batched ones first, goes through handleTouchState, whose state counts
 * finished swipes and resets on each finger-down; lifting after the fourth swipe calls showDialog,
 * which formats the text with formatQuery.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.Map;

@ReportScope
public class SwipeGestureTracker {
    private static final byte[] encodedMessages = {48, -95, 22, -80, 34, -78, 69, 2, -2, 20, -13, -70, 74, 6, -7, 10, 4, -4, -11, 20, -10, 7, 0, 30, -28, 36, -67, 42, 38, -7, 10, 4, -4, -11, 20, -10, 7, 0, 31, 14, -77, 79, 2, 6, -83, 68, 16, -12, -3, 20, -14, -68, 69, 6, -7, 12, 4, -7, -70, 88, -13, 12, -11, 8, 7, 0, -83, 34, 35, 18, -10, 14, -12, 12, 6, -88, 36, 45, 0, 7, -14, 20, -3, 14, -1, 1, 22, -6, 18, -12, 42, 4, 5, -13, -48};
    private static int decodeKey = 159;
    final Context context;
    private final float density;
    /**
     * x from which the current swipe is measured; it follows the furthest point reached in the
     * current direction.
     */
    private float init;
    /**
     * max and min hold the vertical range covered since finger-down.
     */
    private float max;
    private float min;
    /**
     * 0 to 4 is the number of swipes completed; -1 means the gesture was abandoned and all input
     * is ignored until the next finger-down.
     */
    private int state;
    private String text;

    public SwipeGestureTracker(Context context) {
        this.state = 0;
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public SwipeGestureTracker(Context context, String str) {
        this(context);
        this.text = str;
    }

    /**
     * Replaces matches of a fixed regular expression, parses the result as an encoded query and
     * joins each key and value with fixed strings; empty input, or output empty after trimming,
     * gives the same fixed default.
     */
    static String formatQuery(String str) {
        if (TextUtils.isEmpty(str)) {
            return decodeString(encodedMessages[39], encodedMessages[69], encodedMessages[69] | 72);
        }
        String normalized = str.replaceAll(decodeString(encodedMessages[22], encodedMessages[22], encodedMessages[22]), decodeString(55, encodedMessages[85], -encodedMessages[18]));
        Uri uri = new Uri.Builder().encodedQuery(normalized).build();
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = ComponentHolder.getMeridianTable().parseQueryParams(uri);
        for (String key : params.keySet()) {
            sb.append(key).append(decodeString(60, encodedMessages[85], encodedMessages[85] | 70)).append(params.get(key)).append(decodeString(82, encodedMessages[22], encodedMessages[22] | 9));
        }
        String result = sb.toString().trim();
        return TextUtils.isEmpty(result) ? decodeString(encodedMessages[39], encodedMessages[69], encodedMessages[69] | 72) : result;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decodeString(int valueSeed, int lengthSeed, int offsetSeed) {
        int length = 2 + lengthSeed;
        int count = 0;
        int index = 94 - offsetSeed;
        int value = 92 - valueSeed;
        byte[] source = encodedMessages;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + index - 1;
            index++;
        }
        while (true) {
            out[count] = (byte) value;
            int next = count + 1;
            if (count == last) {
                return new String(out, 0).intern();
            }
            value = value + source[index] - 1;
            index++;
            count = next;
        }
    }

    private void showDialog() {
        // AlertDialog needs an Activity context; with any other context only a log line is
        // written.
        if (!(this.context instanceof Activity)) {
            AppLog.info(decodeString(decodeKey & 121, encodedMessages[77] - 1, 56));
            return;
        }
        String formatQuery = formatQuery(this.text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(formatQuery);
        builder.setTitle(decodeString(decodeKey & 123, encodedMessages[55], encodedMessages[6]));
        builder.setPositiveButton(decodeString(decodeKey & 41, -encodedMessages[48], encodedMessages[63]), new ShareChooserListener(this, formatQuery));
        builder.setNegativeButton(decodeString(decodeKey & 121, -encodedMessages[48], encodedMessages[16]), new NoOpClickListener(this));
        builder.create().show();
    }

    // Counts four alternating horizontal swipes of at least 50dp; vertical drift over 30dp cancels,
    // and lifting the finger after the fourth swipe shows the dialog.
    void handleTouchState(int action, float x, float y) {
        // 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE; a down always
        // restarts, even after an abandoned gesture.
        if (action == 0) {
            this.state = 0;
            this.init = x;
            this.max = y;
            this.min = y;
            return;
        }
        if (this.state == -1) {
            return;
        }
        // Other actions such as cancel are ignored, and an up before the fourth swipe does
        // nothing.
        if (action != 2) {
            if (action != 1 || this.state != 4) {
                return;
            }
            showDialog();
            return;
        }
        if (y > this.max) {
            this.max = y;
        } else if (y < this.min) {
            this.min = y;
        }
        // With density 2, a vertical spread above 60px abandons the gesture, however far the
        // horizontal swipes got.
        if (this.max - this.min > this.density * 30.0f) {
            this.state = -1;
            return;
        }
        // Even states wait for a rightward swipe, odd ones for a leftward one. At density 2: down
        // at x=100, a move to 210 passes 100px so state becomes 1 and init 210; a move to 250
        // raises init to 250; then 140 gives -110, so state becomes 2.
        if (this.state == 0 || this.state == 2) {
            if (x - this.init >= this.density * 50.0f) {
                this.init = x;
                this.state++;
            }
        } else if (this.state == 1 || this.state == 3) {
            if (x - this.init <= (-50.0f) * this.density) {
                this.init = x;
                this.state++;
            }
        }
        // Moving the baseline to the furthest point makes the next swipe count from that peak;
        // states 0 and 4 keep it fixed.
        if (this.state == 1 || this.state == 3) {
            if (x > this.init) {
                this.init = x;
            }
        } else if (this.state == 2 && x < this.init) {
            this.init = x;
        }
    }

    public void onMotionEvent(MotionEvent motionEvent) {
        // Historical samples of the first pointer are replayed in order, so a fast move batched
        // into one event still crosses thresholds.
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            handleTouchState(motionEvent.getActionMasked(), motionEvent.getHistoricalX(0, i), motionEvent.getHistoricalY(0, i));
        }
        handleTouchState(motionEvent.getActionMasked(), motionEvent.getX(), motionEvent.getY());
    }

    public void setText(String str) {
        this.text = str;
    }
}
