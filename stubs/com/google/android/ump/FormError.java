package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's form error; the stand-ins never fail, so none is made.
 */
public class FormError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
