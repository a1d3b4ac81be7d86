package app.core;

import android.content.DialogInterface;

class RunClickListener
        implements DialogInterface.OnClickListener {

    final KitKatWarningFragment receiver;

    RunClickListener(KitKatWarningFragment f) {
        this.receiver = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();

        // Type 0 clears retained and any other type clears read-only. The change and saveAll run
        // under one lock on SettingsStore2.class.
        synchronized (SettingsStore2.class) {
            if (receiver.warningType == 0)
                recordOptions.setRetained(false);
            else
                recordOptions.setReadOnly(false);
            recordOptions.saveAll();
        }

        receiver.listener.onResult(receiver.warningType,
                DialogInterface.BUTTON_POSITIVE);
    }
}
