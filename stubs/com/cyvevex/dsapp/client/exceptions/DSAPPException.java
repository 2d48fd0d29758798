// Stand-in for the vendor's DSAPP client (password-authenticated activation): its error, with a code.
package com.cyvevex.dsapp.client.exceptions;

public class DSAPPException extends Exception {

    private final int errorCode;

    public DSAPPException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
