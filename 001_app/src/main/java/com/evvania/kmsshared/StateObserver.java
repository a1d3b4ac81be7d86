package com.evvania.kmsshared;

/** Shows the protection state, once protection has started, on the program's widgets. */
public class StateObserver {
    public StateObserver() {
        KmsWidgetController.update(KMSApplication.appContext);
    }
}
