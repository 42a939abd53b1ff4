/*
 * Unchecked exception with a message and cause; UploadService reports its message as the upload
 * error.
 */
package com.selvilio.mobile.rest.app.respone;

public class RestAppErrorException extends RuntimeException {

    public RestAppErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
