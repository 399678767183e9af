package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's request parameters.
 */
public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
