/*
 * Builds the last wizard page for view types 0 and 1 and makes this step the click listener of its
 * StartScanButton. A click calls completeSetup, then turns on the advanced flag in the record
 * options and saves them while holding the SettingsStore2 class lock. The onFinishSetup hook
 * proceeds and launches a StartupTask on a new thread. finishWizard registers the protection
 * notifier when the record options are visible. It tells the application the wizard ended only if
 * the data store holds a key decoded from encodedData.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;
import app.core.ConfigReader;
import app.core.OptionRegistry;
import app.core.ProtectionNotifier;
import app.core.SettingsStore2;
import app.core.StartupTask;

public class WizardFinalStep extends AbstractWizardStep implements View.OnClickListener {
    private static final byte[] encodedData = {48, -95, 22, -80, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81,
            18, -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -1, 9, 66, -54, -1, -7, 1, 1,
            72, -69, 7, 14, 5, -17, 17};
    private static int unusedKey = 158;

    public WizardFinalStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createView(int type) {
        switch (type) {
            case 0:
            case 1:
                // Inflated with a null parent, so no container supplies layout parameters for the
                // root view.
                View step_view = this.inflater.inflate(R.layout.wizard_final_step, null);
                step_view.findViewById(R.id.StartScanButton).setOnClickListener(this);
                return step_view;
            default:
                // Any other view type fails immediately, with a message decoded from encodedData.
                throw new RuntimeException(decodeString(encodedData[41], encodedData[10], encodedData[6]).intern());
        }
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public void onClick(View v) {
        completeSetup();
        SettingsStore2 options = OptionRegistry.getRecordOptions();
        // Locking the class object serializes this update and save with any other code that locks
        // the same class.
        synchronized (SettingsStore2.class) {
            options.setAdvanced(true);
            options.saveAll();
        }
    }

    @Override
    protected void onFinishSetup() {
        proceed();
        // Runs off the calling thread, and nothing here waits for the task or keeps a reference to
        // it.
        new Thread(new StartupTask(KMSApplication.getInstance())).start();
    }

    @Override
    protected void finishWizard() {
        if (OptionRegistry.getRecordOptions().isVisible()) {
            ProtectionNotifier.register();
        }
        ConfigReader dataStore = AppRoot.getDataStore();
        byte seed = encodedData[6];
        // Without this key, onWizardFinished is skipped even if the notifier was already
        // registered above.
        if (dataStore.hasKey(decodeString(seed, seed | 0x1e, encodedData[41]).intern())) {
            KMSApplication.getInstance().onWizardFinished();
        }
    }

    @Override
    public boolean dispatchKey(int id, int requestCode) {
        return false;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] data = encodedData;
        int index = indexSeed + 4;
        int length = lengthSeed * 16 + 16;
        int pos = 0;
        int value = valueSeed * 29 + 85;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -last + 2;
        }
        // The first table read is at indexSeed+5, and each later byte is the previous value minus
        // that table byte plus two, for lengthSeed*16+16 bytes in all.
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            byte delta = data[index];
            pos++;
            value = value + -delta + 2;
        }
    }
}
