package com.norsavia.shared;

import android.content.Context;

import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.Serializable;

/**
 * Base of a component's settings that ServiceStateHolder writes whole to its storage and reads
 * back. A new object and a restored one both get the context and storage through init.
 */
public abstract class GeneralSettingsStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    protected GeneralSettingsStorage(Context context, ServiceStateStorage persistentStorage) {
        init(context, persistentStorage);
    }

    public abstract void init(Context context, ServiceStateStorage persistentStorage);
}
