package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which can't be had here.
 */
public class AdRequest {

    //the ad server had no ad to give
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
