package com.android.server.wm;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;

import com.android.server.display.DisplayManagerService;
import com.android.server.input.InputManagerService;
import com.android.server.power.PowerManagerService;

/**
 * Its members only throw UnsupportedOperationException, so this class supplies the platform types
 * and signatures but no behaviour a caller can rely on.
 */
public class WindowManagerService extends Binder implements DisplayManagerService.WindowManagerFuncs {

    public static WindowManagerService main(final Context context,
            final PowerManagerService pm, final DisplayManagerService dm,
            final InputManagerService im,
            final Handler wmHandler, final Handler uiHandler,
            final boolean haveInputMethods, final boolean showBootMsgs,
            final boolean onlyCore) {
        throw new UnsupportedOperationException();
    }

    public void displayReady() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestTraversal() {
        throw new UnsupportedOperationException();
    }

}
