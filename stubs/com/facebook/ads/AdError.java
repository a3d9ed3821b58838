// Stand-in for the Audience Network SDK, which is not rebuilt here: why an ad failed to load. The
// stand-in's loads never fail, so none is made.
package com.facebook.ads;

public class AdError {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
