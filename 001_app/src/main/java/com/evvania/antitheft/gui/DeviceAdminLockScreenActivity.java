/*
 * Runs a full-screen lock screen that shows a message, a slide button that drags two content
 * panels vertically, and buttons for a camera warning, unlocking and PIN recovery. The touch,
 * layout and animation listeners from app.core are built with this activity and reach its private
 * fields and helpers through the public static accessors; the activity never calls those accessors
 * itself. lockState (1 or 2) picks the slide direction, the slide icon and whether the camera icon
 * shows, and it survives recreation through the saved instance state. Back presses are swallowed,
 * keys reported by ScreenUtils3.isVolumeKey are consumed, and losing window focus sends a
 * broadcast. Intent keys, the broadcast action and property names are built at runtime by
 * decodeFromTable.
 */
package com.evvania.antitheft.gui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

import app.core.AlertDialog2;
import app.core.DeviceLockHelper;
import app.core.LockBaseActivity;
import app.core.LockScreenAnimationListener;
import app.core.LockScreenLayoutListener;
import app.core.LockScreenTouchListener;
import app.core.PinRecoveryIntents;
import app.core.ScreenUtils3;
import app.core.ShieldTextHelper;

public class DeviceAdminLockScreenActivity extends LockBaseActivity implements View.OnClickListener {
    /**
     * Read by decodeFromTable as one delta per output character; some entries are also passed
     * directly as numeric seeds, for example encodedTable[7] is 0 and encodedTable[37] is 21.
     */
    private static final byte[] encodedTable = {36, 98, 70, -68, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12,
            12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 24, 12, 6, 7, -11, 29, -9, 9, -3, 4, -12, 11, 21, -24, 8, -5, 14, 6,
            -5, 15, 36, 20, -10, -3, 5, -33, 38, 12, -1, 8, -31, 38, -9, 11, -21, 19, 18, -10, 3, 12, -42, 37, 20, -8,
            16, -10, 14, 8, -72, 56, 21, 1, 4, -2, 1, 10, -12, 22, -1, -10, -1, 21, -1, 2, 36, 20, -10, -3, 5, -33, 38,
            12, -1, 8, -31, 38, -9, 11, -21, 19, 18, -10, 3, 12, -42, 37, 20, -8, 16, -10, 14, 8, -72, 56, 1, 16, -12,
            23, -5, 1, 10, -14, 16, 6, -9, 11, -9, 23, -13, 18, -10, 3, 12, 36, 20, -10, -3, 5, -33, 38, 12, -1, 8, -31,
            38, -9, 11, -21, 19, 18, -10, 3, 12, -42, 37, 20, -8, 16, -10, 14, 8, -72, 40, 4, -16, 22, -12, 29, -9, 7,
            -11, 10, -8, 29, -24, 8, 12, -10, 1, 20, -8, 9, 2, -3, 23, -15, 17, -17, 20, -11, 36, 20, -10, -3, 5, -33,
            38, 12, -1, 8, -31, 38, -9, 11, -21, 19, 18, -10, 3, 12, -42, 37, 20, -8, 16, -10, 14, 8, -72, 71, -10, 17,
            5, -6, 11, 3, -12, 22, -1, 3, 8, -1, -42};
    /**
     * Only read in onCreate as decodeSeed >>> 1, which is 60 for the initial 120.
     */
    private static int decodeSeed = 120;
    private Animator.AnimatorListener animatorListener = new LockScreenAnimationListener(this);
    private View cameraIcon;
    private View deviceAdminWrapper;
    private View lockedContainer;
    private ViewYUpdater lockedContentUpdater;
    private float lockedOriginY;
    private float lockedRatio;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LockScreenLayoutListener(this);
    private String extraInfo;
    /**
     * 1 or 2; updateLockState and isPastThreshold only act on these two values, and onCreate may
     * restore it from saved state.
     */
    private int lockState = 1;
    private View howToUnlockContainer;
    private float howToUnlockOriginY;
    private ViewYUpdater howToUnlockUpdater;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private ImageView slideButton;
    private float slideDistance;
    private View.OnTouchListener slideTouchListener = new LockScreenTouchListener(this);
    private float startY;
    /**
     * Scales how far the how-to-unlock panel moves per pixel of drag in applyScroll; the locked
     * panel always moves 1:1.
     */
    private float unlockRatio;

