// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
