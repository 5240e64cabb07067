// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what AdManager calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/** With no network to send it to, a request carries nothing. */
public class AdRequest {

    public static class Builder {
        /**
         * The extras are dropped here, where the SDK's builder adds them to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
