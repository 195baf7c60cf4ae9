package com.syviria.oldapp.dreambook.util;

/** A failure of the app's own work, such as a package that does not unpack. */
public class MXRException extends Exception {
    public MXRException(String message) {
        super(message);
    }
}
