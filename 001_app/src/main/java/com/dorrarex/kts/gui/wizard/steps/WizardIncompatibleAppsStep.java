/*
 * Lists the apps that are still active device administrators during a setup wizard step and helps
 * the user switch them off. populateAppList asks DeviceAdminHelper for the active admins and adds
 * one clickable row per app. A row click, or the disable button, starts a system activity built
 * from decoded class names and passes the chosen admin as an extra. On each enter, a progress
 * dialog shows for one second before dismissRunnable checks again, moves the wizard on or rebuilds
 * the rows. createView must run before enter or leave, because it creates the dialog and the
 * content view they use.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

import java.util.List;

import app.core.AlertDialog2;
import app.core.DeviceAdminHelper;
import app.core.ShieldTextHelper;

public class WizardIncompatibleAppsStep extends AbstractWizardStep implements View.OnClickListener {
    // Encoded string data read by decodeString
    private static final byte[] STRING_DATA = {81, -90, 69, 127, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56,
            -67, 16, -13, 2, 13, -3, 9, -10, 71, -20, -31, -15, 15, 8, 0, 38, -33, -7, 6, -3, 47, -33, 2, -10, 4, 65,
            -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, -75, 9, 5, -1, 1, -6, 11, 71, -10, 4, 65,
            -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71, -35, -16, -13, 2, 13, -3, 9, -10, -10,
            4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71, -20, -31, -15, 15, 8, 0, 38,
            -33, -7, 6, -3, 29, -16, -13, 2, 13, -3, 9, -10, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2,
            -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -11, 12, -12, 5, 8, 7, 56, -49, -13, 2, 68, -53,
            -17, 6, 4, 19, 53, -20, 1, -15, 15, 8, 0, -24, 32, -1, -7, 6, -3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4,
            17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -38, 15, 6, -16};
    private static int stringDataMarker = 225;
    private View contentView;
    private List<ComponentName> incompatibleApps;
    /**
     * Pixel size of each row's icon: 40 dp converted with the display density, so at density 2.0
     * it is 80 px.
     */
    private int iconSize;
    /**
     * Vertical row padding and icon-to-text gap: 10 dp, or 20 px at density 2.0.
     */
    private int itemPadding;
    /**
     * Package of the admin last passed in the launch extra; a repeat launch for the same package
     * is skipped, which ends fallback mode.
     */
    private String lastPackageName;
    /**
     * True while the disable button's launch sequence is running; dismissRunnable relaunches index
     * 0 for as long as it stays set.
     */
    private boolean fallbackMode;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    /**
     * Activity class names that launchIncompatibleApp tries, in array order, until one starts.
     */
    private static final DeviceAdminIntentInfo[] componentTargets;

    static {
        byte b;
        // Only the first entry is required, so only that one receives the selected admin as an
        // extra; the other two start without it.
        componentTargets = new DeviceAdminIntentInfo[]{
            new DeviceAdminIntentInfo(decodeString(STRING_DATA[60], STRING_DATA[11], STRING_DATA[29]), true),
            new DeviceAdminIntentInfo(decodeString(88, b = STRING_DATA[29], b), false),
            new DeviceAdminIntentInfo(decodeString(60, STRING_DATA[63], STRING_DATA[29]), false)
        };
    }

    /**
     * Runs once, 1000 ms after enter. If no other admin is still active, the wizard moves on.
     * Otherwise the rows are rebuilt so that apps already deactivated drop out of the list.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            // Recheck if there are other active admins
            if (!DeviceAdminHelper.hasOtherActiveAdmin(context)) {
                proceed();
            } else if (contentView != null) {
                populateAppList(contentView);
                // Fallback repeats until launchIncompatibleApp sees that index 0 is still the
                // package it last sent, and then clears the flag.
                if (fallbackMode) {
                    // Last attempt was in fallback mode, so launch it again
                    launchIncompatibleApp(-1);
                }
            }
        }
    };

    /**
     * One launch candidate: an activity class name, plus whether it needs the component extra.
     */
    static class DeviceAdminIntentInfo {
        public String className;
        public boolean required;

        public DeviceAdminIntentInfo(String className, boolean required) {
            this.className = className;
            this.required = required;
        }
    }

    public WizardIncompatibleAppsStep(LayoutInflater inflater, Fragment parentFragment) {
        super(inflater, parentFragment);
        iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, context.getResources().getDisplayMetrics());
        itemPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics());
    }

    /**
     * View ids 0 and 1 build the same screen; any other id throws.
     */
    @Override
    public View createView(int viewId) {
        switch (viewId) {
        case 0:
        case 1:
            View view = inflater.inflate(R.layout.wizard_incompatible_apps_kts, null);
            TextView textTitle = (TextView)view.findViewById(R.id.TextTitle);
            TextView textInfo = (TextView)view.findViewById(R.id.TextInfo);
            Button btnNext = (Button)view.findViewById(R.id.btnNext);
            Button disableBtn = (Button)view.findViewById(R.id.disableBtn);
            textTitle.setText(R.string.str_big_res_wizard_incompatiple_apps_title);
            textInfo.setText(R.string.str_big_res_wizard_incompatiple_apps_info);
            btnNext.setOnClickListener(this);
            disableBtn.setOnClickListener(this);
            contentView = view;
            // Rows are added here, before the progress dialog exists, so the first list reflects
            // the admins active at creation.
            populateAppList(contentView);

            // The dialog is created here, so createView must run before enter or leave use it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.operation_in_progress));

            return contentView;
        default:
            throw new RuntimeException(decodeString(STRING_DATA[3], STRING_DATA[12], STRING_DATA[12] | 6));
        }
    }

    @Override
    public boolean dispatchKey(int viewId, int fromNext) {
        return false;
    }

    @Override
    public void enter() {
        // The dialog is shown before the delayed check is posted, so the user cannot act during
        // the one-second wait.
        progressDialog.show();
        // First check is done in a delay of 1 sec
        handler.postDelayed(dismissRunnable, 1000);
        super.enter();
    }

    @Override
    public void leave() {
        super.leave();
        // Removing the pending check stops dismissRunnable from proceeding or relaunching after
        // the step has been left.
        handler.removeCallbacks(dismissRunnable);
        progressDialog.dismiss();
    }

    /**
     * Removes every child tagged with the row id. After a removal the index is not advanced,
     * because the later children shift down one place: in [A, X, X, B], both X rows are removed at
     * index 1 and B ends at index 1.
     */
    private void removeIncompatibleViews(ViewGroup contentContainer) {
        int count = contentContainer.getChildCount();

        int i = 0;
        while (i < count) {
            if (contentContainer.getChildAt(i).getId() == R.id.incompatible_view_id) {
                contentContainer.removeViewAt(i);
                count--;
                continue;
            }
            i++;
        }
    }

    /**
     * Rebuilds the rows from the current admin list, so each row's tag indexes the list stored in
     * incompatibleApps. Existing rows are removed first so repeated calls do not duplicate them.
     */
    private void populateAppList(View contentView) {
        incompatibleApps = DeviceAdminHelper.getActiveUsableAdmins(context);
        ViewGroup contentContainer = (ViewGroup) contentView
                .findViewById(R.id.wizard_content_container);
        removeIncompatibleViews(contentContainer);
        if (incompatibleApps == null) return;

        // Search for previous text view
        int count = contentContainer.getChildCount();
        // If no TextView is found, new rows go just before the container's last child.
        int beforeIndex = count - 1;
        LinearLayout.LayoutParams oldParams = null;
        // Scans backward from the second-to-last child down to index 1; the last child and index 0
        // are never checked. The nearest TextView found has its bottom margin zeroed, and that
        // same LayoutParams object is then shared by every new row, which is inserted right after
        // it.
        for (int i = beforeIndex - 1; i > 0; i--) {
            View view = contentContainer.getChildAt(i);
            if (view instanceof TextView) {
                oldParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                oldParams.bottomMargin = 0;
                beforeIndex = i + 1;
                break;
            }
        }

        count = incompatibleApps.size();

        for (int i = 0; i < count; i++) {
            ComponentName app = incompatibleApps.get(i);
            String label = null;
            PackageManager manager = context.getPackageManager();

            ApplicationInfo appInfo = null;
            try {
                appInfo = manager.getApplicationInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // An app whose package can no longer be found gets a decoded placeholder label and no
            // icon.
            label = appInfo != null ? (String)manager.getApplicationLabel(appInfo)
                    : decodeString(STRING_DATA[179] - 1, -STRING_DATA[25], 59);

            TextView incompatibleAppView = new TextView(context);
            incompatibleAppView.setId(R.id.incompatible_view_id);
            incompatibleAppView.setTextAppearance(context, R.style.KTSWizardHeader2);
            incompatibleAppView.setText(label);
            incompatibleAppView.setTypeface(null, Typeface.BOLD);
            incompatibleAppView.setGravity(Gravity.CENTER_VERTICAL);
            incompatibleAppView.setOnClickListener(this);
            // The tag is the row's position in incompatibleApps; onClick passes it back to
            // launchIncompatibleApp.
            incompatibleAppView.setTag(i);
            incompatibleAppView.setPadding(0, itemPadding, 0, itemPadding);

            if (appInfo != null) {
                Drawable iconDrawable = manager.getApplicationIcon(appInfo);
                if (iconDrawable != null) {
                    iconDrawable.setBounds(0, 0, iconSize, iconSize);
                    incompatibleAppView.setCompoundDrawables(iconDrawable, null, null, null);
                    incompatibleAppView.setCompoundDrawablePadding(itemPadding);
                }
            }
            // Incrementing beforeIndex keeps the rows in the same order as the admin list.
            contentContainer.addView(incompatibleAppView, beforeIndex++, oldParams);
        }
    }

    @Override
    public Dialog createDialog(int dialogType) {
        switch (dialogType) {
            case 100:

                return new AlertDialog2.Builder(context)
                .setTitle(R.string.str_incompatiple_apps_warning_dialog_title)
                        .setMessage(R.string.str_kts_incompatiple_apps_warning_dialog_info)
                        .setPositiveButton(R.string.str_incompatiple_apps_warning_dialog_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                proceed();
                            }
                        }).setNegativeButton(R.string.str_incompatiple_apps_warning_dialog_no, null)
                .create();
        }
        return null;
    }

    private void onNextClicked(View view) {
        if (DeviceAdminHelper.hasOtherActiveAdmin(context)) {
            // Warn that other device admins are still active
            showDialog(100);
        } else {
            // Disabling the button keeps a second tap from calling proceed again.
            view.setEnabled(false);
            proceed();
        }
    }

    /**
     * Passing -1 selects index 0 and turns on fallback mode. Every target uses the same decoded
     * action and package. The loop stops at the first activity that starts; a failed start falls
     * through to the next target. The repeat guard runs only on the required target. When it
     * matches lastPackageName, it clears both lastPackageName and fallbackMode and returns without
     * launching anything.
     */
    private void launchIncompatibleApp(int indexToLaunch) {
        Intent intent = new android.content.Intent();
        if (indexToLaunch == -1) {
            // Fall-back mode points directly to index zero
            indexToLaunch = 0;
            fallbackMode = true;
        }
        intent.setAction(decodeString(187, STRING_DATA[27] - 1, STRING_DATA[18]));
        for (int i = 0; i < componentTargets.length; i++) {
            intent.setClassName(decodeString(-STRING_DATA[31], -STRING_DATA[24], STRING_DATA[29]),
                    componentTargets[i].className);
            if (componentTargets[i].required) {
                ComponentName cn = incompatibleApps.get(indexToLaunch);
                if (!ShieldTextHelper.isBlank(lastPackageName)
                        && lastPackageName.equals(cn.getPackageName())) {
                    lastPackageName = null;
                    fallbackMode = false;
                    return;
                }
                intent.putExtra(decodeString(158, STRING_DATA[153], STRING_DATA[18]), cn);
                lastPackageName = cn.getPackageName();
            } else {
                // Non-required targets must not carry the extra put there by an earlier iteration.
                intent.removeExtra(decodeString(158, STRING_DATA[153], STRING_DATA[18]));
            }
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // Try the next target
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnNext:
            onNextClicked(view);
            break;
        case R.id.incompatible_view_id:
            launchIncompatibleApp((Integer) view.getTag());
            // A manual row launch clears the remembered package, so it cannot cut short a later
            // fallback run for the same app.
            lastPackageName = null;
            break;
        case R.id.disableBtn:
            // The disable button always starts with the first listed admin and sets fallback mode.
            launchIncompatibleApp(-1);
            break;
        default:
            break;
        }
    }

    // Decodes a string stored in STRING_DATA
    private static String decodeString(int start, int lengthSeed, int valueSeed) {
        byte[] data = STRING_DATA;
        int index = 0;
        int value = 99 - valueSeed;
        int position = start + 4;
        int length = 40 - lengthSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last + 2;
        }
        while (true) {
            out[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(out, 0).intern();
            }
            index++;
            value = value + -data[position] + 2;
        }
    }
}