    /**
     * Shows a dialog with a title and one close button; its null listener means a tap only
     * dismisses the dialog.
     */
    public static class WarningDialogFragment extends DialogFragment {
        private static final byte[] encodedTable = {34, -58, -38, 5, -33, 10, -12, 22, -1, -21, 35, -9, -16, 5, 6,
                -4, 8, 36, -36, 9, -10, -2, 9};
        private static int decodeSeed = 13;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
            return builder.setTitle(R.string.str_at_mugshot_location_enabled_warning)
                    .setPositiveButton(R.string.str_dialog_share_it_close, null)
                    .create();
        }

        static void show(FragmentManager fragmentManager) {
            WarningDialogFragment fragment = new WarningDialogFragment();
            // encodedTable[8] here is -1, so byte0 is 0 and the tag comes from decodeFromTable(0,
            // 0, 0): length 20, reading table[4] through table[22], the last entry.
            int byte0 = encodedTable[8] + 1;
            fragment.show(fragmentManager, decodeFromTable(byte0, byte0, byte0).intern());
        }

        // Rebuilds an encoded string from the byte table.
        private static String decodeFromTable(int seedA, int seedB, int seedC) {
            // Length is seedA*4+20, the first byte is 80-seedB*4, and each later byte is the
            // previous one minus table[offset] plus 1, with offset starting at 4-seedC*4. new
            // String(bytes, 0) sets each char's high byte to 0.
            int decodeBase = 80 - seedB * 4;
            int length = seedA * 4 + 20;
            int index = 0;
            int offset = 3 - seedC * 4;
            byte[] table = encodedTable;
            byte[] output = new byte[length];
            if (table == null) {
                decodeBase = decodeBase + -offset + 1;
            }
            while (true) {
                output[index++] = (byte) decodeBase;
                offset++;
                if (index == length) {
                    return new String(output, 0);
                }
                decodeBase = decodeBase + -table[offset] + 1;
            }
        }
    }

    /**
     * Copies the animator's current float to its own view's Y on every frame, so the view follows
     * the animation even when the animator targets another view.
     */
    static class ViewYUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final View targetView;

        private ViewYUpdater(View view) {
            this.targetView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            this.targetView.setY(((Float) animation.getAnimatedValue()).floatValue());
        }
    }

    // Static accessors for the activity's state.
    public static float getLockedOriginY(DeviceAdminLockScreenActivity activity) {
        return activity.lockedOriginY;
    }

    /**
     * Like the other setters here, returns the value it stores so callers can use the call as an
     * expression.
     */
    public static float setSlideDistance(DeviceAdminLockScreenActivity activity, float value) {
        activity.slideDistance = value;
        return value;
    }

    public static View getLockedContainer(DeviceAdminLockScreenActivity activity) {
        return activity.lockedContainer;
    }

    public static float getHowToUnlockOriginY(DeviceAdminLockScreenActivity activity) {
        return activity.howToUnlockOriginY;
    }

    public static float setUnlockRatio(DeviceAdminLockScreenActivity activity, float value) {
        activity.unlockRatio = value;
        return value;
    }

    /**
     * Lets the layout listener detach itself, so origin positions are captured only once.
     */
    public static void detachLayoutListener(DeviceAdminLockScreenActivity activity) {
        activity.removeLayoutListener();
    }

    public static float getStartY(DeviceAdminLockScreenActivity activity) {
        return activity.startY;
    }

    public static void moveContainers(DeviceAdminLockScreenActivity activity, float y) {
        activity.applyScroll(y);
    }

    public static View getHowToUnlockContainer(DeviceAdminLockScreenActivity activity) {
        return activity.howToUnlockContainer;
    }

    public static TimeInterpolator getInterpolator(DeviceAdminLockScreenActivity activity) {
        return activity.interpolator;
    }

    public static float getSlideDistance(DeviceAdminLockScreenActivity activity) {
        return activity.slideDistance;
    }

    public static float setLockedRatio(DeviceAdminLockScreenActivity activity, float value) {
        activity.lockedRatio = value;
        return value;
    }

    public static float getLockedRatio(DeviceAdminLockScreenActivity activity) {
        return activity.lockedRatio;
    }

    public static View getDeviceAdminWrapper(DeviceAdminLockScreenActivity activity) {
        return activity.deviceAdminWrapper;
    }

    public static void refreshLockState(DeviceAdminLockScreenActivity activity) {
        activity.updateLockState();
    }

    public static float setStartY(DeviceAdminLockScreenActivity activity, float value) {
        activity.startY = value;
        return value;
    }

    public static int setLockState(DeviceAdminLockScreenActivity activity, int state) {
        activity.lockState = state;
        return state;
    }

    public static void captureOriginPositions(DeviceAdminLockScreenActivity activity) {
        activity.recordOriginPositions();
    }

    public static void runViewAnimation(DeviceAdminLockScreenActivity activity, View view, float end,
            TimeInterpolator interpolator, boolean registerCallbackFlag) {
        activity.animateView(view, end, interpolator, registerCallbackFlag);
    }

    public static int getLockState(DeviceAdminLockScreenActivity activity) {
        return activity.lockState;
    }

    public static boolean isSlidePastThreshold(DeviceAdminLockScreenActivity activity, float y) {
        return activity.isPastThreshold(y);
    }

    @Override
    protected int getContentFlags() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent's boolean flag is set and the KeyguardManager reports no restricted
        // input mode, the activity closes before any layout is inflated.
        if (getIntent().getBooleanExtra(decodeFromTable(encodedTable[37], 148, 49), false)
                && !((KeyguardManager) getSystemService(decodeFromTable(decodeSeed >>> 1, 49, encodedTable[28]))).inKeyguardRestrictedInputMode()) {
            finish();
            return;
        }
        ScreenUtils3.configureSecureWindow(this);
        setContentView(R.layout.kms_lock_screen_new);
        this.extraInfo = getIntent().getStringExtra(decodeFromTable(encodedTable[37], 192, encodedTable[167] - 1));
        // Uses the same key as onSaveInstanceState, both built by
        // decodeFromTable(encodedTable[37], encodedTable[1] + 1, 50); the default of 1 matches the
        // field's initial state.
        if (savedInstanceState != null) {
            this.lockState = savedInstanceState.getInt(decodeFromTable(encodedTable[37], encodedTable[1] + 1, 50), 1);
        }
        ((TextView) findViewById(R.id.infoText)).setText(decodeText(!ShieldTextHelper.isBlank(this.extraInfo) ? this.extraInfo : DeviceLockHelper.getLockMessage()));
        this.deviceAdminWrapper = findViewById(R.id.device_admin_wrapper);
        this.howToUnlockContainer = findViewById(R.id.device_admin_how_to_unlock_content_container);
        this.lockedContainer = findViewById(R.id.device_admin_locked_content_container);
        this.cameraIcon = findViewById(R.id.icon_camera);
        this.slideButton = (ImageView) findViewById(R.id.btnSlide);
        this.cameraIcon.setOnClickListener(this);
        findViewById(R.id.unlock).setOnClickListener(this);
        findViewById(R.id.forgot_pin).setOnClickListener(this);
        // Must run after cameraIcon and slideButton are found, because it writes to both.
        updateLockState();
        this.slideButton.setOnTouchListener(this.slideTouchListener);
        this.lockedContentUpdater = new ViewYUpdater(this.lockedContainer);
        this.howToUnlockUpdater = new ViewYUpdater(this.howToUnlockContainer);
        // Attached last so the listener sees every view and updater already assigned when the
        // first layout pass fires.
        this.deviceAdminWrapper.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Runs two replace passes; encodedTable[7] is 0, so the replacements come from
     * decodeFromTable(0, 233, 0) and decodeFromTable(45, 233, 0), each one character long because
     * length is seedC + 1.
     */
    private String decodeText(String text) {
        byte i = encodedTable[7];
        String original = decodeFromTable(45, i, encodedTable[76]);
        String decoded = decodeFromTable(i, i | 233, encodedTable[7]);
        String result = text.replace(original, decoded);
        original = decodeFromTable(45, encodedTable[63], encodedTable[76]);
        decoded = decodeFromTable(45, 233, encodedTable[7]);
        return result.replace(original, decoded);
    }

    @Override
    public boolean isDismissEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_pin:
                // Request code 1 is the one onActivityResult matches to update the how-to-unlock
                // text.
                startActivityForResult(PinRecoveryIntents.createIntent(this), 1);
                return;
            case R.id.icon_camera:
                com.evvania.antitheft.gui.DeviceAdminLockScreenActivity.WarningDialogFragment.show(getFragmentManager());
                return;
            case R.id.unlock:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK; other results or request codes leave the text
        // unchanged.
        if (requestCode == 1 && resultCode == -1) {
            TextView textView = (TextView) findViewById(R.id.how_to_unlock_text);
            if (textView != null) {
                // encodedTable[65] is -42, so i is 42 and the extra key is decodeFromTable(21, 42,
                // 39), a 40-character string; hasExtra and getStringExtra use the same key.
                int i = -encodedTable[65];
                if (data.hasExtra(decodeFromTable(encodedTable[37], i, i - 3))) {
                    int i2 = -encodedTable[65];
                    textView.setText(data.getStringExtra(decodeFromTable(encodedTable[37], i2, i2 - 3)));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(decodeFromTable(encodedTable[37], encodedTable[1] + 1, 50), this.lockState);
    }

    private void removeLayoutListener() {
        // API 16 added removeOnGlobalLayoutListener; older versions only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            this.deviceAdminWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            this.deviceAdminWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
    }

    private void animateView(View view, float end, TimeInterpolator interpolator, boolean registerCallbackFlag) {
        // Animates from the view's current Y to end over 100 ms, using a property name built by
        // decodeFromTable(74, 192, 0).
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, decodeFromTable(74, 192, encodedTable[7]), new float[]{view.getY(), end});
        animator.setInterpolator(interpolator);
        animator.setDuration(100);
        // Only the locked container can get animatorListener, and only when registerCallbackFlag
        // is true; views other than the two containers animate with no updater.
        if (view.equals(this.lockedContainer)) {
            animator.addUpdateListener(this.lockedContentUpdater);
            if (registerCallbackFlag) {
                animator.addListener(this.animatorListener);
            }
        } else if (view.equals(this.howToUnlockContainer)) {
            animator.addUpdateListener(this.howToUnlockUpdater);
        }
        animator.start();
    }

    /**
     * State 1 counts upward drag (startY - y) and state 2 downward drag; it is past the threshold
     * beyond 25% of slideDistance. Example: startY 1000, y 880, slideDistance 400 gives 120/400 =
     * 0.3, so true.
     */
    private boolean isPastThreshold(float y) {
        float progress = Float.MAX_VALUE;
        switch (this.lockState) {
            case 1:
                progress = this.startY - y;
                break;
            case 2:
                progress = y - this.startY;
                break;
        }
        return progress / this.slideDistance > 0.25f;
    }

    /**
     * Needs recordOriginPositions first. Example: origins 500 and 300, drag delta -100,
     * unlockRatio 0.5 puts the locked panel at 400 and the how-to-unlock panel at 250.
     */
    private void applyScroll(float y) {
        float delta = y - this.startY;
        this.lockedContainer.setY(this.lockedOriginY + delta);
        this.howToUnlockContainer.setY(this.howToUnlockOriginY + (delta * this.unlockRatio));
    }

    /**
     * State 1 shows the camera icon with the locker image; state 2 hides it and shows the slide
     * image. Other values change nothing.
     */
    private void updateLockState() {
        switch (this.lockState) {
            case 1:
                this.cameraIcon.setVisibility(View.VISIBLE);
                this.slideButton.setImageResource(R.drawable.icon_locker);
                break;
            case 2:
                this.cameraIcon.setVisibility(View.GONE);
                this.slideButton.setImageResource(R.drawable.icon_slide);
                break;
        }
    }

    /**
     * Stores the current Y values as the baselines applyScroll adds the drag delta to.
     */
    private void recordOriginPositions() {
        this.lockedOriginY = this.lockedContainer.getY();
        this.howToUnlockOriginY = this.howToUnlockContainer.getY();
    }

    /**
     * Left empty so Back never closes the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus loss sends a broadcast whose action (a 42-character string) and one string extra
        // are built by decodeFromTable.
        if (!hasFocus) {
            Intent intent = new Intent(decodeFromTable(50, 233, 41));
            String str = decodeFromTable(-encodedTable[17], 153, encodedTable[19]);
            int i = encodedTable[18] - 1;
            byte b = encodedTable[23];
            intent.putExtra(str, decodeFromTable(i, b, b));
            sendBroadcast(intent);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes keys matched by ScreenUtils3.isVolumeKey; other keys reach the
        // base class.
        if (ScreenUtils3.isVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeFromTable(int seedA, int seedB, int seedC) {
        // The first byte is seedA+47, length is seedC+1, and each later byte is the previous one
        // plus table[offset] minus 3. offset starts at 236-seedB and is incremented first, so the
        // first delta read is table[237-seedB]. The result is interned.
        int decodeBase = seedA + 47;
        byte[] table = encodedTable;
        int offset = 236 - seedB;
        int length = seedC + 1;
        int index = 0;
        byte[] output = new byte[length];
        if (table == null) {
            decodeBase = length + offset - 3;
        }
        while (true) {
            offset++;
            output[index] = (byte) decodeBase;
            if (++index == length) {
                return new String(output, 0).intern();
            }
            decodeBase = decodeBase + table[offset] - 3;
        }
    }
}
