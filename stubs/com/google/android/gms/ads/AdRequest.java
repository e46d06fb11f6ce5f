// Stand-in for the ad SDK's ad request: no ad service is rebuilt. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * The SDK's builder also takes keywords and other targeting; this one only builds an empty
         * request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
