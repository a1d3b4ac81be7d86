package com.dorrarex.components.io;

import java.io.IOException;

/**
 * A file could not be created because the disk lacks the space for it.
 */
public class NotEnoughDiskSpaceException extends IOException {
    private static final long serialVersionUID = 1L;

    public NotEnoughDiskSpaceException() {
        super();
    }
}
