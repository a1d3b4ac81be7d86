/*
 * Shows one in-app license notice as a dialog-style screen: a NewsWebView renders the
 * ActionMessage, and a close and an action button act on it. createIntent packs the message and
 * its open source into extras under derived keys, and onCreate and onNewIntent read them back with
 * the same keys. The action button sends the user to an app page, a custom URI or a purchase flow,
 * then marks the message handled with the IPM manager; read marking happens on leaving for a page
 * or URI, or when activation completes. Purchase results come back through onActivityResult to the
 * OpenIabHelper set by setHelper.
 */
package com.evvania.ipm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.ActionMessage;
import app.core.ActivationDialogs;
import app.core.ActivationController;
import app.core.CloseFlagActivity;
import app.core.DeepLinkRouter;
import app.core.IabHelperHolder;
import app.core.PurchaseLauncher;
import app.core.UrlOpener;

import org.onepf.oms.OpenIabHelper;

public class IpmLicenseNotificationActivity extends CloseFlagActivity implements View.OnClickListener, IabHelperHolder {

    /**
     * The message on screen; every button handler and web event reads it, so it must be set before
     * the layout is wired.
     */
    private ActionMessage notification;
    private NewsWebView contentView;
    private LinearLayout progressLayout;
    private TextView progressText;
    private OpenIabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the message key and the source key must be present; without either the screen
        // closes at once rather than showing an empty dialog.
        Bundle extras = getIntent().getExtras();
        // The two key bytes are swapped between the first two and the last argument to
        // decodeString to derive two different extra names; createIntent must derive them the same
        // way or lookups here fail.
        byte messageKey = encodedStrings[6];
        byte sourceKey = encodedStrings[12];
        if (extras == null || !extras.containsKey(decodeString(messageKey, messageKey, sourceKey).intern()) || !extras.containsKey(decodeString(sourceKey, sourceKey, messageKey).intern())) {
            finish();
            return;
        }

        notification = extras.getParcelable(decodeString(messageKey, messageKey, sourceKey).intern());
        setContentView(R.layout.ipm_license_notification_dialog);

        contentView = (NewsWebView)findViewById(R.id.license_notification_content);
        progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
        progressText = (TextView)findViewById(R.id.progressText);
        contentView.setOnWebViewEventsListener(new WebEventsHandler());

        contentView.showUrl(notification, false);
        findViewById(R.id.dialog_close_button).setOnClickListener(this);
        Button actionButton = (Button)findViewById(R.id.dialog_action_button);
        actionButton.setText(notification.url);
        actionButton.setOnClickListener(this);

        // The source is passed to GA.難經本義 only on first creation, so a restore after a
        // configuration change does not pass it again.
        if (savedInstanceState == null) {
            GA.LNCSNewsOpenSource source = (GA.LNCSNewsOpenSource)getIntent().getSerializableExtra(decodeString(sourceKey, sourceKey, messageKey).intern());
            GA.難經本義(source, notification.title);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another notice's tap brings this screen back (REORDER_TO_FRONT): it shows that notice.
        setIntent(intent);
        byte messageKey = encodedStrings[6];
        byte sourceKey = encodedStrings[12];
        // Only the message is replaced; the source extra of the new intent is not read here.
        notification = intent.getExtras().getParcelable(decodeString(messageKey, messageKey, sourceKey).intern());
        contentView.showUrl(notification, false);
        ((Button) findViewById(R.id.dialog_action_button)).setText(notification.url);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.dialog_close_button:
                // Closing marks the message handled but not read.
                KMSApplication.getInstance().getIpmManager().markMessageHandled(notification.messageId);
                GA.難經本義(GA.LNCSActions.LNCSclosed, notification.title);
                finish();
                break;
            case R.id.dialog_action_button:
                performDialogAction();
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return ActivationDialogs.createDialogForCode(this, id);
    }

    final class WebEventsHandler implements NewsWebView.OnWebViewEventsListener {

        private static final byte[] FORMAT_DATA = {103, 96, 66, 74, 63, -63, 0};
        private static int SCROLLING_DIALOG_TIMEOUT = 2;

