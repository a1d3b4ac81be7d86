/*
 * Callback interface with three notifications: a load starting, an operation finishing with a
 * boolean result, and data changing.
 */
package app.core;

import com.evvania.antivirus.gui.QuarantineOperation;

public interface QuarantineListener {

    void onLoadStarted();

    void onOperationFinished(QuarantineOperation quarantineRestore, boolean b);

    void onDataChanged();
}
