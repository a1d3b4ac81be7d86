/*
 * Builds the dialogs for the premium and activation flows and tracks one premium dialog across
 * screens. showPremiumDialog keeps the dialog it shows in a static field, and attach dismisses and
 * clears it when the premium screen opens, so the dismissal only happens if the calls come in that
 * order. createActivationDialog turns a numeric activation result into a spinner, an alert or, for
 * codes it does not list, a dialog from the custom licensing GUI. createDialogForCode takes the
 * same path with an empty email. createResultDialog and createNoticeDialog both delegate to
 * BrowserDialogs and differ only in the fixed mode number they pass.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class ActivationDialogs {
    /** The premium dialog a locked menu button showed, until the premium screen takes over. */
    private static Dialog premiumDialog;

    public static void showPremiumDialog(FragmentActivity activity) {
        // Overwrites the stored reference without dismissing a dialog already held there, so
        // attach can only close the most recent one.
        premiumDialog = createDialog(activity);
        premiumDialog.show();
    }

    /** The premium screen has opened: the dialog that led to it is closed. */
    public static void attach(PremiumActivity activity) {
        // The field is null when no premium dialog was shown or attach already ran, so a repeated
        // attach does nothing.
        if (premiumDialog != null) {
            premiumDialog.dismiss();
            premiumDialog = null;
        }
    }

    /**
     * Each call builds a fresh dialog that is not stored anywhere, so the caller must show and
     * dismiss it; only showPremiumDialog keeps a reference.
     */
    public static Dialog createDialog(Activity ctx) {
        return new ActivityDialogBuilder(ctx).build();
    }

    public static Dialog createResultDialog(Activity ctx, BrowserDialogs.DefaultBrowserCallback callback, boolean delete) {
        // Mode 1 is the only difference from createNoticeDialog; the callback and delete flag pass
        // through unchanged.
        return BrowserDialogs.createDefaultBrowserDialog(ctx, 1, callback, delete);
    }

    public static Dialog createNoticeDialog(Activity ctx, BrowserDialogs.DefaultBrowserCallback callback, boolean delete) {
        // Same delegation as createResultDialog but with mode 2.
        return BrowserDialogs.createDefaultBrowserDialog(ctx, 2, callback, delete);
    }

    public static Dialog createUpdateDialog(Activity context) {
        // The close button is given no listener of its own, and no positive button is set.
        return new AlertDialog2.Builder(context).setTitle(R.string.str_main_menu_av_start_update).setMessage(R.string.str_scheduled_update_started).setNegativeButton(R.string.str_updater_progress_close_btn, null).create();
    }

    /**
     * Maps an activation result code to a dialog. Codes 0, 16, 17 and 27 give spinner progress
     * dialogs, and the other listed codes give alerts. Any other code goes to the custom
     * licensing GUI, which is the only place the email is used.
     */
    public static Dialog createActivationDialog(Activity activity, int activationResult, String email) {
        switch (activationResult) {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(activity);
                // Style 0 is the spinner style, so the dialog shows no percentage; codes 16, 17
                // and 27 repeat this pattern with a different message.
                progressDialog.setProgressStyle(0);
                progressDialog.setMessage(activity.getString(R.string.str_activation_progress));
                return progressDialog;
            case 1:
                // Codes 1 to 23 that reach an alert set only a title, with no buttons added here.
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed).create();
            case 2:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_imei_exceeded).create();
            case 3:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_wrong_time).create();
            case 5:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_expired_key).create();
            case 6:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_wrong_appid).create();
            case 7:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_code_blocked).create();
            case 8:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_ssl_error).create();
            case 15:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_error_entering_current_code).create();
            case 16:
                ProgressDialog progressDialog2 = new ProgressDialog(activity);
                progressDialog2.setProgressStyle(0);
                progressDialog2.setMessage(activity.getString(R.string.str_activation_dialog_check_billing));
                return progressDialog2;
            case 17:
                ProgressDialog progressDialog3 = new ProgressDialog(activity);
                progressDialog3.setProgressStyle(0);
                progressDialog3.setMessage(activity.getString(R.string.str_activation_dialog_purschase_item));
                return progressDialog3;
            case 19:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_title).create();
            case 20:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_expired_subscription).create();
            case 21:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_limit_reached).create();
            case 22:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_invalid_activation_code_params).create();
            case 23:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_license_already_activated).create();
            case 24:
                // Code 24 is the one alert with a WizardCloseClickListener on its button; code 28
                // uses a DismissOnClickListener instead.
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_activation_failed_no_items_to_purchase).setPositiveButton(R.string.str_start_premium_version_btn_caption, new WizardCloseClickListener()).create();
            case 25:
                // Codes 25 and 26 set a message rather than a title.
                return new AlertDialog2.Builder(activity).setMessage(R.string.activation_no_google_account_message).create();
            case 26:
                return new AlertDialog2.Builder(activity).setMessage(R.string.activation_cant_query_inventory_message).create();
            case 27:
                ProgressDialog progressDialog4 = new ProgressDialog(activity);
                progressDialog4.setProgressStyle(0);
                progressDialog4.setMessage(activity.getString(R.string.str_trying_to_restore_purchase));
                return progressDialog4;
            case 28:
                return new AlertDialog2.Builder(activity).setTitle(R.string.str_restore_purchase_succeeded_title).setMessage(R.string.str_restore_purchase_succeeded_text).setPositiveButton(R.string.str_license_activation_done_close, new DismissOnClickListener()).create();
            default:
                // Codes without a built-in dialog are handled by the custom licensing GUI
                return KMSApplication.CustomLicensingGuiWrapper.getActivationDialog(activity, activationResult, email);
        }
    }

    public static Dialog createDialogForCode(Activity activity, int code) {
        // Because the email is only read by the default branch, the empty string affects only
        // codes without a case, such as 4 or 18.
        return createActivationDialog(activity, code, "");
    }
}
