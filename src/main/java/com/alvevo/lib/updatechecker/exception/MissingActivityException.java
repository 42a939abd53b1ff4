/*
 * A checked exception whose three constructors pass an optional message and cause straight to
 * Exception's matching constructors.
 */
package com.alvevo.lib.updatechecker.exception;

public class MissingActivityException extends Exception {

    public MissingActivityException() {
        super();
    }

    public MissingActivityException(String detailMessage) {
        super(detailMessage);
    }

    public MissingActivityException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
