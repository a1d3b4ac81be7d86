package com.dorrarex.components.io;

import java.io.IOException;

/** Thrown when a file is not written because the disk has too little free space for it. */
public class NotEnoughDiskSpaceException extends IOException {
    private static final long serialVersionUID = 1L;
}
