package com.evvania.activation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvania.R;

/**
 * The premium offer's choice, shown beside the button that opened it: buy in the store, or
 * activate with a code. Each screen that opens it listens under its own interface; the two choices
 * go to whichever listener is set.
 */
public class GPlayActivationDialog extends Dialog implements View.OnClickListener {

    /** Regular shows the choices below the anchor, Rotated beside it (wide screens, wizard). */
    public enum DisplayType {
        Regular,
        Rotated
    }

    /** The activation controller's listener. */
    public interface ActionListener {
        void onActivateClicked();

        void onTrialClicked();
    }

    /** The licence panel's listener. */
    public interface GPlayDialogListener {
        void openPurchaseScreen();

        void onActivationRequired();
    }

    /** The portal key panel's listener. */
    public interface ActivationListener {
        void onLicenseUpdated();

        void onActivationFailed();
    }

    /** The wizard's listener. */
    public interface DialogCallback {
        void startInAppPurchase();

        void onSkip();
    }

    private final DisplayType displayType;
    private View anchorView;
    private View purchaseButton;
    private View tryButton;
    private ActionListener actionListener;
    private GPlayDialogListener dialogListener;
    private ActivationListener activationListener;
    private DialogCallback callback;

    public GPlayActivationDialog(Context context, DisplayType displayType) {
        super(context);
        this.displayType = displayType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(displayType == DisplayType.Rotated ? R.layout.gplay_activation_dialog_rotated
                : R.layout.gplay_activation_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.gplay_buy).setOnClickListener(this);
        findViewById(R.id.gplay_enter_code).setOnClickListener(this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        updatePosition();
    }

    /** Places the dialog at the anchor (below it, or to its side when rotated). */
    public void updatePosition() {
        if (anchorView == null || getWindow() == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        if (displayType == DisplayType.Rotated) {
            params.x = location[0] + anchorView.getWidth();
            params.y = location[1];
        } else {
            params.x = location[0];
            params.y = location[1] + anchorView.getHeight();
        }
        getWindow().setAttributes(params);
    }

    public void setPurchaseButton(View purchaseButton) {
        this.purchaseButton = purchaseButton;
        setAnchorView(purchaseButton);
    }

    public void setTryButton(View tryButton) {
        this.tryButton = tryButton;
        setAnchorView(tryButton);
    }

    /** Follows its button again (after a layout change). */
    public void refresh() {
        updatePosition();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setListener(GPlayDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setActivationListener(ActivationListener listener) {
        this.activationListener = listener;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.gplay_buy) {
            if (actionListener != null) {
                actionListener.onActivateClicked();
            }
            if (dialogListener != null) {
                dialogListener.openPurchaseScreen();
            }
            if (activationListener != null) {
                activationListener.onLicenseUpdated();
            }
            if (callback != null) {
                callback.startInAppPurchase();
            }
        } else {
            if (actionListener != null) {
                actionListener.onTrialClicked();
            }
            if (dialogListener != null) {
                dialogListener.onActivationRequired();
            }
            if (activationListener != null) {
                activationListener.onActivationFailed();
            }
            if (callback != null) {
                callback.onSkip();
            }
        }
    }
}