        @Override
        public void onContentLoaded() {
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCloseRequested() {
            finish();
        }

        @Override
        public void onProgress(int progress) {
            // A value of 100 counts as finished and hides the progress layout; any other value is
            // shown through the decoded format string.
            if (progress == 100) {
                onContentLoaded();
            }
            else{
                byte formatKey = FORMAT_DATA[6];
                progressText.setText(String.format(decodeFormat(formatKey, formatKey, formatKey).intern(), progress));
            }
        }

        @Override
        public void onRefresh() {
            contentView.showUrl(notification, true);
        }

        @Override
        public void onScrolled(int dialogId) {
            // Uses the activity's managed dialogs, so the id reaches onCreateDialog on first show.
            showDialog(dialogId);
        }

        @Override
        public void onHeightChanged(int dialogId) {
            // removeDialog drops the cached dialog, so the next showDialog with this id builds it
            // anew.
            removeDialog(dialogId);
        }

        // Decodes the progress format string from FORMAT_DATA.
        private static String decodeFormat(int i, int i1, int i2) {
            // Writes length bytes: the first is the starting value, and each later byte adds the
            // next FORMAT_DATA entry to the previous one.
            int count = 0;
            int length = i1 * 4 + 4;
            int index = 4 - i2 * 3;
            byte[] data = FORMAT_DATA;
            int value = i * 2 + 37;
            byte[] result = new byte[length];
            if (data == null) {
                value = length + value;
                index++;
            }
            while (true) {
                int pos = count;
                count++;
                result[pos] = (byte) value;
                if (count == length) {
                    // The hibyte 0 constructor makes each char the unsigned value of its byte.
                    return new String(result, 0);
                }
                value += data[index];
                index++;
            }
        }
    }

    /**
     * Only a completed activation acts, marking the message read; the other steps are left as
     * no-ops.
     */
    final class ProductStoreCallback implements ActivationController.ActivationCallback {

        @Override
        public void onStepComplete() {
        }

        @Override
        public void onActivationComplete() {
            IpmLicenseNotificationActivity.this.markNotificationRead();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onStepShown(int stepNumber) {
        }

        @Override
        public void onProgressChanged(int progressValue) {
        }
    }

    private void performDialogAction() {
        // The payload, not the url field, is the target for page and URI actions.
        String redirectUrl = notification.payload;
        switch (notification.actionType) {
            case OpenApplicationPage:
                DeepLinkRouter.route(redirectUrl, this);
                markNotificationRead();
                finish();
                break;
            case OpenCustomUri:
                UrlOpener.open(this, redirectUrl);
                markNotificationRead();
                finish();
                break;
            // The screen stays open here so the purchase flow can return its result to this
            // activity.
            case OpenProductStore:
                PurchaseLauncher.launchPurchase(this, new ActivationController(this, new ProductStoreCallback()));
                break;
            default:
                break;
        };
        // Runs for every action type, including unknown ones, and after finish() too, since finish
        // only schedules the close.
        KMSApplication.getInstance().getIpmManager().markMessageHandled(notification.messageId);

        GA.難經本義(GA.LNCSActions.LNCSaction, notification.title);
    }

    private void markNotificationRead() {
        KMSApplication.getInstance().getIpmManager().markMessageRead(notification.messageId);
    }

    @Override
    public void setHelper(OpenIabHelper iabHelper) {
        this.iabHelper = iabHelper;
        if (iabHelper == null) {
            finish();
        }
    }

    @Override
    public OpenIabHelper getHelper() {
        return iabHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the helper only once it has been set; before that they are dropped.
        if (iabHelper != null) {
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The source travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent createIntent(Context ctx, ActionMessage message, GA.LNCSNewsOpenSource ls) {
        Intent intent = new Intent(ctx, IpmLicenseNotificationActivity.class);
        byte messageKey = encodedStrings[6];
        intent.putExtra(decodeString(messageKey, messageKey, encodedStrings[12]).intern(), message);
        byte sourceKey = encodedStrings[12];
        intent.putExtra(decodeString(sourceKey, sourceKey, encodedStrings[6]).intern(), ls);
        return intent;
    }

    private static int notification_id = 178;
    private static final byte[] encodedStrings = {82, -34, -54, 54, -4, -7, 1, 8, 4, -15, -7, 14, 0, 4, -12, -4, 2, -7, -3, 18, -12, 5, -2, -16, 18, -14, -3, 11, 2, -15, 18, -5, -3, -18, -3, 19, -5, 5, -4, -16, 1};

    // Decodes an extra key from encodedStrings.
    private static String decodeString(int i, int i1, int i2) {
        // Start index, start value and output length all derive from the three arguments, so one
        // table yields several strings.
        int index = 29 - i1 * 26;
        int count = 0;
        int value = i * 7 + 101;
        int length = 27 - i2 * 15;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + value + 1;
        }
        while (true) {
            int pos = count;
            // The index moves forward before each byte is written, so the first table entry used
            // is the one after the start index.
            index++;
            count++;
            result[pos] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            // Each step adds the table entry plus one to the running value; the byte cast keeps
            // only its low 8 bits.
            value = value + data[index] + 1;
        }
    }
}
