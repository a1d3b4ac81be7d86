package com.evvania.model;

import java.io.Serializable;

/** What an event sent to a paired watch carries besides its code; serialized with the event. */
public abstract class Data implements Serializable {
    private static final long serialVersionUID = 1L;
}
